package com.torlelor.datalic.util;

import java.util.ResourceBundle;

/**
 * The UtilResourceBundle creates a bundle reference to the
 * strings used in the API.  This makes it easy to internationalize
 * the API
 */
public class UtilResourceBundle
{
  private static ResourceBundle myInstance = null;

  public static ResourceBundle getInstance()
  {
    // Loaded once, for the default locale, at the first call. Later calls return the same bundle
    // even if the locale changes.
    if (myInstance == null)
    {
      myInstance = ResourceBundle.getBundle("com.torlelor.datalic.util.utilmsgs");
    }
    return myInstance;
  }

  private UtilResourceBundle() { }
}
