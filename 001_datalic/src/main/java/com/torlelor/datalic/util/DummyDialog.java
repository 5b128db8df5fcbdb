package com.torlelor.datalic.util;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

//Class used to popup an info message
// This does not have an exit button, rather this will be disposed off
// when the other process is completed.

public final class DummyDialog extends javax.swing.JDialog implements javax.swing.WindowConstants {
	private javax.swing.JLabel text;

	public DummyDialog(String title, String displayText) {
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent e) {
				try {
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				} catch (Exception ex) {
				}
			}
		});

		setTitle(title);
		setSize(250, 100);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 250x100 dialog, e.g. on 1920x1080 it sits at 835, 490.
		setLocation((screenSize.width - 250) / 2, (screenSize.height - 100) / 2);
		setResizable(false);
		// The user cannot close it; only closewindow disposes it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		text = new JLabel(displayText, JLabel.CENTER);
		getContentPane().add(text);
		// Shown from the constructor. A JDialog is non-modal by default, so the caller continues.
		show();
	}

	public void closewindow() {
		dispose();
	}

	public void changetext(String display) {
		text.setText(display);
	}
}
