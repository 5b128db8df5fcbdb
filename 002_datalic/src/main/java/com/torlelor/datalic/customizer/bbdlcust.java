package com.torlelor.datalic.customizer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.OfflineTransformer2;
import com.torlelor.datalic.gui.LocaleFontLocator;
import com.torlelor.datalic.gui.SplashWindow;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.DLFreeTrial;
import com.torlelor.datalic.util.GetOpts;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LanguageWindow;
import com.torlelor.datalic.util.NormalizeFiles;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
*
* This is the entry point of the program. The GUI accepts the following
* arguments:
*
* <pre>
* -i filename    The name of the input file
* -o filename    The name of the output file 
* -x filename    The name of the transform file to use
* -r filename    The name of the report file
* -s filename    The name of the old input file
* </pre>
*/
public final class bbdlcust {

  /**
   * With no arguments, or with -gui, this opens the GUI. Any other arguments select batch mode:
   * either -normalize or the offline transformer.
   */
  public static void main (String args[]) {

    GlobalProperties gp = GlobalProperties.getInstance();
    // This defaults to false, and only the batch transformer path later sets it true.
    gp.setBoolean("offline.mode", false);

    // Remove the company and quotes programs from the program list
    DataLicenseProgramValues.removeProgram(DataLicenseProgramValues.getcompany.getProgName());
    DataLicenseProgramValues.removeProgram(DataLicenseProgramValues.getquotes.getProgName());
    // These programs are removed before any mode runs, so neither batch nor GUI mode offers them.
    DataLicenseProgramValues.removeProgram(DataLicenseProgramValues.getallquotes.getProgName());

    GetOpts.setFlags("gui:i:o:x:s:r:?:help");
    GetOpts.parseArgs(args);

    // If any parameters were passed in go into batch mode.
    if ((args.length != 0)&&(null == GetOpts.getArg("gui"))) {
    // gui switch on the command line overrides all other switches. Put up the gui
       if(args.length > 2 && args[0].equals("-normalize")) {
         /**
          * <pre>
          * -normalize [option] [-noheader] infile1 infile2 ... outfile
          *    ~option is for selecting either match underlying on the grid or no header
          *       blank for no match underlying and keep headers
          *       -matchundl -- match underlying on the grid
          *       -noheader -- no headers
          *    ~the last argument is the output for the normalized files
          * </pre>
          */

     /*
     * Restrict this functionality outside production and the free trial
     */
            if (!isPrivilegedForTransformer()) {
                // Outside a production build and a valid free trial, this flag is set before
                // normalizing starts.
                gp.setBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, true);
                System.out.println("This is a free trial of the Transformer and some functionality will be restricted.\nPlease contact your Data License sales representative for further information.");
            }

           Vector inputfiles = new Vector();
           // Index of the first input file after optional switches. For "-normalize -matchundl
           // -noheader a b out", i becomes 3 and the inputs are a and b. For "-normalize a b out",
           // i stays 1. The args.length > 2 test guarantees args[2] exists.
           int i = 1;
           if (args[1].equals("-matchundl")) {
             i = 2;
           }
           else if(args[1].equals("-noheader")) {
             i = 2;
           }
           if (args[2].equals("-noheader")) {
             i = 3;
           }
           // The last argument is the output file, so it is never taken as input.
           for (;i < args.length-1; i++){
             inputfiles.add(args[i]);
           }
           String[] files = new String[inputfiles.size()];
           // With no input files, nothing is normalized and main returns without calling
           // System.exit.
           if (inputfiles.size()>0) {
              inputfiles.copyInto(files);
              NormalizeFiles nf = new NormalizeFiles(files, args[args.length-1]);
              if(args[1].equals("-matchundl") ) {
                 nf.setmatchunderlying(true);
              }
              // This searches the whole argument list, so -noheader counts wherever it appears.
              if(Arrays.asList(args).contains("-noheader")) {
                 nf.setnoheaderOption(true);
              }
              nf.start();
              try {
                 // Waits for the normalizer thread so the exit code reflects the finished run.
                 nf.join();
              }
              catch(Exception e) {
              }
              // The process exit status is the normalizer's return code.
              System.exit(nf.getrcode());
           }
       }
       else {

        /*
         * Restrict this functionality outside production and the free trial
         */
          if (!isPrivilegedForTransformer()) {
              gp.setBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, true);
              System.out.println("This is a free trial of the Transformer and some functionality will be restricted.\nPlease contact your Data License sales representative for further information.");
          }

          // Only the offline transformer path runs with offline.mode true.
          gp.setBoolean("offline.mode", true);

          // All remaining batch argument lists are passed unchanged to the transformer.
          new OfflineTransformer2(args);
        }
    } else {
         // Initialization
         int windowX, windowY, windowWidth, windowHeight;
         String lnf, language, country;
         Preferences userPrefs;

         // Grab and Initialize user data structure
         userPrefs = Preferences.userRoot().node("DataLic").node("xf/" +
           System.getProperty("user.name"));

         // Initialise Window Defaults
         windowX = userPrefs.getInt("windowX", 25);
         windowY = userPrefs.getInt("windowY", 25);
         // A stored size of 0 means none was saved.
         windowHeight = userPrefs.getInt("windowHeight", 0);
         windowWidth =  userPrefs.getInt("windowWidth", 0);

         lnf = userPrefs.get("lnf", "javax.swing.plaf.metal.MetalLookAndFeel");
         language = userPrefs.get("language", "undef");
         country = userPrefs.get("country", "undef");

         // Falls back to 95% of the screen width and 90% of its height, e.g. 1920x1080 gives
         // 1824x972.
         if ((windowHeight == 0) || (windowWidth == 0)) {
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            windowHeight = (int)(scrSize.height * .9);
            windowWidth = (int)(scrSize.width * .95);
         }

         try {
            UIManager.setLookAndFeel(lnf);
         } catch (Exception e) {
            AppLogger.getInstance("customizer").error("customizer", "Cannot set Look And Feel");
         }

         // Go Through the UIManager and adjust the Enter behaviour
         UIManager.put("RootPane.defaultButtonWindowKeyBindings", new String[0]);
         // Together with the cleared default-button bindings above, Enter presses and releases the
         // focused button rather than the window's default button.
         InputMap map = (InputMap)UIManager.get("Button.focusInputMap");
         map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
         map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");

         // Bind END to take focus on the menu bar
         UIManager.put("MenuBar.windowBindings", new Object[] {"END","takeFocus"});


         // The language is resolved only when either preference is missing, and the result is
         // saved so later runs skip this step.
         if (language.equals("undef") || country.equals("undef")) {
            String langFile = "data" + File.separator + "lang.dta";
            if (new File(langFile).exists()) {
               try {
                  // The first line of lang.dta is split on '|' into language and country. Any
                  // failure to read or parse it falls back to asking the user.
                  DLString langInfo = new DLString((new BufferedReader
                    (new FileReader(langFile))).readLine());
                  String[] info = langInfo.parse((char)124);
                  language = info[0];
                  country = info[1];
               } catch (Exception e) {
                    LanguageWindow langWindow = new LanguageWindow(
                      true, false,false,false,false,false,false,false,false);

                    language = langWindow.getlanguage();
                    country = langWindow.getcountry();
               }
            } else {
               LanguageWindow langWindow = new LanguageWindow
                  (true, false, false, false, false, false, false, false, false);

               language = langWindow.getlanguage();
               country = langWindow.getcountry();
            }
            userPrefs.put("language",language);
            userPrefs.put("country",country);

         }

         // The font is chosen from the language before the resource bundle and windows are
         // created.
         LocaleFontLocator.setLocalFont(language);
         ResourceBundle rb = CustomizerResourceBundle.getInstance();
         SplashWindow sw = new SplashWindow(new JFrame(),
            rb.getString("appname") + "|Version " + rb.getString("versionnum"));

         // Create and show customizer.
         final Customizer customizer = new Customizer(rb.getString("bbdlcustversion") +
            " " + rb.getString("versionnum"),sw);
         customizer.setLocation(windowX, windowY);
         customizer.setSize(windowWidth, windowHeight);
         // pack() runs after setSize, so the final size is the content's preferred size.
         customizer.pack();

         // Process with parameters
         if (null != GetOpts.getArg("i"))
            customizer.setInputFile(GetOpts.getArg("i"));
         // These file switches are applied only in GUI mode, and each absent one is skipped.
         if (null != GetOpts.getArg("o"))
            customizer.setOutputFile(GetOpts.getArg("o"));
         if (null != GetOpts.getArg("x"))
            customizer.setTransformFile(GetOpts.getArg("x"));
         if (null != GetOpts.getArg("r"))
            customizer.setReportFile(GetOpts.getArg("r"));
         if (null != GetOpts.getArg("s"))
            customizer.setOldInputFile(GetOpts.getArg("s"));

         customizer.show();
         // The splash window closes only after the main window is shown.
         sw.done();
    }
  }
    /**
     * True for a build whose "xfprod" resource is "true", or while the transformer free trial is
     * valid. Otherwise false.
     */
    protected static boolean isPrivilegedForTransformer() {

      // check if this version of the Transformer is reserved for Prod
      if ((CustomizerResourceBundle.getInstance()).getString("xfprod").equals("true")) {
        return true;
      }

      // check if we are within the Free Trial daterange
      DLFreeTrial dlft = new DLFreeTrial("transformer");
      if (dlft.isValidFreeTrial()) {
          return true;
      }

      return false;
    }
}
