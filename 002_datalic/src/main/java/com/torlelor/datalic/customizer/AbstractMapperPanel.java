/*
 * A Swing panel base that shows mappings as table rows and supports removing them and moving them
 * through the system clipboard. Subclasses fill panelList and supply mappingState, setUpTable,
 * addMappings, removeMappings and clearAllSettings; init then stacks those panels above the
 * associations table and wires the buttons and the right-click menu. Pasting reads clipboard text
 * line by line, splits each line into exactly getColumnCount values, and hands each row to
 * addMappings and to the table model. Copying writes every model row back to the clipboard in the
 * chosen format. Both paths share one FileTypeDialog, so the format chosen for one becomes the
 * default for the other.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.VerticalLayout;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLDefaultTableModel;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * This panel shows the current associations in a table, with buttons to remove
 * them. The table allows for copying and pasting of its rows through the clipboard.
 */
public abstract class AbstractMapperPanel extends JPanel implements ListSelectionListener {

    /**
     * Table rows. Paste appends to this model, and the removal handler reads its row count to
     * decide when the mapping count goes to zero.
     */
    DLDefaultTableModel model = new DLDefaultTableModel(false);
    /**
     * Stays null until a subclass sets it; addObserver, deleteObserver, both removal paths and
     * paste all dereference it, so it must be set first.
     */
    MappingState         mappingState = null;

    //cut and paste fields
    JPopupMenu           popUpMenu = new JPopupMenu();
    JMenuItem            popCopyItem = null;
    JMenuItem            popPasteItem = null;
    JMenuItem            popCustomPasteItem = null;
    /**
     * One buffer sized to the column count and refilled for each pasted line; the same array is
     * passed to addMappings and model.addRow every time.
     */
    String[]             ROW_DATA = null;
    String               programName = "getdata";
    int                  numOfCols = 0;

    FieldsDotCSV         fieldsdotcsv = FieldsDotCSV.getInstance();
    ComponentPropertySupport cps          = ComponentPropertySupport.getInstance();
    static ResourceBundle msgs = CustomizerResourceBundle.getInstance();
    Logger               logger          = AppLogger.getInstance().getLogger("customizer");

    List panelList = new ArrayList();
    JPanel associationsPanel        = new JPanel();
    JLabel associationsLabel        = new JLabel();
    JScrollPane associationsScrollPane = new JScrollPane();
    JTable associationsTable        = new JTable();
    JButton removeButton            = new JButton();
    JButton removeAllButton         = new JButton();
    GridBagLayout associationsPanelgbl = new GridBagLayout();

   
    /**
     * Fixes the column count that pasting pads or truncates each line to.
     */
    public AbstractMapperPanel(int numOfCols) {
        ROW_DATA = new String[numOfCols];
    	this.numOfCols = numOfCols;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }
    
    public String getProgramName() {
    	return programName;
    }
    
    public abstract void clearAllSettings();
    
    public int getColumnCount(){
    	return numOfCols;
    }
    
    public abstract void addMappings(String[] mappings);

    public abstract void removeMappings(int[] rows);
        
    public void addObserver(Observer observer) {
        mappingState.addObserver(observer);
    }
    
    public void deleteObserver(Observer observer) {
        mappingState.deleteObserver(observer);
    }

    /**
     * Must run after the subclass has filled panelList, because only the panels present at this
     * point are added, in list order.
     */
    void init(){
		this.setLayout(new BorderLayout());
		this.setLayout(new VerticalLayout());
		Iterator it = panelList.iterator();
		JComponent jc;
		while(it.hasNext()) {
			jc = (JComponent) it.next();
			this.add(jc);
		}

		// One adapter serves both buttons; the handler tells them apart by event source.
		removeButton_actionAdapter rba = new removeButton_actionAdapter(this);        
        associationsPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)));
        associationsPanel.setLayout(associationsPanelgbl);

        associationsLabel.setRequestFocusEnabled(true);
        associationsLabel.setText(msgs.getString("currentassociations"));

        removeButton.setToolTipText("");
        removeButton.setAction(null);
        removeButton.setText(msgs.getString("Remove"));
        removeButton.addActionListener(rba);
        removeAllButton.setText(msgs.getString("removeall"));
        removeAllButton.addActionListener(rba);
        associationsTable.setColumnSelectionAllowed(false);
        associationsTable.getSelectionModel().addListSelectionListener(this);
        associationsPanel.add(associationsLabel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 0, 541), 35, 0));
        associationsPanel.add(associationsScrollPane,   new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 19, 0), 227, -150));
        associationsPanel.add(removeButton,       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 0, 7), 10, 0));
        associationsPanel.add(removeAllButton,     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 46, 7), 16, 0));

        //current associations panel
        this.add(associationsPanel, BorderLayout.SOUTH);

        associationsScrollPane.getViewport().add(associationsTable, null);
        associationsScrollPane.getViewport().setBackground(Color.white);
        // The listener is attached to both the scroll pane and the table, so a right click on the
        // empty area below the rows also opens the menu.
        associationsScrollPane.addMouseListener(mouseAdapter);
        associationsTable.addMouseListener(mouseAdapter);


        //cut and paste support
        popCopyItem        = popUpMenu.add(new JMenuItem(copyAction));
        popPasteItem       = popUpMenu.add(new JMenuItem(pasteAction));
        popCustomPasteItem = popUpMenu.add(new JMenuItem(custompasteAction));

        //set the table
        setUpTable();
    }

    public abstract void valueChanged(ListSelectionEvent e);
    

    abstract void setUpTable();

      //remove selection, or all mappings
      void removeButton_actionPerformed(ActionEvent e) {
          // The Remove button takes out only the selected rows. Any other source is treated as
          // Remove All.
          if((JComponent)e.getSource()==removeButton) {
              int rows[] =  associationsTable.getSelectedRows();
              
              // don't run valueChanged() while rows are being removed
              associationsTable.getSelectionModel().removeListSelectionListener(this);
              this.removeMappings(rows);
              associationsTable.getSelectionModel().addListSelectionListener(this);
              
              // The count is reset only when this removal leaves the table empty; a partial
              // removal does not update it here.
              if (model.getRowCount() == 0){
              	mappingState.setMappingCount(0);
              	mappingState.notifyObservers();
              }
          }
          else
          {  	
          	// On an already empty table Remove All does nothing, so observers get no notification.
          	if (model.getRowCount() > 0){
                  this.clearAllSettings();
                  mappingState.setMappingCount(0);
                  mappingState.notifyObservers();
              }
          }
      } //end removeButton_actionPerformed


      //listener for mouse events
      MouseAdapter mouseAdapter = new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              Object obj = e.getSource();
              int modifiers = e.getModifiers();
              // BUTTON3_MASK marks the right button. Only the copy item is toggled; both paste
              // items stay enabled.
              if((modifiers&e.BUTTON3_MASK)!=0) {   //right click
                  //make the popUpMenu visible
                  if(associationsTable.getSelectedRowCount()==0) {
                      popCopyItem.setEnabled(false);
                  }
                  else {
                      popCopyItem.setEnabled(true);
                  }
                  Point point = Components.getpopupposition(popUpMenu, e);
                  popUpMenu.show(e.getComponent(), point.x, point.y);
              }
          }
      };


      //set up the custom paste menu
      FileTypeDialog ftd = null;
      /**
       * Last chosen paste or copy format, kept between uses and fed back into the dialog; the
       * delimiter defaults to "|".
       */
      boolean ftdIsCSV = false;
      String  ftdDelimiter = "|";

      AbstractAction custompasteAction = new AbstractAction(msgs.getString("CustomPaste")) {
          public void actionPerformed(ActionEvent e) {
              // The dialog is created on first use and then reused, with setupwindow restoring the
              // previous format choice.
              if (ftd == null) {
                  ftd = new FileTypeDialog(Customizer.customizer, msgs.getString("Import"));
                  ftd.setVisible(true);
              }
              else {
                  ftd.setupwindow(ftdIsCSV, ftdDelimiter, msgs.getString("Import"));
                  ftd.setVisible(true);
              }
              // A cancelled dialog returns before the clipboard is read, so the remembered format
              // is left unchanged.
              if (ftd.iscancelled()) {
                  return;
              }

              ftdIsCSV = ftd.isCSV();
              ftdDelimiter = ftd.getDelimiter();

              String tmpData = "";
              try{
                  tmpData = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
                  // In CSV mode the "," passed here is not used for splitting, because the csv
                  // flag sends each line through splitCSV. Any failure in reading or parsing lands
                  // in the catch, and rows added before the failure stay in the table.
                  parseFromClipBoard(tmpData, ftdIsCSV ? "," : ftdDelimiter, ftdIsCSV);
              }
              catch (Exception ex){
                  logger.error("Cannot paste from clipboard to DataMapperPanel", ex);
                  JOptionPane.showMessageDialog(associationsPanel, msgs.getString("pasteerror")
                                                , msgs.getString("Paste"),JOptionPane.ERROR_MESSAGE);
              }


          }
      };
      //set up the paste menu
      AbstractAction pasteAction = new AbstractAction(msgs.getString("Paste")) {
          public void actionPerformed(ActionEvent e) {
              String tmpData = "";
              try{
                  tmpData = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
                  // "tab" selects the tab split in parseFromClipBoard, so a plain paste expects
                  // tab-separated columns.
                  parseFromClipBoard(tmpData, "tab");
              }
              catch (Exception ex){
                  logger.error("Cannot paste from clipboard to DataMapperPanel", ex);
                  JOptionPane.showMessageDialog(associationsPanel, msgs.getString("pasteerror")
                                                , msgs.getString("Paste"),JOptionPane.ERROR_MESSAGE);
              }
          }
      };

      void parseFromClipBoard(String tmpData, String delimiter) throws IOException{
          parseFromClipBoard(tmpData, delimiter, false);
      }

      /**
       * Splits on commas outside double quotes and drops the quote characters. For example,
       * "a,b",c gives the two fields a,b and c, and a""b gives ab because each quote only flips
       * the state.
       */
      private static String[] splitCSV(String line) {
          List fields = new ArrayList();
          StringBuffer field = new StringBuffer();
          boolean quoted = false;
          for (int i = 0; i < line.length(); i++) {
              char c = line.charAt(i);
              if (c == '"') quoted = !quoted;
              else if (c == ',' && !quoted) { fields.add(field.toString()); field.setLength(0); }
              else field.append(c);
          }
          // The last field is added after the loop, so an empty line yields one empty field and a
          // trailing comma yields a trailing empty field.
          fields.add(field.toString());
          return (String[]) fields.toArray(new String[fields.size()]);
      }

      private void parseFromClipBoard(String tmpData, String delimiter, boolean csv) throws IOException{
          BufferedReader in = new BufferedReader(new StringReader(tmpData));
          String s     = null;
          String[] results = null;
          while((s=in.readLine())!=null) {
              if (csv){
                  results = splitCSV(s);
              }
              else if (delimiter == null){
                  // A null delimiter splits on runs of whitespace; a line that begins with
                  // whitespace gets an empty first field.
                  results = s.split("\\s+");
              }
              else if (delimiter.equals("") || delimiter.equalsIgnoreCase("tab")){
                  results = s.split("\\t");
              }
              else{
                  // Pattern.quote makes the delimiter literal; an unquoted "|" would be a regex
                  // alternation of two empty patterns.
                  results = s.split(Pattern.quote(delimiter));
              }
              // Every row ends up with exactly getColumnCount values. With 3 columns, "x\ty\tz\tw"
              // keeps x, y, z, and "x\ty" becomes x, y, "". String.split drops trailing empty
              // fields, so "x\t\t" is also padded to x, "", "". A blank line still adds a row of
              // empty strings.
              if (results.length >= this.getColumnCount())
              {
              	for(int i=0; i<this.getColumnCount(); i++) {
              		ROW_DATA[i] = results[i];
              	}
              }
              else
              {
              	for (int i=0; i < results.length; i++){
              		ROW_DATA[i] = results[i];
              	}
              	for (int i=results.length; i<this.getColumnCount(); i++){
              		ROW_DATA[i] = "";
              	}
              }
              this.addMappings(ROW_DATA);
              model.addRow(ROW_DATA);
          }
          model.fireTableDataChanged();
          in.close();
          // The count is set from the row total only when it was zero before; otherwise this paste
          // leaves it as it was.
          if (mappingState.getMappingCount() == 0) {
        	   mappingState.setMappingCount(model.getRowCount());
        	   mappingState.notifyObservers();
          }
      }

      
      
      
      //*****************************************************
      //set up the copy menu
      //*****************************************************
      AbstractAction copyAction = new AbstractAction(msgs.getString("Copy")) {
          public void actionPerformed(ActionEvent e) {
              try {

                  // The dialog shared with custom paste, so a format chosen here becomes the paste
                  // default and the reverse.
                  if (ftd == null) {
                      ftd = new FileTypeDialog(Customizer.customizer, msgs.getString("Export"));
                      ftd.setVisible(true);
                  }
                  else {
                      ftd.setupwindow(ftdIsCSV, ftdDelimiter, msgs.getString("Export"));
                      ftd.setVisible(true);
                  }
                  if (ftd.iscancelled()) {
                      return;
                  }

                  ftdIsCSV = ftd.isCSV();
                  ftdDelimiter = ftd.getDelimiter();

                  StringBuffer buffer = new StringBuffer();
                  // Copies every row in the model, not only the selected ones.
                  for (int i = 0; i < model.getRowCount(); i++) {
                      for (int j = 0; j < model.getColumnCount(); j++) {
                          if (j == 0) {
                              // In CSV mode each value is wrapped in double quotes and values
                              // after the first are joined by commas.
                              if (ftdIsCSV)
                                  buffer.append("\"").append(model.getValueAt(i, j)).append("\"");
                              else
                                  buffer.append((String) model.getValueAt(i, j));
                          }
                          else {
                              // Outside CSV, an empty delimiter or "tab" in any case joins with a
                              // tab, and any other delimiter is used literally.
                              if (ftdIsCSV)
                                  buffer.append(",\"").append(model.getValueAt(i, j)).append("\"");
                              else if (ftdDelimiter.equals("") || ftdDelimiter.toLowerCase().equals("tab"))
                                  buffer.append("\t").append(model.getValueAt(i, j));
                              else
                                  buffer.append(ftdDelimiter).append(model.getValueAt(i, j));
                          }
                      }
                      // Each row ends with a newline, so the text splits back into the same lines
                      // on paste.
                      buffer.append("\n");
                  }

                  Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(buffer.toString()), null);
              }
              catch (Exception ex) {
                  logger.error("Cannot copy to clipboard from DataMapperPanel", ex);
                  JOptionPane.showMessageDialog(associationsPanel, msgs.getString("pasteerror")
                                                , msgs.getString("Paste"), JOptionPane.ERROR_MESSAGE);
              }
          }
      };

}
