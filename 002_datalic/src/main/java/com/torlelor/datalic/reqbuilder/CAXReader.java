/*
 * Builds lookup tables of corporate-action classes, action mnemonics and field mnemonics from an
 * export file. The constructor first reads a category config that maps action class codes to one
 * of four category constants, then parses the export CSV. In the CSV, a row whose first cell holds
 * ':' starts a new action class, and every other row describes one mnemonic/field pair under the
 * most recent class. Field details come from the FieldsDotCSV singleton. Results go into public
 * static hashtables shared by all instances, so each new reader adds to or overwrites what earlier
 * readers stored.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.util.Field;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/** this class reads the corporate actions export file and saves data in hashtables */
public final class CAXReader implements FieldParams
{
  public CAXReader(String p_filename)
  {
    // Categories must be loaded first, because parse looks up each class code in categorieshash.
    loadcategories();
    parse(p_filename);
  }

  private void loadcategories()
  {
    try
    {
      // update the file with current data
      Files.updatedata("bb_caex.cfg", "rb" + File.separator + "data");
      BufferedReader reader = null;
      // Prefers rb/data/bb_caex.cfg and falls back to data/bb_caex.cfg; if that is missing too,
      // FileReader throws, the catch prints it, and every class later gets category "Other".
      if (new File(new StringBuffer().append("rb").append(File.separator).append("data").
                   append(File.separator).append("bb_caex.cfg").toString()).exists())
      {
        reader = new BufferedReader(new FileReader(new StringBuffer().
                                                   append("rb").append(File.separator).
                                                   append("data").append(File.separator).
                                                   append("bb_caex.cfg").toString()));
      }
      else
      {
        reader = new BufferedReader(new FileReader(new StringBuffer().
                                                   append("data").append(File.separator).
                                                   append("bb_caex.cfg").toString()));
      }
      String line = "";
      int cat;
      while ((line = reader.readLine()) != null)
      {
	cat = -1;
	// Each line is key=value and the key is matched by substring, first match winning; lines whose
	// key names none of the four categories are skipped.
	String[] strvalues = new DLString(line).parse("=");
	if (strvalues[0].indexOf("CORPORATE_EVENT") != -1)
	  cat = CORPORATE_EVENT;
	else if (strvalues[0].indexOf("CAPITAL_CHANGE") != -1)
	  cat = CAPITAL_CHANGE;
	else if (strvalues[0].indexOf("DISTRIBUTIONS") != -1)
	  cat = DISTRIBUTIONS;
	else if (strvalues[0].indexOf("MUNI") != -1)
	  cat = MUNI;
	if (cat == -1) continue;
	// Keeps only the text between the first '[' and the first ']'; e.g. CAT_MUNI=["A1", "B2"]
	// becomes "A1", "B2", which is split on commas, trimmed and unquoted into A1 and B2, each
	// mapped to 3. A code listed under two keys ends up with the later one.
	strvalues[1] = strvalues[1].substring(strvalues[1].indexOf("[") +  1,strvalues[1].indexOf("]"));
        String[] aparray = new DLString(strvalues[1]).parse(",");
        for (int i = 0; i < aparray.length; i++)
        {
          aparray[i] = aparray[i].trim();
          aparray[i] = new DLString(aparray[i]).trimchar('"');
          categorieshash.put(aparray[i].trim(),new Integer(cat));
        }
      }
      reader.close();
    }
    catch (Exception e){e.printStackTrace();}
  }

  private void parse(String p_filename)
  {
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(p_filename));
      // If fields.csv cannot be read the error is only printed, and the field-index check further
      // down falls back to "N.A" values.
      fieldsdata = FieldsDotCSV.getInstance();
      if (!(fieldsdata.isLoaded()))
      {
        // load fields.csv
        StringBuffer filename = new StringBuffer();
        try
        {
          filename.append("data").append(File.separator).append("fields.csv");
          fieldsdata.load(filename.toString());
        }
        catch (FileNotFoundException ff){ff.printStackTrace();}
        catch (IOException ff){ff.printStackTrace();}
      }
      Vector fields = (Vector)fieldsdata.getallfields();

      // skip the first line
      reader.readLine();
      String line = "";
      // These persist across rows so each mnemonic row attaches to the last class header seen;
      // rows before any header use the empty string as class code.
      String actionclasscode = "";
      String actionclassdescription = "";
      String actionclassdetail = "";
      while ((line=reader.readLine()) != null)
      {
	String[] strvalues = new DLString(line).csvparse(',');
	boolean isplus = false;
	if (strvalues[0].indexOf(":") != -1)
	{
	  strvalues[0] = new DLString(strvalues[0]).trimchar('"');
	  // Expects "CODE: description - detail", e.g. "XY: Merger - Cash" gives XY, Merger and Cash,
	  // split at the first ':' and first '-'. If '-' is missing or comes before ':', substring
	  // throws and the catch ends the whole parse.
	  actionclasscode = strvalues[0].substring(0,strvalues[0].indexOf(':')).trim();
	  actionclassdescription = strvalues[0].substring(strvalues[0].indexOf(':') + 1,strvalues[0].indexOf('-')).trim();
	  actionclassdetail = strvalues[0].substring(strvalues[0].indexOf("-") + 1).trim();
	  String category = "Other";
	  // Codes not named in the config keep category "Other".
	  Integer cat = (Integer)categorieshash.get(actionclasscode);
	  if (cat != null)
	  {
	    if (cat.intValue() == CORPORATE_EVENT)
	      category = "Corporate Events";
	    else if (cat.intValue() == CAPITAL_CHANGE)
	      category = "Capital Change";
	    else if (cat.intValue() == DISTRIBUTIONS)
	      category = "Distributions";
	    else if (cat.intValue() == MUNI)
	      category = "Muni";
	  }
	  // Column 20 must exist; any row with fewer than 21 cells throws and ends parsing.
	  if (strvalues[20].equals("ActionPlus"))
	    isplus = true;
	  actionclasseshash.put(actionclasscode,new CAXActionClass(actionclassdescription,actionclassdetail,category,isplus));
	  // A header always installs a fresh empty list, so a repeated class code drops mnemonics
	  // gathered under its earlier header.
	  actionclassesvectorhash.put(actionclasscode,new Vector());
	}
	else
	{
	  for (int i = 0; i < strvalues.length; i++)
	    strvalues[i] = new DLString(strvalues[i]).trimchar('"');
	  String actionmnemonic = strvalues[0];
	  String actionmnemonicname = strvalues[1];
	  String actionmnemoniccategory = strvalues[17];
	  // Column 17 is normalised to one of two labels when it contains "Security" or "Company";
	  // other values are stored as read.
	  if (actionmnemoniccategory.indexOf("Security") != -1)
	    actionmnemoniccategory = "Security Specific";
	  else if (actionmnemoniccategory.indexOf("Company") != -1)
	    actionmnemoniccategory = "Company Specific";
	  String actionmnemonicsubcategory = strvalues[18];
	  String actionmnemonicextra = strvalues[19];
	  if (strvalues[20].equals("ActionPlus"))
	    isplus = true;
	  // Stores a mnemonic when it is new, or replaces an ActionPlus entry with a non-ActionPlus
	  // one, so a plain definition wins; e.g. rows for M marked plus, then plain, then plain keep
	  // the first plain row.
	  if (actionmnemonicshash.get(actionmnemonic) == null ||
	      (((CAXActionMnemonic)actionmnemonicshash.get(actionmnemonic)).getactionplus() && !isplus))
	  {
	    if (actionmnemonicshash.get(actionmnemonic) != null)
	      actionmnemonicshash.remove(actionmnemonic);
	    actionmnemonicshash.put(actionmnemonic,new CAXActionMnemonic(actionclassdescription,
	      actionmnemonicname,actionmnemoniccategory,actionmnemonicsubcategory,actionmnemonicextra,isplus));
	  }
	  // Keeps each class's distinct mnemonics in first-seen order, creating the list when no
	  // header made one.
	  Vector v = (Vector)actionclassesvectorhash.get(actionclasscode);
	  if (v == null)
	  {
	    v = new Vector();
	    v.add(actionmnemonic);
	    actionclassesvectorhash.put(actionclasscode,v);
	  }
	  else if (!v.contains(actionmnemonic))
	  {
	    v.add(actionmnemonic);
	    actionclassesvectorhash.put(actionclasscode,v);
	  }
	  String fieldid = strvalues[2].trim();
// information from fields.csv
	  String calcrtid = "N.A";
	  String description = "N.A";
	  String fieldtype = "N.A";
	  String dla = "N.A";
	  String dlnote = "N.A.";
	  String dlcategory = "N.A";
	  String fieldname = "N.A";
	  if (!fieldsdata.isFieldIndexEmpty())
	  {
	    if (fieldsdata.getFieldIndex(fieldid) != null)
	    {
	      Field field = (Field)fields.get(fieldsdata.getFieldIndex(fieldid));
	      if (!field.getinfo(3).equals(" "))
		calcrtid = field.getinfo(3);
	      if (!field.getinfo(0).equals(" "))
		description = field.getinfo(0);
	      if (!field.getinfo(6).equals(" "))
		fieldtype = field.getinfo(6);
	      if (!field.getinfo(9).equals(" "))
		dla = field.getinfo(9);
	      if (!field.getinfo(11).equals(" "))
		dlnote = field.getinfo(11);
	      if (!field.getinfo(8).equals(" "))
		dlcategory = field.getinfo(8);
	      if (!field.getinfo(5).equals(" "))
		fieldname = field.getinfo(5);
	    }
	  }
	  // Keyed by mnemonic and field id joined with no separator, e.g. "AB" and "12" give "AB12".
	  CAXFieldMnemonic fieldmnemonic = (CAXFieldMnemonic)fieldmnemonicshash.
	    get(new StringBuffer().append(actionmnemonic).append(fieldid).toString());
	  if (fieldmnemonic == null)
	  {
	    // Specificity is fixed when the entry is first created (false for "Both" or empty column
	    // 20); later rows for the same key only add their mnemonic.
	    boolean isspecific = true;
	    if (strvalues[20].equals("Both") || strvalues[20].equals(""))
	      isspecific = false;
	    fieldmnemonic = new CAXFieldMnemonic(calcrtid,description,fieldtype,dla,dlnote,dlcategory,fieldname,isspecific);
	  }
	  fieldmnemonic.addactionmnemonic(actionmnemonic);

	  fieldmnemonicshash.put(new StringBuffer().append(actionmnemonic).append(fieldid).toString(),
				 fieldmnemonic);
	  // Maintains two inverse indexes, mnemonic to its distinct field ids and field id to its
	  // distinct mnemonics, each rewritten with put after the add.
	  Vector fieldsvector = (Vector)actionmnemonicsvectorhash.get(actionmnemonic);
	  if (fieldsvector == null)
	  {
	    fieldsvector = new Vector();
	    fieldsvector.add(fieldid);
	  }
	  else if (!fieldsvector.contains(fieldid))
	    fieldsvector.add(fieldid);
	  actionmnemonicsvectorhash.put(actionmnemonic,fieldsvector);
	  Vector amvector = (Vector)appliestoactionmnemonicvectorhash.get(fieldid);
	  if (amvector == null)
	  {
	    amvector = new Vector();
	    amvector.add(actionmnemonic);
	  }
	  else if (!amvector.contains(actionmnemonic))
	    amvector.add(actionmnemonic);
	  appliestoactionmnemonicvectorhash.put(fieldid,amvector);
	}
      }
      reader.close();
    }
    catch (Exception e){e.printStackTrace();}
  }

  /**
   * Action class code to Integer category constant, filled by loadcategories.
   */
  private Hashtable categorieshash = new Hashtable();

  private FieldsDotCSV fieldsdata = FieldsDotCSV.getInstance();

  /**
   * Category codes stored in categorieshash; loadcategories uses -1 for a key matching none of
   * them.
   */
  final int CORPORATE_EVENT = 0;
  final int CAPITAL_CHANGE = 1;
  final int DISTRIBUTIONS = 2;
  final int MUNI = 3;

// hashtables
  public static Hashtable actionclasseshash = new Hashtable();
  /**
   * With actionclasseshash (class code to CAXActionClass), these are parse's output: class code to
   * Vector of mnemonics here, then mnemonic to CAXActionMnemonic, mnemonic to Vector of field ids,
   * mnemonic+fieldid to CAXFieldMnemonic, and field id to Vector of mnemonics.
   */
  public static Hashtable actionclassesvectorhash = new Hashtable();
  public static Hashtable actionmnemonicshash = new Hashtable();
  public static Hashtable actionmnemonicsvectorhash = new Hashtable();
  public static Hashtable fieldmnemonicshash = new Hashtable();
  public static Hashtable appliestoactionmnemonicvectorhash = new Hashtable();
}
