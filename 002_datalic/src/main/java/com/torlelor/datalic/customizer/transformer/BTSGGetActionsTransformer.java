package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DateTime;
import com.torlelor.datalic.util.CaxMapCSV;
import com.torlelor.datalic.util.FieldsDotCSV;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Data Transformer for the GetActions RP.  Transforms the appscii data into BTSG format.
 */
public class BTSGGetActionsTransformer extends GetActionsTransformer
{
	CaxMapCSV caxmap = CaxMapCSV.getInstance();
	FieldsDotCSV fieldsCsv = FieldsDotCSV.getInstance();
	/**
	 * Parallel lists: the bulk field name at a position here matches the raw value at the same
	 * position in bulkdatav. Both are cleared at the start of every input line.
	 */
	Vector bulkfieldsv = new Vector();
	Vector bulkdatav = new Vector();

	/**
	 * Run of empty columns that replaces the whole body of a non-zero rcode record when
	 * rcodefilter is 1.
	 */
	String nodatastring = ",,,,,,,,,,,,,,,";

	public BTSGGetActionsTransformer()
	{
		super(TransformStrategyValues.BTSG);
	}

	protected void setProperties()
	{
		super.setProperties();
		_removeFields = true;
		removeRcode = true;
		_removeNonData = true;
		columntitles = true;
		delimiter = ",";
		rcodefilter = 1;
	}

	/**
	 * Opens the output file and loads the header.
	 * The insert and update strings are loaded from the pre-defined headers in BTSGUtilities
	 */
	protected void preProcess()
	{
		super.preProcess();
		loadHeaderFile();
		sbnewline = new StringBuffer();
	}

	protected void doColumnTitles()
		throws IOException
	{
		toutput.processOutput(header, true);
	}

	/**
	 * Handle the current input line appropriately.  If the RCODE is 0, it must be the
	 * first record.  Otherwise, handle the rcode according to the specified rcode filter.
	 *
	 * @param line The line to process
	 * @return boolean true if the line is processed, false otherwise.
	 */
	protected boolean processEachLine(String line)
	{
		try{
			// Cleared first so bulk fields from the previous record are never written again with
			// this one.
			bulkfieldsv.clear();
			bulkdatav.clear();

			boolean retval = oldProcessEachLine(line);

			// Only true results are finalized. Records with bulk fields have their rows written
			// and prefixed by processBTSGBulkField, and handleActionsFields then returns false.
			if (retval == true)
				finalizeRecord();

			return retval;
		}catch(Exception e)
		{
			if (trpt != null)
			{
				trpt.processOutput(
					new StringBuffer().append(DateTime.gettime()).append(" Error processing data record number ").append(
						linenum).append(". Msg: ").append(e.getMessage()).
						toString());
			}
		}
		return false;
	}

	/**
	 * Builds the output line for an action record with BTSG modifications.
	 */
	protected boolean oldProcessEachLine(String inline)
	{
		try
		{
			parts = DLString.parse(inline, "|");
			// Company and security columns are appended before the rcode is checked; a non-zero
			// rcode with rcodefilter 1 discards them again.
			sbnewline.append(dataxf.processfield(parts[1], "CAXKEY_ID_BB_COMPANY", 0,
				linenum, true)).append(delimiter);
			sbnewline.append(dataxf.processfield(parts[2], "CAXKEY_ID_BB_SECURITY", 0,
				linenum, true)).append(delimiter);
			if (parts[3].equals("0"))
			{
				//parts[0] is fexectime
				//parts[1] is the company id
				//parts[2] is the security id
				//parts[3] is the rcode
				String caxkey_action_id=parts[4];
				String caxkey_mnemonic=parts[5];
				String caxkey_flag=parts[6];
				String caxkey_company_name=parts[7];
				String caxkey_secid_typ=parts[8];
				String caxkey_id_value=parts[9];
				String caxkey_crncy=parts[10];
				String caxkey_market_sector_des=parts[11];
				String caxkey_id_bb_unique=parts[12];
				String caxkey_ann_date=parts[13];
				String caxkey_eff_date=parts[14];
				String caxkey_amd_date=parts[15];
				String caxkey_numfields=parts[16];
				sbnewline.append(dataxf.processfield(caxkey_action_id, "CAXKEY_ACTION_ID", 0,
									linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(dataxf.getfieldmapping(caxkey_mnemonic), "CAXKEY_MNEMONIC", 0,
									linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_flag, "CAXKEY_FLAG", 0,
						linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_company_name, "CAXKEY_COMPANY_NAME", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(dataxf.getfieldmapping(caxkey_secid_typ), "CAXKEY_SECID_TYP", 0,
				   linenum, true)).append(delimiter);
				//the id value is processed using its security id type as the field name
				sbnewline.append(dataxf.processfield(caxkey_id_value, caxkey_secid_typ, 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_crncy, "CAXKEY_CRNCY", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_market_sector_des, "CAXKEY_MARKET_SECTOR_DES", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_id_bb_unique, "CAXKEY_ID_BB_UNIQUE", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_ann_date, "CAXKEY_ANN_DATE", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_eff_date, "CAXKEY_EFF_DATE", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_amd_date, "CAXKEY_AMD_DATE", 0,
					linenum, true)).append(delimiter);
				sbnewline.append(dataxf.processfield(caxkey_numfields, "CAXKEY_NUMFIELDS", 0,
					linenum, true)).append(delimiter);
				return handleActionsFields();
			}
			else
			{
				return handleNonZeroRecord();
			}
		}
		catch (Exception e)
		{
			if (System.getProperty("dldebug") != null)
				e.printStackTrace();
			logger.error(
				new StringBuffer().append("Error processing data record number ").append(
					linenum).toString(), e);
			if (trpt != null)
			{
				trpt.processOutput(
					new StringBuffer().append(DateTime.gettime()).append(" Error processing data record number ").append(
						linenum).append(". Msg: ").append(e.getMessage()).
						toString());
			}
		}
		// Here linenum advances only for a record that threw; finalizeRecord reads linenum without
		// advancing it.
		linenum++;
		return false;
	}

	/**
	 * Prepends the key columns by inserting at position 0, so they are inserted in reverse order.
	 * Example: parts[0] "T1", linenum 5, code "000", rcode "0" and body "X," give
	 * "T1,5,000,0,,X,".
	 */
	protected void finalizeRecord()
		throws IOException
	{
		sbnewline.insert(0, delimiter);
		sbnewline.insert(0, delimiter); //batch_id
		sbnewline.insert(0, parts[3]); //rcode
		sbnewline.insert(0, delimiter); //non_data_indicator

		if (parts[3].equals("0"))
		{
			// The mnemonic in parts[5] picks the action code; an unmapped mnemonic gets "000".
			if (caxmap.getMapping(parts[5])!=null)
				sbnewline.insert(0, caxmap.getMapping(parts[5])); //action_code
			else
				sbnewline.insert(0, "000");
		}
		else
		{
			// parts[5] is not looked at for a non-zero rcode, so its action code is always "0".
			sbnewline.insert(0, "0"); //action_code
		}
		sbnewline.insert(0, delimiter);
		//line counter goes here
		sbnewline.insert(0, linenum); //line counter
		sbnewline.insert(0, delimiter); //index
		sbnewline.insert(0, parts[0]); //index
	}

	/**
	 * Handle a record with non-zero RCODE
	 * If the rcodefilter is 1 (only output zero's and non-fields), set the line to be only
	 * non-data values and output the line.  Otherwise, ignore the line.
	 *
	 * @return boolean true if output the line is displayed, false otherwise
	 */
	protected boolean handleNonZeroRecord()
		throws IOException
	{
		// Drops the company and security columns already in the buffer and leaves only empty
		// columns, so the record still gets a line. With any other filter the record is skipped.
		if (rcodefilter == 1)
		{
			sbnewline.delete(0,sbnewline.length());
			sbnewline.append(nodatastring);
			return true;
		}
		return false;
	}

	/**
	 * Appends the action fields to the line; bulk fields are collected and written
	 * as separate lines. Called from oldProcessEachLine.
	 */
	protected boolean handleActionsFields()
	{
		String processedstring = null;
		// Fields after the fixed key columns come as name/value pairs starting at index
		// keyMap.size(); a trailing element without a partner is ignored.
		for(int i= keyMap.size();i<parts.length-1;i=i+2)
		{
			if(fieldsCsv.isBulkField(parts[i]))
			{
				bulkfieldsv.add(parts[i]);
				bulkdatav.add(parts[i+1]);
			}
			else
			{
				processedstring = dataxf.processfield(
					dataxf.getfieldmapping(parts[i+1]), parts[i], 0, linenum, false);
				sbnewline.append(parts[i]).append(delimiter);
				sbnewline.append(BTSGUtilities.formatField(processedstring)).append(delimiter);
			}
		}
		// With bulk fields present, each writes its own rows and false is returned so the plain
		// line is not finalized. Position i becomes the letter after the action code.
		int len = bulkfieldsv.size();
		if (len > 0)
		{
			for(int i=0;i<len;i++)
				processBTSGBulkField((String)bulkfieldsv.get(i),
					(String)bulkdatav.get(i), i);
		}
		else
		{
			return true;
		}
		return false;
	}

	/**
	* Get the footer and trailer, and output them
	*/
	protected void postProcess()
		throws IOException, NoSuchElementException
	{
		// A TIMEFINISHED line gives the text after its first '='; without one, indexOf returns -1
		// and the whole line is used. The trailer always gets the final linenum.
		Iterator bottomSection = tinput.getBottomSection();

		while (bottomSection.hasNext())
		{
			String line = (String)bottomSection.next();
			updateReadStats(line);
			if (line.startsWith("TIMEFINISHED"))
			{
				// Take the time from the footer and append it to trailer
				String timefinished = line.substring(line.indexOf('=') + 1);

				//Find the time line in the footer and appends it to the trailer
				toutput.processOutput("HDR~" + BTSGUtilities.getHeader(header, timefinished), true);
			}
		}

		//Append the total number of updates signifier to the trailer and print to output.
		toutput.processOutput(BTSGUtilities.getTrailer(footer, linenum),true);
	}

	/**
	 * Processes the bulk data fields according to BTSG specifications.
	 * Problems are requiring a separate line in the output for each entry and a special bulk_field_id
	 */
	protected void processBTSGBulkField(String outfield, String bulkval, int index)
	{
		String processedstring = "";
		int skipcount = 1;
		int i;
		int j;
		String[] tempparts;
		// Empty values and values beginning with "N." write one padded row instead of data rows.
		if (!bulkval.trim().equals("") && !bulkval.startsWith("N."))
		{
			// The first character of a bulk value is its separator. Element 2 is the row count,
			// checked only for being numeric, and element 3 is the number of columns per row.
			tempparts = DLString.parse(bulkval, bulkval.charAt(0));
			// Row count must be numeric
			Integer.parseInt(tempparts[2]);
			skipcount = Integer.parseInt(tempparts[3]);

			StringBuffer tempbuffer = null;
			// Each column takes two elements and only the second is written, so a row spans
			// 2*skipcount elements. Example: skipcount 2 writes elements 5 and 7 for the first
			// row, then 9 and 11.
			for (i = 4; i < tempparts.length - 1; i=i+(2*skipcount))
			{
				// Every row repeats the shared non-bulk part of the line, followed by the bulk
				// field name.
				tempbuffer = new StringBuffer(sbnewline.toString());
				tempbuffer.append(outfield).append(delimiter);
				for(j=i;j<i+(2*skipcount);j=j+2)
				{
					processedstring = tempparts[j+1];
					processedstring = BTSGUtilities.formatField(processedstring);
					tempbuffer.append(processedstring).append(delimiter);
				}

				// Add to the headers
				tempbuffer.insert(0, delimiter);
				tempbuffer.insert(0, delimiter); //batch_id
				tempbuffer.insert(0, parts[3]); //rcode
				tempbuffer.insert(0, delimiter); //non_data_indicator
				// The letter ends up after the mapped code, so index 1 with code "X" reads "Xb".
				// Unmapped mnemonics get "000" with no letter.
				if (caxmap.getMapping(parts[5])!=null)
				{
					/*
					 * The index is converted to a character representation to insert
					 * into the output (0=a, 1=b etc)
					 */
					tempbuffer.insert(0, (char) (index + 97));
					tempbuffer.insert(0, caxmap.getMapping(parts[5])); //action_code str
				}
				else
					tempbuffer.insert(0, "000"); //action_code str
				tempbuffer.insert(0, delimiter);
				// Each written row takes its own line counter value.
				tempbuffer.insert(0, linenum++); //line counter
				tempbuffer.insert(0, delimiter); //index
				tempbuffer.insert(0, parts[0]); //fexectime
				toutput.processOutput(tempbuffer.toString(),true);
			}
		}
		else
		{
			StringBuffer tempbuffer = null;
			tempbuffer = new StringBuffer(sbnewline.toString());
			tempbuffer.append(outfield).append(delimiter);
			tempbuffer.append(",,,,,,,,,,,,,,,,,,,,,,,,,,");

			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, delimiter); //batch_id
			tempbuffer.insert(0, parts[3]); //rcode
			tempbuffer.insert(0, delimiter); //non_data_indicator
			if (caxmap.getMapping(parts[5])!=null)
			{
				/*
				 * The index is converted to a character representation to insert
				 * into the output (0=a, 1=b etc)
				 */
				tempbuffer.insert(0, (char) (index + 97));
				tempbuffer.insert(0, caxmap.getMapping(parts[5])); //action_code str
			}
			else
				tempbuffer.insert(0, "000"); //action_code str
			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, linenum++); //line counter
			tempbuffer.insert(0, delimiter); //index
			tempbuffer.insert(0, parts[0]); //fexectime
			toutput.processOutput(tempbuffer.toString(),true);
		}

		return;
	}
}
