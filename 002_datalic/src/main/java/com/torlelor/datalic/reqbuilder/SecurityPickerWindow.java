/*
 * Builds and runs a window where the user assembles a request's list of security lines, starting
 * from the list passed in and ending by handing it back to the request object or discarding it.
 * Lines are added by typing plus a yellow-key button or F-key, by the Add button or Enter, by
 * opening files, by pasting, or from the macro builder. The list model is the only working store;
 * the overrides window, macro builder and string editor write back into it through the public and
 * private setters. ML, ML special, Bval and Bval modify modes change how each line is formatted
 * and how many lines are kept. Nothing reaches the request until setreturn runs; closing or
 * cancelling just hides the window and shows the parent again.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.reqbuilder.bval.BvalModifyRequestTypeException;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.DateChooser;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.StringEditor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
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
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 *  Window for entering securities.
 */

public final class SecurityPickerWindow extends JFrame implements ActionListener, KeyListener,
        ListSelectionListener, MouseListener, WindowConstants {

    /**
     * Column width of the security entry field.
     */
    private static final int SECURITYTEXTSIZE = 32;

    /**
     * Upper bound on list size outside ML mode; Bval requests ignore it, and additions past it are
     * dropped without a message.
     */
    private static final int PS_MAX_SECURITIES = 20000;

    /**
     * Choices for the ML special yellow-key combo; unlike the buttons and F-keys it has no M-Mkt
     * entry.
     */
    private static String[] MLYKEYS = {"Govt", "Corp", "Mtge", "Muni", "Pfd",
            "Equity", "Comdty", "Index", "Curncy"};

    /**
     * Shared by every instance and mutated field by field as each panel builder runs, so each
     * builder sets anchor, fill and padding before use and resets ipadx and ipady afterwards;
     * later builders inherit whatever earlier ones leave behind.
     */
    private static GridBagConstraints gbc = new GridBagConstraints();

    /**
     * One static layout instance that is set on the content pane and on several inner panels.
     */
    private static GridBagLayout gbl = new GridBagLayout();

    // ML stuff begin
    private boolean isml;

    /**
     * In ML mode, selects pipe-delimited entries built from the ML combos instead of free-text
     * macro lines; changing it through resetpanelsforml clears the list.
     */
    private boolean isspecial;

    /**
     * Supplies the first field of an ML special entry.
     */
    private JComboBox mltypebox;

    /**
     * Supplies the second field of an ML special entry; preset to ID_CUSIP.
     */
    private JComboBox mlsecidbox;

    /**
     * Supplies the fourth field of an ML special entry.
     */
    private JComboBox mlykeybox;

    /**
     * Holds the yellow-key buttons; shares its grid cell with mlpanel and is hidden in ML mode, so
     * only one of the two shows.
     */
    private JScrollPane ykpanelscroll;

    /**
     * Visible only when both isml and isspecial are true.
     */
    private JPanel mlpanel;

    /**
     * Values for the first field of an ML special entry.
     */
    private final String[] MLTYPES = {"ADD", "UPDATE"};

    /**
     * Values for the second field of an ML special entry.
     */
    private final String[] MLSECIDS = {"ID_AUSTRIAN", "ID_BB_UNIQUE", "ID_BELGIAN_LOAN", "ID_CATS",
            "ID_CEDEL", "ID_CINS", "ID_COMMON", "ID_CUSIP", "ID_CZECH", "ID_DUTCH", "ID_EUROCLEAR",
            "ID_FRENCH", "ID_IRISH", "ID_ISIN", "ID_ISRAELI", "ID_ITALY", "ID_JAPAN",
            "ID_LUXEMBOURG", "ID_SEDOL", "ID_SPAIN", "TICKER", "ID_VALOREN", "ID_WERTPAPIER"};

    // ML stuff end

    private String securitiesfile;

    /**
     * Menu items are matched by identity in actionPerformed, so each one must keep the instance
     * that was added to its menu.
     */
    private JMenuItem filemopen;

    private JMenuItem filemopensecs;

    private JMenuItem filemexit;

    private JMenuItem filemcancel;

    private JMenuItem selectmmacro;

    private JMenuItem helpmindex;

    private JMenuItem helpmreadme;

    private JMenuItem helpmabout;

    /**
     * Each yellow-key image is paired with the button after it; actionPerformed maps each button
     * to its key text.
     */
    private ImageIcon govtimage = DLImageLibrary.govtIcon;

    private JButton govtbutton = new JButton();

    private ImageIcon corpimage = DLImageLibrary.corpIcon;

    private JButton corpbutton = new JButton();

    private ImageIcon mtgeimage = DLImageLibrary.mtgeIcon;

    private JButton mtgebutton = new JButton();

    private ImageIcon mmktimage = DLImageLibrary.mmktIcon;

    private JButton mmktbutton = new JButton();

    private ImageIcon muniimage = DLImageLibrary.muniIcon;

    private JButton munibutton = new JButton();

    private ImageIcon pfdimage = DLImageLibrary.pfdIcon;

    private JButton pfdbutton = new JButton();

    private ImageIcon equityimage = DLImageLibrary.equityIcon;

    private JButton equitybutton = new JButton();

    private ImageIcon comdtyimage = DLImageLibrary.comdtyIcon;

    private JButton comdtybutton = new JButton();

    private ImageIcon indeximage = DLImageLibrary.indexIcon;

    private JButton indexbutton = new JButton();

    private ImageIcon curncyimage = DLImageLibrary.curncyIcon;

    private JButton curncybutton = new JButton();

    /**
     * Where the user types a security; its text is read by appendykey, the Add button and the
     * Enter key.
     */
    private JTextField securitytext;

    /**
     * Bval only: request-wide identifier type saved as the SECID option on return and restored
     * from it in the constructor; null outside Bval mode.
     */
    private JComboBox entireSecIdTypeComboBox;

    /**
     * Bval only: identifier type appended as a last pipe field to each newly added entry; the
     * empty first choice appends nothing.
     */
    private JComboBox secidCB;

    /**
     * Bval modify only: action put in front of new entries and of file lines that lack an ADD or
     * DELETE prefix.
     */
    private JComboBox modifyActionCB;

    /**
     * The leading empty string is the default and means no identifier type is added.
     */
    private final String[] SEC_ID_TYPE = {"", "AUSTRIAN", "BB_UNIQUE", "BELGIAN", "CATS", "CEDEL",
            "CINS", "COMMON_NUMBER", "CUSIP", "CZECH", "DUTCH", "EUROCLEAR", "FRENCH", "IRISH",
            "ISIN", "ISRAELI", "ITALY", "JAPAN", "LUXEMBOURG", "SEDOL", "SPAIN", "TICKER",
            "VALOREN", "WPK",};

    /**
     * Prefixes a Bval modify entry must begin with; file lines that already start with either are
     * kept as they are.
     */
    public static final String[] MODIFY_ACTION = {"ADD", "DELETE"};

    private JButton getmacrobutton;

    private JButton editmacrobutton;

    /**
     * Together with a non-empty orablefieldsvector, decides whether the Overrides button can be
     * enabled when entries are selected.
     */
    private boolean overridesallowed = false;

    private JButton overridesbutton;

    /**
     * Lets the Date range button become enabled whenever entries are selected.
     */
    private boolean daterangeallowed = false;

    private JButton daterangebutton;

    /**
     * Shows the entry count; refreshed by setnumsecs after each change made from this window.
     */
    private JLabel cursecslabel;

    private JList cursecslist;

    /**
     * The working copy of the list; getcursecs turns it back into an array on return.
     */
    private DefaultListModel cursecsmodel;

    private JButton addbutton;

    private JButton editbutton;

    /**
     * Created on the first Edit and reused after that.
     */
    private StringEditor sew;

    private JButton removebutton;

    private JButton removeallbutton;

    private JButton selectallbutton;

    private JButton retbutton;

    private JButton cancelbutton;

    /**
     * Override field choices; null or empty keeps the Overrides button disabled regardless of
     * selection.
     */
    private Vector orablefieldsvector;

    /**
     * Array form of the list: filled from the constructor, setSecurityList or a request file
     * before setcursecs copies it into the model, and rebuilt from the model by setreturn.
     */
    private String[] cursecs;

    /**
     * Static, so each new window replaces the help broker used by every open one.
     */
    private static HelpBroker mainHB;

    private JFrame parent;

    /**
     * Enables the Select > Macro item and the get-macro button when the window is built.
     */
    private boolean macrosAllowed = false;

    private boolean isModify = false;

    private boolean isBval = false;

    /**
     * Receives the list and the SECID option in setreturn, and is cleared by resetpanelsforml.
     */
    private RequestModelInterface requestModal;

    /**
     * Built on first use and reused, so its index must be reset before each reuse: -1 appends, any
     * other value replaces that entry.
     */
    private MacroBuilderWindow mbw;

    private OverridesWindow ow;

    // popup menu
    private JPopupMenu popupmenu;

    private JMenuItem popupcut;

    private JMenuItem popupcopy;

    private JMenuItem popupinsertb;

    private JMenuItem popupinserta;

    private JMenuItem popuppaste;

    private JMenuItem popupstatus;

    private JMenuItem popuphelp;

    /**
     * Set by every mouse click; the popup's cut, copy and paste act on this component.
     */
    private Object lastfocusobj;

    /**
     * Selection range in the entry field at the moment of the right click, reapplied before cut,
     * copy or paste so they act on that range.
     */
    private int cursorstart;

    private int cursorend;

    private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();

    private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();

    /**
     * Creates an instance.
     * 
     * @param parent the parent frame
     * @param requestModal the object that stores the request
     * @param cursecs the current security list
     * @param isml whether or not the request type is ml
     * @param isspecial whether or not the ml request is special
     * @param overridesallowed whether overrides are allowed for this request type
     * @param daterangeallowed whether date ranges are allowed for this request type
     * @param macrosAllowed whether macros are allowed for this request type
     * @param isBval whether the request is a bval request
     * @param isModify whether the request is bval modify request
     * @param mainHB the reference to the help broker
     */
    public SecurityPickerWindow(final JFrame parent, final RequestModelInterface requestModal,
            final String[] cursecs, final boolean isml, final boolean isspecial,
            final boolean overridesallowed, final boolean daterangeallowed,
            final boolean macrosAllowed, final boolean isBval, final boolean isModify,
            final HelpBroker mainHB) {
        // All mode flags must be stored before setwindow, because the panel builders read them to
        // decide which controls exist and which are visible.
        this.requestModal = requestModal;
        this.parent = parent;
        this.isml = isml;
        this.isspecial = isspecial;
        this.overridesallowed = overridesallowed;
        this.daterangeallowed = daterangeallowed;
        this.macrosAllowed = macrosAllowed;
        this.isBval = isBval;
        this.isModify = isModify;
        SecurityPickerWindow.mainHB = mainHB;

        // Builds every component; the list model is created here, so setcursecs can only run
        // afterwards.
        setwindow();

        if (cursecs != null) {
            this.cursecs = cursecs;
            setcursecs();
        }
        // The SECID combo exists only in Bval mode, hence the isBval guard; this restores the
        // value setreturn stored on an earlier return.
        if (isBval && this.requestModal.getOption("SECID") != null) {
            entireSecIdTypeComboBox.setSelectedItem(this.requestModal.getOption("SECID"));
        }

        // Short pause before the focus is set on the security text field.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        } // do nothing
        setfocus();
    }

    private void setwindow() {
        // Passes this window as the key listener and a container listener, so the F-key, Enter,
        // End, Escape and Page Up handling in keyPressed works from its components.
        DLRuntime.addKeyAndContainerListenerRecursively(this, this,
                new DLContainerListener(this));

        setTitle(msgs.getString("sstitle"));

        // Closing only hides the window and shows the parent again; edits made since the last save
        // and return stay in the model but do not reach the request.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(final WindowEvent event) {
                event.getWindow().setVisible(false);
                parent.setVisible(true);
            }

            public void windowActivated(final WindowEvent event) {
                try {
                    // Refreshes the look of the whole component tree on each activation; any
                    // failure there is ignored so the state refresh below still runs.
                    SwingUtilities.updateComponentTreeUI(event.getWindow());
                } catch (Exception e) {
                }
                // Picks up the current ML flag from the main panel, since it may have changed
                // while this window was hidden.
                isml = RbMainPanel.isml;
                if (statusWindow.isVisible()) {
                    popupstatus.setText(msgs.getString("hidestatus"));
                } else {
                    popupstatus.setText(msgs.getString("showstatus"));
                }
                // Re-derives the Overrides and Date range buttons from the current selection;
                // Overrides also needs override fields to exist and to be allowed.
                if (cursecslist.getSelectedIndex() != -1) {
                    if (orablefieldsvector == null || orablefieldsvector.isEmpty()) {
                        overridesbutton.setEnabled(false);
                    } else {
                        if (overridesallowed) {
                            overridesbutton.setEnabled(true);
                        }
                    }
                    if (daterangeallowed) {
                        daterangebutton.setEnabled(true);
                    }
                } else {
                    overridesbutton.setEnabled(false);
                    daterangebutton.setEnabled(false);
                }
                setnumsecs();
                enabledisable();
                setfocus();
            }

            public void windowDeactivated(final WindowEvent event) {
                savewindowposition();
            }

            public void windowOpened(final WindowEvent event) {
                setfocus();
            }

        });

        // Initial size is three quarters of the screen width and four fifths of its height, capped
        // at 800 by 600; for example a 1024 by 768 screen gives 768 by 614, and a wider screen
        // hits the 800 and 600 caps.
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int i = 3 * screenSize.width / 4;
        if (i > 800) {
            i = 800;
        }
        int j = 4 * screenSize.height / 5;
        if (j > 600) {
            j = 600;
        }
        // Passes a comma-separated "x,y,width,height" string, placing this window at the parent's
        // top-left corner.
        Components.setwindowposition(this, parent.getX() + "," + parent.getY() + "," + i + ","
                + j);

        setIconImage(DLImageLibrary.bigDLImage);

        final Container contentPane = getContentPane();
        contentPane.addMouseListener(this);
        contentPane.setLayout(gbl);
        // Gives the whole window a context-help ID for the help-on item below.
        CSH.setHelpIDString(contentPane, "security.top");

        popupmenu = new JPopupMenu();
        popupcut = popupmenu.add(new JMenuItem(msgs.getString("Cut")));
        popupcut.addActionListener(this);
        popupcopy = popupmenu.add(new JMenuItem(msgs.getString("Copy")));
        popupcopy.addActionListener(this);
        popupinsertb = popupmenu.add(new JMenuItem(msgs.getString("insertbefore")));
        popupinsertb.addActionListener(this);
        popupinserta = popupmenu.add(new JMenuItem(msgs.getString("insertafter")));
        popupinserta.addActionListener(this);
        popuppaste = popupmenu.add(new JMenuItem(msgs.getString("Paste")));
        popuppaste.addActionListener(this);
        popupmenu.addSeparator();
        // The status toggle's label is chosen by the status window's current visibility, and
        // windowActivated and the toggle itself keep it in step afterwards.
        if (statusWindow.isVisible()) {
            popupstatus = popupmenu.add(new JMenuItem(msgs.getString("hidestatus")));
        } else {
            popupstatus = popupmenu.add(new JMenuItem(msgs.getString("showstatus")));
        }
        popupstatus.addActionListener(this);
        popupmenu.addSeparator();
        popuphelp = popupmenu.add(new JMenuItem(msgs.getString("helpon")));
        // The help-on item enters context-help tracking and then shows help for the next component
        // clicked.
        popuphelp.addActionListener(new CSH.DisplayHelpAfterTracking(mainHB));
        addMouseListener(this);

        final JMenuBar bar = new JMenuBar();
        setJMenuBar(bar);
        setmenus(bar);

        try {
            // Removes the menu bar's F10 binding so F10 can reach keyPressed, where it adds the
            // Index yellow key; a null pointer here is ignored.
            bar.unregisterKeyboardAction(KeyStroke.getKeyStroke("F10"));
        } catch (final NullPointerException e) {
        }

        // Panels are added in this order and each builder leaves gbc in the state the next one
        // expects, so changing the order changes the layout.
        setykpanel();
        setmlpanel();
        setspanel();
        setmpanel();
        setrbpanel();
    }

    private void setmenus(final JMenuBar bar) {
        JMenu menu;

        menu = new JMenu(msgs.getString("File"));
        menu.setMnemonic('F');

        final JMenu menu1 = new JMenu(msgs.getString("Open"));

        filemopen = menu1.add(new JMenuItem(msgs.getString("dlreqfile"), 'R'));
        filemopen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        filemopen.addActionListener(this);

        filemopensecs = menu1.add(new JMenuItem(msgs.getString("securitiesfile"), 'F'));
        filemopensecs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        filemopensecs.addActionListener(this);

        menu.add(menu1);

        menu.addSeparator();

        filemexit = menu.add(new JMenuItem(msgs.getString("saveandreturn"), 'S'));
        filemexit.addActionListener(this);

        filemcancel = menu.add(new JMenuItem(msgs.getString("Cancel"), 'C'));
        filemcancel.addActionListener(this);

        bar.add(menu);

        final JMenu menu3 = new JMenu(msgs.getString("Select"));
        menu3.setMnemonic('S');
        final JMenuItem item1 = new JMenuItem(msgs.getString("Macro"), 'M');
        selectmmacro = menu3.add(item1);
        // Disabled when the request type does not allow macros; the same flag sets the get-macro
        // button.
        item1.setEnabled(macrosAllowed);
        selectmmacro.addActionListener(this);
        bar.add(menu3);

        final JMenu menu5 = new JMenu(msgs.getString("Help"));
        menu5.setMnemonic('H');

        // The help-index item is only created when the main panel has a help broker, so helpmindex
        // stays null otherwise.
        if (RbMainPanel.mainHB != null) {
            helpmindex = menu5.add(new JMenuItem(msgs.getString("helpindex"), 'I'));
            helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
            helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
        }

        helpmreadme = menu5.add(new JMenuItem(msgs.getString("viewREADME"), 'V'));
        helpmreadme.addActionListener(this);

        menu5.add(new JSeparator());

        helpmabout = menu5.add(new JMenuItem(msgs.getString("about"), 'A'));
        helpmabout.addActionListener(this);

        bar.add(menu5);
    }

    private void setykpanel() {
        // One button per yellow key, all handled by actionPerformed; each adds the entry field's
        // text with its key via appendykey.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.addMouseListener(this);

        govtbutton.setIcon(govtimage);
        govtbutton.setMargin(new Insets(0, 0, 0, 0));
        govtbutton.setBackground(Color.yellow);
        govtbutton.addActionListener(this);
        panel.add(govtbutton);

        corpbutton.setIcon(corpimage);
        corpbutton.setMargin(new Insets(0, 0, 0, 0));
        corpbutton.setBackground(Color.yellow);
        corpbutton.addActionListener(this);
        panel.add(corpbutton);

        mtgebutton.setIcon(mtgeimage);
        mtgebutton.setMargin(new Insets(0, 0, 0, 0));
        mtgebutton.setBackground(Color.yellow);
        mtgebutton.addActionListener(this);
        panel.add(mtgebutton);

        mmktbutton.setIcon(mmktimage);
        mmktbutton.setMargin(new Insets(0, 0, 0, 0));
        mmktbutton.setBackground(Color.yellow);
        mmktbutton.addActionListener(this);
        panel.add(mmktbutton);

        munibutton.setIcon(muniimage);
        munibutton.setMargin(new Insets(0, 0, 0, 0));
        munibutton.setBackground(Color.yellow);
        munibutton.addActionListener(this);
        panel.add(munibutton);

        pfdbutton.setIcon(pfdimage);
        pfdbutton.setMargin(new Insets(0, 0, 0, 0));
        pfdbutton.setBackground(Color.yellow);
        pfdbutton.addActionListener(this);
        panel.add(pfdbutton);

        equitybutton.setIcon(equityimage);
        equitybutton.setMargin(new Insets(0, 0, 0, 0));
        equitybutton.setBackground(Color.yellow);
        equitybutton.addActionListener(this);
        panel.add(equitybutton);

        comdtybutton.setIcon(comdtyimage);
        comdtybutton.setMargin(new Insets(0, 0, 0, 0));
        comdtybutton.setBackground(Color.yellow);
        comdtybutton.addActionListener(this);
        panel.add(comdtybutton);

        indexbutton.setIcon(indeximage);
        indexbutton.setMargin(new Insets(0, 0, 0, 0));
        indexbutton.setBackground(Color.yellow);
        indexbutton.addActionListener(this);
        panel.add(indexbutton);

        curncybutton.setIcon(curncyimage);
        curncybutton.setMargin(new Insets(0, 0, 0, 0));
        curncybutton.setBackground(Color.yellow);
        curncybutton.addActionListener(this);
        panel.add(curncybutton);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 10; // add padding around panel
        gbc.ipady = 10;

        ykpanelscroll = new JScrollPane(panel);
        // Placed at column 0, row 0 with padding; mlpanel is added to the same cell, which works
        // because only one of the two is visible at a time.
        PanelDialog.add(this, ykpanelscroll, gbc, 100, 25, 0, 0, 1, 1);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        if (isml) {
            ykpanelscroll.setVisible(false);
        }
    }

    private void setmlpanel() {
        mlpanel = new JPanel(gbl);
        PanelDialog.addborder(mlpanel, "ML Options:");

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        PanelDialog.addtopanel(mlpanel, new JLabel("Delta type:", SwingConstants.LEFT), gbc, 0, 0,
                0, 0, 1, 1);
        mltypebox = new JComboBox<String>(MLTYPES);
        PanelDialog.addtopanel(mlpanel, mltypebox, gbc, 100, 0, 1, 0, 1, 1);
        PanelDialog.addtopanel(mlpanel, new JLabel(msgs.getString("security.id"),
                SwingConstants.LEFT), gbc, 0, 0, 2, 0, 1, 1);
        mlsecidbox = new JComboBox<String>(MLSECIDS);
        mlsecidbox.setSelectedItem("ID_CUSIP");
        PanelDialog.addtopanel(mlpanel, mlsecidbox, gbc, 100, 0, 3, 0, 1, 1);
        PanelDialog.addtopanel(mlpanel, 
            new JLabel(msgs.getString("yellowkey") + ":", SwingConstants.LEFT), gbc, 0, 0, 4, 0, 
            1, 1);
        mlykeybox = new JComboBox<String>(MLYKEYS);
        PanelDialog.addtopanel(mlpanel, mlykeybox, gbc, 100, 0, 5, 0, 1, 1);

        gbc.ipadx = 10; // add padding around panel
        gbc.ipady = 10;
        PanelDialog.add(this, mlpanel, gbc, 100, 0, 0, 0, 1, 1);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        // Equivalent to !isml || !isspecial: the ML options show only in ML special mode.
        if (!isml || (isml && !isspecial)) {
            mlpanel.setVisible(false);
        }
    }

    private void setspanel() {
        final JPanel panel = new JPanel(gbl);
        panel.setBorder(BorderFactory.createEtchedBorder());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        int row = 0;
        // In Bval mode the first row holds the request-wide identifier type combo, and row++ moves
        // the entry row below it.
        if (isBval) {
            this.entireSecIdTypeComboBox = new JComboBox<String>();
            this.entireSecIdTypeComboBox.setModel(new DefaultComboBoxModel<String>(SEC_ID_TYPE));
            this.entireSecIdTypeComboBox.setSelectedIndex(0);
            PanelDialog.addtopanel(panel, new JLabel(msgs.getString("security.id"),
                    SwingConstants.LEFT), gbc, 0, 0, 0, row, 1, 1);
            // The large right inset keeps the combo narrow; it is reset straight away because gbc
            // is shared with every later addition.
            gbc.insets.right = 300;
            PanelDialog.addtopanel(panel, this.entireSecIdTypeComboBox, gbc, 10, 0, 1, row++, 1, 1);
            gbc.insets.right = 0;
        }
        // col advances after each control, so optional combos push the Add button to the right
        // without leaving gaps.
        int col = 0;
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("entersec"), SwingConstants.LEFT),
                gbc, 0, 0, col++, row, 1, 1);

        // (gbc, weightx, weighty, gridx, gridy, gridwidth, gridheight)
        securitytext = new JTextField(SECURITYTEXTSIZE);
        securitytext.addMouseListener(this);
        securitytext.addFocusListener(new DLFocusListener());

        PanelDialog.addtopanel(panel, securitytext, gbc, 10, 0, col++, row, 1, 1);
        if (isBval) {
            this.secidCB = new JComboBox<String>(SEC_ID_TYPE);
            PanelDialog.addtopanel(panel, this.secidCB, gbc, 10, 0, col++, row, 1, 1);
        }
        if (isModify) {
            this.modifyActionCB = new JComboBox<String>(MODIFY_ACTION);
            PanelDialog.addtopanel(panel, this.modifyActionCB, gbc, 10, 1, col++, row, 1, 1);
        }

        addbutton = new JButton(msgs.getString("Add") + " >>>");
        addbutton.addActionListener(this);

        PanelDialog.addtopanel(panel, addbutton, gbc, 0, 0, col++, row, 1, 1);

        gbc.ipadx = 10; // add padding around panel
        gbc.ipady = 10;

        // Row 1, width 0, which is GridBagConstraints.REMAINDER, so the entry panel takes the rest
        // of its row.
        PanelDialog.add(this, panel, gbc, 100, 0, 0, 1, 0, 1);
        gbc.ipadx = 0;
        gbc.ipady = 0;
    }

    private void setmpanel() {
        final JPanel panel = new JPanel(gbl);
        panel.setBorder(BorderFactory.createEtchedBorder());

        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Left column: edit and remove buttons in one sub-panel, macro buttons in a second,
        // overrides and date range in a third, placed in rows 1 to 3 to match the list's height of
        // three.
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridBagLayout());

        editbutton = new JButton(msgs.getString("Edit"));
        editbutton.addActionListener(this);
        editbutton.setEnabled(false);
        PanelDialog.addtopanel(panel1, editbutton, gbc, 100, 0, 0, 0, 1, 1);

        removebutton = new JButton(msgs.getString("Remove") + " <<<");
        removebutton.addActionListener(this);
        removebutton.setEnabled(false);
        PanelDialog.addtopanel(panel1, removebutton, gbc, 100, 0, 0, 1, 1, 1);

        removeallbutton = new JButton(msgs.getString("removeall"));
        removeallbutton.addActionListener(this);
        PanelDialog.addtopanel(panel1, removeallbutton, gbc, 100, 0, 0, 2, 1, 1);

        selectallbutton = new JButton(msgs.getString("selectall"));
        selectallbutton.addActionListener(this);
        PanelDialog.addtopanel(panel1, selectallbutton, gbc, 100, 0, 0, 3, 1, 1);

        PanelDialog.addtopanel(panel, panel1, gbc, 0, 0, 0, 1, 1, 1);

        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridBagLayout());

        getmacrobutton = new JButton(msgs.getString("getmacro") + " >>>");
        CSH.setHelpIDString(getmacrobutton, "security.macro");
        getmacrobutton.addActionListener(this);
        getmacrobutton.setEnabled(macrosAllowed);
        PanelDialog.addtopanel(panel2, getmacrobutton, gbc, 100, 0, 0, 0, 1, 1);

        editmacrobutton = new JButton(msgs.getString("editmacro") + " <<<");
        CSH.setHelpIDString(editmacrobutton, "security.macro");
        editmacrobutton.addActionListener(this);
        editmacrobutton.setEnabled(false);
        PanelDialog.addtopanel(panel2, editmacrobutton, gbc, 100, 0, 0, 1, 1, 1);

        PanelDialog.addtopanel(panel, panel2, gbc, 0, 100, 0, 2, 1, 1);

        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridBagLayout());

        overridesbutton = new JButton(msgs.getString("Overrides") + " >>>");
        // Starts disabled; it is enabled only once entries are selected, override fields exist and
        // overrides are allowed.
        overridesbutton.setEnabled(false);
        CSH.setHelpIDString(overridesbutton, "security.overrides");
        overridesbutton.addActionListener(this);
        PanelDialog.addtopanel(panel3, overridesbutton, gbc, 100, 0, 0, 3, 1, 1);

        daterangebutton = new JButton(msgs.getString("daterange") + " >>>");
        daterangebutton.setEnabled(false);
        CSH.setHelpIDString(daterangebutton, "security.daterange");
        daterangebutton.addActionListener(this);
        PanelDialog.addtopanel(panel3, daterangebutton, gbc, 100, 0, 0, 4, 1, 1);

        PanelDialog.addtopanel(panel, panel3, gbc, 0, 100, 0, 3, 1, 1);

        gbc.fill = GridBagConstraints.BOTH;

        // Right column: the count label in row 0 above the list, which spans rows 1 to 3 and takes
        // all spare space.
        cursecslabel = new JLabel(msgs.getString("curselectedsecs") + " 0", SwingConstants.LEFT);
        PanelDialog.addtopanel(panel, cursecslabel, gbc, 0, 0, 1, 0, 1, 1);

        cursecsmodel = new DefaultListModel<String>();
        cursecslist = new JList<String>(cursecsmodel);
        cursecslist.addMouseListener(this);
        cursecslist.addListSelectionListener(this);
        final JScrollPane pane =
                new JScrollPane(cursecslist, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Sets the scroll pane's preferred size from the list's preferred size while the list is
        // still empty.
        pane.setPreferredSize(cursecslist.getPreferredSize());
        PanelDialog.addtopanel(panel, pane, gbc, 100, 100, 1, 1, 1, 3);
        gbc.fill = GridBagConstraints.NONE;

        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 10; // add padding around panel
        gbc.ipady = 10;
        PanelDialog.add(this, panel, gbc, 100, 100, 0, 2, 0, 1);
        gbc.ipadx = 0;
        gbc.ipady = 0;
    }

    private void setrbpanel() {
        final JPanel panel = new JPanel(gbl);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;

        retbutton = new JButton(msgs.getString("saveandreturn"));
        retbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, retbutton, gbc, 0, 0, 0, 0, 1, 1);

        cancelbutton = new JButton(msgs.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);

        PanelDialog.add(this, panel, gbc, 0, 0, 0, 3, 1, 1);
    }

    /**
     * Sets the list of securities.
     */
    private void setcursecs() {
        // Rebuilds the model from cursecs, dropping entries past the limit: 1000 in ML mode,
        // PS_MAX_SECURITIES otherwise, and none for Bval requests.
        cursecsmodel.clear();
        for (int i = 0; i < cursecs.length; i++) {
            if (isml) {
                if (cursecsmodel.getSize() < 1000) {
                    cursecsmodel.addElement(cursecs[i]);
                }
            } else {
                if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                    cursecsmodel.addElement(cursecs[i]);
                }
            }
        }
    }

    /**
     * Sets the list of securities.
     * 
     * @param cursecs the array of security lines
     */
    public void setSecurityList(final String[] cursecs) {
        // A null array leaves the list as it is.
        if (cursecs != null) {
            this.cursecs = new String[cursecs.length];
            this.cursecs = cursecs;
            setcursecs();
        }
    }

    /**
     * Gets the current securities in the securities window.
     * 
     * @return the array of securities
     */
    private String[] getcursecs() {
        // Copies the model into a new array in display order; used by setreturn.
        final String[] ss = new String[cursecsmodel.getSize()];
        for (int i = 0; i < cursecsmodel.getSize(); i++) {
            ss[i] = (String) cursecsmodel.get(i);
        }
        return ss;
    }

    /**
     * Adds the text of the security text field with the given yellow key to the list.
     * 
     * @param ykey the yellow key
     */
    private void appendykey(final String ykey) {
        String text = "";

        text = securitytext.getText();
        // Empty text does nothing except refresh the count.
        if (!text.equals("")) {
            // Only the typed security is upper-cased; the key text is kept as given, so "abc" with
            // Corp becomes "ABC Corp".
            String security = text.toUpperCase();
            if (isml) {
                if (cursecsmodel.getSize() < 1000) {
                    if (isspecial) {
                        // ML special entries have four pipe-ended fields, for example
                        // "ADD|ID_CUSIP|ABC|Govt|"; the yellow key comes from the combo, not from
                        // the button pressed.
                        cursecsmodel.addElement((String) mltypebox.getSelectedItem() + "|"
                                + (String) mlsecidbox.getSelectedItem() + "|" + security + "|"
                                + (String) mlykeybox.getSelectedItem() + "|");
                    } else {
                        // Plain ML entries must contain MACRO after the first character; others
                        // are refused with a warning and the text is kept for correction.
                        if (security.toUpperCase().indexOf("MACRO") > 0) {
                            cursecsmodel.addElement(security);
                        } else {
                            JOptionPane
                                    .showMessageDialog(this,
                                            "Security line must be a macro for partial refreshes.",
                                            "Security Add Error", JOptionPane.WARNING_MESSAGE);
                            securitytext.requestFocus();
                        }
                    }
                }
            } else {
                if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                    // A null result means Bval modify has no action chosen; the method returns
                    // early, so the text stays in the field and the count is not refreshed.
                    security = handleBvalSecurity(security + " " + ykey);
                    if (security == null) {
                        return;
                    }
                    cursecsmodel.addElement(security);
                }
            }
            securitytext.setText("");
            securitytext.requestFocus();
        }
        setnumsecs();
    }

    /**
     * Returns the string to set for the security field.
     * @param s the security
     * @return the string to set for the security field
     */
    private String handleBvalSecurity(String s) {
        // Outside Bval mode the text is returned unchanged. In modify mode the action goes first,
        // and any non-empty identifier type goes last: "ABC Corp" with ADD and CUSIP becomes
        // "ADD|ABC Corp|CUSIP".
        if (isBval) {
            if (isModify) {
                String action = (String) this.modifyActionCB.getSelectedItem();
                // Returning null tells callers to abandon the add; appendykey checks for it.
                if (action.equals("")) {
                    JOptionPane.showMessageDialog(this, "An action type must be specified.",
                        "Security Add Error", JOptionPane.WARNING_MESSAGE);
                    securitytext.requestFocus();
                    return null;
                }
                s = action + "|" + s;
            }
            String secIdType = (String) this.secidCB.getSelectedItem();
            if (!secIdType.equals("")) {
                s += "|" + secIdType;
            }
        }
        return s;
    }

    /**
     * Implements action listeners.
     */
    public void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (source == filemopen) {
            final RequestFile file = new RequestFile();
            String errormsg = "";
            boolean opened = false;
            // Keeps showing the file chooser until a file yields at least one security or the
            // chooser returns null; each failure shows its message and opens the chooser again.
            while (!opened) {
                try {
                    final String globPattern = "*.req";
                    final String endPattern = ".req";
                    final String dialogTitle = "REQ - " + msgs.getString("dlreqfile3");

                    final String filename = Files.getfilename(this, globPattern, endPattern, dialogTitle, true);
                    if (filename == null) {
                        break;
                    }
                    securitiesfile = filename;
                    // A request file replaces the whole list, because setcursecs clears the model
                    // before refilling it.
                    file.open(securitiesfile);
                    cursecs = file.getsecurities();
                    if (cursecs.length == 0) {
                        errormsg = msgs.getString("parsingornoerror2") + " ";
                    } else {
                        setcursecs();
                        opened = true;
                    }
                } catch (final FileNotFoundException e) {
                    errormsg = msgs.getString("filenotfound2");
                } catch (final IOException e) {
                    errormsg = msgs.getString("errorparsingfile");
                } finally {
                    // Runs after both success and failure; errormsg is reset so the next pass
                    // through the loop starts with no pending message.
                    if (!errormsg.equals("")) {
                        JOptionPane.showMessageDialog(this, errormsg + ": " + securitiesfile,
                                msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
                    }
                    errormsg = "";
                }
            }
            setnumsecs();
            repaint();
        } else if (source == filemopensecs) {
            String errormsg = "";
            try {
                final String globPattern = "";

                final String filename = Files.getfilename(this, globPattern, true);
                if (filename != null) {
                    securitiesfile = filename;
                    final BufferedReader reader =
                            new BufferedReader(new FileReader(securitiesfile));
                    String line = "";
                    // Appends each line of a plain securities file as it stands, skipping empty
                    // lines and lines starting with '#', until the size limit is reached.
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0 && !line.substring(0, 1).equals("#")
                            && (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval)) {
                            if (this.isBval && isModify){
                                String action = (String) this.modifyActionCB.getSelectedItem();
                                // Lines without an ADD or DELETE prefix get the chosen action, so
                                // "ABC Corp" with DELETE becomes "DELETE|ABC Corp".
                                if (!line.startsWith("ADD") && !line.startsWith("DELETE")){
                                    line = action + "|" + line;
                                }
                            }
                            cursecsmodel.addElement(line);
                        }
                    }
                    reader.close();
                }
            } catch (final FileNotFoundException e) {
                errormsg = msgs.getString("filenotfound2");
            } catch (final IOException e) {
                errormsg = msgs.getString("errorparsingfile");
            } finally {
                if (!errormsg.equals("")) {
                    JOptionPane.showMessageDialog(this, errormsg + ": " + securitiesfile,
                            msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
                }
                errormsg = "";
            }
            setnumsecs();
            repaint();
        } else if (source == filemexit) {
            setreturn();
        } else if (source == filemcancel) {
            setVisible(false);
            parent.setVisible(true);
        } else if (source == helpmreadme) {
            final String readmefile = "rbdocs" + File.separator + "README.html";
            if (!Files.viewfile(readmefile)) {
                JOptionPane.showMessageDialog(this, msgs.getString("nativeview"),
                        msgs.getString("viewREADME"), JOptionPane.INFORMATION_MESSAGE);
            }
        } else if (source == govtbutton) {
            appendykey("Govt");
        } else if (source == corpbutton) {
            appendykey("Corp");
        } else if (source == mtgebutton) {
            appendykey("Mtge");
        } else if (source == mmktbutton) {
            // The mmkt button adds "M-Mkt", the one yellow key whose text differs from the others'
            // style.
            appendykey("M-Mkt");
        } else if (source == munibutton) {
            appendykey("Muni");
        } else if (source == pfdbutton) {
            appendykey("Pfd");
        } else if (source == equitybutton) {
            appendykey("Equity");
        } else if (source == comdtybutton) {
            appendykey("Comdty");
        } else if (source == indexbutton) {
            appendykey("Index");
        } else if (source == curncybutton) {
            appendykey("Curncy");
        } else if (source == helpmabout) {
            JOptionPane.showMessageDialog(this,
                msgs.getString("title") + "\n" + msgs.getString("version") + " "
                        + msgs.getString("versionnum") + " " 
                        + msgs.getString("versiondate") + "\n\n" 
                        + msgs.getString("copyright"), 
                    msgs.getString("about"), JOptionPane.INFORMATION_MESSAGE);
        } else if (source == addbutton) {
            // Unlike appendykey, no yellow key is added and plain entries are not upper-cased.
            if (!securitytext.getText().trim().equals("")) {
                if (isml) {
                    if (cursecsmodel.getSize() < 1000) {
                        if (isspecial) {
                            cursecsmodel.addElement((String) mltypebox.getSelectedItem() + "|"
                                + (String) mlsecidbox.getSelectedItem() + "|"
                                + securitytext.getText() + "|" 
                                + (String) mlykeybox.getSelectedItem() + "|");
                        } else {
                            if (securitytext.getText().toUpperCase().indexOf("MACRO") > 0) {
                                cursecsmodel.addElement(securitytext.getText());
                            } else {
                                JOptionPane
                                        .showMessageDialog(this,
                                            "Security line must be a macro for partial refreshes.",
                                            "Security Add Error", JOptionPane.WARNING_MESSAGE);
                                securitytext.requestFocus();
                            }
                        }
                    }
                } else {
                    if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                        final String s = securitytext.getText();
                        String getText = s;
                        // Lines ending in "macro" in any case are normalised to "… | MACRO" in
                        // upper case, for example "abc|macro" becomes "ABC | MACRO"; enabledisable
                        // and editmacro only recognise macro lines by that exact suffix.
                        if (getText.trim().toLowerCase().endsWith("macro")) {
                            getText = s.substring(0, s.lastIndexOf("|")).trim();
                            getText += " | MACRO";
                            getText = getText.toUpperCase();
                        } else {
                            // Non-macro lines go through the Bval formatting, which returns them
                            // unchanged outside Bval mode.
                            getText = handleBvalSecurity(s);
                        }
                        cursecsmodel.addElement(getText);
                    }
                }
                securitytext.setText("");
            }
            setnumsecs();
            securitytext.requestFocus();
        } else if (source == editbutton) {
            editsecurity();
        } else if (source == removebutton) {
            removefromcursecslist();
            setnumsecs();
        } else if (source == removeallbutton) {
            cursecsmodel.clear();
            setnumsecs();
        } else if (source == selectallbutton) {
            // Builds the index array 0 to size-1 so the whole list is selected, then enables the
            // selection-dependent buttons the same way a click would.
            final int[] i = new int[cursecsmodel.size()];
            for (int j = 0; j < cursecsmodel.size(); j++) {
                i[j] = j;
            }
            cursecslist.setSelectedIndices(i);
            if (i.length > 0) {
                if (daterangeallowed) {
                    daterangebutton.setEnabled(true);
                }
                if (orablefieldsvector == null || orablefieldsvector.isEmpty()) {
                    overridesbutton.setEnabled(false);
                } else {
                    if (overridesallowed) {
                        overridesbutton.setEnabled(true);
                    }
                }
            }
            enabledisable();
        } else if (source == selectmmacro || source == getmacrobutton) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Index -1 tells the macro builder to append its result through addmacro instead of
            // replacing an entry.
            if (mbw == null) {
                mbw = new MacroBuilderWindow(this, "", -1);
            } else {
                mbw.setindex(-1);
                mbw.setVisible(true);
            }
            setnumsecs();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (source == editmacrobutton) {
            editmacro();
        } else if (source == overridesbutton) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // this could edit any macro or security line
            final String s = (String) cursecslist.getSelectedValue();
            if (ow == null) {
                ow = new OverridesWindow(requestModal, this, s, orablefieldsvector);
            } else {
                ow.setcuroverrides(s);
                ow.setorablefields(orablefieldsvector);
                ow.setVisible(true);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (source == daterangebutton) {
            boolean rangeset = false;
            // Loops until a valid range is applied; an empty or null date from either chooser ends
            // the loop without changes.
            while (!rangeset) {
                final DateChooser dc =
                        new DateChooser(this, msgs.getString("selectstartdate"), false);

                if ((dc.getdate() == null) || dc.getdate().equals("")) {
                    break;
                }
                final String startdate = dc.getdate();
                final DateChooser dc2 =
                        new DateChooser(this, msgs.getString("selectenddate"), false);

                if ((dc2.getdate() == null) || dc2.getdate().equals("")) {
                    break;
                }
                final String enddate = dc2.getdate();
                // Dates are compared as integers, so a start numerically larger than the end is
                // rejected and both choosers open again.
                if (Integer.parseInt(startdate) > Integer.parseInt(enddate)) {
                    JOptionPane.showMessageDialog(this, msgs.getString("daterangeerror2"),
                            msgs.getString("daterangeerror"), JOptionPane.WARNING_MESSAGE);
                } else {
                    final int selected[] = cursecslist.getSelectedIndices();
                    for (int k = 0; k < selected.length; k++) {
                        String secline = "";
                        final String security = (String) cursecsmodel.get(selected[k]);
                        final DLString string = new DLString(security);
                        final String parts[] = string.parse('|');
                        // A line with no pipe gets an empty second field; otherwise only the first
                        // two fields are kept, so "ABC|X|old|fields" becomes "ABC|X|start|end|"
                        // and anything after them is dropped.
                        if (parts.length == 1) {
                            secline = security + "||" + startdate + "|" + enddate + "|";
                        } else {
                            secline = parts[0] + "|" + parts[1] + "|" + startdate + "|" + enddate + "|";
                        }
                        cursecsmodel.set(selected[k], secline);

                    }
                    rangeset = true;
                }
            }
        } else if (source == retbutton) {
            setreturn();
        } else if (source == cancelbutton) {
            setVisible(false);
            parent.setVisible(true);
        } else if (source == popupcut) {
            if (lastfocusobj == cursecslist) {
                puttoclipboard();
                // List cut copies the selection, then removes it using the same index shift as
                // removefromcursecslist.
                final JList list = (JList) (lastfocusobj);
                final int selected[] = list.getSelectedIndices();
                final DefaultListModel listmodel = (DefaultListModel) list.getModel();
                for (int l = 0; l < selected.length; l++) {
                    listmodel.remove(selected[l] - l);
                }
            } else {
                ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
                ((JTextComponent) lastfocusobj).cut();
            }
        } else if (source == popupcopy) {
            if (lastfocusobj == cursecslist) {
                puttoclipboard();
            } else {
                ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
                ((JTextComponent) lastfocusobj).copy();
            }
        } else if (source == popupinsertb) {
            insert(-1);
        } else if (source == popupinserta) {
            insert(1);
        } else if (source == popuppaste) {
            if (lastfocusobj == cursecslist) {
                // Pasting into the list replaces the selected entries, or appends when nothing is
                // selected.
                insert(0);
            } else {
                ((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
                ((JTextComponent) lastfocusobj).paste();
            }
        } else if (source == popupstatus) {
            if (statusWindow.isVisible()) {
                statusWindow.setVisible(false);
                popupstatus.setText(msgs.getString("showstatus"));
            } else {
                statusWindow.setVisible(true);
                // Takes focus back after showing the status window so this window stays the active
                // one.
                requestFocus(); // make this one the active one
                popupstatus.setText(msgs.getString("hidestatus"));
            }
        }
    }

    /**
     * Implements mouse listeners.
     */
    public void mouseClicked(final MouseEvent evt) {
        final Object source = evt.getSource();
        lastfocusobj = source;
        final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Right button: sets which popup items apply to the clicked component before showing the
        // menu at the position Components works out.
        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            if (source == securitytext) {
                final JTextComponent c = (JTextComponent) evt.getComponent();
                cursorstart = c.getSelectionStart();
                cursorend = c.getSelectionEnd();
                c.requestFocus();
                final String str = c.getSelectedText();
                if (str == null || str.equals("")) {
                    popupcut.setEnabled(false);
                    popupcopy.setEnabled(false);
                } else {
                    popupcut.setEnabled(true);
                    popupcopy.setEnabled(true);
                }
                popupinsertb.setEnabled(false);
                popupinserta.setEnabled(false);
                // Paste is enabled whenever the clipboard has any contents, whether or not they
                // are text; insert ignores contents that cannot be read as a string.
                if (cb.getContents(null) == null) {
                    popuppaste.setEnabled(false);
                } else {
                    popuppaste.setEnabled(true);
                }
                final Point p = Components.getpopupposition(popupmenu, evt);
                popupmenu.show(evt.getComponent(), p.x, p.y);
            } else if (source == cursecslist) {
                cursecslist.requestFocus();
                if (cursecslist.getSelectedIndex() == -1) {
                    popupcut.setEnabled(false);
                    popupcopy.setEnabled(false);
                    popupinsertb.setEnabled(false);
                    popupinserta.setEnabled(false);
                } else {
                    popupcut.setEnabled(true);
                    popupcopy.setEnabled(true);
                    popupinsertb.setEnabled(true);
                    popupinserta.setEnabled(true);
                }
                if (cb.getContents(null) == null) {
                    popuppaste.setEnabled(false);
                } else {
                    popuppaste.setEnabled(true);
                }
                final Point p = Components.getpopupposition(popupmenu, evt);
                popupmenu.show(evt.getComponent(), p.x, p.y);
            } else {
                popupcut.setEnabled(false);
                popupcopy.setEnabled(false);
                popupinsertb.setEnabled(false);
                popupinserta.setEnabled(false);
                popuppaste.setEnabled(false);
                final Point p = Components.getpopupposition(popupmenu, evt);
                popupmenu.show(evt.getComponent(), p.x, p.y);
            }

        } else {
            // A double left click on the list removes the selected entries; a single click
            // refreshes the Overrides and Date range buttons.
            if (evt.getClickCount() >= 2) {
                if (source == cursecslist) {
                    removefromcursecslist();
                }
            } else {
                if (cursecslist.getSelectedIndex() == -1) {
                    overridesbutton.setEnabled(false);
                    daterangebutton.setEnabled(false);
                } else {
                    if (daterangeallowed) {
                        daterangebutton.setEnabled(true);
                    }
                    if (orablefieldsvector == null || orablefieldsvector.isEmpty()) {
                        overridesbutton.setEnabled(false);
                    } else {
                        if (overridesallowed) {
                            overridesbutton.setEnabled(true);
                        }
                    }
                }
            }
            setnumsecs();
            enabledisable();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void mouseEntered(final MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void mouseExited(final MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(final MouseEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(final MouseEvent event) {
    }

    /**
     * Implements key listeners.
     */
    public void keyPressed(final KeyEvent event) {
        final int i = event.getKeyCode();
        // F2 to F11 map to the same ten yellow keys as the buttons, in the same order.
        if (i == KeyEvent.VK_F2) {
            appendykey("Govt");
        } else if (i == KeyEvent.VK_F3) {
            appendykey("Corp");
        } else if (i == KeyEvent.VK_F4) {
            appendykey("Mtge");
        } else if (i == KeyEvent.VK_F5) {
            appendykey("M-Mkt");
        } else if (i == KeyEvent.VK_F6) {
            appendykey("Muni");
        } else if (i == KeyEvent.VK_F7) {
            appendykey("Pfd");
        } else if (i == KeyEvent.VK_F8) {
            appendykey("Equity");
        } else if (i == KeyEvent.VK_F9) {
            appendykey("Comdty");
        } else if (i == KeyEvent.VK_F10) {
            appendykey("Index");
        } else if (i == KeyEvent.VK_F11) {
            appendykey("Curncy");
        } else if (i == KeyEvent.VK_ENTER) {
            // Enter in the entry field adds its text like the Add button; Enter in the list
            // removes the selected entries.
            if (securitytext.hasFocus()) {
                if (!securitytext.getText().trim().equals("")) {
                    if (isml) {
                        if (cursecsmodel.getSize() < 1000) {
                            if (isspecial) {
                                cursecsmodel.addElement((String) mltypebox.getSelectedItem() + "|"
                                        + (String) mlsecidbox.getSelectedItem() + "|"
                                        +securitytext.getText() + "|"
                                        + (String) mlykeybox.getSelectedItem() + "|");
                            } else {
                                if (securitytext.getText().toUpperCase().indexOf("MACRO") > 0) {
                                    cursecsmodel.addElement(securitytext.getText());
                                } else {
                                    JOptionPane
                                            .showMessageDialog(
                                                this,
                                                "Security line must be a macro for partial refreshes.",
                                                "Security Add Error", JOptionPane.WARNING_MESSAGE);
                                    securitytext.requestFocus();
                                }
                            }
                        }
                    } else {
                        if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                            final String s = securitytext.getText();
                            String getText = s;
                            if (getText.trim().toLowerCase().endsWith("macro")) {
                                getText = s.substring(0, s.lastIndexOf("|")).trim();
                                getText += " | MACRO";
                                getText = getText.toUpperCase();
                            } else {
                                getText = handleBvalSecurity(s);
                            }
                            cursecsmodel.addElement(getText);
                        }
                    }
                    securitytext.setText("");
                }
            } else if (cursecslist.hasFocus()) {
                removefromcursecslist();
            }
            setnumsecs();
        } else if (i == KeyEvent.VK_END || i == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            parent.setVisible(true);
        } else if (i == KeyEvent.VK_PAGE_UP) {
            setreturn();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void keyReleased(final KeyEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void keyTyped(final KeyEvent event) {
    }

    /**
     * Passes every key event on to keyPressed.
     */
    public void processKeyEvent(final KeyEvent event) {
        // Each key event delivered to the frame itself goes to keyPressed whatever its type, so
        // the default handling is bypassed.
        keyPressed(event);
    }

    /**
     * Implements list listeners.
     */
    public void valueChanged(final ListSelectionEvent event) {
        // Refreshes only the Overrides, edit, remove and edit-macro buttons; the Date range button
        // is updated by clicks, Select all and window activation.
        if (cursecslist.getSelectedIndex() == -1) {
            overridesbutton.setEnabled(false);
        } else {
            if (orablefieldsvector == null || orablefieldsvector.isEmpty()) {
                overridesbutton.setEnabled(false);
            } else {
                if (overridesallowed) {
                    overridesbutton.setEnabled(true);
                }
            }
        }
        enabledisable();
    }

    private void setfocus() {
        securitytext.requestFocus();
    }

    /**
     * Sets the current list of securities back in the request.
     */
    private void setreturn() {
        String selectedSecIdType;
        // The model is copied to cursecs first, so the array matches what is shown even if the
        // request rejects it.
        cursecs = getcursecs();
        try {
            requestModal.setsecurities(cursecs);
        } catch (BvalModifyRequestTypeException e) {
            JOptionPane.showMessageDialog(this, msgs.getString("no.action.modify"),
                msgs.getString("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Stores the request-wide identifier type; the constructor reads this option back the next
        // time the window is built.
        if (isBval) {
            selectedSecIdType = (String) this.entireSecIdTypeComboBox.getSelectedItem();
            requestModal.addOption("SECID", selectedSecIdType);
        }
        setVisible(false);
        parent.setVisible(true);
    }

    private void removefromcursecslist() {
        // Selected indices come in ascending order and each removal shifts later entries down by
        // one, so the i-th removal subtracts i: selecting 2 and 5 removes index 2, then index 4,
        // which held the original entry 5.
        final int selected[] = cursecslist.getSelectedIndices();
        for (int i = 0; i < selected.length; i++) {
            cursecsmodel.remove(selected[i] - i);
        }
    }

    /**
     * Adds a macro to current securities list. If the index is -1 then the macro is added as the
     * last element in the securities vector. Otherwise it replaces the element at the specified
     * index.
     * 
     * @param s the securities
     * @param index the index of the security
     */
    public void addmacro(final String s, final int index) {
        // Called back by the macro builder; -1 appends subject to the size limit, any other index
        // replaces that entry without a limit check.
        if (index == -1) {
            if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                cursecsmodel.addElement(s);
            }
        } else {
            cursecsmodel.set(index, s);
        }
        repaint();
    }

    /**
     * Resets the current list of securities to an empty list.
     */
    public void resetcursecurities() {
        // Clears only the visible list; the count label is not refreshed here.
        cursecsmodel.clear();
    }

    /**
     * Appends a list of securities to the current list.
     * @param securities the securities
     */
    public void appendtocursecs(final String securities[]) {
        // A null array adds nothing; entries past the size limit are dropped.
        if (securities != null) {
            for (int i = 0; i < securities.length; i++) {
                if (cursecsmodel.getSize() < PS_MAX_SECURITIES || isBval) {
                    cursecsmodel.addElement(securities[i]);
                }
            }
        }
    }

    /**
     * Inserts text from the system clipboard into the securities list. pos = 0, text will replace
     * selected text pos = -1, text will be inserted before selected text pos = +1, text will be
     * inserted after selected text.
     * 
     * @param mode the insert mode
     */
    private void insert(final int mode) {
        DLString s = null;
        try {
            final Toolkit toolkit = Toolkit.getDefaultToolkit();
            final Clipboard clipboard = toolkit.getSystemClipboard();
            final Transferable transferable = clipboard.getContents(null);
            // Any failure to read the clipboard as a string leaves s null and the method returns
            // without changes.
            final String tmp = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            s = new DLString(tmp);
        } catch (final Exception e) {
        }
        if (s == null) {
            return;
        }

        // Clipboard text is split into one entry per line, matching the newline-joined text
        // puttoclipboard writes.
        final String clipboardstringarray[] = s.parse('\n');
        final JList list = cursecslist;
        final DefaultListModel model = (DefaultListModel) list.getModel();
        // With no selection, the lines are appended at the end whatever the mode.
        if (cursecslist.getSelectedIndex() == -1) {
            // if no selected lines, then insert text as the last lines
            for (int i = 0; i < clipboardstringarray.length; i++) {
                if (model.getSize() < PS_MAX_SECURITIES || isBval) {
                    model.addElement(clipboardstringarray[i]);
                }
            }
        } else {
            // j starts at the first selected index and rises after each line so pasted lines keep
            // their order: mode -1 inserts them before that entry, mode 1 after it.
            int j = cursecslist.getSelectedIndex();
            if (mode == -1) {
                for (int i = 0; i < clipboardstringarray.length; i++) {
                    if (model.getSize() < PS_MAX_SECURITIES || isBval) {
                        model.add(j, clipboardstringarray[i]);
                    }
                    j++;
                }
            } else if (mode == 0) {
                // Replace mode removes every selected entry first, then inserts at the first
                // selected index, so selecting 1 and 3 and pasting "A\nB" puts A and B at 1 and 2
                // in place of the removed entries.
                final int selected[] = cursecslist.getSelectedIndices();
                for (int i = 0; i < selected.length; i++) {
                    model.remove(selected[i] - i);
                }
                for (int i = 0; i < clipboardstringarray.length; i++) {
                    if (model.getSize() < PS_MAX_SECURITIES || isBval) {
                        model.add(j, clipboardstringarray[i]);
                    }
                    j++;
                }
            } else if (mode == 1) {
                for (int i = 0; i < clipboardstringarray.length; i++) {
                    if (model.getSize() < PS_MAX_SECURITIES || isBval) {
                        model.add(j + 1, clipboardstringarray[i]);
                    }
                    j++;
                }
            }
        }
    }

    /**
     * Sets the selected entries of the last focused list as the contents of the system clipboard.
     */
    private void puttoclipboard() {
        // Joins the selected entries with newlines and no trailing newline, so "A" and "B" become
        // "A\nB"; clipboard errors are ignored.
        final Object values[] = ((JList) lastfocusobj).getSelectedValues();
        String totalstring = "";
        for (int i = 0; i < values.length; i++) {
            final String element = (String) values[i];
            if (i != values.length - 1) {
                totalstring = totalstring + element + "\n";
            } else {
                totalstring = totalstring + element;
            }
        }
        try {
            final Toolkit toolkit = Toolkit.getDefaultToolkit();
            final Clipboard clipboard = toolkit.getSystemClipboard();
            final StringSelection ss = new StringSelection(totalstring);
            clipboard.setContents(ss, null);
        } catch (final Exception e) {
        }
    }

    private void setnumsecs() {
        cursecslabel.setText(msgs.getString("curselectedsecs") + " " + cursecsmodel.size());
    }

    private void editsecurity() {
        // The editor is built once and reused; both paths edit the first selected entry.
        if (sew == null) {
            sew =
                    new StringEditor(this, (String) cursecsmodel
                            .get(cursecslist.getSelectedIndex()));
        } else {
            sew.setstring((String) cursecsmodel.get(cursecslist.getSelectedIndex()));
            sew.setVisible(true);
        }

        // The result is read right after the editor is shown; null leaves the entry unchanged,
        // otherwise macro lines are normalised the same way as in the Add button path.
        String text = sew.getstring();
        if (text != null) {
            // automatic cleanup of edited macro lines
            String security = text;
            if (security.trim().toLowerCase().endsWith("macro")) {
                security = text.substring(0, text.lastIndexOf("|")).trim();
                security += " | MACRO";
                security = security.toUpperCase();
            }
            cursecsmodel.set(cursecslist.getSelectedIndex(), security);
        }
    }

    /**
     * Sets the overrides in the current securities in the list.
     * @param fields the override fields
     * @param values the override values
     */
    public void setsecoverride(final String[] fields, final String[] values) {
        // Called back with the chosen overrides; a null array of either kind changes nothing.
        if (fields == null || values == null) {
            return;
        }
        final int selected[] = cursecslist.getSelectedIndices();
        for (int i = 0; i < selected.length; i++) {
            String secline = "";
            final String security = (String) cursecsmodel.get(selected[i]);
            final DLString string = new DLString(security);
            final String parts[] = string.parse('|');
            // Lines are rebuilt as first field, second field, field count, then each field and
            // each value, each ending in a pipe: "ABC" with field F and value V becomes
            // "ABC||1|F|V|".
            if (parts.length == 1) {
                // in case there was previously no overrides
                if (fields.length == 0) {
                    secline = parts[0];
                } else {
                    secline = parts[0] + "||" + fields.length + "|";
                }
            } else {
                // Empty fields remove the overrides, keeping only the first field and a non-empty
                // second field, so "ABC|X|1|F|V|" becomes "ABC|X".
                if (fields.length == 0) {
                    // in case there previously were overrides
                    if (!parts[1].equals("")) {
                        secline = parts[0] + "|" + parts[1];
                    } else {
                        secline = parts[0];
                    }
                } else {
                    secline = parts[0] + "|" + parts[1] + "|" + fields.length + "|";
                }
            }
            for (int j = 0; j < fields.length; j++) {
                secline = secline + fields[j] + "|";
            }
            for (int k = 0; k < values.length; k++) {
                secline = secline + values[k] + "|";
            }
            cursecsmodel.set(selected[i], secline);
        }
    }

    /**
     * Sets the override fields for the securities panel.
     * @param orablefieldsvector the override fields vector
     */
    public void setorablefields(final Vector orablefieldsvector) {
        // Only a non-null empty vector disables the Overrides button here; enabling waits for the
        // next selection change, click or activation.
        this.orablefieldsvector = orablefieldsvector;
        if (this.orablefieldsvector != null && this.orablefieldsvector.isEmpty()) {
            overridesbutton.setEnabled(false);
        }
    }

    protected void setUserOrableFields(final List orableFields) {
        // Hands the fields straight to the request object; nothing in this window changes.
        requestModal.setUserOrableFields(orableFields);
    }

    /**
     * Sets the panels according to the ML status passed in.
     * @param isspecial whether or not it is an ML special
     */
    public void resetpanelsforml(final boolean isspecial) {
        // a change of the ML special mode clears the current securities
        if (this.isspecial != isspecial) {
            // The two modes build entries in different formats, so switching between them clears
            // both the request's securities and the list.
            requestModal.clearsecurities();
            cursecsmodel.clear();
        }
        this.isspecial = isspecial;
        // Visibility follows the main panel's ML flag rather than this window's isml field.
        if (RbMainPanel.isml) {
            ykpanelscroll.setVisible(false);
            // ML special hides the macro buttons' use; plain ML enables both macro buttons even
            // with no selection.
            if (isspecial) {
                mlpanel.setVisible(true);
                getmacrobutton.setEnabled(false);
                editmacrobutton.setEnabled(false);
            } else {
                mlpanel.setVisible(false);
                getmacrobutton.setEnabled(true);
                editmacrobutton.setEnabled(true);
            }
        } else {
            ykpanelscroll.setVisible(true);
            mlpanel.setVisible(false);
            getmacrobutton.setEnabled(true);
            enabledisable();
        }
    }

    /**
     * Sets whether overrides are allowed.
     * @param allowed whether overrides are allowed
     */
    public void setoverridesallowed(final boolean allowed) {
        // Takes effect on the next selection change, click or activation; the button state is not
        // changed here.
        overridesallowed = allowed;
    }

    /**
     * Sets whether date ranges are allowed.
     * @param allowed whether date ranges are allowed
     */
    public void setdaterangeallowed(final boolean allowed) {
        daterangeallowed = allowed;
    }

    private void enabledisable() {

        // Edit and remove need any selection; edit-macro also needs the first selected line to end
        // with " | MACRO".
        if (cursecslist.getSelectedIndices().length > 0) {
            editbutton.setEnabled(true);
            removebutton.setEnabled(true);
            final String curLine = (String) cursecsmodel.get(cursecslist.getSelectedIndex());
            if (curLine.endsWith(" | MACRO")) {
                editmacrobutton.setEnabled(true);
            } else {
                editmacrobutton.setEnabled(false);
            }
        } else {
            editbutton.setEnabled(false);
            removebutton.setEnabled(false);
            editmacrobutton.setEnabled(false);
        }
    }

    private void editmacro() {
        if (cursecslist.getSelectedValue() != null) {
            final String s = (String) cursecslist.getSelectedValue();
            // Lines not ending in " | MACRO" are ignored; for macros the builder is given the line
            // and its index so its result replaces that entry through addmacro.
            if (s.endsWith(" | MACRO")) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (mbw == null) {
                    mbw = new MacroBuilderWindow(this, s, cursecslist.getSelectedIndex());
                } else {
                    mbw.setindex(cursecslist.getSelectedIndex());
                    mbw.setmacro(s);
                    mbw.setVisible(true);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Saves the window position.
     */
    private void savewindowposition() {
        // Called whenever the window loses activation, so the stored position follows the latest
        // move or resize.
        Components.savewindowposition(this);
    }
}
