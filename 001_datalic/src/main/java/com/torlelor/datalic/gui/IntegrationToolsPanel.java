/*
 * Builds a panel that lists external tools above a bordered Launch button, which starts the
 * selected tool as a separate JVM process. The constructor stores the mouse listener, creates the
 * launch action and then lays out the panel; setActions must run first because the button is built
 * from launchAction. The components, layout objects and listener are static, so every instance
 * shares them, and the list is built only once. Launching finds the java executable under
 * java.home, reuses the current classpath, and maps the selected tool name to a main class.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LoginParams;
import com.torlelor.datalic.util.PanelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class IntegrationToolsPanel extends JPanel implements ListSelectionListener, AccountParams, LoginParams {
    /**
     * Set once in the static initializer below, before any instance exists.
     */
    private static Logger logger = null;

    private final static GlobalProperties gProps = GlobalProperties.getInstance();
    private static final String SPACE = " ";

    private static final String TRANSFORMER = "Transformer";
    private static final String DATAFILTER = "DataFilter";
    private static final String CYCLOTRON = "Cyclotron!";
    
    private static JScrollPane toolsListScroll;
    private static JList toolsList;
    private static JButton launchButton;
      
    private static Action launchAction;
    
    private static GridBagLayout gbl = new GridBagLayout();
    private static GridBagConstraints gbc = new GridBagConstraints();
    private static ResourceBundle msgs = GUIResourceBundle.getInstance();
    
    private static MouseListener ml;
    /**
     * Names shown in the list. The list's selected index indexes this array, so the two must keep
     * the same order; only the TRANSFORMER entry maps to a class in launch.
     */
    private static String[] tools = new String[] {TRANSFORMER};
    
    //static initializer
    static
    {
        // Runs once when the class loads; DEBUG is turned on only if RB_DEBUG_MODE is true, and
        // the property defaults to false.
        logger = AppLogger.getInstance().getLogger("reqbuilder");

        if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
            logger.setLevel(Level.DEBUG);
        }
    }
      
    public IntegrationToolsPanel(MouseListener ml) {

        // This writes a static field. The list only adds the listener when it is first created, so
        // it keeps the listener it was given then.
        this.ml = ml;
        setActions();
        setPanel();
        
    }
    
    private void setActions() {
        
        // Exceptions from launch are caught and printed here, so a failed launch does not
        // propagate out of the event handler.
        launchAction = new AbstractAction("Launch") {
            public void actionPerformed(ActionEvent e) {
                try {
                    launch();
                } catch (Exception t) {
                    t.printStackTrace();
                }
            }
        };
        
    }

    /**
     * Resolves the selected tool to a main class and starts it in a new JVM with 512 MB initial
     * heap, 1024 MB maximum heap and this process's classpath.
     */
    private void launch() throws Exception {
        String cmd = null;
        int toolIndex = toolsList.getSelectedIndex();
        // With no selection, the first tool (index 0) is launched.
        if (toolIndex == -1){
        	toolIndex = 0;
        }
        
        // Builds java.home + /bin/java with the platform separator, for example
        // <java.home>/bin/java on Unix-like systems.
        String javaDir = System.getProperty("java.home") + File.separator
        + "bin" + File.separator + "java";
        String systemClasspath = System.getProperty("java.class.path");
        String className = null;
        
        // Only TRANSFORMER sets a class name; any other tool leaves className null, and nothing is
        // started.
        if (tools[toolIndex].equals(TRANSFORMER)) {
        	className = "com.torlelor.datalic.customizer.bbdlcust";
        }
        
        if (className != null) {
            // This joined string is only logged; the process is started from the separate argument
            // array below.
            String javaCommand = javaDir + SPACE + "-Xms512m -Xmx1024m -classpath" + SPACE
                                 + systemClasspath + SPACE
                                 + className;
            
            cmd = javaCommand; 
            
            logger.debug("xformer command: " + cmd);
            // pass the arguments separately so paths containing spaces stay intact
            String[] cmdArray = {javaDir, "-Xms512m", "-Xmx1024m", "-classpath", systemClasspath, className};
            try {
            	// The returned Process is not kept, so the panel neither waits for the child nor
            	// reads its output.
            	Runtime.getRuntime().exec(cmdArray);
            }catch (Exception e) {
                // A failure to start the process is logged and not rethrown.
                logger.error(e.getMessage(), e);
            }
        }
    }
    
    private void setPanel() {
        
        // The static gbc is changed in place, so its insets and fill carry over to every later
        // addtopanel call, including the one in getLaunchPanel.
        this.setLayout(gbl);
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        
        PanelDialog.addborder(this, "");
        
        gbc.fill = GridBagConstraints.BOTH;
        // row 1
        PanelDialog.addtopanel(this, getToolsListScroll(), gbc, 50, 0, 0, 0, 1, 2); 
        // row 2
        gbc.fill = GridBagConstraints.HORIZONTAL;
        PanelDialog.addtopanel(this, getLaunchPanel(), gbc, 0, 0, 1, 0, 1, 1);

        
    }

    /**
     * Created lazily once. The preferred size is the list's preferred viewport size, so the pane
     * asks for exactly the visible rows.
     */
    private JScrollPane getToolsListScroll() {
        
        if (toolsListScroll == null) {
            toolsListScroll = new JScrollPane(getToolsList());
            
            // size the scroll pane to the list's preferred viewport
            toolsListScroll.setPreferredSize(getToolsList().getPreferredScrollableViewportSize());
        }

        return toolsListScroll;
    }    

    /**
     * Built only on the first call. Selecting index 0 here means the list has a selection when the
     * panel first appears.
     */
    private JList getToolsList() {
        if (toolsList == null){
            toolsList = new JList(tools);
   
            toolsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            toolsList.addListSelectionListener(this);
            toolsList.addMouseListener(ml);    
            toolsList.setSelectedIndex(0);
        }
        return toolsList;
    }    
    
    /**
     * Makes a new panel and button on each call, reusing the shared gbl and gbc. The button takes
     * its label and behaviour from launchAction, so setActions must already have run.
     */
    private JPanel getLaunchPanel() {
        JPanel launchPanel = new JPanel(gbl);
        launchButton = new JButton(launchAction);
        PanelDialog.addborder(launchPanel, "Action:");
        PanelDialog.addtopanel(launchPanel, launchButton, gbc, 100, 0, 0, 0, 2, 1);
        return launchPanel;
    }    
    
    /**
     * Selection changes need no handling here, because launch reads the selected index when the
     * button is pressed.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

}
