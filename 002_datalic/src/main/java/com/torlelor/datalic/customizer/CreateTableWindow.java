package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.exception.DBConnectionException;
import com.torlelor.datalic.customizer.exception.UnsupportedDBDriverException;
import com.torlelor.datalic.customizer.exception.UnsupportedProgramNameException;
import com.torlelor.datalic.customizer.exception.XformerSQLException;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Field;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public final class CreateTableWindow extends JFrame {
  private static Logger logger = AppLogger.getInstance().getLogger
    ("customizer");
  private CreateTableParent caller = null;
  private Container ancestor = null;
  private ResourceBundle msgs = CustomizerResourceBundle.getInstance();

  private JLabel lblFldDbTableName = null;
  private JTextField txtFldDbTableName = null;
  private JLabel lblSqlQueryCreateTable = null;
  private JTextArea txtArSqlQueryCreateTable = null;
  private JScrollPane scrPaneTypeSelector = null;
  private JButton btnExecuteSql = null;
  private JButton btnCancel = null;
  private JList bbFieldList = null;
  private JTree actionTree = null;
  private FieldsDotCSV fdc = null;

  private JTable tblTypeSelector = null;
  private TableModel tblMdlTypeSelector = null;

  private DBConnection dbconn = null;
  private DBInfo dbInfo = null;

  private static final String FALLBACK_TABLE_NAME = "##NEWTABLE##";
  
  private boolean COMPONENT_CREATION_COMPLETE = false;
  
  private ArrayList alFieldMnemonics;
  private ArrayList alFieldBloomTypes;
  private ArrayList alFieldWidths;
  private ArrayList alFieldDecimals;

  private String defaultTableName = FALLBACK_TABLE_NAME;

  // constants pertaining to the metadata used to define the Type Selector table
  // and the constructs used to access/modify the metadata for the table.
  final int NUM_COLS_TBL_TYPE_SELECTOR=6;
  final int IDX_COL_TYPE_SELECTOR_DO_INCLUDE=0;
  final int IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY=1;
  final int IDX_COL_TYPE_SELECTOR_FIELDNAME=2;
  final int IDX_COL_TYPE_SELECTOR_BLOOMTYPE=3;
  final int IDX_COL_TYPE_SELECTOR_DBTYPE=4;
  final int IDX_COL_TYPE_SELECTOR_TYPEWIDTH=5;

  private String[] arrColNamesTblTypeSelector;

  private void initializeTblTypeSelectorConstants() {
    setIconImage(DLImageLibrary.dlImage);

    // create tbltypeselector column names
    arrColNamesTblTypeSelector = new String[NUM_COLS_TBL_TYPE_SELECTOR];
    // (do include?) Included - str
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_DO_INCLUDE] =
      msgs.getString("createtable_typeselector_colnames_doinclude");
    // (is primarykey?) Primary Key - str
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY] =
      msgs.getString("createtable_typeselector_colnames_ispk");
    // (fieldname) Fieldname - str
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_FIELDNAME] =
      msgs.getString("createtable_typeselector_colnames_fldname");
    // (bloomtype) Bloomberg Type - str
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_BLOOMTYPE] =
      msgs.getString("createtable_typeselector_colnames_bloomtype");
    // (dbtype) DB Data Type - str
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_DBTYPE] =
      msgs.getString("createtable_typeselector_colnames_dbtype");
    // (typewidth) Size (e.g. length, precision) - num
    arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_TYPEWIDTH] =
      msgs.getString("createtable_typeselector_colnames_typewidth");
  }

  // creates the line-wrapping text area holding the SQL statement
  private JTextArea createSqlTextArea() {
    JTextArea jTxtArSql = new JTextArea(10, 60);
    jTxtArSql.setLineWrap(true);
    jTxtArSql.setBorder(BorderFactory.createEtchedBorder());
    return jTxtArSql;
  }

  public CreateTableWindow(
    CreateTableParent parent, Container ancestorObj, DBConnection dbconnObj,
    String parentAppName, JList bbFieldListObj, JTree actionTreeObj,
    FieldsDotCSV parentFDC, String actionFileName
  ) throws
    UnsupportedDBDriverException,
    UnsupportedProgramNameException,
    DBConnectionException,
    Exception
  {
    ancestor = ancestorObj;
    caller = parent;
    dbconn = dbconnObj;
    bbFieldList = bbFieldListObj;
    actionTree = actionTreeObj;
    fdc = parentFDC;
    
    alFieldMnemonics=new ArrayList();
    alFieldBloomTypes=new ArrayList();
    alFieldWidths=new ArrayList();
    alFieldDecimals=new ArrayList();

    // check the program name before the connection is used
    if (parentAppName.equalsIgnoreCase("getactions")) {
      throw new UnsupportedProgramNameException(
        msgs.getString("customizer_exception_unsupportedprogramname_desc")
        + " : " + parentAppName);
    }
    String mnemonicObj = null;
    Field fieldObj = null;
    Integer intIndexToFieldsDotCSV = null;    
    for(
      int idxAccumulateFields = 0; 
      idxAccumulateFields < bbFieldList.getModel().getSize();
      idxAccumulateFields++
    ) {
      String fieldBloomType = null, fieldWidth = null, fieldDecimals = null;
      mnemonicObj = bbFieldList.getModel().getElementAt(idxAccumulateFields).toString();
      alFieldMnemonics.add(mnemonicObj);
      intIndexToFieldsDotCSV = fdc.getFieldIndex(mnemonicObj);
      if(intIndexToFieldsDotCSV != null) {
        fieldObj = (Field)(fdc.getallfields().get(intIndexToFieldsDotCSV));
        if(fieldObj != null) {
          fieldBloomType = fieldObj.getinfo(6);
          fieldWidth = fieldObj.getinfo(9);
          fieldDecimals = fieldObj.getinfo(8);
        }
      } else {
        fieldBloomType = null;
        fieldWidth = null;
        fieldDecimals = null;
      }

      alFieldBloomTypes.add(fieldBloomType);
      alFieldWidths.add(fieldWidth);
      alFieldDecimals.add(fieldDecimals);
    }

    dbInfo = DBInfo.getDBInfoObject(dbconn.getDriver());
    defaultTableName = getTableNameFromFileName(actionFileName);

    addComponentsToFrame(parent, defaultTableName);

    COMPONENT_CREATION_COMPLETE = true;

    // refresh the sql string in the txtSQL textfield
    refreshSqlString();
    // Make the dialog visible
    setVisible(true);

  }

  // for testing
  public static void main(String[] args) {
    new CreateTableWindow();
  }

  // constructor used for testing
  CreateTableWindow() {
    alFieldMnemonics=new ArrayList();
    alFieldBloomTypes=new ArrayList();
    alFieldWidths=new ArrayList();
    alFieldDecimals=new ArrayList();

    for (int ii=0; ii<100;ii++) {
      alFieldMnemonics.add("A");
      alFieldMnemonics.add("B");

      alFieldBloomTypes.add("INT");
      alFieldBloomTypes.add("INT");

      alFieldWidths.add("1");
      alFieldWidths.add("1");
    }

    addComponentsToFrame(null, "test");
    setVisible(true);
  }

  // sets up up each TableColumn in the table tblTypeSelector, performing
  // customizations as necessary.
  private void configureTblColumns(JTable tblTblTypeSelector) {
    TableColumn tc;

    // a) column that represents whether the particular field has been "checked" or not
    // (do include?) Included - str
    tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_DO_INCLUDE).setHeaderValue(
      arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_DO_INCLUDE]
    );

    // b) (is primarykey?) Primary Key - str
    tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY).setHeaderValue(
      arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY]
    );

    // c) (fieldname) Fieldname - str
    tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_FIELDNAME).setHeaderValue(
      arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_FIELDNAME]
    );

    // d) (bloomtype) Bloomberg Type - str
    tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_BLOOMTYPE).setHeaderValue(
      arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_BLOOMTYPE]
    );

    // e) (dbtype) Database Data Type - combobox
    String[] arrDBDataTypes = dbInfo.getArrUniqueDBDataTypes();
    tc = tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_DBTYPE);
    tc.setHeaderValue(arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_DBTYPE]);
    JComboBox jCbxColumnEditor_DBType = new JComboBox(arrDBDataTypes);
    tc.setCellEditor(new DefaultCellEditor(jCbxColumnEditor_DBType));
    tc.setCellRenderer(
      new TableCellRenderer() {
        public Component getTableCellRendererComponent
          (JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
        {
          JComboBox jCbxRenderer = new JComboBox(arrDBDataTypes);
          jCbxRenderer.setSelectedItem(value);
          jCbxRenderer.setToolTipText(value.toString());
          return jCbxRenderer;
        }
      }
    );

    // f) (typewidth) Size (e.g. length, precision) - field edit
    // sidenote: column rendering is independent of edit mode
    tc = tblTblTypeSelector.getColumnModel().getColumn(IDX_COL_TYPE_SELECTOR_TYPEWIDTH);
    tc.setHeaderValue(arrColNamesTblTypeSelector[IDX_COL_TYPE_SELECTOR_TYPEWIDTH]);
    tc.setCellRenderer(
      new TableCellRenderer() {
        public Component getTableCellRendererComponent
          (JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
        {
          Component retComponent = null;
          JTextField jTxtFldRenderer = null;

          // check validity TypeWidth according to the DBType
          if (
            (table.getValueAt(row, column-1) != null)
            && dbInfo.isValidTypeWidth(table.getValueAt(row, column-1).toString())
          ) {
            jTxtFldRenderer = new JTextField();
            if (value != null) {
              jTxtFldRenderer.setText(value.toString());
              jTxtFldRenderer.setToolTipText(value.toString());
            }
            retComponent = jTxtFldRenderer;
          } else {
            jTxtFldRenderer = new JTextField();
            jTxtFldRenderer.setBackground(Color.lightGray);
            jTxtFldRenderer.setText("");
            retComponent = jTxtFldRenderer;
          }
          return retComponent;
        }
      }
    );
  }


  // creates the TypeSelector scroll pane, containing the table which holds field information.
  private JScrollPane createTypeSelector() {
    initializeTblTypeSelectorConstants();

    int totalRows = alFieldMnemonics.size();

    // JTable entry for the table that provides the meta-description of the table to be created
    tblTypeSelector =
      new JTable(totalRows, NUM_COLS_TBL_TYPE_SELECTOR) {

        public Class getColumnClass(int column) {
          if (IDX_COL_TYPE_SELECTOR_DO_INCLUDE == column) {
            // 0 refers to the "(do include?) Included" column
            return (booleanClass == null)
              ? (booleanClass = loadClass("java.lang.Boolean"))
              : booleanClass;
          }
          else if (IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY == column) {
            // 1 refers to the "(is primarykey?) Primary Key" column
            return (booleanClass == null)
              ? (booleanClass = loadClass("java.lang.Boolean"))
              : booleanClass;
          }
          else {
            return super.getColumnClass(column);
          }
        }

        public boolean isCellEditable(int row, int column) {

          if ((IDX_COL_TYPE_SELECTOR_BLOOMTYPE == column)) {
            return false;
          } else if (
            // if the DB type in this row is *NOT* a valid DB type to apply a typewidth to,
            // then we set the typewidth for that row to be not_editable
            (IDX_COL_TYPE_SELECTOR_TYPEWIDTH == column)
            && (dbInfo.isValidTypeWidth(getValueAt(row, IDX_COL_TYPE_SELECTOR_DBTYPE).toString()) != true)
          ) {
            return false;
          } else {
            return true;
          }
        }
      };

    // pressing Enter inside the table moves to the next column cell
    tblTypeSelector.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell"
    );


    // get the underlying model
    tblMdlTypeSelector = tblTypeSelector.getModel();

    // set up columns according to constants
    configureTblColumns(tblTypeSelector);

    tblTypeSelector.getTableHeader().setReorderingAllowed(false); 

    // add a model listener
    tblMdlTypeSelector.addTableModelListener(new CreateTableWindow_tblMdlTypeSelector_tableModelAdapter(this));

    // initially check-off all fields for the table
    for (int ii = 0; ii < totalRows; ii++) {
      // Set the boolean value true in column 0 of row ii.
      tblMdlTypeSelector.setValueAt(new Boolean(true), ii, IDX_COL_TYPE_SELECTOR_DO_INCLUDE);
      // set column 1 to be NOT primary key
      tblMdlTypeSelector.setValueAt(new Boolean(false), ii, IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY);
      // set the fieldname
      tblMdlTypeSelector.setValueAt(alFieldMnemonics.get(ii), ii, IDX_COL_TYPE_SELECTOR_FIELDNAME);

      // set BloombergType and determine DatabaseType from BloomType
      String fieldBloomType = (String)alFieldBloomTypes.get(ii);
      tblMdlTypeSelector.setValueAt(fieldBloomType, ii, IDX_COL_TYPE_SELECTOR_BLOOMTYPE);
      String fieldDBType = dbInfo.getDBTypeFromBloomType(fieldBloomType);
      tblMdlTypeSelector.setValueAt(
        fieldDBType,
        ii, IDX_COL_TYPE_SELECTOR_DBTYPE
      );
    }

    return new JScrollPane(tblTypeSelector);
  }

  // this method returns the ALIdx given the row number in the table; currently
  // the ALIdx and row are equivalent, but they would differ once sorting is introduced.
  private int getAlIdxFromRowNum(int rowNum) {
    return rowNum;
  }

  // Adds generated GUI elements (buttons, textfields, etc.) to the JFrame.
  private void addComponentsToFrame(CreateTableParent parent, String tableName) {
    setTitle(msgs.getString("createtable_title"));
    setBounds(0,0,600,400);

    setLocationRelativeTo(ancestor);

    // Create GridBag layout manager and set it
    GridBagLayout gbl = new GridBagLayout();
    getContentPane().setLayout(gbl);

    // Create constraint objects
    GridBagConstraints c = new GridBagConstraints();

    // Create and add dbtablename label
    lblFldDbTableName = new JLabel(msgs.getString("createtable_lbl_dbtablename"));
    GridBagConstraints gbc_lblFldDbTableName = (GridBagConstraints) c.clone();
    gbc_lblFldDbTableName.fill = GridBagConstraints.NONE;
    gbc_lblFldDbTableName.anchor = GridBagConstraints.WEST;
    gbc_lblFldDbTableName.weightx = 1.0;
    gbc_lblFldDbTableName.weighty = 1.0;
    gbc_lblFldDbTableName.gridx = 0;
    gbc_lblFldDbTableName.gridy = 0;
    gbl.setConstraints(lblFldDbTableName, gbc_lblFldDbTableName);
    getContentPane().add(lblFldDbTableName);

    // Create and add dbtablename field
    txtFldDbTableName = new JTextField(tableName, 30);
    GridBagConstraints gbc_txtFldDbTableName = (GridBagConstraints) c.clone();
    gbc_txtFldDbTableName.fill = GridBagConstraints.HORIZONTAL;
    gbc_txtFldDbTableName.weightx = 100.0;
    gbc_txtFldDbTableName.gridx = 1;
    gbc_txtFldDbTableName.gridy = 0;
    gbl.setConstraints(txtFldDbTableName, gbc_txtFldDbTableName);
    // handle both the action (Enter) and the focus-lost events of the table name field
    CreateTableWindow_txtFldDbTableName_adapter txtFldDbTableName_adapter = 
      new CreateTableWindow_txtFldDbTableName_adapter(this);
    txtFldDbTableName.addActionListener(txtFldDbTableName_adapter);
    txtFldDbTableName.addFocusListener(txtFldDbTableName_adapter);
    getContentPane().add(txtFldDbTableName);

    // Create and add SQL query create table label
    lblSqlQueryCreateTable = new JLabel(msgs.getString("createtable_lbl_sqlquerycreatetable"));
    GridBagConstraints gbc_lblSqlQueryCreateTable = (GridBagConstraints) c.clone();
    gbc_lblSqlQueryCreateTable.anchor = GridBagConstraints.NORTH;
    gbc_lblSqlQueryCreateTable.fill = GridBagConstraints.NONE;
    gbc_lblSqlQueryCreateTable.gridx = 0;
    gbc_lblSqlQueryCreateTable.gridy = 2;
    gbc_lblSqlQueryCreateTable.insets.top = 20;
    gbl.setConstraints(lblSqlQueryCreateTable, gbc_lblSqlQueryCreateTable);
    getContentPane().add(lblSqlQueryCreateTable);

    // Create and add SQL textarea
    txtArSqlQueryCreateTable = createSqlTextArea();
    JScrollPane scrPaneSqlTextArea = new JScrollPane(txtArSqlQueryCreateTable);
    GridBagConstraints gbc_txtArSqlQueryCreateTableScrPane = (GridBagConstraints) c.clone();
    gbc_txtArSqlQueryCreateTableScrPane.fill = GridBagConstraints.BOTH;
    gbc_txtArSqlQueryCreateTableScrPane.weighty = 50;
    gbc_txtArSqlQueryCreateTableScrPane.gridx = 0;
    gbc_txtArSqlQueryCreateTableScrPane.gridy = 3;
    gbc_txtArSqlQueryCreateTableScrPane.gridwidth = 2;
    gbl.setConstraints(scrPaneSqlTextArea, gbc_txtArSqlQueryCreateTableScrPane);
    getContentPane().add(scrPaneSqlTextArea);

    // Create and add Type Selector scrollPane
    // this also creates the table for the Type Selector
    scrPaneTypeSelector = createTypeSelector();
    GridBagConstraints gbc_scrPaneTypeSelector = (GridBagConstraints) c.clone();
    gbc_scrPaneTypeSelector.fill = GridBagConstraints.BOTH;
    gbc_scrPaneTypeSelector.weighty = 100;
    gbc_scrPaneTypeSelector.anchor = GridBagConstraints.NORTH;
    gbc_scrPaneTypeSelector.insets.top = 10;
    gbc_scrPaneTypeSelector.gridx = 0;
    gbc_scrPaneTypeSelector.gridy = 1;
    gbc_scrPaneTypeSelector.gridwidth = 2;
    gbl.setConstraints(scrPaneTypeSelector, gbc_scrPaneTypeSelector);
    getContentPane().add(scrPaneTypeSelector);

    // Create and add execute SQL button
    btnExecuteSql= new JButton(msgs.getString("createtable_btn_executesql"));
    GridBagConstraints gbc_btnExecuteSql = (GridBagConstraints) c.clone();
    gbc_btnExecuteSql.fill = GridBagConstraints.NONE;
    gbc_btnExecuteSql.gridwidth= 2;
    gbc_btnExecuteSql.gridx = 0;
    gbc_btnExecuteSql.gridy = 4;
    gbc_btnExecuteSql.insets.right = 120;
    gbc_btnExecuteSql.insets.top = 20;
    gbl.setConstraints(btnExecuteSql, gbc_btnExecuteSql);
    btnExecuteSql.setSize(20,1);
    btnExecuteSql.addActionListener(
      new CreateTableWindow_btnExecuteSql_actionAdapter(this)
    );
    getContentPane().add(btnExecuteSql);

    // Create and add cancel button
    btnCancel= new JButton(msgs.getString("createtable_btn_cancel"));
    GridBagConstraints gbc_btnCancel = (GridBagConstraints) c.clone();
    gbc_btnCancel.fill = GridBagConstraints.NONE;
    gbc_btnCancel.gridwidth= 2;
    gbc_btnCancel.gridx = 0;
    gbc_btnCancel.gridy = 4;
    gbc_btnCancel.insets.left= 120;
    gbc_btnCancel.insets.top = 20;
    gbl.setConstraints(btnCancel, gbc_btnCancel);
    btnCancel.setSize(20,1);
    btnCancel.addActionListener(
      new CreateTableWindow_btnCancel_actionAdapter(this)
    );
    getContentPane().add(btnCancel);
  }

  private void executeSQLStatement(String queryString) throws
    XformerSQLException {
    if ((null == queryString) || ("".equals(queryString.trim()))) {
      return;
    }
    PreparedStatement stmt;
    try {
      stmt = dbconn.getConnection().prepareStatement(queryString);
      stmt.execute();
      // commit now (drivers refuse commit in auto-commit mode)
      if (!dbconn.getConnection().getAutoCommit()) dbconn.getConnection().commit();
      stmt.close();      
    } catch (SQLException e) {
      try {
        dbconn.getConnection().rollback();
      } catch (SQLException e0) {
        // the original error e is reported instead of the rollback failure
      }
      throw new XformerSQLException(e.getMessage());
    }
  }

  public String getTableNameFromFileName(String fileName) {
    String returnTableName=FALLBACK_TABLE_NAME;
    fileName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"))+1);

    if (fileName.length() == 0) { // "" becomes ##NEWTABLE##
      returnTableName = FALLBACK_TABLE_NAME;
    } else {
      int locOfFirstDot=fileName.indexOf('.');
      if (locOfFirstDot > 0) { // FEEP.YY01 becomes FEEP
        returnTableName=fileName.substring(0,locOfFirstDot);
      } else if (locOfFirstDot == -1) { // FEEP becomes FEEP
        returnTableName=fileName;
      } else {
        // .HIDDEN becomes ##NEWTABLE##
      }
    }

    return returnTableName;
  }

  // if column 0 is set to false, then also set primary key (col 1) to false;
  // if primary key (col 1) is set to true, then also set (col 0) to true;
  // if the DB type (col 4) changes, then reset the typewidth (col 5).
  void tblMdlTypeSelector_tableChanged(TableModelEvent e) {
    int row = e.getFirstRow();
    int column = e.getColumn();

    if (IDX_COL_TYPE_SELECTOR_DO_INCLUDE == column) {
      if (
        0 == tblTypeSelector.getValueAt(row, column).toString().compareToIgnoreCase("false")
      ) {
        // a row that is not included cannot be a primary key.
        tblTypeSelector.setValueAt(new Boolean(false), row, 1);
      }
    } else if (IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY == column) {
      if (
        0 == tblTypeSelector.getValueAt(row, column).toString().compareToIgnoreCase("true")
      ) {
        // a row that is a primary key cannot be not-included.
        tblTypeSelector.setValueAt(new Boolean(true), row, 0);
      }
    } else if (column == IDX_COL_TYPE_SELECTOR_DBTYPE) {
      String dbTypeEntered = tblTypeSelector.getValueAt(row, column).toString();
      if(dbInfo.isValidTypeWidth(dbTypeEntered)) {
        // whenever the db type takes a typewidth, suggest a typewidth
        // derived from the field width.
        String fieldWidth = (String)alFieldWidths.get(getAlIdxFromRowNum(row));
        String defaultWidthSuggestion = dbInfo.getTypeWidth(dbTypeEntered, fieldWidth);
        tblTypeSelector.setValueAt(defaultWidthSuggestion, row, IDX_COL_TYPE_SELECTOR_TYPEWIDTH);
      } else {
        // clear out the width for types that take none
        tblTypeSelector.setValueAt(null, row, IDX_COL_TYPE_SELECTOR_TYPEWIDTH);
      }
    }

    refreshSqlString();
  }

  void txtFldDbTableName_focusLost(FocusEvent e) {
    txtFldDbTableNameChanged();
  }

  void txtFldDbTableName_actionPerformed(ActionEvent e) {
    txtFldDbTableNameChanged();
    tblTypeSelector.grabFocus();
  }

  // process user's enter on the dbtablename textbox
  private void txtFldDbTableNameChanged() {
    String dbTableName = txtFldDbTableName.getText();
    if (
      (dbTableName.equals("")) 
      || (dbTableName == null)
    ) {
      dbTableName = defaultTableName;
      JOptionPane.showMessageDialog(
        this,
        msgs.getString("createtable_error_dbtablename_null_msg"),
        msgs.getString("createtable_error_dbtablename_null_title"),
        JOptionPane.ERROR_MESSAGE
      );
    }
    dbTableName = dbInfo.processDBTableName(dbTableName);
    txtFldDbTableName.setText(dbTableName);

    // refresh the sql string in the txtSQL textfield
    refreshSqlString();
  }

  void btnExecuteSql_actionPerformed(ActionEvent e) {
    // execute the SQL statement from the text area
    try {
      executeSQLStatement(txtArSqlQueryCreateTable.getText());
    } catch (XformerSQLException excep) {
      logger.error("XformerSQLException in btnExecuteSql_actionPerformed: " + excep.getMessage());
      JOptionPane.showMessageDialog(
        this,
        excep.getMessage(),
        msgs.getString("customizer_exception_xformersql_title"),
        JOptionPane.ERROR_MESSAGE
        );
      return;
    }
    String string = txtFldDbTableName.getText();
    this.dispose();
    caller.processAfterCreateTableWindowClose(string);
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  // this method enforces the syntax of the SQL;
  // although it appears that the SQL might be valid when entered by the user, when it eventually needs
  // to be changed, the syntax (of dbtablename, fieldname, typename and typewidth) is enforced
  // in a non-guesswork fashion.
  public void refreshSqlString() {
    if (!COMPONENT_CREATION_COMPLETE) {
      return;
    }

    try {
      String tmpStr = new String();
      String dbTablename = txtFldDbTableName.getText();
      if ((null == dbTablename) || (0 == dbTablename.compareTo(""))) {
        dbTablename = defaultTableName;
      }

      // initialize the sql buffer
      tmpStr = new StringBuffer()
        .append("CREATE TABLE ")
        .append(dbTablename)
        .append("\n(\n")
        .toString();

      // keep track if anything gets added to the statement
      int boolItemAdded=0;
      // keep track of primary keys
      ArrayList alPrimaryKeys = new ArrayList();
      // iterate over each row of the table
      for(int idxToAl = 0; idxToAl < tblTypeSelector.getRowCount(); idxToAl++) {
        if("false" == tblTypeSelector.getValueAt(idxToAl, IDX_COL_TYPE_SELECTOR_DO_INCLUDE).toString()) {
          continue;
        } else {
          if (boolItemAdded != 0) {
            // append a comma if anything was previously added
            tmpStr = new StringBuffer().append(tmpStr).append(",\n").toString();
          }

          // determine Mnemonic
          // in case the Mnemonic (IDX_COL_TYPE_SELECTOR_FIELDNAME) has
          // mysteriously disappeared forcibly try to get the mnemonic
          // from ALMnemonics.
          String mnemonicName = toStringCheckNull(tblTypeSelector.getValueAt(
            idxToAl, IDX_COL_TYPE_SELECTOR_FIELDNAME));
          if (null == mnemonicName) {
            // in the case, the user *once* entered and then subsequently removed the fieldname
            // obtain from ArrayList of field Mnemonics the fieldname, to be used in determining
            // the type name (and type width [if necessary])
            mnemonicName = (String)alFieldMnemonics.get(getAlIdxFromRowNum(idxToAl));
            if (null == mnemonicName) {
              // if we can't seem to determine mnemonic, throw error warning the user
              throw new Exception("Invalid Mnemonic Error");
            }
          }
          // the mnemonic may be an SQL keyword, so we perform some minor
          // massaging of the fieldname.
          mnemonicName = dbInfo.processFieldMnemonic(mnemonicName);
          // add fieldname to the DB SQL
          tmpStr = new StringBuffer().append(tmpStr).append(mnemonicName).append(" ").toString();
      
          // determine DB Type
          String dbType = tblTypeSelector.getValueAt(idxToAl, IDX_COL_TYPE_SELECTOR_DBTYPE).toString();
          // determine typewidth
          String typeWidth = toStringCheckNull(tblTypeSelector.getValueAt(idxToAl, IDX_COL_TYPE_SELECTOR_TYPEWIDTH));
          // determine the decimals of the field
          String fieldDecimals = (String)alFieldDecimals.get(getAlIdxFromRowNum(idxToAl));

          String processedTypeNameForNull = dbInfo.processFieldType(dbType, typeWidth, fieldDecimals);

          // for the particular field, update the SQL statement
          tmpStr = new StringBuffer().append(tmpStr).append(processedTypeNameForNull).toString();
      
          // override null specifier with not null if it's a primary key
          boolean blnIsPrimaryKey = false;
          if (0 == tblTypeSelector.getValueAt(idxToAl, IDX_COL_TYPE_SELECTOR_IS_PRIMARY_KEY).toString().compareToIgnoreCase("true")) {
            blnIsPrimaryKey=true;
          }

          // if (this is the primary key) { has not null}
          // else { add anyway }
          if (blnIsPrimaryKey == true) {
            tmpStr = new StringBuffer().append(tmpStr).append(" NOT NULL").toString();
          } else {
            tmpStr = new StringBuffer().append(tmpStr).append(dbInfo.getStringForNull()).toString();
          }

          // keep track of whether anything's added
          boolItemAdded=1;
          // keep track of the primary key
          if (blnIsPrimaryKey == true) {
            alPrimaryKeys.add(mnemonicName);
          }
        }
      }
      tmpStr = new StringBuffer().append(tmpStr).append(dbInfo.getContraints(dbTablename, alPrimaryKeys)).toString();

      // append the closing parenthesis to the sql string
      tmpStr = new StringBuffer().append(tmpStr).append("\n)").toString();

      txtArSqlQueryCreateTable.setText(tmpStr);
    } catch(Exception e) {
      logger.error("Exception in refreshSqlString: " + e.getMessage());
      JOptionPane.showMessageDialog(this, e.getMessage(), msgs.getString("customizer_exception_title"), JOptionPane.ERROR_MESSAGE);
      txtArSqlQueryCreateTable.setText("");
    }
  }

  // Convert opaque object to a trimmed string representation. Return null if it is null or blank.
  private String toStringCheckNull(Object p) {
    if ((null == p) || (p.toString().trim().equals("")))
      return null;
    else
      return p.toString().trim();
  }


  // Event handlers

  class CreateTableWindow_txtFldDbTableName_adapter implements ActionListener, FocusListener {
    CreateTableWindow adaptee;

    CreateTableWindow_txtFldDbTableName_adapter(CreateTableWindow adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.txtFldDbTableName_actionPerformed(e);
    }

    public void focusLost(FocusEvent e) {
      adaptee.txtFldDbTableName_focusLost(e);
    }

    public void focusGained(FocusEvent e) {
    }

  }

  class CreateTableWindow_btnExecuteSql_actionAdapter implements ActionListener {
    CreateTableWindow adaptee;

    CreateTableWindow_btnExecuteSql_actionAdapter(CreateTableWindow adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.btnExecuteSql_actionPerformed(e);
    }
  }

  class CreateTableWindow_btnCancel_actionAdapter implements ActionListener {
    CreateTableWindow adaptee;

    CreateTableWindow_btnCancel_actionAdapter(CreateTableWindow adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.btnCancel_actionPerformed(e);
    }
  }

  class CreateTableWindow_tblMdlTypeSelector_tableModelAdapter implements TableModelListener {
    CreateTableWindow adaptee;

    CreateTableWindow_tblMdlTypeSelector_tableModelAdapter(CreateTableWindow adaptee) {
      this.adaptee = adaptee;
    }
    public void tableChanged(TableModelEvent e) {
      adaptee.tblMdlTypeSelector_tableChanged(e);
    }
  }


  // ==========================================================

  // cached class lookup used by the type selector's getColumnClass

  static Class booleanClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
    }
  }
}
