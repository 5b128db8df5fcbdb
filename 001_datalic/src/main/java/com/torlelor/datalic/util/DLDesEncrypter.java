package com.torlelor.datalic.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the strings (passwords) kept in the preferences with DES, the
 * first 8 characters of the key being the DES key, and gives them in base 64.
 */
public class DLDesEncrypter {

	private SecretKey key = null;

	public DLDesEncrypter(String key) {
		try {
			// DESKeySpec takes the first 8 bytes and rejects a shorter key. That, and a null key,
			// become IllegalArgumentException.
			this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("ISO-8859-1")));
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid DES key: " + e.getMessage());
		}
	}

	public String encrypt(String str) {
		try {
			// A new Cipher on every call, so only the key is kept between calls. PKCS5 always adds
			// 1 to 8 bytes: 5 UTF-8 bytes give 8, and 8 give 16, which is 12 or 24 base 64 chars.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(str.getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			// A failure gives "", which decrypt also returns for "".
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * @return the plain string, "" for "" or for a string this key did not encrypt
	 */
	public String decrypt(String str) {
		// A null str throws NullPointerException.
		if (str.equals(""))
			return "";
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(str)), "UTF-8");
		} catch (GeneralSecurityException e) {
			return "";
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
