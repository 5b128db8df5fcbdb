package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends criteria radio actions to FieldMapperPanel.criteriaRadio_actionPerformed.
 */
class FieldMapperPanel_criteriaRadio_actionAdapter implements ActionListener {
    FieldMapperPanel adaptee;

    FieldMapperPanel_criteriaRadio_actionAdapter(FieldMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.criteriaRadio_actionPerformed(e);
    }
}
