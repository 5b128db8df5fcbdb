/*
 * Shows a small Swing window that copies a fixed list of data files for the "brp" or "rb"
 * application from an old directory into a data folder under the working directory. The
 * one-argument constructor stores the application name and calls setWindow, which sets the shared
 * layout constraints, wires the buttons, builds the panels via setPanels and fills both path
 * fields with defaults. actionPerformed handles each button click. The Update button calls
 * updateFiles with the file list for the current application, and the copy uses whatever paths the
 * text fields hold at that moment. Closing the window or pressing Exit ends the JVM.
 */
package com.torlelor.datalic.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class will perform the function of copying files from an old directory to the application home directory
 */
public class DataRelocator extends JFrame implements ActionListener {
  
  // Button declaration ...
  protected JButton btnUpdate = new JButton("Update Files");
  private JButton btnExit = new JButton("Exit");
  private JButton btnNewDir = new JButton("Change new directory");
  /**
   * Only btnOldDir of these two is given a listener and added to a panel.
   */
  private JButton btnOldDir = new JButton("Change old directory");

  // initialising the file name and directory names ...
  private String application = "";

  /**
   * Set by setWindow to the brp or rb default; it stays empty for any other application name.
   */
  private String defaultDirectory = "";
  /**
   * With user.dir "/opt/app" on Unix this is "/opt/app/brp/data"; the rb default below follows the
   * same pattern.
   */
  private String defaultBrpDirectory = System.getProperty("user.dir") + File.separator + "brp" + File.separator + "data";
  private String defaultRbDirectory = System.getProperty("user.dir") + File.separator + "rb" + File.separator + "data";
  /**
   * setWindow later strips an application suffix from this value and appends "data" to it, giving
   * the default old directory.
   */
  private String defaultSourceDirectory = System.getProperty("user.dir");

  /**
   * Static and used only as text appended to log messages and dialog titles.
   */
  protected static String destinationPath = "";
  /**
   * Holds the last directory the user approved in the old-directory chooser.
   */
  private static String sourcePath = "";

  // text fields and Labels ...
  protected JTextField destinationDirectory = new JTextField(30);
  /**
   * Editable, and updateFiles reads its text at copy time, so a typed path counts as much as one
   * picked in the chooser.
   */
  protected JTextField sourceDirectory = new JTextField(30);
  private JLabel lblDestLabel = new JLabel("New Directory:");
  private JLabel lblSrcLabel = new JLabel("Old Directory:");

  // designing the apperance of the window ...
  private JFileChooser fileChooser1 = null;
  private JFileChooser fileChooser2 = null;
  private JPanel p1 = null;
  private JPanel p2 = null;
  private final GridBagLayout gbl = new GridBagLayout();
  /**
   * One constraints object is shared by every layout call; setWindow sets its insets, anchor and
   * fill before setPanels uses it.
   */
  private final GridBagConstraints gbc = new GridBagConstraints();

  // File names ...
  private static final String[] BRPFILES = {
    ".bbdlbrp.dta", ".bbdlbrph.dta", ".bbdlbrpi.dta", ".bbdlbrpopt.dta", ".bbdlbrps.dta", ".bbdllogins.dta", "lang.dta"
  };

  // BRP File Descriptions ...
  private static final String[] BRPFILEDESCRIPTIONS = {
    "BRP Settings File", "BRP History File", "Custom Codes File", "BRP Options File", "BRP Scheduled Settings File", "BRP Logins File",
    "Language Settings File"
  };

  // RB File Names ...
  private static final String[] RBFILES = {
    ".bbdlftps.dta", ".bbdlftpn.dta", ".bbdlftp.dta", ".bbdlftpa.dta", ".bbdlftpgen.dta", ".bbdlftpl.dta", ".bbdlftpproxy.dta",
    ".bbdllogins.dta", ".bbdlopt.dta", ".bbdlopts.dta", ".bbdlp.dta", ".bbdlrbh.dta"
  };

  // RB File Descriptions ...
  protected static final String[] RBFILEDESCRIPTIONS = {
    "Schedule Files", "Notice Retriever Files", "", "", "General File", "FTP Logins File", "Proxy File", "RB Logins File", "", "", "", ""
  };

  private static final String BRP = "brp";
  private static final String RB = "rb";
  /**
   * Return code of the most recent chooser dialog.
   */
  private int result = 0;

  protected static Logger logger = AppLogger.getInstance().getLogger("util");

  private static final GlobalProperties gProps = GlobalProperties.getInstance();

  static {
    // if the debug flag is set user wants to override logger's explicit set levels
    if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
      // Runs once when the class loads, so the DEBUG level applies to the shared "util" logger
      // before any window exists.
      logger.setLevel(Level.DEBUG);
    }
  }

  /**
   * Builds no window: setWindow is never called, and the application name stays empty.
   */
  public DataRelocator() {}

  public DataRelocator(String applicationName) {
    application = applicationName;

    setWindow();
  }

  /**
   * p1 holds the old-directory row (label, field, chooser button) and the new-directory row, and
   * p2 holds the Update and Exit buttons; both panels are then added to the frame.
   */
  public void setPanels() {
    p1 = new JPanel(gbl);
    p2 = new JPanel(gbl);

    PanelDialog.addtopanel(p1, lblSrcLabel, gbc, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(p1, sourceDirectory, gbc, 100, 0, 1, 0, 1, 1);
    PanelDialog.addtopanel(p1, btnOldDir, gbc, 0, 0, 2, 0, 1, 1);
    PanelDialog.addtopanel(p1, lblDestLabel, gbc, 0, 0, 0, 1, 1, 1);
    // The user cannot edit the destination, so copies always go to the default set in setWindow,
    // or nowhere if it was left empty.
    destinationDirectory.setEnabled(false);
    PanelDialog.addtopanel(p1, destinationDirectory, gbc, 100, 0, 1, 1, 1, 1);
    PanelDialog.addtopanel(p2, btnUpdate, gbc, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(p2, btnExit, gbc, 0, 0, 1, 0, 1, 1);
    PanelDialog.add(this, p1, gbc, 0, 0, 0, 0, 1, 2);
    PanelDialog.add(this, p2, gbc, 0, 0, 0, 3, 1, 1);
  }

  public void setWindow() {
    setSize(700, 200);
    getContentPane().setLayout(gbl);

    // These must be set before setPanels, because the same gbc is passed to every add call there.
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;

    // Add action listener to the buttons ...
    btnUpdate.addActionListener(this);
    btnExit.addActionListener(this);
    btnOldDir.addActionListener(this);
    setPanels();

    // initialising the text fields in the window ...
    if (application.equals(BRP)) {
      defaultDirectory = defaultBrpDirectory;
      destinationDirectory.setText(defaultDirectory);

      // replaceAll takes a regular expression, so each dot matches any character. Example:
      // user.dir "/apps/tool.brp3.4" becomes "/apps/tool" and then "/apps/tool/data".
      defaultSourceDirectory = defaultSourceDirectory.replaceAll(".brp3.4", "");
      defaultSourceDirectory = defaultSourceDirectory + File.separator + "data";
      sourceDirectory.setText(defaultSourceDirectory);
    } else if (application.equals(RB)) {
      defaultDirectory = defaultRbDirectory;
      destinationDirectory.setText(defaultDirectory);

      defaultSourceDirectory = defaultSourceDirectory.replaceAll(".rb4.0", "");
      defaultSourceDirectory = defaultSourceDirectory + File.separator + "data";
      sourceDirectory.setText(defaultSourceDirectory);
    }

    // Both windowClosing and windowClosed call System.exit, so the window never just hides.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exitApplication();
      }

      public void windowActivated(WindowEvent e) {
        try {
          // Refreshes the look and feel each time the window is activated; a failure is only
          // logged at debug level.
          SwingUtilities.updateComponentTreeUI(e.getWindow());
        } catch (Exception e1) {
          logger.debug("Could not update component tree ui");
        }
      }

      public void windowClosed(WindowEvent e) {
        exitApplication();
      }
    });
    setTitle("Import " + application + " Data");
    setVisible(true);
  }

  /**
   * Ends the whole JVM, not just this frame.
   */
  private void exitApplication() {
    // at this point let's just close up and let JVM shutdown ...
    System.exit(0);
  }

  public void actionPerformed(ActionEvent ae) {
    Object ae1 = ae.getSource();

    // System.exit does not return, so the checks below never run after Exit.
    if (ae1 == btnExit) exitApplication();

    if (ae1 == btnUpdate) {

      // checking if the new directory has been selected or not ...
      if (destinationDirectory.getText().equals("")) {
        // Reached only when the destination field is empty, which happens when the application
        // name is neither "brp" nor "rb".
        JOptionPane.showMessageDialog(
          this,
          "Please select a destination path",
          "Error: No destination path selected." + destinationPath,
          JOptionPane.INFORMATION_MESSAGE);
        logger.debug("Destination path not selected.");
      } else {
        if (application.equals(BRP)) {
          updateFiles(BRPFILES);
        } else if (application.equals(RB)) {
          updateFiles(RBFILES);
        }
      }
    }
    if (ae1 == btnOldDir) {
      // A new chooser is created on every click, opens at the default old directory and accepts
      // only directories.
      fileChooser2 = new JFileChooser(defaultSourceDirectory);
      fileChooser2.setApproveButtonText("OK");
      fileChooser2.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      result = fileChooser2.showOpenDialog(this);
      // On cancel the source field keeps its previous text.
      if (result == JFileChooser.APPROVE_OPTION) {
        sourcePath = fileChooser2.getSelectedFile().toString();
        sourceDirectory.setText(sourcePath); // setting the text fields "old
        // directory to be selected"
      }
    }
  }

  /**
   * For each name it builds "<source field>/<name>". If that file exists, it copies it under the
   * same name into the destination field's directory using Files.copyfile, which reports success
   * as a boolean. A missing file or a failed copy shows a dialog and the loop moves on to the next
   * name, so one run can show a dialog for every file.
   */
  private void updateFiles(String[] fileNames) {
    String sourceFileName = "", source = "";
    String destinationFileName = "";
    File sourceFile = null;
    File destinationFile = null;

    source = sourceDirectory.getText();

    for (int i = 0; i < fileNames.length; i++) {
      // files located in the old dir = fileNames[i]
      sourceFileName = fileNames[i];
      sourceFile = new File(source + File.separator + sourceFileName);

      if (sourceFile.exists()) {
        // files to be placed in the new dir = fileNames[i]
        destinationFileName = fileNames[i];
        destinationFileName = destinationDirectory.getText() + File.separator + destinationFileName;
        destinationFile = new File(destinationFileName);

        // call the file copy function
        if (Files.copyfile(sourceFile, destinationFile)) {
          logger.debug("File: " + fileNames[i] + "copied to " + destinationPath);

          // Only BRP shows a success dialog; RB copies are just logged. BRPFILEDESCRIPTIONS is
          // indexed by the same i, so it must stay the same length and order as BRPFILES.
          if (application.equals(BRP)) JOptionPane.showMessageDialog(
            this,
            "File: " + fileNames[i] + " " + BRPFILEDESCRIPTIONS[i] + " copied ",
            "File Copied" + destinationPath,
            JOptionPane.INFORMATION_MESSAGE);
        } else {
          logger.debug("File: " + fileNames[i] + "not copied to " + destinationPath);
          JOptionPane.showMessageDialog(
            this,
            "Could not copy file",
            "Error Copying File" + destinationPath,
            JOptionPane.INFORMATION_MESSAGE);
        }
      } else {
        JOptionPane.showMessageDialog(
          this,
          "File: " + fileNames[i] + " not found",
          "File not found in " + sourceDirectory.getText(),
          JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  public static void main(String[] arg) {
    // Needs the application name as the first argument; with no arguments, arg[0] throws
    // ArrayIndexOutOfBoundsException.
    new DataRelocator(arg[0]);
  }
}
