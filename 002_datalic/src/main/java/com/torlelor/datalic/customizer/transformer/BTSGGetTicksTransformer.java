/*
 * Produces the BTSG tick layout. For each tick line, processSecurity buffers a comma-delimited
 * row: the processed security, linenum, two zeros, an empty column and each field formatted by
 * dataxf. processEndSecurity then acts on the return code in parts[2]. A code of 0 writes the
 * buffered rows. A non-zero code either discards the buffer or, when rcodefilter is 1, adds a
 * no-data row. postProcess writes a HDR~ line stamped with the finish time and a trailer counted
 * from linenum.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * BTSG Custom Format for Ticks.
 * @see GetTicksTransformer
 * @see Transformer
 */
public class BTSGGetTicksTransformer extends GetTicksTransformer {
	/**
	 * Six empty columns stand in for the field values on a no-data row.
	 */
	private String nodatastring = ",,,,,,";
	public BTSGGetTicksTransformer() {
		super(TransformStrategyValues.BTSG);
	}
	
	protected BTSGGetTicksTransformer(DataLicenseProgramValues p_dlpv, TransformStrategyValues tsv) {
		super (p_dlpv, tsv);
	}

	/**
	 * Sets the transform properties for this format.
	 */
	protected void setProperties() {
		super.setProperties();
		 // transform properties
		_removeNonData = true;
		removeNumFields = true;
		removeSecDesc = true;
		removeStartEnd = true;
		columntitles = true;
		delimiter = ",";
		rcodefilter = 1;
	}
	
	protected void preProcess() {
		super.preProcess();
		loadHeaderFile();
		sbnewline = new StringBuffer();
	}
	
	protected void doColumnTitles() throws IOException {
		toutput.processOutput(header);
	}
	
	protected void processSecurity() throws IOException {
		sbnewline.append(dataxf.processsecurity(parts[0].trim(), linenum))
			.append(delimiter);
		sbnewline.append(linenum).append(delimiter);
		sbnewline.append("0").append(delimiter);
		sbnewline.append("0").append(delimiter).append(delimiter);
		for (int i = 0; i < fieldsv.size(); i++) {
			// Field i is read from parts[i + 1] because parts[0] holds the security; dataxf is
			// told it is column i + 2.
			sbnewline.append(dataxf.processfield(parts[i + 1].trim(), 
				i + 2, linenum, longline, true)).append(delimiter);
		}
		// Each row ends with a separator, so several rows can build up in the buffer before it is
		// written.
		sbnewline.append(lineSeparator);
	}
	
	protected void processEndSecurity() throws IOException {
		if (parts[2].trim().equals("0")) {
			// Drops the separator after the last buffered row before the buffer is written.
			sbnewline.delete(sbnewline.length()-lineSeparatorLength, 
				sbnewline.length());
		}
		else {
			if (rcodefilter != 1) {
				// When rcodefilter is not 1, a security with a non-zero code writes nothing and
				// its buffer is discarded.
				sbnewline.delete(0,sbnewline.length());
				return;
			}
			else {
				sbnewline.append(dataxf.processsecurity(currentSecurity, linenum))
					.append(delimiter);
				sbnewline.append(linenum).append(delimiter);
				sbnewline.append("0").append(delimiter);
				sbnewline.append(parts[2].trim()).append(delimiter).append(delimiter);
			 	sbnewline.append(nodatastring);	
				// In this method only the no-data row advances linenum.
				linenum++;
			}
		}	
		toutput.processOutput(sbnewline.toString());
		sbnewline.delete(0, sbnewline.length());
	}
	
	protected void postProcess() throws IOException, NoSuchElementException 
	{
		// get the bottom part of the file and print the header line
		// built from the finish time
		
		Iterator iter = tinput.getBottomSection();
		while(iter.hasNext()) {
			String line = (String)iter.next();
			updateReadStats(line);
			if (line.startsWith("TIMEFINISHED")) {
				String tf = line.substring(line.indexOf('=') + 1);
				toutput.processOutput(new StringBuffer("HDR~").append(BTSGUtilities.getHeader(header, tf)).toString(), true);
			}
		}
		toutput.processOutput(BTSGUtilities.getTrailer(footer, linenum), true);
	}
}
