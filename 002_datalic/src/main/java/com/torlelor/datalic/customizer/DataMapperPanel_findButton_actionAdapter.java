/*
 * Forwards every ActionEvent it receives to DataMapperPanel.findButton_actionPerformed, so the
 * handling logic itself lives in the panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataMapperPanel_findButton_actionAdapter implements ActionListener {
    DataMapperPanel adaptee;

    DataMapperPanel_findButton_actionAdapter(DataMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.findButton_actionPerformed(e);
    }
}
