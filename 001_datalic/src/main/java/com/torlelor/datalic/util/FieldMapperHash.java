/*
 * Holds, for one mapping key, candidate map values each paired with a condition. It picks the
 * value whose condition first matches the current file name or yellow key. Callers set those two
 * through the setters before calling getvalue; both start empty.
 */
package com.torlelor.datalic.util;

public final class FieldMapperHash {
	
	/**
	 * Always the same length as conditionvalues; index i of one pairs with index i of the other.
	 */
	private String[] mapvalues=new String[1];
	private String[] conditionvalues;
	private String filename;
	private String yellowkey;
	  
	public FieldMapperHash(String mapval,String condval) {
		mapvalues[0]=mapval;
		conditionvalues=new String[1];
		conditionvalues[0]=condval;
		filename="";
		yellowkey="";
	}

	public void addvalue(String mapval,String condval) {
		String[] tmpstr;

		// Each call grows both arrays by one and copies the old entries, so entries keep insertion
		// order, which is also their match priority.
		tmpstr=new String[mapvalues.length+1];
		System.arraycopy(mapvalues,0,tmpstr,0,mapvalues.length);
		tmpstr[mapvalues.length]=mapval;
		mapvalues=tmpstr;

		tmpstr=new String[conditionvalues.length+1];
		System.arraycopy(conditionvalues,0,tmpstr,0,conditionvalues.length);
		tmpstr[conditionvalues.length]=condval;
		conditionvalues=tmpstr;
	}

	public String getvalue() {
		boolean found=false;
		int i=0;

		// We implement a very straight forward conditional checking

		for (i=0; i<conditionvalues.length; i++) {
			// An empty condition matches unconditionally, so no entry after it can ever be chosen.
			if (conditionvalues[i].equals("")) {
				found=true;
				break;
			}

			else if (conditionvalues[i].startsWith("FILE=") && !conditionvalues[i].startsWith("FILE=~")) {
				if (filename.equals(conditionvalues[i].substring(5))) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("FILE!=")) {
				// Because filename starts empty, FILE!=x matches whenever no file name has been
				// set.
				if (!filename.equals(conditionvalues[i].substring(6))) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("FILE.SW.")) {
				if (filename.startsWith(conditionvalues[i].substring(8))) {
					found=true;
					break;
				}
			}

			else if (conditionvalues[i].startsWith("FILE.EW.")) {
				if (filename.endsWith(conditionvalues[i].substring(8))) {
					found=true;
					break;
				}
			}

			else if (conditionvalues[i].startsWith("FILE=~")) {
				if (filename.indexOf(conditionvalues[i].substring(6))!=-1) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("YKEY=") && !conditionvalues[i].startsWith("YKEY=~")) {
				if (yellowkey.equals(conditionvalues[i].substring(5))) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("YKEY!=")) {
				if (!yellowkey.equals(conditionvalues[i].substring(6))) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("YKEY.SW.")) {
				if (yellowkey.startsWith(conditionvalues[i].substring(8))) {
					found=true;
					break;
				}
			}

			else if (conditionvalues[i].startsWith("YKEY.EW.")) {
				if (yellowkey.endsWith(conditionvalues[i].substring(8))) {
					found=true;
					break;
				}
			}
			
			else if (conditionvalues[i].startsWith("YKEY=~")) {
				if (yellowkey.indexOf(conditionvalues[i].substring(6))!=-1) {
					found=true;
					break;
				}
			}

		}
		
		// Return the mapping value of the first matching condition
		if (found) {
			// i stops at the break, so it indexes the value paired with the matched condition. A
			// condition with any other prefix never matches, and if nothing matches the result is
			// "".
			return mapvalues[i];
		}
		else
			return "";
	}

	public void setfilename(String str) {
		filename=str;
	}

	public void setyellowkey(String str) {
		yellowkey=str;
	}

}
