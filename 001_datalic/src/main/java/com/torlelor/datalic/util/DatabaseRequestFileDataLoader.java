/*
 * Loads two lists of names, fields and securities, from a database over JDBC. The driver class,
 * URL, user, password and the two SQL queries come from a Properties object or from constructor
 * arguments. Both constructors call validate, which loads the driver and opens and closes one test
 * connection, so a constructed instance has already reached the database once. loadFields and
 * loadSecurities each run their query on a fresh connection and append the first column of every
 * row to the inherited fields or securities list. Every failure surfaces as a RuntimeException.
 */
package com.torlelor.datalic.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * Loads securities, fields data from the database.
 * 
 */
public class DatabaseRequestFileDataLoader extends RequestFileDataLoader {

  /**
   * Property keys read by the Properties constructor.
   */
  private static String DRIVER_CLASS_STRING = "db.driver";

  private String driverClass = null;

  private static String URL_STRING = "db.url";

  private String url = null;

  private static String USER_STRING = "db.user";

  private String user = null;

  private static String PASSWORD_STRING = "db.password";

  private String password = null;

  private static String FIELDS_QUERY_STRING = "fields.query";

  private String fieldsQuery = null;

  private static String SECURITIES_QUERY_STRING = "securities.query";

  private String securitiesQuery = null;

  public DatabaseRequestFileDataLoader(Properties props) {
    // The conditional yields the same value as getProperty; a missing key leaves the field null,
    // and validate then rejects it.
    driverClass = props.getProperty(DRIVER_CLASS_STRING) != null ? props.getProperty(DRIVER_CLASS_STRING)
        : null;
    url = props.getProperty(URL_STRING) != null ? props.getProperty(URL_STRING)
        : null;
    user = props.getProperty(USER_STRING) != null ? props.getProperty(USER_STRING)
        : null;
    password = props.getProperty(PASSWORD_STRING) != null ? props.getProperty(PASSWORD_STRING)
        : null;
    fieldsQuery = props.getProperty(FIELDS_QUERY_STRING) != null ? props.getProperty(FIELDS_QUERY_STRING)
        : null;
    securitiesQuery = props.getProperty(SECURITIES_QUERY_STRING) != null ? props.getProperty(SECURITIES_QUERY_STRING)
        : null;

    // Throws if a key is missing, the driver cannot be loaded or the test connection fails.
    validate();
  }

  public DatabaseRequestFileDataLoader(String driverClass, String url,
      String user, String password, String fieldsQuery, String securitiesQuery) {
    this.driverClass = driverClass;
    this.url = url;
    this.user = user;
    this.password = password;
    this.fieldsQuery = fieldsQuery;
    this.securitiesQuery = securitiesQuery;

    validate();
  }

  /**
   * All six values must be non-null. Class.forName loads the driver before DriverManager is used.
   * The connection error message masks the password as "****".
   */
  private void validate() {
    boolean allParametersProvided = driverClass != null && url != null
        && user != null && password != null && fieldsQuery != null
        && securitiesQuery != null;
    if (!allParametersProvided) {
      throw new RuntimeException(
          "One or more database connection parameters not provided !");
    }

    // Try to load the driver class...
    try {
      Class.forName(driverClass);
    } catch (ClassNotFoundException cnfe) {
      throw new RuntimeException("Cannot load the database driver : " + driverClass);
    }
    // ...try to make an actual database connection as well
    Connection con = null;
    try {
      con = createConnection();
    } catch (SQLException sqle) {
      throw new RuntimeException("Connection to the database failed for : "
          + user + "/" + "****" + "@" + url);
    }
    // An error while closing the test connection is ignored, so only opening it counts as
    // validation.
    try {
      closeConnection(con);
    } catch (SQLException sqle) {
    }
  }

  /**
   * Opens a new connection on each call; nothing is pooled or kept between loads.
   */
  private Connection createConnection() throws SQLException {
    return DriverManager.getConnection(url, user, password);
  }

  private void closeConnection(Connection connection) throws SQLException {
    connection.close();
  }

  void loadFields() {
    // Appends to fields without clearing it, so calling this twice adds every row twice.
    loadData(fieldsQuery, fields);
  }

  void loadSecurities() {
    loadData(securitiesQuery, securities);
  }

  /**
   * Reads only column 1 of each row as a String, so the query's first selected column decides what
   * is loaded. The finally block closes the connection on success and on failure.
   */
  private void loadData(String query, List dataList) {
    Connection connection = null;
    try {
      try {
        connection = createConnection();
      } catch (SQLException sqle) {
        throw new RuntimeException("Connection to the database failed for : "
            + user + "/" + "****" + "@" + url);
      }
      Statement statement = connection.createStatement();
      ResultSet resultSet = statement.executeQuery(query);
      while (resultSet.next()) {
        dataList.add(resultSet.getString(1));
      }
    } catch (Exception e) {
      // Any exception, including the RuntimeException from a failed connection, is wrapped in
      // another RuntimeException.
      throw new RuntimeException(e);
    } finally {
      try {
        if (connection != null) {
          closeConnection(connection);
        }
      } catch (SQLException sqle) {
      }
    }
  }

  /**
   * Example run. The constructor already contacts the database, so without a reachable server it
   * throws before load is called.
   */
  public static void main(String args[]) {
    Properties props = new Properties();
    props.put(DRIVER_CLASS_STRING, "oracle.jdbc.driver.OracleDriver");
    props.put(URL_STRING, "jdbc:oracle:thin:@dbhost.example:28538:oradev");
    props.put(USER_STRING, "dbuser");
    props.put(PASSWORD_STRING, "<password>");
    props.put(FIELDS_QUERY_STRING, "select name from fields");
    props.put(SECURITIES_QUERY_STRING, "select name from securities");

    RequestFileDataLoader d = new DatabaseRequestFileDataLoader(props);
    d.load();
    System.out.println(d.getFields());
    System.out.println(d.getSecurities());
  }

}
