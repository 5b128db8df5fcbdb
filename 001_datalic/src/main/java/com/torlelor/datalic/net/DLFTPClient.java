package com.torlelor.datalic.net;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sun.net.TransferProtocolClient;

/**
 * This class implements a FTP client.
 */
public class DLFTPClient extends TransferProtocolClient 
{
	/**
	 * Shared by all instances; the debug level is raised once, when the class loads, if debug mode
	 * is configured.
	 */
	private static Logger logger = null;
	private static final GlobalProperties gProps = 
		GlobalProperties.getInstance();
	
	static {
		logger = AppLogger.getInstance().getLogger("api");
		if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE,false))
            logger.setLevel(Level.DEBUG);
	}
		
    /** The default FTP port */
    public final static int FTP_PORT = 21;

    /** 
     * The command issued was successful; the server successfully 
     * completed the command. 
     */
    protected static int FTP_SUCCESS = 1;

    /** 
     * The ftp client should retry the command; this is a FTP 
     * protocol. 
     */
    protected static int FTP_TRY_AGAIN = 2;

    /** An error occured while trying to issue the command. */
    protected static int FTP_ERROR = 3;

    /** The empty stream returned by commands that produce no data. */
    protected static ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);

    /** 
     * Did we get more than one reply and have yet to read 
     * more. 
     */
    protected boolean replyPending = false;

    /** 
     * Is the FTP client currently in binary mode. (type I) 
     * By default, the FTP client will use binary mode. 
     */
    protected boolean binaryMode = true;

    /** Did the user successfully logged in? */
    protected boolean loggedIn = false;	   

    /**
     * The indicator of whether the user has an active or 
     * passive connection. 
     */
    protected boolean isActive = false;

    /** The FTP command that was last issued to the server. */
    protected String command;
	
	
	/** The reply code. */
    protected int lastReplyCode;

    /** The Welcome message. */
    protected String welcomeMsg;
	
	/** The host. */
    protected String host;

    /** The port. */
    protected int port;

    /**
     * Creates an FTP client and connects to the specified host 
     * on the default port.
     * @param host java.lang.String
     */
    public DLFTPClient(String host, boolean isActive) 
    	throws IOException 
	{
        this(host, FTP_PORT, isActive);
    }

    /**
     * Creates an FTP client and connects to the specified host 
     * on the specified port.
     * @param host The host name of the server.
     * @param port The port number. 
     * @exception IOException
     */
    public DLFTPClient(String host, int port, boolean isActive) 
    	throws IOException 
	{
	this.isActive=isActive;	
        this.host = host;
        this.port = port;
        openServer(host, port);
    }

    /**
     * Abort a file transfer. This is not guaranteed to work, 
     * since some FTP servers don't support that. 
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream abort() throws IOException 
	{
        issueCommandCheck("ABOR");
        return bais;
    }

    /**
     * Close the control connection to the FTP server.
     * @exception IOException
     */
    public void closeServer() throws IOException 
	{
        if (serverIsOpen()) 
		{
            issueCommand("QUIT");
            super.closeServer();
        }
    }

    /**
     * Sends a command to the FTP server.
     * @param cmd The command.
     * @exception IOException
     */
    protected int issueCommand(String cmd) throws IOException 
	{
        command = cmd;
        int reply;

        // There may be data pending from last command.
        while (replyPending) 
		{
            replyPending = false;
            if (readReply() == FTP_ERROR)
                throw new IOException("Error reading FTP pending reply.");
        }  // while

        // Keep reissuing the command while receiving the TRY AGAIN reply.
        do 
		{
            sendServer(cmd + "\r\n");
            reply = readReply();
        }
        while (reply == FTP_TRY_AGAIN);

        return reply;
    }

    /**
     * Sends an FTP command to the server, and throws an 
     * IOException if an error occurs.
     * @param cmd The command.
     * @exception IOException
     */
    protected void issueCommandCheck(String cmd) throws IOException 
	{
        if (issueCommand(cmd) != FTP_SUCCESS)
            throw new IOException(cmd + ":" + 
				getResponseString().trim());
    }

    /**
     * Reads the server's reply and sets the correct flags 
     * according to the type of reply. On a 5XX response, it throws 
     * a FileNotFoundException if the reply code is 550.
     * @return int
     * @exception IOException
     */
    protected int readReply() throws IOException 
	{
        lastReplyCode = readServerResponse();
        switch (lastReplyCode / 100) 
		{
            case 1:
                replyPending = true;
            case 2:
                return FTP_SUCCESS;

            case 3:
                return FTP_SUCCESS;

            // A 550 reply throws FileNotFoundException, which get() relies on to retry after
            // changing directory. Other 5xx codes fall through and return FTP_ERROR.
            case 5:
                if (lastReplyCode == 550)
                    throw new FileNotFoundException(command + 
						": " + getResponseString().trim());

            case 4:
                return FTP_ERROR;

            default:
                return FTP_ERROR;
        }
    }

    /**
     * Opens a passive data connection with the FTP server.
     * @return java.net.Socket
     * @exception IOException
     */
    protected Socket openPassiveDataConnection() 
    	throws IOException 
	{
		// Issue a PASV command, and check for success.
		if (issueCommand("PASV") == FTP_ERROR)
			throw new IOException("PASV failed: " + 
				getResponseString().trim());

		String response = getResponseString().trim();
		int openparen = response.indexOf("(");
		int closeparen = response.indexOf(")");

		// We should get reply 227, so check for that.
		if ((response).startsWith("227 ") && openparen != -1 && 
			closeparen != -1)
		{
			String addressList = response.substring(openparen + 1, 
				closeparen);
			String address = null;
			String portlsb = null;
			String portmsb = null;
			int port = -1;

			// Parse out the host and port.
			StringTokenizer st = new StringTokenizer(addressList, 
				",");
			// Exactly six comma-separated numbers are required: four address bytes, then the
			// port's high byte and low byte.
			if (st.countTokens() != 6)
				throw new IOException("PASV failed : " + 
					addressList);

			for (int i = 0; i < 6; i++) 
			{
				if (i == 0) 
				{
					String tmp = st.nextToken();
					address = tmp + ".";
				}
				else 
					if (i < 3) 
					{
						String tmp = address + st.nextToken();
						address = tmp + ".";
					}
					else 
						if (i == 3) 
							address = address + st.nextToken();
						else 
							if (i == 4) 
								portmsb = st.nextToken();
							else 
								if (i == 5) 
									portlsb = st.nextToken();
			}
			// The high byte is shifted by 8 and the low byte is added.
			port = (Integer.parseInt(portlsb)) + (Integer.parseInt
				(portmsb) << 8);

			// Open the data socket.
			Socket dataSocket = getDataSocket(address, port);
			logger.debug("*** DLFTPClient::openPassiveDataConnection - _port = " + port);
			logger.debug(dataSocket.getRemoteSocketAddress().toString());
			return dataSocket;
		}
		else
			throw new IOException("PASV failed : " + response);
    }


	/**
	 * This Method exists so subclasses can override as needed
	 */
	protected Socket getDataSocket(String host, int port) throws IOException
	{
	    return new Socket(host, port);
	}

    /**
     * Opens a data connection with the FTP server.
     * @param command The command that initiated th connection.
     * @return java.net.Socket
     * @exception IOException
     */
    protected Socket openDataConnection(String command) throws IOException 
    {
		// Active mode listens on an ephemeral local port with a backlog of one. PORT sends the
		// local address bytes plus the port split into high and low bytes; for example, port 5001
		// is sent as "19,137".
		if(isActive)
		{
			InetAddress ip=InetAddress.getLocalHost();
			ServerSocket server=new ServerSocket(0,1);
			String portcmd="PORT ";
			byte[] arr=ip.getAddress();
			for(int x=0;x<arr.length;x++)
				portcmd+=(arr[x] & 0xFF) +",";
			
			portcmd+=(server.getLocalPort() >>> 8 & 0xFF) +"," + (server.getLocalPort() & 0xFF);
		
			if(issueCommand(portcmd)==FTP_ERROR)
			{
				// The listening socket is closed on every failure path so the port is not left
				// bound.
				server.close();
				throw new IOException("PORT :" + getResponseString().trim());
			}
			if(issueCommand(command)==FTP_ERROR)
			{
				server.close();
				throw new IOException(command + ":" + getResponseString().trim());
			}
			// This blocks until the server connects back, which it does only after the transfer
			// command is accepted. The listener is closed after a single accept.
			Socket datasocket=server.accept();
			server.close();
			logger.debug(datasocket.getRemoteSocketAddress().toString());
		    return datasocket;
		}else{
			Socket datasocket=null;
		    try
		    {
		    	// Issue a PASV command, and check for success.
		    	datasocket = openPassiveDataConnection();
			    if ( issueCommand(command) == FTP_ERROR) 
			    	throw new IOException(command + ":" + getResponseString().trim());
				return datasocket;
		    }
		    catch ( Exception e) 
            {
		    	if (datasocket != null) 
					datasocket.close();
		    	if (e instanceof FileNotFoundException)
		    		throw (FileNotFoundException) e;
				throw new IOException(e.getMessage() );
		    }
	    }
    }

    /**
     * Open the pro proper connection with the FTP server.
     * @param host The hostname of the server.
     * @exception IOException
     */
    public void openServer(String host) throws IOException 
	{
        openServer(host, FTP_PORT);
    }
    
    /**
     * Open the pro proper connection with the FTP server 
     * on the specified port.
     * @param host The hostname of the server.
     * @param port The port the server is listening on.
     * @exception IOException
     */
    public void openServer(String host, int port) 
    	throws IOException 
	{
        // Connection failures become FTPInitializationException with a message key. An SSL failure
        // is reported separately from a plain connect failure.
        try 
		{
            super.openServer(host, port);
        }
        catch(SSLException e) 
		{
            throw new FTPInitializationException("ftp.cannotverifysslpeer");
        }
        catch(IOException e) 
		{
            throw new FTPInitializationException("ftp.cannotconnect");
        } 

        // Read the welcome message.
        if (readReply() == FTP_ERROR)
            throw new IOException("Welcome message: " + 
				getResponseString().trim());
    }

    /**
     * Attempt to log the user on the FTP server.
     * Does nothing if no user name is given.
     * @param user The username
     * @param password The password.
     * @exception IOException
     */
    public void login(String user, String password) throws IOException 
	{
        if (!serverIsOpen())
            throw new IOException("not connected to host");
        if ((user == null) || (user.length() == 0))
            return;

        if (issueCommand("USER " + user) == FTP_ERROR)
            throw new FTPInitializationException("ftp.unknownerror");
        if (lastReplyCode == 331) 
		{
            // Need password.
            if ((password == null) || (password.length() == 0)
						|| 	issueCommand("PASS " + password) == FTP_ERROR) 
			{
                FTPInitializationException e = new
                    FTPInitializationException("ftp.invalidlogin");
                e.setExtraMessage(host);
                throw e;
            }  // if
        }  // if

        // Generate welcome message.
        StringBuffer welcomebuf = new StringBuffer();
        for (int i = 0; i < serverResponse.size(); i++) 
		{
            String line = (String) serverResponse.elementAt(i);
            if (line != null) {
                if ((line.length() >= 4) && line.startsWith("230"))
                    line = line.substring(4);
                welcomebuf.append(line);
            }  // if
        }  // for
        welcomeMsg = welcomebuf.toString();

        loggedIn = true;
    }

	/**
	 * Returns the InputStream associated with the data socket
	 * @param s - The socket from which to extract the InputStream
	 */
	protected InputStream getDataSocketInputStream(Socket s) throws IOException
	{
		return s.getInputStream();
	}

	/**
	 * Returns the OutputStream associated with the data socket
	 * @param s - The socket from which to extract the OutputStream
	 */
	protected OutputStream getDataSocketOutputStream(Socket s) throws IOException
	{
	  return s.getOutputStream();
	}

	/**
	  * Retrieve a file from the server.
	  * @param filename The filename on the server.
	  * @return 
	  * @exception IOException
	  */
	public InputStream get(String filename) 
		throws IOException 
	{
		Socket datasocket = null;
		try {
			datasocket = openDataConnection("RETR " + filename);
		} catch (FileNotFoundException e) {
			// try cd command
			StringTokenizer tokFilename = new StringTokenizer(filename, "/");
			String pathElement = null;
			while (tokFilename.hasMoreElements()) {
				pathElement = tokFilename.nextToken();
				if (tokFilename.hasMoreElements()) {
					try {
						cd(pathElement);
					} catch (IOException ioe) {
						throw e;
					}
				}
			}
			if (pathElement != null) 
				datasocket = openDataConnection("RETR " + pathElement);
			else 
				throw e;
		}
		return getDataSocketInputStream(datasocket);
	}

    /**
     * Store a file on the server.
     * @param filename The name of the file to store on the 
     * server.
     * @return java.io.OutputStream
     * @exception IOException
     */
    public OutputStream put(String filename) 
    	throws IOException 
	{
        Socket s = openDataConnection("STOR " + filename);
		return getDataSocketOutputStream( s);
    }
    
    /**
     * Append to a file on the server.
     * @param filename The name of the file to append on the 
     * server.
     * @return java.io.OutputStream
     * @exception IOException
     */
    public OutputStream append(String filename) 
    	throws IOException 
	{
        Socket s = openDataConnection("APPE " + filename);
		return getDataSocketOutputStream( s);
    }

    /**
     * List the remote files in the current directory.
     * @param directoryName The name of the directory to list.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream list(String directoryName) 
    	throws IOException 
	{
        Socket s;

        if ((directoryName == null) || (directoryName.equals("")))
            s = openDataConnection("LIST");
        else
            s = openDataConnection("LIST " + directoryName);

		return getDataSocketInputStream( s);
    }

    /**
     * Get a name list of a directory on the server.
     * @param directoryName The name of the directory to list.
     * @return java.io.InputStream 
     * @exception IOException
     */
    public InputStream nameList(String directoryName) 
    	throws IOException 
	{
        Socket s;

        if ((directoryName == null) || (directoryName.equals("")))
            s = openDataConnection("NLST");
        else
            s = openDataConnection("NLST " + directoryName);
		return getDataSocketInputStream( s);
    }

    /**
     * Change the current working directory on the server.
     * @param directoryName The name of the directory to change to.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream cd(String directoryName) 
    	throws IOException 
	{
        if ((directoryName != null) && !"".equals(directoryName))
            issueCommandCheck("CWD " + directoryName);
        return bais;
    }

    /**
     * Move up one directory on the server.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream cdUp() throws IOException 
	{
        issueCommandCheck("CDUP");
        return bais;
    }

    /**
     * Delete a file on the server.
     * @param filename The name of the file to delete.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream delete(String filename) 
    	throws IOException 
	{
        if ((filename != null) && !"".equals(filename))
            issueCommandCheck("DELE " + filename);
        return bais;
    }

    /**
     * Make a directory on the server.
     * @param dirname The name of the directory to create.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream mkdir(String dirname) 
    	throws IOException 
	{
        if ((dirname != null) && !"".equals(dirname))
            issueCommandCheck("MKD " + dirname);
		return bais;
    }

    /**
     * Get the current working directory on the server.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream pwd() throws IOException 
	{
        issueCommandCheck("PWD");
        // The variable named user holds the PWD reply line.
        String user = getResponseString().trim();
        if (!user.startsWith("257"))
            throw new IOException("PWD failed. " + user);
        // Takes the text between the leading `257 "` and the last quote. For example, `257 "/pub"
        // is current` yields "/pub".
        return new ByteArrayInputStream((user.substring(5, user.lastIndexOf('\"')).getBytes()));
    }


    /**
     * Delete a directory from the server.
     * @param dirname The name of the directory to delete.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream rmdir(String dirname) 
    	throws IOException 
	{
        if ((dirname != null) && !"".equals(dirname))
            issueCommandCheck("RMD " + dirname);
		return bais;
    }

    /**
     * Set the type to binary (type I).
     * @exception IOException
     */
    public void binary() throws IOException 
	{
        issueCommandCheck("TYPE I");
        binaryMode = true;
    }

    /**
     * Set the type to ASCII (type A).
     * @exception IOException
     */
    public void ascii() throws IOException 
	{
        issueCommandCheck("TYPE A");
        binaryMode = false;
    }

    /**
     * Rename a file on the server.
     * @param from The original name.
     * @param to The new name.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream rename(String from, String to) 
    	throws IOException 
	{

        // Nothing is sent unless both names are non-empty. RNFR must come immediately before RNTO.
        if ((from != null) && !"".equals(from) && (to != null) 
					&& !"".equals(to)) 
		{
            issueCommandCheck("RNFR " + from);
            issueCommandCheck("RNTO " + to);
        }  // if
		return bais;
    }
    
    /**
     * Get the FTP server's system string.
     * @return string
     * @exception IOException
     */
    public String system() throws IOException 
	{
        issueCommandCheck("SYST");
        String response = getResponseString().trim();
        if (!response.startsWith("215"))
            throw new IOException ( "SYST failed." + response );
        // Strips the leading "215 " reply code.
        return response.substring(4);
    }

    /**
     * Do nothing.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream noop() throws IOException 
	{
        issueCommandCheck("NOOP");
		return bais;
    }

    /**
     * Reinitializes the connection, flushes all I/O and 
     * account info. Not supported in all servers, and may 
     * result in an exception being thrown.
     * @return java.io.InputStream
     * @exception IOException
     */
    public InputStream reInit() throws IOException 
	{
        issueCommandCheck("REIN");
        // After REIN the server expects a new login.
        loggedIn = false;
		return bais;
    }

	/** Overridden from java.lang.Object
	  * Finalize the FTPClient object, closing the client's command connection.
	  * @exception IOException
	  */
	protected void finalize() throws IOException
	{
		// Sends QUIT and closes the control connection if the object is collected while still
		// open.
		if (serverIsOpen())
			closeServer();
	}

}  // class DLFTPClient
