/*
 * Wraps a File and, at construction, takes a snapshot of its display fields: an icon chosen by
 * type and extension, its size, its modification date and time, and an attribute string.
 * getfileinfo returns these values as a six-element table row. setAsSubdirectory replaces them to
 * stand for a parent ".." entry. Later changes to the file on disk are not reflected until a new
 * instance is made.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 *  LocalFile holds true local system file paths like that of Solaris
 *  and Windows, together with their icon, size, date, time and attributes.
 */

public final class LocalFile
{


	public LocalFile (File file)
	{
		this.file = file;
		parse(this.file);
	}


	public LocalFile (File file, boolean isdev)
	{
		this.isdev = isdev;
		this.file = file;
		parse(this.file);
	}


	private void parse (File file)
	{
		filename = file.getName();
		String temp;
		temp = filename.toLowerCase();

		// set icon
		if (this.file.isDirectory())
			icon = DLImageLibrary.folderIcon;
		else if (temp.endsWith(".out") || temp.endsWith(".req") || temp.endsWith(".cax") || temp.endsWith(".hpc"))
			icon = DLImageLibrary.dlIcon;
		else if (temp.endsWith(".px")  || temp.endsWith(".dif") || temp.endsWith(".orig") || temp.endsWith(".rpt"))
			icon = DLImageLibrary.dlIcon;
		else if (temp.endsWith(".gz")  || temp.endsWith(".enc")  || temp.endsWith(".epx")  || temp.endsWith(".rpx"))
			icon = DLImageLibrary.dlIcon;
		else
			icon = DLImageLibrary.documentIcon;

		// Length in bytes as a decimal string; File.length() gives 0 for a missing file.
		size = new String (new Long(this.file.length()).toString());

		// The formatted text is eight date digits, a space and HH:mm, so the first eight
		// characters form the date and characters 9 to 13 form the time.
		String temp1 = new SimpleDateFormat ("yyyyMMdd HH:mm").format(new Date(this.file.lastModified()));
		date = temp1.substring(0,8);
		time = temp1.substring(9,14);


		// set attribute
		if (file.isDirectory()) attr = "d";
		else attr = "-";
		// Three characters built in order: type, then read, then write; a readable, non-writable
		// plain file gives "-r-".
		if (this.file.canRead()) attr += "r";
		else attr += "-";
		if (this.file.canWrite()) attr += "w";
		else attr += "-";
	}

	public Object[] getfileinfo ()
	{

		Object[] data = new Object[6];

		String temp;
		temp = filename.toLowerCase();

		// set icon
		if (file.isDirectory()) data[0] = DLImageLibrary.folderIcon;
		else if (temp.endsWith(".out") || temp.endsWith(".req")) data[0] = DLImageLibrary.dlIcon;
		else data[0] = DLImageLibrary.documentIcon;
		// The icon returned is the one chosen in parse, or the open-folder icon after
		// setAsSubdirectory.
		data[0] = icon;
		data[1] = filename;
		data[2] = size;
		data[3] = date;
		data[4] = time;
		data[5] = attr;
		return data;
	}


	public void setFileName(String filename)
	{
		this.filename = filename;
	}


	public void setAsSubdirectory()
	{
		icon = DLImageLibrary.openFolderIcon;
		// A path that already ends in a backslash, such as "C:\", becomes "C:\.."; otherwise a
		// separator is inserted, as in "/home/a/..".
		if (file.getPath().endsWith("\\"))
			filename = new StringBuffer().append(file.getPath()).append("..").toString();
		else                 
			filename = new StringBuffer().append(file.getPath()).append(File.separator).append("..").toString();
		size = "";
		date = "";
		time = "";
		attr = "d";
	}


	private ImageIcon icon;
	private String filename;
	private String size;
	private String date;
	private String time;
	private String attr = "";
	private File file;
	private boolean isdev = false;

}
