/*
 * Plain text document that blocks any insertion containing a character from a changeable
 * blacklist. Callers add characters with disableChar and remove them with enableChar at any time.
 * Each later insertString checks every character against the current set. Text already in the
 * document is not rechecked.
 */
package com.torlelor.datalic.gui.text;

import java.util.HashMap;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ModifiableDocument extends PlainDocument {

    /**
     * Keys are boxed characters; the value "1" only marks presence, and only a non-null lookup
     * counts.
     */
    private HashMap disableMap = new HashMap();

    public ModifiableDocument() {
        super();
    }

    /**
     * Standard constructor to allow a custom
     * Content type to be specified.
     */
    protected ModifiableDocument(AbstractDocument.Content c) {
        super(c);
    }

    /**
     * Disabling the same character twice just overwrites the marker.
     */
    public void disableChar(char c) {
        disableMap.put(new Character(c), "1");
    }

    /**
     * Enabling a character that was never disabled does nothing.
     */
    public void enableChar(char c) {
        disableMap.remove(new Character(c));
    }

    public boolean isDisabled(char c) {
        return (disableMap.get(new Character(c)) == null) ? false : true;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        if ((str == null) || (str.length() == 0))
            return;

        char []c = str.toCharArray();
        // If any character is disabled, nothing from the string is inserted; there is no partial
        // insertion.
        for(int i = 0; i < c.length; i++) {
            if (disableMap.get(new Character(c[i])) != null) {
                return;
            }
        }
        super.insertString(offs, str, a);
    }

}
