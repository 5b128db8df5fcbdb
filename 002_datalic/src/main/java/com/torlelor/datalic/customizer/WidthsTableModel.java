package com.torlelor.datalic.customizer;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding a row number and width values for each row
 */
public final class WidthsTableModel extends AbstractTableModel {
	/**
	 * Makes a new table model with the given column titles and row count
	 * 
	 * @param titles
	 *            the titles of each column
	 * @param rows
	 *            the number of rows
	 */
	public WidthsTableModel(String[] titles, int rows) {
		this.titles = titles;
		this.rows = rows;
		// Column 0 holds 1-based row numbers. With 3 titles the other columns default to 1 and 30;
		// otherwise column 1 defaults to 30. At least two titles are needed, or data[rr][1]
		// throws. Columns past the third stay null.
		Object[][] data = new Object[rows][titles.length];
		for (int rr = 0; rr < rows; rr++) {
			data[rr][0] = new Integer(rr + 1);
			if (titles.length == 3) {
				data[rr][1] = new Integer(1);
				data[rr][2] = new Integer(30);
			}
			else {
				data[rr][1] = new Integer(30);
			}
		}
		this.data = data;
		// No listener can be registered during construction, so this reaches no one.
		fireTableDataChanged();
	}

	/**
	 * Get the class of a column
	 * 
	 * @param column
	 *            the column to check
	 * @return the class of the column
	 */
	public Class getColumnClass(int column) {
		// The type is taken from row 0, so the model needs at least one row and a non-null value
		// in that cell.
		return data[0][column].getClass();
	}

	/**
	 * Returns the name of a column
	 * 
	 * @param column
	 *            the column whose name to get
	 * @return the column's name
	 */
	public String getColumnName(int column) {
		return titles[column];
	}

	/**
	 * Returns the total number of columns
	 * 
	 * @return the total number of columns
	 */
	public int getColumnCount() {
		return titles.length;
	}

	/**
	 * Returns the total number of rows
	 * 
	 * @return the total number of rows
	 */
	public int getRowCount() {
		return data.length;
	}

	/**
	 * Returns a value given its position
	 * 
	 * @param row
	 *            the row of the value
	 * @param column
	 *            the column of the value
	 * @return the value at the row and column
	 */
	public Object getValueAt(int row, int column) {
		return data[row][column];
	}

	/**
	 * Determines if a cell can be edited
	 * 
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 * @return true if the cell can be edited, or false otherwise
	 */
	public boolean isCellEditable(int row, int column) {
		// Only column 0, the row number, is read-only.
		if (column > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sets a value at a given position
	 * 
	 * @param value
	 *            the object to store as the new value
	 * @param row
	 *            the row of the value to set
	 * @param column
	 *            the column of the value to set
	 */
	public void setValueAt(Object value, int row, int column) {
		// The value is stored as given, with no type conversion.
		data[row][column] = value;
	}

	/**
	 * Used to store data objects internally
	 */
	private Object[][] data = new Object[0][];

	/**
	 * The titles of the columns
	 */
	private String[] titles;

	/**
	 * The number of rows
	 */
	private int rows;
}
