/*
 * Drives the FTP protocol by hand over a control socket to a primary server and, when the name
 * maps to a partner, a second control socket to a backup server. The constructors resolve and
 * connect both servers, login() authenticates each one still available, and each operation then
 * tries the primary first and falls back to the backup when the primary fails. Rename, delete,
 * cwd, mkd and rmd are repeated on the backup only in redundant mode. The availability flags are
 * never set back to true. primarylogin and backuplogin record which server finished the last call,
 * while replyline, curfilesize and abort carry state from one method to the next.
 */
package com.torlelor.datalic.api;

import com.torlelor.datalic.util.DLRuntime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.mail.internet.MimeUtility;

import org.apache.log4j.Logger;

/**
 * <b>Basic Data License (DL) api for FTP</b>.
 * 
 * <pre>
 * FTP client with an optional backup server.
 * Data transfers use the backup server only if the transfer with the
 * primary server is unsuccessful.
 * When redundant mode is on, the following operations are repeated
 * on the backup server:
 * 1. rename
 * 2. delete
 * 3. cwd
 * 4. mkd
 * 5. rmd
 * setredundant should be called before any transfer is started.
 * </pre>
 */
final public class FTPConnection {

    /**
     * FTP port
     */
    private int FTPPORT = 21;

    /**
     * private flag to print out debugs to error log.
     */
    private final int DEBUG = 0;

    /**logs the ftp transfers history*/
    static Logger ftplogger = Logger.getRootLogger();

    /**
     * public constant for Binary IO
     */
    public static final int BINARY = 0;

    /**
     * public constant for ASCII IO
     */
    public static final int ASCII = 1;

    /**
     * number of bytes transferred so far
     */
    private int bytestransferred = 0;

    /**
     * Dl primary server login success failure.
     */
    private boolean primarylogin = false;

    /**
     * Dl backup server login success failure.
     */
    private boolean backuplogin = false;

    /**
     * whether a backupserver is to used for redundancy, default to no.
     */
    private boolean usebackup = false;

    /**
     * whether primary and backup servers are to used, default to no.
     */
    private boolean redundant = false;

    /**
     * primaryavailable.
     */
    private boolean primaryavailable = true;

    /**
     * backupavailable.
     */
    private boolean backupavailable = true;

    /**
     * IP address of the primary server
     */
    private InetAddress ip;

    /**
     * IP address of the backup server
     */
    private InetAddress backupip;

    /**
     * FTP known logged in username
     */
    private String username;

    /**
     * FTP known password
     */
    private String password;

    /**
     * FTP reply line/messages
     */
    private String replyline;

    /**
     * Command control socket controlsocket to be created
     */
    private Socket controlsocket;

    /**
     * Backup Command control socket controlsocket to be created
     */
    private Socket backupcontrolsocket;

    /**
     * Command control socket FTP reply
     */
    private BufferedReader datain;

    /**
     * Backup control socket FTP reply
     */
    private BufferedReader backupdatain;

    /**
     * Command control socket to write command to channel
     */
    private PrintWriter dataout;

    /**
     * Backup control socket to write command to channel
     */
    private PrintWriter backupdataout;

    /**
     * to print out status of transmission of file in progress.
     */
    private FTPLoggable statuswindow;

    /**
     * Current size of the file being sent or received.
     */
    private int curfilesize;

    /**
     * Abort transfer operation
     */
    private boolean abort = false;

    /**
     * No encryption.
     */
    private static final int NOENC = 0;

    /**
     * DES encryption.
     */
    private static final int DES = 1;

    /**
     * Denotes the primary server
     */
    private static final int PRIMARY = 1;

    /**
     * Denotes the backup server
     */
    private static final int BACKUP = 2;

    /**
     * denotes a backup server.
     */
    private static final String BACKUPSTR = " BACKUP:";

    /**
     * ftp log filename
     */
    private static String logfile =
        "data" + File.separator + ".bbdlftpl.tmp";

    /**
     * dtalite log filename
     */
    private static String dtalogfile =
        "data" + File.separator + ".bbdlftpl.dta";

    /**
     * FTP configuration file to setup ftp settings
     */
    private String configfile =
        "data" + File.separator + ".bbdlftpl.cfg";

    /**
     * Unused flag.
     */
    private boolean on = false;

    /**
     * <pre>
     * Constructor creates the control sockets.
     * Call login() to log in.
     * </pre>
     * 
     * @param server
     * @param username
     * @param password
     * @param statuswindow
     * @throws UnknownHostException
     * @throws IOException
     */
    public FTPConnection(String server, String username, String password,
                         FTPLoggable statuswindow)
                                                  throws UnknownHostException,
                                                  IOException {
        // Validation runs first, so a blank server, user or password fails with an IOException
        // before any lookup or socket is attempted.
        this.checkvalues(server, username, password);
        this.server = server;
        this.username = username;
        this.password = password;
        // An empty string means the server has no partner. backupavailable must be settled here,
        // before getip, because getip throws for the primary only when backupavailable is already
        // false.
        String backupserver = getbackupserver(server);
        if (backupserver.equals("")) {
            this.backupavailable = false;
        }
        // If the lookup fails while a backup name exists, ip stays null and primaryavailable
        // becomes false. With no backup, the UnknownHostException propagates out of the
        // constructor.
        this.ip = getip(server, true);
        if (this.backupavailable) {
            // The backup is resolved and later connected even though usebackup defaults to false.
            // A disabled backup is dropped only in login().
            this.backupip = getip(backupserver, false);
        }
        // Opens both control connections and reads each greeting. The status window is assigned
        // only after this call, so initconnection sees a null window and posts no setup messages
        // during construction.
        this.initconnection(server, backupserver);
        this.statuswindow = statuswindow;
    }

    /**
     * <pre>
     * Constructor creates the control sockets on the given port.
     * Call login() to log in.
     * </pre>
     * 
     * @param server
     * @param port
     * @param username
     * @param password
     * @param statuswindow
     * @throws UnknownHostException
     * @throws IOException
     */
    public FTPConnection(String server, String port, String username,
                         String password, FTPLoggable statuswindow)
                                                                   throws UnknownHostException,
                                                                   IOException {
        this.checkvalues(server, username, password);

        // try to use the specific port provided.
        try {
            // The same port serves both the primary and backup control sockets. A non-numeric
            // value such as "abc", or a null, falls back to 21, while "2121" gives 2121.
            FTPPORT = Integer.parseInt(port);
        } catch (Exception pe) {
            FTPPORT = 21;
        }
        this.server = server;
        this.username = username;
        this.password = password;
        String backupserver = getbackupserver(server);
        if (backupserver.equals("")) {
            this.backupavailable = false;
        }
        this.ip = getip(server, true);
        if (backupavailable) {
            this.backupip = getip(backupserver, false);
        }
        this.initconnection(server, backupserver);
        this.statuswindow = statuswindow;
    }

    /**
     * <pre>
     * Constructor creates the control sockets on the given port
     * with the given backup and redundancy settings.
     * Call login() to log in.
     * </pre>
     * 
     * @param server
     * @param port
     * @param username
     * @param password
     * @param statuswindow
     * @param usebackup
     * @param redundant
     * @throws UnknownHostException
     * @throws IOException
     */
    public FTPConnection(String server, String port, String username,
                         String password, FTPLoggable statuswindow,
                         boolean usebackup, boolean redundant)
                                                              throws UnknownHostException,
                                                              IOException {
        // usebackup comes from the argument unless redundant is true, which forces it on. For
        // example, (false, true) ends with both flags true, while (true, false) keeps the backup
        // for failover only and does not mirror directory operations.
        this.usebackup = usebackup;

        // redundancy requires the backup server.
        if (redundant) {
            this.usebackup = redundant;
        }
        this.redundant = redundant;
        this.checkvalues(server, username, password);

        // try to use the specific port provided.
        try {
            FTPPORT = Integer.parseInt(port);
        } catch (Exception pe) {
            FTPPORT = 21;
        }
        this.server = server;
        this.username = username;
        this.password = password;
        String backupserver = getbackupserver(server);
        if (backupserver.equals("")) {
            this.backupavailable = false;
        }
        this.ip = getip(server, true);
        if (this.backupavailable) {
            this.backupip = getip(backupserver, false);
        }
        this.initconnection(server, backupserver);
        this.statuswindow = statuswindow;
    }

    /**
     * FTP server name.
     */
    private String server;

    /**
     * Checks that the arguments passed are not null or blank.
     * 
     * @param server
     * @param username
     * @param password
     * @throws IOException  If values are not valid
     */
    private void checkvalues(String server, String username, String password)
                                                                             throws IOException {
        // trim() makes whitespace-only values count as blank. The checks run in order, so the
        // first bad argument decides the message.
        if ((server == null) || (server.trim().equals(""))) {
            throw new IOException("Server is null or blank.");
        }
        if ((username == null) || (username.trim().equals(""))) {
            throw new IOException("Username is null or blank.");
        }
        if ((password == null) || (password.trim().equals(""))) {
            throw new IOException("Password is null or blank.");
        }
    }

    /**
     * Return the right the backup server for the given input if it is a primary
     * server. if not a primary server, return "";
     * 
     * @param server
     * @return backupserver
     */
    private String getbackupserver(String server) {

        /** FTP2NY server, backed up by FTP2NJ. */
        if (server.equals(ExtendedFTPConnection.getFTP2NYFull())
            || server.equals(ExtendedFTPConnection.getFTP2NYStart())) {
            // Matching uses exact, case-sensitive equals with no trimming, so a name that differs
            // in case or spacing gets no backup. Each branch returns the partner's full name,
            // whether the full form or the start form was given.
            return ExtendedFTPConnection.getFTP2NJFull();
        }

        /** FTP2NJ server, backed up by FTP2NY. */
        if (server.equals(ExtendedFTPConnection.getFTP2NJFull())
            || server.equals(ExtendedFTPConnection.getFTP2NJStart())) {
            return ExtendedFTPConnection.getFTP2NYFull();
        }

        /** BFM server. */
        if (server.equals(ExtendedFTPConnection.getBFMFull())
            || server.equals(ExtendedFTPConnection.getBFMStart())
            || server.equals(ExtendedFTPConnection.getBFMRRStart())) {
            // This branch and the next both return the getBFMFull name, so a name matching
            // getBFMFull gets its own full name as its backup. Because getBFMRRStart is tested
            // here first, a name equal to it is settled by this branch and never reaches the next
            // one.
            return ExtendedFTPConnection.getBFMFull();
        }

        /** BFMDR server. */
        if (server.equals(ExtendedFTPConnection.getBFMDRFull())
            || server.equals(ExtendedFTPConnection.getBFMDRStart())
            || server.equals(ExtendedFTPConnection.getBFMRRStart())) {
            return ExtendedFTPConnection.getBFMFull();
        }

        /** LFTPNY server, backed up by LFTPNJ. */
        if (server.equals(ExtendedFTPConnection.getLFTPNYFull())
            || server.equals(ExtendedFTPConnection.getLFTPNYStart())) {
            return ExtendedFTPConnection.getLFTPNJFull();
        }

        /** LFTPNJ server, backed up by LFTPNY. */
        if (server.equals(ExtendedFTPConnection.getLFTPNJFull())
            || server.equals(ExtendedFTPConnection.getLFTPNJStart())) {
            return ExtendedFTPConnection.getLFTPNYFull();
        }

        /** Not a backup project. */
        return "";
    }

    /**
     * Resolves the server address; marks the server unavailable on failure.
     * 
     * @return InetAddress
     * @throws UnknownHostException
     */
    private InetAddress getip(String server, boolean primary)
                                                             throws UnknownHostException {
        // A failed lookup returns null instead of throwing while the other server may still serve.
        // The exception is raised only when both servers end up unavailable. For the primary, the
        // check reads backupavailable, which at that point reflects only whether a backup name
        // exists.
        InetAddress ret = null;
        try {
            ret = InetAddress.getByName(server);
        } catch (Exception e) {
            // Any exception is caught and converted, not only UnknownHostException, and only its
            // message is carried into the new exception.
            if (primary) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new UnknownHostException(e.getMessage());
                }
            } else {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new UnknownHostException(e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * <pre>
     * To initialize control socket(s), BufferReader(s) and PrintWriter(s).
     * </pre>
     * 
     * @param primaryServer
     * @param backupServer
     * @throws UnknownHostException
     * @throws IOException
     */
    private void initconnection(String primaryServer, String backupServer)
                                                                          throws UnknownHostException,
                                                                          IOException {

        // Messages are posted only when a window is set. The port is reported once for each server
        // still marked available.
        if (this.statuswindow != null) {
            this.statuswindow.addeventmsg("initializing ftp connection(s)...");
            if (primaryavailable) {
                this.statuswindow.addeventmsg("primary controlsocket port set to:"
                                                  + FTPPORT, 1);
            }
            if (backupavailable) {
                this.statuswindow.addeventmsg("backup controlsocket port set to:"
                                                  + FTPPORT, 1);
            }
        }

        // Setup runs in three passes: sockets, then readers, then writers plus the greeting. A
        // server that fails in one pass is skipped in every later pass. The socket is opened by
        // host name again rather than from the resolved ip field.
        if (primaryavailable) {
            try {
                this.controlsocket = new Socket(primaryServer, FTPPORT);
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("primary control socket created successfully...",
                                                  1);
                }
            } catch (Exception e) {
                this.primaryavailable = false;
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("primary control socket creation unsuccessful.",
                                                  1);
                }
                if (this.backupavailable == false) {
                    // The class is compared exactly, so only a plain UnknownHostException keeps
                    // its type. Every other failure is rethrown as a plain IOException with the
                    // same message. Either throw happens only when the backup is already
                    // unavailable.
                    if (e.getClass() == UnknownHostException.class) {
                        throw new UnknownHostException(e.getMessage());
                    } else {
                        throw new IOException(e.getMessage());
                    }
                }
            }
        }
        // Mirrors the primary pass. A backup failure is fatal only when the primary has already
        // been marked unavailable.
        if (backupavailable) {
            try {
                this.backupcontrolsocket =
                    new Socket(backupServer, FTPPORT);
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("backup control socket created successfully...",
                                                  1);
                }
            } catch (Exception e) {
                this.backupavailable = false;
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("backup control socket creation unsuccessful.",
                                                  1);
                }
                if (this.primaryavailable == false) {
                    if (e.getClass() == UnknownHostException.class) {
                        throw new UnknownHostException(e.getMessage());
                    } else {
                        throw new IOException(e.getMessage());
                    }
                }
            }
        }
        // The reader wraps the control socket's input with the platform default charset. readreply
        // takes every reply line for the primary from it.
        if (primaryavailable) {
            try {
                this.datain =
                    new BufferedReader(new InputStreamReader(
                        this.controlsocket.getInputStream()));
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("primary input stream created successfully...",
                                                  1);
                }
            } catch (Exception e) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException(e.getMessage());
                }
            }
        }
        if (backupavailable) {
            try {
                this.backupdatain =
                    new BufferedReader(new InputStreamReader(
                        this.backupcontrolsocket.getInputStream()));
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("backup input stream created successfully...",
                                                  1);
                }
            } catch (Exception e) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException(e.getMessage());
                }
            }
        }
        // Autoflush is on, and sendcommand also flushes explicitly after each print.
        if (primaryavailable) {
            try {
                this.dataout =
                    new PrintWriter(this.controlsocket.getOutputStream(),
                                    true);
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("primary output stream created successfully...",
                                                  1);
                }
                // This readreply consumes the server greeting, so the greeting is not taken later
                // as the reply to USER. A 4xx or 5xx greeting, or a read error, marks the primary
                // unavailable.
                if (this.readreply(PRIMARY) != true) {
                    this.primaryavailable = false;
                    if (this.backupavailable == false) {
                        throw new IOException("Error connecting to primary server.");
                    }
                }
            } catch (Exception e) {
                // Any exception from creating the writer or reading the greeting lands here,
                // including the IOException thrown just above. It is rethrown with the same
                // message only when no backup remains.
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException(e.getMessage());
                }
            }
        }
        if (backupavailable) {
            try {
                this.backupdataout =
                    new PrintWriter(this.backupcontrolsocket.getOutputStream(),
                                    true);
                if (this.statuswindow != null) {
                    this.statuswindow.addeventmsg("backup output stream created successfully...",
                                                  1);
                }
                // Same greeting check on the backup connection. A bad greeting is fatal only if
                // the primary is already unavailable.
                if (readreply(BACKUP) != true) {
                    this.backupavailable = false;
                    if (this.primaryavailable == false) {
                        throw new IOException("Error connecting to backup server.");
                    }
                }
            } catch (Exception e) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException(e.getMessage());
                }
            }
        }
    }

    /**
     * Called to read data from server.
     * 
     * @param which
     * @return true data read was successful
     * @throws IOException
     */
    private boolean readreply(int which) throws IOException {
        // replyline is cleared first. If the read fails, callers that read it afterwards see an
        // empty string rather than the previous command's reply.
        this.replyline = "";
        boolean success = false;
        String allreplylines = "";
        String srvr = "";
        srvr = BACKUPSTR;

        if (which == PRIMARY) {
            srvr = "";
        }
        // In a multi-line reply, the code is followed by a hyphen in column four ("230-..."), and
        // the last line has a space there ("230 ..."). The loop keeps reading until that space
        // appears. For "230-Welcome" followed by "230 Logged in", two lines are read and replyline
        // holds the second.
        do {
            try {
                if (which == PRIMARY) {
                    this.replyline = this.datain.readLine();
                } else if (which == BACKUP) {
                    this.replyline = this.backupdatain.readLine();
                }
                allreplylines += replyline + "\n";
            } catch (Exception ex) {
                // A read error ends the call with false, the initial value of success, without
                // throwing.
                return success;
            }
        } while ((this.replyline.substring(3, 4).equals(" ")) != true);

        // Only the first digit decides. 1xx, 2xx and 3xx count as success, while 4xx, 5xx and a
        // line starting with any other character leave false. So "331 Need password" after USER
        // counts as success, and "550 No such file" as failure.
        if (this.replyline.startsWith("1")) {
            success = true;
        } else if (this.replyline.startsWith("2")) {
            success = true;
        } else if (this.replyline.startsWith("3")) {
            success = true;
        } else if (this.replyline.startsWith("4")) {
            success = false;
        } else if (this.replyline.startsWith("5")) {
            success = false;
        }
        return success;
    }

    /**
     * Sends a command down the pipe.
     * 
     * @param command
     * @param which
     * @return boolean
     * @throws IOException
     */
    private boolean sendcommand(String command, int which)
                                                          throws IOException {
        String srvr = "";
        srvr = BACKUPSTR;
        if (which == BACKUP) {
            srvr = BACKUPSTR;
        } else {
            srvr = "";
        }
        String line = "";
        // Before writing to the primary, any lines already waiting in the reader are read and
        // dropped, so a reply left over from an earlier command is not mistaken for this command's
        // reply. ready() is true only for data that can be read without blocking. The backup
        // branch sends without this step.
        if (which == PRIMARY) {
            // discard any pending reply lines
            while (this.datain.ready()) {
                line = this.datain.readLine();
            }
            // Commands end in CRLF as FTP requires. print is used rather than println so the line
            // ending does not depend on the platform.
            this.dataout.print(command + "\r\n");
            this.dataout.flush();
        } else if (which == BACKUP) {
            this.backupdataout.print(command + "\r\n");
            this.backupdataout.flush();
        }
        // The result is the success test of the reply. replyline is left holding the reply's last
        // line for getdatasocket, system and pwd to parse.
        return this.readreply(which);
    }

    /**
     * Returns an instance of the data socket.
     * 
     * @param which
     * @return FTPDataSocket
     * @throws IOException
     */
    private FTPDataSocket getdatasocket(int which) throws IOException {
        Socket datasocket;
        String type = "";
        // The data connection goes to the address resolved at construction, not to the host
        // numbers in the PASV reply. For the backup, backupip is used instead.
        InetAddress datainetaddr = this.ip;
        if (which == BACKUP) {
            type = "backup ";
            datainetaddr = this.backupip;
        }
        // PASSIVEMODE is read on every call, so setpassivemode takes effect on the next data
        // connection without reconnecting.
        if (this.PASSIVEMODE) {
            if (this.sendcommand("PASV", which) != true) {
                throw new IOException("Error setting" + type
                                      + " passive mode.");
            }
            // The port comes from the last two numbers of the reply. For "227 Entering Passive
            // Mode (h1,h2,h3,h4,19,137)", pos1 starts at the first comma and the loop moves it to
            // the fourth. The first digit loop then builds 19 up to the fifth comma, the second
            // builds 137 up to ')', and the port is 19 * 256 + 137 = 5001.
            String reply = this.replyline;
            // 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2).
            // port = p1 * 256 + p2
            int pos1 = reply.indexOf(",");
            for (int h = 0; h < 3; ++h) {
                pos1 = reply.indexOf(',', pos1 + 1);
            }
            // A reply with fewer than four commas leaves pos1 at -1. This is reported as an
            // IOException with no message.
            if (pos1 == -1) {
                throw new IOException();
            }

            int val1 = 0, val2 = 0;
            while (true) {
                ++pos1;
                if (reply.charAt(pos1) == ',') {
                    break;
                }
                // Subtracting 48 turns an ASCII digit into its value, so the chars of "137" build
                // 1, then 13, then 137.
                val1 = (val1 * 10) + reply.charAt(pos1) - 48;
            }
            while (true) {
                ++pos1;
                if (reply.charAt(pos1) == ')') {
                    break;
                }
                val2 = (val2 * 10) + reply.charAt(pos1) - 48;
            }
            // The data connection opens right away in passive mode, before the caller sends RETR,
            // STOR or LIST.
            datasocket = new Socket(datainetaddr, val1 * 256 + val2);
            return new FTPDataSocket(datasocket);
        } else {// Start Active mode
            // In active mode a local ServerSocket is wrapped. The server's incoming connection is
            // accepted later, on the first getInputStream or getOutputStream call.
            return new FTPDataSocket(this.createDataSocketActive(which));
        }
    }

    /**
     * Opens a local server socket for active mode and announces it to the
     * server with the PORT command.
     * @param which 
     * @return ServerSocket
     * @throws IOException
     */
    ServerSocket createDataSocketActive(int which) throws IOException {
        ServerSocket result;
        // Port 0 lets the operating system pick a free port. The control socket's local address
        // tells the server the same interface it already reaches this client on. setDataPort
        // throws if the PORT command is refused.
        result = new ServerSocket(0);
        setDataPort((which == BACKUP ? this.backupcontrolsocket
                     : this.controlsocket).getLocalAddress(),
                    (short) result.getLocalPort(), which);
        return result;
    }

    /**
     * setDataPort
     * 
     * @param inaddr 
     * @param port 
     * @param which
     * @throws IOException 
     *         
     */
    private void setDataPort(InetAddress inaddr, short port, int which)
                                                                 throws IOException {
        // Only the first four address bytes are sent, which fits an IPv4 address. The port is
        // split into high and low bytes, and each byte is printed unsigned, giving "PORT
        // h1,h2,h3,h4,p1,p2".
        byte addr[] = inaddr.getAddress();
        byte high[] = toByteArray(port);
        if (!(this.sendcommand(new StringBuffer().append("PORT ")
            .append(toUnsignedShort(addr[0])).append(",")
            .append(toUnsignedShort(addr[1])).append(",")
            .append(toUnsignedShort(addr[2])).append(",")
            .append(toUnsignedShort(addr[3])).append(",")
            .append(toUnsignedShort(high[0])).append(",")
            .append(toUnsignedShort(high[1])).toString(), which))) {
            throw new IOException("Error setting the data port.");
        }
    }

    /**
     * tounsignedshort
     * 
     * @param b 
     * @return short
     */
    private short toUnsignedShort(byte b) {
        // Java bytes are signed, so values above 127 arrive negative, and adding 256 restores
        // them. For example, -1 becomes 255 and -61 becomes 195.
        if (b < 0) {
            return (short) (b + 256);
        } else {
            return (short) b;
        }
    }

    /**
     * tobytearray
     * 
     * @param port 
     * @return byte[]
     */
    private byte[] toByteArray(short port) {
        // Ports above 32767 arrive as negative shorts, but the byte casts keep only the low eight
        // bits, so the split still holds. For 50000, the short is -15536, -15536 >> 8 is -61
        // (unsigned 195), and -15536 & 0xFF is 80; then 195 * 256 + 80 = 50000.
        byte result[] = new byte[2];
        result[0] = (byte) (port >> 8);
        result[1] = (byte) (port & 0xFF);
        return result;
    }

    /**
     * FTP login procedure
     * 
     * @throws IOException
     */
    public void login() throws IOException {
        // usebackup is read only here. When it is false, the backup sockets opened by the
        // constructor stay open but go unused from now on. setusebackup or setredundant must
        // therefore run before login to keep the backup.
        if (this.usebackup == false) {
            this.backupavailable = false;
        }
        if (this.primaryavailable == false
            && this.backupavailable == false) {
            throw new IOException("Servers not available.");
        }
        if (this.primaryavailable) {
            if (this.statuswindow != null) {
                this.statuswindow.addeventmsg(
                                                "logging into primary "
                                                    + this.ip.getHostName()
                                                    + " using login: "
                                                    + this.username);
            }
            // A 331 "need password" reply to USER passes the success test, which lets PASS follow.
            if (this.sendcommand("USER " + this.username, PRIMARY) != true) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException("Error verifying user.");
                }
            }
            if (this.sendcommand("PASS " + password, PRIMARY) != true) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException("Login incorrect.");
                }
            }
            // Transfers start in binary mode. setmode can switch both servers later.
            if (sendcommand("TYPE I", PRIMARY) != true) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException("Error setting binary mode.");
                }
            }
        }
        // The backup block runs whether or not the primary logged in, so with both available, both
        // servers end up authenticated.
        if (this.backupavailable) {
            if (this.statuswindow != null) {
                this.statuswindow.addeventmsg(
                                                "logging into backup "
                                                    + this.backupip.getHostName()
                                                    + " using login: "
                                                    + this.username);
            }
            if (this.sendcommand("USER " + this.username, BACKUP) != true) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException("Error verifying user.");
                }
            }
            if (this.sendcommand("PASS " + password, BACKUP) != true) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException("Login incorrect.");
                }
            }
            if (sendcommand("TYPE I", BACKUP) != true) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException("Error setting binary mode.");
                }
            }
        }
    }

    /**
     * close - closes db FTP connection
     */
    public void close() {
        // Each server is torn down in its own try. A failure on the primary, such as streams never
        // created because it was unavailable, therefore does not stop the backup from closing.
        // "BYE" is written without reading any reply, and all exceptions are ignored.
        if (statuswindow != null) {
            statuswindow.addeventmsg("closing connection(s)...");
        }
        try {
            dataout.print("BYE\r\n");
            dataout.flush();
            dataout.close();
            datain.close();
            controlsocket.close();
        } catch (Exception e) {
        }
        try {
            backupdataout.print("BYE\r\n");
            backupdataout.flush();
            backupdataout.close();
            backupdatain.close();
            backupcontrolsocket.close();
        } catch (Exception e) {
        }
    }

    /**
     * Sets mode to Binary or Ascii
     * 
     * @param mode - BINARY or ASCII
     * @throws IOException 
     *         
     */
    public void setmode(int mode) throws IOException {
        String smode = "";
        if (mode == BINARY) {
            // The primary is sent TYPE without checking primaryavailable, while the backup is sent
            // it only when still available. A refused reply marks that server unavailable and
            // throws only when neither server is left.
            if (sendcommand("TYPE I", PRIMARY) != true) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException("Error setting binary mode.");
                }
            }
            if (this.backupavailable && sendcommand("TYPE I", BACKUP) != true) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException("Error setting binary mode.");
                }
            }
        } else {
            // Any mode value other than BINARY selects TYPE A, not only ASCII.
            if (sendcommand("TYPE A", PRIMARY) != true) {
                this.primaryavailable = false;
                if (this.backupavailable == false) {
                    throw new IOException("Error setting ASCII mode.");
                }
            }
            if (this.backupavailable && sendcommand("TYPE A", BACKUP) != true) {
                this.backupavailable = false;
                if (this.primaryavailable == false) {
                    throw new IOException("Error setting ASCII mode.");
                }
            }
        }
    }

    /**
     * File put
     * 
     * @param file
     * @throws IOException 
     * 
     */
    public void put(String file) throws IOException {
        // The local path doubles as the remote name. The private put cuts it to its last path
        // component.
        put(file, file, NOENC, "");
    }

    /**
     * File uuencoded & DES encrypted put.
     * 
     * @param file
     * @param key
     * @throws IOException 
     *         
     */
    public void putDES(String file, String key) throws IOException {
        // The key must be exactly eight characters, the DES key length. A null key or any other
        // length is rejected before anything is sent.
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        put(file, file, DES, key);
    }

    /**
     * File put as remote destination
     * 
     * @param file 
     * @param remotename 
     * @throws IOException 
     *         
     */
    public void put(String file, String remotename) throws IOException {
        put(file, remotename, NOENC, "");
    }

    /**
     * File uuencoded & DES encrypted put with remote destination file.
     * 
     * @param file 
     * @param remotename 
     * @param key 
     * @throws IOException 
     *         
     */
    public void putDES(String file, String remotename, String key)
                                                                  throws IOException {
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        put(file, remotename, DES, key);
    }

    /**
     * Specialized put method with uuencoding and DES encryption.
     * 
     * @param file
     * @param remotename
     * @param mode
     * @param key
     * @throws IOException 
     *         
     */
    private void put(String file, String remotename, int mode, String key)
                                                                          throws IOException {
        // Each transfer first checks that at least one server is available, then that the local
        // file exists. Both checks happen before any socket is opened.
        if (this.primaryavailable == false
            && this.backupavailable == false) {
            throw new IOException("Servers not available.");
        }
        // do not put if file specified did not exist.
        if (!(new File(file).exists())) {
            throw new IOException("File does not exist: " + file);
        }
        // A blank remote name falls back to the local path, which is then cut to its last
        // component by File.separator. For example, "data/x.txt" becomes "x.txt" where the
        // separator is "/".
        if (remotename.trim().equals("")) {
            remotename = file;
        }
        // des stays null in NOENC mode and is used only on the DES branches.
        BBDES des = null;
        if (mode == DES) {
            des = new BBDES(key);
            des.setuseCAPoption(true);
        }
        /* strip off path before submitting to uuencode. */
        remotename = remotename.substring(remotename.lastIndexOf(File.separator)+1, remotename.length());
        // Both flags are cleared so that, afterwards, they show which server (if any) completed
        // the upload.
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;
        if (this.primaryavailable) {
            try {
                if (statuswindow != null) {
                    statuswindow.addeventmsg("putting primary file: " + file, 1);
                }
                // The data socket is prepared before STOR because PASV or PORT must come before
                // the transfer command. In active mode the connection is actually taken when the
                // output stream is requested.
                datasocket = getdatasocket(PRIMARY);
                BufferedOutputStream out = null;
                OutputStreamWriter writeout = null;
                // When STOR is refused and a backup exists, the primary branch ends here without
                // sending and control falls to the backup block.
                if (sendcommand("STOR " + remotename, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error transmitting data.");
                    }
                } else {
                    if (mode == DES) {
                        // In DES mode the encrypted chars are uuencoded on the way out, with the
                        // stripped remote name in the header. The stream uses ISO-8859-1, so each
                        // char 0–255 maps to exactly one byte.
                        writeout =
                            new OutputStreamWriter(new BufferedOutputStream(MimeUtility.encode(datasocket.getOutputStream(),
                                                                                               "uuencode",
                                                                                               remotename)), "ISO-8859-1");
                    } else {
                        out =
                            new BufferedOutputStream(datasocket.getOutputStream());
                    }
                    try {
                        int bytesread = 0;
                        bytestransferred = 0;
                        char buf[] = new char[4096];
                        if (mode == DES) {
                            // Reading with ISO-8859-1 maps each file byte to one char 0–255. The
                            // char buffer therefore carries raw bytes into encryptDES without any
                            // charset change.
                            InputStreamReader in =
                                new InputStreamReader(new BufferedInputStream(new FileInputStream(file)), "ISO-8859-1");
                            while (true) {
                                // abort is checked before each chunk. On abort the writer is
                                // closed and ABOR is sent; a second reply is read only when the
                                // first is not a success, and an error is raised only when both
                                // fail.
                                if (this.abort) {
                                    // close before aborting for a smooth exit
                                    writeout.close();
                                    if ((sendcommand("ABOR", PRIMARY) != true)
                                        && (readreply(PRIMARY) != true)) {
                                        throw new IOException("Error aborting.");
                                    }
                                    break;
                                }
                                bytesread = in.read(buf, 0, 4096);

                                if (bytesread != -1) {
                                    // A read shorter than 4096 chars is padded up to the next
                                    // multiple of eight, the DES block size, and every pad char
                                    // holds lastlen. For 20 chars, lastlen is 4 and four pad chars
                                    // of value 4 make 24. For 16 chars, lastlen is 0 and a whole
                                    // block of eight zero chars is added, again making 24. The get
                                    // side reads the last decrypted char to strip this padding.
                                    if (bytesread < 4096) {
                                        int lastlen = bytesread % 8;
                                        char[] lastbuf;
                                        lastbuf =
                                            new char[bytesread + 8
                                                     - lastlen];
                                        System.arraycopy(buf, 0, lastbuf, 0, bytesread);
                                        // pad the last block, each pad char
                                        // holding the length of the remainder
                                        for (int k = 0; k < (8 - lastlen); k++) {
                                            Arrays.fill(lastbuf, bytesread + k, bytesread + k
                                                                                + 1, (char) lastlen);

                                        }
                                        writeout.write(des.encryptDES(lastbuf), 0, bytesread
                                                                                   + 8
                                                                                   - lastlen);
                                    } else {
                                        // A full 4096-char buffer is already 512 blocks of eight,
                                        // so it is encrypted without padding. buf is replaced by
                                        // the encrypted array, which the next read overwrites.
                                        buf = des.encryptDES(buf);
                                        writeout.write(buf, 0, bytesread);
                                    }
                                } else {
                                    break;
                                }
                                // bytestransferred counts plain bytes read from the file, not the
                                // padded or uuencoded bytes sent. getprogressmsg therefore tracks
                                // progress through the local file.
                                bytestransferred += bytesread;
                            }
                            writeout.flush();
                            in.close();
                        } else {
                            byte bytebuf[] = new byte[4096];
                            BufferedInputStream in =
                                new BufferedInputStream(new FileInputStream(file));
                            // Plain mode copies the file's bytes unchanged, in 4096-byte chunks,
                            // until read returns -1 or abort is seen.
                            while (true) {
                                if (this.abort) {
                                    out.close();
                                    if ((sendcommand("ABOR", PRIMARY) != true)
                                        && (readreply(PRIMARY) != true)) {
                                        throw new IOException("Error aborting.");
                                    }
                                    break;
                                }
                                bytesread = in.read(bytebuf, 0, 4096);
                                if (bytesread != -1) {
                                    out.write(bytebuf, 0, bytesread);
                                } else {
                                    break;
                                }
                                bytestransferred += bytesread;
                            }
                            in.close();
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {// abort mode dont care
                        // about
                        // outputstream file
                    }
                    // Closing the data socket ends the transfer, which makes the server send the
                    // completion reply read below.
                    datasocket.close();
                    // prevent unnecessary negative checking from sender
                    if (this.abort) {
                        // On abort the method returns without reading the completion reply and
                        // with both login flags still false.
                        return;
                    }
                    // A successful completion reply marks the primary as the server that received
                    // the file. Any exception in this try block, including the throws above, is
                    // swallowed by the empty catch that follows. Control then reaches the backup
                    // block or the final throw.
                    if (readreply(PRIMARY) != true) {
                        if (this.backupavailable == false) {
                            throw new IOException("Error completing transmission.");
                        }
                    } else {
                        this.primarylogin = true;
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        // The backup branch always copies the file's raw bytes; mode and key play no part in it.
        // The remote name is the same stripped name used for the primary.
        if (this.backupavailable) {
            if (this.statuswindow != null) {
                this.statuswindow.addeventmsg("putting backup file: " + file, 1);
            }
            // Unlike the primary branch, nothing here is caught, so failures from getdatasocket,
            // STOR or the completion reply propagate to the caller.
            datasocket = getdatasocket(BACKUP);
            if (sendcommand("STOR " + remotename, BACKUP) != true) {
                throw new IOException("Error transmitting data.");
            }
            BufferedOutputStream out =
                new BufferedOutputStream(datasocket.getOutputStream());
            try {
                int bytesread = 0;
                byte bytebuf[] = new byte[4096];
                BufferedInputStream in =
                    new BufferedInputStream(new FileInputStream(file));
                bytestransferred = 0;
                while (true) {
                    if (this.abort) {
                        out.close();
                        if ((sendcommand("ABOR", BACKUP) != true)
                            && (readreply(BACKUP) != true)) {
                            throw new IOException("Error aborting.");
                        }
                        break;
                    }
                    bytesread = in.read(bytebuf, 0, 4096);
                    if (bytesread != -1) {
                        out.write(bytebuf, 0, bytesread);
                    } else {
                        break;
                    }
                    bytestransferred += bytesread;
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {// when performing abort will
                // definitely write to outstream file
            }
            datasocket.close();
            // prevent unnecessary negative checking from sender
            if (this.abort) {
                return;
            }
            if (readreply(BACKUP) != true) {
                throw new IOException("Error completing transmission.");
            } else {
                this.backuplogin = true;
                return;
            }
        }
        // Reached only when neither branch finished, for example when the primary failed and no
        // backup is available.
        throw new IOException("Error transmitting data.");
    }

    /**
     * Retrieves a remote file into a local file named after the last
     * part of the remote path.
     * 
     * @param file the remote file name
     * @exception IOException
     */
    public void get(String file) throws IOException {
        // The name is split on "/", the FTP path separator, rather than File.separator. So
        // "dir/sub/a.dat" is saved locally as "a.dat", and a name with no slash serves as both
        // remote and local name.
        if (file.indexOf("/") != -1) {
            get(file, file.substring(file.lastIndexOf("/") + 1), false,
                NOENC, "");
        } else {
            get(file, file, false, NOENC, "");
        }
    }

    /**
     * Gzip get - the received data is uncompressed while it is written.
     * 
     * @param file 
     * @throws IOException 
     *         
     */
    public void getgz(String file) throws IOException {
        get(file, file, true, NOENC, "");
    }

    /**
     * get with uudecoding and des decryption.
     * 
     * @param file 
     * @param key 
     * @throws IOException 
     *         
     */
    public void getDES(String file, String key) throws IOException {
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        get(file, file, false, DES, key);
    }

    /**
     * gzip Get with uudecoding and des decryption.
     * 
     * @param file 
     * @param key 
     * @throws IOException 
     *         
     */
    public void getDESgz(String file, String key) throws IOException {
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        get(file, file, true, DES, key);
    }

    /**
     * If "localfile" already exists, it is overwritten, otherwise it is created.
     * 
     * @param file 
     * @param localfile 
     * @throws IOException 
     *         
     */
    public void get(String file, String localfile) throws IOException {
        get(file, localfile, false, NOENC, "");
    }

    /**
     * If "localfile" already exists, it is overwritten, otherwise it is created.
     * 
     * @param file 
     * @param localfile 
     * @throws IOException 
     *         
     */
    public void getDES(String file, String localfile, String key)
                                                                  throws IOException {
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        get(file, localfile, false, DES, key);
    }

    /**
     * Gzip get into the given local file.
     * 
     * @param file 
     * @param localfile 
     * @throws IOException 
     *         
     */
    public void getgz(String file, String localfile) throws IOException {
        get(file, localfile, true, NOENC, "");
    }

    /**
     * Gzip get with uudecoding and des decryption into the given local file.
     * 
     * @param file 
     * @param localfile 
     * @param key 
     * @throws IOException 
     *         
     */
    public void getDESgz(String file, String localfile, String key)
                                                                    throws IOException {
        if ((key == null) || (!(key.length() == 8))) {
            throw new IOException("Error with encryption key.");
        }
        get(file, localfile, true, DES, key);
    }

    /**
     * <pre>
     * If "localfile" already exists, it is overwritten, otherwise it is created.
     * If localfile is empty, the data is read but not saved.
     * With DES, the file is uudecoded if it is uuencoded and then decrypted.
     * </pre>
     * 
     * @param file 
     * @param localfile 
     * @param gzip 
     * @param mode 
     * @param key 
     * @throws IOException 
     *         
     */
    private void get(String file, String localfile, boolean gzip,
                     int mode, String key) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        // A blank remote name is rejected. An empty localfile is allowed and means the data is
        // read and dropped, which the status messages below describe as an existence check.
        if (file.trim().equals("")) {
            throw new IOException("File was not given.");
        }
        BBDES des = null;
        if (mode == DES) {
            des = new BBDES(key);
            des.setuseCAPoption(true);
        }
        /* strip off path before submitting to uuencode. */
        localfile = localfile.substring(localfile.lastIndexOf(File.separator)+1, localfile.length());
        // Progress restarts at zero on every get, before either server is tried.
        this.bytestransferred = 0;
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;
        if (this.primaryavailable) {
            if (statuswindow != null) {
                if (!localfile.equals("")) {
                    statuswindow.addeventmsg("getting primary file: " + file
                            + " as " + localfile, 1);
                } else {
                    statuswindow.addeventmsg("checking if primary file exists: " + file, 1);
                }
            }
            boolean uuencoded = false;
            try {
                // In DES mode, the uuencode check and a listing of the same file run first.
                // dir(file) parses the listing and sets curfilesize, which the copy loop uses to
                // spot the last block. Any failure here is printed and ignored, leaving uuencoded
                // false and curfilesize as it was.
                if (mode == DES) {// detect uuencoding and read the file size
                    if (isuuencoded(file)) {
                        uuencoded = true;
                    }
                    this.dir(file);
                }
            } catch (Exception ftpe) {
                ftpe.printStackTrace();
                System.err.println(ftpe.getMessage());
            }
            // Unlike put, this primary branch has no surrounding catch. A failure opening the data
            // socket or reading the RETR reply propagates to the caller even when a backup exists.
            datasocket = getdatasocket(PRIMARY);
            if (sendcommand("RETR " + file, PRIMARY) != true) {
                if (this.backupavailable == false) {
                    throw new IOException("Error receiving primary data.");
                }
            } else {
                boolean readfailed = false;
                try {
                    int bytesread = 0;
                    char buf[] = null;
                    BufferedOutputStream out = null;
                    OutputStreamWriter writeout = null;
                    Socket gzipsocket = null;
                    GZIPThread gzipthread = null;
                    if (mode == DES) {
                        InputStreamReader in = null;
                        // Uuencoded input is decoded before its chars reach decryptDES. Both
                        // readers use ISO-8859-1, so each byte becomes exactly one char.
                        if (uuencoded) {
                            in =
                                new InputStreamReader(new BufferedInputStream(MimeUtility.decode(datasocket.getInputStream(),
                                                                                                 "uuencode")), "ISO-8859-1");
                        } else {
                            in =
                                new InputStreamReader(new BufferedInputStream(datasocket.getInputStream()), "ISO-8859-1");
                        }
                        if (!localfile.equals("")) {
                            // With gzip plus DES, the decrypted data is still compressed. It is
                            // written into a local socket, and a GZIPThread on the other end
                            // gunzips it into localfile. The ServerSocket is bound before the
                            // thread starts, so the connect below succeeds even before accept
                            // runs.
                            if (gzip) {
                                // decrypted data goes through a local socket to the gunzip thread
                                ServerSocket ssocket = new ServerSocket(0);
                                gzipthread = new GZIPThread(ssocket, localfile);
                                gzipthread.start();
                                gzipsocket =
                                    new Socket(InetAddress.getByName("localhost"), ssocket.getLocalPort());
                                writeout =
                                    new OutputStreamWriter(new BufferedOutputStream(gzipsocket.getOutputStream()), "ISO-8859-1");
                            } else {
                                writeout =
                                    new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(localfile)), "ISO-8859-1");    
                            }
                        }
                        buf = new char[4096];
                        while (true) {
                            if (abort) {    //prevent writing non-exist/outfile in get
                                in.close();
                                if ((sendcommand("ABOR", PRIMARY) != true)
                                    && (readreply(PRIMARY) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            bytesread = in.read(buf, 0, 4096);
                            if (bytesread != -1) {
                                // The final chunk is recognised when the running count reaches
                                // curfilesize exactly, and its last decrypted char gives the pad
                                // length. For a 24-char final chunk ending in char 4, 24 - 8 + 4 =
                                // 20 chars are written. Ending in 0, 16 are written, dropping the
                                // whole pad block.
                                if (this.curfilesize
                                    == (bytestransferred + bytesread)) {
                                    // last buf with last padded byte.
                                    char [] buf1;
                                    buf1 = new char[bytesread];
                                    System.arraycopy(buf, 0, buf1, 0, bytesread);
                                    buf1 = des.decryptDES(buf1);
                                    char lastbyte = buf1[bytesread - 1];
                                    // check if padding proper
                                    if ((lastbyte < 0) || (lastbyte > 7)) {
                                        // A last char above 7 cannot be a pad value written by
                                        // put, so the data or key is taken to be wrong. The catch
                                        // below turns this into readfailed.
                                        throw new IOException("The file was not decrypted correctly.");
                                    } else {
                                        if (!localfile.equals("")) {
                                            writeout.write(buf1, 0, bytesread
                                                                   - 8
                                                                   + lastbyte);
                                        }
                                    }
                                } else {
                                    // Every other chunk is decrypted and written whole. Each chunk
                                    // is copied into an exact-size array so decryptDES receives
                                    // only the chars actually read.
                                    char [] buf1;
                                    buf1 = new char[bytesread];
                                    System.arraycopy(buf, 0, buf1, 0, bytesread);
                                    buf1 = des.decryptDES(buf1);
                                    if (!localfile.equals("")) {
                                        writeout.write(buf1, 0, bytesread);
                                    }
                                }
                                // bytestransferred counts chars received after any uudecoding and
                                // before decryption. It is compared with curfilesize on the next
                                // pass.
                                bytestransferred += bytesread;
                            } else {
                                break;
                            }
                        }
                        if (!localfile.equals("")) {
                            writeout.flush();
                            // The writer must be closed before join. Closing ends the socket
                            // stream, which lets the thread's GZIPInputStream reach the end of its
                            // data and finish. A failure the thread recorded becomes readfailed.
                            if (gzip) {
                                writeout.close();
                                try {
                                    gzipthread.join();
                                } catch (Exception gzipexcept) {
                                }
                                gzipsocket.close();          
                                if (gzipthread.failure != null) readfailed = true;
                            }
                            writeout.close();
                        }
                    } else {
                        BufferedInputStream in;
                        // Without DES, gzip data is decompressed straight from the socket.
                        // bytestransferred then counts decompressed bytes.
                        if (gzip) {
                            in =
                                new BufferedInputStream(new GZIPInputStream(datasocket.getInputStream()));
                        } else {
                            in =
                                new BufferedInputStream(datasocket.getInputStream());
                        }
                        if (!localfile.equals("")) {
                            out =
                                new BufferedOutputStream(new FileOutputStream(localfile));
                        }
                        int ret = 0;
                        for (byte[] inb = new byte[4096];;) {
                            if (this.abort) {
                                in.close();
                                if ((sendcommand("ABOR", PRIMARY) != true)
                                    && (readreply(PRIMARY) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            if ((ret = in.read(inb, 0, 4096)) == -1) {
                                break;
                            }
                            bytestransferred += ret;
                            // if we are not saving the file just
                            // read through the contents
                            if (!localfile.equals("")) {
                                out.write(inb, 0, ret);
                            }
                        }
                        if (!localfile.equals("")) {
                            out.flush();
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    // when reading unexists infile
                    readfailed = true;
                }
                datasocket.close();
                if (this.abort) {
                    return;
                }
                // The completion reply is read even after a local failure. A bad reply or
                // readfailed passes control to the backup when one exists and throws otherwise;
                // success records the primary in primarylogin.
                if (readreply(PRIMARY) != true || readfailed) {
                    if (!this.backupavailable) {
                        throw new IOException("Error completing primary transmission.");
                    }
                } else {
                    this.primarylogin = true;
                    return;
                }
            }   //send ok ends here
        }   // primary ends here

        int ret = 0;
        boolean uuencoded = false;
        // The backup branch repeats the primary logic, but each failure throws instead of falling
        // through, since no other server is left.
        if (this.backupavailable) {
            if (this.statuswindow != null) {
                if (!localfile.equals("")) {
                    this.statuswindow.addeventmsg("getting backup file: " 
                            + file + " as " + localfile, 1);
                } else {
                    this.statuswindow.addeventmsg("checking if backup file exists: " 
                            + file, 1);
                }
            }
            // Here the uuencode check and the listing are not wrapped in a try, so their
            // exceptions reach the caller.
            if (mode == DES) {
                if (isuuencoded(file)) {
                    uuencoded = true;
                }
                this.dir(file);
            }
            // Reset again because a failed primary attempt may already have counted bytes.
            this.bytestransferred = 0;
            datasocket = getdatasocket(BACKUP);
            if (this.sendcommand("RETR " + file, BACKUP) != true) {
                throw new IOException("Error receiving backup data.");
            } else {
                boolean readfailed = false;
                try {
                    int bytesread = 0;
                    char buf[] = null;
                    InputStreamReader in = null;
                    BufferedOutputStream out = null;
                    OutputStreamWriter writeout = null;
                    Socket gzipsocket = null;
                    GZIPThread gzipthread = null;
                    if (mode == DES) {
                        if (uuencoded) {
                            in = 
                                new InputStreamReader(new BufferedInputStream(MimeUtility.decode(datasocket.getInputStream(), 
                                                                                                 "uuencode")), "ISO-8859-1");
                        } else {
                            in =
                                new InputStreamReader(new BufferedInputStream(datasocket.getInputStream()), "ISO-8859-1");
                        }
                        if (!localfile.equals("")) {
                            if (gzip) {
                                ServerSocket ssocket = new ServerSocket(0);
                                gzipthread = new GZIPThread(ssocket, localfile);
                                gzipthread.start();
                                gzipsocket =
                                    new Socket(InetAddress.getByName("localhost"), ssocket.getLocalPort());
                                writeout =
                                    new OutputStreamWriter(new BufferedOutputStream(gzipsocket.getOutputStream()), "ISO-8859-1");
                            } else {
                                writeout =
                                    new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(localfile)), "ISO-8859-1");
                            }
                        }
                        buf = new char[4096];
                        while (true) {
                            if (this.abort) {
                                in.close();
                                if ((sendcommand("ABOR", BACKUP) != true)
                                    && (readreply(BACKUP) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            bytesread = in.read(buf, 0, 4096);
                            if (bytesread != -1) {
                                if ((bytestransferred + bytesread)
                                    == this.curfilesize) {
                                    // last buf with last padded byte.
                                    char [] buf1;
                                    buf1 = new char[bytesread];
                                    System.arraycopy(buf, 0, buf1, 0, bytesread);
                                    buf1 = des.decryptDES(buf1);
                                    char lastbyte = buf1[bytesread - 1];
                                    // check if padding proper
                                    if ((lastbyte < 0) || (lastbyte > 7)) {
                                        throw new IOException("The file was not decrypted correctly.");
                                    } else {
                                        if (!localfile.equals("")) {
                                            writeout.write(buf1, 0, bytesread
                                                                   - 8
                                                                   + lastbyte);
                                        }
                                    }

                                } else {
                                    char [] buf1;
                                    buf1 = new char[bytesread];
                                    System.arraycopy(buf, 0, buf1, 0, bytesread);
                                    buf1 = des.decryptDES(buf1);
                                    if (!localfile.equals("")) {
                                        writeout.write(buf1, 0, bytesread);
                                    }
                                }
                                bytestransferred += bytesread;
                            } else {
                                break;
                            }
                        }
                        if (!localfile.equals("")) {
                            writeout.flush();
                            if (gzip) {
                                writeout.close();
                                try {
                                    gzipthread.join();
                                } catch (Exception gzipexcept) {
                                }
                                gzipsocket.close();
                                if (gzipthread.failure != null) readfailed = true;
                            }
                            writeout.close();
                        }
                    } else {
                        BufferedInputStream iis;
                        if (gzip) {
                            iis =
                                new BufferedInputStream(new GZIPInputStream(datasocket.getInputStream()));
                        } else {
                            iis =
                                new BufferedInputStream(datasocket.getInputStream());
                        }
                        if (!localfile.equals("")) {
                            out =
                                new BufferedOutputStream(new FileOutputStream(localfile));
                        }
                        for (byte[] inb = new byte[4096];;) {
                            if (this.abort) {
                                iis.close();
                                if ((sendcommand("ABOR", BACKUP) != true)
                                    && (readreply(BACKUP) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            if ((ret = iis.read(inb, 0, 4096)) == -1) {
                                break;
                            }
                            bytestransferred += ret;
                            // if we are not saving the file just
                            // read through
                            if (!localfile.equals("")) {
                                out.write(inb, 0, ret);
                            }
                        }
                        if (!localfile.equals("")) {
                            out.flush();
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    // when reading unexists infile
                    readfailed = true;
                }
                datasocket.close();
                // prevent unnecessary negative checking from sender
                if (this.abort) {
                    return;
                }
                if (readreply(BACKUP) != true || readfailed) {
                    throw new IOException("Error completing backup transmission.");
                } else {
                    this.backuplogin = true;
                    return;
                }
            }
        }
        // Reached when the primary did not finish and no backup is available.
        throw new IOException("Error retrieving data.");
    }

    /**
     * To get only records from a file.
     * The getgzrecs does unzip on the receiving side.
     * @param file
     * @param localfile
     * @param records
     * @throws IOException 
     */
    public void getrecs(String file, String localfile, int records)
                                                                   throws IOException {
        // NOENC and an empty key are passed, so the records are read as plain text; gzip is off.
        getrecs(file, localfile, records, false, NOENC, "");
    }

    /**
     * To get only records from a file.
     * The getgzrecs does unzip on the receiving side.
     * @param file
     * @param localfile
     * @param records
     * @throws IOException 
     */
    public void getgzrecs(String file, String localfile, int records)
                                                                     throws IOException {
        // Same as getrecs, but the stream is gunzipped as it is read.
        getrecs(file, localfile, records, true, NOENC, "");
    }

    /**
     * Copies the header and up to rec data records of a file and
     * writes a closing trailer.
     * 
     * @param file
     * @param localfile
     * @param rec
     * @param gzip
     * @param mode
     * @param key String value - unused dummy var
     * @throws IOException exception
     */
    private void getrecs(String file, String localfile, 
                         int rec, boolean gzip,
                         int mode, String key)
                                                                 throws IOException {

        // Like get, but the copy stops after a number of data records and writes its own trailer.
        // Failures in the primary branch are swallowed by the catch at its end.
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;
        if (this.primaryavailable) {
            try {
                if (statuswindow != null) {
                    if (!localfile.equals("")) {
                        statuswindow.addeventmsg("getting primary file: " 
                                + file + " as " + localfile, 1);
                    } else {
                        statuswindow.addeventmsg("checking if primary file exists: "
                                + file, 1);
                    }
                }
                // The status message calls an empty localfile an existence check, because the
                // output then goes to a StringWriter and is dropped.
                datasocket = getdatasocket(PRIMARY);
                if (sendcommand("RETR " + file, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error receiving primary data.");
                    }
                } else {
                    try {
                        BufferedInputStream gzipbis = null;
                        if (gzip) {
                            gzipbis =
                                new BufferedInputStream(new GZIPInputStream(datasocket.getInputStream()));
                        } else {
                            gzipbis =
                                new BufferedInputStream(datasocket.getInputStream());
                        }
                        BufferedReader in =
                            new BufferedReader(new InputStreamReader(gzipbis));
                        // recs keeps the trimmed TIMESTARTED= line so its value can be repeated in
                        // the trailer.
                        String recs = "", inrec = "", rec14 = "";
                        PrintWriter out = null;
                        // An empty localfile routes output to a StringWriter, so the same loop
                        // runs and the text is discarded.
                        if (!localfile.equals("")) {
                            out = new PrintWriter(new FileWriter(localfile));
                        } else {
                            out = new PrintWriter(new StringWriter());
                        }
                        // The first pass copies header lines verbatim, up to and including
                        // START-OF-DATA, and remembers the last TIMESTARTED= line it saw.
                        while ((inrec = in.readLine()) != null) {
                            if (this.abort) {
                                gzipbis.close();
                                if ((sendcommand("ABOR", PRIMARY) != true)
                                    && (readreply(PRIMARY) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            out.println(inrec);
                            if (inrec.trim().startsWith("TIMESTARTED=")) {
                                recs = inrec.trim();
                            }
                            if (inrec.trim().equals("START-OF-DATA")) {
                                break;
                            }
                        }
                        int reccnt = 0;
                        int naxcnt = 0;
                        // The second pass copies data lines. For file names containing ".cax" or
                        // ".hpc", lines ending in "|300|" are kept only up to ten and never count
                        // toward rec; every other line counts. Because the limit is checked after
                        // counting, a rec of 0 or less never matches, and copying runs to
                        // END-OF-DATA or the end of the stream.
                        while ((inrec = in.readLine()) != null) {
                            if (this.abort) {
                                gzipbis.close();
                                if ((sendcommand("ABOR", PRIMARY) != true)
                                    && (readreply(PRIMARY) != true)) {
                                    throw new IOException("Error aborting.");
                                }
                                break;
                            }
                            if (inrec.trim().equals("END-OF-DATA")) {
                                out.println(inrec);
                                break;
                            }
                            if ((file.indexOf(".cax") == -1)
                                && (file.indexOf(".hpc") == -1)) {
                                out.println(inrec);
                                reccnt += 1;
                            } else {
                                if (inrec.endsWith("|300|")) {
                                    if (naxcnt < 10) {
                                        out.println(inrec);
                                        naxcnt += 1;
                                    }
                                } else {
                                    out.println(inrec);
                                    reccnt += 1;
                                }
                            }
                            // With rec 3 and a plain file holding five data lines, three lines are
                            // written. On a ".cax" file with lines "a", "b|300|" and "c" and rec
                            // 5, reccnt is 2 and naxcnt is 1.
                            if (reccnt == rec) {
                                break;
                            }
                        }
                        // The trailer is always written, and DATARECORDS is reccnt plus naxcnt.
                        // For the ".cax" case above, that gives DATARECORDS=3.
                        out.println("END-OF-DATA");
                        out.println("DATARECORDS="
                            + (reccnt + naxcnt));
                        // TIMEFINISHED repeats the TIMESTARTED value. With no such line, recs is
                        // "", indexOf gives -1, substring(0) gives "", and the line is just
                        // "TIMEFINISHED=".
                        out.println("TIMEFINISHED="
                            + recs.substring(recs.indexOf("=") + 1));
                        out.println("END-OF-FILE");
                        // Reading stops here, possibly before the end of the stream, and the
                        // completion reply is not read. The next primary sendcommand drops pending
                        // reply lines before sending.
                        in.close();
                        gzipbis.close();
                        if (!localfile.equals("")) {
                            out.close();
                        }
                    } catch (IOException e) {// if dest file is unreachable
                    }
                    datasocket.close();
                    if (this.abort) {
                        return;
                    }
                    // The partial copy counts no bytes, so bytestransferred is set to curfilesize
                    // to make progress read as complete. An IOException during the copy is
                    // swallowed and still ends in success here.
                    this.bytestransferred = this.curfilesize;
                    this.primarylogin = true;
                    return;
                }
            } catch (Exception e) {
            }
        }
        if (this.backupavailable) {
            if (this.statuswindow != null) {
                if (!localfile.equals("")) {
                    this.statuswindow.addeventmsg("getting backup file: "
                            + file + " as " + localfile, 1);
                } else {
                    this.statuswindow.addeventmsg("checking if backup file exists: " 
                            + file, 1);
                }
            }
            // The backup branch mirrors the primary one. Failures opening the data socket or in
            // RETR propagate instead of being swallowed.
            datasocket = getdatasocket(BACKUP);
            if (this.sendcommand("RETR " + file, BACKUP) != true) {
                throw new IOException("Error receiving backup data.");
            } else {
                try {
                    BufferedInputStream gzipbis = null;
                    if (gzip) {
                        gzipbis =
                            new BufferedInputStream(new GZIPInputStream(datasocket.getInputStream()));
                    } else {
                        gzipbis =
                            new BufferedInputStream(datasocket.getInputStream());
                    }
                    BufferedReader in =
                        new BufferedReader(new InputStreamReader(gzipbis));
                    String recs = "", inrec = "", rec14 = "";
                    PrintWriter out = null;
                    if (!localfile.equals("")) {
                        out = new PrintWriter(new FileWriter(localfile));
                    } else {
                        out = new PrintWriter(new StringWriter());
                    }
                    while ((inrec = in.readLine()) != null) {
                        if (this.abort) {
                            gzipbis.close();
                            if ((sendcommand("ABOR", BACKUP) != true)
                                && (readreply(BACKUP) != true)) {
                                throw new IOException("Error aborting.");
                            }
                            break;
                        }
                        out.println(inrec);
                        if (inrec.trim().startsWith("TIMESTARTED=")) {
                            recs = inrec.trim();
                        }
                        if (inrec.trim().equals("START-OF-DATA")) {
                            break;
                        }
                    }
                    int reccnt = 0;
                    int naxcnt = 0;
                    while ((inrec = in.readLine()) != null) {
                        if (this.abort) {
                            gzipbis.close();
                            if ((sendcommand("ABOR", BACKUP) != true)
                                && (readreply(BACKUP) != true)) {
                                throw new IOException("Error aborting.");
                            }
                            break;
                        }
                        if (inrec.trim().equals("END-OF-DATA")) {
                            out.println(inrec);
                            break;
                        }
                        if ((file.indexOf(".cax") == -1)
                            && (file.indexOf(".hpc") == -1)) {
                            out.println(inrec);
                            reccnt += 1;
                        } else {
                            if (inrec.endsWith("|300|")) {
                                if (naxcnt < 10) {
                                    out.println(inrec);
                                    naxcnt += 1;
                                }
                            } else {
                                out.println(inrec);
                                reccnt += 1;
                            }
                        }
                        if (reccnt == rec) {
                            break;
                        }
                    }
                    out.println("END-OF-DATA");
                    out.println("DATARECORDS=" 
                        + (reccnt + naxcnt));
                    out.println("TIMEFINISHED=" 
                        + recs.substring(recs.indexOf("=") + 1));
                    out.println("END-OF-FILE");
                    in.close();
                    gzipbis.close();
                    if (!localfile.equals("")) {
                        out.close();
                    }
                } catch (IOException e) {
                }
                datasocket.close();
                if (this.abort) {
                    return;
                }
                this.bytestransferred = this.curfilesize;
                this.backuplogin = true;
                return;
            }
        }
        throw new IOException("Error retrieving data.");
    }

    /**
     * Checks whether a remote file starts with a uuencode header.
     * 
     * @param file
     * @return True if file is uuencoded, false otherwise
     * @exception IOException
     */
    public boolean isuuencoded(String file) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        if (file.trim().equals("")) {
            throw new IOException("File was not given.");
        }
        // isuuencoded resets both flags itself, so when get calls it first, the flags reflect this
        // check until get clears them again.
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;
        if (this.primaryavailable) {
            datasocket = getdatasocket(PRIMARY);
            if (sendcommand("RETR " + file, PRIMARY) != true) {
                if (this.backupavailable == false) {
                    throw new IOException("Error receiving primary data.");
                }
            } else {
                try {
                    InputStreamReader in =
                        new InputStreamReader(new BufferedInputStream(datasocket.getInputStream()), "ISO-8859-1");
                    // Only the first nine chars are read and compared with "begin 600". A short
                    // read leaves '\0' in the remaining slots, so an empty or shorter file never
                    // matches.
                    char[] inbuf = new char[9];
                    in.read(inbuf, 0, 9);
                    in.close();
                    // ABOR cuts off the rest of the download. A refused ABOR throws, but the catch
                    // below only prints it, and control goes on to the backup or the final throw.
                    if (sendcommand("ABOR", PRIMARY) != true) {
                        throw new IOException("Error detecting uuencoding.");
                    }
                    // A match sets primarylogin and returns true. A mismatch returns false when
                    // there is no backup; otherwise the backup's copy is checked too.
                    if (new String(inbuf).equals("begin 600")) {
                        this.primarylogin = true;
                        return true;
                    } else if (this.backupavailable == false) {
                        return false;
                    }
                } catch (IOException e) { // when reading empty file. expect
                    // end of file
                    e.printStackTrace();
                }
            }
        }
        if (this.backupavailable) {
            datasocket = getdatasocket(BACKUP);
            if (this.sendcommand("RETR " + file, BACKUP) != true) {
                throw new IOException("Error receiving backup data.");
            } else {
                try {
                    InputStreamReader in =
                        new InputStreamReader(new BufferedInputStream(datasocket.getInputStream()), "ISO-8859-1");
                    char[] inbuf = new char[9];
                    in.read(inbuf, 0, 9);
                    in.close();
                    // Here ABOR carries the file name, and a second reply is read only when the
                    // first fails. An IOException while reading, as with an empty file, yields
                    // false.
                    if ((sendcommand("ABOR " + file, BACKUP) != true)
                        && (readreply(BACKUP) != true)) {
                        throw new IOException("Error detecting uuencoding.");
                    }
                    if (!(new String(inbuf).equals("begin 600"))) {
                        return false;
                    } else {
                        this.backuplogin = true;
                        return true;
                    }
                } catch (IOException e) {
                    // when reading empty file. expect eof
                    return false;
                }
            }
        }
        throw new IOException("Error retrieving data.");
    }

    /**
     * Renames a file from remote to remote
     *
     * @param fromfile
     * @param tofile
     * @throws IOException
     */
    public void rename(String fromfile, String tofile) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        // Flags are cleared so they report which servers ran the rename. The completed local is
        // not read afterwards.
        this.primarylogin = false;
        this.backuplogin = false;
        boolean completed = false;
        FTPDataSocket datasocket = null;
        if (this.primaryavailable) {
            try {
                if (statuswindow != null) {
                    statuswindow.addeventmsg("renaming primary file (if it exists): " 
                        + fromfile + " to " + tofile, 1);
                }
                datasocket = getdatasocket(PRIMARY);
                /* strip off path before performing rename */
                String fromname = fromfile.substring(fromfile.lastIndexOf(File.separator)+1, fromfile.length());
                // Only the source is cut to its last path component; tofile is sent as given. The
                // RNFR and RNTO replies are not checked, so primarylogin becomes true whenever no
                // exception occurs.
                this.sendcommand("RNFR " + fromname, PRIMARY);
                this.sendcommand("RNTO " + tofile, PRIMARY);
                datasocket.close();
                this.primarylogin = true;
                // In redundant mode with a live backup, the same rename follows on the backup.
                // Otherwise the call ends after the primary.
                if (redundant && this.backupavailable) {
                    //continue to rename on backup
                } else {
                    return;
                }
            } catch (Exception e) {
                this.primarylogin = false;
            }
        }
        // The backup is used only in redundant mode. When the primary is down and redundant is
        // off, the method ends in the final throw even if the backup is available.
        if (this.backupavailable && redundant) {
            if (statuswindow != null) {
                statuswindow.addeventmsg("renaming backup file (if it exists): " 
                    + fromfile + " to " + tofile, 1);
            }
            datasocket = getdatasocket(BACKUP);
            /* strip off path before performing rename */
            String fromname = fromfile.substring(fromfile.lastIndexOf(File.separator)+1, fromfile.length());
            this.sendcommand("RNFR " + fromname, BACKUP);
            this.sendcommand("RNTO " + tofile, BACKUP);
            datasocket.close();
            this.backuplogin = true;
            return;
        }
        throw new IOException("Error renaming file.");
    }

    /**
     * Deletes a file from the server
     * 
     * @param file 
     * @throws IOException 
     *         
     */
    public void delete(String file) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        boolean completed = false;
        FTPDataSocket datasocket = null;
        if (this.primaryavailable) {
            try {
                if (statuswindow != null) {
                    statuswindow.addeventmsg("deleting primary file: " + file, 1);
                }
                datasocket = getdatasocket(PRIMARY);
                // A refused DELE throws only when no backup remains. That throw lands in the catch
                // below, which clears primarylogin, and control moves to the backup test.
                if (sendcommand("DELE " + file, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error deleting primary file.");
                    }
                }
                this.primarylogin = true;
                datasocket.close();
                if (redundant && this.backupavailable) {
                    //continue for deletion on backup
                } else {
                    return;
                }
            } catch (Exception e) {
                this.primarylogin = false;
            }
        }
        // In redundant mode a backup failure is swallowed and shows only as backuplogin false,
        // which callers read through isbackuplogin. Without redundancy, reaching here ends in
        // "Error deleting file."
        if (this.backupavailable && redundant) {
            try {
                if (statuswindow != null) {
                    statuswindow.addeventmsg("deleting backup file: " + file, 1);
                }
                datasocket = getdatasocket(BACKUP);
                if (this.sendcommand("DELE " + file, BACKUP) != true) {
                    throw new IOException("Error deleting primary file.");
                }
                datasocket.close();
                this.backuplogin = true;
            } catch (Exception e) {
                this.backuplogin = false;
            }
        } else {
            throw new IOException("Error deleting file.");
        }
    }

    /**
     * Writes the directory listing for args into a local file.
     * 
     * @param localfile
     * @param args
     * @throws IOException
     */
    public void dir(String localfile, String args) throws IOException {
        // The private dir never throws, so success is read from the login flag it sets. The
        // primary is tried first and the backup only if the primary flag stayed false.
        if (this.primaryavailable) {
            dir(PRIMARY, localfile, null, -1, args);
            if (this.primarylogin) {
                return;
            }
        }
        if (this.backupavailable) {
            dir(BACKUP, localfile, null, -1, args);
            if (this.backuplogin) {
                return;
            }
        }

        throw new IOException("Error retrieving listing");
    }

    /**
     * Same as above.
     * StringBuffer output.
     * @param buf StringBuffer
     * @param args String
     * @throws IOException exception
     */
    public void dir(StringBuffer buf, String args) throws IOException {
        // Both attempts append to the caller's buffer. A backup attempt adds its text after
        // anything the primary attempt already appended.
        if (this.primaryavailable) {
            dir(PRIMARY, "", buf, -1, args);
            if (this.primarylogin) {
                return;
            }
        }
        if (this.backupavailable) {
            dir(BACKUP, "", buf, -1, args);
            if (this.backuplogin) {
                return;
            }
        }
        throw new IOException("Error retrieving listing");
    }

    /**
     * Same as above with Datecheck
     *
     * @param datestamp 
     * @param args 
     *
     * @throws IOException 
     *
     * private primarylogin flag has to be set to true (file with datestamp) or false
     * to proceed on or down the backup flow.
     */
    public void dir(String args, int datestamp) throws IOException {

        // The listing is parsed into a private buffer and nothing is returned. The outcome of the
        // date comparison is left in the login flags, and the exception comes only when neither
        // server passes.
        if (this.primaryavailable) {
            dir(PRIMARY, "", null, datestamp, args);
            if (this.primarylogin) {
                return;
            }
        }
        if (this.backupavailable) {
            dir(BACKUP, "", null, datestamp, args);
            if (this.backuplogin) {
                return;
            }
        }
        throw new IOException("Error retrieving listing");
    }
   

    /**
     * Gets a dir listing and reads the file size from it.
     * 
     * @param args  
     * @throws IOException 
     *         
     */
    public void dir(String args) throws IOException {
        // With no file and no buffer, the private dir parses the file size into curfilesize. DES
        // gets rely on this to find their final block.
        if (this.primaryavailable) {
            dir(PRIMARY, "", null, -1, args);
            if (this.primarylogin) {
                return;
            }
        }
        if (this.backupavailable) {
            dir(BACKUP, "", null, -1, args);
            if (this.backuplogin) {
                return;
            }
        }
        throw new IOException("Error retrieving listing");
    }

    /**
     * Sends dir command for either primary or backup
     * 
     * @param which 
     * @param localfile 
     * @param buf StringBuffer receiving the listing
     * @param date -1 implies no date check to be performed
     * @param args 
     * @throws IOException 
     *         
     */
    private void dir(int which, String localfile, 
                     StringBuffer buf, int date,
                     String args) throws IOException {

        String type = "primary ";
        if (which == BACKUP) {
            type = "backup ";
        }
        // When a date is given, a fresh buffer is made, since the date overload passes null.
        if (date != -1) { // use buffer for parsing by caller and return
            // nothing.
            buf = new StringBuffer();
        }
        FTPDataSocket datasocket;
        int ret = 0;
        try {
            datasocket = getdatasocket(which);
            // add filter arguments to dir
            if (!(args.equals(""))) {
                args = " " + args;
            }
            // A refused LIST on the primary with a backup available returns quietly, leaving the
            // flags for the public method to read. Otherwise it throws, but the outer catch
            // swallows that too.
            if (sendcommand("LIST" + args, which) != true) {
                if ((this.backupavailable) && (which != BACKUP)) {
                    return;
                } else {
                    throw new IOException("Error retrieving "
                        + type + "listing.");
                }
            } else {
                try {
                    byte inbuf[] = new byte[4096];
                    BufferedOutputStream out = null;
                    BufferedInputStream in =
                        new BufferedInputStream(datasocket.getInputStream());
                    // There are three destinations: a local file when localfile is given, the
                    // buffer when one exists or a date is set, and otherwise the size parse.
                    if (!localfile.equals("")) {
                        out =
                            new BufferedOutputStream(new FileOutputStream(localfile));
                    }
                    while (true) {
                        if ((ret = in.read(inbuf, 0, 4096)) == -1) {
                            if (!localfile.equals("")) {
                                out.flush();
                                out.close();
                            }
                            in.close();
                            break;
                        }
                        if (!localfile.equals("")) {
                            out.write(inbuf, 0, ret);
                        } else {
                            // Each chunk read becomes a string, and chars 33 through 43 are parsed
                            // as the size, which matches a fixed-column listing of a single file.
                            // Each chunk overwrites curfilesize. A chunk shorter than 44 chars or
                            // a non-numeric field throws; the outer catch swallows it and
                            // curfilesize keeps its earlier value.
                            if ((buf == null) && (date == -1)) {
                                // file size is in columns 33 to 44 of the listing
                                String fw = "";
                                for (int j = 0; j < ret; j++) {
                                    fw += (char) (inbuf[j]);
                                }
                                this.curfilesize =
                                    Integer.parseInt(fw.substring(33, 44).trim());
                            } else {
                                buf.append(new String(inbuf, 0, ret));
                            }
                        }

                    }
                } catch (IOException e) {
                }
                datasocket.close();
                // A failed completion reply clears the flag for this server. On the primary with a
                // backup available, it returns so the public method can try the backup.
                if (readreply(which) != true) {
                    if (which == PRIMARY) {
                        this.primarylogin = false;
                    } else if (which == BACKUP) {
                        this.backuplogin = false;
                    }
                    if ((this.backupavailable) && (which != BACKUP)) {
                        return;
                    } else {
                        throw new IOException("Error completing primary transmission.");
                    }
                } else {
                    if (date != -1) {// check if date same as filter
                        String strmonth = "";
                        // The month is read from chars 44 to 46 of the listing as an English
                        // three-letter abbreviation. Any other text leaves strmonth empty.
                        if (buf.substring(44, 47).equals("Jan")) {
                            strmonth = "01";
                        } else if (buf.substring(44, 47).equals("Feb")) {
                            strmonth = "02";
                        } else if (buf.substring(44, 47).equals("Mar")) {
                            strmonth = "03";
                        } else if (buf.substring(44, 47).equals("Apr")) {
                            strmonth = "04";
                        } else if (buf.substring(44, 47).equals("May")) {
                            strmonth = "05";
                        } else if (buf.substring(44, 47).equals("Jun")) {
                            strmonth = "06";
                        } else if (buf.substring(44, 47).equals("Jul")) {
                            strmonth = "07";
                        } else if (buf.substring(44, 47).equals("Aug")) {
                            strmonth = "08";
                        } else if (buf.substring(44, 47).equals("Sep")) {
                            strmonth = "09";
                        } else if (buf.substring(44, 47).equals("Oct")) {
                            strmonth = "10";
                        } else if (buf.substring(44, 47).equals("Nov")) {
                            strmonth = "11";
                        } else if (buf.substring(44, 47).equals("Dec")) {
                            strmonth = "12";
                        }
                        String day = "";
                        // A one-character day gets a leading zero, so day always reads as month
                        // followed by two day digits.
                        if (buf.substring(48, 50).trim().length() < 2) {
                            day = strmonth + 0
                                    + buf.substring(48, 50).trim();
                        } else {
                            day = strmonth + buf.substring(48, 50).trim();
                        }
                        // Integer.toString(date).substring(4) drops the first four digits. For an
                        // eight-digit stamp, the remaining four are compared with the file's month
                        // and day; the year is not compared. A requested value greater than the
                        // file's counts as failure, and an equal or smaller one as success.
                        if (Integer.parseInt(Integer.toString(date).substring(4))
                            > Integer.parseInt(day)) {
                            if (which == PRIMARY) {
                                this.primarylogin = false;
                            } else if (which == BACKUP) {
                                this.backuplogin = false;
                            }
                            if ((this.backupavailable) && (which != BACKUP)) {
                                return;
                            } else {
                                throw new IOException("Primary file has different datestamp ("
                                        + day + ").");
                            }
                        } else {
                            if (which == PRIMARY) {
                                this.primarylogin = true;
                                return;
                            } else if (which == BACKUP) {
                                this.backuplogin = true;
                            }
                            return;
                        }

                    } else {
                        if (which == PRIMARY) {
                            this.primarylogin = true;
                        } else if (which == BACKUP) {
                            this.backuplogin = true;
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Retrieves the system type.
     * 
     * @return String
     * @throws IOException exception
     */
    public String system() throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;

        if (this.primaryavailable) {
            try {
                datasocket = getdatasocket(PRIMARY);

                // The full SYST reply line is returned, status code included, for example "215
                // UNIX Type: L8".
                if (this.sendcommand("SYST", PRIMARY)) {
                    datasocket.close();
                    this.primarylogin = true;
                    return this.replyline;
                }
                if (this.backupavailable == false) {
                    throw new IOException("Error retrieving primary listing.");
                }
            } catch (Exception e) {
            }
        }

        if (this.backupavailable) {
            datasocket = getdatasocket(BACKUP);
            if (this.sendcommand("SYST", BACKUP) != true) {
                throw new IOException("Error retrieving backup listing.");
            }
            datasocket.close();
            this.backuplogin = true;
            return this.replyline;
        }
        throw new IOException("Error retrieving listing.");
    }

    /**
     * Returns the current working directory on the host
     * 
     * @return String
     * @throws IOException exception
     */
    public String pwd() throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        FTPDataSocket datasocket;

        if (this.primaryavailable) {
            try {
                datasocket = this.getdatasocket(PRIMARY);

                if (this.sendcommand("PWD", PRIMARY)) {
                    String text = this.replyline;
                    datasocket.close();
                    // The path lies between the first and last double quote: '257 "/home/u" is
                    // current' yields /home/u. A reply with no quotes makes substring throw, which
                    // the catch swallows before control moves to the backup or the final throw.
                    String retrieved =
                        text.substring(text.indexOf('\"') + 1, text.lastIndexOf('\"'));
                    this.primarylogin = true;
                    return retrieved;
                }
                if (this.backupavailable == false) {
                    throw new IOException("Error retrieving primary directory information.");
                }
            } catch (Exception e) {
            }
        }
        if (this.backupavailable) {
            datasocket = getdatasocket(BACKUP);

            if (this.sendcommand("PWD", BACKUP) != true) {
                throw new IOException("Error retrieving backup directory information.");
            }
            datasocket.close();
            String text = this.replyline;
            String retrieved =
                text.substring(text.indexOf('\"') + 1, text.lastIndexOf('\"'));
            this.backuplogin = true;
            return retrieved;
        }
        throw new IOException("Error retrieving directory information.");
    }

    /**
     * Move into another directory
     * 
     * @param path  
     * @throws IOException 
     *         
     */
    public void cwd(String path) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        boolean completed = false;
        FTPDataSocket datasocket;

        if (this.primaryavailable) {
            try {
                datasocket = getdatasocket(PRIMARY);
                // A refused CWD throws only without a backup. With a backup but no redundancy,
                // control falls to the final throw, because the backup block below needs
                // redundant.
                if (sendcommand("CWD " + path, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error changing primary directory to "
                                + path + ".");
                    }
                } else {
                    datasocket.close();
                    this.primarylogin = true;
                    if (redundant && this.backupavailable) {
                        //continue on backup ftp path
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                this.primarylogin = false;
            }
        }
        // The backup directory changes only in redundant mode. A primary success with a live
        // backup keeps both servers in the same directory.
        if (this.backupavailable && redundant) {
            datasocket = getdatasocket(BACKUP);
            if (sendcommand("CWD " + path, BACKUP) != true) {
                throw new IOException("Error changing backup directory to "
                        + path + ".");
            }
            datasocket.close();
            this.backuplogin = true;
            return;
        }
        throw new IOException("Error changing directory to " + path + ".");
    }

    /**
     * Creates directory path
     * 
     * @param path
     * @throws IOException 
     */
    public void mkd(String path) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        boolean completed = false;
        FTPDataSocket datasocket;

        if (this.primaryavailable) {
            try {
                datasocket = getdatasocket(PRIMARY);
                // MKD follows the same fallback as cwd. In redundant mode a directory made on the
                // primary is made on the backup too, and a backup refusal throws even though the
                // primary succeeded.
                if (sendcommand("MKD " + path, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error making primary directory: "
                                + path + ".");
                    }
                } else {
                    datasocket.close();
                    this.primarylogin = true;
                    if (redundant && this.backupavailable) {
                        //continue to make on backup 
                    } else {
                        return;
                    }
                }

            } catch (Exception e) {
                this.primarylogin = false;
            }
        }
        // Failures on the backup here are not caught, so they reach the caller directly.
        if (this.backupavailable && redundant) {
            datasocket = getdatasocket(BACKUP);
            if (sendcommand("MKD " + path, BACKUP) != true) {
                throw new IOException("Error making backup directory: " 
                        + path + ".");
            }
            datasocket.close();
            this.backuplogin = true;
            return;
        }
        throw new IOException("Error making directory: " + path + ".");
    }

    /**
     * Removes directory path
     * 
     * @param path
     * @throws IOException 
     */
    public void rmd(String path) throws IOException {
        if ((this.primaryavailable == false)
            && (this.backupavailable == false)) {
            throw new IOException("Servers not available.");
        }
        this.primarylogin = false;
        this.backuplogin = false;
        boolean completed = false;
        FTPDataSocket datasocket;

        if (this.primaryavailable) {
            try {
                datasocket = getdatasocket(PRIMARY);
                // RMD follows the same fallback as cwd and mkd. A refusal throws only when no
                // backup is available.
                if (sendcommand("RMD " + path, PRIMARY) != true) {
                    if (this.backupavailable == false) {
                        throw new IOException("Error removing primary directory: "
                                + path + ".");
                    }
                } else {
                    datasocket.close();
                    this.primarylogin = true;
                    if (redundant && this.backupavailable) {
                        //continue to remove on backup 
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                this.primarylogin = false;
            }
        }
        // In redundant mode, a backup refusal after a primary success still throws, leaving
        // primarylogin true.
        if (this.backupavailable && redundant) {
            datasocket = getdatasocket(BACKUP);
            if (sendcommand("RMD " + path, BACKUP) != true) {
                throw new IOException("Error removing backup directory: " 
                        + path + ".");
            }
            datasocket.close();
            this.backuplogin = true;
            return;
        }
        throw new IOException("Error removing directory: " + path + ".");
    }

    /**
     * Returns the file size of the current transfer in progress.
     * 
     * @return int
     */
    public int getcurfilesize() {
        // curfilesize is set by the listing parse in dir and by setcurfilesize. DES gets compare
        // against it to find their final block.
        return this.curfilesize;
    }

    /**
     * Sets the file size of the current transfer in progress.
     * 
     * @param set
     */
    public void setcurfilesize(int set) {
        this.curfilesize = set;
    }

    /**
     * Returns the number of bytes transferred up to now.
     * 
     * @return int
     */
    public int getbytestransferred() {
        return this.bytestransferred;
    }

    /**
     * Sets the number of bytes transferred up to now.
     * 
     * @param bytes
     */
    public void setbytestransferred(int bytes) {
        this.bytestransferred = bytes;
    }

    /**
     * To indicate user has abort the operation.
     * 
     * @param abort
     */
    public void stop(boolean abort) {
        // abort is checked once per chunk or line in put, get and getrecs. The class never clears
        // it, so every later transfer is cut short at its first check until stop(false) is called.
        this.abort = abort;
    }

    /**
     * Returns whether the user has aborted the operation.
     * 
     * @return boolean
     */
    public boolean stopped() {
        return this.abort;
    }

    /**
     * To get the number of bytes transferred up to now.
     * 
     * @return String
     */
    public String getprogressmsg() {
        // Produces text such as "1024 of 4096 bytes."
        return this.bytestransferred + " of " + this.curfilesize
            + " bytes.";
    }

    /**
     * Sets usebackup flag.
     * 
     * @param what  
     *              
     */
    public void setusebackup(boolean what) {
        // login() reads usebackup once, so changing it afterwards has no effect on an open
        // connection.
        this.usebackup = what;
    }

    /**
     * Check to see if primary is logged in.
     * 
     * @return boolean
     */
    public boolean isprimarylogin() {
        return this.primarylogin;
    }

    /**
     * Check to see if backup is logged in.
     * 
     * @return boolean
     */
    public boolean isbackuplogin() {
        return this.backuplogin;
    }

    /**
     * Sets redundant flag on or off. Springs on usebackup if on.
     * 
     * @param what  
     *              
     */
    public void setredundant(boolean what) {
        // Turning redundancy off leaves usebackup as it was, so the backup can still serve for
        // failover.
        if (what) {// if turned on, backup ftp should be on
            this.usebackup = true;
        }
        // must be changed irrespective of trying to turn it on or off.
        this.redundant = what;
    }

    /**
     * Gets the lates dated file from the ftp based on a dir search
     * 
     * @param filename 
     * @return filename- versioned filename
     */
    public String getlastdatedfile(String filename) {
        try {

            String versionedfilename = filename;
            StringBuffer ftpbuf = new StringBuffer();
            // The pattern is the base name followed by "*". When neither server lists it, dir
            // throws an IOException, and the catch below returns the base name unchanged.
            this.dir(ftpbuf, filename + "*");

            String line = "";
            int maxid = 0;

            boolean isdevelopment = DLRuntime.isdevelopment();

            BufferedReader ftpin = new BufferedReader(new StringReader(ftpbuf.toString()));

            // remove 1st line of listing.
            ftpin.readLine();

            // FTPLine receives each listing line plus the flag from DLRuntime, and only its file
            // name is used here.
            while ((line = ftpin.readLine()) != null) {
                FTPLine ftpline = new FTPLine(line, isdevelopment);

                String ftpfilename = ftpline.getfilename();

                //the filename is <filename>.<number>; take the numeric suffix
                int newid;
                try {
                    // The digits after the last dot are the version. "rpt.3", "rpt.12" and
                    // "rpt.txt" give 3 and 12, while "rpt.txt" is skipped through
                    // NumberFormatException.
                    newid = Integer.parseInt(ftpfilename.substring(ftpfilename.lastIndexOf(".") + 1, ftpfilename.length()));
                } catch (NumberFormatException nfe) {
                    continue;
                }

                if (maxid < newid) {
                    maxid = newid;
                }
            }
            ftpin.close();
            // maxid stays 0 when no name had a positive numeric suffix, including "rpt.0", and the
            // base name is returned. Otherwise the highest version is appended, as in "rpt.12".
            if (maxid == 0) {
                versionedfilename = filename;
            } else {
                versionedfilename = filename + "." + maxid;
            }
            return versionedfilename;
        } catch (IOException ioe) {
            //eat the exception
            return filename;
        }
    }

    /**
     * logs the ftp instance to the ftp logger
     * 
     * @param protocol  
     * @param transtype
     * @param login     
     * @param host      
     * @param remotefilename
     * @param localfilename
     */
    public void ftplog(String protocol,
                       String transtype,
                       String login,
                       String host,
                       String remotefilename,
                       String localfilename) {
        // Fields are joined with commas and no escaping, so a comma inside any value adds a field
        // to the logged line.
        String log =
            protocol
                + "," + transtype
                + "," + login
                + "," + host
                + "," + remotefilename
                + "," + localfilename;
        // The static field holds the root logger, so these lines go wherever root INFO output is
        // configured.
        this.ftplogger.info(log);
    }

    /**
     * Gets the dtalite log file name.
     * 
     * @return String
     */
    public static String getdtalogfile() {
        // The path is relative to the working directory, under "data".
        return dtalogfile;
    }

    /**
     * Gets the FTP log file name.
     * 
     * @return String
     */
    public static String getlogfile() {
        return logfile;
    }

    /**
     * Set configfile
     *
     * @param cname 
     *              
     */
    public void setconfigfile(String cname) {
        this.configfile = cname;
    }

    /**
     * boolean value for passive or active.
     */
    private boolean PASSIVEMODE = true;
    
    /**
     * Sets passive mode on or active mode (off).
     * 
     * @param onoff  
     *               
     */
    public void setpassivemode(boolean onoff) {
        // The setting is read on each getdatasocket call, so it may change between operations.
        PASSIVEMODE = onoff;
    }

    /**
     * Inner-class FTPDataSocket.
     */
    final class FTPDataSocket {

        /**
         * ServerSocket.
         */
        private ServerSocket activesocket = null;

        /**
         * Socket.
         */
        private Socket passivesocket = null;

        /**
         * Active mode: the server connects to this socket after a transfer command, and the accept
         * is deferred until a stream is requested.
         */
        FTPDataSocket(ServerSocket activesocket) {
            this.activesocket = activesocket;
        }

        /**
         * Passive mode: the connection already exists, so the streams come from it directly.
         */
        FTPDataSocket(Socket passivesocket) {
            this.passivesocket = passivesocket;
        }

        /**
         * getOutputStream
         * 
         * @return OutputStream
         * @throws IOException 
         *         
         */
        public OutputStream getOutputStream() throws IOException {
            if (passivesocket != null) {
                return passivesocket.getOutputStream();
            } else {
                // accept blocks until the server connects, which happens only after STOR, RETR or
                // LIST has been sent. This is why callers send the command before asking for a
                // stream. The accepted socket is kept, so later calls reuse it.
                Socket tempsock = activesocket.accept();
                passivesocket = tempsock;
                return passivesocket.getOutputStream();
            }
        }

        /**
         * getInputStream
         * 
         * @return InputStream
         * @throws IOException 
         *         
         */
        public InputStream getInputStream() throws IOException {
            if (passivesocket != null) {
                return passivesocket.getInputStream();
            } else {
                Socket tempsock = activesocket.accept();
                passivesocket = tempsock;
                return passivesocket.getInputStream();
            }
        }

        /**
         * close
         * 
         * @throws IOException 
         *         
         */
        public void close() throws IOException {
            // Both sockets are closed when set. In active mode that is the accepted connection and
            // the listening socket.
            if (passivesocket != null) {
                passivesocket.close();
            }
            if (activesocket != null) {
                activesocket.close();
            }
        }
    }

    /**
     * Thread that accepts one connection and writes the gunzipped data
     * to the destination file.
     */
    final class GZIPThread extends Thread
    {
        /**
         * ServerSocket.
         */
        ServerSocket ssocket;

        /**
         * Destination file name.
         */
        String destfile;
        /**
         * Written by this thread and read by the thread that called join. volatile makes the write
         * visible without further locking.
         */
        volatile Exception failure = null;

        /**
         * The ServerSocket is already bound by the caller, which connects to it right after
         * start().
         */
        public GZIPThread (ServerSocket ssocket, String destfile) throws IOException {
            this.ssocket = ssocket;
            this.destfile = destfile;
        }
        
        /**
         * run
         * 
         * 
         */
        public void run() {
            try {
                // Exactly one connection is accepted, the caller's local socket. The thread ends
                // when that stream reaches its end.
                Socket socket = ssocket.accept();
                int bytesread = 0;
                char buf[] = null;
                // GZIPInputStream inflates the incoming bytes, and ISO-8859-1 on both the reader
                // and the writer passes each byte through as one char unchanged.
                InputStreamReader in =
                    new InputStreamReader(new BufferedInputStream(new GZIPInputStream(socket.getInputStream())), "ISO-8859-1");
                buf = new char[4096];
                OutputStreamWriter writeout =
                    new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(destfile)), "ISO-8859-1");
                while (true) {
                    bytesread = in.read(buf, 0, 4096);
                    if (bytesread != -1) {
                        writeout.write(buf, 0, bytesread);
                    } else {
                        break;
                    }
                }
                writeout.flush();
                writeout.close();
                in.close();
                socket.close();
            } catch (Exception e) {
                // Any failure, including a corrupt gzip stream, is kept instead of thrown. get
                // checks it after join and marks the read as failed.
                failure = e;
            }
        }
    }
}
