/*
 * Converts a signed decimal string into a packed digit code. The code is a sign digit (1 if any
 * '-' appears, else 0), then the decimal count as two digits, then every digit with the point
 * removed. For example, 12.5 becomes 0, 01, 12 and 5, which is "001125". Blank input gives " ",
 * the word neg gives a fixed code, and text that Double cannot parse gives "N.A.".
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

public final class FPFormatString {
	
	private String fpformatstring;
	
	public FPFormatString(String fpformatstring) {
		this.fpformatstring=fpformatstring;
	}
	
	public String tofpformat() {
		boolean isnegative=false;

		if (fpformatstring.indexOf("-")!=-1)
			isnegative=true;

		// The sign is already captured in isnegative, so both sign characters are blanked out
		// before the numeric check.
		fpformatstring=fpformatstring.replace('+',' ');
		fpformatstring=fpformatstring.replace('-',' ');
		
		fpformatstring=new DLString(fpformatstring).trimall();
		if (fpformatstring.equals(""))
			return " ";
		
		if (fpformatstring.equals("neg"))
			return "1000";

		try {
			new Double(fpformatstring);
		}
		catch (Exception e) {
			return "N.A.";
		}
		
		int decimals=fpformatdecimals(fpformatstring);
		String decstr="";
		// Counts of 0 to 9 are zero-padded so they take two characters, as 3 becomes "03".
		if (decimals<10)
			decstr=new StringBuffer().append("0").append(decimals).toString();
		else
			decstr=Integer.toString(decimals);

		String beforedecimal="";
		String afterdecimal="";

		if (fpformatstring.indexOf(".")==-1) {
			beforedecimal=fpformatstring;
		}	
		else {
			beforedecimal=fpformatstring.substring(0,fpformatstring.indexOf("."));
			afterdecimal=fpformatstring.substring(fpformatstring.indexOf(".")+1);
		}

		
		if (isnegative)
			return new StringBuffer().append("1").append(decstr).append(beforedecimal).append(afterdecimal).toString();
		else
			return new StringBuffer().append("0").append(decstr).append(beforedecimal).append(afterdecimal).toString();
	}

	public String fromfpformat() {
		return "";
	}

	private int fpformatdecimals(String fpstring)
	{
	
		if (fpstring.equals("N.A.") || fpstring.equals("N.S.") || fpstring.equals("N.D."))
			return 0;
			
		if (fpstring.lastIndexOf(".")==-1) {
			return 0;
		}
		else 
			return fpstring.substring(fpstring.lastIndexOf(".")+1).length();
		
	}

	private int fpformatlength(String fpstring,int decimals)
	{
	
		if (decimals==-1)
			decimals=fpformatdecimals(fpstring);
		
		return fpstring.substring(0,fpstring.indexOf(".")).length()+decimals+3;
		
	}

	
}
