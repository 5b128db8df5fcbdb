package com.torlelor.datalic.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <B>Allows RB applications to talk to each other</B>
 * <p>
 * Remote interface used to make sure only one instance of an
 * application runs at a time.
 * <br>
 */
public interface RemoteRunningInterface extends Remote
{
	/**
	 * Every call crosses RMI and may fail with RemoteException. The app name is the key for all
	 * entries.
	 */
	public void update(String app) throws RemoteException;
	public String gettime(String app) throws RemoteException;
	public void lock(String app) throws RemoteException;
	public void releaseLock(String app) throws RemoteException;
	public boolean isLocked(String app) throws RemoteException;
}
