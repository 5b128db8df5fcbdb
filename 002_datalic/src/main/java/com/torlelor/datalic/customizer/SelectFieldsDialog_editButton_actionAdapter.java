/*
 * Passes edit button events to the dialog's editButton_actionPerformed, which renames the selected
 * list entry in both the model and the field vector.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFieldsDialog_editButton_actionAdapter implements ActionListener {
  SelectFieldsDialog adaptee;
  SelectFieldsDialog_editButton_actionAdapter(SelectFieldsDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.editButton_actionPerformed(e);
  }
}
