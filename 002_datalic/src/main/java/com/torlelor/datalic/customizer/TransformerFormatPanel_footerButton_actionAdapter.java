/*
 * Forwards every ActionEvent received by this listener to footerButton_actionPerformed on the
 * TransformerFormatPanel passed to the constructor, unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransformerFormatPanel_footerButton_actionAdapter implements ActionListener {
    TransformerFormatPanel adaptee;

    TransformerFormatPanel_footerButton_actionAdapter(TransformerFormatPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.footerButton_actionPerformed(e);
    }
}
