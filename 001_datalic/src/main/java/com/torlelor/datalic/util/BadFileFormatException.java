package com.torlelor.datalic.util;

import java.io.IOException;

/** This class exists to be thrown as an indicator that an IO based
 * error has occurred as a result of an attempt to parse a file that
 * does not meet requirements. See the Javadoc for an Exception and 
 * IOException to understand its usage.
 *
 */
public class BadFileFormatException
	extends IOException{

/**
 * Creates a BadFileFormatException with null as its
 * error detail message.
 */
public BadFileFormatException(){
	// As a subclass of IOException, it is caught by any IOException handler, so callers wanting to
	// tell it apart must catch it first.
	super();
}

	/**
	 * Creates a BadFileFormatException with the detail message specified
	 */
	public BadFileFormatException(String s){
		super(s);
	}
}
