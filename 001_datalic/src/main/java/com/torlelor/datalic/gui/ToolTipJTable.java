/*
 * A table that can use its own tooltip look and that pins the tooltip to the mouse point where the
 * pointer last entered a new row or column, so the tip does not follow the pointer inside that row
 * or column. Once setToolTipUI has been given a UI, createToolTip builds one tooltip with it and
 * reuses it. setRefresh chooses whether a row change, a column change or both move the anchor;
 * with both off, JTable's default placement is used.
 */
package com.torlelor.datalic.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ToolTipUI;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ToolTipJTable extends JTable {

    /**
     * Row and column where the tooltip was last anchored; -1 until the first location request
     * while a refresh flag is on. prevPoint is the mouse point recorded at that moment.
     */
    int currentRow = -1;
    int currentCol = -1;
    Point prevPoint = null;
    
    /**
     * While ttui is null, JTable's own tooltip is used; once set, tt is created on first request
     * and the same instance is returned afterwards.
     */
    ToolTipUI ttui = null;
    JToolTip tt = null;
    
    boolean refreshonrows = true;
    boolean refreshoncols = true;
    
    public ToolTipJTable() {
		super();
	}

	public ToolTipJTable(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	public ToolTipJTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}

	public ToolTipJTable(TableModel dm) {
		super(dm);
	}

	public ToolTipJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}

	public ToolTipJTable(TableModel dm, TableColumnModel cm,
			ListSelectionModel sm) {
		super(dm, cm, sm);
	}

	public ToolTipJTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	public JToolTip createToolTip() {
        if(ttui != null) {
            if(tt == null) {
                // The UI is applied in the tooltip's constructor, so this instance keeps the ttui
                // that was set when it was first built.
                tt = new MyToolTip();
            }
            return tt;
        }
        else {
            return super.createToolTip();
        }
    }

    private class MyToolTip extends JToolTip {
        public MyToolTip() {
            this.setUI(ttui);
        }
    }
    
    public Point getToolTipLocation(MouseEvent e) {
        if(!refreshonrows && !refreshoncols) {
            return super.getToolTipLocation(e);
        }
        Point p = e.getPoint();
        // The row comes from dividing y by the single rowHeight, e.g. y 40 with rowHeight 16 gives
        // row 2; the column model gives the column under x, or -1 outside every column.
        int row = p.y / this.rowHeight;
        int col = this.columnModel.getColumnIndexAtX(p.x);
        
        if(refreshonrows) {
            if(currentRow == -1) {
                currentRow = row;
                prevPoint = p;
            }
            // The anchor moves only on a change of row, so the tip stays put while the pointer
            // slides along one row.
            if(row != currentRow) {
                currentRow = row;
                prevPoint = p;
            }
        }
        if(refreshoncols) {
            if(currentCol == -1) {
                currentCol = col;
                prevPoint = p;
            }
            if(col != currentCol) {
                currentCol = col;
                prevPoint = p;
            }        
        }
        
        // The tip sits 10 pixels right of and below the anchor, e.g. anchor (50,40) gives (60,50).
        return new Point(prevPoint.x + 10, prevPoint.y + 10);
    }

    
    /**
     * Passing false for both makes getToolTipLocation return JTable's default location.
     */
    public void setRefresh(boolean onrows, boolean oncols) {
        refreshonrows = onrows;
        refreshoncols = oncols;
    }
    
    public void setToolTipUI(ToolTipUI tipui) {
        ttui = tipui;
    }    
}
