/*
 * Contract for file encryption or decryption that returns an integer status.
 */
package com.torlelor.datalic.util;

import java.io.IOException;

public interface EncryptionProg {
	int encrypt(String outFileName, boolean decrypt) throws IOException;
	int decrypt(String inFileName) throws IOException;
	
}
