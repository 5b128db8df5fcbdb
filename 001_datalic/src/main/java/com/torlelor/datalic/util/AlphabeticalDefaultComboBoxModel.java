/*
 * Combo box model that keeps String elements sorted by placing each new one with a recursive
 * binary search; getlastindex gives its position.
 */
package com.torlelor.datalic.util;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public final class AlphabeticalDefaultComboBoxModel extends DefaultComboBoxModel 
{
	private int index = 0;
	
	public AlphabeticalDefaultComboBoxModel() {
		super();
	}
	
	public AlphabeticalDefaultComboBoxModel(Vector v) {
		super(v);
	}
	
	public void addElement(String str)
	{
		insertelement(0, (this.getSize()-1), str);
	}
	
	private void insertelement(int starting, int last, String element)
	{
		// Equal elements go after existing ones. Adding "b" to ["a","c"] moves right past "a",
		// then left of "c", and inserts at 1.
		int current = (starting+last)/2;
		if(starting > last)
		{
			insertElementAt(element,starting);
			index = starting;
		}
		else if(((String)getElementAt(current)).compareTo(element) <= 0)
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
