/*
 * Allows one running instance per app name through the local RMI registry. If an object is already
 * bound under that name and reports a non-empty start time, it shows a message and exits the JVM;
 * otherwise it binds a new RemoteRunning for this process.
 */
package com.torlelor.datalic.util;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.JOptionPane;

/**<pre>
 * <B>Prevents an application from being run more than once at the same time</B>
 */
public final class RMICheck 
{

	public RMICheck(String appName) 
	{

		Registry reg = null;
		RemoteRunningInterface rri = null;

		try 
		{
			reg = LocateRegistry.getRegistry();
		   	rri = (RemoteRunningInterface) reg.lookup("rmi://localhost/" + appName);

	 	    // The time string is yyyymmdd followed by hhmm, so substring(8) is the time and
	 	    // substring(0,8) the date; a null time throws and lands in the catch below.
	 	    if (!rri.gettime(appName).equals("")) 
			{
		   		JOptionPane.showMessageDialog(null, appName + " was already " +
				"found to be running as of " + rri.gettime(appName).substring(8) +
				" on " + rri.gettime(appName).substring(0,8)  + ".\n" +
				 "Only one instance of this application may run " +
				"at any one time.\n" + "Exiting...", "Application Check",
				JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
           	}
		} 
		catch (Exception e) 
		{
		
			try 
			{
			   	try 
			    {
		   		   	// If creation fails, reg still holds the stub from getRegistry above, and
		   		   	// rebind uses that.
		   		   	reg = LocateRegistry.createRegistry(1099);	
		   		} 
		   		catch (Exception ex) 
			   	{
				    // if registry already exist then do nothing
				}

				rri = new RemoteRunning(appName);

		   	   	reg.rebind("rmi://localhost/" + appName, rri);

		   	} 
		   	catch (Exception ex) 
			{
			}
		}
	}
}
