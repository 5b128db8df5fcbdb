/*
 * Builds the five menus of the Request Builder's window and handles their items through
 * menuItem_actionPerformed, which sorts each event by source. The File items create, open, save
 * and view requests through the window's main panel. unsetsavedoptions enables the Save item when
 * the panel changes, and it is disabled again after new, open or a successful save. Most dialogs
 * and windows behind the items are made on first use and reused. exit writes the window bounds and
 * look and feel to the user preferences that main reads, then ends the program.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.gui.DebugLevelWindow;
import com.torlelor.datalic.gui.IntegrationToolsPanel;
import com.torlelor.datalic.gui.OJMenuBar;
import com.torlelor.datalic.gui.SavedConnectionsWindow;
import com.torlelor.datalic.gui.SavedConsPanel;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.LNFDialog;
import com.torlelor.datalic.util.LanguageWindow;
import com.torlelor.datalic.util.SystemInfoDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Builds the menu bar of the Request Builder's window and carries out its
 * items: the request file, the request's windows, the settings, the
 * Transformer launch and help.
 */
public class ReqbuilderMenuBarDirector {
  private ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
  private RbFtpWindow frame;
  private JMenuBar menuBar = new OJMenuBar();
  /**
   * One adapter serves every item added by additem, so all their events meet in
   * menuItem_actionPerformed.
   */
  private ReqbuilderMenuBarDirector_menuItem_actionAdapter adapter =
    new ReqbuilderMenuBarDirector_menuItem_actionAdapter(this);

  JMenuItem filemnew, filemopen, filemsave, filemsaveas, filemview, filemexit;
  JMenuItem requestmfields, requestmsecurities, requestmcax;
  JMenuItem settingsmproxy, settingsmconnections, settingsmlnf, settingsmlanguage, settingsmdebug;
  JMenuItem toolsmintegration;
  JMenuItem helpmindex, helpmstatus, helpmsysinfo, helpmabout;

  private CAXDictionaryWindow caxWindow;
  private SavedConnectionsWindow connectionsWindow;
  private JDialog toolsDialog;
  private LNFDialog lnfDialog;
  private DebugLevelWindow debugWindow;
  private SystemInfoDialog sysInfoDialog;

  public ReqbuilderMenuBarDirector(RbFtpWindow frame) {
    // The frame's main panel does not exist yet while this constructor runs, so it is looked up
    // only when an item is chosen.
    this.frame = frame;
    JMenu menu = addmenu(msgs.getString("File"), 'F');
    filemnew = additem(menu, msgs.getString("New"), KeyEvent.VK_N);
    filemopen = additem(menu, msgs.getString("Open") + "...", KeyEvent.VK_O);
    filemsave = additem(menu, msgs.getString("Save"), KeyEvent.VK_S);
    filemsaveas = additem(menu, msgs.getString("saveas") + "...", 0);
    filemview = additem(menu, msgs.getString("viewtitle") + "...", KeyEvent.VK_W);
    menu.addSeparator();
    filemexit = additem(menu, msgs.getString("Exit"), 0);

    menu = addmenu(msgs.getString("Request"), 'R');
    requestmfields = additem(menu, msgs.getString("fftitle") + "...", KeyEvent.VK_D);
    requestmsecurities = additem(menu, msgs.getString("sstitle") + "...", KeyEvent.VK_E);
    requestmcax = additem(menu, msgs.getString("caxdict") + "...", 0);

    menu = addmenu(msgs.getString("Settings"), 'S');
    settingsmproxy = additem(menu, msgs.getString("proxysettings") + "...", 0);
    settingsmconnections = additem(menu, msgs.getString("savedconnections") + "...", 0);
    settingsmlnf = additem(menu, msgs.getString("lnf") + "...", 0);
    settingsmlanguage = additem(menu, msgs.getString("language") + "...", 0);
    settingsmdebug = additem(menu, msgs.getString("debuglevel") + "...", 0);

    menu = addmenu(msgs.getString("Tools"), 'T');
    toolsmintegration = additem(menu, msgs.getString("integrationtools") + "...", 0);

    menu = addmenu(msgs.getString("Help"), 'H');
    helpmindex = menu.add(new JMenuItem(msgs.getString("helpindex")));
    helpmindex.setAccelerator(KeyStroke.getKeyStroke("F1"));
    // The help broker must be set before the director is built; otherwise the help index item gets
    // no listener.
    if (RbMainPanel.mainHB != null) {
      helpmindex.addActionListener(new CSH.DisplayHelpFromSource(RbMainPanel.mainHB));
    }
    helpmstatus = additem(menu, msgs.getString("statustitle"), 0);
    helpmsysinfo = additem(menu, msgs.getString("systeminfotitle"), 0);
    menu.addSeparator();
    helpmabout = additem(menu, msgs.getString("about"), 0);
    // Save starts disabled until the panel reports a change.
    filemsave.setEnabled(false);
  }

  private JMenu addmenu(String text, char mnemonic) {
    JMenu menu = new JMenu(text);
    menu.setMnemonic(mnemonic);
    menuBar.add(menu);
    return menu;
  }

  /**
   * A ctrlKey of 0 means no shortcut; any other key code becomes Ctrl plus that key, so VK_N gives
   * Ctrl+N.
   */
  private JMenuItem additem(JMenu menu, String text, int ctrlKey) {
    JMenuItem item = menu.add(new JMenuItem(text));
    if (ctrlKey != 0) {
      item.setAccelerator(KeyStroke.getKeyStroke(ctrlKey, ActionEvent.CTRL_MASK));
    }
    item.addActionListener(adapter);
    return item;
  }

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * The header options of the request differ from those saved in filename.
   */
  public void unsetsavedoptions(String filename) {
    filemsave.setEnabled(true);
  }

  void menuItem_actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    // Read at event time, because the panel is made after this director.
    RbMainPanel panel = frame.mainPanel;
    if (source == filemnew) {
      panel.newrequest();
      filemsave.setEnabled(false);
    }
    else if (source == filemopen) {
      open();
    }
    else if (source == filemsave) {
      save();
    }
    else if (source == filemsaveas) {
      saveas();
    }
    else if (source == filemview) {
      // With no file name yet, Save As is offered first. If it is cancelled or fails, the name
      // stays empty and nothing is viewed.
      if (panel.getFileName().equals("")) {
        saveas();
      }
      if (!panel.getFileName().equals("")) {
        panel.viewfile();
      }
    }
    else if (source == filemexit) {
      exit();
    }
    else if (source == requestmfields) {
      panel.openfields();
    }
    else if (source == requestmsecurities) {
      panel.opensecurities();
    }
    else if (source == requestmcax) {
      if (caxWindow == null) {
        // The first choice only constructs the window; later choices reset its actions button and
        // show it again.
        caxWindow = new CAXDictionaryWindow(frame, panel, false);
      }
      else {
        caxWindow.setactionsbutton(false);
        caxWindow.setVisible(true);
      }
    }
    else if (source == settingsmproxy) {
      proxysettings();
    }
    else if (source == settingsmconnections) {
      if (connectionsWindow == null) {
        // Both the connections panel and the window work on the frame's login panel.
        connectionsWindow = new SavedConnectionsWindow(new SavedConsPanel(frame.loginPanel), frame.loginPanel);
        connectionsWindow.createWindow();
      }
      else {
        connectionsWindow.setVisible(true);
      }
    }
    else if (source == settingsmlnf) {
      if (lnfDialog == null) {
        lnfDialog = new LNFDialog(frame);
      }
      else {
        lnfDialog.setVisible(true);
      }
    }
    else if (source == settingsmlanguage) {
      // the language chosen is the one of the next start
      LanguageWindow languageWindow = new LanguageWindow(true, false, false, false, false, false, false, false, false);
      // Stored for main, which reads these preferences at start; the running window keeps its
      // current language.
      Preferences userPrefs = RbFtpWindow.getuserprefs();
      userPrefs.put("language", languageWindow.getlanguage());
      userPrefs.put("country", languageWindow.getcountry());
    }
    else if (source == settingsmdebug) {
      if (debugWindow == null) {
        // Unlike most items here, this window is shown on every choice, the first one included.
        debugWindow = new DebugLevelWindow(frame, "reqbuilder");
      }
      debugWindow.setVisible(true);
    }
    else if (source == toolsmintegration) {
      if (toolsDialog == null) {
        toolsDialog = new JDialog(frame, msgs.getString("integrationtools"));
        toolsDialog.getContentPane().add(new IntegrationToolsPanel(frame.loginPanel));
        toolsDialog.pack();
        // Positioned relative to the frame only when first made.
        Components.setwindowposition(toolsDialog, frame);
      }
      toolsDialog.setVisible(true);
    }
    else if (source == helpmstatus) {
      StatMgrWindow.getInstance().setVisible(true);
    }
    else if (source == helpmsysinfo) {
      if (sysInfoDialog == null) {
        sysInfoDialog = new SystemInfoDialog(frame, msgs);
      }
      else {
        sysInfoDialog.setVisible(true);
      }
    }
    else if (source == helpmabout) {
      JOptionPane.showMessageDialog(frame, msgs.getString("title") + "\n" + msgs.getString("version") + " "
        + msgs.getString("versionnum") + " " + msgs.getString("versiondate") + "\n\n" + msgs.getString("copyright"),
        msgs.getString("about"), JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private void open() {
    // A null name means the chooser was cancelled.
    String filename = Files.getfilename(frame, "*.req", ".req", "REQ - " + msgs.getString("dlreqfile"), true);
    if (filename == null) {
      return;
    }
    try {
      frame.mainPanel.openrequest(filename);
      // Save is disabled only when the file opened; a missing file and any other read error each
      // get their own warning.
      filemsave.setEnabled(false);
    }
    catch (FileNotFoundException e) {
      JOptionPane.showMessageDialog(frame, msgs.getString("filenotfound2") + ": " + filename,
        msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(frame, msgs.getString("errorparsingfile") + ": " + filename,
        msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);
    }
  }

  private void save() {
    // A request with no name yet goes through Save As.
    if (frame.mainPanel.getFileName().equals("")) {
      saveas();
    }
    else if (frame.mainPanel.saverequest(frame.mainPanel.getFileName())) {
      filemsave.setEnabled(false);
    }
  }

  private void saveas() {
    String filename = Files.getfilename(frame, "*.req", ".req", "REQ - " + msgs.getString("dlreqfile"), false);
    // Save stays enabled when the chooser is cancelled or saving fails.
    if (filename != null && frame.mainPanel.saverequest(filename)) {
      filemsave.setEnabled(false);
    }
  }

  // the proxy settings of data/.bbdlftpproxy.dta, kept in the ftpproxy group of the global properties
  private void proxysettings() {
    ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
    // OK writes the panel's file and keeps its settings as the ones to restore. It then fires the
    // queued property events, which main's listener stores in the global properties, and only
    // after that re-enables the proxy so it reads the new ftpproxy group. Cancel restores the
    // previous settings and drops the queued events.
    if (JOptionPane.showConfirmDialog(frame, frame.proxyPanel, msgs.getString("proxysettings"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      frame.proxyPanel.saveProxyFile();
      frame.proxyPanel.storeCurrentSettings();
      cps.firePropertyEvents();
      RbFtpWindow.enableproxy();
    }
    else {
      frame.proxyPanel.restorePreviousSettings();
      cps.clearEvents();
    }
  }

  void exit() {
    // Asks only when the header changed; a Yes saves, going through Save As if the request has no
    // name yet.
    if (frame.mainPanel.isHeaderChanged() && JOptionPane.showConfirmDialog(frame, msgs.getString("savechangesto")
        + " " + frame.mainPanel.getFileName() + "?", msgs.getString("Exit"), JOptionPane.YES_NO_OPTION)
        == JOptionPane.YES_OPTION) {
      save();
    }
    // The program ends whether or not that save succeeded. Before it does, the bounds and look and
    // feel are stored for main's next start and all window positions are saved.
    Preferences userPrefs = RbFtpWindow.getuserprefs();
    userPrefs.putInt("windowX", frame.getX());
    userPrefs.putInt("windowY", frame.getY());
    userPrefs.putInt("windowWidth", frame.getWidth());
    userPrefs.putInt("windowHeight", frame.getHeight());
    userPrefs.put("lnf", UIManager.getLookAndFeel().getClass().getName());
    Components.saveallwindowsposition();
    System.exit(0);
  }
}
