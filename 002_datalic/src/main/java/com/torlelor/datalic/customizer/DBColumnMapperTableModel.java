/*
 * Restricts editing of the inherited DLDefaultTableModel so that, in every row, only column
 * indexes 2 and 3 accept edits.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.util.DLDefaultTableModel;

class DBColumnMapperTableModel extends DLDefaultTableModel {

  public DBColumnMapperTableModel(boolean propertySupport) {
    super(propertySupport);
  }

  public DBColumnMapperTableModel(String [] cName) {
    super(cName);
  }

  /**
   * Only the third and fourth columns can be edited.
   */
	public boolean isCellEditable(int row, int col) {
    if (col == 2 || col == 3)
      return true;

    return false;
	}

}
