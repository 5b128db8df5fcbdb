package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Utility class used to read the Text file line by line and color code it as per it's
 * purpose. Extends Thread. Implemented so as to ensure non interference with the
 * Swing event thread
 */

public final class FillTextThread extends Thread {

	// Utility constants which will allow us to specify the type of file we are trying to paint
	static final int REPORTFILE = 0;
	static final int INFILE = 1;
	static final int OUTFILE = 2;
	static final int OTHER = 3;
	
	// Progress bar to be filled up to indicate progress of reading the text file
	private JProgressBar pbar;
	// The document into which the text has to be read into
	private DefaultStyledDocument sd;
	// The type of file that this is
	private int filetype;
	// Name of the file to read
	private String filename;
	
	/**
	 * Constructor
	 * Initialize the important member variables
	 * @param pb Progress Bar that needs to be filled up to indicate progress
	 * @param doc The styled document into which the text has to be read into
	 * @param ftype Type of file
	 * @param fname name of file
	 **/
	public FillTextThread(JProgressBar pb, DefaultStyledDocument doc, 
		int ftype, String fname){
		
		pbar = pb;
		sd = doc;
		filetype = ftype;
		filename = fname;
	}
	
	/**
	 * Run method for the thread. Reads the file line by line and inserts the
	 * formatted text into the document. The job gets done here. 
	 */
	
	public void run(){
		// One attribute set is reused for every insert, so colour and bold persist from one insert
		// to the next until set again.
		SimpleAttributeSet set = new SimpleAttributeSet();
		String tmpstr = "";
		int linenumber = 1;
		// Keeps track of the number of characters read till now 
		// The progress bar is set to invisible once maximum is reached
		int offset = 0;
		try {
			BufferedReader br = new BufferedReader(new FileReader(filename));
			int first = 1;
			while(true){

				String s = br.readLine();
				if(s==null){
					break;
				}
				// readLine strips the line terminator, so two characters are added for it. For
				// example, a 10-character line advances the bar by 12.
				offset = offset + s.length()+2;
				pbar.setValue(offset);
				// The maximum comes from the caller. The bar is hidden once the running count
				// reaches it.
				if(pbar.getValue() >= pbar.getMaximum()){

					pbar.setVisible(false);
				}
				// The header of the report file needs to be printed as is. 
				// Mostly it says which cash file this corresponds to.
				if(filetype == REPORTFILE){
					// first should be 1 only when this is the first line
					if(first == 1){
						// Only the first line goes in without a leading separator. Every later
						// report line is prefixed with one, so the text never ends in a newline.
						sd.insertString(sd.getLength(),s,set);
						first = 0;
					}
					// Lines shorter than 12 characters are printed as is
					else if(s.length() < 12){
						// Testing the length first keeps the substring(12) below from throwing on
						// short lines.
						sd.insertString(sd.getLength(),System.getProperty("line.separator")+s,set);
					}else if(s.substring(12).trim().startsWith("[")){
						tmpstr = "";
						// First 23 characters specify the line number and the type of error here
						sd.insertString(sd.getLength(),System.getProperty("line.separator")+s.substring(0,23),set);
						String res = s.substring(23);
						StyleConstants.setForeground(set,Color.red);
						if(res.startsWith("PARSE") ||  res.startsWith("DUPLICATE") ||
							res.startsWith("BAD RCODE")){
							// The error description up to ']' is in red, the rest in black
							sd.insertString(sd.getLength(),res.substring(0,res.indexOf("]")),set);
							tmpstr = res.substring(res.indexOf("]"));
							StyleConstants.setForeground(set,Color.black);
							sd.insertString(sd.getLength(),tmpstr,set);
						}else if(res.startsWith("LOGIC")){
							if(res.startsWith("LOGIC RULE (s")){
								// Piece 2, after its first 11 characters, holds the first field
								// number. Later pieces are added until one starts with " RULE:",
								// and this loop has no other stop.
								String tmpVec[] = new DLString(res.substring(0, res.indexOf("]"))).parse(',');
								String tmpString = "";
								Vector tmpVector = new Vector();
								tmpString = tmpVec[2].substring(11).trim();
								tmpVector.add(tmpString);
								int tmpint = 3;
								while(!tmpVec[tmpint].startsWith(" RULE:")){
									tmpVector.add(tmpVec[tmpint].trim());
									tmpint++;
								}
								String specs[] = new String[tmpVector.size()];
								tmpVector.copyInto(specs);
								sd.insertString(sd.getLength(),res.substring(0,res.indexOf("]")),set);
								tmpstr = res.substring(res.indexOf("]"));
								StyleConstants.setForeground(set,Color.black);
								// The first three characters, starting at the ']', are printed
								// before the '|' separated record.
								sd.insertString(sd.getLength(),tmpstr.substring(0,3),set);
								String tmp = tmpstr.substring(3);
								String tmparr[] = new DLString(tmp).parse('|');
								boolean flag = false;
								int tmpcntr;
								// The last piece after the final '|' is skipped, so every printed
								// field gets its '|' back.
								for(int i=0;i<tmparr.length - 1;i++){
									flag = false;
									for(tmpcntr = 0;tmpcntr < specs.length;tmpcntr++){
										// Field numbers are 1-based. A spec of "3" paints
										// tmparr[2] red.
										if(i == Integer.parseInt(specs[tmpcntr]) - 1){
											StyleConstants.setForeground(set,Color.red);
											sd.insertString(sd.getLength(),tmparr[i],set);
											StyleConstants.setForeground(set,Color.black);
											sd.insertString(sd.getLength(),"|",set);
											flag = true;
											break;
										}
									}
									if(!flag){
										sd.insertString(sd.getLength(),tmparr[i]+"|",set);
									}
								}
							}else if(res.startsWith("LOGIC RULE (m")){
								String tmpVec[] = new DLString(res.substring(0, res.indexOf("]"))).parse(',');
								String tmpString = "";
								Vector tmpVector = new Vector();
								// This prefix is 9 characters, where the single-rule case uses 11.
								tmpString = tmpVec[2].substring(9).trim();
								tmpVector.add(tmpString);
								int tmpint = 3;
								// This loop is bounded, so the last piece is never read as a field
								// number.
								while((tmpint < tmpVec.length-1) && !tmpVec[tmpint].trim().startsWith("RULE")){
									tmpVector.add(tmpVec[tmpint].trim());
									tmpint++;
								}
								String specs[] = new String[tmpVector.size()];
								tmpVector.copyInto(specs);
								sd.insertString(sd.getLength(),res.substring(0,res.indexOf("]")),set);
								tmpstr = res.substring(res.indexOf("]"));
								// The foreground is still red here, so the segments up to the
								// third ']' are printed red. tmpstr then restarts at that ']'.
								if(tmpstr.startsWith("] THEN SAME")){
									sd.insertString(sd.getLength(),tmpstr.substring(0,1),set);	
									String tmpSubStr = tmpstr.substring(1);
									sd.insertString(sd.getLength(),tmpSubStr.substring(0,tmpSubStr.indexOf("]")),set);	
									tmpSubStr = tmpSubStr.substring(tmpSubStr.indexOf("]") + 1);
									sd.insertString(sd.getLength(),tmpSubStr.substring(0,tmpSubStr.indexOf("]")),set);
									tmpstr = tmpSubStr.substring(tmpSubStr.indexOf("]"));
								}
								StyleConstants.setForeground(set,Color.black);
								sd.insertString(sd.getLength(),tmpstr.substring(0,3),set);
								String tmp = tmpstr.substring(3);
								String tmparr[] = new DLString(tmp).parse('|');
								boolean flag = false;
								int tmpcntr;
								for(int i=0;i<tmparr.length - 1;i++){
									flag = false;
									for(tmpcntr = 0;tmpcntr < specs.length;tmpcntr++){
										if(i == Integer.parseInt(specs[tmpcntr]) - 1){
											StyleConstants.setForeground(set,Color.red);
											sd.insertString(sd.getLength(),tmparr[i],set);
											StyleConstants.setForeground(set,Color.black);
											sd.insertString(sd.getLength(),"|",set);
											flag = true;
											break;
										}
									}
									if(!flag){
										sd.insertString(sd.getLength(),tmparr[i]+"|",set);
									}
								}
							}else{
							StyleConstants.setForeground(set,Color.black);
							sd.insertString(sd.getLength(),res,set); 	
							}
						}else{
							// The third comma separated entry holds the number of the field in error
							String fieldno = new DLString(res.substring(0, res.indexOf("]"))).parse(',')[2].substring(8).trim();
							sd.insertString(sd.getLength(),res.substring(0,res.indexOf("]")),set);
							tmpstr = res.substring(res.indexOf("]"));
							StyleConstants.setForeground(set,Color.black);
							sd.insertString(sd.getLength(),tmpstr.substring(0,3),set);
							String tmparr[] = new DLString(tmpstr.substring(3)).parse('|');
							for(int i=0;i<tmparr.length - 1;i++){
								if(i == Integer.parseInt(fieldno) - 1){
									StyleConstants.setForeground(set,Color.red);
									sd.insertString(sd.getLength(),tmparr[i],set);
									StyleConstants.setForeground(set,Color.black);
									sd.insertString(sd.getLength(),"|",set);
								}else{
									sd.insertString(sd.getLength(),tmparr[i]+"|",set);
								}
							}
						}


					}else if(s.indexOf("ALL DATA FOUND TO BE BLANK") != -1){
						sd.insertString(sd.getLength(),System.getProperty("line.separator")+s.substring(0,22),set);
						StyleConstants.setForeground(set,Color.red);
						sd.insertString(sd.getLength(),s.substring(22),set);
					}else{
						StyleConstants.setForeground(set,Color.black);
						sd.insertString(sd.getLength(),System.getProperty("line.separator")+s,set);
					}
				}else if(filetype == OTHER){
					// Lines starting with '#' are bold. The separator is appended after each line,
					// so this text ends with a newline.
					if(s.startsWith("#")){
						StyleConstants.setBold(set,true);
						sd.insertString(sd.getLength(),s+System.getProperty("line.separator"),
							set);	
						StyleConstants.setBold(set,false);
					}else{
						sd.insertString(sd.getLength(),s+System.getProperty("line.separator"),
						set);
					}
					linenumber++;
				}else{
					// Every type other than REPORTFILE and OTHER gets a blue "Line n:" prefix.
					StyleConstants.setForeground(set,Color.blue);
					sd.insertString(sd.getLength(),"Line "+linenumber+":",set);
					StyleConstants.setForeground(set,Color.black);
					boolean isregex = false;
					if(s.startsWith("#")){
						StyleConstants.setBold(set,true);
						isregex = true;
					}
					sd.insertString(sd.getLength(),s+System.getProperty("line.separator"),set);
					if(isregex){
						StyleConstants.setBold(set,false);
					}
					linenumber++;
				}
				// This pauses 1 ms on every tenth line so other threads get to run. Report files
				// never increment linenumber, so they never pause.
				if((linenumber%10) == 0){
						sleep(1);

				}
			}
			br.close();
		}catch(Exception err){
			err.printStackTrace();
		}
	}
}
