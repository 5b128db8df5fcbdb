/*
 * Builds a Swing panel for choosing a native FTP proxy login format from seven mutually exclusive
 * radio buttons, laid out in a grid. Each radio is registered with the shared
 * ComponentPropertySupport under its own key. Persistence writes a version number and then a short
 * type code, followed by the user-defined dialog's data only when that option is chosen.
 * setSettings caches the current code in gatewaytype and restoreSettings reselects from that
 * cache. The define button opens the user-defined dialog and is enabled by the user-defined
 * choice.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.Persistable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FTPProxyNativePanel extends JPanel implements Persistable
{

  ButtonGroup nativeButtonGroup = new ButtonGroup();
  JRadioButton useratRadio = new JRadioButton();
  JRadioButton userloginRadio = new JRadioButton();
  JButton defineButton = new JButton();
  Border border1;
  TitledBorder titledBorder1;
  FTPProxyUserDefinedDialog userDefinedDialog = null;
  JRadioButton userDefRadio = new JRadioButton();
  private ComponentPropertySupport comps = null;
  /**
   * Code last recorded by setSettings; it is null until setSettings first runs, and while null
   * restoreSettings selects nothing.
   */
  private String gatewaytype = null;
  private ResourceBundle msgs = GUIResourceBundle.getInstance();
  JRadioButton siteRadio = new JRadioButton();
  JRadioButton openRadio = new JRadioButton();
  JRadioButton raptorRadio = new JRadioButton();
  JRadioButton checkpointRadio = new JRadioButton();
  GridLayout gridLayout1 = new GridLayout();

  /**
   * comps must be non-null because jbInit registers every radio with it; any exception is only
   * printed, which can leave the panel partly built.
   */
  FTPProxyNativePanel(ComponentPropertySupport comps)
	{
		try
		{
		  this.comps = comps;
		  jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

  private void jbInit() throws Exception
	{
    // One adapter instance is shared, so every radio's click reaches radio_actionPerformed, which
    // tells them apart by event source.
    FTPProxyNativePanel_radio_actionAdapter adapter = new FTPProxyNativePanel_radio_actionAdapter(this);
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(border1,msgs.getString("ftpproxy.nativeftp"));
    useratRadio.setText("USER @ site");
    useratRadio.addActionListener(adapter);
    useratRadio.setToolTipText(msgs.getString("ftpproxy.proxytypewarn"));
    comps.registerComponent("ftpproxy.native.type.userat", useratRadio);
    setLayout(gridLayout1);
    setAlignmentY((float) 0.5);
    setBorder(titledBorder1);
    setMinimumSize(new Dimension(420, 150));
    setPreferredSize(new Dimension(0, 0));
    userloginRadio.setText("USER @ w/login");
    userloginRadio.addActionListener(adapter);
    comps.registerComponent("ftpproxy.native.type.userlogin", userloginRadio);
    defineButton.setMaximumSize(new Dimension(121, 31));
    defineButton.setMinimumSize(new Dimension(121, 31));
    defineButton.setOpaque(true);
    defineButton.setPreferredSize(new Dimension(121, 31));
    defineButton.setInputVerifier(null);
    defineButton.setMargin(new Insets(20, 50, 20, 50));
    defineButton.setText(msgs.getString("ftpproxy.defineformat"));
    defineButton.addActionListener(new nativePanel_defineButton_actionAdapter(this));
    // Starts disabled because the initial selection is USER @ w/login, not the user-defined
    // option.
    defineButton.setEnabled(false);
    userDefRadio.setEnabled(true);
    userDefRadio.setText(msgs.getString("ftpproxy.userdefined"));
    userDefRadio.addActionListener(adapter);
    comps.registerComponent("ftpproxy.native.type.userdef", userDefRadio);
    siteRadio.setText("SITE");
    siteRadio.addActionListener(adapter);
    comps.registerComponent("ftpproxy.native.type.site", siteRadio);
    siteRadio.setToolTipText(msgs.getString("ftpproxy.proxytypewarn"));
    openRadio.setSelectedIcon(null);
    openRadio.setText("OPEN");
    comps.registerComponent("ftpproxy.native.type.open", openRadio);
    openRadio.addActionListener(adapter);
    openRadio.setToolTipText(msgs.getString("ftpproxy.proxytypewarn"));
    raptorRadio.setText("Raptor(Gwpasswd)");
    raptorRadio.addActionListener(adapter);
    comps.registerComponent("ftpproxy.native.type.raptor", raptorRadio);
    checkpointRadio.setText("UserID=UserID@Site");
    checkpointRadio.addActionListener(adapter);
    comps.registerComponent("ftpproxy.native.type.checkpoint", checkpointRadio);
    // The 4 rows by 2 columns hold the eight components added below, filled row by row, so add
    // order pairs them left and right: USER @ site beside SITE, w/login beside OPEN, and so on
    // down to the user-defined radio beside the define button.
    gridLayout1.setColumns(2);
    gridLayout1.setRows(4);
    nativeButtonGroup.add(useratRadio);
    nativeButtonGroup.add(userloginRadio);
    add(useratRadio, null);
    add(siteRadio, null);
    add(userloginRadio, null);
    add(openRadio, null);
    add(raptorRadio, null);
    add(checkpointRadio, null);
    add(userDefRadio, null);
    add(defineButton, null);
    nativeButtonGroup.add(userDefRadio);
    // The default selection is also pushed to comps, so the property store matches the visible
    // state from the start.
    userloginRadio.setSelected(true);
    comps.setPropertyValue(userloginRadio);
    // The dialog is created once and kept hidden; the define button only shows it again, and save
    // and load carry its contents.
    userDefinedDialog = new FTPProxyUserDefinedDialog(comps);
    userDefinedDialog.pack();
    userDefinedDialog.setVisible(false);
    // The remaining radios join the group after being added to the panel, and all seven end up
    // mutually exclusive.
    nativeButtonGroup.add(raptorRadio);
    nativeButtonGroup.add(siteRadio);
    nativeButtonGroup.add(openRadio);
    nativeButtonGroup.add(checkpointRadio);
	}


  void defineButton_actionPerformed(ActionEvent e)
	{

    userDefinedDialog.setVisible(true);

	}

  public int getVersion() {
    return 1;
  }

  public void load(DataInputStream dis) throws IOException {
    // Only version 1 is understood; for any other value just the int is consumed and the rest of
    // that data is left unread in the stream.
    int version = dis.readInt();

    if (version == 1) {
      switch (version) {
        case 1: {
          // Codes match those produced by setSettings; an unknown code changes no selection, and
          // setSettings below then records whatever was already selected.
          String typeStr = dis.readUTF();
          if ("U@".equals(typeStr)) {
            useratRadio.setSelected(true);
            comps.setPropertyValue(useratRadio);
          }
          else if ("U@L".equals(typeStr)) {
            userloginRadio.setSelected(true);
            comps.setPropertyValue(userloginRadio);
          }
          else if ("UD".equals(typeStr)) {
            userDefRadio.setSelected(true);
            comps.setPropertyValue(userDefRadio);
            // Dialog data follows the code only for UD, mirroring save, so the stream stays
            // aligned for whatever is read next.
            userDefinedDialog.load(dis);
            defineButton.setEnabled(true);
          }
          else if ("SI".equals(typeStr)) {
             siteRadio.setSelected(true);
             comps.setPropertyValue(siteRadio);
           }
           else if ("OP".equals(typeStr)) {
             openRadio.setSelected(true);
             comps.setPropertyValue(openRadio);
           }
           else if ("RP".equals(typeStr)) {
             raptorRadio.setSelected(true);
             comps.setPropertyValue(raptorRadio);
           }
           else if ("CP".equals(typeStr)) {
             checkpointRadio.setSelected(true);
             comps.setPropertyValue(checkpointRadio);
           }
          // Refreshes gatewaytype so a later restoreSettings returns to the loaded choice.
          setSettings();
        }
      }
    }
  }

  /**
   * Reselects the radio for the cached code, but unlike load it neither updates comps nor changes
   * the define button's enabled state.
   */
  public void restoreSettings()
  {
    if ("U@".equals(gatewaytype))
    {
      useratRadio.setSelected(true);
    }
    else if ("U@L".equals(gatewaytype))
    {
      userloginRadio.setSelected(true);
    }
    else if ("UD".equals(gatewaytype))
    {
      userDefRadio.setSelected(true);
    }
    else if ("SI".equals(gatewaytype))
     {
      siteRadio.setSelected(true);
     }
     else if ("OP".equals(gatewaytype))
     {
       openRadio.setSelected(true);
     }
     else if ("RP".equals(gatewaytype))
     {
       raptorRadio.setSelected(true);
     }
     else if ("CP".equals(gatewaytype))
     {
       checkpointRadio.setSelected(true);
     }

  }

  /**
   * Despite its name, this reads the current selection into gatewaytype; if no radio is selected,
   * the previous code is kept and returned.
   */
  public String setSettings()
  {
    if (useratRadio.isSelected()){
      gatewaytype = "U@";
    }
    else if (userloginRadio.isSelected()){
      gatewaytype = "U@L";
    }
    else if (userDefRadio.isSelected()){
      gatewaytype = "UD";
    }
    else if (siteRadio.isSelected()){
      gatewaytype = "SI";
    }
    else if (openRadio.isSelected()){
       gatewaytype = "OP";
    }
    else if (raptorRadio.isSelected()){
        gatewaytype = "RP";
    }
    else if (checkpointRadio.isSelected()){
      gatewaytype = "CP";
    }

    return gatewaytype;
  }

  public void save(DataOutputStream dos) throws IOException {
    dos.writeInt(getVersion());
    // Calling setSettings here also refreshes the cache; the write order of int, code, then
    // optional dialog data is what load expects.
    dos.writeUTF(setSettings());
    if (userDefRadio.isSelected()){
      userDefinedDialog.save(dos);
    }
  }

  /**
   * For example, clicking SITE disables the button and clicking the user-defined radio enables it.
   */
  void radio_actionPerformed(ActionEvent e) {
    if (e.getSource() == userDefRadio) {
      defineButton.setEnabled(true);
    }
    else {
      defineButton.setEnabled(false);
    }
  }

}
