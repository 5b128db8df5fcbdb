/*
 * A modal or modeless preferences dialog holding CustomizerOptionsPanel above OK and Cancel.
 * Showing it snapshots the panel's current settings. OK snapshots again and fires
 * ComponentPropertySupport's pending property events. Cancel restores the snapshot and pushes each
 * restored component's value back into ComponentPropertySupport before hiding.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Settings > Preferences: shows the CustomizerOptionsPanel with OK and Cancel.
 * OK keeps the settings, Cancel puts back the ones the dialog opened with.
 */
public class OptionsDialog extends JDialog {

  ResourceBundle msgs = CustomizerResourceBundle.getInstance();
  CustomizerOptionsPanel optionsPanel = new CustomizerOptionsPanel();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  public OptionsDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    okButton.setText(msgs.getString("OK"));
    okButton.addActionListener(new OptionsDialog_okButton_actionAdapter(this));
    cancelButton.setText(msgs.getString("Cancel"));
    cancelButton.addActionListener(new OptionsDialog_cancelButton_actionAdapter(this));
    optionsPanel.setPreferredSize(new Dimension(390, 200));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    this.getContentPane().add(optionsPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // Enter anywhere in the dialog triggers OK.
    this.getRootPane().setDefaultButton(okButton);
    this.setResizable(false);
    this.pack();
  }

  public void setVisible(boolean b) {
    if (b) {
      // Taken each time the dialog is shown, so Cancel returns to the state of this opening, not
      // of an earlier one.
      optionsPanel.storeCurrentSettings();
    }
    super.setVisible(b);
  }

  void okButton_actionPerformed(ActionEvent e) {
    // Hiding through setVisible(false) takes no new snapshot, since only a true argument does.
    optionsPanel.storeCurrentSettings();
    ComponentPropertySupport.getInstance().firePropertyEvents();
    setVisible(false);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    optionsPanel.restorePreviousSettings();
    // the restored check boxes replace the values the clicks left pending
    Component[] comps = optionsPanel.getComponents();
    for (int i = 0; i < comps.length; i++) {
      ComponentPropertySupport.getInstance().setPropertyValue((JComponent) comps[i]);
    }
    setVisible(false);
  }
}
