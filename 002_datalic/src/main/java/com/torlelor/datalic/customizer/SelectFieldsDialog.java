/*
 * Modal Swing dialog for building a list of field names and setting option check boxes. Names are
 * typed or picked in fieldCombo, checked against FieldsDotCSV, and stored at matching indices in
 * both the list model and fieldVector. A CardLayout shows either the key-field options or the
 * replace options, chosen by the mode string. Option values are copied into private fields by
 * saveState: cancel writes them back only if an action listener flagged a change, while save
 * copies the list into fieldMappings, calls cps.firePropertyEvents and takes a new copy. The
 * option components are registered with cps under names built from programname.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.DocumentJComboBox;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Implements ActionListener only to flag changes: each option control adds this dialog as a
 * listener, so any action on it sets stateChanged.
 */
public final class SelectFieldsDialog extends JDialog
	implements ActionListener{

	/**
	 * Backs fieldList, and is kept index-aligned with fieldVector by the add, edit and remove
	 * handlers, which change both at the same position.
	 */
	DefaultListModel model = new DefaultListModel();

	JPanel panel1 = new JPanel();
	JPanel fieldPanel = new JPanel();
	JPanel optionPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton cancelButton = new JButton();
	JButton saveButton = new JButton();
	JLabel separator = new JLabel();
	JComboBox separatorCombo = new JComboBox();
	JPanel cardPanel = new JPanel();
	CardLayout cardLayout1 = new CardLayout();
	JLabel fieldName = new JLabel();
	/**
	 * Created in jbInit, whose kind depends on programname.
	 */
	DocumentJComboBox fieldCombo = null;
	JList fieldList = new JList(model);
	JButton addButton = new JButton();
	JButton editButton = new JButton();
	JButton removeButton = new JButton();
	JButton removeAllButton = new JButton();
	JPanel replacePanel = new JPanel();
	JPanel keyPanel = new JPanel();
	JCheckBox maintainOrderCheck = new JCheckBox();
	JCheckBox appendYKeyCheck = new JCheckBox();
	JCheckBox removeFromDataCheck = new JCheckBox();
	JCheckBox showKeyCheck = new JCheckBox();
	JCheckBox allowMissingCheck = new JCheckBox();
	JCheckBox skipKeyCheck = new JCheckBox();
	JCheckBox useKeyCheck = new JCheckBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JCheckBox lastselectedcheck = null;
	/**
	 * Hidden mode selector; main makes it visible so its listener can switch cards through
	 * setMode.
	 */
	JComboBox testCombo = new JComboBox();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	private boolean keepfield = false;
	/**
	 * Saved option values, written by saveState and written back by restoreState; jbInit ends with
	 * saveState, so these initial values are overwritten before the dialog is shown.
	 */
	private boolean removefield = true;
	private boolean maintain = false;
	private boolean append = false;
	private boolean removedata = false ;
	private boolean showkey = false;
	private boolean skipkey = false;
	private boolean usekey = false;
	private boolean missingkey = false;
	/**
	 * Kept as Object because the separator combo is editable and getSelectedItem may return typed
	 * text as well as the "<space>" item.
	 */
	private Object separatorvalue = "<space>";

	/**
	 * Demo entry point: SIMPLEDIFF enables both the skip and unique checks, and selecting index 1
	 * fires testCombo's listener, which passes "Filter Fields" to setMode.
	 */
	public static void main(String args[]) {
		final SelectFieldsDialog sfd = new SelectFieldsDialog("Select Fields", "getdata", SelectFieldsDialog.KEY);
		sfd.setKeyFieldMode(SIMPLEDIFF);
		sfd.testCombo.setVisible(true);
		sfd.testCombo.setSelectedIndex(1);
		sfd.show();

	}

	/**
	 * Set by actionPerformed and cleared by saveState, resetState, restoreState and by window
	 * activation that does not come from a child window.
	 */
	private boolean stateChanged = false;

	/**
	 * Key modes read only by setKeyFieldMode; any value other than DELTA or SIMPLEDIFF behaves
	 * like TYPICAL.
	 */
	public static final int TYPICAL = 0;
	public static final int DELTA = 1;
	public static final int SIMPLEDIFF = 2;


	/**
	 * Each of these serves as a mode value and as the name of the card added to cardPanel, so
	 * setMode can pass the mode straight to CardLayout.show.
	 */
	public static final String KEY = "Key Fields";
	public static final String REPLACE = "Replace Security";

	private String programname = null;
	private String mode = null;
	/**
	 * setFieldVector stores the caller's Vector itself, so later add, edit and remove actions
	 * change the caller's object directly.
	 */
	private Vector fieldVector = null;
	private ResourceBundle msgs = CustomizerResourceBundle.getInstance();
	private ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
	private int keymode = TYPICAL;
	/**
	 * Replaced on save by a new Vector copied from the model, so later list edits do not alter it.
	 */
	private Vector fieldMappings = new Vector();
	JToggleButton removeFields = new JToggleButton();


	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Fixed size applied after pack, so it overrides the packed size.
	 */
	private static final int WIDTH = 650;
	private static final int HEIGHT = 370;
    /**
     * Constructor with a parent.
     */
	public SelectFieldsDialog(Frame frame, String title, String programname, String mode) {
		// Modal, so show() blocks the caller until the dialog is hidden.
		super(frame, title, true);

		this.programname = programname;
		this.mode = mode;
		try {
			// jbInit must run first because it adds the cards that setMode asks the CardLayout to
			// show.
			jbInit();
			setMode(mode);
			pack();
			this.setSize(WIDTH, HEIGHT);
			this.setResizable(false);
			// Puts the dialog's top-left corner at the centre of the parent or screen; for a frame
			// at x=100 with width 800, the x position is 500.
			if (frame != null)
				this.setLocation(frame.getWidth() / 2 + frame.getX(), frame.getHeight() / 2 + frame.getY());
			else {
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				this.setLocation((int) ((dim.getWidth() / 2)), (int) (dim.getHeight() / 2));

			}

			final String currentMode = mode;

			this.addWindowListener(new WindowAdapter() {
				public void windowActivated(WindowEvent we) {
					// Child windows include the JOptionPane dialogs this class opens with itself
					// as owner, so closing one of them neither fires cps events nor clears
					// stateChanged.
					Window opposite = we.getOppositeWindow();
					boolean fromChild = opposite != null && opposite.getOwner() == we.getWindow();
					if (!fromChild)
						cps.firePropertyEvents();
					try {
						// Failures while refreshing the look and feel are ignored, and activation
						// continues with the focus request.
						SwingUtilities.updateComponentTreeUI(we.getWindow());
					} catch (Exception ex) {
					}
					DLRuntime.requestfocus(fieldCombo);
					if (!fromChild)
						stateChanged = false;
				}

				// Closing the window only hides it: unlike Cancel, it neither clears cps events
				// nor restores the saved options.
				public void windowClosing(WindowEvent we) {
					we.getWindow().setVisible(false);
				}
			});
		} catch (Exception e) {
			// Setup errors are printed only, so the constructor can still return a dialog that is
			// only partly built.
			e.printStackTrace();
		}
	}

    /**
     * Sets the key field mode (TYPICAL, DELTA or SIMPLEDIFF), which
     * decides whether the skip and unique key options are enabled.
     */

    public void setKeyFieldMode(int keymode){
    	// Only the enabled state changes; a check box that was already selected stays selected
    	// after it is disabled.
    	this.keymode = keymode;
    	if(this.keymode == DELTA){
    		this.useKeyCheck.setEnabled(false);
    		this.skipKeyCheck.setEnabled(true);
    	}else if(this.keymode == SIMPLEDIFF){
    		this.useKeyCheck.setEnabled(true);
    		this.skipKeyCheck.setEnabled(true);
    	}else{
    		this.useKeyCheck.setEnabled(false);
    		this.skipKeyCheck.setEnabled(false);
    	}
    }

    /**
     * Constructor without a parent frame.
     */
    public SelectFieldsDialog(String title, String programName, String mode) {
        this(null, title, programName, mode);
    }

	void setMode(String mode) {
		// CardLayout.show does nothing for a name that matches no card, so the visible card stays
		// the same in that case.
		cardLayout1.show(cardPanel, mode);
		if (mode.equals(REPLACE)){
			separator.setVisible(true);
			separatorCombo.setVisible(true);
		}else{
			separator.setVisible(false);
			separatorCombo.setVisible(false);
		}
	}

	/**
	 * Builds and lays out every component. fieldCombo must exist before its document and listener
	 * are set, and fieldVector before saveState takes the first copy at the end.
	 */
	private void jbInit() throws Exception {

		panel1.setLayout(borderLayout1);
		cancelButton.setText(msgs.getString("Cancel"));
		cancelButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_cancelButton_actionAdapter(this));
		saveButton.setToolTipText("");
		saveButton.setText(msgs.getString("saveandreturn"));
		saveButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_saveButton_actionAdapter(this));
		separator.setText(msgs.getString("fieldseparator"));
		optionPanel.setPreferredSize(new Dimension(290, 100));
		optionPanel.setRequestFocusEnabled(true);
		optionPanel.setLayout(gridBagLayout2);
		cardPanel.setLayout(cardLayout1);
		fieldPanel.setPreferredSize(new Dimension(380, 100));
		fieldPanel.setLayout(gridBagLayout1);
		fieldName.setText(msgs.getString("fieldname"));
		fieldList.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(124, 124, 124), new Color(178, 178, 178)));
		
		// "getticks" and "getallticks" use fixed field lists and disable Edit; any other program
		// gets an editable combo for free text, with Edit enabled.
		if(programname.equals("getticks")){
			fieldCombo = new DocumentJComboBox( FieldMapperPanel.getticksfields);
			editButton.setEnabled(false);
		}else if(programname.equals("getallticks")){
			fieldCombo = new DocumentJComboBox( FieldMapperPanel.getallticksfields);
			editButton.setEnabled(false);
		}else{
			fieldCombo = new DocumentJComboBox();
			fieldCombo.setEditable(true);
			editButton.setEnabled(true);
		}
		fieldCombo.setDocument(new AlphaNumDocument(" -_", 1));
		addButton.setText(msgs.getString("Add"));
		addButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_addButton_actionAdapter(this));
		editButton.setText(msgs.getString("Edit"));
		editButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_editButton_actionAdapter(this));
		removeButton.setText(msgs.getString("Remove"));
		removeButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_removeButton_actionAdapter(this));
		removeAllButton.setText(msgs.getString("removeall"));
		removeAllButton.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_removeAllButton_actionAdapter(this));
		replacePanel.setLayout(gridBagLayout3);
		removeFields.setText(msgs.getString("removefields"));
		removeFields.setBounds(new Rectangle(13, 32, 197, 23));
		// Starts in "remove fields" mode; setRemoveFieldsToggle swaps the label and gates
		// maintainOrderCheck as the toggle changes.
		removeFields.setSelected(true);
		removeFields.setName(programname + ".xform.filter.removefilterfields");
		// Two listeners: this dialog flags the change, and the adapter asks whether to clear the
		// current list.
		removeFields.addActionListener(this);
		removeFields.addActionListener(new com.torlelor.datalic.customizer.SelectFieldsDialog_removeFields_actionAdapter(this));
		maintainOrderCheck.setEnabled(false);
		maintainOrderCheck.setName(programname + ".xform.filter.maintainfieldorder");
		maintainOrderCheck.addActionListener(this);
		maintainOrderCheck.setText(msgs.getString("maintainfieldorder"));
		maintainOrderCheck.setBounds(new Rectangle(13, 99, 173, 23));
		appendYKeyCheck.setText(msgs.getString("appendykey"));
		appendYKeyCheck.setName(programname + ".xform.security.appendykey");
		appendYKeyCheck.addActionListener(this);
		appendYKeyCheck.setSelected(false);
		removeFromDataCheck.setText(msgs.getString("removefieldsfromdata"));
		removeFromDataCheck.setName(programname + ".xform.security.removesecurityfields");
		removeFromDataCheck.addActionListener(this);
		removeFromDataCheck.setSelected(false);
		showKeyCheck.setText(msgs.getString("showkeyfieldmnemonic"));
		showKeyCheck.setName(programname + ".xform.keyfield.showkeyfieldmnemonic");
		showKeyCheck.addActionListener(this);
		allowMissingCheck.setText(msgs.getString("allowblankkeyfields"));
		allowMissingCheck.setName(programname + ".xform.keyfield.allowmissingkeyfields");
		allowMissingCheck.addActionListener(this);
		keyPanel.setLayout(gridBagLayout4);
		separatorCombo.setEditable(true);
		separatorCombo.addItem("<space>");
		separatorCombo.setName(programname + ".xform.security.fieldseparator");
		separatorCombo.addActionListener(this);
		useKeyCheck.setText(msgs.getString("uniquefields"));
		useKeyCheck.setName(programname + ".xform.keyfield.unique");
		useKeyCheck.addActionListener(this);
		useKeyCheck.setEnabled(false);
		skipKeyCheck.setText(msgs.getString("skipkeyfields"));
		skipKeyCheck.setName(programname + ".xform.keyfield.skipkeyfields");	
		skipKeyCheck.addActionListener(this);
		skipKeyCheck.setEnabled(false);
		// Only the options for the current mode are registered with cps; removeFields and
		// maintainOrderCheck are named but not registered here.
		if(KEY.equals(mode)){
			this.cps.registerComponent(this.showKeyCheck.getName(), this.showKeyCheck);
			this.cps.registerComponent(this.allowMissingCheck.getName(), this.allowMissingCheck);
			this.cps.registerComponent(this.useKeyCheck.getName(), this.useKeyCheck);
			this.cps.registerComponent(this.skipKeyCheck.getName(), this.skipKeyCheck);
		}else if (REPLACE.equals(mode)){
			this.cps.registerComponent(this.appendYKeyCheck.getName(), this.appendYKeyCheck);
			this.cps.registerComponent(this.removeFromDataCheck.getName(), this.removeFromDataCheck);
			this.cps.registerComponent(this.separatorCombo.getName(), this.separatorCombo);
		}
		testCombo.addItem(KEY);
		testCombo.addItem("Filter Fields");
		testCombo.addItem(REPLACE);
		testCombo.setMinimumSize(new Dimension(126, 21));
		testCombo.setPreferredSize(new Dimension(126, 21));
		testCombo.addActionListener(new SelectFieldsDialog_testCombo_actionAdapter(this));
		testCombo.setVisible(false);
		keyPanel.setMinimumSize(new Dimension(100, 100));
		keyPanel.setPreferredSize(new Dimension(100, 100));
		cardPanel.setMinimumSize(new Dimension(200, 150));
		cardPanel.setPreferredSize(new Dimension(200, 150));
		replacePanel.setMinimumSize(new Dimension(100, 100));
		replacePanel.setPreferredSize(new Dimension(100, 100));
		buttonPanel.add(testCombo, null);
		this.getContentPane().add(panel1);
		panel1.add(fieldPanel, BorderLayout.CENTER);
		fieldPanel.add(fieldName,
			       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 14, 0, 0), 21, 0));
		fieldPanel.add(fieldList,
			       new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 51, 0), 258, 255));
		fieldPanel.add(removeAllButton,
			       new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 135, 8), 24, 0));
		fieldPanel.add(removeButton,
			       new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(50, 7, 0, 8), 40, 0));
		fieldPanel.add(editButton,
			       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 8), 62, 0));
		fieldPanel.add(addButton,
			       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 7, 0, 8), 58, 0));
		fieldPanel.add(fieldCombo,
			       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 176, 1));
		panel1.add(optionPanel, BorderLayout.EAST);
		optionPanel.add(cardPanel,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 2, 33, 37), 0,
						       0));
		panel1.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(saveButton, null);
		buttonPanel.add(cancelButton, null);
		cardPanel.add(replacePanel, REPLACE);
		replacePanel.add(appendYKeyCheck,
			       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 139,
					  5));
		replacePanel.add(removeFromDataCheck,
				 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(28, 0, 169, 6), 137,
						0));
		cardPanel.add(keyPanel, KEY);
		keyPanel.add(showKeyCheck,
			       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 0, 0, 118), 60,
					  0));
		keyPanel.add(allowMissingCheck,
				 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 0, 118), 60,
						0));
		keyPanel.add(skipKeyCheck,
				 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 0, 118), 60,
						0));
		keyPanel.add(useKeyCheck,
				 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 0, 132, 118), 60,
						0));
		optionPanel.add(separator,
		       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 21, 0, 0), 45, -2));
		optionPanel.add(separatorCombo,
			       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 14), -30,
					  0));

		// Added after the combo is configured; the handler adds a field only for edit-commit
		// events.
		fieldCombo.addActionListener(new SelectFieldsDialog_fieldText_actionAdapter(this));
		fieldVector = new Vector();
		// Records the starting option values, so a cancel before any save restores these.
		saveState();
	}
	/**
	 * Empty selections are ignored. Names FieldsDotCSV rejects need confirmation, and NO clears
	 * the combo. Closing the prompt returns CLOSED_OPTION, which is not NO_OPTION, so the field is
	 * still added. Duplicates get a warning and stay in the combo; accepted names go to both lists
	 * and the combo is cleared.
	 */
	void addField() {
		if (!fieldCombo.getSelectedItem().equals("")) {
			String field = (String) fieldCombo.getSelectedItem();
			if (!field.equals("") && !FieldsDotCSV.getInstance().isValidField(field)) {
				int result = JOptionPane.showConfirmDialog(this,
					   "'" + field + "' " + msgs.getString("notvalidfield") + "\n" + msgs.getString("stilladd"),
					   msgs.getString("fielderror"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (result == JOptionPane.NO_OPTION) {
					this.fieldCombo.setSelectedItem("");
					return;
				}
			}
			// DefaultListModel.contains uses equals, so only an exact, case-sensitive repeat
			// counts as a duplicate.
			if (model.contains(field)) {
				JOptionPane.showMessageDialog(this, msgs.getString("fieldalreadyadded") + " " + field, msgs.getString("addfield"),
							      JOptionPane.WARNING_MESSAGE);
			} else {
				model.addElement(field);
				fieldVector.add(field);
				this.fieldCombo.setSelectedItem("");
			}
		}
	}

	/**
	 * Keeps the caller's Vector and rebuilds the model from it in order, so both lists stay
	 * index-aligned; a null argument fails at iterator().
	 */
	public void setFieldVector(Vector fieldVector) {
		this.fieldVector = fieldVector;

		this.model.clear();
		Iterator it = this.fieldVector.iterator();
		while (it.hasNext()) {
			this.model.addElement(it.next());
		}
	}

	/**
	 * Returns the live Vector, not a copy.
	 */
	public Vector getFieldVector() {
		return fieldVector;
	}

	/**
	 * Ignores the event details; it only marks the options as changed so cancel knows to write
	 * back the saved values.
	 */
	public void actionPerformed(ActionEvent ae){
		this.stateChanged = true;
	}

	/**
	 * Restores default options but leaves the field list alone. setSelected on a check box fires
	 * no action event, but setSelectedItem on the combos does, so stateChanged is cleared last; a
	 * later cancel then saves these defaults.
	 */
	void resetState(){
		removeFields.setSelected(true);
		setRemoveFieldsToggle();
		maintainOrderCheck.setSelected(false);
		appendYKeyCheck.setSelected(false);
		removeFromDataCheck.setSelected(false);
		showKeyCheck.setSelected(false);
		skipKeyCheck.setSelected(false);
		useKeyCheck.setSelected(false);
		allowMissingCheck.setSelected(false);
		separatorCombo.setSelectedItem("<space>");
		// Fires fieldCombo's listener with "comboBoxChanged", not "comboBoxEdited", so no field is
		// added.
		fieldCombo.setSelectedItem("");
		this.stateChanged = false;
	}

	/**
	 * In remove mode, maintainOrderCheck is disabled but keeps its selection. In keep-only mode,
	 * it is enabled only for "getdata"; for other programs it is unselected and disabled.
	 */
	void setRemoveFieldsToggle() {
		if (removeFields.isSelected()) {
			removeFields.setText(msgs.getString("removefields"));
			maintainOrderCheck.setEnabled(false);
		} else {
			
			removeFields.setText(msgs.getString("keeponlyfields"));
			if(programname.equals("getdata")){
				maintainOrderCheck.setEnabled(true);
			} else {
				maintainOrderCheck.setSelected(false);
				maintainOrderCheck.setEnabled(false);
			}
		}
	}

	/**
	 * separatorCombo is read as its selected item, which may be text typed into the editable
	 * combo.
	 */
	void saveState(){
		this.removefield = removeFields.isSelected();
		this.maintain = maintainOrderCheck.isSelected();
		this.append = appendYKeyCheck.isSelected();
		this.removedata = removeFromDataCheck.isSelected();
		this.showkey = showKeyCheck.isSelected();
		this.skipkey = skipKeyCheck.isSelected();
		this.usekey = useKeyCheck.isSelected();
		this.missingkey = allowMissingCheck.isSelected();
		this.separatorvalue = separatorCombo.getSelectedItem();
		// Cleared last so that an action fired while the values were read cannot leave the flag
		// set.
		this.stateChanged = false;
	}

	//call on cancel
	void restoreState(){
		//or if false do save state
		if(stateChanged){
			removeFields.setSelected(this.removefield);
			// The toggle is updated before maintainOrderCheck is set, so the saved maintain value
			// is the one that ends up selected, even after the toggle cleared it for non-getdata
			// programs.
			setRemoveFieldsToggle();
			maintainOrderCheck.setSelected(this.maintain);
			appendYKeyCheck.setSelected(this.append);
			removeFromDataCheck.setSelected(this.removedata);
			showKeyCheck.setSelected(this.showkey);
			skipKeyCheck.setSelected(this.skipkey);
			useKeyCheck.setSelected(this.usekey);
			allowMissingCheck.setSelected(this.missingkey);
			separatorCombo.setSelectedItem(this.separatorvalue);
			// separatorCombo.setSelectedItem above fires an action that sets stateChanged again,
			// so the flag is cleared after it.
			this.stateChanged = false;
		}else{
			saveState();
		}
	}

	void testCombo_actionPerformed(ActionEvent e) {
		setMode((String) testCombo.getSelectedItem());
	}

	void addButton_actionPerformed(ActionEvent e) {
		addField();
	}

	void fieldText_actionPerformed(ActionEvent e) {
		// JComboBox sends "comboBoxEdited" when editor text is committed with Enter; picking from
		// the list sends "comboBoxChanged", which does not add a field.
		if("comboBoxEdited".equals(e.getActionCommand())) 
		  addField();
	}

	void fieldText_focusGained(FocusEvent fe) {
		((JComboBox) fe.getSource()).getEditor().selectAll();
	}

	/**
	 * Any source other than removeButton clears both lists completely.
	 */
	void removeButton_actionPerformed(ActionEvent e) {
		if ((JComponent) e.getSource() == removeButton) {
			int[] pos = this.fieldList.getSelectedIndices();
			for (int i = 0; i < pos.length; i++) {
				// Indices come in ascending order, and each removal shifts later entries down by
				// one, so i is subtracted. Example: selection [1,3,4] removes 1, then 3-1=2, then
				// 4-2=2.
				model.remove(pos[i] - i);
				fieldVector.remove(pos[i] - i);
			}
		} else {
			model.removeAllElements();
			fieldVector.clear();
		}
		DLRuntime.requestfocus(fieldCombo);
	}

	void editButton_actionPerformed(ActionEvent e) {
		// Only the first selected row is edited; with nothing selected, nothing happens.
		int index = fieldList.getSelectedIndex();
		if (index != -1) {
			String field = (String) JOptionPane.showInputDialog(this, msgs.getString("Edit"), msgs.getString("fieldname"),
										    JOptionPane.PLAIN_MESSAGE);
			// Null means the input dialog was cancelled, so the entry is left unchanged.
			if (field == null) {
				return;
			} else {
				model.setElementAt(field, index);
				fieldVector.set(index, field);
			}
		}
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		// Drops the pending cps events, then puts back the saved options before hiding.
		this.cps.clearEvents();
		this.restoreState();
		this.setVisible(false);
	}

	void saveButton_actionPerformed(ActionEvent e) {
		// Copies the model into a new Vector, so fieldMappings no longer shares later list edits.
		this.fieldMappings = new Vector(Arrays.asList(model.toArray()));
		this.cps.firePropertyEvents();
		// Takes a new copy of the options after firing, so a later cancel reverts to what was
		// saved here.
		this.saveState();
		this.setVisible(false);
	}

	/**
	 * Runs after the toggle has already flipped. With a non-empty list, YES clears both lists and
	 * NO flips the toggle back; setSelected fires no action event, so this handler does not run
	 * again.
	 */
	void removeFields_actionPerformed(ActionEvent e) {
		if (model.size() != 0){
			if(javax.swing.JOptionPane.YES_OPTION == javax.swing.JOptionPane.showConfirmDialog(this,
													msgs.getString("removecurrentfields"),
													msgs.getString("optionchange"),
													javax.swing.JOptionPane.YES_NO_OPTION,
													javax.swing.JOptionPane.QUESTION_MESSAGE)){
				model.clear();
				fieldVector.clear();
			}else{
				removeFields.setSelected(!removeFields.isSelected());
			}
		}
		// Updates the label and maintainOrderCheck for whichever state the toggle ends up in.
		setRemoveFieldsToggle();

	}
}
