/*
 * Routes remove-all action events to the owning SelectFieldsDialog's removeButton_actionPerformed,
 * the same handler the remove-button adapter calls, with the event unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFieldsDialog_removeAllButton_actionAdapter implements ActionListener {
  SelectFieldsDialog adaptee;

  SelectFieldsDialog_removeAllButton_actionAdapter(SelectFieldsDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed(e);
  }
}
