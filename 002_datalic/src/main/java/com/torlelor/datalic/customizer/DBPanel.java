/*
 * Runs a dialog where the user picks a mapping XML file, edits the named database connection
 * configurations stored in it, tests a connection, and passes the chosen file, connection and
 * mapping to the Customizer. browse_actionPerformed loads the file into the shared DBConfigManager
 * singleton and fills the connection combo. Selecting a connection calls setDBFields, which copies
 * that DbConfig into the fields. Save writes the fields back into a DbConfig and stores the file,
 * and OK saves before handing the choice to the Customizer. The connection controls stay disabled
 * until a file is loaded, and the driver combo's selected index is used to read the manager's
 * driver class and URL template lists.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.gui.text.NumericDocument;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DatabaseUtil;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.db.DBConfigManager;
import com.torlelor.datalic.util.db.DbConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Unchecked warnings come from the raw JComboBox, Vector, List and Iterator types used throughout
 * the class.
 */
@SuppressWarnings("unchecked")
public class DBPanel extends JDialog implements FocusListener, ActionListener {

  /**
   * Logger for the "customizer" category; it records failures during construction, saving and
   * mapping-file loading.
   */
  Logger logger = AppLogger.getInstance().getLogger("customizer");

  /**
   * Shared manager holding the configs of whichever mapping file is loaded. It must be assigned
   * before init runs, because getDriverComboBox reads its driver list when the combo is first
   * built.
   */
  DBConfigManager manager = null;

  /**
   * The order matters: manager and msgs are read by the lazy widget getters, so they are set
   * before init builds the panels. Any exception, including a missing resource key, is logged and
   * leaves the dialog only partly built.
   */
  public DBPanel(DBConnectionMaster master, ResourceBundle messages, Customizer cus) {
    try {
      manager = DBConfigManager.getInstance();
      dbMaster = master;
      msgs = messages;
      this.setTitle(msgs.getString("dbselection"));
      customizer = cus;
      init();
      DatabaseUtil.loadDbDrivers();
    } catch (Exception e) {
      logger.error("Exception while initializing Database Window", e);
    }
  }

  /**
   * Builds and shows the dialog with a new DBConnectionMaster and no Customizer.
   */
  public static void main(String[] args) {
    DBPanel panel = new DBPanel(new DBConnectionMaster(), CustomizerResourceBundle.getInstance(),
        null);
    panel.pack();
    panel.setVisible(true);
  }

  /**
   * Dispatches by comparing the event source with each lazy getter. After init each getter returns
   * the same instance it created, so the comparisons match the registered buttons and create no
   * new ones.
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == getTestConnectionButton()) {
      try {
        // The driver combo index picks the driver class name here and, through getDBURL, the URL
        // template, so the manager's lists must stay in the same order as the short names shown in
        // the combo.
        int index = getDriverComboBox().getSelectedIndex();
        Class.forName((String) manager.getDriverNameList().get(index));
        // The connection is opened only to prove that the URL and credentials work, then closed at
        // once. A failure on close is ignored because the test has already succeeded by that
        // point.
        Connection testDBConnection = DriverManager.getConnection(getDBURL(index), getUseridTextField().getText(), new String(getPasswordTextField().getPassword()));
        try {
          testDBConnection.close();
        } catch (Exception e) {
        }
        JOptionPane.showMessageDialog(this, msgs.getString("testdbsuccessful"), msgs.getString("testdb"), JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
        AppLogger.getInstance().error("customizer", e.toString());
        JOptionPane.showMessageDialog(this, msgs.getString("testdbfailure"), msgs.getString("dberror"), JOptionPane.WARNING_MESSAGE);
      }
    } else if (source == getOkButton()) {
      // Save changes
      if (!saveConnectionInfo())
        return;

      String connName = null;
      String mappingName = null;
      String mappingFile = null;
      if (getConnectionComboBox().getSelectedItem()!=null) connName = getConnectionComboBox().getSelectedItem().toString();
      if (getMappingConfigComboBox().getSelectedItem()!=null)
        mappingName = getMappingConfigComboBox().getSelectedItem().toString();
      mappingFile = getMappingsFileTextField().getText();
      
      // All three values must be non-empty after trimming. For example, a chosen file with no
      // mapping entry selected shows the error and keeps the dialog open.
      if (mappingFile==null || connName==null || mappingName==null || "".equals(mappingFile.trim()) || "".equals(connName.trim()) || "".equals(mappingName.trim())) {
        JOptionPane.showMessageDialog(this, msgs.getObject("mappingnotselectederror"), msgs.getString("Error"), JOptionPane.ERROR_MESSAGE);
        return;
      }

      customizer.setDatabaseText(mappingFile, connName, mappingName);

      // Only the file path and the mapping name go into the transform's output attributes. The
      // connection name reaches the Customizer only through setDatabaseText.
      customizer.getTransformData().getOutputAttributes().put("DB_MAPPING_FILE", mappingFile);
      customizer.getTransformData().getOutputAttributes().put("DB_MAPPING_NAME", mappingName);

      // The dialog is hidden rather than disposed, so its fields and the loaded configs are still
      // there if it is shown again.
      setVisible(false);
    } else if (source == getSaveConnectionButton()) {
      if (saveConnectionInfo()) {
        JOptionPane.showMessageDialog(this, msgs.getString("savedbsuccessful"), msgs.getString("Save"), JOptionPane.INFORMATION_MESSAGE);
      }
    } else if (source == getRemoveConnectionButton()) {
      removeConnectionInfo();
    } else if (source == getNewConnectionButton()) {
      // New acts only while a connection name is shown. It adds a blank entry to the connection
      // and mapping combos and empties the fields without removing any saved connection.
      if (getConnectionComboBox().getSelectedItem() == null
          || getConnectionComboBox().getSelectedItem().toString().trim().equals(""))
        return;
      clearAllFieldsNoRemoval();
    }
  }

  public void addActionListener(ActionListener al) {
    actionList.add(al);
  }

  /**
   * Selects the whole text so typing replaces it. createTopPanel registers this listener only on
   * the server, database, user id and password fields, and any exception here is ignored.
   */
  public void focusGained(FocusEvent e) {
    try {
      if (e.getSource() instanceof JTextComponent) {
        JTextComponent jc = (JTextComponent) e.getComponent();
        jc.setSelectionStart(0);
        jc.setSelectionEnd(jc.getText().length());
      }
    } catch (Exception ex) {
    }
  }

  public void focusLost(FocusEvent e) {

  }

  /**
   * Returns null; makeDBConnection and getDBConnection pass this result on as the connection name.
   */
  public String getConnectionName() {
    return null;
  }

  public String getDatabaseName() {
    return getDatabaseTextField().getText();
  }

  public String getServerName() {
    return getServerTextField().getText();
  }

  /**
   * Reads the driver class name at the same index as the driver shown in the combo.
   */
  public String getDriverName() {
    return (String) manager.getDriverNameList().get(getDriverComboBox().getSelectedIndex());
  }

  /**
   * In URL mode the typed JDBC URL is used as is and index is ignored. Otherwise the URL is built
   * from the template at index. Because neither radio starts selected, the template path applies
   * until the user picks URL.
   */
  public String getDBURL(int index) {
    String jdbcURL = null;
    if (connUrlRadio.isSelected()) {
      jdbcURL = getJdbcUrlTextField().getText();
    } else {
      jdbcURL = createJDBCURL(index);
    }
    return jdbcURL;
  }

  public String getUserid() {
    return getUseridTextField().getText();
  }

  public String getPassword() {
    return new String(getPasswordTextField().getPassword());
  }

  public void removeActionListener(ActionListener al) {
    actionList.remove(al);
  }

  /**
   * Enables or disables OK and colours it green or gray to match. makeDBConnection turns it on
   * once the connection master holds any connection.
   */
  public void setViewingEnabled(boolean b) {
    getOkButton().setEnabled(b);
    if (b)
      getOkButton().setBackground(Color.green);
    else
      getOkButton().setBackground(Color.gray);
  }

  /**
   * Full reset used when another mapping file is loaded or fails to load: the connection and
   * mapping combos lose every item. The editor text is cleared separately because the editable
   * combo's editor keeps what was typed after its items are removed.
   */
  private void clearAllFields() {
    getConnectionComboBox().removeAllItems();
    getDriverComboBox().setSelectedIndex(0);
    getMappingConfigComboBox().removeAllItems();
    getServerTextField().setText(null);
    getDatabaseTextField().setText(null);
    getUseridTextField().setText(null);
    getPasswordTextField().setText(null);
    getPortTextField().setText(null);
    getJdbcUrlTextField().setText(null);
    ((JTextComponent) connectionEditor.getEditorComponent()).setText(null);

    getEmailSmtpTextField().setText(null);
    getEmailFromTextField().setText(null);
    getEmailSubjectTextField().setText(null);
    getEmailBodyTextField().setText(null);
  }

  /**
   * Blanks the form for a new entry but keeps existing combo items: an empty string is appended to
   * the connection and mapping combos. Clearing the editor text leaves the connection name empty,
   * so a name typed next is unknown to the manager, and Save then creates a new config for it.
   */
  private void clearAllFieldsNoRemoval() {
    getConnectionComboBox().addItem("");
    getDriverComboBox().setSelectedItem("");
    getMappingConfigComboBox().addItem("");
    getMappingConfigComboBox().setSelectedItem("");
    getServerTextField().setText(null);
    getDatabaseTextField().setText(null);
    getUseridTextField().setText(null);
    getPasswordTextField().setText(null);
    getPortTextField().setText(null);
    getJdbcUrlTextField().setText(null);
    ((JTextComponent) connectionEditor.getEditorComponent()).setText(null);

    getEmailSmtpTextField().setText(null);
    getEmailFromTextField().setText(null);
    getEmailSubjectTextField().setText(null);
    getEmailBodyTextField().setText(null);
  }

  private String createJDBCURL(int index) {
    String outURL = null;
    String inURL = (String) manager.getDriverPathList().get(index);
    inURL = new DLString(inURL).replaceall("$SERVER", getServerTextField().getText());
    inURL = new DLString(inURL).replaceall("$PORT", getPortTextField().getText());
    outURL = new DLString(inURL).replaceall("$DATABASE", getDatabaseTextField().getText());
    return outURL;
  }

  /**
   * Opens and registers a connection only when the master has none under the connection name. A
   * null user id or password becomes "". Any failure shows the "didyousave" warning instead of the
   * exception.
   */
  void makeDBConnection() {

    String userid = (getUserid() == null) ? "" : getUserid();
    String password = (getPassword() == null) ? "" : getPassword();

    try {
      DBConnection dbc = null;
      dbc = dbMaster.getConnection(getConnectionName());
      if (dbc == null) {
        Class.forName(getDriverName());
        Connection c = null;
        c = DriverManager.getConnection(getDBURL(getDriverComboBox().getSelectedIndex()), userid, password);

        // The live connection is registered together with its driver, URL, server, database and
        // credentials. The URL is rebuilt here, so it matches the one just used only if the fields
        // did not change in between.
        dbMaster.addConnection(getConnectionName(), c, getDriverName(), getDBURL(getDriverComboBox().getSelectedIndex()), getServerName(), getDatabaseName(), userid, password);

        JOptionPane.showMessageDialog(this, msgs.getString("adddbsuccessful"), msgs.getString("adddb"), JOptionPane.INFORMATION_MESSAGE);
      }
      if (dbMaster.size() > 0)
        setViewingEnabled(true);

    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, msgs.getString("didyousave"), msgs.getString("dberror"), JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Opens a fresh connection wrapped in a DBConnection without registering it with the master. On
   * any failure it shows an error dialog and returns null, so callers must check for null.
   */
  public DBConnection getDBConnection() {
    DBConnection dbc = null;
    String userid = (getUserid() == null) ? "" : getUserid();
    String password = (getPassword() == null) ? "" : getPassword();

    try {
      Class.forName(getDriverName());
      Connection c = DriverManager.getConnection(getDBURL(getDriverComboBox().getSelectedIndex()), userid, password);
      dbc = new DBConnection(getConnectionName(), c, getDriverName(), getDBURL(getDriverComboBox().getSelectedIndex()), getServerName(), getDatabaseName(), userid, password);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, msgs.getString("dberror"), msgs.getString("dberror"), JOptionPane.ERROR_MESSAGE);
    }

    return dbc;
  }

  /**
   * Forwards the event to each listener added through addActionListener, in the order they were
   * added.
   */
  private void notifyActionListeners(ActionEvent ae) {
    Iterator al = actionList.iterator();
    while (al.hasNext()) {
      ActionListener a = (ActionListener) al.next();
      a.actionPerformed(ae);
    }
  }

  /**
   * Removes the selected config from the manager and its name from the combo, then stores the file
   * through the manager's no-argument storeMappings. If storing fails, the error is shown but the
   * in-memory removal stands. Last, the form is blanked and the live connection is dropped from
   * the master.
   */
  private void removeConnectionInfo() {
    String name = (String) getConnectionComboBox().getSelectedItem();
    manager.removeDbConfig(name);
    getConnectionComboBox().removeItem(name);

    try {
      manager.storeMappings();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, e.toString(), msgs.getString("savedberror"), JOptionPane.WARNING_MESSAGE);
    }

    clearAllFieldsNoRemoval();

    dbMaster.removeConnection(name);
  }

  /**
   * Returns true only when the fields were copied into a DbConfig and the mapping file was
   * written. Any exception while building the config is logged and gives false.
   */
  private boolean saveConnectionInfo() {
   
    String connectionName = (String) getConnectionComboBox().getSelectedItem();
    DbConfig dbConfig = null;

    try {
      
      // On an empty name the connection label turns red. The key listener on the combo editor
      // restores its colour as soon as the user types.
      if (connectionName == null || connectionName.trim().equals("")) {
        JOptionPane.showMessageDialog(DBPanel.this, msgs.getString("nameisempty"), msgs.getString("savedberror"), JOptionPane.WARNING_MESSAGE);
        getConnectionLabel().setForeground(java.awt.Color.red);
        return false;
      }

      // An existing config is updated in place. An unknown name gets a new DbConfig from the
      // manager's object factory, and the typed name is added to the combo so it can be selected
      // later.
      if (this.manager.getDbConfig(connectionName) != null) {
        dbConfig = this.manager.getDbConfig(connectionName);
      } else {
        dbConfig = DBConfigManager.getObjectFactory().createDbConfig();
        getConnectionComboBox().addItem((String) getConnectionComboBox().getSelectedItem());
        dbConfig.setName(connectionName);
      }

      // Depending on the radio, the fields of the other connection style are wiped before saving,
      // so the stored config holds either a URL or server, port and database. setDBFields later
      // relies on an empty URL to choose configuration mode.
      if (this.connConfigRadio.isSelected()) {
        getJdbcUrlTextField().setText("");
      } else if (this.connUrlRadio.isSelected()) {
        getServerTextField().setText("");
        getPortTextField().setText("");
        getDatabaseTextField().setText("");
      }

      dbConfig.setDriver((String) getDriverComboBox().getSelectedItem());
      dbConfig.setService(getServerTextField().getText());

      // An empty port is stored as 0. Text that Integer.parseInt rejects, for example a number
      // beyond int range, throws, and the outer catch logs it and returns false.
      dbConfig.setPort(getPortTextField().getText() != null && !"".equals(getPortTextField().getText()) ? Integer.parseInt(getPortTextField().getText()) : 0);

      // When the database field is empty (always the case in URL mode, since it was wiped above),
      // the database name is taken from the JDBC URL through DBConnection.getDBNameFromUrl.
      if (getDatabaseTextField().getText().equals("")) {
        dbConfig.setDb(DBConnection.getDBNameFromUrl(getJdbcUrlTextField().getText()));
      } else {
        dbConfig.setDb(getDatabaseTextField().getText());
      }

      dbConfig.setUser(getUseridTextField().getText());
      dbConfig.setPassword(new String(getPasswordTextField().getPassword()));
      dbConfig.setUrl(getJdbcUrlTextField().getText());

      dbConfig.setSmtp(getEmailSmtpTextField().getText());
      dbConfig.setEmailFrom(getEmailFromTextField().getText());
      dbConfig.setEmailSubject(getEmailSubjectTextField().getText());
      dbConfig.setEmailBody(getEmailBodyTextField().getText());

      this.manager.addDbConfig((String) getConnectionComboBox().getSelectedItem(), dbConfig);
    } catch (Exception e) {
      logger.error("Exception while saving connection information", e);
      return false;
    }

    try {
      // Writes every config to the path in the mapping file field. A write error is shown and
      // gives false, so OK keeps the dialog open.
      this.manager.storeMappings(getMappingsFileTextField().getText());
      return true;
    } catch (Exception e) {
      JOptionPane.showMessageDialog(DBPanel.this, e.toString(), msgs.getString("savedberror"), JOptionPane.WARNING_MESSAGE);
      return false;
    }
  }

  /**
   * Runs from the connection combo's action listener whenever the selection or the edited name
   * changes. A name with no stored config leaves every field as it is.
   */
  private void setDBFields() {

    String name = (String) connectionComboBox.getSelectedItem();
    DbConfig dbConfig = manager.getDbConfig(name);

    if (dbConfig != null) {
      String driver = dbConfig.getDriver();
      // Linear search for the stored driver among the short names. The contains check guarantees
      // that the loop breaks on a match, so index is a valid position when it is selected.
      if (manager.getDriverShortNameList().contains(driver)) {
        int index = 0;
        for (index = 0; index < manager.getDriverShortNameList().size(); index++) {
          if (((String) manager.getDriverShortNameList().get(index)).equals(driver)) {
            break;
          }
        }
        getDriverComboBox().setSelectedIndex(index);
      }

      // Add mappings
      getMappingConfigComboBox().removeAllItems();
      // The mapping combo is refilled from the manager with only the mappings that belong to this
      // connection.
      Vector mappings = manager.getMappings(name);
      for (int i = 0; i < mappings.size(); i++) {
        getMappingConfigComboBox().addItem(mappings.get(i));
      }

      getServerTextField().setText(dbConfig.getService());
      // The int port is shown as text, so a port stored as 0 (saved empty) comes back as "0".
      getPortTextField().setText(dbConfig.getPort() + "");
      getDatabaseTextField().setText(dbConfig.getDb());
      getUseridTextField().setText(dbConfig.getUser());
      getPasswordTextField().setText(dbConfig.getPassword());
      getJdbcUrlTextField().setText(dbConfig.getUrl());
      
      // An empty stored URL means the config was saved in configuration mode. The matching radio
      // is selected and the editable fields are switched to match.
      if (dbConfig.getUrl().equals("")) {
        this.connConfigRadio.setSelected(true);
        setEditableConnectionConfigGroup(true);
        setEditableConnectionUrlGroup(false);
      } else {
        this.connUrlRadio.setSelected(true);
        setEditableConnectionUrlGroup(true);
        setEditableConnectionConfigGroup(false);
      }

      getEmailSmtpTextField().setText(dbConfig.getSmtp());
      getEmailFromTextField().setText(dbConfig.getEmailFrom());
      getEmailSubjectTextField().setText(dbConfig.getEmailSubject());
      getEmailBodyTextField().setText(dbConfig.getEmailBody());
    }

  }

  /**
   * The panels must be built before connectionPanelVisibility, which reads the widget fields
   * directly and not through the getters. The connection controls start disabled until a mapping
   * file is loaded.
   */
  private void init() {
    // Add settings
    getContentPane().add(createMappingPanel(), BorderLayout.NORTH);
    getContentPane().add(createConfigurationPanel(), BorderLayout.CENTER);
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

    connectionPanelVisibility(false);
  }

  /**
   * Database settings go at the top and email settings at the bottom of the central area.
   */
  private Component createConfigurationPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    panel.add(createTopPanel(), BorderLayout.NORTH);
    panel.add(createEmailPanel(), BorderLayout.SOUTH);

    return panel;
  }

  /**
   * Holds the mapping file path field and a folder button. The button's action goes through
   * DBPanel_Browse_actionAdapter.
   */
  private JPanel createMappingPanel() {

    mappingPanel = new JPanel();
    mappingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), msgs.getString("mappingfile")));

    GridBagLayout mGrid = new GridBagLayout();
    GridBagConstraints mCons = new GridBagConstraints();
    mCons.anchor = GridBagConstraints.WEST;
    mCons.fill = GridBagConstraints.NONE;
    mCons.insets = new Insets(2, 2, 2, 2);

    mappingPanel.setLayout(mGrid);

    mappingBrowseButton = new JButton(DLImageLibrary.folderIcon);
    mappingBrowseButton.addActionListener(new DBPanel_Browse_actionAdapter(this));

    PanelDialog.addtopanel(mappingPanel, getMappingsFileTextField(), mCons, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(mappingPanel, mappingBrowseButton, mCons, 0, 0, 1, 0, 1, 1);

    return mappingPanel;
  }

  /**
   * Builds the database settings grid: descriptive labels on one side and their controls beside
   * them, row by row.
   */
  private JPanel createTopPanel() {
    dbSettingsPanel = new JPanel();
    dbSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), msgs.getString("dbinfo")));

    GridBagLayout dbGrid = new GridBagLayout();
    GridBagConstraints dbCons = new GridBagConstraints();
    dbCons.anchor = GridBagConstraints.WEST;
    dbCons.fill = GridBagConstraints.NONE;
    dbCons.insets = new Insets(2, 2, 2, 2);
    dbSettingsPanel.setLayout(dbGrid);

    PanelDialog.addtopanel(dbSettingsPanel, getConnectionLabel(), dbCons, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getMappingLabel(), dbCons, 0, 0, 0, 1, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getDriverLabel(), dbCons, 0, 0, 0, 2, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getConnUrlRadio(), dbCons, 0, 0, 0, 3, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getConnConfigRadio(), dbCons, 0, 0, 0, 4, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getServerLabel(), dbCons, 0, 0, 0, 5, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getPortLabel(), dbCons, 0, 0, 0, 6, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getDatabaseLabel(), dbCons, 0, 0, 0, 7, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, new JLabel(msgs.getString("dbusername")), dbCons, 0, 0, 0, 8, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, new JLabel(msgs.getString("dbpassword")), dbCons, 0, 0, 0, 9, 1, 1);

    PanelDialog.addtopanel(dbSettingsPanel, getConnectionComboBox(), dbCons, 0, 0, 1, 0, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getMappingConfigComboBox(), dbCons, 0, 0, 1, 1, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getDriverComboBox(), dbCons, 0, 0, 1, 2, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getJdbcUrlTextField(), dbCons, 0, 0, 1, 3, 3, 1);

    PanelDialog.addtopanel(dbSettingsPanel, getServerTextField(), dbCons, 0, 0, 1, 5, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getPortTextField(), dbCons, 0, 0, 1, 6, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getDatabaseTextField(), dbCons, 0, 0, 1, 7, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getUseridTextField(), dbCons, 0, 0, 1, 8, 1, 1);
    PanelDialog.addtopanel(dbSettingsPanel, getPasswordTextField(), dbCons, 0, 0, 1, 9, 1, 1);

    // Only these four fields select all their text on focus.
    getServerTextField().addFocusListener(this);
    getDatabaseTextField().addFocusListener(this);
    getUseridTextField().addFocusListener(this);
    getPasswordTextField().addFocusListener(this);

    // Grouping the radios makes them mutually exclusive. Neither is selected at first, so getDBURL
    // builds the URL from the template until the user picks URL.
    connRadioGroup.add(connUrlRadio);
    connRadioGroup.add(connConfigRadio);
    return dbSettingsPanel;
  }

  /**
   * The email grid is laid out by setting gridx and gridy by hand on one shared constraints
   * object. Each label goes in column 0 and its field in column 1.
   */
  private JPanel createEmailPanel() {
    emailSettingsPanel = new JPanel();
    emailSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), msgs.getString("emailinfo")));

    GridBagLayout emailGrid = new GridBagLayout();
    GridBagConstraints emailCons = new GridBagConstraints();
    emailCons.anchor = GridBagConstraints.WEST;
    emailCons.fill = GridBagConstraints.NONE;
    emailCons.insets = new Insets(2, 2, 2, 2);
    emailSettingsPanel.setLayout(emailGrid);

    emailCons.weightx = 0.1;

    emailCons.gridx = 0;
    emailCons.gridy = 0;
    emailSettingsPanel.add(new JLabel("SMTP Server"), emailCons);
    emailCons.gridx = 1;
    emailSettingsPanel.add(getEmailSmtpTextField(), emailCons);

    emailCons.gridx = 0;
    emailCons.gridy = 1;
    emailSettingsPanel.add(new JLabel("From"), emailCons);

    emailCons.gridx = 1;
    emailSettingsPanel.add(getEmailFromTextField(), emailCons);

    emailCons.gridx = 0;
    emailCons.gridy = 2;
    emailSettingsPanel.add(new JLabel("Subject"), emailCons);

    emailCons.gridx = 1;
    emailSettingsPanel.add(getEmailSubjectTextField(), emailCons);

    emailCons.gridx = 0;
    emailCons.gridy = 3;
    emailSettingsPanel.add(new JLabel("Body"), emailCons);
    emailCons.gridx = 1;
    emailCons.gridy = 3;

    // The body text area sits in a scroll pane, so longer text scrolls inside its 10 by 30 size.
    emailSettingsPanel.add(new JScrollPane(getEmailBodyTextField()), emailCons);
    return emailSettingsPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

    buttonPanel.add(getTestConnectionButton());
    buttonPanel.add(getNewConnectionButton());
    buttonPanel.add(getSaveConnectionButton());
    buttonPanel.add(getRemoveConnectionButton());
    buttonPanel.add(getOkButton());
    return buttonPanel;
  }

  private JTextField getJdbcUrlTextField() {
    if (jdbcUrlTextField == null)
      jdbcUrlTextField = new JTextField(35);
    return jdbcUrlTextField;
  }

  /**
   * Choosing configuration mode makes the server, port and database fields editable and the URL
   * field read-only.
   */
  private JRadioButton getConnConfigRadio() {
    if (connConfigRadio == null) {
      connConfigRadio = new JRadioButton();
      connConfigRadio.setText(msgs.getString("Configuration"));
      connConfigRadio.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setEditableConnectionConfigGroup(true);
          setEditableConnectionUrlGroup(false);
        }
      });
    }
    return connConfigRadio;
  }

  /**
   * Choosing URL mode does the reverse: only the URL field is editable, plus user id and password.
   */
  private JRadioButton getConnUrlRadio() {
    if (connUrlRadio == null) {
      connUrlRadio = new JRadioButton();
      connUrlRadio.setText(msgs.getString("URL"));
      connUrlRadio.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setEditableConnectionConfigGroup(false);
          setEditableConnectionUrlGroup(true);
        }
      });
    }
    return connUrlRadio;
  }

  private JLabel getConnectionLabel() {
    if (connectionLabel == null)
      connectionLabel = new JLabel(msgs.getString("connectionname"));
    return connectionLabel;
  }

  private JLabel getMappingLabel() {
    if (mappingLabel == null)
      mappingLabel = new JLabel(msgs.getString("mappingname"));
    return mappingLabel;
  }

  /**
   * Editable combo whose typed name is both the lookup key and the saved name. Each selection or
   * edit runs setDBFields. The key listener copies the driver label's colour back, undoing the red
   * left by a save with an empty name.
   */
  private JComboBox getConnectionComboBox() {
    if (connectionComboBox == null) {
      connectionComboBox = new JComboBox();
      connectionComboBox.setEditable(true);
      connectionComboBox.setAlignmentX(0.0f);
      connectionComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setDBFields();
        }
      });
      // The custom editor restricts what can be typed and makes the combo return plain Strings,
      // which saveConnectionInfo and removeConnectionInfo cast to String.
      connectionComboBox.setEditor(connectionEditor);
      connectionEditor.getEditorComponent().addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          getConnectionLabel().setForeground(getDriverLabel().getForeground());
        }
      });
    }
    return connectionComboBox;
  }

  private JComboBox getMappingConfigComboBox() {
    if (mappingConfigComboBox == null) {
      mappingConfigComboBox = new JComboBox();
      mappingConfigComboBox.setEditable(true);
      mappingConfigComboBox.setAlignmentX(0.0f);
    }
    return mappingConfigComboBox;
  }

  private JLabel getDriverLabel() {
    if (driverLabel == null)
      driverLabel = new JLabel(msgs.getString("dbdriver"));
    return driverLabel;
  }

  /**
   * Items are the manager's driver short names, or the single defs placeholder when the manager
   * has none. Its listener relabels and locks fields by driver: "Generic ODBC" locks database,
   * port, user id and password, and names starting with "Oracle" relabel the database field as
   * SID.
   */
  private JComboBox getDriverComboBox() {
    if (driverComboBox == null) {
      if (manager.getDriverShortNameList() != null)
        driverComboBox = new JComboBox(manager.getDriverShortNameList());
      else
        driverComboBox = new JComboBox(defs);
      driverComboBox.setEditable(false);
      driverComboBox.setAlignmentX(0.0f);
      driverComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          String combo = (String) ((JComboBox) ae.getSource()).getSelectedItem();
          if (combo.equals("Generic ODBC")) {
            getServerLabel().setText(msgs.getString("dbdatasource"));
            getDatabaseLabel().setText(msgs.getString("database"));
            getDatabaseTextField().setEditable(false);
            getPortTextField().setEditable(false);
            getUseridTextField().setEditable(false);
            getPasswordTextField().setEditable(false);
          } else if (combo.startsWith("Oracle")) {
            getServerLabel().setText(msgs.getString("servername"));
            getDatabaseLabel().setText("SID");
            getDatabaseTextField().setEditable(true);
            getPortTextField().setEditable(true);
            getUseridTextField().setEditable(true);
            getPasswordTextField().setEditable(true);
          } else {
            getServerLabel().setText(msgs.getString("servername"));
            getDatabaseLabel().setText(msgs.getString("database"));
            getDatabaseTextField().setEditable(true);
            getPortTextField().setEditable(true);
            getUseridTextField().setEditable(true);
            getPasswordTextField().setEditable(true);
          }

          // This runs last, so its editability settings override the driver branch above. User id
          // and password end up editable in either mode, and in configuration mode database and
          // port become editable again.
          if (connUrlRadio.isSelected()) {
            setEditableConnectionUrlGroup(true);
            setEditableConnectionConfigGroup(false);
          } else {
            setEditableConnectionUrlGroup(false);
            setEditableConnectionConfigGroup(true);
          }
        }
      });
    }
    return driverComboBox;
  }

  private JButton getSaveConnectionButton() {
    if (saveConnectionButton == null) {
      saveConnectionButton = new JButton(msgs.getString("Save"), DLImageLibrary.saveIcon);
      saveConnectionButton.addActionListener(this);
      saveConnectionButton.setAlignmentX(0.0f);
    }
    return saveConnectionButton;
  }

  private JButton getRemoveConnectionButton() {
    if (removeConnectionButton == null) {
      removeConnectionButton = new JButton(msgs.getString("Remove"), DLImageLibrary.deleteIcon);
      removeConnectionButton.addActionListener(this);
      removeConnectionButton.setAlignmentX(0.0f);
    }
    return removeConnectionButton;
  }

  private JButton getNewConnectionButton() {
    if (newConnectionButton == null) {
      newConnectionButton = new JButton(msgs.getString("New"), DLImageLibrary.newIcon);
      newConnectionButton.addActionListener(this);
      newConnectionButton.setAlignmentX(0.0f);
    }
    return newConnectionButton;
  }

  private JButton getLocateDriverButton() {
    if (locateDriverButton == null) {
      ImageIcon icon = DLImageLibrary.zoomIcon;
      locateDriverButton = new JButton("X:Locate Driver", icon);
      locateDriverButton.setEnabled(false);
      locateDriverButton.setAlignmentX(0.0f);
    }
    return locateDriverButton;
  }

  private JButton getTestConnectionButton() {
    if (testConnectionButton == null) {
      testConnectionButton = new JButton(msgs.getString("testdb"), DLImageLibrary.testIcon);
      testConnectionButton.setAlignmentX(0.0f);
      testConnectionButton.addActionListener(this);
    }
    return testConnectionButton;
  }

  private JButton getOkButton() {
    if (okButton == null) {
      ImageIcon icon = DLImageLibrary.undoIcon;
      okButton = new JButton("Ok", icon);
      okButton.addActionListener(this);
      okButton.setEnabled(true);
      okButton.setAlignmentX(0.0f);
    }
    return okButton;
  }

  private JLabel getServerLabel() {
    if (serverLabel == null)
      serverLabel = new JLabel(msgs.getString("servername"));
    return serverLabel;
  }

  /**
   * Input passes through an AlphaNumDocument with the extra characters listed. Only the server
   * field's set includes a backslash.
   */
  private JTextField getServerTextField() {
    if (serverTextField == null) {
      serverTextField = new JTextField(11);
      serverTextField.setAlignmentX(0.0f);
      serverTextField.setDocument(new AlphaNumDocument("_-:@#.\\"));
    }
    return serverTextField;
  }

  private JTextField getMappingsFileTextField() {
    if (mappingTextField == null) {
      mappingTextField = new JTextField(30);
      mappingTextField.setAlignmentX(0.0f);
    }
    return mappingTextField;
  }

  /**
   * The port field uses NumericDocument, which limits what saveConnectionInfo later passes to
   * Integer.parseInt.
   */
  private JTextField getPortTextField() {
    if (portTextField == null) {
      portTextField = new JTextField(11);
      portTextField.setAlignmentX(0.0f);
      portTextField.setDocument(new NumericDocument());
    }
    return portTextField;
  }

  private JLabel getPortLabel() {
    if (portLabel == null) {
      portLabel = new JLabel(msgs.getString("serverport"));
    }
    return portLabel;
  }

  private JLabel getDatabaseLabel() {
    if (databaseLabel == null)
      databaseLabel = new JLabel(msgs.getString("database"));
    return databaseLabel;
  }

  /**
   * The database, user id and password fields start read-only. The radio and driver listeners and
   * setDBFields make them editable later.
   */
  private JTextField getDatabaseTextField() {
    if (databaseTextField == null) {
      databaseTextField = new JTextField(11);
      databaseTextField.setEditable(false);
      databaseTextField.setEnabled(true);
      databaseTextField.setAlignmentX(0.0f);
      databaseTextField.setDocument(new AlphaNumDocument("_-:@#."));
    }
    return databaseTextField;
  }

  private JTextField getUseridTextField() {
    if (useridTextField == null) {
      String[] userid = { "[Enter name]" };
      useridTextField = new JTextField(11);
      useridTextField.setEditable(false);
      useridTextField.setEnabled(true);
      useridTextField.setAlignmentX(0.0f);
      useridTextField.setDocument(new AlphaNumDocument("_-:@#~."));
    }
    return useridTextField;
  }

  private JPasswordField getPasswordTextField() {
    if (passwordTextField == null) {
      passwordTextField = new JPasswordField(11);
      passwordTextField.setEditable(false);
      passwordTextField.setEnabled(true);
      passwordTextField.setAlignmentX(0.0f);
    }
    return passwordTextField;
  }

  private JTextField getEmailSmtpTextField() {
    if (emailSmtpTxt == null) {
      emailSmtpTxt = new JTextField(11);
      emailSmtpTxt.setAlignmentX(0.0f);
      emailSmtpTxt.setDocument(new AlphaNumDocument("_-:@#."));
    }
    return emailSmtpTxt;
  }

  private JTextField getEmailFromTextField() {
    if (emailFromTxt == null) {
      emailFromTxt = new JTextField(11);
      emailFromTxt.setAlignmentX(0.0f);
      emailFromTxt.setDocument(new AlphaNumDocument("_-:@#."));
    }
    return emailFromTxt;
  }

  private JTextField getEmailSubjectTextField() {
    if (emailSubjectTxt == null) {
      emailSubjectTxt = new JTextField(11);
      emailSubjectTxt.setAlignmentX(0.0f);
      emailSubjectTxt.setDocument(new AlphaNumDocument("_-:@#."));
    }
    return emailSubjectTxt;
  }

  private JTextArea getEmailBodyTextField() {
    if (emailBodyTxt == null) {
      emailBodyTxt = new JTextArea(10, 30);
      emailBodyTxt.setBorder(BorderFactory.createEtchedBorder());
      emailBodyTxt.setAlignmentX(0.0f);
      emailBodyTxt.setDocument(new AlphaNumDocument("_-:@#."));
    }
    return emailBodyTxt;
  }

  /**
   * Reads the widget fields directly, so it works only after createTopPanel and createButtonPanel
   * have created them. It leaves the OK button, the mapping file controls and the email fields
   * untouched.
   */
  protected void connectionPanelVisibility(boolean b) {
    connUrlRadio.setEnabled(b);
    connConfigRadio.setEnabled(b);
    jdbcUrlTextField.setEnabled(b);

    newConnectionButton.setEnabled(b);
    testConnectionButton.setEnabled(b);
    saveConnectionButton.setEnabled(b);
    driverComboBox.setEnabled(b);
    connectionComboBox.setEnabled(b);
    mappingConfigComboBox.setEnabled(b);
    removeConnectionButton.setEnabled(b);

    serverTextField.setEnabled(b);
    portTextField.setEnabled(b);
    databaseTextField.setEnabled(b);
    useridTextField.setEnabled(b);
    passwordTextField.setEnabled(b);

  }

  /**
   * b controls only database, server and port. User id and password are made editable whatever b
   * is, because both connection styles use them.
   */
  private void setEditableConnectionConfigGroup(boolean b) {
    getDatabaseTextField().setEditable(b);
    getServerTextField().setEditable(b);
    getPortTextField().setEditable(b);
    getUseridTextField().setEditable(true);
    getPasswordTextField().setEditable(true);
  }

  private void setEditableConnectionUrlGroup(boolean b) {
    getJdbcUrlTextField().setEditable(b);
  }

  /**
   * Both customizer and caller are set to the same instance.
   */
  public void setCustomizer(Customizer cus) {
    this.caller = cus;
    this.customizer = cus;
  }
  
  // instance variable definitions
  private JLabel connectionLabel = null;
  private JLabel mappingLabel = null;
  private JComboBox connectionComboBox = null;
  private JComboBox mappingConfigComboBox = null;
  private JLabel driverLabel = null;
  private JComboBox driverComboBox = null;
  private JTextField mappingTextField = null;
  private JLabel serverLabel = null;
  private JLabel portLabel = null;
  private JTextField serverTextField = null;
  private JTextField portTextField = null;
  private JLabel databaseLabel = null;
  private JTextField databaseTextField = null;
  private JTextField useridTextField = null;
  private JPasswordField passwordTextField = null;

  private JButton saveConnectionButton = null;
  private JButton removeConnectionButton = null;
  private JButton locateDriverButton = null;
  private JButton testConnectionButton = null;
  private JButton okButton = null;
  private JButton newConnectionButton = null;
  private JButton mappingBrowseButton = null;

  private JPanel dbSettingsPanel = null;
  private JPanel mappingPanel = null;
  private JPanel emailSettingsPanel = null;

  private JTextField emailSmtpTxt = null;
  private JTextField emailFromTxt = null;
  private JTextField emailSubjectTxt = null;
  private JTextArea emailBodyTxt = null;

  private JRadioButton connUrlRadio = null;
  private JRadioButton connConfigRadio = null;

  private ButtonGroup connRadioGroup = new ButtonGroup();

  private JTextField jdbcUrlTextField = null;

  // Others
  private DBConnectionMaster dbMaster = null;
  private ResourceBundle msgs = null;
  /**
   * It is initialized at its declaration, so it exists before the constructor body calls init,
   * which installs it through getConnectionComboBox.
   */
  private DBConnectionEditor connectionEditor = new DBConnectionEditor();
  /**
   * Listeners added and removed through the public methods are kept in a synchronized list with an
   * initial capacity of one.
   */
  private java.util.List actionList = Collections.synchronizedList(new ArrayList(1));
  private Customizer customizer = null;

  /**
   * Combo editor backed by its own text field with a restricted document. getItem returns the text
   * as a String and setItem casts its argument to String, so the combo is meant to hold String
   * names only.
   */
  private class DBConnectionEditor extends BasicComboBoxEditor {

    public DBConnectionEditor() {
      editor = new JTextField();
      ((JTextField) editor).setColumns(11);
      ((JTextField) editor).setDocument(new AlphaNumDocument("_-:@#."));
    }

    public Component getEditorComponent() {
      return editor;
    }

    public Object getItem() {
      Object newValue = ((JTextField) editor).getText();
      return newValue;
    }

    public void setItem(Object anObject) {
      ((JTextField) editor).setText((String) anObject);
    }

    private JTextField editor = null;
  }

  /**
   * Single placeholder item for the driver combo when the manager provides no driver short names.
   */
  private static final String defs[] = { "Enter Name" };
  private Customizer caller = null;
  
  /**
   * Picks a .xml file; a cancelled dialog or an exception leaves filename null and nothing
   * changes. A path that does not exist is created as an empty file. The fields and manager are
   * then reset, the file is loaded if non-empty, and the connection controls are enabled.
   */
  protected void browse_actionPerformed(ActionEvent ae) {
    String filename = null;
    try {
      filename = Files.getfilename2(this, "", ".xml", "", true, "", true);
    } catch (Exception e) {
    }

    try {
      if (filename == null) {
        return;
      }

      if (filename != null && (new File(filename)).exists()) {
        mappingTextField.setText(filename);
      } else if (filename != null) {
        (new File(filename)).createNewFile();
        mappingTextField.setText(filename);
      }
      clearAllFields();

      // The manager is cleared before loading, so no configs from a previously loaded file carry
      // over into this one.
      manager.clearAll();

      // An empty file, such as one just created, is not parsed. The user starts with no
      // connections but can still add them.
      if ((new File(filename)).length() != 0) {
        try {
          manager.loadMappings(getMappingsFileTextField().getText());
        } catch (Exception e) {
          JOptionPane.showMessageDialog(DBPanel.this, "Invalid Mapping file", "Warning",
              JOptionPane.WARNING_MESSAGE);
          // An unreadable file leaves both the form and the manager empty and returns before the
          // connection controls are enabled.
          clearAllFields();
          return;
        }

        // Each stored config's name becomes a connection combo item. setDBFields is then called
        // directly to fill the fields for whichever item is selected.
        Vector v = manager.getDbConfigs();
        for (int i = 0; i < v.size(); i++) {
          getConnectionComboBox().addItem(((DbConfig) v.get(i)).getName());
        }
        setDBFields();
      }

      connectionPanelVisibility(true);

    } catch (Exception e) {
      logger.error("Exception while loading mappings", e);
    }
  }

}
