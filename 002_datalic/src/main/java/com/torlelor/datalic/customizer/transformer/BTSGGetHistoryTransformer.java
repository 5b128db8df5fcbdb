/*
 * Produces the BTSG history layout as comma-delimited rows, one per security, each opened by the
 * processed security, a running counter, a zero, the security's return code and an empty column.
 * Field values pass through BTSGUtilities.formatField. processEndSecurity moves each security's
 * buffered dates and values into horizdata and then clears them. A security with a non-zero return
 * code gets at most one placeholder row with empty field columns. postProcess writes the rows,
 * then a HDR~ line stamped with the finish time, then a trailer counted from the counter.
 */
package com.torlelor.datalic.customizer.transformer;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

//datamode: horizontal
/**
 * BTSG Custom format for History.
 * @see HorizontalGetHistoryTransformer
 * @see Transformer
 */
public class BTSGGetHistoryTransformer extends HorizontalGetHistoryTransformer {
	/**
	 * Starts at 1 and is incremented after each row prefix is built, so it stays one more than the
	 * number of rows begun; getTrailer subtracts that 1 back.
	 */
	int counter = 1;
	/**
	 * Keys are the securities that already have a placeholder row; the stored value only marks
	 * them.
	 */
	HashMap alreadyWrittenMap = new HashMap();
	public BTSGGetHistoryTransformer() {
		super(TransformStrategyValues.BTSG);
	}
	/**
	 * Sets the transform properties for this format.
	 */
	protected void setProperties() {
		super.setProperties();
		_removeNonData = true;
		removeNumFields = true;
		removeSecDesc = true;
		columntitles = true;
		usesingleline = false;
		delimiter = ",";
		rcodefilter = 1;
	}
	
	protected void preProcess() {
		super.preProcess();
		loadHeaderFile();
		sbnewline = new StringBuffer();
	}
	
	protected void doColumnTitles() throws IOException {
		toutput.processOutput(header, true);
	}
	
	protected void processEndSecurity() throws IOException {
		 
		 // Buffered values go into horizdata only when the return code in parts[3] is 0, or when
		 // rcodefilter is 1 as setProperties sets it.
		 if (parts[3].trim().equals("0") || rcodefilter == 1) {		
 			int size = dateList.size();
			for (int i = 0; i < size; i++) {
				horizdata.add(currentSecurity, parts[3].trim(), (Date)dateList.get(i), (String)dateStrList.get(i), 
						currentFieldName, (String)fieldList.get(i));
			}
		 }
 		// The lists are cleared in every case, so the next security starts empty.
 		dateList.clear();
		dateStrList.clear();
		fieldList.clear();
	}
	
	protected void handleRecordBeginning(String security) throws IOException {
 		sbnewline.append(dataxf.processsecurity(security, counter)).append(delimiter);
		sbnewline.append(counter++).append(delimiter);
		sbnewline.append("0").append(delimiter);
		sbnewline.append(horizdata.getRCode(security))
			.append(delimiter)
			.append(delimiter);
 	}
	
 	protected String handleEachField(String field) {
		return BTSGUtilities.formatField(field);
	} 
	
	protected void handleNonZeroRecord(String security) throws IOException {
		if (alreadyWrittenMap.get(security) == null) {
			sbnewline.append(dataxf.processsecurity(security, counter)).append(delimiter);
			sbnewline.append(counter++).append(delimiter); 
			sbnewline.append("0").append(delimiter);
			sbnewline.append(horizdata.getRCode(security))
				.append(delimiter)
				.append(delimiter);
			// One empty column for each field in fieldsv, plus one more, stands in for the missing
			// values.
			for (int i = 0; i < fieldsv.size(); i++) {
				sbnewline.append(delimiter);
			}	
			sbnewline.append(delimiter);
 			toutput.processOutput(sbnewline.toString());
			sbnewline.delete(0, sbnewline.length());
			alreadyWrittenMap.put(security, "DONE");
		}
	}
	
	protected void finalizeDataSection() throws IOException {}
	
	protected void postProcess() throws IOException 
	{		
		// Data rows are written before the header and trailer lines below.
		dumpHorizontalRecords();
		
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
		// With three rows written the counter is 4, and getTrailer puts 3 into the footer's run of
		// # marks.
		toutput.processOutput(BTSGUtilities.getTrailer(footer, counter), true);

	}
}
