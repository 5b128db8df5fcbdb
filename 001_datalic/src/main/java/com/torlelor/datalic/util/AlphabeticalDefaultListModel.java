/*
 * List model that inserts each String in sorted order by binary search, recording where it went.
 */
package com.torlelor.datalic.util;

import javax.swing.DefaultListModel;

public final class AlphabeticalDefaultListModel extends DefaultListModel 
{
	private int index = 0;
	public void addElement(String str)
	{
		insertelement(0, (this.size()-1), str);
	}
	
	private void insertelement(int starting, int last, String element)
	{
		// If current <= element, the search moves right, so duplicates land after their equals.
		int current = (starting+last)/2;
		if(starting > last)
		{
			add(starting,element);
			index = starting;
		}
		else if(((String)get(current)).compareTo(element) <= 0)
		{
			insertelement((current+1), last, element);
		}
		else
		{
			insertelement(starting, (current-1), element);
		}
	}
	
	public int getlastindex()
	{
		return index;
	}
	
}
