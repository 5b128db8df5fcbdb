/*
 * Static helpers test whether a string parses as a float and format a decimal string to a fixed
 * number of fraction digits, padding, truncating or rounding on the text itself rather than
 * through floating point.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.math.BigDecimal;

public final class Numbers {

   public Numbers(String number) {
      this.number = number;
   }

   /**
    * True whenever Float.parseFloat accepts the text, which includes forms such as "NaN",
    * "Infinity" and a trailing f or d; null gives false.
    */
   public static boolean isnumber(String str) {
      try {
         float f = Float.parseFloat(str);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * With no '.', appends '.' and numdecimals zeros, so "5" with 0 places gives "5."; a shorter
    * fraction is zero-padded; a longer one is cut, or rounded by the first dropped digit.
    */
   public static String numdecimals(String floatval, int numdecimals,
                                    boolean shouldroundoff) {
      String retval = floatval;
      if (floatval.indexOf(".") == -1) {
         retval += ".";
         for (int i = 0; i < numdecimals; i++) {
            retval += "0";
         }
      } else {
         DLString dlstring1 = new DLString(floatval);
         String[] splitarr = dlstring1.parse(".");
         if (splitarr[1].length() < numdecimals) {
            for (int i = splitarr[1].length(); i < numdecimals; i++) {
               retval += "0";
            }
         } else {
            if (!shouldroundoff) {
               retval = splitarr[0] + "." + splitarr[1].substring(0,numdecimals);
            } else {
               String tempstr = splitarr[1].substring(numdecimals);
               if (tempstr.equals("")) {
                  tempstr = "0";
               }
               String tempstr1 = "5";
               for (int i = 1; i < tempstr.length(); i++) {
                  tempstr1 += "0";
               }
               // Only the first dropped digit is compared with '5'; e.g. "2.345" to 2 places drops
               // "5" and rounds up, and an exact-length fraction compares "0" and is left
               // unchanged.
               if (tempstr.charAt(0) < tempstr1.charAt(0)) {
                  retval = splitarr[0] + "." + splitarr[1].
                     substring(0,numdecimals);
               } else {
                  // Builds one unit in the last kept place, ".01" for 2 places and "1" for 0,
                  // subtracted for negatives so rounding moves away from zero: "2.345" gives 2.34
                  // + .01 = 2.35, "-1.996" gives -1.99 - .01 = -2.00.
                  tempstr = numdecimals == 0 ? "" : ".";
                  for (int i = 1; i < numdecimals; i++) {
                     tempstr += "0";
                  }
                  tempstr += "1";
                  tempstr1 = splitarr[0] + "." +
                     splitarr[1].substring(0,numdecimals);
                  BigDecimal f = new BigDecimal(tempstr1);
                  f = splitarr[0].startsWith("-") ?
                     f.subtract(new BigDecimal(tempstr)) : f.add(new BigDecimal(tempstr));
                  // Scaling to numdecimals + 1 digits ensures a fractional part to split, then the
                  // extra digit is cut; e.g. 2.35 becomes "2.350" and "2.35" is returned.
                  tempstr1 = f.setScale(numdecimals + 1).toPlainString();
                  dlstring1 = new DLString(tempstr1);
                  splitarr = dlstring1.parse(".");
                  if (splitarr[1].length() < numdecimals) {
                     retval = splitarr[0] + "." + splitarr[1];
                     for (int i = splitarr[1].length(); i < numdecimals; i++) {
                        retval += "0";
                     }
                  } else {
                     retval = splitarr[0] + "." +
                        splitarr[1].substring(0,numdecimals);
                  }
               }
            }
         }
      }
      return retval;
   }

   private String number = null;
}
