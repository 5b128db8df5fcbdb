package com.torlelor.datalic.util;

/**
 * Interface within this class holds int constants associated
 * with indexing the properties used for ftp logins.
 */
public interface LoginParams {

    /**
     * Number of login properties for an ftp login
     */
    public static final int NUMLOGINPROPERTIES_FTP = 12;
    /**
     * Number of login properties for an older ftp login
     */
    public static final int NUMLOGINPROPERTIES_OLD_FTP = 8;
    /**
     * Positions in a saved FTP login's property list. Indices 0 to 11 cover all
     * NUMLOGINPROPERTIES_FTP entries.
     */
    public static final int CONNECTIONNAME_FTP = 0;
    public static final int HOSTNAME_FTP = 1;
    public static final int LOGIN_FTP = 2;
    public static final int PASSWORD_FTP = 3;
    public static final int ENCKEY_FTP = 4;
    public static final int ISDEFAULT_FTP = 5;
    public static final int ISBACKOFFICE_FTP = 6;
    public static final int DESPROGRAMNAME_FTP = 7;
    /**
     * An older login with 8 properties holds only indices 0 to 7, so these four may be absent.
     */
    public static final int HOSTPORT_FTP = 8;
    public static final int ISPASSIVEFTP_FTP = 9;
    public static final int NODEID_FTP = 10;
    public static final int ENCREQOPTION_FTP = 11;
}
