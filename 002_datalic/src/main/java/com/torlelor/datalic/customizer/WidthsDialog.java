/*
 * Modal Swing dialog for editing data widths, either one fixed width per entry or a minimum and
 * maximum pair, with the mode chosen at construction. Widths by column live in a JTable (500 rows
 * for "getdata", otherwise one "all by default" row). Widths by field name are typed into an
 * editor and shown in a list as "name|width", "name|MIN|width" or "name|MAX|width". Both kinds are
 * kept in Hashtables mapping a name or row key to a width string, with Vectors recording the order
 * in which field names were added. The setfieldwidths overloads adopt the caller's Hashtable and
 * Vector objects, so adding or removing list entries changes them at once, while table edits reach
 * them only when saveandreturn copies the rows in; the getters hand back those same objects.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.IntTextField;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Listens to its own buttons, to key presses in the width and find fields, and to clicks on the
 * association list; one instance can be shown repeatedly because closing only hides it.
 */
public final class WidthsDialog extends JDialog implements ActionListener, KeyListener, MouseListener {

    /**
     * Shared by all instances and read when the static column headers below are initialised, so it
     * must stay declared before them or those initialisers would see null.
     */
    private static ResourceBundle msgs = CustomizerResourceBundle.getInstance();
    /**
     * Registry that the prepad check boxes are registered with by name; its property events are
     * fired whenever the window is activated, and on save in fixed mode.
     */
    private ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
    private DLFocusListener dlfocuslistener;
    private JFrame caller;
    private boolean fixedwidth; //width of data or min and max width of data

    /**
     * Decides the table size, which default fields are shown and what kind of field-name editor is
     * built; "getdata" is only the initial value, and the constructor replaces it before building
     * the window.
     */
    private String programname = "getdata";
    private JTable colwidthstable;
    private WidthsTableModel colwidthstablemodel; 
    private JLabel defaultlabel;
    private IntTextField defaulttext;
    private JLabel defaultminlabel;
    private IntTextField defaultmintext;
    private JLabel defaultmaxlabel;
    private IntTextField defaultmaxtext;
    /**
     * Either a JTextField or a JComboBox, depending on programname; its value is read and written
     * only through getFieldNameComponentValue and setFieldNameComponentValue, which test its
     * class.
     */
    private JComponent fieldnameComponent;
    private IntTextField fieldwidthtext;
    /**
     * Created only in min/max mode, so in fixed mode these stay null and every use of them sits
     * behind a check of fixedwidth.
     */
    private JRadioButton minbutton;
    private JRadioButton maxbutton;
    /**
     * Created eagerly, unlike the other controls, so setprepadnums, setprepadstrings and
     * resetState work in either mode even though the boxes are placed in the window only in fixed
     * mode.
     */
    private JCheckBox prepadnumscbox = new JCheckBox(); 
    private JCheckBox prepadstringscbox = new JCheckBox(); 
    private JButton addbutton;
    private JButton clearbutton;
    /**
     * Display copy of the field associations; each element is a string built by addfieldinfo or
     * setfieldwidths and parsed back on '|' by mouseClicked and removeassociation.
     */
    private DefaultListModel curwidthslistmodel;
    private JList curwidthslist;
    private JTextField findtext;
    private JRadioButton upbutton;
    private JRadioButton downbutton;
    private JButton findbutton;
    private JButton removebutton;
    private JButton removeallbutton;
    private JButton savebutton;
    private JButton cancelbutton;
    /**
     * Fixed-mode store: keys are field names, row indexes as strings such as "7", or "DEFAULT",
     * and values are width strings. The Vector beside it holds only field names, in the order they
     * were added, and sets the order of the list.
     */
    private Hashtable fieldwidthassociations = new Hashtable();
    private Vector fieldwidthsv = new Vector();
    /**
     * Min/max stores work the same way, with "DEFAULTMIN" and "DEFAULTMAX" as their default keys;
     * one field name may sit in both, once as MIN and once as MAX.
     */
    private Hashtable minfieldwidthassociations = new Hashtable();
    private Vector minfieldwidthsv = new Vector();
    private Hashtable maxfieldwidthassociations = new Hashtable();
    private Vector maxfieldwidthsv = new Vector();
    private FieldsDotCSV fieldsdotcsv = FieldsDotCSV.getInstance();
    /**
     * Table headers. COLUMNS1 has a name and a width, and COLUMNS2 adds a second width column, so
     * widths are read from column 1 and, in min/max mode, also from column 2.
     */
    private static final String[] COLUMNS1 = {msgs.getString("datacolumn"), msgs.getString("fixedwidth2")};
    private static final String[] COLUMNS2 = {msgs.getString("datacolumn"), msgs.getString("minwidth"), msgs.getString("maxwidth")};
    /**
     * Values for the constructor's type argument; any value other than FIXEDWIDTH builds the
     * min/max dialog.
     */
    public static final int FIXEDWIDTH = 0;
    public static final int MINMAX = 1;

    /**
     * Builds the window for the given type and program, then loads the dialog's own empty stores
     * so that the table shows its default widths; callers with stored widths pass them in
     * afterwards through the set methods.
     */
    public WidthsDialog(JFrame callerin, int type, String programname) {
        super(callerin);
        this.caller = callerin;
        // Must be assigned before setwindow runs, because the panels it builds pick their
        // components by program name.
        this.programname = programname;
    
        if (type == FIXEDWIDTH) {
            this.fixedwidth = true;
            setwindow(msgs.getString("datafixedwidths"), msgs.getString("fixedwidthsbycol"), 
                msgs.getString("fixedwidthsbyfield"), msgs.getString("curfixedassociations"));
            setfieldwidths(fieldwidthassociations, fieldwidthsv, this.programname);
        } else { //type = MINMAX
            this.fixedwidth = false;
            setwindow(msgs.getString("dataminmaxwidths"), msgs.getString("minmaxwidthsbycol"), 
                msgs.getString("minmaxwidthsbyfield"), msgs.getString("curminmaxassociations"));
            setfieldwidths(minfieldwidthassociations, minfieldwidthsv, 
                maxfieldwidthassociations, maxfieldwidthsv);
        }
    }

    /**
     * Uses the program name the dialog currently has; the passed objects replace the dialog's
     * stores rather than being copied into them.
     */
    public void setfieldwidthassociations(Hashtable fieldwidthassociations, Vector fieldwidthsv) {
        setfieldwidths(fieldwidthassociations, fieldwidthsv, programname);
    }

    /**
     * Returns the live store, so reading it after saveandreturn shows both the list entries and
     * the per-column rows.
     */
    public Hashtable getFieldWidthAssociations() {
        return this.fieldwidthassociations;
    }

    public Vector getFieldWidthVector() {
        return this.fieldwidthsv;
    }

    /**
     * The parameter order here differs from that of the four-argument setfieldwidths it forwards
     * to.
     */
    public void setminmaxfieldwidthassociations(Hashtable minfieldwidthassociations, 
        Hashtable maxfieldwidthassociations, Vector minfieldwidthsv,
        Vector maxfieldwidthsv) {
        setfieldwidths(minfieldwidthassociations, minfieldwidthsv, maxfieldwidthassociations,
            maxfieldwidthsv);
    }

    public Hashtable getMinFieldWidthAssociations() {
        return this.minfieldwidthassociations;
    }

    public Vector getMinFieldWidthVector() {
        return this.minfieldwidthsv;
    }

    public Hashtable getMaxFieldWidthAssociations() {
        return this.maxfieldwidthassociations;
    }

    public Vector getMaxFieldWidthVector() {
        return this.maxfieldwidthsv;
    }

    /**
     * Sets the title, size, position and modality, then builds the column, field and button
     * panels; it loads no data, which is left to setfieldwidths.
     */
    private void setwindow(String dialogname, String colpaneltitle, String fieldpaneltitle, String listtitle) { 
        setTitle(dialogname);
        //listen for window focus events in order to update the new components
        addWindowListener(
            new WindowAdapter() {
                // Every activation reapplies the look and feel to the whole window and fires the
                // cps property events; any exception from either call is swallowed, so activation
                // never throws.
                public void windowActivated(WindowEvent we) {
                    try {
                        SwingUtilities.updateComponentTreeUI(we.getWindow());
                        cps.firePropertyEvents();
                    } catch (Exception ee) {
                    }
                }

                // Closing only hides the window, so every store and component is kept for the next
                // time it is shown.
                public void windowClosing(WindowEvent we) {
                    we.getWindow().setVisible(false);
                }
            });  

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1280x1024 screen, 4/5 of the width is 1024, capped to 800, and 3/4 of the
        // height is 768, capped to 400; on an 800x600 screen the result is 640 by 400.
        int width = (4 * screensize.width)/5;  //window size to fit the screen
        if (width > 800) width = 800; //don't go bigger than this on a huge monitor
        int height = (3 * screensize.height)/4;
        if (height > 400) height = 400;
        setSize(width, height);

        // Centres the dialog on the caller: a caller at x 100 with width 1000 has its middle at
        // 600, so an 800-wide dialog starts at x 200.
        if (caller != null) { //center window
            setLocation(((caller.getWidth()/2) + caller.getX()) - (width/2), 
                ((caller.getHeight()/2) + caller.getY()) - (height/2));
        } else { //center on the screen
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((int)(screenSize.getWidth()/2), (int)(screenSize.getHeight()/2));
        }

        // Because the dialog is modal, showing it blocks the caller until save, cancel or closing
        // calls setVisible(false).
        setModal(true);
        Container cp = getContentPane();
        GridBagLayout g = new GridBagLayout();
        cp.setLayout(g);
        // A single constraints object is reused by every add, and each panel builder resets anchor
        // and fill before it adds anything.
        GridBagConstraints gcons = new GridBagConstraints();
        // One focus listener instance is shared by every text field in the dialog.
        dlfocuslistener = new DLFocusListener();

        //column panel 
        JPanel panel = new JPanel();
        PanelDialog.addborder(panel, colpaneltitle);
        panel.setLayout(g); 
        setcolpanel(panel, gcons);

        //field panel
        JPanel spanel = new JPanel();
        PanelDialog.addborder(spanel, fieldpaneltitle);
        spanel.setLayout(g);
        setfieldpanel(spanel, gcons, listtitle);

        //additional button panel on bottom of screen
        JPanel bpanel = new JPanel();
        bpanel.setLayout(g);
        setbpanel(bpanel, gcons);
    }

    /** Resets the widths table to the number of rows the current mode needs.
     *
     * This is needed when the same WidthsDialog is used multiple times with
     * a different number of columns. For example, first for the one fixed width for all,
     * and then to set a fixed width for each column
     */
    private void resetTable() {
        // Unlike setfieldwidths, this always builds a fresh model, so any widths typed into the
        // table are lost.
        if (fixedwidth) {
            if (programname.equals("getdata")) {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 500);
                colwidthstable.setModel(colwidthstablemodel);
            } else {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 1);
                colwidthstable.setModel(colwidthstablemodel);
                // The single row stands for every column; its name cell is a label and its width
                // starts at 30.
                colwidthstable.setValueAt("all by default",0,0);
                colwidthstable.setValueAt(new Integer(30),0,1);
            }
        } else {
            colwidthstablemodel = new WidthsTableModel(COLUMNS2, 500);
            colwidthstable.setModel(colwidthstablemodel);
        }
    }

    /**
     * Chooses the same initial model shape as resetTable, then adds the default-width controls,
     * which all start hidden.
     */
    private void setcolpanel(JPanel panel, GridBagConstraints g) { 
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.BOTH;

        colwidthstable = new JTable();
        colwidthstable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
        if (fixedwidth) {
            if (programname.equals("getdata")) {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 500);
            } else {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 1);
            }
        } else {
            colwidthstablemodel = new WidthsTableModel(COLUMNS2, 500);
        }
        colwidthstable.setModel(colwidthstablemodel);
        PanelDialog.addtopanel(panel, new JScrollPane(colwidthstable), g, 100, 100,
            0, 0, 2, 1);

        // The default controls are created in both modes and hidden, so that setfieldwidths can
        // later show the right set without rebuilding the panel.
        defaultlabel = new JLabel(msgs.getString("defaultwidth") + ":");
        defaultlabel.setVisible(false);
        PanelDialog.addtopanel(panel, defaultlabel, g, 0, 0, 0, 1, 1, 1);

        defaulttext = new IntTextField(3, 3);
        defaulttext.addFocusListener(dlfocuslistener);
        defaulttext.setVisible(false);
        PanelDialog.addtopanel(panel, defaulttext, g, 100, 0, 1, 1, 1, 1);

        defaultminlabel = new JLabel(msgs.getString("defaultminwidth") + ":");
        defaultminlabel.setVisible(false);
        PanelDialog.addtopanel(panel, defaultminlabel, g, 0, 0, 0, 1, 1, 1);

        defaultmintext = new IntTextField(3, 3);
        defaultmintext.addFocusListener(dlfocuslistener);
        defaultmintext.setVisible(false);
        PanelDialog.addtopanel(panel, defaultmintext, g, 100, 0, 1, 1, 1, 1);

        defaultmaxlabel = new JLabel(msgs.getString("defaultmaxwidth") + ":");
        defaultmaxlabel.setVisible(false);
        PanelDialog.addtopanel(panel, defaultmaxlabel, g, 0, 0, 0, 2, 1, 1);

        defaultmaxtext = new IntTextField(3, 3);
        defaultmaxtext.addFocusListener(dlfocuslistener);
        defaultmaxtext.setVisible(false);
        PanelDialog.addtopanel(panel, defaultmaxtext, g, 100, 0, 1, 2, 1, 1);

        // Only "getdata" shows defaults: a single width in fixed mode, and a minimum and a maximum
        // otherwise.
        if (programname.equals("getdata")) {
            if (fixedwidth) {
                defaultlabel.setVisible(true);
                defaulttext.setVisible(true);
            } else {
                defaultminlabel.setVisible(true);
                defaultmintext.setVisible(true);
                defaultmaxlabel.setVisible(true);
                defaultmaxtext.setVisible(true);
            }
        }

        PanelDialog.add(this, panel, g, 75, 100, 0, 0, 1, 1);
    }

    /**
     * Builds the editor for one association (name, width, and either the min/max choice or the
     * prepad options), the Add and Clear buttons, the association list, the find box and the
     * remove buttons.
     */
    private void setfieldpanel(JPanel panel, GridBagConstraints g, String listtitle) {
        // A second layout instance serves the nested panels, while the passed constraints object
        // is shared with them.
        GridBagLayout g2 = new GridBagLayout();
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.BOTH;

        //choose panel
        JPanel choosepanel = new JPanel();
        choosepanel.setLayout(g2);
        choosepanel.setBorder(BorderFactory.createEtchedBorder());
    
        JPanel fieldpanel = new JPanel();
        fieldpanel.setLayout(g2);
        PanelDialog.addtopanel(fieldpanel, new JLabel(msgs.getString("fieldname")),
            g, 0, 0, 0, 0, 1, 1);

        // The field-name editor depends on the program: free text passed through an
        // AlphaNumDocument, an editable combo seeded with "DATE", or a fixed combo listing one of
        // the FieldMapperPanel tick-field arrays.
        if (programname.equals("getactions") || programname.equals("getdata")) {
            fieldnameComponent = new JTextField();
            JTextField tf = (JTextField) fieldnameComponent;
            tf.setDocument(new AlphaNumDocument(" _-", 1));
            fieldnameComponent.addFocusListener(dlfocuslistener);
            PanelDialog.addtopanel(fieldpanel, fieldnameComponent, g, 100, 0,
                1, 0, 1, 1);
        } else if (programname.equals("gethistory")) {
            fieldnameComponent = new JComboBox();
            JComboBox combobox = (JComboBox) fieldnameComponent;
            // Editable, so history fields other than DATE can be typed; of these names only DATE
            // skips the field-name check in addfieldinfo.
            combobox.setEditable(true);
            combobox.addItem("DATE");
            PanelDialog.addtopanel(fieldpanel, fieldnameComponent, g, 100, 0,
                1, 0, 1, 1);
        } else if (programname.equals("getticks")) {
            fieldnameComponent = new JComboBox();
            JComboBox combobox = (JComboBox) fieldnameComponent;
            // Not editable, so only listed names can be chosen; addfieldinfo skips the field-name
            // check for tick programs.
            combobox.setEditable(false);
            for (int i = 0; i < FieldMapperPanel.getticksfields.length; i++) {
                combobox.addItem(FieldMapperPanel.getticksfields[i]);
            }
            PanelDialog.addtopanel(fieldpanel, fieldnameComponent, g, 100, 0,
                1, 0, 1, 1);
        } else if (programname.equals("getallticks")) {
            fieldnameComponent = new JComboBox();
            JComboBox combobox = (JComboBox) fieldnameComponent;
            combobox.setEditable(false);
            for (int i = 0; i < FieldMapperPanel.getallticksfields.length; i++) {
                combobox.addItem(FieldMapperPanel.getallticksfields[i]);
            }
            PanelDialog.addtopanel(fieldpanel, fieldnameComponent, g, 100, 0,
                1, 0, 1, 1);
        }

        PanelDialog.addtopanel(fieldpanel, new JLabel(" = "), g, 0, 0, 2, 0, 1, 1);

        fieldwidthtext = new IntTextField(5, 3);
        fieldwidthtext.addFocusListener(dlfocuslistener);
        // Pressing Enter in the width field adds the association, through keyPressed.
        fieldwidthtext.addKeyListener(this);
        PanelDialog.addtopanel(fieldpanel, fieldwidthtext, g, 100, 0, 3, 0, 1, 1);
        PanelDialog.addtopanel(fieldpanel, new JLabel(msgs.getString("bytes")), g, 0, 0, 4, 0, 1, 1);
        PanelDialog.addtopanel(choosepanel, fieldpanel, g, 100, 0, 0, 0, 1, 2);

        if (!fixedwidth) {
            JPanel minmaxpanel = new JPanel();
            minmaxpanel.setLayout(g2);
            // Minimum starts selected; the button group keeps exactly one of the pair chosen, and
            // addfieldinfo uses that choice to pick the store.
            minbutton = new JRadioButton(msgs.getString("minimum"), true);
            PanelDialog.addtopanel(minmaxpanel, minbutton, g, 0, 0, 0, 0, 1, 1);
            maxbutton = new JRadioButton(msgs.getString("maximum"));
            PanelDialog.addtopanel(minmaxpanel, maxbutton, g, 0, 0, 0, 1, 1, 1);
            ButtonGroup bgroup = new ButtonGroup();
            bgroup.add(minbutton);
            bgroup.add(maxbutton);
            PanelDialog.addtopanel(choosepanel, minmaxpanel, g, 0, 0, 1, 0, 1, 2);
        }

        if (fixedwidth) {
            prepadnumscbox.setText(msgs.getString("prepadnums"));
            // The name, built from the program name, is the key under which the box is registered
            // with cps, so each program gets its own pair of entries.
            prepadnumscbox.setName(programname + ".xform.prepadnums");
            cps.registerComponent(prepadnumscbox.getName(), prepadnumscbox);
            PanelDialog.addtopanel(choosepanel, prepadnumscbox, g, 0, 0, 0,
            2, 1, 1);
          
            prepadstringscbox.setText(msgs.getString("prepadstrings"));
            prepadstringscbox.setName(programname + ".xform.prepadstrings");
            cps.registerComponent(prepadstringscbox.getName(), prepadstringscbox);
            PanelDialog.addtopanel(choosepanel, prepadstringscbox, g, 0, 0, 0,
                3, 1, 1);
        }

        PanelDialog.addtopanel(panel, choosepanel, g, 100, 0, 0, 0, 5, 1);
    
        //add, clear panel
        JPanel acpanel = new JPanel();
        acpanel.setLayout(g2);
        addbutton = new JButton(msgs.getString("Add"));
        addbutton.addActionListener(this);
        PanelDialog.addtopanel(acpanel, addbutton, g, 0, 0, 0, 0, 1, 1);
        clearbutton = new JButton(msgs.getString("Clear"));
        clearbutton.addActionListener(this);
        PanelDialog.addtopanel(acpanel, clearbutton, g, 0, 0, 1, 0, 1, 1);
        PanelDialog.addtopanel(panel, acpanel, g, 100, 0, 0, 1, 4, 1);
    
        //associations list panel
        PanelDialog.addtopanel(panel, new JLabel(listtitle), g, 0, 0, 0, 2, 1, 1);
        curwidthslistmodel = new DefaultListModel();
        curwidthslist = new JList(curwidthslistmodel);
        // A single click on an entry copies it back into the editor through mouseClicked.
        curwidthslist.addMouseListener(this);
        PanelDialog.addtopanel(panel, new JScrollPane(curwidthslist), g, 100, 100,
            0, 3, 4, 2);

        //find panel
        JPanel findpanel = new JPanel();
        findpanel.setLayout(g2);
        PanelDialog.addborder(findpanel, msgs.getString("Find") + ":");
        findtext = new JTextField();
        findtext.addFocusListener(dlfocuslistener);
        findtext.addKeyListener(this);
        PanelDialog.addtopanel(findpanel, findtext, g, 100, 0, 0, 0, 2, 1);
        upbutton = new JRadioButton(msgs.getString("up"));
        PanelDialog.addtopanel(findpanel, upbutton, g, 0, 0, 0, 1, 1, 1);
        // Down is the default search direction.
        downbutton = new JRadioButton(msgs.getString("down"), true);
        PanelDialog.addtopanel(findpanel, downbutton, g, 0, 0, 1, 1, 1, 1);
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(upbutton);
        bgroup.add(downbutton);
        findbutton = new JButton(msgs.getString("Find"));
        findbutton.addActionListener(this);
        PanelDialog.addtopanel(findpanel, findbutton, g, 100, 0, 0, 2, 2, 1);
        PanelDialog.addtopanel(panel, findpanel, g, 0, 0, 4, 3, 1, 1);

        //remove/removeall panel
        JPanel rpanel = new JPanel();
        rpanel.setLayout(g2);
        removebutton = new JButton(msgs.getString("Remove"));
        removebutton.addActionListener(this);
        PanelDialog.addtopanel(rpanel, removebutton, g, 0, 0, 0, 0, 1, 1);
        removeallbutton = new JButton(msgs.getString("removeall"));
        removeallbutton.addActionListener(this);
        PanelDialog.addtopanel(rpanel, removeallbutton, g, 0, 0, 0, 1, 1, 1);
        PanelDialog.addtopanel(panel, rpanel, g, 0, 0, 4, 4, 1, 1);

        PanelDialog.add(this, panel, g, 100, 100, 1, 0, 1, 1);
    }

    /**
     * Adds the save and cancel buttons, both of which are handled by actionPerformed.
     */
    private void setbpanel(JPanel panel, GridBagConstraints g) {
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.BOTH;
    
        savebutton = new JButton(msgs.getString("saveandreturn"));
        savebutton.addActionListener(this);
        PanelDialog.addtopanel(panel, savebutton, g, 0, 0, 0, 0, 1, 1);
        cancelbutton = new JButton(msgs.getString("Cancel"));
        cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, cancelbutton, g, 0, 0, 1, 0, 1, 1);

        PanelDialog.add(this, panel, g, 100, 0, 0, 1, 2, 1);
    }

    /**
     * Routes each button to its handler by comparing the event source with the stored references.
     * Cancel only hides the dialog: entries already added or removed through the list stay in the
     * stores, while table edits are dropped because only saveandreturn copies them.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        if (source == addbutton) {
            addfieldinfo();
        } else if (source == clearbutton) {
            clearfieldinfo();
        } else if (source == findbutton) {
            finddata();
        } else if (source == removebutton) {
            removeassociation();
        } else if (source == removeallbutton) {
            removeall();
        } else if (source == savebutton) {
            saveandreturn();
        } else if (source == cancelbutton) {
            // Do nothing except hide this.
            setVisible(false);
        }
    }

    /**
     * Enter adds an association from the width field and starts a search from the find field;
     * other keys and sources are ignored.
     */
    public void keyPressed(KeyEvent ke) {
        Character keych = new Character(ke.getKeyChar());
        int keyc = ke.getKeyCode();
        Object source = ke.getSource();

        if (source == fieldwidthtext) {
            if (keyc == KeyEvent.VK_ENTER) {
                addfieldinfo();
            }
        } else if (source == findtext) {
            if (keyc == KeyEvent.VK_ENTER) {
                finddata();
            }
        }
    } 

    public void keyReleased(KeyEvent ke) {
    } 

    public void keyTyped(KeyEvent ke) {
    } 

    /**
     * On a click with a count below two, copies the selected entry back into the editor: always
     * the name, then the width in fixed mode, or the MIN/MAX choice and the width in min/max mode.
     * With nothing selected, the model is asked for index -1, which throws; that exception is
     * swallowed, so such a click does nothing.
     */
    public void mouseClicked(MouseEvent me) {
        Object source = me.getSource();

        if (me.getClickCount() < 2) {
            try {
                DLString string = new DLString((String)
                    curwidthslistmodel.getElementAt(curwidthslist.getSelectedIndex()));
                String[] parsedstring = string.parse('|');
                if (fixedwidth) {
                    setFieldNameComponentValue(parsedstring[0]);
                    fieldwidthtext.setText(parsedstring[1]);
                } else {
                    setFieldNameComponentValue(parsedstring[0]);
                    // Any kind other than MIN selects maximum, matching the two strings that
                    // addfieldinfo writes.
                    if (parsedstring[1].equals("MIN")) {
                        minbutton.setSelected(true);
                    } else {
                        maxbutton.setSelected(true);
                    }
                    fieldwidthtext.setText(parsedstring[2]);
                }
            } catch (Exception e) {}
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    // Clears the current settings.
    void clearAllSettings() {
        // Clears the current mode's stores in place, so any caller objects passed to
        // setfieldwidths are emptied as well; the min and max default fields are left as they are.
        if (fixedwidth) {
            fieldwidthsv.clear();
            fieldwidthassociations.clear();
        } else {
            minfieldwidthassociations.clear();
            minfieldwidthsv.clear();
            maxfieldwidthassociations.clear();
            maxfieldwidthsv.clear();
        }
        curwidthslistmodel.removeAllElements();
        defaulttext.setText("");
    }

    /**
     * Removes every selected list entry together with its store entries, then clears the editor.
     */
    private void removeassociation() {
        // Remove selected elements from the display and the stored associations.
        // Can't use getSelectedValues to figure out which 
        // stored elements to remove, since they aren't ordered
        // exactly the same as the ListModel. So, we need to 
        // figure out which ones to delete individually.
        int[] selectedindices = curwidthslist.getSelectedIndices();

        // Each earlier removal shifts later rows up by one, hence the index minus i: with rows 2
        // and 5 selected, row 2 goes first and the old row 5 is then at 4.
        for (int i=0; i<selectedindices.length; i++) {
            DLString string = new DLString((String)curwidthslistmodel.
                getElementAt(selectedindices[i] - i));
            String[] parsedstring = string.parse('|');
            if (fixedwidth) {
                fieldwidthassociations.remove(parsedstring[0]);
                // In fixed mode the list and the Vector are filled in step by addfieldinfo and
                // setfieldwidths, so the same position is removed from both.
                fieldwidthsv.remove(selectedindices[i] - i);
            } else {
                // After a load, min/max entries are grouped with all MIN before all MAX, but later
                // additions follow addition order, so the name is looked up in the Vector of its
                // own kind.
                if (parsedstring[1].equals("MIN")) {
                    minfieldwidthassociations.remove(parsedstring[0]);
                    minfieldwidthsv.remove(minfieldwidthsv.indexOf(parsedstring[0]));
                } else {
                    maxfieldwidthassociations.remove(parsedstring[0]);
                    maxfieldwidthsv.remove(maxfieldwidthsv.indexOf(parsedstring[0]));
                }
            }

            curwidthslistmodel.removeElementAt(selectedindices[i] - i);
        }

        clearfieldinfo();
    }

    /**
     * Empties the name and width editors, resets the choice to minimum in min/max mode and returns
     * focus to the name editor; the stores are untouched.
     */
    public void clearfieldinfo() {
        setFieldNameComponentValue ("");
        fieldwidthtext.setText("");
        if (!fixedwidth) minbutton.setSelected(true);

        DLRuntime.requestfocus(fieldnameComponent);

    }

    /**
     * Validates the editor and stores one association. An empty name or width shows a warning and
     * returns; a name that fieldsdotcsv does not know asks for confirmation unless it is a tick
     * field; a name already in the target store is refused. Example: PRICE with width 8 and
     * minimum selected puts PRICE to "8" in the min store, appends "PRICE|MIN|8" to the list and
     * PRICE to the min Vector, then clears the editor.
     */
    private void addfieldinfo() {

        String fieldName = getFieldNameComponentValue();  

        // Tick programs take every name from a fixed list, and for history only DATE is exempt, so
        // these names skip the unknown-field question.
        boolean ticks = (programname.equals("getticks") || 
                         programname.equals("getallticks") ||
                         (programname.equals("gethistory") && fieldName.equals("DATE")));

        if (fieldName.equals("")) {
            JOptionPane.showMessageDialog(this, msgs.getString("fieldrequired"), 
                msgs.getString("associationerror"), JOptionPane.WARNING_MESSAGE);
            DLRuntime.requestfocus(fieldnameComponent);
            return;
        } else if (fieldwidthtext.getText().equals("")) {
            JOptionPane.showMessageDialog(this, msgs.getString("widthrequired"),
                msgs.getString("associationerror"), JOptionPane.WARNING_MESSAGE);
            DLRuntime.requestfocus(fieldwidthtext);
            return;
        } else {
            // first check, is this a valid field?
            // if it's not, warn the user that maybe they mispelled it
            // give users no warning if this is name of a tick field
            boolean validfield = false;
            if (!fieldsdotcsv.isValidField(fieldName) && (!ticks)) {
                Vector v = new Vector();
                for (int i=0; i<v.size(); i++) {
                    DLString string = new DLString((String) v.elementAt(i));
                    String[] s = string.parse('|');
                    if (s[1].equals(fieldName)) {
                        validfield = true;
                        break;
                    }
                } 

                if (!validfield) {
                    // Only an explicit No aborts; answering Yes or closing the question dialog
                    // goes on to add the entry.
                    if (JOptionPane.showConfirmDialog(this,
                            "'" + fieldName + "' " + msgs.getString("notvalidfield") + 
                            " " + msgs.getString("stilladd"), msgs.getString("fftitle"), 
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
                        JOptionPane.NO_OPTION) {
                        DLRuntime.requestfocus(fieldnameComponent);
                        return;
                    }
                }
            }
        }
    
        if (fixedwidth) {
            // Duplicates are judged by name alone, so changing a width means removing the entry
            // and adding it again.
            if (((String) fieldwidthassociations.get(fieldName)) != null) {
                JOptionPane.showMessageDialog(this,
                    msgs.getString("thisfieldassociationexists"), msgs.getString("associationerror"),
                    JOptionPane.WARNING_MESSAGE);
                DLRuntime.requestfocus(fieldnameComponent);
                return;
            } else {
                fieldwidthassociations.put(fieldName, fieldwidthtext.getText());
                curwidthslistmodel.addElement(fieldName + "|" + fieldwidthtext.getText());
                fieldwidthsv.add(fieldName);
                setFieldNameComponentValue("");
                fieldwidthtext.setText("");
                DLRuntime.requestfocus(fieldnameComponent);
            }
        } else {
            // The radio choice picks the min or the max store; the same name may be added once to
            // each.
            if (minbutton.isSelected()) {
                if (((String) minfieldwidthassociations.get(fieldName)) != null) {
                    JOptionPane.showMessageDialog(this,
                        msgs.getString("thisfieldassociationexists"), msgs.getString("associationerror"),
                        JOptionPane.WARNING_MESSAGE);
                    DLRuntime.requestfocus(fieldnameComponent);
                    return;
                } else {
                    minfieldwidthassociations.put(fieldName, fieldwidthtext.getText());
                    curwidthslistmodel.addElement(fieldName + "|MIN|" + 
                        fieldwidthtext.getText());
                    minfieldwidthsv.add(fieldName);
                    setFieldNameComponentValue("");
                    fieldwidthtext.setText("");
                    DLRuntime.requestfocus(fieldnameComponent);
                }
            } else {
                if (((String) maxfieldwidthassociations.get(fieldName)) != null) {
                    JOptionPane.showMessageDialog(this,
                        msgs.getString("thisfieldassociationexists"), msgs.getString("associationerror"),
                        JOptionPane.WARNING_MESSAGE);
                    DLRuntime.requestfocus(fieldnameComponent);
                    return;
                } else {
                    maxfieldwidthassociations.put(fieldName, fieldwidthtext.getText());
                    curwidthslistmodel.addElement(fieldName + "|MAX|" + 
                        fieldwidthtext.getText());
                    maxfieldwidthsv.add(fieldName);
                    setFieldNameComponentValue("");
                    fieldwidthtext.setText("");
                    DLRuntime.requestfocus(fieldnameComponent);

                }
            }
        } 
    }

    /**
     * Empties the editor, the current mode's stores (in place, so shared caller objects are
     * emptied too) and the list; the default fields and the table are kept.
     */
    private void removeall() {
        setFieldNameComponentValue("");
        fieldwidthtext.setText("");
        if (fixedwidth) {
            fieldwidthassociations.clear();
            fieldwidthsv.clear();
        } else {
            minfieldwidthassociations.clear();
            minfieldwidthsv.clear();
            maxfieldwidthassociations.clear();
            maxfieldwidthsv.clear();
        }
        curwidthslistmodel.removeAllElements(); 
    }

    /**
     * Searches list entries for the find text, ignoring case, starting next to the selection and
     * stopping at the end of the list without wrapping around. A match is selected and scrolled
     * into view; otherwise a message names the text. Blank find text does nothing.
     */
    private void finddata() {
        if (!findtext.getText().trim().equals("")) {
            int startindex = curwidthslist.getSelectedIndex();
            int endindex;
            int startingpoint;

            // Up: with no selection the search starts at the last entry, otherwise one row above
            // it; with 5 entries and row 2 selected, rows 1 and then 0 are checked.
            if (upbutton.isSelected()) { //search up direction
                startingpoint = 0;
                if (startindex == -1) {
                    startindex = curwidthslistmodel.size() - 1;
                    endindex = 0;
                } else {
                    startindex = startindex - 1;
                    endindex = 0;
                }

                for (int i = startindex; i >= endindex; i--) {
                    if (((String)curwidthslistmodel.getElementAt(i)).toLowerCase().indexOf(
                            findtext.getText().toLowerCase()) != -1) {
                        curwidthslist.setSelectedValue(curwidthslistmodel.getElementAt(i),
                            true);
                        return;
                    } 
                }

                JOptionPane.showMessageDialog(this,
                    msgs.getString("textnotfound") + findtext.getText(), msgs.getString("Search"),
                    JOptionPane.INFORMATION_MESSAGE);
            } else { //search down direction
                // Down: with no selection the search starts at row 0, otherwise one row below it;
                // with 5 entries and row 2 selected, rows 3 and 4 are checked.
                endindex = curwidthslistmodel.size();
                if (startindex == -1) {
                    startindex = 0;
                } else {
                    startindex = startindex + 1;
                    endindex = curwidthslistmodel.size();
                }

                for (int i = startindex; i < endindex; i++) {
                    if (((String) curwidthslistmodel.getElementAt(i)).toLowerCase().indexOf(
                            findtext.getText().toLowerCase()) != -1) {
                        curwidthslist.setSelectedValue(curwidthslistmodel.getElementAt(i), 
                            true);
                        return;
                    } 
                } 

                JOptionPane.showMessageDialog(this,
                    msgs.getString("textnotfound") + " " + findtext.getText(), msgs.getString("Search"), 
                    JOptionPane.INFORMATION_MESSAGE);
            }
        }
    } 

    /**
     * Copies the table and the default fields into the stores and hides the dialog; list entries
     * were already stored when they were added.
     */
    private void saveandreturn() {
        // An open cell editor still holds the typed value; stopping it commits that value to the
        // model before the rows are read.
        if (colwidthstable.isEditing()) {
            colwidthstable.getCellEditor().stopCellEditing();
        }

        // Only "getdata" has per-column rows; other programs read row 0 as the value for all
        // columns.
        int rows = 1;
        if (programname.equals("getdata")) {
            rows = 500;

            if (fixedwidth) {
                if (!defaulttext.getText().equals("")) {
                    fieldwidthassociations.put("DEFAULT", defaulttext.getText());
                }
            } else {
                if (!defaultmintext.getText().equals("")) {
                    minfieldwidthassociations.put("DEFAULTMIN", 
                        defaultmintext.getText());
                }
                if (!defaultmaxtext.getText().equals("")) {
                    maxfieldwidthassociations.put("DEFAULTMAX", 
                        defaultmaxtext.getText());
                }
            }
        }

        for (int row=0; row<rows; row++) {
            // Cells are read as Integer objects, the type setfieldwidths writes into the width
            // columns.
            String value = ((Integer)colwidthstablemodel.getValueAt(row, 1)).toString();
            if (fixedwidth) {
                if (programname.equals("getdata")) {
                    // 30 is the width setfieldwidths shows when a row has no entry, so only rows
                    // that differ are kept: setting row 7 to 12 stores "7" to "12", and setting it
                    // back to 30 removes key "7".
                    if (!value.equals("30")) {
                        fieldwidthassociations.put(Integer.toString(row), value);
                    } else {
                        fieldwidthassociations.remove(Integer.toString(row));
                    }
                } else {
                    fieldwidthassociations.put("DEFAULT", value);
                }
            } else {
                if (programname.equals("getdata")) {
                    // The same rule applies here, with 1 as the unset minimum and 30 as the unset
                    // maximum.
                    if (!value.equals("1")) {
                        minfieldwidthassociations.put(Integer.toString(row), value);
                    } else {
                        minfieldwidthassociations.remove(Integer.toString(row));
                    }
                    value = ((Integer)colwidthstablemodel.getValueAt(row, 2)).toString();
                    if (!value.equals("30")) {
                        maxfieldwidthassociations.put(Integer.toString(row), value);
                    } else {
                        maxfieldwidthassociations.remove(Integer.toString(row));
                    }
                } else {
                    // Other programs store row 0 as the defaults even when it holds 1 and 30.
                    minfieldwidthassociations.put("DEFAULTMIN", value);
                    value = ((Integer)colwidthstablemodel.getValueAt(row, 2)).toString();
                    maxfieldwidthassociations.put("DEFAULTMAX", value);
                }
            }
        }

        // Events are fired only in fixed mode, the only mode in which the prepad boxes are
        // registered with cps.
        if (fixedwidth) {
            cps.firePropertyEvents();
        }

        setVisible(false);
    }

    // Loads the fixed width associations into the table and the list.
    void setfieldwidths(Hashtable fieldwidthassociations, Vector fieldwidthsv, String programname) {
        // Clear the List and the slate we're re-initializing with the fieldwidths
        curwidthslistmodel.removeAllElements();

        // The passed objects become the stores themselves, so later adds, removes and saves change
        // the caller's objects.
        this.fieldwidthassociations = fieldwidthassociations;
        this.fieldwidthsv = fieldwidthsv;
        // Replacing the program name here changes the table shape and the default fields, but not
        // the field-name editor built at construction.
        this.programname = programname;

        int rows = 1;

        // Every default control is hidden first and only the "getdata" width is shown again below,
        // since the dialog may have shown another set before.
        defaultlabel.setVisible(false);
        defaulttext.setVisible(false);
        defaultminlabel.setVisible(false);
        defaultmintext.setVisible(false);
        defaultmaxlabel.setVisible(false);
        defaultmaxtext.setVisible(false);

        if (programname.equals("getdata")) {
            rows = 500;
            // change the table to 500 rows, but only if it wasn't that way already
            if (colwidthstablemodel.getRowCount() != 500) {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 500);
            }
            colwidthstable.setModel(colwidthstablemodel);

            defaultlabel.setVisible(true);
            defaulttext.setVisible(true);
            for (int row=0; row<rows; row++) {
                // Each row is looked up by its index as a string; a missing key shows 30, the same
                // value saveandreturn treats as unset. A stored value that is not an integer makes
                // new Integer throw NumberFormatException.
                String value = ((String)fieldwidthassociations.get(Integer.toString(row)));
                if (value == null) {
                    colwidthstable.setValueAt(new Integer(30), row, 1);
                } else {
                    colwidthstable.setValueAt(new Integer(value), row, 1);
                }
            }
        } else {
            // change the table to 1 row, but only if it wasn't that way already
            if (colwidthstablemodel.getRowCount() != 1) {
                colwidthstablemodel = new WidthsTableModel(COLUMNS1, 1);
            }
            colwidthstable.setModel(colwidthstablemodel);
            colwidthstable.setValueAt("all by default", 0, 0);

            // Programs other than "getdata" keep their single width under "DEFAULT", shown as 30
            // when it is absent.
            String value = ((String)fieldwidthassociations.get("DEFAULT"));
            if (value == null) {
                colwidthstable.setValueAt(new Integer(30), 0, 1);
            } else {
                colwidthstable.setValueAt(new Integer(value), 0, 1);
            }
        }


        // The list is rebuilt in Vector order, with one "name|width" entry per field.
        for (int i=0; i<fieldwidthsv.size(); i++) {
            curwidthslistmodel.addElement(fieldwidthsv.get(i) + "|" +
                ((String)fieldwidthassociations.get(fieldwidthsv.get(i))));
            DLRuntime.requestfocus(fieldnameComponent);
        }
    } 

    /**
     * Min/max counterpart: adopts the four passed objects as stores, shows the min and max default
     * fields, fills all 500 rows with stored widths or with 1 and 30, lists every MIN entry and
     * then every MAX entry, and copies DEFAULTMIN and DEFAULTMAX into their fields.
     */
    public void setfieldwidths(Hashtable minfieldwidthassociations, Vector minfieldwidthsv, 
    Hashtable maxfieldwidthassociations, Vector maxfieldwidthsv) {
        // Clear the List and the slate we're re-initializing with the fieldwidths
        curwidthslistmodel.removeAllElements();

        this.minfieldwidthassociations = minfieldwidthassociations;
        this.minfieldwidthsv = minfieldwidthsv;
        this.maxfieldwidthassociations = maxfieldwidthassociations;
        this.maxfieldwidthsv = maxfieldwidthsv;

        defaultlabel.setVisible(false);
        defaulttext.setVisible(false);
        defaultminlabel.setVisible(true);
        defaultmintext.setVisible(true);
        defaultmaxlabel.setVisible(true);
        defaultmaxtext.setVisible(true);

        // change the table to 500 rows, but only if it wasn't that way already
        if (colwidthstablemodel.getRowCount() != 500) {
            colwidthstablemodel = new WidthsTableModel(COLUMNS2, 500);
        }
        colwidthstable.setModel(colwidthstablemodel);

        // Unlike the fixed overload, this always fills 500 rows, whatever the program name.
        for (int row=0; row<500; row++) {
            String value = ((String)minfieldwidthassociations.get(Integer.toString(row)));
            if (value == null) {
                colwidthstable.setValueAt(new Integer(1), row, 1);
            } else {
                colwidthstable.setValueAt(new Integer(value), row, 1);
            }
            value = ((String)maxfieldwidthassociations.get(Integer.toString(row)));
            if (value == null) {
                colwidthstable.setValueAt(new Integer(30), row, 2);
            } else {
                colwidthstable.setValueAt(new Integer(value), row, 2);
            }
        }


        // Entries are grouped by kind, which is why removeassociation finds MIN and MAX entries by
        // name rather than by position.
        for (int i=0; i<minfieldwidthsv.size(); i++) {
            curwidthslistmodel.addElement(minfieldwidthsv.get(i) + "|MIN|" +
                ((String)minfieldwidthassociations.get(minfieldwidthsv.get(i))));
        }

        for (int i=0; i<maxfieldwidthsv.size(); i++) {
            curwidthslistmodel.addElement(maxfieldwidthsv.get(i) + "|MAX|" +
                ((String)maxfieldwidthassociations.get(maxfieldwidthsv.get(i))));
        }

        defaultmintext.setText((String)minfieldwidthassociations.get("DEFAULTMIN"));
        defaultmaxtext.setText((String)maxfieldwidthassociations.get("DEFAULTMAX"));

        DLRuntime.requestfocus(fieldnameComponent);
    }

    /**
     * Works in either mode, because the box exists even when it is not placed in the window.
     */
    public void setprepadnums(boolean prepadnums) {
        if (prepadnums) {
            prepadnumscbox.setSelected(true);
        } else {
            prepadnumscbox.setSelected(false);
        }
    }

    public void setprepadstrings(boolean prepadstrings) {
        if (prepadstrings) {
            prepadstringscbox.setSelected(true);
        } else {
            prepadstringscbox.setSelected(false);
        }
    }


    /**
     * Only the table is rebuilt, with default widths; the field-name editor and the visible
     * default fields stay as they were set up before.
     */
    public void setprogramname(String programname) {
        this.programname = programname;
        resetTable();
    }

    // Resets data structures.  
    void resetState() {
        // Clears the stores and the list, rebuilds the table to its defaults and unticks both
        // prepad boxes; the stores are cleared in place, so caller objects passed in earlier are
        // emptied too.
        removeall();
        resetTable();
        prepadstringscbox.setSelected(false);
        prepadnumscbox.setSelected(false);
    }

    /**
     * An uneditable combo ignores a value that is not in its list, so clearing with "" leaves a
     * tick combo's selection as it was.
     */
    private void setFieldNameComponentValue(String value) {
        if (fieldnameComponent instanceof JTextField) {
            ((JTextField) fieldnameComponent).setText(value);
        } else {
            ((JComboBox) fieldnameComponent).setSelectedItem(value);
        }
    }

    /**
     * A combo returns its selected item, which is null when nothing is selected.
     */
    private String getFieldNameComponentValue() {
        if (fieldnameComponent instanceof JTextField) {
            return ((JTextField) fieldnameComponent).getText();
        } else {
            return (String) ((JComboBox) fieldnameComponent).getSelectedItem();
        }
    }
}
