/*
 * Runs a modal dialog in which the user picks field mnemonics from one of two field sets and
 * passes them back to the calling FieldFinderWindow. Choosing a set in the combo box refills the
 * left list from FieldsDotCSV, keeping only fields whose category matches the set name. Add and
 * Remove move selections into and out of the right list. Save and return passes the right list, in
 * its order, to the caller's appendtocurfields, and both closing buttons dispose the dialog. The
 * constructor builds the components, fills the left list, sizes and centres the window over the
 * caller and then shows it.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.Field;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Picks fields of the credit risk field sets (data/crisk_fields.csv, which
 * FieldsDotCSV loads under the categories "Ratings" and "Get Company") and
 * hands them back to the field finder.
 */
public final class CreditRiskWindow extends JDialog {

	/**
	 * Each entry is both a combo box item and the category string that fieldSetBox_actionPerformed
	 * compares with a field's CATEGORY, so a name here must match the category text exactly.
	 */
	static final String[] FIELDSETS = {"Ratings", "Get Company"};

	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel fieldSetLabel = new JLabel();
	JComboBox fieldSetBox = new JComboBox(FIELDSETS);
	JLabel curFieldsLabel = new JLabel();
	DefaultListModel allFieldsModel = new DefaultListModel();
	JList allFieldsList = new JList(allFieldsModel);
	DefaultListModel curFieldsModel = new DefaultListModel();
	JList curFieldsList = new JList(curFieldsModel);
	JButton addButton = new JButton();
	JButton removeButton = new JButton();
	JButton retButton = new JButton();
	JButton cancelButton = new JButton();

	private FieldFinderWindow caller;
	private String programname;
	private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();

	/**
	 * Because the dialog is modal (super(caller, true)) and show() is called last, the constructor
	 * does not return until the dialog is disposed; a failure in jbInit is only printed, and the
	 * dialog is still shown.
	 */
	public CreditRiskWindow(FieldFinderWindow caller, String programname) {
		super(caller, true);
		this.caller = caller;
		this.programname = programname;
		try {
			jbInit();
			// Called once by hand with a null event so the left list is filled for the first set,
			// which a JComboBox built from an array selects by default; the method never reads its
			// event.
			fieldSetBox_actionPerformed(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The window takes two thirds of the screen width and half its height, capped at 600 by
		// 450: on a 1920 by 1080 screen that gives min(1280, 600) = 600 and min(540, 450) = 450.
		int w = Math.min(2 * d.width / 3, 600);
		int h = Math.min(d.height / 2, 450);
		// The corner is placed so the dialog is centred on the caller and is passed as an x,y,w,h
		// string; a caller at x = 100 that is 800 wide gives 400 + 100 - 300 = 200 for a 600 wide
		// dialog.
		Components.setwindowposition(this, (caller.getWidth() / 2 + caller.getX() - w / 2) + ","
			+ (caller.getHeight() / 2 + caller.getY() - h / 2) + "," + w + "," + h);
		addWindowListener(new WindowAdapter() {
			// Runs each time the dialog stops being the active window, so the position is saved
			// whenever focus leaves it, not only when it closes.
			public void windowDeactivated(WindowEvent e) {
				Components.savewindowposition(CreditRiskWindow.this);
			}
		});
		show();
	}

	private void jbInit() throws Exception {
		setTitle(msgs.getString("creditrisk") + " - " + programname);
		CSH.setHelpIDString(getContentPane(), "field.creditrisk");
		mainPanel.setLayout(gridBagLayout1);
		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		fieldSetLabel.setText(msgs.getString("fieldset") + ":");
		fieldSetBox.addActionListener(new CreditRiskWindow_fieldSetBox_actionAdapter(this));
		curFieldsLabel.setText(msgs.getString("curselectedfields"));
		addButton.setText(msgs.getString("Add") + " >>>");
		addButton.addActionListener(new CreditRiskWindow_addButton_actionAdapter(this));
		removeButton.setText(msgs.getString("Remove") + " <<<");
		removeButton.addActionListener(new CreditRiskWindow_removeButton_actionAdapter(this));
		retButton.setText(msgs.getString("saveandreturn"));
		retButton.addActionListener(new CreditRiskWindow_retButton_actionAdapter(this));
		cancelButton.setText(msgs.getString("Cancel"));
		cancelButton.addActionListener(new CreditRiskWindow_cancelButton_actionAdapter(this));
		this.getContentPane().setLayout(borderLayout1);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(fieldSetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		mainPanel.add(fieldSetBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		mainPanel.add(new JScrollPane(allFieldsList), new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(addButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(removeButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(curFieldsLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		mainPanel.add(new JScrollPane(curFieldsList), new GridBagConstraints(2, 2, 1, 2, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		buttonPanel.add(retButton, null);
		buttonPanel.add(cancelButton, null);
	}

	/** Lists the fields of the chosen field set. */
	void fieldSetBox_actionPerformed(ActionEvent e) {
		String fieldset = (String) fieldSetBox.getSelectedItem();
		// The program's whole field list is scanned on every change of set, and the left list is
		// cleared first so no field of the previous set remains.
		Vector fields = FieldsDotCSV.getInstance().getallfields(programname);
		allFieldsModel.clear();
		for (int i = 0; i < fields.size(); i++) {
			Field fld = (Field) fields.get(i);
			// Several rows of one set can share a mnemonic; the contains check lists each mnemonic
			// once, at the place of its first row.
			if (fieldset.equals(fld.getinfo(Field.CATEGORY)) && !allFieldsModel.contains(fld.getMnemonic()))
				allFieldsModel.addElement(fld.getMnemonic());
		}
	}

	void addButton_actionPerformed(ActionEvent e) {
		// Selected values come back in list order, and a mnemonic already on the right is skipped,
		// so adding the same field twice leaves one copy.
		Object[] selected = allFieldsList.getSelectedValues();
		for (int i = 0; i < selected.length; i++)
			if (!curFieldsModel.contains(selected[i]))
				curFieldsModel.addElement(selected[i]);
		allFieldsList.clearSelection();
	}

	void removeButton_actionPerformed(ActionEvent e) {
		int[] indices = curFieldsList.getSelectedIndices();
		// Selected indices are ascending, and each removal shifts the later entries up by one, so
		// the i-th index is reduced by i: a selection of 1 and 3 removes index 1, then index 2,
		// which now holds the original entry 3.
		for (int i = 0; i < indices.length; i++)
			curFieldsModel.remove(indices[i] - i);
	}

	/** Hands the chosen fields to the field finder. */
	void retButton_actionPerformed(ActionEvent e) {
		// With an empty right list nothing is passed to the caller; the dialog closes either way.
		if (curFieldsModel.size() > 0) {
			String[] fields = new String[curFieldsModel.size()];
			// copyInto fills the array in list order, which is the order in which fields were
			// added, less any that were removed.
			curFieldsModel.copyInto(fields);
			caller.appendtocurfields(fields);
		}
		dispose();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		dispose();
	}
}
