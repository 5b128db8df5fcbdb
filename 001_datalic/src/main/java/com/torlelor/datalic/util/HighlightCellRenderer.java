package com.torlelor.datalic.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * HighlightCellRenderer is a wrapper class that is used to highlight
 * rows or columns in a JTable.  To use simply install the 
 * HighlighterCellRenderer via the static method installInTable.
 */


public final class HighlightCellRenderer extends DefaultTableCellRenderer {
	
	protected TableCellRenderer targetRenderer;
	static Class class$java$lang$String;
	
	/**
	 * Construct the HighlightCellRenderer with the 'real' TableCellRenderer
	 * that we're wrapping.
	*/
	public HighlightCellRenderer(TableCellRenderer targetRenderer) {
		this.targetRenderer = targetRenderer;
	}
	
	public Component getTableCellRendererComponent(JTable table,
												   Object value, boolean isSelected, boolean hasFocus,
												   int row, int column) {

		TableCellRenderer targetRenderer = this.targetRenderer;
		// With no wrapped renderer, the table's default for the column class does the painting.
		if (targetRenderer == null)
		{
		targetRenderer = table.getDefaultRenderer(table.getColumnClass(column));
		}

		Component comp = targetRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);	

		try
		{
			// Numeric string values turn light gray when above 7 in row 0, or below 15 from row 4
			// on. E.g. "9" in row 0 and "12" in row 5 are gray, and "20" in row 5 is black. Rows 1
			// to 3 never turn gray.
			if ((Integer.parseInt((String)value) > 7 && row == 0) || (Integer.parseInt((String)value) < 15 && row > 3))
			{
				comp.setBackground(Color.white);
		 		comp.setForeground(Color.lightGray);
			}

			else if (!table.isCellSelected(row, column))
			{
				comp.setBackground(Color.white);
				comp.setForeground(Color.black);
			}
		} catch (Exception e)
		{
			// do nothing
		}
		
		return comp;
		}

	/**
	 * Enables color-coding of a table cell renderer.  The 'real'
	 * renderer is changed to be our custom renderer; the old
	 * renderer is used as a target for most of the rendering.
	*/
	public static void installInTable(JTable table) {
		HighlightCellRenderer highlighter = null;
		// The String class is looked up by name once and cached in class$java$lang$String.
		TableCellRenderer defaultRenderer = table.getDefaultRenderer( class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")));
		// Only the columns present now are wrapped. With no String renderer, all columns share one
		// instance with a null target.
		for (int i=0; i<table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);

			if (defaultRenderer != null) {
				col.setCellRenderer(new HighlightCellRenderer(defaultRenderer));
			} else {
				if (highlighter == null) {
					highlighter = new HighlightCellRenderer(null);
				}
				col.setCellRenderer(highlighter);
			}
		}
	}

	static Class classForName(String className) 
	{
		try
		{
		return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
		// A failed lookup surfaces as NoClassDefFoundError carrying the cause.
		throw ((NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e));
		}
	
	}
}
