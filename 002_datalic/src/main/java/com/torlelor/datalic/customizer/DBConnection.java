package com.torlelor.datalic.customizer;

import com.torlelor.datalic.util.AppLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Processes database connections
 */

public class DBConnection {
  Logger logger = AppLogger.getInstance().getLogger("customizer");

  /**
   * Init a database object. Sets the name of the database.
   *
   * @param rs -- name of database
   */
  public DBConnection(String rs) {

    // Only the name is set; the connection details stay null and the table maps start empty.
    myName = rs;
  }

  /**
   * Init a database object. If no database name is given, it is derived
   * from the URL.
   *
   * @param name String, name of DB, e.g. "myOracle7DB"
   
   */
  public DBConnection(String name, 
                      Connection connection,
                      String driver,
                      String url,
                      String server,
                      String database, 
                      String userId,
                      String password) {

    myName = name;
    this.connection = connection;
    this.driver = driver;
    this.url = url;
    this.server = server;
    this.userid = userId;
    this.password = password;
    // database must not be null. An empty string makes the name come from url, which then must not
    // be null.
    if (database.equals(""))
      this.database = getDBNameFromUrl(this.url);
    else
      this.database = database;
  }

  /**
   * Returns the database name found in a JDBC URL, or an empty string for vendors not listed or
   * URLs without a name. url must not be null. Vendors are tested in order, and the first tag that
   * matches wins.
   */
  public static String getDBNameFromUrl(String url) {
    String scratch = "";
    if (url.contains(":sqlserver:")) {
      String l_sDatabasePrefix = "DatabaseName=";
      String l_sDelimiter = ";";
      if (url.contains(l_sDatabasePrefix)) {
        int l_iLength = l_sDatabasePrefix.length();
        int l_iStartIndex = url.indexOf(l_sDatabasePrefix);
        int l_iEndIndex = url.indexOf(l_sDelimiter, l_iStartIndex);
        if (l_iEndIndex == -1) {
          l_iEndIndex = url.length();
        }
        scratch = url.substring(l_iStartIndex + l_iLength, l_iEndIndex);
      }
    }
    else if (url.contains(":oracle:")) {
      // Example: "jdbc:oracle:thin:@h:1:db1" gives "db1", which is everything after the second
      // colon following the @.
      int iStartIndex = url.indexOf("@");
      iStartIndex = url.indexOf(":", iStartIndex);
      if (iStartIndex != -1) {
        iStartIndex = url.indexOf(":", iStartIndex + 1);
        if (iStartIndex != -1) {
          scratch = url.substring(iStartIndex + 1, url.length());
        }
      }
    }
    else if (url.contains(":mysql:")) {

      int iStartIndex = url.indexOf("//");
      iStartIndex = url.indexOf("/", iStartIndex + 2);
      if (iStartIndex != -1) {
        int iEndIndex = url.indexOf('?', iStartIndex);
        if (-1 == iEndIndex) {
          iEndIndex = url.length();
        }
        scratch = url.substring(iStartIndex + 1, iEndIndex);
      }
    }
    else if (url.contains(":db2:")) {
      scratch = ""; // Property not available for DB2 driver.   
    }
    else if (url.contains(":sybase:")) {
      // Takes everything after the first slash, so "jdbc:sybase:Tds:h:1/db1" gives "db1".
      int iStartIndex = url.indexOf("/");
      if (iStartIndex != -1) {
        scratch = url.substring(iStartIndex + 1, url.length());
      }
    }
    return scratch;
  }

  /**
   * Add the primary key to the map that houses the table/keys map.
   *
   * @param table String. Identifies index in table/key map.
   * @param key String. Adds to ArrayList for retrieval for access.
   */
  public void addPrimaryKey(String table, String key) {

    // myTables keeps tables in first-added order with no duplicates. Every add method registers
    // the table here.
    if (!myTables.contains(table)) {
      myTables.add(table);
    }

    // The key list is created on first use. Keys are added without a duplicate check, so a key
    // added twice is stored twice.
    if (!myTablesKeysMap.containsKey(table)) {
      myTablesKeysMap
          .put(table, new ArrayList());
    }
    ( (ArrayList) myTablesKeysMap.get(table)).add(key);
  }

  /**
   * Add the mapping between the columnn name from the db and the mapped field
   * name. Allows bbdbe to re-order and rename columns as desired.
   *
   * @param table String. Identifies index in table/key map.
   * @param column String. Column name to be mapped in a result set.
   * @param mappedField String. Mapped column name in the result set.
   */
  public void addColumnMapping(String table, String column, String mappedField) {
    if (!myTables.contains(table)) {
      myTables.add(table);
    }

    // A later mapping for the same column replaces the earlier one.
    if (!myTablesColumnsMap.containsKey(table)) {
      myTablesColumnsMap
          .put(table, new HashMap());
    }
    ( (HashMap) myTablesColumnsMap.get(table)).put(column, mappedField);
  }

  /**
   * Add the mapping between the columnn name from the db and the column data
   * type. Used to determine the form of the SQL statement to be submitted to
   * the database.
   *
   * @param table String. Identifies index in table/key map.
   * @param column String. Column name to be mapped in a result set.
   * @param mappedType int. Column type as defined in mapped columns.
   * @param nullable int. Nullable value; only stored when greater than zero.
   */
  public void addColumnType(String table, String column, int mappedType, int nullable) {
    if (!myTables.contains(table)) {
      myTables.add(table);
    }

    if (!myTablesColumnTypeMap.containsKey(table)) {
      myTablesColumnTypeMap.put(table, new HashMap());
    }
    ( (HashMap) myTablesColumnTypeMap.get(table)).put(column,
        new Integer(mappedType));

    // Only positive values are stored, so getNullable returns 0 both for columns added with 0 or
    // less and for columns never added. In JDBC NULLABLE terms, 0 means no nulls are allowed.
    if (nullable > 0) {
      if (!myTablesColumnNullableMap.containsKey(table)) {
        myTablesColumnNullableMap.put(table, new HashMap());
      }
      ( (HashMap) myTablesColumnNullableMap.get(table)).put(column,
          new Integer(nullable));
    }
  }

  /**
   * Add a table from those returned by the database.
   *
   * @param table String. Identifies index in table/key map.
   */
  public void addTable(String table) {
    if (!myTables.contains(table)) {
      myTables.add(table);
    }
  }

  public List getPrimaryKeys(String table) {
    // Returns null for a table without keys. The list returned is the stored one, so changing it
    // changes this object.
    return (ArrayList) myTablesKeysMap.get(table);
  }

  public Map getColumnMapping(String table) {
    // Returns null for a table without mappings. The map returned is the stored one.
    return (HashMap) myTablesColumnsMap.get(table);
  }

  /**
   * Retrieves the mapping between the columnn name from the db and the column
   * data type.
   *
   * @param table String. Identifies index in table/key map.
   * @param column String. Column name from the database.
   *
   * @return short. Data type mapped for the column.
   */
  public short getColumnType(String table, String column) {
    // Returns -1 only when the table has no recorded types. Otherwise the column must have a
    // recorded type.
    HashMap map = (HashMap) myTablesColumnTypeMap.get(table);

    if (null != map) {
      return ( (Integer) map.get(column)).shortValue();
    }

    return -1;
  }

  /**
   * Returns an iterator for the array of table names.
   *
   * @return Iterator over the table names.
   */
  public Iterator getTablesIterator() {
    return myTables.iterator();
  }

  /** Get method for connection */
  public Connection getConnection() {
    return connection;
  }

  /** Get method for driver */
  public String getDriver() {
    return driver;
  }

  /** Get method for url */
  public String getURL() {
    return url;
  }

  /** Get method for server */
  public String getServer() {
    return server;
  }

  /** Get method for database */
  public String getDatabase() {
    return database;
  }

  /** Get method for user id */
  public String getUserid() {
    return userid;
  }

  /** Get method for password */
  public String getPassword() {
    return password;
  }

  /** Get method for name */
  public String getName() {
    return myName;
  }

  /** Get method for column nullable value */
  public int getNullable(String table, String column) {
    HashMap map = (HashMap) myTablesColumnNullableMap.get(table);

    if (null != map) {
      // columns with a nullable value of zero are not stored
      Integer nullable = (Integer) map.get(column);
      if (null != nullable) {
        return nullable.intValue();
      }
    }

    return 0;
  }

  /**
   * Determines if the supplied table name has primary keys associated with it.
   *
   * @param tableName String. Name of the database table
   *
   * @return boolean.
   */
   public boolean hasPrimaryKeys(String tableName) {
     // Unknown tables and tables with an empty key list both count as having no keys.
     boolean flag = false;
     if (null != myTablesKeysMap.get(tableName) &&
         !((ArrayList) myTablesKeysMap.get(tableName)).isEmpty()) {
       flag = true;
     }

     return flag;
   }

  /**
   * Determines if the supplied table name has mapped column names to be used in
   * the result sets.
   *
   * @param tableName String. Name of the database table
   *
   * @return boolean.
   */
   public boolean hasColumnMappings(String tableName) {
     boolean flag = false;
     if (null != myTablesColumnsMap.get(tableName) &&
         !((HashMap) myTablesColumnsMap.get(tableName)).isEmpty()) {
       flag = true;
     }

     return flag;
   }

  /**
   * Determines if the column in the table is mapped as a primary key.
   *
   * @param tableName String. Name of the database table
   * @param columnName String. Name of the database column
   *
   * @return boolean.
   */
   public boolean isPrimaryKey(String tableName, String columnName) {
     boolean flag = false;

     // hasPrimaryKeys runs first, so the key list is never null here.
     if (hasPrimaryKeys(tableName) &&
         ((ArrayList) myTablesKeysMap.get(tableName)).contains(columnName)) {
      flag = true;
     }

     return flag;
   }

  /**
   * Determines if the column in the table requires the use of single quotes
   * (e.g. if it is a VARCHAR then the values must be quoted for a proper SQL
   * command).
   *
   * @param tableName String. Name of the database table
   * @param columnName String. Name of the database column
   *
   * @return boolean.
   */
  public boolean isQuotableColumn(String tableName, String columnName) {
    boolean flag = false;

    // Character, long character, CLOB and date/time types are quoted; numeric and unknown types
    // are not.
    short type = getColumnType(tableName, columnName);

    // -1 is also returned for tables without recorded column types
    if (type == Types.CHAR ||
        type == Types.DATE ||
        type == Types.TIME ||
        type == Types.TIMESTAMP ||
        type == Types.CLOB ||
        type == Types.LONGVARCHAR ||
        type == Types.VARCHAR
        ) {

      flag = true;
    }

    return flag;
  }

  /**
   * Remove the supplied column name to column type mapping for a table..
   *
   * @param tableName String. Name of the database table
   * @param columnName String. Name of the database column
   */
   public Object removeColumnMapping(String tableName, String columnName) {
     // The table must already have column mappings. Returns the removed mapped name, or null if
     // the column was not mapped.
     return ((HashMap) myTablesColumnsMap.get(tableName)).remove(columnName);
   }

  /** Set method for connection */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /** Set method for driver */
  public void setDriver(String driver) {
    this.driver = driver;
  }

  /** Set method for url */
  public void setURL(String url) {
    this.url = url;
  }

  /** Set method for server */
  public void setServer(String server) {
    this.server = server;
  }

  /** Set method for database */
  public void setDatabase(String database) {
    this.database = database;
  }

  /** Set method for user id */
  public void setUserid(String userid) {
    this.userid = userid;
  }

  /** Set method for password */
  public void setPassword(String password) {
    this.password = password;
  }

  /** Set method for name */
  public void setName(String name) {
    myName = name;
  }

  public int getBatchModeSize() {
    return batchModeSize;
  }

  public void setBatchModeSize(int batch) {
    batchModeSize = batch;
  }

  public boolean isBatchMode() {
    return isBatchMode;
  }

  public void setBatchMode(boolean batch) {
    isBatchMode = batch;
  }
  /**
   * Reads the DATA_TYPE of a column metadata row. Oracle TIMESTAMP columns
   * reported as OTHER are treated as TIMESTAMP.
   *
   * @param resultSet row from DatabaseMetaData.getColumns
   * @return the SQL type of the column
   * @throws SQLException
   */
  public int getDataTypeFromColumnsMetaData(ResultSet resultSet) throws SQLException {
    int nType;
    nType = resultSet.getInt("DATA_TYPE");
    // Only drivers whose name contains "oracle", in any case, get this remapping. The driver must
    // be set whenever a column reports OTHER.
    if (nType == Types.OTHER) {
      if (-1 != getDriver().toLowerCase().indexOf("oracle")) {
        if ( resultSet.getString("TYPE_NAME").startsWith("TIMESTAMP")) {
          nType = Types.TIMESTAMP;
        }
      }
    }
    return nType;
  }

  /**
   * Creates a DBNode tree from the metadata of this connection.
   *
   * @return DBNode -- root of tree
   *
   * @throws SQLException
   */
  public DBNode buildDBMetaDataTree() throws SQLException {

    // Tree levels are 0 for the database, 1 for each table and 2 for each column.
    DBNode dbnode = new DBNode(database, 0);

    DatabaseMetaData dbmd = connection.getMetaData();
    String [] types = {"TABLE"};
    // The database name is passed as the catalog, and only objects of type TABLE are listed.
    ResultSet rsetTables = dbmd.getTables(database, null, null, types);
    try {
      while (rsetTables.next()) {
        DBNode dbtable, dbcolumn;

        String tableName = rsetTables.getString("TABLE_NAME");

        // Tables whose names contain '$' are left out of the tree and the maps.
        if (tableName == null || tableName.indexOf('$') < 0)
        {
          try
          {
            // getColumns runs before addTable, so a table whose column query throws is never
            // registered. A failure while reading columns leaves the table in the tree with only
            // the columns read so far.
            ResultSet rsetColumns = dbmd.getColumns(database, null,
                                                    tableName, null);
            addTable(tableName);

            dbtable = new DBNode(tableName, 1);

            dbnode.add(dbtable);
            while (rsetColumns.next()) {
              // Set all the information for the column
              String columnName = rsetColumns.getString("COLUMN_NAME");
              int datatype = getDataTypeFromColumnsMetaData(rsetColumns);
              int datasize = rsetColumns.getInt("COLUMN_SIZE");
              int decimal = rsetColumns.getInt("DECIMAL_DIGITS");
              int nullable = rsetColumns.getInt("NULLABLE");

              // Every column starts as "unmapped", which replaces any earlier mapping for it.
              addColumnMapping(tableName, columnName, "unmapped");
              addColumnType(tableName, columnName, datatype, nullable);
              dbcolumn = new DBNode(columnName, 2);
              dbcolumn.setproductname(database);
              dbcolumn.setdatasize(datasize);
              dbcolumn.setDecimal(decimal);
              dbcolumn.setdatatype(datatype);
              dbcolumn.setnullable(nullable);
              dbtable.add(dbcolumn);
            }
            if (null != rsetColumns) {
              rsetColumns.close();
            }
          }
          catch (SQLException e1)  {
            // A failing table is logged and skipped; the remaining tables are still read.
            logger.warn("skip table name = " + tableName, e1);
          }
        }
      }
    }
    finally {
      // The table result set is closed even when reading throws.
      if (null != rsetTables) {
        rsetTables.close();
      }
    }
    return dbnode;
  }

  /**
   * Method to compare a database column name and a Schema data type for
   * compatibility.
   *
   * @param schemaDataString String. The schema data type name, e.g. "Date".
   *
   * @param dbColumnDataType int value for the database column. SQL Data Type
   * value returned by the java.sql.[type] getters.
   *
   * @return boolean.
   */
  public static boolean areTypesCompatible(String schemaDataString,
                                   int dbColumnDataType) {
    // Schema names not tested below count as compatible. Branch order matters: "date" against a
    // VARCHAR column is rejected because the date check comes first, while "integer" against a
    // VARCHAR is accepted by the character branch.
    boolean areTypesCompatible = true;

    // Unknown type string, e.g. initialized value values.
    if (null == schemaDataString) {
      areTypesCompatible = false;
    }
    else if (schemaDataString.equalsIgnoreCase("Date or Time")) {
      // "Date or Time" is rejected for every column type.
      areTypesCompatible = false;
    }
    else if (schemaDataString.equalsIgnoreCase("date") &&
        dbColumnDataType != Types.DATE) {
      areTypesCompatible = false;
    }
    else if (schemaDataString.equalsIgnoreCase("time") &&
             dbColumnDataType != Types.TIME &&
             dbColumnDataType != Types.TIMESTAMP) {
      areTypesCompatible = false;
    }
    // The CHAR/VARCHAR type can take on a wide variety of forms and not all
    // forms contain the exact same data. For example, a CHAR may store only
    // integers while the VARCHAR may also store strings. To allow maximum
    // flexibility in the design of the database, to minimize unwarranted
    // error exceptions, VARCHAR and CHAR are defined as matching datatypes.
    else if (dbColumnDataType == Types.VARCHAR ||
             dbColumnDataType == Types.CHAR ||
             dbColumnDataType == Types.LONGVARCHAR) {

    } else if ((schemaDataString.equalsIgnoreCase("real") ||
                schemaDataString.equalsIgnoreCase("price") ||
                schemaDataString.equalsIgnoreCase("integer/real")) &&
               (dbColumnDataType != Types.DECIMAL &&
                dbColumnDataType != Types.DOUBLE &&
                dbColumnDataType != Types.FLOAT &&
                dbColumnDataType != Types.REAL &&
                dbColumnDataType != Types.NUMERIC)) {

      // Real-valued schema types need a floating point or decimal column.
      areTypesCompatible = false;

    } else if (schemaDataString.equalsIgnoreCase("integer") &&
               (dbColumnDataType != Types.INTEGER &&
                dbColumnDataType != Types.NUMERIC)
        ) {

      areTypesCompatible = false;
    }
    else if ((schemaDataString.equalsIgnoreCase("character") ||
              schemaDataString.equalsIgnoreCase("long character")) &&
             (dbColumnDataType != Types.VARCHAR &&
              dbColumnDataType != Types.CHAR &&
              dbColumnDataType != Types.LONGVARCHAR &&
              dbColumnDataType != Types.OTHER)
        ) {

      areTypesCompatible = false;
    }

    return areTypesCompatible;
  }

  private String myName = null;

  private Connection connection = null;
  private String driver = null;
  private String url = null;
  private String server = null;
  private String database = null;
  private String userid = null;
  private String password = null;
  private ArrayList myTables = new ArrayList();
  private HashMap myTablesKeysMap = new HashMap();
  private HashMap myTablesColumnsMap = new HashMap();
  private HashMap myTablesColumnTypeMap = new HashMap();
  private HashMap myTablesColumnNullableMap = new HashMap();

  private boolean isBatchMode = false;
  /**
   * The batch size starts at 1, and batch mode stays off until setBatchMode(true) is called.
   */
  private int batchModeSize = 1;
}
