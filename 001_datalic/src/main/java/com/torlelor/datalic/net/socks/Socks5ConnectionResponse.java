package com.torlelor.datalic.net.socks;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to interpret a CONNECT type socks initialization sequence
 * over a valid socket connection.
 */
public class Socks5ConnectionResponse {
	/**
	 * -2 means "not read yet". It is distinct from the -1 that read() returns at end of stream.
	 */
	private int version  = -2;
	private int method   = -2;
   
	public Socks5ConnectionResponse() {}
   
	/**
	 * get the socks protocol version read from the response
	 * @return int socks protocol
	 */
	public int getSocksVersion() { return version; }

	/**
	 * get the method for authentication
	 * @return int authentication mode
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * set method for authentication
	 */
	public void setMethod(int m) {
		method = m;
	}


	/**
	 * was the socks connection request successful
	 * @return boolean 
	 */
	public boolean isSuccessful() {
		// Success needs version 5 and a method byte that was actually read; both -1 (end of
		// stream) and -2 (never read) fail.
		if ( (method>=0) && (version == 5)  ) {
			return true;
		}
		return false;
	}
	/**
	 * get the request result message 
	 * @return String request result
	 */
	public String getMessage() {
		if (isSuccessful()) {
			return "request granted";
		}
		return "request failed";
	}
	/**
	 * Unused
	 */
	public void serialize(OutputStream out) {
	}

	/**
	 * Read a socks response from an input stream.  
	 * @param in Stream containing a valid socket connection to the socks server
	 */
	public void crackMessage(InputStream in) {
		try {
			// The reply is two bytes: version, then the chosen method.
			version = in.read();
			method  = in.read();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Socksv");
		sb.append(version);
		sb.append(" Method:");
		sb.append(method);
		return sb.toString();
	}
}
