/*
 * Lets the user view and change logging levels through AppLogger: one level for the application
 * named in the constructor, and one each for the api, net, gui and util categories. Each level is
 * shown in a seven-entry combo box whose selected index is the numeric level. The constructor
 * builds the frame and loads the logger's current levels into the combos. When the dldebug system
 * property is "true", a global key listener opens the window on Ctrl+Shift+B. On the first
 * activation after each showing, windowActivated records the selections as a baseline. OK sends
 * only the levels that differ from that baseline to the logger, Cancel puts the combos back to it,
 * and both then clear the baseline flag and hide the window.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DebugLevelWindow extends JFrame implements WindowListener,
        AWTEventListener {

    JLabel appLabel = new JLabel();

    JLabel appNameLabel = new JLabel();

    /**
     * addLevelsToModel fills every level model with the same seven names in the same order, so an
     * index means the same level in every combo.
     */
    DefaultComboBoxModel levelModel = new DefaultComboBoxModel();

    DefaultComboBoxModel apiModel = new DefaultComboBoxModel();

    DefaultComboBoxModel netModel = new DefaultComboBoxModel();

    DefaultComboBoxModel guiModel = new DefaultComboBoxModel();

    DefaultComboBoxModel utilModel = new DefaultComboBoxModel();

    DefaultComboBoxModel customNameModel = new DefaultComboBoxModel();

    DefaultComboBoxModel customLevelModel = new DefaultComboBoxModel();

    JComboBox levelCombo = new JComboBox(levelModel);

    JLabel debugLabel = new JLabel();

    JPanel customPanel = new JPanel();

    Border border1;

    TitledBorder titledBorder1;

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    AppLogger logger = null;

    String appname = null;

    JPanel apiPanel = new JPanel();

    JLabel api = new JLabel();

    JLabel net = new JLabel();

    JComboBox apiCombo = new JComboBox(apiModel);

    JLabel gui = new JLabel();

    JLabel util = new JLabel();

    JComboBox guiCombo = new JComboBox(guiModel);

    JComboBox utilCombo = new JComboBox(utilModel);

    JLabel customNameLabel = new JLabel();

    JLabel debugLabel2 = new JLabel();

    JComboBox netCombo = new JComboBox(netModel);

    /**
     * Built on an empty default model and left disabled, like every other control in the custom
     * panel.
     */
    JComboBox customNameCombo = new JComboBox();

    JComboBox customDebugCombo = new JComboBox(customLevelModel);

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    GridBagLayout gridBagLayout3 = new GridBagLayout();

    static ResourceBundle msgs = GUIResourceBundle.getInstance();

    JPanel mainPanel = new JPanel();

    /**
     * Exceptions from setup are printed rather than thrown to the caller, so a frame is still
     * returned. One such exception is the IllegalArgumentException that setSelectedIndex raises
     * for a level outside 0..6.
     */
    public DebugLevelWindow(JFrame frame, String appname) {
        super(msgs.getString("debug.windowtitle"));
        try {
            this.appname = appname;
            // The logger has to exist before jbInit, because jbInit reads the current levels from
            // it.
            logger = AppLogger.getInstance(this.appname);
            jbInit();
            bindKey();
            // With a null frame, positioning is skipped and the window keeps its default location.
            if (frame != null) {
                Components.setwindowposition(this, frame);
            }
            addWindowListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // With -Ddldebug=true, Ctrl+Shift+B anywhere in the application shows this window.
    void bindKey() {
        if ("true".equals(System.getProperty("dldebug"))) {
            Toolkit.getDefaultToolkit().addAWTEventListener(this,
                    AWTEvent.KEY_EVENT_MASK);
        }
    }

    /**
     * With readOnly true, both OK and Cancel are disabled, so the selections can be neither
     * applied nor reverted from the buttons.
     */
    void viewOnly(boolean readOnly) {
        okButton.setEnabled(!readOnly);
        cancelButton.setEnabled(!readOnly);
    }

    private void jbInit() throws Exception {
        this.setIconImage(DLImageLibrary.dlImage2);
        border1 = BorderFactory
                .createEtchedBorder(new Color(240, 217, 205), new Color(117,
                        106, 100));
        titledBorder1 = new TitledBorder(border1, msgs
                .getString("debug.customtitle"));
        // The models must be filled before the setSelectedIndex calls below, because JComboBox
        // rejects any index at or beyond the model size.
        addLevelsToModel(levelModel);
        addLevelsToModel(apiModel);
        addLevelsToModel(utilModel);
        addLevelsToModel(guiModel);
        addLevelsToModel(netModel);
        addLevelsToModel(customLevelModel);
        // The number returned by getLevel is used directly as the combo index; for example, 3
        // selects WARN. These values seed the baseline fields until the first windowActivated
        // replaces them.
        levelIndex = logger.getLevel(this.appname);
        levelCombo.setSelectedIndex(levelIndex);
        apiIndex = logger.getLevel("api");
        apiCombo.setSelectedIndex(apiIndex);
        netIndex = logger.getLevel("net");
        netCombo.setSelectedIndex(netIndex);
        guiIndex = logger.getLevel("gui");
        guiCombo.setSelectedIndex(guiIndex);
        utilIndex = logger.getLevel("util");
        utilCombo.setSelectedIndex(utilIndex);

        appLabel.setText(msgs.getString("debug.appname"));
        mainPanel.setLayout(gridBagLayout3);
        appNameLabel.setText("");
        debugLabel.setText(msgs.getString("debug.debuglevel"));
        customPanel.setBorder(titledBorder1);
        customPanel.setLayout(gridBagLayout1);
        okButton.setText(msgs.getString("OK"));
        okButton
                .addActionListener(new DebugLevelWindow_okButton_actionAdapter(
                        this));
        cancelButton.setText(msgs.getString("Cancel"));
        cancelButton
                .addActionListener(new DebugLevelWindow_cancelButton_actionAdapter(
                        this));
        apiPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
                new Color(240, 217, 205), new Color(117, 106, 100)),
                "API Debugging"));
        apiPanel.setLayout(gridBagLayout2);
        api.setText("api");
        net.setText("net");
        gui.setText("gui");
        util.setText("util");
        // The custom-logger panel is shown, but every control in it is disabled.
        customNameLabel.setEnabled(false);
        customNameLabel.setText(msgs.getString("debug.customname"));
        debugLabel2.setEnabled(false);
        debugLabel2.setText(msgs.getString("debug.debuglevel"));
        customNameCombo.setEnabled(false);
        customNameCombo.setEditable(false);
        customDebugCombo.setEnabled(false);
        // Main panel rows, top to bottom: 0 is the application name, 1 the application level, 2
        // the category panel, 3 the custom panel, and 4 OK and Cancel.
        mainPanel.add(appNameLabel, new GridBagConstraints(1, 0, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(11, 11, 0, 20), 228, 15));
        mainPanel.add(appLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        11, 20, 0, 0), 26, 0));
        mainPanel.add(levelCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(7, 8, 0, 150), 127, 0));
        mainPanel.add(customPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 13, 0, 20), 0, 3));
        customPanel.add(customNameLabel, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 6, 6, 0), 32, 0));
        customPanel.add(debugLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 30, 0), 36, 0));
        customPanel.add(customNameCombo, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(3, 17, 0, 20), 86, 0));
        customPanel.add(customDebugCombo, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 17, 30, 132), 98,
                0));
        mainPanel.add(apiPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(7, 13, 0, 20), 5, 0));
        // The category panel is a two-by-two grid: api and net with their combos sit in columns 0
        // and 1, and gui and util in columns 2 and 3.
        apiPanel.add(util, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12, 45, 17, 0), 16, 0));
        apiPanel.add(net, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        12, 8, 17, 0), 14, 0));
        apiPanel.add(guiCombo, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 0, 28), 72, 0));
        apiPanel.add(utilCombo, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 0, 17, 28), 72, 0));
        apiPanel.add(gui, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                        45, 0, 0), 15, 0));
        apiPanel.add(api, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                        8, 0, 0), 15, 0));
        apiPanel.add(apiCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 6, 0, 0), 72, 0));
        apiPanel.add(netCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(9, 6, 17, 0), 72, 0));
        mainPanel.add(debugLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        10, 20, 0, 7), 45, 0));
        mainPanel.add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 37, 16, 117), 6, 0));
        mainPanel.add(okButton, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        6, 91, 16, 0), 24, 0));
        this.getContentPane().add(mainPanel);

        this.setSize(new Dimension(410, 360));
        this.setResizable(false);
        appNameLabel.setText(this.appname);
    }

    /**
     * This order is the mapping between index and level in both directions, both for getLevel
     * results and for setLevel arguments: OFF is 0, WARN is 3 and ALL is 6. Inserting or
     * reordering a name shifts every level read from or sent to the logger.
     */
    void addLevelsToModel(DefaultComboBoxModel model) {
        model.addElement("OFF");
        model.addElement("FATAL");
        model.addElement("ERROR");
        model.addElement("WARN");
        model.addElement("INFO");
        model.addElement("DEBUG");
        model.addElement("ALL");
    }

    /**
     * Restores each combo to the baseline taken on activation, so edits made since then never
     * reach the logger. Clearing baselineTaken makes the next showing take a fresh baseline.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        apiCombo.setSelectedIndex(apiIndex);
        netCombo.setSelectedIndex(netIndex);
        guiCombo.setSelectedIndex(guiIndex);
        utilCombo.setSelectedIndex(utilIndex);
        levelCombo.setSelectedIndex(levelIndex);
        customDebugCombo.setSelectedIndex(this.customLevelIndex);
        baselineTaken = false;
        this.setVisible(false);
    }

    /**
     * Baseline selections are set from the logger in jbInit, then from the combos on the first
     * windowActivated after each OK or Cancel. OK compares against them and Cancel restores them.
     */
    int apiIndex = 0;

    int netIndex = 0;

    int guiIndex = 0;

    int utilIndex = 0;

    int levelIndex = 0;

    int customLevelIndex = 0;

    /**
     * True once the baseline has been taken for the current showing. Later activations, such as
     * focus returning from another window, must not overwrite the baseline with selections that
     * are still being edited.
     */
    boolean baselineTaken = false;

    /**
     * Each combo is compared with its baseline, and setLevel is called only when they differ. For
     * example, util with baseline 4 (INFO) changed to 5 sends setLevel("util", 5), while unchanged
     * combos send nothing.
     */
    void okButton_actionPerformed(ActionEvent e) {
        int index = levelCombo.getSelectedIndex();
        if (index != levelIndex) {
            logger.setLevel(this.appname, index);
        }
        index = apiCombo.getSelectedIndex();
        if (index != apiIndex) {
            logger.setLevel("api", index);
        }
        index = netCombo.getSelectedIndex();
        if (index != netIndex) {
            logger.setLevel("net", index);
        }
        index = guiCombo.getSelectedIndex();
        if (index != guiIndex) {
            logger.setLevel("gui", index);
        }
        index = utilCombo.getSelectedIndex();
        if (index != utilIndex) {
            logger.setLevel("util", index);
        }
        baselineTaken = false;
        this.setVisible(false);
    }

    /**
     * The listener is registered with KEY_EVENT_MASK only, so the cast holds. Because it is
     * registered on the Toolkit, it receives key events from every window of the application, so
     * the shortcut works wherever the focus is.
     */
    public void eventDispatched(AWTEvent e) {
        KeyEvent keypressed = (KeyEvent) e;
        if (keypressed.isControlDown() && keypressed.isShiftDown()
                && keypressed.getKeyCode() == KeyEvent.VK_B) {
            setVisible(true);
        }
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
        // Refreshes the look and feel of this window's components on every activation, before the
        // baseline check.
        SwingUtilities.updateComponentTreeUI(e.getWindow());
        if (baselineTaken) {
            return;
        }
        baselineTaken = true;
        this.apiIndex = apiCombo.getSelectedIndex();
        this.netIndex = netCombo.getSelectedIndex();
        this.guiIndex = guiCombo.getSelectedIndex();
        this.utilIndex = utilCombo.getSelectedIndex();
        this.levelIndex = levelCombo.getSelectedIndex();
        this.customLevelIndex = customDebugCombo.getSelectedIndex();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Closing from the title bar hides the frame through JFrame's default close operation without
     * clearing baselineTaken. Unapplied selections and the old baseline therefore remain for the
     * next showing.
     */
    public void windowClosing(WindowEvent e) {
    }

    /**
     * Opens a bare parent frame, then this window for the application name "customizer". Calling
     * pack after setSize gives each frame its preferred size instead.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("Test");
        f.setSize(400, 400);
        f.pack();
        f.show();
        DebugLevelWindow v = new DebugLevelWindow(f, "customizer");
        v.pack();
        v.show();
    }

}
