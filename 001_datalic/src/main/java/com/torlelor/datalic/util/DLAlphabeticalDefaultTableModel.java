package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
*  A Alphabetical table model that extends AbstractTableModel for use with JTable component. It provides functionaltiy not found
*  in the <code>javax.swing.table.DefaultTableModel</code>. Enables alphabetical sorting by row insertion
*  based on the value in the specified column.
*/
public final class DLAlphabeticalDefaultTableModel extends AbstractTableModel {

	/**
	*  Store this table model's data array
	*/
	private Object[][] data = new Object[0][];

	/**
	*  specifies the titles of this table model.
	*/
	private String[] titles;

	// column indexes of the file listing
	private static final int FILENAME = 1;
	/**
	 * Every row passed to the insert and sort methods must hold Strings at these indexes, since
	 * they are cast without checks. A row is a directory when its ATTR value starts with "d".
	 */
	private static final int SIZE = 2;
	private static final int DATE = 3;
	private static final int TIME = 4;
	private static final int ATTR = 5;

	/**
	*  creates a table model based on the specified titles.
	*
	*  @param titles a <code>java.lang.String[]</code> whose elements represents the titles of the table model.
	*/
	public DLAlphabeticalDefaultTableModel(String[] titles) {
		// The titles length fixes the column count. Every row copy reads titles.length values, so
		// value arrays must have at least that many entries.
		this.titles = titles;
	}

	/**
	*  overides <code>getColumnClass(int)</code> method of <code>AbstractTableModel</code>.
	*
	*  @param col a <code>int</code> number representing the column number.
	*  @return <code>java.lang.Class</code> representing the class of the specified column.
	*/
	public Class getColumnClass(int col) {
		return data[0][col].getClass();
	}

	/**
	*  overides <code>getColumnName(int col)</code> method of <code>AbstractTableModel</code>.
	*
	*  @param col a <code>int</code> number representing the column number.
	*  @return a <code>java.lang.String</code> representing the column name.
	*/
	public String getColumnName(int col) {
		return titles[col];
	}

	/**
	*  overides <code>getColumnCount()</code> method of <code>AbstractTableModel</code>.
	*
	*  @return <code>int</code> specifying the number of columns in the table model.
	*/
	public int getColumnCount() {
		return titles.length;
	}

	/**
	*  overides <code>getRowCount()</code> method of <code>AbstractTableModel</code>.
	*
	*  @return <code>int</code> specifying the number of rows in the table model.
	*/
	public int getRowCount() {
		return data.length;
	}

	/**
	*  overides <code>getValureAt(int row, int col)</code> method of <code>AbstractTableModel</code>.
	*
	*  @param row a <code>int</code> number representing the row value.
	*  @param col a <code>int</code> number representing the column value.
	*  @return <code>java.lang.Object</code> representing the value at the specified row and column.
	*/
	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	/**
	*  Insert a row in this table model at its alphabetical position by file name and fires event to notify the table.
	*
	*  @param values a <code>java.lang.Object[]</code> representing the row values of the row to be inserted.
	*/
	public void insertRow(Object[] values) {

		// Create a 2d object
		Object[][] s = new Object[data.length + 1][titles.length];
		// Must be a non-null String, as must the FILENAME of every existing row, because
		// compareToIgnoreCase is called on both.
		String filename = (String)values[FILENAME];
		boolean found = false;

		// One pass copies the old rows into s and shifts them down by one once the new row is
		// placed. Example: names "a" and "c" with a new "b" give s = "a", "b", "c". The result
		// stays sorted only if data is already sorted by name ignoring case.
		for(int i = 0; i < data.length; i++) {

			// Put the new values in alphabetical location
			if(found == false && filename.compareToIgnoreCase((String)data[i][FILENAME]) <= 0) {
				// The "<= 0" test puts the new row in front of an existing row with an equal name.
				for(int j = 0; j < titles.length; j++) {
					s[i][j] = values[j];
				}
				found = true;
			}

			for(int j = 0; j < titles.length; j++) {

				// After row has been inserted
				if(found == true) {
					// On the pass that places the new row, old row i is still copied, now to i+1,
					// so no old row is dropped.
					s[i+1][j] = data[i][j];
				}
				// If row not yet inserted
				else {
					s[i][j] = data[i][j];
				}
			}
		}

		// new row needs to go at bottom
		if(found == false) {
			// Reached when the model is empty or every existing name sorts before the new one, so
			// the new row takes the last slot.
			for(int i = 0; i < titles.length; i++) {
					// Put new values at the bottom
					s[data.length][i] = values[i];
				}
		}

		// replace this model's object with the new one
		data = s;

		// inform table
		fireTableDataChanged();
	}

	/**
	*  Insert a row at the top of this table model and fires event to notify the table.
	*
	*  @param values a <code>java.lang.Object[]</code> representing the row values of the row to be inserted.
	*/
	public void insertRowAtTop(Object[] values) {

		// Create a 2d object
		Object[][] s = new Object[data.length + 1][titles.length];
		boolean found = false;

		// Put the new values at the top
		for(int j = 0; j < titles.length; j++) {
			s[0][j] = values[j];
		}

		// Every old row moves down one index to make room at index 0.
		for(int i = 0; i < data.length; i++) {

			for(int j = 0; j < titles.length; j++) {

				// After row has been inserted
					s[i+1][j] = data[i][j];

			}
		}

		// replace this model's object with the new one
		data = s;

		// inform table
		fireTableDataChanged();
	}

	/**
	*  Insert a row in this table model at its sorted position based on the value in <code>col</code>.
	*  Directories are kept before files. Fires event to notify the table if <code>update</code> is set.
	*
	*  @param values a <code>java.lang.Object[]</code> representing the row values of the row to be inserted.
	*  @param col a <code>int</code> representing the column to sort on.
	*  @param isnumber <code>boolean</code> whether the column is compared as numbers.
	*  @param update <code>boolean</code> whether the table is notified.
	*  @param reverse <code>boolean</code> selects the sort direction.
	*/
	public void insertRow(Object[] values, int col, boolean isnumber, boolean update, boolean reverse) {

		// Create a 2d object
		Object[][] s = new Object[data.length + 1][titles.length];
		// When isnumber is set, obj must parse as an int, because a NumberFormatException is not
		// caught in this method. With update false no event fires, so a caller adding many rows
		// can notify the table once afterwards.
		String obj = (String)values[col];
		boolean found = false;

		// get row to check directory
		String attr = (String)values[ATTR];

		for(int i = 0; i < data.length; i++) {

			// keep going through row till you find the place to insert your row
			if( found == false ) {
				String comp = (String)(data[i][col]);
				String attr1 = (String)data[i][ATTR];

				// A new directory goes before the first file row it meets, so directories stay
				// above files as long as the model already keeps them that way.
				if( attr.startsWith("d") ) {

					if( !attr1.startsWith("d") ) {
						for(int j = 0; j < titles.length; j++) {
							s[i][j] = values[j];
						}
						found = true;
					}
					else {

						// With reverse set, the row goes before the first directory whose value is
						// not smaller, which gives ascending order. Without reverse, it goes
						// before the first one that is smaller, which gives descending order.
						if( !isnumber ) {

							if( reverse ) {

								if( obj.compareToIgnoreCase(comp) <= 0 ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
							else {

								if( obj.compareToIgnoreCase(comp) > 0 ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
						}
						else {

							if( reverse ) {

								if( Integer.parseInt(obj) <= Integer.parseInt(comp) ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
							else {

								if( Integer.parseInt(obj) > Integer.parseInt(comp) ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
						}
					}
				}
				else {

					// A new file is compared only with other files. Directory rows never match, so
					// a file is never placed above a directory.
					if( !attr1.startsWith("d") ) {

						if( !isnumber ) {

							if( reverse ) {

								if( obj.compareToIgnoreCase(comp) <= 0 ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
							else {

								if( obj.compareToIgnoreCase(comp) > 0 ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
						}
						else {

							if( reverse ) {

								if( Integer.parseInt(obj) <= Integer.parseInt(comp) ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
							else {

								if( Integer.parseInt(obj) > Integer.parseInt(comp) ) {
									for(int j = 0; j < titles.length; j++) {
										s[i][j] = values[j];
									}
									found = true;
								}
							}
						}
					}
				}
			}

			// fill up the row
			for(int j=0; j<titles.length; j++) {

				// After row has been inserted the old rows move down by one
					if( found )
						s[i+1][j] = data[i][j];
					else	// if not inserted then use old values to construct new row
						s[i][j] = data[i][j];
			}
		}

		// if not yet inserted
		if( !found ) {
			// No slot matched, for example in an empty model or for a value past every existing
			// row, so the row is appended at the end.
			for(int i = 0; i < titles.length; i++) {
					s[data.length][i] = values[i];
			}
		}

		// replace this model's object with the new one
		data = s;

		// inform table
		if( update )
			fireTableDataChanged();
	}

	/**
	*  Removes only row from this table model at <code>row</code> and fires event to notify the table.
	*
	*  @param row a <code>int</code> number representing the row value.
	*/
	public void removeRow(int row) {

		// subtract one from row count
		Object[][] s = new Object[data.length-1][titles.length];
		boolean found = false;

		// Rows after the removed index move up by one.
		for(int i=0; i<data.length; i++) {

			// If current row is not the row to be deleted
			if( i != row ) {
				for(int j=0; j<titles.length; j++) {

					// Remember to subtract 1 from row count
					if(found == true) {
						s[i-1][j] = data[i][j];
					}
					else {
						s[i][j] = data[i][j];
					}
				}
			}
			else {
				found = true;
			}
		}

		// update data table
		data = s;

		// notify the table
		fireTableDataChanged();
	}

	/**
	*  overides <code>isCellEditable(int row, int col)</code> method of <code>AbstractTableModel</code>.
	*  Since this is a read only model the function returns <code>false</code> always. Meaning no cell can be edited.
	*
	*  @param row a <code>int</code> number representing the row number.
	*  @param col a <code>int</code> number representing the column number.
	*  @return <code>boolean</code> representing the <code>false</code> always.
	*/
	public boolean isCellEditable(int row, int col) {
		// JTable never starts an editor, so values change only through setValueAt or the insert,
		// remove and sort methods.
		return false;
	}

	/**
	*  Set the value of this model at the specified row and column
	*
	*  @param val a <code>java.lang.Object</code> representing te value at the specified location.
	*  @param row a <code>int</code> number representing the row number.
	*  @param col a <code>int</code> number representing the column number.
	*/
	public void setValueAt(Object val, int row, int col) {
		// Writes in place and fires no event, so the caller must notify the table.
		data[row][col] = val;
	}

	/**
	*  removes all rows from this model/makes this model a blank model.
	*/
	public void removeAllElements() {
		data = new Object[0][0];
		fireTableDataChanged();
	}

	/**
	*  sorts the data table in increasing or decreasing order based on the col specified
	*
	*  @param col a <code>int</code> representing the column number.
	*  @param isnumber	<code>boolean</code> specifies whether the data field is of numeric type(true)
	*									  or of text type(false).
	*  @param reverse <code>boolean</code> representing....(incerasing or decreasing)
	*/
	public void sort(int col, boolean isnumber, boolean reverse) {

		Object[][] localdata = data;

		Vector newvector = new Vector();

		// Each row is copied into a fresh array, so the sorted vector does not share row arrays
		// with data.
		for(int i = 0; i < localdata.length; i++) { // get each row

			Object[] rowdata = new Object[titles.length]; // store each row as an Object
			for(int j = 0; j < titles.length; j++) {
				rowdata[j] = localdata[i][j];
			}

			// insert this row in a sorted manner
			newvector = insertsort(rowdata, col, isnumber, newvector);
		}

		// This fires a change for an empty table; addinvector fires again once the sorted rows are
		// in place.
		removeAllElements();

		// convert vector to internal array data
		data = new Object[newvector.size()][titles.length];
		// data is allocated here with empty rows, and addinvector must fill every slot.
		addinvector( newvector, reverse);
	}

	/**
	 * Copies the vector built by insertsort into data. The vector holds a ".." directory first,
	 * then directories, then files, each ascending. Without reverse the result is ".." first, then
	 * directories in descending order, then files in descending order; with reverse the vector
	 * order is kept. Example: the vector "..", A, C, b, d, with A and C as directories, gives
	 * "..", C, A, d, b.
	 */
	private void addinvector(Vector newvector, boolean reverse) {

		// nothing to add
		if( newvector.size() == 0 ) {
			fireTableDataChanged();
			return;
		}

		String fstfilename = (String)((Object[])newvector.get(0))[FILENAME];

		// if incraesing order
		if( !reverse ) {

			Object[] rowd = (Object[])newvector.get(0);
			String fn = (String)rowd[FILENAME];
			int cnt = 0;
			boolean pfound = false;

			// first make ".."
			if( fn.endsWith("..") ) {
				for(int j = 0; j < titles.length; j++) {
					data[cnt][j] = rowd[j];
				}

				cnt++;
				pfound = true;
			}

			// Index 0 is left out here and handled below, since it may be the ".." row already
			// placed.
			for(int i = newvector.size()-1; i > 0 ; i--) {
				rowd = (Object[])newvector.get(i);
				String attr = (String)rowd[ATTR];

				// then directories
				if( attr.startsWith("d") ) {

					// if file equal to .. , then it already has been inserted at top
					for(int j = 0; j < titles.length; j++) {
						data[cnt][j] = rowd[j];
					}

					cnt++;
				}
			}

			// if .. has not yet been inserted
			if( !pfound && ((String)((Object[])newvector.get(0))[ATTR]).startsWith("d") ) {
				// now insert that one
				rowd = (Object[])newvector.get(0);

				for(int j = 0; j < titles.length; j++) {
					data[cnt][j] = rowd[j];
				}

				cnt++;
			}

			// then the files
			for(int i = newvector.size()-1; i >= 0 ; i--) {
				rowd = (Object[])newvector.get(i);
				String attr = (String)rowd[ATTR];

				// then files
				if( attr.startsWith("d") )
					break;

				for(int j = 0; j < titles.length; j++) {
					data[cnt][j] = rowd[j];
				}

				cnt++;
			}
		}
		else {

			// for decreasing order
		for(int i=0; i<newvector.size(); i++) {

				// Keeps the insertsort order: ascending, with directories first.
				Object[] rowd = (Object[])newvector.get(i);

				for(int j=0; j<titles.length; j++) {

					data[i][j] = rowd[j];
				}
			}
		}

		// notify the table
		fireTableDataChanged();
	}

	/**
	*  This is similar to the <code>sort(int col, boolean isnumber, boolean reverse)</code>,
	*  in that it sorts the data table in increasing or decreasing order based on the col specified
	*
	*  but it also sorts the data based on the vector passed to it. This function is helpfull if we
	*  need to find a string in a column and also restrict to that the values that are contain in
	*  other column.
	*
	*  @param v a <code>java.utilVector</code> representing rows to be sorted/inserted.
	*  @param col a <code>int</code> representing the column number.
	*  @param isnumber	<code>boolean</code> specifies whether the data field is of numeric type(true)
	*									  or of text type(false).
	*  @param reverse <code>boolean</code> representing....(incerasing or decreasing)
	*/
	public void sort(Vector v, int col, boolean isnumber, boolean reverse) {

		removeAllElements();

		// Vector for storing sorted data
		Vector newvector = new Vector();

		// iterate through data
		for(int i=0; i<v.size(); i++) {
			// insert this row in a sorted manner
			newvector = insertsort((Object[])v.get(i), col, isnumber, newvector);
		}

		// convert vector to multidimentional object array
		data = new Object[newvector.size()][titles.length];

		// add back into this table model
		addinvector( newvector, reverse );
	}

	/**
	*  employs the insertion sort algorithm to sort the rows in alphabetical increasing order(i.e <b>A->Z</b>)
	*  based on the data field that has its index specified by <code>col</code>
	*
	*  @param row a <code>java.lang.Object[]</code> representing the values in a row.
	*  @param col a <code>int</code> representing the col number.
	*  @param isnumber	a <code>boolean</code> representing whether to sort data in the field as numbers
	*  or as strings and return <code>true</code> if data is numeric. In case of strings the comparison
	*  ignores case.
	*  @param v a <code>java.utilVector</code> representing rows to be sorted/inserted.
	*/
	private Vector insertsort(Object[] row, int col, boolean isnumber, Vector v) {

		// Holds the value of the sort column, not necessarily the file name.
		String filename = (String)row[col];
		// attribute of the row to insert
		String attr = (String)row[ATTR];

		// if the vector is empty then return
		if(v.size() == 0) {
			v.add(row);
			return v;
		}

		// the parent directory entry goes first
		if( ((String)row[FILENAME]).endsWith("..") && attr.startsWith("d") ) {
			// A ".." directory always goes to the front, whatever the sort column.
			v.add(0, row);
			return v;
		}

		boolean found = false;

		int low = 0;
		int high = v.size()-1;
		Object[] r = null;
		String key = "";
		String atr = "";
		String fulfn = "";

		// Binary search for the slot. A stat below 0 means the row at mid sorts before the new
		// row, so the search moves right.
		while(low <= high) {

			int mid = (low + high)/2;

			Object[] currrow = (Object[])v.get(mid);
			key = (String)currrow[FILENAME];
			String filevalue = (String)currrow[col];
			// get attribute
			atr = (String)currrow[ATTR];

			int stat;

			// if can be first
			if( (mid == 0) && ( attr.startsWith("d") && key.endsWith("..") ) ) {
				v.add(1, row);
				return v;
			}

			// For a new directory, every file row at mid gives stat 1, so the search moves left
			// and directories stay before files.
			if( attr.startsWith("d") ) {

				// if not a directory
				if( !atr.startsWith("d") ) {
					stat = 1;
				}
				else {

					// if directory
					if( isnumber ) {

						// If either value fails to parse, stat is -1 and the new row goes after
						// the row at mid.
						try {

							// Compare the 2 numbers
							if( Integer.parseInt(filevalue) < Integer.parseInt(filename) )
								stat = -1;
							else if( Integer.parseInt(filevalue) == Integer.parseInt(filename) ) {
								// Equal dates on the DATE column are ordered by time.
								if( col == DATE )
									stat = sortdatetime(col, currrow, row);
								else
									stat = 0;
							}
							else
								stat = 1;
						}
						catch(Exception e) {
							stat = -1;
						}
					}
					else {

						// if it is time column
						if( col == TIME )
							stat = sortdatetime(col, currrow, row);
						else
							// Compare the 2 strings ignoring case
							stat = filevalue.compareToIgnoreCase(filename);
					}
				}
			}
			else {

				// if it is file
				if( atr.startsWith("d") ) {
					// A new file moves right past every directory.
					stat = -1;
				}
				else {

					// if file
					if( isnumber ) {

						try {

							// Compare the 2 numbers
							if( Integer.parseInt(filevalue) < Integer.parseInt(filename) )
								stat = -1;
							else if( Integer.parseInt(filevalue) == Integer.parseInt(filename) ) {
								if( col == DATE )
									stat = sortdatetime(col, currrow, row);
								else
									stat = 0;
							}
							else
								stat = 1;
						}
						catch(Exception e) {
							stat = -1;
						}
					}
					else {

						// if time
						if( col == TIME )
							stat = sortdatetime(col, currrow, row);
						else
							// Compare the 2 strings ignoring case
							stat = filevalue.compareToIgnoreCase(filename);
					}
				}
			}

			if(stat < 0)
				low = mid +1;
			else if(stat > 0)
				high = mid -1;
			else {
				// For an equal row, the new row is placed in front of the existing one.
				v.add(mid, row); // returns after putting the row properly in vector
				found = true;
				break;
			}
		}

		// no equal row found, insert at the search position
		if( !found )
			v.add(low, row); // returns after putting the row properly in vector

		return v;
	}

	/**
	*  Compares two rows by their "hh:mm" time value. For the time column equal times
	*  are further compared by the numeric date value.
	*/
	private int sortdatetime( int col, Object[] row1, Object[] row2) {

		// both rows need a time value
		if( !((String)row1[TIME]).equals("") && !((String)row2[TIME]).equals("") ) {
			// Rows with an empty TIME on either side compare as equal.
			int stat = 0;

			// DATE must hold an int string and TIME an "hh:mm" string with numeric parts, or
			// parsing throws.
			int date1 = Integer.parseInt((String)row1[DATE]);
			DLString time1 = new DLString((String)row1[TIME]);
			int date2 = Integer.parseInt((String)row2[DATE]);
			DLString time2 = new DLString((String)row2[TIME]);

			// split hours and minutes
			String[] hm1 = time1.parse(":");
			String[] hm2 = time2.parse(":");

			int hr1 = Integer.parseInt(hm1[0]);
			int mn1 = Integer.parseInt(hm1[1]);
			int hr2 = Integer.parseInt(hm2[0]);
			int mn2 = Integer.parseInt(hm2[1]);

			// On the DATE column this is reached only for equal dates, so only the time is
			// compared. Example: "09:30" against "10:05" gives -1.
			if( col == DATE ) {

				if( hr1 < hr2 ) {
					stat = -1;
				}
				else if( hr1 == hr2 ) {

					if( mn1 < mn2 )
						stat = -1;
					else if( mn1 == mn2 )
						stat = 0;
					else
						stat = 1;
				}
				else
					stat = 1;
			}
			else if( col == TIME ) {

				if( hr1 < hr2 ) {
					stat = -1;
				}
				else if( hr1 == hr2 ) {

					// On the TIME column, equal times fall back to the numeric date.
					if( mn1 < mn2 )
						stat = -1;
					else if( mn1 == mn2 ) {
						// compare the dates
						if( date1 < date2 )
							stat = -1;
						else if( date1 == date2 )
							stat = 0;
						else
							stat = 1;
					}
					else
						stat = 1;
				}
				else
					stat = 1;
			}

			return stat;
		}

		// Returning 0 makes insertsort treat the rows as equal and place the new row at mid.
		return 0;
	}
}
