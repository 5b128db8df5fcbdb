package com.torlelor.datalic.net;

import com.torlelor.datalic.util.ConnectionPreferences;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.ConfigurationException;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;
import com.sshtools.j2ssh.sftp.SftpFile;
import com.sshtools.j2ssh.transport.HostKeyVerification;
import com.sshtools.j2ssh.transport.TransportProtocolException;
import com.sshtools.j2ssh.transport.publickey.SshPublicKey;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The SFTP compatible client talks to an sFTP (SSH File Transfer Protocol) server
 * to provide SFTP services to the client program. This implementation passes the
 * bulk of its method calls to the third party J2SSH (com.sshtools) library.
 * Transfers run on a background thread and are handed to the caller through a
 * local socket pair.
 */
public class DLSFTPClient extends DLFTPClient implements HostKeyVerification {
	
    final class DLSFTPThread extends Thread {
        private String file = null;
        private InputStream input = null;
        private OutputStream output = null;
        private List lines = null;
        private IOException failure = null;
        
        public DLSFTPThread(String file, InputStream input) {
            this.file = file;
            this.input = input;
        }
        
        public DLSFTPThread(String file, OutputStream output) {
            this.file = file;
            this.output = output;
        }
        
        public DLSFTPThread(List lines, OutputStream output) {
            this.lines = lines;
            this.output = output;
        }
        
        public void run() {
            
            try {
                if(file != null && input != null) {

                    sshClient.getActiveSftpClient().put(input, file);
                    input.close();
                    
                } else if(file != null && output != null) {

                    sshClient.getActiveSftpClient().get(file, output);
                    output.close();
                    
                } else if(output != null && lines != null) {

                    PrintWriter pout = new PrintWriter(output);                                        
                    for(Object o : lines) {
                        pout.println(o.toString());
                    }
                    pout.close();                    
                }
            
            } catch(IOException ioe) {
                failure = ioe;
                try {
                    if(input != null) input.close();
                } catch(IOException ioe2) {}
                try {
                    if(output != null) output.close();
                } catch(IOException ioe2) {}
            }
        }
    }

    // SSH port taken from the connection preferences
    public static final int SFTP_PORT = new ConnectionPreferences().getSSHport();

    protected DLSFTPThread dlsftpThread = null;
    protected SshClient sshClient = null;
    
    public DLSFTPClient(String host) throws IOException	{
            super(host, SFTP_PORT, true);
    }

    /**
     * Abort a transfer.
     */
    public InputStream abort() throws IOException {
            return bais;
    }

    /**
     * The APPE command causes the server to accept the stream of
     * data following the command and store the data in a file at
     * the server site.  If the file specified in the pathname exists
     * at the server site, then the data shall be appended to that file; 
     * otherwise the file specified in the pathname shall be created at 
     * the server site. 
     */
    public OutputStream append(String remotePath) throws IOException {
        // Append not supported
        throw new IOException("SSH does not support append method");
    }

    /**
     * Ascii transfer mode
     */
    public void ascii() throws IOException {
            // No such mode
    }

    /**
     * Binary transfer mode
     */
    public void binary() throws IOException {
            // No such mode
    }

    /**
     * Change working directory on a server
     */
    public InputStream cd(String cwd) throws IOException {
        if (cwd != null && !cwd.equals("")) {
                sshClient.getActiveSftpClient().cd(cwd);
        }
        return bais;
    }

    /**
     * Change to parent directory on a server
     */
    public InputStream cdUp() throws IOException {
        return cd("..");
    }

    /**
     * Close the server.
     */
    public void closeServer() throws IOException {
        
        try {
            if(dlsftpThread != null && dlsftpThread.isAlive()) {
                dlsftpThread.join();
            }
        } catch(InterruptedException ie) {
        }
        
        if (sshClient != null) {
             sshClient.disconnect();
        }
        
        // a transfer that failed on the background thread
        if (dlsftpThread != null && dlsftpThread.failure != null) {
            throw dlsftpThread.failure;
        }
    }

    /**
     * Delete a file on the remote server.
     */
    public InputStream delete(String fileToDelete) throws IOException {
        try {
            if (fileToDelete != null && !fileToDelete.equals("")) {
                    sshClient.getActiveSftpClient().rm(fileToDelete);
            }
        } catch(IOException e) {
            throw e;
        }

        return bais;
    }

    protected void finalize() throws IOException {
        closeServer();
    }

    /**
     * Get file from the remote server.
     */
    public InputStream get(String file) throws IOException {
        
        try {
            sshClient.getActiveSftpClient().stat(file);
        } catch(IOException ne) {
            throw new FileNotFoundException();
        }
        
        ServerSocket server = new ServerSocket(0);
        InputStream dataStream = null;
        Socket returnPipe = new Socket(InetAddress.getByName("localhost"), server.getLocalPort());
        dlsftpThread = new DLSFTPThread(file, server.accept().getOutputStream());
        server.close();
        dlsftpThread.start();
        dataStream = returnPipe.getInputStream();
        return dataStream;
    }
    
    /**
     * Return list of files in the server directory that match 
     * 'filespec'.
     */
    public InputStream list(String fileName) throws IOException {
        Vector fileList = new Vector();

        try {
            List resultList = sshClient.getActiveSftpClient().ls();
            Collections.sort(resultList);
            for(Object o : resultList) {
                SftpFile file = (SftpFile)o;
                String filename = file.getLongname();
                if(fileName != null && !fileName.equals("")) {
                    if(fileName.equals(file.getFilename())) {
                        fileList.add(filename);
                        break;
                    }
                } else {
                    fileList.add(filename);
                }
            }
        } catch(IOException ioe) {
            throw ioe;
        }

        ServerSocket server = new ServerSocket(0);
        InputStream dataStream = null;
        Socket returnPipe = new Socket(InetAddress.getByName("localhost"), server.getLocalPort());
        dlsftpThread = new DLSFTPThread(fileList, server.accept().getOutputStream());
        server.close();
        dlsftpThread.start();
        dataStream = returnPipe.getInputStream();
        return dataStream;
    }

    /**
     * Log into a server.
     */
    public void login(String loginToken, String passwordToken) throws IOException {
        
            PasswordAuthenticationClient pwc;
            
            if (sshClient != null) {
            
                 if (sshClient.hasActiveSftpClient()) {
                        sshClient.getActiveSftpClient().quit();
                 }
            
                 sshClient.disconnect();
            }
            
            sshClient = new SshClient();
            sshClient.connect(host, port, this);
            
            pwc = new PasswordAuthenticationClient();
            pwc.setUsername(loginToken);
            pwc.setPassword(passwordToken);
            
            int result = sshClient.authenticate(pwc);
            
            if (result == AuthenticationProtocolState.COMPLETE) {
                 sshClient.openSftpClient();
            } else {
                 throw new IOException("SSH Login Error");
            }            
    }

    /**
     * Create a new directory on the server.
     */
    public InputStream mkdir(String pathName) throws IOException {
            try {
                if (pathName != null && !pathName.equals("")) {
                        sshClient.getActiveSftpClient().mkdir(pathName);
                }
            } catch(IOException e) {
                throw e;
            }

            return bais;
    }

    /**
     * Return list of files in the server directory that match 'fileSpec'.
     * The returned stream will contain one filename per line; names
     * starting with '.' are left out.
     */
    public InputStream nameList(String fileSpec) throws IOException {
        Vector fileList = new Vector();
        try {
            List resultList = sshClient.getActiveSftpClient().ls(fileSpec);
            Collections.sort(resultList);
            for(Object o : resultList) {
                SftpFile file = (SftpFile)o;
                String filename = file.getFilename();
                if(!filename.startsWith(".")) {
                    fileList.add(filename);
                }
            }

        } catch(IOException e) {}
        
        ServerSocket server = new ServerSocket(0);
        InputStream dataStream = null;
        Socket returnPipe = new Socket(InetAddress.getByName("localhost"), server.getLocalPort());
        dlsftpThread = new DLSFTPThread(fileList, server.accept().getOutputStream());
        server.close();
        dlsftpThread.start();
        dataStream = returnPipe.getInputStream();
        return dataStream;
    }

    /**
     * Sends the ftp NOOP command.
     */
    public InputStream noop() throws IOException {
            return bais;
    }

    /**
     * Open a connection to a server. The configured host and port are used.
     */
    public void openServer (String host, int port) throws IOException {
        
            try {
                
                ConfigurationLoader.initialize(false);
                
            } catch (ConfigurationException e) {
                
                throw new IOException("SSH Configuration Error");
            }
            
            SshClient ssh = new SshClient();
            ssh.connect(this.host, this.port, this);
            ssh.disconnect();
    
    }

    /**
     * Send a file to the server in the current local directory
     */
    public OutputStream put(String remotePath) throws IOException {
        ServerSocket server = new ServerSocket(0);
        Socket returnPipe = new Socket(InetAddress.getByName("localhost"), server.getLocalPort());
        dlsftpThread = new DLSFTPThread(remotePath, server.accept().getInputStream());
        server.close();
        dlsftpThread.start();
        return returnPipe.getOutputStream();
    }

    /**
     * Return the current working directory on the server
     */
    public InputStream pwd() throws IOException {
        Vector fileList = new Vector();
        fileList.add(sshClient.getActiveSftpClient().pwd());
        ServerSocket server = new ServerSocket(0);
        InputStream dataStream = null;
        Socket returnPipe = new Socket(InetAddress.getByName("localhost"), server.getLocalPort());
        dlsftpThread = new DLSFTPThread(fileList, server.accept().getOutputStream());
        server.close();
        dlsftpThread.start();
        dataStream = returnPipe.getInputStream();
        return dataStream;
    }

    /**
     * reInit - clear all settings back to defaults
     */
    public InputStream reInit() throws IOException {
        return bais;
    }

    /**
     * rename
     */
    public InputStream rename(String oldName, String newName) throws IOException {
        try {
            if (oldName != null && newName != null &&
                !oldName.equals("") && !newName.equals("")) {

                sshClient.getActiveSftpClient().rename(oldName, newName);
            }

        } catch(IOException e) {
            throw e;
        }

        return bais;
    }

    /**
     * Remove directory
     */
    public InputStream rmdir(String pathName) throws IOException {
        try {
              if (pathName != null && !pathName.equals("")) {
                      sshClient.getActiveSftpClient().rm(pathName, true, true);
              }

          } catch(IOException e) {
              throw e;
          }

        return bais;
    }

    /**
     * Return server's system type
     */
    public String system() throws IOException {
        return sshClient.getServerId();
    }
    
    /**
     * Test to see if host is verified.
     */
    public boolean verifyHost(String hostname, SshPublicKey pk) throws TransportProtocolException {
            // We do not check the host.
            return true;
    }
}
