/*
 * Sends lines straight to an FTP server instead of a local file, using a host, port and login
 * given to the constructor. Format choice follows the same order as the local output: "rpt" files
 * stay local, then zip, then gz, then plain. processOutput and outputComplete are inherited, so
 * closing the writer closes the stream returned by the client's put.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.net.DLFTPClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FtpTransformOutput extends FileTransformOutput {

    public FtpTransformOutput(String fileName, String host, int port, String login, String pass) {
        super(fileName);
        this.host = host;
        this.port = port;
        user = login;
        this.pass = pass;
    }

    public void initializeOutput() throws IOException {
		String outputFile = (String) attributes.get( "FILENAME");
        if (outputFile == null) {
            throw new IOException("-99:FILENAME attribute must be set for FtpTransformOutput");
        }

		logger.debug("Initialized FtpTransformOutput as " + outputFile);

        // Report files are still written locally.
        if (outputFile.endsWith("rpt")) { // No flexability
            writer = new BufferedWriter(new FileWriter(outputFile));
        } else {

            // Each call opens and logs in a new client before the remote file is created.
            DLFTPClient client = new DLFTPClient(host, port, true);
            client.openServer(host, port);
            client.login(user, pass);
            OutputStream writ = null;
            if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
                // The remote name is the FILENAME value with ".zip" added, and the archive holds
                // one entry named by that value.
                writ = client.put(outputFile + ".zip");
                ZipOutputStream zos = new ZipOutputStream(writ);
                zos.putNextEntry(new ZipEntry(outputFile));
                writer = new BufferedWriter(new OutputStreamWriter(zos));
            } else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
                writ = client.put(outputFile + ".gz");
                writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(writ)));
            } else {
                writ = client.put(outputFile);
                writer = new BufferedWriter(new OutputStreamWriter(writ));
            }
        }
    }
    
    public String toString() {
        String parentOut = super.toString();
        return ("FTP:" + parentOut);
    }

    /**
     * Uploads each line of the file named by the first argument to a remote file with the same
     * name.
     */
    public static void main(String[] args) {

        try {

            BufferedReader reader = 
                new BufferedReader(new FileReader(args[0]));

            FtpTransformOutput no = 
                new FtpTransformOutput(args[0], "ftp-host.example", 21, "ftpuser", "none");

			no.initializeOutput();

            String line = null;
            while ((line = reader.readLine()) != null) {
                no.processOutput(line);
            }

            reader.close();
			no.outputComplete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection settings captured by the constructor and used only by initializeOutput.
     */
    String host = null;
    int port = -1;
    String user = null; 
    String pass = null; 

}
