/*
 * Drives XMLVerifierWindow on the event thread: validate() fills the DTD and XML path fields,
 * clicks validate and returns the error area's text. The test writes a small DTD and two documents
 * that use it into a temp directory. The valid one must give the bundle's NOERRORS text, and the
 * one with an undeclared element must give a DTD error first.
 */
package com.torlelor.datalic.util;

import static com.torlelor.datalic.util.WindowDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The XML verifier checks a local file against its DTD and lists the errors. */
public class XMLVerifierWindowTest {

	/**
	 * Created on the first validate() call and reused by the next, so both checks run in one
	 * window.
	 */
	private XMLVerifierWindow window;

	/**
	 * Filling the fields and clicking run together inside invokeAndWait, so the validation has
	 * finished on the event thread before the text area is read.
	 */
	private String validate(final String dtd, final String xml) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					if (window == null)
						window = new XMLVerifierWindow();
					((JTextField) get(window, "dtdschematext")).setText(dtd);
					((JTextField) get(window, "xmldoctext")).setText(xml);
					((AbstractButton) get(window, "validatebutton")).doClick();
				} catch (Exception e) {
					// Reflection failures are rethrown unchecked, since run() cannot throw checked
					// exceptions; invokeAndWait passes them back wrapped in
					// InvocationTargetException.
					throw new RuntimeException(e);
				}
			}
		});
		return ((JTextArea) get(window, "errortextarea")).getText();
	}

	@Test
	public void validFileVerifiesAndUndeclaredElementIsShown() throws Exception {
		File dir = Files.createTempDirectory("xmlv").toFile();
		File dtd = new File(dir, "request.dtd");
		Files.write(dtd.toPath(), "<!ELEMENT request (field+)>\n<!ELEMENT field (#PCDATA)>\n".getBytes());
		File ok = new File(dir, "ok.xml");
		Files.write(ok.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE request SYSTEM \"request.dtd\">\n<request>\n<field>PX_LAST</field>\n</request>\n".getBytes());
		File bad = new File(dir, "bad.xml");
		// Same document as ok.xml plus a ticker element that the DTD does not declare.
		Files.write(bad.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE request SYSTEM \"request.dtd\">\n<request>\n<field>PX_LAST</field>\n<ticker>IBM</ticker>\n</request>\n".getBytes());

		assertEquals(UtilResourceBundle.getInstance().getString("NOERRORS"), validate(dtd.getPath(), ok.getPath()));
		String errors = validate(dtd.getPath(), bad.getPath());
		// Only the start is compared, so any further lines the parser reports do not matter.
		assertTrue(errors, errors.startsWith("ERROR: Element type \"ticker\" must be declared.\n"));
	}
}
