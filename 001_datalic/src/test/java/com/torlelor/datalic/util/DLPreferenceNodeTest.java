/*
 * Points java.util.prefs at a fresh temp directory once for the class, then saves through
 * FTPHistory and LoginPreferences and checks both their own load methods and the raw preference
 * nodes they write. Both tests run on the same tree, under different nodes.
 */
package com.torlelor.datalic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torlelor.datalic.api.FTPHistory;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings kept in the DataLic preferences tree: the transfer history and
 * the saved logins, whose passwords are kept encrypted.
 */
public class DLPreferenceNodeTest {

	@BeforeClass
	public static void ownPreferences() throws Exception {
		File tmp = Files.createTempDirectory("prefstest").toFile();
		System.setProperty("java.util.prefs.userRoot", tmp.getPath());
	}

	@Test
	public void historyKeepsWhatWasSent() {
		// On a fresh tree this transfer is stored as node xfer0001 under DataLic/ftp/history, and
		// loading fills one row with the nine values in the order they were saved.
		new FTPHistory().savePreferences("dl", "127.0.0.1", "20240102", "10:00", "put", "r.req", "", "", "");
		DLDefaultTableModel model = new DLDefaultTableModel(new String[9]);
		new FTPHistory().loadPreferences(model);
		assertEquals(1, model.getRowCount());
		assertArrayEquals(new Object[] { "dl", "127.0.0.1", "20240102", "10:00", "put", "r.req", "", "", "" }, model.getRow(0));
		assertEquals("r.req", Preferences.userRoot().node("DataLic/ftp/history/xfer0001").get("filename", ""));
	}

	@Test
	public void loginPasswordsAreKeptEncrypted() throws Exception {
		LoginPreferences logins = new LoginPreferences("xf");
		logins.createChildNode("home");
		logins.savePreferences("s3cret pw", "password");
		logins.savePreferences("dl", "login");
		// Read straight from the node, the password must be non-empty and must not contain the
		// plain text, while loadPreferences still returns it decrypted.
		String stored = Preferences.userRoot().node("DataLic/xf/logins/home").get("password", "");
		assertFalse(stored.equals("") || stored.indexOf("s3cret") != -1);
		assertEquals("s3cret pw", logins.loadPreferences("password"));
		assertEquals("dl", logins.loadPreferences("login"));
		// An empty password saved over the old one loads back as empty; only the home login node
		// exists, and removeLoginNodes removes it.
		logins.savePreferences("", "password");
		assertEquals("", logins.loadPreferences("password"));
		assertEquals(1, logins.getLoginCount());
		logins.removeLoginNodes();
		assertEquals(0, logins.getLoginCount());
	}
}
