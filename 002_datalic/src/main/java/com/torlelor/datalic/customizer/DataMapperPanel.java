/*
 * Lets a user build mappings from a bb field and one of its data values to custom replacement
 * text, and shows them in an associations table. The constructor reads the list of mappable fields
 * and their applies-to lists from the data/lookup.out resource, then fills the field combo for the
 * current program name. Choosing a field reloads two parallel lists of that field's data values
 * and definitions, either from a per-field .def resource or from the lookup.out fallback. Picking
 * a list entry or a table row moves the field, data and custom text into the edit fields, and the
 * Add button stores the triple both as a table row and in dataMappingsMap under the key
 * "field|data". The table selection and the list selections drive each other, so listeners are
 * detached while one side updates the other.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DocumentJComboBox;
import com.torlelor.datalic.gui.Hider;
import com.torlelor.datalic.gui.ShowAgainDialog;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.util.AlphabeticalDefaultListModel;
import com.torlelor.datalic.util.CaxDotCSV;
import com.torlelor.datalic.util.DLRuntime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DataMapperPanel extends AbstractMapperPanel {
	/**
	 * Mappable field names collected by loadMappableFields and sorted once it finishes; these are
	 * the combo choices for the getdata and gethistory programs.
	 */
	Vector fieldsv = new Vector();
	/**
	 * Maps a "field|bbdata" key to its custom data text, and is kept in step with the rows of the
	 * table model.
	 */
	Hashtable dataMappingsMap = new Hashtable(); // clone instead of saving
	// reference to handle cancel
	HashMap bbFieldAppliesToMap = new HashMap();

	/**
	 * Read and written nowhere in this class.
	 */
	private String saveddirectory = null;

	// data-field Association panel elements
	JLabel dataMapLabel1 = new JLabel();
	/**
	 * Read-only display of the sorted applies-to list for the selected field, taken from
	 * bbFieldAppliesToMap.
	 */
	JTextField appliesToText = new JTextField();
	JTextField bbDataText = new JTextField();

	JLabel dataMapLabel2 = new JLabel();

	JTextField customDataText = new JTextField();
	JLabel datamapLabel3 = new JLabel();

	JLabel dataMapLabel5 = new JLabel();
	JLabel dataMapLabel6 = new JLabel();

	JButton addFieldButton = new JButton();
	JButton clearFieldButton = new JButton();

	JLabel dataLabel1 = new JLabel();

	JPanel findPanel = new JPanel();
	JLabel findLabel = new JLabel();
	JTextField findText = new JTextField();
	ButtonGroup findbg = new ButtonGroup();
	JRadioButton findUp = new JRadioButton();
	JRadioButton findDown = new JRadioButton();
	JButton findButton = new JButton();

	/**
	 * Holds the data values for the selected field; each definition is inserted into
	 * bbDatadefListModel at the index this model reports for its newest element, so row N of one
	 * list always pairs with row N of the other.
	 */
	AlphabeticalDefaultListModel bbDataListModel = new AlphabeticalDefaultListModel();
	DefaultComboBoxModel bbFieldsModel = new DefaultComboBoxModel();
	DefaultListModel bbDatadefListModel = new DefaultListModel();
	/**
	 * Set by getDataPanel to the wrapper it returns around the data panel.
	 */
	Hider hider = null;
	/**
	 * Editable only for programs whose field list is open-ended (see loadbbFieldCombo); its item
	 * listener reloads the data lists whenever the selected field changes.
	 */
	DocumentJComboBox bbFieldCombo = new DocumentJComboBox( bbFieldsModel);
	/**
	 * Left column of the data panel; shares its index with dataDefList, and
	 * findButton_actionPerformed searches the two together.
	 */
	JList dataList = new JList( bbDataListModel);
	JList dataDefList = new JList( bbDatadefListModel);

	JScrollPane dataDefScroll = new JScrollPane();
	JPanel dataDefPanel = new JPanel();

	// data-field association panel layouts
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout dataPanelgbl = new GridBagLayout();
	GridBagLayout dataDefgbl = new GridBagLayout();
	GridBagLayout dataMapPanelgbl = new GridBagLayout();

	// listening devices
	FocusAdapter componentFocusAdapter = null;
	ListSelectionListener dataListAdapter = null;
	ActionListener addFieldAdapter = null;
	ItemListener bbFieldItemAdapter = null;

	/**
	 * Steps run in a fixed order: init builds the panels and attaches listeners,
	 * loadMappableFields must fill fieldsv before loadbbFieldCombo reads it, and mappingState is
	 * created last. Any exception is logged and not rethrown, so the panel can end up partly set
	 * up.
	 */
	public DataMapperPanel() {
		super( 3);
		try {
			init();
			loadMappableFields();
			loadbbDataLists();
			// At this point the combo is still empty, so the loadbbDataLists call above returns
			// early; the data lists are first filled once this method has made a field current.
			loadbbFieldCombo( programName);

			mappingState = new MappingState( this);
			mappingState.setName( ".xform.mapData");
		} catch( Exception e) {
			logger.error( "Error in initializing DataMapper Panel", e);
		}
	}

	/**
	 * Changing the program replaces the field choices and the combo's editability, and it also
	 * resets the current field to the first entry.
	 */
	public void setProgramName( String prog) {
		super.setProgramName( prog);
		loadbbFieldCombo( programName);
	}

	/**
	 * Clears the mapping map and the table rows together so the two stay consistent.
	 */
	public void clearAllSettings() {
		dataMappingsMap.clear();
		model.removeAllElements();
		model.fireTableDataChanged();
	}

	/**
	 * Expects at least three entries: field, bb data and custom data. For example {"F","x","y"}
	 * stores key "F|x" with value "y"; an existing key is overwritten.
	 */
	public void addMappings( String[] maps) {
		dataMappingsMap.put( new StringBuffer().append( maps[0]).append( "|").append( maps[1])
				.toString(), maps[2]);
	}

	/**
	 * Indices must be in ascending order. Each earlier removal moves later rows up by one, so the
	 * i-th index is reduced by i: for selected rows {2, 5}, row 2 is removed first and then row 4,
	 * which holds what was row 5. The map key is rebuilt from the row's first two columns before
	 * the row is removed.
	 */
	public void removeMappings( int[] indeces) {
		for( int i = 0; i < indeces.length; i++) {
			String field = (String) model.getValueAt( indeces[i] - i, 0);
			String bbdata = (String) model.getValueAt( indeces[i] - i, 1);
			model.removeRow( indeces[i] - i);
			model.fireTableRowsDeleted( indeces[i] - i, indeces[i] - i);
			dataMappingsMap.remove( field + "|" + bbdata);
		}
	}

	/**
	 * Lays out the edit area in a grid. Row 0 holds the field label, row 1 the field combo and the
	 * applies-to text, row 2 the data and custom-data labels, row 3 the bb data text mapped to the
	 * custom text, and row 4 the Add and Clear buttons.
	 */
	private JComponent getDataMapPanel() {
		JPanel p = new JPanel();
		p.setBorder( new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(
				148, 145, 140)));
		p.setLayout( dataMapPanelgbl);

		// bbFieldItemAdapter must already exist, so init creates it before calling this builder.
		bbFieldCombo.addItemListener( bbFieldItemAdapter);
		bbFieldCombo.setDocument( new AlphaNumDocument( " -_", 1));

		dataMapLabel1.setHorizontalAlignment( SwingConstants.CENTER);
		dataMapLabel1.setText( msgs.getString( "appliesto2"));
		appliesToText.setEditable( false);
		appliesToText.setText( "");

		bbDataText.setText( "");// empty = anything
		bbDataText.addFocusListener( componentFocusAdapter);

		dataMapLabel2.setHorizontalAlignment( SwingConstants.CENTER);
		dataMapLabel2.setText( msgs.getString( "mapsto"));

		customDataText.setText( "");
		// An action listener on a text field fires on Enter, so pressing Enter in the custom data
		// field adds the mapping just as the Add button does.
		customDataText.addActionListener( addFieldAdapter);
		customDataText.addFocusListener( componentFocusAdapter);

		datamapLabel3.setPreferredSize( new Dimension( 34, 15));
		datamapLabel3.setRequestFocusEnabled( true);
		datamapLabel3.setText( msgs.getString( "bloombergfield"));

		dataMapLabel5.setText( msgs.getString( "bloombergdata"));

		dataMapLabel6.setText( msgs.getString( "customdata"));

		addFieldButton.setText( msgs.getString( "Add"));

		addFieldButton.addActionListener( addFieldAdapter);

		clearFieldButton.setText( msgs.getString( "Clear"));
		clearFieldButton.addActionListener( new DataMapperPanel_clearFieldButton_actionAdapter(
				this));

		p
				.add( bbFieldCombo, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets( 0, 2, 0, 0), 114, 3));
		p.add( appliesToText, new GridBagConstraints( 3, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 9, 0, 9), 411, 4));

		p.add( bbDataText, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 2, 0, 0), 229, 4));

		p.add( dataMapLabel5, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2,
						0, 97), 59, 0));

		p.add( customDataText, new GridBagConstraints( 3, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 9, 0, 9), 411, 4));

		p.add( dataMapLabel2, new GridBagConstraints( 1, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
						10, 34), 72, 0));

		p.add( dataMapLabel1, new GridBagConstraints( 1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
						0, 34), 64, 0));

		p.add( dataMapLabel6, new GridBagConstraints( 3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
						0, 276), 85, 0));

		p.add( datamapLabel3, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2,
						0, 83), 79, 0));

		p.add( addFieldButton, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 7,
						5, 0), 5, 0));

		p.add( clearFieldButton, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9,
						12, 5, 0), 6, 0));
		return p;
	}

	// data panel
	private JComponent getDataPanel() {

		// Places the value list and the definition list side by side in one panel inside a single
		// scroll pane, so both columns scroll together as one table. The find box sits to the
		// right and spans both grid rows.
		JPanel p = new JPanel();
		p.setBorder( new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(
				148, 145, 140)));
		p.setLayout( dataPanelgbl);

		dataLabel1.setToolTipText( "");
		dataLabel1.setText( msgs.getString( "availabledata"));

		findPanel.setBorder( new TitledBorder(new EtchedBorder(
				EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)), msgs
				.getString( "Find")));
		findPanel.setLayout( gridBagLayout1);

		findLabel.setText( msgs.getString( "Find"));
		findText.setText( "");
		findText.addFocusListener( componentFocusAdapter);

		findUp.setText( msgs.getString( "up"));
		findDown.setText( msgs.getString( "down"));
		// Searching downward is the default; the two radio buttons are joined into findbg further
		// down, which makes them mutually exclusive.
		findDown.setSelected( true);
		findButton.setText( msgs.getString( "Find"));
		findButton
				.addActionListener( new DataMapperPanel_findButton_actionAdapter(
						this));

		dataDefPanel.setLayout( dataDefgbl);

		// Both lists share one adapter; dataList_valueChanged uses the event source to tell which
		// list changed.
		dataDefList.addListSelectionListener( dataListAdapter);
		dataDefPanel.setBackground( Color.white);
		dataList.addListSelectionListener( dataListAdapter);

		findPanel.add( findLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(23, 6,
						0, 0), 14, 0));
		findPanel.add( findText, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						23, 10, 0, 13), 92, -1));
		findPanel.add( findUp, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
						24, 0, 46), 52, 0));
		findPanel.add( findDown, new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						24, 0, 46), 36, 0));
		findPanel.add( findButton, new GridBagConstraints( 0, 3, 2, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(26, 24, 56, 64), 18, 0));

		p.add( dataDefScroll, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2,
						9, 4), 632, 195));
		dataDefScroll.getViewport().add( dataDefPanel);

		p.add( dataLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets( 5, 6, 0, 488), 72, 0));

		dataDefPanel.add( dataList, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets( 0, 0, 0, 0), -32, 0));
		dataDefPanel.add( dataDefList, new GridBagConstraints( 1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 1, 0, 0), 164, 2));
		// Sizes the scroll viewport to the panel's preferred size as measured after both lists
		// have been added.
		dataDefScroll.setPreferredSize( dataDefPanel.getPreferredSize());

		p.add( findPanel, new GridBagConstraints( 1, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 9, 5), 0, -27));
		findbg.add( findUp);
		findbg.add( findDown);

		// The caller gets the wrapper, not p itself, and it is given the same title as the data
		// label.
		hider = new Hider( msgs.getString( "bloombergdata"), p);
		return hider;
	}

	/**
	 * Creates the listener adapters first because getDataMapPanel and getDataPanel attach them,
	 * then adds the two panels to panelList before super.init() runs.
	 */
	void init() {
		componentFocusAdapter = new DataMapperPanel_component_focusAdapter( this);
		dataListAdapter = new DataMapperPanel_dataList_listSelectionAdapter( this);
		addFieldAdapter = new DataMapperPanel_addFieldButton_actionAdapter( this);
		bbFieldItemAdapter = new DataMapperPanel_bbFieldCombo_itemAdapter( this);

		// Resolves the Object class once and caches it in objectClass, then makes
		// AssociationRenderer the table's default renderer for Object cells.
		associationsTable.setDefaultRenderer( objectClass == null ? objectClass = classForName( "java.lang.Object") : objectClass, new AssociationRenderer());

		// build the panels
		panelList.add( getDataMapPanel());
		panelList.add( getDataPanel());
		super.init();
	}

	/**
	 * Returns the live table, not a copy, so changes made by the caller show up in this panel.
	 */
	public Hashtable getDataMappingsMap() {
		return dataMappingsMap;
	}

	/**
	 * Stores a clone, rebuilds every table row from it and then fires one data-changed event. Each
	 * key is split at its first '|': the key "F|a|b" gives field "F", data "a|b", and the value
	 * becomes the third column. The rows follow the Hashtable's enumeration order.
	 */
	public void setDataMappingsMap( Hashtable dmap) {
		dataMappingsMap = (Hashtable) dmap.clone();
		// also setup the display
		if( model.getRowCount() > 0)
			model.removeAllElements();

		Enumeration keys = dataMappingsMap.keys();
		while( keys.hasMoreElements()) {
			String field = (String) keys.nextElement();
			ROW_DATA[0] = field.substring( 0, field.indexOf( "|"));
			ROW_DATA[1] = field.substring( field.indexOf( "|") + 1);
			ROW_DATA[2] = (String) dataMappingsMap.get( field);
			model.addRow( ROW_DATA);
		}
		model.fireTableDataChanged();
	}

	/**
	 * Gives the table three columns (field, data, custom data) with localized headers, in the same
	 * order the code uses as row indices 0, 1 and 2.
	 */
	void setUpTable() {
		String[] names = new String[3];
		names[0] = msgs.getString( "bloombergfield");
		names[1] = msgs.getString( "bloombergdata");
		names[2] = msgs.getString( "customdata");
		model.setColumnIdentifiers( names);
		associationsTable.setModel( model);
	}

	// main for testing purpose only
	public static void main( String[] args) {
		JFrame testFrame = new JFrame( "Data Mapper Test");
		testFrame.setContentPane( new DataMapperPanel());
		testFrame.pack();
		testFrame.setVisible( true);
	}

	/**
	 * Clears both lists and fills them for the selected field, and returns right away if no field
	 * is selected or the field is empty. It first reads the resource xf/data/<field>.def, where
	 * each line is "value|definition". If that resource is missing, constructing the reader fails
	 * and the catch block falls back to scanning data/lookup.out. Either way, the applies-to text
	 * is updated for the selected field.
	 */
	private void loadbbDataLists() {
		bbDataListModel.clear();
		bbDatadefListModel.clear();
		String bbField = (String) bbFieldCombo.getSelectedItem();
		if( bbField == null || bbField.equals( ""))
			return;

		String notavailable = "data definition not available";
		String line = "";
		String format = "";
		try {
			line = "";
			format = "xf/data/" + bbField + ".def";
			BufferedReader in = new BufferedReader(
					new InputStreamReader(
							this.getClass().getClassLoader().getResourceAsStream( format))); // load data definition file
			while( (line = in.readLine()) != null) {
				// check for att, value exceptions
				DLString dstr = new DLString( line);
				String[] att = dstr.parse( '|');
				bbDataListModel.addElement( att[0]);
				// A line with no definition part, or an empty one, gets the placeholder text, so
				// the two lists keep the same length.
				if( att.length == 1 || att[1].equals( ""))
					bbDatadefListModel.insertElementAt( notavailable, bbDataListModel
							.getlastindex());
				else
					bbDatadefListModel.insertElementAt( att[1], bbDataListModel
							.getlastindex());

			}

			in.close();
		} catch( Exception ex) {
			logger.warn( "Cannot load data definition file for " + bbField);
			// look in the lookup.out file
			try {
				line = "";
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								this.getClass().getClassLoader().getResourceAsStream(
										"data/lookup.out")));
				Hashtable tab = new Hashtable();
				while( (line = in.readLine()) != null) {
					// For these fields a lookup line "LU_<field>|value|definition|..." supplies
					// the value from the second token and the definition from the third. The tab
					// table drops any value already added, so a value that appears on several
					// lines is listed once.
					if( bbField.equals( "CALC_TYP") || bbField.equals( "DAY_CNT")
							|| bbField.equals( "MARKET_SECTOR")
							|| bbField.equals( "MTG_TRANCHE_TYP")
							|| bbField.equals( "PRICING_SOURCE")
							|| bbField.equals( "COMPOSITE_EXCH_CODE")
							|| bbField.equals( "COUNTRY_ISO")
							|| bbField.equals( "CPN_FREQ")
							|| bbField.equals( "CRNCY")
							|| bbField.equals( "EQY_PRIM_EXCH")
							|| bbField.equals( "EQY_PRIM_SECURITY_PRIM_EXCH")
							|| bbField.equals( "FUT_CTD_FREQ")
							|| bbField.equals( "MARKET_STATUS")
							|| bbField.equals( "MTG_COLLAT_SEASONING")
							|| bbField.equals( "MULTI_CPN_SCHEDULE_TYP")
							|| bbField.equals( "QUOTE_TYP")
							|| bbField.equals( "REFIX_FREQ")
							|| bbField.equals( "REL_INDEX")
							|| bbField.equals( "SINK_FREQ")
							|| bbField.equals( "STATE_CODE")
							|| bbField.equals( "WRT_EQY_PRIM_EXCH")
							|| bbField.equals( "WRT_UNDL_PRIM_EXCH")
							|| bbField.equals( "CP_ACCOUNTING_METHOD")
							|| bbField.equals( "CP_ACQUIS_TYP")
							|| bbField.equals( "CP_BANCR_STATUS")
							|| bbField.equals( "CP_BUYBACK_TYP")
							|| bbField.equals( "CP_CALL_CONDITION")
							|| bbField.equals( "CP_CALL_TYP")
							|| bbField.equals( "CP_CALLED_IN")
							|| bbField.equals( "CP_CASH_FLAG")
							|| bbField.equals( "CP_CASH_PRORATION_CASH_FLAG")
							|| bbField.equals( "CP_CASH_PRORATION_PAY_TYP")
							|| bbField.equals( "CP_CASH_PRORATION_STOCK_FLAG")
							|| bbField.equals( "CP_CHG_WRT_REASON")
							|| bbField.equals( "CP_COLLAT_TYP1")
							|| bbField.equals( "CP_COLLAT_TYP2")
							|| bbField.equals( "CP_CONV_PX_REASON")
							|| bbField.equals( "CP_DBT_RDMP_CALL_REASON")
							|| bbField.equals( "CP_DEADLINE_TIME_ZONE")
							|| bbField.equals( "CP_DEADLINE_TYP")
							|| bbField.equals( "CP_DEBT_FLAG")
							|| bbField.equals( "CP_DEFAULT_SETTLE_TYP")
							|| bbField.equals( "CP_DETAIL_FLAG")
							|| bbField.equals( "CP_DT_FLAG")
							|| bbField.equals( "CP_DVD_STOCK_TYP")
							|| bbField.equals( "CP_DVD_TYP")
							|| bbField.equals( "CP_EQY_DELIST_REASON")
							|| bbField.equals( "CP_EQY_OFFER_TYP")
							|| bbField.equals( "CP_EX_PX_REASON")
							|| bbField.equals( "CP_EXPIRE_TIME_ZONE")
							|| bbField.equals( "CP_EXTEN_ISS_REASON")
							|| bbField.equals( "CP_FLAG")
							|| bbField.equals( "CP_FREQ")
							|| bbField.equals( "CP_HEARING_TIME_ZONE")
							|| bbField.equals( "CP_INFO_SOURCE")
							|| bbField.equals( "CP_INSTALL_TYP")
							|| bbField.equals( "CP_LAWSUIT")
							|| bbField.equals( "CP_MEET_TYP")
							|| bbField.equals( "CP_MUNI_BANCR_TYP")
							|| bbField.equals( "CP_MUNI_DEFAULT_TYP")
							|| bbField.equals( "CP_MUNI_TENDER_TYP")
							|| bbField.equals( "CP_NEW_CLASS")
							|| bbField.equals( "CP_NEW_TIME_ZONE")
							|| bbField.equals( "CP_NO_ACTION_PAY_TYP")
							|| bbField.equals( "CP_NO_ACTN_PAY_TYP_CASH_FLAG")
							|| bbField.equals( "CP_NO_ACTN_PAY_TYP_STOCK_FLAG")
							|| bbField.equals( "CP_OLD_CLASS")
							|| bbField.equals( "CP_OLD_TIME_ZONE")
							|| bbField.equals( "CP_OPTIONAL")
							|| bbField.equals( "CP_OUTCOME")
							|| bbField.equals( "CP_PETITION_TYP")
							|| bbField.equals( "CP_PROVISIONAL")
							|| bbField.equals( "CP_PX_TYP")
							|| bbField.equals( "CP_RECEIPT_TIME_ZONE")
							|| bbField.equals( "CP_RECEIPT_TYP")
							|| bbField.equals( "CP_RECLASS_TYP")
							|| bbField.equals( "CP_REFUNDING_TYP")
							|| bbField.equals( "CP_REG_COURT")
							|| bbField.equals( "CP_RIGHTS_OFFER_TYP")
							|| bbField.equals( "CP_SEC_FILING_TYP")
							|| bbField.equals( "CP_SEC_TYP")
							|| bbField.equals( "CP_SETTLE")
							|| bbField.equals( "CP_SETTLE_TYP")
							|| bbField.equals( "CP_SH_FLAG")
							|| bbField.equals( "CP_SH_FRACTIONAL")
							|| bbField.equals( "CP_SOLICIT_REASON")
							|| bbField.equals( "CP_STAT")
							|| bbField.equals( "CP_STATUS_LAWSUIT")
							|| bbField.equals( "CP_STATUS_SETTLE")
							|| bbField.equals( "CP_STOCK_BUY_TYP")
							|| bbField.equals( "CP_STOCK_FLAG")
							|| bbField.equals( "CP_STOCK_PRORATION_CASH_FLAG")
							|| bbField.equals( "CP_STOCK_PRORATION_PAY_TYP")
							|| bbField.equals( "CP_STOCK_PRORATION_STOCK_FLAG")
							|| bbField.equals( "CP_STOCK_SPLT_TYP")
							|| bbField.equals( "CP_TENDER_COND")
							|| bbField.equals( "CP_TERTIARY_FILING_TYP")
							|| bbField.equals( "CP_TIME_ZONE")
							|| bbField.equals( "CP_UNSOLICITED")
							|| bbField.equals( "CP_VAR_INT_REASON")
							|| bbField.equals( "CP_WITHDRWL_TIME_ZONE")) {
						if( line.startsWith( ("LU_" + bbField))) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[1]) == null) {
								bbDataListModel.addElement( att[1]);
								bbDatadefListModel.insertElementAt( att[2],
										bbDataListModel.getlastindex());
								tab.put( att[1], new Integer( 1));
							}
						}
					} else if( bbField.equals( "CALC_TYP_DES")) {
						if( line.startsWith( "LU_CALC_TYP")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else if( bbField.equals( "DAY_CNT_DES")) {
						if( line.startsWith( "LU_DAY_CNT")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else if( bbField.equals( "EQY_SIC_CODE")) {
						// EQY_SIC_CODE lists codes from the LU_EQY_SIC_NAME lines, with the third
						// token as each code's definition.
						if( line.startsWith( "LU_EQY_SIC_NAME")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[1]) == null) {
								bbDataListModel.addElement( att[1]);
								bbDatadefListModel.insertElementAt( att[2],
										bbDataListModel.getlastindex());
								tab.put( att[1], new Integer( 1));
							}
						}
					} else if( bbField.equals( "FUT_EXCH_NAME_LONG")) {
						if( line.startsWith( "LU_FUT_EXCH_NAME")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else if( bbField.equals( "FUT_EXCH_NAME_SHRT")) {
						if( line.startsWith( "LU_FUT_EXCH_NAME")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[1]) == null) {
								bbDataListModel.addElement( att[1]);
								bbDatadefListModel.insertElementAt( att[2],
										bbDataListModel.getlastindex());
								tab.put( att[1], new Integer( 1));
							}
						}
					} else if( bbField.equals( "INDUSTRY_SUBGROUP")) {
						if( line.startsWith( "LU_INDUSTRY_SUBGROUP")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else if( bbField.equals( "INDUSTRY_SUBGROUP_NUM")) {
						if( line.startsWith( "LU_INDUSTRY_SUBGROUP")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[1]) == null) {
								bbDataListModel.addElement( att[1]);
								bbDatadefListModel.insertElementAt( att[2],
										bbDataListModel.getlastindex());
								tab.put( att[1], new Integer( 1));
							}
						}
					} else if( bbField.equals( "MARKET_SECTOR_DES")) {
						if( line.startsWith( "LU_MARKET_SECTOR")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else if( bbField.equals( "MTG_TRANCHE_TYP_LONG")) {
						if( line.startsWith( "LU_MTG_TRANCHE_TYP")) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					} else {
						if( line.startsWith( ("LU_" + bbField))) {
							DLString dstr = new DLString( line);
							String[] att = dstr.parse( '|');
							if( tab.get( att[2]) == null) {
								bbDataListModel.addElement( att[2]);
								bbDatadefListModel.insertElementAt( notavailable,
										bbDataListModel.getlastindex());
								tab.put( att[2], new Integer( 1));
							}
						}
					}
				}
				in.close();
			} catch( Exception e) {
				logger.warn( "Cannot load lookup.out");
			}
		}
		// A field that has no applies-to entry gets a null lookup result here, which leaves the
		// text field empty.
		if( bbFieldCombo.getSelectedItem() != null) {
			appliesToText
					.setText( (String) bbFieldAppliesToMap.get( (String) bbFieldCombo
							.getSelectedItem()));
		}
	}

	/**
	 * Scans data/lookup.out as header/record pairs. A "# Applies to: " line (14 characters,
	 * stripped by substring(14)) starts a record, and only the first "LU_" line after it is used;
	 * its first token, after the "LU_" prefix is removed, is the field name. The comma list from
	 * the header is sorted and rejoined with ", ", so "X,A" becomes "A, X", and that string is
	 * stored for each field the record yields. The method returns quietly if the resource does not
	 * exist.
	 */
	private void loadMappableFields() {
		try {
			if( this.getClass().getClassLoader().getResource( "data/lookup.out") == null)
				return;
			BufferedReader in = new BufferedReader( new InputStreamReader(
					this.getClass().getClassLoader().getResourceAsStream(
							"data/lookup.out")));
			String line = "";
			boolean next = false;
			String appliesto = "";
			Hashtable tab = new Hashtable();
			while( (line = in.readLine()) != null) {
				if( next == false) {
					if( !line.startsWith( "# Applies to: "))
						continue;
					appliesto = line.substring( 14);
					next = true;
					continue;
				}
				// keep looking for the first lookup line after the header
				if( !line.startsWith( "LU_"))
					continue;
				DLString dstr = new DLString( line.substring( 3));
				String[] toks = dstr.parse( '|');
				String[] a = DLString.parse( appliesto, ",");
				Arrays.sort( a);
				StringBuffer sb = new StringBuffer();
				for( int i = 0; i < a.length; i++) {
					sb.append( a[i]);
					if( i < a.length - 1)
						sb.append( ", ");
				}
				appliesto = sb.toString();
				// Some lookup fields also yield a derived field that loadbbDataLists serves from
				// the same LU_ lines, so both names are added with the same applies-to text.
				if( toks[0].equals( "CALC_TYP")) {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
					fieldsv.add( "CALC_TYP_DES");
					bbFieldAppliesToMap.put( "CALC_TYP_DES", appliesto);
				} else if( toks[0].equals( "DAY_CNT")) {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
					fieldsv.add( "DAY_CNT_DES");
					bbFieldAppliesToMap.put( "DAY_CNT_DES", appliesto);
				} else if( toks[0].startsWith( "EQY_SIC_NAME")) {
					if( tab.get( "EQY_SIC_NAME") == null) {
						fieldsv.add( "EQY_SIC_CODE");
						bbFieldAppliesToMap.put( "EQY_SIC_CODE", appliesto);
						fieldsv.add( "EQY_SIC_NAME");
						bbFieldAppliesToMap.put( "EQY_SIC_NAME", appliesto);
						tab.put( "EQY_SIC_NAME", new Integer( 1));
					}
				} else if( toks[0].equals( "FUT_EXCH_NAME")) {
					fieldsv.add( "FUT_EXCH_NAME_LONG");
					bbFieldAppliesToMap.put( "FUT_EXCH_NAME_LONG", appliesto);
					fieldsv.add( "FUT_EXCH_NAME_SHRT");
					bbFieldAppliesToMap.put( "FUT_EXCH_NAME_SHRT", appliesto);
				} else if( toks[0].equals( "INDUSTRY_SUBGROUP")) {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
					fieldsv.add( "INDUSTRY_SUBGROUP_NUM");
					bbFieldAppliesToMap.put( "INDUSTRY_SUBGROUP_NUM", appliesto);
				} else if( toks[0].equals( "MARKET_SECTOR")) {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
					fieldsv.add( "MARKET_SECTOR_DES");
					bbFieldAppliesToMap.put( "MARKET_SECTOR_DES", appliesto);
				} else if( toks[0].equals( "MTG_TRANCHE_TYP")) {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
					fieldsv.add( "MTG_TRANCHE_TYP_LONG");
					bbFieldAppliesToMap.put( "MTG_TRANCHE_TYP_LONG", appliesto);
				} else if( toks[0].startsWith( "PRICING_SOURCE")) {
					if( tab.get( "PRICING_SOURCE") == null) {
						fieldsv.add( "PRICING_SOURCE");
						bbFieldAppliesToMap.put( "PRICING_SOURCE", appliesto);
						tab.put( "PRICING_SOURCE", new Integer( 1));
					}
				} else {
					fieldsv.add( toks[0]);
					bbFieldAppliesToMap.put( toks[0], appliesto);
				}
				// Resets the state so the following LU_ lines are skipped until the next
				// applies-to header.
				next = false;
			}
			in.close();
			Collections.sort( fieldsv);
		} catch( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the combo according to the program name. "getactions" takes field names from the
	 * CaxDotCSV singleton, loading xf/data/fullcax.csv only if it is not loaded yet, and falls
	 * back to the fixed getactionsfields list if that load fails. "getdata" and "gethistory" use
	 * fieldsv; "getticks" and "getallticks" use fixed lists and make the combo non-editable. Any
	 * other name leaves the combo empty and does not change its editability.
	 */
	private void loadbbFieldCombo( String prog) {
		bbFieldsModel.removeAllElements();
		if( prog.equals( "getactions")) {
			CaxDotCSV caxInstance = CaxDotCSV.getInstance();
			if( !caxInstance.isLoaded()) {
				try {
					caxInstance.loadFile( "xf/data/fullcax.csv");
				} catch( IOException ioe) {
					for( int i = 0; i < FieldMapperPanel.getactionsfields.length; i++)
						bbFieldsModel
								.addElement( FieldMapperPanel.getactionsfields[i]);
					bbFieldCombo.setEditable( true);
					return;
				}
			}
			Iterator iter = caxInstance.getKeyFieldEntry().getFields();
			while( iter.hasNext()) {
				String next = (String) iter.next();
				// Drops fields whose names contain "_ID_BB_" as well as the two CAXKEY bookkeeping
				// fields.
				if( next.indexOf( "_ID_BB_") == -1) {
					if( !next.equals( "CAXKEY_RCODE") && !next.equals( "CAXKEY_NUMFIELDS")) {
						bbFieldsModel.addElement( next);
					}
				}
			}
			bbFieldCombo.setEditable( true);
		} else if( prog.equals( "getdata") || prog.equals( "gethistory")) {
			for( Iterator i = fieldsv.iterator(); i.hasNext();) {
				bbFieldsModel.addElement( i.next());
			}
			bbFieldCombo.setEditable( true);
		} else if( prog.equals( "getticks")) {
			for( int i = 0; i < FieldMapperPanel.getticksfields.length; i++)
				bbFieldsModel.addElement( FieldMapperPanel.getticksfields[i]);
			bbFieldCombo.setEditable( false);
		} else if( prog.equals( "getallticks")) {
			for( int i = 0; i < FieldMapperPanel.getallticksfields.length; i++)
				bbFieldsModel
						.addElement( FieldMapperPanel.getallticksfields[i]);
			bbFieldCombo.setEditable( false);
		}
		bbFieldCombo.setModel( bbFieldsModel);
		// Selects the first entry whenever the combo has any, so a field is current after each
		// reload.
		if( bbFieldsModel.getSize() != 0)
			bbFieldCombo.setSelectedIndex( 0);
	}

	// search the association panel for a match for the current bb fields
	private void matchAssociation() {
		for( int i = 0; i < model.getRowCount(); i++) {
			String str = (String) model.getValueAt( i, 0) + "|"
					+ (String) model.getValueAt( i, 1) + "|"
					+ (String) model.getValueAt( i, 2);
			str = str.substring( 0, str.lastIndexOf( "|"));
			if( str.equals( (String) bbFieldCombo.getSelectedItem() + "|" + bbDataText.getText())) {
				associationsTable.getSelectionModel()
						.removeListSelectionListener( this);
				associationsTable.setRowSelectionInterval( i, i);
				associationsTable.getSelectionModel()
						.addListSelectionListener( this);
				return;
			}
		}
		customDataText.setText( "");
		associationsTable.getSelectionModel().removeListSelectionListener( this);
		associationsTable.clearSelection();
		associationsTable.getSelectionModel().addListSelectionListener( this);
	}

	/**
	 * Adds the edited triple as a mapping. An empty data value or an empty field means "anything"
	 * and only triggers an optional warning, whose don't-show-again choice is saved to the global
	 * prefs at once. A field that fieldsdotcsv does not recognize needs confirmation: NO clears
	 * the field editor and returns focus to it, while any other answer, including closing the
	 * dialog, goes on to add the mapping. A key that already exists is refused with a warning and
	 * focus moves to the custom data field.
	 */
	void addFieldButton_actionPerformed( ActionEvent e) {
		if( bbDataText.getText().equals( "")) {
			if( Customizer.customizer.showbbDataDialog) {
				ShowAgainDialog.ShowAgainResult result = ShowAgainDialog
						.showMessageDialog( this, msgs.getString( "anybbdata"),
								msgs.getString( "addmapping"),
								JOptionPane.WARNING_MESSAGE);
				Customizer.customizer.showbbDataDialog = result.showAgain();

				// save new prefs value right away
				cps.setPropertyValue( "global.prefs.showbbdata",
						String.valueOf( Customizer.customizer.showbbDataDialog));
			}
		}

		ROW_DATA[0] = (String) bbFieldCombo.getSelectedItem();
		if( ROW_DATA[0].equals( "")) {
			if( Customizer.customizer.showdmFieldDialog) {
				ShowAgainDialog.ShowAgainResult result = ShowAgainDialog
						.showMessageDialog( this, msgs.getString( "anybbfield"),
								msgs.getString( "addmapping"),
								JOptionPane.WARNING_MESSAGE);
				Customizer.customizer.showdmFieldDialog = result.showAgain();

				// save new prefs value right away
				cps.setPropertyValue( "global.prefs.showdmfield",
						String.valueOf( Customizer.customizer.showdmFieldDialog));
			}
		}

		// Empty field names skip this validity check on purpose, since an empty field means
		// "anything".
		if( !fieldsdotcsv.isValidField( ROW_DATA[0]) && !ROW_DATA[0].equals("") ) {
			if( JOptionPane
					.showConfirmDialog( this, "'" + ROW_DATA[0] + "' "
							+ msgs.getString( "notvalidfield") + "\n"
							+ msgs.getString( "stilladd"),
							msgs.getString( "fielderror"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
				bbFieldCombo.getEditorComponent().setText( ""); // keep focus on
				// bbfield so user
				// could correct
				DLRuntime.requestfocus( bbFieldCombo);
			} else { // check for association to avoid duplicates
				if((String) dataMappingsMap.get( ROW_DATA[0] + "|" + bbDataText.getText()) != null) {
					JOptionPane.showMessageDialog( this, msgs
							.getString( "dataassociationexists"), msgs
							.getString( "associationerror"),
							JOptionPane.WARNING_MESSAGE);
					DLRuntime.requestfocus( customDataText);
					return;
				}
				ROW_DATA[1] = bbDataText.getText();
				ROW_DATA[2] = customDataText.getText();
				model.addRow( ROW_DATA);
				int row = model.getRowCount() - 1;
				model.fireTableRowsInserted( row, row);
				addMappings( ROW_DATA);
				// notify the apply if needed
				if( mappingState.getMappingCount() == 0) {
					mappingState.setMappingCount( model.getRowCount());
					mappingState.notifyObservers();
				}
			}
			// This path clears both text fields even when the user answered NO.
			bbDataText.setText( "");
			customDataText.setText( "");
		} else {
			if((String) dataMappingsMap.get( ROW_DATA[0] + "|" + bbDataText.getText()) != null) {
				JOptionPane.showMessageDialog( this, msgs
						.getString( "dataassociationexists"), msgs
						.getString( "associationerror"),
						JOptionPane.WARNING_MESSAGE);
				DLRuntime.requestfocus( customDataText);
				return;
			}
			ROW_DATA[1] = bbDataText.getText();
			ROW_DATA[2] = customDataText.getText();
			model.addRow( ROW_DATA);
			int row = model.getRowCount() - 1;
			model.fireTableRowsInserted( row, row);
			dataMappingsMap.put( ROW_DATA[0] + "|" + bbDataText.getText(),
					customDataText.getText());
			// notify the apply if needed
			if( mappingState.getMappingCount() == 0) {
				mappingState.setMappingCount( model.getRowCount());
				mappingState.notifyObservers();
			}
			bbDataText.setText( "");
			customDataText.setText( "");
		}
		dataList.clearSelection();
		dataDefList.clearSelection();
	}

	/**
	 * Clears only the two text fields; the selected field and the list selections stay as they
	 * are.
	 */
	void clearFieldButton_actionPerformed( ActionEvent e) {
		bbDataText.setText( "");
		customDataText.setText( "");
	}

	// ----------------------------------------------------
	// Data panel gui code (listeners marked DataMapperPanel_)
	// ----------------------------------------------------
	void component_focusGained( FocusEvent e) {
		// Selects all the text on focus so that typing replaces the old value.
		if( e.getSource() instanceof JTextField) {
			JTextField tf = (JTextField) e.getSource();
			tf.setSelectionStart( 0);
			tf.setSelectionEnd( tf.getText().length());
		}
	}

	/**
	 * When the selected field changes, the data lists and the applies-to text are reloaded. The
	 * table selection is cleared because it belonged to the previous field.
	 */
	void bbFieldCombo_itemStateChanged( ItemEvent e) { // select
		// information
		// on this field
		// populate the data and definition lists
		loadbbDataLists();
		// clear the association selection
		associationsTable.getSelectionModel().clearSelection();
	}

	// finds listed elements matching text
	void findButton_actionPerformed( ActionEvent e) {
		if( findText.getText().trim().equals( "")) // nothing to search for
			return;

		int selected = dataList.getSelectedIndex();
		int i = 0;
		int j = 0;

		if( findUp.isSelected()) {
			if( selected == -1) {
				i = bbDataListModel.size() - 1;
				j = 0;
			} else {
				i = selected - 1;
				j = 0;
			}

			// search up for matching element
			for( int index = i; index >= j; index--) {
				String thisBBData = (String) bbDataListModel.getElementAt( index);
				// The two list models are indexed together, so this relies on both having the same
				// size.
				String thisBBDataDef = (String) bbDatadefListModel.getElementAt( index);
				if( (thisBBData.toLowerCase().indexOf( findText.getText().toLowerCase())) != -1
						|| (thisBBDataDef.toLowerCase().indexOf( findText.getText()
								.toLowerCase())) != -1) {

					dataList.setSelectedValue( bbDataListModel.getElementAt( index),
							true);
					return;
				}
			}
			JOptionPane.showMessageDialog( this, msgs
					.getString( "textnotfound")
					+ " "
					+ findText.getText(), msgs.getString( "Search"),
					JOptionPane.INFORMATION_MESSAGE);
		} else { // search down by default

			if( selected == -1) {
				i = 0;
				j = bbDataListModel.size();
			} else {
				i = selected + 1;
				j = bbDataListModel.size();
			}
			for( int index = i; index < j; index++) {
				String thisBBData = (String) bbDataListModel.getElementAt( index);
				String thisBBDataDef = (String) bbDatadefListModel.getElementAt( index);
				if( (thisBBData.toLowerCase().indexOf( findText.getText().toLowerCase())) != -1
						|| (thisBBDataDef.toLowerCase().indexOf( findText.getText()
								.toLowerCase())) != -1) {

					dataList.setSelectedValue( bbDataListModel.getElementAt( index),
							true);
					return;
				}
			}
			JOptionPane.showMessageDialog( this, msgs
					.getString( "textnotfound")
					+ " "
					+ findText.getText(), msgs.getString( "Search"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// data selected from either list
	void dataList_valueChanged( ListSelectionEvent e) {
		// Copies the selection index to the other list with that list's listener removed;
		// otherwise each list would keep re-triggering the other. Both branches then put the
		// selected value into bbDataText and select any matching table row.
		if( e.getSource() == dataList) {
			dataDefList.removeListSelectionListener( dataListAdapter);
			dataDefList.setSelectedIndex( dataList.getSelectedIndex());
			bbDataText.setText( (String) dataList.getSelectedValue());
			matchAssociation();
			dataDefList.addListSelectionListener( dataListAdapter);
		} else {
			dataList.removeListSelectionListener( dataListAdapter);
			dataList.setSelectedIndex( dataDefList.getSelectedIndex());
			bbDataText.setText( (String) dataList.getSelectedValue());
			matchAssociation();
			dataList.addListSelectionListener( dataListAdapter);
		}
	}

	/**
	 * Loads the selected table row into the edit area. The combo's item listener is detached while
	 * the field is set, because itemStateChanged would clear this very table selection; the lists
	 * are then reloaded by hand. Selecting the data value in dataList goes through
	 * dataList_valueChanged and matchAssociation, which re-selects this row. The custom text is
	 * set before that step, so it is kept.
	 */
	public void valueChanged( ListSelectionEvent e) { // new selection in
		// associations pane
		int row = associationsTable.getSelectedRow();
		if( row == -1)
			return;

		bbFieldCombo.removeItemListener( bbFieldItemAdapter);
		bbFieldCombo.setSelectedItem( (String) model.getValueAt( row, 0));
		bbFieldCombo.addItemListener( bbFieldItemAdapter);
		bbDataText.setText( (String) model.getValueAt( row, 1));
		loadbbDataLists();
		customDataText.setText( (String) model.getValueAt( row, 2));
		dataList.setSelectedValue( model.getValueAt( row, 1), true);
	}

	/**
	 * Shows empty and all-space cell values in red with readable labels. An empty field or data
	 * cell (columns 0 and 1) reads as "anything", while an empty custom cell reads as an empty
	 * string. A value of three spaces shows the spaces label followed by 3.
	 */
	private static class AssociationRenderer extends DefaultTableCellRenderer {

		Color fgColor = Color.black;

		public AssociationRenderer() {
			super();
			// The default renderer reuses one component for every cell, so the normal foreground
			// is saved here and restored for ordinary values; otherwise red would carry over to
			// later cells.
			fgColor = getForeground();

		}

		public Component getTableCellRendererComponent( JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.getTableCellRendererComponent( table, value, isSelected,
					hasFocus, row, column);

			String theString = value.toString();

			if( theString.equals( "")) {
				setForeground( Color.red);
				if( column < 2)
					setText( msgs.getString( "anything"));
				else
					setText( msgs.getString( "emptystring"));
			} else if( theString.matches( " +")) {
				setForeground( Color.red);
				setText( msgs.getString( "spaces") + theString.length());

			} else {
				setForeground( fgColor);
				setText( theString);
			}

			return this;
		}
	}

	/**
	 * Set on first use in init and reused afterwards.
	 */
	static Class objectClass;

	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
	 * original exception as its cause.
	 */
	static Class classForName( String name) {
		try {
			return Class.forName( name);
		} catch( ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e);
		}
	}

	/**
	 * Makes every cell read-only, so rows change only through the Add path, removeMappings and the
	 * bulk setters.
	 */
	static class NoEditTableModel extends DefaultTableModel {
		public NoEditTableModel() {
			super();
		}

		@Override
		public boolean isCellEditable( int row, int col) {
			return false;
		}
	}
}
