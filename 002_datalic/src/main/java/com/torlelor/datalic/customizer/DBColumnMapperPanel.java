package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.customizer.exception.DBConnectionException;
import com.torlelor.datalic.customizer.exception.UnsupportedDBDriverException;
import com.torlelor.datalic.customizer.exception.UnsupportedProgramNameException;
import com.torlelor.datalic.customizer.exception.XformerSQLException;
import com.torlelor.datalic.customizer.input.FileStreamTransformInput;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.Hider;
import com.torlelor.datalic.reqbuilder.ActionsJTreeRenderer;
import com.torlelor.datalic.reqbuilder.ActionsNode;
import com.torlelor.datalic.reqbuilder.CAXActionClass;
import com.torlelor.datalic.reqbuilder.CAXActionMnemonic;
import com.torlelor.datalic.reqbuilder.CAXFieldMnemonic;
import com.torlelor.datalic.reqbuilder.CAXReader;
import com.torlelor.datalic.reqbuilder.FieldFinderWindow;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.Field;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.PleaseWaitDialog;
import com.torlelor.datalic.util.TimeChooser;
import com.torlelor.datalic.util.db.Association;
import com.torlelor.datalic.util.db.DBConfigManager;
import com.torlelor.datalic.util.db.DbConfig;
import com.torlelor.datalic.util.db.MappingConfig;
import com.torlelor.datalic.util.db.MappingConfigErrorHandler;
import com.sun.java.help.impl.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXBException;

/**
 *  <pre>
 *   This panel maps the DL output - a data field to a Database column.
 *  It also loads the available fields from the input types.
 *
 *  </pre>
 *
 */
public class DBColumnMapperPanel extends AbstractMapperPanel implements
    FieldFinderParent, CreateTableParent, TreeSelectionListener
{
  /**
   * Shared by addButton, storeMappings and loadMappings to turn a chosen time of day into text and
   * back; an hour of 9 and a minute of 5, with seconds forced to 0, format as "09:05:00", which
   * storeMappings later parses back into a Calendar.
   */
  static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

  /**
   * Created on the first field-finder click and then reused, so later clicks only show the same
   * window again.
   */
  FieldFinderWindow ffw = null;
  /**
   * Assigned only in the constructor, and only while fieldsCsvLoaded is false; addButton looks up
   * field types through it and CreateTableWindow receives it.
   */
  FieldsDotCSV fdc = null;
  /**
   * Its viewport holds bbFieldList or actionTree depending on the program mode; setInputFile swaps
   * the view when the input changes.
   */
  JScrollPane scrollPane = null;

  /**
   * Fixed entries shown under the Mandatory Fields category of the action tree, inserted in array
   * order at positions 0 upward. addButton matches a selected node's text against getName() to
   * pick getType(), and its loop has no break, so each name must appear only once here or a later
   * entry decides the type.
   */
  public static final GetActionsMandatoryField[] getActionsMandatoryFields = {
        new GetActionsMandatoryField("TICKER", 0, "Character", 32),
        new GetActionsMandatoryField("ID_BB_COMPANY", 1, "Integer", 8),
        new GetActionsMandatoryField("ID_BB_SECURITY", 2, "Integer", 8),
        new GetActionsMandatoryField("ACTION_ID", 4, "Integer", 10),
        new GetActionsMandatoryField("ACTION_MNEMONIC", 5, "Character", 18),
        new GetActionsMandatoryField("ACTION_FLAG", 6, "Character", 4),
        new GetActionsMandatoryField("COMPANY_NAME", 7, "Character", 80),
        new GetActionsMandatoryField("SECID_TYPE", 8, "Character", 16),
        new GetActionsMandatoryField("SECID", 9, "Character", 30),
        new GetActionsMandatoryField("CURRENCY", 10, "Character", 4),
        new GetActionsMandatoryField("MARKET_SECTOR_DES", 11, "Character", 6),
        new GetActionsMandatoryField("ID_BB_UNIQUE", 12, "Character", 30),
        new GetActionsMandatoryField("ANNOUNCED_DATE", 13, "Date", 10),
        new GetActionsMandatoryField("EFFECTIVE_DATE", 14, "Date", 10),
        new GetActionsMandatoryField("UPDATE_DATE", 15, "Date", 10)
        };

  /**
   * Serves both as the label of one category node in actionClassTree and as the test for mandatory
   * nodes in loadcaxdictionarytree and addButton, so all three uses stay in step only through this
   * constant.
   */
  static final String MANDATORY_FIELDS_CATEGORY = "Mandatory Fields";


  JLabel bbField = new JLabel();
  JLabel customField = new JLabel();
  /**
   * Backs bbFieldList and is filled by setfields, by setInputFile from the input file's fields
   * section, and by refresh with derived fields; it exists from construction, even in "getactions"
   * mode where no JList is built.
   */
  DefaultListModel bbFieldListModel = new DefaultListModel();
  JList bbFieldList;
  DefaultTreeModel actionModel;
  JTree actionTree;
  DefaultTreeModel dbtreemodel;
  JTree dbtree;
  JScrollPane dbtreeScrollPane;
  JLabel mapsTo = new JLabel();
  JButton fieldFinderButton = new JButton();
  JPanel buttonPanel = new JPanel();
  JButton addButton = null;
  JButton refreshButton = null;
  JButton createTableButton = null;
  JLabel currentAssoc = new JLabel();
  GridBagLayout fieldsgbl = new GridBagLayout();
  DBNode root;           // root of the database metadata tree
  ActionsNode actionRoot; // root of the actions dictionary tree
  /**
   * Holds the strings "1", "10", "100" and "1000" added in getOptionsPanel; validateOptions and
   * storeOptions parse the selection with Integer.parseInt.
   */
  JComboBox batchTxt = new JComboBox();
  JTextArea preTransformSqlTxt = new JTextArea();
  JTextField preTransformScriptTxt = new JTextField();
  JButton preTransformScriptBtn = new JButton();
  JTextArea preDataSqlTxt = new JTextArea();
  JTextField preDataScriptTxt = new JTextField();
  JButton preDataScriptBtn = new JButton();
  JTextArea postTransformSqlTxt = new JTextArea();
  JTextField postTransformScriptTxt = new JTextField();
  JButton postTransformScriptBtn = new JButton();
  JTextArea postDataSqlTxt = new JTextArea();
  JTextField postDataScriptTxt = new JTextField();
  JButton postDataScriptBtn = new JButton();
  JPanel errorOptionsPanel = new JPanel();
  JRadioButton skipRow = new JRadioButton();
  JRadioButton stopLoadNoRollback = new JRadioButton();
  ButtonGroup errorDataButtonGrp = new ButtonGroup();
  JCheckBox fileWriteCbx = new JCheckBox();
  JTextField fileTxt = new JTextField();
  JButton fileBrowse = new JButton();
  JCheckBox emailCbx = new JCheckBox();
  JTextField emailToTxt = new JTextField();
  JTextField emailBccTxt = new JTextField();
  /**
   * These three are rebuilt by every getDataTypeMismatchPanel call and stay null until the first
   * date or time mismatch; addButton reads them after the dialog closes.
   */
  JComboBox onlyDateHourTxt = null;
  JComboBox onlyDateMinuteTxt = null;
  JCheckBox castCbx = null;
  Customizer customizer;
  String programName = "getdata";
  /**
   * Set by setInputFile; together with dbconn it decides when the create-table button is enabled,
   * and it is handed to CreateTableWindow.
   */
  private String inputFileName = null;

  /**
   * Replaced on each setDbInfo call and null when the connection attempt failed;
   * saveTransformation uses its name when it has to create a new config.
   */
  DBConnection dbconn = null;
  /**
   * Remembered together with mappingName so refresh can replay setDbInfo with the same arguments.
   */
  String mappingConfigFile = null;
  String mappingName = null;
  DBConfigManager manager = null;
  /**
   * Checked before fields.csv is loaded; being static, it is shared by every panel instance.
   */
  static boolean fieldsCsvLoaded = false;

  /**
   * Static, so each construction replaces the broker for all instances; it keeps its previous
   * value when creation fails, and FieldFinderWindow receives whatever value it holds when the
   * window is first opened.
   */
  private static HelpBroker helpBroker = null;

  /**
   * Standalone launcher that shows the panel in its own frame with no Customizer and no database;
   * the DBNode tree built here stays local to main.
   */
  public static void main(String[] args)
  {
    new TimeChooser(new JFrame());
    DBNode root = new DBNode("Root", 0);
    DBNode table1 = new DBNode("Table1", 1);
    table1.add(new DBNode("Column1", 2));
    table1.add(new DBNode("Column2", 2));
    DBNode table2 = new DBNode("Table2", 1);
    DBNode table3 = new DBNode("Table3", 1);
    root.add(table1);
    root.add(table2);
    root.add(table3);
    JFrame draw = new JFrame("DB Column Mapper Test");
    draw.setContentPane(new DBColumnMapperPanel(null));
    draw.pack();
    draw.setVisible(true);
  }

  /** sets up the GUI with default values **/
  public DBColumnMapperPanel(Customizer customizer)
  {
    super(2);
    try
    {
      // The model is built before anything else because init() and every later row operation work
      // through it; a failure anywhere in the constructor is only logged, so the panel can come up
      // partially built.
      model = new DBColumnMapperTableModel(false);
      manager = DBConfigManager.getInstance();
      // fields.csv is read from a path relative to the working directory; when the static flag is
      // already true, fdc stays null for this instance.
      if (!fieldsCsvLoaded) {
        fdc = FieldsDotCSV.getInstance();
        fdc.load("data/fields.csv");
      }
      // The CAXReader is constructed on data/cax.csv, with the path built using File.separator,
      // before init() runs; the object itself is not kept, and later code reads only CAXReader's
      // static tables.
      new CAXReader(new StringBuffer().append("data").append(File.separator).append("cax.csv").toString());

      this.customizer = customizer;
      // init() runs before the MappingState is created, so the state is given a panel whose
      // sections already exist.
      init();

      mappingState = new MappingState(this);
      mappingState.setName(".xform.mapFields");

      // A help-set failure only shows a warning; helpBroker keeps its previous value, which is
      // null for the very first panel.
      try
      {
        helpBroker = DLHelpBrokerFactory.create("xf/help/bbdlcust");
      }
      catch (Exception e)
      {
        JOptionPane.showMessageDialog(this, new StringBuffer().append(msgs.getString("nohelpset")).append("xf/help").toString(), msgs.getString("helperror"), JOptionPane.WARNING_MESSAGE);
      }

    }

    catch (Exception e)
    {
      // Any other constructor failure is logged and swallowed, leaving whatever part of the panel
      // was already built.
      logger.error("Error in initializing DataMapper Panel", e);
    }

  }

  /**
   * Connects the panel to a named database and mapping. manager.loadMappings must come before
   * loadMappings and loadOptions, which look the config up by mappingName. The connection is
   * registered in the customizer's map under dbName before the metadata tree is built from it. The
   * first exception skips every remaining step and is only logged; a failed connection leaves
   * dbconn null, so buildDBMetaDataTree throws into the catch.
   */
  public void setDbInfo(String mappingConfigFile, String dbName, String mappingName)
  {
    try
    {
      this.mappingConfigFile = mappingConfigFile;
      this.mappingName = mappingName;
      manager.loadMappings(mappingConfigFile);
      dbconn = getDBConnection(dbName);
      customizer.getTransformData().getDbConnections().put(dbName, dbconn);
      root = dbconn.buildDBMetaDataTree();

      // Only dataInit clears the table, so saved rows replace the old ones only when a metadata
      // tree came back; with a null root, the rows added by loadMappings are appended to the
      // current ones.
      if (root != null)
      {
        dataInit();
      }
      loadMappings();
      loadOptions(manager.getMappingConfig(this.mappingName));

    }
    catch (Exception e)
    {
      logger.error("Exception while setting the DB Column Mapping panel with database information", e);
    }
    // Create-table needs an input file; setInputFile enables the same button from the other side
    // when it runs after the connection has been set.
    if(null!=inputFileName){
      createTableButton.setEnabled(true);
    }
  }

  /**
   * Finds the configured driver short name in the manager's short-name list and uses that same
   * index in the class-name list and, through getDBURL, in the path-template list, so the three
   * lists must stay aligned. An unknown driver gives index -1 and the lookup fails into the catch.
   * Any failure is logged, shown to the user, and yields null.
   */
  private DBConnection getDBConnection(String dbName)
  {
    DBConnection dbConnection = null;
    DbConfig dbConfig = manager.getDbConfig(dbName);
    try
    {
      int index = manager.getDriverShortNameList().indexOf(dbConfig.getDriver());
      String className = (String) manager.getDriverNameList().get(index);
      // Loading the driver class lets it register with DriverManager before getConnection looks
      // for a matching driver.
      Class.forName(className);
      Connection con = DriverManager.getConnection(getDBURL(index, dbConfig), dbConfig.getUser(), dbConfig.getPassword());
      // The wrapper keeps the configured URL field as entered, which may be blank, not the URL
      // actually used to connect.
      dbConnection = new DBConnection(dbName, con, dbConfig.getDriver(), dbConfig.getUrl(), dbConfig.getService(),
          dbConfig.getDb(), dbConfig.getUser(), dbConfig.getPassword());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      logger.error("Exception while connecting to the database", e);
      JOptionPane.showMessageDialog(this, e.getMessage(), msgs
          .getString("customizer_exception_dbconnection_title"),
          JOptionPane.ERROR_MESSAGE);
    }
    return dbConnection;
  }

  /**
   * A non-blank configured URL wins and is returned untrimmed; a null or whitespace-only one falls
   * back to the template built by createJDBCURL.
   */
  private String getDBURL(int driverIndex, DbConfig config)
  {
    String dbURL = null;
    if (config.getUrl() != null && !"".equals(config.getUrl().trim()))
    {
      dbURL = config.getUrl();
    }
    else
    {
      dbURL = createJDBCURL(driverIndex, config);
    }

    return dbURL;
  }

  private String createJDBCURL(int driverIndex,
      DbConfig config)
  {
    String url = null;
    String path = (String) manager.getDriverPathList().get(driverIndex);
    path = new DLString(path).replaceall("$SERVER",
        config.getService());

    // The port goes through StringBuffer so that a numeric value becomes text before it is
    // substituted.
    path = new DLString(path).replaceall("$PORT", new StringBuffer().append(config.getPort()).append("").toString());
    url = new DLString(path).replaceall("$DATABASE",
        config.getDb());
    return url;
  }

  /**
   * Appends only vals[0] to the field list; the other elements are ignored, and no check is made
   * for an existing entry, so the same name can appear twice.
   */
  public void setfields(String[] vals)
  {
    this.bbFieldListModel.addElement(vals[0]);
  }

  public void setProgramName(String n)
  {
    super.setProgramName(n);
  }

  public void addMappings(String[] values) {
    System.out.println(values);
  }

  /**
   * Rows must arrive in ascending order: each removal shifts the later rows up by one, so the i-th
   * index is reduced by i. For rows {2, 5}, row 2 goes first, then index 5 - 1 = 4, which now
   * holds what was row 5.
   */
  public void removeMappings(int[] rows)
  {
    for (int i=0;i<rows.length;i++)
    {
      model.removeRow(rows[i]-i);
      model.fireTableRowsDeleted(rows[i]-i,rows[i]-i);
    }
  }

  /**
   * Empties the association table; dataInit calls it before a fresh tree and the saved rows are
   * loaded.
   */
  public void clearAllSettings()
  {
    model.removeAllElements();
    model.fireTableDataChanged();
  }

  /**
   * The order of these adds fixes the order of the sections (field-to-column mapping, general
   * options, then error handling); super.init() then lays out panelList.
   */
  void init()
  {
    panelList.add(getFieldColumnPanel());
    panelList.add(getOptionsPanel());
    panelList.add(getErrorOptionsPanel());
    super.init();
  }

  /**
   * Builds the collapsed general-options section: batch size, four SQL text areas and four script
   * paths, each arranged as pre/post by transform/data in a two-by-two grid. It replaces the SQL
   * areas and script fields created at field initialisation, so these new instances are the ones
   * storeOptions and loadOptions read and write.
   */
  private JComponent getOptionsPanel()
  {
    JPanel batchExecutionPanel = new JPanel(new GridBagLayout());
    batchExecutionPanel.setBorder(BorderFactory.createTitledBorder(
        msgs.getString("batchexec")));
    // Item order matters: loadOptions resets to index 0, which is "1", the only size
    // validateOptions accepts when key columns are used.
    batchTxt.addItem("1");
    batchTxt.addItem("10");
    batchTxt.addItem("100");
    batchTxt.addItem("1000");

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 0.13;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    batchExecutionPanel.add(new JLabel(msgs.getString("batchsize")), gbc);
    gbc.weightx = 0.94;
    gbc.gridx = 1;
    gbc.gridy = 0;
    batchExecutionPanel.add(this.batchTxt, gbc);

    preTransformSqlTxt = createSqlTextArea();
    postTransformSqlTxt = createSqlTextArea();
    preDataSqlTxt = createSqlTextArea();
    postDataSqlTxt = createSqlTextArea();

    JPanel sqlPanel = new JPanel(new GridBagLayout());
    sqlPanel.setBorder(BorderFactory.createTitledBorder(
        msgs.getString("sqlscripts")));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    sqlPanel.add(new JLabel(msgs.getString("pretransform")), gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    sqlPanel.add(new JScrollPane(preTransformSqlTxt), gbc);
    gbc.gridx = 2;
    gbc.gridy = 0;
    sqlPanel.add(new JLabel(msgs.getString("posttransform")), gbc);
    gbc.gridx = 3;
    gbc.gridy = 0;
    sqlPanel.add(new JScrollPane(postTransformSqlTxt), gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    sqlPanel.add(new JLabel(msgs.getString("predata")), gbc);
    gbc.gridx = 1;
    gbc.gridy = 1;
    sqlPanel.add(new JScrollPane(preDataSqlTxt), gbc);
    gbc.gridx = 2;
    gbc.gridy = 1;
    sqlPanel.add(new JLabel(msgs.getString("postdata")), gbc);
    gbc.gridx = 3;
    gbc.gridy = 1;
    sqlPanel.add(new JScrollPane(postDataSqlTxt), gbc);

    preTransformScriptTxt = createFileTextField();
    postTransformScriptTxt = createFileTextField();
    preDataScriptTxt = createFileTextField();
    postDataScriptTxt = createFileTextField();
    preTransformScriptBtn = createBrowseButton();
    postTransformScriptBtn = createBrowseButton();
    preDataScriptBtn = createBrowseButton();
    postDataScriptBtn = createBrowseButton();

    JPanel preTransformPanel = new JPanel();
    preTransformPanel.add(preTransformScriptTxt);
    preTransformPanel.add(preTransformScriptBtn);
    JPanel postTransformPanel = new JPanel();
    postTransformPanel.add(postTransformScriptTxt);
    postTransformPanel.add(postTransformScriptBtn);
    JPanel preDataPanel = new JPanel();
    preDataPanel.add(preDataScriptTxt);
    preDataPanel.add(preDataScriptBtn);
    JPanel postDataPanel = new JPanel();
    postDataPanel.add(postDataScriptTxt);
    postDataPanel.add(postDataScriptBtn);

    JPanel commandPanel = new JPanel(new GridBagLayout());
    commandPanel.setBorder(BorderFactory.createTitledBorder(
        msgs.getString("commands")));
    gbc = new GridBagConstraints();
    gbc.weightx = 0.1;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;

    gbc.gridx = 0;
    gbc.gridy = 0;
    commandPanel.add(new JLabel(msgs.getString("pretransform")), gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    commandPanel.add(preTransformPanel, gbc);
    gbc.gridx = 2;
    gbc.gridy = 0;
    commandPanel.add(new JLabel(msgs.getString("posttransform")), gbc);
    gbc.gridx = 3;
    gbc.gridy = 0;
    commandPanel.add(postTransformPanel, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    commandPanel.add(new JLabel(msgs.getString("predata")), gbc);
    gbc.gridx = 1;
    gbc.gridy = 1;
    commandPanel.add(preDataPanel, gbc);
    gbc.gridx = 2;
    gbc.gridy = 1;
    commandPanel.add(new JLabel(msgs.getString("postdata")), gbc);
    gbc.gridx = 3;
    gbc.gridy = 1;
    commandPanel.add(postDataPanel, gbc);

    // The Hider shows the label as a header over misc; setOpen(false) starts the section
    // collapsed.
    JPanel misc = new JPanel(new BorderLayout());
    Hider hider = new Hider(new JLabel(msgs.getString("generaloptions")), misc);
    misc.add(batchExecutionPanel, BorderLayout.NORTH);
    misc.add(sqlPanel, BorderLayout.CENTER);
    misc.add(commandPanel, BorderLayout.SOUTH);
    hider.setOpen(false);
    return hider;
  }

  /**
   * Every browse button, including fileBrowse, gets the same adapter type; browse_actionPerformed
   * tells them apart by comparing the event source with each button field, so these buttons must
   * be the ones stored in those fields.
   */
  private JButton createBrowseButton()
  {
    JButton button = new JButton();
    button.addActionListener(new DbColumnMapperPanel_Browse_actionAdapter(this));
    button.setIcon(DLImageLibrary.folderIcon);
    return button;
  }

  /**
   * Twenty-column text field used for each script path.
   */
  private JTextField createFileTextField()
  {
    return new JTextField(20);
  }

  /**
   * Four rows by thirty columns, wrapping long statements instead of scrolling them sideways
   * inside the scroll pane.
   */
  private JTextArea createSqlTextArea()
  {
    JTextArea textArea = new JTextArea(4, 30);
    textArea.setLineWrap(true);
    textArea.setBorder(BorderFactory.createEtchedBorder());
    return textArea;
  }

  /** Initializes the error handling options panel **/
  private JComponent getErrorOptionsPanel()
  {
    // Builds the collapsed error-handling section: a choice between skip-row and
    // stop-without-rollback, plus an optional error file and optional email recipients. skipRow
    // starts selected and the email fields start read-only. fileBrowse starts enabled until
    // loadOptions or its checkbox changes that.
    Hider hider = new Hider(msgs.getString("handleerrors"), errorOptionsPanel);
    errorOptionsPanel.setLayout(new GridBagLayout());
    errorOptionsPanel.setBorder(BorderFactory.createEtchedBorder());
    skipRow.setText(msgs.getString("skip"));
    skipRow.setSelected(true);
    stopLoadNoRollback.setText(msgs.getString("stoprec"));
    errorDataButtonGrp.add(skipRow);
    errorDataButtonGrp.add(stopLoadNoRollback);
    fileWriteCbx.setText(msgs.getString("writetofile"));
    fileTxt.setColumns(20);
    fileBrowse.setToolTipText(msgs.getString("browse"));
    fileBrowse.addActionListener(new DbColumnMapperPanel_Browse_actionAdapter(this));
    fileBrowse.setIcon(DLImageLibrary.folderIcon);
    // Only the browse button follows this checkbox; fileTxt stays editable either way, and
    // storeOptions ignores its text unless the box is ticked.
    fileWriteCbx.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        if (((JCheckBox) actionevent.getSource()).isSelected())
        {
          fileBrowse.setEnabled(true);
        }
        else
        {
          fileBrowse.setEnabled(false);
        }
      }
    });
    emailCbx.setText("Send Email");
    emailToTxt.setColumns(20);
    emailToTxt.setEditable(false);
    emailBccTxt.setColumns(20);
    emailBccTxt.setEditable(false);
    // Both recipient fields become editable only while the box is ticked; loadOptions repeats this
    // sync itself because setSelected fires no action event.
    emailCbx.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        if (((JCheckBox) actionevent.getSource()).isSelected())
        {
          emailToTxt.setEditable(true);
          emailBccTxt.setEditable(true);
        }
        else
        {
          emailToTxt.setEditable(false);
          emailBccTxt.setEditable(false);
        }
      }
    });

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;

    gbc.gridx = 0;
    gbc.gridy = 0;
    errorOptionsPanel.add(skipRow, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    errorOptionsPanel.add(stopLoadNoRollback, gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 3;
    errorOptionsPanel.add(fileWriteCbx, gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 4;
    errorOptionsPanel.add(new JLabel(new StringBuffer().append("       ").append(msgs.getString("filename")).toString()), gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 1;
    gbc.gridy = 4;
    errorOptionsPanel.add(fileTxt, gbc);
    gbc.weightx = 0.99;
    gbc.gridx = 2;
    gbc.gridy = 4;
    errorOptionsPanel.add(fileBrowse, gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 5;
    errorOptionsPanel.add(emailCbx, gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 6;
    errorOptionsPanel.add(new JLabel(new StringBuffer().append("       ").append(msgs.getString("To")).toString()), gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 1;
    gbc.gridy = 6;
    errorOptionsPanel.add(emailToTxt, gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 7;
    errorOptionsPanel.add(new JLabel(new StringBuffer().append("       ").append(msgs.getString("Bcc")).toString()), gbc);
    gbc.weightx = 0.1;
    gbc.gridx = 1;
    gbc.gridy = 7;
    errorOptionsPanel.add(emailBccTxt, gbc);
    hider.setOpen(false);
      return hider;
  }

  /** Initializes the Fields Panel **/
  private JComponent getFieldColumnPanel()
  {
    // Builds the mapping section on fieldsgbl: the field chooser on the left, the maps-to label,
    // the column tree on the right and the button row below.
    JPanel field = new JPanel();
    new DBColumnMapperPanel_component_focusAdapter(this);
    field.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140)));
    field.setLayout(fieldsgbl);
    bbField.setText(msgs.getString("bloombergfield"));
    customField.setText("Column");
    fieldFinderButton.setOpaque(true);
    fieldFinderButton.setToolTipText(msgs.getString("fieldfinder"));
    fieldFinderButton.setIcon(DLImageLibrary.findIcon);
    fieldFinderButton.addActionListener(new DbColumnMapperPanel_fieldFinderButton_actionAdapter(this));
    addButton = new JButton(msgs.getString("Add"), DLImageLibrary.addIcon);
    addButton.addActionListener(new DBColumnMapperPanel_addButton_actionAdapter(this));
    refreshButton = new JButton(msgs.getString("Refresh"), DLImageLibrary.refreshIcon);
    refreshButton.addActionListener(new DBColumnMapperPanel_refreshButton_actionAdapter(this));
    createTableButton = new JButton(msgs.getString("dbcolumnmapperpanel_btn_createtable_text"), DLImageLibrary.newIcon);
    createTableButton.setToolTipText(msgs.getString("dbcolumnmapperpanel_btn_createtable_tooltip"));
    // Stays disabled until setDbInfo runs after an input file was set, or setInputFile runs once
    // dbconn is non-null.
    createTableButton.setEnabled(false);
    createTableButton.addActionListener(new DBColumnMapperPanel_createTableButton_actionAdapter(this));
    mapsTo.setText(msgs.getString("mapsto"));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
    buttonPanel.add(fieldFinderButton);
    buttonPanel.add(addButton);
    buttonPanel.add(refreshButton);
    buttonPanel.add(createTableButton);
    currentAssoc.setToolTipText("");
    currentAssoc.setText(msgs.getString("currentassociations"));
    // These size limits apply to the whole panel, not only to this section.
    this.setMaximumSize(new Dimension(32767, 32767));
    this.setMinimumSize(new Dimension(664, 531));

    field.add(bbField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(4, 15, 0, 138),
            33, 0));
    scrollPane = new JScrollPane();

    // The mode is fixed here from getProgramName(): "getactions" builds actionTree and leaves
    // bbFieldList null, while any other name builds bbFieldList and leaves actionTree null.
    // addButton and setInputFile branch on the same test and expect the matching component to
    // exist.
    if( getProgramName().equalsIgnoreCase("getactions") ){ // special for getactions
        actionRoot = actionClassTree();
        actionModel = new DefaultTreeModel(actionRoot);
        actionTree = new JTree(actionModel);
        actionTree.addTreeSelectionListener(this);
        actionTree.putClientProperty("JTree.lineStyle", "Angled");
        actionTree.setCellRenderer(new ActionsJTreeRenderer());

        actionTree.setModel(actionModel);
        actionTree.setRootVisible(false);
        scrollPane.setViewportView(actionTree);
        // Fills every category node now, so the tree is complete before any input file is chosen.
        loadcaxdictionarytree();
    }
    else{
        bbFieldList = new JList(bbFieldListModel);
        bbFieldList.setLayoutOrientation(JList.VERTICAL);
        scrollPane.setViewportView(bbFieldList);
    }

    scrollPane.setPreferredSize(new Dimension(200, 300));
    field.add(scrollPane,
              new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 15, 0, 0), 126, 4));
    // Starts with no model, so the column tree stays empty until dataInit gives it the metadata
    // tree.
    if (dbtree == null)
    {
      dbtree = new JTree();
      dbtree.setModel(null);
    }
    dbtreeScrollPane = new JScrollPane(dbtree);
    dbtreeScrollPane.setPreferredSize(new Dimension(200, 300));
    field.add(dbtreeScrollPane, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 17, 0, 0), 147, 4));
    field.add(mapsTo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(7, 47, 0, 0),
            17, 0));
    field.add(customField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(4, 20, 0, 13),
            46, 0));
    // The button row spans all four grid columns beneath the two trees.
    field.add(buttonPanel, new GridBagConstraints(0, 3, 4, 2, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 9, 5, 24),
            106, 2));
    return field;
  }

  /**
   * Fills each category under actionRoot from CAXReader's static tables, three levels deep: action
   * classes, then their mnemonics, then each mnemonic's fields. "All" receives every class; other
   * categories receive only classes whose getcategory() equals the node text, so a class gets a
   * separate node copy under each. Each level is kept sorted by inserting before the first sibling
   * whose name compares greater, which makes the result independent of the order in which hash
   * keys are enumerated.
   */
  private void loadcaxdictionarytree(){
      ActionsNode ptr = null;
      ActionsNode classNode = null;
      ActionsNode mnemonicNode = null;
      ActionsNode fieldNode = null;

      Enumeration categoryEnum = actionRoot.children();
      while( categoryEnum.hasMoreElements() ){ // "All" category and must-have category
          ActionsNode node = (ActionsNode)categoryEnum.nextElement();
          // Existing children are dropped and the model reloaded first, so calling this again
          // rebuilds the nodes rather than duplicating them.
          node.removeAllChildren();
          actionModel.reload();

          Enumeration classes = CAXReader.actionclasseshash.keys();
          while( classes.hasMoreElements() ){
              String actionclasskey = (String)classes.nextElement();
              CAXActionClass ax = (CAXActionClass)CAXReader.actionclasseshash.get(actionclasskey);
              if( node.toString().equals("All") || node.toString().equals(ax.getcategory()) ){
                  String newclassname = ax.getactionclassname();
                  int insertIndex = -1;
                  classNode = new ActionsNode(newclassname,1);
                  if( node.toString().equals("All") )
                      classNode.setcategory("Action Category: "+ax.getcategory());
                  classNode.setdescription(ax.getdescription());
                  classNode.setactionclass(actionclasskey);

                  // With siblings "ALPHA" and "GAMMA", a new "BETA" compares below "GAMMA" only,
                  // so insertIndex becomes 1; compareTo is case-sensitive, so uppercase names sort
                  // before lowercase ones.
                  Enumeration e = node.children();
                  while( e.hasMoreElements() ){
                      ptr = (ActionsNode) e.nextElement();
                      if( newclassname.compareTo(ptr.toString()) < 0 ){
                          insertIndex = node.getIndex(ptr);
                          break;
                      }
                  }
                  // If no sibling compares greater, the new node goes last.
                  if( insertIndex == -1 )
                      insertIndex = node.getChildCount();
                  actionModel.insertNodeInto(classNode,node,insertIndex);

                  Enumeration mnemonics = ((Vector)CAXReader.actionclassesvectorhash.get(actionclasskey)).elements();
                  while( mnemonics.hasMoreElements() ){
                      String mnemonicKey = (String)mnemonics.nextElement();
                      CAXActionMnemonic cam = (CAXActionMnemonic)CAXReader.actionmnemonicshash.get(mnemonicKey);
                      String newmnemonicname = mnemonicKey;
                      insertIndex = -1;

                      mnemonicNode = new ActionsNode(mnemonicKey,2);
                      mnemonicNode.setinformation(cam.getinfoclass());
                      mnemonicNode.setscope(cam.getscope());
                      // backoffice reads "No" when getactionplus() is true and "Yes" otherwise.
                      if( cam.getactionplus() )
                        mnemonicNode.setbackoffice("No");
                      else
                        mnemonicNode.setbackoffice("Yes");
                     mnemonicNode.setenteredyellowkeys(cam.getenteredyellowkeys());
                     mnemonicNode.setaffectsyellowkeys(cam.getaffectsyellowkeys());

                      Enumeration e2 = classNode.children();
                      while( e2.hasMoreElements() ){
                          ptr = (ActionsNode) e2.nextElement();
                          if( newmnemonicname.compareTo(ptr.toString()) < 0 ){
                              insertIndex = classNode.getIndex(ptr);
                              break;
                          }
                      }
                      if( insertIndex == -1 )
                          insertIndex = classNode.getChildCount();

                      actionModel.insertNodeInto(mnemonicNode,classNode,insertIndex);

                      // Fields are listed under the mnemonic's text, and each field record is
                      // found under the mnemonic name concatenated with the field name, so "M1"
                      // and "F1" give "M1F1"; addButton builds the same key from a node's parent
                      // and its name.
                      Enumeration fieldmnemonics = ((Vector)CAXReader.actionmnemonicsvectorhash.get(mnemonicNode.toString())).elements();
                      while( fieldmnemonics.hasMoreElements() ){
                          String fieldmnky = (String)fieldmnemonics.nextElement();
                          CAXFieldMnemonic cfm = (CAXFieldMnemonic)CAXReader.fieldmnemonicshash.get(mnemonicNode.toString()+fieldmnky);
                          String newfieldname = fieldmnky;
                          insertIndex = -1;

                          fieldNode = new ActionsNode(fieldmnky,3);
                          fieldNode.setcalcrtid(cfm.getcalcrtid());
                          fieldNode.setdlcategory(cfm.getdlcategory());
                          fieldNode.setdescription(cfm.getdescription());
                          fieldNode.setfieldtype(cfm.getfieldtype());
                          fieldNode.setstdwidth(cfm.getwidth());
                          fieldNode.setmaxwidth(cfm.getmaxwidth());
                          fieldNode.setstddecs(cfm.getdecimals());

                          Vector v = (Vector)CAXReader.appliestoactionmnemonicvectorhash.get(fieldmnky);
                          // The applies-to names are copied into a new Vector, so the node does
                          // not hold the reader's own vector.
                          Vector nv = new Vector();
                          String str = "";
                          Enumeration appliesto = v.elements();
                          while( appliesto.hasMoreElements() ){
                              str = (String)appliesto.nextElement();
                              CAXActionMnemonic appliesto_cam = (CAXActionMnemonic)CAXReader.actionmnemonicshash.get(str);
                              nv.addElement(str);
                          }
                          fieldNode.setappliesto(nv);

                          Enumeration e3 = mnemonicNode.children();
                          while( e3.hasMoreElements() ){
                              ptr = (ActionsNode) e3.nextElement();
                              if( newfieldname.compareTo(ptr.toString()) < 0 ){
                                  insertIndex = mnemonicNode.getIndex(ptr);
                                  break;
                              }
                          }
                          if( insertIndex == -1 )
                              insertIndex = mnemonicNode.getChildCount();

                          actionModel.insertNodeInto(fieldNode,mnemonicNode,insertIndex);

                      } // end field mnemonics wile
                  } // end mnemonics while
              } // end if( category matched )
          } // end actionclass while loop

          // Mandatory nodes go in at indexes 0 upward in array order, ahead of any class nodes
          // already in that category and without the sort used above.
          if( node.toString().equals(MANDATORY_FIELDS_CATEGORY) ){
              for( int i=0; i<getActionsMandatoryFields.length; i++ ){
                  fieldNode = new ActionsNode(getActionsMandatoryFields[i].getName(),3);
                  actionModel.insertNodeInto(fieldNode,node,i);
              }
          }

      } // end category node while loop

  }

  /** Initialize the Data Tree used to display database meta data.**/
  void dataInit()
  {
    // Rebuilds the column tree around the new root. The table is cleared first so loadMappings can
    // refill it. The root is hidden so tables become the top rows, and single selection lets
    // addButton read one selected path.
    clearAllSettings();
    dbtreemodel = new DefaultTreeModel(root);
    DefaultTreeSelectionModel treesm = new DefaultTreeSelectionModel();
    treesm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    dbtree.addTreeSelectionListener(this);
    dbtree.setModel(dbtreemodel);
    dbtree.setRootVisible(false);
    dbtree.setCellRenderer(new DBJTreeRenderer());
    // Collapsing leaves one row per table, which processAfterCreateTableWindowClose relies on when
    // it treats child index j as row j.
    collapseAll(dbtree);
    dbtree.setSelectionModel(treesm);
  }

  /** Expand all nodes in tree **/
  void expandAll(JTree tree)
  {
    // getRowCount() is re-read on each pass, so rows revealed by expanding are visited too and the
    // whole tree ends up expanded.
    for (int row = 0; row < tree.getRowCount(); row++)
    {
      tree.expandRow(row);
    }
  }

  /** Collaspe all nodes in tree **/
  void collapseAll(JTree tree)
  {
    // getRowCount() is re-read on each pass; collapsing a row hides its descendants, so the next
    // index reaches the following visible row.
    for (int row = 0; row < tree.getRowCount(); row++)
    {
      tree.collapseRow(row);
    }
  }

  /** Set up table headers. **/
  void setUpTable()
  {
    // Headers for the five row cells used throughout: 0 field, 1 "Table.Column", 2 cast, 3 key, 4
    // time. addButton, loadMappings, validateOptions and storeMappings all index rows by this
    // layout.
    String[] ids = new String[5];
    ids[0] = msgs.getString("bloombergfield");
    ids[1] = new StringBuffer().append(msgs.getString("Table")).append(".").append(msgs.getString("Column")).toString();
    ids[2] = new StringBuffer().append(msgs.getString("casttodb")).append("?").toString();
    ids[3] = new StringBuffer().append(msgs.getString("Key")).append("?").toString();
    ids[4] = msgs.getString("Time");
    model.setColumnIdentifiers(ids);
    associationsTable.setModel(model);
  }

  /**
   * Constructing it clicks refreshButton, which runs refreshButton_actionPerformed in the thread
   * doing the construction; processAfterCreateTableWindowClose constructs it on its SwingWorker
   * thread.
   */
  class ComplexTask
  {
    public ComplexTask()
    {
      refreshButton.doClick();
    }
  }

  /**
   * Refreshes the database tree after a table was created, then selects that table.
   * setVisible(true) on the modal wait dialog returns once the worker's finished() disposes it
   * after the refresh. The search walks the root's children and matches names ignoring case. Child
   * index j is then used as a tree row, which holds because dataInit leaves every table collapsed
   * with the root hidden.
   */
  public void processAfterCreateTableWindowClose(String newTableName)
  {
    PleaseWaitDialog dlgWaitForRefresh =
    new PleaseWaitDialog(customizer, PleaseWaitDialog.BLUE_DOT_CIRCLE_SMALL);

    final SwingWorker worker = new SwingWorker()
    {
      public Object construct()
      {
        return new ComplexTask();
      }

      public void finished()
      {
        dlgWaitForRefresh.dispose();
      }
    };
    worker.start();
    // calling setVisible(true) will block, so the worker thread is needed
    dlgWaitForRefresh.setVisible(true);


    for(int j = 0 ; j < dbtreemodel.getChildCount(root); j++ ){
      DBNode childNode = (DBNode)dbtreemodel.getChild(root, j);
      if(childNode.getname().equalsIgnoreCase(newTableName)){

        dbtree.setSelectionRow(j);
        dbtree.expandRow(j);
        dbtree.scrollRowToVisible(j);

        // scroll further down so the expanded children are visible
        Rectangle r = dbtree.getVisibleRect();
        // The second scrollRowToVisible pulls the table row back into view if the 280-pixel shift
        // pushed it off the top.
        r.y += 280;
        dbtree.scrollRectToVisible(r);
        dbtree.scrollRowToVisible(j);

      }
    }
  }

  /** Invoke the createtable window **/
  void createTableButton_actionPerformed(ActionEvent e)
  {
    // Opens CreateTableWindow with this panel as its parent and with both field sources, one of
    // which is null in the current mode. Each known exception type is logged and shown under its
    // own message title; anything else falls through to the generic title.
    try
    {
      new CreateTableWindow(this, customizer, dbconn, getProgramName(),
              bbFieldList, actionTree, fdc, inputFileName);

    }
    catch (DBConnectionException ex2)
    {
      logger
          .error(new StringBuffer().append("DBConnectionException from CreateTableWindow(): ").append(
              ex2.getMessage()).toString());
      JOptionPane.showMessageDialog(this, ex2.getMessage(), msgs
          .getString("customizer_exception_dbconnection_title"),
          JOptionPane.ERROR_MESSAGE);

    }
    catch (UnsupportedDBDriverException ex3)
    {
      logger
          .error(new StringBuffer().append("UnsupportedDBDriverException from CreateTableWindow(): ").append(
              ex3.getMessage()).toString());
      JOptionPane.showMessageDialog(this, ex3.getMessage(), msgs
          .getString("customizer_exception_unsupporteddbdriver_title"),
          JOptionPane.ERROR_MESSAGE);
    }
    catch (UnsupportedProgramNameException ex4)
    {
      logger
          .error(new StringBuffer().append("UnsupportedProgramNameException from CreateTableWindow(): ").append(
              ex4.getMessage()).toString());
      JOptionPane.showMessageDialog(this, ex4.getMessage(), msgs
          .getString("customizer_exception_unsupportedprogramname_title"),
          JOptionPane.ERROR_MESSAGE);
    }
    catch (XformerSQLException ex5)
    {
      logger
      .error(new StringBuffer().append("XformerSQLException from CreateTableWindow(): ").append(
          ex5.getMessage()).toString());
      JOptionPane.showMessageDialog(this, ex5.getMessage(), msgs
          .getString("customizer_exception_xformersql_title"),
          JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception ex)
    {
      logger
          .error(new StringBuffer().append("Unknown Exception from CreateTableWindow(): ").append(
              ex.getMessage()).toString());
      JOptionPane.showMessageDialog(this, ex.getMessage(), msgs
          .getString("customizer_exception_title"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Refresh the database tree **/
  void refreshButton_actionPerformed(ActionEvent e)
  {
    // Syncs derived fields into the field list, then replays setDbInfo. With
    // xform.derived.derivedfields true, each derived entry's name (the text before its first "|")
    // is mapped to a field and added if absent; otherwise those fields are removed. A missing
    // property set or a missing property counts as false.
    DLProperties prop = customizer.getTransformData().getProperties();
    if (null == prop)
      prop = new DLProperties();
    if (prop.getBoolean("xform.derived.derivedfields", false))
    {
      // add them
      Iterator itr = customizer.getTransformData().getDerivedInfo(getProgramName());
      while (itr.hasNext())
      {
        String df = (String) itr.next();
        // An entry "DF1|expr" gives "DF1"; an entry without "|" makes substring(0, -1) throw out
        // of this handler.
        df = df.substring(0, df.indexOf("|"));
        String bbField = customizer.getTransformData().getfieldmapping(df);
        if (!bbFieldListModel.contains(bbField))
          bbFieldListModel.addElement(bbField);
      }

    }
    else
    {
      // remove them
      Iterator itr = customizer.getTransformData().getDerivedInfo(getProgramName());
      while (itr.hasNext())
      {
        String df = (String) itr.next();
        df = df.substring(0, df.indexOf("|"));
        String bbField = customizer.getTransformData().getfieldmapping(df);
        if (bbFieldListModel.contains(bbField))
          bbFieldListModel.removeElement(bbField);
      }
    }
    // Replaying setDbInfo opens a new connection, rebuilds the tree and reloads the saved rows and
    // options; it is skipped until a first setDbInfo has supplied the names and a connection.
    if (mappingConfigFile != null && mappingName != null && dbconn != null)
    {
      setDbInfo(mappingConfigFile, dbconn.getName(), mappingName);
    }
  }

  /** Add the selected field to the binding table **/
  void addButton_actionPerformed(ActionEvent e)
  {
      // Adds one association row from the selected field and the selected column. The field name
      // and, when known, its type come from the action tree in "getactions" mode or from
      // bbFieldList otherwise. A known type that is incompatible with the column's JDBC type leads
      // to a cast prompt.
      String fieldType = null,bbFieldName;
      Object[] rowData;
      CAXFieldMnemonic field = null;

      if( getProgramName().equalsIgnoreCase("getactions") ){
          TreePath actionPath = actionTree.getSelectionPath();
          if (actionPath == null)
          {
            JOptionPane.showMessageDialog(this, msgs.getString("bbfieldrequired"), msgs
                .getString("associationerror"), JOptionPane.WARNING_MESSAGE);
            return;
          }
          ActionsNode node = (ActionsNode)actionPath.getLastPathComponent();
          bbFieldName = node.toString();
          // Mandatory nodes take their type from getActionsMandatoryFields; the last entry with a
          // matching name wins, and an unmatched name leaves the type null.
          if( node.getParent().toString().equals(MANDATORY_FIELDS_CATEGORY) ){
              for( int i=0; i<getActionsMandatoryFields.length; i++ ){
                  if( bbFieldName.equals(getActionsMandatoryFields[i].getName()) )
                      fieldType = getActionsMandatoryFields[i].getType();
              }
          }
          else{
              // Other nodes are looked up with the parent's text plus the node's text, the same
              // key loadcaxdictionarytree used; if no record exists under that key, the warning is
              // shown and nothing is added.
              field = (CAXFieldMnemonic)CAXReader.fieldmnemonicshash.get(node.getParent().toString()+bbFieldName);
              if (field == null)
              {
                JOptionPane.showMessageDialog(this, msgs.getString("bbfieldrequired"), msgs
                    .getString("associationerror"), JOptionPane.WARNING_MESSAGE);
                return;
              }
              fieldType = field.getfieldtype();
          }
      }
      else{
          // No selection gives a null name, which the check below turns into the warning. A name
          // fdc does not know leaves the type null, which skips the compatibility test and any
          // cast prompt.
          bbFieldName = (String) bbFieldList.getSelectedValue();
          Integer i = fdc.getFieldIndex(bbFieldName);
          if (null != i)
          {
            Field f = (Field) fdc.getallfields().get(i);
            if (null != f){
              // Info column 6 of the field record is taken as the type string.
              fieldType = f.getinfo(6);
            }
          }
      }

    boolean cast = false;
    TreePath path = dbtree.getSelectionPath();
    if (bbFieldName != null && path != null)
    {
      DBNode node = (DBNode) path.getLastPathComponent();
      String time = "";
      // Date-or-time fields, and Date fields going into TIMESTAMP columns, get the time-of-day
      // panel: the cast flag comes from its checkbox and the time from the hour and minute boxes,
      // so choosing "07" and "30" stores "07:30:00". Other mismatches ask yes/no, and answering no
      // still adds the row, with cast false.
      if (fieldType != null && !DBConnection.areTypesCompatible(fieldType, node.getdatatype()))
      {
        if (fieldType.equalsIgnoreCase("Date or Time")
            || (fieldType.equalsIgnoreCase("Date") && node.getdatatype() == Types.TIMESTAMP))
        {
          JPanel p = getDataTypeMismatchPanel();
          Object [] ob = {p};
          JOptionPane pane = new JOptionPane();
          pane.setMessage(ob);
          pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
          JDialog d = pane.createDialog(this, "");
          d.setVisible(true);
          // The dialog blocks until closed, and the selections are read however it was closed.
          cast= castCbx.isSelected();
          java.util.Calendar c = Calendar.getInstance();
          c.set(Calendar.SECOND, 0);
          c.set(Calendar.MINUTE, Integer.parseInt(onlyDateMinuteTxt.getSelectedItem().toString()));
          c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(onlyDateHourTxt.getSelectedItem().toString()));
          time = sdf.format(c.getTime());
        }
        else if (JOptionPane.showConfirmDialog(this, new StringBuffer().append(msgs
            .getString("datatypemismatch")).append("?").toString(), msgs.getString("associationerror"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
          cast = true;
        }
      }
      // root and table nodes cannot be mapped
      if (node != null && (node.gettype() == 0 || node.gettype() == 1))
      {
        // Reached after the mismatch prompts, so selecting a table node can still raise a prompt
        // before this warning rejects it.
        JOptionPane.showMessageDialog(this, msgs.getString("bbfieldrequired"), msgs
            .getString("associationerror"), JOptionPane.WARNING_MESSAGE);
        return;
      }

      // A column's parent is its table, so cell 1 becomes "TABLE.COLUMN", the form storeMappings
      // splits on the dot.
      Object parent = node.getParent();
      String table = ((DBNode) parent).toString();
      String column = node.toString();

      rowData = new Object[5];
      rowData[0] = bbFieldName;
      rowData[1] = new StringBuffer().append(table).append(".").append(
          column).toString();
      rowData[2] = new Boolean(cast);
      // New rows start as non-key; time stays empty unless the time-of-day panel was used.
      rowData[3] = new Boolean(false);
      rowData[4] = time;
      model.addRow(rowData);
      int row = model.getRowCount() - 1;
      model.fireTableRowsInserted(row,row);
    }
    else
    {
      JOptionPane.showMessageDialog(this, msgs.getString("bbfieldrequired"), msgs
          .getString("associationerror"), JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Builds the time-of-day panel afresh on each call, replacing the combo boxes and checkbox that
   * addButton reads. Hours run "00" to "23" and minutes "00" to "59", with single digits padded by
   * a leading zero, so 7 becomes "07". The first item is selected by default, giving 00:00 unless
   * the user changes it.
   */
  private JPanel getDataTypeMismatchPanel()
  {
    JLabel onlyTimeLabel = new JLabel(msgs.getString("onlytime"));
    JLabel onlyDateLabel = new JLabel(msgs.getString("onlydate"));
    onlyDateHourTxt = new JComboBox();
    onlyDateMinuteTxt = new JComboBox();
    for (int i = 0; i < 24; i++ )
    {
      String temp = new String(new StringBuffer().append(i).append("").toString());
      if (temp.length() == 1)
      {
        onlyDateHourTxt.addItem(new StringBuffer().append("0").append(i).toString());
      }
      else
      {
        onlyDateHourTxt.addItem(new StringBuffer().append("").append(i).toString());
      }
    }
    for (int i = 0; i < 60; i++ )
    {
      String temp = new String(new StringBuffer().append(i).append("").toString());
      if (temp.length() == 1)
      {
        onlyDateMinuteTxt.addItem(new StringBuffer().append("0").append(i).toString());
      }
      else
      {
        onlyDateMinuteTxt.addItem(new StringBuffer().append("").append(i).toString());
      }
    }

    JLabel castLabel = new JLabel(msgs.getString("casttodb"));
    castCbx = new JCheckBox();
    JPanel castPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.ipady = 10;
    gbc.weightx = 0.5;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Row 0 holds the time-only label across five cells, row 1 the date label with the hour and
    // minute boxes and their labels, and row 2 the cast label and checkbox.
    gbc.gridwidth = 5;
    castPanel.add(onlyTimeLabel, gbc);
    gbc.ipady = 10;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.gridy = 1;
    castPanel.add(onlyDateLabel, gbc);
    gbc.ipady = 0;
    gbc.gridx = 1;
    gbc.gridy = 1;
    castPanel.add(onlyDateHourTxt, gbc);
    gbc.gridx = 2;
    gbc.gridy = 1;
    castPanel.add(new JLabel(msgs.getString("Hour")), gbc);
    gbc.gridx = 3;
    gbc.gridy = 1;
    castPanel.add(onlyDateMinuteTxt, gbc);
    gbc.gridx = 4;
    gbc.gridy = 1;
    castPanel.add(new JLabel(msgs.getString("Minute")), gbc);
    gbc.ipady = 10;
    gbc.gridx = 0;
    gbc.gridy = 2;
    castPanel.add(castLabel, gbc);
    gbc.gridx = 1;
    gbc.gridy = 2;
    castPanel.add(castCbx, gbc);
    return castPanel;
  }

  /**
   * Selects the whole text of a text field when it gains focus, so typing replaces the old value;
   * other sources are ignored.
   */
  void component_focusGained(FocusEvent e)
  {
    Object o = e.getSource();
    if (o instanceof JTextField)
    {
      JTextField j = (JTextField) o;
      j.setSelectionStart(0);
      j.setSelectionEnd(j.getText().length());
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
    if (associationsTable.getSelectedRow() != -1 && !e.getValueIsAdjusting()) { return; }
  }

  public void valueChanged(TreeSelectionEvent e) {
  }

  /** Invoke the FieldFinderWindow **/
  public void fieldFinderButton_actionPerformed(ActionEvent e)
  {
    // The window is built once, with this panel as its FieldFinderParent and the broker current at
    // that moment; later clicks only show it again.
    if (ffw == null)
    {
      ffw = new FieldFinderWindow(this, msgs, helpBroker, false);
      ffw.setIconImage(DLImageLibrary.findIcon.getImage());
    }
    ffw.setVisible(true);
  }

  /** Validate all the dialog options **/
  private boolean validateOptions()
  {
    // Checks run in order, and the first failure shows its message and returns false. The error
    // file needs a non-empty name, and spaces count as a name. Email needs at least one non-blank
    // recipient in To or Bcc. Any batch size other than 1 is rejected if any row's key cell reads
    // "true", so batch "100" with one key row fails.
    if (fileWriteCbx.isSelected() && "".equals(fileTxt.getText()))
    {
      JOptionPane.showMessageDialog(customizer, msgs
          .getString("filechooseerror"), msgs.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    else if (emailCbx.isSelected()
             && "".equals(emailToTxt.getText().trim())
             && "".equals(emailBccTxt.getText().trim()))
    {
      JOptionPane.showMessageDialog(customizer, msgs
          .getString("emailentererror"), msgs.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    int batch = Integer.parseInt(this.batchTxt.getSelectedItem().toString());
    if (batch != 1)
    {
      int count = model.getRowCount();
      for (int i = 0; i < count; i++)
      {
        Object[] data = model.getRow(i);
        // The key cell is read via toString and new Boolean, so only text equal to "true",
        // ignoring case, counts as a key.
        Boolean key = new Boolean(data[3].toString());
        if (key.booleanValue())
        {
          JOptionPane
              .showMessageDialog(
                  this,
                  "Batch processing is not compatible with the use of key columns",
                  msgs
                      .getString("Error"),
                  JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    return true;
  }

  /** Save the current transformation to the mapping configuration **/
  public void saveTransformation()
  {
    // Validates the options, then finds or creates the config named mappingName bound to the
    // current connection's name. It writes options and then associations into that config and
    // persists all mappings through the manager. Any exception ends in the generic error dialog
    // with nothing logged; this includes a null connection when a new config is needed and a bad
    // time cell.
    try
    {
      if (!validateOptions()) { return; }
      MappingConfig config = manager.getMappingConfig(mappingName);
      if (config == null)
      {
        config = DBConfigManager.getObjectFactory().createMappingConfig();
        config.setName(mappingName);
        config.setDbconfig(dbconn.getName());
        // Registered with the manager before being filled, so the manager already holds this
        // object when storeMappings persists it.
        manager.addMappingConfig(mappingName, config);
      }
      storeOptions(config);
      storeMappings(config);
      manager.storeMappings();

      JOptionPane.showMessageDialog(customizer, msgs
          .getString("dbmappingssaved"),
          msgs.getString("Message"),
          JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(customizer, msgs
          .getString("dbmappingsaveerror"),
          msgs.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
    }

  }

  /** Store dialog options **/
  private void storeOptions(MappingConfig config)
      throws JAXBException
  {
    // A fresh handler starts with every option off or empty, so choices cleared in the dialog also
    // clear the saved values.
    MappingConfigErrorHandler handler = DBConfigManager.getObjectFactory()
        .createMappingConfigErrorHandler();
    handler.setSkip(false);
    handler.setStopNoRollback(false);
    handler.setFile("");
    handler.setEmailTo("");
    handler.setEmailBcc("");
    config.setBatch(Integer.parseInt(this.batchTxt.getSelectedItem().toString()));
    config.setPreTransformSql(this.preTransformSqlTxt.getText());
    config.setPreTransformScript(this.preTransformScriptTxt.getText());
    config.setPostTransformSql(this.postTransformSqlTxt.getText());
    config.setPostTransformScript(this.postTransformScriptTxt.getText());
    config.setPreDataSql(this.preDataSqlTxt.getText());
    config.setPreDataScript(this.preDataScriptTxt.getText());
    config.setPostDataSql(this.postDataSqlTxt.getText());
    config.setPostDataScript(this.postDataScriptTxt.getText());
    // Only one radio button can be selected, and skip is checked first.
    if (skipRow.isSelected())
    {
      handler.setSkip(true);
    }
    else if (stopLoadNoRollback.isSelected())
    {
      handler.setStopNoRollback(true);
    }
    // File and recipients are saved only when their checkbox is ticked and the text is non-empty,
    // and they are trimmed; text made only of spaces passes the check and is stored as an empty
    // string.
    if (fileWriteCbx.isSelected() && this.fileTxt.getText() != null && !"".equals(fileTxt.getText()))
    {
      handler.setFile(this.fileTxt.getText().trim());
    }
    if (emailCbx.isSelected() && this.emailToTxt.getText() != null && !"".equals(emailToTxt.getText()))
    {
      handler.setEmailTo(this.emailToTxt.getText().trim());
    }
    if (emailCbx.isSelected() && this.emailBccTxt.getText() != null && !"".equals(emailBccTxt.getText()))
    {
      handler.setEmailBcc(this.emailBccTxt.getText().trim());
    }
    config.setErrorHandler(handler);
  }

  /** Store the field to database column associations **/
  private void storeMappings(MappingConfig config)
      throws JAXBException, ParseException
  {
    // The association list is cleared and rebuilt from the table in row order; nothing happens
    // when the config or its list is null. Cell 1 is split on literal dots, so "ORDERS.AMOUNT"
    // gives table "ORDERS" and column "AMOUNT", while a cell without a dot makes the column index
    // throw.
    if(config != null && config.getAssociation() != null){
      config.getAssociation().clear();
      int count = model.getRowCount();
      for (int i = 0; i < count; i++ )
      {
        Object[] data = model.getRow(i);
        Association association = DBConfigManager.getObjectFactory()
            .createAssociation();
        association.setBbfield(data[0].toString());
        association.setTable(data[1].toString().split("[.]")[0]);
        association.setColumn(data[1].toString().split("[.]")[1]);
        // set cast

        association.setCast(new Boolean(data[2].toString()));
        // set isKey
        association.setKey(new Boolean(data[3].toString()));

        // set time
        String time = data[4].toString();
        // A blank time leaves the association's time unset; any other text must match HH:mm:ss, or
        // sdf.parse throws a ParseException out to saveTransformation. Only the time of day in the
        // resulting Calendar carries meaning.
        if (!"".equals(time.trim()))
        {
          Calendar c = Calendar.getInstance();
          c.setTime(sdf.parse(time));
          association.setTime(c);
        }
        config.getAssociation().add(association);
      }
    }
  }

  /** Load the saved options in the dialogs **/
  private void loadOptions(MappingConfig mappingConfig)
  {
    for(int i = 0; i < batchTxt.getActionListeners().length; i++){
      batchTxt.removeActionListener(batchTxt.getActionListeners()[i]);
    }
    // Resets the batch to "1" and clears both radio buttons before anything is read; with a null
    // config the method stops here, and the SQL, script and error fields keep whatever text they
    // had.
    batchTxt.setSelectedIndex(0);
    skipRow.setSelected(false);
    stopLoadNoRollback.setSelected(false);
    if (mappingConfig == null)
      return;
    // The saved batch is selected by its text, so 100 becomes "100"; a value not in the list
    // leaves "1" selected, because a non-editable combo box ignores unknown items.
    batchTxt.setSelectedItem(new StringBuffer().append(mappingConfig.getBatch()).append("").toString());
    // Only non-null saved values overwrite the text; a null keeps the current content.
    if (mappingConfig.getPreTransformSql() != null)
      this.preTransformSqlTxt.setText(mappingConfig.getPreTransformSql());
    if (mappingConfig.getPreTransformScript() != null)
      this.preTransformScriptTxt.setText(mappingConfig.getPreTransformScript());

    if (mappingConfig.getPostTransformSql() != null)
      this.postTransformSqlTxt.setText(mappingConfig.getPostTransformSql());
    if (mappingConfig.getPostTransformScript() != null)
      this.postTransformScriptTxt.setText(mappingConfig.getPostTransformScript());

    if (mappingConfig.getPreDataSql() != null)
      this.preDataSqlTxt.setText(mappingConfig.getPreDataSql());
    if (mappingConfig.getPreDataScript() != null)
      this.preDataScriptTxt.setText(mappingConfig.getPreDataScript());

    if (mappingConfig.getPostDataSql() != null)
      this.postDataSqlTxt.setText(mappingConfig.getPostDataSql());
    if (mappingConfig.getPostDataScript() != null)
      this.postDataScriptTxt.setText(mappingConfig.getPostDataScript());

    if (mappingConfig != null && mappingConfig.getErrorHandler() != null)
    {
      MappingConfigErrorHandler handler = mappingConfig.getErrorHandler();
      // Skip wins when both flags are set; with neither set, both radio buttons stay cleared.
      if (handler.isSkip())
      {
        skipRow.setSelected(true);
      }
      else if (handler.isStopNoRollback())
      {
        stopLoadNoRollback.setSelected(true);
      }
      // A saved file fills the text and ticks the box but leaves fileBrowse as it was; no file
      // disables fileBrowse without unticking the box.
      if (handler.getFile() != null && !"".equals(handler.getFile()))
      {
        this.fileTxt.setText(handler.getFile().trim());
        this.fileWriteCbx.setSelected(true);
      }else
      {
        fileBrowse.setEnabled(false);
      }
      // Either recipient ticks the email box. Editability is then synced here by hand, because
      // setSelected fires no action event for the listener set up in getErrorOptionsPanel.
      if (handler.getEmailTo() != null && !"".equals(handler.getEmailTo()))
      {
        this.emailToTxt.setText(handler.getEmailTo().trim());
        this.emailCbx.setSelected(true);
      }
      if (handler.getEmailBcc() != null && !"".equals(handler.getEmailBcc()))
      {
        this.emailBccTxt.setText(handler.getEmailBcc().trim());
        this.emailCbx.setSelected(true);
      }
      if(emailCbx.isSelected()){
        emailToTxt.setEditable(true);
        emailBccTxt.setEditable(true);
      }else{
        emailToTxt.setEditable(false);
        emailBccTxt.setEditable(false);
      }
    }

  }

  /** Load all the configured mappings **/
  private void loadMappings()
  {
    // Appends one row per saved association in list order, rebuilding the "table.column" cell and
    // formatting a stored time as HH:mm:ss, or leaving it empty. It does not clear the table;
    // setDbInfo relies on dataInit for that.
    MappingConfig mappingConfig = manager.getMappingConfig(mappingName);
    if (mappingConfig != null && mappingConfig.getAssociation() != null)
    {
      for (int i = 0; i < mappingConfig.getAssociation().size(); i++ )
      {
        Association association = (Association) mappingConfig.getAssociation().get(i);
        Object[] rowData = new Object[5];
        rowData[0] = association.getBbfield();
        rowData[1] = new StringBuffer().append(association.getTable()).append(".").append(
        association.getColumn()).toString();
        rowData[2] = new Boolean(association.isCast());
        rowData[3] = new Boolean(association.isKey());
        if (association.getTime() != null)
        {
          rowData[4] = sdf.format(association.getTime().getTime());
        }
        else
        {
          rowData[4] = "";
        }
        model.addRow(rowData);
        int row = model.getRowCount() - 1;
        model.fireTableRowsInserted(row,row);

      }
    }
  }

  /** Invoke java file chooser **/
  public void browse_actionPerformed(ActionEvent e)
  {
    // Any exception from the file chooser is swallowed and treated like a cancel; a null name
    // leaves every field unchanged.
    String fname = null;
    try
    {
      fname = Files.getfilename(this, "", true, "");
    }
    catch (Exception ex)
    {}

    if (fname == null)
      return;

    // The source button is matched by identity against each browse-button field, and the chosen
    // path goes into the text field paired with it.
    JButton b = (JButton)e.getSource();
    if (b == this.preTransformScriptBtn)
      preTransformScriptTxt.setText(fname);
    else if (b == this.postTransformScriptBtn)
      postTransformScriptTxt.setText(fname);
    else if (b == this.preDataScriptBtn)
      preDataScriptTxt.setText(fname);
    else if (b == this.postDataScriptBtn)
      postDataScriptTxt.setText(fname);
    else if(b == this.fileBrowse)
      fileTxt.setText(fname);
  }

  /**
   * Builds the fixed first level of the action tree: five type-0 category nodes under a hidden
   * "rootcategory" node. loadcaxdictionarytree fills a category only when its text is "All" or
   * equals a class's getcategory(), so these labels must match the category strings CAXReader
   * supplies.
   */
  public ActionsNode actionClassTree() {
      ActionsNode root = new ActionsNode("rootcategory");

      root.add(new ActionsNode("All",0));
      root.add(new ActionsNode("Capital Change",0));
      root.add(new ActionsNode("Corporate Events",0));
      root.add(new ActionsNode("Distributions",0));
      root.add(new ActionsNode(MANDATORY_FIELDS_CATEGORY,0));
      return root;
  }
  /**
   * Records the input file and refreshes the field source for it. In "getactions" mode the action
   * tree is rebuilt from scratch and put into the scroll pane without reading the file. Otherwise
   * the file is initialised and its fields section replaces the list contents. The list is emptied
   * only after initialize and getFieldsSection succeed, so a parse error keeps the previous fields
   * and shows an error dialog.
   */
  public void setInputFile(String inputFile)
  {
    this.inputFileName = inputFile;

    // Enables create-table when a connection already exists; setDbInfo covers the opposite order.
    if(null!=dbconn){
      createTableButton.setEnabled(true);
    }
    FileStreamTransformInput files = new FileStreamTransformInput(inputFile);
      try
      {
          if( getProgramName().equalsIgnoreCase("getactions") ){
              actionRoot = actionClassTree();
              actionModel = new DefaultTreeModel(actionRoot);
              actionTree = new JTree(actionModel);
              actionTree.addTreeSelectionListener(this);
              actionTree.putClientProperty("JTree.lineStyle", "Angled");
              actionTree.setCellRenderer(new ActionsJTreeRenderer());

              actionTree.setModel(actionModel);
              actionTree.setRootVisible(false);
              scrollPane.setViewportView(actionTree);
              loadcaxdictionarytree();
          }
          else{
              files.initialize();
              Iterator itr = files.getFieldsSection();
              bbFieldListModel.removeAllElements();
              scrollPane.setViewportView(bbFieldList);
              while (itr.hasNext())
              {
                  String field = (String) itr.next();
                  bbFieldListModel.addElement(field);
              }
          }
      }
      catch (Exception e)
      {
          logger.error("Error initializing input file", e);
          JOptionPane.showMessageDialog(this, msgs.getString("errorparsingfile"), msgs.getString("fileerror"),
                  JOptionPane.ERROR_MESSAGE);
      }
  }

}
