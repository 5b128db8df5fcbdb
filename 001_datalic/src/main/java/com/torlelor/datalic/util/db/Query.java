package com.torlelor.datalic.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/***
 * A class for holding insert and or update queries 
 * to the database tables for lic data 
 *
 */
public abstract class Query {

	protected Connection connection = null;
	protected String tableName;
	/**
	 * The order of this list fixes the column order, and so the parameter indexes, in every
	 * statement built from it. Add all columns before prepare.
	 */
	protected List dataColumns = new ArrayList();
	PreparedStatement insert;
    private boolean dirty = false;
    private boolean enabled = true;
    private boolean ignoreBatch = false;
    
    
	/**these columns are the emapsys column to reply column mappings**/
	private HashMap columnToFieldMap = new HashMap();
	
	/**these columns are the emapsys column to java.sql column type mappings**/
	private HashMap columnTypes = new HashMap();
	
	/**the bbields to cast mappings**/
	private HashMap bbFieldCastMap = new HashMap();
	
	/**the bbfields to Calendar time mappings**/
	private HashMap bbFieldTimeMap = new HashMap();
	  
	/**
	 * Returns the map itself, not a copy, so changes the caller makes affect this query.
	 */
	public HashMap getColumnToFieldMap() {
		return columnToFieldMap;
	}

	/**
	 * @param columnToFieldMap
	 */
	public void setColumnToFieldMap(HashMap columnToFieldMap) {
		// Replaces the map reference, so entries put into the old map before this call are no
		// longer seen.
		this.columnToFieldMap = columnToFieldMap;
	}

	public HashMap getColumnTypes() {
		return columnTypes;
	}

	/**
	 * @param columnTypes
	 */
	public void setColumnTypes(HashMap columnTypes) {
		this.columnTypes = columnTypes;
	}
	

	/**
	 * @return bbFieldCastMap
	 */
	public HashMap getBbFieldCastMap() {
		return bbFieldCastMap;
	}

	/**
	 * @param bbFieldCastMap the bbFieldCastMap to set
	 */
	public void setBbFieldCastMap(HashMap bbFieldCastMap) {
		this.bbFieldCastMap = bbFieldCastMap;
	}

	/**
	 * @return bbFieldTimeMap
	 */
	public HashMap getBbFieldTimeMap() {
		return bbFieldTimeMap;
	}

	/**
	 * @param bbFieldTimeMap the bbFieldTimeMap to set
	 */
	public void setBbFieldTimeMap(HashMap bbFieldTimeMap) {
		this.bbFieldTimeMap = bbFieldTimeMap;
	}

	/**
	 * @param column
	 * @param field
	 */
	public void putColumnToFieldMapping(String column, String field){
		this.columnToFieldMap.put(column, field);
	}
	
	/**
	 * @param column
	 */
	public String getColumnToFieldMapping(String column){
		// Returns null both when the column is absent and when it maps to null. A value of another
		// type, put in through the raw map or a setter, fails here with ClassCastException.
		return this.columnToFieldMap.get(column) != null ? (String) this.columnToFieldMap.get(column) : null; 
	}
	
	/**
	 * @param column
	 * @param type
	 */
	public void putColumnType(String column, Integer type){
		this.columnTypes.put(column, type);
	}
	
	/**
	 * @param column
	 */
	public Integer getColumnType(String column){
		return this.columnTypes.get(column) != null ? (Integer) this.columnTypes.get(column) : null; 
	}
	

	/**
	 * @param field
	 * @param cast
	 */
	public void putBBFieldCast(String field, Boolean cast){
		this.bbFieldCastMap.put(field, cast);
	}
	
	/**
	 * @param field
	 */
	public Boolean getBBFieldCast(String field){
		return this.bbFieldCastMap.get(field) != null ? (Boolean) this.bbFieldCastMap.get(field) : null; 
	}
	
	/**
	 * @param field
	 * @param time
	 */
	public void putBBFieldTime(String field, Calendar time){
		this.bbFieldTimeMap.put(field, time);
	}
	
	/**
	 * @param field
	 */
	public Calendar getBBFieldTime(String field){
		return this.bbFieldTimeMap.get(field) != null ? (Calendar) this.bbFieldTimeMap.get(field) : null; 
	}
	
	
	/**
	 * @return ignoreBatch
	 */
	public boolean isIgnoreBatch() {
		return ignoreBatch;
	}

	/**
	 * @param ignoreBatch the ignoreBatch to set
	 */
	public void setIgnoreBatch(boolean ignoreBatch) {
		this.ignoreBatch = ignoreBatch;
	}

	/**
	 * @return enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return dirty
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @param dirty the dirty to set
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @param column
	 */
	public void addDataColumn(String column) {
		dataColumns.add(column);
	}
	
	public List getDataColumns(){
		return dataColumns;
	}
	
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public PreparedStatement getInsert() {
		return insert;
	}

	/***
	 * Commit the updates to the database
	 * @throws SQLException 
	 */
	public void commit() throws SQLException {
		// connection stays null until a subclass's prepare sets it, so calling commit or rollback
		// before prepare throws NullPointerException.
		connection.commit();
	}

	/***
	 * Revert to the last used state
	 * @throws SQLException 
	 */
	public void rollback() throws SQLException {
		connection.rollback();
	}

	/***
	 *Prepare a query statement by setting the
	 *DB connection and prepared statements.
	 *@param connection The connection to set
	 *@throws SQLException 
	 */
	public abstract void prepare(Connection connection) throws SQLException;

	/***
	 * Creates the insert clause for a query
	 * 
	 * @param columns The columns to include in the clause
	 *
	 * @return String The fully qualified clause 
	 */
	protected String createInsertClause(List columns) {
		// Builds one placeholder per column in list order. For example, [id, name] gives "( id ,
		// name ) values (  ? ,  ?  )", so each column's parameter index is its list position plus
		// one.
		StringBuffer sb = new StringBuffer();
		sb.append("( ");
		for (int i = 0; i < columns.size(); i++) {
			sb.append(columns.get(i)+" ");
			// The separator is skipped only after the last entry, so no trailing comma is
			// produced.
			if (i != columns.size()-1)
				sb.append(", ");
		}
		sb.append(") values ( ");
		for (int i = 0; i < columns.size(); i++) {
			sb.append(" ? ");
			if (i != columns.size()-1)
				sb.append(", ");
		}
		sb.append(" )");
		return sb.toString();
	}
}
