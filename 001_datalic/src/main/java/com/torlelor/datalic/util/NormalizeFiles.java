/*
 * Merges several delimited data files, plain or gzip-compressed, into one output file with a
 * single field header and one row per distinct security. The merge runs on this thread: run opens
 * every input, advances them all to a tag with one GetToLine thread per input, builds the union of
 * field names in setfields, then setdata splits each input's data rows into 250-row temporary
 * chunk files and reads them back to assemble each merged row. The chosen mode (equity option,
 * equity or neither), the field position tables and the row locations are instance state that each
 * step leaves for the next, so the steps must run in this order. A failure stops the work and
 * leaves a negative code for getrcode.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.server.UID;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Extends Thread so the merge happens in run(); after it finishes, getrcode returns 0 only if
 * every step succeeded.
 */
public final class NormalizeFiles extends Thread {

   private String[] files = null;
   private String outputfile = null;
   /**
    * One reader per input path, at the same index as files; that index i serves as the file's id
    * in hash keys and chunk-file names.
    */
   private BufferedReader[] br = null;
   private PrintWriter pw = null;
   /**
    * Rows per temporary chunk file; the row with kept-row number n lives in chunk n / 250 at line
    * n % 250.
    */
   private final static int SECURITIESPERFILE = 250;

   public NormalizeFiles(String[] files, String outputfile) {
      this.files = files;
      this.outputfile = outputfile;
   }

   /**
    * Drops the first 11 characters of option and splits the rest on '|' into input paths; an
    * option shorter than 11 characters throws StringIndexOutOfBoundsException.
    */
   public NormalizeFiles(String option, String outputfile) {
      DLString dlstring = new DLString(option.substring(11));
      this.files = dlstring.parse('|');
      this.outputfile = outputfile;
   }

   public void run() {
      // The mode is chosen from the paths alone: equity option only if every path contains
      // "equity_option"; with an empty list iseqoption keeps its initial true.
      for (int i = 0; i < files.length; i++) {
         if (files[i].indexOf("equity_option") == -1) {
            iseqoption = false;
            break;
         }
      }
      // Otherwise equity mode needs every path to contain "equity"; if neither holds, both flags
      // are false and rows are keyed by their first column only.
      if (!iseqoption) {
         isequity = true;
         for (int i = 0; i < files.length; i++) {
            if (files[i].indexOf("equity") == -1) {
               isequity = false;
               break;
            }
         }
      }
      try {
         br = new BufferedReader[files.length];
         for (int i = 0; i < files.length; i++) {
            // Any path containing ".gz" anywhere, not only at its end, is read through
            // GZIPInputStream.
            if (files[i].indexOf(".gz") != -1) {
               br[i] = new BufferedReader(new InputStreamReader(
                  new GZIPInputStream(new FileInputStream(files[i]))));
            } else {
               br[i] = new BufferedReader(new FileReader(files[i]));
            }
         }
         File file = new File(outputfile);
         // The merged output is marked for deletion at JVM exit only when setdeleteonexit(true)
         // was called before the thread started.
         if (deleteonexit) {
            file.deleteOnExit();
         }
         pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
      } catch (Exception e) {
         // Any failure opening inputs or output sets -1; pw may then be null, so run must stop
         // before writing.
         rcode = -1;
      }
      if (rcode != 0) {
         return;
      }
      // Sections are written as START-OF-FILE, the fields block, the data block, then END-OF-FILE;
      // each step continues reading from where the previous step left every reader.
      pw.println("START-OF-FILE");
      getto("START-OF-FIELDS");
      if (rcode != 0) {
         return;
      }
      setfields();
      if (rcode != 0) {
         return;
      }
      getto("START-OF-DATA");
      if (rcode != 0) {
         return;
      }
      setdata();
      if (rcode != 0) {
         return;
      }
      pw.println("END-OF-FILE");
      // Readers and output are closed only on this success path; closefiles sets -2 if closing
      // fails.
      closefiles();
   }

   /**
    * Advances all readers in parallel, one GetToLine thread each built with this instance, the
    * reader and the tag, then joins them in order; the first nonzero thread code sets -3 and
    * returns without joining the rest, and exceptions from join are ignored.
    */
   private void getto(String tag) {
      GetToLine[] gtla = new GetToLine[br.length];

      for (int i = 0; i < br.length; i++) {
         gtla[i] = new GetToLine(this, br[i], tag);
         gtla[i].start();
      }

      for (int i = 0; i < gtla.length; i++) {
         try {
            gtla[i].join();
            if (gtla[i].getrcode() != 0) {
               rcode = -3;
               return;
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Only the first call writes its line to the output and later calls are ignored, so the line
    * appears at most once.
    */
   public void setdateformatline(String str) {
      if (!dateformatfound) {
         pw.println(str);
         dateformatfound = true;
      }
   }

   /**
    * Same first-call-only rule as setdateformatline, with its own flag.
    */
   public void setprogramnameline(String str) {
      if (!programnamefound) {
         pw.println(str);
         programnamefound = true;
      }
   }

   /**
    * Reads each input's field list up to END-OF-FIELDS, skipping blank and '#' lines, records each
    * file's own field order in fieldsvector, and prints each name once in first-seen order across
    * files, so the output header is the union of all inputs' fields.
    */
   private void setfields() {
      fieldsvector = new Vector[br.length];

      try {
         pw.println("START-OF-FIELDS");
         for (int i = 0; i < br.length; i++) {
            fieldsvector[i] = new Vector();
            String temp = "";
            int fieldnum = 0;
            while ((temp = br[i].readLine()) != null) {
               if (temp.trim().equals("")) {
                  continue;
               }
               if (temp.startsWith("#")) {
                  continue;
               }
               // The end tag is compared before trimming, so it only matches with no surrounding
               // spaces.
               if (temp.equals("END-OF-FIELDS")) {
                  break;
               }
               temp = temp.trim();
               // Positions are stored as fieldnum + 3 because each data row carries three leading
               // columns before its field values; keys have the form "fileindex|FIELD", e.g.
               // EXCH_CODE as the third field (fieldnum 2) of file 1 gives "1|EXCH_CODE" -> 5.
               if (iseqoption && temp.equals("EXCH_CODE")) {
                  fieldposhash.put(Integer.toString(i) + "|EXCH_CODE",
                     new Integer(fieldnum + 3));
               } else if (iseqoption && temp.equals("OPT_EXPIRE_DT")) {
                  fieldposhash.put(Integer.toString(i) + "|OPT_EXPIRE_DT",
                     new Integer(fieldnum + 3));
               } else if (iseqoption && matchunderlying && temp.equals(
                  "ID_BB_UNIQUE")) {
                  fieldposhash.put(Integer.toString(i) + "|ID_BB_UNIQUE",
                     new Integer(fieldnum + 3));
               } else if (iseqoption && matchunderlying && temp.equals(
                  "OPT_UNDL_TICKER")) {
                  fieldposhash.put(Integer.toString(i) + "|OPT_UNDL_TICKER",
                     new Integer(fieldnum + 3));
               } else if (isequity && matchunderlying && temp.equals("TICKER")) {
                  fieldposhash.put(Integer.toString(i) + "|TICKER",
                     new Integer(fieldnum + 3));
               } else if (isequity && matchunderlying && temp.equals(
                  "EQY_PRIM_SECURITY_COMP_EXCH")) {
                  fieldposhash.put(Integer.toString(i) +
                                   "|EQY_PRIM_SECURITY_COMP_EXCH",
                                   new Integer(fieldnum + 3));
               }
               // allfieldshash maps each field name to the comma-joined indices of the files that
               // list it, e.g. "0,2".
               String fileloc = (String) allfieldshash.get(temp);
               if (fileloc == null) {
                  allfieldshash.put(temp, Integer.toString(i));
               } else {
                  allfieldshash.put(temp,
                                    fileloc + "," +
                                    Integer.toString(i));
               }
               fieldsvector[i].add(temp);
               // The index j of a name in allfieldsvector fixes output column 3 + j of every
               // merged row, so this order must match the printed header.
               if (!allfieldsvector.contains(temp)) {
                  allfieldsvector.add(temp);
                  pw.println(temp);
               }
               fieldnum++;
            }
         }
         pw.println("END-OF-FIELDS");
      } catch (Exception e) {
         // Any read error while collecting fields sets -4.
         rcode = -4;
      }
   }

   /**
    * Works in two passes: first each input's data rows are copied into chunk files and indexed by
    * security key, then for each key in first-seen order its stored rows are read back and merged
    * into one output row.
    */
   private void setdata() {
      UID uid = new UID();
      int hashuid = uid.hashCode();
      String suid = Integer.toString(hashuid);
      try {
         pw.println("START-OF-DATA");
         for (int i = 0; i < br.length; i++) {
            String temp = "";
            int linenum = 0;
            int breakupnum = 0;
            File file = new File(outputfile + "." + suid + "." + i + "." +
               Integer.toString(breakupnum));
            // Every chunk file is deleted at JVM exit, whatever setdeleteonexit was given.
            file.deleteOnExit();
            PrintWriter pwout = new PrintWriter(new BufferedWriter(new
               FileWriter(file)));
            while ((temp = br[i].readLine()) != null) {
               if (temp.trim().equals("")) {
                  continue;
               }
               if (temp.startsWith("#")) {
                  continue;
               }
               if (temp.equals("END-OF-DATA")) {
                  break;
               }
               DLString dlstring = new DLString(temp);
               String[] vals = dlstring.parse('|');
               DLString dlstring1 = null;
               // In equity option mode the security key is expiry date, exchange code and first
               // column joined by '|', so one first-column value with a different expiry or
               // exchange becomes a separate row; a missing position for either field sets -5.
               if (iseqoption) {
                  Integer tempint = (Integer) fieldposhash.
                     get(Integer.toString(i) + "|EXCH_CODE");
                  if (tempint == null) {
                     rcode = -5;
                     return;
                  }
                  Integer tempint1 = (Integer) fieldposhash.
                     get(Integer.toString(i) + "|OPT_EXPIRE_DT");
                  if (tempint1 == null) {
                     rcode = -5;
                     return;
                  }
                  dlstring1 = new DLString(vals[tempint1.intValue()] + "|" +
                                           vals[tempint.intValue()] + "|" +
                                           vals[0]);
               } else {
                  dlstring1 = new DLString(vals[0]);
               }
               if (linenum != 0 && linenum % SECURITIESPERFILE == 0) {
                  pwout.close();
                  breakupnum++;
                  file = new File(outputfile + "." + suid + "." + i + "." +
                     Integer.toString(breakupnum));
                  file.deleteOnExit();
                  pwout = new PrintWriter(new BufferedWriter(new FileWriter(file)));
               }
               pwout.println(temp);
               // allsecuritieshash gathers every "file-row" location of a key, comma-joined, e.g.
               // "0-12,1-3"; allsecuritiesvector keeps keys in first-seen order, which sets the
               // output row order.
               String loc = (String) allsecuritieshash.get(dlstring1.
                  stripyellowkeyII());
               if (loc == null) {
                  allsecuritiesvector.add(dlstring1.stripyellowkeyII());
                  allsecuritieshash.put(dlstring1.stripyellowkeyII(),
                     Integer.toString(i) + "-" + Integer.toString(linenum));
               } else {
                  allsecuritieshash.put(dlstring1.stripyellowkeyII(),
                     loc + "," + Integer.toString(i) + "-" +
                     Integer.toString(linenum));
               }
               // Only inputs whose path contains ".out" feed the underlying table, and only the
               // first location of each value is kept.
               if (matchunderlying && files[i].indexOf(".out") != -1) {
                  // An option row is registered under both its ID_BB_UNIQUE value and its
                  // OPT_UNDL_TICKER value.
                  if (iseqoption) {
                     Integer tempint = (Integer) fieldposhash.
                        get(Integer.toString(i) + "|ID_BB_UNIQUE");
                     if (tempint == null) {
                        rcode = -5;
                        return;
                     }
                     String undlloc = (String) undlhash.get(vals[tempint.intValue()]);
                     if (undlloc == null) {
                        undlhash.put(vals[tempint.intValue()],
                           Integer.toString(i) + "-" + Integer.toString(linenum));
                     }
                     tempint = (Integer) fieldposhash.
                        get(Integer.toString(i) + "|OPT_UNDL_TICKER");
                     if (tempint == null) {
                        rcode = -5;
                        return;
                     }
                     undlloc = (String) undlhash.get(vals[tempint.intValue()]);
                     if (undlloc == null) {
                        undlhash.put(vals[tempint.intValue()],
                           Integer.toString(i) + "-" + Integer.toString(linenum));
                     }
                  } else {
                     // Outside option mode the key is TICKER and EQY_PRIM_SECURITY_COMP_EXCH
                     // joined by a space; missing positions set -5 even when equity mode is off.
                     Integer tempint = (Integer) fieldposhash.
                        get(Integer.toString(i) + "|TICKER");
                     if (tempint == null) {
                        rcode = -5;
                        return;
                     }
                     Integer tempint1 = (Integer) fieldposhash.
                        get(Integer.toString(i) +
                           "|EQY_PRIM_SECURITY_COMP_EXCH");
                     if (tempint1 == null) {
                        rcode = -5;
                        return;
                     }
                     String undlkey = vals[tempint.intValue()] + " " +
                        vals[tempint1.intValue()];
                     String undlloc = (String) undlhash.get(undlkey);
                     if (undlloc == null) {
                        undlhash.put(vals[tempint.intValue()] + " " +
                                     vals[tempint1.intValue()],
                                     Integer.toString(i) + "-" +
                                     Integer.toString(linenum));
                     }
                  }
               }

               // Pauses 1 ms every tenth kept row, ignoring interruption.
               if (linenum % 10 == 0) {
                  try {
                     sleep(1);
                  } catch (Exception e) {
                  }
               }
               linenum++;
            }
            pwout.close();
         }
         // tablehash records each key|fileindex pair already merged, so only the first row of a
         // key within any one file is used.
         Hashtable tablehash = new Hashtable();
         for (int i = 0; i < allsecuritiesvector.size(); i++) {
            String key = (String) allsecuritiesvector.get(i);
            String loc = (String) allsecuritieshash.get(key);
            DLString dlstring1 = new DLString(loc);
            String[] fileloc = dlstring1.parse(',');
            // Row layout: column 0 the security, column 1 the dateformat value, column 2 the field
            // count, then one column per union field; unfilled columns stay a single space.
            String[] line = new String[allfieldsvector.size() + 3];
            Arrays.fill(line, " ");
            DLString dlstring2 = new DLString(key);
            line[0] = dlstring2.unstripyellowkeyII();
            // In option mode only the part after the last '|', the row's original first column, is
            // printed.
            if (iseqoption && line[0].indexOf("|") != -1) {
               line[0] = line[0].substring(line[0].lastIndexOf("|") + 1);
            }
            line[1] = "0"; /* dateformat */
            line[2] = Integer.toString(allfieldsvector.size());
            for (int j = 0; j < fileloc.length; j++) {
               dlstring2 = new DLString(fileloc[j]);
               String[] keywpos = dlstring2.parse(',');
               for (int k = 0; k < keywpos.length; k++) {
                  dlstring2 = new DLString(keywpos[k]);
                  String keywpos1[] = dlstring2.parse('-');
                  Integer tableint = (Integer) tablehash.get(key + "|" +
                     keywpos1[0]);
                  if (tableint == null) {
                     tablehash.put(key + "|" + keywpos1[0], new Integer(1));
                     // Row number to chunk and offset, e.g. row 612 gives chunk 2, offset 112.
                     int filenum = Integer.parseInt(keywpos1[1]) /
                        SECURITIESPERFILE;
                     int pos = Integer.parseInt(keywpos1[1]) % SECURITIESPERFILE;
                     // subbr is one forward-only reader kept between lookups; it is reopened when
                     // the wanted chunk differs or the wanted offset is at or before the last line
                     // read, and otherwise reading continues from where it stopped.
                     if (!currentlyopenhandle.equals(keywpos1[0] + "-" +
                        filenum) ||
                        (currentlyopenhandle.equals(keywpos1[0] + "-" +
                                                    filenum) &&
                         (currentlinenum >= pos))) {
                        if (subbr != null) {
                           subbr.close();
                        }
                        subbr = new BufferedReader(new FileReader(new File(outputfile + "." +
                           suid + "." + keywpos1[0] + "." + filenum)));
                        currentlyopenhandle = keywpos1[0] + "-" + filenum;
                        currentlinenum = -1;
                     }
                     String temp = "";
                     // After the loop currentlinenum is the index of the last line consumed, equal
                     // to pos when the row was found.
                     while ((temp = subbr.readLine()) != null) {
                        currentlinenum++;
                        if (currentlinenum == pos) {
                           break;
                        }
                     }
                     dlstring2 = new DLString(temp);
                     String[] temparr = dlstring2.parse('|');
                     // A nonzero date format from any contributing row replaces "0"; the last such
                     // row wins.
                     if (!"0".equals(temparr[1])) {
                        line[1] = temparr[1]; /* dateformat */
                     }
                     // Field l of the source file goes to the union column of the same name,
                     // taking column 3 + l of the stored row; a later file overwrites values an
                     // earlier file set for a shared field.
                     for (int l = 0; l < fieldsvector[Integer.
                          parseInt(keywpos1[0])].size(); l++) {
                        line[3 +
                           allfieldsvector.
                           indexOf(fieldsvector[Integer.parseInt(keywpos1[0])].
                                   get(l))] =
                           temparr[3 + l];
                     }
                  }
               }
            }
            // Fills still-empty columns from an underlying's row, found in undlhash through the
            // merged row's own values; columns already set are never overwritten.
            if (matchunderlying) {
               String[] templinearr = null;
               String undlloc = null;
               if (iseqoption) {
                  // Tries the ID_BB_UNIQUE value first and falls back to OPT_UNDL_TICKER; if the
                  // union has no ID_BB_UNIQUE column, no lookup happens.
                  int undlpos1 = allfieldsvector.indexOf("ID_BB_UNIQUE");
                  if (undlpos1 != -1) {
                     undlloc = (String) undlhash.get(line[3 +
                        allfieldsvector.
                        indexOf("ID_BB_UNIQUE")]);
                     if (undlloc == null) {
                        int undlpos2 = allfieldsvector.indexOf(
                           "OPT_UNDL_TICKER");
                        if (undlpos2 != -1) {
                           undlloc = (String) undlhash.get(line[3 +
                              allfieldsvector.indexOf("OPT_UNDL_TICKER")]);
                        }
                     }
                     // undlloc is the "file-row" of the underlying's first occurrence.
                     if (undlloc != null) {
                        DLString dlstring3 = new DLString(undlloc);
                        String[] undlarr = dlstring3.parse('-');
                        int filenum = Integer.parseInt(undlarr[1]) /
                           SECURITIESPERFILE;
                        int pos = Integer.parseInt(undlarr[1]) % SECURITIESPERFILE;
                        // Same reader-reuse rule as the field lookup above; the underlying row may
                        // lie in another file and chunk.
                        if (!currentlyopenhandle.equals(undlarr[0] + "-" +
                           filenum) ||
                           (currentlyopenhandle.equals(undlarr[0] + "-" +
                                                       filenum) &&
                            (currentlinenum >= pos))) {
                           if (subbr != null) {
                              subbr.close();
                           }
                           subbr = new BufferedReader(new
                              FileReader(new File(outputfile + "." +
                                                  suid + "." + undlarr[0] + "." +
                                                  filenum)));
                           currentlyopenhandle = undlarr[0] + "-" +
                              filenum;
                           currentlinenum = -1;
                        }
                        String temp = "";
                        while ((temp = subbr.readLine()) != null) {
                           currentlinenum++;
                           if (currentlinenum == pos) {
                              break;
                           }
                        }
                        dlstring3 = new DLString(temp);
                        templinearr = dlstring3.parse('|');
                        // Only columns still holding the single-space placeholder are filled, so
                        // the row's own values win over the underlying's.
                        for (int k = 0; k <
                             fieldsvector[Integer.parseInt(undlarr[0])].
                             size(); k++) {
                           if (line[3 +
                               allfieldsvector.
                               indexOf(fieldsvector[Integer.parseInt(undlarr[0])].
                                       get(k))].
                               equals(" ")) {
                              line[3 +
                                 allfieldsvector.
                                 indexOf(fieldsvector[Integer.
                                         parseInt(undlarr[0])].
                                         get(k))] =
                                 templinearr[3 + k];
                           }
                        }
                     }
                  }
               } else if (isequity) {
                  // Both TICKER and EQY_PRIM_SECURITY_COMP_EXCH must be union columns; the key is
                  // their merged values joined by a space, the same form stored in the first pass.
                  int undlpos1 = allfieldsvector.indexOf("TICKER");
                  int undlpos2 = allfieldsvector.indexOf(
                     "EQY_PRIM_SECURITY_COMP_EXCH");
                  if (undlpos1 != -1 && undlpos2 != -1) {
                     undlloc = (String) undlhash.get(line[3 +
                        allfieldsvector.indexOf("TICKER")] + " " + line[3 +
                        allfieldsvector.indexOf("EQY_PRIM_SECURITY_COMP_EXCH")]);
                     if (undlloc != null) {
                     DLString dlstring3 = new DLString(undlloc);
                     String[] undlarr = dlstring3.parse('-');
                     int filenum = Integer.parseInt(undlarr[1]) /
                        SECURITIESPERFILE;
                     int pos = Integer.parseInt(undlarr[1]) % SECURITIESPERFILE;
                     if (!currentlyopenhandle.equals(undlarr[0] + "-" +
                        filenum) ||
                        (currentlyopenhandle.equals(undlarr[0] + "-" +
                                                    filenum) &&
                         (currentlinenum >= pos))) {
                        if (subbr != null) {
                           subbr.close();
                        }
                        subbr = new BufferedReader(new
                           FileReader(new File(outputfile + "." +
                                               suid + "." + undlarr[0] + "." +
                                               filenum)));
                        currentlyopenhandle = undlarr[0] + "-" +
                           filenum;
                        currentlinenum = -1;
                     }
                     String temp = "";
                     while ((temp = subbr.readLine()) != null) {
                        currentlinenum++;
                        if (currentlinenum == pos) {
                           break;
                        }
                     }
                     dlstring3 = new DLString(temp);
                     templinearr = dlstring3.parse('|');
                     for (int k = 0; k <
                          fieldsvector[Integer.parseInt(undlarr[0])].
                          size(); k++) {
                        if (line[3 +
                            allfieldsvector.
                            indexOf(fieldsvector[Integer.parseInt(undlarr[0])].
                                    get(k))].
                            equals(" ")) {
                           line[3 +
                              allfieldsvector.
                              indexOf(fieldsvector[Integer.
                                      parseInt(undlarr[0])].
                                      get(k))] =
                              templinearr[3 + k];
                        }
                     }
                     }
                  }
               }
            }

            // Every column, the last included, is followed by '|'.
            String tempfin = "";
            for (int l = 0; l < line.length; l++) {
               tempfin += line[l] + "|";
            }
            pw.println(tempfin);
         }
         if (subbr != null) {
            subbr.close();
         }
         pw.println("END-OF-DATA");
      } catch (Exception e) {
         // Any exception in either pass, such as a malformed row or an out-of-range column, sets
         // -5.
         rcode = -5;
      }
   }
   private void closefiles() {
      try {
         for (int i = 0; i < br.length; i++) {
            br[i].close();
         }
         pw.flush();
         pw.close();
      } catch (Exception e) {
         rcode = -2;
      }
   }
   public void setdeleteonexit(boolean flag) {
      this.deleteonexit = flag;
   }
   public void setmatchunderlying(boolean flag) {
      this.matchunderlying = flag;
   }
   /**
    * noheader is only stored and returned in this class.
    */
   public void setnoheaderOption(boolean flag) {
      this.noheader = flag;
   }
   public boolean getnoheaderOption() {
      return this.noheader;
   }
   public int getrcode() {
      return rcode;
   }
   private boolean dateformatfound = false;
   private boolean programnamefound = false;
   private Hashtable allfieldshash = new Hashtable();
   private Hashtable fieldposhash = new Hashtable();
   /**
    * undlhash maps an underlying key to the "file-row" of its first occurrence.
    */
   private Hashtable undlhash = new Hashtable();
   private Vector allfieldsvector = new Vector();
   /**
    * fieldsvector[i] lists file i's fields in that file's order; index l matches data column 3 +
    * l.
    */
   private Vector[] fieldsvector = null;
   private Hashtable allsecuritieshash = new Hashtable();
   private Vector allsecuritiesvector = new Vector();
   private int rcode = 0;
   /**
    * subbr, currentlyopenhandle ("file-chunk") and currentlinenum together track the chunk
    * reader's position between lookups in setdata.
    */
   private BufferedReader subbr = null;
   private String currentlyopenhandle = "";
   private int currentlinenum = -1;
   private boolean deleteonexit = false;
   /**
    * Starts true; run clears it unless every path names an equity option.
    */
   private boolean iseqoption = true;
   private boolean isequity = false;
   private boolean matchunderlying = false;
   private boolean noheader = false;
}
