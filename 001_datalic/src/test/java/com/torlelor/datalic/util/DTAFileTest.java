/*
 * Checks DTAFile as the stream GlobalProperties saves to and loads from, the exception it gives
 * for a missing file, and reading a line of '|'-separated values encrypted with DLEDString.
 * GlobalProperties is a shared singleton, so the first test clears it between save and load to
 * show the values come from the file.
 */
package com.torlelor.datalic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.junit.Test;

public class DTAFileTest {

	@Test
	public void settingsSavedThroughDTAFileLoadBack() throws Exception {
		File f = File.createTempFile("settings", ".dta");
		f.deleteOnExit();
		GlobalProperties gp = GlobalProperties.getInstance();
		gp.setBoolean("getdata.xform.stripyellowkey", true);
		gp.setInteger("ftplogin.port", 2121);
		DataOutputStream dos = new DTAFile(f.getPath()).getDataOutputStream();
		gp.save(dos);
		dos.close();

		gp.clear();
		DataInputStream dis = new DTAFile(f.getPath()).getDataInputStream();
		gp.load(dis);
		dis.close();
		// After clear, the defaults 21 and false would come back, so 2121 and true can only come
		// from the loaded file; the getdata group is read with the key minus its prefix.
		assertEquals(2121, gp.getInteger("ftplogin.port", 21));
		assertTrue(gp.getGroup("getdata").getBoolean("xform.stripyellowkey", false));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileThrowsFileNotFound() throws Exception {
		new DTAFile("no" + File.separator + "such.dta").getDataInputStream();
	}

	@Test
	public void loginRecordsEncryptedOneByOneReadBack() throws Exception {
		File f = File.createTempFile("logins", ".dta");
		f.deleteOnExit();
		String[] values = { "cred|1", "ftp.example.com", "p\u00e4ss word" };
		PrintWriter pw = new PrintWriter(f);
		StringBuffer record = new StringBuffer();
		for (int i = 0; i < values.length; i++)
			record.append(new DLEDString(values[i]).encrypt()).append('|');
		pw.println(record);
		pw.close();

		// The values are encrypted one by one and joined with '|' into a single line, so readlines
		// must return exactly one line.
		DTAFile dta = new DTAFile(f.getPath(), 2);
		String[] lines = dta.readlines();
		assertEquals(1, lines.length);
		String[] recs = lines[0].split("\\|");
		for (int i = 0; i < values.length; i++)
			assertEquals(values[i], dta.isdecrypting() ? recs[i] : new DLEDString(recs[i]).decrypt());
	}
}
