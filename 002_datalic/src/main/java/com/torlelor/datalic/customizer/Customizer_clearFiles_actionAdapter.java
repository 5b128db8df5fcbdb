/*
 * Forwards each action event, unchanged, to clearFiles_actionPerformed on the Customizer instance
 * supplied to the constructor.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Customizer_clearFiles_actionAdapter implements ActionListener {
  Customizer adaptee;

  Customizer_clearFiles_actionAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.clearFiles_actionPerformed(e);
  }
}
