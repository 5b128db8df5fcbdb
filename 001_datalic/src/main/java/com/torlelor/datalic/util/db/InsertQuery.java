/*
 * Prepares an insert statement built from the inherited table name and data columns.
 */
package com.torlelor.datalic.util.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Represents a simple SQL insert statement.
*/    
public class InsertQuery extends Query
{
    public InsertQuery() {
        super();
    }

    public void prepare(Connection con)  throws SQLException{
        this.connection = con;
        // The SQL is fixed here, so changing tableName or dataColumns later needs another prepare
        // call.
        insert = con.prepareStatement("insert into " + tableName + createInsertClause(dataColumns));
    }
}
