package com.torlelor.datalic.net.socks;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to interpret a BIND type socks initialization sequence
 * over a valid socket connection.
 */
public class Socks5BindResponse{
	private int version;
	private int reply;
	private String hostname;
	private int port;
	private int addrType;

	// Destination IP and port stored as arrays for bytewise operations
	private int[] dstport = {};
	private int[] dstip = {}; 
 	
	
	public Socks5BindResponse() {}
   
	/**
	 * get the socks protocol version read from the response
	 * @return int socks protocol
	 */
	public int getSocksVersion() { return version; }

	/**
	 * get the address type (IPv4,IPv6,DOMAIN)
	 * @return int address type
	 */
	public int getAddressType() { return addrType; }

	/**
	 * get the destination application hostname supported by this message
	 * @return String destination application hostname
	 */
	public String getHostname() { return hostname; }
	/**
	 * get the destination application port supported by this message
	 * @return int destination application port
	 */
	public int getPort() { return port; }

	/**
	 * get the destination ip bytes
	 * @return int[] destination ip address 
	 */
	protected int[] getDstIP() {
		// This returns the internal array itself, so changes made by a caller show up in this
		// object.
		return dstip;
	}
	protected int[] getDstPort() {
		return dstport;
	}
	/**
	 * was the socks bind successful
	 * @return boolean 
	 */
	public boolean isSuccessful() {
		// Only reply code 0 counts as success. crackMessage sets 1 when the reply cannot be read.
		if (reply == 0) {
			return true;
		}
		return false;
	}
	/**
	 * get the bind result message (see socks spec)
	 * @return String bind result
	 */
	public String getMessage() {
		// Codes 0 to 8 are the SOCKS5 reply values; any other value falls through to the unknown
		// message.
		switch (reply) {
			case 0: return "succeeded";
			case 1: return "general SOCKS server failure";
			case 2: return "connection not allowed by ruleset";
			case 3: return "Network unreachable";
			case 4: return "Host unreachable";
			case 5: return "Connection refused";
			case 6: return "TTL expired";
			case 7: return "Command not supported";
			case 8: return "Address type not supported";
		}
		return "unknown return code";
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
			DataInputStream dis = new DataInputStream(in);
			// The arrays are reallocated on every call, so a reused object never keeps a previous
			// address or port.
			dstport = new int[2];
			dstip = new int[4];
			int readByte;
			// read() returns -1 at end of stream instead of throwing, while readByte throws
			// EOFException, which reaches the catch below.
			version  = dis.read();
			reply = dis.read();
			// This reserved byte is read and discarded.
			dis.read();
			addrType = dis.read();

			if (addrType == Socks5BindRequest.IPv4) {
				dstip[0] = dis.readByte() & 0xff;
				dstip[1] = dis.readByte() & 0xff;
				dstip[2] = dis.readByte() & 0xff;
				dstip[3] = dis.readByte() & 0xff;
				hostname = ""+dstip[0]+"."+dstip[1]+"."+dstip[2]+"."+dstip[3];
			}
			else if (addrType == Socks5BindRequest.DOMAIN) {
				// The DOMAIN form is one length byte followed by that many name bytes.
				readByte = dis.read();
				byte[] nm = new byte[readByte];
				dis.read(nm, 0, readByte);
				hostname = new String(nm);
			}
			dstport[0] = dis.readByte() & 0xff;
			dstport[1] = dis.readByte() & 0xff;
			// The port is big-endian. For example, bytes 31 and 144 give 31*256 + 144 = 8080.
			port = (dstport[0] << 8) + dstport[1];
		}
		catch(Exception e) {
			e.printStackTrace();
			// reply could not be read completely; report a general failure
			reply = 1;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Socksv");
		sb.append(version).append(" ");
		sb.append("Message: ");
		sb.append(getMessage()).append(" ");
		sb.append("Host: ");
		sb.append(hostname);
		sb.append(" Port: ");
		sb.append(port);
		return sb.toString();
	}
}
