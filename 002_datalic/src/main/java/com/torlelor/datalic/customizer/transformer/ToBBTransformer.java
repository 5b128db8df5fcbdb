package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.io.IOException;
import java.util.Iterator;

/**
 * ToBBTransformer accepts an input stream from standard data format, and 
 * performs the following transformations 
 * <UL>
 * <LI>The fields section is copied as it is</LI>
 * <LI>Each line of the data section is converted into a Bloomberg security</LI>
 * <LI>No column titles are written</LI>
 * </UL>
 */
public class ToBBTransformer extends AbstractTransformer
{
	/**
	 * Constructor to produce an instance of ToBBTransformer.
	 */
	public ToBBTransformer()
	{
		// get BB data by default; the program is not used by this strategy
		super(DataLicenseProgramValues.getdata, TransformStrategyValues.ToBB);
	}
	
	/**
	 * The fields section is copied verbatim between markers. Nothing is written when the input has
	 * no fields.
	 */
	protected void processFieldSection() throws IOException
	{
		if (tinput.hasFields())
		{
			toutput.processOutput("START-OF-FIELDS");
			
			Iterator it = tinput.getFieldsSection();
			while (it.hasNext())
				toutput.processOutput((String) it.next());
				
			toutput.processOutput("END-OF-FIELDS");
		}
	}

	protected void processDataSection() throws IOException
	{
		toutput.processOutput("START-OF-DATA");

		Iterator it = tinput.getDataSection();
		while (it.hasNext())
		{
			// Each data line becomes one converted security line.
			toutput.processOutput(dataxf.getbbsecurity((String) it.next()));
			linenum++;
		}
		toutput.processOutput("END-OF-DATA");
	}

	/**
	 * This format has no column titles.
	 */
	protected void doColumnTitles() throws IOException
	{
		// not needed
		return;
	}
}
