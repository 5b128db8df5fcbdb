/*
 * Renders the status column as a colored text field. Codes 0 to 4 show the localized submitted, in
 * progress, completed, queued and error texts, with error on red, and any other code shows
 * unknown.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.StatusParams;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

final class StatusCellRenderer implements StatusParams,TableCellRenderer {
  public Component getTableCellRendererComponent(JTable jTable,
      Object o, boolean param, boolean param2, int row, int col) {
    ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
    Integer stat= (Integer) o;
    // A null cell is treated as -999, so it falls through to the unknown case.
    if ((stat==null) ) {
      stat = new Integer(-999);
    }
    Boolean trueflag =Boolean.TRUE;
    if (stat.intValue()==0) {
      statustext.setText(msgs.getString("SUBMITTED"));
      // Column 1 holds the polling flag; only polling rows turn yellow when submitted or green
      // when in progress.
      if (jTable.getValueAt(row,1)==trueflag) {
        statustext.setBackground(Color.yellow);
      } else {
        statustext.setBackground(Color.white);
      }
    } else if (stat.intValue()==1) {
      statustext.setText(msgs.getString("INPROGRESS"));
      if (jTable.getValueAt(row,1)==trueflag) {
        statustext.setBackground(Color.green);
      } else {
        statustext.setBackground(Color.white);
      }
    } else if (stat.intValue()==2) {
      statustext.setText(msgs.getString("COMPLETED"));
      statustext.setBackground(Color.white);
    } else if (stat.intValue()==3) {
      statustext.setText(msgs.getString("QUEUED"));
      statustext.setBackground(Color.white);
    } else if (stat.intValue()==4) {
      statustext.setText(msgs.getString("ERROR"));
      statustext.setBackground(Color.red);
    } else {
      statustext.setText(msgs.getString("UNKNOWN"));
      statustext.setBackground(Color.white);
    }
    return statustext;
  }
  /**
   * One field is reused for every cell; each branch sets both text and background, so no color
   * carries over between cells.
   */
  private JTextField statustext = new JTextField();
}
