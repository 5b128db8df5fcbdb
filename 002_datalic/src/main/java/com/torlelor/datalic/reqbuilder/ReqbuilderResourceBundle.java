/*
 * Lazily loads the bbdlmsgs message bundle for the default locale on first request and returns
 * that same bundle on every later call.
 */
package com.torlelor.datalic.reqbuilder;

import java.util.ResourceBundle;

/**
 * Utility class to return the singleton
 */
public class ReqbuilderResourceBundle {
  private static ResourceBundle myInstance=null;
  private ReqbuilderResourceBundle() {
    // does nothing
  }
  public static ResourceBundle getInstance() {
    if (myInstance ==null) {
        myInstance = ResourceBundle.getBundle("com.torlelor.datalic.reqbuilder.bbdlmsgs");
    }
    return myInstance;
  }
}
