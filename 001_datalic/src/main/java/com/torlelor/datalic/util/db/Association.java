/*
 * Declares accessors for one association entry: key and cast flags, a bbfield string, a Calendar
 * time, and a table and column name.
 */
package com.torlelor.datalic.util.db;

import java.util.Calendar;

public interface Association {

    boolean isKey();

    void setKey(boolean key);

    String getBbfield();

    void setBbfield(String bbfield);

    Calendar getTime();

    void setTime(Calendar time);

    boolean isCast();

    void setCast(boolean cast);

    String getTable();

    void setTable(String table);

    String getColumn();

    void setColumn(String column);
}
