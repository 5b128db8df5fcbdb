package com.torlelor.datalic.util;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

/**
 * Makes the help brokers of the programs from their help sets on the class
 * path: the help set "xf/help/bbdlcust" is the resource xf/help/bbdlcust.hs.
 */
public final class DLHelpBrokerFactory {

	private DLHelpBrokerFactory() {
	}

	/**
	 * @param helpSetName the help set's resource name without ".hs"
	 * @return a help broker on the help set
	 * @throws IllegalArgumentException when the help set cannot be found or read
	 */
	public static HelpBroker create(String helpSetName) {
		ClassLoader cl = DLHelpBrokerFactory.class.getClassLoader();
		// The name is a path from the class path root, with '/' between its parts.
		URL url = cl.getResource(helpSetName + ".hs");
		if (url == null)
			throw new IllegalArgumentException("Help set not found: " + helpSetName + ".hs");
		try {
			// Failures become IllegalArgumentException, so callers need not handle a checked
			// exception.
			return new HelpSet(cl, url).createHelpBroker();
		} catch (HelpSetException e) {
			throw new IllegalArgumentException("Cannot read help set " + helpSetName + ": " + e.getMessage());
		}
	}
}
