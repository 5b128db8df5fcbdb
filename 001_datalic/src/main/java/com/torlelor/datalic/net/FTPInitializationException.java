/*
 * Carries a message key as the exception message, plus an optional extra detail string such as a
 * host, user name or command.
 */
package com.torlelor.datalic.net;

import java.io.IOException;

/**
 * Server initialization exception
 */
public class FTPInitializationException extends IOException {

	protected String msg = null;

	public FTPInitializationException() {
		super();
	}

	public FTPInitializationException(String s) {
		super(s);
	}
	
	public String getExtraMessage() {
		return msg;
	}
	
	public void setExtraMessage(String s) {
		msg = s;
	}

}
