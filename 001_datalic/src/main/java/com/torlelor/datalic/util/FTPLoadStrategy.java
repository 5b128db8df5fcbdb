/*
 * Loads saved connections, choosing the source by account mode. When login keys are in use it only
 * loads preferences. Otherwise it loads the named file and then the current .bbdllogins.dta data
 * file, or, if that file is absent, migrates the older .bbdll.dta file. Migration parses each '|'
 * separated line into a field list, rewrites old host and option values, hands the list to the
 * shared Account, adds a connection and finally saves preferences. Any exception is logged and
 * ends the load at that point.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;

public class FTPLoadStrategy implements SavedConnectionsInfo, AccountParams, LoginParams{
		/**
		 * One static Account instance serves every load; setInfo below writes into it.
		 */
		private static Account account=Account.getInstance();
		
       public void load(SavedConnections connections, String fileName) {
               String ver3_file = new StringBuffer().append("rb").append(File.separator).append("data").append(File.separator).append(".bbdll.dta").toString();
               Files.updatedata(".bbdll.dta", "rb" + File.separator + "data");
               String cur_file = new StringBuffer().append("rb").append(File.separator).append("data").append(File.separator).append(".bbdllogins.dta").toString();
              
              try
               {
               	// Login-key accounts skip both data files and restore only from preferences, in
               	// the else branch below.
               	if (!account.isLoginKeys()) {
               		connections.loadFromFile(fileName);
                                 if (new File(cur_file).exists()) 
                         {
                               	// Load up Connections the current way
                               	DTAFile cur_dta=new DTAFile(cur_file,2);
                               	// The current-format file is passed to connections.load as a data
                               	// stream, which is closed once loading returns.
                               	DataInputStream dataInput=cur_dta.getDataInputStream();
	                            connections.load(dataInput);
	                            dataInput.close();
                         }
                         else {
                               	// Check for old version files
                               if (new File(ver3_file).exists())  
                                {
                                    DTAFile old_dta=new DTAFile(ver3_file,2);
                                    String[] lines=old_dta.readlines();
                                    ArrayList fields=null;
                                    
                                    fields=new ArrayList(22);
               	
               					    for (int l=0; l<lines.length; ++l) {
               						  /* Read each '|' separated line, decrypting the values when the
               						   * file itself is not being decrypted. The first value is the credential.
               						   */
               							
               							String[] temp=new DLString(lines[l]).parse('|');
               							String credential="";
                                       
               							// The loop stops one short of the array length, so field j
               							// holds temp[j+1] and the value at index 0 is kept only as
               							// the credential.
               							for (int j=0; j<temp.length-1; ++j) {
                                             if (old_dta.isdecrypting())  {
                                            	 if (j==0)
                                            		 credential=temp[j];
                                            	 
                                            	 fields.add(j,temp[j+1]);
                                             }
                                               else { 
                                            	   if (j==0)
                                            	      credential=new DLEDString(temp[j]).decrypt();
                                            	   
                                            	   fields.add(j,new DLEDString(temp[j+1]).decrypt());
                                               }
	                                            
                                        }

                                        String my_host=(String) fields.get(4);
                                        // A host containing both a colon and a space is cut at its
                                        // first space and given a fixed domain suffix, so "abc:1
                                        // x" becomes "abc:1" plus that suffix.
                                        if (my_host.indexOf(":")!=-1 && my_host.indexOf(" ")!=-1)
                                              my_host=new StringBuffer().append(my_host.substring(0,my_host.indexOf(" "))).append(".torlelor.com").toString();
                                        fields.set(4,my_host); // host

                                        // map the old option values to the new ones
                                        if (fields.get(11).equals("true"))
                                              fields.set(11,"ftpoption");
                                        else if (fields.get(11).equals("false"))
                                              fields.set(11,"sendfile");
                                        else if (fields.get(11).equals("truebrp"))
                                              fields.set(11,"brp");

                                        // Option values in field 11 other than true, false and
                                        // truebrp are left unchanged. Fields 12 and 13 are
                                        // cleared, then 14 and 15 are inserted with the string
                                        // "21" and the credential taken from the first value.
                                        fields.set(12,"");
                                        fields.set(13,"");
                                        fields.add(14,"21");
                                        fields.add(15,credential);
                                        // The rebuilt list goes to the shared Account before
                                        // connections.add is called for this line.
                                        account.setInfo(fields);
                                        connections.add(true);
		                            }
                                    // Runs once, after every line of the old file has been
                                    // processed.
                                    connections.savePreferences();                           
                               }   
                               
                         }

                  }
                  else
                    connections.loadPreferences(); 
               } 
               catch (Exception e){
            	   // Errors are only logged under the reqbuilder category; the caller gets no
            	   // signal that loading stopped partway.
            	   AppLogger.getInstance().error("reqbuilder", "FTPLoadStrategy load error: "+e.getMessage());
               }

       }

}
