/*
 * Shows a dictionary of corporate actions, read from cax.csv, as a four-level tree of category,
 * action class, action mnemonic and field mnemonic, next to read-only panels that describe the
 * selected node. The constructor refreshes and parses the data file. setwindow then builds the
 * menus and panels, and loadcaxdictionarytree fills the tree from CAXReader's static tables,
 * filtered by the selected view button. Selecting a tree node runs valueChanged, which records the
 * path and fills the panels from the top down through the shared selectednode field. search and
 * the applies-to combo box only move the tree selection, and the panels are then refilled through
 * the same listener. In actions mode the Add command turns the selected rows into action class
 * names and passes them to rbPanel.setactions.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.util.AlphabeticalDefaultComboBoxModel;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Every button, menu item and the combo box send their events to actionPerformed, and the tree
 * sends its events to valueChanged, so both methods find the event's source by comparing
 * references against the fields below.
 */
public final class CAXDictionaryWindow extends JFrame implements
		ActionListener, TreeSelectionListener
{
	/**
	 * When true the window works as an action picker: the Add button is shown and enabled, the
	 * action-plus and CP_DELETE_REASON view buttons are hidden, and the Add handler in
	 * actionPerformed runs only in this mode. setactionsbutton can change the mode after the
	 * window is built.
	 */
	private boolean actionsbutton = false;
	/**
	 * Menu items are kept as fields because actionPerformed matches them by reference; helpmindex
	 * stays null when no help broker exists.
	 */
	private JMenuItem filemadd;
	private JMenuItem filemreturn;
	private JMenuItem filemsearch;
	private JMenuItem helpmindex;
	private JMenuItem helpmreadme;	
	private JMenuItem helpmabout;
	/**
	 * Three mutually exclusive view buttons. Standard view leaves out every action-plus class,
	 * mnemonic, field and applies-to entry, action-plus view keeps them, and CP_DELETE_REASON
	 * hides the tree and shows a fixed field description.
	 */
	private JRadioButton standardviewbutton;
	private JRadioButton actionplusviewbutton;
	private JRadioButton cpdeletereasonbutton;
	private JButton searchbutton;

	// used to determine which button of SV, APV, CPDR was last selected
	private String previousbutton = "";

	private static final String[] ACTIONCATEGORIES = { "All", "Capital Change", "Corporate Events", "Distributions" };
	/**
	 * Display fields of the four detail panels. Each is disabled with black disabled text, so it
	 * shows values without taking input; only the load and clear methods below write to them.
	 */
	private JTextArea actioncategorytextarea;
	private JTextField actioncategorytext;
	private JTextArea actionclasstextarea;
	private JTextField actionclasscattext;
	private JTextField actionmnemonictext;
	private JTextField infoclasstext;
	private JTextField scopetext;
	private JTextField backofficetext;
	private JTextField enteredyellowkeystext;
	private JTextField affectsyellowkeystext;
	private JTextField fieldmnemonictext;
	private JTextField calcrtidtext;
	private JTextField dlcategorytext;
	private JTextArea descriptiontextarea;
	private JTextField fieldtypetext;
	private JTextField widthtext;
	private JTextField maxwidthtext;
	private JTextField decimalstext;
	/**
	 * Lists the action mnemonics the selected field applies to; choosing one runs
	 * resetactionmnemonic, which moves the tree selection to that mnemonic.
	 */
	private JComboBox appliestobox;
	private JButton retbutton;
	private JButton addbutton;
	/**
	 * Receives the chosen names from the Add command and supplies the x and y at which the window
	 * opens.
	 */
	private RbMainPanel rbPanel;
	/**
	 * Created on the first search request and afterwards only made visible again.
	 */
	private CAXSearchDialog caxsd;
	/**
	 * Values for search's startlevel. ALL tests every text. ACTION_CLASS and
	 * ACTION_CLASS_DESCRIPTION test class names or class descriptions, and ACTION_MNEMONICS tests
	 * mnemonic names. CALCRT_ID, FIELD_DESCRIPTION and FIELD_MNEMONICS test the matching value of
	 * field nodes.
	 */
	private final int ALL = 0;
	private final int ACTION_CLASS = 1;
	private final int ACTION_CLASS_DESCRIPTION = 2;
	private final int ACTION_MNEMONICS = 3;
	private final int CALCRT_ID = 4;
	private final int FIELD_DESCRIPTION = 5;
	private final int FIELD_MNEMONICS = 6;
	/**
	 * Nodes are inserted through this model so the tree is told about each insertion.
	 */
	private DefaultTreeModel actionmnemonicstreemodel;
	private JTree actionmnemonicstree;
	/**
	 * Hidden root whose five children are the category nodes from actionClassTree; search relies
	 * on All being its first child.
	 */
	private ActionsNode root;
	/**
	 * The node the load*data methods read. valueChanged points it at each ancestor in turn before
	 * leaving it on the selected node.
	 */
	private ActionsNode selectednode;
	private RbFtpWindow mainWindow;
	/**
	 * The latest selection recorded by valueChanged; search and resetactionmnemonic read it to
	 * decide where to start.
	 */
	private TreePath path;
	/**
	 * The selection from the last valueChanged call that got past its early return. Comparing its
	 * parent path with the new one decides whether the upper panels must be reloaded.
	 */
	private TreePath previouspath = null;

	/**
	 * Supplies the localized labels, titles and messages used throughout.
	 */
	private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();

	/**
	 * Static, so every panel and every instance of this window share one constraints object and
	 * one layout. Each panel setter changes anchor, fill or insets before adding components, and
	 * values left by an earlier setter carry into later ones, so the order of the set*panel calls
	 * matters.
	 */
	private static GridBagConstraints gbc = new GridBagConstraints();
	private static GridBagLayout gbl = new GridBagLayout();

	/**
	 * Calls Files.updatedata on cax.csv in rb/data, builds a CAXReader on the same file, then
	 * builds and shows the window. The reader object is not kept; loadcaxdictionarytree reads only
	 * CAXReader's static tables.
	 */
	public CAXDictionaryWindow(RbFtpWindow mainWindow, RbMainPanel rbPanel, boolean actionsbutton)
	{
		super();
		this.rbPanel = rbPanel;
		this.mainWindow = mainWindow;
		this.actionsbutton = actionsbutton;
		Files.updatedata("cax.csv", "rb" + File.separator + "data");
		new CAXReader("rb" + File.separator + "data" + File.separator + "cax.csv");
		setwindow();
	}

	/**
	 * Builds the frame in a fixed order: listeners and size, menus, the seven panels, the scroll
	 * pane wrapper, and only then the tree contents and display. Loading the tree reads
	 * standardviewbutton and the tree model, which are created by the panel setters.
	 */
	private void setwindow()
	{
		setTitle(msgs.getString("caxdict"));

		addWindowListener(new WindowAdapter()
		{
			// Closing only hides the frame, so the tree, the panel contents and the search dialog
			// remain for the next time it is shown.
			public void windowClosing(WindowEvent event)
			{
				event.getWindow().setVisible(false);
			}

			// Reapplies the current look and feel to all components on every activation; any
			// exception from the update is ignored, so activation itself never fails.
			public void windowActivated(WindowEvent event)
			{
				try
				{
					SwingUtilities.updateComponentTreeUI(event.getWindow());
				}
				catch (Exception e)
				{}
			}

			// The position is saved each time the window loses focus, not only when it closes.
			public void windowDeactivated(WindowEvent event)
			{
				savewindowposition();
			}
		});

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Width is three quarters of the screen capped at 900, and height is four fifths capped at
		// 750. On a 1024x768 screen that gives 3072/4 = 768 by 3072/5 = 614 with integer division;
		// on 1920x1080 both caps apply, giving 900 by 750.
		int width = 3 * (screenSize.width) / 4;
		if (width > 900)
			width = 900;
		int height = 4 * (screenSize.height) / 5;
		if (height > 750)
			height = 750;

		// Opens at rbPanel's x and y with the computed size, all passed as one comma-separated
		// string.
		Components.setwindowposition(this, rbPanel.getX() + "," + rbPanel.getY() + "," + width + "," + height);
		setIconImage(DLImageLibrary.bigDLImage);
		getContentPane().setLayout(gbl);

		JMenuBar menubar = new JMenuBar();
		setJMenuBar(menubar);
		setmenus(menubar);

		setvpanel();
		settpanel();
		setacatpanel();
		setacpanel();
		setampanel();
		setfmpanel();
		setbpanel();
		// Runs after every panel has been added, so the whole filled pane becomes the scrolled
		// view.
		setContentPane(new JScrollPane(getContentPane()));

		// Filled only now, because loading needs the view buttons from setvpanel and the root and
		// model from settpanel.
		loadcaxdictionarytree();
		show();
	}

	/**
	 * File holds Add, Return and Search, all handled by actionPerformed. Help holds README and
	 * About, plus an F1 help index that exists only when RbMainPanel.mainHB is set and is served
	 * by the JavaHelp display action rather than by this window.
	 */
	private void setmenus(JMenuBar menubar)
	{
		JMenu menu;

		menu = new JMenu(msgs.getString("File"));
		menu.setMnemonic('F');
		filemadd = menu.add(new JMenuItem(msgs.getString("Add"), 'A'));
		filemadd.addActionListener(this);
		menu.addSeparator();
		filemreturn = menu.add(new JMenuItem(msgs.getString("Return"), 'R'));
		filemreturn.addActionListener(this);
		menu.addSeparator();
		filemsearch = menu.add(new JMenuItem(msgs.getString("Search"), 'S'));
		filemsearch.addActionListener(this);
		menubar.add(menu);

		menu = new JMenu(msgs.getString("Help"));
		menu.setMnemonic('H');

		if (RbMainPanel.mainHB != null)
		{
			helpmindex = menu.add(new JMenuItem(msgs.getString("helpindex"), 'I'));
			helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
			helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
		}
		
		helpmreadme = menu.add(new JMenuItem(msgs.getString("viewREADME"), 'V'));
		helpmreadme.addActionListener(this);
		menu.add(new JSeparator());
		helpmabout = menu.add(new JMenuItem(msgs.getString("about"), 'A'));
		helpmabout.addActionListener(this);
		menubar.add(menu);
	}

	/**
	 * Puts the three view buttons in one ButtonGroup, with Search on the same row. Standard view
	 * starts selected, and previousbutton is set to match so that a later search can restore it.
	 */
	private void setvpanel()
	{
		JPanel panel = new JPanel(gbl);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		standardviewbutton = new JRadioButton(msgs.getString("stdvw"), true);
		standardviewbutton.addActionListener(this);
		PanelDialog.addtopanel(panel, standardviewbutton, gbc, 0, 0, 0, 0, 1, 1);
		previousbutton = "standardviewbutton";
		actionplusviewbutton = new JRadioButton(msgs.getString("actnplsvw"));
		actionplusviewbutton.addActionListener(this);
		// In actions mode only the standard view is offered.
		actionplusviewbutton.setVisible(!actionsbutton);
		PanelDialog.addtopanel(panel, actionplusviewbutton, gbc, 0, 0, 1, 0, 1, 1);
		cpdeletereasonbutton = new JRadioButton("CP_DELETE_REASON");
		cpdeletereasonbutton.addActionListener(this);
		cpdeletereasonbutton.setVisible(!actionsbutton);
		PanelDialog.addtopanel(panel, cpdeletereasonbutton, gbc, 0, 0, 2, 0, 1, 1);
		ButtonGroup group = new ButtonGroup();
		group.add(standardviewbutton);
		group.add(actionplusviewbutton);
		group.add(cpdeletereasonbutton);

		JPanel buttonpanel = new JPanel();
		buttonpanel.setLayout(new GridBagLayout());
		searchbutton = new JButton(msgs.getString("Search"));
		searchbutton.addActionListener(this);
		PanelDialog.addtopanel(buttonpanel, searchbutton, gbc, 0, 0, 0, 0, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, buttonpanel, gbc, 100, 0, 3, 0, 1, 1);

		PanelDialog.add(this, panel, gbc, 100, 0, 0, 0, 2, 1);
	}

	/**
	 * Builds the root, the model and a tree that hides the root, so the five categories appear as
	 * the top rows.
	 */
	private void settpanel()
	{
		JPanel panel = new JPanel(gbl);
		PanelDialog.addborder(panel, (new StringBuffer().append(msgs.getString("corpactions")).append(':')).toString());

		root = actionClassTree();

		actionmnemonicstreemodel = new DefaultTreeModel(root);

		actionmnemonicstree = new JTree(actionmnemonicstreemodel);
		actionmnemonicstree.addTreeSelectionListener(this);
		actionmnemonicstree.putClientProperty("JTree.lineStyle", "Angled");
		// A JTree shows per-row tooltips only after it is registered with the shared tooltip
		// manager.
		ToolTipManager.sharedInstance().registerComponent(actionmnemonicstree);
		actionmnemonicstree.setCellRenderer(new ActionsJTreeRenderer());
		actionmnemonicstree.setModel(actionmnemonicstreemodel);
		actionmnemonicstree.setRootVisible(false);

		PanelDialog.addtopanel(panel, new JScrollPane(actionmnemonicstree), gbc, 100, 100, 0, 0, 1, 1);
		PanelDialog.add(this, panel, gbc, 50, 100, 0, 1, 1, 4);
	}

	/**
	 * Returns a new root named rootcategory with five type-0 category nodes in a fixed order, all
	 * still without children. All must stay first, because search takes root.getFirstChild() as
	 * the category to scan.
	 */
	public ActionsNode actionClassTree()
	{
		ActionsNode top = new ActionsNode("rootcategory");
		ActionsNode category;

		category = new ActionsNode("All", 0);
		top.add(category);
		category = new ActionsNode("Capital Change", 0);
		top.add(category);
		category = new ActionsNode("Corporate Events", 0);
		top.add(category);
		category = new ActionsNode("Distributions", 0);
		top.add(category);
		category = new ActionsNode("Muni", 0);
		top.add(category);
		return top;
	}

	/**
	 * Action category panel: a name field and a wrapping description area, both read-only and
	 * filled by loadactioncategorydata.
	 */
	private void setacatpanel()
	{
		JPanel panel = new JPanel(gbl);
		PanelDialog.addborder(panel, msgs.getString("actncat"));

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("actncat")), gbc, 0, 0, 0, 0, 1, 1);

		actioncategorytext = new JTextField();
		actioncategorytext.setDisabledTextColor(Color.black);
		actioncategorytext.setEnabled(false);
		PanelDialog.addtopanel(panel, actioncategorytext, gbc, 100, 0, 1, 0, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Description")), gbc, 0, 0, 0, 1, 1, 1);

		actioncategorytextarea = new JTextArea();
		actioncategorytextarea.setDisabledTextColor(Color.black);
		actioncategorytextarea.setEnabled(false);
		actioncategorytextarea.setLineWrap(true);
		actioncategorytextarea.setWrapStyleWord(true);

		JScrollPane jsp = new JScrollPane(actioncategorytextarea, 20, 31);
		jsp.setPreferredSize(actioncategorytextarea.getPreferredSize());
		PanelDialog.addtopanel(panel, jsp, gbc, 100, 0, 1, 1, 1, 3);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 2, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 3, 1, 1);
		PanelDialog.add(this, panel, gbc, 100, 100, 1, 1, 2, 1);
	}

	/**
	 * Action class panel with the same layout as the category panel. loadactionclassdata fills it,
	 * adding the category in parentheses for classes shown under All.
	 */
	private void setacpanel()
	{
		JPanel panel = new JPanel(gbl);
		PanelDialog.addborder(panel, msgs.getString("actncls"));

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("actncls")), gbc, 0, 0, 0, 0, 1, 1);

		actionclasscattext = new JTextField();
		actionclasscattext.setDisabledTextColor(Color.black);
		actionclasscattext.setEnabled(false);
		PanelDialog.addtopanel(panel, actionclasscattext, gbc, 100, 0, 1, 0, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Description")), gbc, 0, 0, 0, 1, 1, 1);

		actionclasstextarea = new JTextArea();
		actionclasstextarea.setDisabledTextColor(Color.black);
		actionclasstextarea.setEnabled(false);
		actionclasstextarea.setLineWrap(true);
		actionclasstextarea.setWrapStyleWord(true);

		JScrollPane jsp = new JScrollPane(actionclasstextarea, 20, 31);
		jsp.setPreferredSize(actionclasstextarea.getPreferredSize());
		PanelDialog.addtopanel(panel, jsp, gbc, 100, 0, 1, 1, 1, 3);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 2, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 3, 1, 1);
		PanelDialog.add(this, panel, gbc, 100, 100, 1, 2, 1, 1);
	}

	/**
	 * Action mnemonic panel with the name, information class, scope, back office flag and the two
	 * yellow key fields, filled by loadactionmnemonicsdata.
	 */
	private void setampanel()
	{
		JPanel panel = new JPanel(gbl);
		PanelDialog.addborder(panel, msgs.getString("actionmnemo"));

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("actionmnemo")), gbc, 0, 0, 0, 0, 1, 1);

		actionmnemonictext = new JTextField();
		actionmnemonictext.setDisabledTextColor(Color.black);
		actionmnemonictext.setEnabled(false);
		PanelDialog.addtopanel(panel, actionmnemonictext, gbc, 100, 0, 1, 0, 3, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("infocls")), gbc, 0, 0, 0, 1, 1, 1);

		infoclasstext = new JTextField();
		infoclasstext.setDisabledTextColor(Color.black);
		infoclasstext.setEnabled(false);
		PanelDialog.addtopanel(panel, infoclasstext, gbc, 100, 0, 1, 1, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("scope")), gbc, 0, 0, 2, 1, 1, 1);

		scopetext = new JTextField();
		scopetext.setDisabledTextColor(Color.black);
		scopetext.setEnabled(false);
		PanelDialog.addtopanel(panel, scopetext, gbc, 100, 0, 3, 1, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("backoffice")), gbc, 0, 0, 0, 2, 1, 1);

		backofficetext = new JTextField();
		backofficetext.setDisabledTextColor(Color.black);
		backofficetext.setEnabled(false);
		PanelDialog.addtopanel(panel, backofficetext, gbc, 100, 0, 1, 2, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("entrdyelkey")), gbc, 0, 0, 0, 3, 1, 1);

		enteredyellowkeystext = new JTextField();
		enteredyellowkeystext.setDisabledTextColor(Color.black);
		enteredyellowkeystext.setEnabled(false);
		PanelDialog.addtopanel(panel, enteredyellowkeystext, gbc, 100, 0, 1, 3, 3, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("afctsyelkey")), gbc, 0, 0, 0, 4, 1, 1);

		affectsyellowkeystext = new JTextField();
		affectsyellowkeystext.setDisabledTextColor(Color.black);
		affectsyellowkeystext.setEnabled(false);
		PanelDialog.addtopanel(panel, affectsyellowkeystext, gbc, 100, 0, 1, 4, 3, 1);
		PanelDialog.add(this, panel, gbc, 100, 100, 1, 3, 2, 1);
	}

	/**
	 * Field mnemonic panel with identifiers, description, widths, decimals, field type and the
	 * applies-to box, filled by loadfieldmnemonicsdata.
	 */
	private void setfmpanel()
	{
		JPanel panel = new JPanel(gbl);
		PanelDialog.addborder(panel, msgs.getString("fieldmnemo"));

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("fieldmnemo")), gbc, 0, 0, 0, 0, 1, 1);

		fieldmnemonictext = new JTextField();
		fieldmnemonictext.setDisabledTextColor(Color.black);
		fieldmnemonictext.setEnabled(false);
		PanelDialog.addtopanel(panel, fieldmnemonictext, gbc, 100, 0, 1, 0, 5, 1);
		PanelDialog.addtopanel(panel, new JLabel((new StringBuffer().append(msgs.getString("calcrtid")).append(":")).toString()), gbc, 0, 0, 0, 1, 1, 1);

		calcrtidtext = new JTextField();
		calcrtidtext.setDisabledTextColor(Color.black);
		calcrtidtext.setEnabled(false);
		PanelDialog.addtopanel(panel, calcrtidtext, gbc, 100, 0, 1, 1, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("dlcategory")), gbc, 0, 0, 2, 1, 1, 1);

		dlcategorytext = new JTextField();
		dlcategorytext.setDisabledTextColor(Color.black);
		dlcategorytext.setEnabled(false);
		PanelDialog.addtopanel(panel, dlcategorytext, gbc, 100, 0, 3, 1, 3, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Description")), gbc, 0, 0, 0, 2, 1, 1);

		descriptiontextarea = new JTextArea();
		descriptiontextarea.setDisabledTextColor(Color.black);
		descriptiontextarea.setEnabled(false);
		descriptiontextarea.setLineWrap(true);
		descriptiontextarea.setWrapStyleWord(true);

		JScrollPane jsp = new JScrollPane(descriptiontextarea, 20, 31);
		jsp.setPreferredSize(descriptiontextarea.getPreferredSize());
		PanelDialog.addtopanel(panel, jsp, gbc, 100, 0, 1, 2, 5, 3);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 3, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(" "), gbc, 0, 0, 0, 4, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("stdwidth")), gbc, 0, 0, 0, 5, 1, 1);

		widthtext = new JTextField();
		widthtext.setDisabledTextColor(Color.black);
		widthtext.setEnabled(false);
		PanelDialog.addtopanel(panel, widthtext, gbc, 100, 0, 1, 5, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("maxwidth")), gbc, 0, 0, 2, 5, 1, 1);

		maxwidthtext = new JTextField();
		maxwidthtext.setDisabledTextColor(Color.black);
		maxwidthtext.setEnabled(false);
		PanelDialog.addtopanel(panel, maxwidthtext, gbc, 100, 0, 3, 5, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("stddecs")), gbc, 0, 0, 4, 5, 1, 1);

		decimalstext = new JTextField();
		decimalstext.setDisabledTextColor(Color.black);
		decimalstext.setEnabled(false);
		PanelDialog.addtopanel(panel, decimalstext, gbc, 100, 0, 5, 5, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("fieldtype")), gbc, 0, 0, 0, 6, 1, 1);

		fieldtypetext = new JTextField();
		fieldtypetext.setDisabledTextColor(Color.black);
		fieldtypetext.setEnabled(false);
		PanelDialog.addtopanel(panel, fieldtypetext, gbc, 100, 0, 1, 6, 1, 1);
		PanelDialog.addtopanel(panel, new JLabel(msgs.getString("appliestoactnmnemo")), gbc, 0, 0, 2, 6, 2, 1);

		// The box starts disabled with this window already listening; loadfieldmnemonicsdata
		// enables it and replaces its model.
		appliestobox = new JComboBox<>();
		appliestobox.addActionListener(this);
		appliestobox.setEnabled(false);
		PanelDialog.addtopanel(panel, appliestobox, gbc, 100, 0, 4, 6, 2, 1);
		PanelDialog.add(this, panel, gbc, 100, 100, 1, 4, 2, 1);
	}

	/**
	 * Row with the Add and Return buttons; Add appears only in actions mode.
	 */
	private void setbpanel()
	{
		JPanel panel = new JPanel(gbl);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		// These 25-pixel side insets stay on the shared gbc for anything laid out after this
		// panel.
		gbc.insets = new Insets(0, 25, 0, 25);

		addbutton = new JButton(msgs.getString("Add"));
		addbutton.addActionListener(this);
		addbutton.setVisible(actionsbutton);
		addbutton.setEnabled(actionsbutton);
		PanelDialog.addtopanel(panel, addbutton, gbc, 0, 0, 0, 0, 1, 1);

		retbutton = new JButton(msgs.getString("Return"));
		retbutton.addActionListener(this);
		PanelDialog.addtopanel(panel, retbutton, gbc, 0, 0, 1, 0, 1, 1);
		PanelDialog.add(this, panel, gbc, 100, 0, 0, 5, 2, 1);
	}

	/**
	 * Handles one command per branch, chosen by event source. The Add branch also requires
	 * actionsbutton, so File > Add does nothing outside actions mode.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object eventsource = event.getSource();
		if (eventsource == helpmindex)
		{
			new CSH.DisplayHelpFromSource(RbMainPanel.mainHB);
		}
		else if (eventsource == helpmreadme)
		{
			// When the README cannot be opened, an information box with the nativeview message is
			// shown instead.
			if (!Files.viewfile("rbdocs" + File.separator + "README.html"))
			{
				JOptionPane
						.showMessageDialog(this, msgs.getString("nativeview"), msgs.getString("viewREADME"), 1);
			}
		}
		else if (eventsource == helpmabout)
		{
			JOptionPane.showMessageDialog(this,
					(new StringBuffer()).append(msgs.getString("title")).append("\n").append(msgs.getString("version")).append(" ").append(
							msgs.getString("versionnum")).append(" ").append(msgs.getString("versiondate")).append("\n\n").append(
							msgs.getString("copyright")).toString(), msgs
							.getString("about"), 1);
		}
		else if (eventsource == standardviewbutton || eventsource == actionplusviewbutton)
		{
			// The CP_DELETE_REASON view may have hidden the tree, so it is shown again.
			// previousbutton records the new view. All four panels are cleared because the rebuild
			// replaces every node, including the one they described.
			if (!actionmnemonicstree.isVisible())
				actionmnemonicstree.setVisible(true);
			if (standardviewbutton.isSelected())
				previousbutton = "standardviewbutton";
			else
				previousbutton = "actionplusviewbutton";
			clearactioncategorydata();
			clearactionclassdata();
			clearactionmnemonicsdata();
			clearfielddata();
			loadcaxdictionarytree();
		}
		else if (eventsource == cpdeletereasonbutton)
		{
			// Hides the tree and fills all four panels with fixed values. Each load method sees
			// cpdeletereasonbutton selected and takes its constant branch, so selectednode is not
			// read.
			actionmnemonicstree.setVisible(false);
			loadactioncategorydata();
			loadactionclassdata();
			loadactionmnemonicsdata();
			loadfieldmnemonicsdata();
		}
		else if (eventsource == searchbutton || eventsource == filemsearch)
		{
			// A search needs the tree, so leaving the CP_DELETE_REASON view first restores the
			// view named in previousbutton. setSelected fires no ActionEvent, so the steps of the
			// view switch are repeated here by hand.
			if (cpdeletereasonbutton.isSelected())
			{
				if (!actionmnemonicstree.isVisible())
					actionmnemonicstree.setVisible(true);
				if (previousbutton.equals("standardviewbutton"))
					standardviewbutton.setSelected(true);
				else
					actionplusviewbutton.setSelected(true);
				clearactioncategorydata();
				clearactionclassdata();
				clearactionmnemonicsdata();
				clearfielddata();
				loadcaxdictionarytree();
			}

			// Built on the first search; later searches only show the same dialog again.
			if (caxsd == null)
				caxsd = new CAXSearchDialog(this);
			else
				caxsd.setVisible(true);
		}
		else if (eventsource == appliestobox)
		{
			// The load and clear methods detach this listener while they replace the box's model,
			// so model changes made by code do not reach this branch.
			resetactionmnemonic();
		}
		else if ((eventsource == addbutton || eventsource == filemadd) && actionsbutton)
		{
			// getSelectionPaths returns null when no row is selected.
			if (actionmnemonicstree.getSelectionPaths() == null)
			{
				JOptionPane.showMessageDialog(this, msgs.getString("noactionstoadd"), msgs.getString("Add"), 1);
			}
			else
			{
				// Each selected path becomes one or more names, chosen by its depth. Example:
				// selecting the Distributions row and a mnemonic row M1 gives DISTRIBUTIONS
				// followed by M1.
				boolean containscorporateactionclass = false;
				Vector corporateactionclassesvector = new Vector();
				TreePath selectedpaths[] = actionmnemonicstree.getSelectionPaths();
				for (int i = 0; i < selectedpaths.length; i++)
				{
					// A category row has two components, the root and the category. All is
					// excluded here and handled by the last branch.
					if (selectedpaths[i].getPathCount() == 2 && !((ActionsNode) selectedpaths[i].getPathComponent(1)).toString().equals("All"))
					{
						if (((ActionsNode) selectedpaths[i].getPathComponent(1)).toString().equals("Capital Change"))
						{
							corporateactionclassesvector.add("CAPITAL_CHANGE");
							containscorporateactionclass = true;
						}
						else if (((ActionsNode) selectedpaths[i].getPathComponent(1)).toString().equals("Corporate Events"))
						{
							corporateactionclassesvector.add("CORPORATE_EVENTS");
							containscorporateactionclass = true;
						}
						else if (((ActionsNode) selectedpaths[i].getPathComponent(1)).toString().equals("Distributions"))
						{
							corporateactionclassesvector.add("DISTRIBUTIONS");
							containscorporateactionclass = true;
						}
						else if (((ActionsNode) selectedpaths[i].getPathComponent(1)).toString().equals("Muni"))
						{
							corporateactionclassesvector.add("MUNI");
							containscorporateactionclass = true;
						}						
					}
					else if (selectedpaths[i].getPathCount() == 3)
					{
						// A class row gives the class key that loadcaxdictionarytree stored with
						// setactionclass, not its display name.
						corporateactionclassesvector.add(((ActionsNode) selectedpaths[i].getPathComponent(2)).getactionclass());
						containscorporateactionclass = true;
					}
					else if (selectedpaths[i].getPathCount() == 4)
					{
						// A mnemonic row gives the mnemonic's name, skipped if it is already in
						// the list; this is the only branch that checks for duplicates.
						if (!corporateactionclassesvector.contains(((ActionsNode) selectedpaths[i].getPathComponent(3)).toString()))
							corporateactionclassesvector.add(((ActionsNode) selectedpaths[i].getPathComponent(3)).toString());
						containscorporateactionclass = true;
					}
					else
					{
						// Reached for the All row and for field rows, whose paths have five
						// components; either one adds all four fixed names.
						corporateactionclassesvector.add("CAPITAL_CHANGE");
						corporateactionclassesvector.add("CORPORATE_EVENTS");
						corporateactionclassesvector.add("DISTRIBUTIONS");
						corporateactionclassesvector.add("MUNI");
						containscorporateactionclass = true;
					}
				}

				// Stays false only when every selected row is a category whose name matches none
				// of the four checked names.
				if (containscorporateactionclass)
				{
					String corporateactionclasses[] = new String[corporateactionclassesvector.size()];
					corporateactionclassesvector.copyInto(corporateactionclasses);
					rbPanel.setactions(corporateactionclasses);
					StringBuffer message = new StringBuffer().append(msgs.getString("addedselectedactions")).append(
							"\n");
					new DLString(new String());
					// Lists the added names below the heading, one per line.
					message.append(DLString.join(corporateactionclasses, "\n"));
					JOptionPane.showMessageDialog(this, message.toString(), msgs.getString("Add"), 1);
				}
				else
				{
					JOptionPane
							.showMessageDialog(this, msgs.getString("selectedactionsnotadded"), msgs.getString("Add"), 1);
				}
			}
		}
		else if (eventsource == retbutton || eventsource == filemreturn)
		{
			setVisible(false);
		}
	}

	/**
	 * Switches an existing window into or out of actions mode. Entering the mode while the
	 * action-plus or CP_DELETE_REASON view is selected forces the standard view and rebuilds the
	 * tree, because those view buttons become hidden. Leaving the mode only shows the extra view
	 * buttons again and hides Add.
	 */
	public void setactionsbutton(boolean actionsbutton)
	{
		this.actionsbutton = actionsbutton;
		actionplusviewbutton.setVisible(!actionsbutton);
		cpdeletereasonbutton.setVisible(!actionsbutton);
		if (!standardviewbutton.isSelected() && actionsbutton)
		{
			actionmnemonicstree.setVisible(true);
			standardviewbutton.setSelected(true);
			clearactioncategorydata();
			clearactionclassdata();
			clearactionmnemonicsdata();
			clearfielddata();
			loadcaxdictionarytree();
		}

		addbutton.setVisible(actionsbutton);
		addbutton.setEnabled(actionsbutton);
	}

	/**
	 * Rebuilds each category's subtree from CAXReader's tables under the current view filter. For
	 * each category it sets the description, drops the old children, then walks every action
	 * class, its mnemonics and each mnemonic's fields, making one ActionsNode per level with types
	 * 1, 2 and 3. The All category gets a copy of every class; each other category gets only the
	 * classes whose category equals its name.
	 */
	private void loadcaxdictionarytree()
	{
		// create the tree
		ActionsNode actionclass = null;
		ActionsNode actionmnemomic = null;

		Enumeration actioncategories = root.children();
		while (actioncategories.hasMoreElements())
		{
			ActionsNode category = (ActionsNode) actioncategories.nextElement();
			category.setdescription(getactioncatdes(category.toString()));
			category.removeAllChildren();
			// Reloading right after removeAllChildren tells the tree the old children are gone
			// before the new ones are inserted through the model.
			actionmnemonicstreemodel.reload();

			Enumeration actionclasses = CAXReader.actionclasseshash.keys();
			while (actionclasses.hasMoreElements())
			{
				String key = (String) actionclasses.nextElement();
				CAXActionClass cax = (CAXActionClass) CAXReader.actionclasseshash.get(key);

				// skip action classes with only action plus mnemonics
				// skip if not selected group or all
				if ((standardviewbutton.isSelected() && cax.getactionplus()) || (
						!category.toString().equals("All") && !category.toString().equals(cax.getcategory())))
				{
					continue;
				}

				// add action class
				String header = cax.getactionclassname();
				// Type numbers drive valueChanged's switch: 0 is a category, 1 a class, 2 a
				// mnemonic and 3 a field.
				actionclass = new ActionsNode(header, 1);

				if (category.toString().equals("All"))
				{
					// Only classes under All carry this label; loadactionclassdata shows it in
					// parentheses after the class name.
					actionclass.setcategory((new StringBuffer().append("Action Category: ").append(cax.getcategory())).toString());
				}
				actionclass.setdescription(cax.getdescription());
				// The key, not the display name, is what the Add command sends for a class row.
				actionclass.setactionclass(key);

				// determine insertion point
				int insertionpoint = -1;
				// Finds the first child whose name sorts after the new one. With children B and D,
				// a new C stops at D and gets index 1. A name equal to an existing one goes after
				// it, because compareTo returns 0 rather than a negative number. If no child sorts
				// after it, -1 is left and the node is appended.
				Enumeration nodeelements = category.children();
				while (nodeelements.hasMoreElements())
				{
					ActionsNode node = (ActionsNode) nodeelements.nextElement();
					if (header.compareTo(node.toString()) < 0)
					{
						insertionpoint = category.getIndex(node);
						break;
					}
				}

				if (insertionpoint == -1)
				{
					insertionpoint = category.getChildCount();
				}

				// add action class to category
				actionmnemonicstreemodel.insertNodeInto(actionclass, category, insertionpoint);
				actionmnemomic = null;
				// actionclassesvectorhash maps a class key to the names of its mnemonics; each
				// name is then looked up in actionmnemonicshash.
				Enumeration actionmnemonics = ((Vector) CAXReader.actionclassesvectorhash.get(key)).elements();
				while (actionmnemonics.hasMoreElements())
				{
					String mnemonic = (String) actionmnemonics.nextElement();
					CAXActionMnemonic cax2 = (CAXActionMnemonic) CAXReader.actionmnemonicshash.get(
							mnemonic);

					// skip action mnemonics of action plus mnemonics
					if (standardviewbutton.isSelected() && cax2.getactionplus())
					{
						continue;
					}

					// add action mnemonic
					actionmnemomic = new ActionsNode(mnemonic, 2);
					actionmnemomic.setinformation(cax2.getinfoclass());
					actionmnemomic.setscope(cax2.getscope());

					// add backoffice
					if (!cax2.getactionplus())
					{
						// Mnemonics that are not action-plus are marked Yes for back office;
						// action-plus ones are marked No.
						actionmnemomic.setbackoffice("Yes");
					}
					else
					{
						actionmnemomic.setbackoffice("No");
					}

					actionmnemomic.setenteredyellowkeys(cax2.getenteredyellowkeys());
					actionmnemomic.setaffectsyellowkeys(cax2.getaffectsyellowkeys());

					// determine insertion point
					insertionpoint = -1;
					// The same insertion sort keeps the mnemonics under each class in name order.
					nodeelements = actionclass.children();
					while (nodeelements.hasMoreElements())
					{
						ActionsNode node = (ActionsNode) nodeelements.nextElement();
						if (mnemonic.compareTo(node.toString()) < 0)
						{
							insertionpoint = actionclass.getIndex(node);
							break;
						}
					}

					if (insertionpoint == -1)
					{
						insertionpoint = actionclass.getChildCount();
					}

					// add action mnemonic to action class
					actionmnemonicstreemodel.insertNodeInto(actionmnemomic, actionclass, insertionpoint);
					ActionsNode fieldmnemomic = null;

					// insert field mnemonics
					Enumeration fieldmnemonics = ((Vector) CAXReader.actionmnemonicsvectorhash.get(
							actionmnemomic.toString())).elements();
					// Field names come from actionmnemonicsvectorhash under the mnemonic's name.
					// Each field record is keyed by the mnemonic name directly followed by the
					// field name, so mnemonic M1 with field F1 is looked up as M1F1.
					while (fieldmnemonics.hasMoreElements())
					{
						String fieldmnemonic = (String) fieldmnemonics.nextElement();
						CAXFieldMnemonic cax3 = (CAXFieldMnemonic) CAXReader.fieldmnemonicshash.get(
								(new StringBuffer()).append(actionmnemomic.toString()).append(fieldmnemonic).toString());

						// skip fields of action plus mnemonics
						if (standardviewbutton.isSelected() && cax3.getactionplus())
						{
							continue;
						}

						// add field mnemonic
						fieldmnemomic = new ActionsNode(fieldmnemonic, 3);
						// Field nodes copy their display values here, so the field panel and
						// search read them from the node without further table lookups.
						fieldmnemomic.setcalcrtid(cax3.getcalcrtid());
						fieldmnemomic.setdlcategory(cax3.getdlcategory());
						fieldmnemomic.setdescription(cax3.getdescription());
						fieldmnemomic.setfieldtype(cax3.getfieldtype());
						fieldmnemomic.setstdwidth(cax3.getwidth());
						fieldmnemomic.setmaxwidth(cax3.getmaxwidth());
						fieldmnemomic.setstddecs(cax3.getdecimals());
						// The applies-to list is keyed by field name alone, so every mnemonic that
						// has this field shares it. In standard view, action-plus mnemonics are
						// left out of the copy stored on the node.
						Vector applies = (Vector) CAXReader.appliestoactionmnemonicvectorhash.get(
								fieldmnemonic);
						Vector appliesactionmnemonics = new Vector();
						String templist = "";
						Enumeration applieslist = applies.elements();
						while (applieslist.hasMoreElements())
						{
							String appliesactionmnemonic = (String) applieslist.nextElement();
							CAXActionMnemonic cax4 = (CAXActionMnemonic) CAXReader.actionmnemonicshash.get(
									appliesactionmnemonic);
							if (standardviewbutton.isSelected() && cax4.getactionplus())
							{
								continue;
							}
							appliesactionmnemonics.addElement(appliesactionmnemonic);
						}

						fieldmnemomic.setappliesto(appliesactionmnemonics);
						// The same insertion sort orders the fields under each mnemonic.
						insertionpoint = -1;
						nodeelements = actionmnemomic.children();
						while (nodeelements.hasMoreElements())
						{
							ActionsNode node = (ActionsNode) nodeelements.nextElement();
							if (fieldmnemonic.compareTo(node.toString()) < 0)
							{
								insertionpoint = actionmnemomic.getIndex(node);
								break;
							}
						}

						if (insertionpoint == -1)
						{
							insertionpoint = actionmnemomic.getChildCount();
						}

						// add field mnemonic to action mnemonic
						actionmnemonicstreemodel.insertNodeInto(fieldmnemomic, actionmnemomic, insertionpoint);
					}
				}
			}
		}
	}

	/**
	 * Clears the three lower panels first, so any load of a deeper level has to come after this
	 * call. In the CP_DELETE_REASON view it shows All with no description; otherwise it shows
	 * selectednode's name and description and resets the selection start to the beginning.
	 */
	private void loadactioncategorydata()
	{
		clearactionclassdata();
		clearactionmnemonicsdata();
		clearfielddata();
		if (cpdeletereasonbutton.isSelected())
		{
			actioncategorytext.setText("All");
			actioncategorytextarea.setText("");
		}
		else
		{
			actioncategorytext.setText(selectednode.toString());
			actioncategorytextarea.setText(selectednode.getdescription());
			actioncategorytextarea.setSelectionStart(0);
		}
	}

	/**
	 * Clears the mnemonic and field panels. A class with no category label shows its name alone;
	 * one under All shows as its name followed by the Action Category label in parentheses.
	 */
	private void loadactionclassdata()
	{
		clearactionmnemonicsdata();
		clearfielddata();
		if (cpdeletereasonbutton.isSelected())
		{
			actionclasscattext.setText("All");
			actionclasstextarea.setText("");
		}
		else
		{
			if (selectednode.getcategory() == null)
			{
				actionclasscattext.setText(selectednode.toString());
			}
			else
			{
				actionclasscattext.setText((new StringBuffer().append(selectednode.toString()).append(" (")).append(
						selectednode.getcategory()).append(")").toString());
			}
			actionclasstextarea.setText(selectednode.getdescription());
			actionclasstextarea.setSelectionStart(0);
		}
	}

	/**
	 * Clears the field panel, then copies the mnemonic node's values into the panel. In the
	 * CP_DELETE_REASON view it shows All with every other field empty.
	 */
	private void loadactionmnemonicsdata()
	{
		clearfielddata();
		if (cpdeletereasonbutton.isSelected())
		{
			actionmnemonictext.setText("All");
			infoclasstext.setText("");
			scopetext.setText("");
			backofficetext.setText("");
			enteredyellowkeystext.setText("");
			affectsyellowkeystext.setText("");
		}
		else
		{
			actionmnemonictext.setText(selectednode.toString());
			infoclasstext.setText(selectednode.getinformation());
			scopetext.setText(selectednode.getscope());
			backofficetext.setText(selectednode.getbackoffice());
			enteredyellowkeystext.setText(selectednode.getenteredyellowkeys());
			affectsyellowkeystext.setText(selectednode.getaffectsyellowkeys());
		}
	}

	/**
	 * Clears no other panel, which is why it is the last step of valueChanged's top-down reload.
	 * The CP_DELETE_REASON branch writes fixed values and leaves the box disabled with a single
	 * All entry.
	 */
	private void loadfieldmnemonicsdata()
	{
		if (cpdeletereasonbutton.isSelected())
		{
			fieldmnemonictext.setText("CP_DELETE_REASON");
			calcrtidtext.setText("CA231");
			dlcategorytext.setText("Action field");
			descriptiontextarea.setText(
					"The Delete Reason, if D is returned in the Action Flag field, CP_DELETE_REASON will be provided as the last field for any action. It returns " +
							"1 " + "for " + "CANCEL " + "and " + "2 " + "for " + "MISTAKE.");
			fieldtypetext.setText("Integer");
			widthtext.setText("4");
			maxwidthtext.setText("30");
			decimalstext.setText("");
			AlphabeticalDefaultComboBoxModel appliestoactionmnemonics = new AlphabeticalDefaultComboBoxModel();
			appliestoactionmnemonics.addElement("All");
			// The listener is removed before the model is replaced, so setting the model and index
			// does not run resetactionmnemonic. In this branch it is not added back, since the box
			// stays disabled.
			appliestobox.removeActionListener(this);
			appliestobox.setModel(appliestoactionmnemonics);
			appliestobox.setSelectedIndex(0);
			appliestobox.setEnabled(false);
		}
		else
		{
			// Re-enables a box that clearfielddata or the CP_DELETE_REASON branch left disabled.
			if (!appliestobox.isEnabled())
			{
				appliestobox.setEnabled(true);
			}
			fieldmnemonictext.setText(selectednode.toString());
			calcrtidtext.setText(selectednode.getcalcrtid());
			dlcategorytext.setText(selectednode.getdlcategory());
			descriptiontextarea.setText(selectednode.getdescription());
			fieldtypetext.setText(selectednode.getfieldtype());
			widthtext.setText(selectednode.getstdwidth());
			maxwidthtext.setText(selectednode.getmaxwidth());
			decimalstext.setText(selectednode.getstddecs());
			// Copies each applies-to entry as a string into a new
			// AlphabeticalDefaultComboBoxModel.
			Vector appliestoactionmnemonics = selectednode.getappliesto();
			AlphabeticalDefaultComboBoxModel appliestoactionmnemonics2 = new AlphabeticalDefaultComboBoxModel();
			Enumeration actionmnemonics = appliestoactionmnemonics.elements();
			while (actionmnemonics.hasMoreElements())
			{
				appliestoactionmnemonics2.addElement(actionmnemonics.nextElement().toString());
			}

			// Detaching first keeps the model swap and index change away from resetactionmnemonic.
			// Adding the listener back once afterwards leaves exactly one registration.
			appliestobox.removeActionListener(this);
			appliestobox.setModel(appliestoactionmnemonics2);
			appliestobox.setSelectedIndex(0);
			appliestobox.addActionListener(this);
		}
	}

	/**
	 * Moves the tree selection to the mnemonic chosen in the applies-to box. It first looks for an
	 * exact name match among the mnemonics of every class in the current selection's category and
	 * selects the first one found; setting the selection runs valueChanged, which refreshes the
	 * panels. If nothing matches, it falls back to search at level 3, ACTION_MNEMONICS, with
	 * caseinsensitive false, which matches the name as a substring in the All category ignoring
	 * case.
	 */
	private void resetactionmnemonic()
	{
		boolean foundnode = false;
		Object element = null;
		String cl = (String) appliestobox.getSelectedItem();

		// Path component 1 is the selected row's category, its children are class nodes, and their
		// children are mnemonic nodes. A path too short to have component 1 makes getPathComponent
		// throw IllegalArgumentException, which is swallowed so the fallback search runs.
		try
		{
			for (Enumeration actioncategories = ((ActionsNode) path.getPathComponent(1)).children(); actioncategories
					.hasMoreElements() && !foundnode;)
			{
				for (Enumeration actionmnemonics = ((ActionsNode) actioncategories.nextElement()).children(); actionmnemonics
						.hasMoreElements() && !foundnode;)
				{
					ActionsNode classmnemonic = (ActionsNode) actionmnemonics.nextElement();
					if (classmnemonic.toString().equals(cl))
					{
						actionmnemonicstree.setSelectionPath(new TreePath(classmnemonic.getPath()));
						foundnode = true;
					}
				}
			}
		}
		catch (IllegalArgumentException illegalargumentexception)
		{}

		if (!foundnode)
		{
			search(3, cl, false);
		}
	}

	/**
	 * Finds the next node under All whose chosen text contains snm, selects it and returns true;
	 * otherwise it returns false. startlevel picks which texts are tested. With caseinsensitive
	 * false, both snm and each candidate are lower-cased, so case is ignored; with it true, the
	 * match is case-sensitive. The scan runs in tree order from just after the current selection
	 * to the end, then wraps from the top through the current selection.
	 */
	public boolean search(int startlevel, String snm, boolean caseinsensitive)
	{
		boolean foundnode = false;
		Object element = null;
		Object index1 = null;
		Object index2 = null;
		String act = "";
		String an = "";
		String acd = "";
		String fmd = "";
		String fm = "";
		String fmo = "";
		String category = "";

		// Selecting the All row runs valueChanged, which sets path, so the code below has a path
		// to read.
		if (path == null)
		{
			actionmnemonicstree.setSelectionPath(new TreePath(((ActionsNode) root.getFirstChild()).getPath()));
		}

		// the search runs through the action classes of the "All" category
		ActionsNode allcategory = (ActionsNode) root.getFirstChild();
		// The index of the selected class under All. It is -1 when the selection is a category
		// row, whose path has no component 2, or a class from another category, which is not a
		// child of All. With -1, every class is tested in the forward pass and the wrap pass stops
		// at once.
		int searchstartactionclasindex;
		try
		{
			searchstartactionclasindex = allcategory.getIndex((ActionsNode) path.getPathComponent(2));
		}
		catch (IllegalArgumentException illegalargumentexception)
		{
			searchstartactionclasindex = -1;
		}

		if (!caseinsensitive)
			snm = snm.toLowerCase();

		// search forward from the current selection
		for (Enumeration actionclasses = allcategory.children(); actionclasses.hasMoreElements();)
		{
			ActionsNode actionclass = (ActionsNode) actionclasses.nextElement();	
			// Classes before the start class are left for the wrap pass.
			if (allcategory.getIndex(actionclass) < searchstartactionclasindex)
				continue;
			if (startlevel == ALL || startlevel == ACTION_CLASS || startlevel == ACTION_CLASS_DESCRIPTION)
			{
				act = actionclass.toString();
				acd = actionclass.getdescription();
				if (!caseinsensitive)
				{
					act = actionclass.toString().toLowerCase();
					acd = acd.toLowerCase();
				}
				// The start class is not matched on its own name or description, so a repeated
				// search moves past it, but its mnemonics and fields are still scanned.
				if (allcategory.getIndex(actionclass) > searchstartactionclasindex)
				{
					if (startlevel == ALL || startlevel == ACTION_CLASS)
						if (act.indexOf(snm) != -1)
							foundnode = true;
					if (startlevel == ALL || startlevel == ACTION_CLASS_DESCRIPTION)
						if (acd.indexOf(snm) != -1)
							foundnode = true;
					if (foundnode)
					{
						actionmnemonicstree.setSelectionPath(new TreePath(actionclass.getPath()));
						break;
					}
				}
			}
			// Inside the start class, mnemonics before the selected one are skipped; in every
			// other class the bound is -1, so all mnemonics are scanned. A path too short for
			// component 3 makes getPathComponent throw, which also gives -1.
			int searchstartactionmnemonicindex;
			try
			{
				searchstartactionmnemonicindex = actionclass.equals(
						(ActionsNode) path.getPathComponent(2)) ? actionclass.getIndex((ActionsNode) path.getPathComponent(3)) : -1;
			}
			catch (IllegalArgumentException illegalargumentexception)
			{
				searchstartactionmnemonicindex = -1;
			}

			for (Enumeration actionmnemonics = actionclass.children(); actionmnemonics.hasMoreElements();)
			{
				ActionsNode actionmnemonic = (ActionsNode) actionmnemonics.nextElement();
				if (actionclass.getIndex(actionmnemonic) < searchstartactionmnemonicindex)
					continue;
				
				if (startlevel == ALL || startlevel == ACTION_MNEMONICS)
				{
					an = actionmnemonic.toString();
					if (!caseinsensitive)
					{
						an = actionmnemonic.toString().toLowerCase();
					}
					// Strictly greater, so the selected mnemonic's own name is not matched again.
					if (actionclass.getIndex(actionmnemonic) > searchstartactionmnemonicindex && an.indexOf(
							snm) != -1)
					{
						actionmnemonicstree.setSelectionPath(new TreePath(actionmnemonic.getPath()));
						foundnode = true;
						break;
					}
				}

				// Only the selected mnemonic resumes after the selected field. When the selection
				// is the mnemonic itself, component 4 is missing, so the bound is -1 and every
				// field is scanned.
				int searchstartfieldmnemonicindex;
				try
				{
					searchstartfieldmnemonicindex = actionmnemonic.equals(
							(ActionsNode) path.getPathComponent(3)) ? actionmnemonic.getIndex((ActionsNode) path.getPathComponent(4)) : -1;
				}
				catch (IllegalArgumentException illegalargumentexception)
				{
					searchstartfieldmnemonicindex = -1;
				}

				for (Enumeration fieldmnemonics = actionmnemonic.children(); fieldmnemonics.hasMoreElements();)
				{
					ActionsNode fieldmnemonic = (ActionsNode) fieldmnemonics.nextElement();
					if (actionmnemonic.getIndex(fieldmnemonic) < searchstartfieldmnemonicindex)
						continue;
					if (startlevel == ALL || startlevel == CALCRT_ID || startlevel == FIELD_DESCRIPTION || startlevel == FIELD_MNEMONICS)
					{
						fm = fieldmnemonic.toString();
						fmo = fieldmnemonic.getcalcrtid();
						fmd = fieldmnemonic.getdescription();
						if (!caseinsensitive)
						{
							fm = fieldmnemonic.toString().toLowerCase();
							fmo = fmo.toLowerCase();
							fmd = fmd.toLowerCase();
						}
						// Again only fields strictly after the selected one can match.
						if (actionmnemonic.getIndex(fieldmnemonic) > searchstartfieldmnemonicindex)
						{
							if (startlevel == ALL || startlevel == FIELD_MNEMONICS)
								if (fm.indexOf(snm) != -1)
									foundnode = true;
							if (startlevel == ALL || startlevel == CALCRT_ID)
								if (fmo.indexOf(snm) != -1)
									foundnode = true;
							if (startlevel == ALL || startlevel == FIELD_DESCRIPTION)
								if (fmd.indexOf(snm) != -1)
									foundnode = true;
							if (foundnode)
							{
								actionmnemonicstree.setSelectionPath(new TreePath(fieldmnemonic.getPath()));
								break;
							}
						}
					}
				}
				// A match found in a deeper loop ends each enclosing loop in turn.
				if (foundnode)
					break;
			}
			if (foundnode)
				break;
		}
		// wrap around and search from the top up to the current selection
		if (!foundnode)
		{
			for (Enumeration actionclasses = allcategory.children(); actionclasses.hasMoreElements();)
			{
				ActionsNode actionclass = (ActionsNode) actionclasses.nextElement();
				// The wrap pass covers classes up to and including the start class. For example,
				// with the start at index 2, classes 0, 1 and 2 are scanned and the loop stops at
				// class 3.
				if (allcategory.getIndex(actionclass) > searchstartactionclasindex)
					break;
				if (startlevel == ALL || startlevel == ACTION_CLASS || startlevel == ACTION_CLASS_DESCRIPTION)
				{
					act = actionclass.toString();
					acd = actionclass.getdescription();
					if (!caseinsensitive)
					{
						act = actionclass.toString().toLowerCase();
						acd = acd.toLowerCase();
					}
					// Unlike the forward pass, the start class may match itself here, so a single
					// matching node is found again and selected again.
					if (allcategory.getIndex(actionclass) <= searchstartactionclasindex)
					{
						if (startlevel == ALL || startlevel == ACTION_CLASS)
							if (act.indexOf(snm) != -1)
								foundnode = true;
						if (startlevel == ALL || startlevel == ACTION_CLASS_DESCRIPTION)
							if (acd.indexOf(snm) != -1)
								foundnode = true;
						if (foundnode)
						{
							actionmnemonicstree.setSelectionPath(new TreePath(actionclass.getPath()));
							break;
						}
					}
				}
				// Inside the start class, mnemonics up to and including the selected one are
				// scanned. In other classes the bound is the child count, which lets every
				// mnemonic through.
				int searchstartactionmnemonicindex;
				try
				{
					searchstartactionmnemonicindex = actionclass.equals(
							(ActionsNode) path.getPathComponent(2)) ? actionclass.getIndex((ActionsNode) path.getPathComponent(3)) : actionclass.getChildCount();
				}
				catch (IllegalArgumentException illegalargumentexception)
				{
					searchstartactionmnemonicindex = actionclass.getChildCount();
				}

				for (Enumeration actionmnemonics = actionclass.children(); actionmnemonics.hasMoreElements();)
				{
					ActionsNode actionmnemonic = (ActionsNode) actionmnemonics.nextElement();
					if (actionclass.getIndex(actionmnemonic) > searchstartactionmnemonicindex)
						break;

					if (startlevel == ALL || startlevel == ACTION_MNEMONICS)
					{
						an = actionmnemonic.toString();
						if (!caseinsensitive)
						{
							an = actionmnemonic.toString().toLowerCase();
						}
						// Using <= lets the selected mnemonic match its own name in this pass.
						if (actionclass.getIndex(actionmnemonic) <= searchstartactionmnemonicindex && an.indexOf(
								snm) != -1)
						{
							actionmnemonicstree.setSelectionPath(new TreePath(actionmnemonic.getPath()));
							foundnode = true;
							break;
						}
					}
					// Field bound as above: within the selected mnemonic, fields up to and
					// including the selected one are scanned; elsewhere, all of them.
					int searchstartfieldmnemonicindex;
					try
					{
						searchstartfieldmnemonicindex = actionmnemonic.equals(
								(ActionsNode) path.getPathComponent(3)) ? actionmnemonic.getIndex((ActionsNode) path.getPathComponent(4)) : actionmnemonic.getChildCount();
					}
					catch (IllegalArgumentException illegalargumentexception)
					{
						searchstartfieldmnemonicindex = actionmnemonic.getChildCount();
					}
					for (Enumeration fieldmnemonics = actionmnemonic.children(); fieldmnemonics.hasMoreElements();)
					{
						ActionsNode fieldmnemonic = (ActionsNode) fieldmnemonics.nextElement();
						if (actionmnemonic.getIndex(fieldmnemonic) > searchstartfieldmnemonicindex)
							break;

						if (startlevel == ALL || startlevel == CALCRT_ID || startlevel == FIELD_DESCRIPTION || startlevel == FIELD_MNEMONICS)
						{
							fm = fieldmnemonic.toString();
							fmo = fieldmnemonic.getcalcrtid();
							fmd = fieldmnemonic.getdescription();
							if (!caseinsensitive)
							{
								fm = fieldmnemonic.toString().toLowerCase();
								fmo = fmo.toLowerCase();
								fmd = fmd.toLowerCase();
							}
							if (actionmnemonic.getIndex(fieldmnemonic) <= searchstartfieldmnemonicindex)
							{
								if (startlevel == ALL || startlevel == FIELD_MNEMONICS)
									if (fm.indexOf(snm) != -1)
										foundnode = true;
								if (startlevel == ALL || startlevel == CALCRT_ID)
									if (fmo.indexOf(snm) != -1)
										foundnode = true;
								if (startlevel == ALL || startlevel == FIELD_DESCRIPTION)
									if (fmd.indexOf(snm) != -1)
										foundnode = true;
								if (foundnode)
								{
									actionmnemonicstree.setSelectionPath(new TreePath(fieldmnemonic.getPath()));
									break;
								}
							}
						}
					}
					if (foundnode)
						break;
				}
				if (foundnode)
					break;
			}
		}
		return foundnode;
	}

	/**
	 * Records the new selection and fills the detail panels for it. The load methods read
	 * selectednode and each one clears the panels below its own. So when the parent path differs
	 * from the previous one, selectednode is pointed at path components 1, 2 and 3 in turn to load
	 * the ancestors top-down before the selected node. Moving between siblings, such as from one
	 * field to another under the same mnemonic, reloads only the selected level.
	 */
	public void valueChanged(TreeSelectionEvent event)
	{
		path = actionmnemonicstree.getSelectionPath();
		actionmnemonicstree.scrollPathToVisible(path);
		// In the CP_DELETE_REASON view the panels keep their fixed values. path is still recorded,
		// but previouspath is not updated on this return.
		if (path == null || cpdeletereasonbutton.isSelected())
		{
			return;
		}
		selectednode = (ActionsNode) path.getLastPathComponent();
		switch (selectednode.gettype())
		{
			// A category row always reloads from the top, because loadactioncategorydata clears
			// every panel below it.
			case 0:
				loadactioncategorydata();
				break;
			case 1:
				// previouspath is null on the first selection, so the ancestors are loaded then as
				// well.
				if (previouspath == null || !path.getParentPath().equals(previouspath.getParentPath()))
				{
					selectednode = (ActionsNode) path.getPathComponent(1);
					loadactioncategorydata();
					selectednode = (ActionsNode) path.getLastPathComponent();
				}
				loadactionclassdata();
				break;
			case 2:
				if (previouspath == null || !path.getParentPath().equals(previouspath.getParentPath()))
				{
					selectednode = (ActionsNode) path.getPathComponent(1);
					loadactioncategorydata();
					selectednode = (ActionsNode) path.getPathComponent(2);
					loadactionclassdata();
					selectednode = (ActionsNode) path.getLastPathComponent();
				}
				loadactionmnemonicsdata();
				break;
			case 3:
				if (previouspath == null || !path.getParentPath().equals(previouspath.getParentPath()))
				{
					selectednode = (ActionsNode) path.getPathComponent(1);
					loadactioncategorydata();
					selectednode = (ActionsNode) path.getPathComponent(2);
					loadactionclassdata();
					selectednode = (ActionsNode) path.getPathComponent(3);
					loadactionmnemonicsdata();
					selectednode = (ActionsNode) path.getLastPathComponent();
				}
				loadfieldmnemonicsdata();
				break;
		}
		// Saved only after a full load, so the next parent comparison refers to what the panels
		// show.
		previouspath = path;
	}

	/**
	 * Returns a fixed description for four category names; Muni and any other name get an empty
	 * string.
	 */
	private String getactioncatdes(String name)
	{
		String des = "";
		if (name.equals("All"))
		{
			des = "All Actions";
		}
		else if (name.equals("Capital Change"))
		{
			des = "Changes that affect the capital structure of an issuer. This includes changes to the share structure or financial structure of the issuer.";
		}
		else if (name.equals("Corporate Events"))
		{
			des = "Events of general interest that affect a company and may affect the trading of the company's securities.";
		}
		else if (name.equals("Distributions"))
		{
			des = "Cash or security distributions that are given to shareholders of record.";
		}
		return des;
	}

	/**
	 * Each clear method empties one panel; the view switches call all four before the tree is
	 * rebuilt.
	 */
	private void clearactioncategorydata()
	{
		actioncategorytext.setText("");
		actioncategorytextarea.setText("");
	}

	private void clearactionclassdata()
	{
		actionclasscattext.setText("");
		actionclasstextarea.setText("");
	}

	private void clearactionmnemonicsdata()
	{
		actionmnemonictext.setText("");
		infoclasstext.setText("");
		scopetext.setText("");
		backofficetext.setText("");
		enteredyellowkeystext.setText("");
		affectsyellowkeystext.setText("");
	}

	/**
	 * Besides emptying the fields, gives the box an empty model and disables it. The listener is
	 * detached first so the swap does not reach resetactionmnemonic; only the next non-CP
	 * loadfieldmnemonicsdata attaches it again.
	 */
	private void clearfielddata()
	{
		fieldmnemonictext.setText("");
		calcrtidtext.setText("");
		dlcategorytext.setText("");
		descriptiontextarea.setText("");
		fieldtypetext.setText("");
		widthtext.setText("");
		maxwidthtext.setText("");
		decimalstext.setText("");
		AlphabeticalDefaultComboBoxModel appliestoactionmnemonics = new AlphabeticalDefaultComboBoxModel();
		appliestobox.removeActionListener(this);
		appliestobox.setModel(appliestoactionmnemonics);
		appliestobox.setEnabled(false);
	}

	/**
	 * Called from windowDeactivated, so the position is saved whenever the window loses focus.
	 */
	private void savewindowposition()
	{
		Components.savewindowposition(this);
	}
}
