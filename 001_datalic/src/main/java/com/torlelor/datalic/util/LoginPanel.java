package com.torlelor.datalic.util;

/**
 * <b><p>In classes such as {@link com.torlelor.datalic.gui.LoginPanel}
 * and {@link com.torlelor.datalic.gui.ftp.LoginPanel} set the login
 * information for each respected panel.
 */
public interface LoginPanel {
	
	/**
	 * <b><p>Retrieves the panel's login information and assigns it
	 * to an appropriate Java object for each respected panel.</b>
	 *<p><b>Where the implementation for this method occurs:</b><ul>
	 *<li><b>com.torlelor.datalic.gui.ftp.LoginPanel - retrieve username and password from a null value so</b>
	 *<li><b>the user can enter values.</b></ul>
	 */
	public void setPanelInfo();
	
	/**
	 * <b><p>Retrieves the panel's login information and assigns it
	 * to an appropriate Java object for each respected panel.<b>
	 *<p><b>Where the implementation for this method occurs:</b><ul>
	 *<li><b>com.torlelor.datalic.gui.LoginPanel - retrieve username, password, and other values from a
	 *<li><b>saved login, otherwise if a new login, retrieve values from the user interface.</b></ul>
	 */
	public void setAccount();

}
