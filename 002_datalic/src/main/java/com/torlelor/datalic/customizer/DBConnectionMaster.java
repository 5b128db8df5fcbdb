/*
 * Keeps a registry of DBConnection objects keyed by connection name and serialises it to text.
 * Adding stores or replaces an entry under its name. Removing takes the entry out of the map first
 * and then tries to close its JDBC Connection, ignoring any error from the close. toString walks
 * every registered connection and writes a DBINFO line for it, then DBCOL lines for its mapped
 * table columns.
 */
package com.torlelor.datalic.customizer;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DBConnectionMaster {

  /**
   * Raw map from String name to DBConnection, so it holds at most one connection per name and a
   * later add with the same name replaces the earlier one.
   */
  private HashMap connectionsMap ;

  public DBConnectionMaster() {
    connectionsMap = new HashMap();
  }

  /**
   * The name is required because it is the map key; a replaced entry's Connection is not closed
   * here.
   */
  public void addConnection(DBConnection dbCon){
    if (dbCon.getName() == null) {
      throw new NullPointerException ("DBConnection name cannot be null");
    }
    connectionsMap.put(dbCon.getName(), dbCon);
  }

  /**
   * Builds the DBConnection from its parts and stores it under the given name, with the same
   * null-name rule as the other overload.
   */
  public void addConnection(String name, Connection conn, String driver,
                     String URL, String server, String database,
                     String userid, String password){
    if (name == null) {
      throw new NullPointerException ("DBConnection name cannot be null");
    }
    DBConnection dbCon = new DBConnection(name, conn, driver, URL, server,
                                          database, userid, password);
    connectionsMap.put(name, dbCon);
  }

  public DBConnection getConnection(String name){
    return (DBConnection) connectionsMap.get(name);
  }

  /**
   * Iterates the live map values in HashMap order, not insertion order, so changing the map during
   * iteration fails with ConcurrentModificationException.
   */
  public Iterator getConnectionsIterator(){
    return connectionsMap.values().iterator();
  }

  /**
   * Removal goes by name, so it drops whatever entry is registered under that name but closes only
   * the Connection of the object passed in.
   */
  public void removeConnection(DBConnection dbCon){
    if (dbCon.getName() == null) {
      throw new NullPointerException ("DBConnection name cannot be null");
    }
    connectionsMap.remove(dbCon.getName());
    //try close
    try{
      dbCon.getConnection().close();
    }catch (Exception ecp) {
    }
  }

  public void removeConnection(String name) {
    if (name == null) {
      throw new NullPointerException ("DBConnection name cannot be null");
    }
    DBConnection dbCon = (DBConnection)connectionsMap.remove(name);
    //try close
    try{
      dbCon.getConnection().close();
    }catch (Exception ecp) {
    }
  }

  public int size(){
    return connectionsMap.size();
  }

  /**
   * Each connection gives "DBINFO|name|driver|URL|server|database|userid|password", then one line
   * per mapped column, e.g. connection c1, table T, column A mapped to PX gives
   * "DBCOL|c1|<URL>|T|A|PX".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("DB");

    sb.append(lineSep);    
    
    Iterator iter = getConnectionsIterator();
    while( iter.hasNext() ) {
      DBConnection dbCon = (DBConnection)(iter.next());
      if( dbCon != null ) {
        sb.append("DBINFO|");
        sb.append(dbCon.getName() ).append("|");
        sb.append(dbCon.getDriver() ).append("|");
        sb.append(dbCon.getURL() ).append("|");
        sb.append(dbCon.getServer() ).append("|");
        sb.append(dbCon.getDatabase() ).append("|");
        sb.append(dbCon.getUserid() ).append("|");
        sb.append(dbCon.getPassword() ).append(lineSep);
        
        Iterator ii = dbCon.getTablesIterator();
        while( ii.hasNext() ) {
          String tabName = (String)(ii.next());
          Map colMap = dbCon.getColumnMapping(tabName);
          // Tables without a column mapping add no DBCOL lines.
          if( colMap == null ) {
            continue;
          }
          Set columns = colMap.keySet();
          for( Iterator mapIter = columns.iterator(); mapIter.hasNext(); ) {
            String column = (String)mapIter.next();
            String mnemonic = (String)colMap.get(column);
            sb.append("DBCOL|");
            sb.append(dbCon.getName() ).append("|");
            sb.append(dbCon.getURL() ).append("|");
            sb.append(tabName ).append("|");
            sb.append(column ).append("|");
            sb.append(mnemonic ).append(lineSep);
          }
        }
      }
    }
    return sb.toString();
  }
    
  /**
   * Platform line separator, so the text from toString uses the OS line ending.
   */
  private static final String lineSep =
      System.getProperty("line.separator");    
}
