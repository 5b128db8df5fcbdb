package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * SimpleDiffGetDataTransformer writes only the fields that differ from the secondary (old) input.
 * When statistics are enabled, the number of differences per field is written at the end of the file.
 */

public class SimpleDiffGetDataTransformer extends GetDataTransformer
{
	/**
	 * The field names of the old input's field section
	 */
	List ofieldsv = new ArrayList();

	/**
	 * The string is the fieldname, the integer is the _number_ of differences
	 */
	Map statisticshash = new HashMap();

	boolean showaddedfields = false;
	boolean showdeletedfields = false;
	boolean showaddedsecurities = false;
	boolean showblanksforaddedsecurities = false;
	boolean dodatalinediff = false;
	boolean showdeletedsecurities = false;
	boolean showoldvalues = false;
	boolean showstatistics = false;

	HashMap oldInputSecurities;
	boolean comparefields = false;
	boolean newsecurity = false;

	int numberOfDiffed = 0;
	int numberOfKeyFields = 0;

	String oldLine[] = null;

	public SimpleDiffGetDataTransformer()
	{
		// by invoking this super class constructor, we pass the strategy into
		// the Abstract Transformer constructor
		super(TransformStrategyValues.SimpleDiff);
	}

	/**
	 * Flags are reread on every call. The field list and counts are cleared because the factory
	 * hands out one cached instance per class name, so a previous run's state would otherwise leak
	 * into the next.
	 */
	protected void setProperties()
		{
			super.setProperties();
			// If true, fields missing from the old input are prefixed with a +
			showaddedfields = localProps.getBoolean("xform.sdif.showaddedfields", false);
			// If true, fields missing from the new input are written prefixed with a -
			showdeletedfields = localProps.getBoolean("xform.sdif.showdeletedfields", false);
			// If true, securities missing from the old input are prefixed with a +
			showaddedsecurities = localProps.getBoolean("xform.sdif.showaddedsecurities", false);
			// If true, blank fields of added securities are written as well
			showblanksforaddedsecurities = localProps.getBoolean("xform.sdif.showblanksforaddedsecurities", false);
			// If true, do more granular line diffing.
			dodatalinediff = localProps.getBoolean("xform.sdif.dodatalinediff", false);
			// If true, securities missing from the new input are written with a -1 field count
			showdeletedsecurities = localProps.getBoolean("xform.sdif.showdeletedsecurities", false);
			// If true, then the old value will be added to all field diffs
			showoldvalues = localProps.getBoolean("xform.sdif.showoldvalues", false);
			// If true, then at the end, the number of differences per field is written to the file
			showstatistics = localProps.getBoolean("xform.sdif.showstatistics", false);

			statisticshash.clear();
			ofieldsv.clear();
		}
		
	/**
	 * The secondary (old) input is required. Its field names are kept in ofieldsv in order, so old
	 * field i is column i + 3 of an old data line.
	 */
	protected void processFieldSection() throws IOException
	{
		// should not happen
		if (toldinput != null)
		{
			if (toldinput.hasFields())
			{
				if (_removeOldFields == false)
					toutput.processOutput(commentNonDataString + "START-OF-OLDFIELDS", !_removeNonData);
	
				Iterator oit = toldinput.getFieldsSection();
				while (oit.hasNext())
				{
					String fieldname= ((String) oit.next()).trim();
					// Commented and blank lines are passed through as they are.
					if ( (fieldname.startsWith("#") == true) || (fieldname.equals("") == true) )
						toutput.processOutput(fieldname, !_removeNonData);
					else
					{
						// Added before the skipfield check so that positions stay aligned with the
						// old data columns, even for fields that are not written.
						ofieldsv.add(fieldname);
						if ( (dataxf.skipfield(fieldname) == false) && (_removeOldFields == false) )
							toutput.processOutput(commentNonDataString + dataxf.getfieldmapping(fieldname), !_removeNonData);
					}
				}
				
				if (_removeOldFields == false)
				{
					toutput.processOutput(commentNonDataString + "END-OF-OLDFIELDS", !_removeNonData);
					toutput.processOutput(commentNonDataString + "", !_removeNonData);
				}
			}
	
			// Runs after the old-fields block, so that block comes before the new fields in the
			// output.
			super.processFieldSection();
	
			// Keep all old keys; those left unmatched at the end are the deleted securities
			if (showdeletedsecurities)
				oldInputSecurities = new HashMap(toldinput.getKeysMap());
		}
		else
			throw new TransformerException("-12:Secondary input file missing");
	}

	//Our custom business is in the initializeRecord method

	protected boolean initializeRecord(String aLine) throws TransformerException
	{
		// The counters are per record, so they are reset before each record's fields are
		// processed.
		boolean moreToCome = super.initializeRecord(aLine);

		numberOfDiffed = 0;
		numberOfKeyFields = 0;

		// Remove Yellow key if applicable.
		String oldkey = DLString.stripYellowKeyII(parts[0]).trim();

		// Build the keyfield string if necessary from data lines
		if (keyfields)
		{		
			// With unique keys, the lookup key is each processed key-field value followed by "|".
			// For example, values X and Y give "X|Y|".
			String keyfieldstring = "";
			Iterator iter = dataxf.getKeyFields(program.getProgName());
			while (iter.hasNext())
			{
				String fldname = (String) iter.next();
				numberOfKeyFields++;
				
				if (unique)
				{
					// The first three parts of a data line come before the field values, so field
					// i is parts[i + 3].
					int offset = fieldsv.indexOf(fldname);
					if (offset != -1)
				   		keyfieldstring = keyfieldstring + dataxf.processfield(parts[offset + 3], (String) fieldsv.get(offset), offset, linenum, true) + "|";
					else //Bail
					{
						// A missing key field becomes a blank value when allowed. Otherwise the
						// record is not compared and returns false.
						if (allowmissingkeyfields)
							keyfieldstring = keyfieldstring + dataxf.processfield(" ", fldname, -1, linenum, true) + "|";
						else
							return false;
					}
				}
			}
				
			if (unique)
				oldkey = keyfieldstring.trim();
		}
		// end Build the keyfield string if necessary

		oldLine = DLString.parse(toldinput.getData(oldkey), "|");
		
		if (showdeletedsecurities)
		{
			// A security found in the new input was not deleted
			oldInputSecurities.remove(oldkey);
		}

		// A null oldLine means the key is absent from the old input, which marks the record as a
		// new security.
		if (oldLine != null)
		{
			comparefields = true;
			newsecurity = false;
		}
		else
		{
			newsecurity = true;
			comparefields = false;
		}

		// shouldOutput is only set once a field is found to differ
		shouldOutput = false;
		
		return moreToCome;
	}
	
	/**
	 * The old value is run through the same processfield before comparing, so formatting alone
	 * never counts as a difference. offset - 3 turns the part index into a field index.
	 */
	protected String processEachDataField(String fld, int offset)
	{
		processedField = super.processEachDataField(fld, offset);

		// if processfield doesnt map the null field...
		if (processedField == null)
			return processedField;


		if (writeData)
		{
			String oldfldvalue = " ";
			if (comparefields)
			{
				int tempindex = ofieldsv.indexOf(processedFieldName);
				if (tempindex != -1)
				{
					// An old line shorter than the old field list is treated as blank for the
					// missing columns.
					if ( (tempindex + 3) < oldLine.length)
						oldfldvalue = oldLine[tempindex + 3];
					else
						oldfldvalue = " ";

					String newfldvalue = dataxf.processfield(oldfldvalue, processedFieldName, offset - 3, linenum, true).trim();
			
					if (newfldvalue.equals(processedField.trim()))
					{
						writeData = false;
					}
					else
					{
						shouldOutput = true;
					}
				}
				else
				{
					// A field absent from the old field list always counts as a difference.
					shouldOutput = true;
				}
			}
			else
			{
				// comparefields is false only for new securities. Their blank fields are dropped
				// unless showblanksforaddedsecurities is set, and skipped fields are dropped too.
				if ( (newsecurity && processedField.trim().equals("") && (!showblanksforaddedsecurities)) || (dataxf.skipfield(processedFieldName)) )
				{
					numberOfFields--;
					writeData = false;
				}

				if (newsecurity)
				{
					oldfldvalue = " ";
					shouldOutput = true;
				}
			}
			
			// In line-diff mode every field is counted and staged in maybesbnewline, even an
			// unchanged one.
			if ( (writeData) || (dodatalinediff) )
			{
				numberOfDiffed++;

				boolean addedfld = false;

				if (showaddedfields)
				{
					if (!ofieldsv.contains(processedFieldName))
					{
						if (tqonlydatetime || tqdataonly)
						{
							if (dodatalinediff)
								maybesbnewline.append("+");
							else
								sbnewline.append("+");
						}
						else
						{
							if (dodatalinediff)
								maybesbnewline.append(textqualifier).append("+");
							else
								sbnewline.append(textqualifier).append("+");
						}
						shouldOutput = true;
						addedfld = true;
					}
				}
				// Mapping happens after the added-field check because ofieldsv holds unmapped
				// names. Statistics are keyed by the mapped name.
				processedFieldName = dataxf.getfieldmapping(processedFieldName).trim();
				
				// Count the difference for the statistics
				updateStatisticsHash(processedFieldName);
				
				if (addedfld)
				{
					// Write out field name
					if (tqonlydatetime || tqdataonly)
					{
						if (dodatalinediff)
							maybesbnewline.append(processedFieldName).append(fvdelimiter);
						else
							sbnewline.append(processedFieldName).append(fvdelimiter);
					}
					else
					{
						if (dodatalinediff)
							maybesbnewline.append(processedFieldName).append(textqualifier).append(fvdelimiter);
						else
							sbnewline.append(processedFieldName).append(textqualifier).append(fvdelimiter);
					}
				}
				else
				{
					// Write out field name
					if (tqonlydatetime || tqdataonly)
					{
						if (dodatalinediff)
							maybesbnewline.append(processedFieldName).append(fvdelimiter);
						else
							sbnewline.append(processedFieldName).append(fvdelimiter);
					}
					else
					{
						if (dodatalinediff)
							maybesbnewline.append(textqualifier).append(processedFieldName).append(textqualifier).append(fvdelimiter);
						else
							sbnewline.append(textqualifier).append(processedFieldName).append(textqualifier).append(fvdelimiter);
					}
				}
					
				// Write out the old value if required
				if (showoldvalues)
				{
					String formatted = dataxf.processfield(oldfldvalue, processedFieldName, -1, linenum, true);
					if (dodatalinediff)
						maybesbnewline.append(formatted).append(fvdelimiter);
					else
						sbnewline.append(formatted).append(fvdelimiter);
				}
			}			
		}
			
		// If either data line differenced is on, and writeData was true 
		if ( (dodatalinediff) && (writeData) )
		{
			// In line-diff mode, a changed field marks the whole line for writing instead of
			// writing itself.
			writeDataLine = true;
			writeData = false;
		}
		
		return processedField;
	}

	// finalizeRecord is invoked after all the fields of a record are processed
	protected void finalizeRecord()
	{		
		if (showdeletedfields)
		{
			if (comparefields == true)
			{
				for (int i = 0; i < ofieldsv.size(); i++)
				{
					String tfield = (String) ofieldsv.get(i);
					// indexOf returns the first match, so with duplicate old field names the first
					// one's value is used.
					int offset = ofieldsv.indexOf(tfield);
					if (fieldsv.indexOf(tfield) == -1)
					{
						if ( (dodatalinediff) && (writeDataLine == false))
							sbnewline.append(maybesbnewline);
						
						numberOfDiffed++;
						String oldfldvalue = " ";
						if ( (offset != -1) && ((offset + 3) < oldLine.length) )
							oldfldvalue = oldLine[offset + 3];
						shouldOutput = true;
						if ( (!tqonlydatetime) && (usetextqualifier) )
							sbnewline.append(textqualifier).append("-").append(tfield).append(textqualifier).append(delimiter).append(dataxf.processfield(oldfldvalue, tfield, -1, linenum, true)).append(delimiter);
						else
							sbnewline.append("-").append(tfield).append(delimiter).append(dataxf.processfield(oldfldvalue, tfield, -1, linenum, true)).append(delimiter);
					}
				}
			}
		}

		if (newsecurity)
		{
			if (showaddedsecurities)
				parts[1] = "+" + parts[1];
		}
		
		// For example, 2 differing fields and 1 key field give a field count of 3.
		numberOfFields = numberOfDiffed + numberOfKeyFields;
		
		super.finalizeRecord();
	}

	// finalizeDataSection is invoked after the entire data section
	protected void finalizeDataSection()
	{
		String sec = "";
		String keyval = "";
		String keyvals = "";
		
		if (showdeletedsecurities)
		{
			// Only the old keys never matched by a new record are left here. Each is written with
			// a field count of -1.
			Iterator it = oldInputSecurities.keySet().iterator();
			while (it.hasNext())
			{
				String keyline = (String) it.next();
				if (keyfields)
				{
					if (unique)
					{
						// The unique key string is split back into values in key-field order.
						String keyparts[] = DLString.parse(keyline, "|");
						int keyindex = 0;
						Iterator keyiter = dataxf.getKeyFields(program.getProgName());
						while (keyiter.hasNext())
						{
							String key = (String) keyiter.next();
							key = dataxf.getfieldmapping(key);
							if (showkeyfieldmnemonic)
							{
								keyvals = keyvals + key + delimiter + keyparts[keyindex++] + delimiter;
							}
							else
							{
								keyvals = keyvals + keyparts[keyindex++] + delimiter;
							}
						}

						oldLine = DLString.parse(toldinput.getData(keyline), "|");
						if (oldLine != null)
							sec = oldLine[0];
					}
					else
					{
						sec = keyline;
						keyval = "";
						Iterator keyiter = dataxf.getKeyFields(program.getProgName());
						while (keyiter.hasNext())
						{
							String key = (String) keyiter.next();
							// Key values come from the old line. A key that is not an old field is
							// written blank.
							int keyindex = ofieldsv.indexOf(key);
							oldLine = DLString.parse(toldinput.getData(keyline), "|");
							if (oldLine != null)
								keyval = (keyindex == -1) ? " " : oldLine[keyindex + 3];

							keyval = dataxf.processfield(keyval, key, -1, linenum, true);
							key = dataxf.getfieldmapping(key);

							if (showkeyfieldmnemonic)
							{
								keyvals = keyvals + key + delimiter + keyval + delimiter;
							}
							else
							{
								keyvals = keyvals + keyval + delimiter;
							}
						}
					}
				}
				else
				{
					sec = DLString.unStripYellowKeyII(keyline);
				}
				
				toutput.processOutput(dataxf.processsecurity(sec, linenum) + delimiter + "-1" + delimiter + keyvals);
				
				keyvals = "";
				
				// Deleted securities advance linenum, so they are included in DATARECORDS.
				linenum++;
			}
		}

		toutput.processOutput(commentNonDataString + "END-OF-DATA", !_removeNonData);

	}

	// This is done right after processing is complete, and before close.
	protected void postProcess() throws IOException, NoSuchElementException
	{
		Iterator it = tinput.getBottomSection();
		while (it.hasNext())
		{
			String str = (String) it.next();
			
			updateReadStats(str);

			if (str.startsWith("DATARECORDS"))
			{
				// The count is rewritten from linenum so that it reflects the diff output, not the
				// input.
				toutput.processOutput(commentNonDataString + "DATARECORDS=" + (linenum - 1), !_removeNonData);
			}
			else
				toutput.processOutput(commentNonDataString + str, !_removeNonData);
		}

		// If statistics is on, add the statistics after the remainder of the bottom section is processed.
		if (showstatistics)
		{
			toutput.processOutput(commentNonDataString + "", !_removeNonData);
			toutput.processOutput(commentNonDataString + "START-OF-SIMPLE_DIF_STATISTICS", !_removeNonData);
	 
			Integer value = null;
			// HashMap iteration order is unspecified, so the statistics lines come out in no fixed
			// order.
			it = statisticshash.keySet().iterator();
			
			while(it.hasNext())
			{
				String htkey = (String) it.next();
				toutput.processOutput(commentNonDataString + htkey + "=" + statisticshash.get(htkey));				
			}

			toutput.processOutput(commentNonDataString + "END-OF-SIMPLE_DIF_STATISTICS", !_removeNonData);		
			toutput.processOutput(commentNonDataString + "", !_removeNonData);
		}

		toutput.processOutput(commentNonDataString + "END-OF-FILE", !_removeNonData);
	}

	private void updateStatisticsHash(String fieldname)
	{
		Integer currv = (Integer) statisticshash.get(fieldname);
		if (currv == null)
			statisticshash.put(fieldname, new Integer(1));
		else
			statisticshash.put(fieldname, new Integer(currv.intValue() + 1));
	}
}
