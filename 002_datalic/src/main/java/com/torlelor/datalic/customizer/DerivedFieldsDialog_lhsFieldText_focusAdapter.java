/*
 * Passes focus-lost events to DerivedFieldsDialog.lhsFieldText_focusLost. Focus-gained events keep
 * FocusAdapter's empty default.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DerivedFieldsDialog_lhsFieldText_focusAdapter extends FocusAdapter {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_lhsFieldText_focusAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.lhsFieldText_focusLost(e);
    }
}
