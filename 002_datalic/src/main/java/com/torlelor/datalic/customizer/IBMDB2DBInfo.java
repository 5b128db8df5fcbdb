package com.torlelor.datalic.customizer;

import java.util.ArrayList;

/* IBM DB2 specific information */

public class IBMDB2DBInfo extends DBInfo {

    IBMDB2DBInfo(){
    }

    public void initializeTypeMappingInfo() {
    // fill members with DBMS specific information

        // arrays' elements description
        IDX_INFO_DBTYPE = 0;            // DB type name
        IDX_INFO_IS_CHECK_WIDTH = 1;    // is width parameter should be entered when CB type is selected
        IDX_INFO_DEFWIDTH = 2;          // default width value
        IDX_INFO_DEFDECIMALS = 3;       // default decimals value

        // Rows are {type, check-width flag, default width, default decimals}. Rows flagged "-1"
        // have only two entries, so any read of IDX_INFO_DEFWIDTH or IDX_INFO_DEFDECIMALS must
        // check the row length first.
        twoArrDBDataTypeInfo =
            new String[][] {                        {"INTEGER", "-1"},
                            {"REAL", "-1"},         {"FLOAT", "-1"},    {"DOUBLE PRECISION", "-1"},
                             {"DECIMAL", "1", "31", "6"},               {"CHARACTER", "1", "200"},
                           {"VARCHAR", "1", "2000"},                    {"DATE", "-1"},
                            {"TIME", "-1"},         {"TIMESTAMP", "-1"},{"CLOB", "-1"}
                           };

        // twoArrTypeMapping elements format
        IDX_MAPPING_TYPE = 0;    // offset of the Bloomberg type name
        IDX_MAPPING_DBTYPE = 1;  // offset of the corresponding DB type name

        // Every DB type named here has a row in twoArrDBDataTypeInfo above.
        twoArrTypeMapping = new String[][]{
            {BLOOMTYPE_BOOLEAN, "CHARACTER"},
            {BLOOMTYPE_INT, "INTEGER"},
            {BLOOMTYPE_INT_REAL, "DECIMAL"},
            {BLOOMTYPE_PRICE, "DECIMAL"},
            {BLOOMTYPE_REAL, "REAL"},
            {BLOOMTYPE_CHAR, "VARCHAR"},
            {BLOOMTYPE_LONGCHAR, "CLOB"},
            {BLOOMTYPE_BULKFORMAT, "CLOB"},
            {BLOOMTYPE_DATE, "DATE"},
            {BLOOMTYPE_DATE_TIME, "TIMESTAMP"},
            {BLOOMTYPE_TIME, "TIME"},
            {BLOOMTYPE_MONTH_YEAR, "CHARACTER"}
            };

        // fallback type for the unknown (not supported) Bloomberg data types
        FALLBACK_DB_TYPE = "VARCHAR";
    }

    // returns SQL constraints section for CREATE TABLE statement
    public String getContraints(String tblName, ArrayList pkFlds) {
        // An empty pkFlds gives "". Otherwise the leading ",\n" lets this follow the column list.
        // For example, [A, B] gives ",\nPRIMARY KEY ( A, B)".
        String rc = "";
        if (0 != pkFlds.size()) {
            rc += ",\n";
            rc += "PRIMARY KEY (";
            for (int i = 0; i < pkFlds.size(); i++) {
                if (0 != i) {
                    rc += ",";
                }
                rc += " " + pkFlds.get(i);
            }
            rc += ")";
        }

        return rc;
    }

    // returns a DB specific implementation of a NULL string
    public String getStringForNull() {
        return "";
    }


    // processFieldType(): tweaks regular field type definition
    public String processFieldType(String type, String width, String decimals) {
        if (null == width) {
            // no width specified
            return type;
        }

        String rc;
        // The match ignores case, so "decimal" also gets the two-part precision.
        if (0 == type.compareToIgnoreCase("DECIMAL")) {
            // for numeric fields a precision is always specified either by user or default value
            if (null == decimals) {
                // use default value
                String[] twoArrDBDataTypeInfoRecord = getTwoArrDBDataTypeInfoRecord(type);
                // Null is returned if the DECIMAL row lacks a default decimals entry. With the
                // table above the row has four entries, so width "10" becomes "DECIMAL(10,6)".
                if (twoArrDBDataTypeInfoRecord.length < IDX_INFO_DEFDECIMALS + 1) {
                    return null;
                }
                decimals = twoArrDBDataTypeInfoRecord[IDX_INFO_DEFDECIMALS];
            }
            rc = type + "(" + width + "," + decimals + ")";
        } else {
            rc = type + "(" + width + ")";
        }

        return rc;

    }

    // processFieldMnemonic(): tweaks regular field mnemonic value
    // returns either unchanged mnemonic or the new converted name
    public String processFieldMnemonic(String origSymbol)
    {
        // An empty origSymbol throws StringIndexOutOfBoundsException at charAt(0), and a null one
        // throws NullPointerException.
        String rc = origSymbol;

        // field name can not start with a digit
        if (Character.isDigit(rc.charAt(0))) {
            // convert to valid name
            rc = "N_" + origSymbol;
        }

        // field name length limit is 30

        if (rc.length() > 30) {
            // This keeps 29 characters plus "_", for 30 in total. The "N_" prefix counts toward
            // the limit, so a 29-character name starting with a digit is also cut.
            rc = rc.substring(0, 29) + "_";
        }

        return rc;
    }
}
