/*
 * Builds the Swing panel where a user sets the format options and the program-specific options of
 * a request file, and moves those options between the widgets and a RequestFile. The constructor
 * calls jbInit, which lays out a shared file-format section plus one section chosen by
 * programName, and then calls setDefaultValues to reset every widget. setOptions loads a
 * RequestFile into the widgets, setRequestFile writes them back into numbered option slots, and
 * checkOptions validates them and shows the matching error dialog. Most user edits call
 * notifyOptionsWindow, which tells the director that the file's saved options are stale and marks
 * rbPanel's header as changed. The currency list, the gateway and edit flags and the logger are
 * static, so they are loaded once and shared by every instance.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLQCString;
import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.gui.DLImageLibrary;
import com.torlelor.datalic.reqbuilder.util.Base64Util;
import com.torlelor.datalic.util.AlphabeticalDefaultListModel;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.CharTextField;
import com.torlelor.datalic.util.DateChooser;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GQTimeChooser;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.PanelDialog;
import com.torlelor.datalic.util.TimeChooser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One instance listens to both the actions list and the cancel_all list through valueChanged. The
 * option-value constants it uses come either from OptionParams or from the private finals at the
 * end of the class.
 */
public class RBFormatPanel extends JPanel implements OptionParams, ListSelectionListener {

   /**
    * Gives access to the current file name, send-file mode, user number, selected fields, program
    * flag and encoded securities, and receives the header-changed flag whenever an option is
    * edited.
    */
   private RbMainPanel rbPanel;
   /**
    * Owner window for the date, time and dictionary dialogs that this panel opens.
    */
   private RbFtpWindow parent;
   private ImageIcon dateIcon = DLImageLibrary.dateIcon;
   private ImageIcon timeimage = DLImageLibrary.clockIcon;
   private ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
   /**
    * Created on the first selectActions call and reused on later calls, so the dialog keeps its
    * state between openings.
    */
   private CAXDictionaryWindow cdw;
   /**
    * Created on the first getDate call and reused afterwards. Only its title and the visibility of
    * its days-ago panel change between calls.
    */
   private DateChooser dateChooser;
   private static Logger logger = null;
   private static final GlobalProperties gProps = GlobalProperties.getInstance();
   /**
    * Start and end of the quote time range. They are filled by the time-range dialogs or by
    * setOptions, and setRequestFile joins them with the dates into option 41. gqEndTime can also
    * carry a trailing "|zone" part that was loaded from an existing request.
    */
   private String gqStartTime = "";
   private String gqEndTime = "";
   /**
    * Base64 content of the file chosen with the upload button. It stays null until a file is
    * encoded, and setRequestFile hands it to the RequestFile for bvalotc.
    */
   private StringBuffer encoded_securities;

   JPanel dlCategoriesPanel = new JPanel();
   JPanel fileFormatPanel = new JPanel();
   JPanel getactionsPanel = new JPanel();
   JPanel gethistoryPanel = new JPanel();
   JPanel getticksPanel = new JPanel();
   JPanel getquotesPanel = new JPanel();
   JPanel getfundamentalsPanel = new JPanel();
   JPanel getsnapPanel = new JPanel();
   JPanel cancel_allPanel = new JPanel();
   JPanel bvalotcPanel = new JPanel();
   Border dlcatBorder, fileFormatBorder, attachmentBorder;
   TitledBorder fileFormatTitledBorder, dlcatTitledBorder;
   TitledBorder getactionsBorder;
   TitledBorder gethistoryBorder;
   TitledBorder getticksBorder;
   TitledBorder getquotesBorder;
   TitledBorder getfundamentalsBorder;
   TitledBorder getsnapBorder;
   TitledBorder cancel_allBorder;
   TitledBorder bvalotcBorder;

   JLabel creditRiskLabel = new JLabel();
   JLabel outputFormatLabel = new JLabel();
   JLabel columnHeaderLabel = new JLabel();
   JLabel secDesColLabel = new JLabel();
   JLabel specialCharLabel = new JLabel();
   JLabel secDesLengthLabel = new JLabel();
   JLabel portSecDesLabel = new JLabel();
   JLabel delimiterLabel = new JLabel();
   JLabel fileTypeLabel = new JLabel();
   JLabel headerLabel = new JLabel();
   JLabel diffFlagLabel = new JLabel();
   JLabel histCrncyLabel = new JLabel();
   JLabel dateRangeLabel = new JLabel();
   JLabel dateFormatExLabel = new JLabel();
   JLabel timeRangeLabel = new JLabel();
   JLabel actionsDateLabel = new JLabel();
   JLabel actionsLabel = new JLabel();
   JLabel caxStyleLabel = new JLabel();
   JLabel histPeriodLabel = new JLabel();
   JLabel histFormatLabel = new JLabel();
   JLabel histOptionLabel = new JLabel();
   JLabel adjustDateLabel = new JLabel();
   JLabel exchangeLengthLabel = new JLabel();
   JLabel getticksformatLabel = new JLabel();
   JLabel displaydatebbLabel = new JLabel();
   JLabel linkTimeZoneLabel = new JLabel();
   JLabel dashLabel = new JLabel();
   JLabel dateFormatLabel = new JLabel();
   JLabel cancel_allFilesLabel = new JLabel();

   JLabel dstLabel = new JLabel();
   JLabel tickOutputTimeZoneLabel = new JLabel();
   JLabel fundPeriodicityLabel = new JLabel();
   JLabel fundFilingstatusLabel = new JLabel();
   JLabel fundConsolidatedLabel = new JLabel();
   JLabel fundAdjustedLabel = new JLabel();
   JLabel snaptimeLabel = new JLabel();
   JLabel delayLimitLabel = new JLabel();
   JLabel rtEntitledLabel = new JLabel();
   JLabel userNumberLabel = new JLabel();
   JLabel fileLabel = new JLabel();

   JTextField attachmentTextField = new JTextField();

   JCheckBox creditRiskBox = new JCheckBox();
   JCheckBox secMasterBox = new JCheckBox(msgs.getString("secmaster"));
   JCheckBox derivedDataBox = new JCheckBox(msgs.getString("derived"));
   JCheckBox closingValuesBox = new JCheckBox(msgs.getString("closingvalues"));
   JCheckBox historicalBox = new JCheckBox(msgs.getString("historical"));
   JCheckBox quoteCompositeBox = new JCheckBox(msgs.getString("quote.composite"));
   JCheckBox histquoteCompositeBox = new JCheckBox(msgs.getString("histquote.composite"));
   JCheckBox criskBox = new JCheckBox(msgs.getString("creditrisk"));
   JCheckBox estimatesBox = new JCheckBox(msgs.getString("estimates"));
   JCheckBox fundamentalsBox = new JCheckBox(msgs.getString("fundamentals"));
   JCheckBox dstBox = new JCheckBox();
   /**
    * A single GridBagLayout instance serves this panel and several sub-panels. GridBagLayout
    * stores constraints per component, so sharing it works as long as each component is added to
    * only one container.
    */
   GridBagLayout gbl = new GridBagLayout();
   JComboBox specialCharBox = new JComboBox();
   JComboBox secDesLengthBox = new JComboBox();
   JComboBox dateFormatBox = new JComboBox();
   JCheckBox columnHeaderBox = new JCheckBox();
   JCheckBox secDesColBox = new JCheckBox();
   JComboBox histCrncyBox = new JComboBox();
   JComboBox actionsDateBox = new JComboBox();
   JComboBox caxStyleBox = new JComboBox();
   JComboBox histPeriodBox = new JComboBox();
   JComboBox histFormatBox = new JComboBox();
   JComboBox histOptionBox = new JComboBox();
   JComboBox adjustDateBox = new JComboBox();
   JComboBox exchangeLengthBox = new JComboBox();
   JComboBox getticksformatBox = new JComboBox();
   JComboBox displaydatebbBox = new JComboBox();
   JComboBox linkTimeZoneBox = new JComboBox();

   JComboBox shortcutRegionBox = new JComboBox();
   JComboBox fullRegionSyntaxBox = new JComboBox();
   JComboBox regionSyntaxBox = new JComboBox();
   JComboBox fundPeriodicityBox = new JComboBox();
   JComboBox fundFilingstatusBox = new JComboBox();
   JComboBox fundConsolidatedBox = new JComboBox();
   JComboBox fundAdjustedBox = new JComboBox();

   ButtonGroup fileType = new ButtonGroup();
   ButtonGroup portfolio = new ButtonGroup();
   ButtonGroup headerBox = new ButtonGroup();
   ButtonGroup outputFormat = new ButtonGroup();
   ButtonGroup diffFlag = new ButtonGroup();
   JRadioButton rbUnix = new JRadioButton("unix");
   JRadioButton rbPC = new JRadioButton("pc");
   JRadioButton rbDefault = new JRadioButton(msgs.getString("default"));
   JRadioButton rbAdjusted = new JRadioButton(msgs.getString("adjusted"));
   JRadioButton bulklist = new JRadioButton(msgs.getString("bulklist"));
   JRadioButton fixed = new JRadioButton(msgs.getString("fixed"));
   JRadioButton variable = new JRadioButton(msgs.getString("variable"));
   JRadioButton headerYes = new JRadioButton("yes");
   JRadioButton headerNo = new JRadioButton("no");
   JRadioButton headerTime = new JRadioButton(msgs.getString("timeonly"));
   JRadioButton diffYes = new JRadioButton("yes");
   JRadioButton diffNo = new JRadioButton("no");
   JRadioButton diffChanges = new JRadioButton(msgs.getString("changes"));
   JRadioButton diffSmaller = new JRadioButton(msgs.getString("smaller"));
   CharTextField delimiterField = new CharTextField(4, 1);
   JList actionsList = new JList();
   JList cancel_allList = new JList();
   JScrollPane actionsScroll = new JScrollPane();
   JScrollPane cancel_allScroll = new JScrollPane();
   AlphabeticalDefaultListModel actionsModel = new AlphabeticalDefaultListModel();
   AlphabeticalDefaultListModel cancel_allModel = new AlphabeticalDefaultListModel();
   JButton removeActionButton = new JButton();
   JButton selectActionsButton = new JButton();
   JButton removeAllActionsButton = new JButton();
   JButton dateRangeBeginButton = new JButton();
   JButton dateRangeEndButton = new JButton();
   JButton timeRangeButton = new JButton();
   JButton cancel_allAddButton = new JButton();
   JButton removeFileButton = new JButton();
   JButton removeAllFilesButton = new JButton();
   JButton uploadotcButton = new JButton();
   JTextField userNumberField = new JTextField(8);

   JTextField dateRangeBeginField = new JTextField(6);
   JTextField dateRangeEndField = new JTextField(6);
   JTextField timeRangeField = new JTextField(20);
   JTextField cancel_allAddField = new JTextField(20);

   /**
    * A new chooser is built for each part of the range on every click of the time-range button.
    * The variable keeps only the most recent one.
    */
   GQTimeChooser timechooser;

   JComboBox rtEntitledComboBox = new JComboBox();
   JTextField delayLimitText = new JTextField(5);
   JTextField snaptimeText = new JTextField(10);
   /**
    * Created lazily on the first click of the snap-time button and then reused. Later clicks reset
    * it to the current time before showing it.
    */
   TimeChooser snaptimeChooser;
   JButton snaptimeButton = new JButton();
   /**
    * Assigned inside the upload listener. It remembers the last file chosen for upload between
    * sessions.
    */
   Preferences prefs;
   /**
    * Both flags are static and are read once from GlobalProperties in the static block. Every
    * panel in the process sees the same edit and gateway mode.
    */
   private static boolean isEdit = false;
   private static boolean isGateway = false;

   /**
    * A single static model is shared by every instance's histCrncyBox. Because
    * DefaultComboBoxModel holds the selected item, all these boxes also share one selection.
    */
   private static DefaultComboBoxModel histCurncyModel;
   static {
      // Runs once when the class loads. The logger is switched to DEBUG only when the global debug
      // property is set.
      logger = AppLogger.getInstance().getLogger("reqbuilder");
      if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
         logger.setLevel(Level.DEBUG);
      }

      // Edit mode later disables the security-description-length controls. Gateway mode disables
      // most file-format controls and changes the default date format.
      isEdit = GlobalProperties.getInstance().getBoolean("rb.gateway.edit", false);
      isGateway = GlobalProperties.getInstance().getBoolean("rb.gateway", false);
      histCurncyModel = new DefaultComboBoxModel();
      histCurncyModel.addElement("<none>");
      try {
         String str_line = "";
         StringBuffer sb = new StringBuffer();
         // The path is relative, so it is resolved against the process working directory. A
         // missing file throws here and is handled by the catch below.
         BufferedReader in = new BufferedReader(new FileReader("rb" + File.separator + "data" + File.separator + "crncy.dta"));
         while ((str_line = in.readLine()) != null) {
            // The buffer is reused for every line, so it is emptied before each new line is
            // appended.
            sb.delete(0, sb.length());
            sb.append(str_line);
            // "ABC|Name" becomes "ABC (Name)"
            if (sb.indexOf("|") == 3) {
               // Only lines whose first bar is at index 3 are kept. A line with no bar, or with a
               // longer code before the bar, is skipped without any message.
               sb.replace(sb.indexOf("|"), sb.indexOf("|") + 1, " (");
               sb.append(")");
               histCurncyModel.addElement(sb.toString());
            }
         }

         in.close();

      }
      catch (Exception e) {
         // Any read error stops the loop. Items added before the failure stay in the model, and
         // the error is logged only at debug level.
         logger.debug("Error reading crncy.dta file");
      }
   }

   /**
    * Chooses which section jbInit builds and which branch setDefaultValues, setOptions,
    * setRequestFile and retCode take. Matching is an exact, case-sensitive string comparison, so a
    * name that matches no branch gets only the shared format section.
    */
   String programName = null;

   /**
    * director must be stored before jbInit runs, because listeners and setDefaultValues reach it
    * through notifyOptionsWindow.
    */
   public RBFormatPanel(ReqbuilderMenuBarDirector director, RbFtpWindow parent, RbMainPanel rbPanel, String programName) {
      this.rbPanel = rbPanel;
      this.programName = programName;
      this.parent = parent;
      this.director = director;
      try {
         // If layout fails, the error is logged and the constructor returns early. In that case
         // setDefaultValues is skipped and the widgets keep their initial states.
         jbInit();
      }
      catch (Exception e) {
         logger.debug("Error initializing RBFormatPanel");
         return;
      }
      setDefaultValues();
   }

   /**
    * Builds all borders, labels and models, then wires the listeners and places the components.
    * The shared file-format section is placed at row 1, and the one program-specific section
    * chosen by programName is placed at row 0 of this panel.
    */
   void jbInit() throws Exception {

      // borders
      dlcatBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
      dlcatTitledBorder = new TitledBorder(dlcatBorder, msgs.getString("dlcategories") + ":");

      fileFormatBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
      attachmentBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
      fileFormatTitledBorder = new TitledBorder(fileFormatBorder, msgs.getString("fileformatparams") + ":");
      getactionsBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("getactionsoptions") + ":");

      gethistoryBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("gethistoryoptions") + ":");

      getticksBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("getallticks.getticks.Options") + ":");

      getquotesBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("getallquotes.getquotes.Options") + ":");

      getfundamentalsBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("getfundamentalsoptions") + ":");

      getsnapBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("getsnapoptions") + ":");

      bvalotcBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("bvalotc") + ":");

      // cancel
      cancel_allBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), msgs.getString("cancel_all.options") + ":");

      // The same layout object is also set on the category and file-format panels and, further
      // down, on the actions, quotes, bvalotc and cancel_all panels.
      this.setLayout(gbl);
      dlCategoriesPanel.setBorder(dlcatTitledBorder);
      dlCategoriesPanel.setLayout(gbl);
      fileFormatPanel.setBorder(fileFormatTitledBorder);
      fileFormatPanel.setLayout(gbl);

      // category fields
      creditRiskLabel.setText(msgs.getString("creditrisk") + ":");
      // Each component name is prefixed with programName, so the same widget carries a distinct
      // name in each program's panel.
      creditRiskLabel.setName(programName + ".rb.creditrisklabel");
      secMasterBox.setName(programName + ".rb.secmasterbox");
      creditRiskBox.setName(programName + ".rb.creditRiskbox");
      derivedDataBox.setName(programName + ".rb.deriveddatabox");
      closingValuesBox.setName(programName + ".rb.closingvaluesbox");
      historicalBox.setName(programName + ".rb.historicalbox");
      quoteCompositeBox.setName(programName + ".rb.quoteCompositebox");
      histquoteCompositeBox.setName(programName + ".rb.histquoteCompositebox");
      criskBox.setName(programName + ".rb.criskbox");
      estimatesBox.setName(programName + ".rb.estimatesbox");
      fundamentalsBox.setName(programName + ".rb.fundamentalsbox");
      // JavaHelp CSH keys link each control to its context-sensitive help topic.
      CSH.setHelpIDString(this.secMasterBox, "options.secmaster");
      CSH.setHelpIDString(this.derivedDataBox, "options.derived");
      CSH.setHelpIDString(this.closingValuesBox, "options.closingvalues");
      CSH.setHelpIDString(this.historicalBox, "options.historical");
      CSH.setHelpIDString(this.quoteCompositeBox, "options.quotecomposite");
      CSH.setHelpIDString(this.criskBox, "options.crisk");
      CSH.setHelpIDString(this.estimatesBox, "options.estimates");
      CSH.setHelpIDString(this.fundamentalsBox, "options.fundamentals");

      columnHeaderLabel.setText(msgs.getString("columnheader") + ":");
      columnHeaderLabel.setName(programName + ".rb.format.columnheaderlabel");
      columnHeaderBox.setName(programName + ".rb.format.columnheaderbox");
      CSH.setHelpIDString(columnHeaderBox, "options.columnheader");

      secDesColLabel.setText(msgs.getString("sec.des.col") + ":");
      secDesColLabel.setName(programName + ".rb.format.secdescollabel");
      secDesColBox.setName(programName + ".rb.format.secdescolbox");

      // set testnames
      bulklist.setName(programName + ".rb.format.bulklist");
      fixed.setName(programName + ".rb.format.fixed");
      variable.setName(programName + ".rb.format.variable");

      // Each ButtonGroup allows at most one selected button. setSelected(true) on one member
      // clears the others, which setOptions relies on when it selects a single button.
      outputFormat.add(bulklist);
      outputFormat.add(fixed);
      outputFormat.add(variable);
      CSH.setHelpIDString(bulklist, "options.outputformat");
      CSH.setHelpIDString(fixed, "options.outputformat");
      CSH.setHelpIDString(variable, "options.outputformat");
      portfolio.add(rbDefault);
      portfolio.add(rbAdjusted);
      CSH.setHelpIDString(rbDefault, "options.portsecdes");
      CSH.setHelpIDString(rbAdjusted, "options.portsecdes");
      fileType.add(rbUnix);
      fileType.add(rbPC);
      CSH.setHelpIDString(rbUnix, "options.filetype");
      CSH.setHelpIDString(rbPC, "options.filetype");
      headerBox.add(headerYes);
      headerBox.add(headerNo);
      headerBox.add(headerTime);
      CSH.setHelpIDString(headerYes, "options.header");
      CSH.setHelpIDString(headerNo, "options.header");
      CSH.setHelpIDString(headerTime, "options.header");

      diffFlag.add(diffYes);
      diffFlag.add(diffNo);
      diffFlag.add(diffChanges);
      diffFlag.add(diffSmaller);
      CSH.setHelpIDString(diffYes, "options.diffflag");
      CSH.setHelpIDString(diffNo, "options.diffflag");
      CSH.setHelpIDString(diffChanges, "options.diffflag");
      CSH.setHelpIDString(diffSmaller, "options.diffflag");

      secDesLengthLabel.setText(msgs.getString("secdeslength") + ":");
      secDesLengthLabel.setName(programName + ".rb.format.secdeslengthlabel");
      secDesLengthBox.setModel(new DefaultComboBoxModel(SECDESLENGTHVALUES));
      secDesLengthBox.setName(programName + ".rb.format.secdeslengthbox");
      CSH.setHelpIDString(secDesLengthBox, "options.secdeslength");

      specialCharLabel.setText(msgs.getString("specialchar") + ":");
      specialCharLabel.setName(programName + ".rb.format.specialcharlabel");
      specialCharBox.setModel(new DefaultComboBoxModel(SPECIALCHARVALUES));
      specialCharBox.setName(programName + ".rb.format.specialcharbox");
      CSH.setHelpIDString(specialCharBox, "options.specialchar");

      delimiterLabel.setText(msgs.getString("Delimiter") + ":");
      delimiterLabel.setName(programName + ".rb.format.delimiterlabel");
      delimiterField.setName(programName + ".rb.format.delimiterfield");
      CSH.setHelpIDString(delimiterField, "options.delimiter");
      headerLabel.setText(msgs.getString("Header") + ":");
      headerLabel.setName(programName + ".rb.format.headerlabel");
      headerYes.setName(programName + ".rb.format.headerYes");
      headerNo.setName(programName + ".rb.format.headerNo");
      headerTime.setName(programName + ".rb.format.headerTime");
      fileTypeLabel.setText(msgs.getString("filetype") + ":");
      fileTypeLabel.setName(programName + ".rb.format.filetypelabel");
      rbPC.setName(programName + ".rb.format.PC");
      rbUnix.setName(programName + ".rb.format.Unix");
      diffFlagLabel.setText(msgs.getString("diffflag") + ":");
      diffFlagLabel.setName(programName + ".rb.format.diffflaglabel");
      diffSmaller.setName(programName + ".rb.format.diffSmaller");
      diffChanges.setName(programName + ".rb.format.diffChanges");
      diffYes.setName(programName + ".rb.format.diffYes");
      diffNo.setName(programName + ".rb.format.diffNo");
      dateFormatLabel.setText(msgs.getString("dateformat") + ":");
      dateFormatLabel.setName(programName + ".rb.format.dateformatlabel");
      dateFormatBox.setModel(new DefaultComboBoxModel(DATEFORMATVALUES));
      dateFormatBox.setName(programName + ".rb.format.dateformatbox");
      // Any change of the date format refreshes the sample label with today's date in that format
      // and marks the options as changed. Programmatic setSelectedIndex and setSelectedItem calls
      // also fire this listener.
      dateFormatBox.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            dateFormatExLabel.setText(dateformat(dateFormatBox.getSelectedIndex()));
            notifyOptionsWindow();
         }
      });
      CSH.setHelpIDString(dateFormatBox, "options.dateformat");
      // Placeholder sample text, shown until the first date-format selection replaces it with
      // dateformat output.
      dateFormatExLabel.setText("05/22/2003");
      dateFormatExLabel.setName(programName + ".rb.format.dateformatexlabel");
      portSecDesLabel.setText("Portfolio Sec Des:");
      portSecDesLabel.setName(programName + ".rb.format.portsecdeslabel");
      rbDefault.setName(programName + ".rb.format.Default");
      rbAdjusted.setName(programName + ".rb.format.Adjusted");

      histCrncyLabel.setText(msgs.getString("hist_crncy") + ":");
      histCrncyLabel.setName(programName + ".rb.format.histcurncylabel");
      // Uses the static currency model, so the items come from the currency file read at class
      // load.
      histCrncyBox.setModel(histCurncyModel);
      histCrncyBox.setName(programName + ".rb.format.histcurncybox");
      CSH.setHelpIDString(histCrncyBox, "options.hist_crncy");

      dateRangeLabel.setText(msgs.getString("daterange") + ":");
      dateRangeLabel.setName(programName + ".rb.format.daterangelabel");
      dateRangeBeginField.setName(programName + ".rb.format.daterangebeginfield");
      dateRangeBeginButton.setIcon(dateIcon);
      dateRangeBeginButton.setName(programName + ".rb.format.daterangebeginbutton");
      // Opens the date chooser for the begin field. A begin date picked as days-ago also clears
      // and locks the end date.
      dateRangeBeginButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            getDate(dateRangeBeginField, msgs.getString("selectstartdate"));
         }
      });
      timeRangeLabel.setText(msgs.getString("time.range"));
      timeRangeLabel.setName(programName + ".rb.format.timerangelabel");
      timeRangeField.setName(programName + ".rb.format.timerangefield");
      timeRangeButton.setIcon(timeimage);
      timeRangeButton.setName(programName + ".rb.format.timerangebutton");
      // Asks for the start time first and then the end time. A blank or cancelled answer to either
      // dialog clears both stored times and the field. Only when both are given is the field set
      // to "start-end" and the options marked as changed.
      timeRangeButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // The false and true arguments select the start and end variants of the chooser. The
            // time is read right after the chooser is built.
            timechooser = new GQTimeChooser(parent, false);
            gqStartTime = timechooser.gettime();
            if ((gqStartTime == null) || gqStartTime.trim().equals("")) {
               gqStartTime = "";
               gqEndTime = "";
               timeRangeField.setText("");
               return;
            }
            else {
               timechooser = new GQTimeChooser(parent, true);
               gqEndTime = timechooser.gettime();
               if ((gqEndTime == null) || gqEndTime.trim().equals("")) {
                  gqStartTime = "";
                  gqEndTime = "";
                  timeRangeField.setText("");
                  return;
               }
               String timerange = gqStartTime + "-" + timechooser.gettime();
               if (timerange != null) {
                  timeRangeField.setText(timerange);
                  // Same effect as notifyOptionsWindow: the director drops the saved-options state
                  // for the current file and rbPanel records the header change.
                  director.unsetsavedoptions(rbPanel.getFileName());
                  rbPanel.setHeaderChanged(true);
               }
            }
         }
      });
      CSH.setHelpIDString(dateRangeBeginButton, "options.daterange");
      dashLabel.setText("-");
      dashLabel.setName(programName + ".rb.format.dashlabel");
      dateRangeEndField.setName(programName + ".rb.format.daterangeendfield");
      dateRangeEndButton.setIcon(dateIcon);
      dateRangeEndButton.setName(programName + ".rb.format.daterangeendbutton");
      dateRangeEndButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            getDate(dateRangeEndField, msgs.getString("selectenddate"));
         }
      });
      CSH.setHelpIDString(dateRangeEndButton, "options.daterange");
      // getactions
      getactionsPanel.setLayout(gbl);
      getactionsPanel.setBorder(getactionsBorder);
      actionsDateLabel.setText(msgs.getString("actions_date") + ":");
      actionsDateLabel.setName(programName + ".rb.actionsdatelabel");
      actionsLabel.setText(msgs.getString("Actions") + ":");
      actionsLabel.setName(programName + ".rb.actionslabel");
      removeActionButton.setText(msgs.getString("Remove1"));
      removeActionButton.setName(programName + ".rb.removeactionbutton");
      // The remove buttons start disabled through setDefaultValues and are enabled by list
      // selection or by setActions.
      removeActionButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            removeAction();
         }
      });
      selectActionsButton.setText(msgs.getString("selectactions"));
      selectActionsButton.setName(programName + ".rb.selectactionsbutton");
      selectActionsButton.addActionListener(new AbstractAction() {

         public void actionPerformed(ActionEvent e) {
            selectActions();
         }
      });
      removeAllActionsButton.setText(msgs.getString("removeall"));
      removeAllActionsButton.setName(programName + ".rb.removeallactionsbutton");
      removeAllActionsButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            removeAllActions();
         }
      });
      actionsDateBox.setName(programName + ".rb.actionsdatebox");
      actionsDateBox.setModel(new DefaultComboBoxModel(ACTIONSDATEVALUES));
      actionsList.setName(programName + ".rb.actionslist");
      // The list starts empty and disabled, so the scroll pane's preferred size is taken from that
      // empty state. setActions enables the list once actions are added.
      actionsList.setFixedCellWidth(20);
      actionsList.setModel(actionsModel);
      actionsList.setEnabled(false);
      // The same listener is registered on cancel_allList below, and valueChanged runs for both
      // lists.
      actionsList.addListSelectionListener(this);
      actionsScroll.setViewportView(actionsList);
      actionsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      actionsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      actionsScroll.setPreferredSize(actionsList.getPreferredSize());
      caxStyleLabel.setText("Corporate Actions Style:");
      // The corporate actions style controls stay hidden until setInternalMode toggles them.
      // setRequestFile still writes the box's value into option 35 while they are hidden.
      caxStyleLabel.setVisible(false);
      caxStyleBox.setModel(new DefaultComboBoxModel(CAXSTYLEVALUES));
      caxStyleBox.setVisible(false);

      // gethistoryPanel, getticksPanel, getfundamentalsPanel and getsnapPanel keep JPanel's
      // default FlowLayout. Their components therefore appear in the order they are added, and any
      // GridBagConstraints passed to them are ignored.
      gethistoryPanel.setBorder(gethistoryBorder);
      histPeriodLabel.setText(msgs.getString("hist_period") + ":");
      histPeriodLabel.setName(programName + ".rb.histperiodlabel");
      histFormatLabel.setText(msgs.getString("hist_format") + ":");
      histFormatLabel.setName(programName + ".rb.histformatlabel");
      histOptionLabel.setText(msgs.getString("hist_option") + ":");
      histOptionLabel.setName(programName + ".rb.histoptionlabel");

      histPeriodBox.setName(programName + ".rb.histperiodbox");
      histPeriodBox.setModel(new DefaultComboBoxModel(HISTPERIODVALUES));
      histFormatBox.setName(programName + ".rb.histformatbox");
      histFormatBox.setModel(new DefaultComboBoxModel(HISTFORMATVALUES));

      histOptionBox.setModel(new DefaultComboBoxModel(HISTOPTIONVALUES));
      histOptionBox.setName(programName + ".rb.histoptionbox");

      // getfundamentals
      getfundamentalsPanel.setBorder(getfundamentalsBorder);
      fundFilingstatusLabel.setText(msgs.getString("filingstatus") + ":");
      fundFilingstatusLabel.setName(programName + ".rb.fundfilingstatuslabel");
      fundPeriodicityLabel.setText(msgs.getString("periodicity") + ":");
      fundPeriodicityLabel.setName(programName + ".rb.fundperiodicitylabel");
      fundConsolidatedLabel.setText(msgs.getString("consolidated") + ":");
      fundConsolidatedLabel.setName(programName + ".rb.fundconsolidatedlabel");
      fundAdjustedLabel.setText(msgs.getString("adjusted") + ":");
      fundAdjustedLabel.setName(programName + ".rb.fundadjustedlabel");

      fundPeriodicityBox.setName(programName + ".rb.fundperiodicitybox");
      fundPeriodicityBox.setModel(new DefaultComboBoxModel(FUNDPERIODICITYVALUES));

      fundFilingstatusBox.setName(programName + ".rb.fundfilingstatusbox");
      fundFilingstatusBox.setModel(new DefaultComboBoxModel(FUNDFILINGSTATUSVALUES));

      fundConsolidatedBox.setName(programName + ".rb.fundconsolidatedbox");
      // YESNO puts "no" at index 0 and "yes" at index 1, so a default index of 1 means "yes".
      fundConsolidatedBox.setModel(new DefaultComboBoxModel(YESNO));

      fundAdjustedBox.setName(programName + ".rb.fundadjustedbox");
      fundAdjustedBox.setModel(new DefaultComboBoxModel(YESNO));

      // getsnap
      getsnapPanel.setBorder(getsnapBorder);
      snaptimeLabel.setText(msgs.getString("snaptime") + ":");
      snaptimeLabel.setName(programName + ".rb.snaptimelabel");
      delayLimitLabel.setText(msgs.getString("delaylimit") + ":");
      delayLimitLabel.setName(programName + ".rb.delaylimitlabel");
      rtEntitledLabel.setText(msgs.getString("rtentitled") + ":");
      rtEntitledLabel.setName(programName + ".rb.rtentitledlabel");

      rtEntitledComboBox.setName(programName + ".rb.rtentitledcombobox");
      rtEntitledComboBox.setModel(new DefaultComboBoxModel(RTENTITLEDVALUES));
      // The real-time entitlement controls are hidden, but the value selected in the box is still
      // written into option 61.
      rtEntitledLabel.setVisible(false);
      rtEntitledComboBox.setVisible(false);
      // The text field is disabled, so a snap time reaches it only through the chooser button or
      // through setOptions.
      snaptimeText.setEnabled(false);
      snaptimeButton.setIcon(timeimage);
      snaptimeButton.setName(programName + ".rb.format.snaptimebutton");
      snaptimeButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // The first click builds the chooser. Later clicks reset it to the current time and
            // show it again. A null result leaves the previous snap time in place.
            if (snaptimeChooser == null) {
               snaptimeChooser = new TimeChooser(parent, programName);
            }
            else {
               snaptimeChooser.settonow();
               snaptimeChooser.setVisible(true);
            }
            String time = snaptimeChooser.gettime();
            if (time != null) {
               snaptimeText.setText(time);
            }
         }
      });

      // getticks

      getticksPanel.setBorder(getticksBorder);
      // The exchange-length and link-time-zone widgets are shared by the ticks and quotes layouts.
      // Only one branch below runs for a given program, so each widget is placed once.
      adjustDateLabel.setText(msgs.getString("tickadjustdate") + ":");
      adjustDateLabel.setName(programName + ".rb.adjustdatelabel");
      adjustDateBox.setModel(new DefaultComboBoxModel(YESNO));
      adjustDateBox.setName(programName + ".rb.adjustdatebox");
      exchangeLengthLabel.setText(msgs.getString("tickexchlength"));
      exchangeLengthLabel.setName(programName + ".rb.exchangelengthlabel");
      exchangeLengthBox.setModel(new DefaultComboBoxModel(EXCHANGELENGTHVALUES));
      exchangeLengthBox.setName(programName + ".rb.exchangelengthbox");
      linkTimeZoneLabel.setText(msgs.getString("ticklinktimezone"));
      linkTimeZoneLabel.setName(programName + ".rb.linktimezonelabel");
      linkTimeZoneBox.setModel(new DefaultComboBoxModel(YESNO));
      linkTimeZoneBox.setName(programName + ".rb.linktimezonebox");

      // getquotes

      getquotesPanel.setLayout(gbl);
      getquotesPanel.setBorder(getquotesBorder);
      // These calls configure the same widgets again with the same models and names as in the
      // ticks block above.
      exchangeLengthLabel.setText(msgs.getString("tickexchlength"));
      exchangeLengthLabel.setName(programName + ".rb.exchangelengthlabel");
      exchangeLengthBox.setModel(new DefaultComboBoxModel(EXCHANGELENGTHVALUES));
      exchangeLengthBox.setName(programName + ".rb.exchangelengthbox");
      getticksformatLabel.setText(msgs.getString("getticksformat"));
      getticksformatLabel.setName(programName + ".rb.getticksformatlabel");
      getticksformatBox.setModel(new DefaultComboBoxModel(YESNO));
      getticksformatBox.setName(programName + ".rb.getticksformatbox");
      displaydatebbLabel.setText(msgs.getString("displaydatebb"));
      displaydatebbLabel.setName(programName + ".rb.displaydatebblabel");
      displaydatebbBox.setModel(new DefaultComboBoxModel(YESNO));
      displaydatebbBox.setName(programName + ".rb.displaydatebbbox");
      linkTimeZoneLabel.setText(msgs.getString("ticklinktimezone"));
      linkTimeZoneLabel.setName(programName + ".rb.linktimezonelabel");
      linkTimeZoneBox.setModel(new DefaultComboBoxModel(YESNO));
      linkTimeZoneBox.setName(programName + ".rb.linktimezonebox");
      tickOutputTimeZoneLabel.setText(msgs.getString("tickoutputtimezone"));
      tickOutputTimeZoneLabel.setName(programName + ".rb.tickoutputtimezonelabel");
      // The region-syntax choice decides whether option 46 takes the shortcut item text or the
      // full time-zone index. Index 0 is "Shortcut".
      regionSyntaxBox.setModel(new DefaultComboBoxModel(REGIONSYNTAXVALUES));
      regionSyntaxBox.setName(programName + ".rb.regionsyntaxbox");
      shortcutRegionBox.setModel(new DefaultComboBoxModel(SHORTCUTREGIONVALUES));
      shortcutRegionBox.setName(programName + ".rb.shortcutregionbox");
      fullRegionSyntaxBox.setModel(new DefaultComboBoxModel(TIMEZONEVALUES));
      fullRegionSyntaxBox.setName(programName + ".rb.fullregionsyntaxbox");
      dstLabel.setText(msgs.getString("dst"));
      dstLabel.setName(programName + ".rb.dstlabel");

      // bvalotc

      bvalotcPanel.setLayout(gbl);
      bvalotcPanel.setBorder(bvalotcBorder);
      userNumberLabel.setText(msgs.getString("usernumber") + ":");

      fileLabel.setText(msgs.getString("File") + ":");

      uploadotcButton.setText(msgs.getString("Upload"));
      // Opens a file dialog that starts at the remembered location, Base64-encodes the chosen file
      // into encoded_securities, and shows the path. A cancelled dialog returns null and changes
      // nothing.
      uploadotcButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // The anonymous listener's class is in this same package, so the node is this
            // package's user preferences node.
            prefs = Preferences.userNodeForPackage(this.getClass());
            String outputDir = prefs.get("LAST_OUTPUT_DIR", "");
            String filename = Files.getbvalfilename(rbPanel, "", "", "", true, outputDir);
            if (filename != null) {
               // The full path of the chosen file is stored, not only its directory. The next
               // dialog starts from that stored value.
               prefs.put("LAST_OUTPUT_DIR", filename);
               try {
                  // A successful encode replaces any earlier encoded content. On IOException the
                  // previous content and the field text stay as they were, and the error is only
                  // logged and printed.
                  encoded_securities = Base64Util.encodeFile(filename);
                  attachmentTextField.setText(filename);
               }
               catch (IOException ioe) {
                  logger.debug("Error base64 encoding file: " + filename);
                  ioe.printStackTrace();
               }
            }
         }
      });
      attachmentTextField.setBorder(attachmentBorder);
      // The field is read-only. It is filled only by the upload button or by setOptions, and
      // isValidAttachment checks it.
      attachmentTextField.setEditable(false);

      // cancel_all panel

      cancel_allPanel.setLayout(gbl);
      cancel_allPanel.setBorder(cancel_allBorder);
      cancel_allFilesLabel.setText(msgs.getString("cancel_all.files") + ":");
      cancel_allFilesLabel.setName(programName + ".rb.cancel_allfileslabel");
      cancel_allAddField.setName(programName + ".rb.cancel_alladdbox");
      cancel_allAddButton.setText(msgs.getString("cancel_all.add"));
      cancel_allAddButton.setName(programName + ".rb.cancel_alladdbutton");
      cancel_allAddButton.addActionListener(new AbstractAction() {

         public void actionPerformed(ActionEvent e) {
            cancelAllFile();
         }
      });
      removeFileButton.setText(msgs.getString("Remove1"));
      removeFileButton.setName(programName + ".rb.removefilebutton");
      removeFileButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            removeFile();
         }
      });
      removeAllFilesButton.setText(msgs.getString("removeall"));
      removeAllFilesButton.setName(programName + ".rb.removeallfilesbutton");
      removeAllFilesButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            removeAllFiles();
         }
      });
      cancel_allList.setName(programName + ".rb.cancel_alllist");
      cancel_allList.setFixedCellWidth(20);
      cancel_allList.setModel(cancel_allModel);
      // The list stays disabled until cancelAllFile adds the first name. removeAllFiles disables
      // it again.
      cancel_allList.setEnabled(false);
      cancel_allList.addListSelectionListener(this);
      cancel_allScroll.setViewportView(cancel_allList);
      cancel_allScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      cancel_allScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      cancel_allScroll.setPreferredSize(cancel_allList.getPreferredSize());

      // create fields
      setupOutputFormatPanel();
      setupPortfolioPanel();
      setupFileTypePanel();
      setupHeaderPanel();
      setupDiffFlagPanel();
      setupMiscPanel();
      this.add(fileFormatPanel, new GridBagConstraints(0, 1, 4, 1, 100.0, 100.0
            , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

      // For getdata, the category boxes sit at odd columns of two rows. historicalBox is added
      // twice at the same cell, and the second add moves it to the same place again.
      if ("getdata".equals(programName)) {
         dlCategoriesPanel.add(secMasterBox,
               new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(derivedDataBox, new GridBagConstraints(3, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
               new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(closingValuesBox, new GridBagConstraints(5, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
               new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(historicalBox,
               new GridBagConstraints(7, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(historicalBox,
               new GridBagConstraints(7, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(quoteCompositeBox,
               new GridBagConstraints(9, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(estimatesBox,
               new GridBagConstraints(1, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(criskBox,
               new GridBagConstraints(3, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(histquoteCompositeBox, new GridBagConstraints(5, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
               new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(fundamentalsBox,
               new GridBagConstraints(7, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

         this.add(dlCategoriesPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2,
               2), 0, 0));
      }
      // The else-if chain below is attached to this if. For getdata this test fails, none of the
      // later names match, so only the categories section is added.
      if ("getcompany".equals(programName)) {
         dlCategoriesPanel.add(creditRiskLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dlCategoriesPanel.add(creditRiskBox,
               new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

         this.add(dlCategoriesPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2,
               2), 0, 0));
      }

      // ---------------------------------------------------
      // getsnap
      // ---------------------------------------------------
      else if ("getsnap".equals(programName)) {
         // The GridBagConstraints given here are ignored by this panel's FlowLayout, so the snap
         // controls appear left to right in add order.
         getsnapPanel.add(snaptimeLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(snaptimeText,
               new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(snaptimeButton,
               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(delayLimitLabel,
               new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(delayLimitText,
               new GridBagConstraints(4, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(rtEntitledLabel,
               new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getsnapPanel.add(rtEntitledComboBox,
               new GridBagConstraints(6, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         this.add(getsnapPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      }
      // ---------------------------------------------------
      // bvalotc
      // ---------------------------------------------------
      else if ("bvalotc".equals(programName)) {
         // Digits, backspace and delete pass. Any other typed character is consumed and causes a
         // beep, so typing alone can put only digits in the field.
         userNumberField.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
               char ch = e.getKeyChar();
               if (!Character.isDigit(ch) && (ch != KeyEvent.VK_BACK_SPACE) && (ch != KeyEvent.VK_DELETE)) {
                  getToolkit().beep();
                  e.consume();
               }
            }
         });
         bvalotcPanel.add(userNumberLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         bvalotcPanel.add(userNumberField,
               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 40, 0));
         bvalotcPanel.add(fileLabel, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
               0));
         bvalotcPanel.add(attachmentTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 10, 0, 0), 40, 0));
         bvalotcPanel.add(uploadotcButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
               5, 0, 0), 10, 0));
         this.add(bvalotcPanel,
               new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 100, 0));
      }
      // ---------------------------------------------------
      // getactions
      // ---------------------------------------------------
      else if ("getactions".equals(programName)) {
         // The action list spans three rows in column 3, with the select, remove and remove-all
         // buttons stacked in column 4 beside it.
         getactionsPanel.add(actionsDateLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 20, 0));
         getactionsPanel.add(actionsDateBox,
               new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
         getactionsPanel.add(caxStyleLabel,
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 20, 0));
         getactionsPanel.add(caxStyleBox,
               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
         getactionsPanel.add(actionsLabel,
               new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 20, 0));
         getactionsPanel.add(actionsScroll,
               new GridBagConstraints(3, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getactionsPanel.add(selectActionsButton,
               new GridBagConstraints(4, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getactionsPanel.add(removeActionButton,
               new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         getactionsPanel.add(removeAllActionsButton,
               new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         this.add(getactionsPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
               100, 0));
      }
      // ---------------------------------------------------
      // gethistory
      // ---------------------------------------------------
      else if ("gethistory".equals(programName)) {
         // A null constraint on a FlowLayout panel simply adds the component at the end of the
         // row.
         gethistoryPanel.add(histPeriodLabel, null);
         gethistoryPanel.add(histPeriodBox, null);
         gethistoryPanel.add(histFormatLabel, null);
         gethistoryPanel.add(histFormatBox, null);
         gethistoryPanel.add(histOptionLabel, null);
         gethistoryPanel.add(histOptionBox, null);
         this.add(gethistoryPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 100,
               0));
      }
      // ---------------------------------------------------
      // getticks, getallticks
      // ---------------------------------------------------
      else if ("getticks".equals(programName) || "getallticks".equals(programName)) {

         // panel 1 - option fields
         getticksPanel.add(adjustDateLabel, null);
         getticksPanel.add(adjustDateBox, null);
         getticksPanel.add(exchangeLengthLabel, null);
         getticksPanel.add(exchangeLengthBox, null);
         getticksPanel.add(linkTimeZoneLabel, null);
         getticksPanel.add(linkTimeZoneBox, null);

         this.add(getticksPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 100, 0));
      }
      // ---------------------------------------------------
      // getquotes, getallquotes
      // ---------------------------------------------------
      else if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         // Both inner panels are plain JPanels with FlowLayout, so the constraints passed to their
         // add calls are ignored. Components show in add order, and hidden ones take no space.
         JPanel dateTimePanel = new JPanel();
         getquotesPanel.add(dateTimePanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
               0), 0, 0));

         JPanel timezonePanel = new JPanel();
         getquotesPanel.add(timezonePanel, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0
               , 0), 0, 0));

         dateTimePanel.add(exchangeLengthLabel,
               new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(exchangeLengthBox,
               new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(getticksformatLabel,
               new GridBagConstraints(2, 0, 1, 1, 100.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(getticksformatBox,
               new GridBagConstraints(3, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(displaydatebbLabel,
               new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(displaydatebbBox,
               new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(linkTimeZoneLabel,
               new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         dateTimePanel.add(linkTimeZoneBox,
               new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

         timezonePanel.add(tickOutputTimeZoneLabel,
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         timezonePanel.add(regionSyntaxBox,
               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         // The index is set before the item listener is attached, so this selection does not reach
         // the listener. The hidden boxes are set directly a few lines below.
         regionSyntaxBox.setSelectedIndex(0);
         regionSyntaxBox.addItemListener(new ItemListener() {

            // Only the SELECTED event counts; the matching DESELECTED event is ignored. "Shortcut"
            // shows the short region list. Any other choice shows the full time-zone list and the
            // DST checkbox.
            public void itemStateChanged(ItemEvent ie) {
               if (ie.getStateChange() == ItemEvent.SELECTED) {
                  String region = ie.getItem().toString();
                  if ("Shortcut".equals(region)) {
                     shortcutRegionBox.setVisible(true);
                     fullRegionSyntaxBox.setVisible(false);
                     dstLabel.setVisible(false);
                     dstBox.setVisible(false);
                  }
                  else {
                     shortcutRegionBox.setVisible(false);
                     fullRegionSyntaxBox.setVisible(true);
                     dstLabel.setVisible(true);
                     dstBox.setVisible(true);
                  }
               }
            }
         });
         // The shortcut box and the full-syntax box share grid cell (2,1), and the listener keeps
         // only one of them visible.
         timezonePanel.add(shortcutRegionBox,
               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         timezonePanel.add(fullRegionSyntaxBox,
               new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         fullRegionSyntaxBox.setVisible(false);
         timezonePanel.add(dstLabel,
               new GridBagConstraints(3, 1, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         dstLabel.setVisible(false);
         timezonePanel.add(dstBox,
               new GridBagConstraints(4, 1, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
         dstBox.setVisible(false);

         // The quotes section fills row 0. Its own date and time range fields live in the shared
         // misc panel, not in this section.
         this.add(getquotesPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
               0));
      }
      // ---------------------------------------------------
      // getfundamentals
      // ---------------------------------------------------
      else if ("getfundamentals".equals(programName)) {
         // Each label is followed by its combo box, in the order the user reads them.
         getfundamentalsPanel.add(fundFilingstatusLabel, null);
         getfundamentalsPanel.add(fundFilingstatusBox, null);
         getfundamentalsPanel.add(fundPeriodicityLabel, null);
         getfundamentalsPanel.add(fundPeriodicityBox, null);
         getfundamentalsPanel.add(fundConsolidatedLabel, null);
         getfundamentalsPanel.add(fundConsolidatedBox, null);
         getfundamentalsPanel.add(fundAdjustedLabel, null);
         getfundamentalsPanel.add(fundAdjustedBox, null);

         this.add(getfundamentalsPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2,
               2), 0, 0));
      }
      // ---------------------------------------------------
      // cancel_all
      // ---------------------------------------------------
      else if ("cancel_all".equals(programName)) {
         // The file list spans three rows in column 3, with the remove buttons stacked in column
         // 4. The add field and add button sit to its left.
         cancel_allPanel.add(cancel_allFilesLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 20, 0));
         cancel_allPanel.add(cancel_allAddField,
               new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
         cancel_allPanel.add(cancel_allAddButton,
               new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 20, 0));
         cancel_allPanel.add(cancel_allScroll,
               new GridBagConstraints(3, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         cancel_allPanel.add(removeFileButton,
               new GridBagConstraints(4, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         cancel_allPanel.add(removeAllFilesButton,
               new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         this.add(cancel_allPanel, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
               100, 0));
      }

   }

   /**
    * Returns true only when retCode finds no problem. Any nonzero code has already shown its
    * dialog by the time this returns false, except ERRORBUTNOMSG, which shows none.
    */
   public boolean checkOptions() {
      return (!displayErrMsg(retCode()));
   }

   /**
    * Merges the given names into the actions list, skipping names already present. The list and
    * remove-all button are enabled even when the array is empty. A null array throws when its
    * length is read.
    */
   public void setActions(String[] actions) {
      // only for getactions
      if (!"getactions".equals(programName)) {
         return;
      }
      for (int i = 0; i < actions.length; i++) {
         if (!actionsModel.contains(actions[i])) {
            actionsModel.addElement(actions[i]);
         }
      }
      actionsList.setModel(actionsModel);
      actionsList.setEnabled(true);
      removeAllActionsButton.setEnabled(true);
   }

   // ================================================
   // set all default values for option-parameters
   // ================================================
   public void setDefaultValues() {
      // Resets the shared format controls first, then the controls of programName's section. After
      // that it applies gateway-mode locks and finally the send-file lock on the file-type
      // buttons, so these later steps override the earlier enables.
      columnHeaderBox.setSelected(false);
      secDesColBox.setSelected(false);
      variable.setSelected(true);
      secDesLengthBox.setSelectedIndex(0);
      specialCharBox.setSelectedIndex(0);
      delimiterField.setText("|");
      headerYes.setSelected(false);
      rbPC.setSelected(true);
      diffNo.setSelected(true);
      rbDefault.setSelected(true);
      histCrncyBox.setSelectedIndex(0);
      dateRangeBeginField.setText("");
      dateRangeEndField.setText("");
      timeRangeField.setText("");
      variable.setSelected(false);
      bulklist.setSelected(false);
      fixed.setSelected(false);
      // disable secdes length stuff in edit mode
      if (isEdit) {
         secDesLengthBox.setEnabled(false);
         secDesLengthLabel.setEnabled(false);
      }

      // For getdata and getcompany, the output-format buttons are re-enabled here, but the gateway
      // block below disables them again when isGateway is set.
      if ("getdata".equals(programName)) {
         secMasterBox.setSelected(false);
         derivedDataBox.setSelected(false);
         closingValuesBox.setSelected(false);
         historicalBox.setSelected(false);
         quoteCompositeBox.setSelected(false);
         histquoteCompositeBox.setSelected(false);
         estimatesBox.setSelected(false);
         fundamentalsBox.setSelected(false);
         criskBox.setSelected(false);
         variable.setEnabled(true);
         bulklist.setEnabled(true);
         fixed.setEnabled(true);

      }
      else if ("getcompany".equals(programName)) {
         creditRiskBox.setSelected(false);
         variable.setEnabled(true);
         bulklist.setEnabled(true);
         fixed.setEnabled(true);

      }
      // ---------------------------------------------------
      // getsnap
      // ---------------------------------------------------
      else if ("getsnap".equals(programName)) {
         snaptimeText.setText("");
         delayLimitText.setText("");
         // Index 1 of RTENTITLEDVALUES is "no".
         rtEntitledComboBox.setSelectedIndex(1);
      }
      // ---------------------------------------------------
      // getactions
      // ---------------------------------------------------
      else if ("getactions".equals(programName)) {
         // Index 1 of ACTIONSDATEVALUES is "entry", and index 0 of CAXSTYLEVALUES is "2400".
         // setOptions treats these same strings as defaults and skips them.
         actionsDateBox.setSelectedIndex(ACTIONSDATEDEFAULT);
         actionsModel.clear();
         actionsList.setEnabled(false);
         removeActionButton.setEnabled(false);
         removeAllActionsButton.setEnabled(false);
         caxStyleBox.setSelectedIndex(CAXSTYLEDEFAULT);
      }

      // ---------------------------------------------------
      // gethistory
      // ---------------------------------------------------
      else if ("gethistory".equals(programName)) {
         histPeriodBox.setSelectedIndex(HISTPERIODDEFAULT);
         histOptionBox.setSelectedIndex(HISTOPTIONDEFAULT);
         histFormatBox.setSelectedIndex(HISTFORMATDEFAULT);
      }

      // ---------------------------------------------------
      // getticks, getallticks
      // ---------------------------------------------------
      else if ("getticks".equals(programName) || "getallticks".equals(programName)) {

         // Defaults are "yes" for adjust date (index 1 of YESNO), "1" for exchange length and "no"
         // for the time-zone link.
         adjustDateBox.setSelectedIndex(ADJUSTDATEDEFAULT);
         exchangeLengthBox.setSelectedIndex(EXCHANGELENGTHDEFAULT);
         linkTimeZoneBox.setSelectedIndex(LINKTIMEZONEDEFAULT);
      }
      // ---------------------------------------------------
      // getquotes, getallquotes
      // ---------------------------------------------------
      else if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         exchangeLengthBox.setSelectedIndex(EXCHANGELENGTHDEFAULT);
         linkTimeZoneBox.setSelectedIndex(LINKTIMEZONEDEFAULT);
         getticksformatBox.setSelectedIndex(GETTICKSFORMATDEFAULT);
         displaydatebbBox.setSelectedIndex(DISPLAYDATEBBDEFAULT);
         regionSyntaxBox.setSelectedIndex(REGIONSYNTAXDEFAULT);
         shortcutRegionBox.setSelectedIndex(SHORTCUTREGIONDEFAULT);
         fullRegionSyntaxBox.setSelectedIndex(TIMEZONEDEFAULT);

         dstBox.setSelected(false);

      }
      // ---------------------------------------------------
      // fundamentals
      // ---------------------------------------------------
      else if ("getfundamentals".equals(programName)) {
         // Fundamentals re-enables the output-format, delimiter, length, header and
         // special-character controls, and locks the portfolio and diff-flag buttons. The gateway
         // block below can still disable some of them.
         variable.setEnabled(true);
         bulklist.setEnabled(true);
         fixed.setEnabled(true);
         delimiterLabel.setEnabled(true);
         delimiterField.setEnabled(true);

         secDesLengthLabel.setEnabled(true);
         secDesLengthBox.setEnabled(true);
         columnHeaderLabel.setEnabled(true);
         columnHeaderBox.setEnabled(true);
         specialCharBox.setEnabled(true);
         rbDefault.setEnabled(false);
         rbAdjusted.setEnabled(false);
         diffYes.setEnabled(false);
         diffNo.setEnabled(false);
         diffChanges.setEnabled(false);
         diffSmaller.setEnabled(false);

         // Defaults are "Most Recent", "y (year)", and "yes" (index 1) for both consolidated and
         // adjusted.
         fundFilingstatusBox.setSelectedIndex(FUNDFILINGSTATUSDEFAULT);
         fundPeriodicityBox.setSelectedIndex(FUNDPERIODICITYDEFAULT);
         fundConsolidatedBox.setSelectedIndex(FUNDCONSOLIDATEDDEFAULT);
         fundAdjustedBox.setSelectedIndex(FUNDADJUSTEDDEFAULT);
      }
      // ---------------------------------------------------
      // bvalotc
      // ---------------------------------------------------
      else if ("bvalotc".equals(programName)) {
         // The user number comes from rbPanel, so a value entered elsewhere shows up here after a
         // reset. The attachment field is cleared, but encoded_securities keeps its content.
         if (!rbPanel.getUserNumber().equals("")) {
            userNumberField.setText(rbPanel.getUserNumber());
         }
         else
         {
            userNumberField.setText("");
         }
         attachmentTextField.setText("");
      }
      // ---------------------------------------------------
      // cancel_all
      // ---------------------------------------------------
      else if ("cancel_all".equals(programName)) {
         // Clearing the model empties the list, but the list keeps whatever enabled state it had.
         cancel_allModel.clear();
      }

      if (isGateway) {
         // Index 2 is "yyyymmdd" and index 3 is "mmddyyyy". Either selection fires the date-format
         // listener, which refreshes the sample label and calls notifyOptionsWindow.
         dateFormatBox.setSelectedIndex(BTSGDATEFORMATDEFAULT);
         bulklist.setEnabled(false);
         fixed.setEnabled(false);
         variable.setEnabled(false);
         outputFormatLabel.setEnabled(false);
         rbDefault.setEnabled(false);
         rbAdjusted.setEnabled(false);
         portSecDesLabel.setEnabled(false);
         rbPC.setEnabled(false);
         rbUnix.setEnabled(false);
         fileTypeLabel.setEnabled(false);
         headerYes.setEnabled(false);
         headerNo.setEnabled(false);
         headerTime.setEnabled(false);
         headerLabel.setEnabled(false);
         diffYes.setEnabled(false);
         diffNo.setEnabled(false);
         diffChanges.setEnabled(false);
         diffSmaller.setEnabled(false);
         diffFlagLabel.setEnabled(false);
      }
      else {
         dateFormatBox.setSelectedIndex(DATEFORMATDEFAULT);
      }

      // When the file is sent rather than written locally, the file type cannot be changed, and
      // setRequestFile writes an empty option 10.
      if (rbPanel.isSendFile()) {
         rbPC.setEnabled(false);
         rbUnix.setEnabled(false);
      }
      else {
         rbPC.setEnabled(true);
         rbUnix.setEnabled(true);
      }
   }

   /**
    * Each call flips the visibility of the corporate actions style controls, so two calls restore
    * the original state. Other programs ignore the call.
    */
   public void setInternalMode() {
      if ("getactions".equals(programName)) {
         caxStyleLabel.setVisible(!caxStyleLabel.isVisible());
         caxStyleBox.setVisible(!caxStyleBox.isVisible());
      }
   }

   public void setOptions(RequestFile rf) {
      // Starts from defaults, so any option that is absent or not recognised keeps its default.
      // Many steps also check isEnabled, so values for controls locked by gateway or send-file
      // mode are ignored.
      setDefaultValues();
      // Options 3 and 40 carry the column-header and security-description-column flags as "yes" or
      // "no".
      if ((rf.getOption(3).equals("yes")) && columnHeaderBox.isEnabled()) {
         columnHeaderBox.setSelected(true);
      }

      if ((rf.getOption(40).equals("yes")) && secDesColBox.isEnabled()) {
         secDesColBox.setSelected(true);
      }

      // Option 16 is applied only when it is non-empty, is not the default "variable", and all
      // three format buttons are enabled. "bulklist" is compared as a literal, while fixed is
      // compared with the localized "fixed" label. Anything else selects variable.
      if (!(rf.getOption(16).equals("variable")) && !rf.getOption(16).equals("") && bulklist.isEnabled() && fixed.isEnabled()
            && variable.isEnabled()) {
         String outputStr = rf.getOption(16);
         if (outputStr.equals("bulklist")) {
            bulklist.setSelected(true);
         }
         else if (outputStr.equals(msgs.getString("fixed"))) {
            fixed.setSelected(true);
         }
         else if (outputStr.equals("variable")) {
            variable.setSelected(true);
         }
         else {
            variable.setSelected(true);
         }
      }

      if (!rf.getOption(23).equals("") && (secDesLengthBox.isEnabled() || isEdit)) {
         try {
            secDesLengthBox.setSelectedItem(rf.getOption(23));
         }
         catch (Exception ex) {
            logger.debug("Error parsing int for SECDESLENGTH in setOptions()");
         }
      }
      if (!(rf.getOption(26).equals(NONE)) && !rf.getOption(26).equals("") && specialCharBox.isEnabled()) {
         specialCharBox.setSelectedItem(rf.getOption(26));
      }
      if (!rf.getOption(7).equals("") && delimiterField.isEnabled()) {
         // Only the first character of the stored delimiter is kept, to match the one-character
         // field.
         delimiterField.setText(rf.getOption(7).substring(0, 1));
      }
      // Option 11 accepts "yes", "no" or "timeonly". An empty or unknown value falls back to
      // "yes".
      if (rf.getOption(11).equals("yes")) {
         headerYes.setSelected(true);
      }
      else if (rf.getOption(11).equals("no")) {
         headerNo.setSelected(true);
      }
      else if (rf.getOption(11).equals("timeonly")) {
         headerTime.setSelected(true);
      }
      else {
         headerYes.setSelected(true);
      }

      // In send-file mode the file type is left alone. Otherwise "pc" selects PC only when that
      // button is enabled, and every other value, including empty, selects unix.
      if (!rbPanel.isSendFile()) {
         if ((rf.getOption(10).equals("pc")) && rbPC.isEnabled()) {
            rbPC.setSelected(true);
         }
         else {
            rbUnix.setSelected(true);
         }
      }
      // Option 9 accepts "yes", "changes" and "smaller". Anything else, including empty, means
      // "no".
      if (rf.getOption(9).equals("yes")) {
         diffYes.setSelected(true);
      }
      else if (rf.getOption(9).equals("changes")) {
         diffChanges.setSelected(true);
      }
      else if (rf.getOption(9).equals("smaller")) {
         diffSmaller.setSelected(true);
      }
      else {
         diffNo.setSelected(true);
      }
      // A stored format other than "mmddyyyy" is selected by its text, which fires the date-format
      // listener. The gateway default stays when the box is disabled.
      if (!(rf.getOption(5).equals("mmddyyyy")) && !rf.getOption(5).equals("") && dateFormatBox.isEnabled()) {
         dateFormatBox.setSelectedItem(rf.getOption(5));
      }

      // Option 31 is "default" or "adjusted", and any other value falls back to default.
      if (rf.getOption(31).equals("default")) {
         rbDefault.setSelected(true);
      }
      else if (rf.getOption(31).equals("adjusted")) {
         rbAdjusted.setSelected(true);
      }
      else {
         rbDefault.setSelected(true);
      }
      if (!rf.getOption(12).equals("") && histCrncyBox.isEnabled()) {
         histCrncyBox.setSelectedItem(rf.getOption(12).toUpperCase());
      }
      // Option 6 holds "begin|end" or a begin date alone. For example, "A|B" puts A in the begin
      // field and B in the end field. A value without a bar goes to the begin field trimmed, and
      // the end field is cleared.
      if (!rf.getOption(6).equals("")) {
         try {
            if (rf.getOption(6).indexOf("|") != -1) {
               dateRangeBeginField.setText(rf.getOption(6).substring(0, rf.getOption(6).indexOf("|")));
               dateRangeEndField.setText(rf.getOption(6).substring(rf.getOption(6).indexOf("|") + 1,
                     rf.getOption(6).length()));
            }
            else {
               dateRangeBeginField.setText(rf.getOption(6).trim());
               dateRangeEndField.setText("");
            }
         }
         catch (Exception ex) {
            logger.debug("Error parsing int for DATERANGE in setOptions()");
            dateRangeBeginField.setText("");
            dateRangeEndField.setText("");
         }
      }

      // Each category slot selects its box only when it reads "yes". Anything else leaves the box
      // cleared by setDefaultValues.
      if ("getdata".equals(programName)) {
         if (rf.getOption(25).equals("yes")) {
            secMasterBox.setSelected(true);
         }
         if (rf.getOption(8).equals("yes")) {
            derivedDataBox.setSelected(true);
         }
         if (rf.getOption(2).equals("yes")) {
            closingValuesBox.setSelected(true);
         }
         if (rf.getOption(32).equals("yes")) {
            historicalBox.setSelected(true);
         }
         if (rf.getOption(39).equals("yes")) {
            quoteCompositeBox.setSelected(true);
         }
         if (rf.getOption(63).equals("yes")) {
            histquoteCompositeBox.setSelected(true);
         }
         if (rf.getOption(52).equals("yes")) {
            estimatesBox.setSelected(true);
         }
         if (rf.getOption(38).equals("yes")) {
            criskBox.setSelected(true);
         }
         if (rf.getOption(65).equals("yes")) {
            fundamentalsBox.setSelected(true);
         }
      }
      else if ("getcompany".equals(programName)) {
         // Option 38 is shared: getdata uses it for the credit risk category, and getcompany uses
         // it for its single credit risk box.
         creditRiskBox.setSelected(rf.getOption(38).equals("yes"));
      }
      // ---------------------------------------------------
      // getsnap
      // ---------------------------------------------------
      else if ("getsnap".equals(programName)) {
         // The snap options go straight into the fields. A stored real-time value that is not
         // "yes" or "no" leaves the default "no".
         snaptimeText.setText(rf.getOption(59));
         delayLimitText.setText(rf.getOption(60));
         rtEntitledComboBox.setSelectedItem(rf.getOption(61));
      }
      // ---------------------------------------------------
      // getactions
      // ---------------------------------------------------
      else if ("getactions".equals(programName)) {
         if (!rf.getOption(0).equals("")) {
            // Stored actions are bar-separated in option 0 and are merged through setActions,
            // which also enables the list.
            setActions(new DLString(rf.getOption(0)).parse('|'));
         }
         // "entry" is the default already selected, so only other values are applied.
         if (!(rf.getOption(1).equals("entry")) && !rf.getOption(1).equals("")) {
            actionsDateBox.setSelectedItem(rf.getOption(1));
         }
         // "2400" is the default style at index 0, so only other values are applied.
         if (!(rf.getOption(35).equals("2400"))) {
            caxStyleBox.setSelectedItem(rf.getOption(35));
         }
      }
      // ---------------------------------------------------
      // gethistory
      // ---------------------------------------------------
      else if ("gethistory".equals(programName)) {
         // Option 13 holds only the letter, and it is mapped back to the full label. These
         // literals must stay identical to HISTPERIODVALUES, or the selection silently stays at
         // daily. "d" and unknown letters keep daily.
         if (rf.getOption(13).equals("w")) {
            histPeriodBox.setSelectedItem("w (weekly, Friday)");
         }
         else if (rf.getOption(13).equals("m")) {
            histPeriodBox.setSelectedItem("m (monthly, last day of the month");
         }
         else if (rf.getOption(13).equals("q")) {
            histPeriodBox.setSelectedItem("q (quarterly, last day of the quarter)");
         }
         else if (rf.getOption(13).equals("y")) {
            histPeriodBox.setSelectedItem("y (yearly, last day of the year)");
         }
         // "vertical" is the default, so only other non-empty values are applied. Option 14 is
         // applied only when it is "average".
         if (!(rf.getOption(30).equals("vertical")) && !rf.getOption(30).equals("")) {
            histFormatBox.setSelectedItem(rf.getOption(30));
         }
         if (rf.getOption(14).equals("average")) {
            histOptionBox.setSelectedItem(rf.getOption(14));
         }
      }
      // ---------------------------------------------------
      // getticks, getallticks
      // ---------------------------------------------------
      else if ("getticks".equals(programName) || "getallticks".equals(programName)) {
         // Each option is applied only when it differs from its default ("yes", "1" and "no"). A
         // value that is not in the list leaves the default selected.
         if (!rf.getOption(34).equals("yes")) {
            adjustDateBox.setSelectedItem(rf.getOption(34));
         }
         if (!rf.getOption(33).equals("1")) {
            exchangeLengthBox.setSelectedItem(rf.getOption(33));
         }
         if (!rf.getOption(37).equals("no")) {
            linkTimeZoneBox.setSelectedItem(rf.getOption(37));
         }

      }

      // ---------------------------------------------------
      // getquotes, getallquotes
      // ---------------------------------------------------
      else if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         if (!rf.getOption(33).equals("1")) {
            exchangeLengthBox.setSelectedItem(rf.getOption(33));
         }
         if (!rf.getOption(37).equals("no")) {
            linkTimeZoneBox.setSelectedItem(rf.getOption(37));
         }
         // The quote-only options follow: tick format, date display, output time zone and the
         // date-time range.
         if (!("getticks".equals(programName) || "getallticks".equals(programName))) {

            if (!rf.getOption(44).equals("no")) {
               getticksformatBox.setSelectedItem(rf.getOption(44));
            }
            if (!rf.getOption(45).equals("no")) {
               displaydatebbBox.setSelectedItem(rf.getOption(45));
            }

            // "LO", "TO" and "NY", in any case and with surrounding spaces, select shortcut syntax
            // with that region. Any other value must be a zone index, optionally followed by
            // "/DST", such as "13/DST" (index 13, DST checked) or "5" (index 5, DST cleared).
            if (!rf.getOption(46).equals("")) {
               String timeZoneValue = rf.getOption(46);
               if (timeZoneValue.trim().equalsIgnoreCase("LO") || (timeZoneValue.trim().equalsIgnoreCase("TO")) || timeZoneValue.trim().equalsIgnoreCase("NY")) {
                  regionSyntaxBox.setSelectedIndex(0);

                  shortcutRegionBox.setSelectedItem(timeZoneValue.toUpperCase());
               }
               else {
                  // full syntax is a zone index, optionally followed by /DST
                  regionSyntaxBox.setSelectedIndex(1);
                  int zone = 0;
                  if (timeZoneValue.toUpperCase().indexOf("DST") != -1) {
                     dstBox.setSelected(true);

                     // This parse and the one below are outside any try. A non-numeric zone, or a
                     // value containing "DST" but no slash, throws out of setOptions. An index
                     // outside the full list also throws from setSelectedIndex.
                     zone = Integer.parseInt(timeZoneValue.substring(0, timeZoneValue.indexOf("/")));
                  }
                  else {
                     dstBox.setSelected(false);
                     zone = Integer.parseInt(timeZoneValue);
                  }
                  fullRegionSyntaxBox.setSelectedIndex(zone);
               }
            }

            // Option 41 is "begin|end", optionally followed by "|zone", where begin and end each
            // look like DDDDDDDD_hh:mm:ss: eight date characters, one separator, then eight time
            // characters. Any parse failure is logged, and the fields keep what they had before
            // this block.
            if (!rf.getOption(41).equals("")) {
               try {
                  String dtr = rf.getOption(41);

                  String[] vals = new DLString(dtr).parse("|");
                  // For a part such as "DDDDDDDD_hh:mm:ss", substring(0,8) is the date and
                  // substring(9,17) is the time, skipping the separator at index 8.
                  String datebegin = vals[0].substring(0, 8);
                  String timebegin = vals[0].substring(9, 17);
                  String dateend = vals[1].substring(0, 8);
                  String timeend = vals[1].substring(9, 17);

                  String timerange = timebegin + "|" + timeend;
                  gqStartTime = timebegin;
                  gqEndTime = timeend;

                  // A third part is the output zone. A non-shortcut zone containing "/" is
                  // rewritten as "<index>/DST", so "13/dst" becomes "13/DST".
                  if (vals.length >= 3) {
                     String tzone = vals[2].toUpperCase();
                     if (!(tzone.contains("NY") || tzone.contains("LO") || tzone.contains("TO"))) {
                        int zone = 0;
                        if (tzone.indexOf("/") != -1) {
                           zone = Integer.parseInt(tzone.substring(0, tzone.indexOf("/")));
                           tzone = zone + "/DST";
                        }
                     }
                     timerange += ("|" + tzone);
                     // The zone is kept on gqEndTime so that setRequestFile writes the same
                     // three-part value back into option 41.
                     gqEndTime = gqEndTime + "|" + tzone;
                  }

                  timeRangeField.setText(timerange);
                  dateRangeBeginField.setText(datebegin);
                  dateRangeEndField.setText(dateend);
               }
               catch (Exception e) {
                  logger.error(("Error in DATETIMERANGE header:" + e.getMessage()), e);
               }
            }

            // The column flag is applied again here; the earlier check near the top already covers
            // the same condition.
            if ((rf.getOption(40).equals("yes")) && secDesColBox.isEnabled()) {
               secDesColBox.setSelected(true);
            }
         }

      }
      // ---------------------------------------------------
      // getfundamentals
      // ---------------------------------------------------
      else if ("getfundamentals".equals(programName)) {
         // The filing status is matched without regard to case, so both short forms such as
         // "prelim" and full labels are accepted. An unknown value keeps "Most Recent".
         if (rf.getOption(48).toLowerCase().equals("mostrecent") || rf.getOption(48).toLowerCase().equals("most recent")) {
            fundFilingstatusBox.setSelectedItem("Most Recent");
         }
         else if (rf.getOption(48).toLowerCase().equals("prelim") || rf.getOption(48).toLowerCase().equals("preliminary")) {
            fundFilingstatusBox.setSelectedItem("Preliminary");
         }
         else if (rf.getOption(48).toLowerCase().equals("original")) {
            fundFilingstatusBox.setSelectedItem("Original");
         }
         else if (rf.getOption(48).toLowerCase().equals("restated")) {
            fundFilingstatusBox.setSelectedItem("Restated");
         }

         // The periodicity accepts either the single letter or the full label, in any case. An
         // unknown value keeps "y (year)".
         if (rf.getOption(49).toLowerCase().equals("y") || rf.getOption(49).toLowerCase().equals("y (year)")) {
            fundPeriodicityBox.setSelectedItem("y (year)");
         }
         else if (rf.getOption(49).toLowerCase().equals("q") || rf.getOption(49).toLowerCase().equals("q (quarter)")) {
            fundPeriodicityBox.setSelectedItem("q (quarter)");
         }
         else if (rf.getOption(49).toLowerCase().equals("s") || rf.getOption(49).toLowerCase().equals("s (semi-annual)")) {
            fundPeriodicityBox.setSelectedItem("s (semi-annual)");
         }
         else if (rf.getOption(49).toLowerCase().equals("a") || rf.getOption(49).toLowerCase().equals("a (all)")) {
            fundPeriodicityBox.setSelectedItem("a (all)");
         }
         else if (rf.getOption(49).toLowerCase().equals("c") || rf.getOption(49).toLowerCase().equals("c (cumulative quarterly)")) {
            fundPeriodicityBox.setSelectedItem("c (cumulative quarterly)");
         }
         // "yes" is the default for both boxes, so only other values are applied. A value that is
         // not in the list is ignored by the combo box.
         if (!rf.getOption(50).equals("yes")) {
            fundConsolidatedBox.setSelectedItem(rf.getOption(50));
         }
         if (!rf.getOption(51).equals("yes")) {
            fundAdjustedBox.setSelectedItem(rf.getOption(51));
         }
      }
      // ---------------------------------------------------
      // bvalotc
      // ---------------------------------------------------
      else if ("bvalotc".equals(programName)) {
         // An empty stored user number keeps the value that setDefaultValues took from rbPanel.
         if (!rf.getOption(58).equals("")) {
            userNumberField.setText(rf.getOption(58));
         }
         if (attachmentTextField.getText().equals("")) {
            // The loaded request has no local file path, so a placeholder is shown. That non-empty
            // text makes isValidAttachment pass without a new upload.
            attachmentTextField.setText("attached");
         }
      }
      // ---------------------------------------------------
      // cancel_all
      // ---------------------------------------------------
      else if ("cancel_all".equals(programName)) {
         // The list is rebuilt from the request, and a null array leaves it empty.
         cancel_allModel.clear();
         String cancelledFileNames[] = rf.getCancelledFiles();
         if (cancelledFileNames != null) {
            for (int i = 0; i < cancelledFileNames.length; i++) {
               cancel_allModel.addElement(cancelledFileNames[i]);
            }
         }
      }
   }

   /**
    * Writes the shared format options into every request, then the options of programName's
    * section. The same RequestFile instance is updated and returned.
    */
   public RequestFile setRequestFile(RequestFile rf) {
      String outputStr = "";
      String fieldStr = "";

      if (rbPC.isSelected()) {
         outputStr = "pc";
      }
      else {
         outputStr = "unix";
      }
      // In send-file mode option 10 is written empty, whatever file type is selected.
      if (rbPanel.isSendFile()) {
         rf.setoption(10, "");
      }
      else {
         rf.setoption(10, outputStr);
      }
      if (headerYes.isSelected()) {
         outputStr = "yes";
      }
      else if (headerNo.isSelected()) {
         outputStr = "no";
      }
      else {
         outputStr = "timeonly";
      }
      rf.setoption(11, outputStr);
      // outputStr is reset and then reused for each option. Each branch below assigns it before it
      // is written.
      outputStr = "";
      if (rbDefault.isSelected()) {
         outputStr = "default";
      }
      else {
         outputStr = "adjusted";
      }
      rf.setoption(31, outputStr);
      if (columnHeaderBox.isSelected()) {
         outputStr = "yes";
      }
      else {
         outputStr = "no";
      }
      rf.setoption(3, outputStr);
      if (secDesColBox.isSelected()) {
         outputStr = "yes";
      }
      else {
         outputStr = "no";
      }
      rf.setoption(40, outputStr);
      // The date format is written as the item text, for example "yyyymmdd", which setOptions
      // selects again by text.
      rf.setoption(5, (String) dateFormatBox.getSelectedItem());
      rf.setoption(7, delimiterField.getText());

      rf.setoption(23, (String) secDesLengthBox.getSelectedItem());

      rf.setoption(26, (String) specialCharBox.getSelectedItem());

      if (diffYes.isSelected()) {
         outputStr = "yes";
      }
      else if (diffNo.isSelected()) {
         outputStr = "no";
      }
      else if (diffChanges.isSelected()) {
         outputStr = "changes";
      }
      else {
         outputStr = "smaller";
      }
      rf.setoption(9, outputStr);

      // Written for every program. gethistory writes the same value again in its branch below.
      rf.setoption(12, (String) histCrncyBox.getSelectedItem());

      if (bulklist.isSelected()) {
         outputStr = "bulklist";
      }
      else if (fixed.isSelected()) {
         outputStr = "fixed";
      }
      else {
         outputStr = "variable";
      }
      rf.setoption(16, outputStr);

      // The plain date range goes into option 6 only for programs whose DataLicenseProgramValues
      // entry reports isReal(), and never for getdata. A begin date alone is stored without a bar,
      // and an empty begin date stores an empty range.
      if (DataLicenseProgramValues.getByProgName(programName).isReal() && (!"getdata".equals(programName))) {
         if (!dateRangeBeginField.getText().trim().equals("")) {
            if (!dateRangeEndField.getText().trim().equals("")) {
               rf.setoption(6, dateRangeBeginField.getText().trim() + "|" + dateRangeEndField.getText().trim());
            }
            else {
               rf.setoption(6, dateRangeBeginField.getText().trim());
            }
         }
         else {
            rf.setoption(6, "");
         }
      }

      if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         // The combined date-time range is used only when both dates and a time range are present.
         // It then replaces the plain range in option 6, which is cleared.
         if (!dateRangeBeginField.getText().trim().equals("") && !dateRangeEndField.getText().trim().equals("") && !timeRangeField.getText().trim().equals(""))

         {
            // With begin B, end E, start time S and end time T, this builds "B_S|E_T". If
            // gqEndTime was loaded with a zone, the zone follows T after another bar. Only the
            // begin date is trimmed here.
            fieldStr = dateRangeBeginField.getText().trim() + "_" + gqStartTime + "|" + dateRangeEndField.getText() + "_" + gqEndTime;
            rf.setoption(41, fieldStr);
            rf.setoption(6, "");
         }
         else {
            rf.setoption(41, "");
         }
         rf.setoption(40, (secDesColBox.isSelected() ? "yes" : "no"));
         if (regionSyntaxBox.getSelectedIndex() == 0) {
            rf.setoption(46, (String) shortcutRegionBox.getSelectedItem());
         }
         else {
            rf.setoption(46, fullRegionSyntaxBox.getSelectedIndex() + (dstBox.isSelected() ? "/DST" : ""));
         }
      }

      // Each category is stored as "yes" or "no", in the same slots that setOptions reads.
      if ("getdata".equals(programName)) {
         String curDateChooserString = "";
         rf.setoption(2, (closingValuesBox.isSelected() ? "yes" : "no"));
         rf.setoption(8, (derivedDataBox.isSelected() ? "yes" : "no"));
         rf.setoption(32, (historicalBox.isSelected() ? "yes" : "no"));
         rf.setoption(39, (quoteCompositeBox.isSelected() ? "yes" : "no"));
         rf.setoption(63, (histquoteCompositeBox.isSelected() ? "yes" : "no"));
         rf.setoption(38, (criskBox.isSelected() ? "yes" : "no"));
         rf.setoption(52, (estimatesBox.isSelected() ? "yes" : "no"));
         rf.setoption(65, (fundamentalsBox.isSelected() ? "yes" : "no"));
         rf.setoption(25, (secMasterBox.isSelected() ? "yes" : "no"));
      }
      else if ("getcompany".equals(programName)) {
         rf.setoption(38, (creditRiskBox.isSelected() ? "yes" : "no"));
      }
      // ---------------------------------------------------
      // getsnap
      // ---------------------------------------------------
      else if ("getsnap".equals(programName)) {
         rf.setoption(59, snaptimeText.getText());
         rf.setoption(60, delayLimitText.getText());
         rf.setoption(61, (String) rtEntitledComboBox.getSelectedItem());
      }
      // ---------------------------------------------------
      // getactions
      // ---------------------------------------------------
      else if ("getactions".equals(programName)) {
         // The actions are joined with bars into option 0. An empty list writes the trimmed result
         // of joining nothing.
         String[] actions = new String[actionsModel.size()];
         actionsModel.copyInto(actions);
         if (actions != null) {
            DLString ds = new DLString("");
            rf.setoption(0, ds.join(actions, "|").trim());
         }

         rf.setoption(1, (String) actionsDateBox.getSelectedItem());
         rf.setoption(35, (String) caxStyleBox.getSelectedItem());
      }

      // ---------------------------------------------------
      // gethistory
      // ---------------------------------------------------
      else if ("gethistory".equals(programName)) {
         rf.setoption(12, (String) histCrncyBox.getSelectedItem());
         rf.setoption(14, (String) histOptionBox.getSelectedItem());
         rf.setoption(30, (String) histFormatBox.getSelectedItem());
         // The full period label is written, while setOptions reads only the first letter. The
         // selected text is stored as shown in the list.
         rf.setoption(13, (String) histPeriodBox.getSelectedItem());

      }
      // ---------------------------------------------------
      // getticks, getallticks
      // ---------------------------------------------------
      else if ("getticks".equals(programName) || "getallticks".equals(programName)) {

         rf.setoption(34, (String) adjustDateBox.getSelectedItem());
         rf.setoption(33, (String) exchangeLengthBox.getSelectedItem());
         rf.setoption(37, (String) linkTimeZoneBox.getSelectedItem());

      }
      // ---------------------------------------------------
      // getquotes, getallquotes
      // ---------------------------------------------------
      else if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         rf.setoption(33, (String) exchangeLengthBox.getSelectedItem());
         rf.setoption(37, (String) linkTimeZoneBox.getSelectedItem());

         if (!("getticks".equals(programName) || "getallticks".equals(programName))) {

            // These two options exist only for quotes and are written as "yes" or "no".
            rf.setoption(44, (String) getticksformatBox.getSelectedItem());
            rf.setoption(45, (String) displaydatebbBox.getSelectedItem());
         }

      }
      // ---------------------------------------------------
      // getfundamentals
      // ---------------------------------------------------
      else if ("getfundamentals".equals(programName)) {
         rf.setoption(48, (String) fundFilingstatusBox.getSelectedItem());
         rf.setoption(49, (String) fundPeriodicityBox.getSelectedItem());
         rf.setoption(50, (String) fundConsolidatedBox.getSelectedItem());
         rf.setoption(51, (String) fundAdjustedBox.getSelectedItem());
      }
      // ---------------------------------------------------
      // bvalotc
      // ---------------------------------------------------
      else if ("bvalotc".equals(programName)) {
         rf.setoption(58, userNumberField.getText());
         // The encoded content from the last upload is passed on. It stays null if nothing was
         // uploaded in this session.
         rf.setEncoded_securities(encoded_securities);
      }
      // ---------------------------------------------------
      // cancel_all
      // ---------------------------------------------------
      else if ("cancel_all".equals(programName)) {
         // The cancelled names are copied in list order.
         String[] cancelledFiles = new String[cancel_allModel.size()];
         cancel_allModel.copyInto(cancelledFiles);
         if (cancelledFiles != null) {
            rf.setCancelledFiles(cancelledFiles);
         }
      }
      return rf;
   }

   /**
    * Runs for selections in either list, but only actionsList's selection decides whether the
    * remove-action button is enabled.
    */
   public void valueChanged(ListSelectionEvent e) {
      if (actionsList.getSelectedIndices().length > 0) {
         removeActionButton.setEnabled(true);
      }
      else {
         removeActionButton.setEnabled(false);
      }
   }

   /**
    * Puts the three output-format buttons in column 0 of fileFormatPanel, inside a titled border.
    */
   private void setupOutputFormatPanel()

   {
      JPanel outputFormatPanel = new JPanel(gbl);

      PanelDialog.addborder(outputFormatPanel, msgs.getString("outputformat") + ":");
      outputFormatPanel.add(bulklist,
            new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      outputFormatPanel.add(fixed,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      outputFormatPanel.add(variable,
            new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

      fileFormatPanel.add(outputFormatPanel,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

   }

   /**
    * Puts the portfolio description buttons in column 1 of fileFormatPanel.
    */
   private void setupPortfolioPanel()

   {
      JPanel portfolioSecDesPanel = new JPanel(gbl);

      PanelDialog.addborder(portfolioSecDesPanel, msgs.getString("portfolio.sec.desc") + ":");
      portfolioSecDesPanel.add(rbDefault, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 2), 0, 0));
      portfolioSecDesPanel.add(rbAdjusted,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      fileFormatPanel.add(portfolioSecDesPanel,
            new GridBagConstraints(1, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
   }

   /**
    * Puts the PC and unix buttons in column 2 of fileFormatPanel.
    */
   private void setupFileTypePanel()

   {

      JPanel fileTypePanel = new JPanel(gbl);
      PanelDialog.addborder(fileTypePanel, msgs.getString("filetype") + ":");

      fileTypePanel.add(rbPC,
            new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

      fileTypePanel.add(rbUnix,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

      fileFormatPanel.add(fileTypePanel,
            new GridBagConstraints(2, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
   }

   /**
    * Puts the three header buttons in column 3 of fileFormatPanel.
    */
   private void setupHeaderPanel()

   {
      JPanel headerPanel = new JPanel(gbl);
      PanelDialog.addborder(headerPanel, msgs.getString("Header") + ":");
      headerPanel.add(headerYes, new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 2, 2), 0, 0));
      headerPanel.add(headerNo,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      headerPanel.add(headerTime,
            new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      fileFormatPanel.add(headerPanel, new GridBagConstraints(3, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),
            0, 0));
   }

   /**
    * Puts the four diff-flag buttons in column 4 of fileFormatPanel.
    */
   private void setupDiffFlagPanel()
   {
      JPanel diffFlagPanel = new JPanel(gbl);
      // headerYes is selected here, during layout, as the group's initial choice.
      headerYes.setSelected(true);
      PanelDialog.addborder(diffFlagPanel, msgs.getString("diffflag") + ":");

      diffFlagPanel.add(diffYes,
            new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      diffFlagPanel.add(diffNo,
            new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      diffFlagPanel.add(diffChanges,
            new GridBagConstraints(0, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      diffFlagPanel.add(diffSmaller,
            new GridBagConstraints(0, 3, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      fileFormatPanel.add(diffFlagPanel, new GridBagConstraints(4, 1, 1, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2,
            2), 0, 0));
   }

   /**
    * Builds the three-row grid of delimiter, date format, special character, date range, time
    * range, currency, length and header-column controls. The date range end field and button sit
    * at columns 3 and 4 between the begin controls and the time controls.
    */
   private void setupMiscPanel()
   {
      JPanel panel = new JPanel(gbl);
      panel.add(delimiterLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(delimiterField,
            new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(dateFormatLabel,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(dateFormatBox,
            new GridBagConstraints(3, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(dateFormatExLabel,
            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(specialCharLabel,
            new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(specialCharBox,
            new GridBagConstraints(6, 0, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(dateRangeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(dateRangeBeginField,
            new GridBagConstraints(1, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 130), 0, 0));
      panel.add(dateRangeBeginButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(timeRangeLabel, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      panel.add(timeRangeField, new GridBagConstraints(6, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),
            0, 0));
      panel.add(timeRangeButton,
            new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(dateRangeEndField,
            new GridBagConstraints(3, 1, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(dateRangeEndButton,
            new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(histCrncyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(histCrncyBox, new GridBagConstraints(1, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(secDesLengthLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
            0, 0));

      panel.add(secDesLengthBox, new GridBagConstraints(3, 2, 1, 1, 100.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(columnHeaderLabel,
            new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(columnHeaderBox,
            new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      // The label and the checkbox share cell (6,2). The WEST and EAST anchors keep them apart
      // inside that one cell.
      panel.add(secDesColLabel,
            new GridBagConstraints(6, 2, 1, 1, 0.0, 100.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      panel.add(secDesColBox,
            new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

      fileFormatPanel.add(panel, new GridBagConstraints(0, 2, 5, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
            0));
   }

   // ============================================
   // displays date chooser window
   // ============================================
   private void getDate(JTextField tf, String title) {
      // The chooser is built once. The days-ago panel is offered only for the begin field, both
      // when the chooser is created and on later reuse.
      if (dateChooser == null) {

         if (tf == dateRangeBeginField) {
            dateChooser = new DateChooser(parent, title, true);
         }
         else {
            dateChooser = new DateChooser(parent, title, false);
         }
      }
      else {
         dateChooser.setTitle(title);
         if (tf == dateRangeBeginField) {
            dateChooser.setdaysagopanelvisible(true);
         }
         else {
            dateChooser.setdaysagopanelvisible(false);
         }

         dateChooser.setVisible(true);
      }
      // A null date means the chooser was cancelled, and the field keeps its text.
      if (dateChooser.getdate() == null) {
         return;
      }

      // A date starting with "-" is rejected with the non-negative-date message for every program
      // except getactions.
      if (dateChooser.getdate().startsWith("-") && !"getactions".equals(programName)) {
         displayErrMsg(5);
         return;
      }
      // The change is reported before the field is updated. Both happen only for an accepted date.
      notifyOptionsWindow();
      tf.setText(dateChooser.getdate());
      // A days-ago begin date stands alone, so the end date is cleared and its button disabled. An
      // absolute begin date re-enables the end button.
      if (tf == dateRangeBeginField) {
         if (!dateChooser.isDaysAgo()) {
            dateRangeEndButton.setEnabled(true);
         }
         else {
            dateRangeEndField.setText("");
            dateRangeEndButton.setEnabled(false);
         }
      }
   }

   // ============================================
   // displays the corporate actions dictionary window (for getactions)
   // ============================================
   private void selectActions() {

      // The dictionary window is built once with its actions button enabled. Later calls re-enable
      // that button and show the window again. The options are marked as changed even if no action
      // is added.
      if (cdw == null) {
         cdw = new CAXDictionaryWindow(parent, this.rbPanel, true);
      }
      else {
         cdw.setactionsbutton(true);
         cdw.setVisible(true);
      }
      notifyOptionsWindow();
   }

   // ============================================
   // removes the selected action from the list(getactions)
   // ============================================
   private void removeAction() {
      // getSelectedIndices is in ascending order, and each removal shifts the later items down by
      // one, so each index is lowered by the number already removed. For example, selection
      // [1,3,4] removes 1, then 3-1=2, then 4-2=2.
      int[] indices = actionsList.getSelectedIndices();
      for (int i = 0; i < indices.length; i++) {
         actionsModel.remove(indices[i] - i);
      }
      removeActionButton.setEnabled(false);

      // only time to disable list is when actions list is empty
      if (actionsModel.getSize() == 0) {
         actionsList.setEnabled(false);
         removeAllActionsButton.setEnabled(false);
      }
      notifyOptionsWindow();

   }

   // ============================================
   // removes all actions from the list (getactions)
   // ============================================
   private void removeAllActions() {
      // Clears the list and returns the list and both remove buttons to their disabled start
      // state.
      actionsModel.clear();
      actionsList.setEnabled(false);
      removeActionButton.setEnabled(false);
      removeAllActionsButton.setEnabled(false);
      notifyOptionsWindow();
   }

   // ============================================
   // adds a file to the cancel_all list
   // ============================================
   private void cancelAllFile() {
      // A blank or all-space entry is ignored. Otherwise the trimmed name is added, the input is
      // cleared and the list is enabled. No duplicate check is made here.
      String cancelledFileName = cancel_allAddField.getText().trim();
      if (cancelledFileName.length() > 0) {
         cancel_allModel.addElement(cancelledFileName);
         cancel_allAddField.setText("");
         cancel_allList.setEnabled(true);
      }
   }

   // ============================================
   // removes the selected files from the list(cancel_all)
   // ============================================
   private void removeFile() {
      // Uses the same index shift as removeAction. The options are not marked as changed here.
      int[] indices = cancel_allList.getSelectedIndices();
      for (int i = 0; i < indices.length; i++) {
         cancel_allModel.remove(indices[i] - i);
      }
   }

   // ============================================
   // removes all files from the list (cancel_all)
   // ============================================
   private void removeAllFiles() {
      // Empties the list and disables it until the next add.
      cancel_allModel.clear();
      cancel_allList.setEnabled(false);
   }

   /**
    * Marks the current file's saved options as stale through the director and flags rbPanel's
    * header as changed. Most edits in this panel end with this call.
    */
   private void notifyOptionsWindow() {
      String filename = rbPanel.getFileName();
      director.unsetsavedoptions(filename);
      rbPanel.setHeaderChanged(true);
   }

   // ============================================
   // returns today's date in the selected date format,
   // shown as an example next to the date format combo box
   // ============================================
   private String dateformat(int i) {
      // Returns today's date in the format at the given index, as the sample shown next to the
      // date-format box. Month and day are zero-padded; for example, month index 2 becomes "3" and
      // then "03".
      String sex = "";
      Calendar cal = Calendar.getInstance();
      String year = new Integer(cal.get(Calendar.YEAR)).toString();
      String month = new Integer(cal.get(Calendar.MONTH) + 1).toString();
      if (month.length() < 2) {
         month = "0" + month;
      }
      String day = new Integer(cal.get(Calendar.DATE)).toString();
      if (day.length() < 2) {
         day = "0" + day;
      }
      // The cases follow the order of DATEFORMATVALUES, so the two must change together. An index
      // outside 0 to 13 returns an empty string.
      switch (i) {
      case 0:
         sex = month + "/" + day + "/" + year.substring(2); // mmddyy
         break;
      case 1:
         sex = day + "/" + month + "/" + year.substring(2); // ddmmyy
         break;
      case 2:
         sex = year + month + day; // yyyymmdd
         break;
      case 3:
         sex = month + "/" + day + "/" + year; // mmddyyyy
         break;
      case 4:
         // Only the dd-mmm-yy format swaps the numeric month for a three-letter English
         // abbreviation taken from the zero-based Calendar month.
         switch (cal.get(Calendar.MONTH)) {
         case 0:
            month = "Jan";
            break;
         case 1:
            month = "Feb";
            break;
         case 2:
            month = "Mar";
            break;
         case 3:
            month = "Apr";
            break;
         case 4:
            month = "May";
            break;
         case 5:
            month = "Jun";
            break;
         case 6:
            month = "Jul";
            break;
         case 7:
            month = "Aug";
            break;
         case 8:
            month = "Sep";
            break;
         case 9:
            month = "Oct";
            break;
         case 10:
            month = "Nov";
            break;
         case 11:
            month = "Dec";
            break;
         default: {
            break;
         }
         }
         sex = day + "-" + month + "-" + year.substring(2); // dd-mmm-yy
         break;
      case 5:
         sex = year.substring(2) + "/" + day + "/" + month; // yyddmm
         break;
      case 6:
         sex = year + "/" + day + "/" + month; // yyyyddmm
         break;
      case 7:
         sex = year.substring(2) + "/" + month + "/" + day; // yymmdd
         break;
      case 8:
         sex = year + "/" + month + "/" + day; // yyyy/mm/dd
         break;
      case 9:
         sex = day + "/" + month + "/" + year; // ddmmyyyy
         break;
      case 10:
         sex = month + "/" + year.substring(2) + "/" + day; // mmyydd
         break;
      case 11:
         sex = month + "/" + year + "/" + day; // mmyyyydd
         break;
      case 12:
         sex = day + "/" + year.substring(2) + "/" + month; // ddyymm
         break;
      case 13:
         sex = day + "/" + year + "/" + month; // ddyyyymm
         break;
      }
      return sex;
   }

   /**
    * Runs only the checks for programName's group and returns the first failing error code, or 0.
    * Programs that match no group always pass.
    */
   private int retCode() {
      int retCode = 0;

      if ("getdata".equals(programName) || "getcompany".equals(programName)) {
         // getdata and getcompany fail on categories only when no category is valid and the
         // selected fields are not all open-source fields. The delimiter is checked only for these
         // two programs.
         if (!isValidDLCategory(programName) && !FieldsDotCSV.getInstance().allOpenSourceFields(rbPanel.getfields())) {
            return INVALIDDLCAT;
         }
         if (!isValidDelimiter()) {
            return INVALIDDELIMITER;
         }
      }
      else if ("getactions".equals(programName) || "gethistory".equals(programName)
            || "getallticks".equals(programName) || "getticks".equals(programName) || "getfundamentals".equals(programName)) {
         // The date range check can show its own dialog and can change the program flag or clear
         // the dates.
         if ((retCode = isValidDateRange()) != 0) {
            return retCode;
         }
      }

      else if ("getquotes".equals(programName) || "getallquotes".equals(programName)) {
         // Check for valid date time range only in quotes.
         if ((retCode = isValidDateTimeRange()) != 0) {
            // For quotes, the time-without-dates check runs first. A time range with a missing
            // date therefore reports that error rather than a date range error.
            return retCode;
         }
         if ((retCode = isValidDateRange()) != 0) {
            return retCode;
         }
      }

      // ---------------------------------------------------
      // getsnap
      // ---------------------------------------------------

      else if ("getsnap".equals(programName)) {
         // The snap time must be present. An empty delay limit passes, and a non-empty one must be
         // between 0 and 1440.
         if (!isValidSnapTime()) {
            return INVALIDSNAPTIME;
         }
         if (!isValidDelayLimit()) {
            return INVALIDDELAYLIMIT;
         }
      }

      // ---------------------------------------------------
      // bvalotc
      // ---------------------------------------------------

      else if ("bvalotc".equals(programName)) {
         // The user number must be present, and an attachment must exist either in rbPanel's
         // encoded securities or in the attachment field.
         if (!isValidUserNumber()) {
            return INVALIDUSERNUMBER;
         }
         if (!isValidAttachment()) {
            return NOATTACHMENT;
         }
      }
      return 0;
   }

   private boolean isValidUserNumber()

   {
      // Only emptiness is checked here; the key filter in jbInit keeps typed input to digits.
      if (userNumberField.getText().equals("")) {
         return false;
      }

      return true;

   }

   private boolean isValidSnapTime()

   {
      if (snaptimeText.getText().equals("")) {
         return false;
      }

      return true;

   }

   private boolean isValidDelayLimit()

   {

      // An empty value passes. Otherwise the value must parse as an int from 0 to 1440 inclusive,
      // so "1440" passes while "1441", "-1" and "abc" fail.
      if (!delayLimitText.getText().equals("")) {
         try {
            int delay = Integer.parseInt(delayLimitText.getText());
            if ((delay < 0) || (delay > 1440)) {
               return false;
            }
            else {
               return true;
            }
         }
         catch (NumberFormatException e) {
            return false;
         }
      }
      else {
         return true;
      }

   }

   private boolean isValidAttachment()

   {
      // Passes when rbPanel already holds encoded securities. Otherwise it passes only if the
      // attachment field shows text, which can be a path from an upload or the "attached"
      // placeholder set by setOptions.
      StringBuffer secs = rbPanel.getEnc_secs();

      if ((secs == null) || (secs.toString().equals(""))) {
         if (!attachmentTextField.getText().equals("")) {
            return true;
         }
         return false;
      }
      return true;

   }

   private boolean isValidDelimiter()

   {
      // A double quote, a single space and an empty field are rejected. Every other character is
      // accepted.
      if ("\"".equals(delimiterField.getText())) {
         return false;
      }
      if (" ".equals(delimiterField.getText())) {
         return false;
      }
      if ("".equals(delimiterField.getText())) {
         return false;
      }
      return true;
   }

   /**
    * With no getdata category selected, the check still passes when the global "rb.isml" property
    * is true. getcompany needs its credit risk box. Other names pass.
    */
   private boolean isValidDLCategory(String programName) {
      // getdata needs at least one category unless rb.isml is set
      if (programName.equals("getdata")) {
         if (!secMasterBox.isSelected() && !derivedDataBox.isSelected() && !closingValuesBox.isSelected() && !historicalBox.isSelected()
               && !estimatesBox.isSelected() && !histquoteCompositeBox.isSelected() && !criskBox.isSelected() && !fundamentalsBox.isSelected()
               && !quoteCompositeBox.isSelected() && !GlobalProperties.getInstance().getBoolean("rb.isml", false)) {

            return false;
         }
      }
      if (programName.equals("getcompany")) {
         if (!creditRiskBox.isSelected()) {
            return false;
         }
      }

      return true;
   }

   private int isValidDateRange() {

      // When both dates are present, a reversed or non-numeric range fails. A valid range on a
      // program whose flag is not "oneshot" asks the user whether to continue.
      if (!dateRangeBeginField.getText().equals("") && !dateRangeEndField.getText().equals("")) {
         if (isBeginAfterEnd()) {
            return INVALIDDATERANGE;
            /*
             * begin date is after end date, or a date is not numeric
             */
         }
         else if (!rbPanel.getProgramFlag().equals("oneshot")) {
            // The three answers are change to oneshot (0), yes (1) and no (2). "Yes" is the
            // initial choice.
            String[] choices = { msgs.getString("changetooneshot"), msgs.getString("Yes"), msgs.getString("No"), };
            int dr = JOptionPane.showOptionDialog(this, msgs.getString("confirmdaterange"), msgs.getString("daterangeerror"), JOptionPane.DEFAULT_OPTION,
                  JOptionPane.INFORMATION_MESSAGE, null, choices, choices[1]);
            // Choosing change-to-oneshot sets the flag and passes. Choosing no clears both dates,
            // focuses the begin button and returns the silent error. Yes, or closing the dialog
            // (-1), falls through to pass.
            if (dr == 0) {
               rbPanel.setProgramFlag("oneshot");
               return 0;
            }
            else if (dr == 2) {
               dateRangeBeginField.setText("");
               dateRangeEndField.setText("");
               dateRangeBeginButton.requestFocus();
               return ERRORBUTNOMSG;
            }
         }
      }
      else {
         /*
          * one date is blank, the other is not
          */
         if (dateRangeBeginField.getText().equals("") && !dateRangeEndField.getText().equals("")) {
            // An end date without a begin date fails with the format error. A begin date alone
            // fails only when DLQCString reports it as not a valid date.
            return INVALIDDATEFORMAT2;
         }
         else if (!dateRangeBeginField.getText().equals("")) {
            if (dateRangeEndField.getText().equals("")) {
               if ((new DLQCString(dateRangeBeginField.getText())).isValidDate() == 0) {
                  return INVALIDDATERANGE;
               }
            }
         }
      }
      return 0;
   }

   private boolean isBeginAfterEnd() {
      try {
         // Both fields are compared as whole numbers, so begin 300 and end 200 counts as begin
         // after end. Any text that does not parse also counts as after.
         return Integer.parseInt(dateRangeBeginField.getText()) > Integer.parseInt(dateRangeEndField.getText());
      }
      catch (NumberFormatException e) {
         return true;
      }
   }

   private int isValidDateTimeRange() {

      // a time range needs both dates
      if (!timeRangeField.getText().equals("") && (dateRangeBeginField.getText().equals("") || dateRangeEndField.getText().equals(""))) {
         return TIMEANDNODATE;
      }
      return 0;
   }

   private boolean displayErrMsg(int err) {
      // Returns false only for 0. Every nonzero code returns true; ERRORBUTNOMSG shows no dialog,
      // and a code without a case also returns true silently.
      if (err == 0) {
         return false;
      }
      switch (err) {
      case INVALIDDATERANGE:
         JOptionPane.showMessageDialog(this, msgs.getString("daterangeerror2"), msgs.getString("daterangeerror"), JOptionPane.INFORMATION_MESSAGE);
         break;
      case INVALIDDELIMITER:
         JOptionPane.showMessageDialog(this, msgs.getString("invaliddelimiter"), msgs.getString("delimitererror"), JOptionPane.INFORMATION_MESSAGE);
         // Focus moves back to the delimiter so the user can correct it at once.
         delimiterField.requestFocus();
         break;
      case INVALIDDLCAT:
         JOptionPane.showMessageDialog(this, msgs.getString("allcatsblocked") + "\n" + msgs.getString("allcatsblocked2"), msgs.getString("dlcategories"),
               JOptionPane.INFORMATION_MESSAGE);
         break;
      case INVALIDDATEFORMAT2:
         JOptionPane.showMessageDialog(this, msgs.getString("daterangeformat2"), msgs.getString("daterangeerror"), JOptionPane.INFORMATION_MESSAGE);
         break;
      case NONNEGATIVEDATE:
         JOptionPane.showMessageDialog(this, msgs.getString("nonegativedate"), msgs.getString("daterangeerror"), JOptionPane.WARNING_MESSAGE);
         break;
      case TIMEANDNODATE:
         JOptionPane.showMessageDialog(this, msgs.getString("daterangeerror3"), msgs.getString("daterangeerror"), JOptionPane.WARNING_MESSAGE);
         break;
      case INVALIDUSERNUMBER:
         JOptionPane.showMessageDialog(this, msgs.getString("usernumbererror2"), msgs.getString("usernumbererror"), JOptionPane.WARNING_MESSAGE);
         break;
      case NOATTACHMENT:
         JOptionPane.showMessageDialog(this, msgs.getString("attachmenterror2"), msgs.getString("attachmenterror"), JOptionPane.WARNING_MESSAGE);
         break;
      case INVALIDSNAPTIME:
         JOptionPane.showMessageDialog(this, msgs.getString("snaptimeerror2"), msgs.getString("snaptimeerror"), JOptionPane.WARNING_MESSAGE);
         break;
      case INVALIDDELAYLIMIT:
         JOptionPane.showMessageDialog(this, msgs.getString("delaylimiterror2"), msgs.getString("delaylimiterror"), JOptionPane.WARNING_MESSAGE);
         break;
      case ERRORBUTNOMSG: {
         break;
      }
      }

      return true;
   }

   // ============================================
   // variables
   // ============================================

   // error code baselines
   private final int INVALIDDELIMITER = 1;

   /**
    * The codes must stay distinct, because retCode returns them and displayErrMsg picks a message
    * by value. 0 is reserved for success.
    */
   private final int INVALIDDLCAT = 2;

   private final int INVALIDDATEFORMAT2 = 3;

   private final int INVALIDDATERANGE = 4;

   /**
    * getDate passes the literal 5 to displayErrMsg, so changing this value would separate that
    * call from its message.
    */
   private final int NONNEGATIVEDATE = 5;

   private final int TIMEANDNODATE = 6;

   private final int INVALIDUSERNUMBER = 7;

   private final int NOATTACHMENT = 8;

   private final int INVALIDSNAPTIME = 9;

   private final int INVALIDDELAYLIMIT = 10;

   /**
    * Marks a failure that has already been handled with its own dialog, so no further message is
    * shown.
    */
   private final int ERRORBUTNOMSG = 99;

   private final String DELIMITERDEFAULT = "|";

   private final String YES = "yes";

   private final String NO = "no";

   private final String BLANK = "";

   private final String NONE = "<none>";

   /**
    * The order matters: index 0 is "no" and index 1 is "yes", and the default indices for these
    * boxes depend on it.
    */
   private final String[] YESNO = { NO, YES };

   // getactions comboboxes
   private final int ACTIONSDATEDEFAULT = 1;

   /**
    * setOptions treats "entry", the item at ACTIONSDATEDEFAULT, as the default and skips it.
    */
   private final String[] ACTIONSDATEVALUES = { "effective", "entry", "both" };

   // corp actions comboboxes
   private final int CAXSTYLEDEFAULT = 0;

   /**
    * setOptions skips "2400", the item at CAXSTYLEDEFAULT.
    */
   private final String[] CAXSTYLEVALUES = { "2400", "HISTORY" };

   private final int CLOSINGVALUESDEFAULT = 0;

   // fileFormatPanel
   private final int COLUMNHEADERDEFAULT = 0;

   private final int COMPRESSDEFAULT = 0;

   /**
    * Gateway mode selects index 2 ("yyyymmdd"), while normal mode selects index 3 ("mmddyyyy"),
    * the value setOptions treats as the default.
    */
   private final int BTSGDATEFORMATDEFAULT = 2;

   private final int DATEFORMATDEFAULT = 3;

   /**
    * The order must match the case numbers in dateformat, because the sample label is built from
    * the selected index.
    */
   private final String[] DATEFORMATVALUES = { "mmddyy", "ddmmyy", "yyyymmdd", "mmddyyyy", "dd-mmm-yy", "yyddmm", "yyyyddmm", "yymmdd", "yyyy/mm/dd", "ddmmyyyy",
         "mmyydd", "mmyyyydd", "ddyymm", "ddyyyymm" };

   private final int DERIVEDDATADEFAULT = 0;

   private static final int HISTCURNCYDEFAULT = 0;

   private final int HISTPERIODDEFAULT = 0;

   /**
    * setOptions selects these labels by exact text, so they must stay identical to the literals it
    * uses.
    */
   private final String[] HISTPERIODVALUES = { "d (daily)", "w (weekly, Friday)", "m (monthly, last day of the month", "q (quarterly, last day of the quarter)",
         "y (yearly, last day of the year)" };

   private final int HISTFORMATDEFAULT = 1;

   private final String[] HISTFORMATVALUES = { "horizontal", "vertical" };

   private final int HISTOPTIONDEFAULT = 0;

   private final String[] HISTOPTIONVALUES = { "<none>", "average" };

   private final int HISTORICALDEFAULT = 0;

   private final int LAUNCHDEFAULT = 0;

   private final int MACHINEDEFAULT = 0;

   private final String[] MACHINEVALUES = { "default", "n055", "n131", "n224", "p018", "p019", "p056", "p132" };

   private final int SECDESLENGTHDEFAULT = 0;

   private final String[] SECDESLENGTHVALUES = { "<none>", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
         "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32" };

   private final int SECIDDEFAULT = 0;

   private final String[] SECIDVALUES = { "<none>", "AUSTRIAN", "BB_UNIQUE", "BELGIAN", "CATS", "CEDEL", "CINS", "COMMON_NUMBER", "CUSIP", "CZECH", "DUTCH",
         "EUROCLEAR", "FRENCH", "IRISH", "ISIN", "ISRAELI", "ITALY", "JAPAN", "LUXEMBOURG", "SEDOL", "SPAIN", "TICKER", "VALOREN", "WPK" };

   private final String[] TIMEZONEVALUES = { "<none>", "GMT-12:00 Eniwetok, Kajalein", "GMT-11:00 Midway Is., Samoa", "GMT-10:00 Hawaii", "GMT-09:00 Alaska",
         "GMT-08:00 Pacific Time (US & Canada); Tijuana", "GMT-07:00 Mountain Time (US and Canada)", "GMT-07:00 Arizona", "GMT-06:00 Mexico City, Tegucigalpa",
         "GMT-06:00 Central Time (US & Canada)", "GMT-06:00 Saskatchewan", "GMT-05:00 Indiana (East)", "GMT-05:00 Bogota, Lima",
         "GMT-05:00 Eastern Time (US & Canada)", "GMT-04:00 Santiago", "GMT-04:30 Caracas", "GMT-04:00 Atlantic Time (Canada)", "GMT-03:30 Newfoundland",
         "GMT-03:00 Buenos Aires", "GMT-03:00 Brasilia", "GMT-02:00 Mid-Atlantic", "GMT-01:00 Azores", "GMT (DST) London, Dublin, Edinburgh, Lisbon",
         "GMT Greenwich Mean Time - Prime Meridian, Casablanca, ...", "GMT+01:00 Berlin, Brussels, Vienna, Paris, Madrid, Rome, ...",
         "GMT+02:00 Athens, Helsinki, Istanbul", "GMT+02:00 Eastern Europe", "GMT+02:00 Harare, Pretoria", "GMT+02:00 Israel", "GMT+02:00 Cairo",
         "GMT+03:00 Kuwait, Nairobi, Riyadh, Bahrain", "GMT+03:00 Moscow,St.Petersburg,Kazan,Volgograd, Baghdad", "GMT+03:30 Tehran",
         "GMT+04:00 Abu Dhabi, Muscat, Dubai", "GMT+04:30 Kabul", "GMT+05:00 Islamabad, Karachi, Ekaterinburg, Tashkent",
         "GMT+05:30 Mumbai,Kolkata,Chennai,New Delhi,Colombo", "GMT+06:00 Dhaka", "GMT+06:00 Almaty", "GMT+07:00 Bangkok, Jakarta, Hanoi",
         "GMT+08:00 Beijing, Chongqing, Urumqi", "GMT+08:00 Hong Kong, Singapore, Taipei", "GMT+09:00 Tokyo, Osaka, Sapporo, Seoul, Yakutsk",
         "GMT+09:30 Adelaide", "GMT+09:30 Darwin", "GMT+10:00 Canberra, Melbourne, Sydney", "GMT+10:00 Brisbane, Guam, Port Moresby", "GMT+10:00 Hobart",
         "GMT+11:00 Magadan, Solomon Is., New Caledonia", "GMT+12:00 Kamchatka, Marshall Is.", "GMT+12:00 Wellington, Auckland", "GMT+12:00 Fiji" };

   /**
    * The region text, such as "NY", is written into option 46 as is, and setOptions recognises
    * only these three codes as shortcuts.
    */
   private final String[] SHORTCUTREGIONVALUES = { "<none>", "LO", "TO", "NY" };

   /**
    * Index 0 selects shortcut syntax. Any other index selects full syntax in setRequestFile.
    */
   private final String[] REGIONSYNTAXVALUES = { "Shortcut", "Full syntax" };

   private final int SECMASTERDEFAULT = 0;

   private final int SPECIALCHARDEFAULT = 0;

   private final String[] SPECIALCHARVALUES = { "<none>", "decimal:0", "decimal:1", "decimal:2", "decimal:3", "decimal:4", "decimal:5", "decimal:6", "altdecimal" };

   // getticks comboboxes
   private final int ADJUSTDATEDEFAULT = 1;

   private final int EXCHANGELENGTHDEFAULT = 0;

   /**
    * "1" at index 0 is the default that setOptions skips when loading.
    */
   private final String[] EXCHANGELENGTHVALUES = { "1", "2" };

   private final int LINKTIMEZONEDEFAULT = 0;

   // getquotes comboboxes

   private final int GETTICKSFORMATDEFAULT = 0;

   private final int DISPLAYDATEBBDEFAULT = 0;

   private final int TIMEZONEDEFAULT = 0;

   private final int SHORTCUTREGIONDEFAULT = 0;

   private final int REGIONSYNTAXDEFAULT = 0;

   // getfundamentals comboboxes
   private final int FUNDPERIODICITYDEFAULT = 0;

   /**
    * setOptions maps both letters and these full labels onto these exact strings.
    */
   private final String[] FUNDPERIODICITYVALUES = { "y (year)", "q (quarter)", "s (semi-annual)", "a (all)", "c (cumulative quarterly)" };

   private final int FUNDFILINGSTATUSDEFAULT = 0;

   /**
    * setOptions selects these labels by exact text after matching the stored value without regard
    * to case.
    */
   private final String[] FUNDFILINGSTATUSVALUES = { "Most Recent", "Preliminary", "Original", "Restated" };

   // getsnap comboboxes
   private final String[] RTENTITLEDVALUES = { "yes", "no" };

   /**
    * setDefaultValues uses the literal index 1 for this box, which is "no".
    */
   private final int RTENTITLEDDEFAULT = 1;

   /**
    * Index 1 of YESNO is "yes", which setOptions treats as the default for options 50 and 51.
    */
   private final int FUNDCONSOLIDATEDDEFAULT = 1;

   private final int FUNDADJUSTEDDEFAULT = 1;

   /**
    * Set in the constructor before jbInit runs. Listeners and notifyOptionsWindow use it to mark a
    * file's saved options as out of date.
    */
   private ReqbuilderMenuBarDirector director;

}
