/*
 * Edits a list of derived-field rules, where each rule names a field and gives a formula, a
 * not-calculated text, replace settings and an optional condition. Formula pieces are typed into
 * fieldText or added with buttons and appended to the read-only formulaText, with a running count
 * of unclosed parentheses. Condition terms (field, operator, value) are joined with AND, OR and
 * parentheses in conditionBuffer, which conditionText mirrors. Add or Update writes one
 * pipe-joined entry into derivedFieldsVector, ruleModel and derivedFieldsLookup, which are kept in
 * step, and selecting a list row loads that entry back. The state is snapshotted the first time
 * the dialog is activated and put back on Cancel.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.VerticalLayout;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.gui.text.ModifiableDocument;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal, fixed-size dialog that works as its own list-selection listener, for rule rows, and its
 * own window listener, for snapshot timing.
 */
public class DerivedFieldsDialog extends JDialog implements ListSelectionListener, WindowListener {

	/**
	 * One entry per rule in the form name|formula|nc|replaceFlag|replaceField, optionally followed
	 * by |condition|outputFlag; row i of ruleModel names entry i, so the two must keep the same
	 * order.
	 */
	Vector derivedFieldsVector = new Vector();

	/**
	 * Snapshot of derivedFieldsVector taken by saveSettings and copied back by restoreSettings on
	 * Cancel.
	 */
	Vector dFieldCopy = new Vector();

	/**
	 * Snapshot of the rule names shown in ruleModel, taken together with dFieldCopy.
	 */
	Vector ruleCopy = new Vector();

	/**
	 * Snapshot of the global not-calculated text, restored on Cancel.
	 */
	String globalnctextTemp = "";

	/**
	 * Maps a derived field name to the rest of its entry, beginning with the first '|', so name
	 * plus value rebuilds the exact string stored in derivedFieldsVector.
	 */
	HashMap derivedFieldsLookup = new HashMap();

	/**
	 * Unclosed '(' counts for the formula and for the condition; each change is also shown in
	 * parenCountText or parenCountText2 as "( = n".
	 */
	int formulaParenCount = 0, conditionParenCount = 0;

	int selectionIndex = -1;

	static ComponentPropertySupport cps = ComponentPropertySupport
			.getInstance();

	static ResourceBundle msgs = CustomizerResourceBundle
			.getInstance();

	String programName = null;

	Dimension mySize = null;

	LookAndFeel prevLNF = null;

	/**
	 * Set only when the program name is "getactions"; this enables the replace and output
	 * checkboxes and lets the replace field become editable.
	 */
	boolean isgetactions = false;

	/**
	 * Stops windowActivated from taking a new snapshot each time focus returns; OK, Cancel and
	 * window closing clear it so that the next showing snapshots again.
	 */
	boolean settingsSaved = false;

	JLabel topLabel1 = new JLabel();

	JTextField derivedFieldText = new JTextField();

	JPanel topPanel = new JPanel();

	JPanel formulaPanel = new JPanel();

	JPanel conditionPanel = new JPanel();

	JPanel mappingsPanel = new JPanel();

	Border border1;

	TitledBorder titledBorder1;

	JLabel formulaLabel1 = new JLabel();

	JTextField formulaText = new JTextField();

	JLabel ifLabel = new JLabel();

	JLabel formulaLabel2 = new JLabel();

	JTextField fieldText = new JTextField();

	JButton openParenButton = new JButton();

	JButton closeParenButton = new JButton();

	JButton plusButton = new JButton();

	JButton minusButton = new JButton();

	JButton starButton = new JButton();

	JButton slashButton = new JButton();

	JTextField parenCountText = new JTextField();

	JTextField lhsFieldText = new JTextField();

	JComboBox conditionCombo = new JComboBox();

	JButton clrButton = new JButton();

	JLabel conditionLabel = new JLabel();

	JTextField conditionText = new JTextField();

	JTextField rhsFieldText = new JTextField();

	JLabel descLabel1 = new JLabel();

	JLabel descLabel2 = new JLabel();

	JButton andButton = new JButton();

	JButton orButton = new JButton();

	JButton clearButton2 = new JButton();

	JList ruleList = new JList();

	JButton removeButton = new JButton();

	JButton removeAllButton = new JButton();

	JButton addButton = new JButton();

	JButton okButton = null;

	JLabel notCalcLabel = new JLabel();

	JTextField ncText = new JTextField();

	JCheckBox replaceFieldsCheck = new JCheckBox();

	/**
	 * Document of fieldText; the formula handlers call it to disable or enable '(' and ')'
	 * according to the last token appended.
	 */
	ModifiableDocument modDoc = new ModifiableDocument();

	/**
	 * Holds only derived field names, in the same order as derivedFieldsVector.
	 */
	DefaultComboBoxModel ruleModel = new DefaultComboBoxModel();

	/**
	 * Working copy of the condition; conditionEntered edits it and then copies it into
	 * conditionText.
	 */
	StringBuffer conditionBuffer = new StringBuffer();

	JButton openParenButton2 = new JButton();

	JButton closeParenButton2 = new JButton();

	JTextField parenCountText2 = new JTextField();

	JButton editFormulaButton = new JButton();

	JButton editConditionButton = new JButton();

	JPanel mainPanel = new JPanel();

	JLabel notCalcLabel2 = new JLabel();

	JTextField globalncText = new JTextField();

	JTextField replaceFieldText = new JTextField();

	JCheckBox outputFieldsCheck = new JCheckBox();

	JButton newButton = new JButton();

	public DerivedFieldsDialog(String programName, Frame frame) {
		// The title and all other labels come from the customizer resource bundle.
		super(frame);
		setTitle(msgs.getString("derivedtitle"));
		setModal(true);
		setResizable(false);
		this.programName = programName;
		try {
			// Builds and packs the components first, so getSize below returns the packed width.
			jbInit();

			Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();

			// determine offsets taking care of small screen resolutions like
			// 800x600 or smaller
			if (screenSize.height <= 600) {
				// On screens 600 pixels high or less, the dialog sits near the top-left corner and
				// keeps its packed width, while its height is cut to the screen height minus 50;
				// the scroll pane built in jbInit shows the rest.
				setLocation(10, 10);
				setSize(new Dimension(getSize().width, screenSize.height - 50));
			} else {

				// On larger screens the dialog is offset 200,100 from the owner frame, or from the
				// screen centre when there is no frame; on a 1280x1024 screen that is (440, 412).
				if (frame != null)
					setLocation(200 + frame.getX(), 100 + frame.getY());
				else
					setLocation(
							(int) (screenSize.getWidth() / 2) - 200,
							(int) (screenSize.getHeight() / 2) - 100);

			}

		} catch (Exception ex) {
			// A failure during layout is only printed, so the dialog is still built, possibly only
			// partly.
			ex.printStackTrace();
		}

		// enable the output fields and replace fields checkbox only if we are
		// associated with getactions.
		if ("getactions".equals(programName)) {
			// jbInit leaves both checkboxes disabled, so only the getactions program can set
			// replace or output options.
			isgetactions = true;
			replaceFieldsCheck.setEnabled(true);
			outputFieldsCheck.setEnabled(true);
		}
	}

	public DerivedFieldsDialog(
			DataLicenseProgramValues dlProgramValues, Frame frame) {
		// Delegates to the other constructor using only the program name.
		this(dlProgramValues.getProgName(), frame);
	}

	public void saveSettings() {
		// save current status
		ruleCopy.clear();
		// Takes a shallow copy, which is enough because the entries are Strings and are replaced,
		// never changed in place, by mappingButton_actionPerformed.
		dFieldCopy = (Vector) derivedFieldsVector.clone();
		int size = ruleModel.getSize();
		for (int i = 0; i < size; i++)
			ruleCopy.add(ruleModel.getElementAt(i));
		// The rule names are copied one by one from the list model, then the global text is
		// recorded.
		globalnctextTemp = globalncText.getText();
	}

	/**
	 * Puts the list, vector, lookup and global text back to the last saveSettings snapshot; if no
	 * snapshot has been taken, the snapshot fields still hold their initial empty values.
	 */
	public void restoreSettings() {
		// reset the state to as we loaded it
		ruleList.removeListSelectionListener(this);
		ruleModel.removeAllElements();
		derivedFieldsVector = (Vector) dFieldCopy.clone();
		derivedFieldsLookup.clear();
		for (Iterator iter = derivedFieldsVector.iterator(); iter.hasNext();) {
			String temp = (String) iter.next();
			// Each entry is split at its first '|': "Total|A+B|NA" gives the key "Total" and the
			// value "|A+B|NA". An entry without '|' makes substring throw.
			derivedFieldsLookup.put(temp.substring(0, temp.indexOf("|")),
					temp.substring(temp.indexOf("|")));
		}
		for (Iterator iter = ruleCopy.iterator(); iter.hasNext();)
			ruleModel.addElement(iter.next());
		ruleList.addListSelectionListener(this);
		globalncText.setText(globalnctextTemp);
	}

	/**
	 * Empties both the editor fields and every stored rule, including the global not-calculated
	 * text.
	 */
	void resetState() {
		clearFields();
		globalncText.setText("");
		ruleModel.removeAllElements();
		derivedFieldsVector.clear();
		derivedFieldsLookup.clear();
	}

	/**
	 * Resets only the editor area for a new rule; stored rules are left alone. The output checkbox
	 * goes back to its default of selected.
	 */
	void clearFields() {
		derivedFieldText.setText("");
		formulaText.setText("");
		conditionText.setText("");
		fieldText.setText("");
		lhsFieldText.setText("");
		rhsFieldText.setText("");
		conditionBuffer.delete(0, conditionBuffer.length());
		ruleList.clearSelection();
		ncText.setText("");
		replaceFieldsCheck.setSelected(false);
		replaceFieldText.setText("");
		outputFieldsCheck.setSelected(true);
		ruleList.clearSelection();
		formulaParenCount = 0;
		conditionParenCount = 0;
		// Both counters are zeroed together with their displays, so counter and display stay
		// matched.
		parenCountText.setText("( = 0");
		parenCountText2.setText("( = 0");
	}

	/**
	 * Returns the live vector, so later edits in the dialog change what the caller holds.
	 */
	public Vector getdfinfo() {
		return derivedFieldsVector;
	}

	/**
	 * Adopts the caller's vector itself as the current rule list and fills the list and lookup
	 * from it; each entry must contain '|'. The lookup is added to without being cleared first.
	 */
	public void setdfinfo(Vector derivedFieldsVector) {
		this.derivedFieldsVector = derivedFieldsVector;
		// The listener is removed during the rebuild so that removeAllElements and addElement do
		// not trigger valueChanged.
		ruleList.removeListSelectionListener(this);
		ruleModel.removeAllElements();
		for (Iterator iter = this.derivedFieldsVector.iterator(); iter
				.hasNext();) {
			String temp = (String) iter.next();
			ruleModel.addElement(temp.substring(0, temp.indexOf("|")));
			derivedFieldsLookup.put(
					temp.substring(0, temp.indexOf("|")), temp
							.substring(temp.indexOf("|")));
		}
		ruleList.addListSelectionListener(this);
	}

	// Component initialization
	void jbInit() throws Exception {
		// Stacks the top, formula, condition and mappings panels vertically; inside them most
		// panels use absolute positions set with setBounds.
		mainPanel.setLayout(new VerticalLayout());
		getContentPane().setLayout(new BorderLayout());
		JPanel hugePanel = new JPanel(new BorderLayout());
		notCalcLabel2.setText(msgs.getString("globalnctext"));
		notCalcLabel2.setBounds(new Rectangle(352, 6, 165, 15));
		globalncText.setText("");
		globalncText.setBounds(new Rectangle(529, 3, 72, 21));
		// Disabled here and enabled by the constructor only for getactions.
		replaceFieldsCheck.setEnabled(false);
		replaceFieldsCheck
				.addActionListener(new DerivedFieldsDialog_replaceFieldsCheck_actionAdapter(
						this));
		// The replace field starts read-only; replaceFieldsCheck_actionPerformed makes it editable
		// for getactions.
		replaceFieldText.setEnabled(true);
		replaceFieldText.setEditable(false);
		replaceFieldText.setText("");
		replaceFieldText.setBounds(new Rectangle(160, 123, 186, 21));
		outputFieldsCheck.setEnabled(false);
		outputFieldsCheck.setSelected(true);
		lhsFieldText
				.addFocusListener(new DerivedFieldsDialog_lhsFieldText_focusAdapter(
						this));

		hugePanel.add(mainPanel, BorderLayout.CENTER);
		JPanel panel = new JPanel();
		okButton = new JButton(msgs.getString("OK"));
		JButton cancelButton = new JButton(msgs.getString("Cancel"));
		JButton helpButton = new JButton(msgs.getString("helpon"));
		panel.add(okButton);
		panel.add(cancelButton);
		panel.add(helpButton);
		// OK keeps the current rules and only calls firePropertyEvents on cps and hides; clearing
		// settingsSaved makes the next activation take a new snapshot.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cps.firePropertyEvents();
				settingsSaved = false;
				DerivedFieldsDialog.this.setVisible(false);
			}
		});
		// Cancel calls clearEvents on cps and rolls the rules back to the snapshot before hiding.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cps.clearEvents();
				// reset state to as we loaded it
				restoreSettings();
				settingsSaved = false;
				DerivedFieldsDialog.this.setVisible(false);
			}
		});

		// Connects the help button to the help topic for custom derived fields.
		HelpBroker hb = DLHelpBrokerFactory.create("xf/help/bbdlcust");
		hb.enableHelpOnButton(helpButton,
				"filetransformer.customderived", hb.getHelpSet());

		// Window events drive the snapshot in windowActivated and the reset in windowClosing.
		addWindowListener(this);

		// One adapter per button group; the handlers tell buttons apart by comparing the event
		// source with the fields.
		DerivedFieldsDialog_formulaButton_actionAdapter formulaButtonAdapter = new DerivedFieldsDialog_formulaButton_actionAdapter(
				this);
		DerivedFieldsDialog_conditionButton_actionAdapter conditionButtonAdapter = new DerivedFieldsDialog_conditionButton_actionAdapter(
				this);
		DerivedFieldsDialog_editButton_actionAdapter editButtonAdapter = new DerivedFieldsDialog_editButton_actionAdapter(
				this);
		DerivedFieldsDialog_mappingButton_actionAdapter mappingButtonAdapter = new DerivedFieldsDialog_mappingButton_actionAdapter(
				this);
		DerivedFieldsDialog_conditionFieldText_keyAdapter conditionFieldTextAdapter = new DerivedFieldsDialog_conditionFieldText_keyAdapter(
				this);
		DerivedFieldsDialog_allText_focusAdapter allTextAdapter = new DerivedFieldsDialog_allText_focusAdapter(
				this);
		border1 = BorderFactory.createEtchedBorder();
		titledBorder1 = new TitledBorder(border1, msgs
				.getString("currentmappings"));
		topLabel1.setText(msgs.getString("derivedfieldname"));
		topLabel1.setBounds(new Rectangle(3, 6, 184, 15));
		topPanel.setLayout(null);
		topPanel.setPreferredSize(new Dimension(675, 25));
		formulaPanel.setOpaque(true);
		formulaPanel.setPreferredSize(new Dimension(675, 160));
		conditionPanel.setLayout(null);
		ifLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ifLabel.setBounds(new Rectangle(76, 60, 35, 15));
		// The condition field only takes characters allowed by AlphaNumDocument, here given the
		// extra characters underscore, hyphen, space and parentheses.
		lhsFieldText.setDocument(new AlphaNumDocument("_- ()"));
		lhsFieldText.addFocusListener(allTextAdapter);
		lhsFieldText.setBounds(new Rectangle(120, 57, 136, 21));
		// The combo holds short operator codes; ConditionRenderer shows readable labels while the
		// selected item, which is written into the condition text, stays the code.
		DefaultComboBoxModel condComboModel = new DefaultComboBoxModel();
		condComboModel.addElement("=");
		condComboModel.addElement("!=");
		condComboModel.addElement(">");
		condComboModel.addElement("<");
		condComboModel.addElement("SW");
		condComboModel.addElement("EW");
		condComboModel.addElement("CN");
		condComboModel.addElement("RX");
		conditionCombo.setModel(condComboModel);
		conditionCombo.setRenderer(new ConditionRenderer());
		conditionCombo.setBounds(new Rectangle(263, 57, 107, 21));
		clrButton.setBounds(new Rectangle(515, 86, 87, 25));
		clrButton.setText(msgs.getString("Clear"));
		clrButton.addActionListener(formulaButtonAdapter);
		parenCountText.setBounds(new Rectangle(215, 89, 58, 21));
		parenCountText.setEditable(false);
		parenCountText.setText("( = 0");
		// The operator buttons carry their operator as the component name; handleFormulaOperation
		// appends that name to the formula.
		slashButton.setName("/");
		slashButton.setForeground(Color.RED);
		slashButton.setBounds(new Rectangle(469, 86, 41, 25));
		slashButton.addActionListener(formulaButtonAdapter);
		starButton.setName("*");
		starButton.setForeground(Color.RED);
		starButton.setBounds(new Rectangle(424, 86, 41, 25));
		starButton.addActionListener(formulaButtonAdapter);
		minusButton.setName("-");
		minusButton.setForeground(Color.RED);
		minusButton.setBounds(new Rectangle(378, 86, 41, 25));
		minusButton.addActionListener(formulaButtonAdapter);
		plusButton.setName("+");
		plusButton.setForeground(Color.RED);
		plusButton.setBounds(new Rectangle(332, 86, 41, 25));
		plusButton.addActionListener(formulaButtonAdapter);
		closeParenButton.setName(")");
		closeParenButton.setForeground(Color.blue);
		closeParenButton.setBounds(new Rectangle(165, 86, 41, 25));
		closeParenButton.addActionListener(formulaButtonAdapter);
		openParenButton.setName("(");
		openParenButton.setActionCommand("(");
		openParenButton.setForeground(Color.blue);
		openParenButton.setBounds(new Rectangle(115, 86, 41, 25));
		openParenButton.addActionListener(formulaButtonAdapter);
		formulaLabel2.setBounds(new Rectangle(10, 54, 105, 15));
		fieldText.setBounds(new Rectangle(115, 49, 186, 21));
		// The formula input uses modDoc so the paren handlers can allow or block '(' and ')'.
		fieldText.setDocument(modDoc);
		fieldText
				.addKeyListener(new DerivedFieldsDialog_fieldText_keyAdapter(
						this));
		fieldText
				.addActionListener(new DerivedFieldsDialog_fieldText_actionAdapter(
						this));
		fieldText.addFocusListener(allTextAdapter);
		formulaText.setEditable(false);
		formulaText.setBounds(new Rectangle(115, 19, 489, 21));
		formulaLabel1.setBounds(new Rectangle(10, 19, 103, 15));
		conditionLabel.setText(msgs.getString("condition") + ":");
		conditionLabel.setBounds(new Rectangle(10, 26, 107, 15));
		conditionText.setEnabled(true);
		conditionText.setEditable(false);
		conditionText.setText("");
		conditionText.setBounds(new Rectangle(120, 23, 485, 21));
		rhsFieldText.setText("");
		rhsFieldText.setBounds(new Rectangle(378, 57, 184, 21));
		rhsFieldText
				.addActionListener(new DerivedFieldsDialog_rhsFieldText_actionAdapter(
						this));
		rhsFieldText.addFocusListener(allTextAdapter);
		descLabel1.setFont(new Font("Dialog", Font.ITALIC, 11));
		descLabel1.setText(msgs.getString("field"));
		descLabel1.setBounds(new Rectangle(120, 81, 137, 15));
		descLabel2.setFont(new Font("Dialog", Font.ITALIC, 11));
		descLabel2.setText(msgs.getString("fieldvalue"));
		descLabel2.setBounds(new Rectangle(378, 81, 138, 15));
		andButton.setBounds(new Rectangle(359, 113, 63, 25));
		andButton.setForeground(Color.red);
		andButton.setText(msgs.getString("AND"));
		// AND and OR send their fixed names, not the localised button text, into the condition
		// string.
		andButton.setName("AND");
		andButton.addActionListener(conditionButtonAdapter);
		orButton.setBounds(new Rectangle(431, 113, 57, 25));
		orButton.setForeground(Color.red);
		orButton.addActionListener(conditionButtonAdapter);
		orButton.setText(msgs.getString("OR"));
		orButton.setName("OR");
		clearButton2.setBounds(new Rectangle(496, 113, 89, 25));
		clearButton2.addActionListener(conditionButtonAdapter);
		clearButton2.setText(msgs.getString("Clear"));
		mappingsPanel.setPreferredSize(new Dimension(614, 200));
		mappingsPanel.setRequestFocusEnabled(true);
		mappingsPanel.setLayout(null);
		ruleList.setBorder(BorderFactory.createLineBorder(
				SystemColor.controlText, 1));
		// Single selection means the remove loop below normally handles a single row.
		ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ruleList.setBounds(new Rectangle(18, 22, 395, 167));
		ruleList.addListSelectionListener(this);
		ruleList.setModel(ruleModel);
		removeButton.setBounds(new Rectangle(441, 113, 127, 25));
		removeButton.setText(msgs.getString("Remove"));
		removeButton.addActionListener(mappingButtonAdapter);
		removeAllButton.setBounds(new Rectangle(441, 151, 127, 25));
		removeAllButton.setText(msgs.getString("removeall"));
		removeAllButton.addActionListener(mappingButtonAdapter);
		addButton.setBounds(new Rectangle(441, 75, 127, 25));
		addButton.setText(msgs.getString("addmapping"));
		addButton.addActionListener(mappingButtonAdapter);
		newButton.setBounds(new Rectangle(441, 37, 127, 25));
		newButton.setText(msgs.getString("New"));
		newButton.addActionListener(mappingButtonAdapter);
		derivedFieldText.setBounds(new Rectangle(190, 3, 150, 21));
		// The derived field name allows underscore, hyphen and space besides the AlphaNumDocument
		// defaults.
		derivedFieldText.setDocument(new AlphaNumDocument("_- "));
		derivedFieldText.addFocusListener(allTextAdapter);
		notCalcLabel.setToolTipText("");
		notCalcLabel.setText(msgs.getString("nctext"));
		notCalcLabel.setBounds(new Rectangle(332, 52, 155, 15));
		ncText.setBounds(new Rectangle(503, 49, 80, 21));
		ncText.addFocusListener(allTextAdapter);
		globalncText.addFocusListener(allTextAdapter);
		// The component name is built from the program name and used as the key for registering
		// globalncText with cps.
		globalncText.setName(programName + ".xform.derived.derivednctext");
		cps.registerComponent(globalncText.getName(), globalncText);
		replaceFieldsCheck.setText(msgs.getString("replaceoriginal"));
		replaceFieldsCheck.setBounds(new Rectangle(10, 122, 149, 23));
		outputFieldsCheck.setText(msgs.getString("outputifcondfalse"));
		outputFieldsCheck.setBounds(new Rectangle(10, 152, 265, 23));
		openParenButton2.setBounds(new Rectangle(116, 113, 43, 25));
		openParenButton2.setForeground(Color.blue);
		openParenButton2.setText("(");
		openParenButton2.setName("(");
		openParenButton2.addActionListener(conditionButtonAdapter);
		closeParenButton2.setText(")");
		closeParenButton2.setName(")");
		closeParenButton2.setBounds(new Rectangle(167, 113, 43, 25));
		closeParenButton2.setForeground(Color.blue);
		closeParenButton2.addActionListener(conditionButtonAdapter);
		parenCountText2.setEditable(false);
		parenCountText2.setBounds(new Rectangle(218, 115, 57, 21));
		parenCountText2.setText("( = 0");
		editFormulaButton.setBounds(new Rectangle(13, 86, 73, 25));
		editFormulaButton.setActionCommand("(");
		editFormulaButton.setText(msgs.getString("edit"));
		editFormulaButton.addActionListener(editButtonAdapter);
		editConditionButton.setBounds(new Rectangle(15, 113, 73, 25));
		editConditionButton.setText(msgs.getString("edit"));
		editConditionButton.addActionListener(editButtonAdapter);
		topPanel.add(topLabel1, null);
		formulaPanel.setBorder(BorderFactory.createTitledBorder(border1,
				msgs.getString("formula")));
		formulaPanel.setLayout(null);
		conditionPanel.setBorder(BorderFactory.createTitledBorder(border1,
				msgs.getString("condition")));
		conditionPanel.setPreferredSize(new Dimension(675, 185));
		formulaPanel.setBounds(new Rectangle(12, 52, 574, 165));
		mappingsPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(new Color(240, 217, 205), new Color(
						117, 106, 100)), msgs.getString("currentmappings")));
		mappingsPanel.setBounds(new Rectangle(16, 423, 569, 134));
		formulaLabel1.setText(msgs.getString("formula") + ":");
		ifLabel.setText(msgs.getString("IF"));
		formulaLabel2.setText(msgs.getString("fieldvalue"));
		openParenButton.setText("(");
		closeParenButton.setText(")");
		plusButton.setText("+");
		minusButton.setText("-");
		starButton.setText("*");
		slashButton.setText("/");

		mainPanel.add(topPanel);
		mainPanel.add(formulaPanel);
		mainPanel.add(conditionPanel);
		mainPanel.add(mappingsPanel);
		formulaPanel.add(formulaLabel1, null);
		formulaPanel.add(formulaLabel2, null);
		formulaPanel.add(formulaText, null);
		formulaPanel.add(fieldText, null);
		formulaPanel.add(openParenButton, null);
		formulaPanel.add(closeParenButton, null);
		formulaPanel.add(parenCountText, null);

		formulaPanel.add(editFormulaButton, null);

		formulaPanel.add(replaceFieldsCheck, null);
		formulaPanel.add(replaceFieldText, null);
		formulaPanel.add(notCalcLabel, null);

		formulaPanel.add(plusButton, null);
		formulaPanel.add(minusButton, null);
		formulaPanel.add(starButton, null);
		formulaPanel.add(slashButton, null);
		formulaPanel.add(clrButton, null);
		formulaPanel.add(ncText, null);
		conditionPanel.add(conditionLabel, null);
		conditionPanel.add(conditionText, null);
		conditionPanel.add(closeParenButton2, null);
		conditionPanel.add(openParenButton2, null);
		conditionPanel.add(editConditionButton, null);
		conditionPanel.add(parenCountText2, null);
		conditionPanel.add(lhsFieldText, null);
		conditionPanel.add(ifLabel, null);
		conditionPanel.add(conditionCombo, null);
		conditionPanel.add(rhsFieldText, null);
		conditionPanel.add(descLabel2, null);
		conditionPanel.add(descLabel1, null);
		conditionPanel.add(outputFieldsCheck, null);
		conditionPanel.add(andButton, null);
		conditionPanel.add(orButton, null);
		conditionPanel.add(clearButton2, null);

		mappingsPanel.add(ruleList, null);
		mappingsPanel.add(removeButton, null);
		mappingsPanel.add(addButton, null);
		mappingsPanel.add(newButton, null);
		mappingsPanel.add(removeAllButton, null);
		hugePanel.add(panel, BorderLayout.SOUTH);
		topPanel.add(derivedFieldText, null);
		topPanel.add(notCalcLabel2, null);
		topPanel.add(globalncText, null);

		// Everything sits inside a scroll pane so that the dialog can be cut down on small
		// screens.
		JScrollPane thisScrollPane = new JScrollPane(hugePanel);
		this.getContentPane().add(thisScrollPane, BorderLayout.CENTER);
		pack();
	}

	/**
	 * Shows the dialog on its own with the "getdata" program name; any exception is ignored.
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();
			frame.setIconImage(DLImageLibrary.dlImage);
			DerivedFieldsDialog dlg = new DerivedFieldsDialog("getdata",
					frame);
			dlg.pack();
			dlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Appends '(' to the formula only when the button was used ("(") or fieldText holds exactly
	 * one character, and only when the formula is empty or ends in an operator or '('; the pending
	 * field text goes in before it. For a formula "A+" with the button, the result is "A+(" and
	 * the count becomes 1.
	 */
	private void handleFormulaOpenParen(String name) {
		String formula = formulaText.getText();
		// After an opening paren, ')' is disabled in modDoc first, before any checks.
		if (!modDoc.isDisabled(')'))
			modDoc.disableChar(')');
		char lastChar = 0;
		if (formula.length() > 0) {
			lastChar = formula.charAt(formula.length() - 1);
		}
		if ((fieldText.getText().length() == 1 || name.equals("("))
				&& (formula.equals("") || lastChar == '+' || lastChar == '-' || lastChar == '*' || lastChar == '/' || lastChar == '(')) {
			parenCountText.setText("( = " + ++formulaParenCount);
			formulaText.setText(formulaText.getText() + fieldText.getText() + name);
			fieldText.setText("");
			fieldText.requestFocus();
		}
	}

	/**
	 * Called with ")" from the button or "" from the keyboard; it does nothing while modDoc has
	 * ')' disabled or no parenthesis is open.
	 */
	private void handleFormulaCloseParen(String command) {
		if (modDoc.isDisabled(')'))
			return;
		if (formulaParenCount > 0) {
			String formula = formulaText.getText();
			char lastChar = 0;
			if (formula.length() > 0) {
				lastChar = formula.charAt(formula.length() - 1);
				// When fieldText holds a single character, the close is refused if the formula
				// ends in an operator or '(', so "A+" cannot become "A+)".
				if (fieldText.getText().length() == 1) {
					if (lastChar == '+' || lastChar == '-' || lastChar == '*' || lastChar == '/'
							|| lastChar == '(')
						;
					else {
						// Appends the pending field text and the close, lowers the count, and then
						// disables '(' because a value must not directly follow ')'.
						parenCountText.setText("( = " + --formulaParenCount);
						formulaText.setText(formulaText.getText() + fieldText.getText()
								+ command);
						fieldText.setText("");
						fieldText.requestFocus();
						if (!modDoc.isDisabled('(')) {
							modDoc.disableChar('(');
						}
					}
				} else {
					parenCountText.setText("( = " + --formulaParenCount);
					formulaText.setText(formulaText.getText() + fieldText.getText() + command);
					fieldText.setText("");
					fieldText.requestFocus();
					if (!modDoc.isDisabled('(')) {
						modDoc.disableChar('(');
					}
				}
			}
			// Once every paren is closed, the input is cleared and ')' is blocked until another
			// '(' opens.
			if (formulaParenCount == 0) {
				fieldText.setText("");
				if (!modDoc.isDisabled(')'))
					modDoc.disableChar(')');
			}
		}

	}

	/**
	 * Appends the pending field text and the operator; from the keyboard the value is "", so only
	 * the field text is moved. Afterwards '(' is allowed and ')' is blocked, since a term must
	 * follow an operator.
	 */
	private void handleFormulaOperation(String value) {
		if (!modDoc.isDisabled(')'))
			modDoc.disableChar(')');
		if (modDoc.isDisabled('('))
			modDoc.enableChar('(');
		formulaText.setText(formulaText.getText() + fieldText.getText() + value);
		fieldText.setText("");
		fieldText.requestFocus();
	}

	/**
	 * Adds to the condition one term, "lhs op rhs" built only when both sides are non-blank,
	 * and/or one token (null from Enter, "(", ")", "AND", "OR"), depending on how conditionText
	 * currently ends. Branches that return leave lhs and rhs as typed; the rest clear them.
	 */
	private void conditionEntered(String token) {
		String lhs = lhsFieldText.getText();
		String condition = (String) conditionCombo.getSelectedItem();
		String rhs = rhsFieldText.getText();
		String conditionStr = null;
		if (!lhs.trim().equals("") && !rhs.trim().equals(""))
			conditionStr = lhs + " " + condition + " " + rhs;
		// Empty condition: Enter with a term stores the term. A token with a term wraps it, so lhs
		// A, op =, rhs 1 and AND give "(A = 1 AND " with count 1. A lone "(" starts the buffer;
		// any other token is ignored.
		if (conditionText.getText().length() == 0) {
			// condition text is null.
			if (token == null) { // first time we are entering.
				if (conditionStr == null)
					return;
				conditionBuffer.append(conditionStr);
			} else {
				if (conditionStr != null) {
					conditionBuffer.append(conditionStr);
					conditionBuffer.insert(0, "(");
					conditionParenCount++;
					parenCountText2.setText("( = " + conditionParenCount);
					if (!token.equals("("))
						conditionBuffer.append(" " + token + " ");
				} else if (token.equals("(")) {
					// entering the first (
					conditionBuffer.append(token);
					conditionParenCount++;
					parenCountText2.setText("( = " + conditionParenCount);
				} else
					return; // ignore all other cases
			}
		} else if (conditionText.getText().endsWith("AND ") || conditionText.getText().endsWith("OR ")
				|| conditionText.getText().endsWith("(")) {
			if (conditionStr != null) {
				// means condition is AND valid. If not, ) can follow AND or OR.
				if (conditionBuffer.charAt(0) != '(') {
					conditionBuffer.insert(0, "(");
					conditionParenCount++;
					parenCountText2.setText("( = " + conditionParenCount);
				}
				if (token != null)
					if (token.equals(")")) {
						if (conditionParenCount > 0) {
							conditionBuffer.append(conditionStr).append(token);
							conditionParenCount--;
							parenCountText2.setText("( = " + conditionParenCount);
						} else
							return;
					} else if (token.equals("("))
						return;
					else {
						// inserting AND or OR
						conditionBuffer.append(conditionStr).append(" ")
								.append(token).append(" ");
					}
				else
					conditionBuffer.append(conditionStr);
			} else {
				// lhs and rhs are empty..
				if ("(".equals(token)) {
					conditionBuffer.append(token);
					conditionParenCount++;
					parenCountText2.setText("( = " + conditionParenCount);
				} else
					return;
			}
		} else {
			// the condition ends with a complete term: only a closing paren or
			// AND/OR is taken here, with lhs and rhs empty.
			if (conditionStr == null && !"(".equals(token)) {
				if (conditionBuffer.charAt(0) != '(') {
					conditionBuffer.insert(0, "(");
					conditionParenCount++;
					parenCountText2.setText("( = " + conditionParenCount);
				}
				if (token != null)
					if (token.equals(")")) {
						if (conditionParenCount > 0) {
							conditionBuffer.append(token);
							conditionParenCount--;
							parenCountText2.setText("( = " + conditionParenCount);
						} else
							return;
					} else {
						// After ")" a connector also opens a new group: "(A = 1)" plus OR gives
						// "(A = 1) OR (" and raises the count.
						conditionBuffer.append(" ").append(token).append(" ");
						if (conditionText.getText().endsWith(")")) {
							conditionBuffer.append("(");
							conditionParenCount++;
							parenCountText2.setText("( = " + conditionParenCount);
						}
					}
			}
		}
		// update condition text
		conditionText.setText(conditionBuffer.toString());
		// clear lhs and rhs
		lhsFieldText.setText("");
		rhsFieldText.setText("");
	}

	/**
	 * Enter in the formula input moves its text to the formula and recounts the open parens over
	 * the whole formula, since typed text may itself contain parens.
	 */
	void fieldText_actionPerformed(ActionEvent e) {
		if (!fieldText.getText().trim().equals("")) {
			formulaText.setText(formulaText.getText() + fieldText.getText());
			fieldText.setText("");
			// calculate number of open parens.
			formulaParenCount = openParenCount(formulaText.getText());
			parenCountText.setText("( = " + formulaParenCount);
		}
	}

	/**
	 * The formula buttons are told apart by identity; Clear also empties the not-calculated text
	 * and unticks replace, and it resets modDoc to allow '(' and block ')'.
	 */
	void formulaButton_actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		if (button == clrButton) { // clear button clicked
			formulaText.setText("");
			fieldText.setText("");
			formulaParenCount = 0;
			parenCountText.setText("( = 0");
			modDoc.enableChar('(');
			modDoc.disableChar(')');
			ncText.setText("");
			replaceFieldsCheck.setSelected(false);
		} else if (button == closeParenButton) {
			handleFormulaCloseParen(")");
		} else if (button == openParenButton) {
			handleFormulaOpenParen("(");
		} else {
			// Any other formula button is one of the operators, whose name is the operator text.
			handleFormulaOperation(button.getName());
		}
	}

	/**
	 * Paren and operator keys are routed to the same handlers as the buttons but with an empty
	 * name, so only the pending field text is appended.
	 */
	void fieldText_keyPressed(KeyEvent e) {
		char c = e.getKeyChar();
		// Key characters above 128, such as the undefined character that non-typing keys report,
		// are ignored.
		if (c > 128)
			return;
		switch (c) {
		case '(': {
			handleFormulaOpenParen("");
			return;
		}
		case ')': {
			handleFormulaCloseParen("");
			return;
		}
		case '-':
		case '/':
		case '+':
		case '*': {
			handleFormulaOperation("");
			return;
		}

		}
		// Any other key counts as part of a value, after which a closing paren may follow.
		modDoc.enableChar(')'); // enable close paranthesis in all other cases.
	}

	/**
	 * Enter in the value field adds the current term without a connector.
	 */
	void rhsFieldText_actionPerformed(ActionEvent e) {
		conditionEntered(null);
	}

	void conditionButton_actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		// Clear wipes the condition, its buffer and its count, and puts focus back on the field
		// name.
		if (button == clearButton2) {
			lhsFieldText.setText("");
			lhsFieldText.requestFocus();
			rhsFieldText.setText("");
			conditionText.setText("");
			conditionParenCount = 0;
			parenCountText2.setText("( = 0");
			conditionBuffer.delete(0, conditionBuffer.length());
			selectionIndex = -1;
		} else {
			// The other condition buttons pass their component name as the token.
			conditionEntered(button.getName());
		}
	}

	/**
	 * Typing a paren in a condition field passes it as a token, then empties that field so the
	 * paren character is not kept as field text, and moves focus back to lhs.
	 */
	void conditionFieldText_keyPressed(KeyEvent e) {
		char c = e.getKeyChar();
		if (c > 128)
			return;
		switch (c) {
		case '(': {
			conditionEntered("(");
			((JTextField) e.getSource()).setText("");
			lhsFieldText.requestFocus();
			return;
		}
		case ')': {
			conditionEntered(")");
			lhsFieldText.requestFocus();
			((JTextField) e.getSource()).setText("");
			return;
		}
		}
	}

	/**
	 * <code>ConditionRenderer</code> - render the conditions
	 * 
	 */
	private static class ConditionRenderer extends JLabel implements
			ListCellRenderer
	{

		/**
		 * The highlight for selected entries; bgColor records the label's own background at
		 * construction for unselected ones.
		 */
		Color selColor = new Color(128, 255, 255);

		Color bgColor = null;

		public ConditionRenderer() {
			super();
			setOpaque(true);
			bgColor = getBackground();
		}

		/**
		 * Maps the SW, EW, CN and RX codes to display labels and shows the other operators as they
		 * are; the single label instance is reused for every cell.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String toStr = value.toString();
			if (toStr.equals("SW"))
				setText("Starts With");
			else if (toStr.equals("EW"))
				setText("Ends Width");
			else if (toStr.equals("CN"))
				setText("Contains");
			else if (toStr.equals("RX"))
				setText("Matches");
			else
				setText(value.toString());
			if (isSelected)
				setBackground(selColor);
			else
				setBackground(bgColor);
			return this;
		}

	}

	/**
	 * Add, or OK routed here, turns the editor fields into an entry; Remove, Remove All and New
	 * change the stored list or the button label, and clearFields always runs at the end unless a
	 * warning returned early.
	 */
	void mappingButton_actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		if (button == addButton || button == okButton) {
			String derivedFieldName = derivedFieldText.getText().trim();

			if (!derivedFieldName.equals("")) {
				String formula = formulaText.getText().trim();
				String key = null;
				String rule = null;
				if (formula.equals("")) {
					JOptionPane.showMessageDialog(this, msgs.getString("missingformula"), msgs
							.getString("associationerror"), JOptionPane.WARNING_MESSAGE);
					ruleList.clearSelection();
					return;
				}
				// Builds the stored value, which starts with '|': for formula A+B, nc NA, no
				// replace, an empty replace field and condition "X = 1" with output on, it gives
				// "|A+B|NA|false||X = 1|true".
				rule = "|" + formula + "|" + ncText.getText().trim() + "|"
						+ replaceFieldsCheck.isSelected() + "|"
						+ replaceFieldText.getText();
				if (!conditionText.getText().trim().equals(""))
					rule = rule + "|" + conditionText.getText().trim() + "|"
							+ outputFieldsCheck.isSelected();

				// A new name is appended to the list, vector and lookup together, keeping their
				// rows and contents aligned.
				if ((key = (String) derivedFieldsLookup.get(derivedFieldName)) == null) {
					ruleModel.addElement(derivedFieldName);
					derivedFieldsVector.add(derivedFieldName + rule);
					derivedFieldsLookup.put(derivedFieldName, rule);
				} else {
					// An existing name is updated in place: the old entry is rebuilt from name
					// plus stored value, found by equality in the vector, and replaced there and
					// in the lookup. This relies on the vector holding exactly that string.
					String oldvalue = derivedFieldName + (String) derivedFieldsLookup.get(derivedFieldName);
					int temp = derivedFieldsVector.indexOf(oldvalue);

					derivedFieldsVector.setElementAt(derivedFieldName + rule, temp);
					derivedFieldsLookup.put(derivedFieldName, rule);
				}
			} else if (button != okButton) {
				JOptionPane.showMessageDialog(this, msgs.getString("missingderivedfield"), msgs
						.getString("associationerror"), JOptionPane.WARNING_MESSAGE);
				ruleList.clearSelection();
				return;
			}
		} else if (button == removeButton) {

			// Selected indices come back in ascending order; subtracting idx accounts for rows
			// already removed, so indices [2, 5] remove rows 2 and then 4.
			int selectCount[] = ruleList.getSelectedIndices();
			// Detaches the listener so that removing rows does not load a half-removed entry
			// through valueChanged.
			ruleList.removeListSelectionListener(this);
			Integer indexKey = null;
			for (int idx = 0; idx < selectCount.length; idx++) {

				String[] data = DLString.parse((String) derivedFieldsVector
						.get(selectCount[idx] - idx), "|");
				ruleModel.removeElementAt(selectCount[idx] - idx);
				derivedFieldsVector.remove(selectCount[idx] - idx);
				// The first pipe-separated part is the derived field name, which is the lookup
				// key.
				derivedFieldsLookup.remove(data[0]);
			}
			ruleList.addListSelectionListener(this);
		} else if (button == removeAllButton) {
			ruleList.removeListSelectionListener(this);
			ruleModel.removeAllElements();
			derivedFieldsVector.clear();
			derivedFieldsLookup.clear();
			ruleList.addListSelectionListener(this);
		} else if (button == newButton) {
			// New only restores the Add label; clearFields below empties the editor.
			addButton.setText(msgs.getString("addmapping"));
		}

		clearFields();
	}

	/**
	 * Loads the selected entry back into the editor, reading the vector at the list index; this
	 * depends on the list and vector keeping the same order.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int index = ruleList.getSelectedIndex();
		if (index == -1)
			return;

		String[] data = DLString.parse((String) derivedFieldsVector
				.get(index), "|");
		derivedFieldText.setText(data[0]);
		formulaText.setText(data[1]);
		formulaParenCount = openParenCount(data[1]);
		parenCountText.setText("( = " + formulaParenCount);
		// Entries with more than two parts carry nc, replace flag and replace field; more than six
		// also carry a condition and output flag.
		if (data.length > 2) {
			ncText.setText(data[2]);
			replaceFieldsCheck.setSelected(Boolean.valueOf(data[3]).booleanValue());
			replaceFieldText.setText(data[4]);
			conditionBuffer.delete(0, conditionBuffer.length());
			if (data.length > 6) {
				conditionText.setText(data[5]);
				conditionParenCount = openParenCount(data[5]);
				parenCountText2.setText("( = " + conditionParenCount);
				// The buffer is reloaded with the stored condition so that later terms continue
				// from it.
				conditionBuffer.append(data[5]);
				outputFieldsCheck.setSelected(Boolean.valueOf(data[6]).booleanValue());
			} else {
				conditionText.setText("");
				conditionParenCount = 0;
				parenCountText2.setText("( = 0");
				outputFieldsCheck.setSelected(true);
			}
		} else {
			ncText.setText("");
			replaceFieldsCheck.setSelected(false);
		}
		// With an entry loaded, the add button becomes Update, and mappingButton_actionPerformed
		// then replaces the entry with the same name.
		addButton.setText(msgs.getString("updatemapping"));
	}

	/**
	 * Takes the snapshot on the first activation after showing, so Cancel returns to the state the
	 * dialog opened with. It also calls updateComponentTreeUI when the look and feel has changed
	 * since the last activation.
	 */
	public void windowActivated(WindowEvent e) {
		if (!settingsSaved) {
			saveSettings();
			cps.firePropertyEvents();
			settingsSaved = true;
		}
		if (UIManager.getLookAndFeel() != prevLNF) {
			prevLNF = UIManager.getLookAndFeel();
			SwingUtilities.updateComponentTreeUI(this);
		}

	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing through the window frame does no rollback; it only makes the next showing take a
	 * fresh snapshot.
	 */
	public void windowClosing(WindowEvent e) {
		settingsSaved = false;
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Opens an input box with the current formula or condition for free editing; cancelling the
	 * box returns null, which leaves everything unchanged.
	 */
	void editButton_actionPerformed(ActionEvent e) {
		String value = null;
		JButton button = (JButton) e.getSource();
		if (button == editFormulaButton) {
			value = JOptionPane.showInputDialog(this, msgs.getString("Edit"),
					formulaText.getText());
			if (value != null) {
				formulaText.setText(value);
				formulaParenCount = openParenCount(value);
				parenCountText.setText("( = " + formulaParenCount);
			}
		} else {
			value = JOptionPane.showInputDialog(this, msgs.getString("Edit"),
					conditionText.getText());
			if (value != null) {
				conditionText.setText(value);
				// The buffer is replaced by the edited text so that later terms and tokens build
				// on the edited condition.
				conditionBuffer.delete(0, conditionBuffer.length());
				conditionBuffer.append(value);
				conditionParenCount = openParenCount(value);
				parenCountText2.setText("( = " + conditionParenCount);
			}
		}
	}

	/**
	 * Returns the number of '(' minus the number of ')', floored at zero; it ignores their order.
	 * For "(a+(b)" it gives 2 - 1 = 1, and for ")(" it gives 0.
	 */
	int openParenCount(String value) {
		int openCount = 0;
		int count = 0;
		// splitting on every other character leaves only runs of parens
		String openTokens[] = value.split("[^\\(]");
		for (count = 0; count < openTokens.length; count++)
			openCount += openTokens[count].length();

		int closeCount = 0;
		String closeTokens[] = value.split("[^\\)]");
		for (count = 0; count < closeTokens.length; count++)
			closeCount += closeTokens[count].length();

		return (openCount - closeCount) > 0 ? openCount - closeCount : 0;
	}

	/**
	 * Selects all text of a field when it gains focus; focusing the derived name field switches
	 * the button back to Add.
	 */
	void allText_focusGained(FocusEvent e) {
		JTextField field = (JTextField) e.getSource();
		field.setSelectionStart(0);
		field.setSelectionEnd(field.getText().length());
		if (field == derivedFieldText) {
			addButton.setText(msgs.getString("addmapping"));
		}
	}

	/**
	 * Only for getactions does ticking replace make the replacement field name editable.
	 */
	void replaceFieldsCheck_actionPerformed(ActionEvent e) {
		if (isgetactions)
			replaceFieldText.setEditable(replaceFieldsCheck.isSelected());
	}

	/**
	 * Checks a non-empty field name against FieldsDotCSV when lhs loses focus; answering No, which
	 * returns 1, clears the field, while Yes keeps the name.
	 */
	void lhsFieldText_focusLost(FocusEvent e) {
		String fieldText = ((JTextField) e.getSource()).getText();

		if (!fieldText.equals("")) {

			if (!FieldsDotCSV.getInstance().isValidField(fieldText)) {
				if (JOptionPane.showConfirmDialog(this, "'" + fieldText + "' "
						+ msgs.getString("notvalidfield") + "\n" + msgs.getString("stilladd"),
						msgs.getString("fielderror"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == 1) {
					((JTextField) e.getSource()).setText("");
					return;
				}
			}
		}
	}
}
