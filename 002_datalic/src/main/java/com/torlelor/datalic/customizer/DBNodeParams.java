/*
 * Integer kind codes stored in DBNode and read by DBJTreeRenderer to choose each node's icon.
 */
package com.torlelor.datalic.customizer;

public interface DBNodeParams {
  public final static int DATABASE = 0;
  public final static int TABLE = 1;
  public final static int COLUMN = 2;
  public final static int MAPPED_COLUMN = 3;
  public final static int PK = 4;
  public final static int MAPPED_PK = 5;

}
