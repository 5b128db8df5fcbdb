/*
 * Forwards every ItemEvent received by this listener to keyfields_itemStateChanged on the
 * TransformerFormatPanel passed to the constructor, unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TransformerFormatPanel_keyfields_itemAdapter implements ItemListener {
    TransformerFormatPanel adaptee;

    TransformerFormatPanel_keyfields_itemAdapter(TransformerFormatPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void itemStateChanged(ItemEvent e) {
        adaptee.keyfields_itemStateChanged(e);
    }
}
