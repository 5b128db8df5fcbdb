/*
 * Defines a fixed set of proxy login schemes. Each scheme pairs a short tag, a display label and
 * an ordered list of FTP command templates whose %name% placeholders are left for callers to fill.
 * Each constructor call registers its instance in a static map under its tag, and getByTag reads
 * it back. Only the user-defined scheme accepts a new command list.
 */
package com.torlelor.datalic.net;

import java.util.HashMap;

/**
 * This class encapsulates the supported FTP native proxy command sets
 */
public class DLFTPNativeProxyCommands
{
	/**
	 * Must be declared before the constants, because static fields initialize in text order and a
	 * later declaration would still be null when the constructors call put.
	 */
	private static HashMap tagMap = new HashMap();

	/* Constants that should be used for setting the command set*/
	public static DLFTPNativeProxyCommands USERSITE = new DLFTPNativeProxyCommands(
		"userat", "USER @ site", new String[] {"USER %user%@%site%", "PASS %pass%"},false);
	public static DLFTPNativeProxyCommands USERLOGIN = new DLFTPNativeProxyCommands(
		"userlogin", "USER @ w/login", new String[] {"USER %proxyuser%","PASS %proxypass%","USER %user%@%site%", "PASS %pass%"},false);
	public static DLFTPNativeProxyCommands SITE = new DLFTPNativeProxyCommands(
		"site", "SITE", new String[] {"USER %proxyuser%","PASS %proxypass%","SITE %site%"}, false);
	public static DLFTPNativeProxyCommands OPEN = new DLFTPNativeProxyCommands(
		"open", "OPEN", new String[] {"USER %proxyuser%","PASS %proxypass%","OPEN %site%"},false);
	public static DLFTPNativeProxyCommands RAPTOR = new DLFTPNativeProxyCommands(
		"raptor", "Raptor(Gwpasswd)", new String[] {"USER %user%@%site% %proxyuser%", 
			"PASS %pass%", "ACCT %proxypass%"},false);
	public static DLFTPNativeProxyCommands CHECKPOINT = new DLFTPNativeProxyCommands(
		"checkpoint", "UserID=UserID@Site", new String[] {"USER  %user%@%proxyuser%@%site%",
			"PASS %pass%@%proxypass%"},false);
	/**
	 * Starts with no commands and is the only instance built as customizable, so it alone can take
	 * a list through setCommands.
	 */
	public static DLFTPNativeProxyCommands USERDEFINED = new DLFTPNativeProxyCommands(
		"userdef", "User Defined", new String[0],true);

	/**
	 * Returns null for a tag that was never registered, e.g. "USERAT", since String keys match
	 * case-sensitively.
	 */
	public static DLFTPNativeProxyCommands getByTag(String tag)
	{
		return (DLFTPNativeProxyCommands)tagMap.get(tag);
	}


	public String getDesc()
	{
		return desc;
	}
	public String[] getCommands()
	{
		return cmds;
	}
	
	public boolean isCustom()
	{
	    return isCustom;
	}	

	/**
	 * Keeps the given array itself rather than a copy; on any non-custom instance it throws
	 * IllegalStateException instead.
	 */
	public void setCommands(String[] cmds)
	{
	    if(isCustom)
		{
		    this.cmds = cmds;
		    return;
		} else
			throw new IllegalStateException("Cannot alter unless its customizable");
	}
	
	public String toString()
	{
		return desc;
	}
	
	boolean isCustom = false;
	private String tag;
	private String desc;
	private String[] cmds;
	
	private DLFTPNativeProxyCommands(String tag, String desc, String[] cmds,boolean isCustom)
	{
		this.tag = tag;
		this.desc = desc;
		this.cmds = cmds;
		this.isCustom = isCustom;
		tagMap.put(tag, this);
	}
}
