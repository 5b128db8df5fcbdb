/*
 * Turns getticks output into delimited lines, one per tick, with a fixed column set of DATE, TIME,
 * PRICE, VOLUME, TICK_CODE and CONDITION_CODE rather than one read from the input. preProcess
 * settles the date format that adjustTimeDate later needs to read dates. processStartSecurity,
 * processSecurity and processEndSecurity share the buffer sbnewline: the first two append lines to
 * it, and processEndSecurity writes the whole buffered block and then empties it. Key field text
 * is computed once at the start of a security and reused by every tick line under it.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;

import java.io.IOException;
import java.util.Iterator;

public class GetTicksTransformer extends AbstractTimeSeriesTransformer {
  /*
   *** Functionality ***
  Handles getticks
   */

  public GetTicksTransformer() {
	super(DataLicenseProgramValues.getticks, TransformStrategyValues.Typical);
  }

  protected GetTicksTransformer(TransformStrategyValues strat) {
	super(DataLicenseProgramValues.getticks, strat);
  }

  protected GetTicksTransformer(DataLicenseProgramValues prog, TransformStrategyValues strat) {
	super(prog, strat);
  }

  protected void preProcess() {
  	super.preProcess();
	// set date format, if not set
	if (tinput.getDateFormat()==null) {
	  dataxf.setcurdateformat("mm/dd");
	  // The format is also kept in curdateformat because adjustTimeDate converts dates longer than
	  // five characters with it.
	  curdateformat = "mm/dd";
	} else curdateformat = tinput.getDateFormat();
  }
  protected void finalizeRecord() throws IOException {
	// not used in this transformer
  }
  protected void finalizeDataSection() throws IOException {
  	
  }
  String curdateformat = "";
  boolean longline = false;
  // fixed column set of the tick output
  public static String[] fieldstrs = {"DATE", "TIME", "PRICE", "VOLUME", "TICK_CODE", "CONDITION_CODE"};
  /**
   * The parent method runs first, and then the fixed tick columns are appended to fieldsv.
   * doColumnTitles and processSecurity both walk fieldsv, so the header and the data stay aligned.
   */
  protected void processFieldSection() throws IOException {
      // fields
      // fields for ticks are predetermined and not dependent on fields
      super.processFieldSection();
      if (trpt!=null) { trpt.processOutput(DateTime.gettime() + " Processing fields."); }
      for (int i=0;i<fieldstrs.length;++i) {
    	  fieldsv.add(fieldstrs[i]);
      }
      // dump out key fields
      // need the key field names in the format requested by user
      if (keyfields && (!_removeKeyFields) && (!_removeNonData)) {
              if (trpt!=null) { trpt.processOutput(DateTime.gettime() + " Processing key fields."); }
              // Unlike the history transformer, the key field block is framed by blank comment
              // lines.
              toutput.processOutput(commentNonDataString + "",(! _removeNonData));
              toutput.processOutput(commentNonDataString + "START-OF-KEYFIELDS",(! _removeNonData));
              Iterator<String> keyfieldnamesiter = dataxf.getKeyFields(program.getProgName());
              String akeyfieldname = null;
              while (keyfieldnamesiter.hasNext()) {
                  akeyfieldname = keyfieldnamesiter.next();
                  toutput.processOutput(commentNonDataString + akeyfieldname,(! _removeNonData));
              }
              toutput.processOutput(commentNonDataString + "END-OF-KEYFIELDS",(! _removeNonData));
              toutput.processOutput(commentNonDataString + "",(! _removeNonData));
      }
  }
  protected void doColumnTitles() throws IOException {
    // output column titles if column titles exist
    StringBuffer newline = new StringBuffer();
    // The width key for the description column is SECDESLEN. A text qualifier is used only when
    // usetextqualifier is on and tqonlydatetime is off.
    newline.append(dataxf.checkwidth("SECURITY_DESCRIPTION", "SECDESLEN", (usetextqualifier && !tqonlydatetime),-1, false)).append(delimiter);
    if (keyfields) {
      // GET KEY FIELD NAMES
      Iterator<String> keyfieldset = dataxf.getKeyFields(program.getProgName());
      while (keyfieldset.hasNext()) {
          String akeyfield = keyfieldset.next();
          // With showkeyfieldmnemonic on, each key field column is preceded by a MNEMONIC column.
          if (showkeyfieldmnemonic) {
		    newline.append(dataxf.checkwidth("MNEMONIC", "MNEMONIC", (usetextqualifier && !tqonlydatetime),0, false)).append(delimiter);
		  }
          newline.append(dataxf.checkwidth(akeyfield, akeyfield, (usetextqualifier && !tqonlydatetime),0, false)).append(delimiter);
      }
    }
		int numfields = fieldsv.size();
        for (int i=0;i<numfields;++i) {
            String thefieldname = (String) fieldsv.get(i);
            // Skipped fields get no title, which matches how processSecurity leaves them out of
            // each data line.
            if (dataxf.skipfield(thefieldname)) continue;
            // Data column titles also drop the qualifier when tqdataonly is set. The index i is
            // passed as the width position.
            newline.append(dataxf.checkwidth(dataxf.getfieldmapping(thefieldname), thefieldname, (usetextqualifier&& !tqdataonly && !tqonlydatetime),i, false)).append(delimiter);
        }
        // Everything from the last delimiter to the end is cut, so only the final trailing
        // delimiter goes.
        if (removelastdelim) newline = newline.replace(newline.lastIndexOf(delimiter),newline.length(),""); // remove ending delimiter
        toutput.processOutput(newline.toString());
  }
  
  /**
   * Returns an empty string for null and renames CONDITION_CODE_TRADE to CONDITION_CODE. Every
   * other name is returned unchanged.
   */
  String conditionCodeCheck(String aField) {
	  if (aField==null) { return ""; }
	  if (aField.equals("CONDITION_CODE_TRADE")) { return "CONDITION_CODE"; }
	  return aField;
  }
  
  /**
   * The start line carries a marker in parts[0] and the security in parts[1]. keyfieldstr is
   * cached here for the processSecurity calls that follow.
   */
  protected void processStartSecurity() throws IOException {
    // compose newline string
    keyfieldstr = handleKeyFields(currentSecurity);
    if (!removeStartEnd) {
      sbnewline.append(dataxf.processfield(parts[0].trim(), "", -1, linenum, false)).append(delimiter);
      sbnewline.append(dataxf.processsecurity(parts[1].trim(), linenum));
      if (!removelastdelim) { sbnewline.append(delimiter); }
      sbnewline.append(lineSeparator);
    }
  }
  
  protected void processEndSecurity() throws IOException {
    // compose newline string
    if (!removeStartEnd) {
      sbnewline.append(dataxf.processfield(parts[0].trim(), "", -1, linenum, false)).append(delimiter);
      sbnewline.append(dataxf.processsecurity(parts[1].trim(), linenum));
      if (!removeRcode) sbnewline.append(delimiter).append(parts[2].trim());
      if (!removelastdelim) { sbnewline.append(delimiter); }
    } else {
      // With start and end lines suppressed, the buffer ends with the lineSeparator added by the
      // last processSecurity call, and that separator is cut off here.
      sbnewline.delete(sbnewline.length()-lineSeparatorLength,sbnewline.length()); // remove lineSeparator at end
    }
    // In end lines the return code sits in parts[2]. The buffered block is written only when the
    // code is "0" or rcodefilter is 1; otherwise it is dropped. The buffer is cleared in both
    // cases.
    if (parts[2].trim().equals("0") || rcodefilter == 1) {
      toutput.processOutput(sbnewline.toString());
    }
    sbnewline.delete(0,sbnewline.length());
  } 

  protected void processSecurity() throws IOException {

    // compose newline string
    sbnewline.append(dataxf.processsecurity(parts[0].trim(), linenum)).append(delimiter);
    if (keyfieldstr!=null) { sbnewline.append(keyfieldstr); }

		int numfields = fieldsv.size();
        for (int i=0;i<numfields;i++) {
            String thefieldname = (String) fieldsv.get(i);
            if (dataxf.skipfield(thefieldname)) continue;
            // Parts are read at i+1 because parts[0] holds the security. For example, PRICE at
            // fieldsv index 2 reads parts[3]. Skipped fields still use up their index, and i+2 is
            // passed as the column position.
            sbnewline.append(dataxf.processfield(parts[i+1].trim(), (i+2), linenum, longline, true)).append(delimiter);
        }
        if (removelastdelim) sbnewline.replace(sbnewline.lastIndexOf(delimiter),sbnewline.length(),""); // remove ending delimiter
        sbnewline.append(lineSeparator);
  }
  
  /**
   * The date is in parts[1] and the time in parts[2], assumed to be hh:mm:ss. A five-character
   * date is read as mm/dd. Longer dates are converted with curdateformat to yyyymmdd, and the
   * month and day are taken from that.
   */
  protected void adjustTimeDate() {
	  // only process for fields that are used
	  if (adjustDate && ((!dataxf.skipfield("DATE")) || !(dataxf.skipfield("TIME")))) {
		 String mmddyyyy = parts[1];
		 String hhmmss = parts[2];
		 // For a time of 09:30:15, ss is 15 and hhmm is 0930.
		 String ss = hhmmss.substring(6);
		 String hhmm = hhmmss.substring(0,2) + hhmmss.substring(3,5);
		 String yyyymmdd = "";
		 String mm = (mmddyyyy.length()==5?mmddyyyy.substring(0,2):DateTime.convertDate(mmddyyyy, curdateformat, "yyyymmdd").substring(4,6));
		 String dd = "";
		 if (mmddyyyy.length()==5) {
			 dd = mmddyyyy.substring(3);
		 } else {
			 dd = DateTime.convertDate(mmddyyyy, curdateformat, "yyyymmdd").substring(6);
		 }
		 // a month later than the current one belongs to the previous year
		 String thisyyyymmdd = DateTime.getyyyymmdd("NY");
		 String thisyyyy = thisyyyymmdd.substring(0,4);
		 String thismm = thisyyyymmdd.substring(4,6);
		 // Ticks carry no year, so the current New York year is used. If the tick month is later
		 // than the current month, one year is subtracted; for example, month 11 seen in month 02
		 // uses the previous year.
		 if (Integer.parseInt(mm)>Integer.parseInt(thismm)) { thisyyyy = Integer.toString(Integer.parseInt(thisyyyy) -1); }
		 yyyymmdd = thisyyyy + mm + dd;
		 String[] adjusteddatetime = DateTime.tospecifiedtimeanddate(hhmm,yyyymmdd,"NY",adjustDateRegion);
		 // pad time to be HHMM
		 while (adjusteddatetime[0].length() < 4) {
			adjusteddatetime[0] = "0" + adjusteddatetime[0];
		 }
		 // The time is rebuilt as hh:mm with the original seconds appended. The date becomes
		 // mm/dd, taken from positions 4-6 and 6 onward of yyyymmdd.
		 adjusteddatetime[0] = adjusteddatetime[0].substring(0,2) + ":" + adjusteddatetime[0].substring(2) + ":" + ss;
		 adjusteddatetime[1] = adjusteddatetime[1].substring(4,6) + "/" + adjusteddatetime[1].substring(6);
		 // Only the parts whose fields are kept are overwritten.
		 if (!dataxf.skipfield("DATE")) { parts[1] = adjusteddatetime[1]; }
		 if (!dataxf.skipfield("TIME")) { parts[2] = adjusteddatetime[0]; }
	  }
  }  
}
