package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.gui.YellowKeyTextField;
import com.torlelor.datalic.gui.event.YellowKeyEvent;
import com.torlelor.datalic.gui.event.YellowKeyListener;
import com.torlelor.datalic.util.CharTextField;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.IntTextField;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

final public class MacroBuilderWindow extends JDialog implements ActionListener, CaretListener,  KeyListener, ListSelectionListener, MouseListener, YellowKeyListener {

  // = fields =========================================================================================================

  private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();    // base resource bundle
  private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();    // status window reference


  private static GridBagConstraints gbc = new GridBagConstraints();    // gridbag constraints for layout
  private static GridBagLayout gbl = new GridBagLayout();    // gridbag layout for components
  private final DLFocusListener dlfocuslistener = new DLFocusListener();    // focus listener for the text fields

  // components on the menu bar
  private JMenuItem filemaddmacro, filemexit;
  private JMenuItem helpmindex, helpmreadme, helpmabout;

  private JPanel sqpanel;    // panel to create secondary qualifier
  private JPanel pqsubpanel;    // panel to create primary qualifier
  private JList pqlist;
  private JScrollPane pqscroll;
  private IntTextField pqnumtext;
  private CharTextField pqchartext;
  private JComboBox pqbox;

  private JPanel sqsubpanel;
  private JList sqlist;
  private DefaultListModel sqmodel;
  private JRadioButton equalsbutton, notequalsbutton, lessthanbutton, greaterthanbutton;
  private IntTextField sqnumtext;
  private YellowKeyTextField sqchartext;
  private JComboBox sqbox;
  private JButton addmacrobutton, removebutton, removeallbutton;

  private JList cursqlist;
  private DefaultListModel cursqmodel;
  private JButton addbutton, retbutton;

  private JTextField macrotext;
  private JScrollPane macroscroll;

  private final int INTTEXTFIELD = 0;    // index in the GUI for the IntTextField textfield
  private final int CHARTEXTFIELD = 1;    // index in the GUI for the CharTextField textfield
  private final int JCOMBOBOX = 2;    // index in the GUI for the JComboBox box

  private final String PQDATA[] = {"BOND_SRCH", "EQUITY_SRCH", "EXCH", "INDEX", "PFD_SRCH", "PORTFOLIO", "SECTYP"};
          // primary qualifier options

  private final String MLPQDATA[] = {"EXCH", "INDEX", "SECTYP"};
         // primary qualifier options for multi-listed

  private final String PQSECTYPS[] = {"ABS", "BASIS_SW_CRNCY", "CD_CRNCY", "CMBS", "CMO", "CONVERTS",
                                      "CONVERTS_PFD", "CONVERTS_UNDERLYING", "CONVERTS_PFD_UNDERLYING", "CORPORATES",
                                      "CORP_PFD", "CORP_PFD_DOMESTIC", "CORP_PFD_INTERNATIONAL", "CPS_FLRS_CRNCY",
                                      "CROSS_CRNCY", "DELIVERABLE_BONDS", "DEPOSIT_CRNCY", "EQUITY_INDEX",
                                      "EURODOLLAR_BOND", "FHLMC_GOLD_POOL", "FHLMC_POOL", "FNMA_POOL",
                                      "FRA_CRNCY", "FUT_CHAIN", "FORWARD_CRNCY", "GNMAI_POOL", "GNMAII_POOL",
                                      "GOVT_AGENCY", "GOVT_NATIONAL", "GOVT_REGIONAL", "LOAN", "NDF_CRNCY",
                                      "NDF_SW_CRNCY", "ONSH_CRNCY", "ONSH_SW_CRNCY", "OPT_CHAIN",
                                      "OPT_VOL_CRNCY", "PFD_BOND", "QUARTER_CRNCY", "REPO_CRNCY", "SEMI_CRNCY",
                                      "SPOT_CRNCY", "SWAP_CRNCY", "SUPRA_NATIONAL", "SWAP_SPR_CRNCY",
                                      "SWAP_VOL_CRNCY", "US_TREASURY", "WHEN_ISSUED", "WHOLE_LOAN",
                                      "X_FWD_CRNCY"};
          // options for PQ SECTYP


  private final String MLPQSECTYPS[] = {"ABS", "ALL_CRNCY","BASIS_SW_CRNCY", "CD_CRNCY", "CMBS", "CMO",
                                        "COMMON_STOCK", "CONVERTS", "CONVERTS_PFD", "CONVERTS_UNDERLYING",
                                        "CONVERTS_PFD_UNDERLYING",
                                        "CORPORATES", "CORP_PFD", "CORP_PFD_DOMESTIC", "CORP_PFD_INTERNATIONAL",
                                        "CPS_FLRS_CRNCY", "CROSS_CRNCY", "DEPOSIT_CRNCY", "EQUITY", "EQUITY_FUND", 
                                        "EQUITY_INDEX", "EQUITY_INDEX_ALL", "EQUITY_WARRANT", "EURODOLLAR_BOND",
                                        "FHLMC_GOLD_POOL", "FHLMC_POOL", "FNMA_POOL", "FRA_CRNCY", "FUTURE",
                                        "FUTURE_OPT", "FORWARD_CRNCY", "GNMAI_POOL", "GNMAII_POOL", "GOVT_AGENCY",
                                        "GOVT_NATIONAL", "GOVT_REGIONAL", "LOAN", "MUNIS", "NDF_CRNCY",
                                        "NDF_SW_CRNCY", "NON_EQUITY_INDEX", "NON_EQUITY_OPT", "ONSH_CRNCY",
                                        "ONSH_SW_CRNCY", "OPT_VOL_CRNCY", "QUARTER_CRNCY", "PFD_BOND",
                                        "REPO_CRNCY", "SEMI_CRNCY", "SPOT_CRNCY", "SUPRA_NATIONAL", "SWAP_CRNCY",
                                        "SWAP_SPR_CRNCY", "SWAP_VOL_CRNCY", "US_TREASURY", "WHEN_ISSUED",
                                        "WHOLE_LOAN", "X_FWD_CRNCY"};
         // options for MLPQ SECTYP


  private final String SQDATA[] = {"COUNTRY", "CPN_TYP", "CRNCY", "EXCH_TRADED", "MATURED", "RATING", "SERIES",
                                   "TICKER"};
          // secondary qualifier options
 
  private final String SQSECTYPS[] ={"AMERICATRUST", "CLOSEENDFUND", "COMMON", "MONEYMARET", "MUTUAL",
                                     "OFFSHOREFUND", "OPTION", "RECEIPT", "RIGHT", "UKTRUST", "UNIT", "WARRANT"};
           // options for SQ SECURITY_TYP

  private final String SQSTATUSTYPS[] = {"ACTIVE", "INACTIVE", "BOTH"};
          // options for SQ STATUS

  private final String NO = "no";
  private final String YES = "yes";
  private final String YESNO[] = {NO, YES};
           // options for SQ ACTIVE_PRICING and MATURED
  private String cursqs[];    // list of secondary qualifiers that have been currently added

  private int curpqdisplay, cursqdisplay;    // current display component for PQ, SQ
  private boolean sqmodelset;    // has model for the sqlist been set (for selections)
  private SecurityPickerWindow caller;    // SecurityPickerWindow that called us

  private boolean bbcomploaded;
  private String bbcomp[];
  private boolean cdrloaded;
  private String cdr[];
  private boolean crncyloaded;
  private String crncy[];

  private int index;    // index in favorites of macro to add
  private JPopupMenu popupmenu;
  private JMenuItem popupcut, popupcopy, popuppaste, popupstatus, popuphelp;

  private Object lastfocusobj;
  private int cursorstart, cursorend;

  // = constructor ====================================================================================================

  /**
   * Constructs a new instance of a MacroBuilderWindow, using the specified SecurityPicker as the caller window
   * and building off of the specified macro string.
   * @param caller the SecurityPicker that called this window
   * @param macro the macro string to construct this window's GUI using
   * @param index index in the calling favorites list
   */
   public MacroBuilderWindow(SecurityPickerWindow caller, String macro, int index) {

     // frame setup
     super(caller);
     this.caller = caller;
     this.index = index;
     setwindow();

     setModal(true);

    if (macro != null && !macro.equals("")) {
      setcurmacro(macro);
    }
    show();
  }

  // = private methods ================================================================================================

  /**
   * Sets the GUI components for this window.
   */
  private void setwindow() {

    DLRuntime.addKeyAndContainerListenerRecursively(this, this, new DLContainerListener(this));

    bbcomploaded = false;
    cdrloaded = false;
    crncyloaded = false;

    // title
    setTitle(msgs.getString("macrotitle"));

    // nested class to handle window events
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        event.getWindow().setVisible(false);
      }
      public void windowActivated(WindowEvent event) {

        // update the look and feel
        try {
          SwingUtilities.updateComponentTreeUI(event.getWindow());
        }
        catch (Exception exception) {
        }
        if (statusWindow.isVisible()) {
          popupstatus.setText(msgs.getString("hidestatus"));
        }
        else {
          popupstatus.setText(msgs.getString("showstatus"));
        }
        repaint();
      }
      public void windowDeactivated(WindowEvent event) {
        savewindowposition();    // save the window position
      }
    });

    // positioning and size
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int width = (2*screenSize.width)/3;
    if (width > 800) {
      width = 800;
    }
    int height = (4*screenSize.height)/5;
    if (height > 600) {
      height = 600;
    }

    if ((((caller.getWidth()/2) + caller.getX()) - width/2) < 0) {
      Components.setwindowposition(this, "0,"+((caller.getHeight()/2 + caller.getY()) - height/2)+","+width+","+height);
    }
    else {
      Components.setwindowposition(this, ((caller.getWidth()/2) + caller.getX()) - width/2+
                                        ","+((caller.getHeight()/2 + caller.getY()) - height/2)+","+width+","+height);
    }

    Container contentPane = getContentPane();
    contentPane.addMouseListener(this);

    // frame layout
    contentPane.setLayout(gbl);

    // popup menus

    // build the popup menu for components
    popupmenu = new JPopupMenu();
    popupcut = popupmenu.add(new JMenuItem(msgs.getString("Cut")));
    popupcut.addActionListener(this);
    popupcopy = popupmenu.add(new JMenuItem(msgs.getString("Copy")));
    popupcopy.addActionListener(this);
    popuppaste = popupmenu.add(new JMenuItem(msgs.getString("Paste")));
    popuppaste.addActionListener(this);
    popupmenu.addSeparator();
    if (statusWindow.isVisible()) {
      popupstatus = popupmenu.add(new JMenuItem(msgs.getString("hidestatus")));
    }
    else {
      popupstatus = popupmenu.add(new JMenuItem(msgs.getString("showstatus")));
    }
    popupstatus.addActionListener(this);

    // help at bottom of popup menu
    popupmenu.addSeparator();
    if (RbMainPanel.mainHB != null) {
      popuphelp = popupmenu.add(new JMenuItem(msgs.getString("Help")));
      popuphelp.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
    }

    // set the menu bar and its menus
    JMenuBar mbar = new JMenuBar();
    setJMenuBar(mbar);
    setmenus(mbar);

    // set the panels
    setpqpanel();
    setsqpanel();
    sqmodelset = false;
    setmpanel();
    setbpanel();

    // set default display
    resetpqpanel();
  }

  /**
   * Sets the menus and menu items of this MacroBuilderWindow's menubar.
   * @param bar the JMenuBar for this window
   */
  private void setmenus(JMenuBar bar) {
    JMenu submenu;

    // bar is the JMenuBar to add the menus and items to

    // file menu
    submenu = new JMenu(msgs.getString("File"));
    submenu.setMnemonic('F');
    if (index == -1) {
      filemaddmacro = submenu.add(new JMenuItem(msgs.getString("addmacro")));
    }
    else {
      filemaddmacro = submenu.add(new JMenuItem(msgs.getString("overwritemacro")));
    }
    filemaddmacro.addActionListener(this);
    submenu.add(new JSeparator());
    filemexit = submenu.add(new JMenuItem(msgs.getString("Return"), 'R'));
    filemexit.addActionListener(this);
    bar.add(submenu);

    submenu = new JMenu(msgs.getString("Help"));
    submenu.setMnemonic('H');

    if (RbMainPanel.mainHB != null) {
      helpmindex = submenu.add(new JMenuItem(msgs.getString("helpindex"), 'I'));
      helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
      helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
    }

    helpmreadme = submenu.add(new JMenuItem(msgs.getString("viewREADME"), 'V'));
    helpmreadme.addActionListener(this);

    submenu.add(new JSeparator());

    helpmabout = submenu.add(new JMenuItem(msgs.getString("about"), 'A'));
    helpmabout.addActionListener(this);

    bar.add(submenu);
  }

  /**
   * Sets the GUI components of the primary qualifier panel.
   */
  private void setpqpanel() {
    JPanel pqpanel = new JPanel(gbl);

    // primary qualifier panel

    CSH.setHelpIDString(pqpanel, "security.primary");
    PanelDialog.addborder(pqpanel, msgs.getString("primaryqualifiers"));

     // pqlist
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
 
    if(RbMainPanel.isml){
     pqlist = new JList(MLPQDATA);
    }
    else{
     pqlist = new JList(PQDATA);
    }
    pqscroll = new JScrollPane(pqlist, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    pqlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pqlist.setSelectedIndex(0);
    pqlist.addListSelectionListener(this);
    pqlist.addMouseListener(this);
    PanelDialog.addtopanel(pqpanel, pqscroll, gbc, 100, 100, 0, 0, 1, 1);

    // equal label
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    PanelDialog.addtopanel(pqpanel, new JLabel(" = ", JLabel.CENTER), gbc, 0, 0, 1, 0, 1, 1);

    // pqsubpanel
    pqsubpanel = new JPanel();
    pqsubpanel.setLayout(new GridBagLayout());

    pqnumtext = new IntTextField(32, 8);    // general Int text field
    pqnumtext.addCaretListener(this);
    pqnumtext.addFocusListener(dlfocuslistener);
    pqnumtext.addMouseListener(this);
    PanelDialog.addtopanel(pqsubpanel, pqnumtext, gbc, 100, 0, 0, 0, 1, 1);

    pqchartext = new CharTextField(32, 32);    // general Char text field
    pqchartext.addCaretListener(this);
    pqchartext.addFocusListener(dlfocuslistener);
    pqchartext.addMouseListener(this);
  
    if(RbMainPanel.isml){
     pqbox = new JComboBox(MLPQSECTYPS);    // General SECTYP JComboBox
    }
    else{ 
     pqbox = new JComboBox(PQSECTYPS);    // General SECTYP JComboBox
    }
    pqbox.addActionListener(this);
    pqbox.addMouseListener(this);

    PanelDialog.addtopanel(pqpanel, pqsubpanel, gbc, 100, 0, 2, 0, 1, 1);

    curpqdisplay = INTTEXTFIELD;    // display numtext by default

    // add the panel to the frame
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    PanelDialog.add(this, pqpanel, gbc, 100, 100, 0, 0, 1, 1);
  }

  /**
   * Sets the GUI components of the secondary qualifier panel.
   */
  private void setsqpanel() {
    sqpanel = new JPanel(gbl);

    // secondary qualifier panel
    PanelDialog.addborder(sqpanel, msgs.getString("secondaryqualifiers"));

    // top panel with available sqs
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    PanelDialog.addtopanel(sqpanel, new JLabel(msgs.getString("Available"), JLabel.LEFT), gbc, 0, 0, 0, 0, 1, 1);

    sqmodel = new DefaultListModel();    // available sqs
    sqlist = new JList(sqmodel);
    JScrollPane scroll = new JScrollPane(sqlist);
    sqlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    sqlist.addListSelectionListener(this);
    sqlist.addMouseListener(this);
    PanelDialog.addtopanel(sqpanel, scroll, gbc, 100, 100, 0, 1, 1, 2);

    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.NONE;
    gbc.ipadx = 10;
    JPanel radiopanel = new JPanel();    // panel for radio Buttons
    radiopanel.setLayout(new GridBagLayout());
    equalsbutton = new JRadioButton("=", true);
    equalsbutton.addActionListener(this);
    equalsbutton.addMouseListener(this);
    notequalsbutton = new JRadioButton("!=", false);
    notequalsbutton.addActionListener(this);
    notequalsbutton.addMouseListener(this);
    lessthanbutton = new JRadioButton("<", false);
    lessthanbutton.addActionListener(this);
    lessthanbutton.addMouseListener(this);
    lessthanbutton.setEnabled(false);
    greaterthanbutton = new JRadioButton(">", false);
    greaterthanbutton.addActionListener(this);
    greaterthanbutton.addMouseListener(this);
    greaterthanbutton.setEnabled(false);

    ButtonGroup bg = new ButtonGroup();
    bg.add(equalsbutton);
    bg.add(notequalsbutton);
    bg.add(lessthanbutton);
    bg.add(greaterthanbutton);
    PanelDialog.addtopanel(radiopanel, equalsbutton, gbc, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(radiopanel, notequalsbutton, gbc, 0, 0, 0, 1, 1, 1);
    PanelDialog.addtopanel(radiopanel, lessthanbutton, gbc, 0, 0, 0, 2, 1, 1);
    PanelDialog.addtopanel(radiopanel, greaterthanbutton, gbc, 0, 0, 0, 3, 1, 1);
    PanelDialog.addtopanel(sqpanel, radiopanel, gbc, 0, 0, 1, 1, 1, 1);
    gbc.ipadx = 0;

    sqsubpanel = new JPanel();
    sqsubpanel.setLayout(new GridBagLayout());
    gbc.fill = GridBagConstraints.HORIZONTAL;
    sqnumtext = new IntTextField(32, 8);
    sqnumtext.addFocusListener(dlfocuslistener);
    sqnumtext.addMouseListener(this);
    sqchartext = new YellowKeyTextField(32);
    sqchartext.addFocusListener(dlfocuslistener);
    sqchartext.addMouseListener(this);
    sqchartext.addYellowKeyListener(this);
    sqbox = new JComboBox();

    PanelDialog.addtopanel(sqsubpanel, sqbox, gbc, 100, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(sqpanel, sqsubpanel, gbc, 0, 0, 2, 1, 1, 1);

    cursqdisplay = JCOMBOBOX;    // display sqbox by default

    gbc.anchor = GridBagConstraints.CENTER;
    JPanel buttonpanel = new JPanel();    // button panel
    buttonpanel.setLayout(new GridBagLayout());
    addbutton = new JButton(msgs.getString("addqualifier")+" >>>");
    addbutton.addActionListener(this);
    PanelDialog.addtopanel(buttonpanel, addbutton, gbc, 0, 0, 0, 0, 1, 1);
    removebutton = new JButton(msgs.getString("Remove")+" <<<");
    removebutton.addActionListener(this);
    PanelDialog.addtopanel(buttonpanel, removebutton, gbc, 0, 0, 0, 1, 1, 1);
    removeallbutton = new JButton(msgs.getString("removeall"));
    removeallbutton.addActionListener(this);
    PanelDialog.addtopanel(buttonpanel, removeallbutton, gbc, 0, 0, 0, 2, 1, 1);
    PanelDialog.addtopanel(sqpanel, buttonpanel, gbc, 0, 0, 2, 2, 1, 1);

    // bottom panel with currently selected sqs
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    PanelDialog.addtopanel(sqpanel, new JLabel(msgs.getString("curselected"), JLabel.LEFT), gbc, 0, 0, 3, 0, 1, 1);

    cursqmodel = new DefaultListModel();    // currently selected sqs
    cursqlist = new JList(cursqmodel);
    cursqlist.addMouseListener(this);
    PanelDialog.addtopanel(sqpanel, new JScrollPane(cursqlist), gbc, 100, 100, 3, 1, 1, 2);

    // add the panel to the frame
    gbc.fill = GridBagConstraints.BOTH;
    sqpanel.setVisible(false);
    PanelDialog.add(this, sqpanel, gbc, 100, 0, 0, 1, 1, 1);
  }

  /**
   * Sets the GUI components of the panel that displays the current macro.
   */
  private void setmpanel() {
    JPanel mpanel = new JPanel(gbl);
    PanelDialog.addborder(mpanel, msgs.getString("curmacro"));
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    macrotext = new JTextField();
    macrotext.setDisabledTextColor(Color.black);
    macrotext.setEnabled(false);
    macrotext.addMouseListener(this);
    macroscroll = new JScrollPane(macrotext, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    PanelDialog.addtopanel(mpanel, macroscroll, gbc, 100, 100, 0, 0, 1, 1);
    PanelDialog.add(this, mpanel, gbc, 100, 50, 0, 2, 1, 1);
  }

  /**
   * Sets the button panel.
   */
  private void setbpanel() {
    JPanel pbutton = new JPanel(gbl);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    if (index == -1) {
      addmacrobutton = new JButton(msgs.getString("addmacro"));
    }
    else {
      addmacrobutton = new JButton(msgs.getString("overwritemacro"));
    }
    addmacrobutton.addActionListener(this);
    PanelDialog.addtopanel(pbutton, addmacrobutton, gbc, 0, 0, 0, 0, 1, 1);
    retbutton = new JButton(msgs.getString("Return"));
    retbutton.addActionListener(this);
    PanelDialog.addtopanel(pbutton, retbutton, gbc, 0, 0, 1, 0, 1, 1);
    PanelDialog.add(this, pbutton, gbc, 100, 0, 0, 3, 1, 1);
  }

  /**
   * Sets the macro text field based on a passed macro and sets the
   * primary qualifier and secondary qualifiers accordingly.
   * @param macro the macro to set
   */
  private void setcurmacro(String macro) {
    String pqstr, pqval;
    String scrap;

    if (macro.indexOf("=") != -1) {    // must have an "=" sign

      // macro contains the PQ=value SQ=value string we want to process

      // set the pq from the provided macro
      pqstr = macro.trim().substring(0, macro.indexOf("="));
      pqlist.setSelectedValue(pqstr, true);

      // scrap contains everything after the = sign
      scrap = macro.trim().substring(macro.indexOf("=")+1);

      // get the pq value
      pqval = scrap.substring(0, scrap.indexOf(" "));
      if (pqstr.equals("SECTYP")) {
        pqbox.setSelectedItem(pqval);
      }
      else if (pqstr.equals("EXCH") || pqstr.equals("INDEX")) {
        pqchartext.setText(pqval);
      }
      else {
        pqnumtext.setText(pqval);
      }
      // reset scrap to go until after the first space
      scrap = scrap.substring(scrap.indexOf(" "));

      // macro should contain | MACRO
      // process until after the " | " to parse the secondary qualifiers
      String temp;
      cursqmodel.clear();
      while (scrap.indexOf(" AND ") != -1) {
        temp = scrap.substring(scrap.indexOf(" AND ")+5);
        String sqpart = temp.substring(0, temp.indexOf(" "));
        if (!(RbMainPanel.isml && pqstr.equals("SECTYP") && (pqval.equals("FUTURE_OPT") || pqval.equals("NON_EQUITY_OPT"))
              && sqpart.equals("SECURITY_DES=ID_BB_UNIQUE"))) {
          cursqmodel.addElement(sqpart);
        }
        scrap = temp.substring(temp.indexOf(" "));
      }
    }
    buildmacro();    // build the macro from the current selections
  }

  /**
   * Builds the current macro string to display in the macro field.
   */
  private void buildmacro() {
    String pqstr = "";
    String sqstr;

    macrotext.setText("");    // reset
    macroscroll.revalidate();

    // build the primary qualifier string
    if (curpqdisplay == INTTEXTFIELD) {
      if (pqnumtext.getText().equals("")) {
        return;
      }
      pqstr = (String)pqlist.getSelectedValue()+"="+pqnumtext.getText();
    }
    else if (curpqdisplay == CHARTEXTFIELD) {    // pchartext showing
      if (pqchartext.getText().equals("")) {    // nothing to build if empty
        return;
      }
      pqstr = (String)pqlist.getSelectedValue()+"="+pqchartext.getText();
    }
    else {    // pbox showing
      pqstr = (String)pqlist.getSelectedValue()+"="+(String)pqbox.getSelectedItem();
    }

    sqstr = "";

    // build the secondary qualifier string
    for (int i = 0; i < cursqmodel.getSize(); i++) {
      sqstr += " AND "+(String)cursqmodel.get(i);
    }

    if (sqstr.equals("")) {
      if(RbMainPanel.isml && (pqstr.equals("SECTYP=FUTURE_OPT")||pqstr.equals("SECTYP=NON_EQUITY_OPT"))){
       macrotext.setText(pqstr + " AND SECURITY_DES=ID_BB_UNIQUE | MACRO");
      }
      else{
        macrotext.setText(pqstr+" | MACRO");
      }
    }
    else{
      if(RbMainPanel.isml && (pqstr.equals("SECTYP=FUTURE_OPT")||pqstr.equals("SECTYP=NON_EQUITY_OPT"))){
      macrotext.setText(pqstr + sqstr + " AND SECURITY_DES=ID_BB_UNIQUE | MACRO");
      }
      else{
      macrotext.setText(pqstr+sqstr+" | MACRO");
      }
    }
    macroscroll.revalidate();
  }

  /**
   * Sets the macro currently in the macrotext field to the caller.
   */
  private void setreturn() {
    if (macrotext.getText().equals("")) {
      JOptionPane.showMessageDialog(this, msgs.getString("nocurmacro"),
                                          msgs.getString("erroraddingmacro"), JOptionPane.INFORMATION_MESSAGE);
    }
    else if (!macrotext.getText().equals("")) {
      BuildCode.getInstance().setMacroBuilder(true);
      caller.addmacro(macrotext.getText(), index);

      JOptionPane.showMessageDialog(this,
                                    msgs.getString("addedmacro")+"\n"+macrotext.getText(),
                                    msgs.getString("addmacro"),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Reset the primary qualifier panel if a different panel selected in the primary qualifier list.
   */
  private void resetpqpanel() {
    GridBagConstraints gbctmp = new GridBagConstraints();
    gbctmp.anchor = GridBagConstraints.NORTH;
    gbctmp.fill = GridBagConstraints.HORIZONTAL;

    String pq = (String)pqlist.getSelectedValue();

    // remove the displayed component
    if (curpqdisplay == INTTEXTFIELD) {
      pqsubpanel.remove(pqnumtext);
    }
    else if (curpqdisplay == CHARTEXTFIELD) {
      pqsubpanel.remove(pqchartext);
    }
    else if (curpqdisplay == JCOMBOBOX) {
      pqsubpanel.remove(pqbox);
    }

    // add the correct component
    if (pq.equals("SECTYP")) {
      PanelDialog.addtopanel(pqsubpanel, pqbox, gbctmp, 100, 0, 0, 0, 1, 1);
      curpqdisplay = JCOMBOBOX;
    }
    else if (pq.equals("EXCH") || pq.equals("INDEX")) {
      pqchartext.setText("");
      PanelDialog.addtopanel(pqsubpanel, pqchartext, gbctmp, 100, 0, 0, 0, 1, 1);
      curpqdisplay = CHARTEXTFIELD;
    }
    else if (pq.equals("PORTFOLIO")) {
      pqchartext.setText("");
      PanelDialog.addtopanel(pqsubpanel, pqchartext, gbctmp, 100, 0, 0, 0, 1, 1);
      curpqdisplay = CHARTEXTFIELD;
    }
    else {
      pqnumtext.setText("");
      PanelDialog.addtopanel(pqsubpanel, pqnumtext, gbctmp, 100, 0, 0, 0, 1, 1);
      curpqdisplay = INTTEXTFIELD;
    }

    // reset the sq panel
    cursqmodel.clear();

    // resets the secondary qualifier list
    if (pq.equals("EXCH")) {
      if (!sqmodelset) {
        sqmodelset = true;
        sqpanel.setVisible(true);
        sqmodel.clear();
        sqmodel.addElement("ACTIVE_PRICING");
        sqmodel.addElement("SECURITY_TYP");
        sqlist.setSelectedIndex(0);
        sqmodelset = false;
      }
    }
    else if (pq.equals("SECTYP")) {    // several possible sq options
      String sectyp = (String)pqbox.getSelectedItem();
      if (!sqmodelset) {
        sqmodelset = true;

        // find out which security type is selected
        if (sectyp.indexOf("POOL") != -1) {    // pools?
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("NET_CPN");
          sqmodel.addElement("RATE");
          sqmodel.addElement("WAC");
          sqmodel.addElement("WALA");
          sqmodel.addElement("WAM");
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("DELIVERABLE_BONDS") ||
                 sectyp.equals("FUT_CHAIN") || sectyp.equals("OPT_CHAIN")) {    // DELIVERABLE_BONDS, FUT_CHAIN and OPT_CHAIN
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("SECURITY_DES");
          sqlist.setSelectedIndex(0);
        }
        else if(sectyp.equals("FUTURE")|| sectyp.equals ("FUTURE_OPT") || 
                sectyp.equals("NON_EQUITY_OPT") || sectyp.equals("EQUITY") || 
                sectyp.equals("EQUITY_FUND") ||
                sectyp.equals("COMMON_STOCK") || sectyp.equals("EQUITY_WARRANT") ||
                sectyp.equals("MUNIS"))
        {
         sqpanel.setVisible(true);
         sqmodel.clear();
         sqmodel.addElement("STATUS");
         sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("CONVERTS") || sectyp.equals("CONVERTS_PFD") || sectyp.equals("PFD_BOND")) {
          sqpanel.setVisible(true);
          sqmodel.clear();
          for (int i = 0; i < SQDATA.length; i++) {
            sqmodel.addElement(SQDATA[i]);
          }
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("CONVERTS_PFD_UNDERLYING") || sectyp.equals("CONVERTS_UNDERLYING")) {
          sqpanel.setVisible(true);
          sqmodel.clear();
          for (int i = 0; i < SQDATA.length; i++) {
            if (!SQDATA[i].equals("MATURED")) {
              sqmodel.addElement(SQDATA[i]);
            }
          }
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("CORP_PFD_DOMESTIC") || sectyp.equals("CORP_PFD_INTERNATIONAL")) {
          sqpanel.setVisible(true);
          sqmodel.clear();
          for (int i = 0; i < SQDATA.length; i++) {
            if (!SQDATA[i].equals("COUNTRY") && !SQDATA[i].equals("EXCH_TRADED")) {
              sqmodel.addElement(SQDATA[i]);
            }
          }
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("CORPORATES")) {   // sectyp = CORPORATES
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("COUNTRY");
          sqmodel.addElement("CPN_TYP");
          sqmodel.addElement("CRNCY");
          sqmodel.addElement("MATURED");
          sqmodel.addElement("RATING");
          sqmodel.addElement("SERIES");
          sqmodel.addElement("TICKER");
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("EURODOLLAR_BOND")) {    // sectyp = EURODOLLAR_BOND
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("COUNTRY");
          sqmodel.addElement("CPN_TYP");
          sqmodel.addElement("MATURED");
          sqmodel.addElement("RATING");
          sqmodel.addElement("SERIES");
          sqmodel.addElement("TICKER");
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("GOVT_AGENCY") || sectyp.equals("GOVT_NATIONAL") || 
                 sectyp.equals("GOVT_REGIONAL") || sectyp.equals("SUPRA_NATIONAL")) {    // sectyps = any of these
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("COUNTRY");
          sqmodel.addElement("CPN_TYP");
          sqmodel.addElement("CRNCY");
          sqmodel.addElement("MATURED");
          sqmodel.addElement("RATING");
           sqmodel.addElement("SERIES");
          sqmodel.addElement("TICKER");
          sqlist.setSelectedIndex(0);
        }
        else if (sectyp.equals("US_TREASURY")) {    // sectyp = US_TREASURY
          sqpanel.setVisible(true);
          sqmodel.clear();
          sqmodel.addElement("CPN_TYP");
          sqmodel.addElement("MATURED");
          sqmodel.addElement("TICKER");
          sqlist.setSelectedIndex(0);
        }
        else {    // no sq options
          sqpanel.setVisible(false);
        }
        sqmodelset = false;
      }
    }
    else {
      sqpanel.setVisible(false);
    }
    pqsubpanel.validate();

    pqbox.revalidate();

    // repaint the panel
    pqscroll.revalidate();
    repaint();
  }

  /**
   * Reset the secondary qualifier panel if a different panel selected in secondary qualifier list.
   */
  private void resetsqpanel() {
    GridBagConstraints gbctmp = new GridBagConstraints();
    gbctmp.anchor = GridBagConstraints.NORTH;
    gbctmp.fill = GridBagConstraints.HORIZONTAL;

    String sq = (String)sqlist.getSelectedValue();

    // remove the displayed component
    if (cursqdisplay == INTTEXTFIELD) {
      sqsubpanel.remove(sqnumtext);
    }
    else if (cursqdisplay == CHARTEXTFIELD) {
      sqsubpanel.remove(sqchartext);
    }
    else if (cursqdisplay == JCOMBOBOX) {
      sqsubpanel.remove(sqbox);
    }

    // add the correct component
    if (sq.equals("SERIES") || sq.equals("TICKER") || sq.equals("SECURITY_DES")) {
      sqchartext.setText("");
      sqchartext.setEditable(true);
      PanelDialog.addtopanel(sqsubpanel, sqchartext, gbctmp, 100, 0, 0, 0, 1, 1);
      cursqdisplay = CHARTEXTFIELD;
    }
    else if (sq.equals("CPN_TYP")) {    // sqchartext showing
      sqchartext.setText("FLOATING");
      sqchartext.setEditable(false);
      sqchartext.setBackground(Color.white);
      PanelDialog.addtopanel(sqsubpanel, sqchartext, gbctmp, 100, 0, 0, 0, 1, 1);
      cursqdisplay = CHARTEXTFIELD;
    }
    else if (sq.equals("NET_CPN") || sq.equals("WAC") ||
             sq.equals("WALA") || sq.equals("WAM")) {    // sqnumtext showing
      sqnumtext.setText("");
      PanelDialog.addtopanel(sqsubpanel, sqnumtext, gbctmp, 100, 0, 0, 0, 1, 1);
      cursqdisplay = INTTEXTFIELD;
    }
    else {    // sqbox showing
      sqbox.removeAllItems();
      if (sq.equals("ACTIVE_PRICING") || sq.equals("EXCH_TRADED")) {
        for (int i = 0; i < YESNO.length; i++) {
          sqbox.addItem(YESNO[i]);
        }
        sqbox.setSelectedItem(YES);
      }
      else if (sq.equals("COUNTRY")) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Files.updatedata("cdr.dta", "rb" + File.separator + "data");
        load("rb"+File.separator+"data"+File.separator+"cdr.dta");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else if (sq.equals("CRNCY")) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Files.updatedata("crncy.dta", "rb" + File.separator + "data");
        load("rb"+File.separator+"data"+File.separator+"crncy.dta");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else if (sq.equals("MATURED")) {
        for (int i = 0; i < YESNO.length; i++) {
          sqbox.addItem(YESNO[i]);
        }
        sqbox.setSelectedItem(NO);
      }
      else if (sq.equals("RATE")) {
        sqbox.addItem("adjustable");
        sqbox.addItem("fixed");
      }
      else if (sq.equals("RATING")) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Files.updatedata("bbcomp.dta", "rb" + File.separator + "data");
        load("rb"+File.separator+"data"+File.separator+"bbcomp.dta");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else if (sq.equals("SECURITY_TYP")) {
        for (int i = 0; i < SQSECTYPS.length; i++) {
          sqbox.addItem(SQSECTYPS[i]);
        }
      }
      else if(sq.equals("STATUS")) {
        for (int i = 0; i < SQSTATUSTYPS.length; i++) {
          sqbox.addItem(SQSTATUSTYPS[i]);
        }
      }

      PanelDialog.addtopanel(sqsubpanel, sqbox, gbctmp, 100, 0, 0, 0, 1, 1);
      sqbox.revalidate();
      cursqdisplay = JCOMBOBOX;
    }

    // reset the options if selection was changed
    if (sq.equals("NET_CPN") || sq.equals("RATING") ||
        sq.equals("WAC") || sq.equals("WALA") || sq.equals("WAM")) {
      lessthanbutton.setEnabled(true);
      greaterthanbutton.setEnabled(true);
      equalsbutton.setSelected(true);
    }
    else {
      lessthanbutton.setEnabled(false);
      greaterthanbutton.setEnabled(false);
      equalsbutton.setSelected(true);
    }
    sqsubpanel.validate();
    repaint();
  }

  /**
   * Adds the currently selected sq option to the list of current macro sqs.
   */
  private void addtocurlist() {
    String sqselect = (String)sqlist.getSelectedValue();

    if (cursqmodel.getSize() == 7) {
      JOptionPane.showMessageDialog(this, msgs.getString("maxqualifiers"),
                                          msgs.getString("qualifiererror"),
                                          JOptionPane.WARNING_MESSAGE);
      return;
    }

    // duplicate?
    if (!sqselect.equals("NET_CPN") && !sqselect.equals("RATE") && !sqselect.equals("RATING") &&
        !sqselect.equals("WAC") && !sqselect.equals("WALA") && !sqselect.equals("WAM")) {

      boolean duplicate = false;
      int i = 0;
      while (!duplicate && i < cursqmodel.getSize()) {
        String tmp = ((String)cursqmodel.get(i));
        if (tmp.startsWith(sqselect)) {
          duplicate = true;
        }
        i++;
      }
      if (duplicate) {
        JOptionPane.showMessageDialog(this,
                                      msgs.getString("dupqualifier")+" "+sqselect,
                                      msgs.getString("qualifiererror"), JOptionPane.WARNING_MESSAGE);
        return;
      }
    }

    // parameters to add
    String relparam = "";    // relational parameter
    String strparam = "";    // parameter

    if (equalsbutton.isSelected()) {
      relparam = "=";
    }
    else if (notequalsbutton.isSelected()) {
      relparam = "!=";
    }
    else if (lessthanbutton.isSelected()) {
      relparam = "<";
    }
    else {
      relparam = ">";
    }

    // rules to follow for new sq
    if (sqselect.equals("NET_CPN") || sqselect.equals("RATE") || sqselect.equals("RATING") ||
        sqselect.equals("WAC") || sqselect.equals("WALA") || sqselect.equals("WAM")) {

      // some rules to follow for error combinations
      int linus = 0;    // less than is used
      int ginus = 0;    // greater than is used
      int ops = 0;    // operators are used
      int oprsins = 0;    // operators are inclusive

      int i = 0;
      while (ops == 0 && i < cursqmodel.getSize()) {
        String temp = (String)cursqmodel.get(i);
        if (temp.startsWith(sqselect)) {
          temp = temp.substring(sqselect.length());

          if (temp.substring(0, 1).equals("=") || temp.substring(0, 2).equals("!=")) {
            ops = 1;
          }
          else {
            oprsins = 1;
            if (temp.substring(0,1).equals("<")) {
              linus++;
            }
            else if (temp.substring(0,1).equals(">")) {
              ginus++;
            }
          }
        }
        i++;
      }

      // case based on error combinations
      String curstr = "";

      if (ops != 0) {    // operators NOT allowed together
        if (relparam.equals("=") || relparam.equals("!=")) {
          curstr = sqselect+" "+relparam+" "+msgs.getString("appeareoption");
        }
        else if (relparam.equals("<") || relparam.equals(">")) {
          curstr = sqselect+" "+relparam+" "+msgs.getString("combineeoption");
        }
      }
      if (oprsins != 0) {    // inclusive operators have specific error occurences
        if (relparam.equals("=") || relparam.equals("!=")) {
          curstr = sqselect+" "+relparam+" "+msgs.getString("combineloption");
        }
        else if (relparam.equals("<")) {
          if (linus == 1) {    // one already entered for this one
            curstr = sqselect+" "+relparam+" "+msgs.getString("appearloption");
          }
        }
        else if (relparam.equals(">")) {
          if (ginus == 1) {    // one already entered for this one
            curstr = sqselect+" "+relparam+" "+msgs.getString("appearloption");
          }
        }
      }

      // report error if an applicable case was found
      if (!curstr.equals("")) {
        JOptionPane.showMessageDialog(this, curstr, msgs.getString("qualifiererror"),
                                                    JOptionPane.WARNING_MESSAGE);
        return;
      }
    }

    // create the suffix of the sqselect string
    // contains the relative parameter and the selected parameter
    // (ex: COUNTRY=USA, RATING>A+, CRNCY!=USD, TICKER=IBM)
    if (cursqdisplay == INTTEXTFIELD) {
      strparam += sqnumtext.getText();
    }
    else if (cursqdisplay == CHARTEXTFIELD) {
      strparam += sqchartext.getText();
    }
    else {
      strparam = (String)sqbox.getSelectedItem();

      // drop the description shown in parentheses
      if (strparam.indexOf("(") != -1) {
        strparam = strparam.substring(0, strparam.indexOf("(")-1);
      }
    }
    // blank values are not added
    if (!strparam.equals("")) {
      cursqmodel.addElement(sqselect+relparam+strparam);
    }
  }

  /**
   * Removes the currently selected sq option from the list of current macro sqs.
   */
  private void removefromcurlist() {
    int[] removeindices = cursqlist.getSelectedIndices();
    for (int i = 0; i < removeindices.length; i++) {
      cursqmodel.remove(removeindices[i]-i);
    }
  }

  /**
   * Loads a data file into a JComboBox.
   * @param curfile the file to load
   */
  private void load(String curfile) {
    DefaultComboBoxModel model = new DefaultComboBoxModel();    // box model

    if (curfile.equals("rb"+File.separator+"data"+File.separator+"bbcomp.dta") && bbcomploaded) {
      for (int i = 0; i < bbcomp.length; i++) {
        model.addElement(bbcomp[i]);
      }
    }
    else if (curfile.equals("rb"+File.separator+"data"+File.separator+"cdr.dta") && cdrloaded) {
        for (int i = 0; i < cdr.length; i++) {
          model.addElement(cdr[i]);
        }
     }
    else if (curfile.equals("rb"+File.separator+"data"+File.separator+"crncy.dta") && crncyloaded) {
          for (int i = 0; i < crncy.length; i++) {
            model.addElement(crncy[i]);
          }
     }
     else {
       try {
         String curline = "";

         BufferedReader br = new BufferedReader(new FileReader(curfile));
         Vector tempvector = new Vector();
         while ((curline = br.readLine()) != null) {

          if (curline.indexOf('|') != -1) {
             // show "code (description)" for lines of the form code|description
             model.addElement(curline.substring(0, curline.indexOf('|'))+" ("+
                                                                      curline.substring(curline.indexOf('|')+1)+")");

             // add crncy, etc to tempvector element
             tempvector.add(curline.substring(0, curline.indexOf('|'))+" ("+
                                                              curline.substring(curline.indexOf('|')+1)+")");

          }
          else {
            model.addElement(curline);

            // add curline to tempvector element
            tempvector.add(curline);
          }
         }
         br.close();

         if (curfile.equals("rb"+File.separator+"data"+File.separator+"bbcomp.dta")) {
           bbcomp = new String[tempvector.size()];
           tempvector.copyInto(bbcomp);
           bbcomploaded = true;
         }
         else if (curfile.equals("rb"+File.separator+"data"+File.separator+"cdr.dta")) {
           cdr = new String[tempvector.size()];
           tempvector.copyInto(cdr);
           cdrloaded = true;
         }
         else {
           crncy = new String[tempvector.size()];
           tempvector.copyInto(crncy);
           crncyloaded = true;
         }
       }
       catch (Exception e) {    // if something fails...
       }
     }
     sqbox.setModel(model);
  }

  // = public methods =================================================================================================

  /**
   * Sets the index in the favorites for which to update the macro.
   * @param index the index of macro to update
   */
  public void setindex(int index) {
    this.index = index;
    if (this.index == -1) {
      addmacrobutton.setText(msgs.getString("addmacro"));
      filemaddmacro.setText(msgs.getString("addmacro"));
    }
    else {
      addmacrobutton.setText(msgs.getString("overwritemacro"));
      filemaddmacro.setText(msgs.getString("overwritemacro"));
    }
  }

  /**
   * Sets the macro Window to show the specific macro passed.
   * @param macro the macro to set the constitutent elements to
   */
  public void setmacro(String macro)
 {
   this.setcurmacro(macro);
 }

  /**
   * Save the window position.
   */
  private void savewindowposition() {
    Components.savewindowposition(this);
  }

  // = methods implementing ActionListener ============================================================================

  /**
   * Handles ActionEvents for this window.
   * @param event the ActionEvent to handle
   */
  public void actionPerformed(ActionEvent event) {

    Object component = event.getSource();

    // MENU ACTIONS

    if (component == filemaddmacro) {
      setreturn();
    }
    else if (component == filemexit) {   // exit menu button
      setVisible(false);
    }
    else if (component == helpmreadme) {
      // view the file
      if (!Files.viewfile("rbdocs"+File.separator+"README.html")) {
        JOptionPane.showMessageDialog(this, msgs.getString("nativeview"),
                                            msgs.getString("viewREADME"),
                                            JOptionPane.INFORMATION_MESSAGE);
      }
    }
    else if (component == helpmabout) {
      JOptionPane.showMessageDialog(this, msgs.getString("title")+"\n"+msgs.getString("version")+
                                          " "+msgs.getString("versionnum")+" "+msgs.getString("versiondate")+
                                          "\n\n"+msgs.getString("copyright"),
                                          msgs.getString("about"),
                                          JOptionPane.INFORMATION_MESSAGE);
    }

    // PRIMARY QUALIFIER BOX, UPDATE MACRO
    else if (component == pqbox) {    // pqbox
      resetpqpanel();
      buildmacro();
    }

    // BUTTONS ACTIONS

    else if (component == addbutton) {   // Add button
      addtocurlist();
      buildmacro();
    }
    else if (component == removebutton) {   // Remove button
      removefromcurlist();
      buildmacro();
    }
    else if (component == removeallbutton) {    // Remove All Button
      cursqmodel.clear();
      buildmacro();
    }
    else if (component == addmacrobutton) {    // Add Macro button
      setreturn();
    }
    else if (component == retbutton) {   // Return button
      caller.repaint();
      setVisible(false);
    }

    // POPUP MENU (right mouse click)

    else if (component == popupcut) {
      ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
      ((JTextComponent)lastfocusobj).cut();
    }
    else if (component == popupcopy) {
      ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
      ((JTextComponent)lastfocusobj).copy();
    }
    else if (component == popuppaste) {
      ((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
      ((JTextComponent)lastfocusobj).paste();
    }
    else if (component == popupstatus) {
      if (statusWindow.isVisible()) {
        statusWindow.setVisible(false);
        popupstatus.setText(msgs.getString("showstatus"));
      }
      else {
        statusWindow.setVisible(true);
        requestFocus();
        popupstatus.setText(msgs.getString("hidestatus"));
      }
    }
  } // actionPerformed

  // = methods implementing ListSelectionListener =====================================================================

  /**
   * Handles ListSelectionEvents for this window.
   * @param event the ListSelectionEvent that just happened
   */
  public void valueChanged(ListSelectionEvent event) {

    JList component = (JList)event.getSource();

    if (component.getSelectedIndex() != -1) {    //lists
      if (component == pqlist) {
        resetpqpanel();
        buildmacro();
      }
      else if (component == sqlist) {
        resetsqpanel();
      }
    }
  } // valueChanged

  // = methods implementing MouseListener =============================================================================

  /**
   * Handles MouseEvents for this window.
   * @param event the MouseEvent being fired.
   */
  public void mouseClicked(MouseEvent event) {
    Clipboard systemsel = Toolkit.getDefaultToolkit().getSystemClipboard();
    Object event_source = event.getSource();
    lastfocusobj = event_source;
    // if we right clicked the mouse
    if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      //check to see if the selected component is a text component
      if ((event_source == pqchartext) || (event_source == pqnumtext) ||
          (event_source == sqchartext) || (event_source == sqnumtext)) {
        //disable copy, cut, paste if no text is selected
        JTextComponent temptextcomponent = (JTextComponent) event.getComponent();
        cursorstart = temptextcomponent.getSelectionStart();
        cursorend = temptextcomponent.getSelectionEnd();
        temptextcomponent.requestFocus();
        String selstr = temptextcomponent.getSelectedText();
        if ((selstr == null) || (selstr.equals(""))) {
          popupcut.setEnabled(false);
          popupcopy.setEnabled(false);
        }
        else {
          popupcut.setEnabled(true);
          popupcopy.setEnabled(true);
        }
        if (systemsel.getContents(null) == null) {
          popuppaste.setEnabled(false);
        }
        else {
          popuppaste.setEnabled(true);
        }
        Point popup_position = Components.getpopupposition(popupmenu, event);
        popupmenu.show(event.getComponent(), popup_position.x, popup_position.y);
      }
      else {
        popupcut.setEnabled(false);
        popupcopy.setEnabled(false);
        popuppaste.setEnabled(false);
        Point popup_position = Components.getpopupposition(popupmenu, event);
        popupmenu.show(event.getComponent(), popup_position.x, popup_position.y);
      }
    }
    else { // otherwise, we treat this as a left mouse click

      // respond to clicks in the listboxes
      if (event_source == pqlist) {    // selecting an item in list box
        resetpqpanel();
        buildmacro();
      }
      else if (event_source == sqlist) {    // selecting an item in list box
        resetsqpanel();
      }
      else if (event_source == cursqlist) {
        if (event.getClickCount() >= 2) {
          removefromcurlist();
          buildmacro();
        }
      }
    }
  } // mouseClicked

  public void mouseEntered(MouseEvent event) {}

  public void mouseExited(MouseEvent event) {}

  public void mousePressed(MouseEvent event) {}

  public void mouseReleased(MouseEvent event) {}

  // = methods implementing KeyListener ===============================================================================

  /**
   * Handles KeyEvent for this window.
   * @param event the KeyEvent being fired.
   */
  public void keyPressed(KeyEvent event) {
    int keycode = event.getKeyCode();
    if (keycode == KeyEvent.VK_ENTER) {
      if (cursqlist.hasFocus()) {
        removefromcurlist();
        buildmacro();
      }
    }
    else if ((keycode == KeyEvent.VK_END) || (keycode == KeyEvent.VK_PAGE_UP) || (keycode == KeyEvent.VK_ESCAPE)) {
      caller.repaint();
      setVisible(false);
    }
  }

  public void keyReleased(KeyEvent event) {}

  public void keyTyped(KeyEvent event) {}

  // = methods implementing YellowKeyListener =========================================================================

  public void yellowKeyPressed(YellowKeyEvent event) {
    addbutton.doClick();
    sqchartext.setText("");
  }

  // = methods implementing CaretListener =============================================================================

  public void caretUpdate(CaretEvent event) {
    //update the macro when the pq textfields are updated
    buildmacro();
  } // caretUpdate

} // class MacroBuilderWindow
