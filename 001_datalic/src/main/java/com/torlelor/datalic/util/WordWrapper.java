/*
 * Splits a string into lines that fit a pixel width in a given font, recording each line as its
 * end offset into the text. Offsets are computed on first query and cached until setText or
 * setWidth clears them. main prints the offsets and segments for each line of a UTF-8 file.
 */
package com.torlelor.datalic.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class WordWrapper
{
	/**
	 * Ascending Integer end offsets, the last always text.length(); null means recompute on the
	 * next query.
	 */
	private ArrayList wraps;
	private String text;
	private FontMetrics metrics;
	private int width;

	public WordWrapper ( String text, Font f, int width )
	{
		super();
		this.text = text;
		this.metrics = Toolkit.getDefaultToolkit().getFontMetrics( f );
		this.width = width;
	}
	
	public void setText( String text )
	{
		this.wraps = null;
		this.text = text;
	}
	
	public void setWidth( int width )
	{
		this.wraps = null;
		this.width = width;
	}
	
	public Iterator getWraps()
	{
		if ( wraps == null )
		{
			wrapString();
		}
		
		return wraps.iterator();
	}
	
	public int getLineCount()
	{
		if ( wraps == null )
		{
			wrapString();
		}
		
		return wraps.size();
	}
	
	/**
	* Fills wraps with the end offset of each line, breaking at the last
	* whitespace when possible.
	*/
	private void wrapString()
	{
		wraps = new ArrayList();
		int lastWhite = 0;
		int stringStart;

		for (int i = 0; i < text.length(); i++)
		{
			if (Character.isWhitespace(text.charAt(i)))
				lastWhite = i;
				
			// Each line starts at the previous break offset, so a breaking whitespace character
			// begins the next line.
			stringStart = wraps.size() == 0 ? 0 : ( (Integer)wraps.get(wraps.size()-1) ).intValue();
			int len = metrics.stringWidth(text.substring(stringStart, i+1));
			if (len > width)
			{
				int index;
				// A lastWhite of 0 means no whitespace was seen since the last break, so the
				// overflowing character starts the next line. Example: for "ab cd" overflowing at
				// i=3, the break is at 2, giving offsets [2, 5] and lines "ab" and " cd".
				if (lastWhite == 0)
					wraps.add( new Integer( index = i ) );
				else
					wraps.add( new Integer( index = lastWhite ) );
					
				// The loop increment resumes scanning just after the break.
				i = index;
				lastWhite = 0;
			}
		}
		
		// Always added, so empty text yields the single offset 0 and a line count of 1.
		wraps.add( new Integer( text.length() ) );
	}
	
	public static void main( String[] blah )
	{
		try
		{
			// Takes exactly one argument, the file path, and otherwise returns without output.
			if (blah.length != 1) return;
			InputStreamReader reader = new InputStreamReader(new FileInputStream(blah[0]),"UTF-8");
			BufferedReader breader = new BufferedReader(reader);
			
			String line = "";
			int lineNum = 1;
			FontMetrics furn = Toolkit.getDefaultToolkit().getFontMetrics( new Font( "DialogInput", 0, 12 ) );
			WordWrapper wraps = new WordWrapper( line, new Font( "DialogInput", 0, 12 ), 560 );
			
			while ((line = breader.readLine()) != null)
			{
				System.out.println(line);
				int lineLen = furn.stringWidth(line);
				System.out.print( lineNum++ + ": " + lineLen + ": " );
				wraps.setText( line );
				for (Iterator i = wraps.getWraps(); i.hasNext(); )
				{
					System.out.print( i.next() + "; " );
				}
				System.out.println();
				
				int offset = 0;
				for (Iterator i = wraps.getWraps(); i.hasNext(); )
				{
					int nextOffset = ((Integer)i.next()).intValue();
					System.out.println( line.substring(offset, nextOffset) );
					offset = nextOffset;
				}
				System.out.println();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
