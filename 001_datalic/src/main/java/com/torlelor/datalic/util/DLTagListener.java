package com.torlelor.datalic.util;

/**
 * Receives the sections of a Data License response file as a DLTagReader
 * reads it: one call for each tag line, onContent for every other line.
 */
public interface DLTagListener
{
	public void onStartOfFile();

	/**
	 * The end methods may throw BadFileFormatException, which stops DLTagReader's reading.
	 */
	public void onEndOfFile() throws BadFileFormatException;

	public void onStartOfFields();

	public void onEndOfFields() throws BadFileFormatException;

	public void onStartOfData();

	public void onEndOfData() throws BadFileFormatException;

	public void onContent(String content);
}
