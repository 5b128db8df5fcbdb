/*
 * Picks a font name for Japanese or Korean text on Windows by scanning the installed fonts, and
 * can apply that font to every Swing default whose key contains ".font". locateFontName returns
 * null outside Windows, for other language codes, or when neither the preferred font nor the
 * fallback is installed; setLocalFont changes UIManager only when a name was found.
 */
package com.torlelor.datalic.gui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * <p>Title: LocaleFontLocator   </p>
 * <p>Description: Returns a font name in given locale </p>
 **/
public class LocaleFontLocator {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private LocaleFontLocator() {
    }

  /**
   * Looks for a font suitable for the given language on Windows.
   * A locale-specific font is preferred; "Arial Unicode MS" is the fallback.
   *
   * @return The font name, or null if none is found
   */
  public static String locateFontName(String locale) {
    String font = null;
    String os = System.getProperty("os.name");
    if (os.startsWith("Windows")) {
      // Compared with Locale.JAPANESE.toString(), which is the bare language code, so a value with
      // a country part such as "ja_JP" does not match.
      if (locale.equals(Locale.JAPANESE.toString())) {
          GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
          Font[] fonts = ge.getAllFonts();
          for(int i = 0; i < fonts.length; i++) {
              // The preferred font returns at once. The fallback is only recorded, and the scan
              // continues in case the preferred font comes later.
              if (fonts[i].getName().equals("MS Gothic")) {
                  return "MS Gothic";
              }
              if (fonts[i].getName().equals("Arial Unicode MS")) {
                  font = "Arial Unicode MS";
              }
          }
        } else if (locale.equals(Locale.KOREAN.toString())) {
          GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
          Font[] fonts = ge.getAllFonts();
          for(int i = 0; i < fonts.length; i++) {
              if (fonts[i].getName().equals("Batang")) {
                  return "Batang";
              }
              if (fonts[i].getName().equals("Arial Unicode MS")) {
                  font = "Arial Unicode MS";
              }
          }
        }
    }
    return font;
}


/**
 * Passes its argument to locateFontName, so it matches only a bare language code. Every matching
 * UI key is replaced with a bold 12-point font of the found family.
 */
public static String setLocalFont(String country){
    String os = System.getProperty("os.name");

    String font = LocaleFontLocator.locateFontName(country);
    if (os.startsWith("Windows") && font != null){
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration keys = defaults.keys();
        while (keys.hasMoreElements()){
          Object key = keys.nextElement();

          String sKey = key.toString();
          // Matches any key containing ".font", for example "Label.font".
          int index = sKey.indexOf(".font");
          if (index != -1){
              Font newFont = new Font(font, Font.BOLD, 12);
              UIManager.put(key, newFont);
          }
        }
     }
    return font;
}



}
