/*
 * Forwards the OK button's action events to OptionsDialog.okButton_actionPerformed on the dialog
 * it was built with.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsDialog_okButton_actionAdapter implements ActionListener {
  OptionsDialog adaptee;

  OptionsDialog_okButton_actionAdapter(OptionsDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
