/*
 * Forwards every ActionEvent received by this listener to primaryOptionsActionPerformed on the
 * TransformerFormatPanel passed to the constructor, unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransformerFormatPanel_primaryOptions_actionAdapter implements ActionListener {
    TransformerFormatPanel adaptee;

    TransformerFormatPanel_primaryOptions_actionAdapter(TransformerFormatPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.primaryOptionsActionPerformed(e);
    }
}
