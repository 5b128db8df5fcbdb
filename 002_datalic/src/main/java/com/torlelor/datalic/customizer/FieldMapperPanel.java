/*
 * Builds a Swing panel where a user pairs a field from an editable or fixed combo list with a
 * custom field name, optionally qualified by a criterion on the input filename or on a ykeyCombo
 * value, and keeps each pair as a row in a three-column table. The constructor builds the widgets
 * and combo models, then creates the MappingState that observers are notified through when rows
 * are added or loaded. Each mapping lives in three places that must stay in step: the table model,
 * the FieldMappingData passed to setFieldMappingData, and three Hashtables of joined keys that
 * addField_actionPerformed uses to reject duplicates. Selecting a table row parses its criteria
 * cell back into the criteria widgets, and setProgramName reloads the field list for the chosen
 * program.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.customizer.transformer.FieldMappingData;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.DocumentJComboBox;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.reqbuilder.FieldFinderWindow;
import com.torlelor.datalic.util.AlphabeticalDefaultComboBoxModel;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Iterator;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Acts as a FieldFinderParent so the field finder window can push a chosen field back through
 * setfields.
 */
public class FieldMapperPanel extends AbstractMapperPanel
    implements FieldFinderParent {

  /**
   * Created on the first click of the field finder button and reused afterwards, so the window
   * keeps its state between openings.
   */
  FieldFinderWindow ffw = null;
  JLabel bbField = new JLabel();
  JLabel customField = new JLabel();
  DocumentJComboBox bbFieldCombo = new DocumentJComboBox();

  JTextField customFieldText = new JTextField();
  JLabel mapsTo = new JLabel();
  JButton fieldFinderButton = new JButton();
  JPanel criteriaPanel = new JPanel();
  JButton addField = new JButton();
  JButton clearField = new JButton();
  JRadioButton alwaysRadio = new JRadioButton();
  JRadioButton basedOnRadio = new JRadioButton();
  JComboBox basisCombo = new JComboBox();

  JTextField criteriaText = new JTextField();
  JLabel currentAssoc = new JLabel();
  ButtonGroup criteriabg = new ButtonGroup();
  /**
   * Its model is swapped between basedOnModel and basedOnModel2 by basisCombo_itemStateChanged, so
   * its selected index must be read against whichever model is current.
   */
  JComboBox basedOnCombo = new JComboBox();

  AlphabeticalDefaultComboBoxModel bbFieldsModel =
      new AlphabeticalDefaultComboBoxModel();
  AlphabeticalDefaultComboBoxModel basisModel =
      new AlphabeticalDefaultComboBoxModel();

  /**
   * Holds five operators whose order matches switch cases 0 to 4 in addField_actionPerformed and
   * the index choices in valueChanged; reordering entries breaks both.
   */
  DefaultComboBoxModel basedOnModel = new DefaultComboBoxModel();

  /**
   * Offers only "=" and "!=", used while the basis is the second basisCombo entry, so only indexes
   * 0 and 1 are valid for it.
   */
  DefaultComboBoxModel basedOnModel2 = new DefaultComboBoxModel();

  /**
   * Hidden until the second basisCombo entry is chosen; its selected value becomes the right-hand
   * side of a YKEY criterion.
   */
  JComboBox ykeyCombo = new JComboBox(YELLOWKEYS);

  GridBagLayout criteriagbl = new GridBagLayout();
  GridBagLayout associationsgbl = new GridBagLayout();
  GridBagLayout fieldsgbl = new GridBagLayout();
  /**
   * Stays null until setFieldMappingData is called; addMappings and removeMappings dereference it
   * without a check.
   */
  FieldMappingData fieldMappingData = null;

  private final static String[] YELLOWKEYS = {"Comdty", "Corp", "Curncy",
                                              "Equity", "Govt",
                                              "Index", "M-Mkt",
                                              "Mtge",
                                              "Muni", "Pfd"
  };
  String programName = "getdata";

  public static final String[] getactionsfields = {
      "CAXKEY_ACTION_ID",
      "CAXKEY_MNEMONIC",
      "CAXKEY_FLAG",
      "CCAXKEY_OMPANY_NAME",
      "CAXKEY_SECID_TYP",
      "CAXKEY_SECID",
      "CAXKEY_CRNCY",
      "CAXKEY_MARKET_SECTOR_DES",
      "CAXKEY_ANNOUNCE_DT",
      "CAXKEY_EFF_DT",
      "CAXKEY_AMEND_DT"
  };

  /**
   * Fixed field list shown, non-editable, when the program is "getticks".
   */
  public static final String[] getticksfields = {
      "CONDITION_CODE",
      "DATE",
      "PRICE",
      "TICK_CODE",
      "TIME",
      "VOLUME"
  };

  /**
   * Fixed field list shown, non-editable, when the program is "getallticks".
   */
  public static final String[] getallticksfields = {
      "CONDITION_CODE",
      "CONDITION_CODE_TRADE",
      "DATE",
      "PRICE_ASK",
      "PRICE_BID",
      "PRICE_TRADE",
      "TICK_CODE_ASK",
      "TICK_CODE_BID",
      "TICK_CODE_TRADE",
      "TIME",
      "TYPE_ASK",
      "TYPE_BID",
      "TYPE_TRADE",
      "VOLUME_ASK",
      "VOLUME_BID",
      "VOLUME_TRADE"
  };

  private static HelpSet helpSet = null;
  private static HelpBroker helpBroker = null;
  private boolean helpSetFound = false;
  /**
   * Keys are customField|criteria, so one custom name can be used only once per criteria string;
   * the value "1" is only a presence marker.
   */
  private Hashtable toCustomFieldMappingsMap = new Hashtable();
  /**
   * Keys are field|criteria, so one field can be mapped only once per criteria string.
   */
  private Hashtable toBBFieldMappingsMap = new Hashtable();
  /**
   * Keys are field|customField, so the same pair is rejected whatever its criteria.
   */
  private Hashtable fieldMappingsMap = new Hashtable();

  /**
   * Stand-alone harness that shows the panel in a frame; no FieldMappingData is set, so adding a
   * row there reaches addMappings with a null fieldMappingData.
   */
  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.setTitle("Field Mapper Test");
    f.setContentPane(new FieldMapperPanel());
    f.pack();
    f.setVisible(true);
  }

  /**
   * Any exception from init or dataInit is logged and swallowed; in that case mappingState may
   * stay null and later calls that use it fail.
   */
  public FieldMapperPanel() {
    super(3);
    try {
      init();
      dataInit();
      mappingState = new MappingState(this);
      mappingState.setName(".xform.mapFields");
    }
    catch (java.lang.Exception e) {

      logger.error("Error in initializing DataMapper Panel", e);
    }
  }

   /**
    * Callback from the field finder: only values[0] is used and is placed into the field combo as
    * the selected item.
    */
   public void setfields(String[] values) {
     bbFieldCombo.setSelectedItem(values[0]);
   }

   /**
    * The inherited setter runs first, then the field combo is rebuilt for the new program name.
    */
   public void setProgramName(String s) {
        super.setProgramName(s);
        loadbbFieldCombo(s);
    }

   /**
    * mapping is {field, customField, criteria}; it is recorded in the FieldMappingData and under
    * all three duplicate-check keys, but not in the table model, which the caller must add to
    * itself.
    */
   public void addMappings(String[] mapping) {
     fieldMappingData.setCustomField(mapping[0], mapping[1], mapping[2]);
     fieldMappingsMap.put(mapping[0] + "|" + mapping[1], "1");
     toBBFieldMappingsMap.put(mapping[0] + "|" + mapping[2], "1");
     toCustomFieldMappingsMap.put(mapping[1] + "|" + mapping[2], "1");
   }

   /**
    * selectedRows must be in ascending order for the index shift below to land on the intended
    * rows; for rows {2, 5}, the second pass reads row 5 - 1 = 4, because row 2 was already
    * removed.
    */
   public void removeMappings(int[] selectedRows) {
       // each removed row shifts the following selected rows up by one
       for (int i = 0; i < selectedRows.length; ++i) {
         // The three cells are joined with "|" and handed to DLString to be split back into field,
         // custom name and criteria for the removals below.
         String mapping = (String)model.getValueAt(selectedRows[i] - i, 0) + "|" + (String)model.getValueAt(selectedRows[i] - i, 1) + "|" + (String)model.getValueAt(selectedRows[i] - i, 2);
         DLString dlstr = new DLString(mapping);
         String[] mappings = dlstr.parse('|');

         fieldMappingData.removeCustomField(mappings[0], mappings[1],
                                            mappings[2]);
         fieldMappingsMap.remove(mappings[0] + "|" + mappings[1]);
         toBBFieldMappingsMap.remove(mappings[0] + "|" + mappings[2]);
         toCustomFieldMappingsMap.remove(mappings[1] + "|" + mappings[2]);
         // The row is removed from the table only after its entries leave FieldMappingData and the
         // three maps, so all four stores shrink together.
         model.removeRow(selectedRows[i] - i);
         model.fireTableRowsDeleted(selectedRows[i] - i, selectedRows[i] - i);

       }

     }

   /**
    * Replaces the current mappings with those of fieldMappingData and refills the table and the
    * lookup maps from them.
    */
   public void setFieldMappingData(FieldMappingData fieldMappingData) {
     // Old state is cleared only when the table has rows; with an empty table the maps and the
     // previous data object are left as they are.
     if (model.getRowCount() > 0) {
       // The old data object is emptied only when a different object is being installed, so
       // passing the same object again keeps its mappings to be reloaded below.
       if (this.fieldMappingData != fieldMappingData)
         this.fieldMappingData.removeAllMappings();
       model.removeAllElements();
       fieldMappingsMap.clear();
       toBBFieldMappingsMap.clear();
       toCustomFieldMappingsMap.clear();
     }

     this.fieldMappingData = fieldMappingData;

     // Marked as added before the loop so observers notified for each loaded row see it as an
     // addition.
     mappingState.setAdded(true);

     // Each element is a String[3] of field, custom name and criteria, the same layout as a table
     // row.
     Iterator it = fieldMappingData.getMappings();

     while (it.hasNext()) {
       String[] mappings = (String[])it.next();

       fieldMappingsMap.put(mappings[0] + "|" + mappings[1], "1");
       toBBFieldMappingsMap.put(mappings[0] + "|" + mappings[2], "1");
       toCustomFieldMappingsMap.put(mappings[1] + "|" + mappings[2], "1");

       model.addRow(mappings);
       mappingState.setMappingCount(model.getRowCount());
       mappingState.setMapping(mappings[0] + "|" + mappings[1] + "|" +
                               mappings[2]);
       // Observers are notified once per loaded row, each time with the running row count and that
       // row's joined mapping.
       mappingState.notifyObservers();
     }

     model.fireTableDataChanged();

   }

   /**
    * Empties the maps, the data object (when one is set) and the table, leaving the panel ready
    * for new entries.
    */
   public void clearAllSettings() {
     fieldMappingsMap.clear();
     toBBFieldMappingsMap.clear();
     toCustomFieldMappingsMap.clear();
     if (fieldMappingData != null)
       fieldMappingData.removeAllMappings();
     model.removeAllElements();
     model.fireTableDataChanged();
   }

   /**
    * The field panel is put in panelList before the inherited init runs.
    */
   void init() {
     panelList.add(getFieldPanel());
     super.init();
   }

   /**
    * Builds the field row, the criteria sub-panel and the Add/Clear buttons, and wires their
    * listeners.
    */
   private JComponent getFieldPanel() {

     JPanel panel = new JPanel();

     FieldMapperPanel_component_focusAdapter adapter =
         new FieldMapperPanel_component_focusAdapter(this);
     FieldMapperPanel_criteriaRadio_actionAdapter adapter2 =
         new FieldMapperPanel_criteriaRadio_actionAdapter(this);

     FieldMapperPanel_addField_actionAdapter ml =
         new FieldMapperPanel_addField_actionAdapter(this);

     panel.setBorder(new EtchedBorder(EtchedBorder.RAISED,
         Color.white, new Color(148, 145, 140)));

     panel.setLayout(fieldsgbl);
     bbField.setText(msgs.getString("bloombergfield"));
     customField.setText(msgs.getString("customfieldname"));
     customFieldText.setText("");
     customFieldText.addFocusListener(adapter);
     // Pressing Enter in the custom name field triggers the same handler as the Add button.
     customFieldText.addActionListener(ml);
     mapsTo.setText(msgs.getString("mapsto"));
     fieldFinderButton.setOpaque(true);
     fieldFinderButton.setToolTipText(msgs.getString("fieldfinder"));
     fieldFinderButton.setIcon(DLImageLibrary.findIcon);

     fieldFinderButton.addActionListener(new
         FieldMapperPanel_fieldFinderButton_actionAdapter(this));

     criteriaPanel.setBorder(new TitledBorder(new
         EtchedBorder(EtchedBorder.RAISED, Color.white,
         new Color(148, 145, 140)), msgs.getString("Criteria")));

     criteriaPanel.setLayout(criteriagbl);

     addField.setAction(null);
     addField.setText(msgs.getString("Add"));

     addField.addActionListener(ml);

     clearField.setText(msgs.getString("Clear"));
     clearField.addActionListener(new
                                  FieldMapperPanel_clearField_actionAdapter(this));
     alwaysRadio.setText(msgs.getString("always"));
     alwaysRadio.addActionListener(adapter2);
     alwaysRadio.setSelected(true);
     basedOnRadio.setText(msgs.getString("basedon"));
     basedOnRadio.addActionListener(adapter2);
     criteriaText.setText("");
     criteriaText.addFocusListener(adapter);
     currentAssoc.setToolTipText("");
     currentAssoc.setText(msgs.getString("currentassociations"));
     bbFieldCombo.setDocument(new AlphaNumDocument(" -_", 1));
     // Starts hidden because basisCombo starts on its first entry, which uses criteriaText
     // instead.
     ykeyCombo.setVisible(false);
     this.setMaximumSize(new Dimension(32767,32767));
     this.setMinimumSize(new Dimension(664, 531));
     basisCombo.addItemListener(new FieldMapperPanel_basisCombo_itemAdapter(this));

     criteriaPanel.add(alwaysRadio,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(-3, 6, 0, 29), 53,
                                              0));
     criteriaPanel.add(criteriaText,
                       new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(13, 20, 12, 0), 105,
                                              2));
     criteriaPanel.add(basisCombo,
                       new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(14, 36, 12, 0), 87,
                                              0));
     criteriaPanel.add(basedOnRadio,
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(16, 6, 0, 29), 41,
                                              0));
     criteriaPanel.add(basedOnCombo,
                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(14, 21, 12, 0), 87,
                                              0));
     criteriaPanel.add(ykeyCombo,
                       new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(12, 20, 12, 2), 73,
                                              3));
     panel.add(fieldFinderButton,
               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 8, 0, 0), 0, 0));
     panel.add(bbField,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(4, 15, 0, 138), 33, 0));
     panel.add(bbFieldCombo,
               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 15, 0, 0), 126, 4));
     panel.add(customFieldText,
               new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 17, 0, 0), 147, 4));
     panel.add(mapsTo,
               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(7, 47, 0, 0), 17, 0));
     panel.add(customField,
               new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(4, 20, 0, 13), 46, 0));

     panel.add(addField,
               new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(21, 6, 0, 24), 10, 0));
     panel.add(clearField,
               new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(27, 6, 33, 24), 5, 0));
     panel.add(criteriaPanel,
               new GridBagConstraints(0, 2, 4, 2, 1.0, 1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 9, 5, 24), 106, 2));
     // Grouping makes the two radios mutually exclusive; criteriaRadio_actionPerformed enables the
     // criteria widgets from whichever one is on.
     criteriabg.add(alwaysRadio);
     criteriabg.add(basedOnRadio);

     // All criteria widgets start disabled to match alwaysRadio being selected above.
     basisCombo.setEnabled(false);
     basedOnCombo.setEnabled(false);
     criteriaText.setEnabled(false);
     ykeyCombo.setEnabled(false);

     return panel;
   }

   /**
    * Fills the basis and operator combos and obtains the help broker used by the field finder
    * window.
    */
   void dataInit() {

     // Code elsewhere tests basisCombo by index, treating 0 as the filename basis and 1 as the
     // ykeyCombo basis.
     basisModel.addElement("input filename");
     basisModel.addElement("yellow key");
     basisCombo.setModel(basisModel);
     basisCombo.setSelectedIndex(0);
     basedOnModel.addElement("=");
     basedOnModel2.addElement("=");
     basedOnModel.addElement("!=");
     basedOnModel2.addElement("!=");
     basedOnModel.addElement(msgs.getString("startswith"));
     basedOnModel.addElement(msgs.getString("endswith"));
     basedOnModel.addElement(msgs.getString("Matches"));
     basedOnCombo.setModel(basedOnModel);
     basedOnCombo.setSelectedIndex(0);
     //getting the help broker...
     try {
         // On failure a warning dialog is shown and helpBroker keeps its previous value, which is
         // null if it was never created.
         helpBroker    = DLHelpBrokerFactory.create("xf/help/bbdlcust");
     }catch (java.lang.Exception exception) {
       JOptionPane.showMessageDialog(this,msgs.getString("nohelpset")+"xf/help", msgs.getString("helperror"), JOptionPane.WARNING_MESSAGE);
      }
  }

  /**
   * Refills the shared bbFieldsModel in place: the two tick programs get fixed, non-editable
   * lists, "gethistory" gets "DATE" plus free entry, and any other program gets an empty editable
   * combo.
   */
  private void loadbbFieldCombo(String prg) {
    bbFieldsModel.removeAllElements();

    //first check if this is a ticks product then set the comboBox...
    if (prg.equals("getticks")) {
        for (int i = 0; i < getticksfields.length; i++) {
          bbFieldsModel.addElement(getticksfields[i]);
        }
        bbFieldCombo.setEditable(false);
    }
    else if (prg.equals("getallticks")) {
      for (int i = 0; i < getallticksfields.length; i++) {
        bbFieldsModel.addElement(getallticksfields[i]);
      }
    bbFieldCombo.setEditable(false);
    }
    else if (prg.equals("gethistory")) {
      bbFieldsModel.addElement("DATE");
        bbFieldCombo.setEditable(true); //GETHISTORY can have any other field
    }
    else {
      bbFieldCombo.setEditable(true);
    }
    bbFieldCombo.setModel(bbFieldsModel);
    // With an empty model there is nothing to select, so the selection is left alone.
    if (bbFieldsModel.getSize() != 0) {
       bbFieldCombo.setSelectedIndex(0); //select the first item!
      }
  }

  /**
   * Gives the shared table model three columns, matching the String[3] rows used by every add and
   * load path.
   */
  void setUpTable() {
    String[] columns = {
        msgs.getString("bloombergfield"),
        msgs.getString("customfieldname"),
        msgs.getString("Criteria")};
    model.setColumnIdentifiers(columns);
    associationsTable.setModel(model);
  }

    /**
     * Validates the inputs, builds the criteria string, rejects duplicates through the three maps,
     * then stores the new mapping and resets the inputs.
     */
    void addField_actionPerformed(ActionEvent e) {
      String basedOnSelected = (String) basisCombo.getSelectedItem();
      if (bbFieldCombo.getSelectedItem().equals("")) {
      JOptionPane.showMessageDialog(this,
                                  msgs.getString("bbfieldrequired"),
                                    msgs.getString("associationerror"),
                                    JOptionPane.WARNING_MESSAGE);
        DLRuntime.requestfocus(bbFieldCombo);
        return;

      }
      else if (customFieldText.getText().equals("")) {
        JOptionPane.showMessageDialog(this,
                                      msgs.getString("customfieldrequired"),
                                      msgs.getString("associationerror"),
                                    JOptionPane.WARNING_MESSAGE);
        DLRuntime.requestfocus(customFieldText);
        return;
      }
      else if (basedOnRadio.isSelected() && basisCombo.getSelectedIndex() == 0  && criteriaText.getText().equals(""))  {
        JOptionPane.showMessageDialog(this,
                                      msgs.getString("filenamerequired"),
                                      msgs.getString("associationerror"),
                                    JOptionPane.WARNING_MESSAGE);
        DLRuntime.requestfocus(criteriaText);
        return;
      }

       int row = 0;

      String[] columns = new String[3];

      // Only the field name is trimmed; the custom name is used exactly as typed in every key and
      // cell below.
      String bbField = ((String) bbFieldCombo.getSelectedItem()).trim();
      // An unknown field can still be added if the user answers yes; answering no returns focus to
      // the field combo.
      if ((!FieldsDotCSV.getInstance().isValidField(bbField)) &&
      	  (JOptionPane.showConfirmDialog(this,
                  "'"+bbField+"' "+msgs.getString("notvalidfield")+" "+
                  msgs.getString("stilladd"),
                  msgs.getString("fftitle"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)) {
                    DLRuntime.requestfocus(bbFieldCombo);
                    return;
      }
      columns[0] = bbField;
      columns[1] = customFieldText.getText();
      String fieldString  = "";
      String selectedString = "";
      if (basedOnRadio.isSelected() ) {
         String criteriaString = "";
         // Maps the operator combo index to its stored token; for example index 2 with basis
         // "input filename" and text "abc" gives selectedString "FILE.SW.abc".
         switch(basedOnCombo.getSelectedIndex()){
            case 0:
              criteriaString = "=";
              break;
            case 1:
              criteriaString = "!=";
              break;
            case 2:
              criteriaString = ".SW.";
              break;
            case 3:
              criteriaString = ".EW.";
              break;
            case 4:
              criteriaString = "=~";
              break;
            default:
              criteriaString = "=" ;
              break;
         }
         if (basisCombo.getSelectedIndex() == 0) {
           fieldString = bbField + "|" + customFieldText.getText() + "|" + " FILE" + criteriaString + criteriaText.getText();
           selectedString = "FILE"+ criteriaString + criteriaText.getText();
         }
         else if(basisCombo.getSelectedIndex() == 1) {
           String thisykey =  (String) ykeyCombo.getSelectedItem();
           fieldString = (String)bbFieldCombo.getSelectedItem() + "|" + customFieldText.getText() + "|" + "YKEY" + criteriaString + thisykey;
           selectedString = "YKEY"+ criteriaString + thisykey;

         }
       }
       else {
         // With "always" selected the criteria is the empty string, so columns[2] and both
         // criteria-based keys use "".
         fieldString = bbField + "|" + customFieldText.getText() + "|";
       }
       // selectedString is both the table's criteria cell and the criteria part of the duplicate
       // keys, so valueChanged must be able to parse it back.
       columns[2] = selectedString;
       // The conditional just yields the stored marker or null; a non-null result means the field
       // and custom name pair already exists.
       String distinctField = fieldMappingsMap.get(bbField + "|" +
                                                   customFieldText.getText()) !=
           null ?
           (String) fieldMappingsMap.get(bbField + "|" +
                                         customFieldText.getText()) :
           null;
       if (distinctField != null ) {
         JOptionPane.showMessageDialog(this, msgs.getString("fieldassociationexists"), msgs.getString("associationerror"), JOptionPane.WARNING_MESSAGE);
       }
       else {
         // Second check: the same field already used with this exact criteria string.
         distinctField = toBBFieldMappingsMap.get(bbField + "|" + selectedString) != null ?
             (String) toBBFieldMappingsMap.get(bbField + "|" +
                                           selectedString) :
             null;
         if (distinctField != null) {
           JOptionPane.showMessageDialog(this,
                                         msgs.getString("bbfieldexists"),
                                         msgs.getString("associationerror"),
                                         JOptionPane.WARNING_MESSAGE);
         }
         else {
           // Third check: the same custom name already used with this exact criteria string.
           distinctField = toCustomFieldMappingsMap.get(customFieldText.getText()+ "|" +
                                                        selectedString) != null ?
               (String) toCustomFieldMappingsMap.get(customFieldText.getText() +
                                                     "|" +
                                                     selectedString) :
               null;
           if (distinctField != null) {
             JOptionPane.showMessageDialog(this,
                                           msgs.getString("customfieldexists"),
                                           msgs.getString("associationerror"),
                                           JOptionPane.WARNING_MESSAGE);
           }
           else {
             // addMappings fills the data object and maps but not the table, so the row is added
             // separately right after.
             addMappings(columns);
             model.addRow(columns);
             row = model.getRowCount() - 1;
             model.fireTableRowsInserted(row, row);
             mappingState.setMappingCount(model.getRowCount());
             mappingState.setAdded(true);
             mappingState.setMapping(fieldString);
             mappingState.notifyObservers();
             // Resets the inputs only after a successful add, so a rejected entry stays on screen
             // for correction.
             clearField_actionPerformed(e);
           }
         }
       }
    }

  /**
   * Opens the field finder, creating it on first use with this panel as its parent so the chosen
   * field returns through setfields.
   */
  void fieldFinderButton_actionPerformed(ActionEvent e) {
       if (ffw == null) {
           ffw                   = new FieldFinderWindow(this, msgs, helpBroker,false);
           ffw.setIconImage(DLImageLibrary.findIcon.getImage());
       }

        ffw.setVisible(true);
    }

  /**
   * Runs on both deselect and select events; each run sets the same state, so the repeat is
   * harmless.
   */
  void basisCombo_itemStateChanged(ItemEvent e) {
    JComboBox cb = (JComboBox) e.getSource();
    if (cb == basisCombo ) {
      // Index 0 is the filename basis: free text with five operators; otherwise the ykeyCombo list
      // with only "=" and "!=".
      if (cb.getSelectedIndex() == 0) {
        ykeyCombo.setVisible(false);
        criteriaText.setVisible(true);
        basedOnCombo.setModel(basedOnModel);
      }
      else {
        ykeyCombo.setVisible(true);
        criteriaText.setVisible(false);
        basedOnCombo.setModel(basedOnModel2);
      }
    }
  }

   /**
    * Selects all existing text when the field combo editor or a text field gains focus, so typing
    * replaces it.
    */
   void component_focusGained(FocusEvent e) {
     if (e.getSource() == bbFieldCombo) {
      (bbFieldCombo.getEditor()).selectAll();
    }
    else if (e.getSource() instanceof JTextField) {
       JTextField myTxtField = (JTextField) e.getSource();
       myTxtField.setSelectionStart(0);
       myTxtField.setSelectionEnd(myTxtField.getText().length());
    }
   }

  /**
   * Restores the entry widgets to their defaults and also disables the criteria widgets, since
   * setSelected on the radio does not fire its action listener.
   */
  void clearField_actionPerformed(ActionEvent e) {
    bbFieldCombo.setSelectedItem("");
    customFieldText.setText("");
    criteriaText.setText("");
    alwaysRadio.setSelected(true);
    criteriaEnable(false);

  }

  /**
   * The four criteria widgets are always enabled or disabled together.
   */
  void criteriaEnable(boolean enable) {
    basisCombo.setEnabled(enable);
    basedOnCombo.setEnabled(enable);
    criteriaText.setEnabled(enable);
    ykeyCombo.setEnabled(enable);
  }



  /**
   * Enables the criteria widgets only while "based on" is selected.
   */
  void criteriaRadio_actionPerformed(ActionEvent e) {
    if (alwaysRadio.isSelected()) {
      criteriaEnable(false);
    }
    else {
       criteriaEnable(true);
     }
  }

    /**
     * Copies the selected table row back into the entry widgets, reversing the criteria encoding
     * built in addField_actionPerformed.
     */
    public void valueChanged(ListSelectionEvent lse) {
    int row = associationsTable.getSelectedRow();
    // Ignores events while the selection is still adjusting and when no row is selected (-1).
    if (row != -1 && ! lse.getValueIsAdjusting())  {
    Object field = (Object) model.getValueAt(row, 2);
    String fieldselected = (String) field;
    bbFieldCombo.setSelectedItem((String) model.getValueAt(row, 0));
    bbFieldCombo.revalidate();
    customFieldText.setText((String) model.getValueAt(row, 1));
    // A non-empty criteria cell means the row was added with "based on", so that radio is
    // restored.
    if (!fieldselected.equals("")) {
      basedOnRadio.setSelected(true);
       if ((fieldselected.startsWith("FILE"))) {
       		// The basis is set before the operator, because changing basisCombo swaps
       		// basedOnCombo's model through the item listener.
       		basisCombo.setSelectedIndex(0);
       		// "=~" also begins with "=", so it is excluded here to reach its own branch below; for
       		// "FILE=abc", substring(5) yields "abc".
       		if (fieldselected.substring(4).startsWith("=") && !fieldselected.substring(4).startsWith("=~")) {
      		basedOnCombo.setSelectedIndex(0);
            criteriaText.setText(fieldselected.substring(5));
       		}
        	else if (fieldselected.substring(4).startsWith("!=")) {
                basedOnCombo.setSelectedIndex(1);
                criteriaText.setText(fieldselected.substring(6));
       		}
       		else if (fieldselected.substring(4).startsWith(".SW.")) {
       		basedOnCombo.setSelectedIndex(2);
       		// The prefix "FILE" plus the four-character ".SW." token spans eight characters, so
       		// the value starts at index 8.
       		criteriaText.setText(fieldselected.substring(8));
       		}
      		else if (fieldselected.substring(4).startsWith(".EW.")) {
      		basedOnCombo.setSelectedIndex(3);
       		criteriaText.setText(fieldselected.substring(8));
      		}
      		else if (fieldselected.substring(4).startsWith("=~")) {
      		basedOnCombo.setSelectedIndex(4);
      		criteriaText.setText(fieldselected.substring(6));
      		}
        }
        else if (fieldselected.startsWith("YKEY")) {
      		// Switching to the second basis swaps in basedOnModel2 and shows ykeyCombo before the
      		// operator and value are set.
      		basisCombo.setSelectedIndex(1);
       		// "YKEY=Corp" takes this branch and selects "Corp" from substring(5).
       		if (fieldselected.substring(4).startsWith("=")) {
      		basedOnCombo.setSelectedIndex(0);
       		ykeyCombo.setSelectedItem(fieldselected.substring(5));
       		}
      		else if (fieldselected.substring(4).startsWith("!=")) {
       		basedOnCombo.setSelectedIndex(1);
       		ykeyCombo.setSelectedItem(fieldselected.substring(6));
      		}
      		else if (fieldselected.substring(4).startsWith(".SW.")) {
       		basedOnCombo.setSelectedIndex(2);
       		ykeyCombo.setSelectedItem(fieldselected.substring(8));
     		}
      		else if (fieldselected.substring(4).startsWith(".EW.")) {
      		basedOnCombo.setSelectedIndex(3);
      		ykeyCombo.setSelectedItem(fieldselected.substring(8));
	 		}
      		else if (fieldselected.substring(4).startsWith("=~")) {
      		basedOnCombo.setSelectedIndex(4);
     		ykeyCombo.setSelectedItem(fieldselected.substring(6));
      		}
        }
        // Criteria widgets are enabled after restoring because the radio was set in code, not
        // through its action listener.
        criteriaEnable(true);
      }
     else {
          // An empty criteria cell means an "always" mapping, so the criteria widgets are reset
          // and disabled.
          alwaysRadio.setSelected(true);
          criteriaEnable(false);
        }
      }

    }

  }
