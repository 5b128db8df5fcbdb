/*
 * Forwards the New button's action events to the dialog's newButton_actionPerformed, which appends
 * a blank mapping row.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectDecimalDialog_newButton_actionAdapter implements ActionListener {
  SelectDecimalDialog adaptee;

  SelectDecimalDialog_newButton_actionAdapter(SelectDecimalDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.newButton_actionPerformed(e);
  }
}
