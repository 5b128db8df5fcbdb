/*
 * Plain text document that accepts an insertion only when every character is a letter, digit or
 * whitespace, or appears in a configured set of extra characters. It can also fold accepted text
 * to upper or lower case, using the default locale. The extra characters are kept sorted so they
 * can be binary-searched on each insert.
 */
package com.torlelor.datalic.gui.text;

import java.util.Arrays;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlphaNumDocument extends PlainDocument {

    /**
     * Case modes for the caseType field; any other value, including the default 0, leaves the text
     * unchanged.
     */
    public static final int TOUPPER = 1;
    public static final int TOLOWER = -1;

    public AlphaNumDocument() {
        super();
    }

    public AlphaNumDocument(String chars) {
        super();
        parseChars(chars);
    }

    public AlphaNumDocument(int caseType) {
        super();
        this.caseType = caseType;
    }

    public AlphaNumDocument(String chars, int caseType) {
        super();
        parseChars(chars);
        this.caseType = caseType;
    }
    /**
     * Standard constructor to allow a custom
     * Content type to be specified.
     */
    protected AlphaNumDocument(AbstractDocument.Content c) {
	super(c);
    }

    public void insertString(int offs, String str, AttributeSet a)
	throws BadLocationException {

        if ((str == null) || (str.length() == 0))
            return;

        char []c = str.toCharArray();
        // A single disallowed character rejects the whole string silently. For example, with extra
        // chars "-_" the text "a-1" passes but "a.b" inserts nothing.
        for(int i = 0; i < c.length; i++) {
            if (!Character.isLetterOrDigit(c[i]) &&
                !Character.isWhitespace(c[i]) &&
                (Arrays.binarySearch(charArray, c[i]) < 0))
                return;
        }

        // With TOUPPER and extra chars "-", inserting "ab-1" stores "AB-1".
        switch (caseType) {
            case TOLOWER:
                super.insertString(offs, str.toLowerCase(), a);
                break;
            case TOUPPER:
                super.insertString(offs, str.toUpperCase(), a);
                break;
            default:
                super.insertString(offs, str, a);
        }

    }

    /**
     * Sorting is required because insertString uses Arrays.binarySearch, which needs a sorted
     * array.
     */
    void parseChars(String chars) {
        charArray = chars.toCharArray();
        Arrays.sort(charArray);
    }


    /**
     * Starts empty, so without parseChars only letters, digits and whitespace are accepted.
     */
    private char []charArray = new char[0];
    private int caseType = 0;
}
