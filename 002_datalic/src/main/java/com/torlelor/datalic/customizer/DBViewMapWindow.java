/*
 * Shows a database tree in a frame and lets the user attach a mapping name to each column or enum
 * node below a table. The tree is built from a caller-supplied DBNode root. Selecting a node runs
 * valueChanged, which fills the details panel and turns the mapping controls on or off by node
 * type. addmapping, removemapping and the table popup action write the mapping and switch the node
 * type between its unmapped and mapped codes (2/3 and 4/5). savedpath and savedmapping hold the
 * selection across hiding, focus changes and the field finder, and resetpath puts them back when
 * the window is activated.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.reqbuilder.FieldFinderWindow;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The class is its own listener for buttons, the combo box, key presses, window focus and tree
 * selection, so actionPerformed and keyPressed branch on the event source. It implements
 * FieldFinderParent so the field finder can call setfields back.
 */
public final class DBViewMapWindow extends JFrame implements
	  ActionListener,
	  FieldFinderParent,
	  FocusListener,
	  KeyListener,
	  TreeSelectionListener
{
   /**
    * Owner window, used only to centre this frame in setwindow; it may be null, as in main, and
    * then no position is set here.
    */
   private Customizer caller;
   /**
    * Hidden top of the tree; its children are the product-level nodes that removedb removes and
    * verifyFullInsertion walks, with tables below them and columns or enums below tables.
    */
   private DBNode root;
   /**
    * Decides which combo box choices setprogram offers; it is compared against literal names such
    * as getdata and gethistory.
    */
   private String program;
   private DefaultTreeModel dbtreemodel;
   private JTree dbtree;
   private JTextField dbproducttext;
   private JTextField dbcoldatatypetext;
   private JTextField dbcoldatasizetext;
   private JTextField dbnullabletext;
   /**
    * Editable combo box whose text is the mapping for the selected node; it uses mappingEditor for
    * typing.
    */
   private JComboBox mappingbox;
   private JButton fieldfinderbutton;
   private JButton addmappingbutton;
   private JButton removemappingbutton;
   private JButton removedbbutton;
   private JButton refreshbutton;
   private JButton okbutton;
   /**
    * Created on the first field finder click and reused afterwards by making it visible again.
    */
   private FieldFinderWindow ffw;
   private static ResourceBundle msgs =
      CustomizerResourceBundle.getInstance();
   /**
    * Selection and mapping text remembered when the window hides, loses focus, opens the field
    * finder, accepts OK or adds a mapping; resetpath restores both.
    */
   private TreePath savedpath;
   private String savedmapping;
   /**
    * First combo box item for getdata and gethistory; the other programs replace the whole model
    * and so lose it.
    */
   private static final String FIRSTCOLUMN = "Identifier (first column)";

   //   popup menu for tree node
   private JPopupMenu treePopup = new JPopupMenu();
   /**
    * Popup action that maps every child of the selected table to its own name in one step.
    * Example: a table with column ID of type 2 and enum STATUS of type 4 ends with mappings ID and
    * STATUS and types 3 and 5; children of any other type still get the name but keep their type.
    */
   private Action mapColToField =
      new AbstractAction(msgs.getString("mapcoltofield"))
      {
         public void actionPerformed(ActionEvent evt)
         {
            // Works on the current selection, not on the node under the mouse; the popup is shown
            // only while a node at path depth 3 is selected.
            TreePath tp = dbtree.getSelectionPath();
            Object[] path = tp.getPath();
            DBNode tbl = (DBNode) tp.getLastPathComponent();

            Enumeration eleEnum = tbl.children();
            while (eleEnum.hasMoreElements()) {
               DBNode node = (DBNode) eleEnum.nextElement();
               String prod = ((DBNode) path[1]).getname();
               String sch = ((DBNode) path[2]).getname();
               String col = node.getname();
               // Overwrites any mapping the child already had.
               node.setmapping(node.getname());
               // mark the column or enum as mapped
               switch (node.gettype()) {
                  case 2 :
                     node.settype(3);
                     break;
                  case 4 :
                     node.settype(5);
                     break;
               }
            }
            // One repaint after the loop shows all changed children at once.
            dbtree.repaint();
         }
      };
   //   editor for mapping names
   private class DBMappingEditor extends BasicComboBoxEditor
   {
      private JTextField editor;
      /**
       * Replaces the default editor field with one backed by an AlphaNumDocument built with the
       * extra characters shown, so that document decides what may be typed as a mapping name.
       */
      public DBMappingEditor()
      {
         editor = new JTextField();
         editor.setDocument(new AlphaNumDocument("_-:@#.", 1));
      }
      public Component getEditorComponent()
      {
         return editor;
      }

      /**
       * Returns the raw typed text; when the combo box commits an edit, this text becomes its
       * selected item.
       */
      public Object getItem()
      {
         return editor.getText();
      }
      /**
       * Casts to String, so only String items may be placed in the combo box model.
       */
      public void setItem(Object obj)
      {
         editor.setText((String) obj);
      }
   }
   private DBMappingEditor mappingEditor = new DBMappingEditor();

   private static final Boolean TRUE = new Boolean(true);
   private static final Boolean FALSE = new Boolean(false);

   /**
    * Builds the components, fills the combo box for the program, clears the mapping text and shows
    * the frame; setprogram needs mappingbox, so it runs after setwindow.
    */
   public DBViewMapWindow(
	      Customizer caller,
	      DBNode root,
	      String program)
   {
      this.caller = caller;
      this.root = root;
      this.program = program;

      setwindow();
      setprogram(program);
      // Adding FIRSTCOLUMN to an empty model selected it, so the mapping text is cleared back to
      // empty here.
      mappingbox.setSelectedItem("");
      show();
   }
   /**
    * Wires window events, sizes and places the frame, and builds the tree panel, the details panel
    * and the OK row in that order.
    */
   private void setwindow()
   {
      addFocusListener(this);
      addWindowListener(new WindowAdapter()
      {
         public void windowActivated(WindowEvent evt)
         {
            try {
	       // Reapplies the current look and feel on every activation so changes made while the
	       // window was hidden show up.
	       SwingUtilities.updateComponentTreeUI(evt.getWindow());
            }
            catch (Exception ex) {
	       // don't complain, if can't set look and feel user
	       // will see the standard Java look and feel.
	    }

            // Restores the selection saved when the window last closed or lost focus.
            resetpath();
         }
         public void windowClosing(WindowEvent evt)
         {
            // Saves state before hiding; the frame is only hidden, so the same tree and field
            // finder are shown again later.
            savedpath = dbtree.getSelectionPath();
            savedmapping = (String) mappingbox.getSelectedItem();
            evt.getWindow().setVisible(false);
         }

         public void windowDeactivated(WindowEvent evt)
         {
            // Stores the frame position each time it loses activation, through Components.
            savewindowposition();
         }
      });

      Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
      // The size is three quarters of the screen width capped at 800 and half the height capped at
      // 400; a 1920x1080 screen gives 800x400, a 1024x768 screen gives 768x384.
      int screenwidth = 3 * screensize.width / 4;
      if (screenwidth > 800) {
         screenwidth = 800;
      }
      int screenheight = screensize.height / 2;
      if (screenheight > 400) {
         screenheight = 400;
      }
      // Centres on the caller and passes x,y,width,height as one comma-separated string; a caller
      // at 100,50 sized 1000x600 with an 800x400 frame gives 200,150,800,400.
      if (caller != null) {
         Components.setwindowposition(
	    this, 
	    (caller.getWidth() / 2 + caller.getX() - screenwidth / 2) + ","
	       + (caller.getHeight() / 2 + caller.getY()
	          - screenheight / 2)
	       + "," + screenwidth + "," + screenheight);
      }
      setIconImage(DLImageLibrary.bigDLImage);
      setTitle(msgs.getString("viewandmapdb"));
      Container contentpane = getContentPane();
      GridBagLayout gridbag = new GridBagLayout();
      contentpane.setLayout(gridbag);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;
      JPanel dbtopPanel = new JPanel();
      dbtopPanel.setLayout(gridbag);
      PanelDialog.addborder(dbtopPanel, msgs.getString("dbinfo"));
      settpanel(dbtopPanel, gbc);
      JPanel dbinfoPanel = new JPanel();
      dbinfoPanel.setLayout(gridbag);
      PanelDialog.addborder(dbinfoPanel, msgs.getString("Details"));
      setipanel(dbinfoPanel, gbc);
      JPanel dbbottomPanel = new JPanel();
      dbbottomPanel.setLayout(gridbag);
      setbpanel(dbbottomPanel, gbc);

      // The popup holds only the map-all-children action.
      treePopup.add(mapColToField);
   }
   private void settpanel(JPanel panel, GridBagConstraints gbc)
   {
      dbtreemodel = new DefaultTreeModel(root);
      DefaultTreeSelectionModel dtsm =
         new DefaultTreeSelectionModel();
      // Single selection lets every handler read just dbtree.getSelectionPath.
      dtsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
      dbtree = new JTree(dbtreemodel);
      dbtree.addTreeSelectionListener(this);
      dbtree.putClientProperty("JTree.lineStyle", "Angled");
      DBJTreeRenderer dbRenderer = new DBJTreeRenderer();
      dbtree.setCellRenderer(dbRenderer);
      dbtree.setModel(dbtreemodel);
      // With the root hidden, product nodes are the visible top level, and a table path is root,
      // product, table, a count of 3.
      dbtree.setRootVisible(false);
      // Any key pressed in the tree moves focus to the mapping editor; see keyPressed.
      dbtree.addKeyListener(this);
      dbtree.setSelectionModel(dtsm);
      dbtree.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            // Shows the popup on the platform popup trigger or any right button press, but only if
            // a node at table depth is already selected.
            if (e.isPopupTrigger()
               || SwingUtilities.isRightMouseButton(e))
            {
               TreePath path = dbtree.getSelectionPath();

               // popup only for table nodes
               if(path != null && path.getPathCount() == 3)
                  treePopup.show(dbtree, e.getX(), e.getY());
            }
         }
      });
      PanelDialog.addtopanel(
         panel,
         new JScrollPane(dbtree),
         gbc,
         100,
         100,
         0,
         0,
         1,
         1);
      PanelDialog.add(this, panel, gbc, 100, 100, 0, 0, 1, 1);
   }
   private void setipanel(JPanel panel, GridBagConstraints gbc)
   {
      //	product
      JLabel dbproductlabel = new JLabel(msgs.getString("prodname"));
      PanelDialog.addtopanel(panel, dbproductlabel, gbc, 0, 0, 0, 0, 1, 1);
      dbproducttext = new JTextField();
      // The product field is read-only but stays enabled, unlike the three detail fields below,
      // and valueChanged fills it for every selected node.
      dbproducttext.setEditable(false);
      PanelDialog.addtopanel(
         panel,
         dbproducttext,
         gbc,
         100,
         0,
         1,
         0,
         2,
         1);
      //	data type
      JLabel dbcoldatatypelabel = new JLabel(msgs.getString("datatype"));
      PanelDialog.addtopanel(panel, dbcoldatatypelabel, gbc, 0, 0, 0, 1, 1, 1);
      dbcoldatatypetext = new JTextField();
      dbcoldatatypetext.setEditable(false);
      // The data type, size and nullable fields are disabled as well as read-only; clearall
      // empties them.
      dbcoldatatypetext.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         dbcoldatatypetext,
         gbc,
         100,
         0,
         1,
         1,
         2,
         1);
      //	data size
      JLabel dbcoldatasizelabel = new JLabel(msgs.getString("datasize"));
      PanelDialog.addtopanel(panel, dbcoldatasizelabel, gbc, 0, 0, 0, 2, 1, 1);
      dbcoldatasizetext = new JTextField();
      dbcoldatasizetext.setEditable(false);
      dbcoldatasizetext.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         dbcoldatasizetext,
         gbc,
         100,
         0,
         1,
         2,
         2,
         1);
      //	nullable
      JLabel dbnullablelabel = new JLabel(msgs.getString("nullable"));
      PanelDialog.addtopanel(panel, dbnullablelabel, gbc, 0, 0, 0, 3, 1, 1);
      dbnullabletext = new JTextField();
      dbnullabletext.setEditable(false);
      dbnullabletext.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         dbnullabletext,
         gbc,
         100,
         0,
         1,
         3,
         2,
         1);
      //	mapping
      JLabel mappinglabel = new JLabel(msgs.getString("mappedto"));
      PanelDialog.addtopanel(panel, mappinglabel, gbc, 0, 0, 0, 4, 1, 1);
      //	field mapping combobox
      mappingbox = new JComboBox();
      // The custom editor is installed before the box is made editable; the box stays disabled
      // until valueChanged selects a mappable node.
      mappingbox.setEditor(mappingEditor);
      mappingbox.addActionListener(this);
      mappingbox.addKeyListener(this);
      mappingbox.setEditable(true);
      mappingbox.setEnabled(false);
      JTextField editor =
         (JTextField) mappingEditor.getEditorComponent();
      // Keys typed into an editable combo box reach its editor component, so the listener goes on
      // the editor field too; keyPressed checks for this source to catch Enter.
      editor.addKeyListener(this);

      PanelDialog.addtopanel(
         panel,
         mappingbox,
         gbc,
         100,
         0,
         1,
         4,
         1,
         1);
      //	field finder button
      fieldfinderbutton = new JButton(msgs.getString("selectfield"));
      fieldfinderbutton.addActionListener(this);
      // The mapping buttons start disabled and are enabled by valueChanged for mappable nodes.
      fieldfinderbutton.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         fieldfinderbutton,
         gbc,
         0,
         0,
         2,
         4,
         1,
         1);
      //	add mapping button
      addmappingbutton = new JButton(msgs.getString("addmapping"));
      addmappingbutton.addActionListener(this);
      addmappingbutton.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         addmappingbutton,
         gbc,
         0,
         0,
         2,
         5,
         1,
         1);
      //	remove mapping button
      removemappingbutton = new JButton(msgs.getString("removemapping"));
      removemappingbutton.addActionListener(this);
      removemappingbutton.setEnabled(false);
      PanelDialog.addtopanel(
         panel,
         removemappingbutton,
         gbc,
         0,
         0,
         2,
         6,
         1,
         1);
      //	button panel
      JPanel tp = new JPanel();
      tp.setLayout(new GridBagLayout());
      //	remove db button
      removedbbutton = new JButton(msgs.getString("removedb"));
      removedbbutton.addActionListener(this);
      removedbbutton.setEnabled(false);
      PanelDialog.addtopanel(tp, removedbbutton, gbc, 0, 0, 0, 0, 1, 1);
      //	refresh button
      refreshbutton = new JButton(msgs.getString("refresh"));
      refreshbutton.addActionListener(this);
      // Refresh is the only button in this panel that starts enabled.
      PanelDialog.addtopanel(tp, refreshbutton, gbc, 0, 0, 0, 1, 1, 1);
      PanelDialog.addtopanel(
         panel,
         tp,
         gbc,
         100,
         100,
         0,
         7,
         3,
         1);

      PanelDialog.add(this, panel, gbc, 100, 100, 1, 0, 1, 1);
   }
   private void setbpanel(JPanel panel, GridBagConstraints gbc)
   {
      okbutton = new JButton(msgs.getString("OK"));
      okbutton.addActionListener(this);
      PanelDialog.addtopanel(panel, okbutton, gbc, 0, 0, 0, 0, 1, 1);
      // The OK row goes below the tree and details panels.
      PanelDialog.add(this, panel, gbc, 100, 0, 0, 1, 2, 1);
   }
   /**
    * Dispatches on the event source to the matching handler.
    */
   public void actionPerformed(ActionEvent evt)
   {
      Object src = evt.getSource();
      if (src == fieldfinderbutton) {
         // Saves state before the field finder takes focus so resetpath can restore the selection
         // when this window is activated again.
         savedpath = (TreePath) dbtree.getSelectionPath();
         savedmapping = (String) mappingbox.getSelectedItem();
         if (ffw == null) {
	    // Created once with this window as its parent; later clicks show it again.
	    ffw = new FieldFinderWindow(this, msgs, null, false);
         } else {
	    ffw.setVisible(true);
         }
      } else if (src == addmappingbutton) {
         addmapping();
      } else if (src == removemappingbutton) {
         removemapping();
      } else if (src == removedbbutton) {
         removedb();
      } else if (src == refreshbutton) {
         refreshtree();
      } else if (src == okbutton) {
         // OK saves state and hides the window, then checks the tree for unmapped nodes.
         savedpath = dbtree.getSelectionPath();
         savedmapping = (String) mappingbox.getSelectedItem();
         setVisible(false);
         verifyFullInsertion();
      }
   }
   /* checks whether all columns and enums of each table
      have mappings after the user has hit ok
    */
   private void verifyFullInsertion()
   {
      // Walks three levels, product, table, then column or enum, and treats a mapping that is null
      // or only blanks as missing; the mapped flag starts again as true for each table.
      Enumeration children = root.children();
      while(children.hasMoreElements()) {
         DBNode product = (DBNode)children.nextElement();
         Enumeration tables = product.children();
         while (tables.hasMoreElements()) {
            DBNode databseTableNode = (DBNode)tables.nextElement();
            boolean mapped = true;
            Enumeration columnsORenums = databseTableNode.children();
            while (columnsORenums.hasMoreElements()) {
               DBNode columnORenum = (DBNode)columnsORenums.nextElement();
               if(columnORenum.getmapping() != null && !columnORenum.getmapping().trim().equals(""))
                  continue;
               else {
                  mapped = false;
               }
            }
         }
      }
   }
   public void keyPressed(KeyEvent ke)
   {
      // Enter in the mapping editor sends focus back to the tree and adds the mapping; any key in
      // the tree, arrows included, sends focus to the editor.
      int kc = ke.getKeyCode();
      Object src = ke.getSource();
      if(src == mappingEditor.getEditorComponent()) {
         if(kc == KeyEvent.VK_ENTER) {
            DLRuntime.requestfocus(dbtree);
            addmapping();
         }
      } 
      else if(src == dbtree) {
         DLRuntime.requestfocus(mappingEditor.getEditorComponent());
      }
   }
   public void keyReleased(KeyEvent ke){}
   public void keyTyped(KeyEvent ke){}
   public void valueChanged(TreeSelectionEvent e)
   {
      // A null path, as after setdbtree replaces the model, clears the panel and disables
      // everything.
      TreePath newpath = dbtree.getSelectionPath();
      if(newpath == null) {
         clearall();
         return;
      }
      DBNode dbnode = (DBNode) newpath.getLastPathComponent();
      // Type 0 nodes allow only removal, type 1 nodes allow nothing, and every other type enables
      // the mapping controls.
      if(dbnode.gettype() == 0) {
         removedbbutton.setEnabled(true);
         mappingbox.setSelectedItem("");
         mappingbox.setEnabled(false);
         fieldfinderbutton.setEnabled(false);
         addmappingbutton.setEnabled(false);
         removemappingbutton.setEnabled(false);
      } else {
         removedbbutton.setEnabled(false);
         if(dbnode.gettype() == 1) {
            mappingbox.setSelectedItem("");
            mappingbox.setEnabled(false);
            fieldfinderbutton.setEnabled(false);
            addmappingbutton.setEnabled(false);
            removemappingbutton.setEnabled(false);
         } else {
            // removemapping stores empty text rather than null, so both cases show an empty box.
            if(dbnode.getmapping() == null) {
               mappingbox.setSelectedItem("");
            } else {
               mappingbox.setSelectedItem(dbnode.getmapping());
            }
            mappingbox.setEnabled(true);
            fieldfinderbutton.setEnabled(true);
            addmappingbutton.setEnabled(true);
            removemappingbutton.setEnabled(true);
         }
      }
      // The product name is shown for every node type.
      dbproducttext.setText(dbnode.getproductname());

   }
   /**
    * For the window itself this restores the saved selection; for a text component it selects all
    * text. Any other source fails the cast, and the catch ignores it.
    */
   public void focusGained(FocusEvent e)
   {
      try {
         if(e.getSource() == this) {
	    resetpath();
         } else {
	    JTextComponent obj = (JTextComponent) e.getComponent();

	    obj.setSelectionStart(0);
	    obj.setSelectionEnd(obj.getText().length());
         }
      }
      catch (Exception ex) {
         // nothing to do
      }
   }

   public void focusLost(FocusEvent e)
   {
      try {
         // Losing window focus saves the selection and mapping text for the next resetpath.
         if(e.getSource() == this) {
	    savedpath = dbtree.getSelectionPath();
	    savedmapping = (String) mappingbox.getSelectedItem();
         } else {
	    JTextComponent obj = (JTextComponent) e.getComponent();
	    // Moving the selection end to 0 leaves the text unselected.
	    obj.setSelectionEnd(0);
         }
      }
      catch (Exception ex) {
         // nothing to do
      }
   }

   /**
    * Callback from the field finder; only the first chosen field is used. savedmapping is set as
    * well, so the resetpath that runs on reactivation keeps the new value instead of the old text.
    */
   public void setfields(String[] newfields)
   {
      mappingbox.setSelectedItem(newfields[0]);
      savedmapping = newfields[0];
   }
   /**
    * Replacing the model drops the selection, so the details are cleared to match; removedb calls
    * this after a removal.
    */
   public void setdbtree(DBNode newroot)
   {
      root = newroot;
      dbtreemodel = new DefaultTreeModel(root);
      dbtree.setModel(dbtreemodel);
      clearall();
   }
   /**
    * Rebuilds the combo box choices: getdata keeps FIRSTCOLUMN and turns on the field finder,
    * gethistory adds DATE, and any other program swaps in an empty model so only typed text
    * remains.
    */
   public void setprogram(String prog)
   {
      program = prog;
      mappingbox.removeAllItems();
      mappingbox.addItem(FIRSTCOLUMN);
      if(program.equals("getdata")) {
         fieldfinderbutton.setEnabled(true);
         mappingbox.setEditable(true);
      }
      else if(program.equals("gethistory")) {
         fieldfinderbutton.setEnabled(true);
         mappingbox.addItem("DATE");
      }
      else {
         // This list stays empty, so the new model has no items.
         Vector fields = new Vector();
         // no field list for the other programs: any field can be typed, as for getactions
         mappingbox.setEditable(true);
         mappingbox.setModel(new DefaultComboBoxModel(fields));
         fieldfinderbutton.setEnabled(false);
      }
   }
   /**
    * Blanks every detail field and disables all controls that need a selection.
    */
   private void clearall()
   {
      dbproducttext.setText("");
      dbcoldatatypetext.setText("");
      dbcoldatasizetext.setText("");
      dbnullabletext.setText("");
      mappingbox.setSelectedItem("");
      mappingbox.setEnabled(false);
      fieldfinderbutton.setEnabled(false);
      addmappingbutton.setEnabled(false);
      removemappingbutton.setEnabled(false);
      removedbbutton.setEnabled(false);
   }
   private void refreshtree() {}
   private void dumpTree(TreeNode root)
   {
      if(root.isLeaf()) {
         System.out.println("Leaf:" + root);
      }
      else {
         System.out.println("Node: " + root);
         Enumeration rootEnum = root.children();
         while(rootEnum.hasMoreElements())
            dumpTree((TreeNode)rootEnum.nextElement());
      }
   }
   /**
    * Does nothing until a path has been saved. Setting the path fires valueChanged, which loads
    * the node's stored mapping, and the saved text then overwrites it so text typed before losing
    * focus survives.
    */
   private void resetpath()
   {
      if(savedpath != null) {
         dbtree.setSelectionPath(savedpath);
         mappingbox.setSelectedItem(savedmapping);
      }
   }
   private void addmapping()
   {
      savedpath = dbtree.getSelectionPath();
      // Typed text is not the selected item until the edit is committed, so a null or blank
      // selection falls back to the editor text.
      String newmapping  = (String) mappingbox.getSelectedItem();
      if (newmapping == null || newmapping.trim().equals("")) {
         JTextField editor =
	    (JTextField) mappingEditor.getEditorComponent();
         newmapping = editor.getText();
      }
      // Blank text warns and returns focus before the selection is checked; no selection returns
      // silently.
      if(newmapping.trim().equals("")) {
         JOptionPane.showMessageDialog(
	    this,
	    msgs.getString("nomapping"),
	    msgs.getString("addmapping"),
	    JOptionPane.WARNING_MESSAGE);
         DLRuntime.requestfocus(mappingbox);
         return;
      }
      TreePath newpath = dbtree.getSelectionPath();
      if(newpath == null) {
         return;
      }
      DBNode dbnode = (DBNode) newpath.getLastPathComponent();
      // Types 2 and 4 become 3 and 5; nodes of other types get only the new text.
      dbnode.setmapping(newmapping);

      // mark the column or enum as mapped
      switch(dbnode.gettype()) {
         case 2 :
	    dbnode.settype(3);
	    break;
         case 4 :
	    dbnode.settype(5);
	    break;
      }
      // Walks up two parents, so the node must sit at least two levels below the root.
      DBNode prod = (DBNode) dbnode.getParent().getParent();
      String prodname = prod.toString();
      DBNode sch = (DBNode) dbnode.getParent();
      String schname = sch.toString();
      String colname = dbnode.toString();
      // Keeping the new mapping as saved stops resetpath from bringing back older text.
      savedmapping = newmapping;
      dbtree.repaint();
   
      // A success message is shown after every stored mapping.
      JOptionPane.showMessageDialog(
         this,
         msgs.getString("addmappingsuccessful"),
         msgs.getString("addmapping"),
         JOptionPane.INFORMATION_MESSAGE);
   }
   /**
    * Reverses addmapping: types 3 and 5 go back to 2 and 4, and the mapping becomes empty text,
    * which verifyFullInsertion counts as missing.
    */
   private void removemapping()
   {
      TreePath newpath = dbtree.getSelectionPath();
      if(newpath == null) {
         return;
      }
      DBNode dbnode = (DBNode) newpath.getLastPathComponent();
      // mark the column or enum as unmapped
      switch(dbnode.gettype()) {
         case 3 :
	    dbnode.settype(2);
	    break;
         case 5 :
	    dbnode.settype(4);
	    break;
      }
      dbnode.setmapping("");
      DBNode prod = (DBNode) dbnode.getParent().getParent();
      String prodname = prod.toString();
      DBNode sch = (DBNode) dbnode.getParent();
      String schname = sch.toString();
      String colname = dbnode.toString();
      dbtree.repaint();
      mappingbox.setSelectedItem("");
   }
   /**
    * Removes the selected node straight from root, then rebuilds the model through setdbtree; the
    * button is enabled only for type 0 nodes.
    */
   private void removedb()
   {
      TreePath newpath = dbtree.getSelectionPath();
      if(newpath == null) {
         return;
      }
      DBNode dbnode = (DBNode) newpath.getLastPathComponent();
      root.remove(dbnode);

      setdbtree(root);
   }
   private void savewindowposition()
   {
      // Called on every deactivation, so the stored position follows each move.
      Components.savewindowposition(this);
   }
   /**
    * Opens the window on a lone root node for the getdata program; with no caller, no centring is
    * done.
    */
   public static void main(String[] args)
   {
      DBNode root = new DBNode("Root", 0);
      DBViewMapWindow dbvw =
         new DBViewMapWindow(null, root, "getdata");
      dbvw.pack();
      dbvw.show();
   }
}
