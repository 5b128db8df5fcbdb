/*
 * Relays only focus-gained events to the DBColumnMapperPanel's component_focusGained; focus loss
 * falls through to FocusAdapter's empty default handler.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DBColumnMapperPanel_component_focusAdapter extends FocusAdapter {
  DBColumnMapperPanel adaptee;

  DBColumnMapperPanel_component_focusAdapter(DBColumnMapperPanel adaptee) {
    this.adaptee = adaptee;
  }
	public void focusGained(FocusEvent focusEvent) {
		adaptee.component_focusGained(focusEvent);
	}
}
