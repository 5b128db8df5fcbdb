/*
 * Plain text document that accepts only insertions made entirely of digits. When max is positive,
 * it also rejects any insertion that would make the total length exceed max.
 */
package com.torlelor.datalic.gui.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {

    public NumericDocument() {
        super();
    }

    public NumericDocument(int max) {
        super();
        this.max = max;
    }

    /**
     * Standard constructor to allow a custom
     * Content type to be specified.
     */
    protected NumericDocument(AbstractDocument.Content c) {
        super(c);
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        if ((str == null) || (str.length() == 0)) {
            return;
        }
        // The limit applies to the whole string. With max 4 and 3 characters present, inserting
        // "12" gives 5 > 4, so nothing is added.
        if ((max > 0) && (getLength() + str.length() > max)) {
            return;
        }

        char []c = str.toCharArray();
        for(int i = 0; i < c.length; i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits.
            if (!Character.isDigit(c[i])) {
                return;
            }
        }
        super.insertString(offs, str, a);
    }

    /**
     * A value of -1, or any value of zero or below, means no length limit, because the check
     * requires max > 0.
     */
    private int max = -1;

}
