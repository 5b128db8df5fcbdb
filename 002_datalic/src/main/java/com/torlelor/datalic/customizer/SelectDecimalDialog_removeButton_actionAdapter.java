/*
 * Forwards action events from both the Remove and Remove All buttons to
 * removeButton_actionPerformed, which tells them apart by event source.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectDecimalDialog_removeButton_actionAdapter implements ActionListener {
  SelectDecimalDialog adaptee;

  SelectDecimalDialog_removeButton_actionAdapter(SelectDecimalDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed(e);
  }
}
