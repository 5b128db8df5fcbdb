package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Sends focus gained events to FieldMapperPanel.component_focusGained.
 */
class FieldMapperPanel_component_focusAdapter extends FocusAdapter {
    FieldMapperPanel adaptee;

    FieldMapperPanel_component_focusAdapter(FieldMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e) {
        adaptee.component_focusGained(e);
    }
}
