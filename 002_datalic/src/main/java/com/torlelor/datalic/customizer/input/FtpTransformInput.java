/*
 * Reads the same sectioned input from a file fetched over FTP, not from local disk. initialize
 * logs in with the stored connection settings and hands the downloaded stream to a DLTagReader.
 * Everything after that is inherited, always in streaming mode, so sections are read lazily in
 * file order.
 */
package com.torlelor.datalic.customizer.input;

import com.torlelor.datalic.net.DLFTPClient;
import com.torlelor.datalic.util.DLTagReader;

import java.io.IOException;
import java.util.Iterator;

/**
 * This class is an ITransformInput which uses a file over ftp as input
 */
public class FtpTransformInput extends FileStreamTransformInput
{
	/**
	 * Connection settings kept from the constructor and used only by initialize.
	 */
	String host;
	int port;
	String user;
	String pass;
	
	public FtpTransformInput(String inputName,String host, int port, String user, String pass)
	{
		// False forces streaming mode, since initialize never runs a full parse.
		super(inputName, false);
		this.host = host;
		this.port = port;
		this.user = user;
		this.pass = pass;
	}	
	
	public void initialize()
		throws IOException
	{
		DLFTPClient ftpClient = new DLFTPClient(host,port,true);
		ftpClient.openServer(host,port);	
		
		ftpClient.login(user,pass);
		
		// The remote stream takes the place of the local file stream, and the inherited close
		// closes it; gzip handling and size calculation are not done here.
		inputStream = ftpClient.get(inputName);
		reader = new DLTagReader(inputStream);
		// Registering this object lets the inherited callbacks track positions and header keys,
		// just as for a local file.
		reader.addDLTagListener(this);
		
		initialized = true;
	}
	
	/**
	 * Streams a remote file named by the first argument and prints each section in order.
	 */
	public static void main(String[] args)
	{
		try
		{
			FtpTransformInput input = new FtpTransformInput(args[0],"ftp.example",21,"ftpuser","<password>");
			input.initialize();
			System.out.println("-------- Pre ------------");
			Iterator topSectionIter = input.getTopSection();
			while (topSectionIter.hasNext())
			{
				System.out.println((String)topSectionIter.next());
			}
			System.out.println("-------- Field ------------");
			Iterator fieldsIter = input.getFieldsSection();
			while (fieldsIter.hasNext())
			{
				System.out.println((String)fieldsIter.next());
			}
			
			System.out.println("-------- Mid ------------");
			Iterator midIter = input.getMiddleSection();
			while (midIter.hasNext())
			{
				System.out.println((String)midIter.next());
			}						
			
			System.out.println("-------- Data ------------");
			Iterator dataIter = input.getDataSection();
			while (dataIter.hasNext())
			{
				System.out.println((String)dataIter.next());
			}
			
			System.out.println("-------- Bottom ------------");
			Iterator bottomIter = input.getBottomSection();
			while (bottomIter.hasNext())
			{
				System.out.println((String)bottomIter.next());
			}						
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
}
