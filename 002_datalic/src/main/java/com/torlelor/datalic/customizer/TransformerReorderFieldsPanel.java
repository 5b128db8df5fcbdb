/*
 * Shows one program's fields as a Swing tree of categories and field nodes, lets the user mark
 * nodes kept or filtered, and writes that state into the program's FieldOrderingData. The
 * constructor builds the tree model from the TransformData passed in, and jbInit then lays out the
 * controls and fills the tree through buildView. Double-clicks and popup-menu commands change each
 * node's selected flag, notify the model, and then call updateFilters, which walks the root and
 * its first two levels and passes every flag on. Adding and removing fields goes through the model
 * and ends with buildView. The expanded-path cache lets a caller rebuild the nodes and then
 * re-expand the top-level nodes by name.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.FieldOrderingData;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.gui.DLFrame;
import com.torlelor.datalic.util.DLHelpBrokerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* This class handles user interface for the Reordering and Filtering of fields.
*/

public class TransformerReorderFieldsPanel extends AbstractTransformerPanel {

    // Resource bundle
    static ResourceBundle msgs = CustomizerResourceBundle.getInstance();

    // Controls
    private JLabel programLabel = new JLabel(msgs.getString("program"));
    /**
     * Its text is set to programName in jbInit.
     */
    private JLabel programNameLabel = new JLabel();

    // Message label
    private JLabel messageLabel = new JLabel(msgs.getString("noreorder"));

    /**
     * Scroll pane that jbInit fills with the tree; it sits in the center of mainPanel.
     */
    private JScrollPane fieldScroll = new JScrollPane();

    // Root tree node
    private TransformerReorderTreeNode root = new TransformerReorderTreeNode(
                                            msgs.getString("rootname"), true, true);
    /**
     * The tree is built on root, but the constructor then gives it a model built from the
     * program's field ordering data.
     */
    private TransformerReorderTree tree = new TransformerReorderTree(root);

    // Tree model
    private TransformerReorderTreeModel model;


    /**
     * Holds the program and message labels on the west side and the import and help buttons on the
     * east side.
     */
    private JPanel topPanel = new JPanel();
    /**
     * Holds only the scrolling tree and fills the center of this panel.
     */
    private JPanel mainPanel = new JPanel();

    /**
     * Created in jbInit and wired to the help topic for this panel.
     */
    private JButton helpOnButton = null;

    /**
     * Stays null unless the program has fields, because jbInit creates it only in that case.
     */
    private JButton importButton = null;

    // Menu and menuItems
    private JPopupMenu menu = new JPopupMenu();
    /**
     * These items are taken off the popup and put back on it each time it opens. PopupItemHandler
     * recognises them by their localized labels, so each label also serves as its command key.
     */
    private JMenuItem filterItem = new JMenuItem(msgs.getString("filter"));
    private JMenuItem unfilterItem = new JMenuItem(msgs.getString("unfilter"));
    private JMenuItem filterGloballyItem = new JMenuItem(msgs.getString("filterglobally"));
    private JMenuItem unfilterGloballyItem = new JMenuItem(msgs.getString("unfilterglobally"));
    private JMenuItem addItem = new JMenuItem(msgs.getString("add"));
    private JMenuItem removeItem = new JMenuItem(msgs.getString("remove"));

    /**
     * Screen coordinates of the last popup, set in doPopup and used to place the add-field dialog.
     */
    private Point addDialogLocation = new Point(0, 0);

    // Expanded nodes
    private Map expanded = new HashMap();

    /**
     * Construct panel.
     */
    public TransformerReorderFieldsPanel(String programName, TransformData dataxfIn) {
        super(programName, dataxfIn);

        // Set tree model
        model = new TransformerReorderTreeModel(this, programName,
                                                dataxfIn.getFieldOrderingData(programName));
        // The model must exist before jbInit runs, because jbInit ends with buildView, which
        // passes straight to the model.
        tree.setModel(model);

        // Enable reordering if program is of certain type (getdata, getactions)
        DataLicenseProgramValues programValues =
                      DataLicenseProgramValues.getByProgName(programName);
        // Only getdata and getactions allow reordering. For any other program, messageLabel keeps
        // its "noreorder" text, which jbInit paints red.
        if (programValues == DataLicenseProgramValues.getdata ||
                programValues == DataLicenseProgramValues.getactions) {
            tree.setReorderingEnabled(true);
            messageLabel.setText("");
        }

        // A failure during layout is only logged, so the panel may come out partly built rather
        // than failing to construct.
        try {
            jbInit();
        } catch (Exception e) {
            logger.error(programName, e);
        }
    }

    /**
     * Lays out the panel components and wires up the listeners.
     */
    void jbInit() throws Exception {
        this.setLayout(new BorderLayout());

        JPanel thisTopPanel = new JPanel();

        programLabel.setBounds(new Rectangle(8, 7, 57, 15));
        programNameLabel.setText(programName);
        programNameLabel.setBounds(new Rectangle(78, 7, 68, 15));
        messageLabel.setBounds(new Rectangle(150, 7, 200, 15));
        messageLabel.setForeground(Color.red);

        topPanel.setLayout(new BorderLayout());
        // The fixed preferred height of 30 keeps the label-and-button strip thin above the tree.
        topPanel.setPreferredSize(new Dimension(660, 30));
        thisTopPanel.add(programLabel);
        thisTopPanel.add(programNameLabel);
        thisTopPanel.add(messageLabel);

        topPanel.add(thisTopPanel, BorderLayout.WEST);

        // Create help button
        helpOnButton = new JButton(msgs.getString("helpon"));
        // The broker is made from the customizer help set. The button below then opens that set at
        // the reorder/filter topic.
        HelpBroker hb = DLHelpBrokerFactory.create
                                  ("xf/help/bbdlcust");
        hb.enableHelpOnButton(helpOnButton, "reorderfilter.top", hb.getHelpSet());

        JPanel thisEastPanel = new JPanel(new BorderLayout());

        // Create import button
        if (DataLicenseProgramValues.getByProgName(programName).hasFields())
        {
            // The button uses the shared copy-fields action of the Customizer singleton, so its
            // label and enabled state come from that action.
            importButton = new JButton(Customizer.customizer.copyFieldsAction);
            thisEastPanel.add(importButton, BorderLayout.WEST);
        }

        thisEastPanel.add(helpOnButton, BorderLayout.EAST);
        topPanel.add(thisEastPanel, BorderLayout.EAST);

        this.add(topPanel, BorderLayout.NORTH);

        // Turn tree tips on
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new TransformerReorderTreeCellRenderer());
        tree.addMouseListener(new MouseHandler());
        // Pause is an action key, so pressing it while the tree has focus resets every setting for
        // this program through clearAllSettings.
        tree.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    if (evt.isActionKey() && evt.getKeyCode() == KeyEvent.VK_PAUSE) {
                        clearAllSettings();
                    }
                }
            }
        );

        // PopupHandler rebuilds the item list each time the menu opens. The single handler below
        // carries out whichever item was chosen.
        menu.addPopupMenuListener(new PopupHandler());
        PopupItemHandler handler = new PopupItemHandler();
        filterItem.addActionListener(handler);
        unfilterItem.addActionListener(handler);
        filterGloballyItem.addActionListener(handler);
        unfilterGloballyItem.addActionListener(handler);
        addItem.addActionListener(handler);
        removeItem.addActionListener(handler);

        fieldScroll.getViewport().add(tree, null);

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(fieldScroll);
        this.add(mainPanel, BorderLayout.CENTER);

        // Build view of the child panel
        buildView();
    }

    /**
     * Caches paths which have been expanded to expose subnodes.
     */
    public void cacheExpandedPaths() {
        // Only paths with a count of two are recorded: the root plus one direct child. Each is
        // keyed by that child's name, so after the nodes are rebuilt as new objects they can still
        // be matched. For example, an expanded category A is stored under "A", while expansions
        // deeper down are ignored.
        expanded.clear();
        // getExpandedDescendants returns null when the root itself is not expanded, hence the null
        // check.
        Enumeration e = tree.getExpandedDescendants(new TreePath(root));
        if (e != null) {
            while (e.hasMoreElements()) {
                TreePath p = (TreePath)e.nextElement();
                if (p.getPathCount() == 2)
                    expanded.put(p.getLastPathComponent().toString(), p);
            }
        }
    }


    /**
     * Set nodes as expanded by referencing expanded node list.
     */
    public void useExpandedCache() {
        // The root is expanded and its structure refreshed first, so the rebuilt children are
        // shown before any of them is re-expanded.
        tree.expandPath(new TreePath(root));
        model.nodeStructureChanged(root);
        Enumeration e1 = root.children();
        while (e1.hasMoreElements()) {
            TransformerReorderTreeNode node = (TransformerReorderTreeNode)e1.nextElement();
            // The lookup is by name only, so a new node that shares the name of a cached node is
            // expanded even if it is a different node.
            if (expanded.get(node.toString()) != null) {
                tree.expandPath(new TreePath(node.getPath()));
                model.nodeStructureChanged(node);
            }
        }
    }

    /**
     * Removes mapping nodes.
     */
    public void clearMappingNodes() {
        // Categories and direct fields alike are dropped, and the model is not notified. The
        // caller must refresh or rebuild the view afterwards.
        root.removeAllChildren();
    }

    /**
     * Returns tree root.
     * @return Returns tree root.
     */
    public TreeNode getRoot() {
        return (TreeNode)root;
    }

    /**
     * Returns true if root is selected.
     */
    public boolean isRootSelected() {
        return root.isSelected();
    }

    /**
     * Set tree root to be selected.
     */
    public void setRootSelected(boolean selected) {
        root.setSelected(selected);
    }

    /**
     * Add new category node (optional) with given name.
     */
    public TransformerReorderTreeNode addCategoryNode(String name) {
        return addCategoryNode(name, true);
    }

    /**
     * Add new category node (optional) with given name.
     * Returns null if a category with that name already exists.
     */
    public TransformerReorderTreeNode addCategoryNode(String name, boolean selected) {
        // Only the root's direct children are checked, categories and root-level fields together.
        // A field directly under the root with the same name also makes this return null.
        Enumeration e1 = root.children();
        while (e1.hasMoreElements()) {
            if (e1.nextElement().toString().equals(name))
                return null;
        }
        TransformerReorderTreeNode node = new TransformerReorderTreeNode(name, true, selected);
        root.add(node);
        return node;
    }

    /**
     * Add a new mapping node.
     */
    public TransformerReorderTreeNode addMappingNode(String categoryName,
            String mappingName) {
        return addMappingNode(categoryName, mappingName, true);
    }

    /**
     * Add a new mapping node under the given category.
     * Returns null if the category does not exist.
     */
    public TransformerReorderTreeNode addMappingNode(String categoryName,
            String mappingName, boolean selected) {

        // The first root child whose name matches receives the new node. Mapping names are not
        // checked for duplicates inside the category.
        Enumeration e1 = root.children();
        while (e1.hasMoreElements()) {
            TransformerReorderTreeNode node = (TransformerReorderTreeNode)e1.nextElement();
            if (node.toString().equals(categoryName)) {
                TransformerReorderTreeNode mappingNode = new
                              TransformerReorderTreeNode(mappingName, false, selected);
                node.add(mappingNode);
                return mappingNode;
            }
        }
        return null;
    }

    /**
     * Add a new mapping node.
     */
    public TransformerReorderTreeNode addMappingNode(String mappingName) {
        return addMappingNode(mappingName, true);
    }

    /**
     * Add a new mapping node directly under the root.
     */
    public TransformerReorderTreeNode addMappingNode(String mappingName, boolean selected) {
        // No duplicate check is made, and the node is appended after all existing root children.
        TransformerReorderTreeNode mappingNode = new TransformerReorderTreeNode(
                                                       mappingName, false, selected);
        root.add(mappingNode);
        return mappingNode;
    }

    /**
     * Add mapping to model.
     */
    public void addMapping(String field) {
        model.addMapping(field);
    }

    /**
     * Remove mapping from model.
     */
    public void removeMapping(String field) {
        model.removeMapping(field);
    }

    /**
     * Prepare tree model for modification of mappings.
     */
    public void prepareMappings() {
        model.prepareMappings();
    }

    /**
     * Complete modification of mappings.
     */
    public void completeMappings() {
        model.completeMappings();
    }

    /**
     * Nothing to save for this panel.
     */
    public void savePanel() {
    }

    /**
     * Clears all panel specific settings disabling transformations.
     */
    public void clearAllSettings() {
        // Marks the ordering data as legacy, then clears and rebuilds the model. updateFilters is
        // not called, so the rebuilt view alone shows the reset state.
        FieldOrderingData fieldOrderingData = dataxf.getFieldOrderingData(programName);
        fieldOrderingData.setLegacy(true);
        model.clear();
        model.buildView();
    }

    /**
     * Update tree view to reflect data values from dataxf.
     */
    public void buildView() {
        model.buildView();
    }

    /**
     * Propagate node selection state to FieldOrderingData
     */
    public void updateFilters() {
        // The root's flag is stored as the keep state of the null category. Leaves directly under
        // the root are filters on uncategorized fields. Every other root child is a category whose
        // own flag is stored first, and then each of its children is stored with that category
        // name. For example, with category A selected and its field B unselected, the calls are
        // keepCategory("A", true) and setFilterField("A", "B", false).
        FieldOrderingData fieldOrderingData = model.getFieldOrderingData();
        // special case root
        if (isRootSelected()) {
            fieldOrderingData.keepCategory(null, true);
        } else {
            fieldOrderingData.keepCategory(null, false);
        }
        // all direct children are what is set first (either category for
        // fields or field for just fields)
        Enumeration e1 = root.children();
        while (e1.hasMoreElements()) {
            TransformerReorderTreeNode node = (TransformerReorderTreeNode)e1.nextElement();
            if (node.isLeaf()) {
                fieldOrderingData.setFilterField(node.toString(), node.isSelected());
            } else {
                String category = node.toString();
                fieldOrderingData.keepCategory(category, node.isSelected());

                // now set all the field filters for this category
                Enumeration e2 = node.children();
                // Only one level below a category is walked, so any deeper nodes are never passed
                // to the ordering data.
                while (e2.hasMoreElements()) {
                    TransformerReorderTreeNode child = (TransformerReorderTreeNode)e2.nextElement();
                    fieldOrderingData.setFilterField(category, child.toString(), child.isSelected());
                }
            }
        }
    }

    /**
    * Main method only for test purposes; spawns separate frame.
    */
    public static void main(String[] args) {
        // Test harness: closing the window exits the JVM.
        DLFrame frame = new DLFrame();
        frame.addWindowListener(
        new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        // Any argument switches to the system look and feel. A failure to do so is ignored, and
        // the default look is kept.
        if (args.length > 0) {
            try {
               UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception exc) { }
        }
        // "getactions" is one of the two programs for which reordering is enabled.
        TransformerReorderFieldsPanel panel = new
                                              TransformerReorderFieldsPanel("getactions",
                                                                            new
                                                                            TransformData());
        frame.getContentPane().add(panel);
        frame.pack();
        frame.show();
    }

    // Mouse handler for tree selection. Popup context menu is handled here.
    class MouseHandler extends MouseAdapter {

        /**
         * If user double-clicks on a node, the selected nodes are toggled accordingly.
         */
        public void mouseClicked(MouseEvent evt) {
            // A left double-click flips the flag of every selected node and then pushes all flags
            // through updateFilters. The paths are captured before a lone selection is cleared, so
            // that node is still flipped but no longer stays highlighted.
            if (SwingUtilities.isLeftMouseButton(evt)) {
                if (evt.getClickCount() == 2) {
                    TreePath paths[] = tree.getSelectionPaths();
                    if (paths == null) {
                        return;
                    }
                    if (tree.getSelectionCount() == 1) {
                        tree.clearSelection();
                    }
                    for (int i = 0; i < paths.length; i++) {
                        TransformerReorderTreeNode node = (TransformerReorderTreeNode)paths[i].getLastPathComponent();
                        node.setSelected(!node.isSelected());
                        model.nodeChanged(node);
                    }
                    updateFilters();
                }
            }
        }

        /**
         * The popup trigger is checked on both press and release, because platforms differ on
         * which of the two events reports it.
         */
        public void mousePressed(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                doPopup(evt);
            }
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                doPopup(evt);
            }
        }

        /**
         * Shows the context menu, selecting the node under the mouse if nothing is selected.
         */
        public void doPopup(MouseEvent evt) {
            // With nothing selected, the node under the mouse is selected, and a click on empty
            // space shows no menu. With an existing selection, the menu acts on that selection
            // rather than on the node that was clicked.
            if (tree.getSelectionCount() == 0) {
                TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());
                if (path == null) {
                    return;
                }
                tree.setSelectionPath(path);
            }
            menu.show(evt.getComponent(), evt.getX(), evt.getY());
            // evt.getPoint is relative to the tree, so it is converted to screen coordinates for
            // the dialog location.
            addDialogLocation = evt.getPoint();
            SwingUtilities.convertPointToScreen(addDialogLocation, (TransformerReorderTree)evt.getSource());
        }

    }

    // Popup panel listener (clear a single tree selection when menu is cancelled).
    class PopupHandler implements PopupMenuListener {

        /**
         * As in the item handler, a lone selection made for the popup is cleared when the menu is
         * dismissed.
         */
        public void popupMenuCanceled(PopupMenuEvent event) {
            if (tree.getSelectionCount() == 1) {
                tree.clearSelection();
            }
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        }

        /**
         * Filter and unfilter are always offered. The global commands appear only for programs
         * with categories, and add and remove only for programs with fields. If any selected node
         * is the root or a non-leaf, the global commands and remove are taken off again. Removing
         * an item that was never added does nothing.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            TreePath paths[] = tree.getSelectionPaths();
            if (paths == null) {
                return;
            }

            // show all menu items and decide
            // which ones to remove
            menu.removeAll();
            menu.add(filterItem);
            menu.add(unfilterItem);
            // only show global filter commands if categories are
            // supported for this program.
            if (DataLicenseProgramValues.getByProgName(programName).
                    hasCategories()) {
                menu.add(filterGloballyItem);
                menu.add(unfilterGloballyItem);
            }
            if (DataLicenseProgramValues.getByProgName(programName).hasFields()) {
                menu.add(addItem);
                menu.add(removeItem);
            }

            boolean nonleaf = false;
            for (int i = 0; i < paths.length; i++) {
                TreeNode node = (TreeNode)paths[i].getLastPathComponent();
                if (!node.isLeaf() || node == root) {
                    nonleaf = true;
                }
            }

            if (nonleaf) {
                menu.remove(filterGloballyItem);
                menu.remove(unfilterGloballyItem);
                menu.remove(removeItem);
            }
        }

    }

    // Popup menu item handler
    class PopupItemHandler implements ActionListener {

        /**
         * A menu item's action command defaults to its text, so the command is compared with the
         * same localized strings used to build the items.
         */
        public void actionPerformed(ActionEvent evt) {
            String action = evt.getActionCommand();
            TreePath paths[] = tree.getSelectionPaths();

            if (paths == null) {
                return;
            }

            // The paths were captured above, so clearing a lone selection does not lose the nodes
            // to act on.
            if (tree.getSelectionCount() == 1) {
                tree.clearSelection();
            }

            if (action.equals(msgs.getString("filter")) || action.equals(msgs.getString("unfilter"))) {
                for (int i = 0; i < paths.length; i++) {
                    TransformerReorderTreeNode node = (TransformerReorderTreeNode)paths[i].getLastPathComponent();
                    // Filter clears the selected flag and unfilter sets it, so a selected node is
                    // one that is kept.
                    node.setSelected(action.equals(msgs.getString("unfilter")));
                    model.nodeChanged(node);
                }
                updateFilters();
            } else if (action.equals(msgs.getString("filterglobally")) || action.equals(msgs.getString("unfilterglobally"))) {
                // The names of the selected nodes are collected, and then every node in the whole
                // tree with a matching name is flipped. For example, choosing field X under
                // category A also changes X under every other category.
                HashMap map = new HashMap();
                for (int i = 0; i < paths.length; i++) {
                    map.put(paths[i].getLastPathComponent().toString(), "");
                }
                Enumeration e1 = root.depthFirstEnumeration();
                while (e1.hasMoreElements()) {
                    TransformerReorderTreeNode node = (TransformerReorderTreeNode)e1.nextElement();
                    if (map.containsKey(node.toString())) {
                        node.setSelected(action.equals(msgs.getString("unfilterglobally")));
                        model.nodeChanged(node);
                    }
                }
                updateFilters();
            } else if (action.equals(msgs.getString("add"))) {
                // The last selected node is the anchor. getIndex returns its position among the
                // root's children, or -1 if it is not a direct child (for example, a field inside
                // a category), in which case the new field is moved to position 0.
                TreeNode parent = (TreeNode)paths[paths.length - 1].getLastPathComponent();
                final int index = root.getIndex(parent);
                // actually build and fill dialog box
                class Adder {

                    public boolean add(String name) {
                        // An empty name is rejected and the dialog stays open. Whitespace is not
                        // trimmed, so a name of only spaces is accepted.
                        if (name.equals("")) {
                            return false;
                        }
                        addMapping(name);

                        // The new field is taken to be the last one, at getFieldCount() - 1, and
                        // is moved to index + 1, just after the anchor. For example, an anchor at
                        // root index 2 moves the field to position 3.
                        model.move(model.getFieldOrderingData().getFieldCount() - 1, index + 1);
                        buildView();

                        return true;
                    }

                }
                final Adder adder = new Adder();
                // The dialog is modal with no owner frame, so show() blocks until OK or Cancel
                // disposes it.
                final JDialog dialog = new JDialog((JFrame)null,
                                                   msgs.getString("enterfieldname"), true /* modal */);
                final JTextField textField = new JTextField(15);
                final JButton okButton = new JButton(msgs.getString("OK"));
                final JButton cancelButton = new JButton(msgs.getString("Cancel"));
                // Pressing Enter in the text field acts like clicking OK.
                textField.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent _evt) {
                            okButton.doClick();
                        }
                    }
                );
                okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent _evt) {
                            if (adder.add(textField.getText())) {
                                dialog.dispose();
                            }
                        }
                    }
                );
                cancelButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent _evt) {
                            dialog.dispose();
                        }
                    }
                );
                // The window's close button is ignored, so the dialog closes only through Cancel
                // or through OK with a non-empty name.
                dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                dialog.setResizable(false);
                dialog.setLocation(addDialogLocation);
                dialog.getContentPane().setLayout(new BorderLayout());
                dialog.getContentPane().add(textField, BorderLayout.WEST);
                dialog.getContentPane().add(okButton, BorderLayout.CENTER);
                dialog.getContentPane().add(cancelButton, BorderLayout.EAST);
                dialog.pack();
                dialog.show();
            } else if (action.equals(msgs.getString("remove"))) {
                // Each selected node's name is removed from the model, and the view is rebuilt
                // once afterwards.
                for (int i = 0; i < paths.length; i++) {
                    TreeNode node = (TreeNode)paths[i].getLastPathComponent();
                    removeMapping(node.toString());
                }
                buildView();
            }
        }
    }
}
