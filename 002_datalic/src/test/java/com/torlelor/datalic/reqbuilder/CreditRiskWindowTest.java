/*
 * Drives the Request Builder field finder on the Swing event thread. It loads the field lists and
 * opens the finder with a parent that keeps whatever fields it is handed, then clicks the field
 * set button and waits for the credit risk window to show. Both credit risk fields are selected,
 * added and returned, and the finder's save and return must pass exactly those two to the parent.
 */
package com.torlelor.datalic.reqbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.DLHelpBrokerFactory;
import com.torlelor.datalic.util.FieldFinderParent;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Credit risk fields picked from the field finder come back with the finder's fields. */
public class CreditRiskWindowTest {

	/**
	 * Written by the parent's setfields when the finder saves and returns; stays null if that
	 * never happens.
	 */
	private String[] returned;
	private FieldFinderWindow finder;

	@Test
	public void pickedCreditRiskFieldsReturnThroughTheFieldFinder() throws Exception {
		// Loaded first so the finder and the credit risk window have field data when they are
		// built.
		FieldsDotCSV.getInstance().load("reqbuilder/fields.csv", "reqbuilder/crisk_fields.csv", null, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				finder = new FieldFinderWindow(new FieldFinderParent() {
					public void setfields(String[] fields) { returned = fields; }
					public void setVisible(boolean flag) { }
					public int getX() { return 0; }
					public int getY() { return 0; }
				}, ReqbuilderResourceBundle.getInstance(), DLHelpBrokerFactory.create("rb/help/reqbuilder"),
					Account.getInstance("Request Builder"), null, "getdata", "");
			}
		});
		final AbstractButton fieldsets = button(finder, ReqbuilderResourceBundle.getInstance().getString("fieldset"));
		// Clicked later rather than waited on, so this thread is free to look for the window the
		// click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { fieldsets.doClick(); }
		});
		final CreditRiskWindow[] crw = new CreditRiskWindow[1];
		// Checks every 100 ms, up to 100 times (about 10 seconds), for a showing CreditRiskWindow;
		// crw stays empty if none appears.
		for (int i = 0; i < 100 && crw[0] == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof CreditRiskWindow && windows[j].isShowing())
					crw[0] = (CreditRiskWindow) windows[j];
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(Arrays.asList("RTG_SP", "RTG_FITCH"), Arrays.asList(crw[0].allFieldsModel.toArray()));
				crw[0].allFieldsList.setSelectedIndices(new int[] {0, 1});
				crw[0].addButton.doClick();
				crw[0].retButton.doClick();
				button(finder, ReqbuilderResourceBundle.getInstance().getString("saveandreturn")).doClick();
			}
		});
		assertArrayEquals(new String[] {"RTG_SP", "RTG_FITCH"}, returned);
	}

	/**
	 * Depth-first search of the component tree for the first button whose text matches exactly;
	 * null if there is none.
	 */
	private static AbstractButton button(Container c, String text) {
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractButton && text.equals(((AbstractButton) comps[i]).getText()))
				return (AbstractButton) comps[i];
			if (comps[i] instanceof Container) {
				AbstractButton b = button((Container) comps[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
