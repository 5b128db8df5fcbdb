/*
 * A text field whose document accepts only integer text of at most maxChars characters.
 */
package com.torlelor.datalic.util;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * IntTextField, a text field accepting only integers up to a maximum
 * number of characters
 */
public final class IntTextField extends JTextField {

	public IntTextField(int columns, int maxChars) {
     	super(columns);
     	maxchars = maxChars;
	}

	public IntTextField(int columns, int maxChars,boolean negAllowed) {
     	super(columns);
     	maxchars = maxChars;
     	this.negallowed = negAllowed;
	}
	
	/**
	 * The JTextField constructor calls this before maxchars is assigned. It still works because
	 * the document asks the field for its limits on each insert.
	 */
	protected Document createDefaultModel() {
    
    	return new IntTextDocument(this);
   
	}
	
	public int getmax()
	{
		return (maxchars);
	}
	public boolean getnegallowed()
	{
		return (this.negallowed);
	}
	
	private int maxchars;
	private boolean negallowed = false;
}
