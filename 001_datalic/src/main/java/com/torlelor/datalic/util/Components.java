package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**This  is a utility class for Swing components.
*/
public final class Components {

	/**This will return the position on the screen where you should put your popupmenu*/
	public static Point getpopupposition(JPopupMenu m, MouseEvent e)
	{
		//just grab the dimensionalities and set defaults
		int height=m.getSize().height;
		int width=m.getSize().width;
		// A menu not yet shown has zero size, so its preferred size is used.
		if(height==0) height=m.getPreferredSize().height;
		if(width==0)  width=m.getPreferredSize().width;
		int x=e.getX();
		int y=e.getY();

		//if the menu would go past the bottom of the screen, move it up.
		int bottomofobjectonscreen=
					e.getComponent().getLocationOnScreen().y+
					e.getY()+
					height;
		// Shifts up by the overflow while staying relative to the component. At screen y 700,
		// click y 50, height 100 and screen height 768, y becomes 50-82 = -32.
		if(bottomofobjectonscreen > Toolkit.getDefaultToolkit().getScreenSize().height)
			y-=bottomofobjectonscreen-Toolkit.getDefaultToolkit().getScreenSize().height;


		//if the window is to wide to fit on the screen, move it to the left
		if(e.getComponent().getLocationOnScreen().x + e.getX() + width > Toolkit.getDefaultToolkit().getScreenSize().width)
			x-=e.getComponent().getLocationOnScreen().x +
					e.getX() +
					width -
					Toolkit.getDefaultToolkit().getScreenSize().width;

		return (new Point(x, y));
	}

	/** This will determine a new (x,y)to reposition the window*/
	public static void setwindowposition(Window new_window, Window old_window/*may be null*/)
	{

		if(old_window==null)
		{
			// With no parent window, the new window is placed at a fixed (25,25).
			new_window.setLocation(25, 25);
			return;
		}
		// Centers over the old window. Old at (100,100) sized 400x300 and new 200x100 give
		// (200,200). A negative result falls back to the old window's corner.
		int x=old_window.getWidth()/2+old_window.getX()-new_window.getWidth()/2;
		int y=old_window.getHeight()/2+old_window.getY()-new_window.getHeight()/2;
		if(x <0) x=old_window.getX();
		if(y <0) y=old_window.getY();
		new_window.setLocation(x,y);
	}

	/** Writes all remembered window positions to the screen positions file*/
	public static void  saveallwindowsposition()
	{
		try
		{
			// The path is relative to the working directory. Write errors are swallowed, so
			// positions are simply not saved.
			properties.store(
					new FileOutputStream("data" +File.separator+".screenpositions.dta"),
					"screenpositions"
							);
		}
		catch(IOException e){;}
	}

	
	/**Remember the window's current position and size*/
	public static void   savewindowposition(Window w)
	{
		Point	 location = new Point(w.getLocation());
		Dimension d = new Dimension(w.getSize());

		// Keyed by class name, so all windows of one class share one position. The format is
		// "x,y,width,height".
		properties.setProperty(
						w.getClass().getName(),
						location.x+","+
						location.y+","+
						d.width+","+
						d.height
								);
	}

	private static java.util.Properties properties=null;
	/** Load the screen position file*/
	public static void  loadscreenpositionsfile ()
	{
		properties=new Properties();
		// A missing or unreadable file leaves an empty Properties, so the defaults passed to
		// setwindowposition apply.
		try{	properties.load(new
				FileInputStream("data" +File.separator+".screenpositions.dta"));
		}
		catch(Exception e)	{;}

	}

	/** Set a window position*/
	public static void  setwindowposition(
					Window w,
					String default_position_if_not_specified
					)
	{
		// The default string uses the same "x,y,width,height" format and is used when no position
		// was saved.
		setwindowposition(w,default_position_if_not_specified, false);
	}

	/** Set a window position with a  literal or parsed list*/
	public static void  setwindowposition(
			Window w,
			String literal_or_encoded_list,
			boolean is_literal)
			{
		String fields[];
		if(is_literal)
			fields=(new DLString(literal_or_encoded_list)).parse(",");
		else
		{
			// Loaded lazily on the first lookup.
			if(properties==null)
				loadscreenpositionsfile();
			fields=(new DLString(properties.getProperty(
					w.getClass().getName(),
					literal_or_encoded_list
											))).parse(",");
		}
		// Needs four integer fields. Fewer or non-numeric fields throw.
		int x=Integer.parseInt(fields[0]);
		int y=Integer.parseInt(fields[1]);
		int width=Integer.parseInt(fields[2]);
		int height=Integer.parseInt(fields[3]);
		Toolkit toolKit = null;
		Dimension screenDim = null;
		toolKit = Toolkit.getDefaultToolkit();
		screenDim = toolKit.getScreenSize();

		// Clamps onto the screen. At the bottom edge it keeps an extra 25 pixels above the screen
		// edge.
		if (x <0)
			x=0;
		else  if ((x+width) > screenDim.width)
					   x=screenDim.width -width;

		if (y <0)
			y=0;
		else if ((y+height) > screenDim.height)
					   y=screenDim.height -height -25;

		w.setBounds(x, y, width, height);
	}

	public static void   settableheaderrenderer(JTable table)
	{
		// Each column gets its own renderer instance, so settableheadericon can set icons per
		// column.
		Enumeration columns = table.getColumnModel().getColumns();
		while(columns.hasMoreElements())
			((TableColumn)columns.nextElement()).setHeaderRenderer(new DLDefaultTableHeaderRenderer());
	}
	
	/**
	 * The cast requires each column's header renderer to be a DefaultTableCellRenderer.
	 */
	public static void settableheadericon(JTable table,  int col, ImageIcon userselect_icon)
	{
		for(int i=0; i < table.getColumnCount(); i++)
		{
			if(i==col)
			((DefaultTableCellRenderer)table.getColumnModel().getColumn(i).getHeaderRenderer()).setIcon(userselect_icon);
			else
			((DefaultTableCellRenderer)table.getColumnModel().getColumn(i).getHeaderRenderer()).setIcon(null);
		}
	}


	public static void setBackingStoreScrollMode(JScrollPane scroll_pane){
		// A null scroll pane is ignored.
		if(scroll_pane != null){
			// use an off-screen backing store for the scroll pane's view port
			scroll_pane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		}
	}
}
