package com.torlelor.datalic.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends basis combo selection changes to FieldMapperPanel.basisCombo_itemStateChanged.
 */
class FieldMapperPanel_basisCombo_itemAdapter implements ItemListener {
    FieldMapperPanel adaptee;

    FieldMapperPanel_basisCombo_itemAdapter(FieldMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.basisCombo_itemStateChanged(e);
    }
}
