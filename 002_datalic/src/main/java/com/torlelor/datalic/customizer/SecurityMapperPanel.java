/*
 * Swing panel that edits one-to-one pairs of a Bloomberg security, typed into a yellow-key text
 * field, and a custom security name. Two hashtables hold each pair in both directions, and the
 * inherited table model shows one row per pair. The add, remove, replace and clear paths each
 * update both maps, and all but addMappings also update the model. The Add button and Enter in the
 * custom field both go through addSecButton_actionPerformed, and selecting a table row copies that
 * pair back into the two text fields.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.gui.YellowKeyTextField;
import com.torlelor.datalic.gui.event.YellowKeyEvent;
import com.torlelor.datalic.gui.event.YellowKeyListener;
import com.torlelor.datalic.util.DLRuntime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Security Mapper Panel.
 */
public class SecurityMapperPanel extends AbstractMapperPanel implements YellowKeyListener
{
  JLabel bbSecurity = new JLabel();
  JLabel customSecurity = new JLabel();
  YellowKeyTextField bbSecurityText = new YellowKeyTextField();
  JTextField customSecurityText = new JTextField();
  JLabel mapsTo = new JLabel();
  JButton addSecButton = new JButton();
  JButton clearSecButton = new JButton();
  JLabel currentAssociations = new JLabel();
  GridBagLayout securitygbl = new GridBagLayout();
  GridBagLayout associationsgbl = new GridBagLayout();
  BorderLayout secBorderLayout = new BorderLayout();
  /**
   * Reverse map from custom security to Bloomberg security, used to reject a custom name that is
   * already paired.
   */
  Hashtable toBBSecurityMappingsMap = new Hashtable();
  /**
   * Forward map from Bloomberg security to custom security; setSecurityMappings rebuilds the table
   * rows from this map only.
   */
  Hashtable securityMappingsMap = new Hashtable();

/**
 * Stand-alone entry point that shows the panel by itself in a frame for manual testing.
 */
public static void main(String[] args) {
    JFrame frame = new JFrame("Security Mapper Test");
    SecurityMapperPanel x = new SecurityMapperPanel();
    frame.setContentPane(x);
    frame.pack();
    frame.setVisible(true);

}

  public SecurityMapperPanel(){
    super(2);
    // Any exception during setup is printed and swallowed, so construction still returns, possibly
    // with a partly built panel or no mapping state.
    try {
      init();
      mappingState = new MappingState(this );
      mappingState.setName( ".xform.mapSecurities" );
    }
    catch(Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns the live forward map rather than a copy, so a caller's changes alter this panel's
   * state.
   */
  public Hashtable getCustomSecurityMappings() {
    return securityMappingsMap;
  }

  public Hashtable getToBBSecurityMappings() {
    return toBBSecurityMappingsMap;
  }

  public void setSecurityMappings(Hashtable toBBSecurityMappings, Hashtable securityMappings){
    // Both incoming tables are cloned, so later edits in this panel do not write into the caller's
    // maps.
    toBBSecurityMappingsMap = (Hashtable)toBBSecurityMappings.clone();
    securityMappingsMap = (Hashtable)securityMappings.clone();
    // Empties the model before rebuilding; rows are then added in Hashtable enumeration order,
    // which need not match the order the pairs were added.
    while (model.getRowCount()!=0){
      model.removeAllElements();
    }
    Enumeration secMaps = securityMappingsMap.keys();
    while (secMaps.hasMoreElements()) {
      String bbs = (String)secMaps.nextElement();
      String customs = (String )securityMappingsMap.get(bbs);
      String[] row = new String[] {bbs, customs};
      model.addRow(row);
    }
    // One change event is fired after the whole rebuild instead of one per row.
    model.fireTableDataChanged();
  }

  public void clearAllSettings(){
    // Both maps and the table are cleared together so they stay consistent; the entry text fields
    // keep their contents.
    toBBSecurityMappingsMap.clear();
    securityMappingsMap.clear();
    model.removeAllElements();
    model.fireTableDataChanged();

  }

  /**
   * Expects sec[0] to be the Bloomberg security and sec[1] the custom one, and writes both
   * directions; it leaves the table model alone, so callers add the row themselves.
   */
  public void addMappings(String[] sec){
    toBBSecurityMappingsMap.put(sec[1],sec[0]);
    securityMappingsMap.put(sec[0],sec[1]);
  }

  /**
   * Rows must be in ascending order: each removal shifts later rows up by one, so row rows[x] is
   * found at rows[x] - x. For selected rows {2, 5}, row 2 is removed first, then the old row 5 is
   * removed at index 4.
   */
  public void removeMappings(int[] rows){
    for (int x = 0; x < rows.length; x++){
      // The two cells are joined with '|' and split again by DLString.parse to recover the
      // Bloomberg and custom values used as map keys.
      String rowValues = (String)model.getValueAt(rows[x] - x , 0) + '|' +
        (String)model.getValueAt(rows[x] - x, 1);
      String[] mappingValues = new DLString(rowValues).parse('|');
      securityMappingsMap.remove(mappingValues[0]);
      toBBSecurityMappingsMap.remove(mappingValues[1]);
      // The selection listener is detached while the row is deleted, so the selection change the
      // deletion causes does not run valueChanged and refill the text fields; it is attached again
      // afterwards.
      associationsTable.getSelectionModel().removeListSelectionListener(this);
      model.removeRow(rows[x] - x);
      model.fireTableRowsDeleted(rows[x] - x, rows[x] - x);
      associationsTable.getSelectionModel().addListSelectionListener(this);
    }

  }
  void init(){
    // Queues the security entry panel in panelList ahead of the inherited init call.
    panelList.add(getSecurityPanel());
    super.init();
  }

  /**
   * Builds the entry area. Labels sit in grid row 0, the two text fields in row 1 with the "maps
   * to" label between them, and the Add and Clear buttons in row 2. One focus adapter serves both
   * fields, and one action adapter serves both the Add button and Enter in the custom field.
   */
  private JComponent getSecurityPanel() {
    JPanel secPanel = new JPanel();
    SecurityMapperPanel_componentText_focusAdapter adapter = new SecurityMapperPanel_componentText_focusAdapter(this);
    SecurityMapperPanel_addSecButton_actionAdapter adapter1 = new SecurityMapperPanel_addSecButton_actionAdapter(this);
    secPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148,145,140)));
    secPanel.setPreferredSize(new Dimension(730,114));
    secPanel.setLayout(securitygbl);

    bbSecurity.setText(msgs.getString("bloombergsecurity"));
    // A yellow key pressed in the Bloomberg field moves focus to the custom field through
    // yellowKeyPressed.
    bbSecurityText.addYellowKeyListener(this);
    customSecurity.setVerifyInputWhenFocusTarget(true);
    customSecurity.setText(msgs.getString("customsecurity"));
    customSecurityText.setText("");
    customSecurityText.addActionListener(adapter1);

    mapsTo.setHorizontalAlignment(SwingConstants.CENTER);
    mapsTo.setHorizontalTextPosition(SwingConstants.CENTER);
    mapsTo.setText(msgs.getString("mapsto"));
    addSecButton.setText(msgs.getString("Add"));
    addSecButton.addActionListener(adapter1);
    clearSecButton.setText(msgs.getString("Clear"));
    clearSecButton.addActionListener(new SecurityMapperPanel_clearSecButton_actionAdapter(this));
    currentAssociations.setText(msgs.getString("currentassociations"));

    bbSecurityText.addFocusListener(adapter);
    customSecurityText.addFocusListener(adapter);

    secPanel.add(bbSecurityText,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 167, 3));
    secPanel.add(customSecurityText,  new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 91), 167, 3));
    secPanel.add(mapsTo,  new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 40, 0, 36), 58, 0));
    secPanel.add(addSecButton,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 11, 13, 0), 18, 0));
    secPanel.add(clearSecButton,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 15, 13, 0), 14, 0));
    secPanel.add(bbSecurity,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 5, 0, 51), 28, 3));
    secPanel.add(customSecurity,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 6, 0, 142), 43, 3));
    return secPanel;
  }

  void setUpTable(){
    String[] names = {
      msgs.getString("bloombergsecurity"),
      msgs.getString("customsecurity"),
      };

    model.setColumnIdentifiers(names);
    // Registering this panel on the selection model makes a row click fill the two entry fields
    // through valueChanged.
    associationsTable.getSelectionModel().addListSelectionListener(this);
    associationsTable.setModel(model);

  }

  void clearSecButton_actionPerformed(ActionEvent e) {
    bbSecurityText.setText("");
    customSecurityText.setText("");
  }

  void addSecButton_actionPerformed(ActionEvent e) {
    // Only empty text is rejected here, so whitespace-only input passes this check.
    if (bbSecurityText.getText().equals("")){
      JOptionPane.showMessageDialog(
        this,
        msgs.getString("bbsecurityrequired"),
        msgs.getString("associationerror"),
        JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (customSecurityText.getText().equals("")){
      JOptionPane.showMessageDialog(
        this,
        msgs.getString("customsecurityrequired"),
        msgs.getString("associationerror"),
        JOptionPane.WARNING_MESSAGE);
      return;
    }

    DLString bbSecurity = new DLString(bbSecurityText.getText());
    // The Bloomberg value is normalised with DLString.trimmed and then String.trim before both
    // lookup and storage, so keys are compared in the same form they were stored in. A pair is
    // added only when neither side is already mapped; otherwise the same "association exists"
    // warning is shown.
    if ((String)securityMappingsMap.get(bbSecurity.trimmed().trim()) == null){
      if ((String)(toBBSecurityMappingsMap.get(customSecurityText.getText().trim())) == null){
          String[] secMap = new String[2];
          secMap[0] = bbSecurity.trimmed().trim();
          secMap[1] = customSecurityText.getText().trim();
          addMappings(secMap);
          model.addRow(secMap);
          // Index of the row just appended; after adding to a three-row table, rowStart is 3.
          int rowStart = model.getRowCount()-1;
          model.fireTableRowsInserted(rowStart, rowStart);
          // The count is written, and observers notified, only on the change from no mappings to
          // the first one; later additions leave it unchanged.
          if (mappingState.getMappingCount()==0){
            mappingState.setMappingCount(model.getRowCount());
            mappingState.notifyObservers();
          }
          // Resets selection and fields and returns focus to the Bloomberg field, ready for the
          // next pair.
          associationsTable.getSelectionModel().clearSelection();
          clearSecButton_actionPerformed(e);
          DLRuntime.requestfocus(bbSecurityText);
        }
        else {
          JOptionPane.showMessageDialog(
            this,
            msgs.getString("securityassociationexists"),
            msgs.getString("associationerror"),
            JOptionPane.WARNING_MESSAGE);
        }
    }
    else {
      JOptionPane.showMessageDialog(
        this,
        msgs.getString("securityassociationexists"),
        msgs.getString("associationerror"),
        JOptionPane.WARNING_MESSAGE);
    }
	}

  public void yellowKeyPressed(YellowKeyEvent e) {
    DLRuntime.requestfocus(customSecurityText);
  }

  /**
   * List listeners
   */
  public void valueChanged(ListSelectionEvent e) {
    int row = associationsTable.getSelectedRow();
    // -1 means nothing is selected, for example after clearSelection, so the fields keep their
    // text.
    if (row == -1) return;
    bbSecurityText.setText((String)model.getValueAt(row, 0));
    customSecurityText.setText((String)model.getValueAt(row, 1));
  }



  /**
   * Selects a text field's whole content when it gains focus, so typing replaces the old value.
   */
  void componentText_focusGained(FocusEvent e) {
    if (e.getSource() instanceof JTextField){
      JTextField aText = (JTextField)e.getSource();
      aText.setSelectionStart(0);
      aText.setSelectionEnd(aText.getText().length());
    }
  }

}
