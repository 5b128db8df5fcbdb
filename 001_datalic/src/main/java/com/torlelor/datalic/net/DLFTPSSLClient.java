package com.torlelor.datalic.net;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.cert.X509Certificate;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.security.x509.X500Name;

/**
 * This class implements a FTP client over SSL.
 */
public class DLFTPSSLClient extends DLFTPClient 
{
	private static Logger logger = null;
	private static final GlobalProperties gProps = 
		GlobalProperties.getInstance();
	
	static {
		logger = AppLogger.getInstance().getLogger("api");
		if (gProps.getBoolean("rb.debugmode",false))
			logger.setLevel(Level.DEBUG);
	}
    
    /**
     * Creates an FTP client and connects to the specified host 
     * on the default port.
     * @param host java.lang.String
     */
    public DLFTPSSLClient(String host) 
		throws IOException 
	{
        // Always passive, so every data connection goes through getDataSocket and is therefore
        // SSL.
        super(host, false);
    }

    /**
     * Creates an FTP client and connects to the specified host 
     * on the specified port.
     * @param host The host name of the server.
     * @param port The port number. 
     * @exception IOException
     */
    public DLFTPSSLClient(String host, int port) 
    	throws IOException 
	{
    	super(host,port, false);
    }

	/**
	 * This Method overrides super class to create secure data connections.
	 */
	protected Socket getDataSocket(String host, int port) throws IOException
	{
	    return SSLSocketFactory.getDefault().createSocket(host,port);
	}
	
    /**
     * Opens a socket to the server.  Creates an SSLSocket on top
     * of the NetworkSocket.
     * @param server The host name.
     * @param port The port to connect to.
     * @return java.net.Socket
     * @exception UnknownHostException
     * @exception IOException
     */
    protected Socket doConnect(String server, int port) 
    	throws IOException, UnknownHostException 
   	{
       	
    	return doSSLConnect(super.doConnect(server, port)); 
    }
    
    /**
     * Creates a SSLSocket layered over the given socket and
     * performs the SSL handshake.
     * @param sock The HostSocket[main secure connection] to use.
     * @return the successfully created and handshaked SSLSocket
     * @exception IOException
     */
    protected SSLSocket doSSLConnect(Socket sock) 
    	throws IOException
   	{
       	SSLSocket sslsock = null;
	    
       	try 
		{
		   	// Null key and trust managers select the default keystore and truststore.
		   	SSLContext sslctxt = SSLContext.getInstance("SSL");
	       	// Use the default Truststore and Keymanager
	        sslctxt.init(null, null, new SecureRandom());
		   	SSLSocketFactory factory = sslctxt.getSocketFactory();

	       	// Bind the socket established in the base class to the SSLSocket
	       	sslsock = (SSLSocket) factory.createSocket(sock, 
	       		sock.getInetAddress().getHostAddress(), 
	       		sock.getPort(), true);

	       	sslsock.addHandshakeCompletedListener(new 
	       		HandshakeCompletedListener () 
			{
	            public void handshakeCompleted(HandshakeCompletedEvent event)
		   		{
	               	try 
			   		{
                        logger.debug("SSL Handshake Completed with Peer: " +
                            (event.getPeerPrincipal().getName() +
                            " On socket: " + event.getSocket().toString()));
                    }
                    catch (SSLPeerUnverifiedException e) 
					{
                       	logger.error(e.getMessage(), e);
                    }
                }
            });
	       
	       	// Initiate the SSL handshake with the remote server
	       	sslsock.startHandshake();
	       
			// The host name check runs only when enabled by the property. It uses the host field,
			// which the DLFTPClient constructor sets before openServer connects.
			if (gProps.getBoolean("rb.sslpeerverification",false))
				verifySSLPeer(host, sslsock);
	    }
	    catch (NoSuchAlgorithmException e1) 
		{
           	logger.error(e1.getMessage(), e1);
		}
	    catch (KeyManagementException e2) 
		{
           	logger.error(e2.getMessage(), e2);
		}
       	
       	return sslsock;
    }    
    
	/**
	* Verifies Host certificatre DN against the hostname of the target host.
	* @param remote The host name of the remote host.
	* @param sslsock The SSLSocket whose Session contains an X509Certificates
	* DN for comparison against the host name.
	* @exception IOException, SSLException
	*/
    protected void verifySSLPeer(String remote, SSLSocket sslsock) 
    	throws IOException 
	{
		// The first certificate in the chain is the server's own. Its subject common name must
		// equal the host name exactly, as a case-sensitive string match.
		X509Certificate peer[] = sslsock.getSession().getPeerCertificateChain();

		/*	Get the DName and check against the host name */
		String peerDN = peer[0].getSubjectDN().getName();
		X500Name xname = new X500Name(peerDN);  
		if (!remote.equals(xname.getCommonName())) 
		{
			logger.error("Host: " + remote + " does not match DN in certificate: " + xname.getCommonName());
			throw new SSLException("Host: " + remote + " does not match DN in certificate: " + xname.getCommonName());
		}
		logger.debug("Host: " + remote + " matched DN in certificate: " + xname.getCommonName());
    }

}  // class DLFTPSSLClient
