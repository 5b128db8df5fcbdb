/*
 * Runs one background poll per request until an expected file appears, then retrieves and
 * processes it. The connection values are copied from the account when the poll is built. run
 * calls lookfor, which looks for the file or its .gz in an FTP listing or, when a local directory
 * is set, on disk; between checks it waits on its own monitor until timeElapsed wakes it. Once the
 * file is found, the status record goes to in progress. An empty retrieveas ends the poll there;
 * otherwise the file is fetched by retrieve or retrievelocal, and then each run command and the
 * Transformer batch process are started. The record ends as completed only if every started
 * process exits with 0.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.ExtendedFTPConnection;
import com.torlelor.datalic.api.FTPHistory;
import com.torlelor.datalic.api.FTPLine;
import com.torlelor.datalic.api.FTPLoggable;
import com.torlelor.datalic.net.FTPInitializationException;
import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GZFile;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.StatusParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Polls for a file the Data License host makes: the copied request file
 * (nothing to retrieve) or the reply, on the FTP host or, in send file mode,
 * in the local download directory. A reply is retrieved as the poll options
 * say (decrypted, decompressed, date stamped, with its report), then the run
 * commands and the Transformer are run on it. Each step is reported to the
 * status manager. The host is looked at every rb.pollinterval seconds (60).
 */
final class Poll extends Thread implements AccountParams, StatusParams, TimerListener {
    /**
     * Static, so every Poll writes its retrieval entries to the same history.
     */
    private static FTPHistory ftpLogger = new FTPHistory();
    private final ResourceBundle msgs = ReqbuilderResourceBundle.getInstance();
    private final StatMgrWindow statusWindow = StatMgrWindow.getInstance();
    private final GlobalProperties gProps = GlobalProperties.getInstance();
    private ViewFileWindow caller;
    /**
     * Each flag is true only when its constructor string equals the expected keyword exactly; null
     * or any other text gives false, and datestamp and report stay false in send file mode.
     */
    private boolean alert, decrypt, decompress, datestamp, report;
    private String filetopoll, retrieveas, localdir, xformfile, xformpath, reqname;
    private String[] runcmds;
    /**
     * Identifies this request's row in the status manager; every updaterecord call uses it.
     */
    private int statusid;
    // the account is shared by all requests: keep this one's connection
    private String host, port, user, password, key;
    private boolean passive;

    // FTP mode
    public Poll(ViewFileWindow caller, Account account, boolean alert, String filetopoll,
            String retrieveas, String autodecrypt, String[] runcmds, int statusid,
            String xformfile, String xformpath, String autodecompress, String datestamp,
            String report) {
        // Delegates with a null localdir, which is what marks FTP mode in lookfor, run and
        // showalert.
        this(caller, account, alert, filetopoll, retrieveas, autodecrypt, runcmds, null,
                statusid, xformfile, xformpath, autodecompress);
        this.datestamp = "datestamp".equals(datestamp);
        this.report = "report".equals(report);
    }

    // send file mode: the file arrives in localdir
    public Poll(ViewFileWindow caller, Account account, boolean alert, String filetopoll,
            String retrieveas, String autodecrypt, String[] runcmds, String localdir,
            int statusid, String xformfile, String xformpath, String autodecompress) {
        this.caller = caller;
        this.alert = alert;
        this.filetopoll = filetopoll;
        this.retrieveas = retrieveas;
        this.decrypt = "autodecrypt".equals(autodecrypt);
        this.runcmds = runcmds;
        this.localdir = localdir;
        this.statusid = statusid;
        this.xformfile = xformfile;
        this.xformpath = xformpath;
        this.decompress = "autodecompress".equals(autodecompress);
        // Read now from the caller so that retrieve can name the .rep and .log reports.
        reqname = caller.getreqfilename();
        host = account.getinfo(MACHINE);
        port = account.getinfo(HOSTPORT);
        user = account.getinfo(FTPLOGIN);
        password = account.getinfo(PASSWORD);
        key = account.getinfo(ENCKEY);
        passive = account.getboolinfo(ISPASSIVEFTP);
        // As a daemon thread, a poll that is still waiting does not keep the JVM running.
        setDaemon(true);
    }

    public void run() {
        statusWindow.addeventmsg(msgs.getString("pollingfor") + " " + filetopoll, 1);
        try {
            String found;
            // lookfor runs once straight away, so a file that is already present is found without
            // a wait; after each miss the loop sleeps one interval and looks again.
            while ((found = lookfor()) == null) {
                synchronized (this) {
                    // The timer is started while this thread holds the monitor, and timeElapsed
                    // must take that monitor to notify, so its notify cannot come before wait
                    // releases it. The interval is rb.pollinterval seconds times 1000, which is
                    // 60000 ms by default.
                    new Timer(gProps.getInteger("rb.pollinterval", 60) * 1000, this).start();
                    wait();
                }
            }
            statusWindow.updaterecord(statusid, INPROGRESS);
            if (retrieveas.equals("")) { // the copied request file
                statusWindow.addeventmsg(found + " " + msgs.getString("filecopied"), 1);
                showalert(found + " " + msgs.getString("filecopied"));
                return;
            }
            statusWindow.addeventmsg(found + " " + msgs.getString("replyarrived"), 1);
            showalert(found + " " + msgs.getString("replyarrived"));
            String local = retrieveas;
            // When retrieveas is a directory, the file keeps the name it had when found, minus .gz
            // if it will be decompressed: req.out.gz found with decompress into dl gives
            // dl/req.out, and without decompress it stays req.out.gz.
            if (new File(local).isDirectory()) {
                local = local + File.separator + (decompress && found.endsWith(".gz")
                        ? found.substring(0, found.length() - 3) : found);
            }
            // The stamp is appended after any extension, giving for example req.out followed by a
            // dot and the current date as yyyymmdd.
            if (datestamp) {
                local += "." + DateTime.getyyyymmdd();
            }
            if (localdir == null) {
                retrieve(found, local);
            } else {
                retrievelocal(found, local);
            }
            statusWindow.addeventmsg(found + " " + msgs.getString("retrievedas") + " " + local, 1);
            ftpLogger.savePreferences(user, host, DateTime.getyyyymmdd(), DateTime.gettime(),
                    "Retrieved", local, "N/A", "N/A", "N/A");
            // Exit codes are OR-ed together, so rc stays 0 only if every process returns 0: codes
            // 1 and 2 give 3, and a start failure adds -1, which makes rc negative.
            int rc = 0;
            for (int i = 0; runcmds != null && i < runcmds.length; i++) {
                // Each placeholder is replaced by plain text and the command is then split on
                // white space, so a path that contains spaces becomes several arguments.
                String cmd = DLString.replaceAll(runcmds[i], "$RETRIEVEDFILE", local);
                // $AUTODETECT becomes a file in the retrieved file's directory, with the name that
                // Files.getnextolderfile returns for the retrieved file.
                cmd = DLString.replaceAll(cmd, "$AUTODETECT", new File(local).getAbsoluteFile()
                        .getParent() + File.separator + Files.getnextolderfile(local));
                rc |= runcommand(cmd.trim().split("\\s+"), null);
            }
            if (xformfile != null && !xformfile.equals("")) {
                // the Transformer's batch mode, run from its directory xf (../data holds
                // fields.csv), the files named as its window names them
                File in = new File(local).getAbsoluteFile();
                // The base name ends at the first dot: req.out.gz gives req, while a name that
                // starts with a dot keeps its whole text because indexOf returns 0.
                String base = in.getName().indexOf('.') > 0
                        ? in.getName().substring(0, in.getName().indexOf('.')) : in.getName();
                base = new File(in.getParent(), base).getPath();
                // Class path entries are made absolute because the child process runs in the xf
                // directory, where relative entries would resolve against a different directory.
                String[] cp = System.getProperty("java.class.path").split(File.pathSeparator);
                for (int i = 0; i < cp.length; i++) {
                    cp[i] = new File(cp[i]).getAbsolutePath();
                }
                // The child uses the same Java home and class path as this process and writes
                // base.xfm and base.rpt beside the input. The -x path is xformfile alone when
                // xformpath is empty or xformfile is absolute, and otherwise xformpath joined with
                // xformfile; it is made absolute against this process's directory before the child
                // starts in xf.
                rc |= runcommand(new String[] {
                        System.getProperty("java.home") + File.separator + "bin" + File.separator
                                + "java", "--add-exports", "java.base/sun.net=ALL-UNNAMED", "-cp",
                        DLString.join(cp, File.pathSeparator),
                        "com.torlelor.datalic.customizer.bbdlcust", "-i=" + in.getPath(),
                        "-o=" + base + ".xfm", "-r=" + base + ".rpt",
                        "-x=" + new File(xformpath.equals("") || new File(xformfile).isAbsolute() ? xformfile
                                : xformpath + File.separator + xformfile).getAbsolutePath() },
                        new File("xf"));
            }
            statusWindow.updaterecord(statusid, rc == 0 ? COMPLETED : ERROR);
        } catch (InterruptedException e) {
        } catch (IOException e) {
            statusWindow.updaterecord(statusid, ERROR);
            String msg = e.getMessage();
            // For this exception the message is a resource key, so it is translated and then
            // followed by the exception's extra text.
            if (e instanceof FTPInitializationException) {
                msg = msgs.getString(msg) + " "
                        + ((FTPInitializationException) e).getExtraMessage();
            }
            statusWindow.addeventmsg(msgs.getString("ftperror") + " " + filetopoll + ": " + msg, 1);
        }
    }

    /**
     * Synchronized because notify requires the monitor that run waits on.
     */
    public synchronized void timeElapsed(Timer t) {
        notify();
    }

    // the name of the file (or of its .gz) where it arrives, null while it is not there
    private String lookfor() throws IOException {
        // The plain name is checked before the .gz name, so when both exist the uncompressed one
        // is returned.
        String[] names = { filetopoll, filetopoll + ".gz" };
        Vector there = new Vector();
        if (localdir == null) {
            // A new connection is opened, listed and closed on every poll, with null as the logger
            // where retrieve passes the status window.
            ExtendedFTPConnection conn = connect(null);
            StringBuffer listing = new StringBuffer();
            try {
                // A FileNotFoundException leaves the listing empty, so lookfor returns null and
                // the poll waits for the next round.
                conn.dir(listing, "");
            } catch (FileNotFoundException e) { // not there yet
            }
            conn.close();
            BufferedReader in = new BufferedReader(new StringReader(listing.toString()));
            String line;
            while ((line = in.readLine()) != null) {
                // Only the file name of each listing line, as FTPLine parses it, is compared with
                // the expected names.
                there.add(new FTPLine(line).getfilename());
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (localdir == null ? there.contains(names[i])
                    : new File(localdir, names[i]).exists()) {
                return names[i];
            }
        }
        return null;
    }

    private ExtendedFTPConnection connect(FTPLoggable log) throws IOException {
        ExtendedFTPConnection conn = new ExtendedFTPConnection(host, port, user, password, log,
                gProps.getBoolean("rb.autocheckbackup", false), false);
        // Passive mode is set before open and login; the connection is returned logged in, and
        // each caller closes it.
        conn.setpassivemode(passive);
        conn.open();
        conn.login();
        return conn;
    }

    // fetch from the FTP host, with the request's report
    private void retrieve(String found, String local) throws IOException {
        ExtendedFTPConnection conn = connect(statusWindow);
        try {
            // Decoding is on exactly in the decrypting cases. The four branches choose DES and
            // gzip handling together, so an encrypted .gz that is not to be decompressed is still
            // DES-decoded but kept compressed.
            conn.setAutoUUDecode(decrypt);
            if (decrypt && decompress && found.endsWith(".gz")) {
                conn.getDESgz(found, local, key);
            } else if (decrypt) {
                conn.getDES(found, local, key);
            } else if (decompress && found.endsWith(".gz")) {
                conn.getgz(found, local);
            } else {
                conn.get(found, local);
            }
            if (report) { // a .rep or a .log file
                String[] reports = { reqname + ".rep", reqname + ".log" };
                // The .rep report is tried first, and the loop stops at the first report that
                // arrives; a report that cannot be fetched is skipped silently, and a fetched
                // report goes next to the retrieved file.
                for (int i = 0; i < reports.length; i++) {
                    try {
                        conn.get(reports[i], new File(new File(local).getAbsoluteFile()
                                .getParent(), reports[i]).getPath());
                        statusWindow.addeventmsg(reports[i] + " " + msgs.getString("retrievedas")
                                + " " + new File(local).getAbsoluteFile().getParent(), 1);
                        break;
                    } catch (IOException e) {
                    }
                }
            }
        } finally {
            // Closed in finally, so a failed transfer still releases the connection.
            conn.close();
        }
    }

    // take the file from the download directory (decrypting is for FTP only)
    private void retrievelocal(String found, String local) throws IOException {
        File from = new File(localdir, found);
        // Decompression applies whenever it is requested, whether or not the name ends in .gz.
        // Otherwise no copy is made when the file already sits at the target path, and a copy that
        // reports failure becomes an IOException, which run records as an error.
        if (decompress) {
            new GZFile(from.getPath(), local).decompress();
        } else if (!from.getAbsoluteFile().equals(new File(local).getAbsoluteFile())
                && !Files.copy(from, new File(local))) {
            throw new IOException(msgs.getString("errorsaving") + " " + local);
        }
    }

    // runs a command, its output to the event log; returns its exit code
    private int runcommand(String[] cmd, File dir) {
        statusWindow.addeventmsg(msgs.getString("runstring") + " " + DLString.join(cmd, " "), 1);
        try {
            // Merging stderr into stdout lets one reader drain all output, and reading to the end
            // before waitFor keeps a full pipe from stalling the child; a null dir runs it in this
            // process's working directory.
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                    .start();
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = out.readLine()) != null) {
                statusWindow.addeventmsg(line, 2);
            }
            int rc = p.waitFor();
            statusWindow.addeventmsg("rcode=" + rc, 2);
            return rc;
        } catch (Exception e) {
            // Any failure to start the process or read its output is logged and returned as -1,
            // which makes run mark the request as an error.
            statusWindow.addeventmsg(e.getMessage(), 2);
            return -1;
        }
    }

    private void showalert(final String msg) {
        // Without alert, only the event log reports the file. With alert, the dialog is queued on
        // the Swing event thread so this thread never blocks on it, and its title names FTP or
        // send file mode.
        if (alert) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(caller, msg, msgs.getString(localdir == null
                            ? "FTPinfo" : "sendfileinfo"), JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
    }
}
