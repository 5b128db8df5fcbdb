/*
 * Swing tree cell renderer for the database tree: the default renderer draws text and selection,
 * then the icon is swapped for one matching the DBNode kind.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class DBJTreeRenderer extends DefaultTreeCellRenderer {
  private ImageIcon dbicon = DLImageLibrary.databaseIcon;
  private ImageIcon tableicon = DLImageLibrary.tableIcon;
  private ImageIcon pkicon = DLImageLibrary.keyIcon;
  private ImageIcon pkmicon = DLImageLibrary.keymIcon;
  private ImageIcon colicon = DLImageLibrary.colIcon;
  private ImageIcon colmicon = DLImageLibrary.colmIcon;
  public DBJTreeRenderer() {
  }

  public Component getTreeCellRendererComponent(
      JTree tree, Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {

    // Lets the default renderer set label text, colours and selection state before the icon is
    // replaced.
    super.getTreeCellRendererComponent(
        tree, value, selected, expanded, leaf, row, hasFocus);

    setIcon(geticon(value));
    return this;

  }

  /**
   * Casts every value to DBNode, so the tree must hold only DBNode nodes. The root and DATABASE
   * nodes get the database icon, TABLE the table icon, COLUMN and MAPPED_COLUMN the mapped column
   * icon, PK the key icon, and any other type, MAPPED_PK included, the keymIcon.
   */
  protected ImageIcon geticon(Object value)
  {
    if (!((DBNode)value).isRoot() &&
        ((DBNode)value).gettype() != DBNodeParams.DATABASE) {
      if (((DBNode)value).gettype() == DBNodeParams.TABLE) {
        return tableicon;
      }else if (((DBNode)value).gettype() == DBNodeParams.COLUMN) {
        return colmicon; //unmapped columns also use the mapped column icon
      }else if (((DBNode)value).gettype() == DBNodeParams.MAPPED_COLUMN){
        return colmicon;
      }else if (((DBNode)value).gettype() == DBNodeParams.PK){
        return pkicon;
      }else return pkmicon;
    }
    else return dbicon;
  }
}
