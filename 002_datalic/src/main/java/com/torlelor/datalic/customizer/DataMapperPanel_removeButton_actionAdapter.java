/*
 * Forwards every ActionEvent it receives to DataMapperPanel.removeButton_actionPerformed, so the
 * handling logic itself lives in the panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataMapperPanel_removeButton_actionAdapter implements ActionListener {
    DataMapperPanel adaptee;

    DataMapperPanel_removeButton_actionAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.removeButton_actionPerformed(e);
    }
}
