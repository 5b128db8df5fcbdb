package com.torlelor.datalic.customizer;

import java.util.ResourceBundle;

public class CustomizerResourceBundle {
  private static ResourceBundle myInstance = null;

  /**
   * Returns the shared customizer message bundle, loading it on first use.
   */
  public static ResourceBundle getInstance() {
    // Loaded on the first call and reused afterwards. getBundle throws MissingResourceException if
    // the bundle cannot be found.
    if (myInstance == null) {
      myInstance = ResourceBundle.getBundle(
          "com.torlelor.datalic.customizer.bbdlcustmsgs");
    }
    return myInstance;
  }

  /**
   * Don't let anyone create instances of this class
   */
  private CustomizerResourceBundle() {
  }
}
