/*
 * Starts the Request Builder and builds its main window. main reads the user's saved window
 * bounds, look and feel and locale from per-user preferences, and sets up keyboard behaviour. It
 * then loads saved connections, proxy settings and the help set while a splash window shows
 * progress, and finally builds and shows the window. The window's constructor builds the login
 * panel, the menu director and the main panel in that order and lays them out. Closing the window
 * goes to the director's exit, which stores preferences and ends the program.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.gui.DLFrame;
import com.torlelor.datalic.gui.FTPProxyPanel;
import com.torlelor.datalic.gui.LocaleFontLocator;
import com.torlelor.datalic.gui.SplashWindow;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Components;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.FTPLoadStrategy;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LanguageWindow;
import com.torlelor.datalic.util.SavedConnections;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The window of the Request Builder: the menu bar, the login panel and the
 * main panel. main() starts the program.
 */
public class RbFtpWindow extends DLFrame {
  /**
   * Help broker that main loads before the window is built; it stays null if the help set fails to
   * load.
   */
  public static HelpBroker mainHB = null;

  Account account;
  FTPProxyPanel proxyPanel;
  ReqbuilderMenuBarDirector director;
  LoginFtpPanel loginPanel;
  RbMainPanel mainPanel;

  /**
   * An exception while building the components is only printed, so the window may come back partly
   * built.
   */
  public RbFtpWindow(String title, Account account, FTPProxyPanel proxyPanel) {
    super(title);
    this.account = account;
    this.proxyPanel = proxyPanel;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    // Closing does not dispose the window on its own; the listener hands it to the director's
    // exit, which may offer to save and then ends the program.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new RbFtpWindow_this_windowAdapter(this));
    loginPanel = new LoginFtpPanel(account);
    // The director must exist before the main panel, because the panel's constructor disables the
    // director's Save item.
    director = new ReqbuilderMenuBarDirector(this);
    mainPanel = new RbMainPanel(director, this, account);
    setJMenuBar(director.getMenuBar());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(loginPanel, BorderLayout.NORTH);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
  }

  void this_windowClosing(WindowEvent e) {
    director.exit();
  }

  // the connections go through the proxy of the ftpproxy group of the global properties
  static void enableproxy() {
    try {
      // Reads the ftpproxy group at call time, so calling it again after the settings change
      // applies the new values; a failure is logged, not thrown.
      ExtendedFTPConnection.enableProxy(GlobalProperties.getInstance().getGroup("ftpproxy"));
    } catch (Exception e) {
      AppLogger.getInstance("reqbuilder").error("reqbuilder", "Cannot set the proxy: " + e.getMessage());
    }
  }

  static Preferences getuserprefs() {
    // One node per operating-system user under DataLic/rb. The director shares it and writes the
    // bounds, look and feel and locale back on exit and on a language change.
    return Preferences.userRoot().node("DataLic").node("rb/" + System.getProperty("user.name"));
  }

  public static void main(String args[]) {
    // Initialization
    int windowX, windowY, windowWidth, windowHeight;
    String lnf, language, country;
    Preferences userPrefs = getuserprefs();

    // Initialise Window Defaults
    windowX = userPrefs.getInt("windowX", 25);
    windowY = userPrefs.getInt("windowY", 25);
    // A width or height of zero, the default, means no bounds have been saved yet.
    windowHeight = userPrefs.getInt("windowHeight", 0);
    windowWidth = userPrefs.getInt("windowWidth", 0);

    lnf = userPrefs.get("lnf", "javax.swing.plaf.metal.MetalLookAndFeel");
    language = userPrefs.get("language", "undef");
    country = userPrefs.get("country", "undef");

    // Example: on a 1280 x 1024 screen the first start gets 1216 x 921, because the products are
    // truncated to int.
    if ((windowHeight == 0) || (windowWidth == 0)) {
      Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
      windowHeight = (int)(scrSize.height * .9);
      windowWidth = (int)(scrSize.width * .95);
    }

    try {
      // Set before any component is made, so every component takes this look and feel; on failure
      // Swing's current one stays.
      UIManager.setLookAndFeel(lnf);
    } catch (Exception e) {
      AppLogger.getInstance("reqbuilder").error("reqbuilder", "Cannot set Look And Feel");
    }

    // Go Through the UIManager and adjust the Enter behaviour
    UIManager.put("RootPane.defaultButtonWindowKeyBindings", new String[0]);
    // The map is taken after setLookAndFeel, since it belongs to the look and feel in use at that
    // point.
    InputMap map = (InputMap)UIManager.get("Button.focusInputMap");
    map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
    map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");

    // Bind END to take focus on the menu bar
    UIManager.put("MenuBar.windowBindings", new Object[] {"END","takeFocus"});

    // Runs only when the preferences lack either value. The first line of data/lang.dta, split by
    // parse, gives language and country; if that file is missing or unreadable, the user picks in
    // a LanguageWindow. Either result is stored so later starts skip this step.
    if (language.equals("undef") || country.equals("undef")) {
      String langFile = "data" + File.separator + "lang.dta";
      try {
        String[] info = new DLString((new BufferedReader(new FileReader(langFile))).readLine()).parse((char)124);
        language = info[0];
        country = info[1];
      } catch (Exception e) {
        LanguageWindow langWindow = new LanguageWindow(true, false, false, false, false, false, false, false, false);
        language = langWindow.getlanguage();
        country = langWindow.getcountry();
      }
      userPrefs.put("language", language);
      userPrefs.put("country", country);
    }

    // The font and the resource bundle follow the language settled above, so this must come after
    // it.
    LocaleFontLocator.setLocalFont(language);
    ResourceBundle rb = ReqbuilderResourceBundle.getInstance();
    SplashWindow sw = new SplashWindow(new JFrame(),
      rb.getString("appname") + "|Version " + rb.getString("versionnum"));

    // the account is named after the program before anything else uses it
    Account account = Account.getInstance(rb.getString("appname"));
    SavedConnections savedConnections = SavedConnections.getInstance();
    // The load strategy is set before the file is loaded.
    savedConnections.setLoadStrategy(new FTPLoadStrategy());
    savedConnections.load("rb" + File.separator + "data" + File.separator + ".bbdlftp.dta");
    // Splash progress goes to 30, then 50, and the splash closes once the window is shown.
    sw.updatestatus(30);

    // the proxy panel loads data/.bbdlftpproxy.dta into the ftpproxy group
    final GlobalProperties gProps = GlobalProperties.getInstance();
    ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
    // the panel's values (strings, or booleans of its boxes) go in as strings; a chosen
    // radio button (proxy type, native type) takes the place of the others of its group
    cps.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Example: a new value that is the Boolean.TRUE object for "x.type.a" first removes the
        // property "x.type", then stores "x.type.a" as "true". Any other change is only stored,
        // with a null value stored as "null".
        if (e.getNewValue() == Boolean.TRUE && name.indexOf("type.") != -1) {
          gProps.removeProperty(name.substring(0, name.lastIndexOf('.')));
        }
        gProps.setProperty(name, String.valueOf(e.getNewValue()));
      }
    });
    FTPProxyPanel proxyPanel = new FTPProxyPanel(cps);
    enableproxy();
    sw.updatestatus(50);

    try {
      // Both static fields get the broker before the window is built, because the menu director's
      // constructor wires up help only when RbMainPanel.mainHB is already set.
      HelpBroker hb = DLHelpBrokerFactory.create("rb/help/reqbuilder");
      mainHB = hb;
      RbMainPanel.mainHB = hb;
    } catch (Exception e) {
      AppLogger.getInstance("reqbuilder").error("reqbuilder", "Error loading helpset: " + e.getMessage());
    }

    // the windows' positions, saved again on exit
    Components.loadscreenpositionsfile();
    RbFtpWindow window = new RbFtpWindow(rb.getString("title") + " " + rb.getString("versionnum"), account, proxyPanel);
    window.setLocation(windowX, windowY);
    window.setSize(windowWidth, windowHeight);
    window.show();
    // The splash is closed only after the main window is shown.
    sw.done();
  }
}
