/*
 * Forwards every ActionEvent it receives to DBColumnMapperPanel.browse_actionPerformed. Note that
 * the adaptee's class name is spelled DBColumnMapperPanel.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DbColumnMapperPanel_Browse_actionAdapter implements ActionListener {
    DBColumnMapperPanel adaptee;

    DbColumnMapperPanel_Browse_actionAdapter(DBColumnMapperPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.browse_actionPerformed(e);
    }
}
