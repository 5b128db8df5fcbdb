package com.torlelor.datalic.net;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements a factory of FTP clients.
 */
public class DLFTPClientFactory 
{
	private static final GlobalProperties gProps = 
		GlobalProperties.getInstance();
	public static final String NATIVE_FTP_PROXY = "NATIVE_FTP_PROXY";
	public static final String SOCKS_PROXY = "SOCKS_PROXY";
	public static final String HTTP_PROXY = "HTTP_PROXY";
    public static final String NO_PROXY = "NO_PROXY";	
	private static Logger logger = null;
	
	static {
		logger = AppLogger.getInstance().getLogger("reqbuilder");
		if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE,false))
			logger.setLevel(Level.DEBUG);
	}
    
    /**
     * This method is used to get the ftp client.
     * @param host String
     * @param port int
     * @param isActive boolean
     * @param proxyType String
     * @return DLFTPClient
     * @exception IOException
     */
    public static DLFTPClient getClient(String host, int port, boolean isActive, String proxyType)
			throws IOException 
	{
    	// The SSL setting is read on every call. The native proxy path does not use it.
    	boolean ftpSsl = gProps.getBoolean("rb.ftpssl",false);
		DLFTPClient client = null;
		//If the user has proxies disabled.
        if(proxyType.equals(NATIVE_FTP_PROXY)){
			client = new ProxyDLFTPClient(host,port,isActive);
        }
		//If its SOCKS4/5
		else if(proxyType.equals(SOCKS_PROXY)){
			if(ftpSsl)
				client= new SocksDLFTPSSLClient(host,port);
			else {
	            client = new SocksDLFTPClient(host,port);
	            logger.debug("*** DLFTPClientFactory::getClient - port = " + port);
			}
		}
		//If its HTTP
		else if(proxyType.equals(HTTP_PROXY)){
			//not yet supported
		}
		//If no proxy
		else if(proxyType.equals(NO_PROXY)){
			if(ftpSsl)
				client= new DLFTPSSLClient(host,port);
			else
				client = new DLFTPClient(host,port,!isActive);
		}
		return client;
	}
}
