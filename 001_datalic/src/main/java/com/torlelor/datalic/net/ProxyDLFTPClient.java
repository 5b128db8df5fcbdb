/*
 * Logs into an FTP server through an FTP proxy by sending a configured sequence of commands whose
 * placeholders are filled from the login and the static proxy settings. setProxyInformation must
 * be called first, because login refuses to run until a proxy host and command set are present.
 * openServer connects to the stored proxy host and port. login then issues the commands, turns a
 * failing reply code into an FTPInitializationException carrying a message key, and on success
 * builds the welcome message from the buffered server replies.
 */
package com.torlelor.datalic.net;

import com.torlelor.datalic.api.DLString;

import java.io.IOException;

/**
 * A client that supports connecting via a proxy
 */
public class ProxyDLFTPClient extends DLFTPClient {

	/**
	 * These settings are static, so every ProxyDLFTPClient in the process shares one proxy
	 * configuration.
	 */
	protected static String proxyHost = null;
	protected static int proxyPort = 21;
	protected static String proxyUser = null;
	protected static String proxyPassword = null;
	protected static DLFTPNativeProxyCommands proxyLoginCommand =
		null;
	protected static boolean isProxySet = false;


	public ProxyDLFTPClient(String host, int port, boolean isVerbose) throws IOException {
	    super(host, port, isVerbose);
	}

	public static void setProxyInformation(String host, int port, String user, String password, DLFTPNativeProxyCommands command) {
		proxyHost = host;
		proxyPort = port;
		proxyUser = user;
		proxyPassword = password;
		proxyLoginCommand = command;
		
		// isProxySet becomes true only when both the proxy host and the command set are given.
		if (proxyHost != null && proxyLoginCommand != null) {
			isProxySet = true;
		}
	}

	/**
	 * Log into a server. You must be connected before you can log into a server
	 */
	public void login(String loginToken, String passwordToken) throws IOException {
		if (!serverIsOpen()) {
			throw new IOException("Not connected to host");
		}
		else if (loginToken == null || loginToken.length() == 0) {
			// An empty or null login name returns without sending anything and without marking the
			// session logged in.
			return;
		}
		else if (!isProxySet) {
			throw new IOException("Not enough proxy information provided");
		}

		String cmd = null;
		String[] commands = proxyLoginCommand.getCommands();

		boolean isValid = true;
		String incommand = null;
		for (int i = 0; i < commands.length; i++) {
			incommand = commands[i];
			cmd = DLString.replaceAll(incommand, "%user%", loginToken);
			cmd = DLString.replaceAll(cmd, "%pass%", passwordToken);
			cmd = DLString.replaceAll(cmd, "%site%", host);
			cmd = DLString.replaceAll(cmd, "%proxyuser%", proxyUser);
			cmd = DLString.replaceAll(cmd, "%proxypass%", proxyPassword);
			int value = issueCommand(cmd);
			if (value == FTP_ERROR) {
				isValid = false;
				break;
			}
		}

		if (!isValid) {
			FTPInitializationException fie;
			// The reply code of the failing command chooses both the message key and which value
			// is put into the extra message.
			switch (lastReplyCode) {
				case 501:
					fie = new FTPInitializationException("ftp.invalidproxypass");
					fie.setExtraMessage(passwordToken);
					break;
				case 530:
					fie = new FTPInitializationException("ftp.invalidremoteuser");
					fie.setExtraMessage(host);
					break;
				case 521:
					fie = new FTPInitializationException("ftp.invalidremotehost");
					fie.setExtraMessage(host);
					break;
				case 551:
					fie = new FTPInitializationException("ftp.unknownproxyuser");
					fie.setExtraMessage(loginToken);
					break;
				default:
					fie = new FTPInitializationException("ftp.invalidcommand");
					fie.setExtraMessage(cmd);
					break;
			}
			throw fie;
		}
		StringBuffer buf = new StringBuffer();
		String tmp;
		for (int i = 0; i < serverResponse.size(); i++) {
			tmp = (String) serverResponse.elementAt(i);
			if (tmp != null) {
				// A leading 230 code and the character after it are cut off, so 230 Logged in
				// becomes Logged in; the lines are joined with no separator.
				if (tmp.length() >= 4 &&
					tmp.startsWith("230")) {

					tmp = tmp.substring(4);
				}
				buf.append(tmp);
			}
		}
		welcomeMsg = buf.toString();

		loggedIn = true;
	}

	/**
	 * OpenServer - open an FTP connection to a server using a proxy
	 */
	public void openServer(String pHost, int pPort) throws IOException {

		// Both arguments are ignored here: the connection always goes to the static proxy host and
		// port, and any IO failure is reported with the cannotconnect key.
		try {
			super.openServer(proxyHost, proxyPort);
		}
		catch (IOException ioe) {
			throw new FTPInitializationException("ftpproxy.cannotconnect");
		}
	}

	public void openServer(String pHost) throws IOException {
		openServer(pHost, 21);
	}

}
