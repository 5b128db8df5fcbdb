package com.torlelor.datalic.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *  Text Document Model that only accepts text up to the maximum length of a CharTextField.
 *
 */
final class CharTextDocument extends PlainDocument
{

	CharTextField thisctf;
    /**
     *  Constructor for the CharTextDocument.
     *
     * @param  ctf  the text field owning this document
     */
    public CharTextDocument( CharTextField ctf )
    {
		thisctf = ctf;
    }


    /**
     *  Inserts the text only if the result fits the field's maximum length.
     *
     * @param  i                               insert offset
     * @param  s                               text to insert
     * @param  attributeset                    attributes of the inserted text
     * @exception  BadLocationException  if the offset is invalid
     */
    public void insertString(int i, String s, AttributeSet attributeset)
        throws BadLocationException
    {

        // A null insert is ignored.
        if(s == null)
        {
            return;
        }
		// Builds the text as it would be after the insert. A paste that would exceed the limit is
		// rejected whole, not cut short. With max 5, "abc" plus "def" gives 6 and is rejected.
		String s1 = getText(0, getLength());
        String s2 = new StringBuffer().append(s1.substring(0, i)).append(s).append(s1.substring(i)).toString();

		if (s2.length() <= thisctf.getmax())
            super.insertString(i, s, attributeset);

    }
}
