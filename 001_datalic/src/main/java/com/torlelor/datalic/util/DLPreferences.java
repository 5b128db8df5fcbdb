package com.torlelor.datalic.util;

/**
 * A group of settings kept in the application's preferences tree.
 */
public interface DLPreferences {

	/**
	 * Reads the group from the preferences tree. savePreferences writes it back.
	 */
	public void loadPreferences();

	public void savePreferences();
}
