/*
 * Holds the request being built and the controls that edit it: program and flag boxes, the
 * program's header options, and lists of the request's fields and securities. The RequestFile is
 * the one store of the request, and the lists are redrawn from it whenever fields or securities
 * are set. Edits to program, flag, fields or securities call changed, which marks the header
 * changed and enables the director's Save item. newrequest, openrequest and saverequest reset,
 * load and write that store, each ending with the header unchanged. The fields, securities and
 * view windows are made on first use and reused afterwards.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.AlphabeticalDefaultComboBoxModel;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main panel of the Request Builder: the program and its flag, the
 * program's header options (RBFormatContainer), and the fields and securities
 * of the request. It holds the RequestFile being built, saves and opens it,
 * and opens the fields, securities and view windows.
 */
public class RbMainPanel extends JPanel implements FieldFinderParent, RequestModelInterface, OptionParams, AccountParams {
  public static HelpBroker mainHB = null;
  /**
   * Read once from the global properties when the class loads, defaulting to false, and passed to
   * the security picker when it is first made.
   */
  public static boolean isml = GlobalProperties.getInstance().getBoolean("rb.isml", false);
  public static boolean partialrefresh = false;

  /**
   * Choices of the flag box; the box is editable, so the saved flag may also be any typed text.
   */
  private static final String[] PROGRAMFLAGS = { "oneshot", "adhoc", "daily", "weekday", "weekend", "monthly" };
  // header options no program panel sets, and their values when not given
  private static final int[] HEADEROPTIONS = { COMPRESS, EXCLUSIVEPCS, DISPLAYPCS, UPLOADMACHINE, PRICINGSOURCE,
    PROGRAMFLAG, REPORT, SECID, YELLOWKEY, VERSION, BVALTIER, LAUNCH };
  /**
   * Paired by index with HEADEROPTIONS, so both arrays must keep the same length and order:
   * COMPRESS gets "no", UPLOADMACHINE "default" and PROGRAMFLAG "oneshot".
   */
  private static final String[] HEADERDEFAULTS = { "no", "no", "no", "default", "<none>",
    "oneshot", "no", "<none>", "<none>", "<none>", "<none>", "no" };

  private ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
  private RbFtpWindow frame;
  private ReqbuilderMenuBarDirector director;
  private Account account;
  private RequestFile reqFile;
  /**
   * Empty while the request has never been saved or opened; the director then saves through Save
   * As, and View asks for a name first.
   */
  private String fileName = "";
  /**
   * Set by changed and cleared after new, open and a successful save; exit offers to save only
   * while it is true.
   */
  private boolean headerChanged = false;
  /**
   * Options kept apart from the RequestFile, set through addOption and emptied by newrequest;
   * saverequest does not write them.
   */
  private Hashtable otherOptions = new Hashtable();
  /**
   * Null until setUserOrableFields is called; until then the user's override fields are read from
   * file on each call of getorablefields.
   */
  private List userOrableFields = null;
  private FieldFinderWindow fieldFinder;
  private SecurityPickerWindow securityPicker;
  private ViewFileWindow viewWindow;

  private GridBagLayout gbl = new GridBagLayout();
  private GridBagConstraints gbc = new GridBagConstraints();
  JComboBox programBox = new JComboBox(new AlphabeticalDefaultComboBoxModel());
  JComboBox flagBox = new JComboBox(PROGRAMFLAGS);
  JList fieldsList = new JList();
  JList securitiesList = new JList();
  JButton fieldsButton = new JButton();
  JButton securitiesButton = new JButton();
  RBFormatContainer formatContainer;

  public RbMainPanel(ReqbuilderMenuBarDirector director, RbFtpWindow frame, Account account) {
    this.director = director;
    this.frame = frame;
    this.account = account;
    // Built before setdefaultoptions and jbInit, because both use it.
    reqFile = new RequestFile(this, account.getboolinfo(FTPOPTION), account);
    setdefaultoptions();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Whatever happened while the components were built, a new panel starts unchanged with Save
    // disabled.
    headerChanged = false;
    director.filemsave.setEnabled(false);
  }

  void jbInit() throws Exception {
    this.setLayout(gbl);
    CSH.setHelpIDString(this, "main.top");
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;

    // "getdata" is selected before the action listener is added, so that first choice raises no
    // change.
    Iterator i = DataLicenseProgramValues.getAllValues();
    while (i.hasNext()) {
      DataLicenseProgramValues dv = (DataLicenseProgramValues) i.next();
      // the programs RBFormatContainer has a panel for
      if (dv.isReal() || "cancel".equals(dv.getProgName()) || "cancel_all".equals(dv.getProgName())
          || "scheduled".equals(dv.getProgName())) {
        ((AlphabeticalDefaultComboBoxModel) programBox.getModel()).addElement(dv.getProgName());
      }
    }
    programBox.setSelectedItem("getdata");
    programBox.setName("rb.programbox");
    flagBox.setEditable(true);
    flagBox.setName("rb.programflagbox");
    fieldsButton.setText(msgs.getString("Fields") + "...");
    securitiesButton.setText(msgs.getString("Securities") + "...");
    RbMainPanel_component_actionAdapter adapter = new RbMainPanel_component_actionAdapter(this);
    programBox.addActionListener(adapter);
    flagBox.addActionListener(adapter);
    fieldsButton.addActionListener(adapter);
    securitiesButton.addActionListener(adapter);

    JPanel programPanel = new JPanel(gbl);
    gbc.fill = GridBagConstraints.NONE;
    PanelDialog.addtopanel(programPanel, new JLabel(msgs.getString("programname") + ":"), gbc, 0, 0, 0, 0, 1, 1);
    PanelDialog.addtopanel(programPanel, programBox, gbc, 0, 0, 1, 0, 1, 1);
    PanelDialog.addtopanel(programPanel, new JLabel(msgs.getString("programflag") + ":"), gbc, 0, 0, 2, 0, 1, 1);
    PanelDialog.addtopanel(programPanel, flagBox, gbc, 100, 0, 3, 0, 1, 1);

    formatContainer = new RBFormatContainer(director, this, frame);

    JPanel fieldsPanel = new JPanel(gbl);
    JPanel securitiesPanel = new JPanel(gbl);
    PanelDialog.addborder(fieldsPanel, msgs.getString("curselectedfields"));
    PanelDialog.addborder(securitiesPanel, msgs.getString("curselectedsecs"));
    gbc.fill = GridBagConstraints.BOTH;
    PanelDialog.addtopanel(fieldsPanel, new JScrollPane(fieldsList), gbc, 100, 100, 0, 0, 1, 1);
    PanelDialog.addtopanel(securitiesPanel, new JScrollPane(securitiesList), gbc, 100, 100, 0, 0, 1, 1);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    PanelDialog.addtopanel(fieldsPanel, fieldsButton, gbc, 0, 0, 0, 1, 1, 1);
    PanelDialog.addtopanel(securitiesPanel, securitiesButton, gbc, 0, 0, 0, 1, 1, 1);

    gbc.fill = GridBagConstraints.BOTH;
    // Rows are the program panel across both columns, then the format container, then fields and
    // securities side by side with equal weight.
    PanelDialog.addtopanel(this, programPanel, gbc, 100, 0, 0, 0, 2, 1);
    PanelDialog.addtopanel(this, formatContainer, gbc, 100, 0, 0, 1, 2, 1);
    PanelDialog.addtopanel(this, fieldsPanel, gbc, 50, 100, 0, 2, 1, 1);
    PanelDialog.addtopanel(this, securitiesPanel, gbc, 50, 100, 1, 2, 1, 1);
  }

  void component_actionPerformed(ActionEvent e) {
    // A program change goes to the format container first, then the name is recorded in the
    // request and the request is marked changed.
    if (e.getSource() == programBox) {
      formatContainer.setProgramName(getprogram());
      reqFile.setoption(PROGRAMNAME, getprogram());
      changed();
    }
    else if (e.getSource() == flagBox) {
      // The flag itself is read from the box only at save time.
      changed();
    }
    else if (e.getSource() == fieldsButton) {
      openfields();
    }
    else if (e.getSource() == securitiesButton) {
      opensecurities();
    }
  }

  private void changed() {
    director.unsetsavedoptions(fileName);
    headerChanged = true;
  }

  private String getprogram() {
    return (String) programBox.getSelectedItem();
  }

  // header options not in the file (or of a new request) get their defaults
  private void setdefaultoptions() {
    // Only empty options are filled, so values read from an opened file are kept.
    for (int i = 0; i < HEADEROPTIONS.length; i++) {
      if (reqFile.getOption(HEADEROPTIONS[i]).equals("")) {
        reqFile.setoption(HEADEROPTIONS[i], HEADERDEFAULTS[i]);
      }
    }
  }

  private void setlists() {
    fieldsList.setListData(getfields());
    securitiesList.setListData(getsecurities());
  }

  private String[] getsecurities() {
    // Never returns null, so callers can use length directly.
    return reqFile.getsecurities() == null ? new String[0] : reqFile.getsecurities();
  }

  // ================================================
  // the request file: new, open, save
  // ================================================
  public void newrequest() {
    // Every option is first cleared to "" so that setdefaultoptions refills the header defaults.
    String[] options = new String[TOTALNUMOPTIONS];
    Arrays.fill(options, "");
    reqFile.setoptions(options);
    setdefaultoptions();
    reqFile.setfields(new String[0]);
    reqFile.setsecurities(new String[0]);
    reqFile.setCancelledFiles(new String[0]);
    reqFile.setEncoded_securities(new StringBuffer());
    reqFile.clearcommenthashtables();
    otherOptions.clear();
    formatContainer.setDefaultValues();
    // Selecting the flag fires the box's action and so calls changed; headerChanged is reset after
    // it at the end. The program box keeps its current choice.
    flagBox.setSelectedItem("oneshot");
    setlists();
    fileName = "";
    headerChanged = false;
  }

  public void openrequest(String name) throws IOException {
    // Emptied first so that, unless open sets them, the previous request's lists are not kept.
    reqFile.setfields(new String[0]);
    reqFile.setsecurities(new String[0]);
    reqFile.setCancelledFiles(new String[0]);
    reqFile.open(name);
    setdefaultoptions();
    // These selections fire the boxes' actions, which mark the request changed; the flag is reset
    // at the end. The format container first gets the file's options, then the file itself.
    programBox.setSelectedItem(reqFile.getOption(PROGRAMNAME));
    flagBox.setSelectedItem(reqFile.getOption(PROGRAMFLAG));
    formatContainer.setOptions(reqFile);
    formatContainer.setRequestFile(reqFile);
    setlists();
    fileName = name;
    headerChanged = false;
  }

  public boolean saverequest(String name) {
    String programName = getprogram();
    // The format container's own check comes first; if it fails, nothing is written and false is
    // returned.
    if (!formatContainer.checkOptions()) {
      return false;
    }
    // Example: getdata with no securities is refused with a warning, while bvalotc and any program
    // whose isReal is false may be saved without securities.
    if (getsecurities().length == 0 && DataLicenseProgramValues.getByProgName(programName).isReal()
        && !"bvalotc".equals(programName)) {
      JOptionPane.showMessageDialog(this, msgs.getString("nosecurities"), msgs.getString("Error"),
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Program, flag, format options, account and FTP choice are written into the request just
    // before saving, so the file gets the controls' current values.
    reqFile.setoption(PROGRAMNAME, programName);
    reqFile.setoption(PROGRAMFLAG, getProgramFlag());
    formatContainer.setRequestFile(reqFile);
    reqFile.setaccount(account);
    reqFile.setftpoption(account.getboolinfo(FTPOPTION));
    try {
      reqFile.save(name);
    }
    catch (IOException e) {
      // On an I/O error the name and the changed state are kept, so the request still counts as
      // unsaved.
      JOptionPane.showMessageDialog(this, msgs.getString("errorsaving") + " " + name, msgs.getString("fileerror"),
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    fileName = name;
    headerChanged = false;
    return true;
  }

  // ================================================
  // the windows of the request
  // ================================================
  public void openfields() {
    // The first call only constructs the window with the current fields and program. Later calls
    // bring it up to date, then hide the frame before showing it.
    if (fieldFinder == null) {
      fieldFinder = new FieldFinderWindow(frame, this, msgs, mainHB, account, getfields(), getprogram(), "");
      return;
    }
    fieldFinder.setprogramname(getprogram());
    fieldFinder.resetcurfields();
    fieldFinder.appendtocurfields(getfields());
    frame.setVisible(false);
    fieldFinder.setVisible(true);
  }

  public void opensecurities() {
    if (securityPicker == null) {
      // Overrides are allowed only for getdata and a date range only for gethistory; a reused
      // picker is updated the same way and given the current list.
      securityPicker = new SecurityPickerWindow(frame, this, getsecurities(), isml, false,
        "getdata".equals(getprogram()), "gethistory".equals(getprogram()), true, false, false, mainHB);
    }
    else {
      securityPicker.setoverridesallowed("getdata".equals(getprogram()));
      securityPicker.setdaterangeallowed("gethistory".equals(getprogram()));
      securityPicker.resetpanelsforml(false);
      securityPicker.setSecurityList(getsecurities());
    }
    // The override fields are rebuilt from file each time the picker opens.
    securityPicker.setorablefields(getorablefields());
    frame.setVisible(false);
    securityPicker.setVisible(true);
  }

  // the request must be saved under fileName first
  public void viewfile() {
    // Example: with no reply name, a fileName of "daily.req" gives "daily.out" and "report" gives
    // "report.out". ".x" gives ".x.out", because a dot at position 0 is kept.
    String replyFileName = reqFile.getOption(REPLYFILENAME);
    if (replyFileName.equals("")) {
      replyFileName = new File(fileName).getName();
      if (replyFileName.lastIndexOf('.') > 0) {
        replyFileName = replyFileName.substring(0, replyFileName.lastIndexOf('.'));
      }
      replyFileName += ".out";
    }
    // Any value other than "no" turns compression or the report on.
    boolean compress = !reqFile.getOption(COMPRESS).equals("no");
    boolean report = !reqFile.getOption(REPORT).equals("no");
    frame.setVisible(false);
    if (viewWindow == null) {
      viewWindow = new ViewFileWindow(frame, account, fileName, replyFileName, compress, reqFile, "", "", report);
      return;
    }
    viewWindow.setaccount(account);
    viewWindow.setfilename(fileName);
    viewWindow.setreplyfilename(replyFileName);
    viewWindow.setcompress(compress);
    viewWindow.setreport(report);
    viewWindow.settextarea();
    viewWindow.setVisible(true);
  }

  // override fields: rb/data/overridetypes.dta and the user's own ones (rb/data/useroverride.dta)
  private Vector getorablefields() {
    // Built fresh on each call; the standard list comes first, and an entry is added only if it is
    // not already present.
    Vector orableFields = new Vector();
    readorablefields(orableFields, "overridetypes.dta", false);
    if (userOrableFields == null) {
      readorablefields(orableFields, "useroverride.dta", true);
    }
    else {
      for (Iterator i = userOrableFields.iterator(); i.hasNext();) {
        Object field = i.next();
        if (!orableFields.contains(field)) {
          orableFields.add(field);
        }
      }
    }
    return orableFields;
  }

  private void readorablefields(Vector orableFields, String file, boolean userDefined) {
    try {
      // A missing or unreadable file adds nothing, as the IOException is caught below.
      BufferedReader in = new BufferedReader(new FileReader("rb" + File.separator + "data" + File.separator + file));
      String line;
      while ((line = in.readLine()) != null) {
        // The name is the text before the first '|', trimmed; for example, " PX_BID | x" gives
        // "PX_BID". Blank names and names already present are skipped.
        String name = (line.indexOf('|') == -1 ? line : line.substring(0, line.indexOf('|'))).trim();
        OverridesWindow.OverrideField field = new OverridesWindow.OverrideField(name, userDefined);
        field.setSaved(userDefined);
        if (!name.equals("") && !orableFields.contains(field)) {
          orableFields.add(field);
        }
      }
      in.close();
    }
    catch (IOException e) {
      // no such overrides
    }
  }

  // ================================================
  // what the windows and panels of the request call
  // ================================================
  public String getFileName() {
    return fileName;
  }

  public void setHeaderChanged(boolean headerChanged) {
    this.headerChanged = headerChanged;
  }

  public boolean isHeaderChanged() {
    return headerChanged;
  }

  public String getUserNumber() {
    return account.getinfo(USERNUM);
  }

  /**
   * True when the account's FTP option is off.
   */
  public boolean isSendFile() {
    return !account.getboolinfo(FTPOPTION);
  }

  public String[] getfields() {
    return reqFile.getfields() == null ? new String[0] : reqFile.getfields();
  }

  public void setfields(String[] fields) {
    reqFile.setfields(fields);
    setlists();
    changed();
  }

  public StringBuffer getEnc_secs() {
    return reqFile.getEncoded_securities();
  }

  public String getProgramFlag() {
    // The box is editable, so this returns whatever text it holds, not only one of PROGRAMFLAGS.
    return (String) flagBox.getSelectedItem();
  }

  public void setProgramFlag(String programFlag) {
    flagBox.setSelectedItem(programFlag);
  }

  public void setaccount(Account account) {
    this.account = account;
    // Keeps the panel's account and the request's account in step.
    reqFile.setaccount(account);
  }

  public void setactions(String[] actions) {
    formatContainer.setActions(actions);
  }

  public String getOption(String key) {
    // Returns null for a key that was never added.
    return (String) otherOptions.get(key);
  }

  public void addOption(String key, String value) {
    otherOptions.put(key, value);
  }

  public void setsecurities(String[] securities) {
    reqFile.setsecurities(securities);
    setlists();
    changed();
  }

  public void clearsecurities() {
    // Unlike setsecurities, this does not mark the request changed.
    reqFile.setsecurities(new String[0]);
    setlists();
  }

  public void setUserOrableFields(List orableFields) {
    userOrableFields = orableFields;
  }
}
