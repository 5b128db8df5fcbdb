/*
 * Filters insertions into an IntTextField so the text stays an integer within the field's
 * character limit. A rejected insertion is dropped without notice.
 */
package com.torlelor.datalic.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntTextDocument extends PlainDocument {
   
   IntTextField textField;

	public IntTextDocument(IntTextField textField) {
   		this.textField = textField;
	}
	
   	public void insertString(int offset,
                             String str,
                             AttributeSet attSet)
    throws BadLocationException {
 
    	if (str == null) {return;} 
 	 
		String oldString = getText(0,getLength());
      	String newString =
      	
         oldString.substring(0,offset) + str +
         oldString.substring(offset);
         
      	if( newString.length() > textField.getmax() ) return;
        
        // A lone "-" fails parseInt, so it is handled here: it is accepted only into an empty
        // field that permits negatives.
        if (newString.equals("-")) 
        {
        	if (oldString.length() == 0 && textField.getnegallowed())
        	{
        		super.insertString(offset,str,attSet);
        	}
        }
        else 
        {
        	try {
           	// Values outside the int range also fail here. For example, "9999999999" is rejected
           	// even when ten characters are allowed.
           	Integer.parseInt(newString);
           	super.insertString(offset,str,attSet);
        } catch (NumberFormatException exc) {}
        }
      
    }
}
