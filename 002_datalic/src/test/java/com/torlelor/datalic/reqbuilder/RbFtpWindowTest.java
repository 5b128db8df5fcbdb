/*
 * Drives the Request Builder end to end: it sets the stored language and country, starts the
 * window through main and takes its main panel from the open frames. It then builds a getdata
 * request on the event thread, saves it, clears it, opens it again and checks every setting came
 * back. After that it checks that saving again gives the same header, that saving with no
 * securities shows a message and writes no file, and that a typed days-ago value survives
 * reactivation of the date chooser. Last, it checks that choosing SOCKS after the gateway proxy
 * type removes the gateway setting.
 */
package com.torlelor.datalic.reqbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.gui.util.ComponentPropertySupport;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.DateChooser;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.WindowDriver;

/** A new user starts the Request Builder, builds a getdata request, saves it and opens it again. */
public class RbFtpWindowTest {

	/**
	 * Set on the test thread after startup and read inside the Runnables passed to the event
	 * thread.
	 */
	private RbMainPanel panel;
	/**
	 * Written by saverequest on the event thread and read by the asserts once that task has
	 * finished.
	 */
	private boolean saved;

	@Test
	public void getdataRequestSavedAndOpenedAgain() throws Exception {
		// Written before main runs.
		Preferences prefs = RbFtpWindow.getuserprefs();
		prefs.put("language", "en");
		prefs.put("country", "US");
		RbFtpWindow.main(new String[0]);
		// If no frame is an RbFtpWindow, panel stays null and the first Runnable fails.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof RbFtpWindow)
				panel = ((RbFtpWindow) frames[i]).mainPanel;
		final File file = File.createTempFile("rbtest", ".req");
		file.deleteOnExit();
		// invokeAndWait keeps the asserts below from running until save, new and open have all
		// finished.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton) find(panel, "getdata.rb.secmasterbox")).setSelected(true);
				((JComboBox) find(panel, "getdata.rb.format.dateformatbox")).setSelectedItem("yyyymmdd");
				((JComboBox) find(panel, "getdata.rb.format.specialcharbox")).setSelectedItem("decimal:6");
				panel.setProgramFlag("daily");
				panel.setfields(new String[] {"NAME", "PX_LAST", "TICKER"});
				// one override, as the overrides window writes it into the security line
				panel.setsecurities(new String[] {"IBM US Equity", "MSFT US Equity", "VOD LN Equity||1|CRNCY|GBP|",
					"T 2 1/2 05/15/24 Govt"});
				saved = panel.saverequest(file.getPath());
				// Clearing first means the asserts see values restored by openrequest, not ones
				// left over from the setters.
				panel.newrequest();
				try {
					panel.openrequest(file.getPath());
				} catch (Exception e) {
					// run cannot throw checked exceptions, so the failure is wrapped and reaches
					// the test thread through invokeAndWait.
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(saved);
		assertArrayEquals(new String[] {"NAME", "PX_LAST", "TICKER"}, panel.getfields());
		// The override's pipe-separated fields must survive the round trip unchanged at index 2.
		assertEquals("VOD LN Equity||1|CRNCY|GBP|", panel.securitiesList.getModel().getElementAt(2));
		assertEquals(4, panel.securitiesList.getModel().getSize());
		assertEquals("getdata", panel.programBox.getSelectedItem());
		assertEquals("daily", panel.getProgramFlag());
		assertTrue(((AbstractButton) find(panel, "getdata.rb.secmasterbox")).isSelected());
		assertEquals("yyyymmdd", ((JComboBox) find(panel, "getdata.rb.format.dateformatbox")).getSelectedItem());
		assertEquals("decimal:6", ((JComboBox) find(panel, "getdata.rb.format.specialcharbox")).getSelectedItem());
		// submitting the opened request saves it again (ViewFileWindow): the same header
		java.lang.reflect.Field reqFile = RbMainPanel.class.getDeclaredField("reqFile");
		reqFile.setAccessible(true);
		File again = File.createTempFile("rbtest", ".req");
		again.deleteOnExit();
		((RequestFile) reqFile.get(panel)).save(again.getPath());
		String header = new String(java.nio.file.Files.readAllBytes(file.toPath()));
		String resaved = new String(java.nio.file.Files.readAllBytes(again.toPath()));
		// The header is the text before the first blank line; without a blank line indexOf gives
		// -1 and substring throws.
		assertEquals(header.substring(0, header.indexOf("\n\n")), resaved.substring(0, resaved.indexOf("\n\n")));

		// saved with no securities: the message, and no file
		final File nosecs = new File(file.getPath() + "2");
		// invokeLater, because the message shown by saverequest blocks its event-thread task until
		// the dialog is closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.clearsecurities();
				saved = panel.saverequest(nosecs.getPath());
			}
		});
		JOptionPane message = null;
		// Polls up to 100 times at 100 ms, about ten seconds; if no dialog shows, message stays
		// null and the next assert throws.
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof JDialog && windows[j].isShowing())
					message = (JOptionPane) find((JDialog) windows[j], null);
		}
		assertEquals(ReqbuilderResourceBundle.getInstance().getString("nosecurities"), message.getMessage());
		final JOptionPane pane = message;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SwingUtilities.getWindowAncestor(pane).dispose();
			}
		});
		// An empty task queued after the dispose returns only once the earlier saverequest task
		// has returned and set saved.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { }
		});
		assertFalse(saved);
		assertFalse(nosecs.exists());

		// gethistory's start date: a days-ago value typed is kept when the dialog is active again
		SwingUtilities.invokeLater(new Runnable() {
			// Clicked through invokeLater so that a chooser which blocks does not block this
			// thread.
			public void run() { ((AbstractButton) find(panel, "gethistory.rb.format.daterangebeginbutton")).doClick(); }
		});
		Window chooser = WindowDriver.waitFor(DateChooser.class);
		final JTextField daysago = (JTextField) WindowDriver.get(chooser, "daysagotext");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { daysago.setText("5"); }
		});
		// Reactivating the chooser is the event after which the typed text must still be there.
		WindowDriver.activate(chooser);
		assertEquals("5", daysago.getText());
		WindowDriver.click(chooser, "cancelbutton");

		// Settings > Proxy: SOCKS chosen in place of the native proxy is the one the connections use
		ComponentPropertySupport cps = ComponentPropertySupport.getInstance();
		cps.setPropertyValue("ftpproxy.host", "127.0.0.1");
		cps.setPropertyValue("ftpproxy.port", "1080");
		cps.setPropertyValue("ftpproxy.useproxy", Boolean.TRUE);
		cps.setPropertyValue("ftpproxy.proxytype.gateway", Boolean.TRUE);
		cps.firePropertyEvents();
		// Selecting SOCKS after the gateway has been applied must clear the gateway value in the
		// group.
		cps.setPropertyValue("ftpproxy.proxytype.socks", Boolean.TRUE);
		cps.firePropertyEvents();
		DLProperties proxy = GlobalProperties.getInstance().getGroup("ftpproxy");
		assertEquals(null, proxy.getProperty("proxytype.gateway"));
		assertTrue(ExtendedFTPConnection.enableProxy(proxy));
		ExtendedFTPConnection.disableProxy();
	}

	// the component of that name, or with a null name the first option pane
	private static Component find(Container c, String name) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			// A null name matches the first option pane; otherwise components are compared by
			// name, depth first, parents before children.
			if (name == null ? comps[i] instanceof JOptionPane : name.equals(comps[i].getName()))
				return comps[i];
			if (comps[i] instanceof Container) {
				Component found = find((Container) comps[i], name);
				if (found != null)
					return found;
			}
		}
		// Null when nothing in this subtree matches.
		return null;
	}
}
