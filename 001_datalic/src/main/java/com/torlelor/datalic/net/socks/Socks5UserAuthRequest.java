package com.torlelor.datalic.net.socks;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to send a USERPASS authentication message
 * over a valid socket connection.
 */
public class Socks5UserAuthRequest {
	/**
	 * This 1 is the version of the username/password sub-negotiation, not the SOCKS version.
	 */
	private final int version      = 1;
	private int uLength      = -1;
	private int pLength      = -1;
	private String username  = null;
	private String password  = null;

	public Socks5UserAuthRequest(String u,String p) {
		setUsername(u);
		setPassword(p);
	}
   
	/**
	 *  get the secondary socks version supported by this request 
	 *  @return int version supported by this request
	 */
	public int getSocksVersion() { return version; }
	
	/**
	 * get the length of the username supported by this request
	 *  @return int the length of the username
	 */
  public int getULength() { return uLength; }

	/**
	 * get the length of the password supported by this request
	 * @return int the length of the password
	 */
	public int getPLength() { return pLength; }
	/**
	 * get the username
	 * @return String the username
	 */
	public String getUsername() { return username; }
	
	/**
	 * Set the username
	 * @param u username
	 */
	public void setUsername(String u) { 
		this.username = u; 
		// The length is fixed when the value is set. A null username throws NullPointerException
		// here, so the constructor needs both values to be non-null.
		uLength = this.username.length();
	}
	
	/**
	 * get the password
	 * @return String the password
	 */
	public String getPassword() { return password; }

	/**
	 * Set the password
	 * @param p password
	 */
	public void setPassword(String p) { 
		this.password = p; 
		pLength = this.password.length();
	}

	/**
	 * Encode a socks5-userpass request through an output stream.  
	 * @param out Stream containing a valid socket connection to the socks server
	 */
	public void serialize(OutputStream out) {
		try {
			// The layout is version, username length, username bytes, password length, password
			// bytes. Each length goes out as one byte.
			out.write(version);
			out.write(uLength); 
			out.write(username.getBytes());
			out.write(pLength);
			out.write(password.getBytes());
			out.flush();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unused
	 */
	public void crackMessage(InputStream in) {
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Socks5-UserPassv");
		sb.append(version);
		sb.append(" USERPASS");
		
		sb.append(" Username: ").append(username);
		// The password is masked so that toString output can be logged.
		sb.append(" Password: ").append(password == null ? "null" : "****");
		
		return sb.toString();
	}
}
