package com.torlelor.datalic.net.socks;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to send a CONNECT type socks initialization sequence
 * over a valid socket connection.
 */
public class Socks5ConnectionRequest {
	private final int version  = 5;
	private int numMethods     = 0;
	private int[] methods      = null;

	/**
	 * Authentication Methods
	 *     X'00' NO AUTHENTICATION REQUIRED
	 *  	X'01' GSSAPI
	 *    X'02' USERNAME/PASSWORD
	 *    X'03' to X'7F' IANA ASSIGNED
	 *    X'80' to X'FE' RESERVED FOR PRIVATE METHODS
	 *   	X'FF' NO ACCEPTABLE METHODS
	 */
	public static final int NO_AUTH        = 0;
	public static final int GSSAPI_AUTH    = 1;
	public static final int USERPASS_AUTH  = 2;
   
	/**
	 * The default constructor offers the same two methods as Socks5ConnectionRequest(true).
	 */
	public Socks5ConnectionRequest() {
		methods = new int[2];
		numMethods = 2;
		methods[0] = NO_AUTH;
		methods[1] = USERPASS_AUTH;
	}
	
	public Socks5ConnectionRequest(boolean supportpw) {
		if (supportpw == true) {
			methods = new int[2];
			numMethods = 2;
			methods[0] = NO_AUTH;
			methods[1] = USERPASS_AUTH;
		}
		else {
			methods = new int[1];
			numMethods = 1;
			methods[0] = NO_AUTH;
		}
	}
   
	/**
	 * get the socks protocol supported by this request (always v5)
	 * @return int socks protocol
	 */
	public int getSocksVersion() { return 5; }

	/**
	 * get the number of legal methods to establish connection.
	 * @return int number of methods supported by this request
	 */
	public int getNumMethods() {
		return numMethods;
	}

	/**
	 * get the list of methods to use for authentication
	 * @return int[] list of methods
	 */
	public int[] getMethods() {
		// This returns the internal array. serialize loops over numMethods, so the two must stay
		// equal.
		return methods;
	}

	
	/**
	 * Encode a socks request through an output stream.  
	 * @param out Stream containing a valid socket connection to the socks server
	 */
	public void serialize(OutputStream out) {
		// The greeting is version, method count, then one byte per method. With two methods it is
		// 5, 2, 0, 2, four bytes in all.
		byte[] data = new byte[2+numMethods];
		data[0] = (byte)version;
		data[1] = (byte)numMethods;
		for (int i=0; i < numMethods; i++ ) {
			data[i+2] = (byte)methods[i];
		}
		try {
			out.write(data);
			out.flush();
		}
		catch (Exception e) {
			// Write failures are printed and swallowed, and nothing signals them to the caller.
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
		sb.append("Socksv");
		sb.append(version);
		sb.append(" CONNECT");
	
		return sb.toString();
	}
}
