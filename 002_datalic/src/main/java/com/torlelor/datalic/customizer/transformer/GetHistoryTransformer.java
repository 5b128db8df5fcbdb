package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes gethistory output vertically: each field block is bracketed by a start and an end line,
 * with one line per security and date in between.
 */
public class GetHistoryTransformer extends AbstractTimeSeriesTransformer {
    
    /*
     *** Functionality ***
     *    Handles gethistory
     *
     *    Configuration Properties.  Parameter Syntax: xform.propertyname=value
     *                    usesingleline               If true, repeating fields returned on single line.
     *
     */
     
  public GetHistoryTransformer() {
	super(DataLicenseProgramValues.gethistory, TransformStrategyValues.Typical);
  }
  protected GetHistoryTransformer(TransformStrategyValues strategy) {
  	super(DataLicenseProgramValues.gethistory, strategy);
  }
  boolean usesingleline = false;
  protected void setProperties() {
  	super.setProperties();
	// Defaults to false when the property is absent.
	usesingleline = localProps.getBoolean("xform.usesingleline", false);
  }
  protected void preProcess() {
  	super.preProcess();
  	// set date format, if not set
	if (tinput.getDateFormat()==null) {
	  dataxf.setcurdateformat("mmddyyyy");
  	}
  }
  protected void finalizeRecord() throws IOException {
	  // not used in this transformer
  }
  protected void adjustTimeDate() {
	// not used in this transformer
  }
  
  protected void finalizeDataSection() throws IOException {
      
  }
  
  
  protected void doColumnTitles() throws IOException {
      // overridden because there are no column names for these transformers
  }
  protected void processFieldSection() throws IOException {
      // fields
      int numfields = -1;
      Iterator<String> fieldstrs = null;
      if (tinput.hasFields()) {
      	if (trpt!=null) { trpt.processOutput(DateTime.gettime() + " Processing fields."); }
      	if (!_removeFields) {
		  toutput.processOutput(commentNonDataString + "START-OF-FIELDS",(! _removeNonData));
      	}
          // setup the fields
          fieldstrs = tinput.getFieldsSection();
          int numNewnamefields = 0;
          String aField = null;
          // read original field headings from input file and map them to new names
          // store in a vector for later use
          while (fieldstrs.hasNext()) {
              aField = fieldstrs.next().trim();
              updateReadStats(aField);
              // comment and blank lines are passed through unchanged
              if (aField.startsWith("#") || aField.equals("")) {
              	// Comment and blank lines go into newnamefieldsv but not into fieldsv, so the two
              	// lists can differ in length.
              	newnamefieldsv.add(aField);
              } else {
	              String thefieldname = aField;
	              fieldsv.add(aField);
	              // skipped fields only advance the field index
	              if (dataxf.skipfield(thefieldname)) {
	                  fieldIndex += 1;
	                  continue;
	              }
	              String newfieldname = dataxf.getfieldmapping(thefieldname);

	              newnamefieldsv.add(newfieldname);
	              numNewnamefields += 1;
              }
          }
          // now go and process
          super.processFieldSection();
          if (!_removeFields) {
	          // now output field mapping
	          for (int i=0,isize=newnamefieldsv.size(); i<isize; i++) {
	              String thisfield = (String) newnamefieldsv.get(i);
		      toutput.processOutput(commentNonDataString + thisfield,(! _removeNonData));
		      jUnitTestingFields.add(thisfield);
	          }
	          toutput.processOutput(commentNonDataString + "END-OF-FIELDS",(! _removeNonData));		  
          }
          // dump out key fields
          // need the key field names in the format requested by user
          if (keyfields && (!_removeKeyFields) && (!_removeNonData)) {
              if (trpt!=null) { trpt.processOutput(DateTime.gettime() + " Processing key fields."); }
              toutput.processOutput(commentNonDataString + "START-OF-KEYFIELDS",(! _removeNonData));
              Iterator<String> keyfieldnamesiter = dataxf.getKeyFields(program.getProgName());
              String akeyfieldname = null;
              while (keyfieldnamesiter.hasNext()) {
                  akeyfieldname = keyfieldnamesiter.next();
                  toutput.processOutput(commentNonDataString + akeyfieldname,(! _removeNonData));
              }
              toutput.processOutput(commentNonDataString + "END-OF-KEYFIELDS",(! _removeNonData));		  			
          }
      }
  }
  protected void processStartSecurity() throws IOException {
    // compose newline string
    keyfieldstr = handleKeyFields(currentSecurity);
    if (!removeStartEnd) {
      sbnewline.append(dataxf.processfield(parts[0].trim(), "", -1, linenum, false)).append(delimiter);
      sbnewline.append(dataxf.processsecurity(parts[1].trim(), linenum)).append(delimiter);
      sbnewline.append(dataxf.processfield(dataxf.getfieldmapping(processedFieldName), processedFieldName, -1, linenum, false));
      if (!removelastdelim) { sbnewline.append(delimiter); }
      sbnewline.append(lineSeparator);
    }
  }
  protected void processEndSecurity() throws IOException {
    // compose newline string
    if (!removeStartEnd) {
      sbnewline.append(dataxf.processfield(parts[0].trim(), "", -1, linenum, false)).append(delimiter);
      sbnewline.append(dataxf.processsecurity(parts[1].trim(), linenum)).append(delimiter);
      sbnewline.append(dataxf.processfield(dataxf.getfieldmapping(processedFieldName), processedFieldName, -1, linenum, false));
      // On end lines, parts[3] holds the return code.
      if (!removeRcode) sbnewline.append(delimiter).append(parts[3].trim());
      if (!removelastdelim) { sbnewline.append(delimiter); }
    } else {
      // Assumes at least one line is already buffered. Trims the final line separator, so
      // lineSeparatorLength must equal the length of lineSeparator.
      sbnewline.delete(sbnewline.length()-lineSeparatorLength,sbnewline.length()); // remove lineSeparator at end
    }
    // The whole buffered block, data lines plus end line, is written only for return code "0" or
    // when rcodefilter is 1. Otherwise it is discarded.
    if (parts[3].trim().equals("0") || rcodefilter == 1) {
      toutput.processOutput(sbnewline.toString());
    } 
    // Cleared in both cases so the next security starts empty.
    sbnewline.delete(0,sbnewline.length());
  }  
  
  protected void processSecurity() throws IOException {
    // On data lines, parts[0] is the security, parts[1] the date and parts[2] the value.
    processedField = dataxf.processfield(parts[2].trim(), processedFieldName, fieldIndex, linenum, true);  
    // compose newline string
    sbnewline.append(dataxf.processsecurity(parts[0].trim(), linenum)).append(delimiter);
    if (keyfieldstr!=null) { sbnewline.append(keyfieldstr); }
    sbnewline.append(dataxf.processfield(parts[1].trim(), "DATE", -1, linenum, true)).append(delimiter).append(processedField);
    if (!removelastdelim) { sbnewline.append(delimiter); }
    sbnewline.append(lineSeparator);
  }
  
}
