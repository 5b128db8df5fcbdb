package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.exception.UnsupportedDBDriverException;

import java.util.ArrayList;

/**
 * customizer file generator
 */

public abstract class DBInfo {
  //Extended class MUST set to these correct value
  protected DBConnection dbconn = null;
  protected String dbDriver = null;

  protected String[][] twoArrTypeMapping;  //MUST call initializeTypeMappingInfo()

  //are unique columns in dbType and defWidth, isCheckWidth methods
  protected String[][] twoArrDBDataTypeInfo;

  /**
   * Returned both for a null bloom type and for one with no mapping row.
   */
  protected String FALLBACK_DB_TYPE;

  //mapping info indice for twoArrTypeMapping
  protected int IDX_MAPPING_TYPE;
  protected int IDX_MAPPING_DBTYPE;
  //db raw info indice for twoArrDBDataTypeInfo
  protected int IDX_INFO_DBTYPE;
  protected int IDX_INFO_DEFWIDTH;
  protected int IDX_INFO_IS_CHECK_WIDTH;  //-1:not accept width; 1:accept, require; 0:accept, default value.
  protected int IDX_INFO_DEFDECIMALS; //-1:not accept; 1:accept, default

  //all supported bloomberg types
  protected String BLOOMTYPE_BOOLEAN = "Boolean";
  protected String BLOOMTYPE_INT = "Integer";
  protected String BLOOMTYPE_INT_REAL = "Integer/Real";
  protected String BLOOMTYPE_PRICE = "Price";
  protected String BLOOMTYPE_REAL = "Real";
  protected String BLOOMTYPE_CHAR = "Character";
  protected String BLOOMTYPE_LONGCHAR = "Long Character";
  protected String BLOOMTYPE_BULKFORMAT = "Bulk Format";
  protected String BLOOMTYPE_DATE = "Date";
  protected String BLOOMTYPE_DATE_TIME = "Date or Time";
  protected String BLOOMTYPE_TIME = "Time";
  protected String BLOOMTYPE_MONTH_YEAR = "Month/Year";

  public static String DBTYPE_ORACLE = "oracle";
  public static String DBTYPE_MYSQL = "mysql";
  public static String DBTYPE_SYBASE = "sybase";
  public static String DBTYPE_IBMDB2 = "ibmdb2";
  public static String DBTYPE_SQLSERVER = "sqlserver";
  
  /**
   * Called from the DBInfo constructor, before subclass field initializers run. A subclass field
   * with its own initializer would overwrite what this sets. The BLOOMTYPE_ fields are already set
   * at that point.
   */
  public abstract void initializeTypeMappingInfo();
  //use constraints arraylist (if not null, need to add) to add "UNIQUE or PRIMARY" word
  //put "PRIMARY" word at end, if has "PRIMARY" word, size of constraints will be 1
  public abstract String getContraints(String colType, ArrayList constraints);

  /**
   * process field mnemonic string to matched DB
   * @param name String
   * @return String
   */
  public abstract String processFieldMnemonic(String name);

  /**
   * process column type (Types) string to matched DB (DBTYPE_xxxxx, e.g. oracle variable length string in oracle8i is varchar2)
   * @param type String
   * @param width String
   * @param decimal String
   * @return String
   */
  public abstract String processFieldType(String type,String width,String decimal);

  //MUST call initializeTypeMappingInfo(), or else null pointer exception be thrown<br>
  //BTW, getArrUniqueDBDataTypes(), isValidTypeWidth(), getTypeWidth(), all kind of those methods rely on twoArrDBDataTypeInfo.
  public DBInfo(){
    initializeTypeMappingInfo();
  }
  /**
   * Matches by case-insensitive substring, and the first match in this order wins. A driver string
   * containing both "oracle" and "mysql" gets OracleDBInfo. A null driver throws
   * NullPointerException.
   */
  public static DBInfo getDBInfoObject(String driver) throws UnsupportedDBDriverException{
    if (-1 != driver.toLowerCase().indexOf(DBTYPE_ORACLE)){
      return new OracleDBInfo();
    }else if (-1 != driver.toLowerCase().indexOf(DBTYPE_SQLSERVER)){
      return new SQLServerDBInfo();
    }else if (-1 != driver.toLowerCase().indexOf(DBTYPE_IBMDB2)){
      return new IBMDB2DBInfo();
    }else if (-1 != driver.toLowerCase().indexOf(DBTYPE_MYSQL)){
      return new MySQLDBInfo();
    }else if (-1 != driver.toLowerCase().indexOf(DBTYPE_SYBASE) ){
      return new SybaseDBInfo();
    }
    throw new UnsupportedDBDriverException("Unsupported Driver: " + driver);
  }

  public String getStringForNull(){
    return " NULL";
  }

  public String getDBDriver(){
    return dbDriver;
  }

  /**
   * 
   * @param dbType String
   * @return String[], null for not found; record layout defined by twoArrDBDataTypeInfo
   */
  protected String[] getTwoArrDBDataTypeInfoRecord(String dbType){
    // Comparison ignores case, and the first matching row wins. A null dbType throws
    // NullPointerException.
    for(int i=0 ; i<twoArrDBDataTypeInfo.length; i ++){
      if(0 == twoArrDBDataTypeInfo[i][IDX_INFO_DBTYPE].compareToIgnoreCase(dbType) ){
        return twoArrDBDataTypeInfo[i];
      }
    }
    return null; //not found
  }

  //judge for getTypeWidth
  //isValidTypeWidth(type) <==> getTypeWidth(type, anything) != null;
  public boolean isValidTypeWidth(String dbType){
    // Any flag other than "-1" counts as valid. The equivalence stated above holds only while
    // flags are "-1", "0" or "1".
    for(int i=0 ; i<twoArrDBDataTypeInfo.length; i ++){
      if(0 == twoArrDBDataTypeInfo[i][IDX_INFO_DBTYPE].compareToIgnoreCase(dbType) ){
        if(0 == twoArrDBDataTypeInfo[i][IDX_INFO_IS_CHECK_WIDTH].compareToIgnoreCase("-1")){
          return false;
        }else{
          return true;
        }
      }
    }
    return false;
  }

  /**
   *
   * @param dbType String Column DataType
   * @param inputWidth String width string which is required, if type can accept width.
   * @return String, default width string to display, or width string setted, or null: not accept/require,
   */
  public String getTypeWidth(String dbType, String inputWidth){
    for(int i=0 ; i<twoArrDBDataTypeInfo.length; i ++){
      if(0 == twoArrDBDataTypeInfo[i][IDX_INFO_DBTYPE].compareToIgnoreCase(dbType)){
        String isCheckWidth = twoArrDBDataTypeInfo[i][IDX_INFO_IS_CHECK_WIDTH];
        // Flags are compared case-sensitively here. With flag "1" and default width "10": "25"
        // returns "25", while "0", "-3", "abc" or null return "10". Flag "0" returns the default
        // and ignores inputWidth.
        if(0 == isCheckWidth.compareTo("-1")){
          return null;
        }else if (0 == isCheckWidth.compareTo("1")){
          //accept, require
          try{
            if (inputWidth  != null){
              int iWidth = Integer.parseInt(inputWidth);
              if (iWidth > 0){ //lengh > 0
                return inputWidth;
              }
            }
          }catch(NumberFormatException ne){
          }//end of try-catch
          //return default for wrong input value
          return twoArrDBDataTypeInfo[i][IDX_INFO_DEFWIDTH]; 
        }else if (0 == isCheckWidth.compareTo("0")){
          return twoArrDBDataTypeInfo[i][IDX_INFO_DEFWIDTH];
        }else{
          // Any other flag value gives null, the same as "not accepted".
          return null;
        }
      }//end of if-else  
    }
    return null;
  }

  /**
   * getArrUniqueDBDataTypes, for DB Wizard
   * @return String[]
   */
  public String[] getArrUniqueDBDataTypes(){
    ArrayList arrayList = new ArrayList();
    String dbDataType;
    for(int i=0 ; i<twoArrDBDataTypeInfo.length; i ++){
      dbDataType = twoArrDBDataTypeInfo[i][IDX_INFO_DBTYPE];
      // Duplicates are found with equals, so entries differing only in case are both kept,
      // although lookups elsewhere ignore case. First-seen order is preserved.
      if(! arrayList.contains(dbDataType) ) {
        arrayList.add(dbDataType);
      }
    }
    return (String[])arrayList.toArray(new String[arrayList.size()]);
  }

  /**
   * getDBTypeFromBloomType, for DB Wizard
   * @param bloomType String
   * @return String
   */
  public String getDBTypeFromBloomType(String bloomType){
    if(null == bloomType){
      return FALLBACK_DB_TYPE;
    }
    for(int i=0 ; i<twoArrTypeMapping.length; i ++){
      if(0 == twoArrTypeMapping[i][IDX_MAPPING_TYPE].compareToIgnoreCase(bloomType) ){
        //if twoArrTypeMapping[i][IDX_MAPPING_DBTYPE] == "" then it is unsupported
        return twoArrTypeMapping[i][IDX_MAPPING_DBTYPE];
      }
    }
    return FALLBACK_DB_TYPE;
  }

  /**
   * processDBTableName, for DB Wizard, limit length to 30 all supported databases.
   * @param tableName String
   * @return String
   */
  public String processDBTableName(String tableName){
    // 30 is the cap for every supported database. A 31-character name becomes its first 29
    // characters plus "_", 30 in all. A name of exactly 30 is kept. Null throws
    // NullPointerException.
    if(tableName.length() > 30){
      tableName = tableName.substring(0,29) + "_";
    }
    return tableName;
  }

}
