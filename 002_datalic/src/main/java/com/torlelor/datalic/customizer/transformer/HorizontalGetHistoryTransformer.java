/*
 * Pivots gethistory output, which arrives as one block per security and field with one line per
 * date, into rows keyed by security and date. processStartSecurity records the mapped field name,
 * and processSecurity adds each line's parsed date, formatted date and value to three parallel
 * lists. processEndSecurity moves those lists into HorizontalData, but only for allowed return
 * codes. finalizeDataSection then writes one row per security and date, or one line per security
 * when usesingleline is set. Because of this, nothing is written until the whole data section has
 * been read.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DateTime;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class HorizontalGetHistoryTransformer extends GetHistoryTransformer {
    /*
     *** Functionality ***
     Converts history data to horizontal format:
     One line per security/date pair.
     
    Configuration Properties.  Parameter Syntax: xform.propertyname=value
    usesingleline                 If true, repeating fields returned on single line.
    *
    */
   
  public HorizontalGetHistoryTransformer() {
	super(TransformStrategyValues.Horizontal);
  }
  protected HorizontalGetHistoryTransformer(TransformStrategyValues strat) {
	super(strat);
  }
  
  /**
   * These three lists grow together, one entry per data line, so index i in each refers to the
   * same line. They are emptied at every end-of-security line.
   */
  ArrayList<Date> dateList = new ArrayList<Date>();
  ArrayList<String> dateStrList = new ArrayList<String>();
  ArrayList<String> fieldList = new ArrayList<String>();
  /**
   * Collects data across the whole data section; it is cleared in preProcess.
   */
  HorizontalData horizdata = new HorizontalData();
  String currentFieldName = null;
  protected void preProcess() {
  	super.preProcess();
	horizdata.clear();
  	// set date format, if not set
	if (tinput.getDateFormat()==null) {
	  // default date format as used in Java  	
	  sdf = new SimpleDateFormat("MM/dd/yyyy");
  	} else {
	  // sdf parses dates only so they can be sorted; the printed date comes from processfield.
	  sdf = new SimpleDateFormat(DateTime.convertDLtoJava(tinput.getDateFormat()));  		
	}
  }
  /**
   * Column order here matches handleRecordBeginning: description, optional RCODE, optional NUMBER
   * OF FIELDS, key fields, DATE, then the mapped field names that are not skipped.
   */
  protected void doColumnTitles() throws IOException {
	  StringBuffer newline = new StringBuffer();
	  // field names
	  if ((!removeSecDesc)) newline.append(dataxf.checkwidth("SECURITY_DESCRIPTION", "SECDESLEN", (usetextqualifier && !tqonlydatetime),-1, false)).append(delimiter);
	  if ((!removeRcode)) {
		  newline.append(dataxf.checkwidth("RCODE", "RCODELEN", (usetextqualifier && !tqonlydatetime),-1, false)).append(delimiter);
	  }
	  if ((!removeNumFields)) {
		  newline.append(dataxf.checkwidth("NUMBER OF FIELDS","NUMFIELDSLEN",(usetextqualifier && !tqonlydatetime),-1,false)).append(delimiter);
	  }
	  if (keyfields) {
		  Iterator<String> keyfieldset = dataxf.getKeyFields(program.getProgName());
		  while (keyfieldset.hasNext()) {
			  String akeyfield = keyfieldset.next();
			  if (showkeyfieldmnemonic) { newline.append(dataxf.processfield("MNEMONIC",akeyfield, -1, -1, false)).append(delimiter); }
			  newline.append(dataxf.processfield(akeyfield,akeyfield, -1, -1, false)).append(delimiter);
    	  }  
	  }
	  newline.append(dataxf.checkwidth("DATE","DATE",(usetextqualifier && !tqonlydatetime),-1, false)).append(delimiter);
	  for (int i=0,isize=fieldsv.size();i<isize;++i) {
		  if (dataxf.skipfield((String) fieldsv.get(i))) continue; // do not process fields that do not need to be
		  String newname = dataxf.getfieldmapping((String) fieldsv.get(i));
		  newline.append(dataxf.checkwidth(newname,newname,(usetextqualifier && !tqdataonly && !tqonlydatetime),i, false)).append(delimiter);
	  }
	  // In single-line mode "..." marks the repeating group, and the trailing delimiter is kept.
	  if (usesingleline) newline.append("...");
	  else if (removelastdelim) newline = newline.replace(newline.lastIndexOf(delimiter),newline.length(),""); // remove ending delimiter
	  toutput.processOutput(commentNonDataString + newline.toString());
  }
  /**
   * The start line holds the field name in parts[2]. Its mapped form becomes the tag that
   * dumpHorizontalRecords matches against newnamefieldsv.
   */
  protected void processStartSecurity() throws IOException {
	// just stick field name in array outside
	currentFieldName = dataxf.getfieldmapping(parts[2].trim());
  }
  protected void processEndSecurity() throws IOException {
	  // The return code is in parts[3]. Blocks with a nonzero code are discarded unless
	  // rcodefilter is 1.
	  if (parts[3].trim().equals("0") || rcodefilter==1) {
		for (int i=0,isize=dateList.size();i<isize;++i) {		
		  horizdata.add(currentSecurity, parts[3].trim(),dateList.get(i),dateStrList.get(i),currentFieldName,fieldList.get(i));
		}
	  } 	  
	  dateList.clear();
	  dateStrList.clear();
	  fieldList.clear();
  }
  private SimpleDateFormat sdf = null;
  protected void processSecurity() throws IOException {
    // process like any other
    Date thedate = null;
	try {
		// A date that cannot be parsed stops the run with an IOException before anything is added
		// to the lists.
		thedate = sdf.parse(parts[1]);
		dateList.add(thedate);		
	}
	catch (ParseException pe) {
		throw new IOException("Cannot parse date for Horizontal format");
	}
	String newdate = dataxf.processfield(parts[1], "DATE", -1, linenum, true);
    dateStrList.add(newdate);
    processedField = dataxf.processfield(parts[2], currentFieldName, - 1, linenum, true);
    fieldList.add(processedField);
  }			
	
  protected void finalizeDataSection() throws IOException {
	  // dump the vectors
	  dumpHorizontalRecords();
  }

  /**
   * secVector keeps securities in first-seen order. secMap maps each security to a TreeMap from
   * date to a list of name|value entries, whose first entry is DATE|formatted date. RCMap keeps
   * the most recently added return code per security.
   */
  protected static class HorizontalData {	  
	private Vector<String> secVector = new Vector<String>();
	private HashMap<String, Map<Date, List<String> >> secMap = new HashMap<String, Map<Date, List<String> >>();
	private HashMap<String, String> RCMap = new HashMap<String, String>(); 
	public void add(String security, String rcode, Date date, String dateStr, String field, String data) {
		RCMap.put(security, rcode);
		Map<Date, List<String> > sec = secMap.get(security);
		if (sec == null) {
			secVector.add(security);
			sec = new TreeMap<Date, List<String> >();
			secMap.put(security, sec);
		}
		List<String> d = sec.get(date);
		if (d == null) {
			d = new ArrayList<String>();
			sec.put(date, d);
			// The DATE entry is added only when a date is first seen. The list therefore holds one
			// more entry than the number of field values; for example, fields A then B on one date
			// give DATE|d, A|1, B|2.
			d.add("DATE|" + dateStr);
		}
		d.add(field + "|" + data);
	}
	public void clear() {
		secVector.clear();
		secMap.clear();
		RCMap.clear();
	}
	public Iterator<String> getSecurities() {
		return secVector.iterator();
	}
	public String getRCode(String security) {
		return (String)RCMap.get(security);
	}
	/**
	 * The dates come back in ascending order because the map is a TreeMap.
	 */
	public Iterator<Date> getDates(String security) {
		return ((TreeMap<Date, List<String> >)secMap.get(security)).keySet().iterator();
	}
	public List<String> getFields(String security, Date date) {
		return ((TreeMap<Date, List<String> >)secMap.get(security)).get(date);
	}
  }
  
  /**
   * Securities are written in arrival order and dates in ascending order. In single-line mode,
   * firstline collects the security, return code, count and key fields, while sbnewline gathers
   * every date group before a single write.
   */
  protected void dumpHorizontalRecords() throws IOException {
	// out put horizontal format
	int numfields = -1;
	StringBuffer firstline = null;
	for (Iterator<String> si=horizdata.getSecurities(); si.hasNext();) {
		String security = si.next();
		if (usesingleline) {
			numfields = 0;
			firstline = new StringBuffer();
			firstline.append(dataxf.processsecurity(security, linenum)).append(delimiter);
			if (!removeRcode) {
				firstline.append(dataxf.processfield(horizdata.getRCode(security), "RCODELEN", - 1, linenum, true)).append(delimiter);
			}
			this.keyfieldstr = handleKeyFields(security);
		}
		// for each date set of fields, dump
		for (Iterator<Date> di=horizdata.getDates(security); di.hasNext(); ) {
			Date date = di.next();
			List<String> fieldlist = horizdata.getFields(security,date);
			if (usesingleline) {
			} else {
				handleRecordBeginning(security);
			}
			// this is for having a row structure, for case when each field output for a date 
			// is exactly the same as the number of fields
			
			int numnamefields = newnamefieldsv.size();
			// When the entry count minus DATE equals the number of names in newnamefieldsv, all
			// entries, DATE included, are written in position order through handleEachField.
			if (numnamefields == fieldlist.size() - 1) {
				for (String field : fieldlist) {
					String[] fieldcompletelist = DLString.parse(field,"|");
					// now have field data					
					sbnewline.append(handleEachField(fieldcompletelist[1])).append(delimiter);
				}
			} else {					
				// assume the first is DATE!
				String[] dateField = DLString.parse(fieldlist.get(0),"|");
				sbnewline.append(dateField[1]).append(delimiter);
				// match the remaining fields by name, leaving missing ones empty
				int fieldnum=1;
				for (int i=0;i<numnamefields;++i) {
					String matchname = (String) newnamefieldsv.get(i);
					if (fieldnum < fieldlist.size()) {
						String[] completefield = DLString.parse((String)fieldlist.get(fieldnum),"|");
						if (matchname.equals(completefield[0])) {
							sbnewline.append(handleEachField(completefield[1])).append(delimiter);
							fieldnum++;
						} else {
							sbnewline.append(delimiter);	
						}
					} else {
							sbnewline.append(delimiter);
					}
				}		
			}
			if (usesingleline) {
				// Each date adds one column per name plus one for DATE. For example, two names
				// over three dates give 9.
				numfields += (numnamefields+1);
			} else {
				if (removelastdelim) sbnewline.replace(sbnewline.lastIndexOf(delimiter),sbnewline.length(),""); // remove ending delimiter
				// output line
			  	toutput.processOutput(sbnewline.toString());
			  	sbnewline.delete(0,sbnewline.length());
			}
		}
		// FOR USESINGLE LINE
		if (usesingleline) {
			if (!removeNumFields) {
				// The count written is the accumulated column total plus numberOfFields.
				firstline.append(dataxf.processfield(String.valueOf(numfields + numberOfFields), "NUMFIELDSLEN", - 1, linenum, true)).append(delimiter);
			}
			if (keyfieldstr!=null) { firstline.append(keyfieldstr); }
			// now add the guts
			firstline.append(sbnewline.toString());
			if (removelastdelim) firstline = firstline.replace(firstline.lastIndexOf(delimiter),firstline.length(),""); // remove ending delimiter
			// now output this complete line
		  	toutput.processOutput(firstline.toString());
		  	sbnewline.delete(0,sbnewline.length());
		}
	}
  }
  
  /**
   * Writes the row prefix. The count is the number of names plus 1 for DATE plus numberOfFields.
   * keyfieldstr is computed first but appended after the count, which keeps the header's column
   * order.
   */
  protected void handleRecordBeginning(String security) throws IOException {
	sbnewline.append(dataxf.processsecurity(security, linenum)).append(delimiter);
	if (!removeRcode) {
		sbnewline.append(dataxf.processfield(horizdata.getRCode(security), "RCODELEN", - 1, linenum, true)).append(delimiter);
	}
	this.keyfieldstr = handleKeyFields(security);
	if (!removeNumFields) {
		sbnewline.append(dataxf.processfield(String.valueOf(newnamefieldsv.size() + 1 + numberOfFields), "NUMFIELDSLEN", - 1, linenum, true)).append(delimiter);
	}
	if (keyfieldstr!=null) { sbnewline.append(keyfieldstr); }
  }
  
  protected void handleNonZeroRecord(String security) throws IOException {
	// hook for subclasses
  }
  
  /**
   * Used by both the positional path and the name-matched path, so an override changes every field
   * value. The date in the name-matched path bypasses it.
   */
  protected String handleEachField(String data) {
	// subclasses can override this
	return data;
  }
  
}
