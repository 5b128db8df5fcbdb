/*
 * Swing window for browsing a field catalogue and choosing fields from it. It loads the catalogue
 * through the shared FieldsDotCSV instance and a category hierarchy from an XML resource, then
 * shows every field in a JTree. The tree is grouped by one or two attributes, by the hierarchy, or
 * ranked by a text search. The user's picks live in a list model of string entries, capped at 500,
 * which may carry a '|' format or ':' suffix that justfield strips before each lookup in
 * fieldshash. Constructors set a static mode flag before building widgets. setreturn sends the
 * picks back through caller.setfields.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.DummyDialog;
import com.torlelor.datalic.util.Field;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.StringEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This class displays the FieldFinder GUI.
 */
//================================================================================
public final class FieldFinderWindow extends JFrame
  implements ActionListener, AccountParams, CSVTitles, FieldParams, MouseListener,
  KeyListener, ListSelectionListener, TreeSelectionListener
{

/**
 * label of the hierarchy entry in the sort combobox
 */
  private static final String SORT_BY_HIERARCHY_MENU_OPTION_LABEL = "Hierarchy";
  /**
   * Holds the same text as SORT_BY_HIERARCHY_MENU_OPTION_LABEL, so both "Hierarchy" entries in
   * SORTEDBY reach the same hierarchy branch in actionPerformed.
   */
  private static final String FLDS_HIERARCHY_TITLE = "Hierarchy";

  /**
   * actionPerformed compares the selected label with literal copies of these strings, including
   * the three leading spaces of each "then by" entry, so a renamed label must be renamed there too
   * or choosing it does nothing. Top entries map to field info slots: Back Office 10, Category 4,
   * Data License Category 3, Field ID 0, Field Mnemonic 1, Field Type 6, Production Date 7, Yellow
   * Key 666.
   */
  private final String SORTEDBY[] = {
    "Back Office",
    "   Back Office then by Category",
    "   Back Office then by Data License Category",
    "   Back Office then by Field ID",
    "   Back Office then by Field Mnemonic",
    "   Back Office then by Field Type",
    "   Back Office then by Production Date",
    "   Back Office then by Yellow Key",
    "Category",
    "   Category then by Back Office",
    "   Category then by Data License Category",
    "   Category then by Field ID",
    "   Category then by Field Mnemonic",
    "   Category then by Field Type",
    "   Category then by Production Date",
    "   Category then by Yellow Key",
    "Data License Category",
    "   Data License Category then by Back Office",
    "   Data License Category then by Category",
    "   Data License Category then by Field ID",
    "   Data License Category then by Field Mnemonic",
    "   Data License Category then by Field Type",
    "   Data License Category then by Production Date",
    "   Data License Category then by Yellow Key",
    "Field ID",
    "   Field ID then by Back Office",
    "   Field ID then by Category",
    "   Field ID then by Data License Category",
    "   Field ID then by Field Mnemonic",
    "   Field ID then by Field Type",
    "   Field ID then by Production Date",
    "   Field ID then by Yellow Key",
    "Field Mnemonic",
    "   Field Mnemonic then by Back Office",
    "   Field Mnemonic then by Category",
    "   Field Mnemonic then by Field ID",
    "   Field Mnemonic then by Data License Category",
    "   Field Mnemonic then by Field Type",
    "   Field Mnemonic then by Production Date",
    "   Field Mnemonic then by Yellow Key",
    "Field Type",
    "   Field Type then by Back Office",
    "   Field Type then by Category",
    "   Field Type then by Data License Category",
    "   Field Type then by Field ID",
    "   Field Type then by Field Mnemonic",
    "   Field Type then by Production Date",
    "   Field Type then by Yellow Key",
    FLDS_HIERARCHY_TITLE,
    "Production Date",
    "   Production Date then by Back Office",
    "   Production Date then by Category",
    "   Production Date then by Data License Category",
    "   Production Date then by Field ID",
    "   Production Date then by Field Mnemonic",
    "   Production Date then by Field Type",
    "   Production Date then by Yellow Key",
    "Yellow Key",
    "   Yellow Key then by Back Office",
    "   Yellow Key then by Category",
    "   Yellow Key then by Data License Category",
    "   Yellow Key then by Field ID",
    "   Yellow Key then by Field Mnemonic",
    "   Yellow Key then by Field Type",
    "   Yellow Key then by Production Date",
    SORT_BY_HIERARCHY_MENU_OPTION_LABEL };
  /**
   * Column counts handed to JTextField.setColumns; they set preferred widths, not limits on the
   * text a box can hold.
   */
  private final int SEARCHSIZE = 15;
  private final int MNEMONICSIZE = 15;
  private final int CALCRTIDSIZE = 12;
  private final int CATEGORYSIZE = 15;
  private final int DLCATEGORYSIZE = 15;
  private final int NCMCATEGORYSIZE = 15;
  private final int PRODDATESIZE = 12;
  private final int DESCSIZE = 50;
  private final int FIELDTYPESIZE = 12;
  /**
   * RWSIZE sizes both the standard-width and the maximum-width boxes, RDSIZE the standard-decimals
   * box, BOSIZE the back-office box.
   */
  private final int RWSIZE = 4;
  private final int RDSIZE = 4;
  private final int BOSIZE = 4;
  private final int BOOTPIMIZEDSIZE = 2;
  private final int DEFINITIONSIZE = 50;
  /**
   * search() branches on these exact strings, so a label added here without a matching branch
   * there scores nothing and shows "No matches found".
   */
  private final String SEARCHWHERE[] = {
    "All", "Category", "Definition", "Description", "Field ID", "Field Mnemonic" };
  /**
   * The first entry turns the yellow-key filter off in search(); any other entry keeps only fields
   * whose getykeys list contains that exact text.
   */
  private final String SEARCHYKEY[] = {
    "All Yellow Keys", "Comdty", "Corp", "Curncy", "Equity", "Govt",
    "Index", "M-Mkt", "Mtge", "Muni", "Pfd" };

  /**
   * The two switches below are read once, when the class loads, so they keep their values for the
   * rest of the run even if the properties change.
   */
  private static GlobalProperties gProps = GlobalProperties.getInstance();
  private static final boolean isGateway = gProps.getBoolean("rb.gateway", false);
  private static final boolean isEdit = gProps.getBoolean("rb.gateway.edit", false);
  /**
   * Static, so one stream serves every instance; set through setChangeFile. APPEND, DELETE and
   * CHGWIDTH lines are written only while it is non-null and the gateway edit switches hold.
   */
  private static PrintStream changeFile;
  /**
   * Static flags that the constructors only ever set to true; once a window has been built in a
   * mode, later windows in the same run also see that mode.
   */
  private static boolean reqbuilder = false, customizer = false;

  /**
   * Set only by the third constructor, after the delegated constructor has already built and
   * placed the window; when non-null it, not caller, is shown again on close, cancel or return.
   */
  private JFrame appWindow = null; // this is window calling this window

  private static Logger log = Logger.getLogger(FieldFinderWindow.class);
  /**
   * The bare name is the target of the FTP download into the working directory;
   * FLDS_HIERARCHY_PATH is used for the class path lookup and as the final place of the downloaded
   * copy.
   */
  private static final String FLDS_HIERARCHY_FILE = "RB_Field_Hierarchy.xml";
  private static final String FLDS_HIERARCHY_PATH =
      "data" + File.separator + FLDS_HIERARCHY_FILE;
  /**
   * Credit-risk field list that updateFieldsDotCSV downloads next to fields.csv and moves under
   * the data directory with the same delete, rename or copy steps.
   */
  private static final String CRISK_FIELDS_CSV = "crisk_fields.csv";
  private static final String CRISK_FIELDS_CSV_PATH =
    "data" + File.separator + CRISK_FIELDS_CSV;

  /**
   * Set only by the request-builder constructors; the constructor and updateFieldsDotCSV read its
   * numbered slots.
   */
  private Account account;
  private DummyDialog dumdialog;
  /**
   * Shared catalogue whose loaded state outlives this window, so loadfieldsfile parses the CSV
   * only when isLoaded reports false or updateFieldsDotCSV has cleared the flag.
   */
  private FieldsDotCSV processfields = FieldsDotCSV.getInstance();
  /**
   * Relative to the working directory; replaced by the user's pick when loading fails or through
   * Open > fields.csv.
   */
  private String fieldsfile = "data" + File.separator + "fields.csv";
  private String xformfile;
  /**
   * Modification time of xformfile when the window was built; windowActivated reloads the
   * catalogue when the file's current time is later.
   */
  private long xformfilelastmodified = 0L;
  /**
   * Fields for the current program name, fetched by setallfields; every sort and search walks this
   * vector instead of the tree, so results always start from the full set.
   */
  private Vector origfields;
  /**
   * Last file chosen through an Open menu item; only used to name the file in error messages.
   */
  private String newreqfile;

// MENUS
  private JMenuItem filemopen, filemopenfields, filemopenrequest, filemupdate,
    filemreturn, filemcancel, helpmindex, helpmreadme, helpmabout;

// PANELS----------------------------------------------------------------------
// SEARCHBY
  private JComboBox sortedbybox = new JComboBox(),
    searchwherebox = new JComboBox(),
    searchykeybox = new JComboBox();
  private JTextField searchbytext = new JTextField();
  private JButton searchbutton = new JButton();
  private JCheckBox casesensitivebox = new JCheckBox();
  private JLabel addmnemoniclabel = new JLabel();
  private JTextField addmnemonictext = new JTextField();
  private JButton addmnemonicbutton = new JButton(); // END SEARCHBY

// FIELDS
  private FieldNameTreeCellRenderer treerenderer = new FieldNameTreeCellRenderer();
  private JTree allfieldstree = new JTree();
  /**
   * Replaced by a fresh node on each sort or search and handed to allfieldstreemodel.setRoot; the
   * model object itself is kept.
   */
  private DLFieldDefaultMutableTreeNode allfieldstreeroot;
  private DefaultTreeModel allfieldstreemodel;
  private JButton addbutton = new JButton(), editbutton = new JButton(),
    removebutton = new JButton(),
    removeallbutton = new JButton(),
    selectallbutton = new JButton(),
    sphbutton = new JButton();
  private JButton resetfieldsbutton = new JButton();
  /**
   * Created on the first edit and reused with setstring for later edits.
   */
  private StringEditor sew;

// SELECTED FIELDS
  private JButton specialformatbutton = new JButton();
  private JButton creditriskbutton = new JButton();
  private JLabel curfieldslabel = new JLabel();
  /**
   * Replaced in setfpanel by a JList bound to curfieldsmodel before any listener is attached; only
   * the replacement is ever shown.
   */
  private JList curfieldslist = new JList();
  /**
   * Entries are plain strings such as "X" or "X|10|2|"; addField and insert stop adding once it
   * holds 500 entries.
   */
  private DefaultListModel curfieldsmodel = new DefaultListModel();
  private JScrollPane curfieldsscroll;

// BUTTONS
  private JButton retbutton = new JButton(),
    cancelbutton = new JButton();

// FIELDINFO
  private JTextField calcrtidtext = new JTextField(),
    categorytext = new JTextField(),
    dlcategorytext = new JTextField(),
    ncmcategoryext = new JTextField(),
    proddatetext = new JTextField(),
    desctext = new JTextField();
  private JTextField fieldtypetext = new JTextField();
  private JList ykeylist = new JList();
  private DefaultListModel ykeymodel = new DefaultListModel();
  private JTextField botext = new JTextField(),
    booptimizedext = new JTextField(),
    rwtext = new JTextField(),
    mwtext = new JTextField(),
    rdtext = new JTextField();
  /**
   * Shows the definition as HTML; emptied by installing a fresh document from its editor kit.
   */
  private JEditorPane deftext = new JEditorPane();

// INSTANCE VARS
  private String programname, lastselectedmnemonic;
  private FieldFinderParent caller;
  private ResourceBundle translations;
  private HelpBroker helpbroker;
  private FieldOptionsWindow fow;
  private SinglePointHistoryWindow sphwindow;
  private CreditRiskWindow creditriskwindow;

// FIELD DATA AND STATUS
  private Hashtable fieldshash;
  private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
  /**
   * Singleton status window; the popup status item toggles it and its label follows the window's
   * visibility.
   */
  private static StatMgrWindow statusWindow = StatMgrWindow.getInstance();

// OTHER OBJECTS
  private GridBagConstraints gbc = new GridBagConstraints();
  private GridBagLayout gbl = new GridBagLayout();
  private JPopupMenu popupmenu;
  private JMenuItem popupcut, popupcopy, popupinsertb, popupinserta,
                    popuppaste, popuphelp, popupstatus;
  /**
   * Source of the last mouse click; popup Cut, Copy and Paste act on it, treating curfieldslist as
   * a list and anything else as a JTextComponent.
   */
  private Object lastfocusobj;
  /**
   * Selection range of a text field saved at right-click time and restored before Cut, Copy or
   * Paste run on that field.
   */
  private int cursorstart, cursorend;
  /**
   * Set by loadFldsHierarchy and read through getFldsHierarchyTable by setallfields and the
   * hierarchy sort.
   */
  private FieldsHierarchy fldsHierarchyTable;

  /**
   *  Constructs the fieldfinder window, called from application
   */

  public FieldFinderWindow(FieldFinderParent caller, ResourceBundle translations,
    HelpBroker helpbroker, Account account, String fields[], String programname,
    String xformfile)
  {
    // Must be set before setwindow, because the menu, panel and popup builders create
    // request-builder-only widgets based on this flag.
    reqbuilder = true;

    this.caller = caller;
    this.translations = translations;
    this.helpbroker = helpbroker;
    this.account = account;
    this.programname = programname;
    this.xformfile = xformfile;

    // File.lastModified returns 0 for a missing file, so a transform file that appears later
    // counts as changed on the next activation.
    xformfilelastmodified = (new File(xformfile)).lastModified();

    setwindow();
    // Offers the fields.csv update only when account slot 13 holds "autoprompt"; it runs before
    // loading so an accepted update is what gets loaded.
    if (this.account.getinfo(13).equals("autoprompt"))
      checkfieldsdotcsv();
    // Order matters: catalogue and hierarchy load before setallfields builds fieldshash and the
    // tree, and setcurfields needs fieldshash to validate the passed fields.
    loadfieldsfile();
    loadFldsHierarchy();
    setallfields();
    if (fields != null)
      setcurfields(fields);
    // The frame is made visible first; after a 50 ms pause, whose interruption is ignored,
    // hideobjects hides the widgets the current mode does not use.
    show();
    try
    {
      Thread.sleep(50);
    }
    catch (final InterruptedException ign) {}
    hideobjects();
    setfocus();
  }

  /**
   *  Constructs the fieldfinder window, called from field customizer
   */

  public FieldFinderWindow(FieldFinderParent caller, ResourceBundle translations,
    HelpBroker helpbroker, boolean transform)
  {
    // Customizer mode has no account, program name, transform file or preset fields; setallfields
    // therefore asks the catalogue for fields with a null program name.
    customizer = true;

    this.caller = caller;
    this.translations = translations;
    this.helpbroker = helpbroker;

    setwindow();
    // transform chooses whether the user is offered a fields.csv update before loading.
    if (transform)
      checkfieldsdotcsv();
    loadfieldsfile();
    loadFldsHierarchy();
    setallfields();
    show();
    try
    {
      Thread.sleep(50);
    }
    catch (final InterruptedException ign) {}
    hideobjects();
    setfocus();
  }

  /**
   *  Constructs the fieldfinder window, called from application
   */

  public FieldFinderWindow(JFrame appWindow, FieldFinderParent caller,
    ResourceBundle translations, HelpBroker helpbroker, Account account,
    String fields[], String programname, String xformfile)
  {
    // Delegation runs setwindow while appWindow is still null, so the window is placed at caller's
    // position, not appWindow's.
    this(caller, translations, helpbroker, account, fields, programname, xformfile);

    this.appWindow = appWindow;

    this.programname = programname;

    // Hides the application window while this one is open; close, cancel and return show it again.
    appWindow.setVisible(false);
  } // end constructs the fieldfinder window

  /**
   *  Hides items not needed in gateway or customizer
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void hideobjects()
  {
    // Reads the same property as isGateway; gateway mode hides the status and insert popup items,
    // the update menu item, Edit and the two open-list menu items.
    if (GlobalProperties.getInstance().getBoolean("rb.gateway", false))
    {
      popupstatus.setVisible(false);
      popupinserta.setVisible(false);
      popupinsertb.setVisible(false);
      filemupdate.setVisible(false);
      editbutton.setVisible(false);
      filemopenfields.setVisible(false);
      filemopenrequest.setVisible(false);

    }
    // Customizer mode leaves the tree, search and detail panel, hiding every list-editing control
    // and the selected-fields list itself.
    if (customizer)
    {
      popupstatus.setVisible(false);
      popupinserta.setVisible(false);
      popupinsertb.setVisible(false);
      filemopenfields.setVisible(false);
      filemopenrequest.setVisible(false);
      filemupdate.setVisible(false);
      addmnemoniclabel.setVisible(false);
      addmnemonictext.setVisible(false);
      addmnemonicbutton.setVisible(false);
      addbutton.setVisible(false);
      editbutton.setVisible(false);
      removebutton.setVisible(false);
      removeallbutton.setVisible(false);
      sphbutton.setVisible(false);
      curfieldslabel.setVisible(false);
      curfieldsscroll.setVisible(false);
      specialformatbutton.setVisible(false);
    }
  } // end hide objects

  /**
   *  Checks if user is going to use old date of fields.csv file and prompts
   *  for update
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void checkfieldsdotcsv()
  {
    // Files.isfileold decides whether the file counts as old; the update runs only on a Yes
    // answer.
    if (Files.isfileold("data" + File.separator + "fields.csv"))
      if (JOptionPane.showConfirmDialog(this,
        "fields.csv - " + translations.getString("oldfile") + "\n"
          + translations.getString("update"),
        translations.getString("update2"), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        updateFieldsDotCSV();
  } // end checks if user is going to use old date of fields.csv file and...

  /**
   *  Loads fields.csv file
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void loadfieldsfile()
  {
    // Stays empty on success; either catch fills it, and a non-empty message leads to the
    // pick-another-file path below.
    String errmsg = "";

    Files.updatedata("fields.csv");

    try
    {
      // A null or blank transform path is not passed on, so the catalogue keeps any transform it
      // already had.
      if (xformfile != null && !xformfile.equals(""))
        processfields.setTransformFile(xformfile);

      // Skips parsing when the shared catalogue already holds data, for example loaded by an
      // earlier window.
      if (!processfields.isLoaded())
        processfields.load(fieldsfile);
    }
    catch (final FileNotFoundException e)
    {
      log.error(e, e);
      errmsg = e.getMessage();
    }
    catch (final IOException e)
    {
      log.error(e, e);
      errmsg = translations.getString("errorparsingfile") + ": "
        + fieldsfile;
    }

    if (!errmsg.equals(""))
    {
      JOptionPane.showMessageDialog(this, errmsg, translations
        .getString("fileerror"), JOptionPane.WARNING_MESSAGE);

      // A null result means the dialog was cancelled; the method then ends with the catalogue left
      // as the failed load left it.
      final String tmpfieldsfile = Files.getfilename(this, "*.csv", ".csv", "",
        "CSV - " + translations.getString("dlfieldsfile"), true, "", false);
      if (tmpfieldsfile != null)
      {
        fieldsfile = tmpfieldsfile;
        try
        {
          // On a second failure the method calls itself, which warns again and offers another
          // file, repeating until a load succeeds or the user cancels.
          processfields.load(fieldsfile);
        }
        catch (final FileNotFoundException e)
        {
          log.error(e, e);
          loadfieldsfile();
        }
        catch (final IOException ign)
        {
          log.error(ign, ign);
          loadfieldsfile();
        }
      }
    }
  } // end loads fields.csv file

  /**
   * Loads Fields Hierarchy file
   */
  private void loadFldsHierarchy() {
    Files.updatedata(FLDS_HIERARCHY_FILE);

    // Reads the hierarchy XML as a class path resource at the data-relative path.
    final FieldsHierarchy fieldsHier = FieldsHierarchy.newInstance(
      getClass().getClassLoader().getResourceAsStream(FLDS_HIERARCHY_PATH));

    // An empty hierarchy is reported but still stored, so setallfields finds no categories and the
    // Hierarchy sort has nothing to attach.
    if (0 == fieldsHier.size()) {
      final String errmsg = MessageFormat.format(msgs
        .getString("unable.to.load.field.hierarchy"), FLDS_HIERARCHY_PATH);
      log.error(errmsg);
      JOptionPane.showMessageDialog(this, errmsg, translations
        .getString("fileerror"), JOptionPane.WARNING_MESSAGE);
    }
    setFldsHierarchyTable(fieldsHier);
  } // end loadFldsHierarchy


  /**
   *  Sets up all the window parts
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setwindow()
  {
    // Passes this window and a DLContainerListener to DLRuntime before any child exists;
    // keyPressed relies on the key registration for Enter, Escape, End and Page Up.
    DLRuntime.addKeyAndContainerListenerRecursively(this, this,
      new DLContainerListener(this));

    setTitle(translations.getString("fftitle"));
    // Activation refreshes the look and feel and, in request-builder mode, the status label, a
    // changed transform file, the count and the buttons; deactivation saves the window position;
    // closing hides this window and shows appWindow or caller.
    addWindowListener(new WindowAdapter()
    {
      public void windowActivated(final WindowEvent e)
      {
        try
        {
          SwingUtilities.updateComponentTreeUI(e.getWindow());
        }
        catch (final Exception except)
        {
          log.warn(except, except);
        }
        if (reqbuilder)
        {
          if (statusWindow.isVisible())
            popupstatus.setText(msgs.getString("hidestatus"));
          else
            popupstatus.setText(msgs.getString("showstatus"));
          // If the transformations file was edited since it was loaded,
          // reload the fields.csv and all fields
          if ((new File(xformfile)).lastModified() > xformfilelastmodified)
          {
            // A failed reload is only logged; the hierarchy and tree are then rebuilt from
            // whatever the catalogue holds.
            try
            {
              processfields.setTransformFile(xformfile);
              processfields.load(fieldsfile);
            }
            catch (final Exception ign)
            {
              log.warn(ign, ign);
            }
            loadFldsHierarchy();
            setallfields();
          }
          setnumfields();
          enabledisable();
          setfocus();
        }
      }

      public void windowDeactivated(final WindowEvent e)
      {
        savewindowposition();
      }

      public void windowClosing(final WindowEvent e)
      {
        // Closing by the title bar returns nothing to the caller, the same as Cancel.
        e.getWindow().setVisible(false);
        if (appWindow != null)
          appWindow.setVisible(true);
        else
          caller.setVisible(true);
      }

      public void windowOpened(final WindowEvent e)
      {
        setfocus();
      }
    });

    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    int xPos = 0;
    // Width is six sevenths of the screen capped at 900 and height four fifths capped at 700; a
    // 1280x1024 screen gives 1097 and 819, capped to 900 by 700, while 1024x768 gives 877 by 614.
    int width = 6 * screenSize.width / 7;
    if (width > 900)
      width = 900;
    int height = 4 * screenSize.height / 5;
    if (height > 700)
      height = 700;

    // Position text is "x,y,width,height"; with no caller the window starts at 25,25, otherwise at
    // the caller's or appWindow's top-left corner.
    if (caller == null)
      Components.setwindowposition(this, "25,25," + width + "," + height);
    else
      if (appWindow != null)
        Components.setwindowposition(this, appWindow.getX() + ","
          + appWindow.getY() + "," + width + "," + height);
      else
        Components.setwindowposition(this, caller.getX() + "," + caller.getY()
          + "," + width + "," + height);

    setIconImage(DLImageLibrary.bigDLImage);

    final Container contentpane = getContentPane();

    // Right-clicks on the bare content area also reach mouseClicked, which then shows the popup
    // with every editing item disabled.
    contentpane.addMouseListener(this);

    // The single GridBagLayout gbl serves the content pane and the panels, and gbc is mutated by
    // every builder, so each builder sets anchor and fill before it adds components.
    contentpane.setLayout(gbl);
    CSH.setHelpIDString(contentpane, "field.top");

    final JMenuBar menubar = new JMenuBar();
    setJMenuBar(menubar);

    // Panels are built in layout order: search, fields, field info, then the return and cancel
    // buttons.
    setmenus(menubar);
    setsbpanel();
    setfpanel();
    setfipanel();
    setbpanel();

    popupmenu = new JPopupMenu();

    popupcut = popupmenu.add(new JMenuItem(translations.getString("Cut")));
    popupcut.addActionListener(this);

    popupcopy = popupmenu.add(new JMenuItem(translations.getString("Copy")));
    popupcopy.addActionListener(this);

    // Outside request-builder mode, empty items with no listener are still created so popupinsertb
    // and popupinserta are non-null when hideobjects and mouseClicked use them.
    if (reqbuilder)
    {
      popupinsertb = popupmenu.add(new JMenuItem(translations.getString("insertbefore")));
      popupinsertb.addActionListener(this);

      popupinserta = popupmenu.add(new JMenuItem(translations.getString("insertafter")));
      popupinserta.addActionListener(this);
    }
    else
    {
      popupinsertb = popupmenu.add(new JMenuItem());
      popupinserta = popupmenu.add(new JMenuItem());
    }
    popuppaste = popupmenu.add(new JMenuItem(translations.getString("Paste")));
    popuppaste.addActionListener(this);

    popupmenu.addSeparator();

    // The initial status label follows the status window's current visibility; windowActivated
    // refreshes it on later activations.
    if (reqbuilder)
    {
      if (statusWindow.isVisible())
        popupstatus = popupmenu.add(new JMenuItem(translations
          .getString("hidestatus")));
      else
        popupstatus = popupmenu.add(new JMenuItem(translations
          .getString("showstatus")));
      popupstatus.addActionListener(this);
    }
    else
      popupstatus = popupmenu.add(new JMenuItem());
    popupmenu.addSeparator();

    popuphelp = popupmenu.add(new JMenuItem(translations.getString("helpon")));
    // JavaHelp context-sensitive tracking: after choosing the item, the user clicks a component
    // and the help ID set on it, such as field.top or field.formatter, is shown.
    popuphelp.addActionListener(new CSH.DisplayHelpAfterTracking(helpbroker));

    addMouseListener(this);

    // Wraps the filled content pane in a scroll pane last, so a window smaller than the layout can
    // still scroll; it must follow the builders because getContentPane then returns the filled
    // container.
    setContentPane(new JScrollPane(getContentPane()));
  } // end sets up all the window parts

  /**
   *  Sets up the menubar
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setmenus(JMenuBar menubar)
  {
    JMenu filem;

// FILE MENU-------------------------------------------------------------------
    filem = new JMenu(translations.getString("File"));
    filem.setMnemonic('F');

    final JMenu openm = new JMenu(translations.getString("Open"));

    // The Open submenu holds fields.csv, a plain field list and, in request-builder mode, a
    // request file.
    filemopen = openm.add(new JMenuItem("fields.csv", KeyEvent.VK_C));
    filemopen.addActionListener(this);
    filemopenfields = openm.add(new JMenuItem(translations
      .getString("dlfieldsfile"), KeyEvent.VK_F));
    filemopenfields.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
      ActionEvent.CTRL_MASK));
    filemopenfields.addActionListener(this);

    if (reqbuilder)
    {
      filemopenrequest = openm.add(new JMenuItem(translations
        .getString("dlreqfile"), KeyEvent.VK_R));
      filemopenrequest.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
        ActionEvent.CTRL_MASK));
      filemopenrequest.addActionListener(this);
    }
    else
      filemopenrequest = openm.add(new JMenuItem());
    filem.add(openm);

    filem.addSeparator();

    filemupdate = filem.add(new JMenuItem(translations.getString("update2"),
      KeyEvent.VK_U));
    filemupdate.addActionListener(this);

    filem.addSeparator();

    // filemreturn and filemcancel are set only in request-builder or customizer mode; the
    // addActionListener calls below rely on a constructor having set one of those flags first.
    if (reqbuilder)
      filemreturn = filem.add(new JMenuItem(translations
        .getString("saveandreturn"), KeyEvent.VK_S));
    else
      if (customizer)
        filemreturn = filem.add(new JMenuItem(
          translations.getString("Select"), KeyEvent.VK_S));

    if (reqbuilder)
      filemcancel = filem.add(new JMenuItem(translations.getString("Cancel"),
        KeyEvent.VK_C));
    else
      if (customizer)
        filemcancel = filem.add(new JMenuItem(translations.getString("Close"),
          KeyEvent.VK_C));
    filemcancel.addActionListener(this);
    filemreturn.addActionListener(this);

    menubar.add(filem);
// END FILE MENU---------------------------------------------------------------

// HELP MENU-------------------------------------------------------------------
    filem = new JMenu(translations.getString("Help"));
    filem.setMnemonic('H');

    helpmindex = filem.add(new JMenuItem(translations.getString("helpindex"),
      KeyEvent.VK_I));
    helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
    helpmindex.addActionListener(new CSH.DisplayHelpFromSource(helpbroker));

    helpmreadme = filem.add(new JMenuItem(translations.getString("viewREADME"),
      KeyEvent.VK_V));
    helpmreadme.addActionListener(this);

    // About is offered only in request-builder mode; its handler repeats the mode test.
    if (reqbuilder)
    {
      filem.add(new JSeparator());

      helpmabout = filem.add(new JMenuItem(translations.getString("about"),
        KeyEvent.VK_A));
      helpmabout.addActionListener(this);
    }
    menubar.add(filem);
// END HELP MENU---------------------------------------------------------------
  } // end sets up the menubar

  /**
   *  Sets up the top panel -  search panel
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setsbpanel()
  {
    final JPanel sbpanel = new JPanel(gbl);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    final DLFocusListener fieldfinderfocuslistener = new DLFocusListener();

//---SEARCH FIELDS BY-----------------
    PanelDialog.addtopanel(sbpanel, new JLabel(translations
      .getString("sortby"), JLabel.LEFT), gbc, 100, 0, 0, 0, 1, 1);

    // The default selection is made before the action listener is added, because JComboBox fires
    // actionPerformed on setSelectedItem and a sort would then run before origfields and the tree
    // model exist.
    sortedbybox.setEditable(false);
    sortedbybox.setModel(new DefaultComboBoxModel(SORTEDBY));
    sortedbybox.setSelectedItem("Category");
    sortedbybox.addActionListener(this);

    PanelDialog.addtopanel(sbpanel, sortedbybox, gbc, 100, 0, 1, 0, 1, 1);

    PanelDialog.addtopanel(sbpanel, new JLabel(translations
      .getString("searchfor"), JLabel.LEFT), gbc, 100, 0, 0, 1, 1, 1);

    searchbytext.setColumns(SEARCHSIZE);
    searchbytext.addKeyListener(this);
    searchbytext.addMouseListener(this);
    searchbytext.addFocusListener(fieldfinderfocuslistener);

    PanelDialog.addtopanel(sbpanel, searchbytext, gbc, 100, 0, 1, 1, 1, 1);

    PanelDialog.addtopanel(sbpanel, new JLabel(" " + translations.getString("in")
      + " ", JLabel.LEFT), gbc, 100, 0, 2, 1, 1, 1);

    searchwherebox.setEditable(false);
    for (int i = 0; i < SEARCHWHERE.length; i++)
      searchwherebox.addItem(SEARCHWHERE[i]);

    PanelDialog.addtopanel(sbpanel, searchwherebox, gbc, 100, 0, 3, 1, 1, 1);

    PanelDialog.addtopanel(sbpanel, new JLabel(" "
      + translations.getString("byykey") + " ", JLabel.LEFT), gbc, 100, 0, 4,
      1, 1, 1);

    searchykeybox.setEditable(false);
    for (int i = 0; i < SEARCHYKEY.length; i++)
      searchykeybox.addItem(SEARCHYKEY[i]);

    PanelDialog.addtopanel(sbpanel, searchykeybox, gbc, 100, 0, 5, 1, 1, 1);

    searchbutton.setText(translations.getString("Search"));
    searchbutton.addActionListener(this);

    PanelDialog.addtopanel(sbpanel, searchbutton, gbc, 100, 0, 6, 1, 1, 1);

    casesensitivebox.setText(translations.getString("casesearch"));
    // Ticked by default; when ticked, search() lowercases both the query and every field value it
    // compares.
    casesensitivebox.setSelected(true);
    casesensitivebox.addMouseListener(this);
    PanelDialog.addtopanel(sbpanel, casesensitivebox, gbc, 100, 0, 1, 2, 1, 1);

//-----ADD MNEMONIC
    if (reqbuilder) // only in req builder
    {
      addmnemoniclabel.setText(translations.getString("addmnemonic") + ":");

      PanelDialog.addtopanel(sbpanel, addmnemoniclabel, gbc, 100, 0, 0, 3, 1, 1);
    }
    // The mnemonic box exists in every mode, but only request-builder mode gets its label and
    // button; customizer mode hides it in hideobjects.
    addmnemonictext.setColumns(MNEMONICSIZE);
    addmnemonictext.addKeyListener(this);
    addmnemonictext.addMouseListener(this);
    addmnemonictext.addFocusListener(fieldfinderfocuslistener);

    PanelDialog.addtopanel(sbpanel, addmnemonictext, gbc, 100, 0, 1, 3, 1, 1);

    if (reqbuilder)
    {
      addmnemonicbutton.setText(translations.getString("addmnemonic") + ":");
      addmnemonicbutton.addActionListener(this);

      PanelDialog.addtopanel(sbpanel, addmnemonicbutton, gbc, 100, 0, 3, 3, 1, 1);
    }

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;

    // Internal padding of 10 applies to the search panel only and is reset to 0 right after, since
    // gbc is shared with the later panels.
    gbc.ipadx = 10;
    gbc.ipady = 10;

    PanelDialog.add(this, sbpanel, gbc, 0, 0, 0, 0, 1, 1);

    gbc.ipadx = 0;
    gbc.ipady = 0;
  } // end sets up the top panel -  search panel

  /**
   *  Sets up second panel -  fields panel
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setfpanel()
  {
    final JPanel fpanel = new JPanel(gbl);
    fpanel.setBorder(BorderFactory.createEtchedBorder());

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;

    PanelDialog.addtopanel(fpanel, new JLabel(translations
      .getString("allfields"), JLabel.LEFT), gbc, 0, 0, 0, 0, 1, 1);

//-----TREE
    allfieldstree.setLargeModel(true);
    allfieldstree.putClientProperty("JTree.lineStyle", "Angled");
    allfieldstree.addTreeSelectionListener(this);
    allfieldstree.addMouseListener(this);
    allfieldstree.addKeyListener(this);

    // The scroll pane takes the tree's preferred size measured now, while the tree still holds the
    // default model JTree is created with.
    final JScrollPane jsp = new JScrollPane(allfieldstree,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jsp.setPreferredSize(allfieldstree.getPreferredSize());

    PanelDialog.addtopanel(fpanel, jsp, gbc, 100, 100, 0, 1, 1, 10);

//---ADD, EDIT, REMOVE, REMOVEALL BUTTONS
    if (reqbuilder) // only in req builder
    {
      addbutton.setText(translations.getString("Add") + " >>>");
      addbutton.addActionListener(this);
      addbutton.setEnabled(false);

      PanelDialog.addtopanel(fpanel, addbutton, gbc, 0, 0, 1, 1, 1, 1);

      editbutton.setText(translations.getString("Edit"));
      editbutton.addActionListener(this);
      editbutton.setEnabled(false);

      PanelDialog.addtopanel(fpanel, editbutton, gbc, 0, 0, 1, 2, 1, 1);

      removebutton.setText(translations.getString("Remove") + " <<<");
      removebutton.addActionListener(this);
      removebutton.setEnabled(false);

      PanelDialog.addtopanel(fpanel, removebutton, gbc, 0, 0, 1, 3, 1, 1);

      removeallbutton.setText(translations.getString("removeall"));
      removeallbutton.addActionListener(this);

      PanelDialog.addtopanel(fpanel, removeallbutton, gbc, 0, 0, 1, 4, 1, 1);

      selectallbutton.setText(translations.getString("selectall"));
      selectallbutton.addActionListener(this);

      PanelDialog.addtopanel(fpanel, selectallbutton, gbc, 0, 0, 1, 5, 1, 1);

      final JPanel phpanel = new JPanel(gbl);

      sphbutton.setText(translations.getString("sph") + " >>>");
      // Single-point history is enabled for the getdata program only; setprogramname applies the
      // same rule when the program changes.
      if (!programname.equals("getdata"))
        sphbutton.setEnabled(false);
      sphbutton.addActionListener(this);

      PanelDialog.addtopanel(phpanel, sphbutton, gbc, 100, 0, 0, 0, 1, 1);

      PanelDialog.addtopanel(fpanel, phpanel, gbc, 0, 100, 1, 6, 1, 1);

      creditriskbutton.setText(translations.getString("fieldset"));
      creditriskbutton.addActionListener(this);
      // Credit-risk field sets are enabled for getcompany, getfundamentals, getdata and
      // gethistory; setprogramname repeats this test.
      if (programname.equals("getcompany") || programname.equals("getfundamentals")
        || programname.equals("getdata") || programname.equals("gethistory"))
        creditriskbutton.setEnabled(true);
      else
        creditriskbutton.setEnabled(false);

      PanelDialog.addtopanel(fpanel, creditriskbutton, gbc, 0, 0, 1, 8, 1, 1);
    }

    // The reset button is added in every mode; resetfields rebuilds the tree from the catalogue
    // and drops any search result.
    final JPanel buttonfpanel = new JPanel();
    buttonfpanel.setLayout(new GridBagLayout());
    resetfieldsbutton.setText(translations.getString("resetfields"));
    resetfieldsbutton.addActionListener(this);
    PanelDialog.addtopanel(buttonfpanel, resetfieldsbutton, gbc,
      0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(fpanel, buttonfpanel, gbc, 0, 100, 1, 7, 1, 1);

//---CURRENTLY SELECTED FIELDS
    if (reqbuilder) // only in req builder
    {
      curfieldslabel.setText(translations.getString("curselectedfields")
        + " 0");

      PanelDialog.addtopanel(fpanel, curfieldslabel, gbc, 0, 0, 2, 0, 1, 1);
    }

    // A new JList bound to curfieldsmodel replaces the field's first list; the listeners are
    // attached after this assignment so they reach the list that is shown.
    curfieldslist = new JList(curfieldsmodel);
    curfieldslist.addMouseListener(this);
    curfieldslist.addListSelectionListener(this);

    curfieldsscroll = new JScrollPane(curfieldslist,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // A fixed cell width of 20 keeps the list's preferred width small, so the scroll pane sized
    // from it does not widen the layout as long entries are added.
    curfieldslist.setFixedCellWidth(20);
    curfieldsscroll.setPreferredSize(curfieldslist.getPreferredSize());

    // Outside request-builder mode the scroll pane is built but not added; hideobjects still calls
    // setVisible on it, so it must exist.
    if (reqbuilder) // only in req builder
      PanelDialog.addtopanel(fpanel, curfieldsscroll, gbc, 100, 100, 2, 1, 1, 10);

//---SPECIALFORMATTER
    if (reqbuilder) // only in req builder
    {
      specialformatbutton.setText(">>> " + translations.getString("Format"));
      CSH.setHelpIDString(specialformatbutton, "field.formatter");
      specialformatbutton.addActionListener(this);
      // Starts disabled; enabledisable and Select All enable it once at least one entry is
      // selected.
      specialformatbutton.setEnabled(false);

      PanelDialog.addtopanel(fpanel, specialformatbutton, gbc, 0, 0, 3, 3, 1, 1);
    }

    PanelDialog.add(this, fpanel, gbc, 100, 100, 0, 1, 1, 1);
  } // end sets up second panel -  fields panel

  /**
   *  Sets up third panel -  field info
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setfipanel()
  {
    final JPanel firpanel = new JPanel(gbl);

    PanelDialog.addborder(firpanel, translations.getString("fieldinfo"));

    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    // Small insets space the label and value cells of the field-info grid.
    gbc.insets = new Insets(1, 5, 0, 0);

//---CALCRTID
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("calcrtid") + ":", JLabel.LEFT), gbc, 20, 0, 0, 0, 1, 1);

    calcrtidtext.setColumns(CALCRTIDSIZE);
    // Each value box is disabled so it cannot be edited, with black disabled text so values stay
    // readable; the mouse listener still lets a right-click open the popup.
    calcrtidtext.setDisabledTextColor(Color.black);
    calcrtidtext.setEnabled(false);
    calcrtidtext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, calcrtidtext, gbc, 100, 0, 1, 0, 1, 1);

//---CATEGORY
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("Category"), JLabel.LEFT), gbc, 20, 0, 2, 0, 1, 1);

    categorytext.setColumns(CATEGORYSIZE);
    categorytext.setDisabledTextColor(Color.black);
    categorytext.setEnabled(false);
    categorytext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, categorytext, gbc, 60, 0, 3, 0, 3, 1);

//---PSBOO
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("PSBOOpt"), JLabel.LEFT), gbc, 20, 0, 6, 0, 1, 1);

    booptimizedext.setColumns(BOOTPIMIZEDSIZE);
    booptimizedext.setDisabledTextColor(Color.black);
    booptimizedext.setEnabled(false);
    booptimizedext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, booptimizedext, gbc, 20, 0, 7, 0, 1, 1);

//---BACKOFFICE
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("backoffice"), JLabel.LEFT), gbc, 20, 0, 8, 0, 1, 1);

    botext.setColumns(BOSIZE);
    botext.setDisabledTextColor(Color.black);
    botext.setEnabled(false);
    botext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, botext, gbc, 20, 0, 9, 0, 1, 1);

//---PRODUCTIONDATE
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("proddate"), JLabel.LEFT), gbc, 20, 0, 0, 1, 1, 1);

    proddatetext.setColumns(PRODDATESIZE);
    proddatetext.setDisabledTextColor(Color.black);
    proddatetext.setEnabled(false);
    proddatetext.addMouseListener(this);
    PanelDialog.addtopanel(firpanel, proddatetext, gbc, 100, 0, 1, 1, 1, 1);

//---DLCATEGORY
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("dlcategory"), JLabel.LEFT), gbc, 10, 0, 2, 1, 1, 1);

    dlcategorytext.setColumns(DLCATEGORYSIZE);
    dlcategorytext.setDisabledTextColor(Color.black);
    dlcategorytext.setEnabled(false);
    dlcategorytext.addMouseListener(this);
    PanelDialog.addtopanel(firpanel, dlcategorytext, gbc, 20, 0, 3, 1, 3, 1);

    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("stdwidth"), JLabel.LEFT), gbc, 20, 0, 6, 1, 1, 1);

    rwtext.setColumns(RWSIZE);
    rwtext.setDisabledTextColor(Color.black);
    rwtext.setEnabled(false);
    rwtext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, rwtext, gbc, 100, 0, 7, 1, 1, 1);

    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("maxwidth"), JLabel.LEFT), gbc, 20, 0, 8, 1, 1, 1);

    mwtext.setColumns(RWSIZE);
    mwtext.setDisabledTextColor(Color.black);
    mwtext.setEnabled(false);
    mwtext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, mwtext, gbc, 100, 0, 9, 1, 1, 1);

    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("appliesto"), JLabel.LEFT), gbc, 20, 0, 0, 2, 1, 1);

//---YELLOWKEY
    ykeylist = new JList(ykeymodel);
    ykeylist.addMouseListener(this);

    final JScrollPane ykeypane = new JScrollPane(ykeylist);
    // A tiny preferred size lets the grid cell, not the number of yellow keys, decide the list's
    // height.
    ykeypane.setPreferredSize(new Dimension(1, 12));

    PanelDialog.addtopanel(firpanel, ykeypane, gbc, 20, 0, 1, 2, 1, 1);

//---NCMCATEGORY
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("ncmcategory"), JLabel.LEFT), gbc, 10, 0, 2, 2, 1, 1);

    ncmcategoryext.setColumns(NCMCATEGORYSIZE);
    ncmcategoryext.setDisabledTextColor(Color.black);
    ncmcategoryext.setEnabled(false);
    ncmcategoryext.addMouseListener(this);
    PanelDialog.addtopanel(firpanel, ncmcategoryext, gbc, 20, 0, 3, 2, 3, 1);

//---STDDECS
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("stddecs"), JLabel.LEFT), gbc, 20, 0, 6, 2, 1, 1);

    rdtext.setColumns(RDSIZE);
    rdtext.setDisabledTextColor(Color.black);
    rdtext.setEnabled(false);
    rdtext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, rdtext, gbc, 100, 0, 7, 2, 3, 1);

//---FIELDTYPE
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("fieldtype"), JLabel.LEFT), gbc, 20, 0, 0, 3, 1, 1);

    fieldtypetext.setColumns(FIELDTYPESIZE);
    fieldtypetext.setDisabledTextColor(Color.black);
    fieldtypetext.setEnabled(false);
    fieldtypetext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, fieldtypetext, gbc, 100, 0, 1, 3, 1, 1);

//---DESCRIPTION
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("Description"), JLabel.LEFT), gbc, 20, 0, 2, 3, 1, 1);

    desctext.setColumns(DESCSIZE);
    desctext.setDisabledTextColor(Color.black);
    desctext.setEnabled(false);
    desctext.addMouseListener(this);

    PanelDialog.addtopanel(firpanel, desctext, gbc, 100, 0, 3, 3, 7, 1);

//---DEFINITION
    PanelDialog.addtopanel(firpanel, new JLabel(translations
      .getString("Definition"), JLabel.LEFT), gbc, 20, 0, 0, 4, 1, 1);

    // Definitions are rendered as HTML, so markup in the catalogue text is shown formatted.
    deftext.setContentType("text/html");
    deftext.setDisabledTextColor(Color.black);
    deftext.setEnabled(false);
    deftext.addMouseListener(this);

    final JScrollPane defpane = new JScrollPane(deftext);
    defpane.setPreferredSize(deftext.getPreferredSize());

    PanelDialog.addtopanel(firpanel, defpane, gbc, 0, 100, 0, 5, 10, 1);

    PanelDialog.add(this, firpanel, gbc, 20, 20, 0, 2, 1, 1);
  } // end sets up third panel -  field info

  /**
   *  Sets up bottom panel -  OK and Cancel buttons
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setbpanel()
  {
    final JPanel retdonepanel = new JPanel(gbl);

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;

    if (reqbuilder)
      retbutton.setText(translations.getString("saveandreturn"));
    else
      if (customizer)
        retbutton.setText(translations.getString("Select"));
    retbutton.addActionListener(this);

    PanelDialog.addtopanel(retdonepanel, retbutton, gbc, 0, 0, 0, 0, 1, 1);

    if (reqbuilder)
      cancelbutton.setText(translations.getString("Cancel"));
    else
      if (customizer)
        cancelbutton.setText(translations.getString("Close"));
    cancelbutton.addActionListener(this);

    PanelDialog.addtopanel(retdonepanel, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);

    PanelDialog.add(this, retdonepanel, gbc, 100, 0, 0, 3, 1, 1);
  } // end sets up bottom panel -  OK and Cancel buttons

  /**
   *  Sets up allfields tree and fieldshash
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setallfields()
  {
    // A fresh Hashtable drops mnemonics missing from a reloaded catalogue; for duplicate mnemonics
    // the later Field in origfields wins, since put overwrites.
    fieldshash = new Hashtable();

    // Temporary root; the sort call at the end replaces it with a Category-grouped tree.
    allfieldstreeroot = new DLFieldDefaultMutableTreeNode(
      createtitlefieldobject("All Fields Sorted By: Field ID", "TITLE"));

    // In customizer mode programname is null here, since that constructor never sets it.
    origfields = processfields.getallfields(programname);

    Field fld;
    final FieldsHierarchy fldsHierarchyTable = getFldsHierarchyTable();
    for (int i = 0; i < origfields.size(); i++) {
      fld = (Field) origfields.get(i);

      fieldshash.put(fld.getinfo(1), fld);
      // A mnemonic that the hierarchy lists as a field gets the mnemonic of its parent category as
      // its FLDS category; a category sharing a field's name, or a field with no parent, is only
      // logged.
      final FieldsHierarchy.FldsHierarchyNode fldHierNode =
        (FieldsHierarchy.FldsHierarchyNode) fldsHierarchyTable.get(fld.getinfo(1));
      if (null != fldHierNode) {
        if (!fldHierNode.isField()) {
          log.error("A category in the FLDS hierarchy has the same name "
              + "as a field mnemonic in fields.csv mnemonic = "
              + fld.getinfo(1));
        } else {
          final FieldsHierarchy.FldsHierarchyNode parentNode = fldHierNode.getParent();
          if (null == parentNode) {
            log.error("A field doesn't have a parent category in the FLDS hierarchy: "
              + "mnemonic=" + fld.getinfo(1));
          } else {
            fld.setFldsCategory(parentNode.getMnenonic());
          }
        }
      }
    }

// new model
    allfieldstreemodel = new DefaultTreeModel(allfieldstreeroot);
    allfieldstree.setModel(allfieldstreemodel);
    allfieldstree.setCellRenderer(treerenderer);

    // firstsort true keeps this initial Category sort from being flagged on BuildCode as a user
    // sort.
    sort(4, -1, createtitlefieldobject("Sorted by: " + "Category",
      "TITLE"), true);
  } // end sets up allfields tree and fieldshash

  /**
   *  Creates a title field object
   *
   *  in: title  -  Title to put in tree
   *      type   -  type is either TITLE or SUBTITLE
   *
   *  out: field object
   */

  private Field createtitlefieldobject(String title, String type)
  {
    // Heading pseudo-field: slot 0 holds TITLE or SUBTITLE, which the selection handlers and
    // renderer test; slot 1 holds the text that addnewnode sorts on and findtitlenode matches;
    // slot 2 is shown in the description box; the other twelve slots start as empty strings.
    final String info[] = new String[15];
    Arrays.fill(info, "");

    info[0] = type;
    info[2] = title;
    info[1] = title;

    return new Field(info, 0);
  } // end creates a title field object

  /**
   *  Adds a field to the current fields list
   *
   *  in: str  -  Field to add
   *
   *  out: nothing
   */

  private void addField(String str)
  {
    // Used for preset and appended fields, so no APPEND line is written for them.
    this.addField(str, false);
  }

  private void addField(String str, boolean isReqFile)
  {
    // Trimmed before the duplicate test, the size cap and storage.
    str = str.trim();
    // In gateway mode a mnemonic already present, with or without a format suffix, is silently
    // skipped.
    if (isGateway && isDuplicate(str))
      return;
    // Once the list holds 500 entries, further adds are dropped without notice.
    if (curfieldsmodel.getSize() < 500)
    {
      curfieldsmodel.addElement(str);

      // Only adds from the user or a file are logged, and only in gateway edit mode with a stream
      // set; the line names the new entry and the one now before it, e.g. adding C to [A, B]
      // writes "APPEND C B", while the first entry writes "APPEND C".
      if (isReqFile && isEdit && isGateway && changeFile != null)
      {
        if (curfieldsmodel.getSize() > 1)
          changeFile.println("APPEND " + str + " "
            + curfieldsmodel.getElementAt(curfieldsmodel.getSize() - 2));
        else
          changeFile.println("APPEND " + str);
      }
    }
  } // end adds a field to the current fields list

  /**
   * Compares mnemonics without their format suffix, so "X|10||" and "X" count as the same. The
   * stripped text is first tested for an exact stored match; then each stored entry with a '|' is
   * compared by the part before it.
   */
  private boolean isDuplicate(String str)
  {
    if (str.indexOf("|") != -1)
      str = str.substring(0, str.indexOf("|"));
    if (curfieldsmodel.contains(str))
      return true;

    String containedItem = "";
    for (final Enumeration e = curfieldsmodel.elements(); e.hasMoreElements();)
    {
      containedItem = (String) e.nextElement();
      if (containedItem.indexOf("|") != -1)
      {
        if (str.equals(containedItem.substring(0, containedItem.indexOf("|"))))
          return true;
      }
    }
    return false;
  } // end checks if a field already exist in the cur fields list

  /**
   *  Sets the chosen current fields
   *
   *  in: fields  -  Fields list to add
   *
   *  out: nothing
   */

  private void setcurfields(String fields[])
  {
    // Replaces, not extends, the current list.
    curfieldsmodel.clear();

    // Each name is tried as given, then uppercased, after justfield strips any suffix; e.g.
    // "x|10||" passes when X is known and is stored uppercased. An unknown name is added only
    // after a Yes in the confirm dialog.
    for (int i = 0; i < fields.length; i++)
      if (fieldshash.get(justfield(fields[i].trim())) != null)
        addField(fields[i]);
      else if (fieldshash.get(justfield(fields[i].toUpperCase().trim())) != null)
        addField(fields[i].toUpperCase());
      else
        if (JOptionPane.showConfirmDialog(this,
        "'" + fields[i] + "' " + translations.getString("notvalidfield") + " "
          + translations.getString("stilladd"),
        translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        addField(fields[i]);
  } // end sets the chosen current fields

  /**
   *  Returns the current fields
   *
   *  in: nothing
   *
   *  out: fields  -  Fields list returning
   */

  private String[] getcurfields()
  {
    // Returns a new array, so the caller's changes do not touch the list model.
    final String returnfields[] = new String[curfieldsmodel.getSize()];

    for (int i = 0; i < curfieldsmodel.getSize(); i++)
      returnfields[i] = (String) curfieldsmodel.get(i);

    return returnfields;
  } // end returns the current fields

  /**
   * With account flag 11, fetches fields.csv, the hierarchy XML and the credit-risk CSV over FTP
   * into the working directory, moves them under data, clears the catalogue's loaded flag and
   * rebuilds everything. Otherwise runs an external DDE client, waits, and swaps in fields.csv
   * from the directory in account slot 10 when that file exceeds 1,000,000 bytes, keeping the
   * previous data copy as fields.csv.sav.
   */
  private void updateFieldsDotCSV() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Download over FTP
    if (account.getboolinfo(11)) {
      try {
        // Connection arguments come from account slots 4, 14, 0 and 2; slot 4 is also the host
        // named in the unknown-host message.
        final ExtendedFTPConnection con = new ExtendedFTPConnection(account
          .getinfo(4), account.getinfo(14), account.getinfo(0),
          account.getinfo(2), statusWindow);
        con.login();

        // Get the field spec database
        con.get("fields.csv", "fields.csv");

        // Get the fields hierarchy file
        con.get("notices/" + FLDS_HIERARCHY_FILE, FLDS_HIERARCHY_FILE);

        // Get the Credit Risk fields file
        con.get(CRISK_FIELDS_CSV, CRISK_FIELDS_CSV);

        con.close();

        // Move the downloaded fields.csv into the data directory
        final File destfile = new File("fields.csv");
        final File updatefile = new File("data" + File.separator + "fields.csv");

        // The old data copy is deleted first so the move has a free target; when Files.move
        // reports failure, the bytes are copied instead in 4096-byte blocks until read returns -1.
        if (updatefile.exists())
          updatefile.delete();

        if (!Files.move(destfile, updatefile)) {
          // move failed so copy instead
          final byte data[] = new byte[4096];
          BufferedInputStream is = new BufferedInputStream(new FileInputStream(
            destfile.getAbsolutePath()));
          BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(updatefile.getAbsolutePath()));

          int count;
          while (true) {
            count = is.read(data, 0, 4096);
            if (count == -1)
              break;
            os.write(data, 0, count);
          }
          is.close();
          os.flush();
          os.close();
        }

        // Move the fields hierarchy file on top of ours
        final File fldsHierarchyFile = new File(FLDS_HIERARCHY_FILE);
        final File fieldsHierarchyDataFile = new File(FLDS_HIERARCHY_PATH);

        if (fieldsHierarchyDataFile.exists())
          fieldsHierarchyDataFile.delete();

        // Same replace steps for the hierarchy file, with File.renameTo as the move.
        if (!fldsHierarchyFile.renameTo(fieldsHierarchyDataFile)) {
          // move failed so copy instead
          final byte data[] = new byte[4096];
          final BufferedInputStream is = new BufferedInputStream(
            new FileInputStream(fldsHierarchyFile.getAbsolutePath()));
          final BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(fieldsHierarchyDataFile.getAbsolutePath()));

          int count;
          while (true) {
            count = is.read(data, 0, 4096);
            if (count == -1)
              break;
            os.write(data, 0, count);
          }
          is.close();
          os.flush();
          os.close();
        }

        // Move the Credit Risk fields file on top of ours
        final File criskFile = new File(CRISK_FIELDS_CSV);
        final File criskDataFile = new File(CRISK_FIELDS_CSV_PATH);

        if (criskDataFile.exists())
          criskDataFile.delete();

        // Same replace steps for the credit-risk list.
        if (!criskFile.renameTo(criskDataFile)) {
          // move failed so copy instead
          final byte data[] = new byte[4096];
          final BufferedInputStream is = new BufferedInputStream(
            new FileInputStream(criskFile.getAbsolutePath()));
          final BufferedOutputStream os = new BufferedOutputStream(
            new FileOutputStream(criskDataFile.getAbsolutePath()));

          int count;
          while (true) {
            count = is.read(data, 0, 4096);
            if (count == -1)
              break;
            os.write(data, 0, count);
          }
          is.close();
          os.flush();
          os.close();
        }
        // Clearing the loaded flag makes loadfieldsfile parse the new file instead of keeping the
        // catalogue's earlier contents.
        processfields.setIsLoaded(false);
        loadfieldsfile();
        loadFldsHierarchy();
        setallfields();

        JOptionPane.showMessageDialog(this, "fields.csv, "
          + FLDS_HIERARCHY_FILE + " &  " + CRISK_FIELDS_CSV + " "
          + translations.getString("successfullyupdated") + ".",
          translations.getString("update2"), JOptionPane.INFORMATION_MESSAGE);
      } catch (final UnknownHostException ukhe) {
        // Any other I/O failure falls to the next catch and shows its message; in both cases the
        // cursor is still reset at the end.
        JOptionPane.showMessageDialog(this, "Host ("
          + account.getinfo(4) + ") was not found.",
          translations.getString("ftperror"), JOptionPane.ERROR_MESSAGE);
      } catch (final IOException ioe) {
        JOptionPane.showMessageDialog(this, ioe.getMessage(), translations
          .getString("ftperror"), JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // Request the file through the DDE client
      Process ddeclient;
      try {
        // Runs the client with a fixed argument string and blocks until it exits; an interrupt is
        // ignored and the method goes on.
        ddeclient = Runtime.getRuntime().exec(
          "deex.exe " + "\"<CANCEL><GO><BLP-1>DLSD<GO>1<GO>1<GO>" + "\"");
        ddeclient.waitFor();
      } catch (final IOException e) {
        JOptionPane.showMessageDialog(this, msgs.getString("ddeerror"), msgs
          .getString("execerror"), JOptionPane.WARNING_MESSAGE);
        // If the client cannot be started the method returns right after the warning.
        return;
      } catch (final InterruptedException e) {}

      JOptionPane.showMessageDialog(this, translations
        .getString("doneupdating")
        + "\n" + translations.getString("doneupdating2"), translations
        .getString("update2"), JOptionPane.INFORMATION_MESSAGE);

      final File checkbigfile = new File(account.getinfo(10)
        + File.separator + "fields.csv");
      // Only a file over 1,000,000 bytes replaces data/fields.csv; a smaller or missing file
      // leaves it as it is.
      if (checkbigfile.exists())
        if (checkbigfile.length() > 1000000)
        {
          final File fieldsdotcsv = new File("data" + File.separator
            + "fields.csv");
          final File fieldsdotcsvsav = new File("data" + File.separator
            + "fields.csv.sav");
          if (fieldsdotcsvsav.exists())
            fieldsdotcsvsav.delete();
          // The current data copy becomes fields.csv.sav, replacing any older backup, before the
          // new file is renamed into place.
          fieldsdotcsv.renameTo(fieldsdotcsvsav);

          if (fieldsdotcsv.exists())
            fieldsdotcsv.delete();
          checkbigfile.renameTo(fieldsdotcsv);
        }
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  } // end updateFieldsDotCSV

//----------------------------------------------------------------------------
//---LISTENER METHODS---------------------------------------------------------
//----------------------------------------------------------------------------

  /**
   *  ActionListener
   *  Handles action events
   *
   *  in:
   *   ae - ActionEvent to process
   *
   *  out: nothing
   */

  public void actionPerformed(final ActionEvent ae)
  {
    // Dispatch compares the event source by identity against the stored widgets in one if-else
    // chain, so each widget has exactly one branch.
    final Object eventComponent = ae.getSource();

// MENUS
    if (eventComponent == filemopen)
    {
      // A chosen file replaces fieldsfile and the hierarchy and tree are rebuilt; cancelling only
      // repaints.
      final String tmpfieldsfile = Files.getfilename(this, "*.csv", ".csv", "CSV - "
              + translations.getString("dlfieldsfile"), true);
      if (tmpfieldsfile != null)
      {
        fieldsfile = tmpfieldsfile;

        loadfieldsfile();
        loadFldsHierarchy();
        setallfields();
      }
      repaint();
    }
    else if (eventComponent == filemopenfields)
    {
      // Plain list file: one field per line; empty lines, blank lines and lines starting with '#'
      // are skipped, and entries are appended with isReqFile true so edit mode logs them.
      String errmsg = "";

      try
      {
        final String tmpfile = Files.getfilename(this, "", true);
        if (tmpfile != null)
        {
          newreqfile = tmpfile;

          final BufferedReader in = new BufferedReader(new FileReader(newreqfile));
          String line = "";

          // Each line is tried as given, then uppercased, before asking whether to add an unknown
          // name.
          while ((line = in.readLine()) != null)
            if (line.length() > 0 && !line.substring(0, 1).equals("#")
              && !line.trim().equals(""))
              if (fieldshash.get(justfield(line.trim())) != null)
                addField(line, true);
              else if (fieldshash.get(justfield(line.toUpperCase().trim())) != null)
                addField(line.toUpperCase(), true);
              else
                if (JOptionPane.showConfirmDialog(this,
                "'" + line + "' " + translations.getString("notvalidfield") + " "
                  + translations.getString("stilladd"),
                translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                  addField(line, true);
          in.close();
        }
      }
      catch (final FileNotFoundException e)
      {
        errmsg = translations.getString("filenotfound2");
      }
      catch (final IOException e)
      {
        errmsg = translations.getString("errorparsingfile");
      }
      finally
      {
        // The finally block reports any error with the chosen path, then resets the message.
        if (!errmsg.equals(""))
          JOptionPane.showMessageDialog(this,
            errmsg + ": " + newreqfile, translations.getString("fileerror"),
            JOptionPane.WARNING_MESSAGE);
        errmsg = "";
      }
      setnumfields();
      repaint();
    }
    else if (eventComponent == filemopenrequest)
    {
      // Reopens the file dialog until a request file yields at least one field or the user
      // cancels; an empty field list or a read error is reported and the loop goes round again.
      final RequestFile tmprequestfile = new RequestFile();
      String errmsg = "";
      String tmpfile = null;
      boolean done = false;

      while (!done)
      {
        try
        {
          tmpfile = Files.getfilename(this, "*.req", ".req", "REQ - "
            + translations.getString("dlreqfile2"), true);
          if (tmpfile == null)
            break;

          newreqfile = tmpfile;

          tmprequestfile.open(newreqfile);
          final String fields[] = tmprequestfile.getfields();
          if (fields.length == 0)
            errmsg = translations.getString("parsingornoerror") + " ";
          else
          {
            // setcurfields replaces the current list rather than appending to it.
            setcurfields(fields);
            done = true;
          }
        }
        catch (final FileNotFoundException e)
        {
          errmsg = translations.getString("filenotfound2");
        }
        catch (final IOException e)
        {
          errmsg = translations.getString("errorparsingfile");
        }
        finally
        {
          if (!errmsg.equals(""))
            JOptionPane.showMessageDialog(this,
              errmsg + ": " + newreqfile, translations.getString("fileerror"),
              JOptionPane.WARNING_MESSAGE);
          errmsg = "";
        }
      } // end while not done
      setnumfields();
      repaint();
    }
    else if (eventComponent == filemupdate)
      updateFieldsDotCSV();
    else if (eventComponent == filemreturn)
      setreturn();
    else if (eventComponent == filemcancel)
    {
      setVisible(false);

      if (appWindow != null)
        appWindow.setVisible(true);
      else
        caller.setVisible(true);
    }
    else if (eventComponent == helpmreadme)
    {
      // The README lives under rbdocs for the request builder and xfdocs for the customizer; a
      // false result from Files.viewfile shows a hint message instead.
      String readmedir = "rbdocs";
      if (customizer)
        readmedir = "xfdocs";
      if (!Files.viewfile(readmedir + File.separator + "README.html"))
        JOptionPane.showMessageDialog(this, msgs.getString("nativeview"), msgs
          .getString("viewREADME"), JOptionPane.INFORMATION_MESSAGE);
    }
    else if (eventComponent == helpmabout)
    {
      if (reqbuilder)
        JOptionPane.showMessageDialog(this, msgs.getString("title")
          + '\n' + msgs.getString("version") + ' '
          + msgs.getString("versionnum") + ' '
          + msgs.getString("versiondate") + "\n\n"
          + msgs.getString("copyright"), msgs.getString("about"),
          JOptionPane.INFORMATION_MESSAGE);
    }
// SEARCHFIELDS
    else if (eventComponent == sortedbybox) {

      // Builds a TITLE node naming the chosen label and maps the label to the first and second
      // info slots for sort, where 666 means yellow key, 12 the hierarchy and -1 no second level.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      final Field selectedsort = createtitlefieldobject("Sorted by: "
        + sortedbybox.getSelectedItem(), "TITLE");

      if (sortedbybox.getSelectedItem().equals("Back Office")) {
        sort(10, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Category")) {
        sort(10, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Data License Category")) {
        sort(10, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Field ID")) {
        sort(10, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Field Mnemonic")) {
        sort(10, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Field Type")) {
        sort(10, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Production Date")) {
        sort(10, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Back Office then by Yellow Key")) {
        sort(10, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Category")) {
        sort(4, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Back Office")) {
        sort(4, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Data License Category")) {
        sort(4, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Field ID")) {
        sort(4, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Field Mnemonic")) {
        sort(4, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Field Type")) {
        // Worked case: "   Category then by Field Type" calls sort(4, 6, ...), grouping by slot 4
        // and then by slot 6 inside each group.
        sort(4, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Production Date")) {
        sort(4, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Category then by Yellow Key")) {
        sort(4, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Data License Category")) {
        sort(3, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Back Office")) {
        sort(3, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Category")) {
        sort(3, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Field ID")) {
        sort(3, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Field Mnemonic")) {
        sort(3, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Field Type")) {
        sort(3, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Production Date")) {
        sort(3, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Data License Category then by Yellow Key")) {
        sort(3, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Field ID")) {
        sort(0, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Back Office")) {
        sort(0, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Category")) {
        sort(0, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Data License Category")) {
        sort(0, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Field Mnemonic")) {
        sort(0, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Field Type")) {
        sort(0, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Production Date")) {
        sort(0, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field ID then by Yellow Key")) {
        sort(0, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Field Mnemonic")) {
        sort(1, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Back Office")) {
        sort(1, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(
        "   Field Mnemonic then by Category")) {
        sort(1, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Data License Category")) {
        sort(1, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Field ID")) {
        sort(1, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Field Type")) {
        sort(1, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Production Date")) {
        sort(1, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Mnemonic then by Yellow Key")) {
        sort(1, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Field Type")) {
        sort(6, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Back Office")) {
        sort(6, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Category")) {
        sort(6, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Data License Category")) {
        sort(6, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Field ID")) {
        sort(6, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Field Mnemonic")) {
        sort(6, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Production Date")) {
        sort(6, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Field Type then by Yellow Key")) {
        sort(6, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Production Date")) {
        sort(7, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Back Office")) {
        sort(7, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Category")) {
        sort(7, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Data License Category")) {
        sort(7, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Field ID")) {
        sort(7, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Field Mnemonic")) {
        sort(7, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Field Type")) {
        sort(7, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Production Date then by Yellow Key")) {
        sort(7, 666, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("Yellow Key")) {
        sort(666, -1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Back Office")) {
        sort(666, 10, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Category")) {
        sort(666, 4, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Data License Category")) {
        sort(666, 3, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Field ID")) {
        sort(666, 0, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Field Mnemonic")) {
        sort(666, 1, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Field Type")) {
        sort(666, 6, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals("   Yellow Key then by Production Date")) {
        sort(666, 7, selectedsort, false);
      } else if (sortedbybox.getSelectedItem().equals(SORT_BY_HIERARCHY_MENU_OPTION_LABEL)) {
        // Both "Hierarchy" entries in SORTEDBY end here, since the two constants hold the same
        // text.
        sort(12, -1, selectedsort, false);
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } else if (eventComponent == searchbutton) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // A blank query does nothing; otherwise the tree is replaced by ranked results and focus
      // returns to the query box.
      if (!searchbytext.getText().trim().equals("")) {
        search(searchbytext.getText(), (String) searchwherebox.getSelectedItem(),
          casesensitivebox.isSelected());
        searchbytext.requestFocus();
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
// END SEARCH FIELDS
// ADD/REMOVE FIELDS
    else if (eventComponent == addmnemonicbutton)
      if (!addmnemonictext.getText().trim().equals(""))
      {
        // Only non-blank text is added; a blank box is ignored by the empty else branch.
        addtocurfieldslistdirectly();
        setnumfields();
      }
      else
        // ignore
        ;
    else
      if (eventComponent == addbutton)
      {
        addtocurfieldslist();
        setnumfields();
      }
    else
      if (eventComponent == editbutton)
      {
        // Clearing the list selection afterwards also clears the detail panel through the list
        // valueChanged handler.
        editfield();
        curfieldslist.clearSelection();
        enabledisable();
      }
    else
      if (eventComponent == removebutton)
    {
      removefromcurfieldslist();
      setnumfields();
      enabledisable();
    }
    else
      if (eventComponent == removeallbutton)
    {
      // Outside edit mode the list is simply cleared; in edit mode every entry is selected and
      // removed through removefromcurfieldslist so each removal can write a DELETE line.
      if (!isEdit)
        curfieldsmodel.clear();
      else
      {
        curfieldslist.setSelectionInterval(0,
          curfieldsmodel.size() - 1);
        removefromcurfieldslist();
      }
      setnumfields();
      enabledisable();
    }
    else
      if (eventComponent == selectallbutton)
    {
      // The list listener is detached while all indices are selected, so valueChanged does not
      // clear the tree selection and detail panel; the format button is then set by hand.
      final int selectall[] = new int[curfieldsmodel.size()];

      for (int i = 0; i < curfieldsmodel.size(); i++)
        selectall[i] = i;
      curfieldslist.removeListSelectionListener(this);
      curfieldslist.setSelectedIndices(selectall);
      curfieldslist.addListSelectionListener(this);

      if (curfieldsmodel.size() > 0)
        specialformatbutton.setEnabled(true);
      else
        specialformatbutton.setEnabled(false);
      enabledisable();
    }
    else
      if (eventComponent == sphbutton)
    {
      // The history window is created on first use and afterwards cleared and shown again.
      if (sphwindow == null)
        sphwindow = new SinglePointHistoryWindow(this);
      else
      {
        sphwindow.clearall();
        sphwindow.setVisible(true);
      }
    }
    else
      if (eventComponent == creditriskbutton)
    {
      // A new credit-risk window is built on every click, replacing the reference to any earlier
      // one.
      creditriskwindow = new CreditRiskWindow(this, programname);
    }
    else
      if (eventComponent == resetfieldsbutton)
      resetfields();
// END ADD/REMOVE FIELDS
// SPECIALFORMATTER
    else
      if (eventComponent == specialformatbutton)
    {
      // The first selected entry's current format seeds the options window: DLString.parse splits
      // it on '|' and parts 1 to 3 fill the three slots, e.g. "X|10|2|R" gives {"10", "2", "R"}
      // and a bare "X" leaves three empty strings.
      String priorformat[];
      final int[] selectedindices = curfieldslist.getSelectedIndices();
      if (selectedindices.length != 0)
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final String origname[] = new String[3];

        final DLString origdds = new DLString((String) curfieldsmodel
          .get(selectedindices[0]));
        final String dds[] = origdds.parse('|');

        origname[0] = "";
        origname[1] = "";
        origname[2] = "";
        if (dds.length > 1)
        {
          for (int i = 1; i < dds.length; i++)
            origname[i - 1] = dds[i];
        }
        priorformat = origname;
        // The options window is created once and later reset with setalldefaults and shown again.
        if (fow == null)
          fow = new FieldOptionsWindow(this, priorformat);
        else
        {
          fow.setalldefaults(priorformat);
          fow.show();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else
        // nothing selected
        JOptionPane.showMessageDialog(this, translations.getString("leastonefield"),
          translations.getString("formattertitle"), JOptionPane.INFORMATION_MESSAGE);
    }
// END SPECIALFORMATTER
// RETURN TO APPLICATION
    else
      if (eventComponent == retbutton)
      setreturn();
    else
      if (eventComponent == cancelbutton)
    {
      setVisible(false);

      if (appWindow != null)
        appWindow.setVisible(true);
      else
        caller.setVisible(true);
    }
// END RETURN TO APPLICATION
// POPUP OPTIONS
    else
      if (eventComponent == popupcut)
    {
      // Cutting from the list copies the selected entries, then removes them; subtracting i
      // offsets earlier removals, e.g. selected [1, 3] removes index 1, then index 2, which now
      // holds the entry that was at 3.
      if (lastfocusobj == curfieldslist)
      {
        puttoclipboard();
        final JList list = (JList) lastfocusobj;
        final int[] selectedindices = list.getSelectedIndices();

        final DefaultListModel listmodel = (DefaultListModel) list.getModel();

        for (int i = 0; i < selectedindices.length; i++)
          listmodel.remove(selectedindices[i] - i);
      }
      else
      {
        ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
        ((JTextComponent) lastfocusobj).cut();
      }
    }
    else
      if (eventComponent == popupcopy)
    {
      // Copying from the list puts the selected entries on the clipboard, one per line; for a text
      // field the saved range is reselected before copy.
      if (lastfocusobj == curfieldslist)
        puttoclipboard();
      else
      {
        ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
        ((JTextComponent) lastfocusobj).copy();
      }
    }
    else
      if (eventComponent == popupinsertb)
      insert(-1);
    else
      if (eventComponent == popupinserta)
      insert(1);
    else
      if (eventComponent == popuppaste)
    {
      // Paste on the list calls insert(0), which replaces the selected entries or, with none
      // selected, appends the clipboard lines.
      if (lastfocusobj == curfieldslist)
        insert(0);
      else
      {
        ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
        ((JTextComponent) lastfocusobj).paste();
      }
    }
    else
      if (eventComponent == popupstatus)
    {
      // Toggles the status window and updates the item's label to the opposite action.
      if (statusWindow.isVisible())
      {
        statusWindow.setVisible(false);
        popupstatus.setText(translations.getString("showstatus"));
      }
      else
      {
        statusWindow.setVisible(true);
        requestFocus();
        popupstatus.setText(translations.getString("hidestatus"));
      }
    }
// END POPUP OPTIONS
  } // end ActionListener

  /**
   *  TreeSelectionListener
   *  Handles selection events
   *
   *  in:
   *   e - TreeSelectionEvent to process
   *
   *  out: nothing
   */

  public void valueChanged(TreeSelectionEvent e)
  {
    // The list listener is detached while the list selection is cleared, so the list handler does
    // not run and clear the tree selection in turn.
    curfieldslist.removeListSelectionListener(this);
    curfieldslist.clearSelection();
    curfieldslist.addListSelectionListener(this);

    addbutton.setEnabled(false);
    lastselectedmnemonic = "";

    calcrtidtext.setText("");
    categorytext.setText("");
    proddatetext.setText("");
    dlcategorytext.setText("");
    ncmcategoryext.setText("");
    desctext.setText("");
    fieldtypetext.setText("");
    rwtext.setText("");
    mwtext.setText("");
    rdtext.setText("");
    botext.setText("");
    booptimizedext.setText("");
    // A fresh document from the editor kit empties the HTML pane.
    deftext.setDocument(deftext.getEditorKit().createDefaultDocument());
    ykeymodel.clear();

    // A null path occurs when the tree selection is cleared, e.g. after addtocurfieldslist; the
    // panel then stays empty.
    final TreePath pathSelected = allfieldstree.getSelectionPath();
    if (pathSelected == null)
      return;

    final DLFieldDefaultMutableTreeNode nodeSelected = (DLFieldDefaultMutableTreeNode) pathSelected
            .getLastPathComponent();
    final Field fl = (Field) nodeSelected.getUserObject();

    desctext.setText(fl.getinfo(2));

    // A heading only puts its text in the description box; Add stays disabled and
    // lastselectedmnemonic stays empty.
    if (fl.getinfo(0).equals("TITLE") || fl.getinfo(0).equals("SUBTITLE"))
      ;
    else
    {
      // Slot mapping: 0 field ID, 1 mnemonic, 2 description, 3 data license category, 4 category,
      // 5 definition, 6 field type, 7 production date, 8 standard decimals, 9 standard width, 10
      // back office, 11 maximum width, 13 ncmcategory box, 14 PSBOOpt box.
      addbutton.setEnabled(true);
      lastselectedmnemonic = fl.getinfo(1);

      calcrtidtext.setText(fl.getinfo(0));
      categorytext.setText(fl.getinfo(4));
      proddatetext.setText(fl.getinfo(7));
      dlcategorytext.setText(fl.getinfo(3));
      ncmcategoryext.setText(fl.getinfo(13));
      desctext.setText(fl.getinfo(2));
      fieldtypetext.setText(fl.getinfo(6));
      rwtext.setText(fl.getinfo(9));
      mwtext.setText(fl.getinfo(11));
      rdtext.setText(fl.getinfo(8));
      botext.setText(fl.getinfo(10));
      deftext.setText(fl.getinfo(5));
      booptimizedext.setText(fl.getinfo(14));

      final String yks[] = fl.getykeys();

      ykeymodel.clear();

      for (int i = 0; i < yks.length; i++)
        ykeymodel.addElement(yks[i]);
    }
  } // end TreeSelectionListener

  /**
   *  ListSelectionListener
   *  Handles field selection events
   *
   *  in:
   *   e - ListSelectionEvent to process
   *
   *  out: nothing
   */

  public void valueChanged(ListSelectionEvent ev)
  {
    // Mirror of the tree handler: the tree listener is detached while the tree selection is
    // cleared, so the two handlers do not clear each other.
    allfieldstree.removeTreeSelectionListener(this);
    allfieldstree.clearSelection();
    allfieldstree.addTreeSelectionListener(this);

    calcrtidtext.setText("");
    categorytext.setText("");
    proddatetext.setText("");
    dlcategorytext.setText("");
    ncmcategoryext.setText("");
    desctext.setText("");
    fieldtypetext.setText("");
    rwtext.setText("");
    mwtext.setText("");
    rdtext.setText("");
    botext.setText("");
    booptimizedext.setText("");
    deftext.setDocument(deftext.getEditorKit().createDefaultDocument());
    ykeymodel.clear();

    // getSelectedIndex returns the lowest selected index, so with several entries selected the
    // panel describes the first.
    if (curfieldslist.getSelectedIndex() != -1)
    {
      final String selected =
        (String)curfieldsmodel.get(curfieldslist.getSelectedIndex());

      // The entry is reduced by justfield before lookup; an entry not in the catalogue leaves the
      // panel empty.
      final Field fl = (Field) fieldshash.get(justfield(selected));

      if (fl != null)
      {
        calcrtidtext.setText(fl.getinfo(0));
        categorytext.setText(fl.getinfo(4));
        proddatetext.setText(fl.getinfo(7));
        dlcategorytext.setText(fl.getinfo(3));
        ncmcategoryext.setText(fl.getinfo(13));
        desctext.setText(fl.getinfo(2));
        fieldtypetext.setText(fl.getinfo(6));
        rwtext.setText(fl.getinfo(9));
        mwtext.setText(fl.getinfo(11));
        rdtext.setText(fl.getinfo(8));
        botext.setText(fl.getinfo(10));
        booptimizedext.setText(fl.getinfo(14));
        deftext.setText(fl.getinfo(5));

        final String yks[] = fl.getykeys();

        ykeymodel.clear();

        for (int i = 0; i < yks.length; i ++)
          ykeymodel.addElement(yks[i]);
      }
    }
    enabledisable();
  } // end ListSelectionListener

  /**
   *  MouseListener
   *  Handles mouse clicked events
   *
   *  in:
   *   me - MouseEvent to process
   *
   *  out: nothing
   */

  public void mouseClicked(final MouseEvent me)
  {
    final Object eventcomponent = me.getSource();
    // Every click records its source, which the popup actions later operate on.
    lastfocusobj = eventcomponent;
    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    // BUTTON3_MASK marks a right-click; other clicks fall through to the double-click and refresh
    // branch.
    if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
    {
      // For the two editable text fields the selection range is saved, Cut and Copy are enabled
      // only with selected text, the list-only insert items are disabled, and Paste depends on the
      // clipboard having contents.
      if (eventcomponent == searchbytext
        || eventcomponent == addmnemonictext)
      {
        final JTextComponent textcomp = (JTextComponent) me.getComponent();
        cursorstart = textcomp.getSelectionStart();
        cursorend = textcomp.getSelectionEnd();
        textcomp.requestFocus();
        final String selectedtext = textcomp.getSelectedText();
        if (selectedtext != null && !selectedtext.equals(""))
        {
          popupcut.setEnabled(true);
          popupcopy.setEnabled(true);
        }
        else
        {
          popupcut.setEnabled(false);
          popupcopy.setEnabled(false);
        }
        popupinsertb.setEnabled(false);
        popupinserta.setEnabled(false);
        if (clipboard.getContents(null) == null)
          popuppaste.setEnabled(false);
        else
          popuppaste.setEnabled(true);

        // Components.getpopupposition decides where the popup opens relative to the click.
        final Point popuppoint = Components.getpopupposition(popupmenu, me);
        popupmenu.show(me.getComponent(), popuppoint.x, popuppoint.y);
      }
      else
        if (eventcomponent == curfieldslist)
      {
        // On the list, Cut, Copy and both inserts need a selected entry; Paste follows the
        // clipboard.
        curfieldslist.requestFocus();
        if (curfieldslist.getSelectedIndex() != -1)
        {
          popupcut.setEnabled(true);

          popupcopy.setEnabled(true);

          popupinsertb.setEnabled(true);
          popupinserta.setEnabled(true);
        }
        else
        {
          popupcut.setEnabled(false);
          popupcopy.setEnabled(false);

          popupinsertb.setEnabled(false);
          popupinserta.setEnabled(false);
        }
        if (clipboard.getContents(null) == null)
          popuppaste.setEnabled(false);
        else
          popuppaste.setEnabled(true);

        final Point popuppoint = Components.getpopupposition(popupmenu, me);
        popupmenu.show(me.getComponent(), popuppoint.x, popuppoint.y);
      }
      else
      {
        // Any other component, such as the read-only boxes, gets the popup with every editing item
        // disabled, leaving status and help.
        popupcut.setEnabled(false);
        popupcopy.setEnabled(false);

        popupinsertb.setEnabled(false);
        popupinserta.setEnabled(false);

        popuppaste.setEnabled(false);

        final Point popuppoint = Components.getpopupposition(popupmenu, me);
        popupmenu.show(me.getComponent(), popuppoint.x, popuppoint.y);
      }
    }
    else
    {
      // In request-builder mode a double-click on the tree adds the selected fields and on the
      // list removes the selected entries; Add is disabled afterwards in either case.
      if (me.getClickCount() >= 2)
      {
        if (reqbuilder) // only in req builder
          if (eventcomponent == allfieldstree)
            addtocurfieldslist();
          else
            if (eventcomponent == curfieldslist)
          removefromcurfieldslist();

        addbutton.setEnabled(false);
      }
      // Every click that is not a right-click refreshes the button states and the count label.
      enabledisable();
      setnumfields();
    }
  } // end MouseListener

  public void mouseEntered(MouseEvent me) {}

  public void mouseExited(MouseEvent me) {}

  public void mousePressed(MouseEvent me) {}

  public void mouseReleased(MouseEvent me) {}

  /**
   *  KeyListener
   *  Handles key pressed events
   *
   *  in:
   *   ke - KeyEvent to process
   *
   *  out: nothing
   */

  public void keyPressed(final KeyEvent ke)
  {
    // Enter acts on the focused component, Escape and End cancel, and Page Up saves and returns;
    // other keys are ignored.
    final int keycode = ke.getKeyCode();

    // Enter runs a search from the query box, adds the typed mnemonic, adds the selected tree
    // fields, or removes the selected list entries, depending on focus.
    if (keycode == KeyEvent.VK_ENTER) // SEARCH OR ADD OR REMOVE
    {
      if (searchbytext.hasFocus())
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (!searchbytext.getText().trim().equals(""))
        {
          search(searchbytext.getText(), (String)searchwherebox
                  .getSelectedItem(), casesensitivebox.isSelected());
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else
        if (addmnemonictext.hasFocus())
      {
        if (!addmnemonictext.getText().trim().equals(""))
          addtocurfieldslistdirectly();
      }
      else
        if (allfieldstree.hasFocus())
        addtocurfieldslist();
      else
        if (curfieldslist.hasFocus())
        removefromcurfieldslist();
      setnumfields();
    } // end SEARCH OR ADD OR REMOVE
    else
      if ((keycode == KeyEvent.VK_ESCAPE) || (keycode == KeyEvent.VK_END))
    {
      // Escape and End close without returning fields, like Cancel; End does so even while a text
      // box has focus.
      setVisible(false);

      if (appWindow != null)
        appWindow.setVisible(true);
      else
        caller.setVisible(true);
    }
    else
      if (keycode == KeyEvent.VK_PAGE_UP) // RETURN TO APPLICATION BUTTON
      setreturn();
  } // end KeyListener

  public void keyReleased(KeyEvent ke) {}

  public void keyTyped(KeyEvent ke) {}

//---LISTENER METHODS---------------------------------------------------------
//----------------------------------------------------------------------------

// INSTANCEMETHODS-------------------------------------------------------------

  /**
   *  Sets the focus to the add mnemonic textfield
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setfocus()
  {
    // Focus goes to the mnemonic box so a user can type and press Enter straight away.
    addmnemonictext.requestFocus();
  } // end sets the focus to the add mnemonic textfield

  /**
   *  Returns the current fields to the application
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setreturn()
  {
    // Request-builder mode hands back every entry; customizer mode hands back only the last field
    // picked in the tree and returns without closing when none is picked.
    final String tmpfields[] = getcurfields();
    final String onefield[] = new String[1];

    if (reqbuilder)
      caller.setfields(tmpfields);
    else
      if (customizer)
      {
        if (lastselectedmnemonic == null || lastselectedmnemonic.equals(""))
          return;

        onefield[0] = lastselectedmnemonic;

        caller.setfields(onefield);
      }

    setVisible(false);

    if (appWindow != null)
      appWindow.setVisible(true);
    else
      caller.setVisible(true);
  } // end returns the current fields to the application

  /**
   *  Adds selected field to temp req string
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void addtocurfieldslist()
  {
    // Several tree nodes may be selected; headings are skipped and each field's mnemonic is added
    // with isReqFile true, so edit mode logs APPEND lines.
    final TreePath pathSelected[] = allfieldstree.getSelectionPaths();
    if (pathSelected == null)
      return;

    for (int i = 0; i < pathSelected.length; i++)
    {
      final DLFieldDefaultMutableTreeNode nodeSelected =
        (DLFieldDefaultMutableTreeNode) pathSelected[i].getLastPathComponent();
      final Field fl = (Field) nodeSelected.getUserObject();

      if (!fl.getinfo(0).equals("TITLE")
        && !fl.getinfo(0).equals("SUBTITLE"))
        addField(fl.getinfo(1), true);
    } // end for all selected paths
    // Clearing the selection runs the tree handler, which empties the detail panel and disables
    // Add.
    allfieldstree.clearSelection();
  } // end adds selected field to temp req string

  /**
   *  Adds typed mnemonic to temp req string
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void addtocurfieldslistdirectly()
  {
    // The typed text is tried as given, then uppercased; an unknown name goes in only after a Yes.
    if (fieldshash.get(justfield(addmnemonictext.getText().trim())) != null)
      addField(addmnemonictext.getText(), true);
    else
      if (fieldshash.get(justfield(addmnemonictext.getText().toUpperCase().trim())) != null)
      addField(addmnemonictext.getText().toUpperCase(), true);
    else
      if (JOptionPane.showConfirmDialog(this,
      "'" + addmnemonictext.getText() + "' "
        + translations.getString("notvalidfield") + " "
        + translations.getString("stilladd"),
      translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
      addField(addmnemonictext.getText(), true);

    // The box is cleared and refocused whatever the outcome, ready for the next mnemonic.
    addmnemonictext.setText("");
    addmnemonictext.requestFocus();
  } // end adds typed mnemonic to temp req string

  /**
   *  Remove selected fields from the current fields list
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void removefromcurfieldslist()
  {
    // getSelectedIndices is ascending and each removal shifts later entries down by one, so
    // subtracting i reaches the right entry, e.g. [0, 2] removes index 0, then index 1.
    final int selected[] = curfieldslist.getSelectedIndices();
    String selectedname="";

    for (int i = 0; i < selected.length; i++)
    {
      selectedname = (String) curfieldsmodel.remove(selected[i] - i);

      if (isEdit && isGateway && changeFile != null)
      {
        // DELETE lines carry the mnemonic without its format suffix.
        if (selectedname.indexOf("|") != -1)
          selectedname = selectedname.substring(0, selectedname.indexOf("|"));
        changeFile.println("DELETE " + selectedname);
      }
    }

  } // end removes selected fields from the current fields list

  /**
   * Private method createFieldTreeFromFldsHierarchy creates a field tree based
   * on the constraints defined in RB_Field_Hierarchy.xml.  If any part of the
   * subtree defined in the hierarchy is not relevant to the current set of fields,
   * that part won't be added.
   *
   * @param toNode is the parent node in the tree that nodes will be added to.
   * @param fromNode is the node in the hierarchy that defines the subtree nodes will
   *            be added from.
   *
   * @return true if any part of the subtree is added to the tree
   */
  private boolean createFieldTreeFromFldsHierarchy(
    final DLFieldDefaultMutableTreeNode toNode,
    final FieldsHierarchy.FldsHierarchyNode fromNode)
  {
    // Returns whether anything from fromNode's subtree was attached to toNode. A field leaf is
    // attached only when fieldshash knows its mnemonic; a category becomes a SUBTITLE node
    // attached only if at least one child was. Example: children A (known) and B (unknown) give 1
    // not added out of 2, so the category is attached with A; a category with no children gives 0
    // == 0 and is dropped.
    boolean reformulateTree = true;
    Field fld = null;

    if (fromNode.isField()) {
      fld = (Field) fieldshash.get(fromNode.getMnenonic());
      if (null == fld) {
        reformulateTree = false;
      } else {
        addnewnode(toNode, new DLFieldDefaultMutableTreeNode(fld));
      }
    } else {
      fld = createtitlefieldobject(fromNode.getTitle(), "SUBTITLE");
      final DLFieldDefaultMutableTreeNode nodeTo = new DLFieldDefaultMutableTreeNode(fld);
      final Vector children = fromNode.getChildren();
      int numChildrenNotAdded = 0;
      for (int i = 0; i < children.size(); i++) {
        if (!createFieldTreeFromFldsHierarchy(nodeTo,
          (FieldsHierarchy.FldsHierarchyNode) children.get(i)))
        {
          numChildrenNotAdded++;
        }
      }
      if (numChildrenNotAdded == children.size()) {
        reformulateTree = false;
      } else {
        addnewnode(toNode, nodeTo);
      }
    }
    return reformulateTree;
  }

  /**
   * If the hierarchy has a node under fld's mnemonic, only that subtree is built; otherwise every
   * top-level category is tried under the new root, and categories with no known fields are left
   * out.
   */
  private DLFieldDefaultMutableTreeNode createFieldTreeFromFldsHierarchy(final Field fld) {
    final DLFieldDefaultMutableTreeNode nodeTo = new DLFieldDefaultMutableTreeNode(fld);
    final FieldsHierarchy fieldsHier = getFldsHierarchyTable();
    final FieldsHierarchy.FldsHierarchyNode fldHierNode = (FieldsHierarchy.FldsHierarchyNode)
      fieldsHier.get(fld.getMnemonic());
    final Vector topNodes;
    if (null == fldHierNode) {
      topNodes = fieldsHier.getTopLevelCategories();
    } else {
      topNodes = new Vector();
      topNodes.add(fldHierNode);
    }
    for (int i = 0; i < topNodes.size(); i++) {
      createFieldTreeFromFldsHierarchy(nodeTo, (FieldsHierarchy.FldsHierarchyNode) topNodes.get(i));
    }

    return nodeTo;
  }


  /**
   *  Sorting fields into the fields tree
   *
   *  in: firstint - field info index to group by first (666 for yellow key,
   *                 12 for the fields hierarchy)
   *      secondint - field info index to group by second (666 for yellow key,
   *                  -1 for none)
   *      sortedfield - the field object of the title node
   *      firstsort - a boolean to tell if this sort is being called for the 1st time
   *
   * out: none
   */

  private void sort(final int firstint, final int secondint,
    final Field sortedfield, final boolean firstsort)
  {
    // Entered from somewhere other than the init method

    if (!firstsort)
      BuildCode.getInstance().setFieldSort(true);

    // The hierarchy sort ignores secondint and origfields, building from the hierarchy and
    // fieldshash instead, then returns before the grouping code.
    if (firstint == 12) {
      allfieldstreeroot = createFieldTreeFromFldsHierarchy(sortedfield);
      allfieldstreemodel.setRoot(allfieldstreeroot);
      return;
    }

    allfieldstreeroot = new DLFieldDefaultMutableTreeNode(sortedfield);

    String firsttitle = "";
    String secondtitle = "";
    // The ten yellow keys that get heading nodes in the yellow-key sorts.
    final String yksubtitletab[] = { "Comdty", "Corp", "Curncy",
      "Equity", "Govt", "Index", "M-Mkt", "Mtge", "Muni", "Pfd" };
    DLFieldDefaultMutableTreeNode firstnode = null, secondnode = null,
        ykcomdtysubnode = null, ykcorpsubnode = null,
        ykcurncysubnode = null, ykequitysubnode = null, ykgovtsubnode = null,
        ykindexsubnode = null, ykmmktsubnode = null, ykmtgesubnode = null,
        ykmunisubnode = null, ykpfdsubnode = null;
    secondtitle = "";

    firsttitle = "";

// if sorting by ykey, make the ykey nodes and sort those subnodes
    if (firstint == 666 || secondint == 666)
    {
      // One SUBTITLE node per key, titled e.g. "Comdty Fields"; used directly when yellow key is
      // the first level and cloned into each group when it is the second.
      for (int i = 0; i < yksubtitletab.length; i++) // build yk subtitle nodes
      {
        final Field fldd = createtitlefieldobject(yksubtitletab[i] + " Fields",
          "SUBTITLE");

        if (yksubtitletab[i].equals("Comdty"))
          ykcomdtysubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Corp"))
          ykcorpsubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Curncy"))
          ykcurncysubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Equity"))
          ykequitysubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Govt"))
          ykgovtsubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Index"))
          ykindexsubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("M-Mkt"))
          ykmmktsubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Mtge"))
          ykmtgesubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Muni"))
          ykmunisubnode = new DLFieldDefaultMutableTreeNode(fldd);
        else
          if (yksubtitletab[i].equals("Pfd"))
          ykpfdsubnode = new DLFieldDefaultMutableTreeNode(fldd);
      } // end for build yk subtitle nodes
    } // end if sorting by ykey, make the ykey nodes and sort those subnodes

    // With yellow key first, all ten headings go under the root in list order, even when no field
    // carries that key.
    if (firstint == 666)
    {
      allfieldstreeroot.add(ykcomdtysubnode); // make root node have 10 yellowkey nodes
      allfieldstreeroot.add(ykcorpsubnode);
      allfieldstreeroot.add(ykcurncysubnode);
      allfieldstreeroot.add(ykequitysubnode);
      allfieldstreeroot.add(ykgovtsubnode);
      allfieldstreeroot.add(ykindexsubnode);
      allfieldstreeroot.add(ykmmktsubnode);
      allfieldstreeroot.add(ykmtgesubnode);
      allfieldstreeroot.add(ykmunisubnode);
      allfieldstreeroot.add(ykpfdsubnode);
    }

    // Each field gets a new tree node, so nodes from an earlier sort are never reused.
    for (int i = 0; i < origfields.size(); i++)
    {
      final Field fld = (Field) origfields.get(i);
      final DLFieldDefaultMutableTreeNode fieldnode = new DLFieldDefaultMutableTreeNode(fld);

      if (firstint != 666)
      {
        DLFieldDefaultMutableTreeNode subnode = null,
          fieldsubnode = null;

        // Group titles: Field ID by its first two characters, mnemonic by its first character plus
        // "...", other slots by their full value; e.g. mnemonic "VOLUME" goes under "V... Fields".
        // substring needs an ID of at least two characters and a non-empty mnemonic.
        if (firstint == 0)
          firsttitle = fld.getinfo(firstint).substring(0, 2);
        else
          if (firstint == 1)
          firsttitle = fld.getinfo(firstint).substring(0, 1) + "...";
        else
          firsttitle = fld.getinfo(firstint);
        // findtitlenode matches by prefix, so "V..." finds the "V... Fields" heading made for an
        // earlier field, and a group is created only on its first field.
        firstnode = findtitlenode(allfieldstreeroot, firsttitle);

        if (firstnode == null) // parent subtitle node;
        {
          final Field fldd = createtitlefieldobject(firsttitle + " Fields",
            "SUBTITLE");
          firstnode = new DLFieldDefaultMutableTreeNode(fldd);
          addnewnode(allfieldstreeroot, firstnode);
        } // end parent subtitle node

        // With no second level, fields go straight under the group, kept in mnemonic order by
        // addnewnode.
        if (secondint == -1)
          addnewnode(firstnode, fieldnode);
        else
          if (secondint == 666)
        {
          // A field is filed once per yellow key: the first key uses the node itself and later
          // keys use clones, because a Swing tree node has one parent and inserting it elsewhere
          // would move it.
          final String yky[] = fld.getykeys();
          Field fldd = null;
          for (int j = 0; j < yky.length; j++)
          {
            if (j == 0)
              fieldsubnode = fieldnode;
            else
              fieldsubnode = (DLFieldDefaultMutableTreeNode) fieldnode
                .clone();

            if (yky[j].equals("Comdty"))
            {
              subnode = findtitlenode(firstnode, "Comdty");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykcomdtysubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Corp"))
            {
              subnode = findtitlenode(firstnode, "Corp");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykcorpsubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Curncy"))
            {
              subnode = findtitlenode(firstnode, "Curncy");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykcurncysubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Equity"))
            {
              subnode = findtitlenode(firstnode, "Equity");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykequitysubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Govt"))
            {
              subnode = findtitlenode(firstnode, "Govt");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykgovtsubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Index"))
            {
              subnode = findtitlenode(firstnode, "Index");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykindexsubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("M-Mkt"))
            {
              subnode = findtitlenode(firstnode, "M-Mkt");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykmmktsubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Mtge"))
            {
              subnode = findtitlenode(firstnode, "Mtge");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykmtgesubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Muni"))
            {
              subnode = findtitlenode(firstnode, "Muni");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykmunisubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
            else
              if (yky[j].equals("Pfd"))
            {
              subnode = findtitlenode(firstnode, "Pfd");
              if (subnode == null)
              {
                subnode = (DLFieldDefaultMutableTreeNode) ykpfdsubnode.clone();
                addnewnode(firstnode, subnode);
              }
              addnewnode(subnode, fieldsubnode);
            }
          }
        }
        else
        {
          // Second-level groups use the same title rules as the first level and are found or
          // created inside the current first-level group.
          DLFieldDefaultMutableTreeNode tmpnode = null;
          if (secondint == 0)
            secondtitle = fld.getinfo(secondint).substring(0, 2);
          else
            if (secondint == 1)
            secondtitle = fld.getinfo(secondint).substring(0, 1) + "...";
          else
            secondtitle = fld.getinfo(secondint);
          subnode = findtitlenode(firstnode, secondtitle);

          if (subnode == null) // second subtitle node;
          {
            final Field fldd = createtitlefieldobject(secondtitle + " Fields",
              "SUBTITLE");
            tmpnode = new DLFieldDefaultMutableTreeNode(fldd);
            addnewnode(firstnode, tmpnode);
            subnode = tmpnode;
          } // end second subtitle node
          addnewnode(subnode, fieldnode);
        } // end regular sort
      }
      else
        if (firstint == 666)
      {
        // Each of the field's yellow keys selects its prebuilt heading; with a second level, a
        // SUBTITLE group is found or created under that heading. A field with no yellow keys is
        // not placed in this view.
        secondnode = null;
        final String yky[] = fld.getykeys();
        for (int j = 0; j < yky.length; j++)
        {
          DLFieldDefaultMutableTreeNode curykonfield = null;

          if (j == 0)
            curykonfield = fieldnode;
          else
            curykonfield = (DLFieldDefaultMutableTreeNode) fieldnode.clone();

          if (yky[j].equals("Comdty"))
            firstnode = ykcomdtysubnode;
          else
            if (yky[j].equals("Corp"))
            firstnode = ykcorpsubnode;
          else
            if (yky[j].equals("Curncy"))
            firstnode = ykcurncysubnode;
          else
            if (yky[j].equals("Equity"))
            firstnode = ykequitysubnode;
          else
            if (yky[j].equals("Govt"))
            firstnode = ykgovtsubnode;
          else
            if (yky[j].equals("Index"))
            firstnode = ykindexsubnode;
          else
            if (yky[j].equals("M-Mkt"))
            firstnode = ykmmktsubnode;
          else
            if (yky[j].equals("Mtge"))
            firstnode = ykmtgesubnode;
          else
            if (yky[j].equals("Muni"))
            firstnode = ykmunisubnode;
          else
            if (yky[j].equals("Pfd"))
            firstnode = ykpfdsubnode;

          if (secondint == -1)
            addnewnode(firstnode, curykonfield);
          else
          {
            if (secondint == 0)
              secondtitle = fld.getinfo(secondint).substring(0, 2);
            else
              if (secondint == 1)
              secondtitle = fld.getinfo(secondint).substring(0, 1) + "...";
            else
              secondtitle = fld.getinfo(secondint);
            secondnode = findtitlenode(firstnode, secondtitle);

            if (secondnode == null) // second subtitle node;
            {
              final Field fldd = createtitlefieldobject(secondtitle + " Fields",
                "SUBTITLE");
              secondnode = new DLFieldDefaultMutableTreeNode(fldd);
              addnewnode(firstnode, secondnode);
            } // end second subtitle node
            addnewnode(secondnode, curykonfield);
          }
        }
      }
    } // end for all fields in original fields list

    // Setting the root on the kept model makes the JTree redraw with the new structure.
    allfieldstreemodel.setRoot(allfieldstreeroot);
  } // end sorting fields into the fields tree

  /**
   *  Add nodes to the correct parents (alphabetized)
   *
   *  in: fieldsnode - node to add
   *      parentnode - node to add to
   *
   *  out: none
   */

  private void addnewnode(final DLFieldDefaultMutableTreeNode parentnode,
    final DLFieldDefaultMutableTreeNode fieldsnode)
  {
    // Keeps children ordered by info slot 1 using a binary search with String.compareTo, which is
    // case-sensitive. A null children vector means a plain add. Example: children A, C, E and new
    // D: mid 1 is C < D so lo = 2; mid 2 is E > D so hi = 1; the loop ends and D goes in at index
    // 2.
    final Vector children = parentnode.getChildrenVector();
    if (children == null) {
      parentnode.add(fieldsnode);
      return;
    }

    // Binary search
    boolean inserted = false;
    DLFieldDefaultMutableTreeNode childnode = null;
    Field childfld = null;
    String childstr = "";
    int lo = 0, hi = children.size() - 1, mid;
    while (lo <= hi) {
      mid = (int) ((lo + hi) / 2);
      childnode = (DLFieldDefaultMutableTreeNode) children.get(mid);
      childfld = (Field) childnode.getUserObject();
      final Field fld = (Field) fieldsnode.getUserObject();
      childstr = childfld.getinfo(1);
      final String fieldstr = fld.getinfo(1);
      if (childstr.compareTo(fieldstr) < 0)
        lo = mid + 1;
      else
        if (childstr.compareTo(fieldstr) > 0)
        hi = mid - 1;
      else
        {
        // An equal key is inserted at mid, ahead of the child it matched.
        parentnode.insert(fieldsnode, mid);
        inserted = true;
        break;
      }
    }

    // lo is the first position whose key is greater; it equals the size when every child is
    // smaller, which means append.
    if (!inserted)
    {
      if (lo < children.size()) {
        parentnode.insert(fieldsnode, lo);
      } else {
        parentnode.add(fieldsnode);
      }
    }
  } // end adds a node in alphabetized order to the parent node

  /**
   *  Add nodes to the end of tree
   *
   *  in: fieldsnode - node to add
   *      parentnode - node to add to
   *
   *  out: none
   */

  private void addnewnodeatend(final DLFieldDefaultMutableTreeNode parentnode,
    final DLFieldDefaultMutableTreeNode fieldsnode)
  {
    // Appends without sorting, so search results keep the score order built by linkedlistinsert.
    parentnode.add(fieldsnode);
  } // end adds a node to the parent node

  /**
   *  Finds title node from parent node
   *
   *  in: parentnode - node to find children
   *      title
   *
   *  out: DLFieldDefaultMutableTreeNode - node that was found
   */

  private DLFieldDefaultMutableTreeNode findtitlenode(DLFieldDefaultMutableTreeNode parentnode, String title)
  {
    // Only SUBTITLE children are considered; the first whose slot 1 starts with title is returned,
    // or null when none does.
    final Enumeration ekids = parentnode.children();

    while (ekids.hasMoreElements())
    {
      final DLFieldDefaultMutableTreeNode aNode = (DLFieldDefaultMutableTreeNode) ekids.nextElement();
      final Field fld = (Field) aNode.getUserObject();
      if (fld.getinfo(1).startsWith(title) && fld.getinfo(0).equals("SUBTITLE"))
        return aNode;
    }

    return null;
  } // end finds title node from parent node

  /**
   *  Searchs the tree for the correct fields
   *
   *  in: passedtext - text to search for, terms separated by '+'
   *      searchfield - where to search
   *      ignorecase - compare in lower case
   *
   *  out: nothing
   */

  private void search(final String passedtext, final String searchfield,
    final boolean ignorecase)
  {
    // Flags BuildCode that a search ran, scores every field that passes the yellow-key filter, and
    // lists matches under a new TITLE root, highest score first.
    String origtext = passedtext;
    BuildCode.getInstance().setFieldSearch(true);

    Field tmpfld = null;
    final String yk = ((String) searchykeybox.getSelectedItem());
    String[] yks;
    boolean foundmatch = false;
    allfieldstreeroot =
      new DLFieldDefaultMutableTreeNode(createtitlefieldobject("Search For '"
        + origtext + "' in " + searchfield, "TITLE"));

    // Lowercasing the query here and each field value below makes the match ignore case when the
    // box is ticked.
    if (ignorecase)
      origtext = origtext.toLowerCase();

    final DLString dlstr = new DLString(origtext);
    // A field's score is the sum over every '+'-separated term.
    final String texttosearch[] = dlstr.parse('+');

    final Hashtable weightedfieldshash = new Hashtable();
    final LinkedList linkedlist = new LinkedList();

    for (int i = 0; i < origfields.size(); i++)
    {
      tmpfld = (Field) origfields.get(i);

      yks = tmpfld.getykeys();

      // With a specific key chosen, a field missing that exact key is skipped before any scoring.
      if (!yk.equals("All Yellow Keys"))
      {
        boolean yellowkeymatch = false;
        for (int j = 0; j < yks.length; j++)
        {
          if (yk.equals(yks[j]))
          {
            yellowkeymatch = true;
            break;
          }
        }
        if (!yellowkeymatch)
          continue;
      }

      final DLFieldDefaultMutableTreeNode fieldnode = new DLFieldDefaultMutableTreeNode(tmpfld);

      int counter = 0;

      // All mode scores each occurrence: category +2, definition +1, description +6, plus +2 for a
      // description match at position 0 and +4 when the whole description equals the term;
      // mnemonic +2, field ID +2. Example: term "price" against a description of exactly "price"
      // and no other hits scores 6 + 2 + 4 = 12.
      if (searchfield.equals("All"))
      {
        String folderstr = tmpfld.getinfo(4),
          stringtosearchfor = tmpfld.getinfo(5),
          description = tmpfld.getinfo(2),
          fieldmnemonic = tmpfld.getinfo(1),
          fieldname = tmpfld.getinfo(0);
        if (ignorecase)
        {
          folderstr = folderstr.toLowerCase();
          stringtosearchfor = stringtosearchfor.toLowerCase();
          description = description.toLowerCase();
          fieldmnemonic = fieldmnemonic.toLowerCase();
          fieldname = fieldname.toLowerCase();
        }

        for (int j = 0; j < texttosearch.length; j++)
        {
          // Blank terms, e.g. from "a++b", are skipped in All mode.
          if (!texttosearch[j].trim().equals(""))
          {
            int k = 0;
            while (true)
            {
              if (folderstr.indexOf(texttosearch[j], k) != -1)
              {
                // Restarting one character after each hit counts overlapping occurrences: "aa" in
                // "aaa" counts twice.
                k = folderstr.indexOf(texttosearch[j], k) + 1;
                counter += 2;
              }
              else
                break;
            } // find text in category string

            k = 0;
            while (true)
            {
              if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
              {
                k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
                counter++;
              }
              else
                break;
            } // find text in definition string

            k = 0;
            while (true)
            {
              if (description.indexOf(texttosearch[j], k) != -1)
              {
                // Only the first pass, with k at 0, can find index 0, so the start bonus is added
                // at most once per term.
                if (description.indexOf(texttosearch[j], k) == 0)
                  counter += 2;
                k = description.indexOf(texttosearch[j], k) + 1;
                counter += 6;
              }
              else
                break;
            } // find text in description string
            if (description.equals(texttosearch[j]))
              counter += 4;

            k = 0;
            while (true)
            {
              if (fieldmnemonic.indexOf(texttosearch[j], k) != -1)
              {
                k = fieldmnemonic.indexOf(texttosearch[j], k) + 1;
                counter += 2;
              }
              else
                break;
            } // find text in fieldmnemonic string

            k = 0;
            while (true)
            {
              if (fieldname.indexOf(texttosearch[j], k) != -1)
              {
                k = fieldname.indexOf(texttosearch[j], k) + 1;
                counter += 2;
              }
              else
                break;
            } // find text in fieldname string
          }
        }
        // A zero score means no term was found, and the field is left out.
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
      else
        if (searchfield.equals("Category"))
      {
        // Single-attribute modes score one point per occurrence of each term in that slot only:
        // category 4 here, then definition 5, description 2, mnemonic 1, field ID 0.
        String stringtosearchfor = tmpfld.getinfo(4);
        if (ignorecase)
          stringtosearchfor = stringtosearchfor.toLowerCase();
        for (int j = 0; j < texttosearch.length; j++)
        {
          int k = 0;
          while (true)
          {
            if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
            {
              k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
              counter++;
            }
            else
              break;
          }
        } // for all search terms
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
      else
        if (searchfield.equals("Definition"))
      {
        String stringtosearchfor = tmpfld.getinfo(5);
        if (ignorecase)
          stringtosearchfor = stringtosearchfor.toLowerCase();
        for (int j = 0; j < texttosearch.length; j++)
        {
          int k = 0;
          while (true)
          {
            if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
            {
              k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
              counter++;
            }
            else
              break;
          }
        } // for all search terms
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
      else
        if (searchfield.equals("Description"))
      {
        String stringtosearchfor = tmpfld.getinfo(2);
        if (ignorecase)
          stringtosearchfor = stringtosearchfor.toLowerCase();
        for (int j = 0; j < texttosearch.length; j++)
        {
          int k = 0;
          while (true)
          {
            if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
            {
              k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
              counter++;
            }
            else
              break;
          }
        } // for all search terms
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
      else
        if (searchfield.equals("Field Mnemonic"))
      {
        String stringtosearchfor = tmpfld.getinfo(1);
        if (ignorecase)
          stringtosearchfor = stringtosearchfor.toLowerCase();
        for (int j = 0; j < texttosearch.length; j++)
        {
          int k = 0;
          while (true)
          {
            if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
            {
              k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
              counter++;
            }
            else
              break;
          }
        } // for all search terms
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
      else
        if (searchfield.equals("Field ID"))
      {
        String stringtosearchfor = tmpfld.getinfo(0);
        if (ignorecase)
          stringtosearchfor = stringtosearchfor.toLowerCase();
        for (int j = 0; j < texttosearch.length; j++)
        {
          int k = 0;
          while (true)
          {
            if (stringtosearchfor.indexOf(texttosearch[j], k) != -1)
            {
              k = stringtosearchfor.indexOf(texttosearch[j], k) + 1;
              counter++;
            }
            else
              break;
          }
        } // for all search terms
        if (counter != 0)
        {
          foundmatch = true;
          weightedfieldshash.put(fieldnode, new Integer(counter));
          linkedlistinsert(linkedlist, weightedfieldshash, fieldnode);
        }
      }
    } // end for all fields

    // With no match the tree shows a single "No matches found" heading; otherwise the ranked nodes
    // are appended in list order.
    if (!foundmatch)
      addnewnode(allfieldstreeroot,
            new DLFieldDefaultMutableTreeNode(
              createtitlefieldobject("No matches found", "SUBTITLE")));
    else
    {
      DLFieldDefaultMutableTreeNode tmpnode = null;
      final ListIterator iter = linkedlist.listIterator(0);
      while (iter.hasNext())
      {
        tmpnode = (DLFieldDefaultMutableTreeNode) iter.next();
        addnewnodeatend(allfieldstreeroot, tmpnode);
      }
    }
    // The detail panel is cleared because the node it described is no longer in the tree.
    calcrtidtext.setText("");
    categorytext.setText("");
    proddatetext.setText("");
    dlcategorytext.setText("");
    ncmcategoryext.setText("");
    desctext.setText("");
    fieldtypetext.setText("");
    rwtext.setText("");
    mwtext.setText("");
    rdtext.setText("");
    botext.setText("");
    booptimizedext.setText("");
    deftext.setDocument(deftext.getEditorKit().createDefaultDocument());
    ykeymodel.clear();

    allfieldstreemodel.setRoot(allfieldstreeroot);
  } // end searchs the tree for the correct fields

  /**
   * Keeps the list in descending score order, ties ascending by the nodes' toString. Stepping the
   * iterator back lets add place the node before the first lower score, or the first equal score
   * with a greater string. Example: scores [12, 5] and a new 8 go in at index 1.
   */
  private void linkedlistinsert(final LinkedList linkedlist,
    final Hashtable weightedfieldshash, final DLFieldDefaultMutableTreeNode fldnode)
  {
    DLFieldDefaultMutableTreeNode linkednode = null;
    int orderpos = 0;
    final ListIterator iter = linkedlist.listIterator(0);
    while (iter.hasNext())
    {
      linkednode = (DLFieldDefaultMutableTreeNode) iter.next();
      // weight and fieldweight both read the listed node's score; nodeweight is the new node's.
      final int weight = ((Integer) weightedfieldshash.get(linkednode)).intValue(),
      fieldweight = ((Integer) weightedfieldshash.get(linkednode)).intValue(),
      nodeweight = ((Integer) weightedfieldshash.get(fldnode)).intValue();
      if (fieldweight < nodeweight)
      {
        iter.previous();
        iter.add(fldnode);
        break;
      }
      else
        if ((fieldweight == nodeweight)
          && (linkednode.toString().compareTo(fldnode.toString()) > 0))
      {
        iter.previous();
        iter.add(fldnode);
        break;
      }
      orderpos++;
    }
    // A break after inserting leaves orderpos below the grown size; running off the end leaves
    // orderpos equal to the size, and the node is appended.
    if (orderpos >= linkedlist.size())
      linkedlist.add(fldnode); // add to the end of the linkedlist
  } // end inserts the node ordered by weight

  /**
   *  Sets the special format of the selected fields
   *
   *  in:
   *      formatarray - string array of the format
   *
   *  out: nothing
   */

  public void setfieldformat(String[] formatarray)
  {
    // Applies a three-part format to every selected entry: the entry becomes name|p0|p1|p2, e.g.
    // "X" with {"10", "2", ""} becomes "X|10|2|". A null array does nothing.
    String selectedname = "";
    boolean phparenthwarning = false;
    if (formatarray != null)
    {
      boolean isnothing = false;
      // Three empty parts mean the format should be removed rather than set.
      if ("".equals(formatarray[0]) && "".equals(formatarray[1]) && "".equals(formatarray[2]))
        isnothing = true;

      final int[] selectedindices = curfieldslist.getSelectedIndices();
      for (int i = 0; i < selectedindices.length; i++)
      {
        selectedname = (String) curfieldsmodel.get(selectedindices[i]);
        // Removing outside edit mode leaves the bare name. In edit mode with a stream, a known
        // field gets its standard width from slot 9 as "name|width||" plus a CHGWIDTH line, and an
        // unknown one gets its bare name; with no stream the entry stays as it is.
        if (isnothing)
        {
          if (selectedname.indexOf("|") != -1)
            selectedname = selectedname.substring(0, selectedname.indexOf("|"));

          if (!isEdit)
            curfieldsmodel.set(selectedindices[i], selectedname);
          else
            if (changeFile != null)
          {
            final Field fld = (Field) fieldshash.get(selectedname);
            if (fld == null)
              curfieldsmodel.set(selectedindices[i], selectedname);
            else
            {
              curfieldsmodel.set(selectedindices[i], selectedname + "|" + fld.getinfo(9) + "||");
              changeFile.println("CHGWIDTH " + selectedname + " " + fld.getinfo(9));
            }
          }
        }
        else
          if (selectedname.indexOf(":") != -1)
        {
          // Entries containing ':' are left untouched, and the warning is shown once per call
          // however many such entries are selected.
          if (!phparenthwarning)
          {
            JOptionPane.showMessageDialog(this, translations.getString("sphformat"),
              translations.getString("fftitle"), JOptionPane.WARNING_MESSAGE);
            phparenthwarning = true;
          }
        }
        else
          {
          if (selectedname.indexOf("|") != -1)
            selectedname = selectedname.substring(0, selectedname.indexOf("|"));
          curfieldsmodel.set(selectedindices[i], selectedname + "|" + formatarray[0] + "|"
            + formatarray[1] + "|" + formatarray[2]);

          // In edit mode a CHGWIDTH line is written only when a width (part 0) was given and a
          // stream is set.
          if (isEdit && !"".equals(formatarray[0]))
          {
            if (changeFile != null)
              changeFile.println("CHGWIDTH " + selectedname + " " + formatarray[0]);
          }
        }
      }
    }
  } // end sets the special format to the necessary fields

  /**
   *  resets the fields tree
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void resetfields() {
    // Rebuilding from the catalogue drops any search result and returns to the Category sort.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    setallfields();
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  } // end resets the fields tree

  /**
   *  resets current field list and search settings
   *
   *  in: nothing
   *
   *  out: nothing
   */

  public void resetcurfields()
  {
    // Clears the chosen list and the search inputs but leaves the tree as the last sort or search
    // left it.
    curfieldsmodel.clear();
    searchbytext.setText("");
    searchwherebox.setSelectedIndex(0);
    searchykeybox.setSelectedIndex(0);
  } // end resets current field list

  /**
   *  appends fields to current field list
   *
   *  in: appendedfields - fields to append
   *
   *  out: nothing
   */

  public void appendtocurfields(final String[] appendedfields)
  {
    // Null is ignored; each entry goes through addField, so the gateway duplicate check and the
    // 500 cap apply, with no APPEND lines.
    if (appendedfields != null)
      for (int j = 0; j < appendedfields.length; j++)
      {
        addField(appendedfields[j]);
      }
  } // end appends fields to current field list

  /**
   * sets the program name
   *  in: program name
   *
   *  out: nothing
   */

  public void setprogramname(String funcname)
  {
    // The tree is rebuilt only when the name changes, ignoring case, since setallfields asks the
    // catalogue for that program's fields; programname must already be non-null here.
    final String lastprogramname = programname;
    programname = funcname;
    if (!lastprogramname.equalsIgnoreCase(programname))
      resetfields();
    if (programname.equals("getdata"))
      sphbutton.setEnabled(true);
    else
      sphbutton.setEnabled(false);
    if (programname.equals("getcompany") || programname.equals("getfundamentals")
      || programname.equals("getdata") || programname.equals("gethistory"))
      creditriskbutton.setEnabled(true);
    else
      creditriskbutton.setEnabled(false);
  } // end sets the program name

  /**
   *  PopupMenu Options
   *
   *  in:
   *      position - -1 before, 1 after, 0 replace the selection
   *
   *  out: nothing
   */

  private void insert(int position)
  {
// previously copied text
    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Any failure reading the clipboard as text leaves an empty string. The text is split on '\n',
    // and each line is checked as given, then uppercased, then by asking.
    String toclipboard = "";
    String field = "";

    try
    {
      toclipboard = (String) clipboard.getContents(null).getTransferData(
        DataFlavor.stringFlavor);
    }
    catch (final Exception e) {}

    DLString dds = new DLString(toclipboard);
    final String fields[] = dds.parse('\n');

    final JList curlist_ = curfieldslist;
    final DefaultListModel listmodel = (DefaultListModel) curlist_.getModel();

    // With no selection, every accepted line is appended at the end, subject to the 500 cap.
    if (curlist_.getSelectedIndex() == -1) // if there are no items selected in the list
      for (int i = 0; i < fields.length; i++)
      {
        if (fields[i].indexOf("|") != -1)
          field = fields[i].substring(0, fields[i].indexOf("|"));
        else
          field = fields[i];

        if (fieldshash.get(justfield(fields[i])) != null)
        {
          if (listmodel.getSize() < 500)
            listmodel.addElement(fields[i]);
        }
        else
          if (fieldshash.get(justfield(fields[i].toUpperCase())) != null)
        {
          if (listmodel.getSize() < 500)
            listmodel.addElement(fields[i].toUpperCase());
        }
        else
          if (JOptionPane.showConfirmDialog(this,
          "'" + fields[i] + "' "
            + translations.getString("notvalidfield") + " "
            + translations.getString("stilladd"),
          translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
          if (listmodel.getSize() < 500)
          listmodel.addElement(fields[i].trim());
      }
    else
// finds selected index
    {
      // With a selection, -1 inserts before the first selected entry, 0 removes the selected
      // entries and inserts at the old first index, and 1 inserts after it; selected advances
      // after each insert so pasted lines keep their clipboard order.
      int selected = curlist_.getSelectedIndex();

      if (position == -1)
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].indexOf("|") != -1)
            field = fields[i].substring(0, fields[i].indexOf("|"));
          else
            field = fields[i];

          if (fieldshash.get(justfield(fields[i])) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i].toUpperCase());
              selected++;
            }
          }
          else
            if (fieldshash.get(justfield(fields[i].toUpperCase())) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i].toUpperCase());
              selected++;
            }
          }
          else
            if (JOptionPane.showConfirmDialog(this,
            "'" + fields[i] + "' "
              + translations.getString("notvalidfield") + " "
              + translations.getString("stilladd"),
            translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i].trim());
              selected++;
            }
          }
        }
      else
        if (position == 0)
      {
        // Removal offsets each later index by the count already removed, as in the Cut handler.
        final int[] selectedindices = curlist_.getSelectedIndices();
        for (int i = 0; i < selectedindices.length; i++)
          listmodel.remove(selectedindices[i] - i);

        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].indexOf("|") != -1)
            field = fields[i].substring(0, fields[i].indexOf("|"));
          else
            field = fields[i];

          if (fieldshash.get(justfield(fields[i])) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i]);
              selected++;
            }
          }
          else
            if (fieldshash.get(justfield(fields[i].toUpperCase())) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i].toUpperCase());
              selected++;
            }
          }
          else
            if (JOptionPane.showConfirmDialog(this,
            "'" + fields[i] + "' "
              + translations.getString("notvalidfield") + " "
              + translations.getString("stilladd"),
            translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected, fields[i].trim());
              selected++;
            }
          }
        }
      }
      else
          if (position == 1)
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].indexOf(":") != -1)
            field = fields[i].substring(0, fields[i].indexOf(":"));
          else
            field = fields[i];

          if (fieldshash.get(justfield(fields[i])) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected + 1, fields[i]);
              selected++;
            }
          }
          else
            if (fieldshash.get(justfield(fields[i].toUpperCase())) != null)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected + 1, fields[i].toUpperCase());
              selected++;
            }
          }
          else
            if (JOptionPane.showConfirmDialog(this,
            "'" + fields[i] + "' "
              + translations.getString("notvalidfield") + " "
              + translations.getString("stilladd"),
            translations.getString("fftitle"), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
          {
            if (listmodel.getSize() < 500)
            {
              listmodel.add(selected + 1, fields[i].trim());
              selected++;
            }
          }
        }
    }
  } // end popupmenu options

  /**
   *  puts selected items to clipboard
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void puttoclipboard()
  {
    // Joins the selected values with newlines and no trailing newline, matching the split in
    // insert; callers reach it only when lastfocusobj is the list, and clipboard errors are
    // ignored.
    String textval = "";
    final JList list = (JList) lastfocusobj;
    final Object[] array = list.getSelectedValues();

    for (int i = 0; i < array.length; i++)
    {
      if (i != array.length - 1)
        textval = textval + (String) array[i] + "\n"; // start of the next selected value
      else
        textval = textval + (String) array[i]; // wont make another line
    }

    try
    {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
        new StringSelection(textval), null);
    }
    catch (final Exception eee) {}
  } // end puts selected items to clipboard

  /**
   *  reduces a list entry to the field name used as hashtable key
   *
   *  in: orig - list entry
   *
   *  out: field name
   */

  private String justfield(final String orig)
  {
    // A ':' cut wins over '|', and only text with neither is cut to 32 characters. Examples:
    // "X:Y|1" gives "X", "X|10||" gives "X", and a 40-character name gives its first 32.
    if (orig.indexOf(':') != -1)
      return orig.substring(0, orig.indexOf(':'));
    else
      if (orig.indexOf('|') != -1)
      return orig.substring(0, orig.indexOf('|'));
     else
      if (orig.length() > 32)
      return orig.substring(0, 32);
    else
      return orig;
  } // end reduces a list entry to the field name

  /**
   *  updates the number of selected fields label
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void setnumfields()
  {
    try
    {
      // When the label key is missing from the bundle, the label keeps its old text.
      curfieldslabel.setText(translations.getString("curselectedfields")
        + " " + curfieldsmodel.size());
    }
    catch (final MissingResourceException e) {}
  } // end updates the number of selected fields label

  /**
   *  edits the field in the curfieldslist
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void editfield()
  {
    // Loops until the text is accepted: a known mnemonic as given or uppercased, or an unknown one
    // the user confirms. A null result from the editor ends the loop with no change. Needs a
    // selected entry, which holds because Edit is enabled only with a selection.
    boolean edited = false;

    while (!edited)
    {
      if (sew == null)
        sew = new StringEditor(this, (String) curfieldsmodel
                .get(curfieldslist.getSelectedIndex()));
      else
      {
        sew.setstring((String) curfieldsmodel.get(curfieldslist.getSelectedIndex()));
        sew.setVisible(true);
      }

      final String mnemonic = sew.getstring();
      if (mnemonic != null)
      {
        if (fieldshash.get(justfield(mnemonic)) != null)
        {
          curfieldsmodel.set(curfieldslist.getSelectedIndex(), mnemonic);
          edited = true;
        }
        else
          if (fieldshash.get(justfield(mnemonic.toUpperCase())) != null)
        {
          curfieldsmodel.set(curfieldslist.getSelectedIndex(), mnemonic.toUpperCase());
          edited = true;
        }
        else
          if (JOptionPane.showConfirmDialog(this, "'" + mnemonic + "' "
          + translations.getString("notvalidfield") + " "
          + translations.getString("stilladd"), translations
          .getString("fftitle"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
          curfieldsmodel.set(curfieldslist.getSelectedIndex(), mnemonic);
          edited = true;
        }
      }
      else
        edited = true;
    }
  } // end edits the field in the curfieldslist

  /**
   *  enables or disables the edit, remove, and specialformatter buttons if possible
   *
   *  in: nothing
   *
   *  out: nothing
   */

  private void enabledisable()
  {
    // Remove, Edit and Format share one rule: enabled exactly while at least one list entry is
    // selected.
    if (curfieldslist.getSelectedIndices().length > 0)
    {
      removebutton.setEnabled(true);
      editbutton.setEnabled(true);
      specialformatbutton.setEnabled(true);
    }
    else
    {
      removebutton.setEnabled(false);
      editbutton.setEnabled(false);
      specialformatbutton.setEnabled(false);
    }
  } // end enables or disables the edit, remove, and specialformatter buttons if possible

  /**
   * xformfilelastmodified is not updated here, so a new file whose time is later than the stored
   * one triggers a reload on the next activation.
   */
  public void setxffile(String xffile) {
    xformfile = xffile;
  }

  /**
   * The stream is static, so it applies to every window of this class.
   */
  public void setChangeFile(PrintStream s) {
    changeFile = s;
  }

  /**
   * Holds whatever loadFldsHierarchy stored last, which may be an empty hierarchy.
   */
  public FieldsHierarchy getFldsHierarchyTable() {
    return fldsHierarchyTable;
  }
  public void setFldsHierarchyTable(final FieldsHierarchy fldsHierarchyTable) {
    this.fldsHierarchyTable = fldsHierarchyTable;
  }

  private void savewindowposition()
  {
    // Called when the window is deactivated, so the position is saved each time focus leaves it.
    Components.savewindowposition(this);
  } // end INSTANCEMETHODS
// END INSTANCEMETHODS---------------------------------------------------------

// INNERCLASSES----------------------------------------------------------------

  /**
   *  Allows the fonts to be changed on a node by node basis.
   */

//--------------------------------------------------------------------------------
  final class FieldNameTreeCellRenderer extends DefaultTreeCellRenderer implements FieldParams
  {

    /**
     * Rebuilt from the renderer's current font on every call and cached in these fields.
     */
    private Font font = null;
    private Font titlefont = null;
    private Font subtitlefont = null;
    private Font plainfont = null;

    /**
     *  Constructs the FieldNameTreeCellRenderer object
     */

    public FieldNameTreeCellRenderer() {} // end FieldNameTreeCellRenderer constructor

    /**
     *  Gets font for title, subtitle and regular fields
     *
     *  in: normal overrides - (see java doc for getTreeCellRendererComponent)
     *
     *  out: Component who's font was changed
     */

    public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
    {
      // The default renderer sets text, icon and colors first; only the font is changed
      // afterwards.
      super.getTreeCellRendererComponent(
        tree,
        value,
        sel,
        expanded,
        leaf,
        row,
        this.hasFocus());

      final DLFieldDefaultMutableTreeNode anode = (DLFieldDefaultMutableTreeNode) value;
      final Field fld = (Field) anode.getUserObject();

      // When getFont returns null, the fonts derived on an earlier call are reused.
      font = getFont();
      if (font != null)
      {
        titlefont = font.deriveFont(Font.BOLD);
        subtitlefont = font.deriveFont(Font.BOLD | Font.ITALIC);
        plainfont = font.deriveFont(Font.PLAIN);
      }

      // Slot 0 decides the font: TITLE bold, SUBTITLE bold italic, anything else plain.
      if (fld.getinfo(0).equals("TITLE")) // if title, bold
        setFont(titlefont);
      else
        if (fld.getinfo(0).equals("SUBTITLE")) // if subtitle, bold and italic
        setFont(subtitlefont);
      else
        setFont(plainfont);
      // The same renderer component is returned for every row, as DefaultTreeCellRenderer is
      // designed to be reused.
      return this;
    } // end gets font for title, subtitle and regular fields
  } // ------------------------------------------------------------------------------
  // END INNERCLASSES------------------------------------------------------------

} // end class FieldFinderWindow
