package com.torlelor.datalic.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The <code>DLDefaultTableHeaderRenderer</code> brings customized user interface to the table header,
 * with a light gray background, centered text and the header cell border.
 * <p>
*/
public final class DLDefaultTableHeaderRenderer extends DefaultTableCellRenderer {
	/**
	*  Sets the rendering component's attributes based on parameters
	*  passed.
	*
	*  @param table	 <code>JTable</code>
	*  @param color <code>Object</code>
	*  @param selected <code>boolean</code>
	*  @param focus <code>boolean</code>
	*  @param row <code>int</code>
	*  @param column <code>int</code>
	*/
	public Component getTableCellRendererComponent( JTable table, 
													Object color, 
													boolean selected, 
													boolean focus, 
													int row, int column ) {

		// get the label component
		Component c = super.getTableCellRendererComponent( table, color, selected, focus, row, column );
		
		// set the properties
		((JLabel)c).setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
		((JLabel)c).setBackground( Color.lightGray );
		((JLabel)c).setHorizontalAlignment( JLabel.CENTER );

		// DefaultTableCellRenderer returns itself and resets its colors on every call, so the
		// border, gray background and centering are set after the super call each time. One
		// component serves every header cell.
		return c;						

	}// end getTableCellRendererComponent()
}// end class
