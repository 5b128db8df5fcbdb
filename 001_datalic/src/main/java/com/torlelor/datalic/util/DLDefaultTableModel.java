package com.torlelor.datalic.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
*  A basic table model that extends AbstractTableModel for use with JTable component. This is more like <code>DefaultTableModel</code>
*  but it is derived from the basic <code>AbstractTableModel</code>.
*/
public class DLDefaultTableModel extends AbstractTableModel {

	/**
	*  Store this table model's data array
	*/
	protected Object[][] data = new Object[0][];	

	/**
	*  specifies the titles of this table model. By default its set to null
	*/
	protected String[] titles = null;

	/**
	*  Specifies the second column number to sort on.
	*/
	protected int column2 = 0;

	/**
	*  Specifies whether second column is a number.
	*/
	protected boolean isnumber2 = false;

	/**
	 * Specifies that secondary sort should be used.
	*/
	protected boolean issort2 = false;

	/**
	*  Includes a flag for notifying or not notifying the table listeners/(GUI).
	*/
	protected boolean notify = true;

	/**
	*  Creates a basic table model based on the specified titles.
	*
	*  @param titles a <code>String[]</code> whose elements represents the titles of the table model.
	*/
	public DLDefaultTableModel( String[] titles ) {
		// Titles may be null when the boolean constructor is used. getColumnCount then returns 0,
		// but the insert, remove and sort methods read titles.length, so titles must be set before
		// any row is added.
		this.titles = titles;
	}

	/**
	*  Creates a basic table model widout titles.
	*
	*  @param save a <code>boolean</code> whose value represents the value to which 
	*         <code>notify</code> must be set.
	*/
	public DLDefaultTableModel( boolean save ) {
		// With notify false, no method of this class fires a table event, and the view must be
		// refreshed by other means.
		notify = save;
	}

	/**
	*  Allows the titles to be set for the base model.
	*
	*  @param titles a <code>String[]</code> whose elements represents the titles of the table model.
	*/
	public void setColumnIdentifiers( String[] titles ) {
		// set the titles
		this.titles = titles;
	}

	/**
	*  overides <code>getColumnClass(int)</code> method of <code>AbstractTableModel</code>.
	*  Since this is a basic model, we return class of first element as the class type. It could be
	*  wrong but no error check is done.
	*
	*  @param col a <code>int</code> number representing the column number.
	*  @return <code>Class</code> representing the class of the specified column.
	*/
	public Class getColumnClass( int col ) {
		return data[0][col].getClass();
	}

	/**
	*  overides <code>getColumnName(int)</code> method of <code>AbstractTableModel</code>.
	*
	*  @param col a <code>int</code> number representing the column number.
	*  @return a <code>String</code> representing the column name. If <code>titles</code> 
	*  is set to <code>null</code> then the column number is returned.
	*/
	public String getColumnName( int col ) {
		// see if the name of the column was specified
		if( titles != null )
			// yes so return it
			return titles[col];
		else	// no so return the col number as then name
			return Integer.toString(col);
	}

	/**
	*  overides <code>getColumnCount()</code> method of <code>AbstractTableModel</code>.
	*  simply returns the titles.length value.
	*
	*  @return <code>int</code> specifying the number of columns in the table model.
	*/
	public int getColumnCount() {
		// if title is present then check its length otherwise return 0
		if( titles != null )
			return titles.length;
		else
			return 0;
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
	*  Used to get the column values as a row.
	*
	*  @param row an <code>int</code> specifying the row whose value is to be returned.
	*
	*  @return an <code>Object[]</code> representing the row
	*/
	public Object[] getRow( int row ) {
		// Returns the model's own row array, so changes to it go into the model without any event.
		return data[row];
	}

	/**
	*  overides <code>getValureAt(int row, int col)</code> method of <code>AbstractTableModel</code>.
	*
	*  @param row a <code>int</code> number representing the row value.
	*  @param col a <code>int</code> number representing the column value.
	*  @return <code>java.lang.Object</code> representing the value at the specified row and column.
	*/
	public Object getValueAt( int row, int col ) {
		return data[row][col];
	}

	/**
	*  Insert a row in this table model at the first row and fires event to notify the table.
	*
	*  @param values a <code>java.lang.Object[]</code> representing the row
	*         values of the row to be inserted.
	*/
	public void insertRow( Object[] values ) {

		// Create a 2d object
		Object[][] s = new Object[data.length+1][titles.length];

		// insert the object at the begining/this is first row
		for( int i=0; i<titles.length; i++ ) {
			// Put new values at the top
			s[0][i] = values[i];
		}

		// then put rest of the old data after that for the next row
		for(int row=1; row<data.length+1; row++) {
			// Each old row moves down one index, behind the new first row.
			for(int col=0; col<titles.length; col++) {
				// get the data for the next row from the old table
				s[row][col] = data[row-1][col];
			}
		}

		// replace this model's object with the new one
		data = s;

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	* Insert more than one row at the begining of the current data.
	*
	*	@param rowsdata an <code>Object[][]</code>
	*/
	public void insertRows( Object[][] rowsdata ) {

		// Create a 2d object
		Object[][] s = new Object[data.length+rowsdata.length][titles.length];

		// insert the row in begining
		int cnt = rowsdata.length;
		
		// iterate through each new row that needs to be added
		while( cnt > 0 ) {

			// insert the new row data
			for( int col=0; col<titles.length; col++ ) {
				// cnt counts down, so the last given row lands first. Example: rowsdata A, B, C
				// gives s starting with C, B, A.
				s[rowsdata.length - cnt][col] = rowsdata[cnt-1][col];
			}

			cnt--;
		}

		// then put the current data after the new rows
		for(int row=0; row<data.length; row++) {
			// also fill up the old table
			for(int col=0; col<titles.length; col++) {
				// Existing rows follow the new block, shifted down by rowsdata.length.
				s[row+rowsdata.length][col] = data[row][col];
			}
		}

		// replace this model's object with the new one
		data = s;

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	*  Insert a row at the end of the current data and fires event to notify the table.
	*
	*  @param values a <code>java.lang.Object[]</code> representing the row
	*         values of the row to be inserted.
	*/
	public void addRow( Object[] values ) {

		// Create a 2d object
		Object[][] s = new Object[data.length+1][titles.length];

		// now get the existing values and put it in the new object
		for(int row=0; row<data.length; row++) {
			for(int col=0; col<titles.length; col++) {
				// also fill up the old table
				s[row][col] = data[row][col];
			}
		}

		// insert the row at the end(after the existing data)
		for( int i=0; i<titles.length; i++ ) {

			// Put new values at the bottom
			s[data.length][i] = values[i];
		}

		// replace this model's object with the new one
		data = s;

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	* Replaces the current data with the given data.
	*
	*	@param dt an <code>Object[][]</code> condtaining new data
	*/
	public void addTable( Object[][] dt ) {

		// just replace the current data with the new one
		data = dt;

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	*  Removes only row from this table model at the <code>row</code> specified and 
	*  fires event to notify the table listeners.
	*
	*  @param row a <code>int</code> number representing the row value.
	*/
	public void removeRow(int row) {

		// subtract one from row count
		Object[][] s = new Object[data.length-1][titles.length];
		
		// set flag
		boolean found = false;

		// Row references are moved, not copied, so s shares row arrays with the old data.
		for( int i=0; i<data.length; i++ ) {

			// If current row is not the row to be deleted
			if( i != row ) {

				// we have the obj right?
				if(found == true) {
					// Past the removed row, each row moves up one index.
					s[i-1] = data[i];
				}
				else {
					s[i] = data[i];
				}
			}
			else {
				found = true;
			}
		}

		// update data table
		data = s;

		// notify the table
		if( notify )
			fireTableDataChanged();
	}

	/**
	*  overides <code>isCellEditable(int row, int col)</code> method of <code>AbstractTableModel</code>.
	*  Since this is a read only model the function returns <code>false</code> always.
	*  Meaning no cell can be edited.
	*
	*  @param row a <code>int</code> number representing the row number.
	*  @param col a <code>int</code> number representing the column number.
	*  @return <code>boolean</code> representing the <code>false</code> always.
	*/
	public boolean isCellEditable(int row, int col) {

		// for our gui we do not want any cell editable/ so return false always.
		return false;
	}

	/**
	*  Set the value of this model at the specified row and column
	*
	*  @param val a <code>java.lang.Object</code> representing te value at the specified location.
	*  @param row a <code>int</code> number representing the row number.
	*  @param col a <code>int</code> number representing the column number.
	*/
	public void setValueAt( Object val, int row, int col ) {
		// update the data
		data[row][col] = val;
	}

	/**
	* Removes all rows from this model/makes this model a blank model and,
	* notifies the table listeners if any.
	*/
	public void removeAllElements() {
		// set the data to nothing
		data = new Object[0][0];

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	*  This sorts the data table in increasing or decreasing order based on the col specified
	*
	*  @param col a <code>int</code> representing the column number.
	*  @param isnumber	<code>boolean</code> specifies whether the data field is of numeric type(true)
	*					or of text type(false).
	*  @param reverse <code>boolean</code> if set then current data is inserted in the reverse order.
	*/
	public void sort( int col, boolean isnumber, boolean reverse ) {

		// if there is no data then just return
		if( (data == null) || (data.length <= 0) ) {
			// An empty model returns here without firing any event.
			return;
		}

		// get the current data
		Object[][] localdata = data;

		Vector newvector = new Vector();

		// iterate through each row
		for(int i=0; i<localdata.length; i++) {

			// store each row as an Object
			Object[] rowdata = new Object[titles.length];

			// iterate through each column for that row
			for(int j=0; j<titles.length; j++) {
				// get the value for that column
				rowdata[j] = localdata[i][j];
			}

			// insert this row in a sorted manner
			newvector = insertsort(rowdata, col, isnumber, newvector);
		}

		// clear it
		removeAllElements();

		// convert vector to internal array data
		data = new Object[newvector.size()][titles.length];
		// removeAllElements has already fired a change for an empty table; addinvector fires again
		// with the sorted rows. Both fire only if notify is set.
		addinvector( newvector, reverse );

	}

	/**
	* Allows for secondary sorting of data.
	* Rows with equal values in the first column are ordered
	* by the second column, e.g. files sorted by name and
	* within each name by time.
	*
	* @param col <code>int</code>
	* @param isnumber <code>boolean</code>
	* @param col2 <code>int</code>
	* @param isnumber2 <code>boolean</code>
	* @param reverse <code>boolean</code>
	*/
	public void sort( int col, boolean isnumber, int col2, boolean isnumber2, boolean reverse ) {

		// These settings stay in place after the call, so later three-argument sort calls also
		// break ties on col2.
		this.column2 = col2;
		this.isnumber2 = isnumber2;
		issort2 = true;

		sort( col, isnumber, reverse );	
	}

	/**
	*  Employs the insertion sort algorithm to sort the rows in alphabetical
	*  increasing or decreasing order based on the data field that has its index specified by <code>col</code>
	*
	*  @param row a <code>java.lang.Object[]</code> representing the values in a row.
	*  @param col a <code>int</code> representing the col number.
	*  @param isnumber	a <code>boolean</code> representing whether to sort data in the field as numbers
	*  or as strings and return <code>true</code> if data is numeric. In case of strings the comparison
	*  ignores case.
	*  @param v a <code>java.utilVector</code> representing rows to be sorted/inserted.
	*/
	private Vector insertsort(Object[] row, int col, boolean isnumber, Vector v) {

		String obj = (String)row[col];

		// if the vector is empty then return
		if(v.size() == 0) {
			v.add(row);
			return v;
		}

		// used to track whether row is inserted are not
		boolean found = false;

		int low = 0;
		int high = v.size()-1;

		// Binary search over the vector, which insertsort keeps in ascending order. Example: with
		// values 2, 5, 9 and a new 6, mid 1 gives low 2, mid 2 gives high 1, and 6 goes in at
		// index 2.
		while(low <= high) {
			// set the mid int
			int mid = (low + high)/2;

			Object[] currrow = (Object[])v.get(mid);
			String filevalue = (String)currrow[col];

			int stat;

			// A value that fails to parse gives stat -1, so the new row moves after the row at
			// mid.
			if(isnumber)
				try {
					// Compare the 2 numbers
					if( Integer.parseInt(filevalue) < Integer.parseInt(obj) )
						stat = -1;
					else if( Integer.parseInt(filevalue) == Integer.parseInt(obj) ) {

						// is it to be handled?
						if( issort2 )
							// compare second column also
							stat = sort2( currrow, row );
						else
							stat = 0;
					}
					else
						stat = 1;
				}
				catch(Exception e) {
					stat = -1;
				}
			else {
				// Compare the 2 strings
				stat = filevalue.compareToIgnoreCase(obj);

				// Text values that are equal ignoring case fall back to the secondary column when
				// it is set.
				if( (stat == 0) && (issort2) )
					// compare second column also
					stat = sort2( currrow, row );
			}

			// inc or decr
			if(stat < 0)
				low = mid +1;
			else if(stat > 0)
				high = mid -1;
			else {
				// For an equal row, the new row goes in front of the existing one.
				v.add(mid, row); // returns after putting the row properly in vector
				found = true;
				break;
			}
		}

		// With no equal row found, low is the first index whose value sorts after the new row.
		if( !found )
			v.add(low, row); // returns after putting the row properly in vector

		return v;
	}

	/**
	* Sorts the data as per the sort2 attributes.
	*
	* @param s1 <code>Object[]</code>
	* @param s2 <code>Object[]</code>
	*
	* @return an <code>int</code> representing comparison of the 2 arrays
	*/
	private int sort2( Object[] s1, Object[] s2 ) {
		// get the value for both strings
		String s_1 = (String)s1[column2];
		String s_2 = (String)s2[column2];

		// A parse failure here is caught only when the primary column is numeric, since only that
		// call runs inside the try block of insertsort.
		if( isnumber2 ) {
			if( Integer.parseInt(s_1) < Integer.parseInt(s_2) )
				return -1;
			else if( Integer.parseInt(s_1) == Integer.parseInt(s_2) )
				return 0;
			else
				return 1;
		}
		else
			// otherwise text sort
			return s_1.compareToIgnoreCase(s_2);
	}

	/**
	* Used to insert the data from the vector into the current data for
	* this model
	*
	* @param newvector <code>Vector</code>
	* @param reverse <code>boolean</code>
	*/
	private void addinvector( Vector newvector, boolean reverse ) {
		// put back into array
		// for incraesing order
		if( !reverse ) {

			// iterate through each column i.e each row
			for(int i=newvector.size()-1; i>=0; i--) {
				// Without reverse, the vector is walked from its end, so data comes out
				// descending: the vector a, b, c gives data c, b, a.
				Object[] rowd = (Object[])newvector.get(i);

				for(int j=0; j<titles.length; j++) {
					// insert the row data into current table
					data[newvector.size()-1-i][j] = rowd[j];
				}
			}
		}
		else {

			// for decreasing order
			for(int i=0; i<newvector.size(); i++) {

				Object[] rowd = (Object[])newvector.get(i);

				for(int j=0; j<titles.length; j++) {
					// insert the row data into current table
					data[i][j] = rowd[j];
				}
			}
		}

		// notify the table
		if( notify )
			fireTableDataChanged();
	}

	/**
	* This method keeps only the rows that contain a value
	* greater than the specified 'res' value in column 'col'
	* and removes the others.
	*
	* @param unknown <code>int</code> not used.
	* @param res <code>int</code> value to be matched
	* @param col <code>int</code> representing the column to search at.
	*/
	public void removeRows( int unknown, int res, int col ) {

		// recreate the data
		Object[][] newdata = new Object[data.length][titles.length];
		// rows counts the dropped rows, so each kept row goes to index i - rows and the kept rows
		// stay packed at the front. Example: values 5, 1, 7 with res 3 keep 5 and 7 at indexes 0
		// and 1. The column must hold int strings, and a parse failure throws before data is
		// replaced.
		int row = 0, rows = 0;

		// for each row do this
		for(int i=0; i < data.length; i++) {

			// get the value/to be implemented: is it <, >, =, for now its only >
			if( Integer.parseInt((String)data[i][col]) > res ) {

				// keep the row
				newdata[i-rows] = data[i];
			}
			else {
				rows++;
			}
		}

		// make current object the trimmed data
		data = new Object[data.length - rows][];
		// Only the packed kept rows are copied into the shorter array.
		System.arraycopy(newdata, 0, data, 0, data.length);

		// notify the table
		if( notify )
			fireTableDataChanged();
	}

	/**
	* Resets the counter column. Assuming like an mbox file that
	* the first column contains a number starting from 1 and has toe
	* be kept up to date as the number of rows change dynamically.
	*/
	public void resetcounter() {
		// assuming that the first column is something that is always dependent
		// on the number of rels like a count field
		for( int i=0; i<data.length; i++) {
			// Counts are stored as Strings, matching the String casts used by the sort methods.
			data[i][0] = Integer.toString(i+1);
		}

		// inform table if needed
		if( notify )
			fireTableDataChanged();
	}

	/**
	* Used to set the titles for this model dynamically and notifies any listeners
	*
	*@param t <code>String[]</code>
	*/
	public void settitles( String[] t ) {

		// just set it
		titles = t;

		// notify other listeners
		if( notify )
			fireTableStructureChanged();
	}

	/**
	*  Variable representing that we wish to find all rows whose value is
	*  <b>less-than</b> <code>res</code>.
	*/
	public static final int LESSTHAN = 1;

	/**
	*  Variable representing that we wish to find all rows whose value is
	*  <b>greater-than</b> <code>res</code>.
	*/
	public static final int GREATERTHAN = 2;

	/**
	*  Variable representing that we wish to find all rows whose value is
	*  <b>equal-to</b> <code>res</code>.
	*/
	public static final int EQUALTO = 3;
}// end class
