package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.RecDescentParser;
import com.torlelor.datalic.customizer.DLFieldEvaluator;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LogicalRuleParser;
import com.torlelor.datalic.util.Numbers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** 
* This class does the transform of getdata output based on the user supplied
properties and the field information.
*
*/

public class GetDataTransformer extends AbstractTransformer {
	/**
	 * Flag indicating if all security fields are found in a getdata file.
	 */
	boolean allSecurityFieldsFound = false;

	/**
	 * Array that tells if a field needs to be replaced with a security.
	 */
	int[] replaceSecurityPositions = null;
	/**
	 * Holds original fields from the fields section.
	 */
	HashMap originalFieldsMap = new HashMap();

	/**
	 * Boolean to indicate the write status of a particular data field.
	 * If a user wants to skip a field in the output, we want to make sure 
	 * we do not write that data value although we have processed it.
	 */
	boolean writeData;
	/**
	 * Indicate whether we should write a record to the output stream or not.
	 */
	boolean shouldOutput = true;

	/**
	 * Indicates if the data is to be written.
	 */
	boolean writeDataLine = false;
	/**
	 * Holds all processed data values of a record, including skipped ones.
	 * It is appended to sbnewline when writeDataLine is set.
	 */
	StringBuffer maybesbnewline = null;
	/**
	 * Indicates if the derived field name is written before its value.
	 */	
	boolean printDerivedFieldName = false;
	/**
	 * Indicates on getdata file that does not contain any fields.
	 */	
	boolean noFieldsSection = false;
	/**
	 * Indicates that no fields section is ok.  Default is off.
	 */	
	boolean noFieldsOK = false;
	/**
	 * Value of the getdata.xform.isML special property.
	 */	
	 boolean isML = false;
	/**
	 * Indicates if the field order is to be maintained based on the 
	 * original getdata request.
	 */	
	 boolean maintainFieldOrder = false;

	/**
	 * Indicates if a user wants to replace security descriptions with
	 * user specified fields.
	 */	
	 boolean replaceSecurities = false;

	/**
	 * Indicates if yellow key is to be appended to replace security field(s).
	 */	
	 boolean appendykey = false;
	/**
	 * Indicates if replace security fields are to be removed from the 
	 * output or not.
	 */	
	boolean removesecurityfields = false;

	/**
	 * Separator for replace security fields.
	 */	
	String replaceSecurityFieldSep = " ";
	
	/**
	 * Indicates if the current record was initialized and is to be output.
	 */	
	boolean initOK = false;

	LogicalRuleParser ruleParser = new LogicalRuleParser();
	DLFieldEvaluator ruleEvaluator = new DLFieldEvaluator();

	FieldOrderingData fod = null; 
	/**
	 * constructor
	 * @param  top program type
	 * @param strategy for transform
	 */
	GetDataTransformer(DataLicenseProgramValues top, TransformStrategyValues strategy) {
		super(top, strategy);
	}

	protected GetDataTransformer(TransformStrategyValues strategy) {
		super(DataLicenseProgramValues.getdata,strategy);
	}

	/**
	 * Constructor for getdata transformer.
	 */
	public GetDataTransformer() {
	   super(DataLicenseProgramValues.getdata,TransformStrategyValues.Typical);
	}
	
	protected void setProperties() {
		super.setProperties();
		noFieldsOK = localProps.getBoolean("xform.nofieldsok", false);  
		maintainFieldOrder = localProps.getBoolean("xform.filter.maintainfieldorder", false);  
		replaceSecurities = localProps.getBoolean("xform.security.replacesecurities", false);  
		replaceSecurityFieldSep = localProps.getProperty("xform.security.fieldseparator", " ");  
		appendykey = localProps.getBoolean("xform.security.appendykey", false);  
		removesecurityfields = localProps.getBoolean("xform.security.removesecurityfields", false);  
		appendykey = localProps.getBoolean("xform.security.appendykey", false);  
		isML = specialProperties.getBoolean("getdata.xform.isML", false);  
		if (replaceSecurityFieldSep.equals("<space>"))
			replaceSecurityFieldSep = " ";
		else if (replaceSecurityFieldSep.equals("<tab>"))
			replaceSecurityFieldSep ="\t";
	}

	/**
	 * Sets up the rule evaluator and the field ordering data, and applies
	 * the database options when the output is a database.
	 */
	protected void preProcess() {
		super.preProcess();
		ruleEvaluator.setDateFormat(DateTime.convertDLtoJava(tinput.getDateFormat()));
		fod = dataxf.getFieldOrderingData(program.getProgName());
		if (toutput.getOutputType().equals(TransformerOutputTypeValues.Database))
			setOptionsForDatabaseXformer();
			
	}


	/**
	 * Processes the getdata output field name section.
	 * 
	 * The fields are mapped to a new name, if requested by user.
	 *
	 * Based on properties, certain fields can be skipped by the
	 * user and not mapped/processed.
	 * 
	 * In addition, a section listing the key fields can be written.
	 * 
	 * Based on properties, derived fields will be output in the
	 * field section as well.
	 * 
	 * @throws IOException
	 */
	protected void processFieldSection()  throws IOException {
		if (stop) return;
		Iterator it = null;
		String s = null;
		String stemp = null;
		
		int fieldCount = -1;
		
		if (this.tinput.hasFields()) {
			if (trpt != null) { 
				trpt.processOutput(DateTime.gettime() + " Processing fields.");
			}
			if (!_removeFields) {
				toutput.processOutput(commentNonDataString + "START-OF-FIELDS", !_removeNonData);
			}
			if (replaceSecurities) {
				replaceSecurityPositions = new int[dataxf.numOfReplaceSecurityFields(program.getProgName())];
				
			} else {
				allSecurityFieldsFound = false;
			}  
			
			//
			//  Initialize the field list
			originalFieldsMap.clear();
			for (it = this.tinput.getFieldsSection(); it.hasNext();) {
				if (stop) return;
				s = ((String)it.next()).trim();
				if (s.startsWith("#") || s.equals("")) continue;
				updateReadStats( s); 
				originalFieldsMap.put(s,"Y");
				// if these settings are on, set fieldsv to the 
				// original list obtained
				if ((fod.isLegacy()) || (fod.filterSettingsOnly())) {
					fieldsv.add( s);
				}
			}
			// else if these two settings are false
			// then use the list from the field ordering 
			// parse.
			if ((!fod.isLegacy()) && (!fod.filterSettingsOnly())) {
				fieldsv = new ArrayList(fod.getFieldList());
			}
	
			
			// see if the security replace fields are found in the filtered field
			// list.  If so, we want to indicate that so that we can skip
			// the field when writing the output if the options are set 
			// properly

			Vector tempv = null;
			if (replaceSecurities) {
				tempv = dataxf.getSecurityFieldsVector(program.getProgName());
				
					for (int i = 0; i < tempv.size(); i++) {
						int f = fieldsv.indexOf((String)tempv.get(i));
						if (f != -1) {
							replaceSecurityPositions[i] = f;
							if (fieldCount == -1)
								fieldCount = 1;
							else
								fieldCount++;
						}
					}
				}
			if (fieldCount != -1) {
				if (fieldCount == dataxf.numOfReplaceSecurityFields(program.getProgName()))
					allSecurityFieldsFound = true;
				else
					allSecurityFieldsFound = false;
			} else
				allSecurityFieldsFound = false;

			if (!_removeFields) {
				Iterator it2 = null;
				/*Go through the fieldsv array of fields.  Print out the field name and 
				 * corresponding bloomberg description for the field name.
				 *
				 * Use the field ordering technique if the values seen in the field
				 * ordering routines indicate so.  Otherwise, use the original
				 * order specified by the getdata request.
				 */
				if ((!fod.isLegacy()) && (!fod.filterSettingsOnly())) {
					it2 = fod.getOrderedFieldIterator(false);
					while (it2.hasNext()) {
						if (stop) return;
						stemp = (String)it2.next();		
						if (originalFieldsMap.get(stemp) == null) continue;
						if (dataxf.skipfield(stemp)) continue;
						else if (replaceSecurities) {
							if (allSecurityFieldsFound) {
								if (removesecurityfields) {
									if (tempv.contains(stemp)) continue;
								}
							}
						} 
						toutput.processOutput(commentNonDataString + dataxf.getfieldmapping(stemp),!_removeNonData);
						
					}
				} else {
					for (int y = 0, z=fieldsv.size(); y < z; y++) {
						stemp = (String)fieldsv.get(y);
						if (dataxf.skipfield(stemp)) continue;
						else if (replaceSecurities) {
							if (allSecurityFieldsFound) {
								if (removesecurityfields) {
									if (tempv.contains(stemp)) continue;
								}
							}
						} 
						
						toutput.processOutput(commentNonDataString + dataxf.getfieldmapping(stemp),!_removeNonData);
					} 
				}
					
				if (derivedfields) {
					//
					//  Derived fields data is stored in a delimited string.
					for (it2 = dataxf.getDerivedInfo(program.getProgName()); it2.hasNext();) {
						s = (String)it2.next();
						toutput.processOutput(commentNonDataString + dataxf.getfieldmapping(s.substring(0,s.indexOf("|"))), !_removeNonData);
						
					}
				}
				
				toutput.processOutput(commentNonDataString + "END-OF-FIELDS", !_removeNonData);
			}
			if ((keyfields) && (!_removeKeyFields) && (!_removeNonData)) {
				toutput.processOutput(commentNonDataString + "", !_removeNonData);
				toutput.processOutput(commentNonDataString + "START-OF-KEYFIELDS", !_removeNonData);
				Iterator ittemp = dataxf.getKeyFields(program.getProgName());
				while (ittemp.hasNext()) {
					toutput.processOutput(commentNonDataString + (String)ittemp.next(), !_removeNonData);
				}
				toutput.processOutput(commentNonDataString + "END-OF-KEYFIELDS", !_removeNonData);
			}
		} else {
			if (!noFieldsOK) {
				if (trpt != null) {
					trpt.processOutput(DateTime.gettime() + " Error processing fields.");
				}
				throw new TransformerException("-2:Cannot process without fields");
			} else
				noFieldsSection = true;
		}
	}

	/**
	 * Configures options for the database
	 * transform so that modified options are 
	 * applied.
	 */
	protected void setOptionsForDatabaseXformer() {
		this.replaceSecurities = false;
		this.noFieldsOK = false;
		this.removesecurityfields = false;
		this._mapFields = false;
		this._removeFields = false;
		this._removeKeyFields = false;
		this._removeNonData = false;
		this.removeRcode = false;
		this.removeNumFields = false;
		this.removeSecDesc = false;
		this.columntitles = false;
		this.delimiter = "|";
		this.usetextqualifier = false;
		this.tqdatetime = false;
		this.tqdataonly = false;
		this.tqallblanks = false;
		this.tqonlydatetime = false;
		this.stripyellowkey = false;
		this.keyfields = false;
		this.showkeyfieldmnemonic = false;
		this.removelastdelim = false;
	}

	protected boolean initializeRecord(String record) throws TransformerException{
		//
		//  Process a record.
		parts = DLString.parse(record,'|');
		sbnewline = sbnewline.delete(0,sbnewline.length());

		//
		//  Records with a non zero rcode are only kept when rcodefilter is 1.
		if (!((parts[1].trim().equals("0")) || (this.rcodefilter == 1)))
				return false;
		
		int i = 0;
		String stemp = null;
		String stemp2 = null;
		
		//
		//  Have the mnemonic version of the key fields
		//  if user requested it.
		if (keyfields) {
			Iterator it = dataxf.getKeyFields(program.getProgName());
			while (it.hasNext()) {
				stemp = (String)it.next();
				i = fieldsv.indexOf(stemp);
				if ((i == -1) && (!allowmissingkeyfields)) {
					throw new TransformerException("-6:Missing Key Field");
				}
				if (showkeyfieldmnemonic) {
					stemp2 = dataxf.getfieldmapping(stemp);
					if ((tqonlydatetime) || (tqdataonly))
						sbnewline.append(stemp2).append(fvdelimiter);
					else
						sbnewline.append(textqualifier).append(stemp2).append(textqualifier).append(fvdelimiter);
				}
				try {
					sbnewline.append(dataxf.processfield((i == -1) ? " " : parts[i+3],stemp,i, linenum,true)).append(delimiter);
				} catch (Exception e) {
					sbnewline.append(dataxf.processfield(" ",stemp,-1, linenum, true)).append(delimiter);
				}
				numberOfFields++;
			}
			
		}
		return true;
	}
		
	protected String processEachDataField(String field, int fieldPosition) {
		processedField = field;
		if ((fod.isLegacy()) || (fod.filterSettingsOnly())) 
			processedFieldName = (String) fieldsv.get(fieldPosition - 3);
		else
			// fieldPosition -3 acts as index into the field ordering data arrays
			processedFieldName = fod.getBBFieldAt(fieldPosition  -  3);
		writeData = true;
		if (dataxf.skipfield(processedFieldName)) {
			numberOfFields--;	
			writeData = false;
		}
		if (replaceSecurities) {
			if (allSecurityFieldsFound) {
				if (removesecurityfields) {
					for (int x = 0; x < replaceSecurityPositions.length; x++) {
						if (replaceSecurityPositions[x] != -1) {
							if (this.processedFieldName.equals(fieldsv.get(replaceSecurityPositions[x]))) {
								writeData = false;
								numberOfFields--;	
								break;
							}
						}
					}
				}
			}
		}
		//
		//  Update delimited string with new data values.
		this.processedField = dataxf.processfield(this.processedField,processedFieldName,
														fieldPosition - 3, linenum, true);
		numberOfFields++;
			
		return this.processedField;
	}

	protected void finalizeRecord(){
		if (derivedfields) {
			Iterator it = dataxf.getDerivedInfo(program.getProgName());
			boolean ruleMatched = true; // flag indicating if the field rule allows the calculation.
			boolean canCalculate = true; // flag indicating if all formula fields were found.
			int b = 0;
			int i = 0;
			int fieldPos = 0;
			while (it.hasNext()) {
				String[] ftok = DLString.parse((String)it.next(),"|");
				
				String derivedFieldName = ftok[0];
				String deValue = ftok[1];
				String nDefault = "";
				ruleMatched = true;
				canCalculate = true;
				if (ftok.length > 2) {
					nDefault= ftok[2];
				}
				if (ftok.length > 5) { // See if we have a rule that determines if the field should be calculated or not
					LogicalRuleParser.RuleNode r= ruleParser.parse(ftok[5]);
					ruleEvaluator.setRule(r);
					if (!ruleEvaluator.evaluate(parts, 3, fieldsv)) {
						ruleMatched = false;
					}
				}
				
				RecDescentParser parser = null;
				String parseValue = "";
				if (ruleMatched) {
					parser = new RecDescentParser(deValue);
					parser.tokenize();
					String[] tstk = parser.gettokens();
				
					//  Replace field names in the formula with their values.
					for (b = 0; b < tstk.length; b++) {
						
						if ((tstk[b].equals("(")) ||
							(tstk[b].equals(")")) ||
							(tstk[b].equals("/")) ||
							(tstk[b].equals("*")) ||
							(tstk[b].equals("-")) ||
							(tstk[b].equals("+")) ||
							(Numbers.isnumber(tstk[b]))){
							
							parseValue += tstk[b];
							continue;
						} else {
							fieldPos = fieldsv.indexOf(tstk[b]);
							if (fieldPos == -1) {
								canCalculate = false;// no sense in calculating further
								break;
							} else {
								parseValue += parts[fieldPos + 3];
							}
						}
					}
				}
				
				if (printDerivedFieldName) {
					if ((tqonlydatetime) || (!usetextqualifier))
						sbnewline.append(derivedFieldName).append(delimiter);
					else
						sbnewline.append(textqualifier).append(derivedFieldName).append(textqualifier).append(delimiter);
				}
				String ndefaultvalue = localProps.getProperty("xform.derived.derivednctext", "");	

				if (canCalculate){
					parser = new RecDescentParser(parseValue);
					String msg = parser.evaluate();
					String valuetemp = parser.geterrormsg();
					if (!valuetemp.equals("")) {
						logger.info(derivedFieldName + " skipped " 
									+"for record number: " + linenum
									+ " because " + valuetemp);
						if (this.trpt != null)
							trpt.processOutput(DateTime.gettime() + " " + derivedFieldName + 
										" not calculated for record number: " + linenum);
							
						if (!nDefault.equals("")) 
							sbnewline.append(dataxf.checkwidth(nDefault, derivedFieldName, 
								(usetextqualifier && !tqonlydatetime), fod.getFieldCount() + i, true)).append(delimiter);
						else
							sbnewline.append(dataxf.checkwidth(ndefaultvalue, derivedFieldName, 
								(usetextqualifier && !tqonlydatetime), fod.getFieldCount() + i, true)).append(delimiter);
					
						numberOfFields++;
					} else {
	
						sbnewline.append(dataxf.processfield(msg, "DERIVED FIELD", fod.getFieldCount() + i, linenum, true)).append(delimiter);
						numberOfFields++;
					}
				} else {
		
					logger.info(derivedFieldName + " skipped due to an invalid formula");
					if (this.trpt != null)
						trpt.processOutput(DateTime.gettime() + " " + derivedFieldName + 
							" skipped due to an invalid formula for record number: " + linenum);
					if (!nDefault.equals("")) 
						sbnewline.append(dataxf.checkwidth(nDefault, derivedFieldName, 
							(usetextqualifier && !tqonlydatetime), fod.getFieldCount() + i, true)).append(delimiter);
					else
						sbnewline.append(dataxf.checkwidth(ndefaultvalue, derivedFieldName, 
							(usetextqualifier && !tqonlydatetime), fod.getFieldCount() + i, true)).append(delimiter);
					numberOfFields++;
	
				}
				i++;
			}
		}
		
		if (!removeNumFields) {
			sbnewline.insert(0,delimiter);
			sbnewline.insert(0,dataxf.checkwidth(String.valueOf(numberOfFields), "NUMFIELDSLEN", false, 0, true));
		}
		if (!removeRcode) {
			sbnewline.insert(0,delimiter);
			sbnewline.insert(0,dataxf.checkwidth(parts[1], "RCODELEN", false, 0, true));
		}
		if (replaceSecurities) {
			String securityInfo = "";
			String ykeyInfo = "";
			String pty = "";
			if ((appendykey) && (!stripyellowkey)) 
				pty = DLString.returnYellowKey(parts[0]);
			if (allSecurityFieldsFound) {
				for (int x = 0; x < replaceSecurityPositions.length; x++) {
					if (x == 0)
						securityInfo = parts[replaceSecurityPositions[x] + 3];
					else
		                securityInfo += replaceSecurityFieldSep +parts[replaceSecurityPositions[x] + 3];
				}
				ykeyInfo = securityInfo + " " + pty;
			} else {
				if (this.trpt != null)
					trpt.processOutput(DateTime.gettime() + 
					" All fields for replace security cannot be found.  Using Bloomberg security " + 
					parts[0]);
				ykeyInfo = parts[0];
			}

			if (!removeSecDesc) {
				sbnewline.insert(0, delimiter );
				sbnewline.insert( 0, dataxf.processsecurity(ykeyInfo, linenum));
			}
		} else {
			if (!removeSecDesc) {
				sbnewline.insert(0, delimiter );
				sbnewline.insert( 0, dataxf.processsecurity(parts[0], linenum));
			}
		}
		if ((shouldOutput) && (initOK)) {
			linenum++;
			if (this.removelastdelim)
				sbnewline.replace(sbnewline.lastIndexOf(delimiter), 
										sbnewline.length(),"");
			toutput.processOutput(sbnewline.toString());
		}
	}

		
	protected void finalizeDataSection(){ 
		//
		//  Indicated the end of data section.
		toutput.processOutput(commentNonDataString + "END-OF-DATA", !_removeNonData);
	}

	protected void doColumnTitles() throws IOException{
		StringBuffer ntsb = new StringBuffer();
		String s = null;
		Iterator it = null;
		if (!removeSecDesc) {
			ntsb.append(dataxf.checkwidth("SECURITY_DESCRIPTION", "SECDESLEN", 
				(usetextqualifier && !tqonlydatetime), -1,false)).append(delimiter);
		}
		if (!removeRcode) 
			ntsb.append(dataxf.checkwidth("RCODE", "RCODELEN", 
				(usetextqualifier  && !tqonlydatetime), -1,false)).append(delimiter);
		if (!removeNumFields) 
			ntsb.append(dataxf.checkwidth("NUMBER OF FIELDS", "NUMFIELDSLEN", 
				(usetextqualifier  && !tqonlydatetime), -1,false)).append(delimiter);
		int numOfFields = 0;
		int y = 0, z = 0; 
		Vector tempv = dataxf.getSecurityFieldsVector(program.getProgName());
		if ((!fod.isLegacy()) && (!fod.filterSettingsOnly())) {
			it = fod.getOrderedFieldIterator(false);
			while (it.hasNext()) {
				s = (String)it.next();
				if (originalFieldsMap.get(s) == null) continue;
				if (dataxf.skipfield(s)) continue;
				else if (replaceSecurities) {
					if (allSecurityFieldsFound) {
						if (removesecurityfields) {
							if (tempv.contains(s)) continue;
						}
					}
				}
				s = this.dataxf.getfieldmapping(s);
				ntsb.append(dataxf.checkwidth(s, s,
						(usetextqualifier && !tqdataonly && !tqonlydatetime), -1,false)).append(delimiter);
				numOfFields++;
			}
		} else {
			for (y = 0, z=fieldsv.size(); y < z; y++) {
				s = (String)fieldsv.get(y);
				if (originalFieldsMap.get(s) == null) continue;
				if (!replaceSecurities) {
					if (!fod.isKeptField(s)){
						numOfFields++;
						continue;
					}
					s = this.dataxf.getfieldmapping(s);
					ntsb.append(dataxf.checkwidth(s, s,
								(usetextqualifier && !tqdataonly && !tqonlydatetime), -1,false)).append(delimiter);
					numOfFields++;
				} else {
					if (allSecurityFieldsFound) {
						if (removesecurityfields) {
							if (!tempv.contains(s)) {
								if (fod.isKeptField(s)){
									s = this.dataxf.getfieldmapping(s);
									ntsb.append(dataxf.checkwidth(s, s,
										(usetextqualifier && !tqdataonly && !tqonlydatetime), -1,false)).append(delimiter);
								}
								numOfFields++;
							}
							continue;
						} else {
							if (!fod.isKeptField(s)){
								numOfFields++;
								continue;
							}
							s = this.dataxf.getfieldmapping(s);
							ntsb.append(dataxf.checkwidth(s, s,
									(usetextqualifier && !tqdataonly && !tqonlydatetime), -1,false)).append(delimiter);
							numOfFields++;
						}
					} else {
						if (fod.isKeptField(s)){
							s = this.dataxf.getfieldmapping(s);
							ntsb.append(dataxf.checkwidth(s, s,
								(usetextqualifier && !tqdataonly && !tqonlydatetime), -1,false)).append(delimiter);
						}
						numOfFields++;
					}
				}
			}
		}
		
		if (this.derivedfields) {
			int dvc = 0;
			String stemp  = null;
			String stemp2 = null;
			for (Iterator it2 = dataxf.getDerivedInfo(program.getProgName()); it2.hasNext();) {
				stemp = (String)it2.next();
				stemp2 = this.dataxf.getfieldmapping(stemp.substring(0,stemp.indexOf("|")));
				ntsb.append(dataxf.checkwidth(stemp2, stemp2,
						(usetextqualifier && !tqdataonly && !tqonlydatetime), numOfFields + (dvc++),false)).append(delimiter);
			}
		}
		if (removelastdelim) {
			ntsb.replace(ntsb.lastIndexOf(delimiter), ntsb.length(),"");
		}
		toutput.processOutput(ntsb.toString());
	}
	
	protected void processDataSection() throws IOException, TransformerException{
		if (stop) return;
		toutput.processOutput(commentNonDataString + "START-OF-DATA", !_removeNonData);

		//
		//  Initialize the number of lines written
		linenum = 1;

		if ((columntitles) && (!noFieldsSection)) {
			doColumnTitles();
		}
		
		//
		//  Processing the data.
		if (trpt != null) {
			trpt.processOutput(DateTime.gettime() + " Processing data.");
		}

		for (Iterator it = tinput.getDataSection(); it.hasNext();) {
			this.writeDataLine = false;
			maybesbnewline = new StringBuffer();
			try {
				if (stop) return;
				numberOfFields = 0;
				String dataline = ((String)it.next()).trim();
				updateReadStats(dataline);
				//
				//  Beginning or end of security comments.
				if (dataline.startsWith("#")|| dataline.equals("")) {
					toutput.processOutput(dataline, !_removeNonData);
					continue;
				}
				
				//
				//  Process the meta information associated with the record, if 
				//  required.
				int i = 0, z = 0;
				initOK = initializeRecord(dataline);
				
				if (initOK) {
					String stemp = null;
					Iterator ittemp = null;
					
					if ((!fod.isLegacy()) && (!fod.filterSettingsOnly())) {
						ittemp = fod.getOrderedFieldIterator(true);
						while (ittemp.hasNext()) {
							stemp = (String)ittemp.next();		
							if (originalFieldsMap.get(stemp) == null) continue;
							i = fieldsv.indexOf(stemp);
							if (i == -1) continue;
							i += 3;
							if (noFieldsSection) 
								sbnewline.append(dataxf.processfield(parts[i],"",-1, linenum, true)).append(delimiter);
							else {
								stemp = processEachDataField(this.parts[i], i);
								if ((stemp != null) && (writeData)) {
									sbnewline.append(stemp).append(delimiter);
								}
							}
						}
					} else {
						for (i = 0, z=fieldsv.size(); i < z; i++) {
							stemp = (String)fieldsv.get(i);
							if (originalFieldsMap.get(stemp) == null) continue;
							if (noFieldsSection) 
								sbnewline.append(dataxf.processfield(parts[i+3],
									"",-1, linenum,true)).append(delimiter);
							else {
								stemp = processEachDataField(this.parts[i+3], i+3);
								if (stemp != null) {
									maybesbnewline.append(stemp).append(delimiter);
									if (writeData) {
										sbnewline.append(stemp).append(delimiter);
									}
								}
							}
						}
					}
				}
				if (this.writeDataLine) {
					sbnewline.append(maybesbnewline);
				}
				finalizeRecord();
			} catch (TransformerException te) {
				throw te;
			} catch (Exception e) {
				logger.error("Error processing data record number " + linenum, e);
				if (this.trpt != null) {
					trpt.processOutput(DateTime.gettime() + " Error processing data record number " + linenum + ". Msg: " + e.getMessage());
				}
				linenum++;
			}
			if (gProps.getBoolean(GlobalProperties.XF_LAUNCH_FROM_RB,false) && linenum == 51) {
				break; // When launched from RB only the first fifty records are transformed
			}
		}
		finalizeDataSection();
	}

}
