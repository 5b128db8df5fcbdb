package com.torlelor.datalic.api;

import com.torlelor.datalic.net.DLFTPClient;
import com.torlelor.datalic.net.DLFTPClientFactory;
import com.torlelor.datalic.net.DLFTPNativeProxyCommands;
import com.torlelor.datalic.net.DLFTPTypes;
import com.torlelor.datalic.net.ProxyDLFTPClient;
import com.torlelor.datalic.net.SocksDLFTPClient;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.DLRuntime;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * ExtendedFTPConnection is used to get and put files on FTP servers. It logs status messages to an optional
 * handler and supports backup and redundant servers as well as native and SOCKS proxies.
 * USAGE:<br>
 * <pre>
 * 
 * ExtendedFTPConnection.enableProxy(props);
 * conn = new ExtendedFTPConnection(host, user, password, statusHandler);
 * conn.open();
 * conn.login();
 * 
 * conn.cwd("sometestfolder");
 * 
 * conn.get("somefilename.txt");
 * or
 * conn.getgz("compressedfilename.gz");
 * 
 * conn.close();
 * 
 * <b>Proxy Options</b>
 * Native proxy:                            enableNativeProxy(host, port, user, password, DLFTPNativeProxyCommands.RAPTOR);
 * HTTP proxy:                              enableHttpProxy(host, port);
 * Socks5 Proxy with Auth:                  enableSocksProxy(host, port, user, password);
 * 
 * </pre>
 */
public class ExtendedFTPConnection {

	/** <code>int</code> constant representing a native ftp proxy connection. */
	public static int GATEWAY = 0x01;

	/** <code>int</code> constant representing an HTTP proxy connection. */
	public static int HTTP = 0x02;

	/** <code>int</code> constant representing a Socks V5 proxy connection. */
	public static int SOCKS = 0x03;

	// Set up our log4j logger
	private static Logger logger = null;

	private static final GlobalProperties gProps = GlobalProperties.getInstance();

	private static final int NOENCR = 0;
	private static final int DES = 1;
	private static final int NOP = 0;
	private static final int FILE = 1;
	private static final int BUFFER = 2;
	private static final int STDOUT = 3;
	private static final int DATE = 4;

	private static final String FTP2NYFULL = "filesa.example";
	private static final String FTP2NJFULL = "filesb.example";
	private static final String BFMFULL = "mirrr.example";
	private static final String BFMDRFULL = "mirrr.example";
	private static final String LFTPNYFULL = "bulka.example";
	private static final String LFTPNJFULL = "bulkb.example";

	private static final String FTP2NYSTART = "filesa";
	private static final String FTP2NJSTART = "filesb";
	private static final String BFMSTART = "mir";
	private static final String BFMDRSTART = "mir";
	private static final String BFMRRSTART = "mirrr";
	private static final String LFTPNYSTART = "bulka";
	private static final String LFTPNJSTART = "bulkb";
	private static final String FTPDSTART = "203.0.113";

	// Time format: mmm dd
	private static SimpleDateFormat fsdf = new SimpleDateFormat("MMM dd");
	// Date format: CCYYMMDD
	private static SimpleDateFormat csdf = new SimpleDateFormat("yyyyMMdd");

	// For logging heartbeat status
	private static FTPHistory ftpLogger = new FTPHistory();

	private static boolean nativeProxy = false;
	private static boolean httpProxy = false;
	private static boolean socksProxy = false;

	private URL myURL = null;
	private URLConnection urlConn = null;
	private FTPLoggable statusHandler = null;
	private String host = null, backupHost = null;
	private String userName = null;
	private String password = null;
	private int port = 21;
	private String currentDir = "";
	private InetAddress ip = null, backupip = null;
	private DLFTPClient ftpClient = null, secondaryFtpClient = null;
	private boolean abort = false;
	private int curfilesize = 0;
	private int bytestransferred = 0;
	private DLFTPTypes mode = DLFTPTypes.BINARY;
	private boolean isRedundant = false;
	private boolean useBackup = false;
	private boolean isPassive = true;
	private boolean isPrimaryActive = false;
	private boolean isBackupActive = false;
	private boolean tryOpen = false;
	private boolean autoUUDecode = false;
	/**
	 * Sentinel object for "no date filter", checked with != in toFilterDate. It must stay a
	 * distinct object and never come from Integer.valueOf.
	 */
	private static Integer NODATE = new Integer(Integer.MAX_VALUE);

	/**
	 * Creates a connection with the default port 21 for the server. If
	 * statusHandler implements FTPLoggable, the messages are logged as well.
	 * 
	 * @param host the host to connect to.
	 * @param userName the user name to login to host with.
	 * @param password the password to login to host with.
	 * @param statusHandler the handler for logging messages to, may be <code>null</code>.
	 * @throws UnknownHostException -  If the server name could not be found.
	 * @throws IOException - If there was an unrecoverable error.
	 */
	public ExtendedFTPConnection(String host, String userName, String password, FTPLoggable statusHandler)
		throws UnknownHostException, IOException {

		// Port 21, backup on, redundancy off.
		this(host, "21", userName, password, statusHandler, true, false);
	}

	/**
	 * Creates a connection with a specified port for the server. If statusHandler implements FTPLoggable, the messages are logged
	 * as well.
	 * 
	 * @param host the host to connect to.
	 * @param portText the port number to use as a String.
	 * @param userName the user name to login to host with.
	 * @param password the password to login to host with.
	 * @param statusHandler the handler for logging messages to, may be null.
	 * @throws UnknownHostException - If the server name could not be found.
	 * @throws IOException -If there was an unrecoverable error.
	 */
	public ExtendedFTPConnection(String host, String portText, String userName, String password, FTPLoggable statusHandler)
		throws UnknownHostException, IOException {
		this(host, portText, userName, password, statusHandler, true, false);
	}

	/**
	 * Creates a connection to the server. If statusHandler implements FTPLoggable, the messages are logged as well.
	 * 
	 * @param host the host to connect to.
	 * @param portText the port number to use.
	 * @param userName the user name to login to host with.
	 * @param password the password to login to host with.
	 * @param statusHandler the handler for logging messages to, may be <code>null</code>.
	 * @param useBackup if backup is supported.
	 * @param isRedundant if redundant connections should be supported.
	 * @throws UnknownHostException - If the server name could not be found.
	 * @throws IOException - If there was an unrecoverable error.
	 */
	public ExtendedFTPConnection(String host, String portText, String userName, String password, FTPLoggable statusHandler, boolean useBackup, boolean isRedundant)
		throws UnknownHostException, IOException {

		logger
			.debug("Constructor parameters: server:" + host + " port:" + portText + " username:" + userName + " usebackup:" + useBackup
				+ " redundant:" + isRedundant);

		try {
			// A port that is not a number, or null, is reported as UnknownHostException, the same
			// way an unresolvable host is.
			this.port = Integer.valueOf(portText).intValue();
		} catch (NumberFormatException e) {
			logger.warn("Invalid host port.");
			throw new UnknownHostException("Invalid host port.");
		}

		this.userName = userName;
		this.password = password;
		this.statusHandler = statusHandler;

		this.useBackup = useBackup;
		this.isRedundant = isRedundant;

		// With a proxy the host is not resolved here, because only the proxy may be able to reach
		// it. The primary counts as available without any check.
		if (isUsingProxy()) {
			logger.debug("initializing ftp connection(s) using proxy...");
			if (statusHandler != null) {
				statusHandler.addeventmsg("initializing ftp connection(s) using proxy...", 1);
			}
			this.host = host;
			isPrimaryActive = true; //host will not be checked locally
			if (this.isRedundant) {
				// Under a proxy, redundancy implies a backup. Without a proxy, only setredundant
				// forces useBackup.
				this.useBackup = true;
			}
			if (this.useBackup) {
				backupHost = getBackupServer(host);
				if (backupHost != null) {
					isBackupActive = true;
				}
			}
		} else {
			//must try resolving the host
			logger.debug("initializing ftp connection(s)...");
			if (statusHandler != null) {
				statusHandler.addeventmsg("initializing ftp connection(s)...", 1);
			}
			// An unresolvable host leaves this.host null and the primary inactive. The constructor
			// does not fail. open() then falls back to the backup or throws.
			this.host = checkHost(host);
			if (this.host != null) {
				isPrimaryActive = true;
			}
			if (this.useBackup) {
				// The backup is looked up from the name as given, so short or full names both
				// match. A host with no known partner yields null and no backup.
				backupHost = checkHost(getBackupServer(host));
				if (backupHost != null) {
					isBackupActive = true;
				}
			}
		}

		if (this.isRedundant) {
			// Redundancy is kept only if both hosts were found. open() and login() can still turn
			// it off later.
			this.isRedundant = isPrimaryActive && isBackupActive;
		}

	}

	/**
	 * Check that the host exists.
	 */
	private static String checkHost(String host) throws UnknownHostException {
		if (host == null) {
			return null;
		}
		// InetAddress.getByName("") resolves to the loopback address, so an empty name is refused
		// before lookup.
		if (host.equals("")) {
			return null;
		}
		logger.debug("checking if host is alive: " + host);
		InetAddress ip = null;
		try {
			ip = InetAddress.getByName(host);
			// The name returned is the one the primary and backup are stored under. For an IP
			// literal it comes from a reverse lookup.
			return ip.getHostName();
		} catch (Exception e) {
			logger.debug("host not found: " + host);
			// Every lookup failure becomes null instead of an exception.
			return null;
		}
	}

	/**
	 * Allow toggling of autodecoding uuencoded files in get()
	 */
	public void setAutoUUDecode(boolean flag) {
		logger.debug("setAutoUUDecode:" + flag);
		autoUUDecode = flag;
	}

	/**
	 * Allow toggling of autodecoding uuencoded files in get()
	 */
	public boolean isAutoUUDecode() {
		return autoUUDecode;
	}

	/**
	 * Executes QUIT command after which closes the streams.
	 */
	public void close() {
		try {
			// Errors while closing are logged and reported, not thrown.
			ftpClient.closeServer();
			logger.debug("closing connection to " + host);
			if (statusHandler != null) {
				statusHandler.addeventmsg("closing connection to " + host, 1);
			}
			if (isRedundant) {
				if (secondaryFtpClient != null) {
					secondaryFtpClient.closeServer();
					logger.debug("closing backup connection to " + backupHost);
					if (statusHandler != null) {
						statusHandler.addeventmsg("closing backup connection to " + backupHost, 1);
					}
				}
			}

		} catch (IOException e) {
			logger.debug("error closing connections");
			if (statusHandler != null) {
				statusHandler.addeventmsg("error closing connections", 1);
			}
			return;
		}
	}

	/**
	 * Changes the working directory for subsequent commands.
	 * 
	 * @param pathname The new working directory (can be relative or absolute to the current directory.)
	 * @throws IOException If there is an error changing directory, this exception is thrown. 550, directory not exists
	 */
	public void cwd(String pathname) throws IOException {
		runCommand(pathname, null, DLFTPTypes.CWD, NOP);
	}

	/**
	 * Deletes a file specified by filename.
	 * 
	 * @param filename The file to delete.
	 * @throws IOException If an error occurs deleting the file
	 */
	public void delete(String filename) throws IOException {
		runCommand(filename, null, DLFTPTypes.DELETE, NOP);
	}

	/**
	 * Encrypts the given file with DES encryption and puts it as <i>remoteName</i> in the current working server directory.
	 * 
	 * <pre>
	 *  conn.putDES(&quot;myfile&quot;, &quot;out&quot;, &quot;xxxxxxxx&quot;); //this will put an encrypted file with the name &quot;out&quot;
	 *                      //in the current server working directory
	 * </pre>
	 * 
	 * @param out The OutputStream to write to
	 * @param localFile The file to read from
	 * @param remoteName The name to give to the file being put on the server
	 * @param encrMode Encryption no, DES.
	 * @param key The encryption key
	 * @throws IOException If an error occurs encrypting
	 */
	private void encryptFromFile(OutputStream out, String localFile, String remoteName, int encrMode, String key) throws IOException {
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		char[] buf = null;

		this.bytestransferred = 0;

		if (encrMode == DES) {
			BBDES bbdes = new BBDES(key);
			bbdes.setuseCAPoption(true);
			buf = new char[4096];
			// ISO-8859-1 maps each byte 0-255 to one char and back without change. This lets the
			// DES code work on chars while the file content stays byte-exact.
			isr = new InputStreamReader(new BufferedInputStream(new FileInputStream(localFile)), "ISO-8859-1");

			try {
				osw = new OutputStreamWriter(MimeUtility.encode(out, "uuencode", remoteName), "ISO-8859-1");
			} catch (MessagingException e) {
				logger.warn("Cannot uuencode stream");
				throw new IOException("Cannot uuencode stream");
			}

			int ch = 4096;
			while (ch == 4096) { // a short read is the last block: padded, and the loop ends
				if (this.abort == true) {
					this.ftpClient.abort();
					break;
				}
				if ((ch = isr.read(buf, 0, buf.length)) == -1) {
					ch = 0; // no data left: a block of padding alone
				}
				if (ch < 4096) {
					// Must round up to the next multiple of 8
					int ceilingMod = ch % 8;
					// Pads the last block to a whole number of 8-char DES blocks. When ch is
					// already a multiple of 8, a full extra block is added. For ch = 4093,
					// ceilingMod = 5 and buf2 holds 4096 chars. For ch = 0 or ch = 4088, eight
					// more chars are added.
					char[] buf2 = new char[ch + 8 - ceilingMod];
					System.arraycopy(buf, 0, buf2, 0, ch);
					// Fill the rest of the buffer with dummy data
					for (int j = 0; j < (8 - ceilingMod); j++) {
						// Every pad char holds ceilingMod, which is the count of data chars in the
						// final 8-char block. decryptToFile reads the last char of the stream to
						// learn how many chars to keep. With 5 data chars, three pad chars of
						// value 5 follow. With a full extra block, all eight pad chars are 0, so
						// the decryptor keeps none of them.
						Arrays.fill(buf2, ch + j, ch + j + 1, (char) ceilingMod);
					}
					buf2 = bbdes.encryptDES(buf2);
					osw.write(buf2, 0, ch + 8 - ceilingMod);
				} else {
					buf = bbdes.encryptDES(buf);
					osw.write(buf, 0, ch);
				}
				this.bytestransferred += ch;
			}
			osw.flush();
			// Closing the writer finishes the uuencoded output and closes the server data stream.
			osw.close();
			isr.close();
		}
	}

	/**
	 * Writes the encrypted content of the socket to the given file. It may also decrypt and gunzip the file.
	 * 
	 * @param in The InputStream to read from.
	 * @param destFile The file to write to.
	 * @param encrmode No encryption or uuencoded, DES.
	 * @param key The key to decrypt with.
	 * @param isGZip If the file should be gunzipped.
	 * @throws IOException If an error occurs reading/writing the file
	 */
	private void decryptToFile(InputStream in, String destFile, int encrmode, String key, boolean isGZip) throws IOException {
		InputStreamReader isr = null;
		Writer bw = null;
		BBDES bbdes = null;
		GZIPThread t = null;
		Socket socket = null;

		if (encrmode == DES) {
			bbdes = new BBDES(key);
			bbdes.setuseCAPoption(true);

			// Same one-byte-per-char charset as the encrypting side, so decrypted chars can be
			// written back out as the original bytes.
			isr = new InputStreamReader(new BufferedInputStream(in), "ISO-8859-1");

			char[] buf = new char[4096];
			char[] buf2;
			int ch;
			bytestransferred = 0;

			if (isGZip) {
				// Gunzip first
				ServerSocket ssocket = new ServerSocket(0);
				t = new GZIPThread(ssocket, destFile);
				// The decrypted chars are pushed out, but GZIPInputStream has to pull its input.
				// The thread reads the other end of a loopback socket and gunzips into destFile
				// while this method keeps writing. Port 0 lets the system pick a free port.
				t.start();
				// The thread is already waiting in accept(), so writes can flow into the gunzip
				// side as they are made, rather than piling up in the socket buffers.
				socket = new java.net.Socket(java.net.InetAddress.getByName("localhost"), ssocket.getLocalPort());
				bw = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(socket.getOutputStream()), "ISO-8859-1"));
			} else {
				bw = new OutputStreamWriter(new FileOutputStream(destFile), "ISO-8859-1");
			}

			char[] held = new char[0]; // the last block, whose padding is known at the end only
			while (true) {
				if (abort == true) {
					ftpClient.abort();
					break;
				}
				if ((ch = isr.read(buf, 0, buf.length)) == -1) {
					break;
				}
				buf2 = new char[ch];
				System.arraycopy(buf, 0, buf2, 0, buf2.length);
				buf2 = bbdes.decryptDES(buf2);
				char[] all = new char[held.length + buf2.length];
				System.arraycopy(held, 0, all, 0, held.length);
				System.arraycopy(buf2, 0, all, held.length, buf2.length);
				// Always keeps the last 8 decrypted chars back and writes everything before them.
				// The final block may be padding, and that is only known once the stream ends.
				// After a 4096-char read, 4088 chars are written and 8 are held for the next
				// round.
				held = Arrays.copyOfRange(all, Math.max(0, all.length - 8), all.length);
				// If filename is "", just read the bytes and don't assemble the file
				if (!destFile.equals("")) {
					try {
						bw.write(all, 0, all.length - held.length);
					} catch (RuntimeException r) {
						r.printStackTrace();
					}
				}
				bytestransferred += ch;
			}
			// the last char of the padded last block tells how many of its chars are data
			if (!destFile.equals("")) {
				// If the stream ends with "abcde" followed by three chars of value 5, held[7] is 5
				// and only "abcde" is written. A block of eight zeros writes nothing. The whole of
				// held is written when it is shorter than 8, as for an empty stream, or when its
				// last char is 8 or more.
				bw.write(held, 0, (held.length == 8 && held[7] < 8) ? held[7] : held.length);
			}
			isr.close();
			bw.flush();
			// Closing the writer closes the socket's output, and the gunzip thread only sees end
			// of stream after that. So this must happen before join(), or join() waits for ever.
			bw.close();

			if (isGZip) {
				try {
					t.join();
				} catch (Exception e) {
					logger.error(e);
				}
				socket.close();
				// The thread cannot throw into this thread, so its exception is checked only after
				// join(). An aborted transfer leaves a cut-off gzip stream, so a failure is not
				// reported then.
				if (t.failure != null && !abort) {
					throw new IOException("Cannot gunzip to " + destFile + ": " + t.failure.getMessage());
				}
			}
		}
	}

	/**
	 * Writes the result of a DIR of the working directory to the specified file.
	 * 
	 * @param filename The file to write to.
	 * @param pathname The directory to retrieve the listing of.
	 * @throws IOException If an error occurs reading or writing the file
	 */

	public void dir(String filename, String pathname) throws IOException {
		runCommand(pathname, filename, DLFTPTypes.DIR, FILE);
	}

	/**
	 * Writes the result of a DIR of the working directory to the specified StringBuffer.
	 * 
	 * @param l The StringBuffer to write the results of the DIR to.
	 * @param pathname The directory to retrieve the listing of.
	 * @throws IOException If an error occurs reading or writing the file
	 */
	public void dir(StringBuffer l, String pathname) throws IOException {
		runCommand(pathname, l, DLFTPTypes.DIR, BUFFER);
	}

	/**
	 * Checks the DIR listing of the given file against the supplied datestamp.
	 * 
	 * @param pathname The directory to retrieve the listing of.
	 * @param date A date in YYYYMMDD format
	 * @throws IOException If an error occurs reading or writing the file
	 */
	public void dir(String pathname, int date) throws IOException {
		if (pathname == null || pathname.equals("")) {
			logger.debug("Filename cannot be null when using a date");
			throw new IOException("Filename cannot be null when using a date");
		}
		// A new Integer is created here, so this call always runs the date check.
		runCommand(pathname, new Integer(date), DLFTPTypes.DIR, DATE);
	}

	/**
	 * Reads the DIR listing of the given path and records the file size.
	 * 
	 * @param pathname The directory to retrieve the listing of.
	 * @throws IOException If an error occurs reading or writing the file
	 */
	public void dir(String pathname) throws IOException {
		// No date is given, so only the file size is recorded.
		runCommand(pathname, null, DLFTPTypes.DIR, DATE);
	}

	/**
	 * Sets the internal proxy variables of the connection. <i><b>MUST</b></i> be called before calling <code>open()</code> for proxy options to work.
	 *
	 * @exception UnknownHostException  if host could not be resolved.
	 */
	public static boolean enableProxy(DLProperties props) throws UnknownHostException {
		// Null properties turn off all proxy use.
		if (props == null) {
			disableProxy();
			return false;
		}

		if (props.getBoolean("useproxy", false)) {
			// Gateway wins over SOCKS when both keys are present. Any other value of proxytype, or
			// useproxy false, disables the proxy.
			if (props.getProperty("proxytype.gateway") != null) {
				/**
				* Example could be:
				* proxytype.gateway = true
				* native.userdef = user *user* *user* *user* *password*
				*          open *user*
				* native.type.open = true
				* native.type.userat * user@*host:*port*
				* native.type.userlogin =true
				*/
				logger.debug("Enabling native proxy");

				DLFTPNativeProxyCommands cmd = null;
				// The first of these keys that is present picks the command set, whatever its
				// value. The order matters when several are set.
				if (props.getProperty("native.type.userlogin") != null) {
					cmd = DLFTPNativeProxyCommands.USERLOGIN;
				} else if (props.getProperty("native.type.userdef") != null) {
					cmd = DLFTPNativeProxyCommands.USERDEFINED;
					cmd.setCommands(DLString.parse(props.getProperty("native.userdef"), System.getProperty("line.separator")));
				} else if (props.getProperty("native.type.raptor") != null) {
					cmd = DLFTPNativeProxyCommands.RAPTOR;
				} else if (props.getProperty("native.type.checkpoint") != null) {
					cmd = DLFTPNativeProxyCommands.CHECKPOINT;
				} else if (props.getProperty("native.type.userat") != null) {
					cmd = DLFTPNativeProxyCommands.USERSITE;
				} else if (props.getProperty("native.type.open") != null) {
					cmd = DLFTPNativeProxyCommands.OPEN;
				} else if (props.getProperty("native.type.site") != null) {
					cmd = DLFTPNativeProxyCommands.SITE;
				}
				logger.debug("  native command:" + cmd.toString());

				enableNativeProxy(props.getProperty("host"), props.getProperty("port"), props.getProperty("username"), props.getProperty("password"), cmd);
				return true;
			} else if (props.getProperty("proxytype.socks") != null) {
				logger.debug("Enabling SOCKSv5 proxy");
				// Authentication is used only when useauth is exactly the text "true".
				if (props.getProperty("useauth", "").equals("true")) {
					logger.debug("  with authentication. username:" + props.getProperty("username"));
					enableSocksProxy(props.getProperty("host"), props.getProperty("port"), props.getProperty("username"), props.getProperty("password"));
				} else {
					logger.debug("  without authentication.");
					enableSocksProxy(props.getProperty("host"), props.getProperty("port"), null, null);
				}
				return true;
			}
		}
		disableProxy();
		return false;
	}

	/**
	 * Sets the internal proxy variables of the connection. <i><b>MUST</b></i> be called before calling <code>open()</code> for proxy options to work.
	 * 
	 * @param host the host which the proxy is on.
	 * @param portText the port at which to connect to the proxy.
	 * @param user the user name to login to proxy with.
	 * @param password the password to login to the proxy with.
	 * @param proxycommand the native proxy command set to use.
	 * @exception UnknownHostException  if host could not be resolved.
	 */
	public static void enableNativeProxy(String host, String portText, String user, String password,
		DLFTPNativeProxyCommands proxycommand) throws UnknownHostException {
		// The proxy flags are static and shared by every connection. They are read when a
		// connection is constructed and again in open(). At most one flag is set at a time.
		nativeProxy = true;
		httpProxy = false;
		socksProxy = false;

		if (checkHost(host) != null) {
			try {
				ProxyDLFTPClient.setProxyInformation(host, Integer.valueOf(portText).intValue(), user, password, proxycommand);
				logger.debug("Native proxy enabled.");
			} catch (NumberFormatException e) {
				nativeProxy = false;
				logger.warn("Cannot locate proxy port " + portText);
				throw new UnknownHostException("Cannot locate proxy port " + portText);
			}
		} else {
			// A failed proxy setup leaves all three flags false, so later connections go direct,
			// not through the proxy they asked for.
			nativeProxy = false;
			logger.warn("Cannot locate proxy " + host);
			throw new UnknownHostException("Cannot locate proxy " + host);
		}
	}

	/**
	 * Sets the internal proxy variables of the connection. SOCKS version must be 5. <i><b>MUST</b></i> be
	 * called before calling <code>open()</code> for proxy options to work.
	 * 
	 * @param host the host which the proxy is on.
	 * @param portText the port at which to connect to the proxy.
	 * @param user the user name to login to proxy with, may be <code>null</code>.
	 * @param password the password to login to the proxy with, may be <code>null</code>.
	 * @exception UnknownHostException  if host could not be resolved.
	 */
	public static void enableSocksProxy(String host, String portText, String user, String password) throws UnknownHostException {
		nativeProxy = false;
		httpProxy = false;
		socksProxy = true;

		if (checkHost(host) != null) {
			try {
				SocksDLFTPClient.setProxyInformation(host, Integer.valueOf(portText).intValue(), user, password);
				logger.debug("Socks proxy enabled.");
			} catch (NumberFormatException e) {
				socksProxy = false;
				logger.warn("Cannot locate proxy port " + portText);
				throw new UnknownHostException("Cannot locate proxy port " + portText);
			}
		} else {
			socksProxy = false;
			logger.warn("Cannot locate proxy " + host);
			throw new UnknownHostException("Cannot locate proxy " + host);
		}
	}

	/**
	 * Sets the internal proxy variables of the connection. <i><b>MUST</b></i> be called before calling <code>open()</code> for proxy options
	 * to work.
	 * 
	 * @param host the host which the proxy is on.
	 * @param portText the port at which to connect to the proxy.
	 * @exception UnknownHostException  if host could not be resolved.
	 */
	public static void enableHttpProxy(String host, String portText) throws UnknownHostException {
		nativeProxy = false;
		httpProxy = true;
		socksProxy = false;
	}

	/**
	 * Sets the internal proxy variables of the connection. Must be called before calling open() for proxy options to work.
	 */
	public static void disableProxy() {
		logger.debug("disabling proxy.");
		nativeProxy = false;
		httpProxy = false;
		socksProxy = false;
	}

	/**
	 * Writes the entire unencoded contents of the file to the socket.
	 * 
	 * @param out OutputStream with which to write byte[] to.
	 * @param localFile An String of the filename to write from.
	 * @throws IOException If an error occurs reading/writing the file.
	 */
	private void fromFile(OutputStream out, String localFile) throws IOException {
		byte buf[] = new byte[4096];
		int ch = 0;
		bytestransferred = 0;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(localFile));
		int n = 0;
		while (true) {
			if (this.abort == true) {
				this.ftpClient.abort();
				break;
			}
			if ((ch = in.read(buf)) == -1) {
				break;
			}
			out.write(buf, 0, ch);
			bytestransferred += ch;
		}
		in.close();
		out.flush();
		// Closing the data stream tells the server the upload is complete.
		out.close();

	}

	/**
	 * Writes the status of transfer to the &quot;FTPHISTORY&quot;.
	 * 
	 * @param user The user name to log into.
	 * @param server The server which was logged into.
	 * @param filename The file which was transferred.
	 * @param initdate The date the transfer was initiated.
	 * @param status The status of the transfer: FAILED or SUCCESSFUL
	 * @param size The full size of the file.
	 */
	public void ftplog(String user, String server, String filename, String initdate, String status, String size) {
		ExtendedFTPConnection.ftpLogger.savePreferences(user, server, filename, initdate, status, size, "", "", "");
	}

	/**
	 * Retrieves a file with the same name from the server and saves it in the local working directory. This is an alias for get(filename,
	 * filename)
	 * 
	 * @param filename The file to retrieve from the server and name locally.
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void get(String filename) throws IOException {
		get(filename, filename);
	}

	/**
	 * Retrieves filename from the server and saves it in the local working directory as localFilename
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The local name to save the file to
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void get(String filename, String localFilename) throws IOException {
		InputStream instream = getInputStream(filename, null);
		toFile(instream, localFilename);
	}

	/**
	 * Returns the full name of the backup server for the given server, whether its name is given short or full.
	 * 
	 * @param server to resolve.
	 * @return A full domain name, or <code>null</code> if the server has no backup.
	 */
	private String getBackupServer(String server) {
		String returnserver;
		// A short or full name maps to the full name of its partner. Any other host has no backup
		// and gets null.
		if (server.equals(ExtendedFTPConnection.getFTP2NYFull()) || server.equals(ExtendedFTPConnection.getFTP2NYStart())) {
			returnserver = ExtendedFTPConnection.getFTP2NJFull();
		} else if (server.equals(ExtendedFTPConnection.getFTP2NJFull()) || server.equals(ExtendedFTPConnection.getFTP2NJStart())) {
			returnserver = ExtendedFTPConnection.getFTP2NYFull();
		} else if (server.equals(ExtendedFTPConnection.getBFMFull()) || server.equals(ExtendedFTPConnection.getBFMStart()) || server.equals(ExtendedFTPConnection.getBFMRRStart())) {
			returnserver = ExtendedFTPConnection.getBFMDRFull();
		} else if (server.equals(ExtendedFTPConnection.getBFMDRFull()) || server.equals(ExtendedFTPConnection.getBFMDRStart()) || server.equals(ExtendedFTPConnection.getBFMRRStart())) {
			returnserver = ExtendedFTPConnection.getBFMFull();
		} else if (server.equals(ExtendedFTPConnection.getLFTPNYFull()) || server.equals(ExtendedFTPConnection.getLFTPNYStart())) {
			returnserver = ExtendedFTPConnection.getLFTPNJFull();
		} else if (server.equals(ExtendedFTPConnection.getLFTPNJFull()) || server.equals(ExtendedFTPConnection.getLFTPNJStart())) {
			returnserver = ExtendedFTPConnection.getLFTPNYFull();
		} else {
			returnserver = null;
		}
		return returnserver;
	}

	/**
	 * Retrieves the number of bytes received so far in the current file. This is used to report status about a file as it is being transferred.
	 *
	 * @return The number of bytes received in the current file
	 */
	public int getbytestransferred() {
		return bytestransferred;
	}

	/**
	 * Retrieves the current file's size. This is used to report status about a file as it is being transferred.
	 *
	 * @return The size of the current file
	 */
	public int getcurfilesize() {
		return curfilesize;
	}

	/**
	 * Retrieves filename from the server, decrypting it using the key. Its name on the server will be the same as it is locally.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param key The key to decrypt with, 8 bytes in length
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getDES(String filename, String key) throws IOException {
		// The listing first stores the file size in curfilesize, so progress can be reported
		// against it.
		this.dir(filename);
		InputStream in = getInputStream(filename, null);
		decryptToFile(in, filename, DES, key, false);
	}

	/**
	 * Retrieves filename from the server, decrypting it using the key and saving it as localFilename on the file system.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The name to save the file on the file system
	 * @param key The key to decrypt with, 8 bytes in length
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getDES(String filename, String localFilename, String key) throws IOException {
		this.dir(filename);
		InputStream in = getInputStream(filename, null);
		decryptToFile(in, localFilename, DES, key, false);
	}

	/**
	 * Retrieves filename from the server, decrypts it and gunzips it writing it out to a local file filename.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param key The key to decrypt with, 8 bytes in length
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getDESgz(String filename, String key) throws IOException {
		this.dir(filename);
		InputStream in = getInputStream(filename, null);
		decryptToFile(in, filename, DES, key, true);
	}

	/**
	 * Retrieves filename from the server, decrypts it and gunzips it writing it out as localFilename
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The filename of out the resulting decrypted and gunzipped file
	 * @param key The key to decrypt with, 8 bytes in length
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getDESgz(String filename, String localFilename, String key) throws IOException {
		this.dir(filename);
		InputStream in = getInputStream(filename, null);
		decryptToFile(in, localFilename, DES, key, true);
	}

	/**
	 * Retrieves the name of the primary host.
	 * 
	 * @return The host name
	 */
	public String getHost() {
		return this.host;
	}

	/**
	 * Runs the current command on the server, or retrieves the named file from the server.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param newFileName The new name when renaming
	 * @return Stream with content specified in filename
	 * @throws IOException If an error occurs reading from the file
	 */
	private InputStream getInputStream(String filename, String newFileName) throws IOException {
		InputStream in = null;

		// Checks the availability flags only. If open() was never called, ftpClient can still be
		// null.
		if (this.isPrimaryActive == false && this.isBackupActive == false) {
			logger.warn("Servers not available.");
			throw new IOException("Servers not available.");
		}


		// Directory listings, PWD, SYST and file gets use only ftpClient, even in redundant mode.
		if (mode == DLFTPTypes.DIR) {
			in = ftpClient.list(filename);
		} else if (mode == DLFTPTypes.CWD) {
			// In redundant mode the command goes to both servers, and the failure of either one is
			// not allowed to stop the other. The stream returned is the one from the last call
			// that succeeded.
			if (this.isRedundant) {
				IOException e2 = null;
				boolean p = false, b = false;
				in = null;
				try {
					in = ftpClient.cd(filename);
				} catch (IOException e1) {
					p = true;
					e2 = e1;
				}
				try {
					in = secondaryFtpClient.cd(filename);
				} catch (IOException e1) {
					b = true;
					e2 = e1;
				}
				// If both fail, the backup's error is thrown. If only the primary fails, the error
				// gets a "PRIMARY " prefix. If only the backup fails, the call still succeeds.
				if (p == true && b == true) {
					logger.warn("Both primary and backup failed: " + e2.getMessage());
					throw e2;
				} else if (p == true) { // if we get here, the backup succeeded therefore return "PRIMARY" + failure msg
					logger.warn("Primary failed: " + e2.getMessage());
					throw new IOException("PRIMARY " + e2.getMessage());
				}
			} else {
				in = ftpClient.cd(filename);
			}
		} else if (mode == DLFTPTypes.RMDIR) {
			if (this.isRedundant) {
				IOException e2 = null;
				boolean p = false, b = false;
				in = null;
				try {
					in = ftpClient.rmdir(filename);
				} catch (IOException e1) {
					p = true;
					e2 = e1;
				}
				try {
					in = secondaryFtpClient.rmdir(filename);
				} catch (IOException e1) {
					b = true;
				}
				// RMDIR, DELETE and RENAME fail only when both servers fail, and then the
				// primary's error is thrown. A failure on the backup alone is dropped.
				if (p == true && b == true) {
					logger.warn("Both primary and backup failed: " + e2.getMessage());
					throw e2;
				}
			} else {
				in = ftpClient.rmdir(filename);
			}
		} else if (mode == DLFTPTypes.MKDIR) {
			in = ftpClient.mkdir(filename);
			// MKDIR has no catch. A failure on the primary is thrown before the backup is tried.
			if (this.isRedundant) {
				in = secondaryFtpClient.mkdir(filename);
			}
		} else if (mode == DLFTPTypes.DELETE) {
			if (this.isRedundant) {
				IOException e2 = null;
				boolean p = false, b = false;
				in = null;
				try {
					in = ftpClient.delete(filename);
				} catch (IOException e1) {
					p = true;
					e2 = e1;
				}
				try {
					in = secondaryFtpClient.delete(filename);
				} catch (IOException e1) {
					b = true;
				}
				if (p == true && b == true) {
					logger.warn("Both primary and backup failed: " + e2.getMessage());
					throw e2;
				}
			} else {
				in = ftpClient.delete(filename);
			}
		} else if (mode == DLFTPTypes.RENAME) {
			if (this.isRedundant) {
				IOException e2 = null;
				boolean p = false, b = false;
				in = null;
				try {
					in = ftpClient.rename(filename, newFileName);
				} catch (IOException e1) {
					p = true;
					e2 = e1;
				}
				try {
					in = secondaryFtpClient.rename(filename, newFileName);
				} catch (IOException e1) {
					b = true;
				}
				if (p == true && b == true) {
					logger.warn("Both primary and backup failed: " + e2.getMessage());
					throw e2;
				}
			} else {
				in = ftpClient.rename(filename, newFileName);
			}
		} else if (mode == DLFTPTypes.PWD) {
			in = ftpClient.pwd();
		} else if (mode == DLFTPTypes.SYST) {
			in = new ByteArrayInputStream(ftpClient.system().getBytes());
		} else { // Must be GET
			// Sends the current transfer type before each get. This throws if mode is not BINARY
			// or ASCII, or if no client has been opened.
			setMode(mode);
			in = ftpClient.get(filename);
		}
		if (statusHandler != null) {
			if (mode == DLFTPTypes.BINARY || mode == DLFTPTypes.ASCII) {
				statusHandler.addeventmsg("getting " + filename + " in " + mode + " mode", 1);
			} else if (mode == DLFTPTypes.RENAME) {
				statusHandler.addeventmsg("renaming " + filename + " to " + newFileName, 1);
			} else {
				statusHandler.addeventmsg("running " + mode + " on " + filename, 1);
			}
		}
		// Check if we need to uudecode first for any of the get commands
		if (mode.isUserDefined()) {
			return in;
		} else {
			// Streams are passed through uuDecode, which changes them only when autoUUDecode is
			// set and the data starts with a uuencode header.
			return this.uuDecode(in);
		}
	}

	/**
	 * Retrieves the named file from the server, gzip decompresses it and saves it to a local file named the same as that on the server. NOTE: This still saves
	 * the file locally, it uncompresses it BEFORE saving it locally.
	 * 
	 * @param filename The file to retrieve from the server
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getgz(String filename) throws IOException {
		InputStream in = getInputStream(filename, null);
		GZIPInputStream isg = new GZIPInputStream(in);
		this.toFile(isg, filename);
	}

	/**
	 * Retrieves the named file from the server, gzip decompresses it and saves it locally
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The name to give to the file
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getgz(String filename, String localFilename) throws IOException {
		InputStream in = getInputStream(filename, null);
		GZIPInputStream isg = new GZIPInputStream(in);
		this.toFile(isg, localFilename);
	}

	/**
	 * Retrieves a .gz file from the server, gunzips it and writes a sample of maxRecords data records to the file localFilename.
	 * For .cax and .hpc files, records of type 300 are not counted. The sample always maintains the header and
	 * trailer information from the original file.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The name which to save the file locally
	 * @param maxRecords the max number of data records to retrieve for the sample
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getgzrecs(String filename, String localFilename, int maxRecords) throws IOException {
		InputStream in = getInputStream(filename, null);
		GZIPInputStream isg = new GZIPInputStream(in);
		this.toFileAsRecs(isg, filename, localFilename, maxRecords);
	}

	/**
	 * Retrieves the last dated filename from the server, or if filename found for this date has many versions, filename.n , where n is the highest version
	 * number.
	 * 
	 * @param filename The file to look for on the server
	 * @return the filename of the last file, may be <filename>.n if filename was found to have been versioned on the nameserver. (.1, .2)
	 */
	public String getlastdatedfile(String filename) {
		String searchfile = null, lastfile = "";
		int size = 0, lastsize = 0;
		try {
			searchfile = filename;
			size = 0;
			lastsize = 0;
			BufferedReader dirreader = null;
			StringBuffer listing = new StringBuffer();

			// Lists every name that starts with filename, which includes the versioned copies.
			this.dir(listing, searchfile + "*");

			FTPLine line = null;
			String tmp = "";
			boolean isdevelopment = DLRuntime.isdevelopment();
			dirreader = new BufferedReader(new StringReader(listing.toString()));
			// The first line of the listing is skipped. It is not expected to name a file.
			dirreader.readLine();
			while ((tmp = dirreader.readLine()) != null) {
				line = new FTPLine(tmp, isdevelopment);
				tmp = line.getfilename();
				try {
					// The version is the number after the last dot. "rpt.txt.3" gives 3, and
					// "rpt.txt" gives 0 because "txt" is not a number.
					size = Integer.parseInt(tmp.substring(tmp.lastIndexOf(".") + 1, tmp.length()));
				} catch (NumberFormatException n) {
					size = 0;
				}
				if (lastsize < size) {
					lastsize = size;
				}
			}
			dirreader.close();
			// With "rpt.txt", "rpt.txt.1" and "rpt.txt.3" listed, the result is "rpt.txt.3". With
			// no numbered copies, the name comes back unchanged.
			if (lastsize == 0) {
				lastfile = searchfile;
			} else {
				lastfile = searchfile + "." + lastsize;
			}

		} catch (IOException io) {
			// A listing failure is not reported. The plain filename is returned.
			lastfile = filename;
		}
		return lastfile;
	}

	/**
	 * Gets the OutputStream to put a file.
	 * 
	 * @param filename The name of the file to write
	 * @return OutputStream with which to write byte[]
	 * @throws IOException If there is a problem writing te file
	 */
	private OutputStream getOutputStream(String filename) throws IOException {
		OutputStream out = null;

		// Blank or whitespace-only names are refused before any server access.
		if (filename == null || filename.trim().equals("")) {
			logger.warn("Must provide a filename to PUT");
			throw new IOException("Must provide a filename to PUT");
		}
		if (this.isPrimaryActive == false && this.isBackupActive == false) {
			logger.warn("Servers not available.");
			throw new IOException("Servers not available.");
		}
		if (this.statusHandler != null) {
			logger.debug("putting " + filename + " in " + mode + " mode");
			this.statusHandler.addeventmsg("putting " + filename + " in " + mode + " mode", 1);
		}

		// Uploads use only ftpClient, which may be the backup if the primary failed in open().
		out = ftpClient.put(filename);
		return out;
	}

	/**
	 * Retrieves the password used to login to the server.
	 * 
	 * @return The password used for the login
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Retrieves the port number being used to connect to the server.
	 * 
	 * @return The port for the connection
	 */
	public int getPort() {
		return this.port;
	}

	/**
	 * Returns the current proxy type GATEWAY, HTTP, or SOCKS, or 0 if no proxy is in use.
	 *
	 * @return the current proxy type
	 */
	public static int getProxyType() {
		// Returns 0 when no proxy flag is set.
		if (nativeProxy) {
			return GATEWAY;
		} else if (httpProxy) {
			return HTTP;
		} else if (socksProxy) {
			return SOCKS;
		}
		return 0;
	}

	/**
	 * Retrieves the number of bytes so far transferred of currentfilesize.
	 *
	 * @return A String to use for logging, form of <i>the number of bytes received</i> of <i>file size</i> bytes.
	 */
	public String getprogressmsg() {
		// For example "1024 of 4096 bytes.". curfilesize is 0 until a listing or setcurfilesize
		// sets it.
		return this.bytestransferred + " of " + this.curfilesize + " bytes.";
	}

	/**
	 * Retrieves the named file from the server and writes a sample of maxRecords data records to the file localFilename.
	 * For .cax and .hpc files, records of type 300 are not counted. The sample always maintains the header and trailer
	 * information from the original file.
	 * 
	 * @param filename The file to retrieve from the server
	 * @param localFilename The name which to save the file locally
	 * @param maxRecords the max number of data records to retrieve for the sample
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void getrecs(String filename, String localFilename, int maxRecords) throws IOException {
		InputStream in = getInputStream(filename, null);
		this.toFileAsRecs(in, filename, localFilename, maxRecords);
	}

	/**
	 * Retrieves the named file from the server and returns the number of data records in the file. For .cax and .hpc files, records
	 * of type 300 are not counted.
	 * 
	 * @param filename The file to retrieve records from.
	 * @return The number of records in the file
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public int getRecCount(String filename) throws IOException {
		InputStream in = getInputStream(filename, null);
		return this.getRecCount(in, filename);
	}

	/**
	 * Retrieves the named gzip file from the server, decompresses it and returns the number of data records in it.
	 * 
	 * @param filename The file to retrieve from the server
	 * @return The number of records in the file
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public int getgzRecCount(String filename) throws IOException {
		InputStream in = getInputStream(filename, null);
		GZIPInputStream isg = new GZIPInputStream(in);
		return this.getRecCount(isg, filename);
	}

	/**
	 * Retrieves the user name used to login to the server.
	 */
	public String getUserName() {
		return this.userName;
	}

	private String getURLString(String file, boolean primary) {
		StringBuffer buf = new StringBuffer();
		buf.append("ftp://");
		buf.append(URLEncoder.encode(this.userName));
		buf.append(":");
		buf.append(URLEncoder.encode(this.password));
		buf.append("@");
		if (primary) {
			buf.append(this.host);
		} else {
			buf.append(this.backupHost);
		}
		buf.append(":");
		buf.append(port);
		if (file != null) {
			buf.append("/");
			buf.append(file);
		}
		return (buf.toString());
	}

	private String getURLString(String dir, String file, boolean primary) {
		if (dir == null || dir.trim().equals("")) {
			return getURLString(file, primary);
		} else {
			return getURLString(dir + "/" + file, primary);
		}
	}

	/**
	 * Determines if this is the backup login.
	 * 
	 * @return The backup login status
	 */
	public boolean isbackuplogin() {
		return this.isBackupActive;
	}

	/**
	 * Determines if this is the primary login.
	 * 
	 * @return The primary login status
	 */
	public boolean isprimarylogin() {
		return this.isPrimaryActive;
	}

	/**
	 * Checks if this class will manage sending files to both primary and backup servers.
	 * 
	 * @return If the class is managing writes to both backup and secondary.
	 */
	public boolean isRedundant() {
		return this.isRedundant;
	}

	/**
	 * Returns true if the input file is in uuencoded format, false if not.
	 * 
	 * @param f The name of the file to test.
	 * @throws IOException - If the file can't be read.
	 */
	public boolean isuuencoded(String f) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
		byte buf[] = new byte[7];
		in.read(buf, 0, 7);
		String sbuf = new String(buf);
		in.close();
		// Same 7-byte header test as uuDecode. A file shorter than 7 bytes is reported as not
		// uuencoded.
		if (sbuf.equals("begin 6")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determine if proxy parameters have been set. Specifically, is the proxy type checked.
	 *
	 * @return true, if proxy parameters have been set.
	 */
	public static boolean isUsingProxy() {
		return nativeProxy || httpProxy || socksProxy;
	}

	/**
	 * Logs into the server using the username and password for this session.
	 * 
	 * @throws SocketTimeoutException - If the server does not respond in time.
	 * @throws IOException If an error occurs while logging in.
	 */
	public void login() throws SocketTimeoutException, IOException {
		// Opens the connection only if open() has never been attempted.
		if (tryOpen == false) {
			open();
		}
		logger.debug("logging in as username:" + userName);

		ftpClient.login(userName, password);
		logger.debug("Setting mode to BINARY.");
		ftpClient.binary();

		if (statusHandler != null) {
			statusHandler.addeventmsg("logging in as " + this.userName, 1);
		}
		// If redundant, try to login to backup now
		try {
			if (isRedundant) {
				if (secondaryFtpClient != null) {
					logger.debug("logging into backup as " + userName);
					secondaryFtpClient.login(userName, password);
					secondaryFtpClient.binary();
					if (statusHandler != null) {
						statusHandler.addeventmsg("logging into backup as " + this.userName, 1);
					}
				}
			}
		} catch (Exception e) {
			// Any failure on the backup login drops to single-server mode without raising an
			// error. A primary login failure is thrown.
			isRedundant = false;
			logger.debug("login to backup failed: " + e.getMessage());
		}
	}

	/**
	 * Makes the directory dirname.
	 * 
	 * @param dirname The name of the directory
	 * @throws IOException If there is an error creating the directory
	 */
	public void mkd(String dirname) throws IOException {
		runCommand(dirname, null, DLFTPTypes.MKDIR, NOP);
	}

	/**
	 * Opens the connection to the remote server. This must be called before any further exchange of information occurs with the server.
	 * 
	 * @throws IOException If an error occurs opening the connection to the server
	 */
	public void open() throws IOException {
		// Set before the attempt, so login() will not call open() again even when this call threw.
		tryOpen = true;
		if (statusHandler != null) {
			statusHandler.addeventmsg("opening primary connection to " + host, 1);
		}
		if (this.isPrimaryActive == true) {
			logger.debug("opening primary connection to " + host);
			try {
				if (ExtendedFTPConnection.nativeProxy) {
					ftpClient = DLFTPClientFactory.getClient(this.host, this.port, (this.isPassive == false), "NATIVE_FTP_PROXY");
				} else if (ExtendedFTPConnection.socksProxy) {
					ftpClient = DLFTPClientFactory.getClient(this.host, this.port, true, "SOCKS_PROXY");
				} else if (ExtendedFTPConnection.httpProxy) {
					// no client is created for an HTTP proxy
				} else {
					ftpClient = DLFTPClientFactory.getClient(this.host, this.port, this.isPassive, "NO_PROXY");
				}
				logger.debug("initializing primary connection to " + host);
				if (statusHandler != null) {
					statusHandler.addeventmsg("initializing primary connection to " + this.host, 1);
				}
			} catch (IOException e) {
				// If the primary cannot be reached, redundancy ends and ftpClient points at the
				// backup. Every later command then goes to the backup host.
				isPrimaryActive = false;
				isRedundant = false;
				logger.debug("primary connection failed to " + host);
				if (statusHandler != null) {
					statusHandler.addeventmsg("primary connection to " + this.host + " failed", 1);
				}
				if (useBackup && isBackupActive) {
					logger.debug("opening backup connection to " + backupHost);
					try {
						if (ExtendedFTPConnection.nativeProxy) {
							ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, (this.isPassive == false), "NATIVE_FTP_PROXY");
						} else if (ExtendedFTPConnection.socksProxy) {
							ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, false, "SOCKS_PROXY");
						} else if (ExtendedFTPConnection.httpProxy) {
							// no client is created for an HTTP proxy
						} else {
							ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, this.isPassive, "NO_PROXY");
						}
						isBackupActive = true;
						logger.debug("initializing backup connection to " + backupHost);
						if (statusHandler != null) {
							statusHandler.addeventmsg("initializing backup connection to " + this.backupHost, 1);
						}
					} catch (IOException ioe) {
						isBackupActive = false;
						logger.warn("primary and backup failed. No servers available");
						if (statusHandler != null) {
							statusHandler.addeventmsg("primary and backup failed. No servers available", 1);
						}
						throw ioe;
					}
				} else {
					logger.warn("primary failed. No servers available.");
					if (statusHandler != null) {
						statusHandler.addeventmsg("primary failed. No servers available", 1);
					}
					throw e;
				}
			}
			// If we are trying to make a redundant connection and both primary and backup are up -- open backup
			try {
				// A secondary client is opened only while redundancy is still on and the backup is
				// available. Otherwise redundancy is switched off for this connection.
				if (isRedundant && isBackupActive) {
					logger.debug("opening redundant connection to " + backupHost);
					if (ExtendedFTPConnection.nativeProxy) {
						secondaryFtpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, (this.isPassive == false), "NATIVE_FTP_PROXY");
					} else if (ExtendedFTPConnection.socksProxy) {
						secondaryFtpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, false, "SOCKS_PROXY");
					} else if (ExtendedFTPConnection.httpProxy) {
						// no client is created for an HTTP proxy
					} else {
						secondaryFtpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, this.isPassive, "NO_PROXY");
					}
					logger.debug("initializing redundant connection to " + backupHost);
					if (statusHandler != null) {
						statusHandler.addeventmsg("initializing redundant connection to " + this.backupHost, 1);
					}
				} else {
					if (statusHandler != null && isRedundant) {
						statusHandler.addeventmsg("redundancy skipped for " + backupHost, 1);
					}
					isRedundant = false;
				}
			} catch (IOException e) {
				// If the secondary cannot be opened, only the redundancy is lost. open() still
				// succeeds on the primary.
				isBackupActive = false;
				isRedundant = false;
				logger.debug("redundancy faile for " + backupHost);
				if (statusHandler != null) {
					statusHandler.addeventmsg("redundancy skipped for " + backupHost, 1);
				}
			}
		} else {
			// The primary was not found at construction. Only the backup can be tried, and it
			// needs useBackup.
			if (useBackup && isBackupActive) {
				isRedundant = false;
				logger.debug("primary is not active, opening connection to backup " + backupHost);
				try {
					if (ExtendedFTPConnection.nativeProxy) {
						ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, (this.isPassive == false), "NATIVE_FTP_PROXY");
					} else if (ExtendedFTPConnection.socksProxy) {
						ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, false, "SOCKS_PROXY");
					} else if (ExtendedFTPConnection.httpProxy) {
						// no client is created for an HTTP proxy
					} else {
						ftpClient = DLFTPClientFactory.getClient(this.backupHost, this.port, this.isPassive, "NO_PROXY");
					}
					isBackupActive = true;
					logger.debug("initializing backup connection to " + backupHost);
					if (statusHandler != null) {
						statusHandler.addeventmsg("initializing backup connection to " + this.backupHost, 1);
					}
				} catch (IOException ioe) {
					isBackupActive = false;
					logger.warn("backup failed. No servers available");
					if (statusHandler != null) {
						statusHandler.addeventmsg("backup failed. No servers available", 1);
					}
					throw ioe;
				}
			} else {
				logger.warn("Can't locate machines. No servers available.");
				if (statusHandler != null) {
					statusHandler.addeventmsg("Can't locate machines. No servers available", 1);
				}
				throw new IOException("Can't locate machines. No servers available");
			}
		}
	}

	/**
	 * Puts the file with the same name in the current working server directory. This is an alias for put(localFile, localFile).
	 * 
	 * @param localFile The local file to put to the server
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void put(String localFile) throws IOException {
		put(localFile, localFile);
	}

	/**
	 * Puts the file localFile with the file part of remoteName as its name in the current working server directory
	 * 
	 * @param localFile The local file to put to the server
	 * @param remoteName Filename to use when saving on the server
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void put(String localFile, String remoteName) throws IOException {
		// The local file is checked before a data stream to the server is requested.
		if (new File(localFile).exists() == false) {
			logger.warn("File does not exist: " + localFile);
			throw new IOException("File does not exist: " + localFile);
		}
		// Only the part after the last local File.separator is used as the server name. On Unix
		// "out/a.txt" is sent as "a.txt".
		OutputStream out = getOutputStream(remoteName.substring(remoteName.lastIndexOf(File.separator) + 1, remoteName.length()));
		fromFile(out, localFile);
	}

	/**
	 * Puts the file localFile in the current working server directory, encrypted using DES and the shared key
	 * 
	 * @param localFile The local file to put to the server
	 * @param key The key used for encryption
	 * @throws IOException If an error occurs reading from the file, or opening the socket
	 */

	public void putDES(String localFile, String key) throws IOException {
		putDES(localFile, localFile.substring(localFile.lastIndexOf(File.separator) + 1, localFile.length()), key);
	}

	/**
	 * Puts the file localFile in the current working server directory using the remoteName, encrypted using DES and the shared key
	 * 
	 * @param localFile The local file to put to the server
	 * @param remoteName Filename to save the file on the server
	 * @param key The key used for encryption, 8 characters in length
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void putDES(String localFile, String remoteName, String key) throws IOException {
		// The key must be exactly 8 chars. This is checked before any file or server access.
		if (key == null || key.length() != 8) {
			logger.warn("Error with encryption key.");
			throw new IOException("Error with encryption key.");
		}
		if (new File(localFile).exists() == false) {
			logger.warn("File does not exist: " + localFile);
			throw new IOException("File does not exist: " + localFile);
		}
		OutputStream out = getOutputStream(remoteName);
		encryptFromFile(out, localFile, remoteName, DES, key);
	}

	/**
	 * Prints the present working directory, retrieves the server's directory after login.
	 * 
	 * @return Full working directory name.
	 * @throws IOException if there was and error receiving the directory.
	 */
	public String pwd() throws IOException {
		// Under a proxy the server is not asked, and currentDir is returned.
		if (isUsingProxy()) {
			return currentDir;
		}
		StringBuffer directory = new StringBuffer();
		runCommand(null, directory, DLFTPTypes.PWD, BUFFER);
		return directory.toString();
	}

	/**
	 * Rename a file on a server.
	 * 
	 * @param oldfilename the original filename.
	 * @param newfilename the new filename.
	 * @param doubleCopy if <code>true</code>, a failed rename is ignored.
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	public void rename(String oldfilename, String newfilename, boolean doubleCopy) throws IOException {
		if (doubleCopy) {
			// Because runCommand turns every IOException into FileNotFoundException, any rename
			// failure is ignored here, not only a missing file.
			try {
				runCommand(oldfilename, newfilename, DLFTPTypes.RENAME, NOP);
			} catch (FileNotFoundException e) {
			}
		} else {
			runCommand(oldfilename, newfilename, DLFTPTypes.RENAME, NOP);
		}
	}

	/**
	 * Rename a file on a server.
	 * 
	 * @param oldfilename the original filename.
	 * @param newfilename the new filename.
	 * @throws IOException If an error occurs reading from or writing to the file.
	 */
	public void rename(String oldfilename, String newfilename) throws IOException {
		runCommand(oldfilename, newfilename, DLFTPTypes.RENAME, NOP);
	}

	/**
	 * Removes the directory dirname.
	 * 
	 * @param dirname The name of the directory
	 * @throws IOException If there is an error removing the directory
	 */
	public void rmd(String dirname) throws IOException {
		runCommand(dirname, null, DLFTPTypes.RMDIR, NOP);
	}

	/**
	 * Runs a command on the server and sends the reply to the given destination.
	 * 
	 * @param pathname The file over which to perform the specified command.
	 * @param buf An Object to be filled with information returned from server.
	 * @param command The command to be run on the server.
	 * @param whereto Where the reply from the server goes.
	 * @throws IOException If there is an error while running the command.
	 */
	private void runCommand(String pathname, Object buf, DLFTPTypes command, int whereto) throws IOException {
		InputStream in = null;
		// Commands are dispatched in getInputStream by this.mode, so the command is put there for
		// the call. The finally block restores the transfer mode (BINARY or ASCII), which later
		// get() calls pass on to the server.
		DLFTPTypes temp = this.mode;
		this.mode = command;
		logger.debug("Command: filename - " + pathname + " command type - " + command.toString());
		try {
			String destName = null;
			if (this.mode == DLFTPTypes.RENAME) {
				destName = (String) buf;
			}
			in = getInputStream(pathname, destName);
			switch (whereto) {
				case FILE:
					this.toFile(in, (String) buf);
					break;
				case BUFFER:
					this.toBuffer(in, (StringBuffer) buf);
					break;
				case STDOUT:
					this.toStdout(in);
					break;
				case DATE:
					toFilterDate(in, (buf == null ? NODATE : (Integer) buf));
					break;
				default:
			}
		} catch (IOException e) {
			logger.warn(e.getMessage());
			// Every IOException leaves here as a FileNotFoundException that carries only the
			// message. This includes the "PRIMARY " prefixed message from a redundant CWD.
			// rename(..., true) relies on this type.
			throw new FileNotFoundException(e.getMessage());

		} finally {
			// Return the mode back to its previous state
			this.mode = temp;
		}
	}

	/**
	 * Sets the size of the file. This is used to report status about a file as it is being transferred.
	 * 
	 * @param size The size of the current file
	 */
	public void setcurfilesize(int size) {
		this.curfilesize = size;
	}

	/**
	 * Sets the number of bytes received so far in the current file.
	 * 
	 * @param bytestransferred The number of bytes currently being received
	 */
	public void setbytestransferred(int bytestransferred) {
		this.bytestransferred = bytestransferred;
	}

	/**
	 * Sets the way in which file transfers will occur.
	 * 
	 * @param type ASCII or BINARY
	 * @throws IllegalArgumentException if constants other than ASCII or BINARY used
	 * @throws IOException if unable to set {@link #mode mode}.
	 */
	public void setmode(int type) throws IOException {
		if (this.ftpClient == null) {
			logger.warn("You must open the connection first.");
			throw new IllegalStateException("You must open the connection first");
		}
		// Needs an open client. Codes other than BINARY's or ASCII's are refused.
		if (type == DLFTPTypes.BINARY.getCode()) {
			this.mode = DLFTPTypes.BINARY;
			this.ftpClient.binary();
		} else if (type == DLFTPTypes.ASCII.getCode()) {
			this.mode = DLFTPTypes.ASCII;
			this.ftpClient.ascii();
		} else {
			logger.warn("Modes can only be BINARY or ASCII");
			throw new IllegalArgumentException("Modes can only be BINARY or ASCII");
		}
	}

	/**
	 * Set the mode for how get and put files will be read or written to the socket.
	 * 
	 * @param newmode <code>DLFTPTypes.ASCII or DLFTPTypes.BINARY</code>.
	 * @throws IOException if unable to set mode.
	 */
	public void setMode(DLFTPTypes newmode) throws IOException {
		if (this.ftpClient == null) {
			logger.warn("You must open the connection first");
			throw new IllegalStateException("You must open the connection first");
		}
		// The field changes only after the server has accepted the new type.
		if (newmode != DLFTPTypes.BINARY && newmode != DLFTPTypes.ASCII) {
			logger.warn("Modes can only be BINARY or ASCII");
			throw new IllegalArgumentException("Modes can only be BINARY or ASCII");
		}
		if (newmode == DLFTPTypes.BINARY) {
			ftpClient.binary();
		} else {
			ftpClient.ascii();
		}
		this.mode = newmode;
	}

	/**
	 * Sets the host for the session.
	 * 
	 * @param host The new host which to connect to
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets the backup host for the session.
	 * 
	 * @param backuphost The new backup host which to connect to
	 */
	public void setBackupHost(String backuphost) {
		this.backupHost = backuphost;
	}

	/**
	 * Sets the password for this session.
	 * 
	 * @param pass The password to connect with
	 */
	public void setPassword(String pass) {
		this.password = pass;
	}

	/**
	 * Sets the mode used for data transfer to either active or passive mode. <i>Must</i> be called before calling open().
	 */
	public void setpassivemode(boolean passive) {
		this.isPassive = passive;
		logger.debug("Passive FTP: " + isPassive);
	}

	/**
	 * Sets the port for the connection.
	 * 
	 * @param port The port which to connect on
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Sets the userName to use for logging into the server.
	 * 
	 * @param userName The user name to be used
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Tells the application to use SSL for ftp connections.
	 * 
	 * @param isFTPSSL
	 */
	public void setFTPSSL(boolean isFTPSSL) {
		// Stored in the shared global properties, so every connection sees the change.
		gProps.setBoolean("rb.ftpssl", isFTPSSL);
	}

	/**
	 * Checks to see if the ftp application should use SSL
	 */
	public boolean isFTPSSL() {
		return gProps.getBoolean("rb.ftpssl", false);
	}

	/**
	 * Sets whether redundant connections will be used. All files are sent to both primary and backup servers simultaneously. If
	 * {@link #useBackup useBackups} is <code>false</code>, this will be overridden to <code>true</code>.
	 * 
	 * @param isRedundant set to <code>true</code> to enable redundant connections.
	 * @see #setusebackup(boolean)
	 */
	public void setredundant(boolean isRedundant) {
		// Enabling redundancy also enables the backup, but disabling it leaves useBackup as it is.
		// The backup was only looked up at construction if useBackup was set then.
		if (isRedundant) {
			this.useBackup = true;
		}
		this.isRedundant = isRedundant;
	}

	/**
	 * Sets whether each session should also use a backup server.
	 * 
	 * @param usebackup
	 */
	public void setusebackup(boolean usebackup) {
		this.useBackup = usebackup;
	}

	/**
	 * Signals at the next read loop for abort to be executed and quits the current transfer.
	 */
	public void stop(boolean abort) {
		// Each read loop checks the flag before its next read, aborts the server transfer and
		// stops early, and partial output is kept. No transfer clears the flag, so later transfers
		// stop at once until stop(false).
		this.abort = abort;
	}

	/**
	 * Determines whether the transfer has been stopped.
	 * 
	 * @return If the user has stopped the transfer.
	 */
	public boolean stopped() {
		return this.abort;
	}

	/**
	 * Strips out HTML from server replies from this format:
	 * <A HREF="200508.TXT">200508.TXT</A> 11627 bytes 8/17/2005 11:41:07 AM</br>
	 * <A HREF="200508.TXT">200508.TXT</A> 79 MB 8/3/2005 03:39:39 PM
	 * [Directory]TO [Symbolic link]
	 */
	private InputStream stripHTMLinDir(InputStream in) throws IOException {
		if (this.mode != DLFTPTypes.DIR) {
			return in;
		}
		BufferedReader dataStream = new BufferedReader(new InputStreamReader(in));
		String tmp = null;
		StringBuffer tmpBuf = new StringBuffer();

		String filenametmp, directory;
		int indexof1, indexof2, filesize;
		while ((tmp = dataStream.readLine()) != null) {
			// Only lines that start with an anchor, in any letter case, are kept. They are
			// rewritten in the style of a Unix listing, with the name last.
			if (tmp.toUpperCase().startsWith("<A HREF=")) {
				indexof1 = tmp.indexOf(">");
				indexof2 = tmp.lastIndexOf("<");
				filenametmp = tmp.substring(indexof1 + 1, indexof2);
				directory = tmp.substring(tmp.lastIndexOf(">") + 1);

				// The parent directory link is dropped.
				if (filenametmp.startsWith("Parent Directory")) {
					continue;
				} else {
					if (directory.endsWith("Directory")) {
						directory = directory.substring(0, directory.indexOf("Directory")).trim();
						tmpBuf.append("drwxrwxrwx   2 0        100    "); // simulates a directory listing entry
						tmpBuf.append("         512 ");
					} else if (directory.endsWith("Symbolic link")) {
						directory = directory.substring(0, directory.indexOf("Symbolic link")).trim();
						tmpBuf.append("lrwxrwxrwx   2 0        100    "); // simulates a symbolic link listing entry
						tmpBuf.append("         512 ");
					} else {
						filesize = 0;
						if ((indexof1 = directory.indexOf("MB")) != -1) {
							// Sizes are given in 1024 units. "79 MB" gives 82837504 bytes. The +3
							// and +6 skip the unit and the space after it.
							filesize = Integer.parseInt(directory.substring(0, indexof1).trim()) * 1024 * 1024;
							directory = directory.substring(indexof1 + 3).trim();
						} else if ((indexof2 = directory.indexOf("KB")) != -1) {
							filesize = Integer.parseInt(directory.substring(0, indexof2).trim()) * 1024;
							directory = directory.substring(indexof2 + 3).trim();
						} else if ((indexof1 = directory.indexOf("bytes")) != -1) {
							filesize = Integer.parseInt(directory.substring(0, indexof1).trim());
							directory = directory.substring(indexof1 + 6).trim();
						} else {
							// A line with no size unit gets size 0 and no date field.
							directory = null;
						}
						tmpBuf.append("-rwxrwxrwx   1 0        100    "); // simulates a file listing entry
						tmpBuf.append(DLString.prePad(12, filesize)).append(" ");
					}

					if (directory != null) {
						tmpBuf.append(directory).append(" ");
						// Dates with no time get an extra space, which keeps the name column
						// aligned.
						if (directory.indexOf(":") == -1) { // no time
							tmpBuf.append(" ");
						}
					}
					tmpBuf.append(filenametmp);
					tmpBuf.append(System.getProperty("line.separator"));
				}
			}
		}
		return new ByteArrayInputStream(tmpBuf.toString().getBytes());
	}

	/**
	 * Retrieves the name of the system type of the server.
	 * 
	 * @return name of the system type
	 */
	public String system() throws IOException {
		StringBuffer systype = new StringBuffer();
		runCommand("", systype, DLFTPTypes.SYST, BUFFER);
		return systype.toString();
	}

	/**
	 * Writes the full contents of the getInputStream to the StringBuffer sbuf.
	 * 
	 * @param in InputStream with the byte[] to become a String.
	 * @param sbuf StringBuffer to place contents into.
	 * @throws IOException If an error occurs reading from in.
	 */

	private void toBuffer(InputStream in, StringBuffer sbuf) throws IOException {
		if (sbuf == null) {
			logger.warn("StringBuffer is null");
			throw new NullPointerException("StringBuffer is null");
		}
		byte[] buf = new byte[4096];
		int ch = 0;
		while ((ch = in.read(buf, 0, buf.length)) != -1) {
			// The flag is checked after a read, so the chunk already read is dropped when
			// aborting.
			if (this.abort == true) {
				this.ftpClient.abort();
				break;
			}
			sbuf.append(new String(buf, 0, ch));
		}
		in.close();
	}

	/**
	 * With a date, checks the first listing line against it. Without one, stores the size from the
	 * listing in curfilesize.
	 */
	private void toFilterDate(InputStream in, Integer filterdate) throws IOException {
		try {
			BufferedReader dataStream = null;
			dataStream = new BufferedReader(new InputStreamReader(in));
			String tmp = null;
			Date pdate = null;
			Date fdate = null;
			Calendar cal = null;
			int year = 0;
			// NODATE is compared by identity, not by value. dir(String, int) always boxes with new
			// Integer, so even a date of Integer.MAX_VALUE there is still treated as a real date.
			// Only the NODATE object itself, passed when buf is null in runCommand, means "no
			// date".
			if (filterdate != NODATE) {
				cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
				cal.setTime(ExtendedFTPConnection.csdf.parse(filterdate.toString()));
				// Only month and day of the filter take part. The year is replaced by the current
				// one. A filter of 20231105 becomes 5 November of this year.
				cal.set(Calendar.YEAR, year);
				pdate = cal.getTime();
			}
			while ((tmp = dataStream.readLine()) != null) {
				if (filterdate != NODATE) {
					FTPLine ftpline = new FTPLine(tmp);
					// FTPLine months count from 1, while Calendar months count from 0.
					cal.set(ftpline.getYear(), ftpline.getMonth() - 1, ftpline.getDay());
					fdate = cal.getTime();
					// Only the first line of the listing is dated. Later lines are not read for
					// the date check.
					break;
				} else { // get the size of all files
					// Reads the size token at position 4, and at position 3 when that gives -1.
					// For a listing of several lines, the last line's size stays in curfilesize.
					curfilesize = Integer.parseInt(FTPLine.giveSize(new StringTokenizer(tmp, " ", false), 4));
					if (curfilesize == -1) {
						curfilesize = Integer.parseInt(FTPLine.giveSize(new StringTokenizer(tmp, " ", false), 3));
						if (curfilesize == -1) {
							throw new ParseException("Could not interpret file size", -1);
						}
					}
				}

			}
			dataStream.close();

			// don't put date check if no date filter
			if (filterdate != NODATE) {
				// A file dated before the filter date fails. The same day or later passes.
				if (fdate.before(pdate)) {
					logger.warn("Primary file has different datestamp (" + fdate + ").");
					throw new IOException("Primary file has different datestamp (" + fdate + ").");
				}
			}
		} catch (java.text.ParseException pe) {
			throw new IOException("Could not interpret dates in listing");
		}
	}

	/**
	 * Writes the full contents of the getInputStream to the filename localFilename
	 * 
	 * @param in InputStream with the byte[] to become a String.
	 * @param localFilename File name to write to.
	 * @throws IOException If an error occurs reading from in.
	 */
	private void toFile(InputStream in, String localFilename) throws IOException {
		byte buf[] = new byte[4096];
		int ch = 0;
		bytestransferred = 0;
		BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(localFilename));
		int n = 0;
		while (true) {
			// Whatever was received before an abort stays in localFilename.
			if (this.abort == true) {
				this.ftpClient.abort();
				break;
			}
			if ((ch = in.read(buf)) == -1) {
				break;
			}
			dest.write(buf, 0, ch);
			bytestransferred += ch;
		}
		in.close();
		dest.flush();
		dest.close();
	}

	/**
	 * Writes a sample file of maxrecords in size to file localfilename. Like toFile, except it writes out the contents according to the TSRPT or HIST file
	 * standards. For .cax and .hpc files, records of type 300 are not counted. The sample always maintains the header and trailer
	 * information from the original file.
	 * 
	 * @param in InputStream with the byt[] to become a String.
	 * @param filename Name of the server file.
	 * @param localFilename File name to write to.
	 * @param maxrecords the max number of data records to retrieve for the sample
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	private void toFileAsRecs(InputStream in, String filename, String localFilename, int maxrecords) throws IOException {
		BufferedReader dataStream = null;
		BufferedWriter dest = null;
		String origseparator = System.getProperty("line.separator");
		try {
			// line.separator is JVM-wide, so the finally block restores it whatever the outcome.
			System.setProperty("line.separator", "\r");
			String contextbuf = "";
			dataStream = new BufferedReader(new InputStreamReader(in));
			dest = new BufferedWriter(new FileWriter(localFilename));
			String tmp = null;
			// Read the header
			String timestarted = "";
			while ((tmp = dataStream.readLine()) != null) {
				if (this.abort == true) {
					this.ftpClient.abort();
					break;
				}
				dest.write(tmp, 0, tmp.length());
				dest.newLine();
				// The TIMESTARTED value is copied into the TIMEFINISHED line of the sample.
				if (tmp.trim().startsWith("TIMESTARTED=")) {
					timestarted = tmp.trim();
				}
				if (tmp.trim().equals("START-OF-DATA")) {
					break;
				}
			}
			// Copy up to maxrecords data records to the sample
			int reccount = 0, tailcount = 0;
			while ((tmp = dataStream.readLine()) != null) {
				if (this.abort == true) {
					this.ftpClient.abort();
					break;
				}
				// Comments, blank lines and security markers are copied but never counted, and
				// they skip the maxrecords check.
				if (tmp.startsWith("#") || tmp.trim().equals("") || tmp.startsWith("START SECURITY|") || tmp.startsWith("END SECURITY|")) {
					dest.write(tmp, 0, tmp.length());
					dest.newLine();
					continue;
				} else if (tmp.trim().equals("END-OF-DATA")) {
					dest.write(tmp, 0, tmp.length());
					dest.newLine();
					break;
				} else { // HIST or TSRPT
					// The .cax and .hpc test looks for the text anywhere in the server name, not
					// only at its end.
					if (filename.indexOf(".cax") == -1 && filename.indexOf(".hpc") == -1) {
						dest.write(tmp, 0, tmp.length());
						dest.newLine();
						reccount++;
					} else { // filename is CAX or HPC
						// Records ending in |300| are not counted against maxrecords, and at most
						// 10 are kept.
						if (tmp.endsWith("|300|")) { // Don't count these, write out at most 10
							if (tailcount < 10) {
								dest.write(tmp, 0, tmp.length());
								dest.newLine();
								tailcount++;
							}
						} else { // Just write out and increment record count
							dest.write(tmp, 0, tmp.length());
							dest.newLine();
							reccount++;
						}
					}
				}
				// Stops once maxrecords counted records are written. A negative maxrecords never
				// matches, so every record is copied.
				if (reccount == maxrecords) {
					break;
				}
			}
			// Put the missing parts of the trailer back
			String trailer = "END-OF-DATA";
			dest.write(trailer, 0, trailer.length());
			dest.newLine();
			// The count includes the kept |300| records. With 5 counted and 3 |300| records it is
			// 8.
			trailer = "DATARECORDS=" + (reccount + tailcount);
			dest.write(trailer, 0, trailer.length());
			dest.newLine();
			// "TIMESTARTED=0930" gives "TIMEFINISHED=0930". With no TIMESTARTED line,
			// substring(-1) throws IndexOutOfBoundsException, and the sample file is deleted.
			trailer = "TIMEFINISHED=" + timestarted.substring(timestarted.indexOf("=")).substring(1);
			dest.write(trailer, 0, trailer.length());
			dest.newLine();
			trailer = "END-OF-FILE";
			dest.write(trailer, 0, trailer.length());
			dest.newLine();
			dataStream.close();
			in.close();
			dest.flush();
			dest.close();
			if (this.abort == true) {
				return;
			}
			this.bytestransferred = this.curfilesize;
			if (reccount < maxrecords) {
				// The sample file is complete and closed before this error, and it stays on disk.
				// An abort returns earlier and raises no error.
				throw new Exception(localFilename + " copied with only " + reccount + " records.");
			}
		} catch (IOException io) {
			if (dataStream != null) {
				try {
					dataStream.close();
				} catch (IOException e) {
				}
			}
			if (dest != null) {
				try {
					dest.close();
				} catch (IOException e) {
				}
			}
			throw io;
		} catch (IndexOutOfBoundsException e) {
			if (dataStream != null) {
				dataStream.close();
			}
			if (dest != null) {
				dest.flush();
				dest.close();
			}
			// Only this failure deletes the partial output. Other failures leave it in place.
			new File(localFilename).delete();
			throw new IOException("Cannot generate sample for an invalid output file.");
		} catch (Exception e) {
			// Any other exception, including the short-sample error above, is rethrown as an
			// IOException carrying only its message.
			throw new IOException(e.getMessage());
		} finally {
			System.setProperty("line.separator", origseparator);
		}
	}

	/**
	 * Returns the number of records in tsrpt or hist file.
	 * 
	 * @param in InputStream of the input.
	 * @param filename Name of the server file.
	 * @return int The number of data records.
	 * @throws IOException If an error occurs reading from or writing to the file
	 */
	private int getRecCount(InputStream in, String filename) throws IOException {
		BufferedReader in1 = null;
		int reccount = 0;
		try {
			String contextbuf = "";
			in1 = new BufferedReader(new InputStreamReader(in));
			String tmp = null;
			// Read the header
			while ((tmp = in1.readLine()) != null) {
				if (this.abort == true) {
					this.ftpClient.abort();
					break;
				}
				if (tmp.trim().equals("START-OF-DATA")) {
					break;
				}
			}
			// Count the data records
			while ((tmp = in1.readLine()) != null) {
				if (this.abort == true) {
					this.ftpClient.abort();
					break;
				} else if (tmp.startsWith("#") || tmp.trim().equals("") || tmp.startsWith("START SECURITY|") || tmp.startsWith("END SECURITY|")) {
					continue;
				} else if (tmp.trim().equals("END-OF-DATA")) {
					break;
				} else { // HIST or TSRPT
					// Counts with the same rules as toFileAsRecs: comment, blank and security
					// lines are skipped, and for .cax and .hpc, |300| records are skipped.
					if (filename.indexOf(".cax") == -1 && filename.indexOf(".hpc") == -1) {
						reccount++;
					} else { // filename is CAX or HPC
						if (tmp.endsWith("|300|")) { // Don't count these
						} else { // Just increment record count
							reccount++;
						}
					}
				}
			}
			in1.close();
			in.close();
			if (this.abort == true) {
				return reccount;
			}
			// After a full pass, progress is shown as complete. An abort returns the partial count
			// and leaves progress unchanged.
			this.bytestransferred = this.curfilesize;
		} catch (IOException io) {
			throw io;
		}
		return reccount;
	}

	/**
	 * Writes the full contents of the getInputStream to standard output.
	 * 
	 * @param in InputStream with the byt[] to become a String.
	 * @throws IOException If an error occurs reading from in.
	 */
	private void toStdout(InputStream in) throws IOException {
		byte[] buf = new byte[4096];
		int ch = 0;
		while ((ch = in.read(buf, 0, buf.length)) != -1) {
			if (this.abort == true) {
				this.ftpClient.abort();
				break;
			}
			System.out.println(new String(buf, 0, ch));
		}
		in.close();
	}

	/**
	 * Returns this connection as a String object representing the host, port, user and password, passive flag, and backup flag. Separated by a | character.
	 * 
	 * @return String
	 */
	public String toString() {
		StringBuffer aValue = new StringBuffer();
		aValue.append(this.host).append("|");
		aValue.append(this.port).append("|");
		aValue.append(this.userName).append("|");
		aValue.append(this.password).append("|");
		aValue.append(this.isPassive).append("|");
		aValue.append(this.useBackup);
		return (aValue.toString());
	}

	/**
	 * Returns a stream that yields the same bytes. The only exception is when autoUUDecode is set
	 * and the data starts with a uuencode header, in which case the decoded content is returned.
	 */
	private InputStream uuDecode(InputStream in) throws IOException {
		if (autoUUDecode) {
			// The pushback buffer of 9 is large enough for the 7 bytes peeked below.
			PushbackInputStream pin = new PushbackInputStream(new BufferedInputStream(in), 9);
			byte buf[] = new byte[7];
			// Save the first 7 bytes
			int n = pin.read(buf, 0, 7);
			String sbuf = new String(buf);
			// Put back what was read
			if (n > 0) {
				// The peeked bytes are put back, so a stream that is not uuencoded is passed on
				// unchanged. An empty stream reads -1 and nothing is put back.
				pin.unread(buf, 0, n);
			}
			try {
				//Determine if the file is uuencoded and finally return the inputstream from the file
				if (sbuf.equals("begin 6")) {
					// Only a header whose permission mode begins with 6 is recognised. A first
					// read shorter than 7 bytes also fails the match.
					InputStream uuin = MimeUtility.decode(pin, "uuencode");
					return uuin;
				}
			} catch (MessagingException e) {
				logger.warn("Cannot uudecode stream");
				throw new IOException("Cannot uudecode stream");
			}
			return pin;
		}
		return in;
	}

	/**
	 * Receives one loopback connection, gunzips everything read from it into destfile, and stores
	 * any exception in failure for decryptToFile to rethrow.
	 */
	final class GZIPThread extends Thread {
		ServerSocket ssocket;
		String destfile;
		volatile Exception failure = null;

		public GZIPThread(ServerSocket ssocket, String destfile) throws IOException {
			this.ssocket = ssocket;
			this.destfile = destfile;
		}

		public void run() {
			try {
				// Accepts exactly one connection and then closes the listener, so no other local
				// connection can reach the port.
				Socket sock = ssocket.accept();
				ssocket.close();
				InputStreamReader isr = new InputStreamReader(new BufferedInputStream(new GZIPInputStream(sock.getInputStream())), "ISO-8859-1");
				int ch = 0;
				char[] buf = new char[4096];
				OutputStreamWriter fw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(this.destfile)), "ISO-8859-1");
				while ((ch = isr.read(buf, 0, buf.length)) != -1) {
					fw.write(buf, 0, ch);
				}

				fw.flush();
				fw.close();
				isr.close();
				sock.close();
			} catch (Exception e) {
				// Any failure, including a corrupt gzip stream or an unwritable file, is kept here
				// instead of ending the thread silently.
				failure = e;
			}
		}
	}

	/** ------------------------------ STATIC STATIC STATIC SECTION -------------------------------- */

	public static String getFTP2NYFull() {
		return ExtendedFTPConnection.FTP2NYFULL;
	}

	public static String getFTP2NJFull() {
		return ExtendedFTPConnection.FTP2NJFULL;
	}

	public static String getBFMFull() {
		return ExtendedFTPConnection.BFMFULL;
	}

	public static String getBFMDRFull() {
		return ExtendedFTPConnection.BFMDRFULL;
	}

	public static String getLFTPNYFull() {
		return ExtendedFTPConnection.LFTPNYFULL;
	}

	public static String getLFTPNJFull() {
		return ExtendedFTPConnection.LFTPNJFULL;
	}

	public static String getFTP2NYStart() {
		return ExtendedFTPConnection.FTP2NYSTART;
	}

	public static String getFTP2NJStart() {
		return ExtendedFTPConnection.FTP2NJSTART;
	}

	public static String getBFMStart() {
		return ExtendedFTPConnection.BFMSTART;
	}

	public static String getBFMRRStart() {
		return ExtendedFTPConnection.BFMRRSTART;
	}

	public static String getBFMDRStart() {
		return ExtendedFTPConnection.BFMDRSTART;
	}

	public static String getLFTPNYStart() {
		return ExtendedFTPConnection.LFTPNYSTART;
	}

	public static String getLFTPNJStart() {
		return ExtendedFTPConnection.LFTPNJSTART;
	}

	/**
	 * Returns true if the host is an internal machine.
	 * 
	 * @param server to validate.
	 * @return true, if the host is an internal machine.
	 */
	public static boolean isInternalMachine(String server) {
		// The match ignores letter case and compares by prefix. server must not be null.
		server = server.toLowerCase();
		if (server.startsWith(getFTP2NYStart()) || server.startsWith(getFTP2NJStart()) || server.startsWith(getLFTPNYStart())
			|| server.startsWith(getLFTPNJStart()) || server.startsWith(FTPDSTART) // internal address range
		) {
			return true;
		} else {
			return false;
		}
	}

	// set up the logger
	static {
		logger = AppLogger.getInstance().getLogger("api");
		// Debug logging follows the global debug flag once, when the class loads.
		if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
			logger.setLevel(Level.DEBUG);
		}
	}
}
