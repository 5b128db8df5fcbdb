package com.torlelor.datalic.reqbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.EncFile;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.SpecialCommandDialog;
import com.torlelor.datalic.util.StatusParams;
import com.torlelor.datalic.util.TransformerOptionsPanel;
import com.torlelor.datalic.util.WindowDriver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Request Builder, logged in to Apache FtpServer on 127.0.0.1, submits a
 * getdata request (encrypted with the account's key) from its view window, as
 * its poll options window sets it up, and polls for the reply the test puts
 * on the server: plain, gzip, DES with the account's key, and in send file
 * mode from the download directory; a wrong password ends the poll.
 */
public class PollTest implements AccountParams, StatusParams {

	private static final String USER = "dl", PASS = "secret", KEY = "k3y0fDES";
	/**
	 * One field and one record, used as the reply body in plain, gzip, DES and download-directory
	 * form.
	 */
	private static final String REPLY = "START-OF-FILE\nPROGRAMNAME=getdata\nDATEFORMAT=yyyymmdd\nSTART-OF-FIELDS\n"
		+ "PX_LAST\nEND-OF-FIELDS\nTIMESTARTED=Mon Mar  3 10:00:00 EST 2008\nSTART-OF-DATA\nIBM US Equity|0|1|115.25|\n"
		+ "END-OF-DATA\nDATARECORDS=1\nTIMEFINISHED=Mon Mar  3 10:00:05 EST 2008\nEND-OF-FILE\n";
	private static FtpServer server;
	private static int port;
	private static File home, out;
	private static Account account;
	private static RbMainPanel panel;
	private static ViewFileWindow view;

	@BeforeClass
	public static void start() throws Exception {
		File tmp = Files.createTempDirectory("polltest").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(tmp, "prefs").getPath());
		home = new File(tmp, "home");
		out = new File(tmp, "out");
		home.mkdirs();
		out.mkdirs();
		FtpServerFactory sf = new FtpServerFactory();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASS);
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		sf.getUserManager().save(user);
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		server = sf.createServer();
		server.start();
		// Read after start, since port 0 was requested and the listener only knows the real port
		// once it is bound.
		port = sf.getListener("default").getPort();

		// Stored before main is called, so they are present when the window starts.
		RbFtpWindow.getuserprefs().put("language", "en");
		RbFtpWindow.getuserprefs().put("country", "US");
		RbFtpWindow.main(new String[0]);
		// The loop keeps the last RbFtpWindow among the open frames.
		RbFtpWindow window = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof RbFtpWindow)
				window = (RbFtpWindow) frames[i];
		panel = window.mainPanel;
		final LoginFtpPanel login = window.loginPanel;
		// the login, shown in the login panel as when a saved connection is picked
		account = Account.getInstance();
		account.setinfo(FTPLOGIN, USER);
		account.setinfo(PASSWORD, PASS);
		account.setinfo(MACHINE, "127.0.0.1");
		account.setinfo(HOSTPORT, String.valueOf(port));
		account.setboolinfo(FTPOPTION, true);
		account.setinfo(ENCKEY, KEY);
		GlobalProperties.getInstance().setProperty("rb.pollinterval", "1");
		// the requests are encrypted by the stand-in of the vendor's des program
		GlobalProperties.getInstance().setProperty("rb.desprogname", new File("../../stubs/des").getAbsolutePath());
		final String req = new File(out, "req1.req").getPath();
		// invokeAndWait makes sure the view window exists before the frames are searched again; a
		// failed assertTrue inside it reaches start as an InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				login.setPanelInfo();
				((AbstractButton) findnamed(panel, "getdata.rb.secmasterbox")).setSelected(true);
				panel.setfields(new String[] {"PX_LAST"});
				panel.setsecurities(new String[] {"IBM US Equity"});
				assertTrue(panel.saverequest(req));
				panel.viewfile();
			}
		});
		frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof ViewFileWindow)
				view = (ViewFileWindow) frames[i];
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void submittedAndReplyRetrieved() throws Exception {
		File reply = new File(out, "req1.out");
		// an earlier submit's copied (encrypted) request and compressed reply, set aside on submit
		Files.write(new File(home, "req1.req.enc.copied").toPath(), REPLY.getBytes());
		Files.write(new File(home, "req1.out.gz").toPath(), REPLY.getBytes());
		// the options set last time: date stamp the retrieved file
		view.setpolloptions(new String[] {"", "", "", "datestamp", "", "", ""}, true);
		// the poll options window: alert when copied, retrieve as out/req1.out, then the Transformer
		JButton pollbutton = (JButton) WindowDriver.get(view, "pollbutton");
		// Waits up to 10 s for the button to become enabled.
		for (int i = 0; i < 100 && !pollbutton.isEnabled(); i++) // enabled as the view window is activated
			Thread.sleep(100);
		// Clicked later on the event thread, because the options window may be modal; waitFor then
		// picks it up.
		WindowDriver.click(view, "pollbutton");
		Window pow = WindowDriver.waitFor(PollOptionsWindow.class);
		// no date stamp this time, kept while a special command is looked at and cancelled
		final AbstractButton datestamp = (AbstractButton) WindowDriver.get(pow, "retrievedatestampbox");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				datestamp.setSelected(false);
			}
		});
		WindowDriver.click(pow, "specialbutton");
		WindowDriver.click(WindowDriver.waitFor(SpecialCommandDialog.class), "cancelbutton");
		// Nothing brings the options window back to active after the dialog is cancelled, so the
		// activation is sent by hand before the check box is read.
		WindowDriver.activate(pow);
		assertFalse(datestamp.isSelected());
		((JTextField) WindowDriver.get(pow, "retrievefileastext")).setText(reply.getPath());
		((AbstractButton) WindowDriver.get(pow, "visualconfirmbox")).setSelected(true);
		// the settings file as Browse gives it, with its full path, beside a path
		TransformerOptionsPanel xfpanel = (TransformerOptionsPanel) WindowDriver.get(pow, "xfpanel");
		xfpanel.setxffile(new File(getClass().getResource("/transformer/rename.xfs").toURI()).getPath());
		xfpanel.setxfpath(out.getPath());
		// Codes are cleared before retbutton, so the next assertion sees only what this window
		// set.
		BuildCode.getInstance().resetCodes();
		WindowDriver.click(pow, "retbutton");
		// Waits with no limit of its own for the options window to close; only the test harness
		// would stop it.
		while (pow.isShowing())
			Thread.sleep(100);
		assertFalse("no run commands", BuildCode.getInstance().isRunCommands());
		final JButton submit = (JButton) find(view, JButton.class,
			ReqbuilderResourceBundle.getInstance().getString("Submit"));
		// Submit shows a message dialog, so it is clicked with invokeLater while the test thread
		// waits in waitformessage.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				submit.doClick();
			}
		});
		JOptionPane submitted = waitformessage();
		assertTrue(submitted.getMessage().toString(), submitted.getMessage().toString().endsWith("127.0.0.1"));
		// Decrypting the uploaded req1.req.enc with the account's key must give back the saved
		// request byte for byte.
		new EncFile(new File(home, "req1.req.enc").getPath(), KEY).decrypt(new File(out, "req1.dec").getPath());
		assertArrayEquals(Files.readAllBytes(new File(out, "req1.req").toPath()),
			Files.readAllBytes(new File(out, "req1.dec").toPath()));
		dispose(submitted);
		int id = ViewFileWindow.statusid;
		// Leaves time for the poll to run with no reply on the server, so the status must still be
		// SUBMITTED and nothing has been retrieved.
		Thread.sleep(1500);
		assertEquals(new Integer(SUBMITTED), status(id));
		assertFalse(reply.exists());
		// written whole before the poll can see it
		Files.write(new File(out, "req1.tmp").toPath(), REPLY.getBytes());
		Files.move(new File(out, "req1.tmp").toPath(), new File(home, "req1.out").toPath());
		// Waits up to 300 × 100 ms = 30 s for COMPLETED.
		for (int i = 0; i < 300 && !new Integer(COMPLETED).equals(status(id)); i++)
			Thread.sleep(100);
		assertEquals(log(), new Integer(COMPLETED), status(id));
		assertEquals(REPLY, new String(Files.readAllBytes(reply.toPath())));
		String xfm = read(new File(out, "req1.xfm"));
		// The settings map PX_LAST to LAST_PRICE, and the record is written comma-separated.
		assertTrue(xfm, xfm.contains("LAST_PRICE\nEND-OF-FIELDS") && xfm.contains("IBM US Equity,0,1,115.25,"));
	}

	@Test
	public void gzipDesAndSendFileRepliesDecoded() throws Exception {
		// gzip: decompressed into the directory, date stamped
		GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(home, "r2.out.gz")));
		gz.write(REPLY.getBytes());
		gz.close();
		// a run command's $AUTODETECT: the newest earlier reply
		Files.write(new File(out, "r2.out.20000101").toPath(), "oldest".getBytes());
		Files.write(new File(out, "r2.out.20100101").toPath(), "older".getBytes());
		// Adds a status row and returns its id for status() to find.
		int id = record("r2.out");
		poll(new Poll(view, account, false, "r2.out", out.getPath(), "",
			new String[] {"cp $AUTODETECT " + out.getPath() + "/r2.prev"}, id, "", "", "autodecompress", "datestamp", ""));
		assertEquals(log(), new Integer(COMPLETED), status(id));
		// The date stamp appended is today's yyyymmdd.
		assertEquals(REPLY, read(new File(out, "r2.out." + DateTime.getyyyymmdd())));
		assertEquals("older", read(new File(out, "r2.prev")));

		// DES with the account's key, uuencoded as the FTP layer puts it
		File plain = new File(out, "r3.plain");
		Files.write(plain.toPath(), REPLY.getBytes());
		// Uploads with the same key as the account, so the poll's "autodecrypt" can decode it.
		ExtendedFTPConnection c = new ExtendedFTPConnection("127.0.0.1", String.valueOf(port), USER, PASS, null);
		c.open();
		c.login();
		c.putDES(plain.getPath(), "r3.out", KEY);
		c.close();
		id = record("r3.out");
		// Here the retrieve-as path is a file name, r3.txt, where r2 was given a directory.
		poll(new Poll(view, account, false, "r3.out", out.getPath() + "/r3.txt", "autodecrypt", null, id, "",
			"", "", "", ""));
		assertEquals(log(), new Integer(COMPLETED), status(id));
		assertEquals(REPLY, read(new File(out, "r3.txt")));

		// send file: from the download directory, then a run command and the Transformer
		File dl = new File(out, "dl");
		dl.mkdirs();
		Files.write(new File(dl, "r4.out").toPath(), REPLY.getBytes());
		// Comma as delimiter, with PX_LAST renamed to LAST_PRICE.
		Files.write(new File(out, "comma.xfs").toPath(),
			("this should not be edited by hand\nGETDATA\nPRIMARY|delimiter|,\nSECONDARY|mapfields\n"
			+ "FIELD|PX_LAST|LAST_PRICE|\n").getBytes());
		id = record("r4.out");
		// This constructor takes 12 arguments, with the download directory before the id; the
		// others take 13.
		poll(new Poll(view, account, false, "r4.out", out.getPath() + "/r4.out", "",
			new String[] {"cp $RETRIEVEDFILE " + out.getPath() + "/r4.copy"}, dl.getPath(), id, "comma.xfs",
			out.getPath(), ""));
		assertEquals(log(), new Integer(COMPLETED), status(id));
		assertEquals(REPLY, read(new File(out, "r4.out")));
		assertEquals(REPLY, read(new File(out, "r4.copy")));
		String xfm = read(new File(out, "r4.xfm"));
		assertTrue(xfm, xfm.contains("LAST_PRICE\nEND-OF-FIELDS") && xfm.contains("IBM US Equity,0,1,115.25,"));
	}

	@Test
	public void wrongPasswordEndsThePollWithAnError() throws Exception {
		int id = record("r5.out");
		// The wrong password is set only while the Poll is built and restored straight after, so
		// the test expects the poll to keep the password it saw at construction.
		account.setinfo(PASSWORD, "wrong");
		Poll p = new Poll(view, account, false, "r5.out", out.getPath(), "", null, id, "", "", "", "", "");
		account.setinfo(PASSWORD, PASS);
		poll(p);
		// After join the thread must have ended, which shows the error stopped the poll within 30
		// s.
		assertFalse(p.isAlive());
		assertEquals(new Integer(ERROR), status(id));
		assertTrue(log(), log().contains("r5.out: "
			+ ReqbuilderResourceBundle.getInstance().getString("ftp.invalidlogin")));
	}

	private static void poll(Poll p) throws Exception {
		p.start();
		// join returns after 30 s even if the thread is still running, and the callers check
		// status and log afterwards.
		p.join(30000);
	}

	// a row in the status manager, as the view window adds one on submit
	private static int record(String reply) {
		StatMgrWindow.getInstance().addnewrecord(0, reply + ".req", reply, true, "127.0.0.1", true);
		// Pre-increments the shared counter; for example, if statusid is 1 after the submit, the
		// next record returns 2.
		return ++ViewFileWindow.statusid;
	}

	private static Object status(int id) {
		JTable table = (JTable) find(StatMgrWindow.getInstance(), JTable.class, null);
		// Ids count rows from the bottom of the table: with 3 rows, id 1 is row 2 and id 3 is row
		// 0; column 0 holds the status.
		return table.getModel().getValueAt(table.getModel().getRowCount() - id, 0);
	}

	private static String log() {
		return ((JTextArea) find(StatMgrWindow.getInstance(), JTextArea.class, null)).getText();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static JOptionPane waitformessage() throws Exception {
		// Checks every 100 ms, for up to 10 s, and returns the first JOptionPane inside the first
		// showing JDialog.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof JDialog && windows[j].isShowing())
					return (JOptionPane) find((JDialog) windows[j], JOptionPane.class, null);
		}
		throw new AssertionError("no message");
	}

	private static void dispose(final JOptionPane pane) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SwingUtilities.getWindowAncestor(pane).dispose();
			}
		});
	}

	/**
	 * Depth-first search by component name; when the name is inside a child container, that child
	 * is searched a second time to return the match.
	 */
	private static Component findnamed(Container c, String name) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (name.equals(comps[i].getName()))
				return comps[i];
			if (comps[i] instanceof Container && findnamed((Container) comps[i], name) != null)
				return findnamed((Container) comps[i], name);
		}
		return null;
	}

	// the first component of that class (with that text, for a button)
	private static Component find(Container c, Class cls, String text) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			// When text is given, the match is cast to JButton, so text only works for button
			// classes.
			if (cls.isInstance(comps[i]) && (text == null || text.equals(((JButton) comps[i]).getText())))
				return comps[i];
			if (comps[i] instanceof Container) {
				Component found = find((Container) comps[i], cls, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
