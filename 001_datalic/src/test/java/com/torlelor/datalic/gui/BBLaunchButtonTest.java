package com.torlelor.datalic.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The launch button sends the command typed in its field to the terminal through deex.exe: here the
 * stand-in stubs/deex.exe (first on the PATH), which writes each command it gets to deex.log.
 */
public class BBLaunchButtonTest {

	@Test
	public void typedCommandReachesDeex() throws Exception {
		final File trace = new File("deex.log");
		trace.delete();
		final JTextField field = new JTextField();
		final BBLaunchButton button = new BBLaunchButton("Go", field);
		// The field and the click run on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.setText("ibm us equity des");
				button.doClick();
			}
		});
		// The command reaches deex.exe asynchronously; wait up to 5 seconds for deex.log.
		for (int i = 0; i < 50 && trace.length() == 0; i++)
			Thread.sleep(100);
		try {
			// The typed command is upper-cased, put after <CANCEL> and followed by <GO>.
			assertEquals("<CANCEL>IBM US EQUITY DES<GO>\n", new String(Files.readAllBytes(trace.toPath())));
		} finally {
			trace.delete();
		}
	}
}
