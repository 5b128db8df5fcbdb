/*
 * Static helpers for the BTSG formats: stamp the header with the finish time, fill in the trailer
 * count, and quote or blank single field values.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DLString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BTSGUtilities {
	public static final String nobulkstring = ",,,,,,,,,,,,,,,,,,,,,,,,,,";

	private BTSGUtilities() {}
	
	/**
	 * origsdf reads timestamps in the Date.toString style; datesdf and timesdf produce the
	 * two-digit-year date and the time that go into the header.
	 */
	static final SimpleDateFormat origsdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy"),
		datesdf = new SimpleDateFormat("yy/MM/dd"), 
		timesdf = new SimpleDateFormat("HH:mm:ss");
		
	public static String getHeader(String header, String timefinished) {
		// ex header: HDR~20K1,6100,HH:MM:SS,YY/MM/DD,MM0003100 END
		// ex timefinished:  "TIMEFINISHED=Fri Jan 28 13:30:05 CST 2000" 			
		try {
			Date df = origsdf.parse(timefinished);
			header = DLString.replaceAll(header, "HH:MM:SS", timesdf.format(df));
			header = DLString.replaceAll(header, "YY/MM/DD", datesdf.format(df));
		}
		catch (ParseException pe) {
		}
		// If the finish time cannot be parsed, the header is returned with its placeholders
		// unchanged.
		return header;
	}
	
	public static String getTrailer(String footer, int linenum) {
		int startpadamt = footer.indexOf('#'),
			endpadamt = footer.lastIndexOf('#');
			if (startpadamt != -1 && endpadamt != -1) {
				// The run of # marks sets the width: with ###### and a linenum of 4, the count 3
				// is padded with zeroes to six places.
				int size = endpadamt - startpadamt + 1;
				String padstring = DLString.prePadZeroes(size, linenum - 1);
				footer = DLString.replaceAll(footer, footer.substring(startpadamt, endpadamt + 1), padstring);
			}
			return footer;
 	}
	
	public static String formatField(String pfield) {
 		// A value that holds a comma is wrapped in single quotes so it is not split at the
 		// delimiter.
 		if (pfield.indexOf(',') != -1) {
			pfield = new StringBuffer("'").append(pfield).append("'").toString();
		}
		else if (pfield.trim().equals("") || (pfield.startsWith("N.") && pfield.length() == 4))  {
			pfield = "";
		}
		
		return pfield;
	}
	
	
}
