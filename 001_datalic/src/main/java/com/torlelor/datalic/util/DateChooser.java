/*
 * A modal Swing dialog lets the user pick a date from a year field with arrow buttons, a 2×6 grid
 * of month names and a 6×7 grid of days, or type a number into an optional "days ago" field. Each
 * constructor builds the window through setwindow and setmpanel and then calls show(); because the
 * dialog is modal, that call blocks until the dialog is hidden, and the caller then reads
 * getdate() and isDaysAgo(). When a cell is selected in either table, a listener runs
 * ReloadDateThread and waits for it to finish. That thread works out the chosen year, month and
 * day and rebuilds both grids through setdate and loaddate. The reloading flag stops the selection
 * changes made during a rebuild from starting another rebuild.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog is its own action listener for all its buttons and its own key listener for the year
 * field and the dialog.
 */
public final class DateChooser extends JDialog implements ActionListener, KeyListener
{
   private ResourceBundle translations;
   /**
    * Every constructor sets exactly one of caller or callerd, and setwindow uses whichever is
    * non-null to centre the dialog over its owner.
    */
   private JFrame caller = null;
   private JDialog callerd = null;
   /**
    * An empty string means the "days ago" label comes from the translation key "ordaysago"
    * instead.
    */
   private String daysagolabel = "";

   private JButton arrowleftbutton;
   private JTextField yeartext;
   private JButton arrowrightbutton;
   private JTable monthtable;
   private MonthTableModel monthtablemodel;
   private JTable daytable;
   private DayTableModel daytablemodel;
   private JPanel daysagopanel;
   private IntTextField daysagotext;
   private JButton okbutton;
   private JButton cancelbutton;
   private JButton clearbutton;
   private JButton todaybutton;

   private ListSelectionListener listselectionlistener;
   private TableColumnModelListener tablecolumnmodellistener;
   /**
    * Set by the selection listeners while a reload runs, so that selection events fired by the
    * reload itself are ignored.
    */
   private boolean reloading = false;

   /**
    * Holds the result read by getdate(): null once the dialog is shown, "" after Clear, the typed
    * day count, or a date formatted as yyyyMMdd.
    */
   private String retdate;
   /**
    * True only when retdate holds the typed day count rather than a date.
    */
   private boolean daysago = false;

   /**
    * Static, so every DateChooser instance shares one layout object and one constraints object;
    * setmpanel sets anchor and fill on the shared constraints before using them.
    */
   private static GridBagLayout gbl = new GridBagLayout();
   private static GridBagConstraints gbc = new GridBagConstraints();

   /**
    * The Locale argument is not read by any constructor; the title falls back to the
    * "dateselectortitle" translation when none is given, and show() returns only after the modal
    * dialog has been hidden.
    */
   public DateChooser(JFrame caller, Locale locale)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(translations.getString("dateselectortitle"),false);
      show();
   }
   public DateChooser(JFrame caller)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(translations.getString("dateselectortitle"),false);
      show();
   }
   public DateChooser(JFrame caller, Locale locale, String title, boolean dao)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(title,dao);
      show();
   }
   public DateChooser(JFrame caller, String title, boolean daysago)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(title,daysago);
      show();
   }

   public DateChooser(JDialog caller, Locale locale, String title, boolean dao)
   {
      super(caller);

      this.callerd = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(title,dao);
      show();
   }
   public DateChooser(JDialog caller, String title, boolean daysago)
   {
      super(caller);

      this.callerd = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(title,daysago);
      show();
   }
   public DateChooser(JDialog caller, Locale locale)
   {
      super(caller);

      this.callerd = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(translations.getString("dateselectortitle"),false);
      show();
   }
   public DateChooser(JDialog caller)
   {
      super(caller);

      this.callerd = caller;
      translations = UtilResourceBundle.getInstance();

      setwindow(translations.getString("dateselectortitle"),false);
      show();
   }

   public DateChooser(JFrame caller, Locale locale, String title, boolean dao, String daysagolabel)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();
      this.daysagolabel = daysagolabel;

      setwindow(title,dao);
      show();
   }
   public DateChooser(JFrame caller, String title, boolean daysago, String daysagolabel)
   {
      super(caller);

      this.caller = caller;
      translations = UtilResourceBundle.getInstance();
      this.daysagolabel = daysagolabel;

      setwindow(title,daysago);
      show();
   }

   /**
    * Sets the title, listeners, size, position and modality, then builds the content;
    * setModal(true) must run before the constructor calls show(), or show() would return at once,
    * before any date was chosen.
    */
   private void setwindow(String title, boolean showdaysago)
   {
      setTitle(title);

      DLRuntime.addKeyAndContainerListenerRecursively(this,this,new DLContainerListener(this));
      addWindowListener(new WindowAdapter()
      { public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }
        public void windowActivated(WindowEvent e)
        {
           // Refreshes the look and feel of the whole window each time it is activated, and
           // ignores any failure.
           try { SwingUtilities.updateComponentTreeUI(e.getWindow()); }
           catch(Exception e1) { }
        }});
      // Runs each time the dialog becomes visible: it clears the typed day count, forgets any
      // earlier result and jumps back to today, so a cancelled reopening reports null.
      addComponentListener(new ComponentAdapter()
      { public void componentShown(ComponentEvent e)
        {
           daysagotext.setText("");
           retdate = null;
           setdate(Calendar.getInstance());
        }});

      // The size is a third of the screen in each direction, capped at 300 pixels; a 1920×1080
      // screen gives 640 and 360, both capped to 300×300, while an 800×600 screen gives 266×200.
      Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
      int px = (int)screensize.getWidth()/3;
      if (px > 300) px = 300;
      int py = (int)screensize.getHeight()/3;
      if (py > 300) py = 300;
      setSize(px,py);

      // Centres the dialog on its owner: owner x plus half the owner width, minus half the dialog
      // width, and the same for y.
      if (caller != null) setLocation((caller.getWidth()/2+caller.getX())-px/2,(caller.getHeight()/2+caller.getY())-py/2);
      else setLocation((callerd.getWidth()/2+callerd.getX())-px/2,(callerd.getHeight()/2+callerd.getY())-py/2);
      setResizable(true);
      setModal(true);

      getContentPane().setLayout(gbl);

      setmpanel(showdaysago);
   }

   /**
    * Stacks the year row, the month grid, the day grid, the optional "days ago" row and the button
    * row into one panel, then selects today's date and only afterwards attaches the table
    * listeners.
    */
   private void setmpanel(boolean showdaysago)
   {
      JPanel mainpanel = new JPanel(gbl);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;

      arrowleftbutton = new JButton(DLImageLibrary.arrowLeft);
      arrowleftbutton.addActionListener(this);
      PanelDialog.addtopanel(mainpanel,arrowleftbutton,gbc,0,10,0,0,1,1);

      // The field is not editable, so the year changes only through the arrow buttons and arrow
      // keys, and its text stays a number that incdecyear and reloaddate can parse.
      yeartext = new JTextField("2001");
      yeartext.addKeyListener(this);
      yeartext.setFont(new Font(yeartext.getFont().getName(),Font.BOLD,14));
      yeartext.setBackground(Color.white);
      yeartext.setEditable(false);
      yeartext.setHorizontalAlignment(SwingConstants.CENTER);
      PanelDialog.addtopanel(mainpanel,yeartext,gbc,100,10,1,0,1,1);

      arrowrightbutton = new JButton(DLImageLibrary.arrowRight);
      arrowrightbutton.addActionListener(this);
      PanelDialog.addtopanel(mainpanel,arrowrightbutton,gbc,0,10,2,0,1,1);

      JPanel monthpanel = new JPanel();
      monthpanel.setLayout(new GridBagLayout());
      monthpanel.setBorder(BorderFactory.createEtchedBorder());

      // The 2×6 shape given here is replaced by the model set just below, which also has two rows
      // and six columns.
      monthtable = new JTable(2,6);
      monthtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      monthtable.setCellSelectionEnabled(true);
      monthtable.setDefaultRenderer(java.lang.Object.class,new CenteredCellRenderer());
      monthtablemodel = new MonthTableModel();
      monthtable.setModel(monthtablemodel);
      HighlightCellRenderer.installInTable(monthtable);
      monthtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      PanelDialog.addtopanel(monthpanel,monthtable,gbc,100,0,0,0,1,1);
      PanelDialog.addtopanel(mainpanel,monthpanel,gbc,100,0,0,1,3,1);

      JPanel daypanel = new JPanel();
      daypanel.setLayout(new GridBagLayout());
      daypanel.setBorder(BorderFactory.createEtchedBorder());

      daytable = new JTable();
      daytable.getTableHeader().setReorderingAllowed(false);
      daytable.getTableHeader().setResizingAllowed(false);
      daytable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      daytable.setCellSelectionEnabled(true);
      daytable.setDefaultRenderer(java.lang.Object.class,new CenteredCellRenderer());
      daytablemodel = new DayTableModel();
      daytable.setModel(daytablemodel);
      HighlightCellRenderer.installInTable(daytable);
      daytable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      daytable.setShowGrid(false);
      daytable.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);

      JScrollPane spda = new JScrollPane(daytable);
      spda.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      spda.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      PanelDialog.addtopanel(daypanel,spda,gbc,100,100,0,0,1,1);
      PanelDialog.addtopanel(mainpanel,daypanel,gbc,100,80,0,2,3,1);

      daysagopanel = new JPanel();
      daysagopanel.setLayout(new GridBagLayout());

      try
      {
         // getString throws when the key is missing, and the empty catch then leaves the row
         // without a label.
         if (daysagolabel.equals("")) PanelDialog.addtopanel(daysagopanel,new JLabel(translations.getString("ordaysago")),gbc,0,0,0,0,1,1);
         else PanelDialog.addtopanel(daysagopanel,new JLabel(daysagolabel),gbc,0,0,0,0,1,1);
      }
      catch(Exception e) { }

      daysagotext = new IntTextField(100000,10000,true);
      daysagotext.addFocusListener(new DLFocusListener());
      PanelDialog.addtopanel(daysagopanel,daysagotext,gbc,100,0,1,0,1,1);

      PanelDialog.addtopanel(mainpanel,daysagopanel,gbc,100,0,0,3,3,1);
      // The day-count row is always built but shown only on request; setreturn checks the same
      // visibility before it uses the typed value.
      daysagopanel.setVisible(showdaysago);

      JPanel buttonpanel = new JPanel();
      buttonpanel.setLayout(new GridBagLayout());

      okbutton = new JButton(translations.getString("OK"));
      okbutton.addActionListener(this);
      PanelDialog.addtopanel(buttonpanel,okbutton,gbc,80,0,0,0,1,1);

      cancelbutton = new JButton(translations.getString("Cancel"));
      cancelbutton.addActionListener(this);
      PanelDialog.addtopanel(buttonpanel,cancelbutton,gbc,80,0,1,0,1,1);

      clearbutton = new JButton(translations.getString("Clear"));
      clearbutton.addActionListener(this);
      PanelDialog.addtopanel(buttonpanel,clearbutton,gbc,80,0,2,0,1,1);

      todaybutton = new JButton(translations.getString("Today"));
      todaybutton.addActionListener(this);
      PanelDialog.addtopanel(buttonpanel,todaybutton,gbc,80,0,3,0,1,1);

      PanelDialog.addtopanel(mainpanel,buttonpanel,gbc,100,10,0,4,3,1);
      PanelDialog.add(this,mainpanel,gbc,100,100,0,0,1,1);

      // Running setdate before addtablelisteners means the first selection of month and day fires
      // no reload.
      setdate(Calendar.getInstance());
      createlisteners();
      addtablelisteners();
   }

   private void createlisteners()
   {
      // One listener instance is shared by the row selection models of both tables.
      listselectionlistener = new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (!reloading)
            {
               if (e.getValueIsAdjusting())
               {
                  reloading = false;
                  return;
               }

               // The flag is raised before the reload starts, so the changeSelection calls made by
               // setdate during the reload pass straight through this listener.
               reloading = true;

               ReloadDateThread rdtt = new ReloadDateThread();
               rdtt.start();
               // join makes the event thread wait until the reload has finished, so the flag is
               // lowered only after the grids have been rebuilt.
               try { rdtt.join(); } catch(Exception e1) { }

               reloading = false;
            }
         }
      };

      tablecolumnmodellistener = new TableColumnModelListener()
      {
         public void columnAdded(TableColumnModelEvent e) { }
         public void columnRemoved(TableColumnModelEvent e) { }
         public void columnMoved(TableColumnModelEvent e) { }
         public void columnMarginChanged(ChangeEvent e) { }
         // Column selection changes arrive through the column model, so a click that moves to
         // another column in the same row still triggers a reload.
         public void columnSelectionChanged(ListSelectionEvent e)
         {
            if (!reloading)
            {
               reloading = true;

               if (e.getValueIsAdjusting())
               {
                  reloading = false;
                  return;
               }

               ReloadDateThread rdtt = new ReloadDateThread();
               rdtt.start();
               try { rdtt.join(); } catch(Exception e1) { }

               reloading = false;
            }
         }
      };
   }

   private void addtablelisteners()
   {
      monthtable.getSelectionModel().addListSelectionListener(listselectionlistener);
      monthtable.getColumnModel().addColumnModelListener(tablecolumnmodellistener);
      daytable.getSelectionModel().addListSelectionListener(listselectionlistener);
      daytable.getColumnModel().addColumnModelListener(tablecolumnmodellistener);
   }

   private void removetablelisteners()
   {
      monthtable.getSelectionModel().removeListSelectionListener(listselectionlistener);
      monthtable.getColumnModel().removeColumnModelListener(tablecolumnmodellistener);
      daytable.getSelectionModel().removeListSelectionListener(listselectionlistener);
      daytable.getColumnModel().removeColumnModelListener(tablecolumnmodellistener);
   }

   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();

      if (source == arrowleftbutton)
      {
         incdecyear(false);
         // After the year changes, the day grid is rebuilt for the new year, keeping the selected
         // month and day.
         reload();
      }
      else if (source == arrowrightbutton)
      {
         incdecyear(true);
         reload();
      }
      else if (source == okbutton) setreturn();
      else if (source == cancelbutton) setVisible(false);
      else if (source == clearbutton)
      {
         // Clear returns an empty string as a date with isDaysAgo() false, so the caller can tell
         // it apart from Cancel.
         retdate = "";
         daysago = false;

         setVisible(false);
      }
      else if (source == todaybutton) setdate(Calendar.getInstance());
   }

   public void keyPressed(KeyEvent e)
   {
      Object source = e.getSource();
      int keycode = e.getKeyCode();

      // Enter confirms only when the event comes from the dialog itself; Enter on another
      // component does not match.
      if (source == this && keycode == KeyEvent.VK_ENTER) setreturn();

      if (source == yeartext)
      {
         // The left and down keys step the year back, and the right and up keys step it forward.
         if (keycode == KeyEvent.VK_LEFT || keycode == KeyEvent.VK_KP_LEFT
         ||  keycode == KeyEvent.VK_DOWN || keycode == KeyEvent.VK_KP_DOWN)
         {
            incdecyear(false);
            reload();
         }
         else if (keycode == KeyEvent.VK_RIGHT || keycode == KeyEvent.VK_KP_RIGHT
         ||       keycode == KeyEvent.VK_UP    || keycode == KeyEvent.VK_KP_UP)
         {
            incdecyear(true);
            reload();
         }
      }
   }

   public void keyReleased(KeyEvent e) { }
   public void keyTyped(KeyEvent e) { }

   /**
    * Keeps the year within 1900 to 2030 inclusive: a step past either bound leaves the text
    * unchanged, so 2030 plus one stays 2030.
    */
   private void incdecyear(boolean increment)
   {
      int year = Integer.parseInt(yeartext.getText());

      if (increment)
      {
         if (year == 2030) return;
         year++;
      }
      else
      {
         if (year == 1900) return;
         year--;
      }

      yeartext.setText(Integer.toString(year));
   }

   /**
    * Moves the month selection one step and wraps December to January and January to December,
    * without changing the year; reloaddate adjusts the year itself before it calls this at a year
    * boundary.
    */
   private void incdecmonth(boolean increment)
   {
      // Needs a selected month cell; with no selection the row and column are -1 and the array
      // lookup fails.
      String month = (String)monthtablemodel.getValueAt(monthtable.getSelectedRow(),monthtable.getSelectedColumn());
      if (month.equals("Jan"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Feb");
         else monthtablemodel.setSelectedValue(monthtable,"Dec");
      }
      else if (month.equals("Feb"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Mar");
         else monthtablemodel.setSelectedValue(monthtable,"Jan");
      }
      else if (month.equals("Mar"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Apr");
         else monthtablemodel.setSelectedValue(monthtable,"Feb");
      }
      else if (month.equals("Apr"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"May");
         else monthtablemodel.setSelectedValue(monthtable,"Mar");
      }
      else if (month.equals("May"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Jun");
         else monthtablemodel.setSelectedValue(monthtable,"Apr");
      }
      else if (month.equals("Jun"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Jul");
         else monthtablemodel.setSelectedValue(monthtable,"May");
      }
      else if (month.equals("Jul"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Aug");
         else monthtablemodel.setSelectedValue(monthtable,"Jun");
      }
      else if (month.equals("Aug"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Sep");
         else monthtablemodel.setSelectedValue(monthtable,"Jul");
      }
      else if (month.equals("Sep"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Oct");
         else monthtablemodel.setSelectedValue(monthtable,"Aug");
      }
      else if (month.equals("Oct"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Nov");
         else monthtablemodel.setSelectedValue(monthtable,"Sep");
      }
      else if (month.equals("Nov"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Dec");
         else monthtablemodel.setSelectedValue(monthtable,"Oct");
      }
      else if (month.equals("Dec"))
      {
         if (increment) monthtablemodel.setSelectedValue(monthtable,"Jan");
         else monthtablemodel.setSelectedValue(monthtable,"Nov");
      }
   }

   /**
    * Runs a reload on its own thread but waits for it, so it ends before the caller goes on.
    */
   private void reload()
   {
      ReloadDateThread rdtt = new ReloadDateThread();
      rdtt.start();
      try { rdtt.join(); } catch(Exception e) { }
   }

   private void setdate(Calendar cal)
   {
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      int day = cal.get(Calendar.DATE);

      loaddate(year,month,day);
   }

   private void setdate(int year, int month, int day)
   {
      loaddate(year,month,day);
   }

   /**
    * Writes the year, selects the month cell, refills the day grid and then selects the day; month
    * is zero-based as in Calendar, so 0 is January.
    */
   private void loaddate(int year, int month, int day)
   {
      // The calendar is set to the first of the month only so that its day of the week can start
      // the grid.
      GregorianCalendar cal = new GregorianCalendar(year,month,1);
      int lastinmonth = 31;
      int lastinprevmonth = 31;

      yeartext.setText(Integer.toString(year));

      // Both lengths start at 31, and each case lowers one of them to 30 for the current month or
      // the previous one, or both for February and March.
      switch(month)
      {
         case 0: monthtablemodel.setSelectedValue(monthtable,"Jan"); break;
         // February has 28 days, or 29 in a leap year, so 2024 gives 29 and 2023 gives 28.
         case 1: lastinmonth = 28;
                 if (cal.isLeapYear(year)) ++lastinmonth;
                 monthtablemodel.setSelectedValue(monthtable,"Feb");
                 break;
         // March uses the length of February for the previous-month days shown in row 0.
         case 2: lastinprevmonth = 28;
                 if (cal.isLeapYear(year)) ++lastinprevmonth;
                 monthtablemodel.setSelectedValue(monthtable,"Mar");
                 break;
         case 3: lastinmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Apr"); break;
         case 4: lastinprevmonth = 30; monthtablemodel.setSelectedValue(monthtable,"May"); break;
         case 5: lastinmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Jun"); break;
         case 6: lastinprevmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Jul"); break;
         case 7: monthtablemodel.setSelectedValue(monthtable,"Aug"); break;
         case 8: lastinmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Sep"); break;
         case 9: lastinprevmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Oct"); break;
        case 10: lastinmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Nov"); break;
        case 11: lastinprevmonth = 30; monthtablemodel.setSelectedValue(monthtable,"Dec"); break;
      }

      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the S M T W T F S column
      // order, so it also gives the column where day 1 goes.
      daytablemodel.setMonth(cal.get(Calendar.DAY_OF_WEEK),lastinmonth,lastinprevmonth);
      // The day grid is filled before this call, which setSelectedValue needs, because it parses
      // every cell as a number.
      daytablemodel.setSelectedValue(daytable,Integer.toString(day));
   }

   /**
    * Stores the result and hides the dialog, which lets the blocked show() in the constructor
    * return.
    */
   private void setreturn()
   {
      // A non-empty day count wins over the grid selection whenever its row is visible.
      if (daysagopanel.isVisible() && !daysagotext.getText().equals(""))
      {
         retdate = daysagotext.getText();
         daysago = true;

         setVisible(false);
         return;
      }

      String month = (String)monthtablemodel.getValueAt(monthtable.getSelectedRow(),monthtable.getSelectedColumn());

      if (month.equals("Jan")) month = "01";
      else if (month.equals("Feb")) month = "02";
      else if (month.equals("Mar")) month = "03";
      else if (month.equals("Apr")) month = "04";
      else if (month.equals("May")) month = "05";
      else if (month.equals("Jun")) month = "06";
      else if (month.equals("Jul")) month = "07";
      else if (month.equals("Aug")) month = "08";
      else if (month.equals("Sep")) month = "09";
      else if (month.equals("Oct")) month = "10";
      else if (month.equals("Nov")) month = "11";
      else if (month.equals("Dec")) month = "12";

      // The day cell text is padded to two digits, so "5" becomes "05".
      String day = (String)daytablemodel.getValueAt(daytable.getSelectedRow(),daytable.getSelectedColumn());
      if (day.length() < 2) day = "0" + day;

      // For year 2024, "Mar" and day "5" the result is "20240305".
      retdate = yeartext.getText() + month + day;
      daysago = false;

      setVisible(false);
   }

   public void setdaysagopanelvisible(boolean value)
   {
      daysagopanel.setVisible(value);
   }

   /**
    * Read this after the constructor returns; it is null if the dialog was closed or cancelled.
    */
   public String getdate() { return retdate; }
   public boolean isDaysAgo() { return daysago; }

   /**
    * The day grid is always six weeks of seven days, and every cell holds a day number as a
    * string; cells of the previous and next month are told apart from the current month only by
    * their row and value.
    */
   public final class DayTableModel extends AbstractTableModel
   {
      private final String[] daytitles = { "S", "M", "T", "W", "T", "F", "S" };
      private Object[][] data = new Object[0][0];

      public String getColumnName(int col) { return daytitles[col]; }
      public int getColumnCount() { return daytitles.length; }
      /**
       * Six rows are enough for any month: a month starting on Saturday with 31 days uses 6 + 31 =
       * 37 of the 42 cells.
       */
      public int getRowCount() { return 6; }

      public Object getValueAt(int row, int col) { return data[row][col]; }
      public boolean isCellEditable(int row, int col) { return false; }
      public void setValueAt(Object value, int row, int col) { data[row][col] = value; }

      public DayTableModel()
      {
         // Every cell starts as an empty string until setMonth fills it with numbers.
         data = new String[6][7];

         for (int i=0; i<6; ++i)
         {
            for (int j=0; j<7; ++j) data[i][j] = "";
         }
      }

      // fills the grid with the trailing days of the previous month, this month, then the next month
      public void setMonth(int firstday, int lastinmonth, int lastinprevmonth)
      {
         // The counter prevmonth holds the next day number of the current month and nextmonth the
         // next day number of the following month; reset becomes true at the column of day 1.
         int i, j;
         boolean reset = false;
         int nextmonth = 1;
         int prevmonth = 1;

         for (i=0; i<6; ++i)
         {
            for (j=0; j<daytitles.length; ++j)
            {
               if (!reset)
               {
                  // Before day 1, the cells count up to the last day of the previous month; for
                  // March 2024, firstday is 6 (Friday) and lastinprevmonth is 29, so row 0 gets
                  // 25, 26, 27, 28, 29, then 1 and 2.
                  if (firstday == j + 1)
                  {
                     reset = true;
                     data[i][j] = Integer.toString(prevmonth);
                     ++prevmonth;
                  }
                  else data[i][j] = Integer.toString((lastinprevmonth - (firstday - 2)) + j);
               }
               else
               {
                  // Once the current month is used up, numbering starts again at 1 for the
                  // following month and runs to the end of the grid.
                  if (prevmonth <= lastinmonth)
                  {
                     data[i][j] = Integer.toString(prevmonth);
                     ++prevmonth;
                  }
                  else
                  {
                     data[i][j] = Integer.toString(nextmonth);
                     ++nextmonth;
                  }
               }
            }
         }

         fireTableDataChanged();
      }

      /**
       * Selects the current-month cell holding value; a match in row 0 counts only for values up
       * to 7, since larger numbers there belong to the previous month, and values under 15 in rows
       * 4 and 5 belong to the next month.
       */
      public void setSelectedValue(JTable table, String value)
      {
         int i, j;
         int pos_r = 0, pos_c = 0;

         for (i=0; i<6; ++i)
         {
            for (j=0; j<daytitles.length; ++j)
            {
               if (data[i][j].equals(value))
               {
                  // A match in row 0 with a value above 7 is skipped and is not recorded as a
                  // fallback either.
                  if (Integer.parseInt(value) <= 7 || i != 0)
                  {
                     table.changeSelection(i,j,false,false);
                     return;
                  }
               }
               else if (Integer.parseInt((String)data[i][j]) < 15 && i > 3) continue;
               else
               {
                  // Remembers the last cell scanned so far that is not a next-month cell, which
                  // ends up as the last day of the current month.
                  pos_r = i;
                  pos_c = j;
               }
            }
         }

         // Used when no current-month cell matches; for "31" in February 2023, row 0 holds 29, 30
         // and 31 from January, which are skipped, so the cell holding 28 is selected.
         table.changeSelection(pos_r,pos_c,false,false);
      }
   }

   /**
    * The month grid is fixed: January to June in row 0 and July to December in row 1.
    */
   public final class MonthTableModel extends AbstractTableModel
   {
      private final String[][] months = { { "Jan", "Feb", "Mar", "Apr", "May", "Jun" }, { "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" } };

      public int getRowCount() { return 2; }
      public int getColumnCount() { return 6; }

      public Object getValueAt(int row, int col) { return months[row][col]; }
      public boolean isCellEditable(int row, int col) { return false; }

      /**
       * Selects the cell for a three-letter month name; any other string leaves the selection
       * unchanged.
       */
      public void setSelectedValue(JTable table, String value)
      {
         if (value.equals("Jan")) table.changeSelection(0,0,false,false);
         else if (value.equals("Feb")) table.changeSelection(0,1,false,false);
         else if (value.equals("Mar")) table.changeSelection(0,2,false,false);
         else if (value.equals("Apr")) table.changeSelection(0,3,false,false);
         else if (value.equals("May")) table.changeSelection(0,4,false,false);
         else if (value.equals("Jun")) table.changeSelection(0,5,false,false);
         else if (value.equals("Jul")) table.changeSelection(1,0,false,false);
         else if (value.equals("Aug")) table.changeSelection(1,1,false,false);
         else if (value.equals("Sep")) table.changeSelection(1,2,false,false);
         else if (value.equals("Oct")) table.changeSelection(1,3,false,false);
         else if (value.equals("Nov")) table.changeSelection(1,4,false,false);
         else if (value.equals("Dec")) table.changeSelection(1,5,false,false);
      }
   }

   /**
    * Every reload creates a new instance, and each caller starts it and then waits for it with
    * join.
    */
   public final class ReloadDateThread extends Thread
   {
      public void run() { reloaddate(); }

      /**
       * Works out the date from the current selections and rebuilds the grids with setdate.
       */
      private synchronized void reloaddate()
      {
         // With no selection in either table there is no date to read, so nothing happens.
         if (daytable.getSelectedRow() == -1 || daytable.getSelectedColumn() == -1
         ||  monthtable.getSelectedRow() == -1 || monthtable.getSelectedColumn() == -1) return;

         int day = Integer.parseInt((String)daytablemodel.getValueAt(daytable.getSelectedRow(),daytable.getSelectedColumn()));
         // A value above 7 in row 0 is a trailing day of the previous month, so the month steps
         // back, and the year steps back first when the month is January.
         if (day > 7 && daytable.getSelectedRow() == 0)
         {
            if (((String)monthtablemodel.getValueAt(monthtable.getSelectedRow(),monthtable.getSelectedColumn())).equals("Jan")) incdecyear(false);
            incdecmonth(false);
         }
         else if (day < 15 && daytable.getSelectedRow() > 3)
         {
            // A value under 15 in row 4 or 5 is a leading day of the next month, so the month
            // steps forward, and the year steps forward first when the month is December.
            if (((String)monthtablemodel.getValueAt(monthtable.getSelectedRow(),monthtable.getSelectedColumn())).equals("Dec")) incdecyear(true);
            incdecmonth(true);
         }

         // Year and month are read again after any step, so clicking 27 in row 0 of March 2024
         // ends as setdate(2024, 1, 27), which draws February 2024 with day 27 selected.
         int year = Integer.parseInt(yeartext.getText());
         String month = (String)monthtablemodel.getValueAt(monthtable.getSelectedRow(),monthtable.getSelectedColumn());
         int monthn = 0;
         if (month.equals("Jan")) monthn = 0;
         else if (month.equals("Feb")) monthn = 1;
         else if (month.equals("Mar")) monthn = 2;
         else if (month.equals("Apr")) monthn = 3;
         else if (month.equals("May")) monthn = 4;
         else if (month.equals("Jun")) monthn = 5;
         else if (month.equals("Jul")) monthn = 6;
         else if (month.equals("Aug")) monthn = 7;
         else if (month.equals("Sep")) monthn = 8;
         else if (month.equals("Oct")) monthn = 9;
         else if (month.equals("Nov")) monthn = 10;
         else if (month.equals("Dec")) monthn = 11;

         setdate(year,monthn,day);
      }
   }
}
