/*
 * Forwards every ActionEvent it receives to DataMapperPanel.clearFieldButton_actionPerformed, so
 * the handling logic itself lives in the panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataMapperPanel_clearFieldButton_actionAdapter implements ActionListener {
    DataMapperPanel adaptee;

    DataMapperPanel_clearFieldButton_actionAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.clearFieldButton_actionPerformed(e);
    }
}
