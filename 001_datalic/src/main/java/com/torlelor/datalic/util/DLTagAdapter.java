package com.torlelor.datalic.util;

/**
 * A DLTagListener that does nothing, to extend when only some events matter.
 */
public abstract class DLTagAdapter implements DLTagListener
{
	/**
	 * Every method is empty. An override of an end method may throw BadFileFormatException.
	 */
	public void onStartOfFile()
	{
	}

	public void onEndOfFile() throws BadFileFormatException
	{
	}

	public void onStartOfFields()
	{
	}

	public void onEndOfFields() throws BadFileFormatException
	{
	}

	public void onStartOfData()
	{
	}

	public void onEndOfData() throws BadFileFormatException
	{
	}

	public void onContent(String content)
	{
	}
}
