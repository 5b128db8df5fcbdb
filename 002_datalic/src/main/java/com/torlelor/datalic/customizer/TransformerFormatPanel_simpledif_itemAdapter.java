/*
 * Forwards every ItemEvent received by this listener to simpledif_itemStateChanged on the
 * TransformerFormatPanel passed to the constructor, unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TransformerFormatPanel_simpledif_itemAdapter implements ItemListener {
    TransformerFormatPanel adaptee;

    TransformerFormatPanel_simpledif_itemAdapter(TransformerFormatPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void itemStateChanged(ItemEvent e) {
        adaptee.simpledif_itemStateChanged(e);
    }
}
