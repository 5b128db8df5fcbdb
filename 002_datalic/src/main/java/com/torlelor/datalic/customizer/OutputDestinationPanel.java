/*
 * Lays out three bordered groups: destination radios, output format radios and remote FTP fields.
 * Each control is registered with ComponentPropertySupport under its global.xform property key.
 * clearAllSettings() resets the panel to this system, clear format, port 21 and empty remote
 * fields. setCorrectPanel() enables the remote group only while remote is selected, and runs on
 * each destination radio click through the shared type adapter. getOutputType() turns the
 * destination choice into FTP or Local.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * The "Output destination" tab: where the transformed file goes (this system,
 * or a remote system over FTP) and in which form (clear, gz or zip). The
 * components are named after the global.xform.* properties that
 * FileTransformOutput and RemoteFileTransformOutput read.
 */
public class OutputDestinationPanel extends JPanel {

  /**
   * Shared support object; the panel registers its controls with it and pushes radio values into
   * it.
   */
  ResourceBundle msgs = CustomizerResourceBundle.getInstance();
  ComponentPropertySupport cps = ComponentPropertySupport.getInstance();

  JPanel typePanel = new JPanel();
  JPanel remotePanel = new JPanel();
  JPanel formatPanel = new JPanel();
  /**
   * Separate groups keep the destination pair and the format trio each down to one selection.
   */
  ButtonGroup typebg = new ButtonGroup();
  ButtonGroup formatbg = new ButtonGroup();
  JRadioButton localRadio = new JRadioButton();
  JRadioButton remoteRadio = new JRadioButton();
  JRadioButton clearRadio = new JRadioButton();
  JRadioButton gzRadio = new JRadioButton();
  JRadioButton zipRadio = new JRadioButton();
  JLabel hostLabel = new JLabel();
  JLabel portLabel = new JLabel();
  JLabel loginLabel = new JLabel();
  JLabel passLabel = new JLabel();
  JLabel fileLabel = new JLabel();
  /**
   * Column counts set preferred widths only; the layout below does not stretch them.
   */
  JTextField hostText = new JTextField(20);
  JTextField portText = new JTextField(5);
  JTextField loginText = new JTextField(20);
  JPasswordField passText = new JPasswordField(20);
  JTextField fileText = new JTextField(20);

  public OutputDestinationPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    // One adapter serves both destination radios, since either click only needs the remote group
    // re-enabled or disabled.
    OutputDestinationPanel_type_actionAdapter typeAdapter = new OutputDestinationPanel_type_actionAdapter(this);
    this.setLayout(new GridBagLayout());

    localRadio.setText(msgs.getString("localsystem"));
    localRadio.addActionListener(typeAdapter);
    remoteRadio.setText(msgs.getString("remotesystem"));
    remoteRadio.addActionListener(typeAdapter);
    typebg.add(localRadio);
    typebg.add(remoteRadio);
    typePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)), msgs.getString("outputdestination")));
    typePanel.setLayout(new GridBagLayout());
    typePanel.add(localRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));
    typePanel.add(remoteRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));

    hostLabel.setText(msgs.getString("remotehost"));
    portLabel.setText(msgs.getString("remoteport"));
    loginLabel.setText(msgs.getString("remotelogin"));
    passLabel.setText(msgs.getString("remotepass"));
    fileLabel.setText(msgs.getString("remotefile"));
    remotePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)), msgs.getString("remotesystem")));
    remotePanel.setLayout(new GridBagLayout());
    // Labels and fields are paired by index, so both arrays must keep the same order and length;
    // pair i goes in row i, label in column 0 and field in column 1.
    JLabel[] labels = {hostLabel, portLabel, loginLabel, passLabel, fileLabel};
    JComponent[] fields = {hostText, portText, loginText, passText, fileText};
    for (int i = 0; i < labels.length; i++) {
      remotePanel.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));
      remotePanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
    }

    clearRadio.setText(msgs.getString("clearformat"));
    gzRadio.setText(msgs.getString("gzformat"));
    zipRadio.setText(msgs.getString("zipformat"));
    formatbg.add(clearRadio);
    formatbg.add(gzRadio);
    formatbg.add(zipRadio);
    formatPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)), msgs.getString("outputformat")));
    formatPanel.setLayout(new GridBagLayout());
    formatPanel.add(clearRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));
    formatPanel.add(gzRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));
    formatPanel.add(zipRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));

    // Row 0 holds destination and format side by side; the remote group spans both columns in row
    // 1 and takes the extra vertical space.
    this.add(typePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(formatPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(remotePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    // The keys are the property names the output code reads, so renaming one breaks that link.
    cps.registerComponent("global.xform.outputtype.localsystem", localRadio);
    cps.registerComponent("global.xform.outputtype.remotesystem", remoteRadio);
    cps.registerComponent("global.xform.outputformat.clear", clearRadio);
    cps.registerComponent("global.xform.outputformat.gz", gzRadio);
    cps.registerComponent("global.xform.outputformat.zip", zipRadio);
    cps.registerComponent("global.xform.remotehost", hostText);
    cps.registerComponent("global.xform.remoteport", portText);
    cps.registerComponent("global.xform.remotelogin", loginText);
    cps.registerComponent("global.xform.remotepass", passText);
    cps.registerComponent("global.xform.remotefile", fileText);

    // Runs after the registrations, so the setPropertyValue calls in it act on radios already
    // registered.
    clearAllSettings();
  }

  /**
   * Back to the defaults: this system, clear text, no remote settings.
   */
  public void clearAllSettings() {
    hostText.setText("");
    // 21 is the standard FTP control port.
    portText.setText("21");
    loginText.setText("");
    passText.setText("");
    fileText.setText("");
    // In a ButtonGroup, selecting one radio deselects the other, so no explicit deselect is
    // needed.
    localRadio.setSelected(true);
    clearRadio.setSelected(true);
    // Only the two radios' values are pushed here.
    cps.setPropertyValue(localRadio);
    cps.setPropertyValue(clearRadio);
    // setSelected fires no ActionEvent, so the adapter never runs and the remote group must be
    // updated directly.
    setCorrectPanel();
  }

  /**
   * Enables the remote settings only when the output goes to a remote system.
   */
  public void setCorrectPanel() {
    // Every component of the remote group is switched, labels as well as fields.
    boolean remote = remoteRadio.isSelected();
    for (int i = 0; i < remotePanel.getComponentCount(); i++) {
      remotePanel.getComponent(i).setEnabled(remote);
    }
  }

  public TransformerOutputTypeValues getOutputType() {
    // Any state other than remote selected, including no selection, counts as Local.
    if (remoteRadio.isSelected()) {
      return TransformerOutputTypeValues.FTP;
    }
    return TransformerOutputTypeValues.Local;
  }

  /**
   * Reached from either destination radio through the shared adapter.
   */
  void type_actionPerformed(ActionEvent e) {
    setCorrectPanel();
  }
}
