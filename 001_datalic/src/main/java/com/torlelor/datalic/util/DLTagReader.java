package com.torlelor.datalic.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a Data License response file line by line and tells its listeners
 * about the START-OF-FILE, END-OF-FILE, START-OF-FIELDS, END-OF-FIELDS,
 * START-OF-DATA and END-OF-DATA tags and the lines between them.
 */
public class DLTagReader
{
	private BufferedReader in;
	private Vector listeners = new Vector();

	public DLTagReader(InputStream is)
	{
		in = new BufferedReader(new InputStreamReader(is));
	}

	public void addDLTagListener(DLTagListener l)
	{
		listeners.add(l);
	}

	public void removeDLTagListener(DLTagListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Reads the rest of the stream, firing the events of every line.
	 */
	public void parse() throws IOException
	{
		String line;
		// Reads to the end. An exception from a listener stops it and leaves the rest unread.
		while ((line = in.readLine()) != null)
		{
			fire(line);
		}
	}

	/**
	 * Reads one line and fires its event.
	 * @param step true: read one line (the callers' only use)
	 * @return the line read, tag lines included
	 * @throws EOFException at the end of the stream
	 */
	public String parse(boolean step) throws IOException
	{
		String line = in.readLine();
		if (line == null)
		{
			// The end is signalled by this exception, never by a null return.
			throw new EOFException("End of file reached");
		}
		fire(line);
		return line;
	}

	private void fire(String line) throws BadFileFormatException
	{
		// a copy, since listeners add and remove themselves as they go
		Object[] ls = listeners.toArray();
		// Tags are matched after trimming, in exact case. Content lines are passed on untrimmed.
		String tag = line.trim();
		// Listeners get each line in the order they were added. An exception from one skips the
		// rest for that line.
		for (int i = 0; i < ls.length; i++)
		{
			DLTagListener l = (DLTagListener) ls[i];
			if (tag.equals("START-OF-FILE"))
				l.onStartOfFile();
			else if (tag.equals("END-OF-FILE"))
				l.onEndOfFile();
			else if (tag.equals("START-OF-FIELDS"))
				l.onStartOfFields();
			else if (tag.equals("END-OF-FIELDS"))
				l.onEndOfFields();
			else if (tag.equals("START-OF-DATA"))
				l.onStartOfData();
			else if (tag.equals("END-OF-DATA"))
				l.onEndOfData();
			else
				l.onContent(line);
		}
	}
}
