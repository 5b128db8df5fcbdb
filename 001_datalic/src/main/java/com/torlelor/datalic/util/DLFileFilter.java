package com.torlelor.datalic.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter on file extensions. Directories are always shown.
 */
public class DLFileFilter extends FileFilter {

	private String[] extensions;
	private String description;
	/**
	 * Only the four-argument constructor sets this; the comma list always ignores case.
	 */
	private boolean strict = false;

	/**
	 * @param ext       the extension (".xfs")
	 * @param altExt    another extension accepted with it (".tiff"), or null
	 * @param desc      the description shown
	 * @param strict    when true the extension must match in case too
	 */
	public DLFileFilter(String ext, String altExt, String desc, boolean strict) {
		if (altExt == null)
			extensions = new String[] { ext };
		else
			extensions = new String[] { ext, altExt };
		description = desc;
		this.strict = strict;
	}

	/**
	 * @param exts   the extensions, comma separated (".xfs,.tpl"); "" shows
	 *               directories only
	 * @param descs  the description shown
	 */
	public DLFileFilter(String exts, String descs) {
		// Entries are trimmed in accept, so ".xfs, .tpl" works too.
		extensions = exts.equals("") ? new String[0] : exts.split(",");
		description = descs;
	}

	public boolean accept(File f) {
		// Directories are accepted so that the chooser can go into them.
		if (f.isDirectory())
			return true;
		String name = f.getName();
		for (int i = 0; i < extensions.length; i++) {
			String ext = extensions[i].trim();
			// Matched at the end of the name, so ".xfs" takes "a.old.xfs". An extension given
			// without its dot also matches "axfs".
			if (strict ? name.endsWith(ext) : name.toLowerCase().endsWith(ext.toLowerCase()))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
