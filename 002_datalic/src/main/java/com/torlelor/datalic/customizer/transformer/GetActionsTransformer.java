/*
 * Converts getactions reply records into delimited output lines, one line per data record.
 * preProcess settles the date format and calls loadCaxData, which fills keyMap with the leading
 * key-field names and fills orderingCache with field orderings from fullcax.csv and the getactions
 * ordering data. Both maps must be filled before processDataSection runs. processDataSection
 * passes each data line to processEachLine, which builds the line in the inherited sbnewline
 * buffer. Records whose fourth part is not "0" use the default ordering, and the rest use their
 * mnemonic's ordering. When enabled, handleDerivedFields computes extra fields from formulas and
 * merges them into the record before output.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.api.RecDescentParser;
import com.torlelor.datalic.customizer.DLFieldEvaluator;
import com.torlelor.datalic.util.CaxDotCSV;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.LogicalRuleParser;
import com.torlelor.datalic.util.Numbers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetActionsTransformer extends GetTicksTransformer {
	
	public GetActionsTransformer() {
		super(DataLicenseProgramValues.getactions, TransformStrategyValues.Typical);
	}
	
	protected GetActionsTransformer(TransformStrategyValues strategy) {
		super(DataLicenseProgramValues.getactions, strategy);
	}

	/**
	 * Ordering data for getactions. loadCaxData sets it, and it is used to look up field positions
	 * and orderings.
	 */
	FieldOrderingData fod = null;
	/**
	 * Names of the leading positional parts of a zero-code record, in input order. Only the keys
	 * are used, and every value is null.
	 */
	LinkedHashMap keyMap = new LinkedHashMap();
	/**
	 * Maps a mnemonic to its ordered field-name list. The null key holds the default ordering for
	 * non-zero return-code records. Lists are cloned before use, so per-record edits do not reach
	 * the cache.
	 */
	HashMap orderingCache = new HashMap();
	/**
	 * One parser and one evaluator are shared by every derived-field rule. The evaluator's rule is
	 * reset before each evaluation.
	 */
	LogicalRuleParser ruleParser = new LogicalRuleParser();
	DLFieldEvaluator ruleEvaluator = new DLFieldEvaluator();
	
	protected void setProperties() {
		super.setProperties();
		// Derived fields stay off unless xform.derived.derivedfields is set.
		this.derivedfields = localProps.getBoolean("xform.derived.derivedfields", false);
	}
	
	protected void preProcess() {
		super.preProcess();
		
	    // With no input date format, "mmddyyyy" is set both on the transformer helper and locally,
	    // so the two agree.
	    if (tinput.getDateFormat() == null) {
	    	dataxf.setcurdateformat("mmddyyyy");
	    	curdateformat = "mmddyyyy";
	    } else {
	        curdateformat = tinput.getDateFormat();
	    }
	    
	    loadCaxData();
	}
	
	protected void loadCaxData() {
		CaxDotCSV cax = CaxDotCSV.getInstance();
		try {
      		// The CSV is loaded once per CaxDotCSV instance. A load failure is only logged, and
      		// the method goes on with whatever the instance holds.
      		if (!cax.isLoaded()) {
      			cax.loadFile("data/fullcax.csv");
      		} 
    	} catch (Exception nfe) {
			logger.fatal("Can't load fullcax.csv");
    	}

		CaxDotCSV.CaxEntry ce = cax.getKeyFieldEntry();
		keyMap.clear();
		
		// security description comes before the key fields listed in fullcax.csv
		keyMap.put("SECURITY_DESCRIPTION", null);
		// Key fields follow in their fullcax.csv order. LinkedHashMap keeps that insertion order,
		// which processEachLine relies on to map parts by position.
		Iterator iter = ce.getFields();
		String key = null; 
		while (iter.hasNext()) {
			key = (String) iter.next();
			keyMap.put(key, null);
		}
		
		fod = dataxf.getFieldOrderingData("getactions");
		
		orderingCache.clear();		
		Iterator it = null;
		ArrayList l = null;
				
		it = fod.getOrderedFieldIterator(true);
		l = new ArrayList();
		while (it.hasNext()) {
			l.add(it.next());
		}
		// The default ordering is cached under the null key, which HashMap accepts.
		orderingCache.put(null, l);
		
		CaxDotCSV.CaxEntry[] cAll = cax.getAllEntries();
		for (int i = 0; i < cAll.length; i++) {
			// ActionPlus entries get no cache entry. Mnemonics whose ordering iterator is null are
			// also left out.
			if (!cAll[i].isActionPlus())
			{
				String mnem = cAll[i].getMnemonic();		
				it = fod.getOrderedFieldIterator(mnem, true);
				l = new ArrayList();
				if (null != it) {
					while (it.hasNext()) {
						l.add(it.next());
					}
					orderingCache.put(mnem, l);
				} 
			} 
		}
		
	}
	
	/* getactions has no fixed field list; field order comes from the cached orderings. */
	protected void processFieldSection() throws IOException {
		fieldstrs = new String[0];
		super.processFieldSection();
	}
	
	protected void processDataSection() throws IOException {
	    // add start of data marker
	    toutput.processOutput(commentNonDataString + "START-OF-DATA", !_removeNonData);
	    sbnewline = new StringBuffer();
	    // linenum starts at 1 and counts records that are output or fail. It is the record number
	    // shown in logs.
	    linenum = 1;

	    if (columntitles) {
	    	doColumnTitles();
	    }

	    if (trpt != null) {
	    	trpt.processOutput(DateTime.gettime() + " START-OF-DATA found.");
	    }
	
		Iterator lines = tinput.getDataSection();
		String line;
		while (lines.hasNext()) {
			line = ((String) lines.next()).trim();
		    updateReadStats(line);
		    // Comment and blank lines pass through as non-data output and do not advance linenum.
		    if (line.startsWith("#") || line.equals("")) {
		    	toutput.processOutput(line, !_removeNonData);
		    } else if (processEachLine(line)) {
		        if (removelastdelim) {
		        	sbnewline.replace(sbnewline.lastIndexOf(delimiter), sbnewline
		                    .length(), "");
		        }
		        toutput.processOutput(sbnewline.toString());
		        linenum++;
		    }
		    // The buffer is cleared after every line, so text built for a rejected or failed
		    // record is discarded.
		    sbnewline.delete(0, sbnewline.length());
		    // When launched with XF_LAUNCH_FROM_RB, processing stops once linenum reaches 51, that
		    // is, after 50 records have been output or have failed.
		    if (gProps.getBoolean(GlobalProperties.XF_LAUNCH_FROM_RB, false) && 51 == linenum) {
		    	break;
		    }
		}
	
	    toutput.processOutput(commentNonDataString + "END-OF-DATA", !_removeNonData);		
	}
	    
	protected boolean processEachLine(String ts) {
		try {
	        parts = DLString.parse(ts, "|");
	        ArrayList lfieldNames = null;
	        LinkedHashMap tempMap = new LinkedHashMap();
	               
		    Iterator iter = null;
	        int pos = 0;
	
	        // parts[3] holds the return code. "0" marks a normal action record, and any other
	        // value marks a record laid out by the default ordering.
	        if (!parts[3].equals("0")) {
	
	        	lfieldNames = (ArrayList) (((ArrayList)orderingCache.get(null)).clone());
		        	
		        if (lfieldNames.size() == 0) {
					return false;
		        }
		          
		    	iter = lfieldNames.iterator();
		    	int idx = 0;
           	
		    	while (iter.hasNext()) {
		    		String s = (String)iter.next();
		       		// The field's position in parts comes from the ordering data, not from its
		       		// place in the list.
		       		idx = fod.getBBFieldIndex(s);
						
		       		if (s.equals("SECURITY_DESCRIPTION")) {
		       			// The security description is followed by the key-field text from
		       			// handleKeyFields.
		       			sbnewline.append(dataxf.processsecurity(parts[idx], linenum)).append(
				                delimiter).append(handleKeyFields(parts[idx]));
		       		}
		       		else if (removeRcode && s.equals("CAXKEY_RCODE")) {
		       			continue;
		       		} else {
		       			sbnewline.append(dataxf.processfield(parts[idx], s, 0, linenum, true)).append(
				                delimiter);
		       		}
		        }
						
				// The whole line is built before the return-code filter decides whether it is
				// written.
				return handleNonZeroRecord();
		    } else {

		        // parts[5] holds the mnemonic that selects the field ordering.
		        lfieldNames = (ArrayList) (((ArrayList)orderingCache.get(parts[5])).clone());
		       
		        if (lfieldNames.size() == 0) {
					return false;
		        }

				tempMap.clear();
				pos = 0;
				// Leading parts map by position onto keyMap's names. For example, with
				// SECURITY_DESCRIPTION plus six key fields, parts[0] to parts[6] fill the first
				// seven entries.
				iter = keyMap.keySet().iterator();
				while (iter.hasNext()) {
					tempMap.put(iter.next(), parts[pos++]);
				}
				
				// The remaining parts are name/value pairs. Stopping at parts.length - 1 drops an
				// unpaired last element.
				for (int i = keyMap.size(); i < parts.length - 1; i += 2) {
					tempMap.put(parts[i], parts[i + 1]);
				}

		        // tempMap should hold keyMap.size() plus CAXKEY_NUMFIELDS entries; for example, 7
		        // key entries and NUMFIELDS 3 expect 10. Repeated pair names collapse into one
		        // entry and lower the count. A mismatch is only logged and the record goes on. A
		        // missing or non-numeric NUMFIELDS throws and ends in the catch below.
		        if ((keyMap.size() + Integer.parseInt((String)tempMap.get("CAXKEY_NUMFIELDS"))) != tempMap.size()) {
		        	logger.error("Incorrect number of fields in parts[]! Expected " + ((String)tempMap.get("CAXKEY_NUMFIELDS"))
			                + ", parsed " + (tempMap.size() - keyMap.size()) + ".");
		        	
		        	if (trpt != null) {
		        		trpt.processOutput(DateTime.gettime() + " Incorrect number of fields found. Number of fields:"
		        				+ ((String)tempMap.get("CAXKEY_NUMFIELDS")) + " Actually found:"
		        				+ (tempMap.size() - keyMap.size()));
		        	}	
		        }
		        
		        if (derivedfields) {
		        	handleDerivedFields(lfieldNames, tempMap);
		        }
		 
		        // Recounts the ordering's non-key fields that have values, so the written
		        // CAXKEY_NUMFIELDS matches the pairs actually output, derived fields included.
		        pos = 0;
		        iter = lfieldNames.iterator();
		        while (iter.hasNext()) {
		        	String fld = (String) iter.next();
		        	if (!keyMap.containsKey(fld) && tempMap.containsKey(fld)) {
		        		pos++;
		        	}
		        }
		        
		        tempMap.put("CAXKEY_NUMFIELDS", new Integer(pos).toString());
		        
		        // These removals come after the recount, so dropping the columns does not change
		        // the stored count.
		        if (removeRcode) {
		        	lfieldNames.remove("CAXKEY_RCODE");
		        }
		        
		        if (removeNumFields) {
		        	lfieldNames.remove("CAXKEY_NUMFIELDS");
		        }
		        
		        iter = lfieldNames.iterator();
		        while (iter.hasNext()) {
		        	String fname = (String)iter.next();
		        	String fval = (String)tempMap.get(fname);
		
		        	if (fval != null) {
		        		// Each non-key field is preceded by a column holding its mapped name,
		        		// unless xform.removemnemonics is set.
		        		if (!keyMap.containsKey(fname) && !localProps.getBoolean("xform.removemnemonics", false)) {
			        		sbnewline.append(
			                        dataxf.processfield(dataxf.getfieldmapping(fname), "", 0, linenum, false)).append(
			                        delimiter);
		        		}
		        		
		        		if (fname.equals("SECURITY_DESCRIPTION")) {
		        			sbnewline.append(dataxf.processsecurity(fval, linenum)).append(
		    		                delimiter).append(handleKeyFields(fval));
		        		}
		        		else {
		        			sbnewline.append(dataxf.processfield(fval, fname, 0, linenum, true)).append(
		                    delimiter);
		        		}
		        	} else {
			        	// A field in the ordering with no value in the record is logged and left
			        	// out of the line, which shifts the later columns.
			        	logger
			        	.error(fname + " field in fullcax.csv does not exist in input data.");
			        	if (trpt != null) {
			        		trpt.processOutput(DateTime.gettime() + " " + fname
			        				+ " field in fullcax.csv does not exist in input data.");
			        	}
			        }      	
		        }
				return true;
		    }
		} catch (Exception e) {
			// Stack traces are printed only when the dldebug system property is set.
			if (System.getProperty("dldebug") != null) {
	              e.printStackTrace();
	        }
			
			logger.error("Error processing data record number " + linenum, e);
	        if (trpt != null) {
	        	trpt.processOutput(DateTime.gettime() + " Error processing data record number "
	        			+ linenum + ". Msg: " + e.getMessage());
	        }
	        // A failed record still uses up a record number, so later numbers stay in step with
	        // the input records.
	        linenum++;
	        return false;
		}
	}

	protected boolean handleNonZeroRecord() throws IOException {
		// rcodefilter 0 drops every non-zero record and 1 keeps all of them. Any other value keeps
		// only records with code "300".
		switch (rcodefilter) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				// keep only records with return code 300
				return parts[3].equals("300");
		}
	}

	/**
	 * Computes each derived field listed for the program and merges it into l, the field ordering,
	 * and m, the record's name-to-value map. Each spec splits on "|" into name and formula, then
	 * optionally a fallback value, a replace flag, the key it replaces, a rule and a
	 * keep-if-rule-false flag. The replace flag and key need at least five parts, and the rule
	 * pair needs at least seven.
	 */
	protected void handleDerivedFields(List l, Map m) {
		String formula, fieldname, expr;
		String[] arr;

		HashMap derivedData = new HashMap();
		HashMap replaceKeys = new HashMap();
		
		RecDescentParser rdp = null;
		Iterator iter = dataxf.getDerivedInfo(program.getProgName());

        while (iter.hasNext()) {
        	expr = (String) iter.next();
        	arr = DLString.parse(expr, "|");

        	fieldname = arr[0];
        	formula = arr[1];
        	String fallbackval = "";
        	String fallbackkey = "";
        	boolean replace = false;
        	boolean replaceFormula = true;
        	boolean validFormula = true;
        	boolean keepIfRuleFalse = true;
        	if (arr.length > 2) {
	        	fallbackval = arr[2];
	        	if (arr.length > 4) {
		        	replace = new Boolean(arr[3]).booleanValue();
	        		fallbackkey = arr[4];
	        	}
	        	
	        	if (arr.length > 6) {
		        	LogicalRuleParser.RuleNode root = ruleParser.parse(arr[5]);
		        	ruleEvaluator.setRule(root);
		        	
		        	// A false rule skips building the expression. The field is then dropped unless
		        	// keepIfRuleFalse is true, in which case the empty expression is evaluated.
		        	if (!ruleEvaluator.evaluate(m)) {
		        		replaceFormula = false;
		        		logger.info("Evaluator is false for " + arr[5]);
		        	}
		        	
	        		keepIfRuleFalse = new Boolean(arr[6]).booleanValue();
	        	}
        	}     
            expr = "";
            if (replaceFormula) {
	            rdp = new RecDescentParser(formula);
	            rdp.tokenize();
	            String[] formulaTokens = rdp.gettokens();	
	
	            // operators and numbers are kept, other tokens are replaced by their record values
	            for (int i = 0; i < formulaTokens.length; i++) {
	            	if (formulaTokens[i].equals("(") || formulaTokens[i].equals(")") || 
	            			formulaTokens[i].equals("/") || formulaTokens[i].equals("*") ||
	            			formulaTokens[i].equals("-") || formulaTokens[i].equals("+") ||
	            			Numbers.isnumber(formulaTokens[i])) {
	            		expr += formulaTokens[i];	
	            	} else {
	                	String fromdata = (String)m.get(formulaTokens[i]);
	                	if (fromdata != null) {
	                		expr += fromdata;	
	                	} else {
	                		validFormula = false;
	                		break;
	                	}
	            	}
	            }        
            }
        	
            // Skips the field only when its rule is false and keepIfRuleFalse is false.
            if (!(replaceFormula || (!replaceFormula && keepIfRuleFalse)))
            {
            	continue;
            }
            
            if (replace) {
            	replaceKeys.put(fieldname, fallbackkey);
            }
            
        	// The fallback is the spec's own value when non-empty, otherwise
        	// xform.derived.derivednctext, otherwise "".
        	String fb = localProps.getProperty("xform.derived.derivednctext", "");
        	if (validFormula) {
	            rdp = new RecDescentParser(expr);
	            String val = rdp.evaluate();
	            String message = rdp.geterrormsg();
	
	            // When evaluation reports an error message, the fallback replaces the result.
	            if (!message.equals("")) {
	            	logger.info(fieldname + " skipped for record number: " + linenum + " because " + message); 
	            	if (trpt != null) {
	            		trpt.processOutput(DateTime.gettime() + " " + fieldname 
	            				+ " skipped for record number: " + linenum); 
	            	}
	            	derivedData.put(fieldname, fallbackval.equals("") ? fb : fallbackval);        
	            } else {
	            	derivedData.put(fieldname, val);        	
	            }
            }
            else {
            	logger.info(fieldname + " skipped due to an invalid formula");
            	if (trpt != null) {
            		trpt.processOutput(DateTime.gettime() + " " + fieldname 
            				+ " skipped due to an invalid formula for record number: " + linenum); 
            	}
            	derivedData.put(fieldname, fallbackval.equals("") ? fb : fallbackval);
            }
        }  
        
        // Derived fields are merged in HashMap order, not spec order. A field whose replace key is
        // in l takes that key's place, and the old key's value is removed from m. Any other field
        // is appended to l.
        iter = derivedData.keySet().iterator();
       
        String k;
        int i;
        while (iter.hasNext()) {
        	fieldname = (String)iter.next();
        	k = (String) replaceKeys.get(fieldname);
        	if (k != null && l.indexOf(k) > -1) {
        		i = l.indexOf(k);
        		l.set(i, fieldname);
        		m.remove(k);
        	} else {
        		l.add(fieldname);
        	}
        	m.put(fieldname, derivedData.get(fieldname));	
        }
        
	}

}
