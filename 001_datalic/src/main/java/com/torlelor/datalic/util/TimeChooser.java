/*
 * Modal Swing dialog that lets the user pick a 24-hour time from hour and minute combo boxes and
 * hands it back as a four-digit string such as 0905. Each constructor stores the parent, loads the
 * shared text bundle, builds the window through setwindow (which calls setipanel, then setbpanel)
 * and shows it; because the dialog is modal, the constructor returns only after the dialog is
 * hidden. OK, Enter on the dialog, Clear, Cancel and closing the window all end by hiding it, and
 * rettime then holds what gettime reports. With the region option, the chosen time is passed to
 * DateTime.converttime and tagged with the region's short zone name.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DateTime;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class creates a time chooser for use with any program 
 * requiring the input of time.
 * It supports various time zones, which you can set to either 
 * visible or invisible.
 * The default time is "now", based on the user's environment.<br><br>
 * The time is returned as a string of four digits (hours followed 
 * by minutes, based on 24 hours) and does <i>not</i> contain a 
 * separator.<br><br>
 *
 * A typical use of this object looks like this:
 * <br><i>
 * TimeChooser dtc = new TimeChooser(this, true);<br>
 * <font color="gray">// this brings up a TimeChooser and makes
 * the region choice visible</font><br><br>
 * ...<br><br>
 * dtc.setVisible(true);<br>
 * <font color="gray">// bring up our window</font><br>
 * String thetime = dtc.gettime();<br>
 * if (thetime != null)<br>
 * <font color="gray">
 * // dtc was brought up and the user has made choices<br>
 * // dtc is called and null time if CANCEL was selected.<br>
 * </font>
 * <br></i><br>
 *
 * You can also explicitly set the visibility of the time chooser to FALSE, 
 * which has the same effect as having clicked CANCEL.<br><br>
 *
 */
public final class TimeChooser extends JDialog implements ActionListener, KeyListener
{
  /**
   * When this equals getsnap, ignoring case, the minute list is cut to 00 and 30 and the Now
   * button is left out; it must be set before setwindow runs, as the third constructor does.
   */
  String progName = null;

  private JButton okbutton, cancelbutton, clearbutton, nowbutton;
  private JFrame caller;
  private JDialog callerd;
  private ResourceBundle translations;
  /**
   * Read by setipanel to decide whether the region controls are built, and by setreturn to decide
   * whether to convert; it stays false unless a constructor or setregionvisible sets it.
   */
  private boolean showregion = false;
  private JLabel regionlabel;
  private JComboBox regionbox;
  private JTextField regionmsg;
  /**
   * Filled by setregions just before the region box is created from it; the last entry is the
   * translated no-conversion label, which actionPerformed and setreturn compare against.
   */
  private String REGIONS[] = new String[4];

  private JComboBox minutecb, hourcb;

  /**
   * Result read by gettime: null after Cancel or closing, empty after Clear, and the padded time
   * (plus a zone name when converted) after OK or Enter.
   */
  private String rettime;

  /**
   * Static, so every TimeChooser builds its panels with the same constraints and layout objects;
   * each panel method must set or restore the fields the next one depends on.
   */
  private static GridBagConstraints gbc = new GridBagConstraints();
  private static GridBagLayout gbl      = new GridBagLayout();

  // constructors
  public TimeChooser (JFrame caller, Locale l)
  {
    super(caller);
    this.caller = caller;

    // The Locale argument is not used; text always comes from the shared bundle of
    // UtilResourceBundle.
    translations = UtilResourceBundle.getInstance();

    setwindow();

    // setwindow has already made the dialog modal, so this call blocks until the dialog is hidden;
    // the same holds for every constructor below.
    show();
  }

  public TimeChooser (JFrame caller)
  {
    super(caller);
    this.caller = caller;

    translations = UtilResourceBundle.getInstance();

    setwindow();

    show();
  }

  public TimeChooser (JFrame caller, String progName)
  {
    super(caller);
    this.caller = caller;

    translations = UtilResourceBundle.getInstance();

    // progName is stored before setwindow because setipanel and setbpanel read it while building
    // the minute list and the buttons.
    this.progName = progName;
    setwindow();

    show();
  }


  public TimeChooser (JDialog callerd, Locale l)
  {
    super(callerd);
    this.callerd = callerd;

    translations = UtilResourceBundle.getInstance();

    setwindow();

    show();
  }

  public TimeChooser (JDialog callerd)
  {
    super(callerd);
    this.callerd = callerd;

    translations = UtilResourceBundle.getInstance();

    setwindow();

    show();
  }

  public TimeChooser (JFrame caller, Locale l, boolean showregion)
  {
    super(caller);
    this.caller = caller;

    translations = UtilResourceBundle.getInstance();

    // Like progName, showregion must be set before setwindow, since setipanel only builds the
    // region controls when it is true.
    this.showregion = showregion;

    setwindow();

    show();
  }

  public TimeChooser (JFrame caller, boolean showregion)
  {
    super(caller);
    this.caller = caller;

    translations = UtilResourceBundle.getInstance();

    this.showregion = showregion;

    setwindow();

    show();
  }

  // utility functions
  private void setwindow ()
  {
    setTitle(translations.getString("selecttime"));

      // hook us all up together

      DLRuntime.addKeyAndContainerListenerRecursively(this,this, new DLContainerListener(this));
      addWindowListener(new WindowAdapter(){
          public void windowClosing(WindowEvent e) {
             Window win = e.getWindow();
             win.setVisible(false); }

          public void windowActivated(WindowEvent e)
          {
             try
             {
                SwingUtilities.updateComponentTreeUI(e.getWindow());
             }catch (Exception ex) {}
             // Clearing here means that a close or Cancel which follows leaves gettime returning
             // null, even if an earlier showing had set a value.
             rettime = null;
          }
        });

      // The dialog takes a third of the screen width and a quarter of its height, capped at 400 by
      // 250: on 1920x1080 the 640x270 result becomes 400x250, on 1024x768 it is 341x192.
      Dimension frameDim = Toolkit.getDefaultToolkit().getScreenSize();
      int wid = (int) (frameDim.width  / 3);

      if(wid > 400) wid = 400;

      int hig = (int) (frameDim.height / 4);

      if(hig > 250 ) hig = 250;

      setSize(wid, hig);
      // Centres the dialog over whichever parent was given; each constructor sets only one of
      // caller and callerd, so the else branch reads the dialog parent.
      if (caller != null)
         setLocation(caller.getWidth()/2 + caller.getX() - wid/2, caller.getHeight()/2 + caller.getY() - hig/2);
      else
         setLocation(callerd.getWidth()/2 + callerd.getX() - wid/2, callerd.getHeight()/2 + callerd.getY() - hig/2);
      setResizable(true);
      setModal(true);

      getContentPane().setLayout(gbl);

      // setipanel must run before setbpanel: it creates the combo boxes and resets the padding of
      // the shared constraints that the button bar then uses.
      setipanel();
      setbpanel();
  }

  private void setipanel()
  {
    JPanel dp = new JPanel(gbl);

    dp.setBorder(BorderFactory.createEtchedBorder());

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill   = GridBagConstraints.BOTH;
    gbc.ipadx  = 5;
    gbc.ipady  = 5;

    PanelDialog.addtopanel(dp, new JLabel(translations.getString("time")),
                         gbc,
                         0,0,0,1,1,1);

    JLabel hourlabel = new JLabel(translations.getString("Hours"),
                                      SwingConstants.CENTER);
    JLabel minlabel = new JLabel(translations.getString("Minutes"),
                                      SwingConstants.CENTER);

    PanelDialog.addtopanel(dp, hourlabel, gbc, 0, 0, 1, 0, 1, 1);
    PanelDialog.addtopanel(dp, minlabel, gbc, 0, 0, 3, 0, 1, 1);

    hourcb   = new JComboBox();
    minutecb = new JComboBox();

    hourcb.setEditable(false);
    minutecb.setEditable(false);

    // Hours are listed unpadded, 0 to 23, so setdefaults selects them with Integer.toString and
    // setreturn pads them afterwards.
    Vector v = new Vector();

    for (int i = 0; i < 24; i++)
    {
      v.add(Integer.toString(i));
    }
    hourcb.setModel(new DefaultComboBoxModel(v));

    v = new Vector();

    // Minutes are two-digit strings, 00 to 59, or only 00 and 30 in getsnap mode; setdefaults pads
    // the current minute the same way so it matches an item.
    if (null != this.progName && "getsnap".equalsIgnoreCase(this.progName))
    {
        v.add("0" + Integer.toString(0));
        v.add(Integer.toString(30));
    }
    else
    {
        for (int i = 0; i < 60; i++)
        {
            if (i < 10)
            {
                v.add("0" + Integer.toString(i));
            }
            else
            {
                v.add(Integer.toString(i));
            }
        }
    }
    minutecb.setModel(new DefaultComboBoxModel(v));

    // Called here, after both models are set, because it selects items in them; in getsnap mode
    // only minutes 0 and 30 match an item.
    setdefaults();

    PanelDialog.addtopanel(dp, hourcb, gbc, 0, 0, 1, 1, 1, 1);
    PanelDialog.addtopanel(dp, minutecb, gbc, 0, 0, 3, 1, 1, 1);

    if (null==this.progName || !"getsnap".equalsIgnoreCase(this.progName))
    {
        // the local time zone label is built but not shown
        Calendar ts = Calendar.getInstance();
        TimeZone tz = ts.getTimeZone();
        boolean daylight = tz.inDaylightTime(new Date());

        new JLabel(tz.getDisplayName(daylight, TimeZone.SHORT),
      				                            SwingConstants.CENTER);
    }

    // The region row and message field are built only when showregion is true at construction;
    // setregionvisible relies on these fields staying null otherwise.
    if (showregion)
    {
      // lets's do the region stuff
      regionlabel = new JLabel(translations.getString("accountregion"));
      PanelDialog.addtopanel(dp, regionlabel, gbc, 0, 0, 0, 2, 1, 1);
      setregions();
      regionbox = new JComboBox (REGIONS);
      regionbox.addActionListener(this);
      regionmsg = new JTextField();
      regionmsg.setEditable(false);
      regionmsg.setBorder(BorderFactory.createEmptyBorder());
      PanelDialog.addtopanel(dp, regionbox, gbc, 0, 0, 1, 2, 1, 1);
      // The message field spans the rows below and shows text only once the no-conversion entry is
      // picked.
      PanelDialog.addtopanel(dp, regionmsg, gbc, 0, 0, 0, 3, 4, 3);
    }

    // add dialog panel to frame
      gbc.anchor = GridBagConstraints.CENTER;
      PanelDialog.add(this, dp, gbc, 100, 100, 0, 0, 1, 1);
      // Without this reset the padding of 5 would carry into the button bar through the shared
      // gbc.
      gbc.ipadx  = 0; // return defaults
      gbc.ipady  = 0;
  }

  private void setbpanel()
  {
    // add button bar
    JPanel bp = new JPanel (gbl);

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill   = GridBagConstraints.NONE;

    okbutton = new JButton(translations.getString("OK"));
    okbutton.addActionListener(this);
    PanelDialog.addtopanel(bp, okbutton, gbc, 0,0,0,0,1,1);

    cancelbutton = new JButton(translations.getString("Cancel"));
    cancelbutton.addActionListener(this);
    PanelDialog.addtopanel(bp, cancelbutton, gbc, 0,0,1,0,1,1);

    clearbutton = new JButton(translations.getString("Clear"));
    clearbutton.addActionListener(this);
    PanelDialog.addtopanel(bp, clearbutton, gbc, 0,0,2,0,1,1);

    // Same getsnap test as in setipanel: there is no Now button in that mode, so nowbutton stays
    // null and actionPerformed never matches it.
    if (null == this.progName || !"getsnap".equalsIgnoreCase(this.progName))
    {
        nowbutton = new JButton(translations.getString("Now"));
        nowbutton.addActionListener(this);
        PanelDialog.addtopanel(bp, nowbutton, gbc, 0,0,3,0,1,1);
    }

    // add button panel to frame
    PanelDialog.add(this, bp, gbc, 100,0,0,1,1,1);
  }

  public String gettime()
  {
    return rettime;
  }

  public void setdefaults ()
  {
      // Reads the current local time; at 7:05 the items 7 and 05 are selected.
      Calendar tn  = Calendar.getInstance();
      int hours    = tn.get(Calendar.HOUR_OF_DAY);
      int mins     = tn.get(Calendar.MINUTE);
      String shour = Integer.toString(hours);
      String smin  = Integer.toString(mins);

      hourcb.setSelectedItem(shour);

      if (mins < 10) 
      {
        smin = "0" + mins;
      }

      minutecb.setSelectedItem(smin);
  }

  // interface actionlistener
  public void actionPerformed (ActionEvent e)
  {
    Object o = e.getSource();

    // OK stores the picked time before hiding; Cancel hides without touching rettime, leaving the
    // null set on activation; Clear stores an empty string so callers can tell it apart from
    // Cancel.
    if (o == okbutton)
    {
      setreturn();
    }
    else if (o == cancelbutton)
    {
      setVisible(false);
    }
    else if (o == clearbutton)
    {
      rettime = "";
      setVisible(false);
    }
    else if (o == nowbutton)
    {
      setdefaults();
    }
    else if (o == regionbox)
    {
      // Shows the explanatory text only while the no-conversion entry is selected, and hides the
      // field for any region code.
      if (regionbox.getSelectedItem().equals(translations.getString("donotconvert")))
      {
        regionmsg.setText(translations.getString("donotconvertmsg"));
        regionmsg.setVisible(true);
      }
      else regionmsg.setVisible(false);
    }
  }

  public void keyPressed(KeyEvent e)
  {
    Object o = e.getSource();
    int keycode = e.getKeyCode();
    // Only key events whose source is the dialog itself are handled, and Enter then acts like OK.
    if (o == this)
    {
      if (keycode == KeyEvent.VK_ENTER) setreturn();
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  private void setreturn()
  {
    String shour   = (String) hourcb.getSelectedItem();
    // Only the hour needs padding because minute items are already two digits; hour 9 and minute
    // 05 give 0905.
    if (shour.length() < 2) shour = "0" + shour;

    String smin    = (String) minutecb.getSelectedItem();
    rettime = shour + smin;

    if (showregion)
    {
      String region = (String)regionbox.getSelectedItem();

      // For NY, LO or TO, the first element returned by DateTime.converttime replaces the time and
      // is left-padded to four digits, so 905 becomes 0905; the short name of the region's zone
      // (New York, London or Tokyo), daylight or standard as of now, is then appended after a
      // space.
      if (!region.equals(translations.getString("donotconvert")))
      {
        // try the conversion
        rettime = DateTime.converttime(rettime, (String)regionbox.getSelectedItem())[0];
        // now turn into four digits
        while (rettime.length() < 4) rettime = "0" + rettime;

        if (region.equals("TO"))
        {
          Calendar ts = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
          TimeZone tz = ts.getTimeZone();
          boolean daylight = tz.inDaylightTime(new Date());
        
          rettime = rettime + " " + tz.getDisplayName(daylight, TimeZone.SHORT);
        }
        else if (region.equals("LO"))
        {
          Calendar ts = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
          TimeZone tz = ts.getTimeZone();
          boolean daylight = tz.inDaylightTime(new Date());
        
          rettime = rettime + " " + tz.getDisplayName(daylight, TimeZone.SHORT);
        }
        else if (region.equals("NY"))
        {
          Calendar ts = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
          TimeZone tz = ts.getTimeZone();
          boolean daylight = tz.inDaylightTime(new Date());
        
          rettime = rettime + " " + tz.getDisplayName(daylight, TimeZone.SHORT);
        }
      }
    }

    // Hiding the dialog ends the modal wait in the constructor or in a later setVisible(true)
    // call.
    setVisible(false);
  }

  // public
  public void settonow()
  {
    setdefaults();
  }

  public void setregionvisible (boolean b)
  {
    // Has no effect unless the region controls were built at construction; the visibility of
    // regionmsg is left as it is.
    if (regionlabel == null || regionbox == null) return;
    this.showregion = b;
    regionlabel.setVisible(showregion);
    regionbox.setVisible(showregion);
  }

  public void setlocale (Locale l)
  {
    // Only later lookups use the new bundle; labels, buttons and REGIONS entries already built
    // keep their text.
    translations = ResourceBundle.getBundle("com.torlelor.datalic.util.utilmsgs", l);
  }

  public void setparent (Window w)
  {
    // Only the stored reference changes: the position was computed in setwindow and the dialog's
    // Swing owner was fixed by its constructor. Any Window that is not a JFrame is cast to
    // JDialog.
    if (w instanceof JFrame)
    {
      caller  = (JFrame)w;
    }
    else
    {
      callerd = (JDialog)w;
    }
  }

  private void setregions ()
  {
    REGIONS[0] = "NY";
    REGIONS[1] = "LO";
    REGIONS[2] = "TO";
    REGIONS[3] = translations.getString("donotconvert");
  }
}
