package com.torlelor.datalic.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlelor.datalic.util.DLPreferenceNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DLSFTPClient (j2ssh) against Apache MINA sshd on 127.0.0.1, offering the
 * old algorithms j2ssh knows. The SSH port comes from the connection
 * preferences file (ConnectionPreferences).
 */
public class DLSFTPClientTest {

	private static final String USER = "dl", PASS = "secret";
	private static SshServer sshd;
	private static File home;
	/**
	 * A fixed path shared by the whole class: startServer writes it and stopServer deletes it.
	 */
	private static File connFile = new File(DLPreferenceNode.CONNFILE);

	@BeforeClass
	public static void startServer() throws Exception {
		File tmp = Files.createTempDirectory("sftptest").toFile();
		// Sends preferences written during the tests to the temporary directory.
		System.setProperty("java.util.prefs.userRoot", new File(tmp, "prefs").getPath());
		home = new File(tmp, "home");
		home.mkdirs();
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port; sshd.getPort() gives the bound one once start
		// has returned.
		sshd.setPort(0);
		// The RSA host key is generated on first use and kept as hostkey.ser in the temporary
		// directory.
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(new File(tmp, "hostkey.ser").toPath());
		hostKey.setAlgorithm("RSA");
		sshd.setKeyPairProvider(hostKey);
		// Each list has only one or two entries, so the handshake can agree on nothing but these
		// algorithms.
		sshd.setKeyExchangeFactories(Collections.singletonList(ServerBuilder.DH2KEX.apply(BuiltinDHFactories.dhg1)));
		sshd.setCipherFactoriesNames("3des-cbc", "blowfish-cbc");
		sshd.setMacFactoriesNames("hmac-sha1");
		sshd.setSignatureFactoriesNames("ssh-rsa");
		sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASS.equals(password));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Every session is rooted at home, so the client's "s.dat" is home/s.dat on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		sshd.start();

		connFile.getParentFile().mkdirs();
		FileWriter w = new FileWriter(connFile);
		// Must come after sshd.start(), since only then does getPort return the real port for the
		// ports/ssh entry.
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
			+ "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/><node name=\"DataLic\"><map/>"
			+ "<node name=\"ports\"><map><entry key=\"ssh\" value=\"" + sshd.getPort() + "\"/></map></node>"
			+ "</node></root></preferences>\n");
		w.close();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		connFile.delete();
		sshd.stop();
	}

	@Test
	public void putGetList() throws Exception {
		// 10240 bytes from a fixed seed, the same on every run; with readAll's 4096-byte buffer
		// this takes at least three reads (4096 + 4096 + 2048).
		byte[] data = new byte[10 * 1024];
		new Random(3).nextBytes(data);
		DLSFTPClient c = new DLSFTPClient("127.0.0.1");
		c.login(USER, PASS);
		OutputStream out = c.put("s.dat");
		out.write(data);
		out.close();
		// The file on disk is compared only after closeServer, which the other test shows is the
		// call that reports how a put ended.
		c.closeServer();
		assertArrayEquals(data, Files.readAllBytes(new File(home, "s.dat").toPath()));

		c = new DLSFTPClient("127.0.0.1");
		c.login(USER, PASS);
		assertArrayEquals(data, readAll(c.get("s.dat")));
		// Searching with a leading space means "xs.dat" would not match; s.dat has to appear as
		// its own word in the listing.
		String listing = new String(readAll(c.list(null)));
		assertTrue(listing, listing.indexOf(" s.dat") != -1);
		c.closeServer();
	}

	@Test
	public void failedPutIsReportedOnClose() throws Exception {
		DLSFTPClient c = new DLSFTPClient("127.0.0.1");
		c.login(USER, PASS);
		// "nodir" does not exist under home, so the server cannot create the file, yet write and
		// close still return normally.
		OutputStream out = c.put("nodir/s.dat");
		out.write("data".getBytes());
		out.close();
		try {
			c.closeServer();
			fail("a put into a missing folder closed as a success");
		} catch (IOException expected) {
		}
	}

	/**
	 * Reads until read returns -1, then closes the stream it was given.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toByteArray();
	}
}
