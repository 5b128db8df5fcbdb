package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends clear field clicks to FieldMapperPanel.clearField_actionPerformed.
 */
class FieldMapperPanel_clearField_actionAdapter implements ActionListener {
    FieldMapperPanel adaptee;

    FieldMapperPanel_clearField_actionAdapter(FieldMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.clearField_actionPerformed(e);
    }
}
