/*
 * Runs the FTP control and data connections through a SOCKS5 proxy. Each socket is opened to the
 * static proxy host and port. socksAuthenticate then negotiates the authentication method and asks
 * the proxy to connect onward to the real FTP or data endpoint, after which the socket carries
 * plain FTP traffic. openServer does this for the control connection and then reads the server's
 * welcome reply; getDataSocket repeats it on a fresh socket for each data transfer and stores that
 * socket's streams in fields, which the stream getters return. setProxyInformation must be called
 * before connecting, and its settings are shared by all instances.
 */
package com.torlelor.datalic.net;

import com.torlelor.datalic.net.socks.Socks5BindRequest;
import com.torlelor.datalic.net.socks.Socks5BindResponse;
import com.torlelor.datalic.net.socks.Socks5ConnectionRequest;
import com.torlelor.datalic.net.socks.Socks5ConnectionResponse;
import com.torlelor.datalic.net.socks.Socks5UserAuthRequest;
import com.torlelor.datalic.net.socks.Socks5UserAuthResponse;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A client that supports connecting via a SOCKS5 proxy
 */
public class SocksDLFTPClient extends DLFTPClient
{
    static String socksHost = null;
    /**
     * Default SOCKS port until setProxyInformation replaces it; these four settings are static and
     * shared by every client.
     */
    static int socksPort = 1080;
    static String socksUsername = null;
    static String socksPassword = null;
    /**
     * Target of the current data connection and the streams of its proxy socket, set by
     * getDataSocket and returned by the stream getters.
     */
    String dataHost = null;
    int dataPort = 0;
    InputStream dataInput = null;
    OutputStream dataOutput = null;


    // logging
    private static final GlobalProperties gProps = GlobalProperties.getInstance();
    private static Logger logger = null;

    static {
        logger = AppLogger.getInstance().getLogger("reqbuilder");
        if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
            logger.setLevel(Level.DEBUG);
        }
    }

    public static void setProxyInformation(String host, int port, String username, String password)
    {
        SocksDLFTPClient.socksHost = host;
        SocksDLFTPClient.socksPort = port;
        SocksDLFTPClient.socksUsername = username;
        SocksDLFTPClient.socksPassword = password;
    }

    public SocksDLFTPClient(String pHost) throws IOException
    {
        this(pHost,21);
    }

    public SocksDLFTPClient(String host, int port) throws IOException
    {
        super(host, port, false);
        logger.debug("*** SocksDLFTPClient::SocksDLFTPClient - port = " + port);
    }

    public void openServer(String host, int port) throws IOException, UnknownHostException
    {
        // An existing control socket is closed first, so reconnecting does not leave the old
        // session open.
        if (serverSocket != null) {
            closeServer();
        }

        try {
            // Because doConnect is overridden, this socket goes to the proxy rather than to host
            // and port; those two are passed to socksAuthenticate as the onward target.
            serverSocket = doConnect(host, port);
            serverOutput = new PrintStream(new BufferedOutputStream(serverSocket.getOutputStream()), true);
            serverInput = new BufferedInputStream(serverSocket.getInputStream());
        }
        catch (IOException ioe) {
            throw new FTPInitializationException("ftpproxy.cannotconnect");
        }

        // Authenticate with Socks
        socksAuthenticate(host, port, serverInput, serverOutput);

        // The welcome reply is read only after the proxy handshake, since until then the stream
        // carries SOCKS messages, not FTP text.
        if (readReply() == FTP_ERROR) {
            throw new IOException("Welcome message: " + getResponseString());
        }
    }

    protected Socket doConnect(String host, int port) throws IOException, UnknownHostException {
        return super.doConnect(socksHost, socksPort);
    }

    protected int issueCommand(String cmd) throws IOException {
        command = cmd;

        // Any reply still pending from an earlier command is read and checked first, so that the
        // reply read below belongs to this command.
        while (replyPending) {
            replyPending = false;
            if (readReply() == FTP_ERROR) {
                throw new IOException("Error reading FTP pending reply\n");
            }
        }

        int value;
        // The command is resent as long as the server answers FTP_TRY_AGAIN; any other result,
        // FTP_ERROR included, is returned to the caller.
        do {
            sendServer(cmd + "\r\n");
            value = readReply();
        }
        while (value == FTP_TRY_AGAIN);
        return value;
    }

    /**
     * The socket argument is not used; the streams stored by getDataSocket are returned, and those
     * were already used for the SOCKS handshake on that socket.
     */
    protected InputStream getDataSocketInputStream(Socket sock) throws IOException {
        return dataInput;
    }

    protected OutputStream getDataSocketOutputStream(Socket sock) throws IOException {
        return dataOutput;
    }

    protected void socksAuthenticate(String dataHost, int dataPort, InputStream dis, OutputStream dos) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(dos);
        Socks5ConnectionRequest connRequest = null;
        // A non-blank user name requests username/password authentication; a null, empty or
        // whitespace-only name offers only no authentication.
        if (socksUsername != null && !socksUsername.trim().equals("")) {
            connRequest = new Socks5ConnectionRequest(); // method = userpass
        } else {
            connRequest = new Socks5ConnectionRequest(false); // method = no auth
        }
        connRequest.serialize(bos);

        Socks5ConnectionResponse connResponse = new Socks5ConnectionResponse();
        connResponse.crackMessage(dis);

        if (!connResponse.isSuccessful()) {
            throw new FTPInitializationException("ftpproxy.noauth");
        }

        // method 0 = no authentication
        if (connResponse.getMethod() == 0) {

            // Create a session with the socks proxy (command 1 = connect, address type 3 = domain name)

            Socks5BindRequest bindRequest = new Socks5BindRequest(1, 3, dataHost, dataPort);
            logger.debug("*** SocksDLFTPClient::SocksAuthenticate::NO_AUTH - port = " + dataPort);
            
            // The connect request names dataHost and dataPort: the FTP server for the control
            // connection, or the data endpoint for a data connection.
            bindRequest.serialize(bos);

            Socks5BindResponse bindResponse = new Socks5BindResponse();
            bindResponse.crackMessage(dis);

            if (!bindResponse.isSuccessful()) {
                throw new FTPInitializationException("ftp.cannotconnect");
            }
        // method 2 = username/password
        } else if (connResponse.getMethod() == 2) {

            // Send authentication information

            if (socksUsername == null || socksUsername.trim().equals("")) {
                // The proxy chose username/password although no user name is configured, so there
                // is nothing to send.
                throw new FTPInitializationException("ftpproxy.unknownauth");
            }

            Socks5UserAuthRequest userPwRequest = new Socks5UserAuthRequest(socksUsername, socksPassword);
            userPwRequest.serialize(bos);

            Socks5UserAuthResponse userPwResponse = new Socks5UserAuthResponse();
            userPwResponse.crackMessage(dis);
            // A rejected user name or password gets its own message key, separate from a failed
            // connect request.
            if (!userPwResponse.isSuccessful()) {
                throw new FTPInitializationException("ftpproxy.invaliduserauth");
            }

            // Create a session with the socks proxy (command 1 = connect, address type 3 = domain name)

            Socks5BindRequest bindRequest = new Socks5BindRequest(1, 3, dataHost, dataPort);
            logger.debug("*** SocksDLFTPClient::SocksAuthenticate::USERPASS_AUTH - port = " + dataPort);

            bindRequest.serialize(bos);

            Socks5BindResponse bindResponse = new Socks5BindResponse();
            bindResponse.crackMessage(dis);

            if (!bindResponse.isSuccessful()) {
                throw new FTPInitializationException("ftp.cannotconnect");
            }

        } else {
            throw new FTPInitializationException("ftpproxy.unknownauth");
        }
    }

    protected Socket getDataSocket(String dataHost, int dataPort) throws IOException {
        this.dataHost = dataHost;
        this.dataPort = dataPort;
        // Each data connection opens its own socket to the proxy and runs the full SOCKS5
        // handshake again before any FTP data flows.
        Socket sock = new Socket(socksHost, socksPort);
        dataInput = sock.getInputStream();
        dataOutput = sock.getOutputStream();
        socksAuthenticate(this.dataHost, this.dataPort, dataInput, dataOutput);
        return sock;
    }
}
