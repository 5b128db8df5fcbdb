/*
 * Edits the FTP login of one Account in a panel and keeps the panel and the account in step in
 * both directions. setPanelInfo copies account values into the fields and then calls setAccount,
 * which writes every field back: it trims the text fields, derives the encryption flag from the
 * key and updates the global rb.ftpssl property. Every focus loss of a text field and every click
 * on a check box, radio button or the save button calls setAccount, and the save button then also
 * adds the connection to SavedConnections. Two static methods let other code disable the shared
 * SSL check box and record whether a native FTP proxy is used, and a mouse release re-reads the
 * account into the panel.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LoginPanel;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.SavedConnections;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The login panel of the Request Builder: the FTP account, password, host
 * and port, passive mode, SSL, and whether requests go by FTP or are
 * sent as files. It keeps the util.Account up to date, saves it among the
 * saved connections and is told when one of them is picked.
 */
public class LoginFtpPanel extends JPanel implements LoginPanel, MouseListener, AccountParams {
  private static final GlobalProperties gProps = GlobalProperties.getInstance();
  /**
   * Static, so the static setEnabledSSLBox can reach it without a panel instance; its enabled
   * state and its selection are therefore the same for every LoginFtpPanel.
   */
  private static JCheckBox sslBox = new JCheckBox();
  /**
   * Set only through isEnabledNativeProxy and read only in setAccount, where a true value forces
   * rb.ftpssl to false.
   */
  private static boolean nativeProxy = false;

  private Account account;
  private ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
  private GridBagLayout gbl = new GridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();
  JTextField connectionText = new JTextField(12);
  JTextField loginText = new JTextField(12);
  JPasswordField passwordText = new JPasswordField(12);
  JTextField hostText = new JTextField(12);
  JTextField portText = new JTextField(4);
  JPasswordField keyText = new JPasswordField(12);
  JTextField bbPathText = new JTextField(12);
  JTextField dlPathText = new JTextField(12);
  JCheckBox passiveBox = new JCheckBox();
  JRadioButton ftpRadio = new JRadioButton();
  JRadioButton sendFileRadio = new JRadioButton();
  ButtonGroup modeGroup = new ButtonGroup();
  JButton saveButton = new JButton();

  public LoginFtpPanel(Account account) {
    this.account = account;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit so the fields exist; because setPanelInfo ends in setAccount, building a
    // panel already writes the trimmed values and the derived flags back into the account.
    setPanelInfo();
  }

  void jbInit() throws Exception {
    this.setLayout(gbl);
    PanelDialog.addborder(this, msgs.getString("login") + ":");
    CSH.setHelpIDString(this, "login.top");
    // These insets, anchor and fill are set once on the shared constraints object that every
    // addtopanel call below receives.
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    passiveBox.setText(msgs.getString("passiveftp"));
    sslBox.setText(msgs.getString("usessl"));
    ftpRadio.setText(msgs.getString("ftpoption"));
    sendFileRadio.setText(msgs.getString("sendfile"));
    saveButton.setText(msgs.getString("saveconnection"));
    modeGroup.add(ftpRadio);
    // Putting both radio buttons in one group makes them exclusive, so the FTPOPTION value read
    // back from ftpRadio is false exactly when send file is chosen.
    modeGroup.add(sendFileRadio);

    PanelDialog.addtopanel(this, new JLabel(msgs.getString("connectionname") + ":"), gbc, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(this, connectionText, gbc, 50, 0, 1, 0, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("account") + ":"), gbc, 0, 0, 2, 0, 1, 1);
    PanelDialog.addtopanel(this, loginText, gbc, 50, 0, 3, 0, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("password") + ":"), gbc, 0, 0, 4, 0, 1, 1);
    PanelDialog.addtopanel(this, passwordText, gbc, 50, 0, 5, 0, 1, 1);
    PanelDialog.addtopanel(this, ftpRadio, gbc, 0, 0, 6, 0, 1, 1);
    PanelDialog.addtopanel(this, saveButton, gbc, 0, 0, 7, 0, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("hostaddress") + ":"), gbc, 0, 0, 0, 1, 1, 1);
    PanelDialog.addtopanel(this, hostText, gbc, 50, 0, 1, 1, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("hostport") + ":"), gbc, 0, 0, 2, 1, 1, 1);
    PanelDialog.addtopanel(this, portText, gbc, 50, 0, 3, 1, 1, 1);
    PanelDialog.addtopanel(this, passiveBox, gbc, 0, 0, 4, 1, 1, 1);
    PanelDialog.addtopanel(this, sslBox, gbc, 0, 0, 5, 1, 1, 1);
    PanelDialog.addtopanel(this, sendFileRadio, gbc, 0, 0, 6, 1, 1, 1);
    // the DES key of the account, and the terminal's paths of the send file mode
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("encryptionkey") + ":"), gbc, 0, 0, 0, 2, 1, 1);
    PanelDialog.addtopanel(this, keyText, gbc, 50, 0, 1, 2, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("bbpath") + ":"), gbc, 0, 0, 2, 2, 1, 1);
    PanelDialog.addtopanel(this, bbPathText, gbc, 50, 0, 3, 2, 1, 1);
    PanelDialog.addtopanel(this, new JLabel(msgs.getString("downloadpath") + ":"), gbc, 0, 0, 4, 2, 1, 1);
    PanelDialog.addtopanel(this, dlPathText, gbc, 50, 0, 5, 2, 1, 1);

    // One adapter serves all eight text fields: leaving any one of them rewrites the whole account
    // from the panel, not just that field.
    LoginFtpPanel_text_focusAdapter textAdapter = new LoginFtpPanel_text_focusAdapter(this);
    connectionText.addFocusListener(textAdapter);
    loginText.addFocusListener(textAdapter);
    passwordText.addFocusListener(textAdapter);
    hostText.addFocusListener(textAdapter);
    portText.addFocusListener(textAdapter);
    keyText.addFocusListener(textAdapter);
    bbPathText.addFocusListener(textAdapter);
    dlPathText.addFocusListener(textAdapter);
    // The check boxes, radio buttons and save button share one adapter; box_actionPerformed tells
    // the save button apart from the rest by the event source.
    LoginFtpPanel_box_actionAdapter boxAdapter = new LoginFtpPanel_box_actionAdapter(this);
    passiveBox.addActionListener(boxAdapter);
    sslBox.addActionListener(boxAdapter);
    ftpRadio.addActionListener(boxAdapter);
    sendFileRadio.addActionListener(boxAdapter);
    saveButton.addActionListener(boxAdapter);
  }

  /**
   * Shows the account's login in the panel.
   */
  public void setPanelInfo() {
    connectionText.setText(account.getinfo(CONNECTIONNAME));
    loginText.setText(account.getinfo(FTPLOGIN));
    passwordText.setText(account.getinfo(PASSWORD));
    hostText.setText(account.getinfo(MACHINE));
    portText.setText(account.getinfo(HOSTPORT));
    keyText.setText(account.getinfo(ENCKEY));
    bbPathText.setText(account.getinfo(BBPATH));
    dlPathText.setText(account.getinfo(BBDLPATH));
    passiveBox.setSelected(account.getboolinfo(ISPASSIVEFTP));
    // While the box is disabled, the account's USESSL value is not shown, so the box keeps its
    // current selection (setEnabledSSLBox cleared it when disabling), and the setAccount below
    // stores that selection.
    if (sslBox.isEnabled()) {
      sslBox.setSelected(account.getboolinfo(USESSL));
    }
    // a new login goes by FTP unless it says send file
    if (account.getboolinfo(FTPOPTION) || account.getinfo(FTPOPTION).equals("")) {
      ftpRadio.setSelected(true);
    }
    else {
      // Reached when FTPOPTION holds a non-empty value that getboolinfo does not read as true.
      sendFileRadio.setSelected(true);
    }
    // Writing back at once stores the normalized values, such as the trimmed text and the
    // encryption flag derived from the key.
    setAccount();
  }

  /**
   * Puts the panel's login into the account.
   */
  public void setAccount() {
    account.setinfo(CONNECTIONNAME, connectionText.getText().trim());
    account.setinfo(FTPLOGIN, loginText.getText().trim());
    // The password, like the key below, is taken untrimmed, so leading or trailing spaces stay
    // part of it, unlike the text fields.
    account.setinfo(PASSWORD, new String(passwordText.getPassword()));
    account.setinfo(MACHINE, hostText.getText().trim());
    account.setinfo(HOSTPORT, portText.getText().trim());
    // requests are encrypted when there is a key (as the saved connections files have it)
    account.setinfo(ENCKEY, new String(keyText.getPassword()));
    // ENCREQOPTION follows the key alone: a key of one or more characters turns it on, and an
    // empty key turns it off.
    account.setboolinfo(ENCREQOPTION, keyText.getPassword().length > 0);
    // A rb.desprogname global property overrides the program name; without that property, the
    // account's current value is written back unchanged.
    account.setinfo(DESPROGNAME, gProps.getProperty("rb.desprogname", account.getinfo(DESPROGNAME)));
    account.setinfo(BBPATH, bbPathText.getText().trim());
    account.setinfo(BBDLPATH, dlPathText.getText().trim());
    account.setboolinfo(ISPASSIVEFTP, passiveBox.isSelected());
    account.setboolinfo(USESSL, sslBox.isSelected());
    account.setboolinfo(FTPOPTION, ftpRadio.isSelected());
    // rb.ftpssl is true only when SSL is ticked and no native proxy is in use; if SSL is ticked
    // while nativeProxy is true, the property is set to false.
    gProps.setBoolean("rb.ftpssl", sslBox.isSelected() && !nativeProxy);
  }

  void box_actionPerformed(ActionEvent e) {
    setAccount();
    // setAccount runs first, so the connection that is saved holds what the panel shows at the
    // moment of the click.
    if (e.getSource() == saveButton) {
      SavedConnections.getInstance().add();
    }
  }

  void text_focusLost(FocusEvent e) {
    setAccount();
  }

  /**
   * The SSL box is off while a native FTP proxy is chosen.
   */
  public static void setEnabledSSLBox(boolean enabled) {
    sslBox.setEnabled(enabled);
    // Enabling leaves the selection as it was; disabling also clears the box and rb.ftpssl at
    // once, without waiting for the next setAccount.
    if (!enabled) {
      sslBox.setSelected(false);
      gProps.setBoolean("rb.ftpssl", false);
    }
  }

  /**
   * Tells the login whether the native FTP proxy is in use (no SSL then).
   */
  public static void isEnabledNativeProxy(boolean enabled) {
    // Only stores the flag; rb.ftpssl changes at the next setAccount call, not here.
    nativeProxy = enabled;
  }

  /**
   * A saved connection was picked: show it.
   */
  public void mouseReleased(MouseEvent e) {
    // Re-reads every field from the account and then writes them straight back through setAccount.
    setPanelInfo();
  }

  /**
   * The other MouseListener events need no action.
   */
  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
}
