package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *
 * <p>Title: CustomizerOptionsPanel</p>
 *
 * <p>Description: A panel for setting the program's defaults</p>
 *
 */
@SuppressWarnings("serial")
public class CustomizerOptionsPanel extends JPanel implements ActionListener {

  /**
   * These four boxes are the ones that storeCurrentSettings saves and restorePreviousSettings
   * restores; the two dialog boxes below are not saved.
   */
  JCheckBox noSavePromptCheck = new JCheckBox();
  JCheckBox noDoneCheck = new JCheckBox();
  JCheckBox alertCheck = new JCheckBox();
  JCheckBox noDetachableCheck = new JCheckBox();

  ResourceBundle msgs = CustomizerResourceBundle.getInstance();
  ComponentPropertySupport cps = ComponentPropertySupport.getInstance();

  /**
   * Saved values of the four option boxes. They only mean something after storeCurrentSettings has
   * run, and until then all are false.
   */
  boolean nodetach = false;
  boolean enablealert = false;
  boolean nodone = false;
  boolean nosave = false;
  /**
   * Set by any click on the four boxes that have this panel as listener. Cleared by both store and
   * restore.
   */
  boolean stateChanged = false;

  JCheckBox showbbDataDialog = new JCheckBox();
  JCheckBox showdmFieldDialog = new JCheckBox();

  /**
   * Initializes the options panel
   */
  public CustomizerOptionsPanel() {
    try {
      jbInit();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the options panel
   *
   * @throws Exception
   */
  void jbInit() throws Exception {

    // add the "no save prompt" checkbox
    noSavePromptCheck.setText(msgs.getString("nosaveprompt"));
    // The rows sit 30 pixels apart at x 13, each 362 by 23. The bounds only take effect because
    // the panel's layout is set to null.
    noSavePromptCheck.setBounds(new Rectangle(13, 19, 362, 23));
    // The name is also the key passed to cps.registerComponent, so renaming the component changes
    // its key.
    noSavePromptCheck.setName("global.prefs.nosaveprompt");
    cps.registerComponent(noSavePromptCheck.getName(), noSavePromptCheck);
    noSavePromptCheck.addActionListener(this);

    // add the "no done button" checkbox
    this.setLayout(null);
    noDoneCheck.setText(msgs.getString("nodone"));
    noDoneCheck.setBounds(new Rectangle(13, 49, 362, 23));
    noDoneCheck.setName("global.prefs.nodone");
    cps.registerComponent(noDoneCheck.getName(), noDoneCheck);
    noDoneCheck.addActionListener(this);

    // add the "enable the alert" checkbox
    alertCheck.setText(msgs.getString("enablealert"));
    alertCheck.setBounds(new Rectangle(13, 79, 362, 23));
    alertCheck.setName("global.prefs.enablealert");
    cps.registerComponent(alertCheck.getName(), alertCheck);
    alertCheck.addActionListener(this);

    // add the "No Detachable" checkbox
    noDetachableCheck.setText(msgs.getString("nodetach"));
    noDetachableCheck.setBounds(new Rectangle(13, 109, 362, 23));
    noDetachableCheck.setName("global.prefs.nodetach");
    cps.registerComponent(noDetachableCheck.getName(), noDetachableCheck);
    noDetachableCheck.addActionListener(this);

    // show bbData Dialog
    showbbDataDialog.setSelected(true);
    // These two boxes start selected and have no action listener, so toggling them never sets
    // stateChanged. They are registered under fixed keys, not under a component name.
    showbbDataDialog.setText(msgs.getString("showbbdata"));
    showbbDataDialog.setBounds(new Rectangle(13, 139, 362, 23));
    cps.registerComponent("global.prefs.showbbdata", showbbDataDialog);

    // show dmField Dialog
    showdmFieldDialog.setSelected(true);
    showdmFieldDialog.setText(msgs.getString("showdmfield"));
    showdmFieldDialog.setBounds(new Rectangle(13, 169, 362, 23));
    cps.registerComponent("global.prefs.showdmfield", showdmFieldDialog);

    // add the checkboxes to the panel
    this.add(noSavePromptCheck, null);
    this.add(noDoneCheck, null);
    this.add(alertCheck, null);
    this.add(noDetachableCheck, null);
    this.add(showbbDataDialog, null);
    this.add(showdmFieldDialog, null);
  }

  /**
   * Handle the action event
   */
  public void actionPerformed(ActionEvent e) {

    // known since the only event we track is a button click, mark the state as dirty
    stateChanged = true;
  }

  /**
   * 
   * Store the current state, so it can be kept if the user did not make any changes
   * 
   */
  public void storeCurrentSettings() {
    nodetach = noDetachableCheck.isSelected();
    enablealert = alertCheck.isSelected();
    nodone = noDoneCheck.isSelected();
    nosave = noSavePromptCheck.isSelected();
    // Once saved, the boxes count as unchanged until the next click.
    stateChanged = false;
  }

  /**
   * 
   * Restore previously stored values, acquired by calls to storeCurrentSettings. If
   * the state is not dirty, the values are stored.
   * 
   */
  public void restorePreviousSettings() {

    // If nothing was clicked since the last store or restore, the current boxes become the new
    // saved values instead.
    if ( stateChanged ) {

      // state is dirty, restore the values
      noDetachableCheck.setSelected( nodetach );
      alertCheck.setSelected( enablealert );
      noDoneCheck.setSelected( nodone );
      noSavePromptCheck.setSelected( nosave );
      // After restoring, the boxes match the saved values again, so the flag is cleared.
      stateChanged = false;
    }
    else {

      // no changes, just store them
      storeCurrentSettings();
    }
  }
}
