package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends add field clicks to FieldMapperPanel.addField_actionPerformed.
 */
class FieldMapperPanel_addField_actionAdapter implements ActionListener {
    FieldMapperPanel adaptee;

    FieldMapperPanel_addField_actionAdapter(FieldMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.addField_actionPerformed(e);
    }
}
