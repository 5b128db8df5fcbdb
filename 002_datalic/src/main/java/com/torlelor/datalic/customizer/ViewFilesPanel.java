/*
 * Shows four text files (old input, input, output and report) in a detachable tabbed pane. Each
 * file gets a MessageDisplayPane, with a red status label above it and a last-updated label below.
 * Callers set a path per index with readFile or unsetFile. readFile loads the file only when its
 * modification time differs from the one cached in timeMap, so selecting a tab again costs little.
 * tabList maps current tab positions to file indices and follows detach and attach events, so
 * stateChanged can reload the file behind whichever tab is selected. setStatus, setTimestamp,
 * clear and printMessage send any index past OUTPUT to the report tab.
 */
package com.torlelor.datalic.customizer;

import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.gui.DetachableJTabbedPane;
import com.torlelor.datalic.gui.DetachableTab;
import com.torlelor.datalic.gui.MessageDisplayPane;
import com.torlelor.datalic.gui.event.DetachableTabEvent;
import com.torlelor.datalic.gui.event.DetachableTabPaneListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewFilesPanel extends JPanel implements ChangeListener,
DetachableTabPaneListener {

  /**
   * File indices, used as positions in filenames and as the starting tab positions; tabList maps
   * between the two once tabs move.
   */
  public static final int OLDINPUT = 0;
  public static final int INPUT = 1;
  public static final int OUTPUT = 2;
  public static final int REPORT = 3;

  /**
   * Path per file index; null means never set, which readFile treats as nothing to load.
   */
  private String[] filenames = new String[4];
  /**
   * Used only as MAX_NUM_LINES / 5, so readFile flushes text to the pane every 50 lines.
   */
  private final int MAX_NUM_LINES = 250;

  BorderLayout borderLayout1 = new BorderLayout();
  ResourceBundle msgs = CustomizerResourceBundle.getInstance();
  String msgString = msgs.getString("lastupdated");
  DetachableJTabbedPane tabPane = null;
  JPanel oldPanel = new JPanel(new BorderLayout());
  JPanel inputPanel = new JPanel(new BorderLayout());
  JPanel outputPanel = new JPanel(new BorderLayout());
  JPanel reportPanel = new JPanel(new BorderLayout());
  JLabel oldLabel = new JLabel(msgString);
  JLabel inputLabel = new JLabel(msgString);
  JLabel outputLabel = new JLabel(msgString);
  JLabel reportLabel = new JLabel(msgString);
  MessageDisplayPane old = null;
  MessageDisplayPane input = null;
  MessageDisplayPane output = null;
  MessageDisplayPane report = null;
  /**
   * Last-modified Date of each loaded file, keyed by the file index as a string "0" to "3"; an
   * absent key forces the next readFile to reload.
   */
  HashMap timeMap = new HashMap(3);
  /**
   * Integer file index for each tab position now in the pane.
   */
  LinkedList tabList = new LinkedList();
  JLabel oldStatusLabel = new JLabel();
  JLabel inputStatusLabel = new JLabel();
  JLabel outputStatusLabel = new JLabel();
  JLabel reportStatusLabel = new JLabel();

  /**
   * Any exception while building the UI is printed and the panel is left partly built.
   */
  public ViewFilesPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the four tabs in index order, so tab positions start equal to OLDINPUT through REPORT;
   * the old input tab starts disabled.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    tabPane = new DetachableJTabbedPane();
    old = new MessageDisplayPane();
    old.setPreferredSize(new Dimension(800, 400));
    oldStatusLabel.setText(msgs.getString("nofileselected"));
    oldPanel.add(old, BorderLayout.CENTER);
    oldPanel.add(oldStatusLabel, BorderLayout.NORTH);
    oldPanel.add(oldLabel, BorderLayout.SOUTH);
    oldStatusLabel.setForeground(Color.red);

    input = new MessageDisplayPane();
    input.setPreferredSize(new Dimension(800, 400));
    inputStatusLabel.setText(msgs.getString("nofileselected"));
    inputPanel.add(input, BorderLayout.CENTER);
    inputPanel.add(inputLabel, BorderLayout.SOUTH);
    inputStatusLabel.setForeground(Color.red);

    output = new MessageDisplayPane();
    output.setPreferredSize(new Dimension(800, 400));
    outputStatusLabel.setText(msgs.getString("nofileselected"));
    outputPanel.add(output, BorderLayout.CENTER);
    outputPanel.add(outputLabel, BorderLayout.SOUTH);
    outputStatusLabel.setForeground(Color.red);

    report = new MessageDisplayPane();
    report.setPreferredSize(new Dimension(800, 400));
    reportStatusLabel.setText(msgs.getString("nofileselected"));
    reportPanel.add(report, BorderLayout.CENTER);
    reportPanel.add(reportLabel, BorderLayout.SOUTH);
    reportStatusLabel.setForeground(Color.red);

    tabPane.addTab(msgs.getString("oldinputfile"), DLImageLibrary.dlIcon,
                   oldPanel, true);
    tabPane.addTab(msgs.getString("inputfile"), DLImageLibrary.dlIcon,
                   inputPanel, true);
    tabPane.addTab(msgs.getString("outputfile"), DLImageLibrary.dlIcon,
                   outputPanel, true);
    tabPane.addTab(msgs.getString("reportfile"), DLImageLibrary.dlIcon,
                   reportPanel, true);
    tabPane.setDisabledIconAt(OLDINPUT, null);
    tabPane.setEnabledAt(OLDINPUT, false);
    tabPane.addChangeListener(this);
    tabPane.addDetachableTabPaneListener(this);
    // tabList is still empty here, so any stateChanged call this selection triggers finds index >=
    // size and loads nothing.
    tabPane.setSelectedIndex(INPUT);

    add(tabPane, BorderLayout.CENTER);
    // Identity mapping: tab position i shows file index i until a tab is detached.
    tabList.add(OLDINPUT, new Integer(OLDINPUT));
    tabList.add(INPUT, new Integer(INPUT));
    tabList.add(OUTPUT, new Integer(OUTPUT));
    tabList.add(REPORT, new Integer(REPORT));
    inputPanel.add(inputStatusLabel, BorderLayout.NORTH);
    outputPanel.add(outputStatusLabel, BorderLayout.NORTH);
    reportPanel.add(reportStatusLabel, BorderLayout.NORTH);
  } // end of method jbInit

  /**
   * ACCESSORS AND MUTATORS
   */
  public void setDetachable(boolean gray) {
    tabPane.setDetachable(gray);
  } // end of method setDetachable

  /**
   * Looks up where the file index now sits in tabList, since detaching shifts tab positions; does
   * nothing if that tab is not in the pane.
   */
  public void enableTab(int index, boolean toggle) {
    int pos = tabList.indexOf(new Integer(index));
    if (pos != -1) {
      tabPane.setEnabledAt(pos, toggle);
    }
  } // end of method enableTab

  public void unsetFile(int index) {
    filenames[index] = "";
    clear(index);
  } // end of method unsetFile

  public void readFile(int index, String file) {
    filenames[index] = file;
    readFile(index);
  } // end of method readFile

  /**
   * Reloads only when the file's last-modified time differs from the cached one; on a first call
   * no Date is cached, equals(null) is false, and the file is read.
   */
  public void readFile(int index) {
    if (filenames[index] != null) {
      BufferedReader rf;
      String key = null;
      String oldKey = new String("0");
      String inputKey = new String("1");
      String outputKey = new String("2");
      String reportKey = new String("3");
      switch (index) {
        case OLDINPUT:
          key = oldKey;
          break;
        case INPUT:
          key = inputKey;
          break;
        case OUTPUT:
          key = outputKey;
          break;
        case REPORT:
          key = reportKey;
          break;
        // Any unknown index shares the input file's cache key.
        default:
          key = inputKey;
          break;
      }
      try {
        File cache = new File(filenames[index]);
        Date rawOldDate = (Date) timeMap.get(key);
        if (cache.exists()) {
          Date rawNewDate = new Date(cache.lastModified());
          if (!rawNewDate.equals(rawOldDate)) { // check if file has changed
                                                // timestamp
            clear(index);
            StringBuffer contents = new StringBuffer();
            // Files of 500000 bytes or more are not read and the status shows a warning, yet the
            // date is still cached below, so the same file is not tried again until it changes.
            if (cache.length() >= 500000) {
              this.setStatus(index, msgs.getString("toolarge"));
            } else {
              this.setStatus(index, "");
              rf = new BufferedReader(new FileReader(filenames[index]));
              try {
                String temp = null;
                int numLines = 0;
                while ( (temp = rf.readLine()) != null) {
                  contents.append(temp).append("\n");
                  numLines++;
                  // Flushing every 50 lines and emptying the buffer passes a long file to the pane
                  // in chunks rather than as one large string.
                  if ( (numLines % (MAX_NUM_LINES / 5)) == 0) {
                    printMessage(index, contents.toString(),
                                 MessageDisplayPane.REGULAR_STYLE);
                    contents.delete(0, contents.length());
                  }
                } // end of while
              } finally {
                rf.close();
              }
            } // end of if
            // Prints what is left of the last partial chunk; empty when the file was too large.
            printMessage(index, contents.toString(),
                         MessageDisplayPane.REGULAR_STYLE);
            setTimestamp(index, msgString + rawNewDate);
            timeMap.put(key, rawNewDate);
          } else { // end of if
            // Unchanged file: the pane is left as is and the label shows the cached date again.
            if (rawOldDate != null) {
              setTimestamp(index, msgString + rawOldDate);
            } // end of if
          } // end of else
        } // end of if
        else {
          clear(index);
          setStatus(index, msgs.getString("filenotfound"));
        } // end of else
      } catch (FileNotFoundException ff) {
        JOptionPane.showMessageDialog(this, msgs.getString("filenotfound"),
                                      msgs.getString("fileerror"),
                                      JOptionPane.ERROR_MESSAGE);
      } catch (IOException ie) {
        printMessage(index, msgs.getString("loaderror"),
                     MessageDisplayPane.BOLD_STYLE);
      } // end of catches
    } // end of if
    else {
      // No path set: the label shows the prefix with no date.
      setTimestamp(index, msgString);
    } // end of if
  } // end of method readFile

  public void setTimestamp(int index, String message) {
    switch (index) {
      case OLDINPUT:
        oldLabel.setText(message);
        break;
      case INPUT:
        inputLabel.setText(message);
        break;
      case OUTPUT:
        outputLabel.setText(message);
        break;
      default:
        reportLabel.setText(message);
    } // end of switch
  } // end of method setTimestamp

  public void setStatus(int index, String status) {
    switch (index) {
      case OLDINPUT:
        oldStatusLabel.setText(status);
        break;
      case INPUT:
        inputStatusLabel.setText(status);
        break;
      case OUTPUT:
        outputStatusLabel.setText(status);
        break;
      default:
        reportStatusLabel.setText(status);
    } // end of switch
  } // end of method setStatus

  public void clear(int index) {
    setStatus(index, "");
    switch (index) {
      case OLDINPUT:
        old.clear();
        // Removing the cached date forces the next readFile to reload even if the file is
        // unchanged.
        timeMap.remove("0");
        break;
      case INPUT:
        input.clear();
        timeMap.remove("1");
        break;
      case OUTPUT:
        output.clear();
        timeMap.remove("2");
        break;
      default:
        report.clear();
        timeMap.remove("3");
    } // end of switch
    // The label goes back to the bare prefix until a file is loaded again.
    setTimestamp(index, msgString);
  } // end of method clear

  public void printMessage(int index, String message) {
    printMessage(index, message, MessageDisplayPane.REGULAR_STYLE);
  } // end of method printMessage

  /**
   * Routes text to the pane for the index in the given style; the two-argument form uses the
   * regular style.
   */
  public void printMessage(int index, String message, String style) {
    switch (index) {
      case OLDINPUT:
        old.printMessage(message, style);
        break;
      case INPUT:
        input.printMessage(message, style);
        break;
      case OUTPUT:
        output.printMessage(message, style);
        break;
      default:
        report.printMessage(message, style);
    } // end of switch
  } // end of method printMessage

  /**
   * EVENT HANDLERS
   */
  public void tabPaneChanged(DetachableTabEvent e) {
    // On attach, the tab's own file index is inserted at the position it returns to, then readFile
    // is called with the event's tab index.
    if (e.getActionCommand() == "Attach") {
      DetachableTab source = (DetachableTab) e.getSource();
      tabList.add(e.getTabIndex(), new Integer(source.getTrueIndex()));
      readFile(e.getTabIndex());
    } // end of if
    else if (e.getActionCommand() == "Detach") {
      // On detach, the entry whose value equals the event's tab index is dropped, shifting later
      // tabs down one position.
      int index = tabList.indexOf(new Integer(e.getTabIndex()));
      DetachableTab source = (DetachableTab) e.getSource();
      tabList.remove(index);
    }
  } // end of method tabPaneChanged

  /**
   * Turns the selected tab position into a file index so that switching tabs reloads a file
   * changed on disk; a negative index means nothing is selected.
   */
  public void stateChanged(ChangeEvent e) {
    int index = tabPane.getSelectedIndex();
    if (index < 0) {
      return;
    }
    try {
      if (index < tabList.size()) {
        readFile( ( (Integer) tabList.get(index)).intValue());
      }
    } catch (IndexOutOfBoundsException oe) {}
  } // end of method stateChanged

  /**
   * MAIN
   */
  public static void main(String[] args) {
    // Standalone frame showing the panel with no files set.
    JFrame v = new JFrame("View Files");
    ViewFilesPanel view = new ViewFilesPanel();
    v.setContentPane(view);
    v.pack();
    v.setVisible(true);
  } // end of method main

}
