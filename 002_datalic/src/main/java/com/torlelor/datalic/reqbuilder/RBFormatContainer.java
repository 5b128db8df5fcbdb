/*
 * Builds one RBFormatPanel per selectable data license program and stacks them as named cards,
 * showing one at a time. Construction fills the cards and shows the getdata card. setProgramName
 * then switches cards and records the current one, and checkOptions and setRequestFile forward to
 * that panel. setOptions and setDefaultValues reach every panel, while setActions and
 * setInternalMode go only to the getactions panel.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.GlobalProperties;

import java.awt.CardLayout;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * This panel contains different variants of formatted info for the
program name specified by setProgramName
 */
public class RBFormatContainer extends JPanel {
  private CardLayout cardLayout = new CardLayout();
  private HashMap<String,RBFormatPanel> panelMap = new HashMap<String,RBFormatPanel>();

  private String defaultPN = "getdata";
  private String currentProg = null;
  private RbMainPanel rbPanel;
  /**
   * Prefix for activation resource names. It is empty unless the rb.gateway property is true,
   * which selects the gateway variants.
   */
  private static String btsg = "";
  private ComponentPropertySupport cps;
  private ReqbuilderMenuBarDirector director;
  private RbFtpWindow mainWindow;


  public RBFormatContainer(ReqbuilderMenuBarDirector director,RbMainPanel rbPanel,RbFtpWindow mainWindow) {
    this.cps = ComponentPropertySupport.getInstance();
    this.rbPanel = rbPanel;
    this.mainWindow = mainWindow;
    this.director = director;
    try {
      jbInit();
    }

    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void setDefaultValues(){
    for (String al: panelMap.keySet()) {
      (panelMap.get(al)).setDefaultValues();
    }
  }
  
  static {
    if (GlobalProperties.getInstance().getBoolean("rb.gateway",false)) {
      btsg = "btsg";
    }
  }


  void jbInit() throws Exception {

    // The layout must be set before cards are added, and the default card can only be shown once
    // all cards exist.
    this.setLayout(cardLayout);
    setAllPanels();
    setProgramName(defaultPN);
  }

  private void setAllPanels() {
    Iterator<DataLicenseProgramValues> i =
           (Iterator<DataLicenseProgramValues>) DataLicenseProgramValues.getAllValues();
    while (i.hasNext()) {
      DataLicenseProgramValues dv = i.next();
      // Real programs plus cancel, cancel_all and scheduled get a panel; setOptions uses the same
      // filter, so its lookups find a registered panel.
      if (dv.isReal()
          || "cancel".equals(dv.getProgName())
          || "cancel_all".equals(dv.getProgName())
          || "scheduled".equals(dv.getProgName())) {
        // one panel per program, shown as a card under the program name
        RBFormatPanel panel = new RBFormatPanel(this.director,this.mainWindow, this.rbPanel, dv.getProgName());

        // For getdata this reads rb/data/getdataactivation.properties, or
        // rb/data/btsggetdataactivation.properties in gateway mode; keys are then bound under the
        // getdata.rb. prefix.
        this.cps.loadActivationFile(getClass().getClassLoader().getResourceAsStream("rb/data/"+btsg + dv.getProgName()+"activation.properties"));
        this.cps.setActivationSupport(dv.getProgName()+".rb.",panel);

        panelMap.put(dv.getProgName(), panel);
        this.add(panel, dv.getProgName());
      }
    }
  }

  /**
   * Yields null when currentProg names no registered card, so callers rely on setProgramName
   * having received a real card name.
   */
  private RBFormatPanel getCurrentPanel() {
    return panelMap.get(this.currentProg);
  }

  public boolean checkOptions() {
    return getCurrentPanel().checkOptions();
  }
  public void setActions(String[] actions) {
    panelMap.get("getactions").setActions(actions);
}

  public void setInternalMode() {
    panelMap.get("getactions").setInternalMode();
  }

  public void setOptions(RequestFile reqFile) {

    Iterator<DataLicenseProgramValues> i =
           (Iterator<DataLicenseProgramValues>) DataLicenseProgramValues.getAllValues();
    while (i.hasNext()) {
      DataLicenseProgramValues dv = (DataLicenseProgramValues) i.next();
      if (dv.isReal()
          || "cancel".equals(dv.getProgName())
          || "cancel_all".equals(dv.getProgName())
          || "scheduled".equals(dv.getProgName())) {

        panelMap.get(dv.getProgName()).setOptions(reqFile);
      }
    }
  }

  public void setProgramName(String programName) {
    // CardLayout ignores a name it does not know, but currentProg is still set to that name.
    cardLayout.show(this,programName);
    this.currentProg = programName;
    return;
  }

  public RequestFile setRequestFile(RequestFile rfile) {
    return getCurrentPanel().setRequestFile(rfile);
  }

}
