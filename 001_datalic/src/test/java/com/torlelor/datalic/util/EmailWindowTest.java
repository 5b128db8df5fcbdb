package com.torlelor.datalic.util;

import static com.torlelor.datalic.util.WindowDriver.answer;
import static com.torlelor.datalic.util.WindowDriver.click;
import static com.torlelor.datalic.util.WindowDriver.get;
import static com.torlelor.datalic.util.WindowDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The email window sends through the SMTP host typed in (port 25): GreenMail on 127.0.0.1:25.
 */
public class EmailWindowTest {

	private static GreenMail smtp;
	private EmailWindow window;

	@BeforeClass
	public static void startSmtp() {
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
		// The window saves the sender and host to data/.bbdlem.dta in the working directory, so it
		// is deleted when the class ends and later runs start without it.
		new File("data/.bbdlem.dta").delete();
	}

	/**
	 * The window is built on the event dispatch thread, and invokeAndWait returns only after it
	 * exists, so the field can be filled right away.
	 */
	private void open(final String to) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window = new EmailWindow("Test", to, "datalic3.png", false, null, "127.0.0.1", "Two files", "See attached.");
			}
		});
		((JTextField) get(window, "fromtext")).setText("user@example.test");
	}

	@Test
	public void twoAttachmentsReachTheServerIntact() throws Exception {
		File dir = Files.createTempDirectory("email").toFile();
		File text = new File(dir, "notes.txt");
		Files.write(text.toPath(), "line one\nline two\n".getBytes("ISO-8859-1"));
		byte[] bytes = new byte[3000];
		new Random(3).nextBytes(bytes);
		File bin = new File(dir, "data.bin");
		Files.write(bin.toPath(), bytes);

		open("support@example.test");
		click(window, "addremovebutton");
		// The attachments dialog opens separately from the click, so waitFor looks for it before
		// its fields are used.
		final EmailAttachmentsDialog dialog = (EmailAttachmentsDialog) waitFor(EmailAttachmentsDialog.class);
		final String[] files = { text.getPath(), bin.getPath() };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < files.length; i++) {
						((JTextField) get(dialog, "filenametext")).setText(files[i]);
						((javax.swing.AbstractButton) get(dialog, "addbutton")).doClick();
					}
				} catch (Exception e) {
					// get can throw checked exceptions inside run, so they are rethrown as
					// RuntimeException, which invokeAndWait then reports to the test.
					throw new RuntimeException(e);
				}
			}
		});
		click(dialog, "savebutton");
		Thread.sleep(500);
		click(window, "sendbutton");
		answer(Integer.valueOf(JOptionPane.OK_OPTION));

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Two files", received[0].getSubject());
		Multipart parts = (Multipart) received[0].getContent();
		// Three parts: the two attachments at indexes 1 and 2, and the part before them.
		assertEquals(3, parts.getCount());
		// the attachments list is kept in alphabetical order
		assertEquals("data.bin", parts.getBodyPart(1).getFileName());
		// The random binary attachment must arrive byte for byte.
		assertArrayEquals(bytes, content(parts.getBodyPart(1)));
		assertEquals("notes.txt", parts.getBodyPart(2).getFileName());
		// a text part travels with CRLF line ends, as MIME text does
		assertEquals("line one\r\nline two\r\n", new String(content(parts.getBodyPart(2)), "ISO-8859-1"));
		// sender and host are remembered for next time, once the message box is closed
		File remembered = new File("data/.bbdlem.dta");
		// Polls up to about 5 seconds for the file to become non-empty; it holds the sender and
		// then the host, one per line.
		for (int i = 0; i < 50 && remembered.length() == 0; i++)
			Thread.sleep(100);
		assertEquals("user@example.test\n127.0.0.1\n", new String(Files.readAllBytes(remembered.toPath())));
	}

	@Test
	public void emptyRecipientGivesItsMessage() throws Exception {
		open("");
		click(window, "sendbutton");
		// With no recipient the message box shows the toblank text from UtilResourceBundle.
		assertEquals(UtilResourceBundle.getInstance().getString("toblank"), answer(Integer.valueOf(JOptionPane.OK_OPTION)));
	}

	/**
	 * Reads the decoded content of a part to its end; the loop stops on a read that returns 0 or
	 * -1.
	 */
	private static byte[] content(BodyPart part) throws Exception {
		InputStream in = part.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		for (int n; (n = in.read(b)) > 0; )
			out.write(b, 0, n);
		return out.toByteArray();
	}
}
