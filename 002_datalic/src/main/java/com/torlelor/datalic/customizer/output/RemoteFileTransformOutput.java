/*
 * Once the parent class has written its output file, this optionally uploads that file over FTP.
 * Host, port, login, proxy, compression suffix and remote name all come from global properties.
 * toString summarises the same settings.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.api.ExtendedFTPConnection;

import java.io.File;

public class RemoteFileTransformOutput extends FileTransformOutput {

    public RemoteFileTransformOutput() {
        // Tags this output as the FTP type; the local file writing itself is inherited.
        super(TransformerOutputTypeValues.FTP);
    }
    
    public void outputComplete() {

        // Runs first so the local file exists before any upload is attempted.
        super.outputComplete();

        try {
        // With this flag false or absent, only the inherited local write happens.
        if (globalProps.getBoolean("global.xform.outputtype.remotesystem", false)) {
            // The proxy group is applied before the connection is built.
            ExtendedFTPConnection.enableProxy(globalProps.getGroup("ftpproxy"));
            ExtendedFTPConnection con = new ExtendedFTPConnection(
                globalProps.getProperty("global.xform.remotehost", "localhost"),
                globalProps.getProperty("global.xform.remoteport", "21"),
                globalProps.getProperty("global.xform.remotelogin", "anonymous"),
                globalProps.getProperty("global.xform.remotepass", "user@host.com"),
                    null);
            // The connection is opened before login, and login comes before put.
            con.open();
            con.login();

            String outputFile = (String)attributes.get("FILENAME");
            // the file FileTransformOutput wrote
            if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
                // Zip wins over gzip, so with both flags set only ".zip" is appended, e.g.
                // "out/a.txt" becomes "out/a.txt.zip".
                outputFile = outputFile + ".zip";
            }
            else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
                outputFile = outputFile + ".gz";
            }
            String remoteFileName = globalProps.getProperty("global.xform.remotefile");
            // With no remote name set, the local base name is used, e.g. "out/a.txt.zip" becomes
            // "a.txt.zip" where the separator is "/".
            if (remoteFileName == null || remoteFileName.equals("")) {
                remoteFileName = outputFile;

                // Strip the directory path
                if (remoteFileName.indexOf(File.separator) != -1) {
                    remoteFileName = remoteFileName.substring(remoteFileName.lastIndexOf(File.separator) + 1);
                }
            }
            con.put(outputFile, remoteFileName);
            con.close();
        }
        }
        catch (Exception e) {
            // Failures from connecting, logging in or uploading are rethrown unchecked, keeping
            // the cause.
            throw new RuntimeException("-99:" + e.getMessage(), e);
        }
	}
        
    public String toString() {

        StringBuffer toStr = new StringBuffer();
        toStr.append("RemoteFile: ").append(attributes.get("FILENAME")).append(" ");
        // These fallbacks match the ones used for the connection above.
        toStr.append("Host: ").append(globalProps.getProperty("global.xform.remotehost", "localhost")).append(" ");
        toStr.append("Port: ").append(globalProps.getProperty("global.xform.remoteport", "21")).append(" ");
        toStr.append("User: ").append(globalProps.getProperty("global.xform.remotelogin", "anonymous")).append(" ");
        toStr.append("PW: ").append(globalProps.getProperty("global.xform.remotepass", "user@host.com")).append(" ");

        if (globalProps.getBoolean("global.xform.outputformat.zip", false)) {
            toStr.append("zip format");
        }
        else if (globalProps.getBoolean("global.xform.outputformat.gz", false)) {
            toStr.append("gzip format");
        }
        return toStr.toString();
    }
}
