package com.torlelor.datalic.net.socks;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to interpret a USERPASS authentication response 
 * over a valid socket connection.
 */
public class Socks5UserAuthResponse {
	/**
	 * -1 means unread, but read() also returns -1 at end of stream, so an unread reply and a
	 * truncated one look the same.
	 */
	private int version = -1;
	private int status  = -1;
   
	public Socks5UserAuthResponse() {}
   
	/**
	 * get the auth protocol version read from the response
	 * @return int socks protocol
	 */
	public int getSocksVersion() { return version; }

	/**
	 * get the auth message status
	 * @return int auth message status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * was the socks status successful
	 * @return boolean 
	 */
	public boolean isSuccessful() {
		// Success needs status 0 together with sub-negotiation version 1.
		if ( (status==0) && (version == 1)  ) {
			return true;
		}
		return false;
	}
	/**
	 * get the authentication result message 
	 * @return String authentication result
	 */
	public String getMessage() {
		if (isSuccessful()) {
			return "authentication accepted";
		}
		return "authentication failed";
	}
	/**
	 * Unused
	 */
	public void serialize(OutputStream out) {
	}

	/**
	 * Read an auth response from an input stream.  
	 * @param in Stream containing a valid socket connection to the socks server
	 */
	public void crackMessage(InputStream in) {
		try {
			// The reply is two bytes: version, then status.
			version = in.read();
			status  = in.read();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Socks5-UserPassv");
		sb.append(version);
		sb.append(" USERPASS");
		sb.append(" Status: ").append(status);
		return sb.toString();
	}
}
