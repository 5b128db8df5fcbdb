/*
 * Builds a panel of min/max width pairs for the secdes, rcode and numfields parts, laid out as
 * "min / max" rows under two column headers. Each min defaults to 1, and the max values default to
 * 32, 3 and 3. All six text fields are named from programname and registered with
 * ComponentPropertySupport. A button opens a WidthsDialog that holds the per-field minimum and
 * maximum widths. The setter and the four getters only delegate to that dialog.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class MinMaxWidthPanel extends JPanel {
	ResourceBundle msgs = CustomizerResourceBundle.getInstance();
	JLabel secdesLabel = new JLabel();
	JLabel rcodeLabel = new JLabel();
	JLabel numfieldsLabel = new JLabel();
	JTextField secdesMinText = new JTextField();
	JLabel sep1Label = new JLabel();
	JLabel sep2Label = new JLabel();
	JTextField rcodeMinText = new JTextField();
	JTextField numfieldsMinText = new JTextField();
	JLabel sep3Label = new JLabel();
	JTextField secdesMaxText = new JTextField();
	JTextField rcodeMaxText = new JTextField();
	JTextField numfieldsMaxText = new JTextField();
	JLabel minLabel = new JLabel();
	JLabel maxLabel = new JLabel();
	JButton setMinMaxButton = new JButton();
	WidthsDialog widthsWindow = null;
	ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
	/**
	 * This is the prefix of every registered field name and is set before jbInit runs; if it is
	 * null, the names begin with "null.xform.".
	 */
	String programname = null;
	public MinMaxWidthPanel(String programname) {
		try {
			this.programname = programname;
			jbInit();
		}
		catch (Exception e) {
			// A failure in jbInit is only printed, which can leave widthsWindow null so that the
			// delegating methods then throw NullPointerException.
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		secdesLabel.setText(msgs.getString("secdesminmaxlen"));
		secdesLabel.setBounds(new Rectangle(9, 34, 223, 15));
		this.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),msgs.getString("minmaxwidthoptions")));
		// Absolute positions put the min column at x 234, the slash separators at x 297 and the
		// max column at x 341, under the header labels at y 16.
		this.setLayout(null);
		rcodeLabel.setToolTipText("");
		rcodeLabel.setVerifyInputWhenFocusTarget(true);
		rcodeLabel.setText(msgs.getString("rcodeminmaxlen"));
		rcodeLabel.setBounds(new Rectangle(9, 66, 221, 15));
		numfieldsLabel.setText(msgs.getString("numfieldsminmaxlen"));
		numfieldsLabel.setBounds(new Rectangle(9, 97, 220, 15));
		secdesMinText.setText("1");
		secdesMinText.setBounds(new Rectangle(234, 31, 42, 21));
		// For "abc" this gives "abc.xform.secdesminlength", which differs from the fixed-width
		// panel's keys because of the min or max infix.
		secdesMinText.setName(programname + ".xform.secdesminlength");
		cps.registerComponent(secdesMinText.getName(), secdesMinText);
		sep1Label.setHorizontalAlignment(SwingConstants.CENTER);
		sep1Label.setText("/");
		sep1Label.setBounds(new Rectangle(297, 34, 13, 15));
		sep2Label.setHorizontalAlignment(SwingConstants.CENTER);
		sep2Label.setText("/");
		sep2Label.setBounds(new Rectangle(297, 66, 13, 15));
		rcodeMinText.setText("1");
		rcodeMinText.setBounds(new Rectangle(234, 63, 42, 21));
		rcodeMinText.setName(programname + ".xform.rcodeminlength");
		cps.registerComponent(rcodeMinText.getName(), rcodeMinText);
		numfieldsMinText.setText("1");
		numfieldsMinText.setBounds(new Rectangle(234, 94, 42, 21));
		numfieldsMinText.setName(programname + ".xform.numfieldsminlength");
		cps.registerComponent(numfieldsMinText.getName(), numfieldsMinText);
		sep3Label.setHorizontalAlignment(SwingConstants.CENTER);
		sep3Label.setText("/");
		sep3Label.setBounds(new Rectangle(297, 97, 13, 15));
		secdesMaxText.setText("32");
		secdesMaxText.setBounds(new Rectangle(341, 31, 48, 21));
		secdesMaxText.setName(programname + ".xform.secdesmaxlength");
		cps.registerComponent(secdesMaxText.getName(), secdesMaxText);
		rcodeMaxText.setText("3");
		rcodeMaxText.setBounds(new Rectangle(341, 63, 46, 21));
		rcodeMaxText.setName(programname + ".xform.rcodemaxlength");
		cps.registerComponent(rcodeMaxText.getName(), rcodeMaxText);
		numfieldsMaxText.setText("3");
		numfieldsMaxText.setBounds(new Rectangle(341, 94, 46, 21));
		numfieldsMaxText.setName(programname + ".xform.numfieldsmaxlength");
		cps.registerComponent(numfieldsMaxText.getName(), numfieldsMaxText);
		minLabel.setText(msgs.getString("minwidth"));
		minLabel.setBounds(new Rectangle(214, 16, 105, 15));
		maxLabel.setText(msgs.getString("maxwidth"));
		maxLabel.setBounds(new Rectangle(324, 16, 99, 15));
		setMinMaxButton.setBounds(new Rectangle(537, 62, 269, 25));
		setMinMaxButton.setText(msgs.getString("setdataminmaxwidths"));
		// As in the fixed-width panel, the button keeps a literal name and is not registered with
		// cps.
		setMinMaxButton.setName("KEEP");
		setMinMaxButton.addActionListener(new
		                                  MinMaxWidthPanel_setMinMaxButton_actionAdapter(this));
		this.add(secdesLabel, null);
		this.add(rcodeLabel, null);
		this.add(numfieldsLabel, null);
		this.add(minLabel, null);
		this.add(secdesMinText, null);
		this.add(rcodeMinText, null);
		this.add(numfieldsMinText, null);
		this.add(maxLabel, null);
		this.add(rcodeMaxText, null);
		this.add(numfieldsMaxText, null);
		this.add(secdesMaxText, null);
		this.add(sep3Label, null);
		this.add(sep1Label, null);
		this.add(sep2Label, null);
		this.add(setMinMaxButton, null);

		// Unlike FixedWidthPanel, the dialog gets the literal "getdata" in place of programname,
		// and 1 as its second argument.
		widthsWindow = new WidthsDialog(Customizer.mainFrame, 1, "getdata");

	}

	public void setminmaxfieldwidthassociations(Hashtable minassociations, Hashtable maxassociations, Vector minwidths, Vector maxwidths) {

		// The parameters are regrouped into pairs: the dialog takes the min associations and min
		// widths first, then the max associations and max widths.
		widthsWindow.setfieldwidths(minassociations, minwidths, maxassociations, maxwidths);

	}

	public Hashtable getMinFieldWidthAssociations() {
		return widthsWindow.getMinFieldWidthAssociations();
	}

	public Vector getMinFieldWidthVector() {
		return widthsWindow.getMinFieldWidthVector();
	}
	public Hashtable getMaxFieldWidthAssociations() {
		return widthsWindow.getMaxFieldWidthAssociations();
	}

	public Vector getMaxFieldWidthVector() {
		return widthsWindow.getMaxFieldWidthVector();
	}
	/**
	 * Resets through cps by registered name, with every min set to 1 and the max values set to 32,
	 * 3 and 3, then resets the dialog.
	 */
	void resetState() {
		cps.setPropertyValue(secdesMinText.getName(), "1");
		cps.setPropertyValue(rcodeMinText.getName(), "1");
		cps.setPropertyValue(numfieldsMinText.getName(), "1");

		cps.setPropertyValue(secdesMaxText.getName(), "32");
		cps.setPropertyValue(rcodeMaxText.getName(), "3");
		cps.setPropertyValue(numfieldsMaxText.getName(), "3");

		widthsWindow.resetState();
	}

	void setMinMaxButton_actionPerformed(ActionEvent e) {
		widthsWindow.setVisible(true);
	}

	/**
	 * Uses the same defaults as resetState but writes them straight into the text fields,
	 * bypassing cps, and then calls clearAllSettings on the dialog instead of resetState.
	 */
	void clearAllSettings() {
		secdesMinText.setText("1");
		rcodeMinText.setText("1");
		numfieldsMinText.setText("1");

		secdesMaxText.setText("32");
		rcodeMaxText.setText("3");
		numfieldsMaxText.setText("3");

		widthsWindow.clearAllSettings();
	}
}
