/*
 * Sends the FTP control and data connections through a SOCKS proxy and wraps each one in SSL.
 * Instead of its parent's hand-built SOCKS5 messages, doConnect lets the JDK's SOCKS support reach
 * the target through the proxy host and port held by SocksDLFTPClient, then layers an SSLSocket
 * over that connection. For that reason socksAuthenticate is left empty. The openServer inherited
 * from the parent and the getDataSocket here both call doConnect, so control and data sockets
 * alike are encrypted.
 */
package com.torlelor.datalic.net;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SocksDLFTPSSLClient extends SocksDLFTPClient
{
	// logging
	private static Logger logger = null;
	private static final GlobalProperties gProps = GlobalProperties.getInstance();
	static {
		logger = AppLogger.getInstance().getLogger("api");
		if (gProps.getBoolean("rb.debugmode", false)) {
			logger.setLevel(Level.DEBUG);
		}
	}

	public SocksDLFTPSSLClient(String pHost) throws IOException
	{
		super(pHost);
	}

	public SocksDLFTPSSLClient(String pHost, int pPort) throws IOException
	{
		super(pHost, pPort);
	}

	protected Socket getDataSocket(String dataHost, int dataPort) throws IOException
	{
		this.dataHost = dataHost;
		this.dataPort = dataPort;
		// No separate handshake runs here: doConnect already reaches the data endpoint through the
		// proxy and wraps it in SSL, so the stored streams belong to the SSL socket.
		Socket sock = doConnect(this.dataHost, this.dataPort);
		dataInput = sock.getInputStream();
		dataOutput = sock.getOutputStream();
		return sock;
	}
	
	protected Socket doConnect(String host, int port) throws IOException, UnknownHostException {
        
    	Proxy socksProxyServer = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(SocksDLFTPClient.socksHost, SocksDLFTPClient.socksPort));
        Socket socket = new Socket(socksProxyServer);
        // The JDK carries out the SOCKS negotiation during this connect, so the socket is already
        // tunnelled to host and port when it is wrapped.
        socket.connect(new InetSocketAddress(host, port));

        return doSSLConnect(socket, host, port);				
		
	}	

	protected void socksAuthenticate(String dataHost, int dataPort, InputStream dis, OutputStream dos) throws IOException {
		// do nothing, already taken care of in doConnect.
	}

    protected Socket doSSLConnect(Socket socket, String host, int port) throws IOException, UnknownHostException {

        SSLSocket sslSocket = null;

        try {
            // Create an SSL Context object
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context fall back to the installed JSSE
            // defaults; the socket created from it wraps the tunnelled proxy socket and closes
            // that socket when it is itself closed.
            sslContext.init(null, null, new SecureRandom());

            // Create a Socket Factory
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // Create a Socket
            sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, true);

            // Add a HandshakeCompletedListener to log handshake info
            sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                public void handshakeCompleted(HandshakeCompletedEvent event) {
                    try {
                        // getPeerPrincipal throws when the peer was not verified; that exception
                        // is caught and logged here.
                        logger.debug("SSL Handshake Completed with Peer: " + event.getPeerPrincipal().getName() + "On socket: " + event.getSocket().toString());
                    }
                    catch (SSLPeerUnverifiedException e) {
                        logger.error(e.getMessage(), e);
                    }
                }

            });

            // no startHandshake here: the first read or write does it, on a data socket after STOR/RETR
        }
        catch (NoSuchAlgorithmException e) {
            logger.error(e.getMessage(), e);
        }
        catch (KeyManagementException e) {
            logger.error(e.getMessage(), e);
        }

        // If the SSL context cannot be created or initialised, the error is logged and null is
        // returned in place of a socket.
        return sslSocket;
    }
}
