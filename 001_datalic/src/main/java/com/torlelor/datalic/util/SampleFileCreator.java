/*
 * Writes a trimmed sample of a request output file. The header is copied whole up to
 * START-OF-DATA, followed by up to numRecs data lines. A rebuilt trailer then gives the sample's
 * own record count and finish time.
 */
package com.torlelor.datalic.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <B>
 * Copies sample file contents to another file with limited sample record set
 * </B>
 */
public class SampleFileCreator 
 {
	public static void toFileAsRecsUtil(String src, String name, String dest, int numRecs)
	  throws IOException
	{
		BufferedWriter bw = null;
		BufferedReader br = null;
		String line = null;
		String timefinished = "";
		int cnt = 0;
		// The separator property is switched to "\r" for the copy and restored in finally on every
		// exit path.
		String LineSep = System.getProperty("line.separator");
		try 
		{
			System.setProperty("line.separator", "\r");
			br = new BufferedReader(new FileReader(src));
			bw = new BufferedWriter(new FileWriter(dest));

			while((line = br.readLine()) != null)
			{
				bw.write(line, 0, line.length());
				bw.newLine();				
				// The last TIMESTARTED value in the header is reused in the trailer, so
				// "TIMESTARTED=x" becomes "TIMEFINISHED=x".
				if (line.trim().startsWith("TIMESTARTED=")) 
				{
					timefinished = line.trim();
				}
				if (line.trim().equals("START-OF-DATA")) break;
			}
			int cnt300 = 0;
			while((line = br.readLine()) != null)
			{
				// Comments, blank lines and security start and end markers are copied but never
				// counted.
				if (line.startsWith("#") || line.trim().equals("") || 
				   line.startsWith("START SECURITY|") || line.startsWith("END SECURITY|"))
				{
					bw.write(line, 0, line.length());
					bw.newLine();
				} 
				else 
				{
					if (line.trim().equals("END-OF-DATA"))
					{
						break;
					} 			
					else if ((name.indexOf(".cax") != -1) || (name.indexOf(".hpc") != -1))
					{
								// keep at most 10 "|300|" records; they do not count towards numRecs
								if (line.endsWith("|300|"))
								{
									if (cnt300 < 10) 
									{
										bw.write(line, 0, line.length());
										bw.newLine();
										cnt300++;
									} 
								} else {
									bw.write(line, 0, line.length());
									bw.newLine();	
									cnt++;
								}
					}
					else 
					{
							bw.write(line, 0, line.length());
							bw.newLine();
							cnt++;
					}
				
					// The limit is checked only after a data line, so a numRecs of zero or less
					// never stops early and the whole data section is copied.
					if ( cnt == numRecs )
					 {  break;  }			      
				}
			}
			
			bw.write("END-OF-DATA" , 0, "END-OF-DATA".length());
			bw.newLine();
			// Kept "|300|" lines are added to the count, so 5 counted lines plus 10 such lines
			// gives DATARECORDS=15.
			String datarecords = "DATARECORDS=" + (cnt+cnt300);
			bw.write(datarecords , 0, datarecords.length());
			bw.newLine();
			if (!"".equals(timefinished)) 
			{
				timefinished = "TIMEFINISHED=" + timefinished.substring(timefinished.indexOf("=") + 1);
				bw.write(timefinished , 0, timefinished.length());
				bw.newLine();
			}
			
			bw.write("END-OF-FILE" , 0, "END-OF-FILE".length());
			bw.newLine();
			
			br.close();
			bw.flush();
			bw.close();
			// The sample is complete and stays on disk; the shortfall still reaches the caller as
			// an IOException through the generic catch, e.g. "out.txt copied with only 3 records."
			if (cnt < numRecs)
			{
				throw new Exception(dest + " copied with only " + cnt + " records."); 
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (IndexOutOfBoundsException ex) {
		  // Only this failure path deletes the partial output file.
		  if (br != null)  {	br.close(); }
		  if (bw != null) { bw.flush(); bw.close(); }
			File f = new File(dest);
			f.delete();
			throw new IOException("Cannot generate sample for an invalid output file.");
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		} finally {
		 System.setProperty("line.separator", LineSep);
		}	
	}
}
