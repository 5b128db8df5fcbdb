/*
 * A modal Swing dialog lists the installed looks and feels, leaving out any whose name contains
 * "motif", and preselects the current one. When OK is pressed it installs the chosen one and
 * refreshes the parent window. It then rebinds Enter for buttons and saves the chosen class name
 * to a file under the data directory. Each constructor stores a frame or a dialog parent, loads
 * the shared strings, builds the layout through setwindow, and then shows the dialog. The combo
 * box shows display names, and lnfhash, filled while building it, turns the selected name back
 * into a class name.
 */
package com.torlelor.datalic.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Dialog box to allow changing of look and feel.
 *
 */
public final class LNFDialog extends JDialog implements ActionListener {
	/**
	 * Exactly one of caller and callerd is set by each constructor; setwindow and actionPerformed
	 * use caller when it is non-null and callerd otherwise.
	 */
	private JFrame caller;

	private JDialog callerd;

	// constants
	private static final String DATA_DIR = "data";

	// strings
	private static ResourceBundle translations;

	// gui controls
	private JComboBox lnfbox;
	private JButton okbutton;
	private JButton cancelbutton;

	// layout helper controls
	private static GridBagConstraints gbc = new GridBagConstraints();
	/**
	 * The layout and constraints are static, so every instance shares them; setwindow resets fill
	 * and anchor on the shared constraints before any panel is built.
	 */
	private static GridBagLayout gbl = new GridBagLayout();
	/**
	 * Maps each listed display name to its look-and-feel class name, which
	 * UIManager.setLookAndFeel and the saved file need.
	 */
	private Hashtable lnfhash = new Hashtable();
	/**
	 * Set only when OK is pressed; Cancel puts this back into the combo box, so before the first
	 * OK it is null.
	 */
	private String currentlnf;

	/**
	 * Although this extends Thread, it is passed to SwingUtilities.invokeLater, so run executes on
	 * the event dispatch thread; setCursor resolves to the enclosing dialog's method.
	 */
	private final class SetLNF extends Thread {
		private Window parent;

		/**
		 * Called by LnFDialog  to set the look and feel.
		 *
		 * @param parent
		 */
		public SetLNF(Window parent) {
			this.parent = parent;
		}

		/**
		 * Sets the look and feel of GUI components.
		 *
		 */
		public void run() {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			SwingUtilities.updateComponentTreeUI(parent);
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Class constructor.
	 *
	 * @param parent Frame, calling this dialog.
	 * @param curloc Locale (not used)
	 *
	 */
	public LNFDialog(JFrame parent, Locale curloc) {
		super(parent);
		this.caller = parent;
		translations = UtilResourceBundle.getInstance();

		setwindow();
		// setwindow makes the dialog modal first, so show blocks here until the dialog is hidden
		// by OK, Cancel or closing.
		show();
	}

	/**
	 * Overloaded constructor.
	 *
	 * @param parent Frame, calling this dialog.
	 *
	 */
	public LNFDialog(JFrame parent) {
		super(parent);
		this.caller = parent;
		translations = UtilResourceBundle.getInstance();

		setwindow();
		show();
	}

	/**
	 * Overloaded constructor.
	 *
	 * @param parent Dialog, calling this dialog.
	 * @param curloc Locale (not used)
	 *
	 */
	public LNFDialog(JDialog parent, Locale curloc) {
		super(parent);
		this.callerd = parent;
		translations = UtilResourceBundle.getInstance();

		setwindow();
		show();
	}

	/**
	 * Overloaded constructor.
	 *
	 * @param parent Dialog, calling this dialog.
	 *
	 */
	public LNFDialog(JDialog parent) {
		super(parent);
		this.callerd = parent;
		translations = UtilResourceBundle.getInstance();

		setwindow();
		show();
	}

	/**
	 * Sets window parameters (size and title information).
	 *
	 */
	private void setwindow() {
		this.setTitle(translations.getString("lnftitle"));
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				try {
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				} catch (Exception ee) {
				}
			}
			public void windowClosing(WindowEvent we) {
				we.getWindow().setVisible(false);
			}
		});

		// The size is one fifth of the screen in each direction, capped at 600 by 400; a 1920x1080
		// screen gives 384 by 216.
		Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();

		int h = screenSize.width / 5;
		if (h > 600) {
			h = 600;
		}

		int v = screenSize.height / 5;
		if (v > 400) {
			v = 400;
		}

		this.setSize(h, v);

		// Centres the dialog on its parent: for a parent at x=100 with width 800 and h=384, x is
		// 400 + 100 - 192 = 308.
		if (caller != null) {
			this.setLocation(
				caller.getWidth() / 2 + caller.getX() - h / 2,
				caller.getHeight() / 2 + caller.getY() - v / 2);
		} else {
			this.setLocation(
				callerd.getWidth() / 2 + callerd.getX() - h / 2,
				callerd.getHeight() / 2 + callerd.getY() - v / 2);
		}

		this.setResizable(true);

		this.setModal(true);

		this.getContentPane().setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		setmpanel();

		setbpanel();
	}

	/**
	* Sets main panel of window (look and feel selection, excluding Motif).
	*/
	private void setmpanel() {
		JPanel tlpanel = new JPanel(gbl);
		tlpanel.setBorder(BorderFactory.createEtchedBorder());

		PanelDialog.addtopanel(tlpanel,
			new JLabel(translations.getString("lnf")),
			gbc,
			0,
			0,
			0,
			0,
			1,
			1);

		lnfbox = new JComboBox();

		UIManager.LookAndFeelInfo laf[] =
			UIManager.getInstalledLookAndFeels();

		// Stays empty when the current look and feel was skipped as Motif or is not installed, so
		// no matching item is selected.
		String selectedlnf = "";
		for (int lcv = 0; lcv < laf.length; ++lcv) {
			if (laf[lcv].getName().toLowerCase().indexOf("motif") == -1) {
				if (UIManager
					.getLookAndFeel()
					.getName()
					.equals(laf[lcv].getName())) {
					selectedlnf = laf[lcv].getName();
				}

				lnfhash.put(laf[lcv].getName(), laf[lcv].getClassName());
				lnfbox.addItem(laf[lcv].getName());
			}
		}
		lnfbox.setSelectedItem(selectedlnf);

		PanelDialog.addtopanel(tlpanel, lnfbox, gbc, 0, 0, 1, 0, 1, 1);

		PanelDialog.add(this, tlpanel, gbc, 100, 100, 0, 0, 1, 1);
	}

	/**
	* Sets button panel of dialog (OK, CANCEL,).
	*/
	private void setbpanel() {
		JPanel bpanel = new JPanel(gbl);

		okbutton = new JButton(translations.getString("OK"));
		okbutton.addActionListener(this);
		PanelDialog.addtopanel(bpanel, okbutton, gbc, 0, 0, 0, 0, 1, 1);

		cancelbutton = new JButton(translations.getString("Cancel"));
		cancelbutton.addActionListener(this);
		PanelDialog.addtopanel(bpanel, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);

		PanelDialog.add(this, bpanel, gbc, 100, 0, 0, 1, 1, 1);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == okbutton) {
			try {
				currentlnf = (String) lnfbox.getSelectedItem();

				// Hidden before the switch so that this dialog is not refreshed mid-change.
				this.setVisible(false);

				UIManager.setLookAndFeel(
					(String) lnfhash.get((String) lnfbox.getSelectedItem()));
				// Deferred so the parent's component tree is updated after this event finishes,
				// with the wait cursor shown meanwhile.
				SwingUtilities.invokeLater(
					new SetLNF(caller != null ? (Window) caller : callerd));

				// Done after setLookAndFeel, which loads fresh defaults. Clearing the root pane
				// bindings stops Enter from triggering the default button, and the two keystrokes
				// below make Enter press and release the focused button.
				UIManager.put(
					"RootPane.defaultButtonWindowKeyBindings",
					new String[] {
					});

				InputMap buttonInputMap =
					(InputMap) UIManager.get("Button.focusInputMap");
				KeyStroke enter =
					KeyStroke.getKeyStroke(
						KeyEvent.VK_ENTER,
						0,
						false);
				buttonInputMap.put(enter, "pressed");
				enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
				buttonInputMap.put(enter, "released");

				// The path is relative to the working directory. A write failure is caught below,
				// but by then the new look and feel is already in place.
				PrintWriter out =
					new PrintWriter(
						new FileWriter(
							DATA_DIR + File.separator + "lnf.dta"));

				out.println(
					(String) lnfhash.get((String) lnfbox.getSelectedItem()));
				out.close();

			} catch (Exception ee) {
				AppLogger.getInstance().getLogger("util").error("Cannot change look and feel", ee);
			}
		} else if (o == cancelbutton) {
			// Restores the last accepted choice so that reopening the dialog shows what is
			// actually installed.
			lnfbox.setSelectedItem(currentlnf);
			this.setVisible(false);
		}
	}
}
