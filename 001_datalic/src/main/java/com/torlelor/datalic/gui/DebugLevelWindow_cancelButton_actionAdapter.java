/*
 * Forwards the Cancel button's action events to cancelButton_actionPerformed, which restores the
 * baseline selections and hides the window.
 */
package com.torlelor.datalic.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugLevelWindow_cancelButton_actionAdapter implements
        ActionListener {

    DebugLevelWindow adaptee;

    DebugLevelWindow_cancelButton_actionAdapter(DebugLevelWindow adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
