/*
 * Supplies MySQL and MariaDB column details for the Create Table window. It fills the DBInfo
 * tables: each database type with its width rule and defaults, and the mapping from field types to
 * database types, with VARCHAR as the fallback. It also builds the primary key clause, turns a
 * type, width and decimals into a column type, and makes column names from mnemonics.
 * processFieldType reads the default decimals back from the type table that
 * initializeTypeMappingInfo fills, so that method must run first.
 */
package com.torlelor.datalic.customizer;

import java.util.ArrayList;

/**
 * MySQL (and MariaDB) specific information for the Create Table window.
 */

public class MySQLDBInfo extends DBInfo {

  MySQLDBInfo() {
  }

  public void initializeTypeMappingInfo() {

    // DB type, -1 if it takes no width else 1, default width, default decimals
    IDX_INFO_DBTYPE = 0;
    IDX_INFO_IS_CHECK_WIDTH = 1;
    IDX_INFO_DEFWIDTH = 2;
    IDX_INFO_DEFDECIMALS = 3;

    // Only DECIMAL has a fourth entry, the default decimals; CHAR and VARCHAR stop at a default
    // width of 255.
    twoArrDBDataTypeInfo = new String[][] { { "INT", "-1" },
        { "BIGINT", "-1" }, { "DECIMAL", "1", "32", "6" },
        { "DOUBLE", "-1" }, { "FLOAT", "-1" }, { "DATE", "-1" },
        { "DATETIME", "-1" }, { "TIME", "-1" }, { "CHAR", "1", "255" },
        { "VARCHAR", "1", "255" }, { "TEXT", "-1" } };

    IDX_MAPPING_TYPE = 0;
    IDX_MAPPING_DBTYPE = 1;

    // Several field types share a database type: int-real and price go to DECIMAL, long char and
    // bulk format to TEXT, boolean and month-year to CHAR.
    twoArrTypeMapping = new String[][] {
        { BLOOMTYPE_BOOLEAN, "CHAR" }, { BLOOMTYPE_INT, "INT" },
        { BLOOMTYPE_INT_REAL, "DECIMAL" },
        { BLOOMTYPE_PRICE, "DECIMAL" }, { BLOOMTYPE_REAL, "DOUBLE" },
        { BLOOMTYPE_CHAR, "VARCHAR" }, { BLOOMTYPE_LONGCHAR, "TEXT" },
        { BLOOMTYPE_BULKFORMAT, "TEXT" },
        { BLOOMTYPE_DATE, "DATE" },
        { BLOOMTYPE_DATE_TIME, "DATETIME" },
        { BLOOMTYPE_TIME, "TIME" },
        { BLOOMTYPE_MONTH_YEAR, "CHAR" } };

    FALLBACK_DB_TYPE = "VARCHAR";
  }

  // primary key clause for the key columns, "" if there are none
  public String getContraints(String tablename, ArrayList primarykeys) {
    if (0 == primarykeys.size()) {
      return "";
    }
    // The leading comma and newline let the clause follow the last column definition; keys A and B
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
    // With no width the type is used bare, whatever its kind.
    if (null == width) {
      return datatypestr;
    }

    // The match ignores case but the result keeps the caller's spelling; ("DECIMAL", "18", null)
    // gives "DECIMAL(18,6)" from the table default.
    if (0 == datatypestr.compareToIgnoreCase("DECIMAL")) {
      if (null == noofdecimals) {
        String[] data = getTwoArrDBDataTypeInfoRecord(datatypestr);
        // A record without a fourth entry has no default decimals, so null is returned.
        if (data.length < IDX_INFO_DEFDECIMALS + 1) {
          return null;
        }
        noofdecimals = data[IDX_INFO_DEFDECIMALS];
      }
      return datatypestr + "(" + width + "," + noofdecimals + ")";
    } else {
      // Every other type takes only a width: ("VARCHAR", "40", x) gives "VARCHAR(40)".
      return datatypestr + "(" + width + ")";
    }
  }

  public String processFieldMnemonic(String mnemonic) {
    // column names start with a letter here and are kept to 30 characters,
    // as for the other databases
    String dbcolname = mnemonic;

    // Expects a non-empty mnemonic; "1DAY" becomes "N_1DAY".
    if (Character.isDigit(dbcolname.charAt(0))) {
      dbcolname = "N_" + mnemonic;
    }
    if (dbcolname.length() > 30) {
      // Twenty-nine characters plus "_" keeps the name at exactly 30.
      dbcolname = dbcolname.substring(0, 29) + "_";
    }
    return dbcolname;
  }

}
