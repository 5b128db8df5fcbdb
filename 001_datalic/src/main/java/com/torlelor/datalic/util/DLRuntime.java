package com.torlelor.datalic.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Run-time helpers: focus, key listeners on whole component trees and
 * starting a new Java program.
 */
public final class DLRuntime {

	private DLRuntime() {
	}

	/**
	 * Request the focus for c in the Swing event thread.
	 */
	public static void requestfocus(Component c) {
		// invokeLater runs after the events already queued, even when called from the event
		// thread.
		SwingUtilities.invokeLater(new FocusRunnable(c));
	}

	/**
	 * Add the key listener to c and to every component in it, and the
	 * container listener to every container, so that components added later
	 * get the key listener too.
	 */
	public static void addKeyAndContainerListenerRecursively(Component c, KeyListener kl,
			ContainerListener cl) {
		// Removing first keeps the listener from being added twice when a tree is done again, for
		// example on componentAdded.
		c.removeKeyListener(kl);
		c.addKeyListener(kl);
		if (c instanceof Container) {
			Container container = (Container) c;
			container.removeContainerListener(cl);
			container.addContainerListener(cl);
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++)
				addKeyAndContainerListenerRecursively(children[i], kl, cl);
		}
	}

	/**
	 * Remove the key listener and the container listener from c and every
	 * component in it.
	 */
	public static void removeKeyAndContainerListenerRecursively(Component c, KeyListener kl,
			ContainerListener cl) {
		c.removeKeyListener(kl);
		if (c instanceof Container) {
			Container container = (Container) c;
			container.removeContainerListener(cl);
			Component[] children = container.getComponents();
			for (int i = 0; i < children.length; i++)
				removeKeyAndContainerListenerRecursively(children[i], kl, cl);
		}
	}

	/**
	 * @return true when running in development (system property "development")
	 */
	public static boolean isdevelopment() {
		// True only for -Ddevelopment=true, in any case.
		return Boolean.getBoolean("development");
	}

	/**
	 * Start a new Java VM with the given arguments ("-jar bbdlxf.jar").
	 */
	public static Process execjava(String args) throws IOException {
		Vector cmd = new Vector();
		// This is the java of the running VM, not the one found on the PATH.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// args is split on whitespace only, so an argument cannot contain a space, quoted or not.
		StringTokenizer st = new StringTokenizer(args);
		while (st.hasMoreTokens())
			cmd.add(st.nextToken());
		String[] cmdarray = new String[cmd.size()];
		cmd.copyInto(cmdarray);
		// The caller gets the Process and with it its streams.
		return Runtime.getRuntime().exec(cmdarray);
	}
}
