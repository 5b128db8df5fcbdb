/*
 * Names the index of each account property in Account's value list. LOOKUP[i] is the preferences
 * key for index i, and its 22 entries match NUMACCTPROPERTIES.
 */
package com.torlelor.datalic.util;

public interface AccountParams{

	public static final String[] LOOKUP = { "ftplogin", "bblogin", "password", "serialnum", "machine",
			"workstation", "encryptkey", "usernum", "desprogram", "bbpath", "bbdlpath",
			"ftpoption", "encryptoption", "autoprompt", "hostport", "connectionname", "default", "backoffice", "passiveftp", "nodeid", "certfilename", "usessl"};


	public static final int NUMACCTPROPERTIES = 22;
	/**
	 * Covers indexes 0 to 16, the count that Account's stream load reads.
	 */
	public static final int OLDNUMACCTPROPERTIES = 17;
	public static final int FTPLOGIN = 0;
	public static final int BBLOGIN = 1;
	public static final int PASSWORD = 2;
	public static final int SN = 3;
	public static final int MACHINE = 4;
	public static final int WS = 5;
	public static final int ENCKEY = 6;
	public static final int USERNUM = 7;
	public static final int DESPROGNAME = 8;
	public static final int BBPATH = 9;
	public static final int BBDLPATH = 10;
	public static final int FTPOPTION = 11;
	public static final int ENCREQOPTION = 12;
	public static final int AUTOPROMPT = 13;
	public static final int HOSTPORT = 14;
	public static final int CONNECTIONNAME = 15;	
	public static final int DEFAULT = 16;
	
	/**
	 * Indexes 17 to 21 lie past the OLDNUMACCTPROPERTIES range.
	 */
	public static final int ISBACKOFFICE = 17;
	public static final int ISPASSIVEFTP = 18;
	public static final int NODEID = 19;
	public static final int CERT_FILE_NAME = 20;
	
	public static final int USESSL = 21;	

}
