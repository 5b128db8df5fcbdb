/*
 * Copies a file to a target path, gunzipping it when it has a gzip header and copying it byte for
 * byte otherwise. The constructor fixes the target name once. decompress then streams the data in
 * 4096-byte chunks and, if output went to a temporary file, moves that file onto the input's name
 * with ".gz" removed.
 */
package com.torlelor.datalic.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GZFile {

	private String filename;
	private String filenameto;

	public GZFile(String filename, String filenameto) throws IOException {
		this.filename = filename;

		// A null or empty target means decompress in place. For example, "data.gz" is written to
		// "data.gz.tmp", which later becomes "data".
		if (filenameto == null || filenameto.equals(""))
		{
			this.filenameto = filename+".tmp";
			samefilename = true;
		}
		else
		{
			// The first ".gz" is cut out wherever it occurs, so "out.gz.txt" becomes "out.txt".
			// This test runs before the same-name test, so equal names containing ".gz" get the
			// stripped name rather than a temporary file.
			if (filenameto.indexOf(".gz") != -1)
			{
				filenameto = filenameto.substring(0, filenameto.indexOf(".gz")) + filenameto.substring(filenameto.indexOf(".gz")+3);
			}
			else if (filename.equals(filenameto))
			{
				this.filenameto =filename+".tmp";
				samefilename = true;
			}
			if (!samefilename)
			{
				this.filenameto = filenameto;
			}
		}
		
	}

	public void decompress() throws IOException {
		BufferedInputStream ginzip = null;
		try {
			ginzip = new BufferedInputStream(new GZIPInputStream(new FileInputStream(filename)));
		}
		catch (IOException ioe) {
			// not gzipped, copy the file as it is
			ginzip = new BufferedInputStream(new FileInputStream(filename));
		}

		BufferedOutputStream ouput = new BufferedOutputStream(new FileOutputStream(filenameto));

		byte[] buf = new byte[4096];
		int count = 0;

		while ((count = ginzip.read(buf, 0, 4096)) != -1) {
			ouput.write(buf, 0, count);
		}

		ouput.flush();
		ouput.close();
		ginzip.close();

		if (samefilename) // need to rename
		{
			if (filename.indexOf(".gz") != -1)
			{
				filename = filename.substring(0, filename.indexOf(".gz")) + filename.substring(filename.indexOf(".gz")+3);
			}
			File filefrom = null;
			File fileto = new File(filename);
			if (fileto.exists())
				{
					fileto.delete();
				}
			filefrom = new File(filenameto);
			Files.move(filefrom, fileto);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this is false there even though it is
	 * declared last.
	 */
	private boolean samefilename = false;

}
