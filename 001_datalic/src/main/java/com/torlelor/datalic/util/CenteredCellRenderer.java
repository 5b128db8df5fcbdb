package com.torlelor.datalic.util;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** A JLabel cell renderer to display centered content in JTable
*/
public final class CenteredCellRenderer extends DefaultTableCellRenderer
{
	/** Centers the table cell data
	*/
	protected void setValue(Object value)
	{
		super.setValue(value);
		// The renderer component is reused for each cell, so the alignment is set on every value.
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}
}
