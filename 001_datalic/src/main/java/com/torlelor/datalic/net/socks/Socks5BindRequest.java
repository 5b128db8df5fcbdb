package com.torlelor.datalic.net.socks;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Used to send a BIND type socks initialization sequence
 * over a valid socket connection.  BIND requests are sent 
 * to instruct the socks server to bind a specific port to
 * handle a connection to a remote host.
 */
public class Socks5BindRequest{
	/**
	 * The SOCKS version byte is always 5; getSocksVersion returns the same constant.
	 */
	private final int version = 5;
	private int command=1;
	private String hostname;
	private int port;
	private int addrType;

	/**
	 * Each address byte is kept as an unsigned value from 0 to 255 so it can be passed straight to
	 * OutputStream.write.
	 */
	private int[] dstip = new int[4];  // Destination IP stored as an array for bytewise operations
	private int[] dstport = new int[4];
 	
	public static final int CONNECT = 1;
	public static final int TCP_BIND = 2;
	public static final int UDP_BIND = 3;
	
	public static final int IPv4 = 1;
	public static final int IPv6 = 4;
	public static final int DOMAIN = 3;  // DNS 

	public Socks5BindRequest() {}

	/**
	 * Full constructor
	 * @param cmd type of socks command (CONNECT, TCP, or UDP)
	 * @param atype Address Type (only IPv4 and DOMAIN are supported)
	 * @param dip Destination Application Host
	 * @param dport Destination Application Port
	 */ 
  	public Socks5BindRequest(int cmd, int atype, String dip, int dport) 
		throws UnknownHostException {
		this.command = cmd;
		setHostname(atype, dip);
		setPort(dport);
		
   }
   
	/**
	 * get the socks protocol supported by this message (always v5)
	 * @return int socks protocol
	 */
	public int getSocksVersion() { return 5; }

	/**
	 * get the socks command (CONNECT,TCP,UDP)
	 * @return int socks command
	 */
	public int getCommand() { return command; }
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
	 * get the address type (IPv4,IPv6,DOMAIN)
	 * @return int address type
	 */
	public int getAddressType() { return addrType; }

	/**
	 *  specify the socks command (CONNECT, TCP, or UDP)
	 *  @param c new socks command
	 */
	public void setCommand(int c) { this.command = c; }
	/**
	 * Specify the destination application ip or hostname
	 * If the address type is IPv4, this method resolves the
	 * given name and sets the destination IP as well. 
	 * 
	 * @param atype the address type (IPv4 or DOMAIN)
	 * @param dip destination ip address 
	 */
	public void setHostname(int atype, String dip) 
		throws UnknownHostException {
		// IPv6 is rejected before any field changes, so a failed call leaves the previous address
		// and type in place.
		if (atype != IPv4 && atype != DOMAIN) {
			throw new IllegalArgumentException(
			"Address Type " + atype + " not supported");
		}
		this.addrType = atype;
		
		if (atype == IPv4) {
			// For IPv4 the name is resolved here and may throw UnknownHostException. The 0xff mask
			// turns signed bytes into 0 to 255, so byte -64 becomes 192.
			InetAddress daddr = InetAddress.getByName(dip);
			byte[] arr = daddr.getAddress();
			dstip[0] = arr[0] & 0xff;
			dstip[1] = arr[1] & 0xff;
			dstip[2] = arr[2] & 0xff;
			dstip[3] = arr[3] & 0xff;
		}

		this.hostname = dip;
	}
	/**
	 * Specify the destination application port
	 * @param dport destination application port
	 */
	public void setPort(int dport) {
		this.port = dport;

		// This is the high byte of the port. For 8080, 8080 >> 8 = 31, and the next line gives
		// (8080/256.0 - 31) * 256 = 0.5625 * 256 = 144, the low byte.
		dstport[0] = dport >> 8;
		// Divide the port into two parts, cast to double
		// and divide by 256 to cause double division.  Multiply
		// by 256 and cast back to an integer.
		dstport[1] = (int)((((double)dport/256)-dstport[0])*256);
	}

	/**
	 * Encode a socks request through an output stream.
	 * @param out Stream containing a valid socket connection to the socks server
	 */
	public void serialize(OutputStream out) {
		try {
			// The write order is fixed: version, command, a zero reserved byte, address type, the
			// address, then the port high byte and low byte. write(int) sends only the low eight
			// bits of each value.
			out.write(version);
			out.write(command); 
			out.write(0); // no flags
			out.write(addrType);
			
			if (addrType == IPv4) {
				out.write(dstip[0]);
				out.write(dstip[1]);
				out.write(dstip[2]);
				out.write(dstip[3]);
			}
			else if (addrType == DOMAIN) {
				// Note: The client does not attempt to resolve this
				// hostname.
				int iHeaderLength = hostname.length();
				// A single length byte precedes the name bytes. Only the low eight bits of the
				// length are written.
				out.write(iHeaderLength);
				byte[] hStream = hostname.getBytes();
				out.write(hStream);
			}
			out.write(dstport[0]);
			out.write(dstport[1]);
			
			out.flush();
		}
		catch(Exception e) {
			// Errors are printed and swallowed, so the caller gets no exception and cannot tell
			// whether the request went out.
			e.printStackTrace();
		}
	}
	/**
	 * Unused
	 */
	public void crackMessage(InputStream in) {
	}

	/**
	 * For IPv4 this prints the resolved address bytes rather than the name that was given.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Socksv");
		sb.append(version);
		if (command == CONNECT) {
			sb.append(" CONNECT");
		}
		else if (command == TCP_BIND) {
			sb.append(" TCP");
		}
		else if (command == UDP_BIND) {
			sb.append(" UDP");
		}
		if (addrType == IPv4) {
			sb.append(" Host: ").append(dstip[0]);
			sb.append(".").append(dstip[1]);
			sb.append(".").append(dstip[2]);
			sb.append(".").append(dstip[3]);
		}
		else if (addrType == DOMAIN) {
			sb.append(" Host: ").append(hostname);
		}
		sb.append(" Port: ").append(port);
		return sb.toString();
	}
}
