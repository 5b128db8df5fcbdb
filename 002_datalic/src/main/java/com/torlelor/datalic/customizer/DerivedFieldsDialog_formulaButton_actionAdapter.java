/*
 * Forwards every ActionEvent it receives to DerivedFieldsDialog.formulaButton_actionPerformed, so
 * the handling logic itself lives in the dialog.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DerivedFieldsDialog_formulaButton_actionAdapter implements ActionListener {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_formulaButton_actionAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.formulaButton_actionPerformed(e);
    }
}
