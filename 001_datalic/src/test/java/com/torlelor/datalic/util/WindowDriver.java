package com.torlelor.datalic.util;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the util windows from a test thread, the way a user would: fields, buttons, modal dialogs. */
public class WindowDriver {

	/** a private component (or other member) of a window, by its field name */
	public static Object get(Object owner, String name) throws Exception {
		Class c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null)
					throw e;
			}
		}
	}

	/** clicks a button later on the event thread: it may open a modal dialog */
	public static void click(final Object owner, final String button) throws Exception {
		final AbstractButton b = (AbstractButton) get(owner, button);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	/** the window is active again, as when the dialog it opened closes (Xvfb here has no window manager to do it) */
	public static void activate(final Window w) throws Exception {
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_ACTIVATED));
			}
		});
	}

	/** the first showing window of that class, waited for up to 10 s */
	public static Window waitFor(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] w = Window.getWindows();
			for (int j = 0; j < w.length; j++)
				if (type.isInstance(w[j]) && w[j].isShowing())
					return w[j];
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/** waits for a message or confirm dialog, answers it with value and returns its message */
	public static String answer(Object value) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] w = Window.getWindows();
			for (int j = 0; j < w.length; j++)
				if (w[j] instanceof JDialog && w[j].isShowing() && ((JDialog) w[j]).getContentPane().getComponentCount() > 0
					&& ((JDialog) w[j]).getContentPane().getComponent(0) instanceof JOptionPane) {
					final JOptionPane pane = (JOptionPane) ((JDialog) w[j]).getContentPane().getComponent(0);
					final Object v = value;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() { pane.setValue(v); }
					});
					return String.valueOf(pane.getMessage());
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown");
	}
}
