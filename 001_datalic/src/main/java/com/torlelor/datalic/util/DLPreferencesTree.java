package com.torlelor.datalic.util;

import java.util.prefs.Preferences;

/**
 * The application's tree in the user preferences: every node lives
 * under the root node "DataLic".
 */
public class DLPreferencesTree {

	private static DLPreferencesTree myInstance = null;
	/**
	 * In the current user's preferences. The instance is made under the class lock, so all callers
	 * share this one root.
	 */
	private Preferences root = Preferences.userRoot().node("DataLic");

	private DLPreferencesTree() {
	}

	public static synchronized DLPreferencesTree getInstance() {
		if (myInstance == null) {
			myInstance = new DLPreferencesTree();
		}
		return myInstance;
	}

	public Preferences getRoot() {
		return root;
	}
}
