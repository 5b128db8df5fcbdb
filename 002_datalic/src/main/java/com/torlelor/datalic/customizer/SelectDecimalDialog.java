/*
 * A modal Swing dialog for editing per-field decimal settings: field name, number of decimals,
 * round, and no decimal point. These settings are held in a DecimalMappingData that the caller
 * passes in and that is changed in place. The inner table model keeps no rows of its own; every
 * read and write goes straight to that object, and the model fires table events so the JTable
 * stays in step. Row 0 is the default mapping, added when the dialog is built. The buttons append
 * a blank row, remove the selected rows, or reset to the default row alone. OK commits any pending
 * edit, drops rows without a field name, calls mappingComplete and hides the dialog.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.DecimalMappingData;
import com.torlelor.datalic.gui.text.AlphaNumDocument;
import com.torlelor.datalic.gui.text.NumericDocument;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.FieldsDotCSV;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SelectDecimalDialog extends JDialog {
  private static ResourceBundle msgs = CustomizerResourceBundle.getInstance();
  /**
   * Shared by all instances; the activation listener compares against it so the component tree is
   * refreshed only after the look-and-feel has changed.
   */
  private static LookAndFeel prevLNF = null;
  /**
   * Header labels for the four columns; the model's column count is this array's length, and
   * getValueAt/setValueAt use the same index order.
   */
  private String[] colname = { msgs.getString("Field"), msgs.getString("numofdecimals"), msgs.getString("round"),
      msgs.getString("nodecimalpoint") };

  private JPanel mainPanel = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane mappingScroll = new JScrollPane();
  private JButton newButton = new JButton();
  private JPanel buttonPanel = new JPanel();
  private JButton removeButton = new JButton();
  private JButton removeAllButton = new JButton();
  private DecimalTableModel model = null;
  private JTable mappingTable = new JTable();
  private JTableHeader header = mappingTable.getTableHeader();
  private JPanel okPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton helpButton = new JButton();

  private FieldsDotCSV fieldsDotCSV = FieldsDotCSV.getInstance();
  private Frame parentFrame = null;
  private JDialog dialog = this;
  private String programName = null;
  private DecimalMappingData dmd = null;

  /**
   * programName must not be null, since jbInit calls equals on it; it selects the field-name
   * editor and the help topic.
   */
  public SelectDecimalDialog(String programName, Frame owner, DecimalMappingData dmd) {
    super(owner, msgs.getString("setdecimals"), true);
    parentFrame = owner;
    this.programName = programName;
    this.dmd = dmd;
    try {
      jbInit();
      pack();
      // Puts the dialog's top-left corner at the owner's centre, or at the screen's centre without
      // an owner; e.g. an 800x600 owner at (100,50) gives 800/2+100=500 and 600/2+50=350.
      if (owner != null) {
        setLocation(owner.getWidth() / 2 + owner.getX(), owner.getHeight() / 2 + owner.getY());
      } else {
        Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) (dlgSize.getWidth() / 2.0), (int) (dlgSize.getHeight() / 2.0));
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    // Row 0 is created here as the default mapping with 3 decimals, before the model is attached
    // to the table.
    model = new DecimalTableModel(dmd);
    model.setDefaultMapping("3", false, false);
    mappingTable.setModel(model);
    mainPanel.setLayout(borderLayout1);
    newButton.setBounds(new Rectangle(28, 10, 96, 25));
    newButton.setText(msgs.getString("New"));
    newButton.addActionListener(new SelectDecimalDialog_newButton_actionAdapter(this));

    buttonPanel.setPreferredSize(new Dimension(150, 100));
    // Null layout, so the three buttons are placed only by the absolute bounds set on them.
    buttonPanel.setLayout(null);
    removeButton.setBounds(new Rectangle(28, 54, 96, 25));
    removeButton.setToolTipText("");
    removeButton.setText(msgs.getString("Remove"));
    removeButton.addActionListener(new SelectDecimalDialog_removeButton_actionAdapter(this));

    removeAllButton.setBounds(new Rectangle(23, 99, 107, 25));
    removeAllButton.setText(msgs.getString("removeall"));
    // Remove All shares the Remove adapter; removeButton_actionPerformed tells the two apart by
    // the event source.
    removeAllButton.addActionListener(new SelectDecimalDialog_removeButton_actionAdapter(this));

    mappingScroll.setPreferredSize(new Dimension(510, 200));

    okPanel.setPreferredSize(new Dimension(660, 60));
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
    // Column widths depend on the header labels and the current rows, so this runs after the
    // default row exists.
    initColumnSizes(mappingTable, model);
    // Column 1 reports Integer.class, so this editor, which takes at most two numeric characters,
    // edits the decimals count.
    mappingTable.setDefaultEditor(Integer.class, new DefaultCellEditor(new JTextField(
        new NumericDocument(2), "", 2)));// numbers only

    // Column 0 reports String.class; its editor is a fixed price-field choice for getticks and
    // getallticks, otherwise a 30-column text field limited by AlphaNumDocument.
    javax.swing.JComboBox scb = new JComboBox();
    if (programName.equals("getticks")) {
      scb.addItem("PRICE");
      mappingTable.setDefaultEditor(String.class, new DefaultCellEditor(scb));
    } else if (programName.equals("getallticks")) {
      scb.addItem("PRICE_TRADE");
      scb.addItem("PRICE_BID");
      scb.addItem("PRICE_ASK");
      mappingTable.setDefaultEditor(String.class, new DefaultCellEditor(scb));
    } else {
      mappingTable.setDefaultEditor(String.class, new DefaultCellEditor(
          new JTextField(new AlphaNumDocument(" _-", 1), "", 30)));// alpha numers
    }
    mappingScroll.getViewport().add(mappingTable, null);
    mainPanel.add(buttonPanel, BorderLayout.EAST);
    mainPanel.add(okPanel, BorderLayout.SOUTH);

    this.getContentPane().add(mainPanel);

    okPanel.add(okButton, null);

    HelpBroker hb = DLHelpBrokerFactory.create("xf/help/bbdlcust");
    // Any program name containing "ticks" gets the tick-specific help topic.
    if (programName.indexOf("ticks") != -1) {
      hb.enableHelpOnButton(helpButton, "filetransformer.ticksdecimals", hb.getHelpSet());
    } else {
      hb.enableHelpOnButton(helpButton, "filetransformer.decimals", hb.getHelpSet());
    }
    okPanel.add(helpButton, null);
    buttonPanel.add(removeAllButton, null);
    buttonPanel.add(removeButton, null);
    buttonPanel.add(newButton, null);
    // On each activation the tree is refreshed only if the current look-and-feel differs from the
    // one last seen by any instance.
    this.addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        if (UIManager.getLookAndFeel() != prevLNF) {
          prevLNF = UIManager.getLookAndFeel();
          SwingUtilities.updateComponentTreeUI(mainPanel);
        }
      }
    });
  }

  /*
   * This method picks good column sizes. If all column heads are wider than the column's cells' contents, then you can
   * just use column.sizeWidthToFit().
   */
  private void initColumnSizes(JTable table, TableModel model) {
    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    Object[] longValues = null;
    TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
    for (int i = 0; i < model.getColumnCount(); i++) {
      column = table.getColumnModel().getColumn(i);
      comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, i);
      headerWidth = comp.getPreferredSize().width;
      // cellWidth ends up taken from the last row's rendered cell, or from the header component
      // when there are no rows.
      for (int row = 0; row < model.getRowCount(); row++) {
        comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table,
            model.getValueAt(row, i), false, false, row, i);
      }
      cellWidth = comp.getPreferredSize().width;
      // The field column is always at least 150 pixels wide, whatever its content.
      if (i != 0)
        column.setPreferredWidth(Math.max(headerWidth, cellWidth));
      else
        column.setPreferredWidth(Math.max(headerWidth, 150));
    }
  }

  public static void main(String[] args) {
    try {
      // Loads the field definitions that setValueAt consults for field types, then shows a sample
      // getallticks dialog.
      FieldsDotCSV.getInstance().load("data/fields.csv");
    } catch (Exception e) {
      e.printStackTrace();
    }
    new SelectDecimalDialog("getallticks", new JFrame(), new DecimalMappingData("getallticks")).show();
  }

  void newButton_actionPerformed(ActionEvent e) {
    // Appends a blank non-default row at the end for the user to fill in.
    model.addMapping(null, null, false, false);
  }

  void removeButton_actionPerformed(ActionEvent e) {
    if ((JButton) e.getSource() == removeButton) {
      int[] rows = mappingTable.getSelectedRows();
      // each removal shifts the following rows up by one
      for (int i = 0; i < rows.length; i++) {
        // If the first selected row is the default row 0, nothing is removed; since
        // getSelectedRows is ascending, otherwise every selected row is above 0. Example:
        // selection {2,4} removes index 2, then 4-1=3.
        if (rows[0] != 0)
          model.removeMapping(rows[i] - i);
      }
    } else {
      // Remove All empties the data and re-adds the default row, so row 0 exists afterwards.
      model.clearMappings();
      model.setDefaultMapping("3", false, false);
    }

  }

  void okButton_actionPerformed(ActionEvent e) {
    // Commits an edit still in progress through setValueAt, so the field-type check applies, then
    // cancels the editor so it does not write the value again.
    if (mappingTable.isEditing()) {
      Object val = mappingTable.getCellEditor().getCellEditorValue();
      mappingTable.setValueAt(val, mappingTable.getSelectedRow(), mappingTable.getSelectedColumn());
      mappingTable.getCellEditor().cancelCellEditing();
    }
    // drop mappings without a field name
    for (int i = 0; i < model.getRowCount();) {
      String field = (String) model.getValueAt(i, 0);
      // i advances only when a row is kept, because a removal shifts the next row into index i;
      // names blanked by a rejected field type are dropped here too.
      if (field == null || field.equals(""))
        model.removeMapping(i);
      else
        i++;
    }
    // Notifies the data object before hiding; hiding lets a modal show() call return to its
    // caller.
    dmd.mappingComplete();
    dialog.hide();
  }

  /**
   * Table model backed entirely by dmd: row count and cells come from dmd.getMapping, and each
   * change fires the matching event so the JTable repaints.
   */
  private class DecimalTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private DecimalMappingData dmd = null;
    /**
     * When false, column 0 is read-only in every row instead of only in row 0.
     */
    private boolean fieldEditable = true;

    public DecimalTableModel(DecimalMappingData dmd) {
      this.dmd = dmd;
    }

    public void setFieldEditable(boolean editable) {
      fieldEditable = editable;
    }

    /**
     * Goes through dmd with the last flag set to true, and fires only a row-0 update event.
     */
    public void setDefaultMapping(String decimals, boolean round, boolean forcedecimal) {
      //default will always be first mapping i.e. row 0
      dmd.addMapping(msgs.getString("Default"), decimals, round, forcedecimal, true);
      fireTableRowsUpdated(0, 0);
    }

    public void addMapping(String field, String decimals, boolean round, boolean forcedecimal) {
      dmd.addMapping(field, decimals, round, forcedecimal, false);
      // The new row is taken to be the last one, so the insert event names index count-1.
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
      return dmd.getMappingCount();
    }

    public String getColumnName(int col) {
      return colname[col];
    }

    public Object getValueAt(int row, int col) {
      DecimalMappingData.DecimalFieldMapping dfm = dmd.getMapping(row);
      switch (col) {
      case 0:
        return dfm.getFieldName();
      case 1:
        return dfm.getNumber();
      case 2:
        return dfm.getRound();
      case 3:
        return dfm.getNoDecimal();
      default:
        return null;
      }
    }

    /**
     * Boolean makes columns 2 and 3 render as checkboxes; Integer for column 1 and String for
     * column 0 select the editors set in jbInit.
     */
    public Class getColumnClass(int col) {
      if (col > 1)
        return Boolean.class;
      if (col == 1)
        return Integer.class;
      return String.class;

    }

    // the field name of the default row is never editable
    public boolean isCellEditable(int row, int col) {
      // With field editing on, every cell except row 0 column 0 is editable.
      if (fieldEditable)
        return row > 0 || col > 0;
      return !(col == 0);
    }

    public void setValueAt(Object value, int row, int col) {
      DecimalMappingData.DecimalFieldMapping dfm = dmd.getMapping(row);
      switch (col) {
      case 0:
        // Names whose FieldsDotCSV type is Real, Integer, Integer/Real or Price are accepted, as
        // are names it has no type for; any other type shows an error and blanks the name, which
        // the OK handler later drops.
        String fieldtype = fieldsDotCSV.getFieldType((String) value);
        if ((fieldtype != null) && (fieldtype.equals("Real") || fieldtype.equals("Integer")
            || fieldtype.equals("Integer/Real") || fieldtype.equals("Price"))) {
          dfm.setFieldName((String) value);
          // An accepted name with no decimals yet gets "3", the same as the default row.
          if (dfm.getNumber() == null || dfm.getNumber().equals(""))
            dfm.setNumber("3");
        } else if (fieldtype == null) {
          dfm.setFieldName((String) value);
          if (dfm.getNumber() == null || dfm.getNumber().equals(""))
            dfm.setNumber("3");
        } else {
          JOptionPane.showMessageDialog(parentFrame, msgs.getString("notnumericfield"), msgs.getString("fielderror"),
              javax.swing.JOptionPane.ERROR_MESSAGE);
          dfm.setFieldName("");
        }
        break;
      case 1:
        dfm.setNumber((String) value);
        break;
      case 2:
        dfm.setRound((Boolean) value);
        break;
      case 3:
        dfm.setNoDecimal((Boolean) value);
        break;
      }
      // Fired for every column, including after a rejected field name.
      fireTableCellUpdated(row, col);
    }
  }

}
