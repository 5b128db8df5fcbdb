/*
 * Strategy hook that SavedConnections.load calls with itself and its stored file name.
 */
package com.torlelor.datalic.util;

public interface SavedConnectionsInfo
{
	public void load(SavedConnections sc, String ftpfile);
}
