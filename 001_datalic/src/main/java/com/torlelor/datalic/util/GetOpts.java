package com.torlelor.datalic.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * GetOpts is used to parse the command line arguments.
 * A typical main method will call GetOpts as follows:
 * <pre>
 *  public static void main(String[] args) {

      try {
       GetOpts.setFlags("btsg:w:f");
       String[] files = GetOpts.parseArgs(args);
       if( GetOpts.getArg("btsg") != null)
         System.out.println("Gateway Mode");
       String file = GetOpts.getArg("w");
       if ( file != null) {
         System.out.println(file);
        }
       file = GetOpts.getArg("f");
       if ( file != null) {
         System.out.println(file);
        }
       System.out.println(GetOpts.getArgCount() + " arguments found");
       for(int i=0; i< files.length; i++) {
          System.out.println(files[i] + " is unknown");
       }
      } catch(java.lang.Exception e) {
         e.printStackTrace();
       }
    }
 * </pre>
 * &nbsp;
 * GetOpts can handle the following:
 * <ol>
 * <li>Options with an argument (-option=value)
 * <li>Options without an argument (-option)
 * <li>Non-options without an argument (xxx.dta)
 * </ol>
 *
 */
public class GetOpts {
    // no public constructor for this class - only static methods
    private GetOpts () {}

    /**
     * setFlags is used to define the unique options.
     *
     * @param  optstring   the option names, separated by :'s
     */
    public static void setFlags(String optstring) {
      // Each token between colons is a flag name, so "btsg:w:f" defines "btsg", "w" and "f". Empty
      // tokens are skipped, and repeated calls add to the list. Any defined flag may be given with
      // or without "=value".
      StringTokenizer st = new StringTokenizer(optstring, ":");
      while (st.hasMoreTokens()) {
         String token = st.nextToken();
         flagsV.add(token);
      }
   }

   /**
    * parse arguments.
    *
    * @param  argv the command line arguments
    * @return unprocessed arguments
    */
   public static String[] parseArgs(String[] argv) {
      // A known "-f" is stored as "true" and a known "-w=out" as "out". An unknown "-x" is
      // returned as "x" without the dash, while an unknown "-x=1" keeps its dash.
      Vector v = new Vector();
      for (int i=0;i< argv.length; i++) {
         if(argv[i].startsWith("-")) {
            String token = argv[i].substring(1);
            // The split is at the first "=", so "-w=a=b" gives "a=b".
            int index = token.indexOf("=");
            if (index == -1) {
              if(flagsV.contains(token)) { flagsMap.put(token, "true"); }
              else v.add(token);
            }
            else {
             String flag = token.substring(0, index);
             if(flagsV.contains(flag)) {
               String value = token.substring(index+1);
               // A repeated flag keeps its last value. The map is static, so values from earlier
               // parseArgs calls remain.
               flagsMap.put(flag, value);
             }
             else v.add(argv[i]);
            }
         }
         else v.add(argv[i]);
      }
      return (String[]) v.toArray(new String[v.size()]);
   }

   /**
    * get all my flags.
    *
    * @return Iterator
    */
   public static Iterator getAllFlags() {
      return flagsMap.keySet().iterator();
   }

   /**
    * get the value of an argument
    *
    * @param  arg option name
    * @return the value of an option
    */
   public static String getArg(String arg) {
     // Null when the flag was not given.
     return (String) flagsMap.get((String) arg);
   }

   /**
    * get the number of arguments
    * @return the number of args.
    */
   public static int getArgCount() {
     // Counts the recognised flags that were set, not the leftover arguments.
     return flagsMap.size();
   }

   /**
    * simple test of this class
    * @param argv argument string
    */
   public static void main(String[] argv) {
      try {
        GetOpts.setFlags("btsg:w:f");
        String[] files = GetOpts.parseArgs(argv);
        if( GetOpts.getArg("btsg") != null)
           System.out.println("Gateway Mode");
        String file = GetOpts.getArg("w");
        if ( file != null) {
           System.out.println(file);
        }
        file = GetOpts.getArg("f");
        if ( file != null) {
           System.out.println(file);
        }
        System.out.println(GetOpts.getArgCount() + " arguments found");
        for(int i=0; i< files.length; i++) {
           System.out.println(files[i] + " is unknown");
        }
      } catch(java.lang.Exception e) {
         e.printStackTrace();
      }
   }
   private static Vector flagsV = new Vector();
   private static HashMap flagsMap = new HashMap();
}
