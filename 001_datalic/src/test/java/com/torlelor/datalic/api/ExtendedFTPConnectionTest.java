package com.torlelor.datalic.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlelor.datalic.net.FTPInitializationException;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ExtendedFTPConnection against Apache FtpServer on 127.0.0.1: plain FTP
 * (passive and active), implicit FTPS, and through microsocks (SOCKS5) and
 * ftp-proxy (native proxy) when those programs are installed.
 * Like some servers, this one takes no path in RETR.
 */
public class ExtendedFTPConnectionTest {

	/**
	 * KEY is passed to putDES and getDES and also to the des command line, so both sides must
	 * decrypt with the same value.
	 */
	private static final String USER = "dl", PASS = "secret", KEY = "k3y0fDES";
	private static FtpServer server;
	private static int port, sslPort;
	private static File home, work, plain;
	/**
	 * 10 * 1024 + 5 = 10245 bytes, so the content ends neither on a 1024-byte nor on a 4096-byte
	 * boundary; it is filled from a fixed seed, so every run sends the same bytes.
	 */
	private static byte[] data = new byte[10 * 1024 + 5];

	@BeforeClass
	public static void startServer() throws Exception {
		File tmp = Files.createTempDirectory("ftptest").toFile();
		// Points the preferences store at the temp directory, so whatever the code under test
		// saves there stays out of the user's own tree.
		System.setProperty("java.util.prefs.userRoot", new File(tmp, "prefs").getPath());
		home = new File(tmp, "home");
		work = new File(tmp, "work");
		home.mkdirs();
		work.mkdirs();
		new Random(7).nextBytes(data);
		plain = new File(work, "plain.dat");
		Files.write(plain.toPath(), data);

		// self-signed certificate of the FTPS listener, trusted by this JVM
		File ks = new File(tmp, "ftps.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-keyalg", "RSA", "-alias", "ftps", "-dname", "CN=127.0.0.1", "-validity", "2",
			"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", PASS + PASS).inheritIO().start();
		// Exit code 0 is required before going on, since the SSL listener and the trust store both
		// read this keystore.
		assertEquals(0, keytool.waitFor());
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS + PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		FtpServerFactory sf = new FtpServerFactory();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASS);
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user store, rename and delete files and make and remove
		// directories, which the tests below do.
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		sf.getUserManager().save(user);
		HashMap ftplets = new HashMap();
		// Answers 550 to any RETR whose argument contains '/', and SKIP keeps the server from
		// running the command; this is what forces get to change directory before fetching a
		// nested file.
		ftplets.put("nopath", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
				if (request.getCommand().equals("RETR") && request.getArgument().indexOf('/') != -1) {
					session.write(new DefaultFtpReply(550, "No path in RETR."));
					return FtpletResult.SKIP;
				}
				return FtpletResult.DEFAULT;
			}
		});
		sf.setFtplets(ftplets);
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real port is read back once the server
		// has started.
		lf.setPort(0);
		sf.addListener("default", lf.createListener());

		SslConfigurationFactory sslf = new SslConfigurationFactory();
		sslf.setKeystoreFile(ks);
		sslf.setKeystorePassword(PASS + PASS);
		sslf.setKeystoreType("PKCS12");
		SslConfiguration ssl = sslf.createSslConfiguration();
		DataConnectionConfigurationFactory dcf = new DataConnectionConfigurationFactory();
		dcf.setImplicitSsl(true);
		dcf.setSslConfiguration(ssl);
		// The same ListenerFactory is reused: the plain listener has already been created, so
		// switching the factory to implicit SSL here affects only the second listener, named ssl,
		// and its data connections.
		lf.setImplicitSsl(true);
		lf.setSslConfiguration(ssl);
		lf.setDataConnectionConfiguration(dcf.createDataConnectionConfiguration());
		sf.addListener("ssl", lf.createListener());

		server = sf.createServer();
		server.start();
		// Both listeners were bound to port 0, so their ports are known only after server.start().
		port = sf.getListener("default").getPort();
		sslPort = sf.getListener("ssl").getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Returns an open, logged-in connection, calling setFTPSSL before open; a rejected login
	 * throws from login and the connection is not returned.
	 */
	private static ExtendedFTPConnection connect(int p, String pass, boolean ssl) throws IOException {
		ExtendedFTPConnection c = new ExtendedFTPConnection("127.0.0.1", String.valueOf(p), USER, pass, null);
		c.setFTPSSL(ssl);
		c.open();
		c.login();
		return c;
	}

	/** put the 10 KB file, get it back byte-equal, delete it */
	private static void roundTrip(ExtendedFTPConnection c, String name) throws IOException {
		// Compares the downloaded copy byte for byte with data, then deletes the remote file and
		// closes c, so the caller must not use c afterwards.
		File back = new File(work, name + ".back");
		c.put(plain.getPath(), name);
		c.get(name, back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		c.delete(name);
		c.close();
	}

	@Test
	public void putListGetAndCommands() throws Exception {
		ExtendedFTPConnection c = connect(port, PASS, false);
		// The SYST answer of this server begins with UNIX.
		assertTrue(c.system().startsWith("UNIX"));
		c.mkd("in");
		c.cwd("in");
		assertEquals("/in", c.pwd());
		c.put(plain.getPath(), "r.out");
		c.put(plain.getPath(), "r.out.1");
		c.put(plain.getPath(), "r.out.2");
		// Three uploads share the prefix r.out, and getlastdatedfile must pick r.out.2 among them.
		assertEquals("r.out.2", c.getlastdatedfile("r.out"));

		StringBuffer listing = new StringBuffer();
		// dir writes the LIST line for r.out into the buffer; FTPLine must find the name in it,
		// and giveSize with 4 must give the size, 10245 for this file.
		c.dir(listing, "r.out");
		String line = listing.toString().trim();
		assertEquals("r.out", new FTPLine(line).getfilename());
		assertEquals(String.valueOf(data.length), FTPLine.giveSize(new StringTokenizer(line, " "), 4));

		c.rename("r.out", "r.txt");
		c.delete("r.out.1");
		c.delete("r.out.2");
		// After the rename and the two deletes, r.txt is the only file left in home/in on the
		// server's disk.
		assertEquals(Arrays.asList(new String[] { "r.txt" }), Arrays.asList(new File(home, "in").list()));

		// RETR in/r.txt is refused: get changes to in/ and fetches r.txt
		c.cwd("/");
		File back = new File(work, "r.back");
		// The server refuses RETR in/r.txt, so the file can arrive only if get first changes into
		// in, and pwd then shows the connection left in /in.
		c.get("in/r.txt", back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		assertEquals("/in", c.pwd());
		c.delete("r.txt");
		c.cwd("/");
		c.rmd("in");
		assertFalse(new File(home, "in").exists());
		c.close();
	}

	@Test
	public void gzAndDesRoundTrips() throws Exception {
		ExtendedFTPConnection c = connect(port, PASS, false);
		File gz = new File(work, "plain.gz");
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz));
		out.write(data);
		out.close();
		c.put(gz.getPath(), "p.gz");
		File back = new File(work, "gz.back");
		// getgz must gunzip while downloading: the local result equals the uncompressed data, not
		// the bytes of p.gz.
		c.getgz("p.gz", back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));

		// With auto uudecode on, getDES is expected to give back the plain bytes, while the copy
		// on the server stays uuencoded and starts with a begin line.
		c.setAutoUUDecode(true);
		File d = new File(work, "des.back"), part = new File(work, "part.dat"), des = new File(work, "des.out");
		// sizes of no, one and two whole 4096-byte blocks and one between; stubs/des (on the PATH) decrypts what is sent
		int[] sizes = { 0, 4096, 8192, data.length };
		// Each size is written to part.dat, sent with putDES and fetched with getDES, so an empty
		// input and inputs ending exactly on a block edge are checked as well as an uneven one.
		for (int i = 0; i < sizes.length; i++) {
			byte[] b = Arrays.copyOf(data, sizes[i]);
			Files.write(part.toPath(), b);
			c.putDES(part.getPath(), "p.des", KEY);
			c.getDES("p.des", d.getPath(), KEY);
			String onServer = new String(Files.readAllBytes(new File(home, "p.des").toPath()), "ISO-8859-1");
			assertTrue(onServer.startsWith("begin 6"));
			assertArrayEquals("size " + sizes[i], b, Files.readAllBytes(d.toPath()));
			// des.out is deleted first so a file left from the previous size cannot pass the
			// check; the des command decrypts the server copy with -u and the same key, so the
			// format must be readable outside this code.
			des.delete();
			assertEquals(0, new ProcessBuilder("des", "-D", "-u", "-k", KEY, new File(home, "p.des").getPath(), des.getPath())
				.inheritIO().start().waitFor());
			assertArrayEquals("size " + sizes[i], b, Files.readAllBytes(des.toPath()));
		}
		// putDES is applied to a file that is already gzipped, so getDESgz must both decrypt and
		// gunzip to give back the original data.
		c.putDES(gz.getPath(), "p.gz.des", KEY);
		c.getDESgz("p.gz.des", d.getPath(), KEY);
		assertArrayEquals(data, Files.readAllBytes(d.toPath()));
		// the uudecoded server copy is not the plain text
		c.get("p.des", back.getPath());
		// p.des still holds the last loop size, 10245 bytes; a plain get uudecodes but does not
		// decrypt it, giving 10245 + 3 = 10248 bytes, a whole number of 8-byte DES blocks that
		// differs from the data.
		assertEquals(data.length + 3, back.length());
		assertFalse(Arrays.equals(data, Arrays.copyOf(Files.readAllBytes(back.toPath()), data.length)));
		c.close();
	}

	@Test
	public void wrongPasswordGivesItsKey() throws Exception {
		try {
			connect(port, "wrong", false);
			fail("login with a wrong password");
		} catch (FTPInitializationException e) {
			// A rejected login throws FTPInitializationException whose message is the resource key
			// ftp.invalidlogin, not a translated text.
			assertEquals("ftp.invalidlogin", e.getMessage());
		}
	}

	@Test
	public void activeMode() throws Exception {
		// Skipped unless InetAddress.getLocalHost() resolves to a loopback address.
		Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
		ExtendedFTPConnection c = new ExtendedFTPConnection("127.0.0.1", String.valueOf(port), USER, PASS, null);
		// setpassivemode(false) is called before open, so the data connections of this round trip
		// are active.
		c.setpassivemode(false);
		c.open();
		c.login();
		roundTrip(c, "active.dat");
	}

	@Test
	public void implicitFtps() throws Exception {
		try {
			roundTrip(connect(sslPort, PASS, true), "ssl.dat");
		} finally {
			// Puts rb.ftpssl back to false even when the round trip fails, so later tests start
			// from a plain connection.
			GlobalProperties.getInstance().setBoolean("rb.ftpssl", false);
		}
	}

	/** plain FTP, then implicit FTPS (SocksDLFTPSSLClient) through microsocks */
	@Test(timeout = 60000)
	public void throughSocks5() throws Exception {
		// Skipped when microsocks is not installed at that path; the proxy gets its own free port,
		// and the test waits until that port accepts connections.
		Assume.assumeTrue(new File("/usr/bin/microsocks").canExecute());
		int sp = freePort();
		Process socks = new ProcessBuilder("/usr/bin/microsocks", "-i", "127.0.0.1", "-p", String.valueOf(sp)).start();
		try {
			waitFor(sp);
			// The proxy is set on the class rather than on a connection, so both round trips below
			// use it, and disableProxy in finally removes it for later tests.
			ExtendedFTPConnection.enableSocksProxy("127.0.0.1", String.valueOf(sp), null, null);
			roundTrip(connect(port, PASS, false), "socks.dat");
			roundTrip(connect(sslPort, PASS, true), "socks.ssl.dat");
		} finally {
			GlobalProperties.getInstance().setBoolean("rb.ftpssl", false);
			ExtendedFTPConnection.disableProxy();
			socks.destroy();
		}
	}

	@Test
	public void throughNativeProxy() throws Exception {
		Assume.assumeTrue(new File("/usr/sbin/ftp-proxy").canExecute());
		int pp = freePort();
		File conf = new File(work, "ftp-proxy.conf");
		FileWriter w = new FileWriter(conf);
		// ftp-proxy listens on pp and forwards to the plain listener; AllowMagicUser lets the
		// client name the target inside its USER command.
		w.write("[-Global-]\nListen 127.0.0.1\nPort " + pp + "\nDestinationAddress 127.0.0.1\nDestinationPort " + port
			+ "\nAllowMagicUser yes\nServerType standalone\nLogDestination " + new File(work, "ftp-proxy.log") + "\n");
		w.close();
		Process proxy = new ProcessBuilder("/usr/sbin/ftp-proxy", "-d", "-n", "-f", conf.getPath()).start();
		GlobalProperties gp = GlobalProperties.getInstance();
		try {
			waitFor(pp);
			gp.setProperty("ftpproxy.useproxy", "true");
			gp.setProperty("ftpproxy.proxytype.gateway", "true");
			// ftp-proxy takes user@host:port; the port is not the standard one here
			gp.setProperty("ftpproxy.native.type.userdef", "true");
			// The userdef template sends two commands separated by the line separator: USER
			// carrying the user, site and port, then PASS.
			gp.setProperty("ftpproxy.native.userdef", "USER %user%@%site%:" + port + System.getProperty("line.separator") + "PASS %pass%");
			gp.setProperty("ftpproxy.host", "127.0.0.1");
			gp.setProperty("ftpproxy.port", String.valueOf(pp));
			// enableProxy reads the ftpproxy group and must return true before the round trip is
			// tried.
			assertTrue(ExtendedFTPConnection.enableProxy(gp.getGroup("ftpproxy")));
			roundTrip(connect(port, PASS, false), "proxy.dat");
		} finally {
			// Turning useproxy off and calling disableProxy keep the proxy settings from reaching
			// other tests.
			gp.setProperty("ftpproxy.useproxy", "false");
			ExtendedFTPConnection.disableProxy();
			proxy.destroy();
		}
	}

	/**
	 * Binds port 0 to learn a free port and closes it again, so the external proxy can bind that
	 * port itself.
	 */
	static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	/**
	 * Tries to connect every 100 ms, up to 50 times, about 5 seconds, and fails the test if
	 * nothing accepts by then.
	 */
	static void waitFor(int p) throws Exception {
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("127.0.0.1", p).close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		fail("nothing listens on " + p);
	}
}
