/*
 * Passes focus-gained events to DataMapperPanel.component_focusGained. Focus-lost events keep
 * FocusAdapter's empty default.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DataMapperPanel_component_focusAdapter extends FocusAdapter {
    DataMapperPanel adaptee;

    DataMapperPanel_component_focusAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e) {
        adaptee.component_focusGained(e);
    }
}
