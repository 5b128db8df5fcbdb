/*
 * Forwards the min/max button's action events to the owning MinMaxWidthPanel, whose handler shows
 * the widths dialog.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MinMaxWidthPanel_setMinMaxButton_actionAdapter implements
		ActionListener {
	MinMaxWidthPanel adaptee;

	MinMaxWidthPanel_setMinMaxButton_actionAdapter(MinMaxWidthPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.setMinMaxButton_actionPerformed(e);
	}
}
