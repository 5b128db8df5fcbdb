/*
 * Passes focus-gained events to DerivedFieldsDialog.allText_focusGained. Focus-lost events keep
 * FocusAdapter's empty default.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DerivedFieldsDialog_allText_focusAdapter extends FocusAdapter {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_allText_focusAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e) {
        adaptee.allText_focusGained(e);
    }
}
