package com.torlelor.datalic.customizer;

import java.util.ArrayList;

/**
 * Creates a set of strings consisting of SQL Data Types.
 * 
 */

public class SybaseDBInfo extends DBInfo {

  SybaseDBInfo() {
  }

  /**
   * Rows of twoArrDBDataTypeInfo differ in length: types marked -1 carry only two entries, CHAR
   * and VARCHAR have a default width but no decimals.
   */
  public void initializeTypeMappingInfo() {

    // Information regarding sybase db data types.
    // First index corresponds to the datatype; second: whether the datatype
    // is checked for width (-1 if not applicable, 1 if yes); third: the
    // default width; fourth: the default number of decimals.
    IDX_INFO_DBTYPE = 0;
    IDX_INFO_IS_CHECK_WIDTH = 1;
    IDX_INFO_DEFWIDTH = 2;
    IDX_INFO_DEFDECIMALS = 3;

    twoArrDBDataTypeInfo = new String[][] { { "DATETIME", "-1" },
        { "NUMERIC", "1", "32", "6" }, { "DECIMAL", "1", "18", "0" },
        { "REAL", "-1" }, { "FLOAT", "-1" }, { "INT", "-1" },
        { "CHAR", "1", "200" }, { "VARCHAR", "1", "200" },
        { "TEXT", "-1" } };

    IDX_MAPPING_TYPE = 0;
    IDX_MAPPING_DBTYPE = 1;

    twoArrTypeMapping = new String[][] {
        { BLOOMTYPE_BOOLEAN, "CHAR" }, { BLOOMTYPE_INT, "INT" },
        { BLOOMTYPE_INT_REAL, "NUMERIC" },
        { BLOOMTYPE_PRICE, "NUMERIC" }, { BLOOMTYPE_REAL, "REAL" },
        { BLOOMTYPE_CHAR, "TEXT" }, { BLOOMTYPE_LONGCHAR, "TEXT" },
        { BLOOMTYPE_BULKFORMAT, "TEXT" },
        { BLOOMTYPE_DATE, "DATETIME" },
        { BLOOMTYPE_DATE_TIME, "DATETIME" },
        { BLOOMTYPE_TIME, "VARCHAR" },
        { BLOOMTYPE_MONTH_YEAR, "CHAR" } };

    // Type used when a value type has no entry in twoArrTypeMapping.
    FALLBACK_DB_TYPE = "TEXT";

  }

  /*
   * Returns the primary key clause for the given key columns, or an empty
   * string if there are none.
   */
  public String getContraints(String tablename, ArrayList primarykeys) {
    // No key columns means no clause at all, not an empty PRIMARY KEY ().
    if (0 == primarykeys.size()) {
      return "";
    }
    // Begins with a comma and newline so it can follow the last column definition; keys [A, B]
    // give ",\nPRIMARY KEY ( A, B)".
    String outputstr = ",\n" + "PRIMARY KEY (";
    for (int i = 0; i < primarykeys.size(); i++) {
      if (0 != i) {
        outputstr += ",";
      }
      outputstr += " " + primarykeys.get(i);
    }
    return outputstr + ")";
  }

  public String processFieldType(String datatypestr, String width,
      String noofdecimals) {
    // A null width yields the bare type name with no size.
    if (null == width) {
      return datatypestr;
    }

    if (0 == datatypestr.compareToIgnoreCase("DECIMAL")
        || 0 == datatypestr.compareToIgnoreCase("NUMERIC")) {
      // Missing decimals fall back to the table default, so NUMERIC with width 10 becomes
      // "NUMERIC(10,6)".
      if (null == noofdecimals) {
        String[] data = getTwoArrDBDataTypeInfoRecord(datatypestr);
        if (data.length < IDX_INFO_DEFDECIMALS + 1) { // decimals
          return null;
        } else {
          noofdecimals = data[IDX_INFO_DEFDECIMALS];
        }
      }
      return datatypestr + "(" + width + "," + noofdecimals + ")";

    } else {
      return datatypestr + "(" + width + ")";
    }
  }

  public String processFieldMnemonic(String mnemonic) {
    // column names need to start with a letter and are limited to 30
    // characters; db column names are derived from the mnemonic.

    String dbcolname = mnemonic;

    // The mnemonic must be non-empty, since its first character is read; "1ABC" becomes "N_1ABC".
    if ((Character.isDigit(dbcolname.charAt(0)))) {
      dbcolname = "N_" + mnemonic;
    }
    // The prefix is added before truncation, so a 33-character name is cut to 29 characters plus
    // "_", giving 30.
    if (dbcolname.length() > 30) {
      dbcolname = dbcolname.substring(0, 29) + "_";
    }
    return dbcolname;
  }

}
