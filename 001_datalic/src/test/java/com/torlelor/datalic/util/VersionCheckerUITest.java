/*
 * Runs an Apache FtpServer on a free loopback port whose only user has a temp directory as home,
 * holding notices/.bbdlapps and a jar, then drives VersionCheckerUI against it through
 * WindowDriver. start() builds the server and moves the Preferences root into the temp directory
 * before any test runs. check() writes data/hosts.xml once and a fresh .bbdlapps for each test,
 * opens the window and clicks its check button; the test then answers the modal dialogs in the
 * order they appear. NAME_ASCENDING order makes the no-hosts-file test run before check() first
 * creates data/hosts.xml, and stop() removes the files the tests left in the working directory.
 */
package com.torlelor.datalic.util;

import static com.torlelor.datalic.util.WindowDriver.answer;
import static com.torlelor.datalic.util.WindowDriver.click;
import static com.torlelor.datalic.util.WindowDriver.get;
import static com.torlelor.datalic.util.WindowDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The version check logs in to an FTP server on 127.0.0.1, reads notices/.bbdlapps and fetches a newer
 * version. The host list comes from data/hosts.xml, as an installation supplies it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VersionCheckerUITest {

	/**
	 * Shared by all tests: the server is started once in start() and stopped once in stop().
	 */
	private static FtpServer server;
	/**
	 * Real listening port, read back after start because the listener is asked for port 0.
	 */
	private static int port;
	/**
	 * The notices directory under the FTP home; check() rewrites .bbdlapps here before each check.
	 */
	private static File notices;
	/**
	 * Message bundle handed to VersionCheckerUI as its resources.
	 */
	private static ResourceBundle rb = ResourceBundle.getBundle("com.torlelor.datalic.reqbuilder.bbdlmsgs");
	/**
	 * Used only to build the expected dialog texts, so the assertions follow whatever that bundle
	 * holds.
	 */
	private static ResourceBundle util = UtilResourceBundle.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		File tmp = Files.createTempDirectory("vctest").toFile();
		// Points the file-backed user Preferences store into the temp directory, so the host node
		// that check() writes stays out of the user's own preferences; it must be set before the
		// first Preferences call.
		System.setProperty("java.util.prefs.userRoot", new File(tmp, "prefs").getPath());
		notices = new File(tmp, "notices");
		notices.mkdirs();
		// The file served as the newer version; its content "update" is what
		// newerVersionIsToldAndFetched checks after the download.
		Files.write(new File(notices, "rb1-1jav.jar").toPath(), "update".getBytes());
		FtpServerFactory sf = new FtpServerFactory();
		BaseUser user = new BaseUser();
		user.setName("dl");
		user.setPassword("secret");
		// With the temp directory as FTP home, the path notices/.bbdlapps on the server resolves
		// to the notices directory above.
		user.setHomeDirectory(tmp.getPath());
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		sf.getUserManager().save(user);
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the listener take any free port, so parallel runs or a busy port 21 do not
		// clash.
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		server = sf.createServer();
		server.start();
		// Only after start() does the listener know the port it was given.
		port = sf.getListener("default").getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop();
		// These files are written to the working directory by check() and by the download, so
		// removing them keeps later runs starting from no hosts file.
		new File("data/hosts.xml").delete();
		new File("data/.bbdlvci.dta").delete();
		new File("data/.bbdlapps").delete();
		new File("rb1-1jav.jar").delete();
	}

	/**
	 * invokeLater returns at once, leaving this thread free; waitFor then polls for up to 10 s
	 * until the window is showing.
	 */
	private VersionCheckerUI open() throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new VersionCheckerUI(new JFrame(), rb, "dl", "secret", "127.0.0.1", String.valueOf(port));
			}
		});
		return (VersionCheckerUI) waitFor(VersionCheckerUI.class);
	}

	private VersionCheckerUI check(String bbdlapps) throws Exception {
		// Written only once; later tests reuse the file, and the first test depends on it not
		// existing yet.
		if (!new File("data/hosts.xml").exists()) {
			Preferences hosts = Preferences.userRoot().node("DataLic").node("hosts");
			// A host list with a single entry, key "0", pointing at the loopback FTP server;
			// exportSubtree writes it as Preferences XML.
			hosts.put("0", "127.0.0.1");
			FileOutputStream out = new FileOutputStream("data/hosts.xml");
			hosts.exportSubtree(out);
			out.close();
		}
		// For "Request Builder=1.1" the server file reads "Transformer=9.9", a newline, "Request
		// Builder=1.1" and a final newline.
		Files.write(new File(notices, ".bbdlapps").toPath(), ("Transformer=9.9\n" + bbdlapps + "\n").getBytes());
		VersionCheckerUI ui = open();
		// The click is queued on the event thread, so the dialogs it opens are answered afterwards
		// with answer().
		click(ui, "checkbutton");
		return ui;
	}

	/** runs first: no host is known before data/hosts.xml is read */
	@Test
	public void aWindowOpensWithoutAHostsFile() throws Exception {
		VersionCheckerUI ui = open();
		assertEquals(0, ((JComboBox) get(ui, "hostBox")).getItemCount());
		ui.dispose();
	}

	@Test
	public void newerVersionIsToldAndFetched() throws Exception {
		// Version 1.1 is newer than the running one, which sameVersionIsCurrent shows to compare
		// equal to 1.0.
		VersionCheckerUI ui = check("Request Builder=1.1");
		// YES on the question starts the download; the returned text is the question that was
		// shown.
		String question = answer(Integer.valueOf(JOptionPane.YES_OPTION));
		assertTrue(question, question.startsWith(util.getString("newversion") + util.getString("version") + " 1.1"));
		// The second dialog reports the finished download and must name the jar.
		String done = answer(Integer.valueOf(JOptionPane.OK_OPTION));
		assertTrue(done, done.indexOf("rb1-1jav.jar") != -1);
		// The jar lands in the working directory with the bytes served from notices.
		assertEquals("update", new String(Files.readAllBytes(new File("rb1-1jav.jar").toPath())));
		ui.dispose();
	}

	@Test
	public void sameVersionIsCurrent() throws Exception {
		// An equal version gives a single OK dialog instead of a question.
		VersionCheckerUI ui = check("Request Builder=1.0");
		assertEquals(util.getString("nonewversion") + " " + util.getString("version") + " 1.0",
			answer(Integer.valueOf(JOptionPane.OK_OPTION)));
		ui.dispose();
	}
}
