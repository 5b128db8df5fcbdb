/*
 * Provides a SOCKS v5 settings card with one check box for user authentication, registered in the
 * shared ComponentPropertySupport. It keeps a snapshot of that box for the owner's store and
 * restore calls. It persists the box as a small versioned record: an int version, a tag string,
 * then the box state.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.Persistable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FTPProxySocksPanel extends JPanel implements Persistable{
	public FTPProxySocksPanel(ComponentPropertySupport comps) {		
		try
		{
			this.comps = comps;
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception{
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder1 = new TitledBorder(border1,"Socks v5");
		this.setBorder(titledBorder1);
		this.setMinimumSize(new Dimension(420, 110));
		this.setPreferredSize(new Dimension(0, 0));
		// With a null layout, the check box is placed only by its setBounds rectangle.
		this.setLayout(null);
		userAuthCheck.setText(msgs.getString("ftpproxy.useauth"));
		userAuthCheck.setBounds(new Rectangle(8, 19, 197, 23));
		userAuthCheck.setName("ftpproxy.useauth");
		userAuthCheck.setEnabled(true);
		comps.registerComponent(userAuthCheck.getName(), userAuthCheck);
		this.add(userAuthCheck, null);
	}
	
	public void restoreSettings() {
		userAuthCheck.setSelected(userauth);
	}
	
	/**
	 * Snapshots the box into userauth; the returned message is always empty.
	 */
	public String setSettings() {
		String msg = "";
		userauth = userAuthCheck.isSelected();	
		return msg;
	}	

	JCheckBox userAuthCheck = new JCheckBox();
	Border border1;
	TitledBorder titledBorder1;

	private boolean userauth = false;
	private ComponentPropertySupport comps;
	private ResourceBundle msgs = GUIResourceBundle.getInstance();

	public int getVersion() {
		return 1;
	}
	
	/**
	 * The tag string that save writes is read and discarded without being checked; when the
	 * version is not 1, nothing after the int is consumed.
	 */
	public void load (DataInputStream dis) throws IOException{
		if(dis.readInt()==1){
			dis.readUTF();
			userAuthCheck.setSelected(dis.readBoolean());
			comps.setPropertyValue(userAuthCheck);			
			userauth = userAuthCheck.isSelected();
		}
	}

	public void save(DataOutputStream dos) throws IOException{
		dos.writeInt (getVersion());
		dos.writeUTF("SOCKS5");
		dos.writeBoolean (userAuthCheck.isSelected());
	}
}
