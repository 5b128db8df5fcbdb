package com.torlelor.datalic.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The contents of a jar or zip file, read into memory by entry name.
 */
public final class JarResources {

	/**
	 * Keys are entry names, values the whole uncompressed bytes of that entry; directory entries
	 * are never stored.
	 */
	private Hashtable contents = new Hashtable();

	/**
	 * Read the entries of the jar file; a file that cannot be read leaves
	 * the resources empty.
	 */
	public JarResources(String jarFileName) {
		try {
			ZipFile zf = new ZipFile(jarFileName);
			try {
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) entries.nextElement();
					// Directories are skipped, so getResourceList names files only.
					if (ze.isDirectory())
						continue;
					InputStream is = zf.getInputStream(ze);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = is.read(buf)) != -1)
						bos.write(buf, 0, n);
					is.close();
					// A later entry with the same name replaces an earlier one.
					contents.put(ze.getName(), bos.toByteArray());
				}
			} finally {
				zf.close();
			}
		} catch (IOException e) {
			// Entries read before the failure stay in contents; the ones after it are missing.
			AppLogger.getInstance().getLogger("util").error("Cannot read jar file " + jarFileName, e);
		}
	}

	/**
	 * @return the names of the entries
	 */
	public Iterator getResourceList() {
		return contents.keySet().iterator();
	}

	/**
	 * @return the bytes of the entry, or null when there is none
	 */
	public byte[] getResource(String name) {
		// Only byte arrays are ever put, so the cast holds.
		return (byte[]) contents.get(name);
	}
}
