package com.torlelor.datalic.customizer;

import java.util.ArrayList;

/**
 * Oracle specific information for the Create Table window.
 */

public class OracleDBInfo extends DBInfo {

  OracleDBInfo() {
  }

  public void initializeTypeMappingInfo() {

    // DB type, -1 if it takes no width else 1, default width, default decimals
    IDX_INFO_DBTYPE = 0;
    IDX_INFO_IS_CHECK_WIDTH = 1;
    IDX_INFO_DEFWIDTH = 2;
    IDX_INFO_DEFDECIMALS = 3;

    // Rows that take a width carry a default: CHAR 200 and VARCHAR2 4000, NUMBER 32 with 6
    // decimals.
    twoArrDBDataTypeInfo = new String[][] { { "INTEGER", "-1" },
        { "NUMBER", "1", "32", "6" }, { "FLOAT", "-1" },
        { "DATE", "-1" }, { "TIMESTAMP", "-1" },
        { "CHAR", "1", "200" }, { "VARCHAR2", "1", "4000" },
        { "CLOB", "-1" } };

    IDX_MAPPING_TYPE = 0;
    IDX_MAPPING_DBTYPE = 1;

    // Oracle has no time-only type: times are kept as strings
    twoArrTypeMapping = new String[][] {
        { BLOOMTYPE_BOOLEAN, "CHAR" }, { BLOOMTYPE_INT, "INTEGER" },
        { BLOOMTYPE_INT_REAL, "NUMBER" },
        { BLOOMTYPE_PRICE, "NUMBER" }, { BLOOMTYPE_REAL, "FLOAT" },
        { BLOOMTYPE_CHAR, "VARCHAR2" }, { BLOOMTYPE_LONGCHAR, "CLOB" },
        { BLOOMTYPE_BULKFORMAT, "CLOB" },
        { BLOOMTYPE_DATE, "DATE" },
        { BLOOMTYPE_DATE_TIME, "TIMESTAMP" },
        { BLOOMTYPE_TIME, "VARCHAR2" },
        { BLOOMTYPE_MONTH_YEAR, "CHAR" } };

    // VARCHAR2 is a row of the info table, with a default width of 4000.
    FALLBACK_DB_TYPE = "VARCHAR2";
  }

  // primary key clause for the key columns, "" if there are none
  public String getContraints(String tablename, ArrayList primarykeys) {
    if (0 == primarykeys.size()) {
      return "";
    }
    String outputstr = ",\n" + "PRIMARY KEY (";
    for (int i = 0; i < primarykeys.size(); i++) {
      if (0 != i) {
        outputstr += ",";
      }
      outputstr += " " + primarykeys.get(i);
    }
    return outputstr + ")";
  }

  /**
   * A null width gives the bare type. NUMBER with width "10" and no decimals gives "NUMBER(10,6)",
   * and VARCHAR2 with "64" gives "VARCHAR2(64)".
   */
  public String processFieldType(String datatypestr, String width,
      String noofdecimals) {
    if (null == width) {
      return datatypestr;
    }

    if (0 == datatypestr.compareToIgnoreCase("NUMBER")) {
      if (null == noofdecimals) {
        String[] data = getTwoArrDBDataTypeInfoRecord(datatypestr);
        // The default decimals exist only if the type's info row has a fourth entry. Otherwise
        // null is returned.
        if (data.length < IDX_INFO_DEFDECIMALS + 1) {
          return null;
        }
        noofdecimals = data[IDX_INFO_DEFDECIMALS];
      }
      return datatypestr + "(" + width + "," + noofdecimals + ")";
    } else {
      return datatypestr + "(" + width + ")";
    }
  }

  public String processFieldMnemonic(String mnemonic) {
    // Oracle names start with a letter and are limited to 30 characters
    String dbcolname = mnemonic;

    // The mnemonic must not be empty, or charAt(0) throws. "52WK_HIGH" becomes "N_52WK_HIGH".
    if (Character.isDigit(dbcolname.charAt(0))) {
      dbcolname = "N_" + mnemonic;
    }
    // The prefix is added first, so a 29-character name starting with a digit grows to 31 and is
    // then cut to 29 characters plus "_", 30 in all.
    if (dbcolname.length() > 30) {
      dbcolname = dbcolname.substring(0, 29) + "_";
    }
    return dbcolname;
  }

}
