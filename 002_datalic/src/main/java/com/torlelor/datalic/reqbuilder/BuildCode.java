package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.GlobalProperties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p> BuildCode provides a singleton to manage the code from the build info
 * and to convert this code back to the build info.
 *
 *<p> <pre>
 * ===> The BuildCode indicates to an application the following:
 *            * fieldFormatting true/false
 *            * fieldSearch true/false
 *            * fieldSort true/false
 *            * macroBuilder true/false
 *            * override true/false
 *            * pollOptions true/false
 *            * runCommands true/false
 *            * singlePointHistory true/false
 *            * requestWizard true/false
 *            * autoDownloads true/false
 *            * proxy true/false
 *            * activeFtp true/false
 *            * !Windows true/false
 *
 *         The buid file indicates to an application the following:
 *            * version
 *            * checksum
 *</pre>
 *
 * <p> Most functionality is represented by "boolean information". Either a
 * feature/function is enabled or it is not.
 */
public class BuildCode
{
  /** Logger. */
  private static Logger logger = null;

  /** GlobalProperties instance. */
  private static GlobalProperties gProps = GlobalProperties.getInstance();

  static {
    // gProps is declared above this block, so it is already set when this runs. Without the debug
    // property the logger level is left as it is.
    logger = AppLogger.getInstance().getLogger("reqbuilder");
    if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
       logger.setLevel(Level.DEBUG);
    }
  }
  /** Singleton instance */
  private static BuildCode buildCodeInstance= null;

  /**
   * Every flag takes one character in the code string. On parsing, any character other than "1"
   * reads as false.
   */
  private static final String ON          = "1";
  private static final String OFF         = "0";
  /**
   * Checksums are reduced modulo this value, so they keep at most five digits. For example, 666666
   * becomes 66666.
   */
  private static final int    MAX_CHECKSUM = 100000;

  /* Because String.valueOf(100000) = 100000 */
  private static final int LENGTH_CHECKSUM = String.valueOf(MAX_CHECKSUM).length() - 1;

  /** These variables are the "settings" of the application */
  private boolean fieldFormatting;
  private boolean fieldSearch;
  private boolean fieldSort;
  private boolean macroBuilder;
  private boolean override;
  private boolean pollOptions;
  private boolean runCommands;
  private boolean singlePointHistory;
  private boolean requestWizard;
  private boolean autoDownloads;
  private boolean proxy;
  private boolean activeFtp;
  private boolean notWindows;

  /**
   * Always five digits after resetCodes or setCheckSum, which keeps toString at 18 characters.
   */
  private String checkSum;

  /**
   * Not part of the 18-character code; it is kept separately.
   */
  private String version = "";


  /**
   * Constructor
   */
  private BuildCode() {
    //Set all variables equal to false
    resetCodes();
  }


  /**
   * Initialize all indicator variable to false.
   */
  public void resetCodes() {
  
    fieldFormatting=false;
    fieldSearch=false;
    fieldSort=false;
    macroBuilder=false;
    override=false;
    pollOptions=false;
    runCommands=false;
    singlePointHistory=false;
    requestWizard=false;
    autoDownloads=false;
    proxy=false;
    activeFtp=false;
    notWindows=false;

    // Five zeros keep the code at its full 18 characters even before a checksum is set.
    checkSum = "00000";
    version = "000000";
  }


  /** Get the BuildCode instance. And if not instantiated, create it.
   */
  public static BuildCode getInstance() {
    // Created lazily on the first call; every caller then shares the same instance and its flags.
    if (buildCodeInstance == null) {
      buildCodeInstance = new BuildCode();
    }
    return buildCodeInstance;
  }


  /**
   * Produce and return the build code based on the information in this instance.
   */
  public String toString() {
    // Layout: 13 flag characters in the order of the field list, then 5 checksum characters, for a
    // total of 18. The capacity given here is only an initial size.
    StringBuilder sb = new StringBuilder(36);

    sb.append(fieldFormatting ? ON : OFF);
    sb.append(fieldSearch     ? ON : OFF);
    sb.append(fieldSort       ? ON : OFF);
    sb.append(macroBuilder    ? ON : OFF);
    sb.append(override        ? ON : OFF);
    sb.append(pollOptions     ? ON : OFF);
    sb.append(runCommands     ? ON : OFF);
    sb.append(singlePointHistory ? ON : OFF);
    sb.append(requestWizard      ? ON : OFF);
    sb.append(autoDownloads  ? ON : OFF);
    sb.append(proxy          ? ON : OFF);
    sb.append(activeFtp      ? ON : OFF);
    sb.append(notWindows     ? ON : OFF);

    sb.append(checkSum);

    return sb.toString();
  }


  /**
   * Set all of the info based on the build code.
   * @param buildCodeStr String representation of a 18 character build code.
   *                     See: BuildCode.
   */
  public void setBuildCode(String buildCodeStr) {
    // At least 18 characters are needed; characters past index 17 are ignored, so
    // "1010101010101777777" yields the checksum "77777". A null string logs a warning and leaves
    // every field as it was. A shorter string throws from substring after the earlier flags have
    // already been assigned.
    try {
    fieldFormatting = buildCodeStr.substring(0, 1).equals(ON);
    fieldSearch     = buildCodeStr.substring(1, 2).equals(ON);
    fieldSort       = buildCodeStr.substring(2, 3).equals(ON);
    macroBuilder    = buildCodeStr.substring(3, 4).equals(ON);
    override        = buildCodeStr.substring(4, 5).equals(ON);
    pollOptions     = buildCodeStr.substring(5, 6).equals(ON);
    runCommands     = buildCodeStr.substring(6, 7).equals(ON);
    singlePointHistory = buildCodeStr.substring(7, 8).equals(ON);
    requestWizard      = buildCodeStr.substring(8, 9).equals(ON);
    autoDownloads      = buildCodeStr.substring(9, 10).equals(ON);
    proxy              = buildCodeStr.substring(10, 11).equals(ON);
    activeFtp          = buildCodeStr.substring(11, 12).equals(ON);
    notWindows         = buildCodeStr.substring(12, 13).equals(ON);
    // Copied as is, without the padding or modulo applied by setCheckSum.
    checkSum           = buildCodeStr.substring(13, 18);
    } catch (NullPointerException npe) {
      logger.warn("Incomplete build code.");
    }
  }


  /** @return the fieldFormatting */
  public boolean isFieldFormatting() { return fieldFormatting; }

  /**
   * @param fieldFormatting the fieldFormatting to set
   */
  public void setFieldFormatting(boolean fieldFormatting) {
    this.fieldFormatting = fieldFormatting;
  }


  /** @return the fieldSearch */
  public boolean isFieldSearch() {
    return fieldSearch;
  }


  /**
   * @param fieldSearch the fieldSearch to set
   */
  public void setFieldSearch(boolean fieldSearch) {
    this.fieldSearch = fieldSearch;
  }


  /** @return the fieldSort */
  public boolean isFieldSort() {
    return fieldSort;
  }


  /**
   * @param fieldSort the fieldSort to set
   */
  public void setFieldSort(boolean fieldSort) {
    this.fieldSort = fieldSort;
  }


  /** @return the macroBuilder */
  public boolean isMacroBuilder() {
    return macroBuilder;
  }


  /**
   * @param macroBuilder the macroBuilder to set
   */
  public void setMacroBuilder(boolean macroBuilder) {
    this.macroBuilder = macroBuilder;
  }


  /** @return the override */
  public boolean isOverride() {
    return override;
  }


  /**
   * @param override the override to set
   */
  public void setOverride(boolean override) {
    this.override = override;
  }


  /** @return the pollOptions */
  public boolean isPollOptions() {
    return pollOptions;
  }


  /**
   * @param pollOptions the pollOptions to set
   */
  public void setPollOptions(boolean pollOptions) {
    this.pollOptions = pollOptions;
  }


  /** @return the runCommands */
  public boolean isRunCommands() {
    return runCommands;
  }


  /**
   * @param runCommands the runCommands to set
   */
  public void setRunCommands(boolean runCommands) {
    this.runCommands = runCommands;
  }


  /** @return the singlePointHistory */
  public boolean isSinglePointHistory() {
    return singlePointHistory;
  }


  /**
   * @param singlePointHistory the singlePointHistory to set
   */
  public void setSinglePointHistory(boolean singlePointHistory) {
    this.singlePointHistory = singlePointHistory;
  }


  /** @return the requestWizard */
  public boolean isRequestWizard() {
    return requestWizard;
  }


  /**
   * @param requestWizard the requestWizard to set
   */
  public void setRequestWizard(boolean requestWizard) {
    this.requestWizard = requestWizard;
  }


  /** @return the autoDownloads */
  public boolean isAutoDownloads() {
    return autoDownloads;
  }


  /**
   * @param autoDownloads the autoDownloads to set
   */
  public void setAutoDownloads(boolean autoDownloads) {
    this.autoDownloads = autoDownloads;
  }


  /** @return the proxy */
  public boolean isProxy() {
    return proxy;
  }


  /**
   * @param proxy the proxy to set
   */
  public void setProxy(boolean proxy) {
    this.proxy = proxy;
  }


  /** @return the activeFtp */
  public boolean isActiveFtp() {
    return activeFtp;
  }

  /**
   * @param activeFtp the activeFtp to set
   */
  public void setActiveFtp(boolean activeFtp) {
    this.activeFtp = activeFtp;
  }


  /** @return whether this application is not Windows based */
  public boolean isNotWindows() {
    return notWindows;
  }


  /**
   * @param notWindows the notWindows to set
   */
  public void setNotWindows(boolean notWindows) {
    this.notWindows = notWindows;
  }


  /** @return the version */
  public String getVersion() {
    return version;
  }


  /** Set the version; each dot-separated part is padded to two digits.
   * @param newVersion the version to set
   */
  public void setVersion(String newVersion) {
    // Each dot-separated number below 10 gets a leading zero, so "1.2.10" becomes "010210" and
    // "123" stays "123". If any part is not a number, the partial result is discarded and the raw
    // input is stored.
    try {
      version = "";
      String[] tempVersion = newVersion.split("\\.");
      for (int i = 0; i < tempVersion.length; i++) {
        version += ((Integer.parseInt(tempVersion[i])) < 10) ? "0" : "";
        version += tempVersion[i];
      }
    } catch (NumberFormatException nfe) {
      logger.warn("Problem parsing version: "+newVersion);
      version = newVersion;
    }
  }

  /** Get the checksum value */
  public String getCheckSum() {
    return checkSum;
  }

  /** Set the checksum value
   * @param checkSumStr Set the checksum using this value
   */
  public void setCheckSum(String checkSumStr) {
    try {

    // Negative values are clamped to 0, so "-1" gives "00000".
    int checkSumInt = Integer.parseInt(checkSumStr);
      if (checkSumInt < 0) {
          checkSumInt = 0;
        }

    /* The checksum should be 5 digits long! */
    String checkSum = String.valueOf(checkSumInt % MAX_CHECKSUM);
    // Left-pads to LENGTH_CHECKSUM (5) digits; for example, 22 becomes "00022".
    for (int i = checkSum.length(); i < LENGTH_CHECKSUM; i++) {
      checkSum = "0"+checkSum;
    }
    this.checkSum = checkSum;
   } catch (NumberFormatException nfe) {
       logger.warn("Problem parsing checksum: "+checkSumStr);
       // The local string is scoped to the try block, so this assigns the field and resets the
       // checksum to "00000".
       checkSum = "00000";
   }
  }  // End checksum


  /**
   * Self-check of the encoding: it prints "Success." for each matching case and otherwise prints
   * only the comparison line. It works on the shared singleton, so it changes its state.
   */
  public static void main(String[] args) {
    // Build a BuildCode instance
    BuildCode buildCode = BuildCode.getInstance();
    String correctBuildCode = "000000000000000000";

    System.out.println("1. Assert bc equals "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setFieldFormatting(true);
    buildCode.setFieldSearch(true);
    buildCode.setFieldSort(true);
    buildCode.setMacroBuilder(true);
    buildCode.setOverride(true);
    buildCode.setPollOptions(true);
    buildCode.setRunCommands(true);
    buildCode.setSinglePointHistory(true);

    correctBuildCode = "111111110000000000";

    System.out.println("2. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setRequestWizard(true);
    buildCode.setAutoDownloads(true);
    buildCode.setProxy(true);
    buildCode.setActiveFtp(true);
    buildCode.setNotWindows(true);

    correctBuildCode = "111111111111100000";

    System.out.println("3. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("-1");
    correctBuildCode = "111111111111100000";
    System.out.println("4. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("0");
    correctBuildCode = "111111111111100000";
    System.out.println("5. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("1");
    correctBuildCode = "111111111111100001";
    System.out.println("6. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("22");
    correctBuildCode = "111111111111100022";
    System.out.println("7. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("333");
    correctBuildCode = "111111111111100333";
    System.out.println("8. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("4444");
    correctBuildCode = "111111111111104444";
    System.out.println("9. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.setCheckSum("55555");
    correctBuildCode = "111111111111155555";
    System.out.println("10. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    // 666666 % 100000 gives 66666, so only the low five digits remain.
    buildCode.setCheckSum("666666");
    correctBuildCode = "111111111111166666";
    System.out.println("11. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    buildCode.resetCodes();

    correctBuildCode = "000000000000000000";
    System.out.println("12. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    correctBuildCode = "101010101010166666";
    buildCode.setBuildCode(correctBuildCode);
    System.out.println("13. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

    // This string has 19 characters; the extra trailing character is dropped.
    buildCode.setBuildCode("1010101010101777777");
    correctBuildCode = "101010101010177777";
    System.out.println("14. Assert bc == "+correctBuildCode+": "+buildCode);
    if (correctBuildCode.equals(buildCode.toString())) {
      System.out.println("Success.");
    }

  }  // End main


}  // End BuildCode
