/*
 * Builds a panel of three labelled text fields for the lengths of the secdes, rcode and numfields
 * parts, with defaults 32, 3 and 3, plus a button that opens a WidthsDialog for per-field widths.
 * Each text field is named from the program name and registered with ComponentPropertySupport
 * under that name, so resetState can restore the defaults by name. The field-width setter and
 * getters only delegate to the dialog, which jbInit creates last.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FixedWidthPanel extends JPanel {
	ResourceBundle msgs = CustomizerResourceBundle.getInstance();
	Border border1;
	TitledBorder titledBorder1;
	JLabel secdesLabel = new JLabel();
	JLabel rcodeLabel = new JLabel();
	JLabel numfieldsLabel = new JLabel();
	JTextField secdesText = new JTextField();
	JTextField rcodeText = new JTextField();
	JTextField numfieldsText = new JTextField();
	JButton setDataButton = new JButton();
	WidthsDialog widthsWindow = null;
	String programName = null;
	ComponentPropertySupport cps = ComponentPropertySupport.getInstance();

	public FixedWidthPanel(String programName) {
		try {
			this.programName = programName;
			jbInit();
		}
		catch (Exception e) {
			// If jbInit fails, the error is only printed, so the panel can stay partly built with
			// widthsWindow still null.
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder1 = new TitledBorder(border1,
				msgs.getString("fixedwidthoptions"));
		secdesLabel.setText(msgs.getString("secdesfixedlen"));
		secdesLabel.setBounds(new Rectangle(13, 21, 217, 15));
		this.setBorder(titledBorder1);
		// With no layout manager, each child is placed only by the rectangle passed to its
		// setBounds.
		this.setLayout(null);
		rcodeLabel.setText(msgs.getString("rcodefixedlen"));
		rcodeLabel.setBounds(new Rectangle(13, 54, 217, 15));
		numfieldsLabel.setToolTipText("");
		numfieldsLabel.setText(msgs.getString("numfieldsfixedlen"));
		numfieldsLabel.setBounds(new Rectangle(13, 83, 217, 15));
		secdesText.setToolTipText("");
		secdesText.setText("32");
		// For programName "abc" the key is "abc.xform.secdeslength"; the name is set first because
		// registerComponent reads it back through getName.
		secdesText.setName(programName + ".xform.secdeslength");
		cps.registerComponent(secdesText.getName(), secdesText);
		secdesText.setColumns(3);
		secdesText.setBounds(new Rectangle(242, 18, 27, 21));
		rcodeText.setText("3");
		rcodeText.setName(programName + ".xform.rcodelength");
		cps.registerComponent(rcodeText.getName(), rcodeText);
		rcodeText.setColumns(3);
		rcodeText.setBounds(new Rectangle(242, 50, 27, 21));
		numfieldsText.setText("3");
		numfieldsText.setName(programName + ".xform.numfieldslength");
		cps.registerComponent(numfieldsText.getName(), numfieldsText);
		numfieldsText.setColumns(3);
		numfieldsText.setBounds(new Rectangle(242, 79, 27, 21));
		setDataButton.setBounds(new Rectangle(423, 46, 162, 27));
		setDataButton.setText(msgs.getString("setdatafixedwidths"));
		// The button gets a fixed name rather than a program-prefixed one and is not registered
		// with cps.
		setDataButton.setName("KEEP");
		setDataButton.addActionListener(new
				FixedWidthPanel_setDataButton_actionAdapter(this));
		this.setPreferredSize(new Dimension(750, 100));
		this.add(secdesLabel, null);
		this.add(rcodeLabel, null);
		this.add(numfieldsLabel, null);
		this.add(secdesText, null);
		this.add(rcodeText, null);
		this.add(numfieldsText, null);
		this.add(setDataButton, null);

		// The second argument is 0 here and 1 in the min/max panel.
		widthsWindow = new WidthsDialog(Customizer.mainFrame, 0, programName);
	}

	public void setfieldwidthassociations(Hashtable associations, Vector widths) {
		// The two arguments are passed on to the dialog unchanged, and the getters below read back
		// from that same dialog.
		widthsWindow.setfieldwidthassociations(associations, widths);
		Set keys = associations.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			it.next();
		}
	}

	public Hashtable getFieldWidthAssociations() {

		return widthsWindow.getFieldWidthAssociations();
	}

	public Vector getFieldWidthVector() {
		return widthsWindow.getFieldWidthVector();
	}

	/**
	 * Restores the defaults that jbInit writes by addressing each field through cps by its
	 * registered name, then resets the dialog.
	 */
	void resetState() {
		cps.setPropertyValue(secdesText.getName(), "32");
		cps.setPropertyValue(rcodeText.getName(), "3");
		cps.setPropertyValue(numfieldsText.getName(), "3");
		widthsWindow.resetState();
	}

	void setDataButton_actionPerformed(ActionEvent e) {
		widthsWindow.setVisible(true);
	}
}
