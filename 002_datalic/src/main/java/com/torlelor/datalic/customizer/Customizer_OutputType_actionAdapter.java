/*
 * Forwards action events to the Customizer's setOutputType, casting the event source to
 * JRadioButton, so it must be registered only on radio buttons; any other source throws
 * ClassCastException.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class Customizer_OutputType_actionAdapter implements ActionListener {
  Customizer adaptee;

  Customizer_OutputType_actionAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.setOutputType((JRadioButton)e.getSource());
  }
}
