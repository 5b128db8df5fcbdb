/*
 * Plain document that silently drops any insertion whose resulting text would contain a character
 * from the owning field's restricted list. A minus sign is the one exception: it is accepted only
 * when the field allows it and it stands solely as the first character.
 */
package com.torlelor.datalic.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for the text field that restricts the user input up to certain
 * characters
 */
class SpecialTextDocument extends PlainDocument
{
    public SpecialTextDocument(SpecialTextField stf)
    {
	thisstf = stf;
    } // constructor


    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
	if (str == null)
	{
	    return;
	}
    
	// Builds the text as it would read after the insertion, so the checks see the whole result.
	// For example, inserting "-" at offset 0 into "5" gives "-5", which passes only when minus is
	// allowed.
	String text = getText(0, getLength());
	text = text.substring(0, offs) + str + text.substring(offs);

	char[] restrictchars = thisstf.getrestrictchars();

	boolean checkflag = false;
	boolean minusflag = false;
	for (int i = 0; i < restrictchars.length; i++)
	{
	    if (text.indexOf(restrictchars[i]) != -1)
	    {
		if (restrictchars[i] == '-')
		{
		    minusflag = true;
		}
		else
		{
		    checkflag = true;
		}
	    }
	}

	if (checkflag == false)
	{
	    if (thisstf.getminus() && minusflag == true)
	    {
		if (text.substring(1).indexOf("-") == -1)
		{
		    super.insertString(offs, str, a);
		}
	    }
	    else if (minusflag == false)
	    {
		super.insertString(offs, str, a);
	    }
	}
    } // insertString


    /*
     * Member variables
     */
    SpecialTextField thisstf;
} // class SpecialTextDocument
