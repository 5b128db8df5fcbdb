package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Data Transformer for the GetData RP.  Transforms the appscii data into BTSG format.
 */
public class BTSGGetDataTransformer extends GetDataTransformer
{
	/**
	 * Raw bulk values of the current record, cleared in initializeRecord before each record.
	 */
	Vector bulkdatav = new Vector();

	protected BTSGGetDataTransformer()
	{
		super(TransformStrategyValues.BTSG);
	}

	BTSGGetDataTransformer(DataLicenseProgramValues dlprogram)
	{
		super(dlprogram, TransformStrategyValues.BTSG);
	}

	protected void setProperties()
	{
		super.setProperties();
		_removeFields = true;
		_removeNonData = true;
		removeNumFields = true;
		removeSecDesc = true;
		columntitles = true;
		delimiter = ",";
		rcodefilter = 1;
	}

	/**
	 * Opens the output file and loads the header.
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

	protected boolean initializeRecord(String line)
		throws TransformerException
	{
		bulkdatav.clear();
		return super.initializeRecord(line);
	}

	protected String processEachDataField(String strArg, int fieldNum)
	{
		processedField = strArg;
		// Data fields start at position 3 of the record, so field 3 maps to fieldsv entry 0.
		processedFieldName = (String)fieldsv.get(fieldNum-3);

		if (fieldsdotcsv.isBulkField(processedFieldName))
		{
			// Bulk values return null so they stay out of the plain line; finalizeRecord writes
			// them as separate rows.
			bulkdatav.add( processedField );
			processedField = null;
		}
		else
		{
			// writeData is set only by non-bulk fields.
			writeData = true;
			processedField = dataxf.processfield( processedField, processedFieldName,
				fieldNum-3, linenum, true );

			if (processedField != null)
			{
				processedField = BTSGUtilities.formatField(processedField);
			}
			numberOfFields++;
		}

		return processedField;
	}

	/**
	 * Outputes the line of fields if the record has data, otherwise a blank line
	 */
	protected void finalizeRecord()
	{
		if ( !initOK )
		{
			return;
		}

		int len = bulkdatav.size();
		if ( len > 0 )
		{
			// Each bulk value writes its own rows and the plain line is never written alone.
			// Indexes start at 1 because 0 marks a line without bulk data.
			for ( int i = 0; i < len; i++ )
			{
				processBTSGBulkField( (String)bulkdatav.get( i ), i+1 );
			}
		}
		else
		{
			//A non-zero rcode has no data, so pad the non-bulk field columns
			if(!parts[1].equals("0"))
			{
				// One empty column per non-bulk field keeps the column count equal to that of a
				// data record.
				for(int i=0;i<fieldsv.size();i++)
				{
					if(!fieldsdotcsv.isBulkField((String)fieldsv.get(i)))
						sbnewline.append(delimiter);
				}
			}

			// Add to the headers
			sbnewline.insert(0, delimiter);
			sbnewline.insert(0, delimiter);
			sbnewline.insert(0, parts[1]); //rcode
			sbnewline.insert(0, delimiter);
			sbnewline.insert(0, "0"); //bulk field index
			sbnewline.insert(0, delimiter);
			sbnewline.insert(0, linenum++); //line counter
			sbnewline.insert(0, delimiter); //index
			sbnewline.insert(0, parts[0]); //fexectime
			toutput.processOutput(sbnewline.toString(),true);
		}
	}

	/**
	 * Processes the bulk data fields according to BTSG specifications.
	 * Problems are requiring a separate line in the output for each entry and a special bulk_field_id
	 */
	protected void processBTSGBulkField(String bulkval, int index)
	{
		String processedstring = "";
		int skipcount = 1;
		int i;
		int j;
		String[] tempparts;
		// Empty or "N." values write one padded row. Otherwise the first character separates the
		// value, element 3 gives columns per row, and each column is an element pair whose second
		// element is written.
		if (!bulkval.trim().equals("") && !bulkval.startsWith("N."))
		{
			tempparts = DLString.parse(bulkval, bulkval.charAt(0));
			// Row count must be numeric
			Integer.parseInt(tempparts[2]);
			skipcount = Integer.parseInt(tempparts[3]);

			StringBuffer tempbuffer = null;
			for (i = 4; i < tempparts.length - 1; i=i+(2*skipcount))
			{
				tempbuffer = new StringBuffer(sbnewline.toString());
				for(j=i;j<i+(2*skipcount);j=j+2)
				{
					processedstring = tempparts[j+1];
					processedstring = BTSGUtilities.formatField(processedstring);
					tempbuffer.append(processedstring).append(delimiter);
				}

				// Add to the headers
				tempbuffer.insert(0, delimiter);
				tempbuffer.insert(0, delimiter);
				tempbuffer.insert(0, parts[1]); //rcode
				tempbuffer.insert(0, delimiter);
				// Numeric bulk index, starting at 1.
				tempbuffer.insert(0, index); //bulk_field_index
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
			tempbuffer.append(",,,,,,,,,,,,,,,,,,,,,,,,,,");

			// Add to the headers
			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, parts[1]); //rcode
			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, index); //bulk_field_index
			tempbuffer.insert(0, delimiter);
			tempbuffer.insert(0, linenum++); //line counter
			tempbuffer.insert(0, delimiter); //index
			tempbuffer.insert(0, parts[0]); //fexectime
			toutput.processOutput(tempbuffer.toString(),true);
		}

		return;
	}

	/**
	* Get the footer and trailer, and output them to the output file
	*/
	protected void postProcess()
		throws IOException, NoSuchElementException
	{
		// Without '=' in the TIMEFINISHED line the whole line becomes the time. The trailer count
		// is linenum after all rows are written.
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

		return;
	}

}
