/*
 * Modal dialog for editing a one-column list of custom header or footer strings held in a
 * CustomHeaderData. The inner table model writes every change straight into that shared object and
 * fires the matching table event so the JTable repaints. New appends an empty row, Remove deletes
 * the selected rows and Remove All empties the list. OK first commits any cell still being edited,
 * then drops blank rows, then hides the dialog. A window listener re-applies the current look and
 * feel whenever it has changed since the last recorded activation.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.CustomHeaderData;
import com.torlelor.datalic.util.DLHelpBrokerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SetCustomHeadersDialog extends JDialog {

  /**
   * Resource bundle shared by all instances; it supplies the title, column label and button texts.
   */
  private static ResourceBundle msgs = CustomizerResourceBundle.getInstance();

  /**
   * Static, so one record of the last applied look and feel is shared by every instance; after any
   * dialog records it, the others skip the refresh until it changes again.
   */
  private static LookAndFeel prevLNF = null;

  private String[] colname;
  // array of column names

  private JPanel mainPanel = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane mappingScroll = new JScrollPane();
  private JButton newButton = new JButton();
  private JPanel buttonPanel = new JPanel();
  private JButton removeButton = new JButton();
  private JButton removeAllButton = new JButton();
  /**
   * Created in jbInit from dmd, so it stays null until the constructor has set dmd.
   */
  private HeaderTableModel model = null;
  private JTable mappingTable = new JTable();
  private JTableHeader header = mappingTable.getTableHeader();
  private JPanel okPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton helpButton = new JButton();
  private Frame parentFrame = null;
  private JDialog dialog = this;
  private CustomHeaderData dmd = null;

  /**
   * The headers flag picks both the title and the single column label; dmd is kept by reference,
   * and every edit changes it in place.
   */
  public SetCustomHeadersDialog(Frame parentFrame, boolean headers, CustomHeaderData dmd) {
    super(parentFrame, headers ? msgs.getString("setcustomheaders") : msgs
        .getString("setcustomfooters"), true);

    // Always a one-element array, so the model reports exactly one column.
    this.colname = headers ? (new String[] { msgs.getString("customheader") })
        : (new String[] { msgs.getString("customfooter") });

    this.parentFrame = parentFrame;
    this.dmd = dmd;
    try {
      jbInit();
      pack();
      // The dialog's top-left corner is placed at the parent's centre, not the dialog itself
      // centred; a parent at x=100 with width 800 gives x=500.
      if (parentFrame != null) {
        setLocation((int) parentFrame.getWidth() / 2 + parentFrame.getX(), (int) parentFrame
            .getHeight()
            / 2 + parentFrame.getY());
      } else {
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) (screensize.getWidth() / 2), (int) (screensize.getHeight() / 2));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // One listener instance is attached to both remove buttons; removeButton_actionPerformed tells
    // them apart by event source.
    SelectCustomHeadersDialog_removeButton_actionAdapter l = new SelectCustomHeadersDialog_removeButton_actionAdapter(
        this);

    model = new HeaderTableModel(dmd);
    mappingTable.setModel(model);
    mainPanel.setLayout(borderLayout1);
    newButton.setBounds(new Rectangle(28, 10, 96, 25));
    newButton.setText(msgs.getString("New"));
    newButton.addActionListener(new SelectCustomHeadersDialog_newButton_actionAdapter(this));
    buttonPanel.setPreferredSize(new Dimension(150, 100));
    // Null layout, so the three buttons are positioned only by their setBounds rectangles.
    buttonPanel.setLayout(null);
    removeButton.setBounds(new Rectangle(28, 54, 96, 25));
    removeButton.setToolTipText("");
    removeButton.setText(msgs.getString("Remove"));
    removeButton.addActionListener(l);
    removeAllButton.setBounds(new Rectangle(23, 99, 107, 25));
    removeAllButton.setText(msgs.getString("removeall"));
    removeAllButton.addActionListener(l);
    mappingScroll.setPreferredSize(new Dimension(310, 200));

    okPanel.setPreferredSize(new Dimension(360, 60));
    okButton.setText(msgs.getString("OK"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    helpButton.setText(msgs.getString("helpon"));

    mainPanel.add(mappingScroll, BorderLayout.CENTER);
    header.setBackground(new Color(10, 69, 141));
    header.setForeground(Color.white);
    initColumnSizes(mappingTable, model);

    // String cells, which is what column 0 reports, are edited with a plain JTextField; the Class
    // object is looked up once and cached in stringClass.
    mappingTable.setDefaultEditor((stringClass == null ? (stringClass = classForName("java.lang.String"))
        : stringClass),
        new DefaultCellEditor(new JTextField()));

    mappingScroll.getViewport().add(mappingTable, null);
    mainPanel.add(buttonPanel, BorderLayout.EAST);
    mainPanel.add(okPanel, BorderLayout.SOUTH);
    getContentPane().add(mainPanel);
    okPanel.add(okButton, null);
    HelpBroker hb = DLHelpBrokerFactory.create("xf/help/bbdlcust");
    hb.enableHelpOnButton(helpButton, "filetransformer.decimals", hb.getHelpSet());
    okPanel.add(helpButton, null);
    buttonPanel.add(removeAllButton, null);
    buttonPanel.add(removeButton, null);
    buttonPanel.add(newButton, null);

    // Compares look-and-feel objects by identity on every activation and rebuilds the UI of
    // mainPanel only when that object has changed.
    addWindowListener(new WindowAdapter() {

      public void windowActivated(WindowEvent e) {
        if (UIManager.getLookAndFeel() != prevLNF) {
          prevLNF = UIManager.getLookAndFeel();
          SwingUtilities.updateComponentTreeUI(mainPanel);
        }
      }

    });

  }

  /**
   * For each column, measures the header renderer's preferred width and the cell renderer of the
   * last row, since comp is overwritten on every row pass.
   */
  private void initColumnSizes(JTable table, TableModel model) {
    TableColumn column = null;
    Component comp = null;
    Component headerComp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    JTableHeader header = table.getTableHeader();

    for (int i = 0; i < model.getColumnCount(); i++) {
      column = table.getColumnModel().getColumn(i);
      headerComp = header.getDefaultRenderer().getTableCellRendererComponent(null,
          column.getHeaderValue(), false, false, 0, i);
      headerWidth = headerComp.getPreferredSize().width;
      // without rows the header renderer is measured
      comp = headerComp;
      for (int j = 0; j < model.getRowCount(); j++) {
        comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(
            table, model.getValueAt(j, i), false, false, j, i);
      }
      cellWidth = comp.getPreferredSize().width;

      // first column is at least 150 wide
      if (i == 0) {
        column.setPreferredWidth(Math.max(headerWidth, 150));
      } else {
        column.setPreferredWidth(Math.max(headerWidth, cellWidth));
      }
    }
  }

  public static void main(String[] args) {
  }

  /**
   * Appends a null entry that shows as an empty row; OK drops it unless text has been entered.
   */
  void newButton_actionPerformed(ActionEvent e) {
    model.addMapping(null);
  }

  /**
   * Any source other than removeButton clears every row; the source is cast to JButton.
   */
  void removeButton_actionPerformed(ActionEvent e) {
    if ((JButton) e.getSource() == removeButton) {
      int[] rows = mappingTable.getSelectedRows();
      // remove from the end so the remaining indices stay valid
      for (int row = rows.length - 1; row >= 0; row--)
        model.removeMapping(rows[row]);
    } else {
      model.clearMappings();
    }
  }

  void okButton_actionPerformed(ActionEvent e) {

    // Writes the editor's pending value into the selected cell, then cancels rather than stops
    // editing, because the value is already stored and stopping would store it again.
    if (mappingTable.isEditing()) {
      Object value = mappingTable.getCellEditor().getCellEditorValue();
      mappingTable
          .setValueAt(value, mappingTable.getSelectedRow(), mappingTable.getSelectedColumn());
      if (null != mappingTable.getCellEditor()) {
        mappingTable.getCellEditor().cancelCellEditing();
      }
    }
    // The index advances only when a row is kept, since removal shifts later rows up; for ["A",
    // null, "", "B"]: keep 0, remove 1 twice, keep "B", leaving ["A","B"].
    for (int i = 0; i < model.getRowCount();) {
      String mapping = (String) model.getValueAt(i, 0);
      if (mapping != null && !mapping.equals("")) {
        i++;
      } else {
        model.removeMapping(i);
      }
    }
    // The dialog is only hidden, not disposed; the caller reads the results from the shared
    // CustomHeaderData.
    hide();
  }

  /**
   * Inner class, so it reads the outer colname; every change goes to dmd before the matching event
   * is fired.
   */
  private class HeaderTableModel extends AbstractTableModel {
    private CustomHeaderData dmd = null;

    public HeaderTableModel(CustomHeaderData dmd) {
      this.dmd = dmd;
    }

    public void addMapping(String mapping) {
      dmd.addMapping(mapping);
      // Reports the insertion at the last index, getMappingCount() - 1, after the append.
      int row = dmd.getMappingCount() - 1;
      fireTableRowsInserted(row, row);
    }

    public void removeMapping(int index) {
      dmd.removeMapping(index);
      fireTableRowsDeleted(index, index);
    }

    public void clearMappings() {
      dmd.clear();
      fireTableDataChanged();
    }

    public int getColumnCount() {
      return colname.length;
    }

    public int getRowCount() {
      // A null dmd gives zero rows; the other methods use dmd without this check.
      return (null == dmd ? 0 : dmd.getMappingCount());
    }

    public String getColumnName(int i) {
      return colname[i];
    }

    public Object getValueAt(int row, int col) {
      switch (col) {
      case 0:
        // Returns null while the list is empty, for any row index.
        return (dmd.getMappingCount() > 0 ? dmd.getMapping(row) : null);

      default:
        break;
      }
      return null;
    }

    /**
     * Column indices above 1 report Boolean and 1 reports Integer; with the one column here, only
     * index 0 and String are used.
     */
    public Class getColumnClass(int c) {
      if (c > 1)
        return (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
            : booleanClass);
      else if (c == 1)
        return (integerClass == null ? (integerClass = classForName("java.lang.Integer"))
            : integerClass);
      else
        return (stringClass == null ? (stringClass = classForName("java.lang.String"))
            : stringClass);
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public void setValueAt(Object value, int row, int col) {
      String str;
      switch (col) {
      case 0:
        str = (String) value;
        // Cell edits go through the two-argument addMapping with the row index, then an update
        // event for that single cell is fired.
        dmd.addMapping(row, str);
        break;
      default:
        break;
      }
      fireTableCellUpdated(row, col);
    }

  }

  /**
   * Lazily filled Class caches shared by the dialog and its model; each is set on first use
   * through classForName.
   */
  static Class stringClass;

  static Class booleanClass;

  static Class integerClass;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
   * cause, so callers need no checked-exception handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
