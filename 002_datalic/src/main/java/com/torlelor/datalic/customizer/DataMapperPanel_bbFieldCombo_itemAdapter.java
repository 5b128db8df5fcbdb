/*
 * Forwards every ItemEvent it receives to DataMapperPanel.bbFieldCombo_itemStateChanged, keeping
 * the handling logic inside the panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DataMapperPanel_bbFieldCombo_itemAdapter implements ItemListener {
    DataMapperPanel adaptee;

    DataMapperPanel_bbFieldCombo_itemAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.bbFieldCombo_itemStateChanged(e);
    }
}
