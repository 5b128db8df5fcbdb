/*
 * Forwards every ActionEvent it receives to DBColumnMapperPanel.fieldFinderButton_actionPerformed,
 * so the handling logic itself lives in the panel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DbColumnMapperPanel_fieldFinderButton_actionAdapter implements ActionListener {
    DBColumnMapperPanel adaptee;

    DbColumnMapperPanel_fieldFinderButton_actionAdapter(DBColumnMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.fieldFinderButton_actionPerformed(e);
    }
}
