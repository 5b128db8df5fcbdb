package com.torlelor.datalic.util;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text field that restricts the user input up to certain characters
 */
public final class SpecialTextField extends JTextField
{
    public SpecialTextField(char[] restrictchars) 
    {
	super();
	this.restrictchars = restrictchars;
    } // constructor


    public SpecialTextField(char[] restrictchars, boolean minus) 
    {
	super();
	this.restrictchars = restrictchars;
	this.minus = minus;
    } // constructor


    /**
     * JTextField's constructor calls this before restrictchars and minus are assigned; the
     * document reads them only when text is inserted.
     */
    protected Document createDefaultModel()
    {
	return new SpecialTextDocument(this);
    } // createDefaultModel


    /**
     * Returns restricted characters
     */
    public char[] getrestrictchars()
    {
	return restrictchars;
    } // getrestrictchars


    /**
     * Returns if minus is one of the restricted characters that could be used in some places
     * (i.e. at the beginning of the text)
     */
    public boolean getminus()
    {
	// When true, a listed '-' is still accepted as a single leading sign.
	return minus;
    } // getminus


    /*
     * Member variables
     */
    private char[] restrictchars;
    private boolean minus = false;
} // class SpecialTextField
