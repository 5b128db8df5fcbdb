package com.torlelor.datalic.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***
 * A class for holding insert and or update queries 
 * to the database tables for lic data 
 *
 */
public class UpdateQuery  extends Query {

	private List keyColumns = new ArrayList();
	PreparedStatement selectForCheck;
	PreparedStatement update;
	
    /**
     * @param column
     */
    public void addKeyColumn(String column) {
        keyColumns.add(column);
    }

    public List getKeyColumns(){
    	return keyColumns;
    }
	

	/**
	 * Prepare the queries for the update statement.
	 * 
	 * It creates insert, update and select statements
	 * If the data must be read before inserted (keyColumns)
	 * the select statement is the means for lookup.
	 * 
	 * @param inConnection A connection to the database
	 * @throws SQLException
	 */
	public void prepare(Connection inConnection) throws SQLException{
		
		// The statements use only the key and data columns present at this point. Columns added
		// after prepare do not appear in them.
		this.connection = inConnection;
		
		//select query
		String selectSql = "select * from " + tableName + createWhereClause();
		this.selectForCheck = this.connection.prepareStatement(selectSql);

		//update query
		String updateSql = "update " + tableName + createSetClause() + createWhereClause();
		this.update = this.connection.prepareStatement(updateSql);
		
		//insert query
		List list = new ArrayList();
		list.addAll(keyColumns);
		list.addAll(dataColumns);
		String insertSql = "insert into " + tableName + createInsertClause(list);
		this.insert = this.connection.prepareStatement(insertSql);
	}
	
	/***
	 * Creates the where clause for the query 
	 * prepared from this query.
	 * @return String
	 */
	private String createWhereClause(){
	    StringBuffer sb = new StringBuffer();
	    
	    sb.append(" where ");
	    
	    // Key conditions are joined with "and", so a row matches only when every key column equals
	    // its parameter.
	    for(int i = 0; i < keyColumns.size(); i++){
	    	sb.append(keyColumns.get(i)+" = ? ");
	      
	    	if(i != keyColumns.size()-1)
	    		sb.append(" and ");
	    }
	  	return sb.toString();
	  }
	
	/***
	 * Creates the set clause for the query
	 * prepared from this query.
	 * @return String
	 */
	private String createSetClause(){
	    StringBuffer sb = new StringBuffer();
	    
	    sb.append(" set ");
	    
	    for(int i = 0; i < this.dataColumns.size(); i++){
	    	sb.append(this.dataColumns.get(i)+" = ? ");
	      
	    	if(i != this.dataColumns.size()-1)
	    		sb.append(", ");
	    }
	  	return sb.toString();
	  }

	public PreparedStatement getSelectForCheck() {
		return selectForCheck;
	}

	public PreparedStatement getUpdate() {
		return update;
	}
}
