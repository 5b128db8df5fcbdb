/*
 * Edits HTTP proxy settings: a host field, a port field and a use-proxy checkbox, each registered
 * with a shared ComponentPropertySupport. The constructor builds the layout and then reads the
 * values from a properties file in the working directory's data folder. load copies the values
 * into the fields, reports them to comps, fires comps' events and saves a snapshot in proxyhost,
 * proxyport and useproxy. The OK handler writes the file, retakes the snapshot and fires events,
 * and the Cancel handler restores the snapshot and calls comps.clearEvents(). Property change
 * listeners added to the panel are passed on to comps.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**************************************************************************
 * HTTPProxyPanel.java - This is the panel which defines the
 * proxy information
 *
 **************************************************************************/

public class HTTPProxyPanel extends JPanel {
    ButtonGroup proxyRadioGroup = new ButtonGroup();
    JTextField portText = new JTextField();
    JTextField hostText = new JTextField();
    JLabel portLabel = new JLabel();
    JLabel hostLabel = new JLabel();
    JPanel serverPanel = new JPanel();
    CardLayout cardLayout1 = new CardLayout();
    JPanel cardPanel = new JPanel(cardLayout1);
    JButton cancelButton = new JButton ();
    JPanel buttonsPanel = new JPanel ();
    JCheckBox useProxyCheck = new JCheckBox();
    JButton okButton = new JButton ();

    // Layout managers
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout buttonbl = new BorderLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    private ComponentPropertySupport comps = null;
    private ResourceBundle msgs = GUIResourceBundle.getInstance();


    // The proxy data file containing data of the last session
    private final static String proxydta = "data"+File.separator+"bbdlhttpproxy.properties";
    /**
     * Snapshot of the last accepted values, written back by restorePreviousSettings. They stay
     * null or false until load or storeCurrentSettings runs, and showPanel is set only by
     * storeCurrentSettings.
     */
    private String proxyhost = null;
    private String proxyport = null;
    private String showPanel = null;
    private boolean useproxy =false;

/**
 * Contructor
 */

    public HTTPProxyPanel(ComponentPropertySupport comps)
    {
        this.comps = comps;
        // jbInit must come first, because loading writes into the fields and relies on them being
        // registered with comps.
        try
        {
            jbInit();
            loadProxyFile();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

/**
 * Initialize the proxy settings with data read from the data file
 */

public void loadProxyFile()
{
        // A missing file is the expected first-run case and is ignored silently, so the fields and
        // the snapshot keep their initial values.
        try
        {
            Properties props = new Properties();
            // The path is relative to the working directory. Properties.load expects the key=value
            // text format that store writes in save.
            props.load(new FileInputStream(proxydta));
            load(props);
        }
        catch(FileNotFoundException fnfex)
        {
            // no saved settings yet
        }
        catch(Exception e)
        {
            // Any other failure, such as an I/O error or a malformed escape in the file, shows an
            // error dialog made of the message text followed by the file path, with no parent
            // window.
            JOptionPane.showMessageDialog(null,msgs.getString("dtaerror")+
            proxydta,msgs.getString("fileerror"),JOptionPane.ERROR_MESSAGE);
        }
}

/**
 * Save the proxy settings into the data file
 */

public void saveProxyFile()
{
    try
    {
        // Creates or overwrites the file. If the data directory does not exist this throws
        // FileNotFoundException and ends in the dialog below.
        FileOutputStream fos = new FileOutputStream(proxydta);
        save(fos);
        fos.flush();
        fos.close();
    }
    catch(Exception e)
    {
    JOptionPane.showMessageDialog(null,msgs.getString("dtasaveerror")+
    proxydta,msgs.getString("fileerror"),JOptionPane.ERROR_MESSAGE);

    }
}

/**
 * Privately initiializes components
 *
 * @exception Exception on error
 */

    private void jbInit() throws Exception {
        // Both build methods register their components with comps, which the constructor has
        // already set.
        buildServerPanel();
        buildButtonsPanel();
        setForeground(Color.black);
        setDoubleBuffered(true);
        setOpaque(true);
        setPreferredSize(new Dimension(476,370));
        this.setLayout(borderLayout1);
        add(serverPanel, BorderLayout.NORTH);
        add(buttonsPanel, BorderLayout.SOUTH);
    }
/**
  * Build server panel
  */

  private void buildServerPanel()
  {
        // The titled etched border labels this section with the localized proxy-server caption.
        serverPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140)),
                msgs.getString("httpproxy.proxyserver")));
        serverPanel.setPreferredSize(new Dimension(445,100));
        serverPanel.setLayout(gridBagLayout2);
        // Row 0 holds host label, host field, port label and port field in grid columns 0 to 3.
        // Only the two fields have weightx 1.0, so they share any extra width, and the -5 top
        // inset pulls the row up toward the border title.
        serverPanel.add(portText, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-5, 0, 0, 73), 36, 0));
        serverPanel.add(hostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, 11, 0, 0), 12, 0));
        serverPanel.add(hostText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-5, 6, 0, 0), 106, 0));
        serverPanel.add(portLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, 15, 0, 12), 15, 0));
        portText.setToolTipText("");
        // The keys "httpproxy.port", "httpproxy.host" and "httpproxy.useproxy" are the names comps
        // uses for these fields.
        comps.registerComponent("httpproxy.port",portText);
        hostText.setToolTipText("");
        hostText.setText("");
        comps.registerComponent("httpproxy.host",hostText);
        portLabel.setToolTipText("");
        portLabel.setText(msgs.getString("hostport"));
        hostLabel.setText(msgs.getString("hostaddress"));
  }
/**
 * Build buttons panel
 */

  private void buildButtonsPanel()
  {
        buttonsPanel.setMinimumSize(new Dimension(445, 50));
        buttonsPanel.setPreferredSize(new Dimension(445, 50));
        buttonsPanel.setLayout(buttonbl);
        buttonsPanel.add(useProxyCheck, BorderLayout.WEST);
        useProxyCheck.setText(msgs.getString("ftpproxy.useproxy"));
        comps.registerComponent("httpproxy.useproxy",useProxyCheck);
        // Reports the checkbox's initial unchecked state to comps before any file is loaded.
        comps.setPropertyValue(useProxyCheck);
  }

/**
 * Change label for active/passive connection
 *
 * @param e The ActionEvent.
 */

      void activeToggle_actionPerformed(ActionEvent e)
      {
        // The cast requires the event source to be a JToggleButton. Selected shows the
        // active-connection label and unselected the passive one.
        JToggleButton btn = (JToggleButton)e.getSource();
        if(btn.isSelected())
        {
                btn.setText(msgs.getString("ftp.activeconnection"));
        }
        else
        {
                btn.setText(msgs.getString("ftp.passiveconnection"));
        }
      }

      public void storeCurrentSettings()
      {
        // Copies the current field values into the snapshot. "Blank" is the card name that
        // restorePreviousSettings later shows.
        proxyhost = hostText.getText();
        proxyport = portText.getText();
        showPanel = "Blank";
        useproxy = useProxyCheck.isSelected();
      }

/**
 * ActionListener method invoked when OK button is pushed - stores current
 * settings and term them as last valid entry
 *
 * @param e The ActionEvent.
 */

      void okButton_actionPerformed(ActionEvent e)
      {
        try
        {
                // saveProxyFile reports its own errors in a dialog and does not rethrow, so the
                // snapshot and the event firing still run after a failed write.
                saveProxyFile();
                storeCurrentSettings();
                 comps.firePropertyEvents();

       }
       catch(Exception exc)
       {
                JOptionPane.showMessageDialog(this,msgs.getString("ftpproxy.cannotsave"),
                                               msgs.getString("fileerror"),
                                               JOptionPane.WARNING_MESSAGE);
        }
      }
/**
 * Restore previous settings from process
 *
 */

public void restorePreviousSettings()
{
        //
        // Settings
        //
        hostText.setText(proxyhost);
        portText.setText(proxyport);
        useProxyCheck.setSelected(useproxy);
        // Shows the card named by showPanel in cardPanel.
        cardLayout1.show(cardPanel,showPanel);
}
/**
 * ActionListener method invoked when cancel button is pushed
 *
 * @param e The ActionEvent.
 */

      void cancelButton_actionPerformed(ActionEvent e)
      {
        // Resets the fields to the last snapshot, then calls comps.clearEvents().
        restorePreviousSettings();
        comps.clearEvents();
      }
/**
        * ActionEvent handler for radio button
        *
        * @param e ActionEvent
        */

      void radio_actionPerformed(ActionEvent e)
      {
                // Always switches cardPanel to the card named "Blank", whichever radio button
                // raised the event.
                cardLayout1.show(cardPanel,"Blank");
      }

// Add/remove property change listener for proxy values
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {

        // Listeners go to comps rather than to this JPanel's own property support, so they receive
        // the events comps fires for the registered fields.
        comps.addPropertyChangeListener(listener);

    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {

        comps.removePropertyChangeListener(listener);

    }

    /** Return the current version of the data */

    public int getVersion() { return 1; }

// Load HTTP proxy information


public void load(Properties props) throws IOException
    {
        // A missing key makes getProperty return null, which is passed to setText. Each field is
        // reported to comps right after it is set.
        hostText.setText(props.getProperty("http.proxyHost"));
        comps.setPropertyValue(hostText);
        portText.setText(props.getProperty("http.proxyPort"));
        comps.setPropertyValue(portText);
        // Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
        // leaves the box unchecked.
        useProxyCheck.setSelected(Boolean.valueOf(props.getProperty("proxy.enable")).booleanValue());
        comps.setPropertyValue(useProxyCheck);
        // Events fire only after all three fields are set, so listeners see a complete set. The
        // snapshot is then taken from the fields, which equals what was loaded.
        comps.firePropertyEvents();
        proxyhost = hostText.getText();
        proxyport = portText.getText();
        useproxy = useProxyCheck.isSelected();
    }

    private void save(FileOutputStream os) throws IOException
    {
        Properties props = new Properties();

        // The null checks make sure put receives a string, since Properties rejects null values.
        String ph = hostText.getText() != null ? hostText.getText() : "";
        String pp = portText.getText() != null ? portText.getText() : "";
        props.put("http.proxyHost",ph);
        props.put("http.proxyPort",pp);
        // Stored as "true" or "false", matching what load parses. store writes an empty comment
        // line and a timestamp comment before the entries.
        props.put("proxy.enable",(new Boolean(useProxyCheck.isSelected())).toString());
        props.store(os,"");
    }

 }
