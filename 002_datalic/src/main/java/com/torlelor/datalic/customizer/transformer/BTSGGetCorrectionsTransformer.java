package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Data Transformer for the GetCorrections RP.  This transforms the apiscii data into BTSG format.
 * This does nothing with the field section.
 *
 */
public class BTSGGetCorrectionsTransformer extends AbstractTransformer
{
	public BTSGGetCorrectionsTransformer()
	{
		super(DataLicenseProgramValues.getcorrections,
			TransformStrategyValues.BTSG);
	}

	protected void setProperties()
	{
		super.setProperties();
		_removeNonData = true;
		delimiter = ",";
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
		// The header is written here; doColumnTitles is empty so the header is not written twice.
		toutput.processOutput(header, true);
	}

	/**
	 * Overwrite the doColumnTitles method to skip writing it out.
	 */
	protected void doColumnTitles()
		throws IOException
	{
		return;
	}

	/**
	 * Skip over the field records
	 */
	protected void processFieldSection()
		throws IOException
	{
		return;
	}

	protected void processDataSection()
		throws IOException, TransformerException
	{
		String newline = null;
		String[] tempparts = null;
		Iterator dataSection = tinput.getDataSection();

		while (dataSection.hasNext())
		{
			newline = (String)dataSection.next();
			// Blank and comment lines are skipped and take no line counter value.
			if (newline.equals("") || newline.startsWith("#"))
			{
				continue;
			}

			tempparts = DLString.parse(newline, "|");
			sbnewline.append(tempparts[0]).append(delimiter); //fexectime
			// linenum counts written records and becomes the trailer count.
			sbnewline.append(linenum++).append(delimiter);//lineid
			sbnewline.append("0").append(delimiter); //rcode

			//Handle differently depending on the length of the input lines
			if(tempparts.length==5)
			{
				sbnewline.append("300,,");
				sbnewline.append(tempparts[1]).append(delimiter);
				sbnewline.append(tempparts[2]).append(",,,,,,,,,,,,,,,,,,,,,");
			}
			else if(tempparts.length==9)
			{
				sbnewline.append("0,,");
				for(int i=1;i<tempparts.length-1;i++)
				{
					if(tempparts[i].trim().equals("") || tempparts[i].equals("N.A."))
						sbnewline.append(delimiter); //All null values will just have the delimiter
					else
						sbnewline.append(tempparts[i]).append(delimiter);
				}
				sbnewline.append(",,0");
			}
			else if(tempparts.length>11)
			{
				sbnewline.append(tempparts[11]).append(",,");  //corrtype
				for(int i=1;i<tempparts.length-1;i++) //all other records are sequencential
				{
					if(i==11)
						continue; //Skip over the corrtype since we've already done this
					if(tempparts[i].trim().equals("") || tempparts[i].equals("N.A."))
						sbnewline.append(delimiter); //All null values will just have the delimiter
					else
						sbnewline.append(tempparts[i]).append(delimiter);
				}
			}

			//Write the generated Corrections Data to the file
			toutput.processOutput(sbnewline.toString());

			// Reset the string buffer
			sbnewline.delete(0,sbnewline.length());
		}

		return;
	}

	/**
	* Get the footer and trailer, and output them
	*/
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
