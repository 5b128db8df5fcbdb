/*
 * Builds and shows a modal dialog listing the login name, application name and version, Java
 * runtime and VM details, operating system details and the local host's IP addresses as
 * caption/value rows, with one return button underneath. Each constructor stores the caller's
 * resource bundle, loads the utility bundle, calls setwindow to size, place and fill the dialog,
 * and then shows it. The login value is filled in late: every time the window is activated, the
 * "ftplogin" system property is read again and written into its label. The return button and the
 * window's close box both just hide the dialog.
 */
package com.torlelor.datalic.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class displays info about the current version of the program and the
 * system it runs on, in a popup.
 */

public final class SystemInfoDialog extends JDialog implements ActionListener {

	/**
	 * parenttranslations supplies the title, application name and version number; translations
	 * supplies the row captions and the button text.
	 */
	private ResourceBundle parenttranslations;
	private ResourceBundle translations;

	/**
	 * Still null when setpanel creates logintextlabel, so that label stays empty until the first
	 * windowActivated call sets it.
	 */
	private String login;

	private JLabel logintextlabel;
	private JLabel appnametextlabel;
	private JLabel versiontextlabel;
	private JLabel rtnametextlabel;
	private JLabel vmnametextlabel;
	private JLabel vmversiontextlabel;
	private JLabel osnametextlabel;
	private JLabel osversiontextlabel;
	private JLabel archtextlabel;
	private JLabel iptextlabel;

	private JButton retbutton;

	public SystemInfoDialog(JFrame caller, Locale l,
			ResourceBundle parenttranslations) {
		super(caller);
		this.parenttranslations = parenttranslations;
		translations = UtilResourceBundle.getInstance();
		setwindow(caller);
		// setwindow has already made the dialog modal, so this call blocks the constructor until
		// the dialog is hidden.
		show();
	}

	public SystemInfoDialog(JFrame caller,
			ResourceBundle parenttranslations) {
		super(caller);
		this.parenttranslations = parenttranslations;
		translations = UtilResourceBundle.getInstance();
		setwindow(caller);
		show();
	}

	private void setwindow(JFrame caller) {
		this.setTitle(parenttranslations.getString("systeminfotitle"));
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				try {
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				} catch (Exception ex) {
				}
				// Read again on each activation, so a property set after construction still
				// appears; a missing or empty value is shown as "not available".
				login = System.getProperty("ftplogin");
				if ((login == null) || login.equals(""))
					login = "not available";
				logintextlabel.setText(login);
			}
			public void windowClosing(WindowEvent e) {
				e.getWindow().setVisible(false);
			}
		});
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Four fifths of the screen, capped at 500 by 400; for example, a 1024 by 768 screen gives
		// 819 and 614, which are cut to 500 and 400.
		int w = 4 * d.width / 5;
		if (w > 500)
			w = 500;
		int h = 4 * d.height / 5;
		if (h > 400)
			h = 400;
		this.setSize(w, h);
		// Centres the dialog over the caller, but a negative x is pinned to 0, for example a
		// caller at x 0 and 400 wide gives 200 + 0 - 250 = -50, so x becomes 0; y is not clamped.
		if ((caller.getWidth() / 2 + caller.getX() - w / 2) < 0) {
			this.setLocation(0, caller.getHeight() / 2 + caller.getY() - h / 2);
		} else {
			this.setLocation(caller.getWidth() / 2 + caller.getX() - w / 2,
					caller.getHeight() / 2 + caller.getY() - h / 2);
		}
		this.setModal(true);
		Container c = this.getContentPane();
		// One layout object and one constraints object serve the content pane and both panels, so
		// setbpanel's anchor and fill settings replace the ones setpanel set.
		GridBagLayout gbl = new GridBagLayout();
		c.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel p = new JPanel();
		p.setLayout(gbl);
		setpanel(p, gbc);
		JPanel bp = new JPanel();
		bp.setLayout(gbl);
		setbpanel(bp, gbc);
	}

	private void setpanel(JPanel p, GridBagConstraints gbc) {
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		p.setBorder(BorderFactory.createEtchedBorder());

		// Each row pairs a caption from translations with a black value label; the rows holding a
		// single blank label separate the groups.
		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("loginlabel")), gbc, 10, 0, 0, 0, 1, 1);
		logintextlabel = new JLabel(login);
		logintextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, logintextlabel, gbc, 90, 0, 1, 0, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(" "), gbc, 0, 0, 0, 1, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("appnamelabel")), gbc, 10, 0, 0, 2, 1, 1);
		appnametextlabel = new JLabel(parenttranslations.getString("appname"));
		appnametextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, appnametextlabel, gbc, 90, 0, 1, 2, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(
				translations.getString("version")), gbc, 10, 0, 0, 3, 1, 1);
		versiontextlabel = new JLabel(parenttranslations
				.getString("versionnum"));
		versiontextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, versiontextlabel, gbc, 90, 0, 1, 3, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(" "), gbc, 0, 0, 0, 4, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("rtnamelabel")), gbc, 10, 0, 0, 5, 1, 1);
		rtnametextlabel = new JLabel(System.getProperty("java.runtime.name"));
		rtnametextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, rtnametextlabel, gbc, 90, 0, 1, 5, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("vmnamelabel")), gbc, 10, 0, 0, 6, 1, 1);
		vmnametextlabel = new JLabel(System.getProperty("java.vm.name"));
		vmnametextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, vmnametextlabel, gbc, 90, 0, 1, 6, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(
				translations.getString("version")), gbc, 10, 0, 0, 7, 1, 1);
		vmversiontextlabel = new JLabel(System.getProperty("java.vm.version"));
		vmversiontextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, vmversiontextlabel, gbc, 90, 0, 1, 7, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(" "), gbc, 0, 0, 0, 8, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("osnamelabel")), gbc, 10, 0, 0, 9, 1, 1);
		osnametextlabel = new JLabel(System.getProperty("os.name"));
		osnametextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, osnametextlabel, gbc, 90, 0, 1, 9, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(
				translations.getString("version")), gbc, 10, 0, 0, 10, 1, 1);
		osversiontextlabel = new JLabel(System.getProperty("os.version"));
		osversiontextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, osversiontextlabel, gbc, 90, 0, 1, 10, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(translations
				.getString("osarchitecturelabel")), gbc, 10, 0, 0, 11, 1, 1);
		archtextlabel = new JLabel(System.getProperty("os.arch"));
		archtextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, archtextlabel, gbc, 90, 0, 1, 11, 1, 1);

		PanelDialog.addtopanel(p, new JLabel(" "), gbc, 0, 0, 0, 12, 1, 1);

		// Joins every address resolved for the local host name with ", "; any exception during
		// lookup leaves the string empty, so the row shows blank instead of failing.
		String IPstring = "";
		try {
			InetAddress ipaddr[] = InetAddress.getAllByName(InetAddress
					.getLocalHost().getHostName());
			// Keeps the separator off the first address, so two addresses give "first, second".
			boolean first = true;
			for (int i = 0; i < ipaddr.length; i++) {
				if (first){
					IPstring = IPstring + ipaddr[i].getHostAddress();
					first = false;
				} else {
					IPstring = IPstring + ", " + ipaddr[i].getHostAddress();
				}
			}
		} catch (Exception e) {
			
		}
		PanelDialog.addtopanel(p, new JLabel(
				translations.getString("iplabel")), gbc, 10, 0, 0, 13, 1, 1);

		iptextlabel = new JLabel(IPstring);
		iptextlabel.setForeground(Color.black);
		PanelDialog.addtopanel(p, iptextlabel, gbc, 90, 0, 1, 13, 1, 1);

		PanelDialog.add(this, p, gbc, 100, 100, 0, 0, 1, 1);
	}

	private void setbpanel(JPanel bp, GridBagConstraints gbc) {
		// Centring without fill keeps the button at its natural size instead of stretching it like
		// the value rows.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		retbutton = new JButton(translations.getString("Return"));
		retbutton.addActionListener(this);
		PanelDialog.addtopanel(bp, retbutton, gbc, 0, 0, 0, 0, 1, 1);

		PanelDialog.add(this, bp, gbc, 100, 0, 0, 1, 1, 1);
	}

	/**
	 * Hiding rather than disposing ends the modal wait and lets the blocked constructor return.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == retbutton)
			setVisible(false);
	}

}
