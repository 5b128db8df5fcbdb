package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Rewrites each line between start-of-fields and end-of-fields through the map file and copies
 * every other line unchanged. rcode values: 0 ok, -1 no map file, -2 map read error, -3 no input
 * file, -4 no start marker, -5 error while rewriting.
 */
public final class FieldMapper {

	private String inputfilename;
	private String outputfilename;
	private boolean maptoBB;
	private String mapfile;
	private Hashtable fieldmappingshash;
	private int rcode;

	public FieldMapper(String inputfile, String outputfile, boolean maptobbg,String mappingfile) {
		inputfilename=inputfile;
		outputfilename=outputfile;
		maptoBB=maptobbg;
		mapfile=mappingfile;
		rcode=0;
	}

	/**
	 * loadmapfile builds a fresh table on every call. The direction flag decides which column
	 * becomes the key.
	 */
	public void translate() {
		if (maptoBB) {
			loadmapfile();
			if (rcode==0) {
				maptoBB();
			}
		}
		else
		{
			loadmapfile();
			if (rcode==0) {
				maptoclient();
			}
		}
	}

	private void maptoBB() {

		// Do a quick sanity check that the files are in the right position
		// before modifying the output file
		if (!new File(inputfilename).exists()) {
			rcode=-3;
			return;
		}

		try {
			String line="";
			
			// Output goes to a ".tmp" file first. The real output file is replaced only after the
			// whole input has been copied.
			PrintWriter pw=new PrintWriter(new FileWriter(new StringBuffer().append(outputfilename).append(".tmp").toString()));

			BufferedReader br=new BufferedReader(new FileReader(inputfilename));

			// Copy input file to Output file
			// until 'start-of-fields' line is encountered
			while ((line=br.readLine()) !=null) {
				 // The marker match is a case-insensitive prefix test, and the marker line itself
				 // is copied.
				 if (!line.toLowerCase().startsWith("start-of-fields")) 
					pw.println(line);
				else {
					pw.println(line);
					break;
				}
			}

			// If start-of-fields line was never encountered, we got a bad input file
			if (line==null) {
				rcode=-4;
				return;
			}
			
			// Read the next line and check for the end of fields
			while ((line=br.readLine()) !=null) {
				if (line.toLowerCase().startsWith("end-of-fields")) {
					pw.println(line);
					break;
				}
				// Comment line, leave as is
				if (line.startsWith("#")) {
					pw.println(line);
					continue;
				}
				
				// The lookup key is the whole line, exactly as read, including spaces and case. An
				// unknown line, or one whose conditions all fail, is written unchanged.
				FieldMapperHash fmh=(FieldMapperHash) fieldmappingshash.get(line);

				if (fmh==null)
					pw.println(line);
				else if (fmh.getvalue().equals(""))
					pw.println(line);
				else 
					pw.println(fmh.getvalue());
					
			}
			
			// Copy out the rest of the lines in the file
			while ((line=br.readLine())!=null) {
				pw.println(line);
			}
			
			br.close();
			pw.close();
			// Copy tmp file back to outputfile
			File forig=new File(outputfilename);
			// The old output is deleted before the temp file is moved onto its name.
			if (forig.exists())
				forig.delete();
			Files.move(new java.io.File(new StringBuffer().append(outputfilename).append(".tmp").toString()),new java.io.File(outputfilename));
		} catch (Exception e) {
			rcode=-5;
		}


	}
		
	// Algorithm for mapping back to client fields
	private void maptoclient() {

		// Do a quick sanity check that the files are in the right position
		// before modifying the output file
		if (!new File(inputfilename).exists()) {
			rcode=-3;
			return;
		}

		try {
			String line="";
			
			PrintWriter pw=new PrintWriter(new FileWriter(new StringBuffer().append(outputfilename).append(".tmp").toString()));

			BufferedReader br=new BufferedReader(new FileReader(inputfilename));

			// Copy input file to Output file
			// until 'start-of-fields' line is encountered
			while ((line=br.readLine()) !=null) {
				 if (!line.toLowerCase().startsWith("start-of-fields")) 
					pw.println(line);
				else {
					pw.println(line);
					break;
				}
			}

			// If start-of-fields line was never encountered, we got a bad input file
			if (line==null) {
				rcode=-4;
				return;
			}
			
			// Read the next line and check for the end of fields
			while ((line=br.readLine()) !=null) {
				if (line.toLowerCase().startsWith("end-of-fields")) {
					pw.println(line);
					break;
				}
				// Comment line, leave as is
				if (line.startsWith("#")) {
					pw.println(line);
					continue;
				}
				
				FieldMapperHash fmh=(FieldMapperHash) fieldmappingshash.get(line);

				if (fmh==null)
					pw.println(line);
				else if (fmh.getvalue().equals(""))
					pw.println(line);
				else 
					pw.println(fmh.getvalue());
					
			}
			
			// Copy out the rest of the lines in the file
			while ((line=br.readLine())!=null) {
				pw.println(line);
			}
			
			br.close();
			pw.close();
			// Copy tmp file back to outputfile
			File forig=new File(outputfilename);
			if (forig.exists())
				forig.delete();
			Files.move(new java.io.File(new StringBuffer().append(outputfilename).append(".tmp").toString()),new java.io.File(outputfilename));
		} catch (Exception e) {
			rcode=-5;
		}


	}
		
	private void loadmapfile() {
		
		fieldmappingshash=new Hashtable();
		
		if (!new File(mapfile).exists()) {
			rcode=-1;
			return;
		}
		
		try {
			BufferedReader br=new BufferedReader(new FileReader(mapfile));
			String line="";

			while ((line=br.readLine()) !=null) {
				String[] tmpstr=new DLString(line).parse('|');
				// Mapping is BBG|Client|Condition
				
				if (maptoBB) {
					// Mapping to BBG keys on the client column and returns the BBG column. The
					// other direction is the reverse. Repeated keys collect alternatives in file
					// order.
					FieldMapperHash fmh=(FieldMapperHash) fieldmappingshash.get(tmpstr[1]);

					if (fmh==null) {
						// Entries built here never get a filename or yellowkey, so their
						// conditions are tested against empty strings.
						fmh=new FieldMapperHash(tmpstr[0],tmpstr[2]);
					} else
						fmh.addvalue(tmpstr[0],tmpstr[2]);
	 
					fieldmappingshash.put(tmpstr[1],fmh);
				} else {
					FieldMapperHash fmh=(FieldMapperHash) fieldmappingshash.get(tmpstr[0]);

					if (fmh==null) {
						fmh=new FieldMapperHash(tmpstr[1],tmpstr[2]);
					} else
						fmh.addvalue(tmpstr[1],tmpstr[2]);
	 
					fieldmappingshash.put(tmpstr[0],fmh);
				}
			}
			br.close();
		} catch (Exception e) {
			rcode=-2;
		}
		

	}

	public int getrcode() {
		return rcode;
	}

}
