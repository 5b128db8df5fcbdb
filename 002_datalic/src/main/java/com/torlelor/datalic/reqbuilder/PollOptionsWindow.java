/*
 * Shows a modal dialog where the poll options passed in by a ViewFileWindow are edited and then
 * handed back to it. The constructor builds the GUI with setwindow, copies the options array into
 * the controls through setpolloptions, and puts entries 7 and up into the run-command list. Each
 * time the window is shown, loadsavedpolloptions restores the last saved checkbox flags from
 * rb/data/.bbdlp.dta. Save-and-return (menu, button or Page Up) writes those flags back, rebuilds
 * an array with the same layout and passes it, along with the transformer file and path, to the
 * caller. Right-clicks record the clicked component and its text selection in lastfocusobj and
 * cursorstart/cursorend, which the popup actions then use.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GeneralInfoPreferences;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.SpecialCommandDialog;
import com.torlelor.datalic.util.TransformerOptionsPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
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
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 * A window where poll options can be set, will be used for both rb and da.
 */
public final class PollOptionsWindow extends JDialog implements AccountParams, ActionListener, KeyListener, MouseListener, ListSelectionListener {
	/**
	 * Prefix for debug messages logged by initProperties.
	 */
	private static final String className = "PollOptionsWindow.";
	private static Logger logger = null;
	private static final GlobalProperties gProps = GlobalProperties.getInstance();
	private static GeneralInfoPreferences generalInfoPrefs;
	private static GridBagConstraints gbc;
	private static GridBagLayout gbl;
	static {
		// The "reqbuilder" logger is raised to DEBUG only when RB_DEBUG_MODE is set; its default
		// is false.
		logger = AppLogger.getInstance().getLogger("reqbuilder");
		if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE,false)) {
			logger.setLevel(Level.DEBUG);
		}
		// Preferences are scoped by application name; initProperties opens the "polloptions" child
		// node under this base.
		generalInfoPrefs = GeneralInfoPreferences.getInstance(Account.getApplicationName());
		// One constraints object and one layout serve every panel builder of every instance. Each
		// builder sets anchor, fill and padding before adding components, and setcbpanel and
		// setipanel reset the padding to 0 afterwards so later panels do not inherit it.
		gbc = new GridBagConstraints();
		gbl = new GridBagLayout();
	}
	//Data members.
	private Account account;
	private RbFtpWindow mainWindow;
    /**
     * actionPerformed identifies these menu items by reference equality.
     */
    private JMenuItem filemexit,filemcancel,helpmindex,helpmreadme,helpmabout;
    private JCheckBox pollingcheckbox, visualconfirmbox,visualalertbox,retrievedatestampbox,retrievereportbox;
    private JTextField retrievefileastext;
    private JCheckBox autodecryptbox,autodecompressbox;
    private JTextField runcommandtext;
    private JButton specialbutton,browsebutton,addbutton;
    private JList runcommandslist;
    private DefaultListModel runcommandsmodel;
    private JButton editbutton,removebutton,removeallbutton;
    private JButton retbutton,cancelbutton;
    private ViewFileWindow caller;
    /**
     * Both are rebuilt by each setreturn call: paramsv collects the values and params is the array
     * handed to the caller.
     */
    private String[] params;
    private Vector paramsv;
    /**
     * Holds options[2]. It must be set before setwindow runs, because setcbpanel uses it as the
     * initial text of the retrieve-as field.
     */
    private String retrieveasdefault;
    private JPopupMenu popupmenu;
    private JMenuItem popupcut,popupcopy,popupinsertb,popupinserta,popuppaste,popupstatus,popuphelp;
    /**
     * Holds the component that received the last mouse click. The popup actions cast it to JList
     * or JTextComponent, so they act on whichever component the menu was opened over.
     */
    private Object lastfocusobj;
    /**
     * Holds the text selection captured at right-click time, so cut, copy and paste can reselect
     * it before acting.
     */
    private int cursorstart,cursorend;
    /**
     * When false, together with account flag 11, it keeps the report checkbox hidden (see
     * setcbpanel and setreport).
     */
    private boolean report;
    /**
     * When false, the constructor hides the decompress checkbox and setpolloptions leaves it
     * disabled.
     */
    private boolean compress;
    private TransformerOptionsPanel xfpanel;
    //For the "Special" button.
    private SpecialCommandDialog scd;
    //For auto-highlighting selected text.
    private final DLFocusListener dlfocuslistener = new DLFocusListener();
    private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
    private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();
    //Cosntruct the window.
    public PollOptionsWindow(RbFtpWindow mainWindow,ViewFileWindow caller,Account account,String[] options,boolean compress,boolean report) {
        // The caller becomes the owner of this dialog, and setwindow also centres the dialog over
        // it.
        super(caller);
        this.caller = caller;
        this.account = account;
        this.compress = compress;
        this.report = report;
        this.mainWindow = mainWindow;
        // options must have at least seven entries, since indices 0 to 6 are read here and in
        // setpolloptions. A shorter array throws ArrayIndexOutOfBoundsException.
        this.retrieveasdefault = options[2];
        // setwindow must run first because it creates every control that the steps below touch.
        setwindow();                                //GUI.
        initProperties();
        // The box is hidden before setpolloptions runs on purpose: setpolloptions strips ".gz"
        // from the filename only while the box is visible.
        if (!compress) {
			//If host file is not a .gz file, then hide this checkbox.
			this.autodecompressbox.setVisible(false);
		}
        setpolloptions(options);                    //Set initial option settings.
        // Example: with a 9-entry array, entries 7 and 8 are added, the loop ends with i = 9, and
        // because 9 > 7 Remove All is enabled.
        int i=7;                                    //After polloption[6], only run commands is reserved.
        while (i<options.length) {
            runcommandsmodel.addElement(options[i]);
            i += 1;
        }
        if (i > 7) {
			removeallbutton.setEnabled(true);
		}
        //update options file
        Files.updatedata(".bbdlp.dta", "rb" + File.separator + "data");
        // The dialog is modal (see setwindow), so this call blocks until the dialog is hidden by
        // save, cancel, Esc or closing. Showing it fires componentShown, which overlays the saved
        // flags on the values just set.
        this.show();
    }
    //GUI.
    private void setwindow() {
		//Adds keyListener and containerListener recursively.
		DLRuntime.addKeyAndContainerListenerRecursively(this, this, new DLContainerListener(this));
        this.setTitle(msgs.getString("polloptionstitle"));
        // Closing the window only hides it; the instance and its field values stay intact.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				//Precautionary measure, in case user does not press cancel button.
                e.getWindow().setVisible(false);
            }
            // The status window is a shared singleton that can be toggled elsewhere, so the popup
            // label is re-synced on every activation. Any failure while refreshing the look and
            // feel is ignored.
            public void windowActivated(WindowEvent e) {
				try {
					//For updating LookAndFeel in transition.
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				} catch (Exception ex) { }
				if (statusWindow.isVisible()) {
					popupstatus.setText(msgs.getString("hidestatus"));
				} else {
					popupstatus.setText(msgs.getString("showstatus"));
				}
				repaint();
			}
            // The window position is saved each time the dialog loses activation.
            public void windowDeactivated(WindowEvent e) {
				//Save window position.
				savewindowposition();
			}
        } );
        this.addComponentListener(new ComponentAdapter() {
            // Because this runs on every show, the saved file takes precedence over the
            // constructor's options for the flags it covers.
            public void componentShown(ComponentEvent e) {
				//Load options saved previously, each time the window is shown.
				loadsavedpolloptions();
			}
        } );
		//Calculate the approx. size of the window.
		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: on a 1280x1024 screen, width 640 is capped to 500 and height 614 is capped to
		// 500; on an 800x600 screen the size is 400x360.
		int pollWindowWidth = scrsize.width/2; 
		if (pollWindowWidth > 500) { pollWindowWidth = 500; }
		int pollWindowHeight = (scrsize.height*3)/5; 
		if (pollWindowHeight > 500) { pollWindowHeight = 500; }
		//Set initial window position *relative* to parent.
		Components.setwindowposition(this,
			((caller.getWidth()/2)+caller.getX()-(pollWindowWidth/2))+","+
			((caller.getHeight()/2)+caller.getY()-(pollWindowHeight/2))+","+
			pollWindowWidth+","+
			pollWindowHeight);
        this.setResizable(true);
        this.setModal(true);
        //Construct the main content pane.
        Container contentPane = this.getContentPane();
        // Right-clicks on empty areas of the pane open the popup with every edit item disabled
        // (the last branch of mouseClicked).
        contentPane.addMouseListener(this);
        contentPane.setLayout(gbl);
        //Popup menu (appears when user clicks the Right mouse button...).
		popupmenu = new JPopupMenu();
		popupcut = popupmenu.add(new JMenuItem(msgs.getString("Cut")));
		popupcut.addActionListener(PollOptionsWindow.this);
		popupcopy = popupmenu.add(new JMenuItem(msgs.getString("Copy")));
		popupcopy.addActionListener(this);
		popupinsertb = popupmenu.add(new JMenuItem(msgs.getString("insertbefore")));
		popupinsertb.addActionListener(this);
		popupinserta = popupmenu.add(new JMenuItem(msgs.getString("insertafter")));
		popupinserta.addActionListener(this);
		popuppaste = popupmenu.add(new JMenuItem(msgs.getString("Paste")));
		popuppaste.addActionListener(this);
		popupmenu.addSeparator();
		// The initial label reflects the status window at build time; windowActivated and the
		// popupstatus handler keep it current afterwards.
		if (statusWindow.isVisible()) {
			popupstatus = popupmenu.add(new JMenuItem(msgs.getString("hidestatus")));
		} else {
			popupstatus = popupmenu.add(new JMenuItem(msgs.getString("showstatus")));
		}
		popupstatus.addActionListener(this);
		popupmenu.addSeparator();
		// popuphelp stays null unless RbFtpWindow.mainHB is set. The menu-bar help entry in
		// setmenus checks RbMainPanel.mainHB instead, so the two help entries can appear
		// independently.
		if (RbFtpWindow.mainHB != null) {
			popuphelp = popupmenu.add(new JMenuItem(msgs.getString("Help")));
			popuphelp.addActionListener(new CSH.DisplayHelpFromSource(RbFtpWindow.mainHB));
		}
        //Construct menu bar.
        JMenuBar mainMenuBar = new JMenuBar();
        this.setJMenuBar(mainMenuBar);
        setmenus(mainMenuBar);
        //Construct all sub-panels.
        setcbpanel();
        setipanel();
        xfpanel = new TransformerOptionsPanel();
        // The transformer panel is added after the checkbox panel (position argument 0) and the
        // run-command panel (1), and before the button panel (3).
        PanelDialog.add(this,xfpanel,gbc,100,0,0,2,1,1);
    	setbpanel();
    }
    //Sets the menu options for this window.
    private void setmenus(JMenuBar mainMenuBar) {
        JMenu filem = new JMenu(msgs.getString("File"));
        filem.setMnemonic('F');
        filemexit = filem.add(new JMenuItem(msgs.getString("saveandreturn"),KeyEvent.VK_S));
        filemexit.addActionListener(this);
        filemcancel = filem.add(new JMenuItem(msgs.getString("Cancel"),KeyEvent.VK_C));
        filemcancel.addActionListener(this);
        mainMenuBar.add(filem);
        JMenu helpm = new JMenu(msgs.getString("Help"));
        helpm.setMnemonic('H');
        if (RbMainPanel.mainHB != null) {
			//If help has been initialized.
			helpmindex = helpm.add(new JMenuItem(msgs.getString("helpindex"),KeyEvent.VK_I));
			// F1 opens the help index; this is registered only when help is initialised.
			helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
			helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
		}
		helpmreadme = helpm.add(new JMenuItem(msgs.getString("viewREADME"),KeyEvent.VK_V));
        helpmreadme.addActionListener(this);
        helpm.add(new JSeparator());
        helpmabout = helpm.add(new JMenuItem(msgs.getString("about"),KeyEvent.VK_A));
        helpmabout.addActionListener(this);
        mainMenuBar.add(helpm);
    }    
    //Sets the polling checkboxes in this window.
    private void setcbpanel() {
        JPanel cbpanel = new JPanel(gbl);
        cbpanel.setBorder(BorderFactory.createEtchedBorder());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 5; gbc.ipady = 5;
        pollingcheckbox = new JCheckBox(msgs.getString("pollingoption"));
        // Polling starts checked. Unticking it disables the dependent controls through
        // actionPerformed.
        pollingcheckbox.setSelected(true);
        pollingcheckbox.addMouseListener(this);
        pollingcheckbox.addActionListener(this);
        PanelDialog.addtopanel(cbpanel,pollingcheckbox,gbc,0,0,0,0,1,1);
        //For Rb. visual confirm def: false
        visualconfirmbox = new JCheckBox(msgs.getString("valertcopied"));
        visualconfirmbox.addMouseListener(this);
        PanelDialog.addtopanel(cbpanel,visualconfirmbox,gbc,0,0,0,1,1,1);
        // When account flag 11 is false, the visual-confirm, datestamp, report and decrypt boxes
        // are all hidden; setdisplay applies the same rule when the account changes.
        if (!account.getboolinfo(11)) {
			visualconfirmbox.setVisible(false);
		}
        //For Da. def: false
        visualalertbox = new JCheckBox(msgs.getString("valertreplyfile"));
        visualalertbox.addMouseListener(this);
        PanelDialog.addtopanel(cbpanel,visualalertbox,gbc,0,0,0,2,1,1);
        //retrieve file as label
        PanelDialog.addtopanel(cbpanel,new JLabel(msgs.getString("retrievefileas"),JLabel.LEFT),gbc,0,0,0,3,1,1);
        //retrieve file as text field
		retrievefileastext = new JTextField(retrieveasdefault,50);
		retrievefileastext.addFocusListener(dlfocuslistener);
		retrievefileastext.addMouseListener(this);
		PanelDialog.addtopanel(cbpanel,retrievefileastext,gbc,100,0,1,3,1,1);
        retrievedatestampbox = new JCheckBox(msgs.getString("retrievedatestamp"));
        retrievedatestampbox.addMouseListener(this);
        PanelDialog.addtopanel(cbpanel,retrievedatestampbox,gbc,100,0,1,4,1,1);
		if (!account.getboolinfo(11)) {
			retrievedatestampbox.setVisible(false);
		}
        retrievereportbox = new JCheckBox(msgs.getString("retrievereport"));
        retrievereportbox.addMouseListener(this);
        PanelDialog.addtopanel(cbpanel,retrievereportbox,gbc,100,0,1,5,1,1);
		// The report box is hidden if either account flag 11 is false or no report exists.
		if (!account.getboolinfo(11) || !report) {
			//no report to be retrieve.
			retrievereportbox.setVisible(false);
		}
        autodecryptbox = new JCheckBox(msgs.getString("autodecrypt"));
        autodecryptbox.addActionListener(this);
        autodecryptbox.addMouseListener(this);
        PanelDialog.addtopanel(cbpanel,autodecryptbox,gbc,100,0,1,6,1,1);
        //Decrypt is hidden for non-RB accounts and internal hosts.
        if (!account.getboolinfo(11) || ExtendedFTPConnection.isInternalMachine(account.getinfo(4))) {
			autodecryptbox.setVisible(false);
		}
		autodecompressbox = new JCheckBox(msgs.getString("autodecompress"));
        autodecompressbox.addActionListener(this);
        // The box starts disabled. Ticking decrypt enables it, and so can setpolloptions,
        // setcompress or loadsavedpolloptions.
        autodecompressbox.setEnabled(false);
        PanelDialog.addtopanel(cbpanel,autodecompressbox,gbc,100,0,1,7,1,1);
        PanelDialog.add(this,cbpanel,gbc,100,0,0,0,1,1);
        gbc.ipadx = 0; gbc.ipady = 0;
    }
    //Sets the "Run Command" box in this window.
    private void setipanel() {
        JPanel ipanel = new JPanel(gbl);
        ipanel.setBorder(BorderFactory.createEtchedBorder());
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 5;
        PanelDialog.addtopanel(ipanel,new JLabel(msgs.getString("runcommand"),JLabel.LEFT),gbc,0,0,0,0,1,1);
        runcommandtext = new JTextField(50);
        runcommandtext.addFocusListener(dlfocuslistener);
        // keyPressed adds the command when Enter is pressed here, and keyReleased re-evaluates the
        // Add button after every keystroke.
        runcommandtext.addKeyListener(this);
        runcommandtext.addMouseListener(this);
        PanelDialog.addtopanel(ipanel,runcommandtext,gbc,100,0,1,0,1,1);
        specialbutton = new JButton(msgs.getString("addspecial"));
        specialbutton.addActionListener(this);
        PanelDialog.addtopanel(ipanel,specialbutton,gbc,0,0,2,0,1,1);
        browsebutton = new JButton(msgs.getString("browse"));
        browsebutton.addActionListener(this);
        PanelDialog.addtopanel(ipanel,browsebutton,gbc,0,0,3,0,1,1);
        addbutton = new JButton(msgs.getString("Add"));
        addbutton.addActionListener(this);
        // Add stays disabled until the text field holds non-blank text; enableaddbutton keeps it
        // in step.
        addbutton.setEnabled(false);
        PanelDialog.addtopanel(ipanel,addbutton,gbc,0,0,3,1,1,1);
        runcommandsmodel = new DefaultListModel();
        runcommandslist = new JList(runcommandsmodel);
        runcommandslist.addMouseListener(this);
		runcommandslist.addListSelectionListener(this);
        PanelDialog.addtopanel(ipanel,new JScrollPane(runcommandslist,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),gbc,100,100,1,1,2,4);
        // The Edit, Remove and Remove All buttons are pinned to the top of their cells and
        // stretched to a common width.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        editbutton = new JButton(msgs.getString("Edit"));
        editbutton.addActionListener(this);
        editbutton.setEnabled(false);
        PanelDialog.addtopanel(ipanel,editbutton,gbc,0,0,3,2,1,1);
        removebutton = new JButton(">>> "+msgs.getString("Remove"));
        removebutton.addActionListener(this);
        removebutton.setEnabled(false);
        PanelDialog.addtopanel(ipanel,removebutton,gbc,0,0,3,3,1,1);
        removeallbutton = new JButton(msgs.getString("removeall"));
        removeallbutton.addActionListener(this);
        removeallbutton.setEnabled(false);
        PanelDialog.addtopanel(ipanel,removeallbutton,gbc,0,0,3,4,1,1);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        PanelDialog.add(this,ipanel,gbc,100,100,0,1,1,1);
        gbc.ipadx = 0; gbc.ipady = 0;
    }
    //Sets the Return and Cancel buttons.
    private void setbpanel() {
		JPanel bpanel = new JPanel(new GridLayout(1,3,5,5));
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
        retbutton = new JButton(msgs.getString("saveandreturn"));
        retbutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel,retbutton,gbc,0,0,0,0,1,1);
        cancelbutton = new JButton(msgs.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel,cancelbutton,gbc,0,0,1,0,1,1);
        PanelDialog.add(this,bpanel,gbc,100,0,0,3,1,1);
    }
    //Event handler for menus, buttons, checkboxes and popup items.
    public void actionPerformed(ActionEvent ae) {
    	//Retrieve window ref of current event source.
    	Object o = ae.getSource();
        // Dispatches by reference equality on the event source; only the first matching branch
        // runs.
        if (o == filemexit) {
			setreturn();
		}
		else if (o == filemcancel) {
			// Cancel hides the dialog without saving, so the caller's options and the saved file
			// stay unchanged.
			this.setVisible(false);
		}
		else if (o == helpmreadme) {
			if (!Files.viewfile("rbdocs"+File.separator+"README.html")) {
				JOptionPane.showMessageDialog(this,msgs.getString("nativeview"),msgs.getString("viewREADME"),JOptionPane.INFORMATION_MESSAGE);
        	} 
        }
		else if (o == helpmabout) {
			JOptionPane.showMessageDialog(this,msgs.getString("title")+"\n"+msgs.getString("version")+" "+msgs.getString("versionnum")+" "+msgs.getString("versiondate")+"\n\n"+msgs.getString("copyright"),msgs.getString("about"),JOptionPane.INFORMATION_MESSAGE);
		}
        else if (o == browsebutton) {
			// The chosen path is appended with a trailing space, so several paths can be built
			// into one command. A null result (dialog cancelled) leaves the text untouched.
			String filename = Files.getfilename(this,"",true);
			if (filename == null) {
				return;
			}
			this.runcommandtext.setText(this.runcommandtext.getText()+filename+" ");
			this.runcommandtext.requestFocus();
			enableaddbutton();
        }
		else if (o == autodecryptbox) {
			// Decompress is usable only while decrypt is ticked. Example: filename "data.txt",
			// decompress visible, decrypt unticked: decompress is cleared and the name becomes
			// "data.txt.gz".
			if (autodecryptbox.isSelected()) {
				autodecompressbox.setEnabled(true);
			} else {
				//If user unticks "Auto-Decrypt" box,
				//auto-untick "Auto-Decompress" if ticked.
				if (autodecompressbox.isVisible()) {
					autodecompressbox.setSelected(false);
					String text = this.retrievefileastext.getText();
					//Since decompress option is not checked,ensure filename extension is .gz!
					if (!text.toLowerCase().endsWith(".gz")) {
						this.retrievefileastext.setText(text+".gz");
					}
				}
				autodecompressbox.setEnabled(false);
			}
		}
		else if (o == autodecompressbox) {
			// Ticking strips the three-character ".gz" ("rep.gz" becomes "rep"); unticking appends
			// it again. The choice is stored as "true" or "" in both the preferences and the
			// global properties.
			String text = this.retrievefileastext.getText();
			if (autodecompressbox.isSelected()) {
				//Save preferences.
				generalInfoPrefs.savePreferences("true", "autodecompress");
				gProps.setProperty("rb.pollautodecompress", "true");
				if (text.toLowerCase().endsWith(".gz")) {
					this.retrievefileastext.setText(text.substring(0,text.length()-3));
				}
			} else {
				//Save preferences.
				generalInfoPrefs.savePreferences("", "autodecompress");
				gProps.setProperty("rb.pollautodecompress", "");
				if (!text.toLowerCase().endsWith(".gz")) {
					this.retrievefileastext.setText(text+".gz");
				}
			}
		}
		//Display the special command dlg box.
		else if (o == specialbutton) {
			// The first click creates the dialog; later clicks clear its previous settings and
			// show it again. An empty returned command means nothing is added.
			if (scd == null) {
				scd = new SpecialCommandDialog(this);
			} else {
				//Clear prev. settings,redisplay dialog.
				scd.clearsettings();
				scd.setVisible(true);
			}
			if (!scd.getretcommand().equals("")) {
				runcommandsmodel.addElement(scd.getretcommand());
				removeallbutton.setEnabled(true);
			}
		}
		//Transfer text to the runcommands textbox.
        else if (o == addbutton) {
			addcommand();
        }
        else if (o == editbutton) {
			// Edit is enabled only when exactly one row is selected (see valueChanged), so index
			// is valid. The command moves back into the text field so it can be changed and
			// re-added.
			int index = runcommandslist.getSelectedIndex();
			runcommandtext.setText((String) runcommandsmodel.get(index));
			runcommandsmodel.remove(index);
			runcommandtext.requestFocus();
			enableaddbutton();
        }
        else if (o == removebutton) {
			removefromruncommandslist();
        }
        else if (o == removeallbutton) {
			runcommandsmodel.clear();
			removeallbutton.setEnabled(false);
        }
        else if (o == retbutton) {
			setreturn();
        }
        else if (o == cancelbutton) {
			this.setVisible(false);
        }
        else if (o == popupcut) {
			// Cut on the list copies the selected lines to the clipboard, then removes them. The
			// indices are ascending and each removal shifts later rows up, hence index[i]-i.
			// Example: selected 1,3,4 removes row 1, then row 2 (3-1), then row 2 (4-2).
			if (this.lastfocusobj == runcommandslist) {
				//Place contents to system clipboard if any.
				puttoclipboard();
				JList jl = (JList) lastfocusobj;
				int[] index = jl.getSelectedIndices();
				DefaultListModel dlm = (DefaultListModel) jl.getModel();
				for (int i=0;i<index.length;i++) {
					dlm.remove(index[i]-i);
				}
			} else {
				// For the text fields, the selection captured at right-click is restored before
				// cutting.
				JTextComponent jtc = (JTextComponent) lastfocusobj;
				jtc.select(cursorstart,cursorend);
				jtc.cut();
			}
		}
		else if (o == popupcopy) {
			if (this.lastfocusobj == runcommandslist) {
				//Place contents to system clipboard if any.
				puttoclipboard();
			} else {
				JTextComponent jtc = (JTextComponent) lastfocusobj;
				jtc.select(cursorstart,cursorend);
				jtc.copy();
			}
		}
		else if (o == popupinsertb) {
			// insert(-1) inserts before the selection, insert(1) inserts after it, and insert(0)
			// (Paste on the list) replaces the selection.
			insert(-1);
		}
		else if (o == popupinserta) {
			insert(1);
		}
		else if (o == popuppaste) {
			if (this.lastfocusobj == runcommandslist) {
				insert(0);
			} else {
				JTextComponent jtc = (JTextComponent) lastfocusobj;
				jtc.select(cursorstart,cursorend);
				jtc.paste();
			}
		}
		else if (o == popupstatus) {
			if (statusWindow.isVisible()) {
				statusWindow.setVisible(false);
				popupstatus.setText(msgs.getString("showstatus"));
			} else {
				statusWindow.setVisible(true);
				// Focus returns to this dialog after the status window appears.
				this.requestFocus();
				popupstatus.setText(msgs.getString("hidestatus"));
			}
		}
		else if (o == pollingcheckbox) {
			// Unticking polling disables these controls but not the run-command controls or the
			// transformer panel. Disabled report, decrypt and decompress boxes give "" in
			// setreturn, and every disabled box is saved as "F".
			visualalertbox.setEnabled(pollingcheckbox.isSelected());
			visualconfirmbox.setEnabled(pollingcheckbox.isSelected());
			retrievefileastext.setEnabled(pollingcheckbox.isSelected());
			retrievedatestampbox.setEnabled(pollingcheckbox.isSelected());
			retrievereportbox.setEnabled(pollingcheckbox.isSelected());
			autodecryptbox.setEnabled(pollingcheckbox.isSelected());
			autodecompressbox.setEnabled(pollingcheckbox.isSelected());
			specialbutton.setEnabled(pollingcheckbox.isSelected());
			browsebutton.setEnabled(pollingcheckbox.isSelected());
		}
    }
    /**
     * Edit needs exactly one selected row, Remove needs at least one, and Remove All tracks
     * whether the list is empty.
     */
    public void valueChanged(ListSelectionEvent lse) {
		if (lse.getSource() == runcommandslist) {
			if (runcommandslist.getSelectedIndex() == -1) {
				editbutton.setEnabled(false);
				removebutton.setEnabled(false);
			} else  {
				if (runcommandslist.getSelectedIndices().length == 1) {
					editbutton.setEnabled(true);
				} else {
					editbutton.setEnabled(false);
				}
				removebutton.setEnabled(true);
			}
			if (runcommandsmodel.isEmpty()) {
				this.removeallbutton.setEnabled(false);
			} else {
				this.removeallbutton.setEnabled(true);
			}
		}
    }
	//Event handler: Press "Enter" key.
    public void processKeyEvent(KeyEvent ke) {
		// Enter in the command field adds non-blank text as entered, including surrounding spaces.
		// Enter in the list removes the selected rows.
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			if (this.runcommandtext.hasFocus()) {
				if (!this.runcommandtext.getText().trim().equals("")) {
					runcommandsmodel.addElement(this.runcommandtext.getText());
					removeallbutton.setEnabled(true);
					runcommandtext.setText("");
					runcommandtext.requestFocus();
				}
			} else if (this.runcommandslist.hasFocus()) {
				removefromruncommandslist();
			}
		}
    }	
    public void mouseClicked(MouseEvent me) {
		//Display context-sensitive popup menu (JPopupMenu)...
		Object o = me.getSource();
		// Every click, not just right-clicks, updates lastfocusobj, which the popup actions rely
		// on.
		lastfocusobj = o;
		//Get ref to default system clipboard if any...
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
 		// BUTTON3_MASK marks a right-click; the popup's items are enabled according to what was
 		// clicked.
 		if ((me.getModifiers()&InputEvent.BUTTON3_MASK)!=0) {
			if ((o == this.retrievefileastext) || (o == this.runcommandtext)) {
				JTextComponent jtc = (JTextComponent) me.getComponent();
				//Retreive the current caret position.
				cursorstart = jtc.getSelectionStart();
				cursorend = jtc.getSelectionEnd();
				jtc.requestFocus();
				//Sets option of "Cut" and "Copy".
				String s = jtc.getSelectedText();
				if ((s == null) || (s.equals(""))) {
					popupcut.setEnabled(false);
					popupcopy.setEnabled(false);
				} else {
					popupcut.setEnabled(true);
					popupcopy.setEnabled(true);
				}
				// The insert-before and insert-after items apply only to the list, so they are
				// disabled over text fields.
				popupinsertb.setEnabled(false);
				popupinserta.setEnabled(false);
				//Sets option of "Paste" if any.
                if (cb.getContents(null) == null) {
					popuppaste.setEnabled(false);
				} else {
					popuppaste.setEnabled(true);
				}
                //Display the popup menu.
                Point popuppos = Components.getpopupposition(popupmenu,me);
                popupmenu.show(me.getComponent(),popuppos.x,popuppos.y);
			}
			else if (o == runcommandslist) {
				// Insert and cut need a selected row. Without one, only Paste can be enabled, and
				// it appends the lines at the end.
				runcommandslist.requestFocus();
				if (runcommandslist.getSelectedIndex() == -1) {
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
				Point popuppos = Components.getpopupposition(popupmenu,me);
                popupmenu.show(me.getComponent(),popuppos.x,popuppos.y);
			} else {
				popupcut.setEnabled(false);
				popupcopy.setEnabled(false);
				popupinsertb.setEnabled(false);
				popupinserta.setEnabled(false);
				popuppaste.setEnabled(false);
				Point popuppos = Components.getpopupposition(popupmenu,me);
                popupmenu.show(me.getComponent(),popuppos.x,popuppos.y);
			}
		} else if (me.getClickCount() >= 2) {
			//Any double-click on a compoent always passes through here.
			//remove an JListElement from JList if user clicks twice.
			if (o == runcommandslist) {
				removefromruncommandslist();
			}
		}
    }
	public void mouseEntered(MouseEvent me) { }
	public void mouseExited(MouseEvent me) { }
	public void mousePressed(MouseEvent me) { }
	public void mouseReleased(MouseEvent me) {
	}
	/**
	 * setwindow registers this listener recursively on every component, so Esc (cancel) and Page
	 * Up (save and return) work anywhere in the dialog.
	 */
	public void keyPressed(KeyEvent ke) {
		Object o = ke.getSource();
		//Get the key code value.
		int keycode = ke.getKeyCode();
		if (keycode == KeyEvent.VK_ESCAPE) {
			//ESC pressed
			this.setVisible(false);
		}
		else if (keycode == KeyEvent.VK_PAGE_UP) {
			//PAGE/UP pressed
			//Same routine is performed as pressing the "Return" button..
			setreturn();
		} else if (keycode == KeyEvent.VK_ENTER) {
			if (o == runcommandtext) {
				addcommand();
			}
		}
	}
    /**
     * This runs on key release because the field's text has changed by then, so the Add button
     * reflects the new contents.
     */
    public void keyReleased(KeyEvent ke) {
		Object o = ke.getSource();
		if (o == runcommandtext) {
			enableaddbutton();
		}
    }	
    public void keyTyped(KeyEvent ke) { }
    //Shows or hides the components depending on the account type and host.
    private void setdisplay() {
		// Called through setaccount. It re-applies the visibility rules from setcbpanel for the
		// new account, except that the report box is shown regardless of the report flag.
		if (!account.getboolinfo(11)) {
			//Da
			visualconfirmbox.setVisible(false);
			retrievedatestampbox.setVisible(false);
			retrievereportbox.setVisible(false);
			autodecryptbox.setVisible(false);
			return;
		}
		//RB
		visualconfirmbox.setVisible(true);
		retrievedatestampbox.setVisible(true);
		retrievereportbox.setVisible(true);
		if (!ExtendedFTPConnection.isInternalMachine(account.getinfo(4))) {
			autodecryptbox.setVisible(true);
			//If decrypt is not checked, decompress has to be unchecked.
			if (autodecompressbox.isVisible() && !autodecryptbox.isSelected()) {
				autodecompressbox.setSelected(false);
			}
		} else {
			autodecryptbox.setVisible(false);
		}
    }
    //Remove selcted command(s) from JList.
	private void removefromruncommandslist() {
		// Uses the same index shift as the popup cut: each removal moves the later selected rows
		// up by one.
		int[] index = runcommandslist.getSelectedIndices();
		for (int i=0;i<index.length;i++) {
			runcommandsmodel.remove(index[i]-i);
		}
		if (runcommandsmodel.isEmpty()) {
			removeallbutton.setEnabled(false);
		}
    }
	//Executed when PageUp key pressed or Return button pressed.
    private void setreturn() {
		// Saving first means the file matches the state being returned. The array keeps the same
		// layout as the constructor's options: 0 confirm, 1 alert, 2 filename, 3 datestamp, 4
		// report, 5 decrypt, 6 decompress, then the commands.
		savepolloptions();
		paramsv = new Vector();
		//Transfer options to BuildCode first!
		if (this.visualconfirmbox.isSelected()) {
			// BuildCode flags are only ever set to true here, never cleared.
			BuildCode.getInstance().setPollOptions(true);
			paramsv.add("alert");
		} else {
			paramsv.add("");
		}
		if (this.visualalertbox.isSelected()) {
			BuildCode.getInstance().setPollOptions(true);
			paramsv.add("alert");
		} else {
			paramsv.add("");
		}
		paramsv.add(this.retrievefileastext.getText());
		if (this.retrievedatestampbox.isSelected()) {
			BuildCode.getInstance().setPollOptions(true);
			paramsv.add("datestamp");
		} else {
			paramsv.add("");
		}
		// Example: confirm ticked, file "out.txt", decrypt and decompress ticked and enabled, one
		// command "a" gives ["alert","","out.txt","","","autodecrypt","autodecompress","a"].
		if (this.retrievereportbox.isSelected() && this.retrievereportbox.isEnabled()) {
			BuildCode.getInstance().setPollOptions(true);
			paramsv.add("report");
		} else {
			paramsv.add("");
		}
		if (this.autodecryptbox.isEnabled() && this.autodecryptbox.isSelected()) {
			paramsv.add("autodecrypt");
		} else {
			paramsv.add("");
		}
		if (this.autodecompressbox.isEnabled()&& this.autodecompressbox.isSelected()) {
			paramsv.add("autodecompress");
		} else {
			paramsv.add("");
		}
		//Copy run commands from vector to string array.
		int i=0;
		while (i<runcommandsmodel.getSize()) {
			paramsv.add(runcommandsmodel.get(i));
			i += 1;
		}
		if (runcommandsmodel.getSize() != 0) {
			BuildCode.getInstance().setRunCommands(true);
		}
		params = new String[paramsv.size()];
		paramsv.copyInto(params);
		// The transformer file and path are passed to the caller before the options. The polling
		// checkbox becomes the second argument of setpolloptions.
		caller.setxformfile(xfpanel.getxffile());
		caller.setxformpath(xfpanel.getxfpath());
		if (this.pollingcheckbox.isSelected()) {
			caller.setpolloptions(params,true);
		} else {
			caller.setpolloptions(params,false);
		}
		this.setVisible(false);
    }
    //Private methods.
    private void addcommand() {
	    // Blank or whitespace-only text is ignored. Otherwise the text is stored untrimmed and the
	    // field is cleared for the next command.
	    if (!runcommandtext.getText().trim().equals("")) {
			runcommandsmodel.addElement(runcommandtext.getText());
			runcommandtext.setText("");
			removeallbutton.setEnabled(true);
			runcommandtext.requestFocus();
			enableaddbutton();
		}
    }
    private void enableaddbutton() {
		// The button is enabled only when the trimmed text is non-empty.
		if (!runcommandtext.getText().trim().equals("") && !runcommandtext.getText().trim().equals(null)) {
			addbutton.setEnabled(true);
		} else {
			addbutton.setEnabled(false);
		}
	}
    public void setaccount(Account account) {
		//update Account info if Account get changed.
		this.account = account;
		setdisplay();
    }
    public void setpolloptions(String[] param) {
        //Indicates whether to pop up a window to view replies.
        if (param[0] != null && param[0].equals("alert")) {
			visualconfirmbox.setSelected(true);
		} else { 
			visualconfirmbox.setSelected(false);
		}
        if (param[1] != null && param[1].equals("alert")) {
			visualalertbox.setSelected(true);
		} else { 
			visualalertbox.setSelected(false);
		}
  		//Indicates whether to add a timestamp to retrieved files.
		if (param[3] != null && param[3].equals("datestamp")) {
			retrievedatestampbox.setSelected(true);
		} else { 
			retrievedatestampbox.setSelected(false);
		}
		//Indicate whether to retrieve log/rep file.
		if (param[4] != null && param[4].equals("report")) {
			retrievereportbox.setSelected(true);
		} else { 
			retrievereportbox.setSelected(false);
		}
		//Indicates whether to decrypt the file retrieved.
		if (param[5] != null && param[5].equals("autodecrypt")) {
			autodecryptbox.setSelected(true);
		} else { 
			autodecryptbox.setSelected(false);
		}
		//Indicates whether decompress the file retrieved, gzip.
		if (param[6] != null && param[6].equals("autodecompress")) {
			//decompressbox can only be enabled for non-internal hosts if decryptbox is checked.
			if ((!ExtendedFTPConnection.isInternalMachine(account.getinfo(4)) && autodecryptbox.isSelected())
				 || ExtendedFTPConnection.isInternalMachine(account.getinfo(4))) {
					autodecompressbox.setEnabled(true);
					autodecompressbox.setSelected(true);
			} else {
				autodecompressbox.setSelected(false);
			}
		} else {
			//Enabled since disabled later dependent upon its predecessor's checked state.
			if (compress) {
				autodecompressbox.setEnabled(true);
			}
			autodecompressbox.setSelected(false);
		}
        retrievefileastext.setText(param[2]);
        //Erase the ".gz" appended if decompress is checked.
        if (autodecompressbox.isVisible() && autodecompressbox.isSelected() && param[2].toLowerCase().endsWith(".gz")) {
			retrievefileastext.setText(param[2].substring(0,param[2].length() - 3));
		}
    }
    public void setcompress(boolean compress) {
		//Set the compress option.
		//If true, the decompress box is shown and the ".gz" extension
		//of the retrieved filename follows the decompress box.
		if (compress) {
			autodecompressbox.setVisible(true);
			//Decompress needs decrypt for RB accounts on non-internal hosts.
			if (!autodecryptbox.isSelected() && account.getboolinfo(11) && !ExtendedFTPConnection.isInternalMachine(account.getinfo(4))) {
				autodecompressbox.setEnabled(false);
			} else {
				autodecompressbox.setEnabled(true);
			}
			if (autodecompressbox.isSelected()) {
				if (retrievefileastext.getText().endsWith(".gz")) {
					this.retrievefileastext.setText(this.retrievefileastext.getText().substring(0,this.retrievefileastext.getText().lastIndexOf(".gz")));
				}	
			} else {
				if (!retrievefileastext.getText().endsWith(".gz") && (!new File(retrievefileastext.getText()).isDirectory())) {
					this.retrievefileastext.setText(this.retrievefileastext.getText()+".gz");
				}	
			}
		} else {
			autodecompressbox.setEnabled(false);
			autodecompressbox.setVisible(false);
			if (retrievefileastext.getText().endsWith(".gz")) {
				this.retrievefileastext.setText(this.retrievefileastext.getText().substring(0,this.retrievefileastext.getText().lastIndexOf(".gz")));
			}
		}
    }
    public void setreport(boolean report) {
		//Indicates whether to retrieve .rep or .log file.
		if (report && account.getboolinfo(11)) {
			retrievereportbox.setEnabled(true);
			retrievereportbox.setVisible(true);
		} else {
			retrievereportbox.setEnabled(false);
			retrievereportbox.setVisible(false);
		}
    }
    //Pastes the clipboard lines into the run commands list.
    private void insert(int pos) {
    	// Transfer text from system
    	// clipboard to the target list.
    	String text = "";
    	// Any failure to read the clipboard as text leaves text as "", and the lines are split on
    	// newline.
    	try { text =(String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData (DataFlavor.stringFlavor); } catch (Exception e) { }
    	String[]  list = DLString.parse(text,'\n');
    	JList jl = (JList) lastfocusobj;
		DefaultListModel dlm = (DefaultListModel) jl.getModel();
		int start;
		// With no row selected, every pasted line is appended at the end in order.
		if (jl.getSelectedIndex() == -1) {
    		int i=0;
    		while (i<list.length) {
    			dlm.addElement(list[i]);
    			i++;
    		}
    	} else {
    		start = jl.getSelectedIndex();
    		// Example: lines x, y pasted before selected row 2 go to rows 2 and 3, and the old row
    		// 2 moves to row 4.
    		if (pos == -1) {
				//Insert before
				int i=0; 
				while (i<list.length) {
					dlm.add(start,list[i]);
					start++;
					i++;
				}
			}
			else if (pos == 0) {
				//Insert and cut
				int[] index = jl.getSelectedIndices();
				for (int i=0;i<index.length;i++) {
					dlm.remove(index[i]-i);
				}
				int i=0;
				while (i<list.length) {
					dlm.add(start,list[i]);
					start++;
					i++;
				}
			}
			else if (pos == 1) {
				//Insert after
				int i=0; 
				// Each line goes right after the previous one, so x, y after row 2 end up at rows
				// 3 and 4.
				while (i<list.length) {
					dlm.add(start+1,list[i]);
					start++;
					i++;
				}
			}
		}
	
    }
    private void puttoclipboard() {
    	// Joins the selected rows with newline and no trailing one, so ["a","b"] becomes "a\nb",
    	// the form insert splits back into rows. Clipboard failures are ignored.
    	Object[] value = ((JList) lastfocusobj).getSelectedValues();
    	String text = "";
		for (int i=0;i<value.length;i++) {
			if (i != value.length-1) {
				text += ((String) value[i])+"\n";
    		} else {
				text += ((String) value[i]);
			}
    	}
    	try { Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text),null); }
		catch (Exception e) { }
    }
    private void savepolloptions() {
		try {
			// Writes six T/F lines in order: confirm, alert, datestamp, report, decrypt,
			// decompress. "T" means the box is both selected and enabled. Write errors are logged,
			// and the folder below is still saved.
			PrintWriter out = new PrintWriter(new FileWriter("rb"+File.separator+"data"+File.separator+".bbdlp.dta"));
			if (this.visualconfirmbox.isSelected() && this.visualconfirmbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			if (this.visualalertbox.isSelected() && this.visualalertbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			if (this.retrievedatestampbox.isSelected() && this.retrievedatestampbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			if (this.retrievereportbox.isSelected() && this.retrievereportbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			if (this.autodecryptbox.isSelected() && this.autodecryptbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			if (this.autodecompressbox.isSelected() && this.autodecompressbox.isEnabled()) {
				out.println("T");
			} else {
				out.println("F");
			}
			out.close();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		String text = this.retrievefileastext.getText();
		// Only the part before the last separator is stored. Example with "/": "dir/sub/f.txt"
		// saves "dir/sub". A bare filename saves nothing.
		int sep = text.lastIndexOf(File.separator);
		//Only a path with a folder part is saved.
		if (sep >= 0) {
			String folder = text.substring(0, sep);
			//Save preferenes.
			generalInfoPrefs.savePreferences(folder, "retrievefileas");
			gProps.setProperty("rb.pollretrievefileas", folder);
		}
    }
	private void loadsavedpolloptions() {
		//update option file
		Files.updatedata(".bbdlp.dta", "rb" + File.separator + "data");
		//check if the option file exist
        if (!new File("rb"+File.separator+"data"+File.separator+".bbdlp.dta").exists()) {
			//if file does not exit, just return
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader("rb"+File.separator+"data"+File.separator+".bbdlp.dta"));
			//first line is for the visual confirm option, which is not restored
			in.readLine();
			String s = in.readLine();
			// The alert flag is restored only for accounts with flag 11 false; an "F" never
			// unticks the box.
			if (s.equals("T") && !account.getboolinfo(11)) {
				visualalertbox.setSelected(true);
			}
			s = in.readLine();
			// The datestamp and report lines act only on "T". They tick the box for flag-11
			// accounts and untick it otherwise, and an "F" leaves the box as it was.
			if (s.equals("T")) {
				//Non-RB account cannot set retrieved file to have timestamp.
				if (account.getboolinfo(11)) {
					retrievedatestampbox.setSelected(true);
				} else {
					retrievedatestampbox.setSelected(false);
				}
			}
			s = in.readLine();
			if (s.equals("T")) {
				if (account.getboolinfo(11)) {
					retrievereportbox.setSelected(true);
				} else {
					retrievereportbox.setSelected(false);
				}
			}
			s = in.readLine();
			if (s.equals("T")) {
				autodecryptbox.setSelected(true);
			} else {
				autodecryptbox.setSelected(false);
			}
			s = in.readLine();
			// The decompress flag is restored only if the decrypt rule allows it: decrypt ticked,
			// an internal host, or an account without flag 11.
			if (s.equals("T")) {
				if ((!autodecryptbox.isSelected() && account.getboolinfo(11) && !ExtendedFTPConnection.isInternalMachine(account.getinfo(4)))) {
					autodecompressbox.setSelected(false);
				} else {
					autodecompressbox.setEnabled(true);
					autodecompressbox.setSelected(true);
				}
			} else {
				autodecompressbox.setSelected(false);
			}
			in.close();
		} catch (Exception ex) { }
		//decompressbox can only be enabled for non-internal hosts if decryptbox is checked.
		if ((!ExtendedFTPConnection.isInternalMachine(account.getinfo(4)) && autodecompressbox.isSelected() && !autodecryptbox.isSelected() && account.getboolinfo(11))) {
			autodecompressbox.setSelected(false);
			autodecompressbox.setEnabled(false);
		}
		// A filename left with ".gz" while decompress is ticked loses the suffix, for example
		// "x.gz" becomes "x".
		if (autodecompressbox.isSelected() && retrievefileastext.getText().endsWith(".gz")) {
			retrievefileastext.setText(retrievefileastext.getText().substring(0, retrievefileastext.getText().length() - 3));
		}
	}
	/**
	 * Runs on each construction. It copies the stored autodecompress and retrieve-as values into
	 * the global properties; any failure is logged at debug level only.
	 */
	protected static void initProperties() {
		try {
			//Create a child Preferences node contained in base node.
			generalInfoPrefs.createOrLoadChildNode("polloptions");
			String s = generalInfoPrefs.loadPreferences("autodecompress");
			gProps.setProperty("rb.pollautodecompress", s);
			s = generalInfoPrefs.loadPreferences("retrievefileas");
			gProps.setProperty("rb.pollretrievefileas", s);
		}
		catch(Exception ex) {
			logger.debug(className + "initProperties: " + ex.getMessage());
		}
	}
	private void savewindowposition() {
		Components.savewindowposition(this);
	}
}
