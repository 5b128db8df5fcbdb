/*
 * Forwards every action event to the FTPProxyNativePanel given at construction, calling its
 * defineButton_actionPerformed.
 */
package com.torlelor.datalic.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class nativePanel_defineButton_actionAdapter implements ActionListener {
    FTPProxyNativePanel adaptee;

    nativePanel_defineButton_actionAdapter(FTPProxyNativePanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.defineButton_actionPerformed(e);
    }
}
