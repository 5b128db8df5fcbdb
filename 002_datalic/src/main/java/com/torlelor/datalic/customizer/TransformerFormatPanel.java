/*
 * Builds and runs the Swing controls that set the output format of a transform request for one
 * program, whose name prefixes every control name. The constructor calls jbInit, which lays out
 * the controls at fixed bounds inside collapsible Hider sections and creates the width panels and
 * field dialogs. It then calls dataInit, which fills the timezone list and registers each named
 * control with the shared ComponentPropertySupport. The seven primary radio buttons share one
 * ButtonGroup and one listener, and that listener sets the delimiter field, the simple-diff
 * section and the bottom CardLayout of width panels. Field lists and width data live in the
 * dialogs and width panels: the getters read them, and savePanel copies them into dataxf.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.gui.Hider;
import com.torlelor.datalic.gui.VerticalLayout;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.AlphabeticalDefaultComboBoxModel;
import com.torlelor.datalic.util.GlobalProperties;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;

/**
 * This class provides all of the Formatting controls for a 'transform' request.
 */

public class TransformerFormatPanel extends AbstractTransformerPanel {

  /**
   * Choices for textCombo. The selected one is written to global properties under textCombo's name
   * only when usetext is clicked.
   */
  private final String[] textqualifiers = { "\"", "'"};
  
  /**
   * Target date patterns offered by dateCombo. Index 0 also sets the first sample date in datelbl.
   * Instance initializers run in declaration order, so this array must stay above dateCombo, which
   * is built from it.
   */
  private final String[] DATEFORMATVALUES = {"mmddyy","ddmmyy", "yyyymmdd", "mmddyyyy",
                                             "dd-mmm-yy", "yyddmm", "yyyyddmm",
                                             "yymmdd", "yyyy/mm/dd", "ddmmyyyy",
                                             "mmyydd", "mmyyyydd", "ddyymm", "ddyyyymm", "dd MMM yy"};
  
  /**
   * Filled by loadTimezones during dataInit. It must stay declared above timezoneCombo, which
   * wraps this model at construction.
   */
  AlphabeticalDefaultComboBoxModel timezoneBoxModel = new AlphabeticalDefaultComboBoxModel();
  
  // Utility 
  ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
  GlobalProperties globalProps = GlobalProperties.getInstance();
  /**
   * Static, so it is loaded before the instance initializers below call msgs.getString for the
   * Hider labels.
   */
  static ResourceBundle msgs = CustomizerResourceBundle.getInstance();

  // GUI
  JPanel primaryPanel = new JPanel();
  /**
   * Scrolls secondaryPanel, whose preferred height of 1180 is taller than the panel area.
   */
  JScrollPane secondaryScrollPane = new JScrollPane();
  JPanel secondaryPanel = new JPanel();
  /**
   * Holds all seven primary radio buttons, including those not added to primaryOptionsPanel for
   * the current program, so exactly one of them stays selected.
   */
  ButtonGroup primarybg = new ButtonGroup();
  JPanel mappingPanel = new JPanel();
  JCheckBox nofieldsok = new JCheckBox();
  JCheckBox convertdate = new JCheckBox();
  JComboBox dateCombo = new JComboBox<Object>(DATEFORMATVALUES);
  JLabel datelbl = new JLabel();
  JCheckBox derivedfields = new JCheckBox();
  JButton derivedbutton = new JButton();
  JCheckBox filterfields = new JCheckBox();
  JButton filterbutton = new JButton();
  JCheckBox replacesecurity = new JCheckBox();
  JCheckBox keyfields = new JCheckBox();
  JButton keybutton = new JButton();
  JButton replacesecbutton = new JButton();
  JCheckBox mapdata = new JCheckBox();
  JCheckBox mapfields = new JCheckBox();
  JCheckBox mapsec = new JCheckBox();
  JPanel fieldsPanel = new JPanel();
  JCheckBox removenondata = new JCheckBox();
  JCheckBox commentnondata = new JCheckBox();
  JCheckBox removefields = new JCheckBox();
  JCheckBox removeoldfields = new JCheckBox();
  JCheckBox removekeyfields = new JCheckBox();
  JCheckBox removenumfields = new JCheckBox();
  JCheckBox removesecdesc = new JCheckBox();
  JCheckBox removercode = new JCheckBox();
  JCheckBox removesingleblanks = new JCheckBox();
  JCheckBox stripykey = new JCheckBox();
  JCheckBox singleline = new JCheckBox();
  JCheckBox removestartend = new JCheckBox();
  JPanel difPanel = new JPanel();
  JPanel formatPanel = new JPanel();
  JCheckBox difaddfields = new JCheckBox();
  JCheckBox difdelfields = new JCheckBox();
  JCheckBox difaddsec = new JCheckBox();
  JCheckBox difdelsec = new JCheckBox();
  JCheckBox showblankreturns = new JCheckBox();
  JCheckBox dodatalinediff = new JCheckBox();
  JCheckBox showstats = new JCheckBox();
  JCheckBox showoldvalues = new JCheckBox();
  JCheckBox usecolumns = new JCheckBox();
  JCheckBox usedelimiter = new JCheckBox();
  JCheckBox fvdelimiter = new JCheckBox();
  JCheckBox removelastdelim = new JCheckBox();
  JTextField delimiterText = new JTextField();
  JTextField fvdelimiterText = new JTextField();
  JCheckBox numdecimal = new JCheckBox();
  JCheckBox customheadersBox = new JCheckBox();
  JCheckBox customfootersBox = new JCheckBox();
  JCheckBox usetext = new JCheckBox();
  JCheckBox fpformat = new JCheckBox();
  JCheckBox useminmax = new JCheckBox();
  JCheckBox onlydttimes = new JCheckBox();
  JCheckBox includesingle = new JCheckBox();
  JCheckBox dataonly = new JCheckBox();
  JCheckBox includedttime = new JCheckBox();
  JPanel primaryOptionsPanel = new JPanel();
  /**
   * Added to the primary options only when programName is "getdata".
   */
  JRadioButton getdata_deltaformat = new JRadioButton();
  JRadioButton gethistory_horizontalfixed = new JRadioButton();
  JRadioButton all_donotalter = new JRadioButton();
  /**
   * Added to the primary options only when programName is "gethistory". It reuses the bounds of
   * getdata_deltaformat, because at most one of the two is ever shown.
   */
  JRadioButton gethistory_horizontal = new JRadioButton();
  JTextField datadelimtext = new JTextField();
  JRadioButton all_changedelim = new JRadioButton();
  JRadioButton getdata_simpledif = new JRadioButton();
  JRadioButton all_fixedwidth = new JRadioButton();
  
  JComboBox textCombo = new JComboBox<Object>(textqualifiers);
  
  /**
   * The four Hiders stay null until jbInit wraps each section panel with its title label.
   */
  Hider formatHider = null;
  Hider difHider = null;
  Hider mappingsHider = null;
  Hider fieldsHider = null;  
  JLabel mappingsHiderLabel = new JLabel(msgs.getString("mappingsandfieldstitle"));
  JLabel fieldsHiderLabel = new JLabel(msgs.getString("removerecordstitle"));
  JLabel difHiderLabel = new JLabel(msgs.getString("simplediftitle"));
  JLabel formatHiderLabel = new JLabel(msgs.getString("dataformattingtitle"));

  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  VerticalLayout verticalFlowLayout1 = new VerticalLayout();
  VerticalLayout verticalFlowLayout2 = new VerticalLayout();
  ActionMap actionMap;
  JCheckBox adjusttimezone = new JCheckBox();
  JComboBox timezoneCombo = new JComboBox<Object>(timezoneBoxModel);

  /**
   * All dialogs are null until the end of jbInit. The field-vector getters and setters and
   * clearAllSettings dereference them without checks.
   */
  SelectFieldsDialog filterFieldsDialog = null;
  SelectFieldsDialog replaceSecurityDialog = null;
  SelectFieldsDialog keyFieldsDialog = null;
  DerivedFieldsDialog derivedFieldsDialog = null;
  SelectDecimalDialog decimalFormatDialog = null;
  SetCustomHeadersDialog setHeadersDialog = null;
  SetCustomHeadersDialog setFootersDialog = null;
  JCheckBox removemultispaces = new JCheckBox();
  /**
   * Items are added in jbInit and depend on programName, so the item count is three for
   * "getactions" and two otherwise.
   */
  JComboBox badrcodeCombo = new JComboBox();
  
  BorderLayout formatBorderLayout = new BorderLayout();
  JPanel bottomPanel = new JPanel();  // Panel to house all of the width dialogs
  CardLayout cardLayout = new CardLayout();
  /**
   * Created in jbInit and shown through cardLayout under the key "Fixed".
   */
  FixedWidthPanel fixedPanel = null; // Used for getHistory fixed widths, and all fixed widths
  /**
   * Created in jbInit and shown through cardLayout under the key "MinMax".
   */
  MinMaxWidthPanel minmaxPanel = null; // Used for MinMax Width in both
  JButton decimalButton = new JButton();  // Launches 'decimal' dialog
  JButton headerButton = new JButton();  // Launches Custom header dialog
  JButton footerButton = new JButton();  // Launches Custom footer dialog
  JCheckBox removemnemonics = new JCheckBox();
  
  /**
   * Builds the GUI and then loads data. If either step throws, the exception is logged under
   * programName and not rethrown, so the panel is still returned but may be only partly set up.
   */
  public TransformerFormatPanel(String programName, TransformData transformData) {
    super(programName, transformData);

    setLayout(new BorderLayout());

    try {
      jbInit();
      dataInit();
    } catch (Exception ex) {
      logger.error(programName, ex);
    }

  }
  
  /**
   * Resets the whole panel to its starting state. The field lists are emptied first. Each setter
   * may re-enable its button when the matching global property is true, and the recursive reset
   * that follows then disables every ".xform." button again. Clicking all_donotalter runs
   * primaryOptionsActionPerformed, which disables datadelimtext and closes the diff section.
   * Finally the width panels and the three field dialogs clear their own state.
   */
  public void clearAllSettings() {
    setFilterFieldsVector(new Vector());
    setReplaceFieldsVector(new Vector());
    setKeyFieldsVector(new Vector());
    setDerivedFieldsVector(new Vector());
    clearAllSettings(this);
    
    // doClick fires the shared action listener. Selecting this button also deselects any other
    // button in primarybg, so if simple diff was selected its item listener fires and calls
    // setOldInputFile(false).
    all_donotalter.doClick();
    
    // Hidden here directly. primaryOptionsActionPerformed only switches to the MinMax card when
    // useminmax reads selected and does not hide the panel in that case.
    bottomPanel.setVisible(false);
    fixedPanel.resetState();
    minmaxPanel.resetState();
    filterFieldsDialog.resetState();
    replaceSecurityDialog.resetState();
    keyFieldsDialog.resetState();
    derivedFieldsDialog.resetState();
  }
  
  /**
   * Copies the replace-security, key and derived field lists and both sets of width associations
   * into dataxf under programName. All values are read from the dialogs and width panels, not from
   * the checkboxes.
   */
  public void savePanel() {
    dataxf.setSecurityFieldsVector(programName, getReplaceFieldsVector());
    dataxf.setKeyFieldsVector(programName, getKeyFieldsVector());
    dataxf.setDerivedFieldsVector(programName, getDerivedFieldsVector());
    dataxf.setfieldwidthassociations(programName, getFieldWidthAssociations(), getFieldWidthVector());
    dataxf.setuseminmaxwidths(programName, getMinFieldWidthAssociations(), getMaxFieldWidthAssociations(), getMinFieldWidthVector(), getMaxFieldWidthVector());
  }
  
  /**
   * Reads the list straight from derivedFieldsDialog, so it reflects whatever that dialog holds
   * now.
   */
  public Vector getDerivedFieldsVector() { return derivedFieldsDialog.getdfinfo();   }
  /**
   * Stores the list in the dialog. The button is enabled only when the "derivedfields" global
   * property is true, and a false property leaves the button's enabled state unchanged.
   */
  public void setDerivedFieldsVector(Vector derivedFields) { 
    derivedFieldsDialog.setdfinfo(derivedFields); 
    // The key matches derivedfields' component name, so the button follows the saved state of that
    // checkbox.
    if (globalProps.getBoolean(programName + ".xform.derived.derivedfields", false)) {
      derivedbutton.setEnabled(true);
    }
  }
  
  public Vector getKeyFieldsVector() { return keyFieldsDialog.getFieldVector(); }
  /**
   * Same pattern as the derived fields: the list goes to keyFieldsDialog, and keybutton is enabled
   * only when the saved "usekeyfields" property is true.
   */
  public void setKeyFieldsVector(Vector keyFields) {
    keyFieldsDialog.setFieldVector(keyFields);
    if (globalProps.getBoolean(programName + ".xform.keyfield.usekeyfields", false)) {
      keybutton.setEnabled(true);
    }  
  }
  
  public Vector getReplaceFieldsVector() { return replaceSecurityDialog.getFieldVector(); }
  /**
   * The list goes to replaceSecurityDialog, and replacesecbutton is enabled only when the saved
   * "replacesecurities" property is true.
   */
  public void setReplaceFieldsVector(Vector replaceFields) { 
    replaceSecurityDialog.setFieldVector(replaceFields); 

    if (globalProps.getBoolean(programName + ".xform.security.replacesecurities", false)) {
      replacesecbutton.setEnabled(true);
    }
  }
  
  public Vector getFilterFieldsVector() { return filterFieldsDialog.getFieldVector(); }
  /**
   * The list goes to filterFieldsDialog, and filterbutton is enabled only when the saved
   * "filterfields" property is true.
   */
  public void setFilterFieldsVector(Vector filterFields) { 
    filterFieldsDialog.setFieldVector(filterFields); 
    if (globalProps.getBoolean(programName + ".xform.filter.filterfields", false)) {
      filterbutton.setEnabled(true);
    }  
  }
  
  /**
   * Passes the field-to-width map and the ordered field list to fixedPanel, which holds them.
   */
  public void setfieldwidthassociations(Hashtable fieldAssociations, Vector fieldVector) {
    fixedPanel.setfieldwidthassociations(fieldAssociations, fieldVector);
  }
  
  /**
   * Passes the min and max maps and vectors to minmaxPanel, which holds them.
   */
  public void setminmaxfieldwidthassociations(Hashtable minAssociations, Hashtable maxAssociations, Vector minVector, Vector maxVector) {
    minmaxPanel.setminmaxfieldwidthassociations(minAssociations, maxAssociations, minVector, maxVector);
  }
  
  /**
   * These six getters delegate to the width panels, so they work only after jbInit has created
   * fixedPanel and minmaxPanel.
   */
  public Hashtable getFieldWidthAssociations() { return fixedPanel.getFieldWidthAssociations(); }
  public Vector getFieldWidthVector() { return fixedPanel.getFieldWidthVector(); }
  
  public Hashtable getMinFieldWidthAssociations() { return minmaxPanel.getMinFieldWidthAssociations(); }
  public Vector getMinFieldWidthVector() { return minmaxPanel.getMinFieldWidthVector(); }
  public Hashtable getMaxFieldWidthAssociations() { return minmaxPanel.getMaxFieldWidthAssociations(); }
  public Vector getMaxFieldWidthVector() { return minmaxPanel.getMaxFieldWidthVector(); }
  
  // GUI Initialization 
  private void jbInit() throws Exception {
    // Each control is named programName + ".xform." + a key. setComponentPropertySupport registers
    // controls by this name, the setters above read global properties with it, and
    // clearAllSettings looks for ".xform." to find buttons. Renaming a control breaks all three.
    removestartend.setName(programName + ".xform.removeStartEnd");
    removestartend.setSelectedIcon(null);
    removestartend.setText(msgs.getString("removeSTARTEND"));
    removestartend.setBounds(new Rectangle(223, 56, 228, 23));
    // With null layouts, every child is placed only by its setBounds rectangle. The section panels
    // get explicit preferred sizes later, so the Hiders and the vertical layout have a size to
    // use.
    difPanel.setLayout(null);
    formatPanel.setLayout(null);
    difaddfields.setName(programName + ".xform.sdif.showaddedfields");
    difaddfields.setText(msgs.getString("showaddedfields"));
    difaddfields.setBounds(new Rectangle(11, 8, 209, 23));
    // All eight diff checkboxes start disabled. primaryOptionsActionPerformed enables them only
    // while simple diff is selected.
    difaddfields.setEnabled(false);
    difdelfields.setName(programName + ".xform.sdif.showdeletedfields");
    difdelfields.setText(msgs.getString("showdeletedfields"));
    difdelfields.setBounds(new Rectangle(222, 8, 196, 23));
    difdelfields.setEnabled(false);
    difaddsec.setName(programName + ".xform.sdif.showaddedsecurities");
    difaddsec.setText(msgs.getString("showaddedsecurities"));
    difaddsec.setBounds(new Rectangle(11, 31, 209, 23));
    difaddsec.setEnabled(false);
    difdelsec.setName(programName + ".xform.sdif.showdeletedsecurities");
    difdelsec.setText(msgs.getString("showdeletedsecurities"));
    difdelsec.setEnabled(false);
    difdelsec.setBounds(new Rectangle(222, 31, 196, 23));
    showblankreturns.setName(programName +
                                   ".xform.sdif.showblanksforaddedsecurities");
    showblankreturns.setText(msgs.getString("showblanksforaddedsecurities"));
    showblankreturns.setBounds(new Rectangle(11, 77, 321, 23));
    showblankreturns.setEnabled(false);
    dodatalinediff.setName(programName + ".xform.sdif.dodatalinediff");
    dodatalinediff.setText(msgs.getString("dodatalinediff"));
    dodatalinediff.setBounds(new Rectangle(11, 100, 321, 23));
    dodatalinediff.setEnabled(false);
    showstats.setName(programName + ".xform.sdif.showstatistics");
    showstats.setText(msgs.getString("showstatistics"));
    showstats.setBounds(new Rectangle(222, 54, 196, 23));
    showstats.setEnabled(false);
    showoldvalues.setName(programName + ".xform.sdif.showoldvalues");
    showoldvalues.setText(msgs.getString("showoldvalues"));
    showoldvalues.setBounds(new Rectangle(11, 54, 209, 23));
    showoldvalues.setEnabled(false);
    usecolumns.setToolTipText("");
    usecolumns.setName(programName + ".xform.usecolumntitles");
    usecolumns.setText(msgs.getString("usecoltitles"));
    usecolumns.setBounds(new Rectangle(13, 31, 122, 24));
    usedelimiter.setName(programName + ".xform.usedelimiter");
    usedelimiter.setText(msgs.getString("usedelimiter"));
    usedelimiter.setBounds(new Rectangle(13, 56, 102, 24));
    fvdelimiter.setName(programName + ".xform.usefvdelimiter");
    fvdelimiter.setText(msgs.getString("usefvdelimiter"));
    fvdelimiter.setBounds(new Rectangle(13, 81, 285, 24));
    removelastdelim.setName(programName + ".xform.removelastdelim");
    removelastdelim.setText(msgs.getString("removelastdelim"));
    removelastdelim.setBounds(new Rectangle(13, 106, 176, 24));
    delimiterText.setText("");
    delimiterText.setName(programName + ".xform.delimiter");
    delimiterText.setBounds(new Rectangle(302, 58, 63, 20));
    fvdelimiterText.setText("");
    fvdelimiterText.setBounds(new Rectangle(302, 83, 63, 20));
    fvdelimiterText.setName(programName + ".xform.fvdelimiter");
    numdecimal.setName(programName + ".xform.decimal.usedecimal");
    numdecimal.setText(msgs.getString("usedecimalplaces"));
    numdecimal.setBounds(new Rectangle(13, 183, 251, 24));
    customheadersBox.setName(programName + ".xform.customheaders.usecustomheaders");
    customheadersBox.setText(msgs.getString("usecustomheaders"));
    customheadersBox.setBounds(new Rectangle(13, 347, 251, 24));
    customfootersBox.setName(programName + ".xform.customfooters.usecustomfooters");
    customfootersBox.setText(msgs.getString("usecustomfooters"));
    customfootersBox.setBounds(new Rectangle(13, 375, 251, 24));
    usetext.setName(programName + ".xform.text.usetextqualifier");
    usetext.setText(msgs.getString("usequalifier"));
    usetext.setBounds(new Rectangle(13, 212, 249, 24));
    // When usetext is clicked on, the current qualifier is stored.
    usetext.addActionListener(new TransformerFormatPanel_usetext_actionAdapter(this));
    // Replaces the BorderLayout set in the constructor. The panel's later add calls use
    // BorderLayout regions: WEST, CENTER and SOUTH.
    setLayout(formatBorderLayout);
    fpformat.setName(programName + ".xform.fpformat");
    fpformat.setText(msgs.getString("usefpformat"));
    fpformat.setBounds(new Rectangle(13, 130, 283, 24));
    useminmax.setName(programName + ".xform.useminmax");
    useminmax.setText(msgs.getString("useminmax"));
    useminmax.setBounds(new Rectangle(13, 156, 203, 24));
    // Switches the bottom panel between the MinMax and Fixed cards.
    useminmax.addActionListener(new TransformerFormatPanel_useminmax_actionAdapter(this));
    onlydttimes.setName(programName + ".xform.text.tqonlydatetime");
    onlydttimes.setText(msgs.getString("tqonlydatetime"));
    onlydttimes.setBounds(new Rectangle(299, 270, 202, 24));
    includesingle.setName(programName + ".xform.text.tqallblanks");
    includesingle.setText(msgs.getString("tqallblanks"));
    includesingle.setBounds(new Rectangle(299, 296, 202, 24));
    dataonly.setName(programName + ".xform.text.tqdataonly");
    dataonly.setSelectedIcon(null);
    dataonly.setText(msgs.getString("tqdataonly"));
    dataonly.setBounds(new Rectangle(299, 321, 202, 24));
    includedttime.setName(programName + ".xform.text.tqdatetime");
    includedttime.setText(msgs.getString("tqdatetime"));
    includedttime.setBounds(new Rectangle(299, 244, 209, 24));
    fieldsPanel.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
    fieldsPanel.setPreferredSize(new Dimension(530, 188));
    singleline.setName(programName + ".xform.usesingleline");
    singleline.setBounds(new Rectangle(9, 283, 298, 23));
    nofieldsok.setName(programName + ".xform.nofieldsok");
    nofieldsok.setBounds(new Rectangle(8, 36, 298, 23));
    mapsec.setName(programName + ".xform.mapSecurities");
    mapsec.setBounds(new Rectangle(9, 159, 325, 23));
    mapfields.setName(programName + ".xform.mapFields");
    mapfields.setBounds(new Rectangle(9, 128, 313, 23));
    mapdata.setName(programName + ".xform.mapData");
    mapdata.setBounds(new Rectangle(8, 96, 195, 23));
    keyfields.setName(programName + ".xform.keyfield.usekeyfields");
    keyfields.setBounds(new Rectangle(9, 252, 195, 23));
    // An ItemListener fires on both selection and deselection, so the Customizer hears every
    // change of this checkbox.
    keyfields.addItemListener(new TransformerFormatPanel_keyfields_itemAdapter(this));
    keybutton.setBounds(new Rectangle(256, 252, 112, 25));
    // The selector buttons start disabled. In the code shown, only the field-vector setters enable
    // them.
    keybutton.setEnabled(false);
    keybutton.setName(programName + ".xform.keyfield.usekeyfieldsButton");
    keybutton.addActionListener(new TransformerFormatPanel_keybutton_actionAdapter(this));
    replacesecbutton.setBounds(new Rectangle(256, 221, 112, 25));
    replacesecbutton.setEnabled(false);
    replacesecbutton.setName(programName + ".xform.security.replacesecuritiesButton");
    replacesecbutton.addActionListener(new TransformerFormatPanel_replacesecbutton_actionAdapter(this));
    replacesecurity.setName(programName + ".xform.security.replacesecurities");
    replacesecurity.setBounds(new Rectangle(9, 221, 195, 23));
    derivedbutton.setBounds(new Rectangle(255, 190, 112, 25));
    derivedbutton.setEnabled(false);
    derivedbutton.setName(programName + ".xform.derived.derivedfieldsButton");
    derivedbutton.addActionListener(new TransformerFormatPanel_derivedbutton_actionAdapter(this));
    derivedfields.setName(programName + ".xform.derived.derivedfields");
    derivedfields.setBounds(new Rectangle(8, 190, 195, 23));
    datelbl.setBounds(new Rectangle(418, 71, 85, 15));
    dateCombo.setBounds(new Rectangle(250, 68, 123, 21));
    // Refreshes the sample date in datelbl for each selection.
    dateCombo.addActionListener(new TransformerFormatPanel_dateCombo_actionAdapter(this));
    // Starts disabled, as timezoneCombo does.
    dateCombo.setEnabled(false);
    dateCombo.setName(programName + ".xform.todateformat");
    convertdate.setName(programName + ".xform.convertdate");
    convertdate.setBounds(new Rectangle(8, 67, 195, 23));
    removesingleblanks.setName(programName + ".xform.removesingleblank");
    removesingleblanks.setBounds(new Rectangle(11, 125, 212, 23));
    removercode.setName(programName + ".xform.removercode");
    removercode.setBounds(new Rectangle(11, 102, 212, 23));
    removenumfields.setName(programName + ".xform.removenumfields");
    removenumfields.setBounds(new Rectangle(11, 79, 212, 23));
    removesecdesc.setName(programName + ".xform.removesecdesc");
    removesecdesc.setBounds(new Rectangle(11, 148, 212, 23));
    removekeyfields.setName(programName + ".xform.removeKeyFields");
    removekeyfields.setBounds(new Rectangle(11, 56, 212, 23));
    removeoldfields.setName(programName + ".xform.removeOldFields");
    removeoldfields.setBounds(new Rectangle(223, 33, 244, 23));
    removefields.setName(programName + ".xform.removeFields");
    removefields.setBounds(new Rectangle(11, 33, 212, 23));
    commentnondata.setName(programName + ".xform.commentNonData");
    commentnondata.setBounds(new Rectangle(223, 6, 194, 27));
    removenondata.setName(programName + ".xform.removeNonData");
    removenondata.setBounds(new Rectangle(11, 7, 212, 24));
    primaryOptionsPanel.setLayout(null);

    // One listener instance serves every primary radio button. Any click re-evaluates the whole
    // dependent state instead of tracking which button changed.
    TransformerFormatPanel_primaryOptions_actionAdapter listener =
        new TransformerFormatPanel_primaryOptions_actionAdapter(this);

    getdata_deltaformat.setName(programName + ".xform.primary.DELTA-DELIM");
    getdata_deltaformat.setText(msgs.getString("deltaformat"));
    // Shares bounds (12, 93) with gethistory_horizontal, just as simple diff shares (12, 116) with
    // the horizontal fixed option. They do not collide because each program adds only its own
    // pair.
    getdata_deltaformat.setBounds(new Rectangle(12, 93, 221, 23));

    getdata_deltaformat.addActionListener(listener);
    gethistory_horizontalfixed.setName(programName + ".xform.primary.HORIZ-FIXED");
    gethistory_horizontalfixed.setText(msgs.getString("horizontalformatfixedwidth"));
    gethistory_horizontalfixed.setBounds(new Rectangle(12, 116, 227, 23));

    gethistory_horizontalfixed.addActionListener(listener);
    all_donotalter.setName(programName + ".xform.primary.TYPICAL-DONOTALTER");
    // This is the default primary option. It is also the one clearAllSettings clicks.
    all_donotalter.setSelected(true);
    all_donotalter.setText(msgs.getString("donotalter"));
    cps.setPropertyValue(all_donotalter);
    all_donotalter.setBounds(new Rectangle(12, 24, 210, 23));
    all_donotalter.addActionListener(listener);
    gethistory_horizontal.setName(programName + ".xform.primary.HORIZ-DELIM");
    gethistory_horizontal.setText(msgs.getString("horizontalformat"));
    gethistory_horizontal.setBounds(new Rectangle(12, 93, 217, 23));

    gethistory_horizontal.addActionListener(listener);

    datadelimtext.setText("");
    datadelimtext.setBounds(new Rectangle(226, 48, 69, 21));
    datadelimtext.setName(programName + ".xform.datadelim");
    all_changedelim.setName(programName + ".xform.primary.TYPICAL-DELIM");
    all_changedelim.setText(msgs.getString("changedelimiter"));
    all_changedelim.setBounds(new Rectangle(12, 47, 211, 23));

    all_changedelim.addActionListener(listener);
    getdata_simpledif.setName(programName + ".xform.primary.SDIF-DELIM");
    // Besides the shared action listener, an item listener reports deselection too, for example
    // when another button in primarybg is chosen.
    getdata_simpledif.addItemListener(new TransformerFormatPanel_simpledif_itemAdapter(this));
    getdata_simpledif.setText(msgs.getString("simpledif"));
    getdata_simpledif.setBounds(new Rectangle(12, 116, 216, 23));

    getdata_simpledif.addActionListener(listener);
    all_fixedwidth.setName(programName + ".xform.primary.TYPICAL-FIXED");
    all_fixedwidth.setText(msgs.getString("fixedwidth"));
    all_fixedwidth.setBounds(new Rectangle(12, 70, 217, 23));

    all_fixedwidth.addActionListener(listener);
    primaryOptionsPanel.setMinimumSize(new Dimension(350, 195));
    primaryOptionsPanel.setPreferredSize(new Dimension(350, 195));
    
    stripykey.setName(programName + ".xform.stripyellowkey");
    stripykey.setBounds(new Rectangle(13, 6, 259, 24));
    textCombo.setName(programName + ".xform.text.textqualifier");
    textCombo.setBounds(new Rectangle(302, 215, 40, 25));
    secondaryPanel.setPreferredSize(new Dimension(550, 1180));
    // Each Hider pairs a title label with a section panel. The diff section alone starts closed,
    // and primaryOptionsActionPerformed opens it when simple diff is chosen.
    mappingsHider = new Hider(mappingsHiderLabel, mappingPanel);
    formatHider = new Hider(formatHiderLabel, formatPanel);
    difHider = new Hider(difHiderLabel, difPanel);
    difHider.setOpen(false);
    fieldsHider = new Hider(fieldsHiderLabel, fieldsPanel);
    formatPanel.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
    formatPanel.setPreferredSize(new Dimension(530, 410));
    difPanel.setBorder(BorderFactory.createLineBorder(SystemColor.controlText,1));
    difPanel.setPreferredSize(new Dimension(530, 135));
    mappingPanel.setBorder(BorderFactory.createLineBorder(Color.black,1));
    mappingPanel.setPreferredSize(new Dimension(530, 320));
    secondaryScrollPane.setPreferredSize(new Dimension(445, 1180));
    adjusttimezone.setText(msgs.getString("adjustdatetolocal"));
    adjusttimezone.setBounds(new Rectangle(8, 5, 223, 23));
    adjusttimezone.setName(programName + ".xform.adjustdate");
    timezoneCombo.setBounds(new Rectangle(250, 6, 179, 21));
    timezoneCombo.setEnabled(false);
    timezoneCombo.setName(programName + ".xform.timezone");
    removemultispaces.setText(msgs.getString("removemultiplespaces"));
    removemultispaces.setBounds(new Rectangle(223, 79, 228, 23));
    removemultispaces.setName(programName + ".xform.removemultiplespaces");
    badrcodeCombo.setBounds(new Rectangle(226, 130, 200, 23));
    // The listener is attached before the items below are added. The first added item becomes the
    // selection, which fires it and stores that item's text under the combo's name.
    badrcodeCombo.addActionListener(new TransformerFormatPanel_badrcodeCombo_actionAdapter(this));
    badrcodeCombo.setName(programName + ".xform.removebadrcodes");

    // Setup the state of the rcode combo based on current context --- getactions we allow them to
    // include 0, 300-399 or all rcodes.
    if ("getactions".equals(programName)) {
      badrcodeCombo.addItem(msgs.getString("keep0and300rcodes"));
    }
    badrcodeCombo.addItem(msgs.getString("keeponly0rcodes"));
    badrcodeCombo.addItem(msgs.getString("keepallrcodes"));
    
    removemnemonics.setText(msgs.getString("removemnemonics"));
    removemnemonics.setBounds(223,102,200,23);
    removemnemonics.setName(programName + ".xform.removemnemonics");
  
    // Customize the primary options panel depending on the command type
    if ("getdata".equals(programName)) {
      primaryOptionsPanel.add(getdata_deltaformat,null);
      primaryOptionsPanel.add(getdata_simpledif,null);
    } else {
      difPanel.setEnabled(false); // Simple diff is only for getdata
    }
    
    // The two horizontal options for gethistory occupy the slots getdata uses at y 93 and 116.
    if ("gethistory".equals(programName)) {
      primaryOptionsPanel.add(gethistory_horizontal,null);
      primaryOptionsPanel.add(gethistory_horizontalfixed,null);
    }
    
    // The decimal, header and footer buttons each open a dialog created at the end of this method.
    // Their names contain ".xform.", so clearAllSettings disables them.
    decimalButton.setBounds(new Rectangle(302, 182, 120, 25));
    decimalButton.setText(msgs.getString("setdecimals"));
    decimalButton.setName(programName + ".xform.decimal.setdecimals");
    decimalButton.addActionListener(new TransformerFormatPanel_decimalButton_actionAdapter(this));
    
    headerButton.setBounds(new Rectangle(302, 346, 120, 25));
    headerButton.setText(msgs.getString("setcustomheaders"));
    headerButton.setName(programName + ".xform.customheaders.setcustomheaders");
    headerButton.addActionListener(new TransformerFormatPanel_headerButton_actionAdapter(this));

    footerButton.setBounds(new Rectangle(302, 373, 120, 25));
    footerButton.setText(msgs.getString("setcustomfooters"));
    footerButton.setName(programName + ".xform.customfooters.setcustomfooters");
    footerButton.addActionListener(new TransformerFormatPanel_footerButton_actionAdapter(this));

    primaryOptionsPanel.add(all_donotalter,null);
    primaryOptionsPanel.add(all_changedelim,null);
    primaryOptionsPanel.add(all_fixedwidth,null);
    primaryOptionsPanel.add(datadelimtext, null);
    fieldsPanel.add(removenondata, null);
    fieldsPanel.add(removefields, null);
    fieldsPanel.add(removekeyfields, null);
    fieldsPanel.add(removenumfields, null);
    fieldsPanel.add(removesecdesc, null);
    fieldsPanel.add(removercode, null);
    fieldsPanel.add(removesingleblanks, null);
    fieldsPanel.add(commentnondata, null);
    fieldsPanel.add(removeoldfields, null);
    fieldsPanel.add(removestartend, null);
    fieldsPanel.add(removemultispaces,null);
    fieldsPanel.add(badrcodeCombo,null);
    fieldsPanel.add(removemnemonics,null);
    mappingPanel.add(adjusttimezone, null);
    fieldsPanel.setLayout(null);
    removenondata.setText(msgs.getString("removenondata"));
    commentnondata.setText(msgs.getString("commentnondata"));
    removefields.setText(msgs.getString("removeFIELDS"));
    removeoldfields.setText(msgs.getString("removeOLDFIELDS"));
    removekeyfields.setText(msgs.getString("removeKEYFIELDS"));
    removenumfields.setText(msgs.getString("removenumfields"));
    removesecdesc.setText(msgs.getString("removesecdesc"));
    removercode.setText(msgs.getString("removercode"));
    removesingleblanks.setText(msgs.getString("removesingle"));
    stripykey.setText(msgs.getString("stripykey"));
    singleline.setText(msgs.getString("singleformat"));
    // The etched-border colours are fixed RGB values, the same ones used for secondaryPanel's
    // border.
    primaryOptionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),msgs.getString("primaryoptions")));
    primaryPanel.add(primaryOptionsPanel);
    primaryPanel.setMinimumSize(new Dimension(350, 295));
    primaryPanel.setPreferredSize(new Dimension(350, 495));
    secondaryPanel.setLayout(verticalFlowLayout1);
    mappingPanel.setLayout(null);
    nofieldsok.setText(msgs.getString("nofieldsok"));
    convertdate.setMaximumSize(new Dimension(107, 23));
    convertdate.setText(msgs.getString("convertdate"));
    datelbl.setRequestFocusEnabled(true);
    // Today's date, taken in yyyymmdd form and converted to the first pattern, previews the
    // default format. For example, the 8-digit date becomes mmddyy with 6 digits.
    datelbl.setText(DateTime.convertDate(DateTime.getyyyymmdd(), "yyyymmdd", DATEFORMATVALUES[0]));
    derivedfields.setText(msgs.getString("derivedfields"));
    derivedbutton.setText(msgs.getString("selectfields"));
    filterfields.setText(msgs.getString("filterfields"));
    filterbutton.setText(msgs.getString("selectfields"));
    replacesecurity.setText(msgs.getString("replacesecuritywith"));
    keyfields.setText(msgs.getString("usekeyfields"));
    keybutton.setToolTipText("");
    keybutton.setText(msgs.getString("selectfields"));
    replacesecbutton.setText(msgs.getString("selectfields"));
    mapdata.setText(msgs.getString("mapdata"));
    mapfields.setText(msgs.getString("mapfields"));
    mapsec.setText(msgs.getString("mapsecurities"));
    this.add(primaryPanel,  BorderLayout.WEST);
    // The primary options stay on the WEST side, and the scrollable secondary sections fill the
    // CENTER.
    primaryPanel.add(primaryOptionsPanel, null);
    this.add(secondaryScrollPane, BorderLayout.CENTER);
    // secondaryPanel goes into the viewport, so setComponentPropertySupport reaches its controls
    // by descending through JScrollPane, JViewport, JPanel and Hider.
    secondaryScrollPane.getViewport().add(secondaryPanel, null);
    difPanel.add(difaddfields, null);
    difPanel.add(showblankreturns, null);
    difPanel.add(dodatalinediff, null);
    difPanel.add(showoldvalues, null);
    difPanel.add(difaddsec, null);
    difPanel.add(difdelfields, null);
    difPanel.add(difdelsec, null);
    difPanel.add(showstats, null);
    secondaryPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),msgs.getString("secondaryoptions")));
    // Sections stack top to bottom in this add order under the vertical layout: mappings, fields,
    // diff, formatting.
    secondaryPanel.add(mappingsHider, null);
    secondaryPanel.add(fieldsHider, null);
    secondaryPanel.add(difHider, null);
    secondaryPanel.add(formatHider, null);
    formatPanel.add(fvdelimiter, null);
    formatPanel.add(fvdelimiterText, null);
    formatPanel.add(usedelimiter, null);
    formatPanel.add(delimiterText, null);
    formatPanel.add(usecolumns, null);
    formatPanel.add(stripykey, null);
    formatPanel.add(removelastdelim, null);
    formatPanel.add(numdecimal, null);
    formatPanel.add(customheadersBox, null);
    formatPanel.add(customfootersBox, null);
    formatPanel.add(usetext, null);
    formatPanel.add(decimalButton, null);
    formatPanel.add(headerButton, null);
    formatPanel.add(footerButton, null);
    formatPanel.add(useminmax, null);
    formatPanel.add(fpformat, null);
    formatPanel.add(includesingle,null);
    formatPanel.add(dataonly,null);
    formatPanel.add(textCombo,null);
    formatPanel.add(includedttime,null);
    formatPanel.add(onlydttimes,null);
    // All seven radio buttons join the group, whichever ones were added to the screen for this
    // program.
    primarybg.add(all_donotalter);
    primarybg.add(all_changedelim);
    primarybg.add(all_fixedwidth);
    primarybg.add(getdata_deltaformat);
    primarybg.add(getdata_simpledif);
    primarybg.add(gethistory_horizontal);
    primarybg.add(gethistory_horizontalfixed);
    mappingPanel.add(timezoneCombo, null);
    mappingPanel.add(convertdate, null);
    mappingPanel.add(filterbutton, null);
    mappingPanel.add(dateCombo, null);
    mappingPanel.add(derivedbutton, null);
    mappingPanel.add(datelbl, null);
    mappingPanel.add(derivedfields, null);
    mappingPanel.add(filterfields, null);
    mappingPanel.add(nofieldsok, null);
    mappingPanel.add(mapdata, null);
    mappingPanel.add(mapsec, null);
    mappingPanel.add(mapfields, null);
    mappingPanel.add(singleline, null);
    mappingPanel.add(replacesecurity, null);
    mappingPanel.add(keyfields, null);
    mappingPanel.add(replacesecbutton, null);
    mappingPanel.add(keybutton, null);
    // bottomPanel sits in the SOUTH region. It stays hidden until a fixed-width or min/max option
    // shows one of its cards.
    this.add(bottomPanel, BorderLayout.SOUTH);

    // Setup the panels we may display in the bottom of the panel
    fixedPanel = new FixedWidthPanel(programName);
    minmaxPanel = new MinMaxWidthPanel(programName);
    bottomPanel.setLayout(cardLayout);
    bottomPanel.add(fixedPanel,"Fixed");
    bottomPanel.add(minmaxPanel,"MinMax");
    bottomPanel.setPreferredSize(new Dimension(750, 120));
    bottomPanel.setVisible(false);
    
    // Setup any dialogs we need for the panel
    derivedFieldsDialog = new DerivedFieldsDialog(programName, Customizer.mainFrame);
    decimalFormatDialog = new SelectDecimalDialog(programName, Customizer.mainFrame, dataxf.getDecimalMappingData(programName));
    setHeadersDialog = new SetCustomHeadersDialog(Customizer.mainFrame, true, dataxf.getCustomHeaderData(programName));
    setFootersDialog = new SetCustomHeadersDialog(Customizer.mainFrame, false, dataxf.getCustomFooterData(programName));
    
    // Dialogs which can be opened for selection of fields in various areas
    filterFieldsDialog = new SelectFieldsDialog(Customizer.mainFrame, msgs.getString("filterfieldstitle"), programName, "Filter Fields");
    replaceSecurityDialog = new SelectFieldsDialog(Customizer.mainFrame, msgs.getString("securityreplace"), programName, "Replace Security");
    keyFieldsDialog = new SelectFieldsDialog(Customizer.mainFrame, msgs.getString("selectkeyfieldstitle"), programName, "Key Fields");
    
  }
  
  /**
   * Must run after jbInit, because registration walks the component tree jbInit built. Timezones
   * are loaded first, so timezoneCombo already has its model filled when it is registered.
   */
  void dataInit() {
    
    loadTimezones(timezoneBoxModel);
    setComponentPropertySupport(this);
    
  }
  
  /**
   * Tells whether the transform needs a second input. For getdata this follows the simple-diff
   * radio button, and for any other program it follows the key-fields checkbox. For example,
   * gethistory with keyfields checked returns true.
   */
  boolean isSecondaryInputEnabled() {
    if (programName.equals("getdata")) {
      return getdata_simpledif.isSelected();
    } else {
      return keyfields.isSelected();
    }
  
  }

  // Recursively registers every named component of this program with the property support
  void setComponentPropertySupport(Container container) {
    // Depth-first walk. JPanel, JScrollPane, JViewport, Hider and JSplitPane children are only
    // descended into, never registered themselves. Other children are registered only if their
    // name starts with programName. Controls never added to a container, such as the gethistory
    // radio buttons under getdata, are not reached.
    Component[] components = container.getComponents();
    for (int i=0; i<components.length; i++) {
      if (components[i] instanceof JPanel ||
          components[i] instanceof JScrollPane ||
          components[i] instanceof JViewport  ||
          components[i] instanceof Hider ||
          components[i] instanceof JSplitPane) {
        setComponentPropertySupport((Container)components[i]);
      } else {
        String componentName = components[i].getName();
        if (componentName != null && componentName.startsWith(programName)) {
          // The cast assumes any child with such a name is a JComponent. Every control named in
          // jbInit is one.
          cps.registerComponent(componentName, (JComponent)components[i]);
        }
      }
    }
  }

  /**
   * Same walk as setComponentPropertySupport. Each leaf JComponent has its property reset, and
   * ".xform." buttons are disabled. resetInitialState runs after each container's loop, so nested
   * containers are handled innermost first and the outermost container last.
   */
  void clearAllSettings(Container container) {
    Component[] components = container.getComponents();
    for (int i=0; i<components.length; i++) {
      if (components[i] instanceof JPanel ||
          components[i] instanceof JScrollPane ||
          components[i] instanceof JViewport  ||
          components[i] instanceof Hider ||
          components[i] instanceof JSplitPane) {
        clearAllSettings((Container)components[i]);
      } else {
        if (components[i] instanceof JComponent) {
           cps.resetPropertyValue((JComponent)components[i]);
        }
        // This catches the selector buttons as well as the decimal, header and footer buttons,
        // because all of them have ".xform." in their names.
        if (components[i] instanceof JButton) {
          String componentName = ((JComponent)components[i]).getName();
          if (componentName != null && componentName.indexOf(".xform.") != -1) {
            (components[i]).setEnabled(false);
          }
        } 
      }
    }

    cps.resetInitialState(programName + ".xform.", container);
  }
  
  /**
   * Adds every ID from TimeZone.getAvailableIDs to timezoneBoxModel, then selects the JVM's
   * default zone ID, so the combo starts on the local zone.
   */
  void loadTimezones(AlphabeticalDefaultComboBoxModel model) {
    String[] usableIDSet = TimeZone.getAvailableIDs();
    for (int i=0;i<usableIDSet.length;i++) {
      timezoneBoxModel.addElement(usableIDSet[i]);
    }
    
    timezoneBoxModel.setSelectedItem(TimeZone.getDefault().getID());  
    
  }

  // Handle any of the primary options controls which toggle the enabling properties of various components.
  // All of the components are inter-related and use this method to determine the current state of the panel.
  void primaryOptionsActionPerformed(ActionEvent e) {
    
    // The delimiter text field is editable only while the change-delimiter option is selected.
    if (all_changedelim.isSelected()) {
      datadelimtext.setEnabled(true);
    } else {
      datadelimtext.setEnabled(false);
    }
    
    if (getdata_simpledif.isSelected()) {
      // Simple Diff has been selected ...
      Component[] difComponents = difPanel.getComponents();
      for (int i=0;i<difComponents.length;i++) {
        difComponents[i].setEnabled(true);
      }
      
      // Simple diff sets key-field mode 2 and delta format sets mode 1. Any other option leaves
      // the mode as it was. For example, going from delta format to do-not-alter keeps mode 1.
      keyFieldsDialog.setKeyFieldMode(2);
      difHider.setOpen(true);
    } else {
      // anything but simple diff
      difHider.setOpen(false);
      // Leaving simple diff closes the section and disables all of its checkboxes. Their selected
      // state is kept.
      Component[] difComponents = difPanel.getComponents();
      for (int i=0;i<difComponents.length;i++) {
        difComponents[i].setEnabled(false);
      }
      
      // If 'deltaformat' is selected, set the key fields mode ...
      if (getdata_deltaformat.isSelected()) {
        keyFieldsDialog.setKeyFieldMode(1);
      }
    }
    
    // Enable/Disable the bottom panel which houses the 'width' panels ... 
    if (all_fixedwidth.isSelected() || gethistory_horizontalfixed.isSelected()) {
      bottomPanel.setVisible(true);
      cardLayout.show(bottomPanel,"Fixed");
    } else {
      if (useminmax.isSelected()) {
        cardLayout.show(bottomPanel,"MinMax");
      } else {
        bottomPanel.setVisible(false);
      }
    }
  }

  /**
   * Converts today's yyyymmdd date into the newly chosen pattern, so the label previews the result
   * of the selection.
   */
  void dateCombo_actionPerformed(ActionEvent e) {
    JComboBox source = (JComboBox)e.getSource();
    datelbl.setText(DateTime.convertDate(DateTime.getyyyymmdd(), "yyyymmdd", (String) source.getSelectedItem()));
  }

  void derivedbutton_actionPerformed(ActionEvent e) {
    derivedFieldsDialog.setVisible(true);
  }

  void replacesecbutton_actionPerformed(ActionEvent e) {
    replaceSecurityDialog.setVisible(true);
  }

  void keybutton_actionPerformed(ActionEvent e) {
    keyFieldsDialog.setVisible(true);
  }
  
  /**
   * Checking the box shows the MinMax card. Unchecking flips back to the Fixed card, and the panel
   * stays visible only while all_fixedwidth is selected.
   */
  void useminmax_actionPerformed(ActionEvent e) {
    if (useminmax.isSelected()) {
      bottomPanel.setVisible(true);
      cardLayout.show(bottomPanel, "MinMax");
    } else {
      cardLayout.show(bottomPanel, "Fixed");
      if (!all_fixedwidth.isSelected()) {
        bottomPanel.setVisible(false);
      }
    }
  }

  /**
   * Only this click stores the qualifier. textCombo has no listener of its own, so changing it
   * while usetext is already checked stores nothing until usetext is clicked again.
   */
  void usetext_actionPerformed(ActionEvent e) {
    if (usetext.isSelected()) {
      globalProps.setProperty(textCombo.getName(), (String)textCombo.getSelectedItem());
    }
  }

  /**
   * For programs other than getdata, tells the Customizer whether the getdata file input is
   * needed, following the checkbox state. For every program, unchecking then asks the Customizer
   * to re-validate the transform input file.
   */
  void keyfields_itemStateChanged(ItemEvent e) {
    if (!programName.equals("getdata")) {
      Customizer.customizer.setGetDataFile(((JCheckBox)e.getSource()).isSelected());
    }
    
    if (!((JCheckBox)e.getSource()).isSelected()) {
      Customizer.customizer.validateFileForTransform();
    }
  }

  /**
   * Stores the displayed text from the resource bundle, not an index, so the saved value depends
   * on the loaded message strings.
   */
  void badrcodeCombo_actionPerformed(ActionEvent e) {
    globalProps.setProperty(badrcodeCombo.getName(), (String)badrcodeCombo.getSelectedItem());
  }

  /**
   * Fires on both selection and deselection, so the Customizer's old-input-file flag follows the
   * simple-diff radio button, including when another primary option takes over.
   */
  void simpledif_itemStateChanged(ItemEvent e) {
    Customizer.customizer.setOldInputFile(((JRadioButton)e.getSource()).isSelected());
  }
  
  /**
   * Shows the dialog created in jbInit, still holding the decimal data it was given at that time.
   */
  void decimalButton_actionPerformed(ActionEvent e) {
    decimalFormatDialog.show();
  }
  
  void headerButton_actionPerformed(ActionEvent e) {
    setHeadersDialog.show();
  }

  void footerButton_actionPerformed(ActionEvent e) {
    setFootersDialog.show();
  }

}
