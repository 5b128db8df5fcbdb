/*
 * Relays both focus gains and focus losses from a component to the matching fileText_focusGained
 * and fileText_focusLost methods of the held Customizer.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class Customizer_fileText_focusAdapter extends FocusAdapter {
  Customizer adaptee;

  Customizer_fileText_focusAdapter(Customizer adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.fileText_focusLost(e);
  }
	public void focusGained(FocusEvent e) {
		adaptee.fileText_focusGained(e);
	}
}
