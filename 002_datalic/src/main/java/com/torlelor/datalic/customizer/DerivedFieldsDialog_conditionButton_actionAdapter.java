/*
 * Forwards every ActionEvent it receives to DerivedFieldsDialog.conditionButton_actionPerformed,
 * so the handling logic itself lives in the dialog.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DerivedFieldsDialog_conditionButton_actionAdapter implements ActionListener {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_conditionButton_actionAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.conditionButton_actionPerformed(e);
    }
}
