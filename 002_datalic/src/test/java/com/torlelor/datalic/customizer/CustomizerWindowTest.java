/*
 * Drives one Customizer window through a new user's session: set preferences, open a generated
 * sample, add a field and a data mapping and a delimiter, transform, save the settings, clear
 * them, reload them, switch to gzip output, then transform with an empty input field. A daemon
 * thread started once per class answers each JOptionPane with its first option and stores its
 * message in messages. waitFor counts those messages to tell when an asynchronous action has
 * finished. edt runs a Step on the event thread and rethrows its exception on the test thread.
 * DatabaseOutputTest reuses answerPanes, Step and edt.
 */
package com.torlelor.datalic.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import com.torlelor.datalic.gui.util.ComponentPropertySupport;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Transformer window as a new user tries it: Customizer built as bbdlcust
 * builds it, driven through its own panels and actions. Option panes are
 * answered with their first option (OK / Yes) from another thread, and their
 * messages kept.
 */
public class CustomizerWindowTest {

	/**
	 * One folder for the whole class; it holds the preferences root and every file the test
	 * writes.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by the answering thread, which adds messages, and the test thread, which counts them.
	 */
	static final List messages = Collections.synchronizedList(new ArrayList());
	static final ResourceBundle msgs = CustomizerResourceBundle.getInstance();

	@BeforeClass
	public static void newUser() throws Exception {
		// a user with no saved preferences
		System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
		// Started before any window is built, so panes shown during construction are also
		// answered.
		answerPanes(messages);
	}

	/** answers every option pane shown with its first option, from another thread; their messages kept */
	static void answerPanes(final List messages) {
		Thread answerer = new Thread() {
			// Keyed by instance identity, so a pane that stays showing over several polls is
			// recorded and answered once.
			Map answered = new IdentityHashMap();
			public void run() {
				while (true) {
					Window[] ws = Window.getWindows();
					for (int i = 0; i < ws.length; i++) {
						// Only dialogs currently showing are searched for a pane.
						final JOptionPane pane = ws[i] instanceof Dialog && ws[i].isShowing() ? findPane(ws[i]) : null;
						if (pane != null && !answered.containsKey(pane)) {
							answered.put(pane, pane);
							messages.add(String.valueOf(pane.getMessage()));
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									Object[] o = pane.getOptions();
									// Answered on the event thread. Panes without custom options
									// get Integer 0, the value JOptionPane uses for both OK_OPTION
									// and YES_OPTION.
									pane.setValue(o != null ? o[0] : Integer.valueOf(0));
								}
							});
						}
					}
					// Polls every 100 ms, and stops only when interrupted.
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		};
		// Daemon, so the endless loop does not keep the JVM alive.
		answerer.setDaemon(true);
		answerer.start();
	}

	/**
	 * Depth-first search that returns the first JOptionPane in the component tree, or null.
	 */
	static JOptionPane findPane(Container c) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JOptionPane) return (JOptionPane) cs[i];
			if (cs[i] instanceof Container) {
				JOptionPane p = findPane((Container) cs[i]);
				if (p != null) return p;
			}
		}
		return null;
	}

	interface Step { void run() throws Exception; }

	static void edt(final Step s) throws Exception {
		// The Runnable cannot throw checked exceptions, so the Step's exception is stored here and
		// rethrown after invokeAndWait returns.
		final Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { s.run(); } catch (Exception e) { ex[0] = e; }
			}
		});
		if (ex[0] != null) throw ex[0];
	}

	static void perform(final Customizer c, final Action a) throws Exception {
		// Calls the action directly with the window as source, as a menu or tool bar would, and
		// waits on the event thread for it to return.
		edt(new Step() { public void run() { a.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")); } });
	}

	/** waits until the message has been shown n times in all */
	static void waitFor(String message, int n) throws Exception {
		// Up to 300 polls of 100 ms, about 30 seconds. The count covers every pane since the class
		// started, so n includes earlier showings: the third transform waits for a count of 3.
		for (int i = 0; i < 300 && Collections.frequency(messages, message) < n; i++)
			Thread.sleep(100);
		assertEquals(messages.toString(), n, Collections.frequency(messages, message));
	}

	static Window waitForWindow(Class type) throws Exception {
		// Up to 100 polls of 100 ms, about 10 seconds.
		for (int i = 0; i < 100; i++) {
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (type.isInstance(ws[j]) && ws[j].isShowing()) return ws[j];
			Thread.sleep(100);
		}
		throw new AssertionError(type + " not shown");
	}

	static String read(File f) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so equal files give equal strings.
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	@Test
	public void transformSaveClearLoadAndEmptyInput() throws Exception {
		// a getdata sample of 60 records: the free trial keeps the first 50
		final File in = new File(tmp.getRoot(), "getdata.out");
		StringBuffer sample = new StringBuffer("START-OF-FILE\nPROGRAMNAME=getdata\nDATEFORMAT=yyyymmdd\n"
			+ "START-OF-FIELDS\nNAME\nPX_LAST\nCRNCY\nLAST_UPDATE_DT\nEND-OF-FIELDS\nTIMESTARTED=Mon Mar  3 10:00:00 EST 2008\nSTART-OF-DATA\n");
		for (int i = 1; i <= 60; i++)
			sample.append("S" + i + " LN Equity|0|4|NAME " + i + "|" + i + ".5|" + (i % 2 == 0 ? "GBp" : "USD") + "|20080303|\n");
		sample.append("END-OF-DATA\nDATARECORDS=60\nEND-OF-FILE\n");
		Files.write(in.toPath(), sample.toString().getBytes("ISO-8859-1"));
		final File out = new File(tmp.getRoot(), "getdata.xfm");
		final File xfs = new File(tmp.getRoot(), "rename.xfs");
		final Customizer[] cs = new Customizer[1];
		edt(new Step() { public void run() {
			cs[0] = new Customizer(msgs.getString("bbdlcustversion") + " " + msgs.getString("versionnum"), null);
			cs[0].pack();
			cs[0].setVisible(true);
		} });
		final Customizer c = cs[0];
		assertTrue(messages.toString(), messages.toString().contains("This is a free trial of the Transformer"));
		final FieldMapperPanel fields = c.fieldmapperPanel.fileFieldMappingPanel;
		final DataMapperPanel data = c.datamapperPanel;
		// The format panel for a program is looked up by its name.
		final TransformerFormatPanel format = (TransformerFormatPanel) c.formatContainer.panelMap.get("getdata");

		// Settings > Preferences: no save prompt, OK
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			c.optionsAction.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		} });
		final OptionsDialog ow = (OptionsDialog) waitForWindow(OptionsDialog.class);
		edt(new Step() { public void run() {
			ow.optionsPanel.noSavePromptCheck.doClick();
			ow.okButton.doClick();
		} });
		// The checkbox and OK have set the window's no-save-prompt flag.
		assertTrue(c.nosaveprompt);
		edt(new Step() { public void run() {
			// open the sample: program and file names from it
			c.setInputFile(in.getPath());
			// rename a field, map one value, comma delimiters
			fields.bbFieldCombo.setSelectedItem("PX_LAST");
			fields.customFieldText.setText("LAST_PRICE");
			fields.addField.doClick();
			// Import > Field mappings hands the same mapping data back to the panel
			c.fieldmapperPanel.setFieldMappingData(c.getTransformData().getFieldMappingData());
			data.bbFieldCombo.setSelectedItem("CRNCY");
			data.bbDataText.setText("GBp");
			data.customDataText.setText("GBX");
			data.addFieldButton.doClick();
			format.all_changedelim.doClick();
			format.datadelimtext.setText(",");
			ComponentPropertySupport.getInstance().setPropertyValue(format.datadelimtext); // as on leaving the field
		} });
		assertTrue(c.getdata.isSelected());
		assertEquals(1, fields.model.getRowCount());
		// setInputFile derived the output and report paths from the input: getdata.out becomes
		// getdata.xfm and getdata.rpt in the same folder.
		assertEquals(out.getPath(), c.outputText.getText());
		assertEquals(new File(tmp.getRoot(), "getdata.rpt").getPath(), c.reportText.getText());

		perform(c, c.transformAction);
		waitFor(msgs.getString("transformcomplete"), 1);
		String first = read(out);
		assertTrue(first, first.contains("START-OF-FIELDS\nNAME\nLAST_PRICE\nCRNCY\nLAST_UPDATE_DT\nEND-OF-FIELDS"));
		assertTrue(first, first.contains("START-OF-DATA\nS1 LN Equity,0,4,NAME 1,1.5,USD,20080303,\n"
			+ "S2 LN Equity,0,4,NAME 2,2.5,GBX,20080303,\n"));
		// S50 is even, so GBp became GBX; the trial limit leaves DATARECORDS=50.
		assertTrue(first, first.contains("S50 LN Equity,0,4,NAME 50,50.5,GBX,20080303,\nEND-OF-DATA\nDATARECORDS=50\n"));
		assertTrue(new File(tmp.getRoot(), "getdata.rpt").exists());

		// File > Save, Options > Clear all settings, a plain run (trial kept), then load the settings back: the same output
		edt(new Step() { public void run() { c.xfsText.setText(xfs.getPath()); } });
		perform(c, c.saveAction);
		waitFor(msgs.getString("allsaved"), 1);
		perform(c, c.clearAllSettingsAction);
		assertEquals(0, fields.model.getRowCount());
		assertEquals(0, data.model.getRowCount());
		assertTrue(format.all_donotalter.isSelected());
		// After clearing, the output goes back to pipe delimiters and the unmapped GBp value.
		perform(c, c.transformAction);
		waitFor(msgs.getString("transformcomplete"), 2);
		String plain = read(out);
		assertTrue(plain, plain.contains("S50 LN Equity|0|4|NAME 50|50.5|GBp|20080303|\nEND-OF-DATA\nDATARECORDS=50\n"));
		edt(new Step() { public void run() { c.setTransformFile(xfs.getPath()); } });
		assertEquals("LAST_PRICE", fields.model.getValueAt(0, 1));
		assertEquals("GBX", data.model.getValueAt(0, 2));
		assertTrue(format.all_changedelim.isSelected());
		assertEquals(",", format.datadelimtext.getText());
		// Deleted so the comparison below reads only this run's output.
		out.delete();
		perform(c, c.transformAction);
		waitFor(msgs.getString("transformcomplete"), 3);
		assertEquals(first, read(out));

		// Output destination: gzip
		edt(new Step() { public void run() { c.outputPanel.gzRadio.doClick(); } });
		perform(c, c.transformAction);
		waitFor(msgs.getString("transformcomplete"), 4);
		// With gzip chosen, the output path gets .gz appended.
		GZIPInputStream gz = new GZIPInputStream(new FileInputStream(out.getPath() + ".gz"));
		assertEquals(first, new String(gz.readAllBytes(), "ISO-8859-1"));
		gz.close();

		// the input field emptied (Perform from the tool bar takes no focus): its error message, nothing written
		out.delete();
		edt(new Step() { public void run() { c.inputText.setText(""); } });
		perform(c, c.transformAction);
		// The expected message is the bundle's failure text followed by the status and its reason.
		waitFor(msgs.getString("transformbad") + " -12:Cannot load input file.", 1);
		// The output was deleted above and no new one is written.
		assertFalse(out.exists());
	}
}
