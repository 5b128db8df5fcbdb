/*
 * Receives event log messages, optionally tagged with a log level.
 */
package com.torlelor.datalic.api;

/**
 * Loggable interface
 */

public interface FTPLoggable {

    public void addeventmsg( String msg );

    public void addeventmsg( String msg, int logLevel );
}
