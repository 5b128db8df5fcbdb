/*
 * A modal dialog, opened over a FieldFinderWindow, lets the user build a list of field entries and
 * hand it back to that window. The user picks names from a fixed list or a BVAL list, types a days
 * value and chooses price or yield; the add actions turn each pick into a "NAME:days" string, with
 * ":P" or ":Y" appended to first-list names other than N_DAYS_AGO_PX. A right-click popup moves
 * entries between the chosen list and the system clipboard as newline-separated lines, and
 * fieldshash tracks names for that paste path. Save-and-return sends the chosen entries to the
 * caller's appendtocurfields, and cancel only hides the dialog.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.IntTextField;
import com.torlelor.datalic.util.PanelDialog;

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
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * actionPerformed and mouseClicked dispatch on the event source by reference, so any new control
 * has to be registered with this listener and matched in the handler for its event type.
 */
public final class SinglePointHistoryWindow extends JDialog
	implements ActionListener, KeyListener, MouseListener {
	private static GlobalProperties gProps = GlobalProperties.getInstance();
	private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
	
	/**
	 * A shared status window. The popup item toggles its visibility and swaps its own label to
	 * match.
	 */
	private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();
	
	/**
	 * gbl and gbc are static, so every instance and every panel here share them. Each group of
	 * addtopanel calls first sets gbc.anchor and gbc.fill, so those assignments must stay ahead of
	 * the calls they govern.
	 */
	private static GridBagLayout gbl = new GridBagLayout();
	private static GridBagConstraints gbc = new GridBagConstraints();
	/**
	 * Names for the first list. Entries added from it get the days value plus a price or yield
	 * suffix, except N_DAYS_AGO_PX, which gets only the days value.
	 */
	private final String[] FIELDS = {"BHIS_CLOSE_ON_PX", "MHIS_CLOSE_ON_PX", "AHIS_CLOSE_ON_PX",
		"HIS_HIGH_ON_PX", "HIS_LOW_ON_PX", "HIS_VOL_ON_PX", "N_DAYS_AGO_PX"};
		
	/**
	 * None of these names occurs in FIELDS. That is why isBvalField returns true for each of them
	 * and why their entries never get a ":P" or ":Y" suffix.
	 */
	private final String BVAL_FIELDS[] = {"BVAL_BEEM", "BVAL_PREPAY_SPEED", "BVAL_PREPAY_TYP",
            "BVAL_CMO_PRICING_STRUCTURE", "BVAL_DUR_BID", "BVAL_ASSET_CLASS",
            "BVAL_WORKOUT_DT_BID", "BVAL_WORKOUT_PX_BID", "BVAL_EFFECTIVE_NUMBER",
            "BVAL_STANDARD_DEVIATION", "BVAL_TOTAL_EXECUTABLE_BIDS",
            "BVAL_TOTAL_EXECUTABLE_ASKS", "BVAL_TOTAL_CONTRIBUTOR_BIDS",
            "BVAL_TOTAL_CONTRIBUTOR_ASKS",
            "BVAL_POOL_SEASONING_ADJUSTMENT",
            "BVAL_POOL_ODD_LOT_ADJUSTMENT",
            "BVAL_POOL_LOAN_CHAR_ADJUSTMENT",
            "BVAL_CMO_GNMA_ADJUSTMENT",
            "BVAL_PRICING_DOMAIN",
            "BVAL_SNAPSHOT",
            "BVAL_CMO_COUPON_ADJUSTMENT",
            "BVAL_CMO_OBSERVATION_COUNT",
            "BVAL_RELEASED_STATE",
            "BVAL_BREAKEVEN_PRICE",
            "BVAL_PERCENT_BREAKEVEN_PRICE",
            "BVAL_WEIGHTED_AVERAGE_BCM_VPR",
            "BVAL_WEIGHTED_AVERAGE_BCM_CDR",
            "BVAL_WEIGHTED_AVERAGE_BCM_LSV",
            "PX_BID", "PX_MID", "PX_ASK", "PX_DISC_BID", "PX_DISC_MID", 
            "PX_DISC_ASK", "BVAL_BID_SCORE", "BVAL_MID_SCORE", "BVAL_ASK_SCORE", 
            "BVAL_BENCHMARK_BID", "BVAL_POOL_TBA_EXECUTABLE_BID_PX",
            "BVAL_SPRD_AAA_BENCHMARK", "BVAL_AVERAGE_LIFE", "BVAL_I_SPRD_BID",
            "BVAL_Z_SPRD_BID", "BVAL_N_SPRD_BID", 
            "BVAL_SPRD_BENCHMARK_ID", "BVAL_OAS_BID_SPRD", "BVAL_SPRD_BENCHMARK_BID",
            "BVAL_OAS_CURVE_ID", "BVAL_OAS_VOL_BID", "BVAL_DISC_MARGIN_BID",
            "BVAL_CMO_BASE_I_SPREAD", "YLD_CNV_BID", "YLD_CNV_MID", "YLD_CNV_ASK", 
            "BVAL_YLD_AAA_BENCHMARK", "BVAL_BID_YLD_TO_AVG_LIFE", 
            "BVAL_BENCHMARK_BID_YLD"};
	
	private JMenuItem filemexit;
	private JMenuItem filemcancel;
	
	private JMenuItem helpmindex;
	private JMenuItem helpmreadme;
	private JMenuItem helpmabout;	
	
	/**
	 * Must hold non-empty text before any add action runs; otherwise a warning is shown and
	 * nothing is added.
	 */
	private IntTextField daystext;	
	private DefaultListModel allfieldsmodel, bvalfieldsmodel;
	private JList allfieldslist, bvalfieldslist;
	private JRadioButton pricebutton, yieldbutton;
	private JButton addbutton, addallbutton, removebutton, removeallbutton;
	private DefaultListModel curfieldsmodel;
	private JList curfieldslist;
	private JButton retbutton, cancelbutton;
	/**
	 * The window this dialog opens over. It is used for centring, receives the result in setreturn
	 * and is shown again on return.
	 */
	private FieldFinderWindow caller;
	/**
	 * Keys are upper-cased field names. Values are Integer(1) markers for the built-in names, or
	 * the full upper-cased line for names pasted through insert.
	 */
	private Hashtable fieldshash;

	private JPopupMenu popupmenu;
	private JMenuItem popupcut, popupcopy, popupinsertb, popupinserta,
		popuppaste, popupstatus, popuphelp;
	/**
	 * The component of the most recent mouse click. Popup actions treat it as a JList when it is
	 * curfieldslist and as a JTextComponent otherwise.
	 */
	private Object lastfocusobj;	
	/**
	 * Selection bounds of daystext captured on right-click. Cut, copy and paste restore them with
	 * select() before acting, because the popup click can disturb the selection.
	 */
	private int cursorstart, cursorend;	
	
	/**
	 * Builds the whole dialog before showing it. Because setwindow makes the dialog modal, show()
	 * does not return until the dialog is hidden.
	 */
	public SinglePointHistoryWindow(FieldFinderWindow caller) {
		super(caller);
		this.caller = caller;
		setwindow();
		show();
	}
	
	/**
	 * Wires listeners, size, position, popup and menus, then fills the content pane through
	 * setipanel and setbpanel.
	 */
	private void setwindow() {
		DLRuntime.addKeyAndContainerListenerRecursively(this, this, 
			new DLContainerListener(this));
		setTitle(msgs.getString("sphtitle"));
		addWindowListener(
		new WindowAdapter() {
			// Only hides the dialog, so its lists and days text survive until clearall or the next
			// edit.
			public void windowClosing(WindowEvent e) {
				e.getWindow().setVisible(false);
			}

			// Any exception from refreshing the look and feel is ignored, so activation always
			// goes on to update the popup label.
			public void windowActivated(WindowEvent e) {
				try {				
					SwingUtilities.updateComponentTreeUI(e.getWindow());
				}
				catch (Exception ex) {
				}
				// The status window can be toggled elsewhere while this dialog is inactive, so the
				// popup label is resynchronised on every activation.
				if (statusWindow.isVisible()) {
					popupstatus.setText(msgs.getString("hidestatus"));				
				}
				else {
					popupstatus.setText(msgs.getString("showstatus"));				
				}								
				repaint();
			}
			public void windowDeactivated(WindowEvent ev) {
				savewindowposition();
			}
		});
		// Two thirds of the screen width capped at 650, and half the height capped at 500. For
		// example, a 1920x1080 screen gives w = 1280, capped to 650, and h = 540, capped to 500.
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 2 * screensize.width / 3;
		if (w > 650) {
			w = 650;
		}
		int h = screensize.height / 2;
		if (h > 500) {
			h = 500;
		}		
		// Centres the dialog on the caller and passes the result as an "x,y,w,h" string. For
		// example, a caller at x = 100 with width 800 has its centre at 500, so with w = 650 the
		// dialog's x is 500 - 325 = 175.
		Components.setwindowposition(this, (caller.getWidth() / 2 + 
			caller.getX() - w / 2) + "," + (caller.getHeight() / 2 + 
			caller.getY() - h / 2) + "," + w + "," + h);
		setResizable(true);
		// Has to be set before show() in the constructor for that call to block.
		setModal(true);
		
		Container contentpane = getContentPane();
		// A right-click on empty space reaches the last right-click branch of mouseClicked, which
		// shows the popup with every edit item disabled.
		contentpane.addMouseListener(this);
		contentpane.setLayout(gbl);
		
		popupmenu = new JPopupMenu();
		popupcut = popupmenu.add(new JMenuItem(
			msgs.getString("Cut")));
		popupcut.addActionListener(this);
	    popupcopy = popupmenu.add(new JMenuItem(
    	    msgs.getString("Copy")));
		popupcopy.addActionListener(this);
	    popupinsertb = popupmenu.add(new JMenuItem(
    	    msgs.getString("insertbefore")));
		popupinsertb.addActionListener(this);
	    popupinserta = popupmenu.add(new JMenuItem(
    	    msgs.getString("insertafter")));
		popupinserta.addActionListener(this);
	    popuppaste = popupmenu.add(new JMenuItem(
    	    msgs.getString("Paste")));
		popuppaste.addActionListener(this);
	    popupmenu.addSeparator();
	    if (statusWindow.isVisible()) {
	    	popupstatus = popupmenu.add(new JMenuItem(
    	    	msgs.getString("hidestatus")));
	    }
	    else {
	    	popupstatus = popupmenu.add(new JMenuItem(
    	    	msgs.getString("showstatus")));
	    }
		popupstatus.addActionListener(this);
	    popupmenu.addSeparator();
		// With no help broker, no Help item is created and popuphelp stays null. mouseClicked
		// never touches popuphelp.
		if (RbMainPanel.mainHB != null) {
	    popuphelp = popupmenu.add(new JMenuItem(
    	    msgs.getString("Help")));
		popuphelp.addActionListener(new javax.help.CSH.
			DisplayHelpFromSource(RbMainPanel.mainHB));
		}
		
		JMenuBar mainmenubar = new JMenuBar();
		setJMenuBar(mainmenubar);
		setmenus(mainmenubar);
			
		setipanel();
		setbpanel();
		
		// Has to run after setipanel and setbpanel, because it wraps the pane they filled. The
		// mouse listener stays on the inner pane.
		setContentPane(new JScrollPane(getContentPane()));
	}
	
	/**
	 * Save-and-return and Cancel go through actionPerformed. The help index and its F1 accelerator
	 * exist only when a help broker is present.
	 */
	private void setmenus(JMenuBar mainmenubar) {
		JMenu filemenu = new JMenu(msgs.getString("File"));
		filemenu.setMnemonic('F');
		filemexit = filemenu.add(new JMenuItem(
			msgs.getString("saveandreturn"), KeyEvent.VK_S));
		filemexit.addActionListener(this);		
		filemcancel = filemenu.add(new JMenuItem(
			msgs.getString("Cancel"), KeyEvent.VK_C));
		filemcancel.addActionListener(this);
		mainmenubar.add(filemenu);
		
		JMenu helpmenu = new JMenu(msgs.getString("Help"));
		helpmenu.setMnemonic('H');		
		if (RbMainPanel.mainHB != null) {
			helpmindex = helpmenu.add(new JMenuItem(
				msgs.getString("helpindex"), KeyEvent.VK_I));
			helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
    		helpmindex.addActionListener(new javax.help.CSH.
    			DisplayHelpFromSource(RbMainPanel.mainHB));    		
    	}
    	helpmreadme = helpmenu.add(new JMenuItem(
			msgs.getString("viewREADME"), KeyEvent.VK_V));
		helpmreadme.addActionListener(this);
		helpmenu.add(new JSeparator());
		helpmabout = helpmenu.add(new JMenuItem(
			msgs.getString("about"), KeyEvent.VK_A));
		helpmabout.addActionListener(this);
		mainmenubar.add(helpmenu);
	}
	
	/**
	 * Lays out the two source lists, the price/yield choice, the days field, the add and remove
	 * buttons and the chosen list. It also seeds fieldshash with every built-in name.
	 */
	private void setipanel() {
		JPanel panel = new JPanel(gbl);
		panel.setBorder(BorderFactory.createEtchedBorder());
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		
		JLabel label = new JLabel(msgs.getString("allsphfields"), SwingConstants.LEFT);		
		PanelDialog.addtopanel(panel, label, gbc, 0, 0, 0, 0, 1, 1);
		
		allfieldsmodel = new DefaultListModel();
		// Every name in FIELDS and BVAL_FIELDS is stored with an Integer marker value. insert's
		// contains() test compares values, so these markers never match a pasted line.
		fieldshash = new Hashtable();
		for (int i = 0; i < FIELDS.length; i++) {
			allfieldsmodel.addElement(FIELDS[i]);
			fieldshash.put(FIELDS[i], new Integer(1));
		}
		allfieldslist = new JList(allfieldsmodel);
		allfieldslist.addMouseListener(this);
		JScrollPane spane = new JScrollPane(allfieldslist,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spane.setPreferredSize(allfieldslist.getPreferredSize());		
		PanelDialog.addtopanel(panel, spane, gbc, 0, 0, 0, 1, 1, 3);
		
		
		JPanel panel1 = new JPanel(gbl);
		panel1.setBorder(BorderFactory.createEtchedBorder());
		label = new JLabel(
			msgs.getString("bvalsphfields"), SwingConstants.LEFT);		
		PanelDialog.addtopanel(panel1, label, gbc, 0, 0, 0, 0, 1, 1);
		
		bvalfieldsmodel = new DefaultListModel();
		for (int i = 0; i < BVAL_FIELDS.length; i++) {
			bvalfieldsmodel.addElement(BVAL_FIELDS[i]);
			fieldshash.put(BVAL_FIELDS[i], new Integer(1));
		}
		bvalfieldslist = new JList(bvalfieldsmodel);
		bvalfieldslist.addMouseListener(this);
		spane = new JScrollPane(bvalfieldslist,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
		Dimension dim = bvalfieldslist.getPreferredSize();
		dim.setSize(dim.getWidth(), dim.getHeight()/2.0);
		
		PanelDialog.addtopanel(panel1, spane, gbc, 100, 100, 0, 1, 1, 3);	
		
		PanelDialog.addtopanel(panel, panel1, gbc, 100, 100, 0, 4, 1, 1);			
		
		JPanel panel2 = new JPanel();		
		panel2.setLayout(new GridBagLayout());
		pricebutton = new JRadioButton(msgs.getString("Price"));
		// Price is the default, so new entries get ":P" unless Yield is chosen.
		pricebutton.setSelected(true);
		pricebutton.addMouseListener(this);		
		yieldbutton = new JRadioButton(msgs.getString("Yield"));
		yieldbutton.addMouseListener(this);		
		// The group keeps exactly one of price or yield selected.
		ButtonGroup grp = new ButtonGroup();
		grp.add(pricebutton);
		grp.add(yieldbutton);		
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;		
		PanelDialog.addtopanel(panel2, pricebutton, gbc, 0, 0, 0, 0, 1, 1);
		PanelDialog.addtopanel(panel2, yieldbutton, gbc, 0, 0, 0, 1, 1, 1);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, panel2, gbc, 0, 0, 1, 1, 1, 2);
		
		label = new JLabel(msgs.getString("daysago"), SwingConstants.LEFT);
		PanelDialog.addtopanel(panel, label, gbc, 0, 0, 2, 0, 1, 1);
		daystext = new IntTextField(10, 8);
		daystext.addFocusListener(new DLFocusListener());
		daystext.addMouseListener(this);
		PanelDialog.addtopanel(panel, daystext, gbc, 0, 0, 2, 1, 1, 1);
				
		JPanel panel3 = new JPanel();
		panel3.setLayout(new GridBagLayout());				
		addbutton = new JButton(msgs.getString("Add") + " >>>");
		addbutton.addActionListener(this);
		PanelDialog.addtopanel(panel3, addbutton, gbc, 100, 0, 0, 0, 1, 1);
		addallbutton = new JButton(msgs.getString("addall") + " >>>");
		addallbutton.addActionListener(this);
		PanelDialog.addtopanel(panel3, addallbutton, gbc, 100, 0, 0, 1, 1, 1);
		removebutton = new JButton(msgs.getString("Remove") + " <<<");
		removebutton.addActionListener(this);	
		// Stays disabled until a plain click in mouseClicked finds a selection in the chosen list.
		removebutton.setEnabled(false);	
		PanelDialog.addtopanel(panel3, removebutton, gbc, 100, 0, 0, 2, 1, 1);
		removeallbutton = new JButton(msgs.getString("removeall"));
		removeallbutton.addActionListener(this);			
		PanelDialog.addtopanel(panel3, removeallbutton, gbc, 100, 0, 0, 3, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		PanelDialog.addtopanel(panel, panel3, gbc, 100, 0, 3, 1, 1, 3);
						
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;		
		label = new JLabel(
			msgs.getString("curselectedfields") + "     ", SwingConstants.LEFT);
		PanelDialog.addtopanel(panel, label, gbc, 100, 0, 4, 0, 1, 1);
		
		curfieldsmodel = new DefaultListModel();		
		curfieldslist = new JList(curfieldsmodel);
		curfieldslist.addMouseListener(this);
		spane = new JScrollPane(curfieldslist,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spane.setPreferredSize(curfieldslist.getPreferredSize());
		PanelDialog.addtopanel(panel, spane, gbc, 100, 100, 4, 1, 1, 4);
		
		PanelDialog.add(this, panel, gbc, 100, 100, 0, 1, 1, 1);		
	}	
	
	/**
	 * Adds the save-and-return and cancel buttons in one row beneath the main panel.
	 */
	private void setbpanel() {
		JPanel panel = new JPanel(new GridLayout(1, 3, 5, 5));
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		retbutton = new JButton(msgs.getString("saveandreturn"));
		retbutton.addActionListener(this);
		PanelDialog.addtopanel(panel, retbutton, gbc, 0, 0, 0, 0, 1, 1);
		cancelbutton = new JButton(msgs.getString("Cancel"));
		cancelbutton.addActionListener(this);		
		PanelDialog.addtopanel(panel, cancelbutton, gbc, 0, 0, 1, 0, 1, 1);
		PanelDialog.add(this, panel, gbc, 100, 0, 0, 2, 1, 1);
	}	
	
	/**
	 * Compares the event source with each menu item, button and popup item in turn, and runs the
	 * first match.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == filemexit) {
			setreturn();
		}
		else if (obj == filemcancel) {
			setVisible(false);
		}
		else if (obj == helpmreadme) {
			if (!Files.viewfile("rbdocs" + File.separator + "README.html")) {
				JOptionPane.showMessageDialog(
            	    this, 
        	    	msgs.getString("nativeview"),
    	        	msgs.getString("viewREADME"),
	                JOptionPane.INFORMATION_MESSAGE);
	        }	
		}
		else if (obj == helpmabout) {
			JOptionPane.showMessageDialog(this, msgs.getString("title") + "\n" +
				msgs.getString("version") + " " + msgs.getString("versionnum") +
				" " + msgs.getString("versiondate") + "\n\n" +
				msgs.getString("copyright"), 
				msgs.getString("about"), 
				JOptionPane.INFORMATION_MESSAGE);
		}
		else if (obj == addbutton) {
			addtocurfieldslist();
		}
		else if (obj == addallbutton) {
			addalltocurfieldslist();
		}
		else if (obj == removebutton) {
			removefromcurfieldslist();
		}
		else if (obj == removeallbutton) {
			// Clears only the chosen list. Names stored in fieldshash by cut or paste stay there.
			curfieldsmodel.clear();
		}
		else if (obj == retbutton) {
			setreturn();
		}
		else if (obj == cancelbutton) {
			setVisible(false);
		}		
		else if (obj == popupcut) {
			// For the chosen list, this copies the selection to the clipboard and then deletes it.
			// For a text component, it restores the saved selection and cuts it.
			if (lastfocusobj == curfieldslist) {
				puttoclipboard();
				JList list = (JList) lastfocusobj;
				int indices[] = list.getSelectedIndices();									
				DefaultListModel model = 
					(DefaultListModel) list.getModel();
				String msg = "";
				for (int i = 0; i < indices.length; i++) {
					// Same shift as in removefromcurfieldslist: selected indices {1, 3} remove
					// positions 1 and then 2. The name before the first ':' is the key dropped
					// from fieldshash.
					String fld = ((String) model.get(indices[i]-i)).toUpperCase();
					if (fld.indexOf(":") != -1) {
						fld = fld.substring(0, fld.indexOf(":"));
					}
					model.remove(indices[i]-i);
					fieldshash.remove(fld);
				}							
			}
			else {
				((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent) lastfocusobj).cut();	
			}					
		}
		else if (obj == popupcopy) {
			if (lastfocusobj == curfieldslist) {
				puttoclipboard();
			}
			else {
				((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent) lastfocusobj).copy();
			}										
		}
		else if (obj == popupinsertb) {
			// Insert-before uses type -1 and insert-after uses type 1. mouseClicked disables both
			// items in every right-click branch.
			insert(-1);
		}
		else if (obj == popupinserta) {
			insert(1);
		}
		else if (obj == popuppaste) {
			// For the chosen list, paste replaces the selected entries (type 0) or appends when
			// nothing is selected. For a text component, it pastes over the restored selection.
			if (lastfocusobj == curfieldslist) {
				insert(0);
			}
			else {
				((JTextComponent) lastfocusobj).select(cursorstart, cursorend);
				((JTextComponent) lastfocusobj).paste();
			}										
		}
		else if (obj == popupstatus) {
			if (statusWindow.isVisible()) {
				statusWindow.setVisible(false);
				popupstatus.setText(msgs.getString("showstatus"));				
			}
			else {
				statusWindow.setVisible(true);
				// Showing the status window can pull focus away, so focus is requested back for
				// this dialog.
				requestFocus();				
				popupstatus.setText(msgs.getString("hidestatus"));				
			}
		}
	}
	
	/**
	 * Records the clicked component first, because every popup action depends on lastfocusobj.
	 */
	public void mouseClicked(MouseEvent e) {
		Object obj = e.getSource();
		lastfocusobj = obj;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();				
		// A right-click sets which popup items are enabled for the clicked component, then shows
		// the menu at a position from Components.getpopupposition.
		if ((e.getModifiers() & KeyEvent.BUTTON3_MASK) != 0) {
			if (obj == daystext) {
				JTextComponent tc = (JTextComponent) e.getComponent();					
				// The bounds are saved before focus moves, and the popup actions select them
				// again.
				cursorstart = tc.getSelectionStart();
				cursorend = tc.getSelectionEnd();
				tc.requestFocus();
				String text = tc.getSelectedText();
				if (text != null && !text.equals("")) {
					popupcut.setEnabled(true);
					popupcopy.setEnabled(true);
				}
				else {
					popupcut.setEnabled(false);
					popupcopy.setEnabled(false);
				}						
				popupinsertb.setEnabled(false);
				popupinserta.setEnabled(false);					
				// Paste is enabled whenever the clipboard has any contents, not only text.
				Transferable contents = clipboard.getContents(null);					
				if (contents == null) {
					popuppaste.setEnabled(false);											
				}
				else {
					popuppaste.setEnabled(true);
				}						
				Point pt = Components.getpopupposition(popupmenu, e); 			
				popupmenu.show(e.getComponent(), pt.x, pt.y);				
			}			
			else if (obj == curfieldslist) {
				curfieldslist.requestFocus();
				if (curfieldslist.getSelectedIndex() == -1) {
					popupcut.setEnabled(false);
					popupcopy.setEnabled(false);
				}
				else {
					popupcut.setEnabled(true);
					popupcopy.setEnabled(true);
				}
				popupinsertb.setEnabled(false);
				popupinserta.setEnabled(false);											
				popuppaste.setEnabled(false);					
				Point pt = Components.getpopupposition(popupmenu, e); 			
				popupmenu.show(e.getComponent(), pt.x, pt.y);
			}
			else {
				popupcut.setEnabled(false);
				popupcopy.setEnabled(false);
				popupinsertb.setEnabled(false);
				popupinserta.setEnabled(false);											
				popuppaste.setEnabled(false);
									
				Point pt = Components.getpopupposition(popupmenu, e); 			
				popupmenu.show(e.getComponent(), pt.x, pt.y);
			}		
		}
		else {			
			// A double-click adds from the first list or removes from the chosen list. A
			// double-click on the BVAL list does nothing.
			if (e.getClickCount() >=2) {
				if (obj == allfieldslist) {
					addtocurfieldslist();
				}
				else if (obj == curfieldslist) {
					removefromcurfieldslist();
				}
			}
			else if (e.getClickCount() == 1) {
				// Clearing the other source list keeps only one list selected. addtocurfieldslist
				// would otherwise prefer the first list's selection.
				if (obj == allfieldslist) {
					bvalfieldslist.clearSelection();
				}
				else if (obj == bvalfieldslist) {
					allfieldslist.clearSelection();
				}
			}
			// Runs after every plain click, so the remove button tracks the chosen list's
			// selection.
			if (curfieldslist.getSelectedIndices().length > 0) {
				removebutton.setEnabled(true);
			}
			else {
				removebutton.setEnabled(false);
			}		
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * End or Escape acts as cancel, and Page Up acts as save-and-return.
	 */
	public void keyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();
		if (keycode == KeyEvent.VK_END || keycode == KeyEvent.VK_ESCAPE) {
			setVisible(false);
		}		
		else if (keycode == KeyEvent.VK_PAGE_UP) {
			setreturn();
		}
	}
	
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	/**
	 * Returns false only for exact, case-sensitive matches in FIELDS. Any other string, including
	 * every BVAL name, gives true.
	 */
	private boolean isBvalField(String field) {
		for (int i = 0; i < FIELDS.length; i++) {
			if (field.equals(FIELDS[i])) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Adds one entry per selected item of whichever source list has a selection, the first list
	 * taking precedence. Duplicates are not checked. For example, HIS_HIGH_ON_PX with days 5 and
	 * Price gives "HIS_HIGH_ON_PX:5:P", and N_DAYS_AGO_PX gives "N_DAYS_AGO_PX:5".
	 */
	private void addtocurfieldslist() {
		if (daystext.getText().equals("")) {
			JOptionPane.showMessageDialog(this, 
				msgs.getString("daysagoerror"), 
				msgs.getString("sphtitle"), 
                JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!allfieldslist.isSelectionEmpty()) {			
			int[] index = allfieldslist.getSelectedIndices();
			for (int i = 0; i < index.length; i++) {
				String fld = allfieldsmodel.get(index[i]) + ":" + daystext.getText();
				if (!(allfieldsmodel.get(index[i])).equals("N_DAYS_AGO_PX")) {
					if (pricebutton.isSelected()) {
						fld = fld + ":P";
					}
					else {
						fld = fld + ":Y";
					}
				}				
				curfieldsmodel.addElement(fld);				
			}
			allfieldslist.clearSelection();
		}
		else if (!bvalfieldslist.isSelectionEmpty()) {			
			int[] index = bvalfieldslist.getSelectedIndices();
			for (int i = 0; i < index.length; i++) {
				String fld = bvalfieldsmodel.get(index[i]) + ":" + daystext.getText();
				if (!isBvalField((String) bvalfieldsmodel.get(index[i]))) {
					if (pricebutton.isSelected()) {
						fld = fld + ":P";
					}
					else {
						fld = fld + ":Y";
					}
				}				
				curfieldsmodel.addElement(fld);				
			}
			bvalfieldslist.clearSelection();
		}
	}
	/**
	 * Adds every name of one source list, chosen by the same days check and suffix rules as
	 * addtocurfieldslist.
	 */
	private void addalltocurfieldslist() {
		if (daystext.getText().equals("")) {
			JOptionPane.showMessageDialog(this, 
				msgs.getString("daysagoerror"), 
				msgs.getString("sphtitle"), 
                JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Any selection in the first list adds all of FIELDS. In every other case, including when
		// nothing is selected, the else branch adds all of BVAL_FIELDS.
		if (!allfieldslist.isSelectionEmpty()) {			
			for (int i = 0; i < allfieldsmodel.getSize(); i++) {
				String fld = allfieldsmodel.get(i) + ":" + daystext.getText();
				if (!(allfieldsmodel.get(i)).equals("N_DAYS_AGO_PX")) {
					if (pricebutton.isSelected()) {
						fld = fld + ":P";
					}
					else {
						fld = fld + ":Y";
					}
				}				
				curfieldsmodel.addElement(fld);				
			}
			allfieldslist.clearSelection();
		}
		else {			
			for (int i = 0; i < bvalfieldsmodel.getSize(); i++) {
				String fld = bvalfieldsmodel.get(i) + ":" + daystext.getText();
				if (!isBvalField((String) bvalfieldsmodel.get(i))) {
					if (pricebutton.isSelected()) {
						fld = fld + ":P";
					}
					else {
						fld = fld + ":Y";
					}
				}				
				curfieldsmodel.addElement(fld);				
			}
			bvalfieldslist.clearSelection();
		}
	}
	
	private void removefromcurfieldslist() {
		// Indices come back in ascending order, so selected {1, 4} removes position 1 and then 3.
		// fieldshash is left unchanged.
		int[] index = curfieldslist.getSelectedIndices();		
		for (int i = 0; i < index.length; i++) {
			// each removal shifts the later entries down by one
			curfieldsmodel.remove(index[i] - i);			
		}
	}
	
	/**
	 * Checks an eight-character string as four year digits, two month digits and two day digits.
	 * It returns -2 for a year below 1900, -3 for a month outside 1..12, -4 for a day outside
	 * 1..31, and 0 otherwise, including for any other length. Non-digit text makes parseInt throw
	 * NumberFormatException.
	 */
	private int checkdate(String date) {
		if (date.length() == 8) {
			int dt = Integer.parseInt(date.substring(0, 4));
			if (dt < 1900) {
				return -2;
			}
			dt = Integer.parseInt(date.substring(4, 6));
			if (dt < 1 || dt > 12) {
				return -3;
			}
			dt = Integer.parseInt(date.substring(6, date.length()));			
			if (dt < 1 || dt > 31) {
				return -4;
			}
		}
		return 0;
	}
	/**
	 * With at least one entry, it flags single point history in BuildCode and passes the entries
	 * to the caller in list order. The dialog is hidden and the caller is shown in either case.
	 */
	private void setreturn() {
		if (curfieldsmodel.size() > 0) {
			BuildCode.getInstance().setSinglePointHistory(true);			
			String[] fields = new String[curfieldsmodel.size()];
			for (int i = 0; i < curfieldsmodel.size(); i++) {
				fields[i] = (String) curfieldsmodel.get(i);
			}
			caller.appendtocurfields(fields);
		}
		setVisible(false);		
		caller.setVisible(true);
	}
	
	/**
	 * Resets only the days text and the chosen list. fieldshash and the price/yield choice keep
	 * their state.
	 */
	public void clearall() {
		daystext.setText("");
		curfieldsmodel.clear();
	}
	
	// type -1 inserts before the selection, 0 replaces it, 1 inserts after it
	private void insert(int type) {
		// Any failure reading text from the clipboard is ignored, leaving content as "".
		String content = "";
		try {	
			content = (String) Toolkit.getDefaultToolkit().getSystemClipboard()
    	    	.getContents(null).getTransferData(DataFlavor.stringFlavor);
		}					
		catch (Exception e4) {	
		}
		// The clipboard text is split on '\n', matching the join done in puttoclipboard. Each line
		// is upper-cased before use, and the text before its first ':' becomes its fieldshash key.
		String[] lines = new DLString(content).parse('\n');	
		JList list = (JList) lastfocusobj;
		DefaultListModel model =
			(DefaultListModel) list.getModel();			
		// With no selection, all new lines are appended at the end, whatever the type.
		if (list.getSelectedIndex() == -1) {
			for (int k = 0; k < lines.length; k++) {
				int equal = lines[k].indexOf(":");
				String key = "";
				if (equal != -1) {
					key = lines[k].substring(0, equal);
				}
				else {
					key = lines[k];
				}
				// Hashtable.contains searches values, so a line is skipped only when the same
				// upper-cased line was stored earlier by insert.
				if (!fieldshash.contains(lines[k].toUpperCase())) {
					model.addElement(lines[k].toUpperCase());										
					fieldshash.put(key.toUpperCase(), lines[k].toUpperCase());
				}					
			}
		}
		else {
			// getSelectedIndex gives the lowest selected index, which is the insertion point for
			// all three types.
			int index = list.getSelectedIndex();
			if (type == -1) {
				for (int k = 0; k < lines.length; k++) {
					int equal = lines[k].indexOf(":");
					String key = "";
					if (equal != -1) {
						key = lines[k].substring(0, equal);
					}
					else {
						key = lines[k];
					}
					if (!fieldshash.contains(lines[k].toUpperCase())) {	
						model.add(index, lines[k].toUpperCase());
						fieldshash.put(key.toUpperCase(), lines[k].toUpperCase());
						// Incrementing after each insert keeps pasted lines in order. For example,
						// with index 2 and lines A and B, A goes to 2, B to 3, and the old entry
						// moves to 4.
						index++;
					}					
				}
			}
			else if (type == 0) {
				// Removes every selected entry with the usual index shift, then inserts at the old
				// lowest index. That index does not move, because all removals are at or after it.
				int indices[] = list.getSelectedIndices();									
				String msg = "";
				for (int k = 0; k < indices.length; k++) {
					String fld = ((String) model.get(indices[k]-k)).toUpperCase();
					if (fld.indexOf(":") != -1) {
						fld = fld.substring(0, fld.indexOf(":"));
					}
					model.remove(indices[k]-k);
					fieldshash.remove(fld);
				}
				for (int k = 0; k < lines.length; k++) {
					int equal = lines[k].indexOf(":");
					String key = "";
					if (equal != -1) {
						key = lines[k].substring(0, equal);
					}
					else {
						key = lines[k];
					}
					if (!fieldshash.contains(lines[k].toUpperCase())) {	
						model.add(index, lines[k].toUpperCase());
						fieldshash.put(key.toUpperCase(), lines[k].toUpperCase());
						index++;
					}					
				}
			}						
			else if (type == 1) {
				for (int k = 0; k < lines.length; k++) {
					int equal = lines[k].indexOf(":");
					String key = "";
					if (equal != -1) {
						key = lines[k].substring(0, equal);
					}
					else {
						key = lines[k];
					}
					if (!fieldshash.contains(lines[k].toUpperCase())) {	
						// Inserts after the selection. For example, with index 2 and lines A and
						// B, A goes to 3 and B to 4, leaving the selected entry in place.
						model.add(index+1, lines[k].toUpperCase());
						fieldshash.put(key.toUpperCase(), lines[k].toUpperCase());
						index++;
					}					
				}
			}			
		}				
	}
	/**
	 * Joins the selected values with '\n' and no trailing newline, so insert splits them back into
	 * the same lines. Clipboard errors are ignored.
	 */
	private void puttoclipboard() {
		Object[] values = ((JList) lastfocusobj).getSelectedValues();
		String msg = "";
		for (int i = 0; i < values.length; i++) {
			if (i != values.length - 1) {
				msg += (String) values[i] + "\n";
			}
			else {
				msg += (String) values[i];
			}
		}
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				new StringSelection(msg), null);
		}
		catch (Exception e3) {
		}		
	}
	
	/**
	 * Called each time the dialog loses activation, so the saved position follows the latest move
	 * or resize.
	 */
	private void savewindowposition() {		
		Components.savewindowposition(this);
	}
}
