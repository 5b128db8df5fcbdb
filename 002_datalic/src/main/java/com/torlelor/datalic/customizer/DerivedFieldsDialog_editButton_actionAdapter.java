/*
 * Forwards every ActionEvent it receives to DerivedFieldsDialog.editButton_actionPerformed, so the
 * handling logic itself lives in the dialog.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DerivedFieldsDialog_editButton_actionAdapter implements ActionListener {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_editButton_actionAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.editButton_actionPerformed(e);
    }
}
