package com.torlelor.datalic.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This class displays an edit field with OK and Cancel buttons, inside a modal
 * dialog box, to perform basic editing of a string. Null is returned if
 * cancelled.
 */

public final class StringEditor extends JDialog implements ActionListener, KeyListener {
	
	private ResourceBundle translations;
	private Window caller;

	/**
	 * This constructor takes a JFrame, display appears at location of JFrame,
	 * a locale, and the initial text to edit
	 */
	public StringEditor(JFrame c, Locale l, String title) {
		super(c);
		caller = c;
		translations = UtilResourceBundle.getInstance();
		// setwindow ends by showing the modal dialog, so the constructor returns only after the
		// dialog is hidden. Call getstring after construction to read the result.
		setwindow(title);
	}

	/**
	 * This constructor takes a JFrame, display appears at location of JFrame,
	 * and the initial text to edit
	 */
	public StringEditor(JFrame c, String title) {
		super(c);
		caller = c;
		translations = UtilResourceBundle.getInstance();
		setwindow(title);
	}

	/**
	 * This constructor takes a JDialog, display appears at location of
	 * JDialog, a locale, and the initial text to edit
	 */
	public StringEditor(JDialog c, Locale l, String title) {
		super(c);
		caller = c;
		translations = UtilResourceBundle.getInstance();
		setwindow(title);
	}

	/**
	 * This constructor takes a JDialog, display appears at location of
	 * JDialog, and the initial text to edit
	 */
	public StringEditor(JDialog c, String title) {
		super(c);
		caller = c;
		translations = UtilResourceBundle.getInstance();
		setwindow(title);
	}

	private void setwindow(String title) {
		setTitle(translations.getString("Edit"));
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel, so getstring returns null.
				retstring = null;
				e.getWindow().setVisible(false);
			}
			public void windowActivated(WindowEvent e) {
				try {
					// The look and feel is refreshed on every activation. Failures are ignored so
					// that the focus request below still runs.
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				} catch (Exception ex) {
				}
				edittext.requestFocus(); //to trigger FocusListener line select
			}
		});
		DLRuntime.addKeyAndContainerListenerRecursively(this, this,
				new DLContainerListener(this));

		// The dialog is half the screen width and a third of its height, each capped at 500. A
		// 1920x1080 screen gives 500x360.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int w = d.width / 2;
		if (w > 500)
			w = 500;
		int h = d.height / 3;
		if (h > 500)
			h = 500;
		this.setSize(w, h);
		// This centres the dialog on the caller. The position is not clamped, so a small caller
		// near the screen edge can give negative coordinates.
		this.setLocation(caller.getWidth() / 2 + caller.getX() - w / 2,
				caller.getHeight() / 2 + caller.getY() - h / 2);
		// Modality, layout and components must all be set before show(), because show() on a modal
		// dialog blocks until it is hidden.
		this.setModal(true);
		this.getContentPane().setLayout(gbl);
		setmainpanel(title);
		setbuttonpanel();
		this.show();
	}

	private void setmainpanel(String title) {
		JPanel p = new JPanel(gbl);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		p.setBorder(BorderFactory.createEtchedBorder());

		// title is the initial text of the field, not the window title.
		edittext = new JTextField(title);
		edittext.addFocusListener(new DLFocusListener());
		PanelDialog.addtopanel(p, edittext, gbc, 100, 0, 0, 0, 1, 1);
		PanelDialog.add(this, p, gbc, 100, 100, 0, 0, 1, 1);
	}

	private void setbuttonpanel() {
		JPanel p = new JPanel(gbl);
		// gbc is shared with the main panel, so anchor and fill are set again here.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;

		okbutton = new JButton(translations.getString("OK"));
		okbutton.addActionListener(this);
		PanelDialog.addtopanel(p, okbutton, gbc, 0, 0, 0, 0, 1, 1);
		cancelbutton = new JButton(translations.getString("Cancel"));
		cancelbutton.addActionListener(this);
		PanelDialog.addtopanel(p, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);
		PanelDialog.add(this, p, gbc, 100, 0, 0, 1, 1, 1);
	}

	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == okbutton)
			setreturn();
		else if (source == cancelbutton) {
			retstring = null;
			setVisible(false);
		}
	}

	/**
	 * Treats Enter as OK in this window
	 */
	public void keyPressed(KeyEvent k) {
		Object source = k.getSource();
		int keycode = k.getKeyCode();

		// Only Enter events whose source is the dialog itself act as OK.
		if (source == this)
			if (keycode == KeyEvent.VK_ENTER)
				setreturn();
	}

	public void keyReleased(KeyEvent k) {
	}

	public void keyTyped(KeyEvent k) {
	}

	public void setstring(String s) {
		edittext.setText(s);
	}

	public String getstring() {
		return retstring;
	}

	private void setreturn() {
		// The text is trimmed, and OK on an empty field gives an empty string, never null. Null
		// therefore always means cancel or close.
		retstring = edittext.getText().trim();
		setVisible(false);
	}

	private String retstring = "";
	private JTextField edittext;
	private JButton okbutton, cancelbutton;
	private GridBagConstraints gbc = new GridBagConstraints();
	private GridBagLayout gbl = new GridBagLayout();
}
