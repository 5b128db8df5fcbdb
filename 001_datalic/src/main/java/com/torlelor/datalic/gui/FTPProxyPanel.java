/*
 * Edits FTP proxy settings (host, port, login, password, proxy type, a use-proxy flag and an
 * active/passive toggle) and stores them as a versioned binary record. The constructors build
 * three stacked sub-panels, and the public one then fills them from the file named by proxydta.
 * load and save follow the same field order and pass the type-specific bytes to the native or
 * SOCKS sub-panel. A snapshot of the last accepted values, kept in private fields, lets Cancel
 * roll the widgets back. OK writes the record, refreshes the snapshot and fires the queued
 * property events through the shared ComponentPropertySupport.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.reqbuilder.LoginFtpPanel;
import com.torlelor.datalic.util.DTAFile;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.Persistable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class FTPProxyPanel extends JPanel implements Persistable
{
	/**
	 * Relative path data/.bbdlftpproxy.dta, built with the platform separator and used only by
	 * loadProxyFile and saveProxyFile; okButton_actionPerformed and main use the separate name
	 * ftpproxy.dta.
	 */
	private static final String proxydta = new StringBuffer()
											.append("data")
											.append(File.separator)
											.append(".bbdlftpproxy.dta")
											.toString();
	/**
	 * Shared registry: every input widget is registered with it under an ftpproxy.* key, and
	 * property listeners added to this panel are passed on to it.
	 */
	private ComponentPropertySupport comps = null;
	private ResourceBundle msgs = GUIResourceBundle.getInstance();
	private static GlobalProperties gProps = GlobalProperties.getInstance();
	/**
	 * Snapshot fields from here through useproxy are written by storeCurrentSettings and load, and
	 * read back by restorePreviousSettings.
	 */
	private String proxyhost = null;
	private String proxyport = null;
	private String username = null;
	private String password = null;
	private String proxytype = "N"; // N- Native, S-Socks, H- http
	/**
	 * Card name to show again on cancel; it must match one of the names given to cardPanel in
	 * buildSettingsPanel.
	 */
	private String showPanel = null;
	private boolean useproxy = false;
	/**
	 * When true, buildButtonsPanel adds OK and Cancel buttons; only the package-private
	 * constructor sets it.
	 */
	private boolean tester = false;

	
	/**
	 * Used by main as a standalone harness; unlike the public constructor it does not read
	 * proxydta, so the caller loads data itself.
	 */
	FTPProxyPanel(boolean tester, ComponentPropertySupport comps){
		this.tester = tester;
		this.comps = comps;
		// Construction failures are only printed, so a partly built panel can still be returned.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The widgets must exist before loadProxyFile runs, because load writes straight into them.
	 */
	public FTPProxyPanel(ComponentPropertySupport comps) {
		this.comps = comps;
		try {
			jbInit();
			loadProxyFile();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file is ignored, so the defaults set in jbInit stay; any other failure, such as a
	 * truncated record, shows an error dialog naming the path.
	 */
	public void loadProxyFile(){
		try{
			DTAFile proxyFile = new DTAFile(proxydta);
			DataInputStream dis = proxyFile.getDataInputStream();
			load(dis);
			dis.close();
		} catch (FileNotFoundException e) {
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					msgs.getString("dtaerror")+proxydta,
					msgs.getString("fileerror"), 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes the record through save and then flushes and closes the stream; any failure is
	 * reported in a dialog, not thrown.
	 */
	public void saveProxyFile(){
		try{
			DTAFile proxyFile = new DTAFile(proxydta);
			DataOutputStream dos = proxyFile.getDataOutputStream();
			save(dos);
			dos.flush();
			dos.close();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					msgs.getString("dtasaveerror")+proxydta,
					msgs.getString("fileerror"), 
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Component initialization.
	 *
	 * @throws java.lang.Exception
	 */
	private void jbInit()
		throws Exception
	{
		// buildSettingsPanel also creates nativePanel and socksPanel, which load, save and the
		// snapshot methods call without a null check.
		buildServerPanel();
		buildSettingsPanel();
		buildButtonsPanel();
//		Build the panel
		this.setForeground(Color.black);
		this.setDoubleBuffered(true);
		this.setOpaque(true);
		this.setPreferredSize(new Dimension(476, 370));
		this.setLayout(borderLayout1);
		this.add(serverPanel, BorderLayout.NORTH);
		this.add(settingsPanel, BorderLayout.CENTER);
		this.add(buttonsPanel, BorderLayout.SOUTH);
	}

	private void buildServerPanel()
	{
		serverPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), msgs.getString("ftpproxy.proxyserver")));
		serverPanel.setPreferredSize(new Dimension(445, 100));
		serverPanel.setLayout(gridBagLayout2);
		// The constraints use raw library values: anchor 17 is WEST and fill 2 is HORIZONTAL. Host
		// and port sit on row 0 and login and password on row 1, with the labels in columns 0 and
		// 2.
		serverPanel.add(portText, new GridBagConstraints(3,0,1,1,1.0,0.0,17,2,new Insets(-5, 0, 0, 73),36,0));
		serverPanel.add(usernameText, new GridBagConstraints(1,1,1,1,1.0,0.0,17,2,new Insets(16, 6, 20, 0),106,0));
		serverPanel.add(usenameLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,17,0,new Insets(19, 11, 20, 42),11,0));
		serverPanel.add(hostLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,17,0,new Insets(-5, 11, 0, 0),12,0));
		serverPanel.add(hostText, new GridBagConstraints(1,0,1,1,1.0,0.0,17,2,new Insets(-5, 6, 0, 0),106,0));
		serverPanel.add(portLabel, new GridBagConstraints(2,0,1,1,0.0,0.0,17,0,new Insets(-5, 15, 0, 12),15,0));
		serverPanel.add(passwordLabel, new GridBagConstraints(2,1,1,1,0.0,0.0,17,0,new Insets(19, 15, 20, 0),21,0));
		serverPanel.add(passwordText, new GridBagConstraints(3,1,1,1,1.0,0.0,17,2,new Insets(16, 0, 20, 6),105,0));
		
		portText.setToolTipText("");
		comps.registerComponent("ftpproxy.port", portText);
		hostText.setToolTipText("");
		hostText.setText("");
		comps.registerComponent("ftpproxy.host", hostText);
		usenameLabel.setText(msgs.getString("login"));
		portLabel.setToolTipText("");
		portLabel.setText(msgs.getString("hostport"));
		hostLabel.setText(msgs.getString("hostaddress"));
		passwordText.setText("");
		comps.registerComponent("ftpproxy.password", passwordText);
		usernameText.setText("");        
		comps.registerComponent("ftpproxy.username", usernameText);
		passwordLabel.setText(msgs.getString("password"));
	}

	private void buildSettingsPanel()
	{
		// The sub-panels are created here rather than in field initializers because they need
		// comps, which the constructor assigns before calling jbInit.
		nativePanel = new FTPProxyNativePanel(comps);
		socksPanel = new FTPProxySocksPanel(comps);
		settingsPanel.setLayout(gridBagLayout1);
		settingsPanel.setDebugGraphicsOptions(0);
		settingsPanel.setMaximumSize(new Dimension(445, 400));
		settingsPanel.setMinimumSize(new Dimension(445, 220));
		settingsPanel.setPreferredSize(new Dimension(445, 220));
		settingsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), msgs.getString("ftpproxy.proxysettings")));
		cardPanel.setOpaque(true);
		cardPanel.setPreferredSize(new Dimension(430, 150));
		nativeRadio.addActionListener(new FTPProxyPanel_nativeRadio_actionAdapter(this));
		socksRadio.addActionListener(new FTPProxyPanel_socksRadio_actionAdapter(this));
		httpRadio.addActionListener(new FTPProxyPanel_httpRadio_actionAdapter(this));
		// Anchor 10 is CENTER and 15 is SOUTH; the card panel spans all three columns with fill 1
		// (BOTH) and weight 1, so it takes the spare space.
		settingsPanel.add(httpRadio, new GridBagConstraints(1,0,1,1,0.0,0.0,10,0,new Insets(-2, 61, 0, 0),10,0));
		settingsPanel.add(nativeRadio, new GridBagConstraints(0,0,1,1,0.0,0.0,10,0,new Insets(-2, 16, 0, 0),16,-3));
		settingsPanel.add(socksRadio, new GridBagConstraints(2,0,1,1,0.0,0.0,15,0,new Insets(-2, 72, 0, 19),22,0));
		settingsPanel.add(cardPanel, new GridBagConstraints(0,1,3,1,1.0,1.0,10,1,new Insets(9, 6, 9, 9),418,100));
		socksRadio.setText("SOCKS");
		socksRadio.setName("ftpproxy.proxytypesocks");
		httpRadio.setText(msgs.getString("ftpproxy.httpproxy"));
		httpRadio.setName("ftpproxy.proxytypehttp");
		// The http choice is shown but disabled, so the user cannot pick it; load can still select
		// it when the file holds H.
		httpRadio.setEnabled(false);
		nativeRadio.setText(msgs.getString("ftpproxy.nativeftp"));
		nativeRadio.setName("ftpproxy.proxytype");
	   
		// Native is both the default selection and the default card, which matches the initial
		// proxytype of N.
		nativeRadio.setSelected(true);
		nativeRadio.setToolTipText("Not supported with SSL option");
			
		comps.registerComponent("ftpproxy.proxytype.socks", socksRadio);
		comps.registerComponent("ftpproxy.proxytype.http", httpRadio);
		comps.registerComponent("ftpproxy.proxytype.gateway", nativeRadio);      
		comps.setPropertyValue(nativeRadio);
		cardPanel.setLayout(cardLayout1);
		// The card names Blank, Socks and Native must match the strings passed to show in
		// radio_actionPerformed, load and storeCurrentSettings.
		cardPanel.add(new JPanel(), "Blank");
		cardPanel.add(socksPanel, "Socks");
		cardPanel.add(nativePanel, "Native");
		cardLayout1.show(cardPanel, "Native");
		// Grouping the radios means that selecting one clears the others.
		proxyRadioGroup.add(httpRadio);
		proxyRadioGroup.add(socksRadio);
		proxyRadioGroup.add(nativeRadio);
	}

	private void buildButtonsPanel()
	{
		buttonsPanel.setMinimumSize(new Dimension(445, 50));
		buttonsPanel.setPreferredSize(new Dimension(445, 50));
		buttonsPanel.setLayout(buttonbl);
		// The active/passive toggle is hidden, but it is still registered, saved and loaded.
		activeToggle.setVisible(false);
		
		// Only the test constructor adds OK and Cancel; without them the snapshot changes only
		// through load or the public storeCurrentSettings and restorePreviousSettings.
		if(tester) 
		{
			okButton.addActionListener(new FTPProxyPanel_okButton_actionAdapter(this));
			cancelButton.addActionListener(new FTPProxyPanel_cancelButton_actionAdapter(this));
			okButton.setText(msgs.getString("OK"));
			cancelButton.setText(msgs.getString("Cancel"));
			cancelButton.setAlignmentY((float) 0.5);
			JPanel p = new JPanel();
			p.add(okButton);
			p.add(cancelButton);
	        buttonsPanel.add(p,BorderLayout.SOUTH);
	   	}
		useProxyCheck.addActionListener(new FTPProxyPanel_useProxyCheck_actionAdapter(this));
    	buttonsPanel.add(activeToggle, BorderLayout.CENTER);
    	buttonsPanel.add(useProxyCheck, BorderLayout.WEST);
    	
    	activeToggle.setText(msgs.getString("ftp.passiveconnection"));
    	useProxyCheck.setText(msgs.getString("ftpproxy.useproxy"));
		comps.registerComponent("ftpproxy.useproxy", useProxyCheck);
		comps.registerComponent("ftpproxy.connection", activeToggle);
		comps.setPropertyValue(useProxyCheck);
	}

	/**
	 * Opens the panel in a frame and fills it from ftpproxy.dta in the working directory, ignoring
	 * a missing file.
	 */
	public static void main(String[] args)
	{
		try
	   {
			JFrame f =new JFrame(GUIResourceBundle.getInstance().getString("ftpproxy.proxysettings"));
	      	FTPProxyPanel panel = new FTPProxyPanel(true, ComponentPropertySupport.getInstance());
			f.setContentPane(panel);
			f.setResizable(true);
			f.pack();
   	
			DTAFile dtaFile = new DTAFile("ftpproxy.dta");
			try
			{
				panel.load(dtaFile.getDataInputStream());
			}
			catch(java.io.FileNotFoundException e)
			{
			}
			f.setVisible(true);
		}
		catch(Exception e)
     	{
			e.printStackTrace();
     	}
   }

	JPanel serverPanel = new JPanel();
	JPanel settingsPanel = new JPanel();
	JPanel buttonsPanel = new JPanel();
	JPanel cardPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout buttonbl = new BorderLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTextField usernameText = new JTextField();
	JPasswordField passwordText = new JPasswordField();
	JTextField hostText = new JTextField();
	JTextField portText = new JTextField();
	JLabel usenameLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JLabel hostLabel = new JLabel();
	JLabel portLabel = new JLabel();
	CardLayout cardLayout1 = new CardLayout();
	JRadioButton nativeRadio = new JRadioButton();
	JRadioButton httpRadio = new JRadioButton();
	JRadioButton socksRadio = new JRadioButton();
	JToggleButton activeToggle = new JToggleButton();
	JCheckBox useProxyCheck = new JCheckBox();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	FTPProxyNativePanel nativePanel = null;
	FTPProxySocksPanel socksPanel = null;
	ButtonGroup proxyRadioGroup = new ButtonGroup();

	/**
	 * Switches the label between the active and passive texts to match the toggle's selection.
	 */
	void activeToggle_actionPerformed(ActionEvent e) {
		JToggleButton tb = (JToggleButton)e.getSource();
		if(tb.isSelected())
			tb.setText(msgs.getString("ftp.activeconnection"));
		else
			tb.setText(msgs.getString("ftp.passiveconnection"));
	}
	
	/**
	 * Copies the widget state into the snapshot and asks both sub-panels to snapshot their own.
	 * Any choice other than native or SOCKS is stored as H with the Blank card.
	 */
	public void storeCurrentSettings() {
		proxyhost = hostText.getText();
		proxyport = portText.getText();
		username = usernameText.getText();
		password = new String(passwordText.getPassword());
		if(nativeRadio.isSelected()) {
			proxytype = "N";
			showPanel = "Native";
		}else if(socksRadio.isSelected()) {
			proxytype = "S";
			showPanel = "Socks";
		}else {
			proxytype = "H";
			showPanel = "Blank";
		}
		useproxy = useProxyCheck.isSelected();
		nativePanel.setSettings();
		socksPanel.setSettings();				
	}
	
	
	/**
	 * The order matters: the file is written first, and the snapshot is refreshed and the pending
	 * property events fired only if that write succeeds. On failure a warning is shown and the
	 * widgets keep their edits.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		try {
			DTAFile dtaFile = new DTAFile("ftpproxy.dta");
			DataOutputStream dos = dtaFile.getDataOutputStream();
			save(dos);
			dos.flush();
			dos.close();
			storeCurrentSettings();
			comps.firePropertyEvents();
		}catch(Exception ex) {
			JOptionPane.showMessageDialog(this, 
					msgs.getString("ftpproxy.cannotsave"), 
					msgs.getString("fileerror"), JOptionPane.WARNING_MESSAGE);			
		}		
	}

	/**
	 * Reverses storeCurrentSettings: it puts the snapshot back into the widgets and sub-panels and
	 * shows the matching card. A proxytype other than N or S selects http.
	 */
	public void restorePreviousSettings() {
		hostText.setText(proxyhost);
		portText.setText(proxyport);
		usernameText.setText(username);
		passwordText.setText(password);		
		if(proxytype.equals("N")) {
			nativeRadio.setSelected(true);
		}else if(proxytype.equals("S")) {
			socksRadio.setSelected(true);
		}else {
			httpRadio.setSelected(true);
		}		
		useProxyCheck.setSelected(useproxy);
		nativePanel.restoreSettings();
		socksPanel.restoreSettings();
		cardLayout1.show(cardPanel, showPanel);
	}
	
	/**
	 * Rolls back unsaved edits and then discards the events queued in comps.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		restorePreviousSettings();
		comps.clearEvents();
	}
	
	class FTPProxyPanel_activeToggle_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_activeToggle_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.activeToggle_actionPerformed(e);
		}
	}
	
	class FTPProxyPanel_nativeRadio_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_nativeRadio_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.radio_actionPerformed(e);
		}
	}

	/**
	 * Shared handler for all three radios. It switches the card and tells LoginFtpPanel whether
	 * SSL may be offered: native disables the SSL box and flags a native proxy, SOCKS does the
	 * reverse, and http only shows the Blank card.
	 */
	void radio_actionPerformed(ActionEvent e) {
		JRadioButton rb = (JRadioButton)e.getSource();
		if(rb==nativeRadio) {
			cardLayout1.show(cardPanel, "Native");
			LoginFtpPanel.setEnabledSSLBox(false);
			LoginFtpPanel.isEnabledNativeProxy(true);
		}else if(rb==socksRadio) {
			cardLayout1.show(cardPanel, "Socks");
			LoginFtpPanel.setEnabledSSLBox(true);
			LoginFtpPanel.isEnabledNativeProxy(false);
		}else if(rb==httpRadio) {
			cardLayout1.show(cardPanel, "Blank");
		}else { 
			cardLayout1.show(cardPanel, "Blank");
		}
	}


	class FTPProxyPanel_socksRadio_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_socksRadio_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.radio_actionPerformed(e);
		}
	}

	class FTPProxyPanel_httpRadio_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_httpRadio_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.radio_actionPerformed(e);
		}
	}


	class FTPProxyPanel_okButton_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_okButton_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.okButton_actionPerformed(e);
		}
	}


	class FTPProxyPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_cancelButton_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.cancelButton_actionPerformed(e);
		}
	}

	/**
	 * Acts only when the box is checked. It resets the toggle label to passive and applies the
	 * same SSL switches as the radio handler for native or SOCKS. The event is never read, which
	 * is why load can pass null.
	 */
	void useProxyCheck_actionPerformed(ActionEvent e) {
		if(useProxyCheck.isSelected()) 
		{
		   activeToggle.setText(msgs.getString("ftp.passiveconnection"));
			if(nativeRadio.isSelected()) {
				LoginFtpPanel.setEnabledSSLBox(false);
				LoginFtpPanel.isEnabledNativeProxy(true);
			}else if(socksRadio.isSelected()) {			
				LoginFtpPanel.setEnabledSSLBox(true);
				LoginFtpPanel.isEnabledNativeProxy(false);
			}
		}
	}

	class FTPProxyPanel_useProxyCheck_actionAdapter implements java.awt.event.ActionListener {
		FTPProxyPanel adaptee;

		FTPProxyPanel_useProxyCheck_actionAdapter(FTPProxyPanel adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			adaptee.useProxyCheck_actionPerformed(e);
		}
	}
	
	/**
	 * Redirects listeners to the shared comps registry instead of this component once comps is
	 * set.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener){
		// a look and feel (Nimbus, GTK) adds its own while the panel is made
		if (comps == null) { super.addPropertyChangeListener(listener); return; }
		comps.addPropertyChangeListener(listener);
	}

	/**
	 * Removal always goes to comps, so a listener that was added before comps was set stays on the
	 * component.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener){
		comps.removePropertyChangeListener(listener);
	}

	/**
	 * Format version that save writes first; load reads nothing further when the leading int is
	 * not 1.
	 */
	public int getVersion() {
		return 1;
	}
	
	/**
	 * Reads fields in exactly the order save writes them: version, host, port, login, password,
	 * type code, sub-panel data for N or S only, use-proxy flag and active flag. An unknown type
	 * code selects no radio and reads no sub-panel bytes. Each widget is handed to comps after it
	 * is set.
	 */
	public void load (DataInputStream dis) throws IOException{
		if(dis.readInt()==1){
			hostText.setText(dis.readUTF());
			comps.setPropertyValue(hostText);
			portText.setText(dis.readUTF());
			comps.setPropertyValue(portText);
			usernameText.setText(dis.readUTF());
			comps.setPropertyValue(usernameText);
			passwordText.setText(dis.readUTF());
			comps.setPropertyValue(passwordText);
			// A type code of N or S is followed by that sub-panel's own versioned bytes, so the
			// sub-panel load must finish before the trailing booleans are read.
			String proxy = dis.readUTF();
			if("N".equals(proxy)){
				nativeRadio.setSelected(true);
				nativePanel.load(dis);
				cardLayout1.show(cardPanel, "Native");
				showPanel="Native";
				comps.setPropertyValue(nativeRadio);
			}else if("S".equals(proxy)){
				
				socksRadio.setSelected(true);
				socksPanel.load(dis);
				cardLayout1.show(cardPanel, "Socks");
				showPanel="Socks";
				comps.setPropertyValue(socksRadio);
			}else if("H".equals(proxy)){
				httpRadio.setSelected(true);
				cardLayout1.show(cardPanel, "Blank");
				showPanel="Blank";
				comps.setPropertyValue(httpRadio);
			}
			useProxyCheck.setSelected(dis.readBoolean());
			comps.setPropertyValue(useProxyCheck);
			boolean st = dis.readBoolean();
			activeToggle.setSelected(st);
			comps.setPropertyValue(activeToggle);
			if(activeToggle.isSelected()) 
				activeToggle.setText(msgs.getString("ftp.activeconnection"));   							
			// Reapplies the SSL switches for the loaded type, then fires the property events
			// queued above.
			useProxyCheck_actionPerformed(null);
			comps.firePropertyEvents();			
			// The snapshot is refreshed from the widgets, so Cancel returns to the loaded values.
			proxyhost = hostText.getText();
			proxyport = portText.getText();
			username = usernameText.getText();
			password = new String(passwordText.getPassword());
			
			if(nativeRadio.isSelected()) {
				proxytype = "N";
			}else if(socksRadio.isSelected()) {
				proxytype = "S";
			}else {
				proxytype = "H";
			}
			useproxy = useProxyCheck.isSelected();
			
			// When the rb.ftpssl global flag is on, the native radio and its panel are disabled,
			// in line with the tooltip; a native selection read from the file stays selected.
			if(gProps.getBoolean("rb.ftpssl",false))
			{
				nativeRadio.setEnabled(false);
				nativePanel.setEnabled(false);
			}
			else
			{
				nativeRadio.setEnabled(true);
				nativePanel.setEnabled(true);
			}
		}
	}

	/**
	 * Example SOCKS record: int 1, four UTF strings, UTF S, then the SOCKS panel's int 1, UTF
	 * SOCKS5 and its auth boolean, then the use-proxy and active booleans. The H type writes no
	 * sub-panel data.
	 */
	public void save(DataOutputStream dos) throws IOException{
		dos.writeInt (getVersion());
		dos.writeUTF ( hostText.getText() );
		dos.writeUTF ( portText.getText() );
		dos.writeUTF ( usernameText.getText() );
		dos.writeUTF (new String( passwordText.getPassword()));
		if(nativeRadio.isSelected()) {
			dos.writeUTF("N");
			nativePanel.save(dos);
		}else if(socksRadio.isSelected()) {
			dos.writeUTF("S");
			socksPanel.save(dos);
		}else {
			dos.writeUTF("H");
		}
		dos.writeBoolean(useProxyCheck.isSelected());
		dos.writeBoolean(activeToggle.isSelected());
		dos.flush();
	}

}
