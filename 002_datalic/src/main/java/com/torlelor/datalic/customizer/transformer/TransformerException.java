package com.torlelor.datalic.customizer.transformer;

import java.io.IOException;

/**
 * Any Exception relating to a Transform Data Format conversion is an instance of this class.
 */
public class TransformerException extends IOException
{

	/**
	 * Instantiate a new TransformerException.
	 */
	public TransformerException() {}
	
	/**
	 * Instantiate a new TransformerException with an error message.
	 * @param aString an error message
	 */
	public TransformerException(String aString)
	{
		// Extending IOException lets this be thrown from methods that only declare IOException.
		super(aString);
	}
	
}
