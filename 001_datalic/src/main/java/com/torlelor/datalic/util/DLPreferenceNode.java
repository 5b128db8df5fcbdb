package com.torlelor.datalic.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Base of the classes that keep their settings in the preferences tree
 * (DLPreferencesTree): adds and removes nodes without checked exceptions.
 */
public class DLPreferenceNode {

	/** Preferences export file holding the ports (node "ports": ftp, ssh). */
	public static final String CONNFILE = "data/connection.xml";

	/** Preferences export file holding the host machines (node "hosts": 0, 1, ...). */
	public static final String HOSTFILE = "data/hosts.xml";

	/**
	 * One logger, shared by all the classes here.
	 */
	private static Logger logger = AppLogger.getInstance().getLogger("util");

	/**
	 * @return the node name under the application root, created if needed
	 */
	public Preferences addApplicationNode(String name) {
		return addNode(DLPreferencesTree.getInstance().getRoot(), name);
	}

	/**
	 * @return the child name of parent, created if needed
	 */
	public Preferences addPreferenceNode(Preferences parent, String name) {
		return addNode(parent, name);
	}

	public static Preferences addNode(Preferences parent, String name) {
		// Preferences.node also creates any missing nodes on the way. A name that starts with '/'
		// is an absolute path and is not placed under parent.
		return parent.node(name);
	}

	/**
	 * Removes node and all below it.
	 */
	public static void removeNode(Preferences node) {
		try {
			// A failure is only logged at debug level, so the caller cannot tell, and the node may
			// still be there.
			node.removeNode();
		} catch (BackingStoreException e) {
			logger.debug("Could not remove node: " + node.name());
		}
	}
}
