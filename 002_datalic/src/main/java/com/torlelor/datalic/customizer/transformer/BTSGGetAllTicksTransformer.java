/*
 * Converts tick records into comma-delimited BTSG rows. processSecurity builds each row in the
 * shared sbnewline buffer, and processEndSecurity writes or discards it. preProcess must run first
 * because it creates that buffer. postProcess then writes a header line carrying the finish time
 * and a trailer carrying the final linenum.
 */
package com.torlelor.datalic.customizer.transformer;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class BTSGGetAllTicksTransformer extends GetAllTicksTransformer
{
	/**
	 * Seven commas pad the row that processEndSecurity writes for a non-zero rcode, which carries
	 * no field values.
	 */
	private String nodatastring = ",,,,,,,";
	
	public BTSGGetAllTicksTransformer()
	{
		super(TransformStrategyValues.BTSG);
	}

	protected void setProperties()
	{
		super.setProperties();
		_removeNonData = true;
		removeNumFields = true;
		removeSecDesc = true;
		removeStartEnd=true;
		columntitles = true;
		delimiter=",";
		rcodefilter = 1;
	}

	protected void preProcess()
	{
		super.preProcess();
		loadHeaderFile();
		sbnewline = new StringBuffer();
	}

	protected void doColumnTitles()
		throws IOException
	{
		toutput.processOutput(header);
	}

	protected void processSecurity()
		throws IOException
	{
		sbnewline.append(dataxf.processsecurity(parts[0].trim(), linenum)).append(delimiter);
		sbnewline.append(linenum).append(delimiter);
		// A parts[3] of "T" is written as 1; any other value is written as 2.
		if(parts[3].equals("T"))
			sbnewline.append("1").append(delimiter);
		else
			sbnewline.append("2").append(delimiter);
		sbnewline.append("0").append(delimiter);
		sbnewline.append(delimiter);
		Vector tempv;
		// The part count picks the field list: exactly GETALLTICKSLONGLINELIMIT parts selects
		// longFieldsv and sets longline, which processfield then receives.
		if(parts.length==GETALLTICKSLONGLINELIMIT)
		{
			tempv=longFieldsv;
			longline=true;
		}
		else
		{
			tempv=shortFieldsv;
			longline=false;
		}

		String processedstring = null;
		for(int i=0;i<tempv.size();i++)
		{
			// Field i is read from parts[i+1], because parts[0] holds the security, and
			// processfield is given i+2 as its position.
			processedstring = dataxf.processfield(parts[i+1].trim(), i+2,
				linenum, longline, true);
			sbnewline.append(BTSGUtilities.formatField(processedstring)).append(delimiter);
		}
		// The separator is kept in the buffer so that processEndSecurity can strip it when the
		// rcode is 0.
		sbnewline.append(lineSeparator);
		return;
	}

	protected void processEndSecurity()
		throws IOException
	{
		//Special case for start and end record, since it is one line
		if(parts[2].trim().equals("0"))
		{
			// With rcode 0, only the trailing separator is removed and the buffered row is
			// written.
			sbnewline.delete(sbnewline.length()-lineSeparatorLength,sbnewline.length());
		}
		else if(rcodefilter==1)
		{
			// For a non-zero rcode with filter 1, a padded row carrying the rcode is appended and
			// linenum advances.
			sbnewline.append(dataxf.processsecurity(currentSecurity, linenum)).append(delimiter);
			sbnewline.append(linenum).append(delimiter);
			sbnewline.append("0").append(delimiter);
			sbnewline.append(parts[2].trim()).append(delimiter);
			sbnewline.append(delimiter);
			sbnewline.append(nodatastring);
			++linenum;
		}
		else
		{
			// Any other case clears the buffered rows and writes nothing.
			sbnewline.delete(0,sbnewline.length());
			return;
		}
		toutput.processOutput(sbnewline.toString());
		sbnewline.delete(0,sbnewline.length());

		return;
	}

	protected void postProcess()
		throws IOException, NoSuchElementException
	{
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
