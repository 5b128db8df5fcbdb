/*
 * Loads the "com.torlelor.datalic.gui.guimsgs" resource bundle for the default locale on the first
 * call and returns that same cached instance afterwards; the private constructor blocks
 * instantiation.
 */
package com.torlelor.datalic.gui;

import java.util.ResourceBundle;

/**
 *
 * The wrapper class for the property resource bundle.
 *
 */

public class GUIResourceBundle
{
 private static ResourceBundle myInstance = null;
 
 public static ResourceBundle getInstance()
 {
    if(myInstance == null)
    {
        myInstance = ResourceBundle.getBundle("com.torlelor.datalic.gui.guimsgs");
    }
    return myInstance;
 }

 private GUIResourceBundle()
 {
 }

}
