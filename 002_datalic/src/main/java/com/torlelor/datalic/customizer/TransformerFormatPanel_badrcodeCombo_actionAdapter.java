/*
 * Forwards action events from the bad-code combo box to the owning TransformerFormatPanel's
 * badrcodeCombo_actionPerformed handler, passing the event through unchanged.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransformerFormatPanel_badrcodeCombo_actionAdapter implements ActionListener {
  TransformerFormatPanel adaptee;

  TransformerFormatPanel_badrcodeCombo_actionAdapter(TransformerFormatPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.badrcodeCombo_actionPerformed(e);
  }
}
