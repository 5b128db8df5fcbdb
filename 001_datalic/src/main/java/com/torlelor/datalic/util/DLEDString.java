package com.torlelor.datalic.util;

import java.io.UnsupportedEncodingException;

/**
 * Encrypts a String into one printable line (hex digits) and back, for the
 * values the programs keep in their data files (logins, mappings).
 */
public class DLEDString {

	private static final String KEY = "DataLicense";
	private static final String HEX = "0123456789ABCDEF";

	private String value;

	public DLEDString(String value) {
		this.value = value;
	}

	/**
	 * @return the value encrypted, as hex digits
	 */
	public String encrypt() {
		byte[] b = getBytes(value);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Each UTF-8 byte is XORed with the key char at the same position, going round the
			// key. & 0xff removes the sign, so c is 0..255 and gives exactly two hex digits.
			int c = (b[i] ^ KEY.charAt(i % KEY.length())) & 0xff;
			sb.append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
		}
		return sb.toString();
	}

	/**
	 * @return the value decrypted
	 */
	public String decrypt() {
		// The XOR undoes itself, so decrypt gives back what encrypt wrote. An odd last digit is
		// ignored, and a pair that is not hex throws NumberFormatException.
		byte[] b = new byte[value.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int c = Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
			b[i] = (byte) (c ^ KEY.charAt(i % KEY.length()));
		}
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	private static byte[] getBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
