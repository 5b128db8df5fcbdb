/*
 * Forwards test combo box action events to the owning SelectFieldsDialog's
 * testCombo_actionPerformed handler, passing the event through unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFieldsDialog_testCombo_actionAdapter implements ActionListener {
  SelectFieldsDialog adaptee;

  SelectFieldsDialog_testCombo_actionAdapter(SelectFieldsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.testCombo_actionPerformed(e);
  }
}
