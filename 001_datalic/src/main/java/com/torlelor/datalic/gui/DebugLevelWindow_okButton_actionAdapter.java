/*
 * Forwards the OK button's action events to okButton_actionPerformed, which applies the changed
 * levels to the logger and hides the window.
 */
package com.torlelor.datalic.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugLevelWindow_okButton_actionAdapter implements
        ActionListener {

    DebugLevelWindow adaptee;

    DebugLevelWindow_okButton_actionAdapter(DebugLevelWindow adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
