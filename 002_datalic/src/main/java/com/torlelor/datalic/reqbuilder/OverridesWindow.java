/*
 * Runs a modal dialog in which the user picks override fields from a list of available fields,
 * gives each one a value, and builds up to five "NAME=value" entries in a second list. The
 * constructor builds the menus, popup menu and layout first. It then loads any existing overrides
 * from a pipe-delimited string, fills the available fields, and reads the field-type table before
 * showing the dialog. Selecting a field switches the value editor: PRICING_SOURCE gets a
 * lookup-filled combo box, Date fields get a date chooser, and other fields get free text checked
 * against their type. Saving hands the names and values to the calling picker window, rewrites
 * useroverride.dta, and hides the dialog.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.util.AlphabeticalDefaultListModel;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.DateChooser;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.LookupFile;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Window for security overrides.
 */
public final  class OverridesWindow extends JDialog implements ActionListener, KeyListener, ListSelectionListener, MouseListener{

	//menu components
	private JMenuItem	filemsave;	
	private JMenuItem filemexit;	
	private JMenuItem	helpmindex;  
	private JMenuItem	helpmreadme;
	private JMenuItem	helpmabout;
	
	private JList fieldlist;
	private DefaultListModel fieldmodel;
	private JTextField valuetext;
	private JButton	datebutton = new JButton();
	private JComboBox valuebox;
	private JComboBox snapshotBox;
	private JLabel snapshotBoxLabel;
	private final String[] BVALSNAPSHOTVALUES = {"<none>", "NY4PM", "NY3PM", "LO4PM", "LO3PM",
							"TO4PM", "TO3PM", "LO12PM"};
	private int DEFAULTVALUE = 0;

	private JPanel findpanel;
	private JTextField findtext;
	private JButton findbutton;
	private JButton addbutton;
	private JButton removebutton;
	private JButton removeallbutton;
	private JList curlist;
	private DefaultListModel curmodel;
	private JButton savebutton;
	private JButton retbutton;

	private RequestModelInterface requestModal;

	private SecurityPickerWindow caller;
	
	private final int INTTEXTFIELD = 0, CHARTEXTFIELD = 1;

	private boolean fieldtypesloaded;
	/**
	 * Filled by setorablefieldtypes from lines of the form "NAME|CODE". addtocurlist maps the
	 * single-letter codes R, I, C, P and D to type names.
	 */
	private Hashtable orablefieldtypeshash; //key is field name, value is field type

	// UserDefined Fields is a list that holds fields that the user
	// wants to be able to appear in the override pane.  It saves these
	// choices in a file: useroverride.dta in the ./rb/data directory.
	private LinkedList tmpUserDefinedFields = null;
	/**
	 * setorablefields assigns the caller's own vector here, not a copy. Sorting it, and the
	 * additions and removals made by setreturn and the popup remove item, therefore act on the
	 * caller's vector.
	 */
	private Vector orablefieldsvectorCopy =  null;

	/**
	 * Relative path of the lookup file for PRICING_SOURCE values. loadvaluebox replaces it with a
	 * file the user picks when neither this path nor the fallback path can be read.
	 */
	private String lookupfile = "data"+File.separator+"lookup.out";
	
	private JPopupMenu popupmenu;
	private JMenuItem popupcut;
	private JMenuItem popupcopy;
	private JMenuItem popuppaste;
	private JMenuItem popupadd;
	private JMenuItem popupremove;
	private JMenuItem popupstatus;
	private JMenuItem popuphelp;
	/**
	 * The component most recently clicked, as recorded by mouseClicked. The popup cut, copy and
	 * paste branches treat it as a JList when it is curlist and as a JTextComponent otherwise.
	 */
	private Object lastfocusobj;
	/**
	 * The text selection range captured at right-click time. The popup actions call select() with
	 * it before cut, copy or paste, so they act on the range the user saw when the menu opened.
	 */
	private int cursorstart, cursorend;
	
	private DateChooser dc;

	/**
	 * PRICING_SOURCE lookup values, read once per window. Later calls to loadvaluebox reuse them
	 * whatever field name they are given.
	 */
	private String[] values;

	private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
	private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();
	private final FieldsDotCSV fieldsUtil = FieldsDotCSV.getInstance();

	/**
	 * One action object backs both the File menu item and the save button, so both of them run
	 * setreturn.
	 */
	Action saveAndReturnAction = new AbstractAction(msgs.getString("saveandreturn")) {
		public void actionPerformed(ActionEvent e) {
			setreturn();
		}
	};


	/**
	 * The calls must run in this order. setwindow creates curmodel and fieldlist, and
	 * setcuroverrides and setorablefields need both. Because the dialog is modal, show() blocks,
	 * so the constructor returns only after the dialog has been hidden.
	 */
	public OverridesWindow(RequestModelInterface r, SecurityPickerWindow caller,
							String curoverrides, Vector orablefieldsvector){
		super(caller);
		tmpUserDefinedFields = new LinkedList();
		requestModal = r;
		this.caller = caller;
		setwindow();
		setModal(true);
		
		// A null or empty string leaves the current-overrides list empty.
		if(curoverrides != null && !curoverrides.equals(""))
			setcuroverrides(curoverrides);
		setorablefields(orablefieldsvector);
		setorablefieldtypes();
		show();
	}

	private void setwindow(){
		DLRuntime.addKeyAndContainerListenerRecursively(this, this,
			new DLContainerListener(this));

		setTitle(msgs.getString("overridestitle"));
		// Closing only hides the window. On activation the popup status item's label is refreshed,
		// because the status window may have been toggled elsewhere. Deactivation stores the
		// window position.
		addWindowListener (new WindowAdapter (){
			public void windowClosing (WindowEvent wev){
				wev.getWindow().setVisible(false);	
			}
			public void windowActivated(WindowEvent wev){
				try {
					SwingUtilities.updateComponentTreeUI(wev.getWindow());
				} catch (Exception e) {}
				if (statusWindow.isVisible())
					popupstatus.setText(msgs.getString("hidestatus"));
				else
					popupstatus.setText(msgs.getString("showstatus"));
				OverridesWindow.this.repaint();
			}
			public void windowDeactivated(WindowEvent wev){
				savewindowposition();
			}
		});
		// The size is two-thirds of the screen width, capped at 800, by three-fifths of the screen
		// height, capped at 600. For example, a 1920x1080 screen gives 1280 capped to 800 and 648
		// capped to 600. The dialog is centred over the caller. When its left edge would fall
		// below zero, x is clamped to 0 (a caller at x 0 with width 600 gives 300-400 = -100, so x
		// is 0). The y value is not clamped.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int windowwidth = 2*d.width/3;
		if (windowwidth > 800) windowwidth = 800;
		int windowheight = 3*d.height/5;
		if (windowheight > 600) windowheight = 600;
		if (caller.getWidth()/2 + caller.getX() - windowwidth/2 < 0)
			Components.setwindowposition(this, 0 +"," +
				(caller.getHeight()/2 + caller.getY() - windowheight/2) + "," + windowwidth + "," + windowheight);
		else
			Components.setwindowposition(this, (caller.getWidth()/2 + caller.getX()
				- windowwidth/2) + "," + (caller.getHeight()/2 + caller.getY()
				- windowheight/2) + "," + windowwidth + "," + windowheight);
		Container primcont = getContentPane();
		primcont.addMouseListener(this);
		GridBagLayout gbag = new GridBagLayout();
		primcont.setLayout(gbag);
		GridBagConstraints gbc = new GridBagConstraints();		

		//Popup menu
		popupmenu = new JPopupMenu();
		popupcut = popupmenu.add(new JMenuItem(msgs.getString("Cut")));
		popupcut.addActionListener(this);
		popupcopy = popupmenu.add(new JMenuItem(msgs.getString("Copy")));
		popupcopy.addActionListener(this);
		popuppaste = popupmenu.add(new JMenuItem(msgs.getString("Paste")));
		popuppaste.addActionListener(this);
		popupmenu.addSeparator();
		popupadd = popupmenu.add(new JMenuItem(msgs.getString("addfield")));
		popupadd.addActionListener(this);
		popupremove = popupmenu.add(new JMenuItem(msgs.getString("removefield")));
		popupremove.addActionListener(this);
		// The status item's label starts as hide or show depending on the status window's current
		// visibility. windowActivated and the toggle branch keep it in step afterwards.
		if (statusWindow.isVisible())
			popupstatus = popupmenu.add(new JMenuItem(msgs.getString("hidestatus")));
		else
			popupstatus = popupmenu.add(new JMenuItem(msgs.getString("showstatus")));
		popupstatus.addActionListener(this);
		popupmenu.addSeparator();
		// The help entries are added only when a help broker exists. When it is null, popuphelp
		// stays null.
		if (RbMainPanel.mainHB != null) {
			popuphelp = popupmenu.add(new JMenuItem(msgs.getString("Help")));
			popuphelp.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
		}

		//menus
		JMenuBar setbar = new JMenuBar();
		setJMenuBar(setbar);
		setmenus(setbar);
		JPanel mainpanel = new JPanel();
		CSH.setHelpIDString(mainpanel, "security.overrides");
		mainpanel.setLayout(gbag);
		mainpanel.setBorder(BorderFactory.createEtchedBorder());
		setmainpanel(mainpanel, gbc);
		JPanel bpanel = new JPanel();
		bpanel.setLayout(gbag);
		setbpanel(bpanel, gbc);	
	}

	/**
	 * "Save and return" comes from the shared action. Return only hides the dialog, like Cancel.
	 * The help index item, with F1 as its accelerator, exists only when a help broker is present.
	 */
	private void setmenus(JMenuBar setbar){
		JMenu file = new JMenu(msgs.getString("File"));
		file.setMnemonic('F');
		filemsave = file.add(new JMenuItem(saveAndReturnAction));
		file.add(new JSeparator());
		filemexit = file.add(new JMenuItem(msgs.getString("Return"), KeyEvent.VK_R));
		filemexit.addActionListener(this);
		setbar.add(file);
		JMenu help = new JMenu(msgs.getString("Help"));
		help.setMnemonic('H');
		if (RbMainPanel.mainHB != null){
			helpmindex = help.add(new JMenuItem(msgs.getString("helpindex"),
	 				KeyEvent.VK_I));
			helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
			helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
		}
		helpmreadme = help.add(new JMenuItem(msgs.getString("viewREADME"),
                                        KeyEvent.VK_V));
		helpmreadme.addActionListener(this);
		help.add(new JSeparator());
		helpmabout = help.add(new JMenuItem(msgs.getString("about"), KeyEvent.VK_A));
                helpmabout.addActionListener(this); 
		setbar.add(help);
	}

	private void setmainpanel(JPanel mainpanel, GridBagConstraints gbc){
		//setup label for fieldlist
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(mainpanel, new JLabel(msgs.getString("availablefields")), gbc, 0, 0, 0, 0, 1, 1);
		//setup fieldlist
		fieldmodel = new DefaultListModel();
		fieldlist = new JList(fieldmodel);
		// The renderer draws each OverrideField by its name and shows selected user-defined fields
		// on yellow.
		fieldlist.setCellRenderer(new OverrideCellRenderer());
		// Single selection, because addtocurlist takes exactly one field from this list.
		fieldlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fieldlist.addListSelectionListener(this);
		fieldlist.addMouseListener(this);
		PanelDialog.addtopanel(mainpanel, new JScrollPane(fieldlist,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
			gbc, 100, 100, 0, 1, 1, 4);
		//setup = label
		PanelDialog.addtopanel(mainpanel, new JLabel(" = "), gbc, 0, 0, 1, 1, 1, 1);
		//setup value text field
		valuetext =  new JTextField(20);
		valuetext.addKeyListener(this);
		valuetext.addMouseListener(this);
		// Keeps the text black while the field is disabled for Date types, so a date filled in
		// from the chooser stays readable.
		valuetext.setDisabledTextColor(Color.black);
		PanelDialog.addtopanel(mainpanel, valuetext, gbc, 100, 0, 2, 1, 1, 1);
		//setup value combobox
		valuebox = new JComboBox();
		// Hidden until PRICING_SOURCE is selected. Its action events drive whether the snapshot
		// controls are shown.
		valuebox.setVisible(false);
		valuebox.addActionListener(this);
		PanelDialog.addtopanel(mainpanel, valuebox, gbc, 100, 0, 2, 1, 2, 1);
		//setup snapshot box
		snapshotBoxLabel = new JLabel();
		snapshotBoxLabel.setVisible(false);
		snapshotBoxLabel.setText(msgs.getString("snapshot") + ":");
		snapshotBoxLabel.setHorizontalAlignment(SwingConstants.LEFT);
		PanelDialog.addtopanel(mainpanel, snapshotBoxLabel, gbc, 0, 0, 2, 2, 1, 1);
		snapshotBox = new JComboBox();
		snapshotBox.setVisible(false);
		snapshotBox.setModel(new DefaultComboBoxModel(BVALSNAPSHOTVALUES));
		PanelDialog.addtopanel(mainpanel, snapshotBox, gbc, 0, 0, 3, 2, 1, 1);
		// setup date button
		datebutton.setIcon(DLImageLibrary.dateIcon);
		datebutton.addActionListener(this);
		datebutton.setVisible(false);
		PanelDialog.addtopanel(mainpanel, datebutton, gbc, 0, 0, 4, 1, 1, 1);
		//setup findfield
		findpanel = new JPanel();
		// Shown only together with the value box, because find() searches the value box items.
		findpanel.setVisible(false);
		findpanel.setLayout(new GridBagLayout());
		PanelDialog.addborder(findpanel, msgs.getString("Find") + ":");
		findtext = new JTextField();
		findtext.addFocusListener(new DLFocusListener());
		findtext.addKeyListener(this);
		findtext.addMouseListener(this);
		PanelDialog.addtopanel(findpanel, findtext, gbc, 100, 0, 0, 0, 1, 1);
		findbutton = new JButton(msgs.getString("Find"));
		findbutton.addActionListener(this);
		PanelDialog.addtopanel(findpanel, findbutton, gbc, 100, 0, 0, 1, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		PanelDialog.addtopanel(mainpanel, findpanel, gbc, 100, 0, 2, 4, 2, 3);
		//setup add button
		addbutton = new JButton(msgs.getString("Add") + " >>>");
		addbutton.addActionListener(this);
		PanelDialog.addtopanel(mainpanel, addbutton, gbc, 0, 0, 5, 1, 1, 1);
		// setup remove button
		removebutton = new JButton("<<< " + msgs.getString("Remove"));
		removebutton.addActionListener(this);
		// Stays disabled until something in curlist is selected. valueChanged toggles it.
		removebutton.setEnabled(false);
		PanelDialog.addtopanel(mainpanel, removebutton, gbc, 0, 0, 5, 2, 1, 1);

		removeallbutton = new JButton(msgs.getString("removeall"));
		removeallbutton.addActionListener(this);
		PanelDialog.addtopanel(mainpanel, removeallbutton, gbc, 0, 0, 5, 3, 1, 1);
		
		PanelDialog.addtopanel(mainpanel, new JLabel(msgs.getString("curselected")), gbc, 0, 0, 6, 0, 1, 1);
		//setup curlist
		curmodel = new DefaultListModel();
		// Uses the default JList selection mode, which allows several entries to be selected. The
		// removal loops therefore handle several indices at once.
		curlist = new JList(curmodel);
		curlist.addListSelectionListener(this);
		curlist.addMouseListener(this);
		PanelDialog.addtopanel(mainpanel, new JScrollPane(curlist), gbc, 100, 0, 6, 1, 1, 4);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.add(this, mainpanel, gbc, 100, 100, 0, 0, 1, 1);
	}

	private void setbpanel(JPanel bpanel, GridBagConstraints gbc){
		//setup button panel
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
                savebutton = new JButton(saveAndReturnAction);
                PanelDialog.addtopanel(bpanel, savebutton, gbc, 0, 0, 0, 0, 1, 1);
		retbutton = new JButton(msgs.getString("Cancel"));
		retbutton.addActionListener(this);
		PanelDialog.addtopanel(bpanel, retbutton, gbc, 0, 0, 1, 0, 1, 1);
		PanelDialog.add(this, bpanel, gbc, 100, 0, 0, 1, 1, 1);
	}

	/**
	 * Dispatches on the identity of the event source. Every component registered with this
	 * listener lands in exactly one branch.
	 */
	public void actionPerformed(ActionEvent evt){
		Object source = evt.getSource();
		if (source == filemsave) {
			setreturn();
		}
		else if (source == filemexit){
			setVisible(false);
		}
		// *** Help Menu ***
                else if (source == helpmreadme){
			// The README is opened through Files.viewfile. When that returns false, a message is
			// shown instead.
			if(!Files.viewfile("rbdocs"+File.separator+"README.html"))  	
				JOptionPane.showMessageDialog(this, msgs.getString("nativeview"),
					msgs.getString("viewREADME"), JOptionPane.INFORMATION_MESSAGE);	
		}
		else if (source == helpmabout) {
                        JOptionPane.showMessageDialog(this, msgs.getString("title") + "\n"
                                + msgs.getString("version") + " " + msgs.getString("versionnum")
                                + " " + msgs.getString("versiondate") + "\n\n"
                                + msgs.getString("copyright"), msgs.getString("about"),
                                JOptionPane.INFORMATION_MESSAGE);
		}
		//****
		
		else if (source == findbutton){
			find();
		}
		else if (source == datebutton) {
			getdate();
		}
		else if (source == addbutton){
			addtocurlist();
		}
		else if (source == removebutton) {
                        removefromcurlist();
                }
		else if (source == removeallbutton) {
			// Clears only the chosen overrides. The available fields are left as they are.
			curmodel.clear();
		}
		else if (source == savebutton){
			setreturn();
		}		
		else if (source == retbutton){
			// Cancel skips setreturn, so the caller receives no overrides and useroverride.dta is
			// not rewritten.
			caller.repaint();
			setVisible(false);
		}
		//****POPUP STUFF****
		else if (source == popupcut) {
			// Cuts selected curlist entries: copies them to the clipboard, then removes them. The
			// indices come back in ascending order and each removal shifts later entries down by
			// one, so index i is reduced by i. For example, a selection of 1 and 3 removes entry
			// 1, then entry 2, which was the old 3.
			if (lastfocusobj == curlist){
				puttoclipboard();
				JList theList = (JList) lastfocusobj;
				int [] indices = theList.getSelectedIndices();
				DefaultListModel lb = (DefaultListModel) theList.getModel();
				for (int i= 0; i < indices.length; i++)
					lb.remove(indices [i] - i);
			}else {
				((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent)lastfocusobj).cut();
			}
		}
		else if (source == popupcopy) {
			if (lastfocusobj == curlist)
				puttoclipboard();
			else {
				((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent)lastfocusobj).copy();
			}
		}
		else if (source == popuppaste){
			// The popup disables paste for curlist. Reaching insert(0) depends on the paste item
			// being enabled elsewhere.
			if (lastfocusobj == curlist)
				insert(0);
			else {
				((JTextComponent)lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent)lastfocusobj).paste();
			}
		}
		else if (source == popupadd) {
			// The input is split on commas and spaces, so "ABC, DEF" gives ABC and DEF. Each name
			// becomes a user-defined field at the end of the list, which is not re-sorted. It is
			// skipped if either collection already holds that name, since equality is by name.
			// Nothing is written to disk until setreturn.
			String fieldsCandidates = JOptionPane.showInputDialog(this,
			msgs.getString("userfieldwarn") + "\n" +
			msgs.getString("Fields"),
			msgs.getString("addfield"), JOptionPane.PLAIN_MESSAGE);

			if (fieldsCandidates == null) return;
			StringTokenizer st = new StringTokenizer(fieldsCandidates, ", ");

			while (st.hasMoreTokens()) {
				String map = st.nextToken();
				if (!map.equals("")) {
					OverrideField newField = new OverrideField(map, true);
					if (!tmpUserDefinedFields.contains(newField) && !orablefieldsvectorCopy.contains(newField)) {
						fieldmodel.addElement(newField);
						tmpUserDefinedFields.add(newField);
					}
				}
			}
		}
		else if (source == popupremove) {
			// Only user-defined fields may be removed. A removed field leaves all three
			// collections, including the caller's vector. A built-in field gets an error dialog
			// instead.
			OverrideField theValue = (OverrideField) fieldlist.getSelectedValue();

			if (theValue != null) {
				if (theValue.isUserDefined()) {
					tmpUserDefinedFields.remove(theValue);
					orablefieldsvectorCopy.remove(theValue);
					fieldmodel.removeElement(theValue);
				}
				else {
					JOptionPane.showMessageDialog(OverridesWindow.this, msgs.getString("removewarn"),
						msgs.getString("removefield"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
                else if (source == popupstatus) {
                        // Toggles the status window and flips the item label to match. Focus is
                        // requested back to this dialog after the status window is shown.
                        if (statusWindow.isVisible()) {
				statusWindow.setVisible(false);
				popupstatus.setText(msgs.getString("showstatus"));
			} else {
				statusWindow.setVisible(true);
				this.requestFocus();
				popupstatus.setText(msgs.getString("hidestatus"));
			}
                }
		//*******
		else if (source == valuebox){
			String bvalstring = (String)valuebox.getSelectedItem();
			if ((bvalstring != null) && (bvalstring.startsWith("BVAL"))) {
				snapshotBoxLabel.setVisible(true);
				snapshotBox.setVisible(true);
			}
			else
				resetSnapshot();
		}
	}
	
	/**
	 * Resetting the selection before hiding keeps a stale snapshot from being appended to a later
	 * non-BVAL pricing source.
	 */
	private void resetSnapshot() {
		snapshotBox.setSelectedItem(BVALSNAPSHOTVALUES[DEFAULTVALUE]);
		snapshotBoxLabel.setVisible(false);
		snapshotBox.setVisible(false);
	}

	/**
	 * Every click records its source for the popup. A right click (BUTTON3_MASK) opens the popup
	 * with cut, copy and paste enabled to suit the source. A left double-click on curlist removes
	 * the selected entries.
	 */
	public void mouseClicked(MouseEvent evt){
		Toolkit graphics = Toolkit.getDefaultToolkit();
		Object source = evt.getSource();
		//*****POPUP STUFF*****
		lastfocusobj = source;
		Clipboard cClipboard = graphics.getSystemClipboard();
		if((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
			if (source == valuetext || source == findtext){
				JTextComponent sec = (JTextComponent) evt.getComponent();
				// The selection range is captured before requestFocus, so the popup actions can
				// restore it later.
				cursorstart = sec.getSelectionStart();
				cursorend = sec.getSelectionEnd();
				sec.requestFocus();
				String selecttemp = sec.getSelectedText();
				if (selecttemp == null || selecttemp.equals(""))  {
					popupcut.setEnabled(false);
					popupcopy.setEnabled(false);
				} else {
					popupcut.setEnabled(true);
					popupcopy.setEnabled(true);
				}
				// Paste is enabled whenever the clipboard has any contents, whatever their data
				// flavor.
				if (cClipboard.getContents(null) == null) 
					popuppaste.setEnabled(false);
				else 
					popuppaste.setEnabled(true);
				Point p = Components.getpopupposition(popupmenu, evt);
				popupmenu.show(evt.getComponent(), p.x, p.y);
			} else if (source == curlist){
				curlist.requestFocus();
				if (curlist.getSelectedIndex() == -1){
					popupcut.setEnabled(false);
					popupcopy.setEnabled(false);
				}
				else {
					popupcut.setEnabled(true);
					popupcopy.setEnabled(true);
				}
				popuppaste.setEnabled(false);
				Point p = Components.getpopupposition(popupmenu, evt);
				popupmenu.show(evt.getComponent(), p.x, p.y);
			} else {
				// For any other source, only add, remove, status and help stay usable.
				popupcut.setEnabled(false);
				popupcopy.setEnabled(false);
				popuppaste.setEnabled(false);
				Point p = Components.getpopupposition(popupmenu, evt);
				popupmenu.show(evt.getComponent(), p.x, p.y);
			}			
		}else{
			if (evt.getClickCount() >= 2 && source == curlist)
				removefromcurlist();
		}
	}	

	public void mouseEntered(MouseEvent evt){}
	public void mouseExited(MouseEvent evt){}
	public void mousePressed(MouseEvent evt){}
	public void mouseReleased(MouseEvent evt){}


 	/**
 	 * Enter in findtext searches. Enter with focus in valuetext adds the override. End or Escape
 	 * cancels like the Cancel button, and Page Up saves. Blank text makes Enter do nothing.
 	 */
 	public void keyPressed(KeyEvent evt) {
                Object source = evt.getSource();
                int key = evt.getKeyCode();
		if (source == findtext && key == KeyEvent.VK_ENTER){
			if (!findtext.getText().trim().equals(""))
				find();
		} else if (key == KeyEvent.VK_ENTER) {
			if (valuetext.hasFocus() && !valuetext.getText().trim().equals(""))
				addtocurlist();
		} else if (key == KeyEvent.VK_END || key == KeyEvent.VK_ESCAPE) {
			caller.repaint();
			setVisible(false);
		}
		else if (key == KeyEvent.VK_PAGE_UP)
			setreturn();
	}

	public void keyReleased(KeyEvent evt) {}

	public void keyTyped(KeyEvent evt) {}

	public void valueChanged(ListSelectionEvent evt){
		Object source = evt.getSource();	
		
		// Choosing a field clears the value text and switches the editor. PRICING_SOURCE swaps in
		// the combo and the find panel. Any other field shows the text field and hides the
		// snapshot controls. The Date check here uses FieldsDotCSV, while addtocurlist validates
		// against orablefieldtypeshash.
		if (source == fieldlist) {
			if (fieldlist.getSelectedIndex() != -1) {
				valuetext.setText("");
				String fieldname = ((OverrideField)fieldmodel.get(fieldlist.getSelectedIndex())).getFieldName();
				if (fieldname != null) {
					if (fieldname.equals("PRICING_SOURCE")) {
						valuetext.setVisible(false);
						loadvaluebox("PRICING_SOURCE");
						valuebox.setVisible(true);
						findpanel.setVisible(true);
						datebutton.setVisible(false);
					}
					else {
						valuebox.setVisible(false);
						valuetext.setVisible(true);
						valuetext.setEnabled(true);
						findpanel.setVisible(false);
						resetSnapshot();

						if (fieldsUtil.getFieldType(fieldname).equals("Date")){
							// A Date field's text is disabled, so its value can only come from the
							// date chooser button.
							valuetext.setEnabled(false);
							valuetext.setBackground(new Color(240, 240, 240));
							datebutton.setVisible(true);
						}
						else {
							valuetext.setEnabled(true);
							valuetext.setBackground(new Color(255, 255, 255));
							datebutton.setVisible(false);
						}
					}
				}
			}
		}
		else if (source == curlist) {
			// The remove button is enabled only while curlist has a selection.
			if (curlist.getSelectedIndex() == -1)
				removebutton.setEnabled(false);
			else
				removebutton.setEnabled(true);
		}			
	}

	/**
	 * Runs a case-insensitive substring search that starts just after the current combo selection
	 * and wraps around. It never tests the selected item itself. For items [A, B, C] with 1
	 * selected, it checks 2 and then 0. With nothing selected (-1), it checks every item once in
	 * the first loop.
	 */
	private void find(){
		String stringtofind = findtext.getText().trim().toLowerCase();
		if (stringtofind.equals("")) return;
		int startsearch = valuebox.getSelectedIndex();
		for (int i = startsearch + 1; i < valuebox.getItemCount(); i++){
			String tmpitem = (String)valuebox.getItemAt(i);
			if (tmpitem.toLowerCase().indexOf(stringtofind) != -1) {
				valuebox.getModel().setSelectedItem(tmpitem);
				return;
			}
		}
		for (int i = 0; i < startsearch; i++){
			String tmpitem = (String)valuebox.getItemAt(i);
			if (tmpitem.toLowerCase().indexOf(stringtofind) != -1) {
				valuebox.getModel().setSelectedItem(tmpitem);
				return;
			}
		}
		JOptionPane.showMessageDialog(this, msgs.getString("cannotfind") + "\n" +
					findtext.getText(), msgs.getString("Find"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Loads values only when none are cached. Each pass refreshes lookup.out and reads lookupfile.
	 * On failure it tries ../fieldinfo/lookup.out, and if that also fails it warns and asks for a
	 * .out file, which the next pass tries. Cancelling the file dialog breaks out with values
	 * still null, which leaves the combo empty.
	 */
	private void loadvaluebox(String fieldname){
		valuebox.removeAllItems();
		LookupFile lu = null;
		String fmessage = "";
		boolean found = false;
		if (values == null) {
			// keep trying until a lookup file could be read
			while (!found) {
				try {
					Files.updatedata("lookup.out");
					lu = new LookupFile(lookupfile);
					values = lu.fieldvaluesplus(fieldname);	
					found = true;
				} catch (FileNotFoundException e) 
				{fmessage = msgs.getString("filenotfound2");} 
				catch (IOException ioe) {fmessage = msgs.getString("errorparsingfile");}
				// fmessage is set only by a failed first read, so the fallback path is tried only
				// after that read has failed.
				if (!fmessage.equals("")){
					try {
						lu = new LookupFile(".." + File.separator + "fieldinfo" + File.separator + "lookup.out");
						values = lu.fieldvaluesplus(fieldname);
						found = true;
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, fmessage + ": " + lookupfile,
							msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
						fmessage = "";
						String getname = Files.getfilename(this, "", ".out", "", true);
						if (getname != null)
							lookupfile =  getname;
						else
							break;
					}
				}
			}
		}
		// The values pass through an AlphabeticalDefaultListModel and are copied out in its order
		// into a new combo model.
		AlphabeticalDefaultListModel tmplistmodel = new AlphabeticalDefaultListModel();
		if (values != null)
			for (int i = 0; i < values.length; i++)
				tmplistmodel.addElement(values[i]);
		Vector tmpvector = new Vector();
		for (int i = 0; i < tmplistmodel.getSize(); i++)
			tmpvector.add(tmplistmodel.get(i));	
		valuebox.setModel(new DefaultComboBoxModel(tmpvector));
	}	

	/**
	 * Splits clipboard text on newlines and adds each line, upper-cased, to the JList in
	 * lastfocusobj. With no selection the lines are appended. Stage -1 inserts them at the
	 * selected index, stage 0 first removes the selected entries and inserts at the lowest
	 * selected index, and stage 1 inserts after it. Lines inserted at one index end up reversed:
	 * "a" then "b" at 2 gives B at 2 and A at 3.
	 */
	private void insert(int stage){
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		String indata = "";
		try { 
			Transferable clipboardContent = cb.getContents(null);
			indata = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {}

		// If reading the clipboard fails, indata stays "". parse then returns one empty string, so
		// a single empty entry is added.
		String[] indatades = (String[]) parse(indata, '\n');
		JList lbsource;
		DefaultListModel lb;
		lbsource = (JList) lastfocusobj;
		lb = (DefaultListModel) lbsource.getModel();
		if (lbsource.getSelectedIndex() == -1) {
			for (int i = 0; i < indatades.length; i++) {
				String keepwhole = "";
				int separator = indatades[i].indexOf("|");
				String datadesc = "";
				if (separator != -1) {
					keepwhole = indatades[i];
                                        datadesc = indatades[i].substring(0, separator);
				}else keepwhole = indatades[i];
				lb.addElement(indatades[i].toUpperCase());
			}
		}else {
			int index = lbsource.getSelectedIndex();
			if (stage == -1) {
                                for (int i = 0; i < indatades.length; i++) {
                                        String keepwhole = "";
					int separator = indatades[i].indexOf("|");
					String datadesc = "";
                                	if (separator != -1) {
						keepwhole = indatades[i];
                                        	datadesc = indatades[i].substring(0, separator);
					}else keepwhole = indatades[i];
					lb.add(index, indatades[i].toUpperCase());
                                }

			}else if (stage == 0) {
                                int[] indices = lbsource.getSelectedIndices();
                                for (int i = 0; i < indices.length; i++)
                                        lb.remove(indices [i] - i);
                                for (int i = 0; i < indatades.length; i++) {
                                        String keepwhole = "";
                                        int separator = indatades[i].indexOf("|");
                                        String datadesc = "";
                                        if (separator != -1) {
                                                keepwhole = indatades[i];
                                                datadesc = indatades[i].substring(0, separator);
                                        }else keepwhole = indatades[i];
                                        lb.add(index, indatades[i].toUpperCase());
                                }

			}else if (stage ==1) {
				for (int i = 0; i < indatades.length; i++) {
                                        String keepwhole = "";
                                        int separator = indatades[i].indexOf(":");
                                        String datastring = "";
                                        if (separator != -1) {
                                                keepwhole = indatades[i];
                                                datastring = indatades[i].substring(0, separator);
                                        }else keepwhole = indatades[i];
                                        lb.add(index+1, indatades[i].toUpperCase());
                                }
                        }
		}
	}

//*****Clipboard Functions*****
        private void puttoclipboard() {
                Toolkit graphics = Toolkit.getDefaultToolkit();
                // Joins the selected entries with newlines and no trailing newline: ["A=1", "B=2"]
                // becomes "A=1\nB=2". Each value is cast to String, which matches the entries held
                // in curlist.
                Object[] toclipboard = ((JList) lastfocusobj).getSelectedValues();
                String appendstring = "";

                for (int i = 0; i < toclipboard.length; i++) {
                        if (i != toclipboard.length - 1)
                                appendstring = appendstring + (String)toclipboard[i] + "\n";
                        else appendstring = appendstring + (String)toclipboard[i];
                }
                StringSelection contents;
                try {
                        contents = new StringSelection( appendstring );
                        Clipboard cClipboard = graphics.getSystemClipboard();
                        cClipboard.setContents( contents, null);
                } catch (Exception e){}
        }

	/**
	 * Element 2 of the pipe-delimited string holds the count n. It is followed by n names and then
	 * n values; elements 0 and 1 are ignored. For example, "x|y|2|PX|YLD|5|6" gives PX=5 and
	 * YLD=6. Any parse or index error stops the loop silently, keeping the entries added so far.
	 */
	public void setcuroverrides(String curoverrides){
		curmodel.clear();
		String [] overridedata = parse(curoverrides, '|');
		try{
			int numelements = Integer.parseInt(overridedata[2]);	
			if (numelements > 0){
				for (int i = 0; i < numelements; i++) 	
					curmodel.addElement(overridedata[3 + i] + "=" +
						overridedata[3 + i + numelements]);
			}	
		} catch (Exception e){}
	}		

	/**
	 * Each entry is split at its first '=', so values may themselves contain '='. For example,
	 * "PRICING_SOURCE=BVAL:NY4PM" gives the name PRICING_SOURCE and the value BVAL:NY4PM. The
	 * override flag on BuildCode is set only when at least one entry exists. The caller gets both
	 * arrays, possibly empty, before the file is written.
	 */
	private void setreturn(){
		String [] fieldnames = new String[curmodel.getSize()];
		String [] fieldvalues = new String[curmodel.getSize()];
		for (int i = 0; i < curmodel.getSize(); i++) {
			BuildCode.getInstance().setOverride(true);
			String o = (String) curmodel.get(i);
			fieldnames[i] = o.substring(0, o.indexOf('='));
			fieldvalues[i] = o.substring(o.indexOf('=') + 1, o.length());
		}

		caller.setsecoverride(fieldnames, fieldvalues);
		try {
			// FileWriter truncates the file, which is then rewritten with one user-defined field
			// name per line. The path is relative to the working directory.
			BufferedWriter br = new BufferedWriter(new
				FileWriter("rb"+File.separator+"data" + File.separator + "useroverride.dta"));
			OverrideField field;
			// Rewrite the whole file with the current user-defined fields
			for (Iterator iterator = tmpUserDefinedFields.iterator(); iterator.hasNext(); ) {
				field = (OverrideField)iterator.next();

				br.write(field.getFieldName(), 0, field.getFieldName().length());
				br.newLine();
				// Newly defined fields also become available override fields
				if (!field.isSaved()) {
					orablefieldsvectorCopy.add(field);
					field.setSaved(true);
				}
			}
			br.flush();
			br.close();
			// The caller's field lists are updated only after a successful write. On any error a
			// message is shown, the overrides already passed to the caller stay set, and the
			// dialog still hides.
			caller.setUserOrableFields(tmpUserDefinedFields);
			caller.setorablefields(orablefieldsvectorCopy);	
		} catch (Exception e) {
			try {
			JOptionPane.showMessageDialog(this,
			msgs.getString("errorsaving") + "useroverride.dta" + " " + e,
			msgs.getString("errorsaving"), JOptionPane.ERROR_MESSAGE);
			} catch (Exception e1){}
		}
		setVisible(false);
	}

	private void addtocurlist() {
		if (fieldlist.getSelectedIndex() != -1) {	
			// At most five overrides are allowed: a sixth add is refused while the size is already
			// greater than 4.
			if (curmodel.getSize() > 4){
				JOptionPane.showMessageDialog(this, msgs.getString("maxoverrides"),
					msgs.getString("overrideserror"), JOptionPane.WARNING_MESSAGE);
				return;
			}

			String fieldname = ((OverrideField) fieldlist.getSelectedValue()).getFieldName();
			if (fieldname != null) {	
				// An entry whose text before '=' equals the chosen name counts as a duplicate, so
				// each field appears at most once.
				for (int i = 0; i < curmodel.getSize(); i++){ 
					String tmpfield = (String)curmodel.get(i);
					if (tmpfield.substring(0, tmpfield.indexOf('=')).equals(fieldname)) {
						JOptionPane.showMessageDialog(this, msgs.getString("fieldalreadyadded") + 
						" " + fieldname, msgs.getString("overrideserror"), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
					if (fieldname.equals("PRICING_SOURCE")){
				String tmp = (String)valuebox.getSelectedItem();
				if (tmp == null) return;
				// Combo items are expected to contain " -". The source code is the text before it,
				// so "BVAL - text" gives "BVAL". A BVAL source with a snapshot is stored as
				// "PRICING_SOURCE=BVAL:NY4PM".
				String pxsource = tmp.substring(0, tmp.indexOf(" -"));
						if (pxsource.equals("BVAL")) {
							String bvalstring = null;
							String selectedsnap = (String)snapshotBox.getSelectedItem();
							if (!selectedsnap.equals("<none>"))
								bvalstring = fieldname + "=" + "BVAL:" + selectedsnap;
							else
								bvalstring = fieldname + "=" + pxsource;
							curmodel.addElement(bvalstring);
						}
						else
							curmodel.addElement(fieldname + "=" + pxsource);
						// A null request model returns here, after the entry is added but before
						// the text and selection are cleared.
						if (requestModal == null) return;
						String [] currentfields = requestModal.getfields();
						boolean alreadyadded = false;
						for (int i = 0; i < currentfields.length; i++){
							// Each request field code is split on '|', and part 0 is the field
							// name. If none is PRICING_SOURCE, it is appended to the request's
							// fields and the user is told.
							DLString fieldcode = new DLString(currentfields[i]);
							String [] k = fieldcode.parse('|');
							if (k[0].equals("PRICING_SOURCE")) {
								alreadyadded = true;
								break;
							}
						}
						if (!alreadyadded) {
							String [] tmpcurfields = new String[currentfields.length + 1];
							for (int i = 0; i < currentfields.length; i++)
								tmpcurfields[i] = currentfields[i];
							tmpcurfields[tmpcurfields.length -1]  = "PRICING_SOURCE";	
							requestModal.setfields(tmpcurfields);
							JOptionPane.showMessageDialog(this, msgs.getString("pxsourceadded"),
								msgs.getString("overridestitle"), JOptionPane.WARNING_MESSAGE);
						}
					}
					else {
					// Empty text adds nothing and shows no message.
					if (valuetext.getText().equals("")) return;
					String myType  = (String)orablefieldtypeshash.get(fieldname);
					String readable = "";
					// A field missing from the type table counts as Character, which accepts any
					// text. A code other than R, I, C, P or D is left as is with an empty readable
					// name, and checktype then accepts any value for it.
					if (myType == null) myType =  "C";
					if (myType.equals("R")) { myType = "Real"; readable = msgs.getString("Real");}
                               		else if (myType.equals("I")){ myType = "Integer"; readable = msgs.getString("Integer");}
                               	 	else if (myType.equals("C")) {myType = "Character"; readable = msgs.getString("Character");}
                                	else if (myType.equals("P")) {myType = "Price"; readable = msgs.getString("Price");}
                                	else if (myType.equals("D")) {myType = "Date"; readable = msgs.getString("Date");}
					if (checktype(myType))
						curmodel.addElement(fieldname + "=" + valuetext.getText());
					else {
						JOptionPane.showMessageDialog(this, fieldname + " " +
							msgs.getString("musthavetype") + " " + readable,
							msgs.getString("overrideserror"), JOptionPane.WARNING_MESSAGE);
						return;
					}	
					}
			}
			valuetext.setText("");
			fieldlist.clearSelection();
		} else {
			JOptionPane.showMessageDialog(this, msgs.getString("fieldmustbeselected"),
				msgs.getString("overrideserror"), JOptionPane.WARNING_MESSAGE);
		}
	}	

	/**
	 * Removes the selected entries with the same index shift as the popup cut: the ascending index
	 * i is reduced by i.
	 */
	private void removefromcurlist() {
		int[] indices = curlist.getSelectedIndices();
		for (int i= 0; i < indices.length; i++)
			curmodel.remove(indices [i] - i);
	}

	/**
	 * Splits on c, keeping empty pieces and the piece after the last delimiter. "a||b" gives [a,
	 * "", b], "a|" gives [a, ""], and a string with no delimiter gives [s].
	 */
	private String[] parse(String s, char c){
		int start = 0, end = 0;
		Vector a = new Vector(3);
		int lastindex = s.lastIndexOf(c);
		while (start < lastindex + 1){
			end = s.indexOf(c, start);
			a.add(s.substring(start, end));
			start = end + 1;
		}
		if (start == lastindex + 1) 
			a.add(s.substring(start, s.length()));
		String [] fieldnames = new String[a.size()];
		a.copyInto(fieldnames);
		return fieldnames;
	}

	/**
	 * Sorts the given vector in place by field name, then builds a fresh list model from it. Any
	 * user-defined fields not already tracked are added to tmpUserDefinedFields. The new model
	 * replaces the old one, so fields added to the old model directly are no longer listed.
	 */
	public void setorablefields(Vector oravec){
		orablefieldsvectorCopy = oravec;
		Collections.sort(orablefieldsvectorCopy);
		fieldmodel = new DefaultListModel();
		OverrideField field = null;

		for (Iterator iterator = orablefieldsvectorCopy.iterator(); iterator.hasNext(); ) {
			field = (OverrideField)iterator.next();
			fieldmodel.addElement(field);

			if (field.isUserDefined() && !tmpUserDefinedFields.contains(field))
				tmpUserDefinedFields.add(field);
		}
		fieldlist.setModel(fieldmodel);
	}

	/**
	 * Refreshes overridetypes.dta, then maps each line's text before the first '|' to the rest of
	 * the line. Lines without a '|' are skipped. Any error keeps the entries read so far, and if
	 * none were read every field defaults to Character.
	 */
	private void setorablefieldtypes(){
		orablefieldtypeshash = new Hashtable();
		try{	
			Files.updatedata("overridetypes.dta", "rb" + File.separator + "data");
		 	BufferedReader br = new BufferedReader(new FileReader("rb"+File.separator+"data"+
				File.separator+"overridetypes.dta"));
			String tmpstring = "";
			while ((tmpstring = br.readLine()) != null){
                        	if (tmpstring.indexOf('|') != -1) 
					orablefieldtypeshash.put(tmpstring.substring(0, tmpstring.indexOf('|')),
					tmpstring.substring(tmpstring.indexOf('|') + 1, tmpstring.length()));
			}
			br.close();
		} catch (Exception e){}
	}

	/**
	 * Real and Price values must parse as a Float ("1.5" passes, "1,5" fails), Integer values must
	 * pass parseInt, and Date values must give 0 from checkdate. Character and any other type
	 * accept anything.
	 */
	private boolean checktype(String type2check){
		if (type2check.equals("Real") || type2check.equals("Price")) {
			try {
				Float data = new Float(valuetext.getText());
			} catch (NumberFormatException nfe) {
				return false;
			}
		}else if (type2check.equals("Integer")){
			try {
				int i = Integer.parseInt(valuetext.getText());
			} catch (NumberFormatException nfe)
			{return false;}
		}else if (type2check.equals("Date")) {
			if (checkdate(valuetext.getText()) != 0) return false;
		}
		return true;	
	
	}

	/**
	 * Expects eight digits in year, month, day order. It returns -1 for the wrong length, -2 for a
	 * year below 1900, -3 for a month outside 1 to 12, -4 for a day outside 1 to 31, and 0
	 * otherwise. The day limit does not vary by month. Non-digit characters make Integer.parseInt
	 * throw NumberFormatException out of this method.
	 */
	private int checkdate(String s){
		if (s.length() != 8) return -1;
		else if (Integer.parseInt(s.substring(0, 4)) < 1900) return -2;
		else {
			int month = Integer.parseInt(s.substring (4, 6));
                        if (month < 1 || month > 12) return -3;
                        else {
                                int day = Integer.parseInt(s.substring(6, s.length()));
                                if (day < 1 || day > 31) return -4;
                                else return 0;
                        }
		}
	}

        /**
         * The chooser is created on first use and reused afterwards, with later calls making it
         * visible again. The value text changes only when the chooser returns a non-null date.
         */
        private void getdate() {
		if (dc == null) 
			dc = new DateChooser(this);
                else
                        dc.setVisible(true);

		if (dc.getdate() != null)
			valuetext.setText(dc.getdate());
        }

	private void savewindowposition(){
		// Called on window deactivation, so the dialog's last position is stored whenever focus
		// leaves it.
		Components.savewindowposition(this);
	}

	/**
	 * A single label is reconfigured and returned for every cell. setOpaque(true) is needed for
	 * the background colour to paint, and selected user-defined fields get yellow instead of the
	 * list's selection colour.
	 */
	private static class OverrideCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(
                                              JList list,
                                              Object value,
                                              int index,
                                              boolean isSelected,
                                              boolean cellHasFocus) {
		OverrideField field = (OverrideField)value;
		setText(field.getFieldName());
		if (isSelected) {
			if (field.isUserDefined()) {
				setBackground(Color.yellow);
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
		} 
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
	        setEnabled(list.isEnabled());
	        setFont(list.getFont());
	        setOpaque(true);
		return this;
		}
	
	}

	/**
	 * equals, hashCode and compareTo all use only the field name. The user-defined and saved flags
	 * therefore play no part in contains, remove or sorting. isSaved records whether setreturn has
	 * already appended the field to the available-fields vector.
	 */
	public static class OverrideField implements Comparable {	
		private String fieldName = null;
		private boolean isUserDefined = false;
		private boolean isSaved = false;

		public OverrideField(String fieldName) {
			this.fieldName = fieldName;
		}

		public OverrideField(String fieldName, boolean isUserDefined) {
			this.fieldName = fieldName;
			this.isUserDefined = isUserDefined;
		}

		public boolean isUserDefined() {
			return isUserDefined;
		}
		
		public boolean isSaved() {
			return isSaved;
		}

		public String getFieldName(){
			return fieldName;
		}

		public void setUserDefined(boolean value){
			isUserDefined = value;
		}

		public void setFieldName(String value){
			fieldName = value;
		}

		public void setSaved(boolean value) {
			isSaved = value;
		}

		public String toString() {
			return fieldName;
		}

		/**
		 * Any argument that is not an OverrideField, including null, makes equals throw
		 * ClassCastException rather than return false.
		 */
		public boolean equals(Object o2) {
			if(!(o2 instanceof OverrideField))
			throw new ClassCastException("Must be an OverrideField");
			OverrideField f = (OverrideField)o2;
			return fieldName.equals(f.getFieldName());
		}

		public int hashCode() {
			return fieldName.hashCode();
		}

		public int compareTo(Object o2) {
			if (!(o2 instanceof OverrideField))
			throw new ClassCastException("Must be an OverrideField");
			OverrideField o2Field = (OverrideField)o2;
			return fieldName.compareTo(o2Field.getFieldName());
		}
	}
}
