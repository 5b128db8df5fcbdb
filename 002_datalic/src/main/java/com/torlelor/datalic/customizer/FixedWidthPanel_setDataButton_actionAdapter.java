/*
 * Forwards the set-data button's action events to the owning FixedWidthPanel, whose handler shows
 * the widths dialog.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FixedWidthPanel_setDataButton_actionAdapter implements
		ActionListener {
	FixedWidthPanel adaptee;

	FixedWidthPanel_setDataButton_actionAdapter(FixedWidthPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.setDataButton_actionPerformed(e);
	}
}
