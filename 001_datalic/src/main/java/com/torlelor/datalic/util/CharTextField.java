package com.torlelor.datalic.util;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
* A text field limited to a maximum number of characters
*/
public final class CharTextField extends JTextField
{
	/**
	 * Read through getmax at each insert, not stored in the document.
	 */
	private int maxchars;
    /**
     * Constructor for the CharTextField.
     *
     * @param  size      the width in characters
     * @param  maxchars  the maximum length in characters
     */
    public CharTextField(int size, int maxchars)
    {
        super(size);
        this.maxchars = maxchars;
    }

    /**
     * Get an instance of this Document.
     *
     * @return  a length-limited document for this field
     */
    protected Document createDefaultModel()
    {
        // This is called from the JTextField constructor before maxchars is assigned. The document
        // keeps the field and reads getmax only on insert, so it sees the final value.
        return new CharTextDocument(this);
    }


    /**
     * Get maximum field length.
     *
     * @return    the maximum length of the field in characters
     */
    public int getmax() {
		return maxchars;
	}
}
