/*
 * Keeps a single status window that lists data requests by status, polling flag, request and reply
 * file, date, time and method, with a hidden timestamped event log below. addnewrecord adds rows
 * and may refuse one that clashes with an unfinished row. updaterecord and removerecord address
 * rows by an id counted from the end of the table, and addeventmsg writes to the log. Construction
 * loads the message bundle and sets the column titles before building the table, button and log
 * panels in that order, all through one shared static layout and constraints object.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.FTPLoggable;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLDefaultTableModel;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.StatusParams;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This screen displays the data request status table
 */
public final class StatMgrWindow extends JFrame implements ActionListener,FTPLoggable,MouseListener,StatusParams {
  /**
   * Set by the constructor and read by setcoltitles and the button handlers, so it must be loaded
   * before any of them runs.
   */
  private static ResourceBundle msgs;
  private static StatMgrWindow myInstance  = null;   // singleton

  // FTP summary table
  private static String[] COLTITLES = new String[7];
  private JTable statmgr;
  private DLDefaultTableModel tablemodel;
  /**
   * Screen size captured in setwindow and reused to cap the window height when the log panel is
   * shown.
   */
  private Dimension screendim;

  // Misc buttons
  private JButton hidebutton;
  private JButton logbutton;
  /**
   * Window height just before the log panel was opened, restored when it is closed.
   */
  private int savedysize;

  // FTP detail window (secondary screen)
  private JPanel epanel;
  private JTextArea logtext;
  private JCheckBox pollbox = new JCheckBox();

  /**
   * Shared by every panel and the content pane, so each set*panel method resets anchor and fill
   * first; otherwise it would inherit the previous panel's values.
   */
  private static GridBagLayout gbl = new GridBagLayout();
  private static GridBagConstraints gbc = new GridBagConstraints();

  public static StatMgrWindow getInstance() {
    // Created on first call; a JFrame starts invisible, so callers must show it themselves.
    if (myInstance==null) {
      myInstance = new StatMgrWindow();
    }
    return myInstance;
  }

  private StatMgrWindow() {
    msgs = ReqbuilderResourceBundle.getInstance();
    // The column titles must exist before setwindow builds the table model from them.
    setcoltitles();
    setwindow();
    validate();
  }

  private void setwindow() {
    setTitle (  msgs.getString("statustitle"));
    addWindowListener (new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing only hides the frame, so the singleton keeps its table and log and can be shown
        // again.
        e.getWindow().setVisible(false);
      }
      public void windowActivated(WindowEvent ven) {
        // refresh the component tree each time the window is activated
        try {
          // Any failure during the refresh is ignored, so activation goes on regardless.
          SwingUtilities.updateComponentTreeUI(ven.getWindow());
        }
        catch(Exception e) {
        }
      }
      public void windowDeactivated(WindowEvent ven) {
        savewindowposition();
      }

    });

    // place the window at the top right corner, at most 700x200
    screendim = Toolkit.getDefaultToolkit().getScreenSize();
    // Width is three fifths of the screen and height two fifths, capped at 700 and 200. On a
    // 1920x1080 screen, 1152 becomes 700 and 432 becomes 200, placing the window at x 1220, y 0.
    int xsize = (3*screendim.width/5);
    if (xsize >700) {
      xsize = 700;
    }
    int ysize = (2*screendim.height/5);
    if (ysize >200) {
      ysize = 200;
    }
    int topoffset = 0;
    Components.setwindowposition(this,(screendim.width-xsize)+","+topoffset+","+
        xsize+","+ysize);
    this.setIconImage(DLImageLibrary.bigDLImage);
    getContentPane().setLayout(gbl);
    setmpanel();
    setbpanel();
    setepanel();

  }

  /* panel containing the table showing all active/recent jobs
   */

  private void setmpanel() {
    JPanel mpanel = new JPanel(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;

    tablemodel = new DLDefaultTableModel(COLTITLES);

    statmgr = new JTable();
    statmgr.setModel(tablemodel);
    // Integer status codes are drawn by StatusCellRenderer as colored text.
    statmgr.setDefaultRenderer(Integer.class, new StatusCellRenderer());

    statmgr.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    statmgr.addMouseListener(this);

    PanelDialog.addtopanel(mpanel, new JScrollPane(statmgr),gbc, 100,100,0,0,1,1);
    PanelDialog.add(this, mpanel, gbc, 100,100,0,0,1,1);

  }

  /* panel containing the show/hide buttons
   */

  private void setbpanel() {
    JPanel bpanel = new JPanel(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;

    logbutton = new JButton(msgs.getString("showevent"));
    logbutton.addActionListener(this);
    PanelDialog.addtopanel(bpanel, logbutton,gbc, 0,0,0,0,1,1);

    hidebutton = new JButton(msgs.getString("hidestatus"));
    hidebutton.addActionListener(this);
    PanelDialog.addtopanel(bpanel, hidebutton,gbc, 0,0,1,0,1,1);

    PanelDialog.add(this, bpanel, gbc, 100,0,0,1,1,1);
  }

  /* panel containing detailed ftp logs
   * Initially hidden at the bottom of the screen
   */
  private void setepanel() {
    epanel = new JPanel(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;

    String header;
    Calendar date = Calendar.getInstance();
    header = getday(0) + " " + getmonth(0) + " " + (new Integer(date.get(Calendar.DATE))).toString() +
    " " + DateTime.gettime()+ " " + (new Integer(date.get(Calendar.YEAR))).toString();
    // The log opens with a header of abbreviated weekday and month, day of month, current time and
    // year, followed by the localized started message.
    logtext = new JTextArea(header+" - "+msgs.getString("eventstarted")+"\n");
    logtext.setEditable(false);
    PanelDialog.addtopanel(epanel, new JScrollPane(logtext), gbc,
        100,100,0,0,1,1);
    PanelDialog.add(this, epanel, gbc,
        100,100,0,2,1,1);
    // Stays hidden until the log button is pressed; actionPerformed then grows the window to make
    // room.
    epanel.setVisible(false);
  }

  /* the hide button hides the window; the log button shows or hides the
   * event log panel, doubling the window height while it is shown
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source==hidebutton) {
      setVisible(false);
    } else if (source==logbutton) {
      // The button label holds the toggle state: while it shows the show text, the log is closed.
      if (logbutton.getText().equals(msgs.getString("showevent"))) {
        savedysize = this.getHeight();

        // Height doubles but no further than the screen: 200 becomes 400, while 700 on a
        // 1080-pixel screen becomes 1080.
        int newheight = savedysize*2;
        if (newheight>screendim.height) {
          newheight = screendim.height;
        }
        setSize(this.getWidth(),newheight);
        epanel.setVisible(true);
        logbutton.setText(msgs.getString("hideevent"));
      } else {
        // Restores the height saved when the log was opened and keeps the current width.
        setSize(this.getWidth(),savedysize);
        epanel.setVisible(false);
        logbutton.setText(msgs.getString("showevent"));
      }
      validate();
    }
  }

  public void mouseClicked(MouseEvent e) {
    // Any click on the table leaves no row selected.
    statmgr.clearSelection();
  }

  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }

  /* called when adding a row to the status table
   * Return code indicates if rowToAdd is a duplicate
   */
  public int addnewrecord(int status, String mydatafilename,String repdatafilename, boolean pollflag, String method, boolean allowduplicateflag) {
    // Unless duplicates are allowed, each row that is neither a Send File row nor COMPLETED is
    // checked against the new file names. A request name match returns 1 if that row is polling,
    // else 2, and a reply name match returns 3 or 4 in the same way. The first clashing row
    // decides, and no row is added.
    if (!allowduplicateflag) {
      int j = tablemodel.getRowCount();
      for (int i=0; i<j; i++) {
        Integer rstatus = (Integer) tablemodel.getValueAt(i,0);
        Object polling = tablemodel.getValueAt(i,1);
        String rfn = (String) tablemodel.getValueAt(i,2);
        String remethod = (String) tablemodel.getValueAt(i,6);
        Boolean trueflag = Boolean.TRUE;
        if (!remethod.equals("Send File")) {
          if (rstatus.intValue()!=COMPLETED  ) {
            if (rfn.equals(mydatafilename)) {
              // Identity comparison works because rows hold the Boolean.TRUE and Boolean.FALSE
              // constants, as set below.
              if (trueflag==polling) {
                return 1; // race condition
              } else {
                return 2;  // duplicate
              }
            }
            rfn = (String) tablemodel.getValueAt(i,3);
            if (rfn.equals(repdatafilename)) {
              if (trueflag==polling) {
                return 3; // race condition
              } else {
                return 4; // duplicate
              }
            }
          }
        }
      }
    }
    Calendar date = Calendar.getInstance();
    String year = (new Integer(date.get(Calendar.YEAR))).toString();
    // Calendar months start at 0, so 1 is added. One-digit values are zero-padded, so month 3
    // becomes 03 and the date string has the form yyyymmdd.
    String month = (new Integer(date.get(Calendar.MONTH)+1)).toString();
    if (month.length()<2) {
      month = "0"+month;
    }
    String day = (new Integer(date.get(Calendar.DATE))).toString();
    if (day.length()<2) {
      day = "0"+day;
    }

    String hour = (new Integer(date.get(Calendar.HOUR_OF_DAY))).toString();
    if (hour.length()<2) {
      hour = "0"+hour;
    }
    String min = (new Integer(date.get(Calendar.MINUTE))).toString();
    if (min.length()<2) {
      min = "0"+min;
    }
    Object[] rowToAdd = new Object[7];
    rowToAdd[0] = new Integer(status);
    if (pollflag) {
      rowToAdd[1] = Boolean.TRUE;
    } else {
      rowToAdd[1] = Boolean.FALSE;
    }
    rowToAdd[2] = mydatafilename;
    rowToAdd[3] = (repdatafilename);

    rowToAdd[4] = year+month+day;
    // Time is HH:mm plus the short time zone name, picked for daylight or standard time as of now.
    rowToAdd[5] = hour+":"+min+" "+
        date.getTimeZone().getDisplayName(date.getTimeZone().inDaylightTime(date.getTime()),TimeZone.SHORT);
    rowToAdd[6] = method;
    tablemodel.insertRow(rowToAdd);
    statmgr.setModel(tablemodel);
    repaint();
    return 0;
  }

  /* called when removing a row to the status table (needs to know uid to
   * remove
   */
  public void removerecord(int id) {
    // ids count back from the end of the table: with 5 rows, id 0 removes row 4 and id 4 removes
    // row 0.
    tablemodel.removeRow(tablemodel.getRowCount()-id-1);
    tablemodel.fireTableDataChanged();
  }


  /* called when modifying row in status table based on uid
   */

  public void updaterecord(int id, int status) {
    Calendar date = Calendar.getInstance();
    String year = (new Integer(date.get(Calendar.YEAR))).toString();
    String month = (new Integer(date.get(Calendar.MONTH)+1)).toString();
    if (month.length()<2) {
      month = "0"+month;
    }
    String day = (new Integer(date.get(Calendar.DATE))).toString();
    if (day.length()<2) {
      day = "0"+day;
    }

    String hour = (new Integer(date.get(Calendar.HOUR_OF_DAY))).toString();
    if (hour.length()<2) {
      hour = "0"+hour;
    }
    String min = (new Integer(date.get(Calendar.MINUTE))).toString();
    if (min.length()<2) {
      min = "0"+min;
    }
    // With 5 rows, id 1 addresses row 4 and id 5 row 0. That row's date, time and status cells are
    // refreshed in the same formats addnewrecord uses.
    int row = tablemodel.getRowCount()-id;
    tablemodel.setValueAt(year+month+day,row,4);
    tablemodel.setValueAt(hour+":"+min+" "+
        date.getTimeZone().getDisplayName(date.getTimeZone().inDaylightTime(date.getTime()),TimeZone.SHORT),row,5);
    tablemodel.setValueAt(new Integer(status),row,0);
    tablemodel.fireTableDataChanged();
  }

  public void addeventmsg(String str, int indentation) {
    String tab = str;
    // Each indentation level prepends three spaces, so level 2 adds six; zero or a negative level
    // adds none.
    for (int i=0; i<indentation; i++) {
      tab = "   "+tab;
    }
    addeventmsg(tab);
  }

  public void addeventmsg(String str) {
    // Each message becomes one log line prefixed with the current time from DateTime.
    logtext.append(DateTime.gettime()+" "+str+"\n");
    repaint();
  }

  /**
   * flag 0 gives the three-letter weekday of the current date and any other value the full name;
   * the empty string is only a fallback.
   */
  private String getday(int flag) {
    Calendar date = Calendar.getInstance();
    switch (date.get(Calendar.DAY_OF_WEEK)) {
      case Calendar.SUNDAY: return (flag==0 ? "Sun":"Sunday");
      case Calendar.MONDAY: return (flag==0 ?"Mon":"Monday");
      case Calendar.TUESDAY: return (flag==0 ?"Tue":"Tuesday");
      case Calendar.WEDNESDAY: return (flag==0 ?"Wed":"Wednesday");
      case Calendar.THURSDAY: return (flag==0 ?"Thu":"Thursday");
      case Calendar.FRIDAY: return (flag==0 ?"Fri":"Friday");
      case Calendar.SATURDAY: return (flag==0 ?"Sat":"Saturday");
    }
    return "";
  }

  private String getmonth(int flag) {
    Calendar date = Calendar.getInstance();
    switch (date.get(Calendar.MONTH)) {
      case Calendar.JANUARY: return (flag==0 ?  "Jan":"January");
      case Calendar.FEBRUARY: return (flag==0 ?"Feb":"February");
      case Calendar.MARCH: return (flag==0 ?"Mar":"March");
      case Calendar.APRIL: return (flag==0 ?"Apr":"April");
      case Calendar.MAY: return (flag==0 ?"May":"May");
      case Calendar.JUNE: return (flag==0 ?"Jun":"June");
      case Calendar.JULY: return (flag==0 ?"Jul":"July");
      case Calendar.AUGUST: return (flag==0 ?"Aug":"August");
      case Calendar.SEPTEMBER: return (flag==0 ?"Sep":"September");
      case Calendar.OCTOBER: return (flag==0 ?"Oct":"October");
      case Calendar.NOVEMBER: return (flag==0 ?"Nov":"November");
      case Calendar.DECEMBER: return (flag==0 ?"Dec":"December");
    }
    return "";
  }
  private void savewindowposition() {
    Components.savewindowposition(this);
  }

  /**
   * Fills the static title array in column order. These indexes match those that addnewrecord
   * writes and the renderer reads: 0 for status, 1 for polling.
   */
  private void setcoltitles() {
    COLTITLES[0] = msgs.getString("Status");
    COLTITLES[1] = msgs.getString("Polling");
    COLTITLES[2] = msgs.getString("Request");
    COLTITLES[3] = msgs.getString("Reply");
    COLTITLES[4] = msgs.getString("Date");
    COLTITLES[5] = msgs.getString("Time");
    COLTITLES[6] = msgs.getString("machinetype");
  }
}
