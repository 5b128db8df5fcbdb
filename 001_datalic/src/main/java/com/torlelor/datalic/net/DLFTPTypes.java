/*
 * Defines a fixed set of FTP operations, each with a numeric code, a one-letter tag, the protocol
 * command text and a label. Every constructor call registers its instance in a static map by tag,
 * which getByTag reads back. All entries except the two transfer-type ones are flagged
 * user-defined.
 */
package com.torlelor.datalic.net;

import java.util.HashMap;

/**
 * This class encapsulates the supported FTP commands
 */
public class DLFTPTypes
{
	/**
	 * Declared ahead of the constants so the map already exists when their constructors run.
	 */
	private static HashMap tagMap = new HashMap();

	/* Constants that should be used for setting the FTP command type */
	public static DLFTPTypes BINARY = new DLFTPTypes(0, "i", "TYPE I", "Set to binary", false);
	public static DLFTPTypes ASCII = new DLFTPTypes(1, "a", "TYPE A", "Set to ascii", false);
	public static DLFTPTypes DIR = new DLFTPTypes(2, "d", "LIST", "Directory listing", true);
	public static DLFTPTypes RMDIR = new DLFTPTypes(3, "r", "RMD", "Remove directory", true);
	public static DLFTPTypes MKDIR = new DLFTPTypes(4, "m", "MKD", "Add directory", true);
	public static DLFTPTypes DELETE = new DLFTPTypes(5, "x", "DELE", "Delete file", true);
	/**
	 * Packs two commands into one string, separated by a bar.
	 */
	public static DLFTPTypes RENAME = new DLFTPTypes(6, "n", "RNFR|RNTO", "Rename file", true);
	public static DLFTPTypes CWD = new DLFTPTypes(7, "c", "CWD", "Change directory", true);
	public static DLFTPTypes PWD = new DLFTPTypes(8, "p", "PWD", "Present directory", true);
	public static DLFTPTypes SYST = new DLFTPTypes(9, "s", "SYST", "System", true);

	public static DLFTPTypes getByTag(String tag)
	{
		return (DLFTPTypes)tagMap.get(tag);
	}

	public int getCode() { return code; }

	public String getCommand()
	{
		return command;
	}
	public String getDesc()
	{
		return desc;
	}
	public String getTag()
	{
		return tag;
	}
	public boolean isUserDefined()
	{
	    return userDefined;
	}	
	
	/**
	 * Gives the label followed by the tag in parentheses, e.g. "Set to binary(i)" for BINARY.
	 */
	public String toString()
	{
		return desc + "(" + tag + ")";
	}
	
	private int code;
	private String tag;
	private String command;
	private String desc;
	private boolean userDefined = false;
	
	private DLFTPTypes(int code, String tag, String command, String desc, boolean userDefined)
	{
		this.code = code;
		this.tag = tag;
		this.command = command;
		this.desc = desc;
		this.userDefined = userDefined;
		tagMap.put(tag, this);
	}
}
