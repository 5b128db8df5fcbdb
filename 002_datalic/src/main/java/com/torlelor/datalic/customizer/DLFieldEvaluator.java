/*
 * Evaluates parsed logical rules against rows of string values, and overrides the ordering
 * comparisons of LogicalRuleEvaluator so they follow each field's type. Field types come from the
 * shared FieldsDotCSV table, which is loaded from data/fields.csv if no earlier code has loaded
 * it. getDataType maps a field's type to 0 for text, 1 for numbers or 2 for dates. greaterThan and
 * lessThan then compare lexically, as Doubles, or by parsing both sides with the current date
 * pattern. main parses a sample rule and evaluates it against two hard-coded rows.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.LogicalRuleEvaluator;
import com.torlelor.datalic.util.LogicalRuleParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class DLFieldEvaluator extends LogicalRuleEvaluator {

    /**
     * Singleton instance shared with other code, so every evaluator reads the same field-type
     * table.
     */
    private FieldsDotCSV fieldsDotCSV = null;
    private String dateFormat = "MM/dd/yyyy";                  // Default
    /**
     * Built from the default pattern at construction. setDateFormat replaces both this and
     * dateFormat, because changing dateFormat alone would not change how dates are parsed.
     */
    private java.text.SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

    public DLFieldEvaluator() {
        fieldsDotCSV = FieldsDotCSV.getInstance();

        // If data/fields.csv, resolved against the working directory, cannot be read, the stack
        // trace is printed and construction still completes with the table unloaded.
        if (!fieldsDotCSV.isLoaded()) {
            try {
                fieldsDotCSV.load("data/fields.csv");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        sdf = new SimpleDateFormat(this.dateFormat);
    }

    // 0 = string, 1 = numeric, 2 = date
    protected int getDataType(String field) {
        // Matching is exact and case-sensitive: "Price" gives 1 and "Month/Year" gives 2. An
        // unknown field (null type) or any other type string, such as "price", gives 0.
        String fieldType = fieldsDotCSV.getFieldType(field);

        if (fieldType == null) {
            return 0;
        } else if (fieldType.equals("Integer/Real") || fieldType.equals("Integer") || fieldType.equals("Real") || fieldType.equals("Price")) {
            return 1;
        } else if (fieldType.equals("Date") || fieldType.equals("Date or Time") || fieldType.equals("Time") || fieldType.equals("Month/Year")) {
            return 2;
        } else {
            return 0;
        }
    }

    public boolean greaterThan(Object value1, Object value2) {
        // leftdataType is inherited and is tested against the same 0, 1 and 2 codes that
        // getDataType returns. Both operands are cast to String, so values of any other type throw
        // ClassCastException.
        if (leftdataType == 0) {
            return ((String) value1).compareTo((String) value2) > 0;

        } else if (leftdataType == 1) {
            // Placeholder values are never ordered. If either side is N.A., blank and so on, the
            // result is false, and lessThan also returns false, so neither side counts as larger.
            if (isValueInvalid(value1) || isValueInvalid(value2)) {
                return false;
            }
            // Numeric comparison avoids lexical order: "9" against "10" is greater as text but
            // false here, since 9.0 < 10.0. Any other non-numeric text makes Double.valueOf throw
            // NumberFormatException, which propagates to the caller.
            return (Double.valueOf((String) value1)).compareTo(Double.valueOf((String) value2)) > 0;

        } else if (leftdataType == 2) {
            if (isValueInvalid(value1) || isValueInvalid(value2)) {
                return false;
            }
            try {
                // With the default pattern, "05/01/2003" against "04/30/2002" parses to two Dates
                // and returns true. A value that does not match the pattern returns false instead
                // of throwing.
                return sdf.parse((String) value1).compareTo(sdf.parse((String) value2)) > 0;
            } catch (ParseException pe) {
                return false;
            }
        }

        // Any leftdataType outside 0 to 2 falls back to plain String.compareTo.
        return (((String) value1).compareTo((String) value2) > 0);
    }

    /**
     * Trims before matching, so " N.A. " and whitespace-only values count as placeholders. A null
     * value throws NullPointerException at trim.
     */
    private boolean isValueInvalid(Object value) {
        String value1 = ((String) value).trim();
        if (value1.equals("N.A.") ||
            value1.equals("N.S.") ||
            value1.equals("N.D.") ||
            value1.equals("FLD UNKNOWN") ||
            value1.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors greaterThan with < 0, using the same type dispatch and placeholder rule. For
     * example, numeric "8.23" against "86.23" is true, although it would be false as text.
     */
    public boolean lessThan(Object value1, Object value2) {
        if (leftdataType == 0) {
            return ((String) value1).compareTo((String) value2) < 0;
        } else if (leftdataType == 1) {
            if (isValueInvalid(value1) || isValueInvalid(value2)) {
                return false;
            }
            return (Double.valueOf((String) value1)).compareTo(Double.valueOf((String) value2)) < 0;

        } else if (leftdataType == 2) {
            if (isValueInvalid(value1) || isValueInvalid(value2)) {
                return false;
            }
            try {
                return sdf.parse((String) value1).compareTo(sdf.parse((String) value2)) < 0;
            } catch (ParseException pe) {
                // Unlike greaterThan, an unparseable date here prints the stack trace before
                // returning false.
                pe.printStackTrace();
                return false;
            }
        }

        return (((String) value1).compareTo((String) value2) < 0);
    }


    /**
     * Demo entry point: a first argument, if given, replaces the sample rule. Each row's result is
     * printed, and then the JVM exits.
     */
    public static void main(String[] args) {
        String[] values;
        String expression = null;
        String dateFormat = null;

        if (args.length == 0) {
            expression = "(PRICE > 1.0 AND NAME = 'Dale') OR (PRICE < 0)";
        } else {
            expression = args[0];
        }

        // Not passed to SimpleDateFormat as is. DateTime.convertDLtoJava turns it into the pattern
        // given to setDateFormat, and that happens before any evaluate call.
        dateFormat = "yyyymmdd";                  // Default

        LogicalRuleParser parser = new LogicalRuleParser();
        DLFieldEvaluator evaluator = new DLFieldEvaluator();

        evaluator.setDateFormat(DateTime.convertDLtoJava(dateFormat));
        evaluator.setRule(parser.parse(expression));

        values = new String[8];
        values[0] = "IBM US Equity";
        values[1] = "0";
        values[2] = "5";
        values[3] = "IBM";
        values[4] = "International Business Machines";
        values[5] = "86.23";
        values[6] = "86.30";
        values[7] = "20020430";


        String[] values1;
        values1 = new String[8];
        values1[0] = "IBM US Equity";
        values1[1] = "0";
        values1[2] = "5";
        values1[3] = "AOL";
        values1[4] = "AOL Time Warner";
        values1[5] = "8.23";
        values1[6] = "8.23";
        values1[7] = "20030501";

        Vector headerVector = new Vector();
        headerVector.add("TICKER");
        headerVector.add("NAME");
        headerVector.add("PX_BID");
        headerVector.add("PX_ASK");
        headerVector.add("LAST_UPDATE_DT");

        if (evaluator.evaluate(values, 3, headerVector)) {
            System.out.println("This expression is true");
        } else {
            System.out.println("This expression is false");
        }

        if (evaluator.evaluate(values1, 3, headerVector)) {
            System.out.println("This expression is true");
        } else {
            System.out.println("This expression is false");
        }

        System.exit(0);
    }
}
