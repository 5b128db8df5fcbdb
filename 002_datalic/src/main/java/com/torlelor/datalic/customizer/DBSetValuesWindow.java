/*
 * Edits a Hashtable of substitute strings, grouped by the placeholder category chosen with radio
 * buttons (blank, N.A., N.C., N.D., N.H., N.S.). Within a category the bare category key holds the
 * default, "category|numeric" and "category|text" hold per-type values, and "category|field" holds
 * per-field values. The constructor builds the widgets, setprogram chooses between free-text field
 * entry with a field finder and an editable combo box, and loadhashtable fills the inputs for the
 * selected category. Add, remove and remove-all change the table at once. The default, numeric and
 * text inputs reach it only through saveinfo.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.reqbuilder.FieldFinderWindow;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLFocusListener;
import com.torlelor.datalic.util.FieldFinderParent;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class DBSetValuesWindow extends JFrame implements ActionListener, FieldFinderParent, ListSelectionListener, KeyListener {
    private Customizer caller;
    /**
     * Every put and remove in this class acts on the table object that was passed in, so whoever
     * holds that reference sees each change as it happens.
     */
    private Hashtable dbvalueshash;
    /**
     * "getdata" and "gethistory" select free-text field entry in setprogram. Any other value
     * selects the combo box.
     */
    private String program;

    public DBSetValuesWindow(Customizer caller, Hashtable dbvalueshash, String program) {
        this.caller = caller;
        this.dbvalueshash = dbvalueshash;
        this.program = program;
        // setwindow must run first because setprogram and loadhashtable use the widgets it
        // creates. Calling them earlier would throw NullPointerException.
        setwindow();
        setprogram(program);
        loadhashtable();
        // Shown last so the frame appears already filled for the current category.
        show();
    }

    private void setwindow() {
        addWindowListener(new WindowAdapter() {
            @Override // java.awt.event.WindowAdapter, java.awt.event.WindowListener
            public void windowActivated(WindowEvent e) {
                try {
                    // Reapplies the current look and feel to every component each time the window
                    // is activated. Any exception is swallowed so activation itself never fails.
                    SwingUtilities.updateComponentTreeUI(e.getWindow());
                } catch (Exception ex) {
                }
            }

            @Override // java.awt.event.WindowAdapter, java.awt.event.WindowListener
            public void windowClosing(WindowEvent e) {
                // Hides instead of disposing, so the same frame and its widgets can be shown
                // again. Nothing is saved on close, exactly as with Cancel.
                e.getWindow().setVisible(false);
            }

            @Override // java.awt.event.WindowAdapter, java.awt.event.WindowListener
            public void windowDeactivated(WindowEvent e) {
                // Storing the position on every deactivation keeps the saved bounds current even
                // when the frame is later only hidden.
                DBSetValuesWindow.this.savewindowposition();
            }
        });
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is three fifths of the screen capped at 800, and height is two thirds capped at
        // 400. Example: 1920x1080 gives 1152 and 720, cut to 800 and 400, while 1024x576 gives 614
        // and 384.
        int w = (3 * screensize.width) / 5;
        if (w > 800) {
            w = 800;
        }
        int h = (2 * screensize.height) / 3;
        if (h > 400) {
            h = 400;
        }
        // center the window over the caller: "x,y,width,height"
        Components.setwindowposition(this, new StringBuffer().append((this.caller.getWidth() / 2) + this.caller.getX() - (w / 2)).append(",").append((this.caller.getHeight() / 2) + this.caller.getY() - (h / 2)).append(",").append(w).append(",").append(h).toString());
        setIconImage(DLImageLibrary.bigDLImage);
        setTitle(msgs.getString("setvalues"));
        Container contentpane = getContentPane();
        GridBagLayout gridbag = new GridBagLayout();
        contentpane.setLayout(gridbag);
        GridBagConstraints gbc = new GridBagConstraints();
        // Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH. The same constraints object is
        // handed to every placement call below.
        gbc.anchor = 17;
        gbc.fill = 1;
        JPanel vpanel = new JPanel();
        vpanel.setLayout(gridbag);
        setvpanel(vpanel, gbc);
        JPanel ipanel = new JPanel();
        ipanel.setBorder(BorderFactory.createEtchedBorder());
        ipanel.setLayout(gridbag);
        setipanel(ipanel, gbc);
        JPanel bpanel = new JPanel();
        bpanel.setLayout(gridbag);
        setbpanel(bpanel, gbc);
    }

    private void setvpanel(JPanel panel, GridBagConstraints gbc) {
        // Alignment 2 is SwingConstants.LEFT.
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("forvalues"), 2), gbc, 10, 0, 0, 0, 1, 1);
        this.blankbutton = new JRadioButton(msgs.getString("blanks"));
        this.blankbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.blankbutton, gbc, 10, 0, 1, 0, 1, 1);
        this.nabutton = new JRadioButton("N.A.");
        this.nabutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.nabutton, gbc, 10, 0, 2, 0, 1, 1);
        this.ncbutton = new JRadioButton("N.C.");
        this.ncbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.ncbutton, gbc, 10, 0, 3, 0, 1, 1);
        this.ndbutton = new JRadioButton("N.D.");
        this.ndbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.ndbutton, gbc, 10, 0, 4, 0, 1, 1);
        this.nhbutton = new JRadioButton("N.H.");
        this.nhbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.nhbutton, gbc, 10, 0, 5, 0, 1, 1);
        this.nsbutton = new JRadioButton("N.S.");
        this.nsbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.nsbutton, gbc, 10, 0, 6, 0, 1, 1);
        // The group makes the category buttons mutually exclusive. None is selected at first, so
        // getmainkey falls through to "ns" until the user picks one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.nonmappedbutton);
        bg.add(this.blankbutton);
        bg.add(this.nabutton);
        bg.add(this.ncbutton);
        bg.add(this.ndbutton);
        bg.add(this.nhbutton);
        bg.add(this.nsbutton);
        PanelDialog.add(this, panel, gbc, 100, 0, 0, 0, 1, 1);
    }

    private void setipanel(JPanel panel, GridBagConstraints gbc) {
        DLFocusListener dlfl = new DLFocusListener();
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Default")), gbc, 0, 0, 0, 0, 1, 1);
        this.defaulttext = new JTextField(10);
        this.defaulttext.addFocusListener(dlfl);
        PanelDialog.addtopanel(panel, this.defaulttext, gbc, 100, 0, 1, 0, 1, 1);
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("byfieldtype")), gbc, 0, 0, 0, 1, 1, 1);
        PanelDialog.addtopanel(panel, new JLabel(new StringBuffer().append("     ").append(msgs.getString("Numeric")).toString()), gbc, 0, 0, 0, 2, 1, 1);
        this.numerictext = new JTextField(10);
        this.numerictext.addFocusListener(dlfl);
        PanelDialog.addtopanel(panel, this.numerictext, gbc, 100, 0, 1, 2, 1, 1);
        PanelDialog.addtopanel(panel, new JLabel(new StringBuffer().append("     ").append(msgs.getString("Text")).toString()), gbc, 0, 0, 0, 3, 1, 1);
        this.texttext = new JTextField(10);
        this.texttext.addFocusListener(dlfl);
        PanelDialog.addtopanel(panel, this.texttext, gbc, 100, 0, 1, 3, 1, 1);
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Field")), gbc, 0, 0, 0, 4, 1, 1);
        this.fieldtext = new JTextField(10);
        this.fieldtext.setDocument(new AlphaNumDocument("_-:@#.", 1));
        this.fieldtext.addFocusListener(dlfl);
        PanelDialog.addtopanel(panel, this.fieldtext, gbc, 100, 0, 1, 4, 1, 1);
        // The combo box occupies the same grid cell as fieldtext and starts hidden. setprogram
        // makes one of the two visible, and addinfo, valueChanged and setfields use whichever is
        // visible.
        this.fieldbox = new JComboBox();
        this.fieldbox.setVisible(false);
        PanelDialog.addtopanel(panel, this.fieldbox, gbc, 100, 0, 1, 4, 1, 1);
        PanelDialog.addtopanel(panel, new JLabel(msgs.getString("Value")), gbc, 0, 0, 2, 4, 1, 1);
        this.valuetext = new JTextField(10);
        // Lets Enter in the value input run the same add as the Add button, through keyPressed.
        this.valuetext.addKeyListener(this);
        this.valuetext.addFocusListener(dlfl);
        PanelDialog.addtopanel(panel, this.valuetext, gbc, 100, 0, 3, 4, 1, 1);
        this.addbutton = new JButton(msgs.getString("Add"));
        this.addbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.addbutton, gbc, 0, 0, 4, 4, 1, 1);
        this.fieldfinderbutton = new JButton(msgs.getString("fieldfinder"));
        this.fieldfinderbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.fieldfinderbutton, gbc, 0, 0, 4, 5, 1, 1);
        this.fieldlistmodel = new DefaultListModel();
        this.fieldlist = new JList(this.fieldlistmodel);
        this.fieldlist.addListSelectionListener(this);
        // Mode 0 is single selection, so removeinfo normally receives at most one index.
        this.fieldlist.setSelectionMode(0);
        JScrollPane scrollpane = new JScrollPane(this.fieldlist);
        PanelDialog.addtopanel(panel, scrollpane, gbc, 0, 100, 1, 5, 1, 2);
        JPanel bpanel2 = new JPanel();
        bpanel2.setLayout(new GridBagLayout());
        this.removebutton = new JButton(msgs.getString("Remove"));
        this.removebutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel2, this.removebutton, gbc, 0, 0, 0, 0, 1, 1);
        this.removeallbutton = new JButton(msgs.getString("removeall"));
        this.removeallbutton.addActionListener(this);
        PanelDialog.addtopanel(bpanel2, this.removeallbutton, gbc, 0, 0, 0, 1, 1, 1);
        PanelDialog.addtopanel(panel, bpanel2, gbc, 0, 0, 2, 5, 1, 2);
        PanelDialog.add(this, panel, gbc, 100, 100, 0, 1, 1, 1);
    }

    private void setbpanel(JPanel panel, GridBagConstraints gbc) {
        this.okbutton = new JButton(msgs.getString("OK"));
        this.okbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.okbutton, gbc, 0, 0, 1, 0, 1, 1);
        this.cancelbutton = new JButton(msgs.getString("Cancel"));
        this.cancelbutton.addActionListener(this);
        PanelDialog.addtopanel(panel, this.cancelbutton, gbc, 0, 0, 2, 0, 1, 1);
        PanelDialog.add(this, panel, gbc, 100, 0, 0, 2, 1, 1);
    }

    @Override // java.awt.event.KeyListener
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        // Key code 10 is VK_ENTER.
        if (e.getSource() == this.valuetext && key == 10) {
            addinfo();
        }
    }

    @Override // java.awt.event.KeyListener
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override // java.awt.event.KeyListener
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this.nonmappedbutton || source == this.blankbutton || source == this.nabutton || source == this.ncbutton || source == this.ndbutton || source == this.nhbutton || source == this.nsbutton) {
            // Switching category only reloads the inputs from the table. Unsaved default, numeric
            // and text edits of the previous category are dropped, not saved.
            loadhashtable();
        } else if (source == this.fieldfinderbutton) {
            // The finder is built on the first click and reused afterwards. This window is passed
            // as its FieldFinderParent, so a chosen field comes back through setfields.
            if (this.ffw == null) {
                this.ffw = new FieldFinderWindow(this, msgs, null, false);
            } else {
                this.ffw.setVisible(true);
            }
        } else if (source == this.addbutton) {
            addinfo();
        } else if (source == this.removebutton) {
            removeinfo();
        } else if (source == this.removeallbutton) {
            removeallinfo();
        } else if (source == this.savebutton) {
            saveinfo();
            JOptionPane.showMessageDialog(this, msgs.getString("dbvaluessaved"), msgs.getString("Save"), 1);
        } else if (source == this.okbutton) {
            // OK stores the three type-level inputs of the current category. Field entries are
            // already in the table from addinfo.
            saveinfo();
            setVisible(false);
        } else if (source == this.cancelbutton) {
            // Cancel only hides the window. Rows added or removed in the list stay changed in the
            // table, because those methods write at once.
            setVisible(false);
        }
    }

    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == this.fieldlist) {
            // With single selection this is the clicked row, or null when the selection is
            // cleared, as addinfo does.
            String field = (String) this.fieldlist.getSelectedValue();
            String mainkey = getmainkey();
            if (this.fieldtext.isVisible()) {
                this.fieldtext.setText(field);
            } else {
                this.fieldbox.setSelectedItem(field);
            }
            // The value comes from the key category|field. For example, category "na" and field
            // "price" read "na|price".
            this.valuetext.setText((String) this.dbvalueshash.get(new StringBuffer().append(mainkey).append("|").append(field).toString()));
        }
    }

    @Override // com.torlelor.datalic.util.FieldFinderParent
    public void setfields(String[] fieldinfo) {
        if (this.fieldtext.isVisible()) {
            this.fieldtext.setText(fieldinfo[0]);
        } else {
            this.fieldbox.setSelectedItem(fieldinfo[0]);
        }
    }

    public void setdbvalueshash(Hashtable dbvalueshash) {
        // Swaps the table reference and reloads the current category. Pending edits in the
        // default, numeric and text inputs are lost.
        this.dbvalueshash = dbvalueshash;
        loadhashtable();
    }

    public void setprogram(String program) {
        this.program = program;
        // program must not be null, since equals is called on it.
        if (program.equals("getdata") || program.equals("gethistory")) {
            this.fieldtext.setVisible(true);
            this.fieldbox.setVisible(false);
            this.fieldfinderbutton.setEnabled(true);
            return;
        }
        // For any other program the combo is emptied and given a new model over an empty Vector.
        // The field finder is disabled below.
        this.fieldbox.removeAllItems();
        Vector v = new Vector();
        // no field list for the other programs: any field can be typed, as for getactions
        this.fieldbox.setEditable(true);
        this.fieldbox.setModel(new DefaultComboBoxModel(v));
        this.fieldtext.setVisible(false);
        this.fieldbox.setVisible(true);
        this.fieldfinderbutton.setEnabled(false);
    }

    private void loadhashtable() {
        String mainkey = getmainkey();
        // skipstring is the value meaning "no entry" for the category. It is shown when the table
        // lacks a key, and saveinfo removes the key when an input still equals it. Example: for
        // "na" with no "na" key, the default input shows "N.A.", and leaving it unchanged keeps
        // the key absent.
        String skipstring = "";
        if (mainkey.equals("nonmapped")) {
            skipstring = "";
        } else if (mainkey.equals("blank")) {
            // The blank category uses a single space as its marker.
            skipstring = " ";
        } else if (mainkey.equals("na")) {
            skipstring = "N.A.";
        } else if (mainkey.equals("nc")) {
            skipstring = "N.C.";
        } else if (mainkey.equals("nd")) {
            skipstring = "N.D.";
        } else if (mainkey.equals("nh")) {
            skipstring = "N.H.";
        } else if (mainkey.equals("ns")) {
            skipstring = "N.S.";
        }
        // Each of the three inputs falls back to skipstring independently of the other two.
        String s = (String) this.dbvalueshash.get(mainkey);
        if (s != null) {
            this.defaulttext.setText(s);
        } else {
            this.defaulttext.setText(skipstring);
        }
        String s2 = (String) this.dbvalueshash.get(new StringBuffer().append(mainkey).append("|numeric").toString());
        if (s2 != null) {
            this.numerictext.setText(s2);
        } else {
            this.numerictext.setText(skipstring);
        }
        String s3 = (String) this.dbvalueshash.get(new StringBuffer().append(mainkey).append("|text").toString());
        if (s3 != null) {
            this.texttext.setText(s3);
        } else {
            this.texttext.setText(skipstring);
        }
        // Clears the field-entry inputs and rebuilds the list, so the list only ever shows the
        // current category's fields.
        this.fieldtext.setText("");
        this.fieldbox.setSelectedItem("");
        this.valuetext.setText("");
        setfieldlist();
    }

    /**
     * Checks the buttons in a fixed order. Both "none selected" and N.S. selected return "ns".
     */
    private String getmainkey() {
        if (this.blankbutton.isSelected()) {
            return "blank";
        }
        if (this.nabutton.isSelected()) {
            return "na";
        }
        if (this.ncbutton.isSelected()) {
            return "nc";
        }
        if (this.ndbutton.isSelected()) {
            return "nd";
        }
        if (this.nhbutton.isSelected()) {
            return "nh";
        }
        return "ns";
    }

    private void setfieldlist() {
        // Cleared first because the list is rebuilt from the whole table on every call.
        this.fieldlistmodel.clear();
        String mainkey = getmainkey();
        String skipstring = "";
        // Hashtable enumeration order is unspecified, which is why each name goes through
        // insertvalue rather than being appended.
        Enumeration ek = this.dbvalueshash.keys();
        while (ek.hasMoreElements()) {
            String key = (String) ek.nextElement();
            // Keeps only per-field keys of this category. For "nd", the keys "nd", "nd|numeric"
            // and "nd|text" are skipped, and "nd|price" adds "price".
            if (key.startsWith(mainkey) && key.indexOf("|") != -1 && !key.endsWith("numeric") && !key.endsWith("text")) {
                String value = (String) this.dbvalueshash.get(key);
                // The field name is element 1 of parsing the key on "|".
                insertvalue(new DLString(key).parse("|")[1]);
            }
        }
    }

    // keeps the field list sorted
    private void insertvalue(String field) {
        // Linear insertion: it walks past entries that compare <= field and inserts before the
        // first greater one, otherwise it appends. Example: in [A, C], inserting B moves i to 1
        // past A, then C > B inserts at 1, giving [A, B, C]. compareTo is case-sensitive, so "Z"
        // sorts before "a".
        boolean added = false;
        int i = 0;
        while (true) {
            if (i >= this.fieldlistmodel.size()) {
                break;
            } else if (((String) this.fieldlistmodel.get(i)).compareTo(field) <= 0) {
                i++;
            } else {
                this.fieldlistmodel.insertElementAt(field, i);
                added = true;
                break;
            }
        }
        if (!added) {
            this.fieldlistmodel.insertElementAt(field, this.fieldlistmodel.size());
        }
    }

    private void addinfo() {
        String field = "";
        if (this.fieldtext.isVisible()) {
            field = this.fieldtext.getText();
        } else {
            // The selected item of the editable combo may be null.
            field = (String) this.fieldbox.getSelectedItem();
        }
        // A null or empty field name does nothing at all, not even the message.
        if (field != null && !field.equals("")) {
            // Only a key not yet in the table adds a row. Re-adding an existing field updates its
            // value without duplicating the row.
            if (this.dbvalueshash.get(new StringBuffer().append(getmainkey()).append("|").append(field).toString()) == null) {
                insertvalue(field);
            }
            // Stored immediately, even when the value text is empty; OK is not needed for field
            // entries.
            this.dbvalueshash.put(new StringBuffer().append(getmainkey()).append("|").append(field).toString(), this.valuetext.getText());
            this.fieldtext.setText("");
            this.fieldbox.setSelectedItem("");
            this.valuetext.setText("");
            this.fieldlist.clearSelection();
            JOptionPane.showMessageDialog(this, msgs.getString("fieldinfoadded"), msgs.getString("Add"), 1);
        }
    }

    private void removeinfo() {
        String mainkey = getmainkey();
        int[] index = this.fieldlist.getSelectedIndices();
        // each removal shifts the later indices down by one
        for (int i = 0; i < index.length; i++) {
            // Example: selected indices [1, 3]. The first pass removes row 1, and the second
            // removes the old row 3, now at 3-1=2. The key is removed before the row because its
            // name is read from the model at that index.
            this.dbvalueshash.remove(new StringBuffer().append(mainkey).append("|").append((String) this.fieldlistmodel.get(index[i] - i)).toString());
            this.fieldlistmodel.removeElementAt(index[i] - i);
        }
        this.fieldtext.setText("");
        this.fieldbox.setSelectedItem("");
        this.valuetext.setText("");
    }

    private void removeallinfo() {
        String mainkey = getmainkey();
        // Removes the keys of every listed field of the current category. The category's default,
        // numeric and text keys stay, and the model is read before being cleared below.
        for (int i = 0; i < this.fieldlistmodel.size(); i++) {
            this.dbvalueshash.remove(new StringBuffer().append(mainkey).append("|").append((String) this.fieldlistmodel.get(i)).toString());
        }
        this.fieldlistmodel.clear();
        this.fieldtext.setText("");
        this.fieldbox.setSelectedItem("");
        this.valuetext.setText("");
    }

    private void saveinfo() {
        // Saves only the current category. Other categories keep whatever the table already holds.
        String mainkey = getmainkey();
        String skipstring = "";
        if (mainkey.equals("nonmapped")) {
            skipstring = "";
        } else if (mainkey.equals("blank")) {
            skipstring = " ";
        } else if (mainkey.equals("na")) {
            skipstring = "N.A.";
        } else if (mainkey.equals("nc")) {
            skipstring = "N.C.";
        } else if (mainkey.equals("nd")) {
            skipstring = "N.D.";
        } else if (mainkey.equals("nh")) {
            skipstring = "N.H.";
        } else if (mainkey.equals("ns")) {
            skipstring = "N.S.";
        }
        // An input equal to skipstring removes the key, and anything else is stored. Example: for
        // "blank", an input of "" stores "" under "blank", while " " removes that key.
        if (!this.defaulttext.getText().equals(skipstring)) {
            this.dbvalueshash.put(mainkey, this.defaulttext.getText());
        } else {
            this.dbvalueshash.remove(mainkey);
        }
        if (!this.numerictext.getText().equals(skipstring)) {
            this.dbvalueshash.put(new StringBuffer().append(mainkey).append("|numeric").toString(), this.numerictext.getText());
        } else {
            this.dbvalueshash.remove(new StringBuffer().append(mainkey).append("|numeric").toString());
        }
        if (!this.texttext.getText().equals(skipstring)) {
            this.dbvalueshash.put(new StringBuffer().append(mainkey).append("|text").toString(), this.texttext.getText());
        } else {
            this.dbvalueshash.remove(new StringBuffer().append(mainkey).append("|text").toString());
        }
    }

    private void savewindowposition() {
        // Called from windowDeactivated, so it runs every time the window loses activation.
        Components.savewindowposition(this);
    }

    private JRadioButton nonmappedbutton = null;
    private JRadioButton blankbutton = null;
    private JRadioButton nabutton = null;
    private JRadioButton ncbutton = null;
    private JRadioButton ndbutton = null;
    private JRadioButton nhbutton = null;
    private JRadioButton nsbutton = null;
    /**
     * The default, numeric and text inputs are written to the table only by saveinfo.
     */
    private JTextField defaulttext;
    private JTextField numerictext;
    private JTextField texttext;
    /**
     * Free-text field entry used for "getdata" and "gethistory". Its document is replaced by an
     * AlphaNumDocument in setipanel.
     */
    private JTextField fieldtext;
    private JComboBox fieldbox;
    /**
     * Value input for the field entry. Enter here adds the entry.
     */
    private JTextField valuetext;
    private JButton fieldfinderbutton;
    /**
     * Sorted field names of the current category, kept in order by insertvalue.
     */
    private DefaultListModel fieldlistmodel;
    private JList fieldlist;
    private JButton addbutton;
    private JButton removebutton;
    private JButton removeallbutton;
    private JButton savebutton = null;
    private JButton okbutton = null;
    private JButton cancelbutton = null;
    /**
     * Null until the field finder button is first pressed.
     */
    private FieldFinderWindow ffw;
    /**
     * Field initializers run before the constructor body, so msgs is ready when setwindow reads
     * labels from it.
     */
    private ResourceBundle msgs = CustomizerResourceBundle.getInstance();
}
