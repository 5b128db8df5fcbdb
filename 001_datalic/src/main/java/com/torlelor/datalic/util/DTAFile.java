package com.torlelor.datalic.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reader and writer of the programs' .dta settings files. What
 * getDataOutputStream writes, getDataInputStream reads back; readlines reads
 * a file of text records. The file itself is stored as written (records that
 * need it are encrypted one by one with DLEDString), so isdecrypting is false.
 */
public class DTAFile {

	private String filename = null;

	/**
	 * A DTAFile for wrapping streams only.
	 */
	public DTAFile() {
	}

	public DTAFile(String filename) {
		this(filename, 1);
	}

	/**
	 * version is not kept, so every version is read and written the same.
	 */
	public DTAFile(String filename, int version) {
		this.filename = filename;
	}

	/**
	 * @return a stream on the file
	 * @throws java.io.FileNotFoundException when the file does not exist
	 */
	public DataInputStream getDataInputStream() throws IOException {
		return getDataInputStream(new FileInputStream(filename));
	}

	/**
	 * @return a stream on the settings read from in
	 */
	public DataInputStream getDataInputStream(InputStream in) throws IOException {
		return new DataInputStream(new BufferedInputStream(in));
	}

	/**
	 * @return a stream that writes the file anew
	 */
	public DataOutputStream getDataOutputStream() throws IOException {
		// An existing file is cut to empty at once. The caller must close the stream, or the
		// buffered bytes are lost.
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
	}

	/**
	 * @return the lines of the file
	 */
	public String[] readlines() throws IOException {
		Vector v = new Vector();
		// Reads in the platform's default charset. An empty file gives an empty array.
		BufferedReader br = new BufferedReader(new FileReader(filename));
		try {
			String line;
			while ((line = br.readLine()) != null)
				v.add(line);
		} finally {
			// The file is closed even when reading fails.
			br.close();
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	/**
	 * @return true when the file's records come back already decrypted
	 */
	public boolean isdecrypting() {
		// Always false: records are decrypted by their readers, not here.
		return false;
	}
}
