package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DateTime;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * <B>Allows RB applications to talk to each other</B>
 * <p>
 * Keeps track of when each application was last started, so that only
 * one instance of an application runs at a time.
 * <br>
 */
public final class RemoteRunning extends UnicastRemoteObject
		implements RemoteRunningInterface
{
	/**
	 * RemoteRunning Constructor
	 *
	 * @exception RemoteException USED FOR RMI
	 */
	public RemoteRunning(String app) throws RemoteException
	{
		// The app is registered with the current time at construction, so gettime is non-empty
		// from the start.
		update(app);	
	}

	/**
	* Updates time last accessed of <code>app</code>
	*/
	public void update(String app)
	{
		// The value is 12 characters, yyyymmdd then hhmm. RMICheck splits it at index 8.
		apptimes.put(app,DateTime.getyyyymmdd() + DateTime.gethhmm());
	}

	/**
	 * Gets the last time at which <code>app</code> accessed the server.
	 *
	 * @return this String format is yyyymmdd + hhmm
	 * @param   app the name of the application to check.
	 */
	public String gettime(String app)
	{
		// Returns null for an app never updated, "locked" while locked, and "" after releaseLock.
		return (String)apptimes.get(app);
	}

	/**
	 * Locks the processing of <code>app</code>.
	 */
	public void lock(String app)
	{
		// "locked" replaces the timestamp, so gettime returns "locked" until the lock is released.
		apptimes.put(app,"locked");
	}

	/**
	 * Releases the <code>app</code> lock.
	 */
	public void releaseLock(String app)
	{
		// left as empty string so RMICheck does not report the application as running
		apptimes.put(app,""); 
	}

	/**
	 * Checks to see if <code>app</code> is locked.
	 *
	 * @param   app		- the name of the application to check.
	 * @return	-
	 *		lock status of <code>app</code>
	 */
	public boolean isLocked(String app)
	{
		// An app with no entry counts as unlocked.
		if (apptimes.get(app) != null) {
			return((String)apptimes.get(app)).equals("locked");
		} 
		else return false;
	}

	/**
	 * Hashtable is synchronized, because RMI calls may arrive on several threads.
	 */
	private Hashtable apptimes = new Hashtable();
}
