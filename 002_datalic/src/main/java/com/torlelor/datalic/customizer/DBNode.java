/*
 * Tree node for the database browser holding a display name, a kind code from DBNodeParams and
 * metadata used by only some kinds. toString returns the name, which is the text a JTree shows for
 * the node.
 */
package com.torlelor.datalic.customizer;

import java.sql.DatabaseMetaData;

import javax.swing.tree.DefaultMutableTreeNode;

public final class DBNode extends DefaultMutableTreeNode implements DBNodeParams{
  private String name;
  private int type;  //one of the DBNodeParams constants
  /**
   * Leaves name null and type 0, which equals DATABASE, until settype is called.
   */
  public DBNode() {
       super();
  }


  /**
   * The type is not checked against the DBNodeParams codes.
   */
  public DBNode(String name, int type) {
    super();
    this.name = name;
    this.type = type;
  }

  public String getname() {
    return name;
  }

  public int gettype() {
    return type;
  }

  public void settype(int type) {
    this.type = type;
  }

  public String getproductname() {
    return productname;
  }

  public void setproductname(String productname) {
    this.productname = productname;
  }

  public int getdatatype() {
    return datatype;
  }

  /**
   * Turns the stored JDBC DatabaseMetaData nullability code into a label; the unset default of -1
   * and any unknown code both give "Unknown".
   */
  public String getnullable() {
    switch(nullable) {
      case DatabaseMetaData.columnNoNulls: return "Not Nullable";
      case DatabaseMetaData.columnNullable: return "Nullable";
      case DatabaseMetaData.columnNullableUnknown: return "Unknown";
    }
    return "Unknown";
  }

  public void setdatatype(int datatype) {
  this.datatype = datatype;
  }

  public int getdatasize() {
  return datasize;
  }
  public void setdatasize(int datasize) {
  this.datasize = datasize;
  }

  public String getmapping() {
    return mapping;
  }

  public void setnullable(int nullable) {
    this.nullable = nullable;
  }

  public void setmapping(String mapping) {
    this.mapping = mapping;
  }

  public int getDecimal() {
    return decimal;
  }

  public void setDecimal(int decimal) {
    this.decimal = decimal;
  }

  public String toString() {
    return name;
  }

  /**
   * -1 matches none of the DatabaseMetaData nullability constants, so a node that was never set
   * reports "Unknown".
   */
  private int nullable = -1;  //Normal DatabaseMetaData.columnNoNulls ... etc
  private String productname; //only used for table
  /**
   * The int fields below default to 0 when never set.
   */
  private int datatype;       //only used for column
  private int datasize;       //only used for column
  private int decimal;        //only used for decimal column
  private String mapping;     //only used for column (mapped)
}
