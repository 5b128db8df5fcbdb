/*
 * Action listener that forwards each action event unchanged to the newButton_actionPerformed
 * method of the SetCustomHeadersDialog it was built with.
 */
package com.torlelor.datalic.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectCustomHeadersDialog_newButton_actionAdapter
implements ActionListener {
	SetCustomHeadersDialog adaptee;

	SelectCustomHeadersDialog_newButton_actionAdapter(SetCustomHeadersDialog adaptee) {
		this.adaptee = adaptee;
	}

	//ACTION
	public void actionPerformed(ActionEvent e) {
		adaptee.newButton_actionPerformed(e);
	}
}
