package com.torlelor.datalic.util;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a text field or an editable combo box when it
 * gains the focus.
 */
public class DLFocusListener implements FocusListener {

	public DLFocusListener() {
	}

	public void focusGained(FocusEvent e) {
		Component c = e.getComponent();
		if (c instanceof JComboBox) {
			// For a combo box the text sits in its editor's component.
			c = ((JComboBox) c).getEditor().getEditorComponent();
		}
		// Other components are left as they are.
		if (c instanceof JTextComponent) {
			((JTextComponent) c).selectAll();
		}
	}

	public void focusLost(FocusEvent e) {
	}
}
