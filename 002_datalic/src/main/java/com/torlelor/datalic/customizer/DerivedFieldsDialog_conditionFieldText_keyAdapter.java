/*
 * Calls DerivedFieldsDialog.conditionFieldText_keyPressed on key release, despite the handler's
 * name. Presses and typed keys are ignored.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DerivedFieldsDialog_conditionFieldText_keyAdapter extends KeyAdapter {
    DerivedFieldsDialog adaptee;

    DerivedFieldsDialog_conditionFieldText_keyAdapter(DerivedFieldsDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
        adaptee.conditionFieldText_keyPressed(e);
    }
}
