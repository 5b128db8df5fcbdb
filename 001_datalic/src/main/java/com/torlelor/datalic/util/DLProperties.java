package com.torlelor.datalic.util;

import java.util.Properties;

/**
 * Properties with typed getters and setters. The values are kept as Strings.
 */
public class DLProperties extends Properties {

	public DLProperties() {
		super();
	}

	/**
	 * @return the boolean value of key, or defaultValue when it is not set
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		// Only "true", in any case, gives true. Any other value that is set gives false, not
		// defaultValue.
		return Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * @return the int value of key, or defaultValue when it is not set
	 * @throws NumberFormatException when the value is not a number
	 */
	public int getInteger(String key, int defaultValue) throws NumberFormatException {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		// An empty or non-numeric value throws; it does not fall back to defaultValue.
		return Integer.parseInt(value.trim());
	}

	/**
	 * @return the double value of key, or defaultValue when it is not set
	 * @throws NumberFormatException when the value is not a number
	 */
	public double getDouble(String key, double defaultValue) throws NumberFormatException {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		// The same for doubles: only an unset key gives defaultValue.
		return Double.parseDouble(value.trim());
	}

	public void setBoolean(String key, boolean value) {
		// Written in the form that getBoolean, getInteger and getDouble read back.
		setProperty(key, String.valueOf(value));
	}

	public void setInteger(String key, int value) {
		setProperty(key, String.valueOf(value));
	}

	public void setDouble(String key, double value) {
		setProperty(key, String.valueOf(value));
	}
}
