/*
 * Reads field metadata into one lazily created shared instance, then answers lookups by mnemonic.
 * The sources are a main CSV with a header, a second CSV of the same shape, two optional
 * headerless custom files and an optional transform file. Each loader turns a row into a Field
 * record appended to allfieldinfo and records that record's position in fieldindex, and most also
 * fill the mnemonic-to-type table fieldtypes. The column layout comes from the last header parsed,
 * held in indices, so the loaders must run in the order load calls them: main file, second CSV,
 * custom files, transform file. Query methods only read these tables and never load anything
 * themselves.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class loads the information contained in fields.csv into an array of
 * Field objects. The sole purpose of this class is to respond to requests for
 * field-related information.
 *
 */
public final class FieldsDotCSV {
	/**
	 * Exact header texts that getindices looks for in the first line of a CSV; a header cell must
	 * equal one of these, including case and spacing, to be mapped.
	 */
	public static final String CSVCALCRTID = "Field ID";
	public static final String CSVMNEMONIC = "Field Mnemonic";
	public static final String CSVDESCRIPTION = "Description";
	public static final String CSVDLCATEGORY = "Data License Category";
	public static final String CSVCATEGORY = "Category";
	public static final String CSVDEFINITION = "Definition";
	public static final String CSVCOMDTY = "Comdty";
	public static final String CSVEQUITY = "Equity";
	public static final String CSVMUNI = "Muni";
	public static final String CSVPFD = "Pfd";
	public static final String CSVMMKT = "M-Mkt";
	public static final String CSVGOVT = "Govt";
	public static final String CSVCORP = "Corp";
	public static final String CSVINDEX = "Index";
	public static final String CSVCURNCY = "Curncy";
	public static final String CSVMTGE = "Mtge";
	public static final String CSVFIELDTYPE = "Field Type";
	public static final String CSVBACKOFFICE = "Back Office";
	public static final String CSVPRODDATE = "Production Date";
	public static final String CSVDECIMALS = "Standard Decimal Places";
	public static final String CSVWIDTH = "Standard Width";
	public static final String CSVMAXWIDTH = "Current Maximum Width";
	public static final String CSVNCMCATEGORY = "Data License Category 2";
	public static final String BOOPTIMIZED = "PSBOOpt";
	public static final String OPEN_SOURCE = "Open Source";

	// List of minimally required mnemonic fields
	public static final Vector PBNRP_FIELD_MNEMONICS = new Vector();

	public Vector pbnrpFields = new Vector(PBNRP_FIELD_MNEMONICS.size());

	/**
	 * Maps a mnemonic to its Field Type text; filled by the CSV and custom-file loaders but not by
	 * transform entries, so isValidField and isBulkField only know mnemonics that came from those
	 * files.
	 */
	private Hashtable fieldtypes = new Hashtable();

	/**
	 * Mnemonics whose Data License Category 2 cell read "Open Source" in the main file, with that
	 * text as value; read by allOpenSourceFields.
	 */
	private Hashtable openSourceFields = new Hashtable();

	// Added to support getFieldIndex()
	private Hashtable fieldindex = new Hashtable();

	// This is where the information in fields.csv will be stored.
	private Vector allfieldinfo = new Vector(6000);

	/**
	 * Static, so it is shared by every instance; loadfieldsdotcsv may rewrite it with forward
	 * slashes and keeps that form when the classpath lookup succeeds.
	 */
	private static String fieldsfile;

	/**
	 * For each logical column slot, the position of that column in the current file's rows; 0 for
	 * columns the header lacks, so those columns read the first cell. Each header parsed replaces
	 * it, and the custom files reuse the last one.
	 */
	private int[] indices; // 'indices' sets where in the arrays the data is

	private static FieldsDotCSV instance;

	/**
	 * Set through setTransformFile; when it is non-null at load time, load reads this file last.
	 */
	private String xformfile = null;

	/**
	 * Becomes true only when a load runs to the end without an exception, or when setIsLoaded sets
	 * it.
	 */
	private boolean isLoaded = false;

	/**
	 * Length of the indices array; it must exceed the largest column slot used, 30.
	 */
	private static final int MAXINDICES = 33;

	/**
	 * Logical column slots inside indices; getindices writes each named column's header position
	 * into the slot given here. The values 1, 3 and 4 are also passed to Field.getinfo, matching
	 * the element slots createfieldobject fills for mnemonic, DL category and category.
	 */
	private static final int CSVCALCRTIDINDEX = 0;

	private static final int CSVMNEMONICINDEX = 1;

	private static final int CSVDESCRIPTIONINDEX = 2;

	private static final int CSVDLCATEGORYINDEX = 3;

	private static final int CSVCATEGORYINDEX = 4;

	private static final int CSVDEFINITIONINDEX = 5;

	private static final int CSVCOMDTYINDEX = 6;

	private static final int CSVEQUITYINDEX = 7;

	private static final int CSVMUNIINDEX = 8;

	private static final int CSVPFDINDEX = 9;

	private static final int CSVMMKTINDEX = 10;

	private static final int CSVGOVTINDEX = 11;

	private static final int CSVCORPINDEX = 12;

	private static final int CSVINDEXINDEX = 13;

	private static final int CSVCURNCYINDEX = 14;

	private static final int CSVMTGEINDEX = 15;

	private static final int CSVWIDTHINDEX = 16;

	private static final int CSVDECIMALSINDEX = 17;

	private static final int CSVFIELDTYPEINDEX = 18;

	private static final int CSVBACKOFFICEINDEX = 19;

	private static final int CSVEXTBACKOFFICEINDEX = 19;

	private static final int CSVPRODDATEINDEX = 21;

	private static final int CSVMAXWIDTHINDEX = 22;

	private static final int CSVNCMDLCATEGORY = 29; // Third party datalic license category

	private static final int CSVBOOPTIMIZEDEX = 30; // B/O Optimized

	private AppLogger logger = null;


	// PBNRP_FIELD_MNEMONICS (static)
	static {
		// Sixteen mnemonics that getallfields("getsnap") always keeps, whatever their category;
		// filled once when the class is initialised.
		PBNRP_FIELD_MNEMONICS.add("NAME");
		PBNRP_FIELD_MNEMONICS.add("CURNCY");
		PBNRP_FIELD_MNEMONICS.add("EXCH_CODE");
		PBNRP_FIELD_MNEMONICS.add("ARD_CRNCY");
		PBNRP_FIELD_MNEMONICS.add("SECURITY_DES");
		PBNRP_FIELD_MNEMONICS.add("EQY_FUND_CRNCY");
		PBNRP_FIELD_MNEMONICS.add("EQY_PRIM_SECURITY_TICKER");
		PBNRP_FIELD_MNEMONICS.add("EQY_PRIM_SECURITY_PRIM_EXCH");
		PBNRP_FIELD_MNEMONICS.add("EQY_PRIM_SECURITY_COMP_EXCH");
		PBNRP_FIELD_MNEMONICS.add("PRE_REDENOM_CRNCY");
		PBNRP_FIELD_MNEMONICS.add("POST_REDENOM_CRNCY");
		PBNRP_FIELD_MNEMONICS.add("SECURITY_SHORT_DES");
		PBNRP_FIELD_MNEMONICS.add("ID_BB_PRIM_SECURITY");
		PBNRP_FIELD_MNEMONICS.add("ID_BB_PRIM_SECURITY_FLAG");
		PBNRP_FIELD_MNEMONICS.add("QUOTED_CRNCY");
		PBNRP_FIELD_MNEMONICS.add("WRT_NAME");
		instance = null;
	}

	/**
	 * Creates the instance lazily; the second null check inside the class lock stops two threads
	 * that both saw null from each constructing one. The instance stays empty until load is
	 * called.
	 */
	public static FieldsDotCSV getInstance() {
		if (instance == null) {
			synchronized (FieldsDotCSV.class) {
				if (instance == null) {
					instance = new FieldsDotCSV();
				}
			}
		}
		return instance;
	}

	private FieldsDotCSV() {
		logger = AppLogger.getInstance("util");
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Find out if fieldindex is empty. Use to check whether this class has already
	 * been loaded.
	 * 
	 * 
	 * @return <i>true</i> if field index is empty
	 */
	public boolean isFieldIndexEmpty() {
		// True before the first load and again right after load clears the tables, until the first
		// row is indexed.
		return fieldindex.isEmpty();
	}


	/**
	 * Return the index in the vector full of Fields corresponding to the
	 * fieldName.
	 */
	public Integer getFieldIndex(String fieldName) {
		// Returns the position in getallfields() of the last row loaded under this mnemonic, or
		// null for an unknown one; a repeated mnemonic moves the entry to the newer row while the
		// earlier Field stays in the vector.
		return (Integer) fieldindex.get(fieldName);
	}

	/**
	 * Based on the argument, loads the mnemonics from the appropriate location.
	 * 
	 * @param fieldsfile
	 *            the location and path to the fields.csv you wish to use
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void load(String fieldsfile) throws FileNotFoundException, IOException {

		// Order matters: the main header sets indices, the second CSV needs fieldindex filled to
		// skip rows already present, the custom files parse with the second CSV's header layout,
		// and transform entries are appended last. Tables are cleared first and not restored, so
		// an exception leaves them partly filled and isLoaded unchanged.
		this.fieldsfile = fieldsfile;

		allfieldinfo.clear();
		fieldtypes.clear();
		fieldindex.clear();

		loadfieldsdotcsv();

		// Null selects the default data/crisk_fields.csv.
		loadcriskdotcsv(null);

		String dlmnemofile = "data/dlmnemo.dta";
		loadCustomFile(dlmnemofile);

		String dlextrafieldsfile = "data/dlextrafields.csv";
		loadCustomFile(dlextrafieldsfile);

		if (xformfile != null)
			loadxformfile(xformfile);

		isLoaded = true;

	}

	/**
	 * Same sequence as load(String), but each null argument falls back to its default, e.g.
	 * load(f, null, "x.dta", null) reads data/crisk_fields.csv, x.dta and data/dlextrafields.csv.
	 */
	public void load(String fieldsfile, String criskFile, String mnemoFile, String extraFile) throws FileNotFoundException,
			IOException {

		this.fieldsfile = fieldsfile;

		allfieldinfo.clear();
		fieldtypes.clear();
		fieldindex.clear();

		loadfieldsdotcsv();

		loadcriskdotcsv(criskFile);

		String dlmnemofile = "data/dlmnemo.dta";
		if (null != mnemoFile) {
			dlmnemofile = mnemoFile;
		}
		// loadCustomFile treats a file as an alias file only if its name contains dlmnemo.dta, so
		// an override under another name is handled like the extra-fields file.
		loadCustomFile(dlmnemofile);

		String dlextrafieldsfile = "data/dlextrafields.csv";
		if (null != extraFile) {
			dlextrafieldsfile = extraFile;
		}
		loadCustomFile(dlextrafieldsfile);

		if (xformfile != null)
			loadxformfile(xformfile);

		isLoaded = true;

	}


	/**
	 * Only changes the flag; the tables are left as they are.
	 */
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * Takes effect at the next load, which reads this file after all the CSVs; null turns it off.
	 */
	public void setTransformFile(String file) {
		xformfile = file;
	}

	/**
	 * Reads custom mnemonic definitions, either from a binary layout tagged NEWFORMAT or else as
	 * text lines, and hands each one to setcustomcategory.
	 */
	private void loadxformfile(String filename) throws IOException {

		DTAFile f = null;
		try {
			f = new DTAFile(filename);
		} catch (Exception e) {
			// A failure to open is logged and rethrown as an IOException with the original
			// message, which aborts load before isLoaded is set.
			logger.warn("util", "Cannot locate " + filename);
			throw new IOException(e.getMessage());
		}
		DataInputStream is = f.getDataInputStream();
		byte[] magic = new byte[9];
		byte[] bytes = new byte[1024];
		// Only a stream with no bytes at all is rejected here; fewer than nine bytes do not match
		// the tag and fall through to the text branch.
		if (is.read(magic, 0, 9) == -1) {
			throw new IOException("Empty settings file");
		} else if ("NEWFORMAT".equals(new String(magic))) {
			// Versions below 1 have nothing more read. From version 1 on, two UTF strings and then
			// a counted list of string pairs are skipped before the mnemonic triples.
			int version = is.readInt();
			if (version >= 1) {
				is.readUTF();
				is.readUTF();
				// Open the new sen section
				int senentries = is.readInt();
				if (senentries > 0) {
					for (int i = 0; i < senentries; i++) {
						is.readUTF();
						is.readUTF();
					}
				}
				// Open the new mnemo section
				int mnementries = is.readInt();
				// Each entry is three UTF strings joined with '|', e.g. FIELDA, B, C becomes
				// "FIELDA|B|C"; setcustomcategory keeps it only when the first string starts with
				// FIELD.
				for (int i = 0; i < mnementries; i++) {
					String origmnemo;
					String newmnemo;
					String criskmnemo;
					origmnemo = is.readUTF();
					newmnemo = is.readUTF();
					criskmnemo = is.readUTF();
					setcustomcategory(origmnemo + "|" + newmnemo + "|" + criskmnemo);
				}
			}
		} else {
			int blocknumread;
			// The rest of the stream, after the nine bytes already read into magic, is buffered in
			// memory and then split into lines using the platform default charset.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((blocknumread = is.read(bytes, 0, bytes.length)) != -1)
				bos.write(bytes, 0, blocknumread);
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			BufferedReader in = new BufferedReader(new InputStreamReader(bis));
			String line = null;
			while ((line = in.readLine()) != null) {
				setcustomcategory(line);
			}
		}
		is.close();
	}

	/**
	 * True when the name has an entry in fieldtypes; entries added only by the transform file have
	 * none, so they count as invalid.
	 */
	public boolean isValidField(String filename) {
		if (fieldtypes.get(filename) != null)
			return true;
		return false;
	}

	public String getFieldType(String filename) {
		return (String) fieldtypes.get(filename);
	}

	/**
	 * Compares the stored type with the exact text "Bulk Format"; unknown names give false.
	 */
	public boolean isBulkField(String filename) {
		String filetype = (String) fieldtypes.get(filename);
		if (filetype != null)
			if (filetype.equals("Bulk Format"))
				return true;
		return false;
	}



	/**
	 * Reads the main fields file: the header fixes indices, and each later row becomes a Field
	 * plus index, type and open-source entries.
	 */
	private void loadfieldsdotcsv() throws IOException, FileNotFoundException {
		String line;
		String[] fields = null;

		String tempfieldsfile = fieldsfile;

		// Classpath resource names use '/', so on platforms with another separator the path is
		// converted first, e.g. data\fields.csv becomes data/fields.csv.
		if (!File.separator.equals("/")) {
			fieldsfile = DLString.replaceAll(fieldsfile, File.separator, "/");
		}

		ClassLoader cl = this.getClass().getClassLoader();

		InputStream inStream = cl.getResourceAsStream(this.fieldsfile);
		BufferedReader reader;
		if (inStream != null) {
			reader = new BufferedReader(new InputStreamReader(inStream));
		} else {
			// When no resource matches, the original path is restored and read from the file
			// system instead.
			fieldsfile = tempfieldsfile;
			reader = new BufferedReader(new FileReader(this.fieldsfile));
		}

		String firstline = reader.readLine();
		fields = DLString.csvParse(firstline, ',');
		indices = getindices(fields);
		// getindices leaves unmatched columns at 0, so a header with no recognised column, or with
		// one only in the first position, yields all zeros and is rejected.
		boolean failedtoparse = true;
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] != 0) {
				failedtoparse = false;
				break;
			}
		}
		if (failedtoparse) {
			logger.error("util", "Error parsing fields.csv");
			throw new IOException();
		}
		Field tempfield;

		while ((line = reader.readLine()) != null) {
			DLString dline = new DLString(line);
			fields = dline.csvparse(',');

			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					fields[i] = DLString.trimChar(fields[i], '\"');
				}
			}

			// Added to support getFieldIndex().
			fieldindex.put(fields[indices[CSVMNEMONICINDEX]], new Integer(allfieldinfo.size()));
			// The index was stored just before from allfieldinfo.size(), which equals the position
			// this add takes; with three fields loaded, the fourth row maps to 3.
			tempfield = createfieldobject(fields, indices);
			allfieldinfo.add(tempfield);

			// A repeated mnemonic overwrites its type, so the last row wins.
			fieldtypes.put(DLString.trimChar(fields[indices[CSVMNEMONICINDEX]], '\"'), DLString.trimChar(
					fields[indices[CSVFIELDTYPEINDEX]], '\"'));
			// When the header lacks Data License Category 2, that slot is 0 and the first cell is
			// tested instead.
			if (DLString.trimChar(fields[indices[CSVNCMDLCATEGORY]], '\"').equals("Open Source")) {
				openSourceFields.put(DLString.trimChar(fields[indices[CSVMNEMONICINDEX]], '\"'),
						DLString.trimChar(fields[indices[CSVNCMDLCATEGORY]], '\"'));
			}
		}
		reader.close();
		logger.debug("util", "Loading data/fields.csv.");
	}

	/**
	 * Reads a second CSV shaped like the main file, replacing indices with its own header,
	 * normalising each category and skipping rows already present with the same category.
	 */
	private void loadcriskdotcsv(String criskcsvfile) throws IOException, FileNotFoundException {
		String line;
		String[] fields = null;


		String criskfile = "data/crisk_fields.csv";

		if (null != criskcsvfile) {
			criskfile = criskcsvfile;
		}

		if (!File.separator.equals("/")) {
			criskfile = DLString.replaceAll(criskfile, File.separator, "/");
		}

		ClassLoader cl = this.getClass().getClassLoader();
		InputStream inStream = cl.getResourceAsStream(criskfile);
		BufferedReader reader;
		if (inStream != null) {
			reader = new BufferedReader(new InputStreamReader(inStream));
		} else {
			reader = new BufferedReader(new FileReader(criskfile));
		}

		String firstline = reader.readLine();
		fields = DLString.csvParse(firstline, ',');
		indices = getindices(fields);
		boolean failedtoparse = true;
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] != 0) {
				failedtoparse = false;
				break;
			}
		}
		if (failedtoparse) {
			logger.error("util", "Error parsing fields.csv");
			throw new IOException();
		}
		Field tempfield;
		Integer curOrigField;

		while ((line = reader.readLine()) != null) {
			DLString dline = new DLString(line);
			fields = dline.csvparse(',');

			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					fields[i] = DLString.trimChar(fields[i], '\"');
				}
			}

			String category;
			// Any category other than Ratings (after trimming) becomes Get Company, and the row's
			// cell is overwritten so the Field stores the normalised value.
			if ("Ratings".equals(fields[indices[CSVCATEGORYINDEX]].trim())) {
				category = "Ratings";
			} else {
				category = "Get Company";
			}

			fields[indices[CSVCATEGORYINDEX]] = category;

			// Example: a mnemonic already loaded with category Ratings and repeated here as
			// Ratings is skipped; if its earlier category was anything else, a second Field is
			// added and fieldindex moves to it.
			curOrigField = (Integer) fieldindex.get(fields[indices[CSVMNEMONICINDEX]]);
			Field origField = null;
			if (null != curOrigField) {
				origField = (Field) allfieldinfo.get(curOrigField);
			}

			if ((null != origField) && origField.getinfo(CSVMNEMONICINDEX).equals(fields[indices[CSVMNEMONICINDEX]])
					&& origField.getinfo(CSVCATEGORYINDEX).equals(category)) {
				continue;
			}

			// Added to support getFieldIndex().
			fieldindex.put(fields[indices[CSVMNEMONICINDEX]], new Integer(allfieldinfo.size()));
			tempfield = createfieldobject(fields, indices);
			allfieldinfo.add(tempfield);

			// The type is overwritten even when the main file set one. Unlike the main loader, no
			// open-source entry is recorded here.
			fieldtypes.put(DLString.trimChar(fields[indices[CSVMNEMONICINDEX]], '\"'), DLString.trimChar(
					fields[indices[CSVFIELDTYPEINDEX]], '\"'));
		}
		reader.close();
		logger.debug("util", "Loading data/fields.csv.");
	}

	/**
	 * Reads a headerless file from the classpath only; a missing resource returns silently. Rows
	 * use the indices left by the last header parsed.
	 */
	private void loadCustomFile(String filename) throws IOException {
		BufferedReader reader;
		String line;

		ClassLoader cl = this.getClass().getClassLoader();
		InputStream inStream = cl.getResourceAsStream(filename);
		String[] fields = null;
		Field tempfield;

		if (inStream != null) {
			reader = new BufferedReader(new InputStreamReader(inStream));
		} else {
			return;
		}


		while ((line = reader.readLine()) != null) {

			DLString dline = new DLString(line);
			fields = dline.csvparse(',');
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					DLString tempstring = new DLString(fields[i]);
					fields[i] = tempstring.trimchar('\"');
				}
			}

			fieldindex.put(fields[indices[CSVMNEMONICINDEX]], new Integer(allfieldinfo.size()));
			tempfield = createfieldobject(fields, indices);
			allfieldinfo.add(tempfield);
			// The type lookup below reads the fixed cell positions 1, 2 and 18 rather than going
			// through indices, so in these files those cells must sit at those positions.
			if (filename.indexOf("dlmnemo.dta") != -1) {
				// The aliased mnemonic starts two characters after the first ':' and the last
				// character is dropped, e.g. "Same as: PX_LAST)" gives PX_LAST. Without a ':' the
				// start becomes 1, so only the first and last characters are removed.
				String mnemonic = fields[CSVDESCRIPTIONINDEX].substring(fields[CSVDESCRIPTIONINDEX].indexOf(':') + 2,
						fields[CSVDESCRIPTIONINDEX].length() - 1);
				// The alias row takes the base mnemonic's type only when the base has one;
				// otherwise it stays untyped.
				if (fieldtypes.get(mnemonic) != null)
					fieldtypes.put(fields[CSVMNEMONICINDEX], fieldtypes.get(mnemonic));
			} else {
				// Files other than the alias file only fill a type that is still missing, so types
				// from the CSVs are never overwritten here.
				if (null == fieldtypes.get(fields[CSVMNEMONICINDEX])) {
					fieldtypes.put(fields[CSVMNEMONICINDEX], fields[CSVFIELDTYPEINDEX]);
				}
			}
		}
		reader.close();
		logger.debug("util", "Loading " + filename);
	}

	/**
	 * Returns a pointer to the array of fields, which is allfieldinfo.
	 * 
	 * 
	 * @return allfieldinfo - where the information loaded from fields.csv is
	 *         stored.
	 */

	public Vector getallfields() {
		// Returns the live vector, not a copy; the next load clears and refills this same object.
		return allfieldinfo;
	}



	/**
	 * Returns a pointer to the array of fields, which is allfieldinfo. For
	 * "getsnap" only the Security Master and PBNRP fields are returned.
	 * 
	 * 
	 * @return allfieldinfo - where the information loaded from fields.csv is
	 *         stored, or the filtered fields for "getsnap".
	 */

	public Vector getallfields(String mod) {
		// "getsnap" matches in any case and builds a new vector; any other value, or null, returns
		// the live vector.
		if (null != mod && mod.equalsIgnoreCase("getsnap")) {
			Vector vecFieldsForPbnrp = new Vector();
			for (int i = 0; i != allfieldinfo.size(); i++) {
				Field tmpField = (Field) allfieldinfo.get(i);
				if (tmpField.getinfo(CSVDLCATEGORYINDEX).equalsIgnoreCase("Security Master")) {
					vecFieldsForPbnrp.add(tmpField);
				}
				// Not an else: a Security Master field whose mnemonic is also in the list is added
				// twice.
				if (PBNRP_FIELD_MNEMONICS.contains(tmpField.getMnemonic())) {
					vecFieldsForPbnrp.add(tmpField);
				}
			}
			return vecFieldsForPbnrp;
		}
		return allfieldinfo;
	}



	// getindices goes through the column names in the header line and sets
	// the indices that will correctly get the right data out of a line.
	private int[] getindices(String[] input) {
		// Each header cell is compared with the known names; for a repeated name the last matching
		// cell wins, and cells matching none are ignored. Slots never matched stay 0.
		int[] returnvalue = new int[MAXINDICES];
		for (int i = 0; i < input.length; i++) {
			if (input[i].equals(CSVCALCRTID))
				returnvalue[CSVCALCRTIDINDEX] = i;
			else if (input[i].equals(CSVMNEMONIC))
				returnvalue[CSVMNEMONICINDEX] = i;
			else if (input[i].equals(CSVDESCRIPTION))
				returnvalue[CSVDESCRIPTIONINDEX] = i;
			else if (input[i].equals(CSVDLCATEGORY))
				returnvalue[CSVDLCATEGORYINDEX] = i;
			else if (input[i].equals(CSVCATEGORY))
				returnvalue[CSVCATEGORYINDEX] = i;
			else if (input[i].equals(CSVDEFINITION))
				returnvalue[CSVDEFINITIONINDEX] = i;
			else if (input[i].equals(CSVCOMDTY))
				returnvalue[CSVCOMDTYINDEX] = i;
			else if (input[i].equals(CSVEQUITY))
				returnvalue[CSVEQUITYINDEX] = i;
			else if (input[i].equals(CSVMUNI))
				returnvalue[CSVMUNIINDEX] = i;
			else if (input[i].equals(CSVPFD))
				returnvalue[CSVPFDINDEX] = i;
			else if (input[i].equals(CSVMMKT))
				returnvalue[CSVMMKTINDEX] = i;
			else if (input[i].equals(CSVGOVT))
				returnvalue[CSVGOVTINDEX] = i;
			else if (input[i].equals(CSVCORP))
				returnvalue[CSVCORPINDEX] = i;
			else if (input[i].equals(CSVINDEX))
				returnvalue[CSVINDEXINDEX] = i;
			else if (input[i].equals(CSVCURNCY))
				returnvalue[CSVCURNCYINDEX] = i;
			else if (input[i].equals(CSVMTGE))
				returnvalue[CSVMTGEINDEX] = i;
			else if (input[i].equals(CSVFIELDTYPE))
				returnvalue[CSVFIELDTYPEINDEX] = i;
			else if (input[i].equals(CSVBACKOFFICE))
				returnvalue[CSVBACKOFFICEINDEX] = i;
			else if (input[i].equals(CSVPRODDATE))
				returnvalue[CSVPRODDATEINDEX] = i;
			else if (input[i].equals(CSVDECIMALS))
				returnvalue[CSVDECIMALSINDEX] = i;
			else if (input[i].equals(CSVWIDTH))
				returnvalue[CSVWIDTHINDEX] = i;
			else if (input[i].equals(CSVMAXWIDTH))
				returnvalue[CSVMAXWIDTHINDEX] = i;
			else if (input[i].equals(CSVNCMCATEGORY))
				returnvalue[CSVNCMDLCATEGORY] = i;
			else if (input[i].equals(BOOPTIMIZED))
				returnvalue[CSVBOOPTIMIZEDEX] = i;
		}
		return returnvalue;
	}

	/**
	 * Fills the 15 element slots a Field takes: 0 ID, 1 mnemonic, 2 description, 3 DL category, 4
	 * category, 5 definition, 6 type, 7 production date, 8 decimals, 9 width, 10 back-office flag,
	 * 11 max width, 13 DL category 2, 14 PSBOOpt; slot 12 stays null.
	 */
	private Field createfieldobject(String[] bigvector, int[] indices) {
		String[] elements = new String[15];
		elements[0] = bigvector[indices[CSVCALCRTIDINDEX]];
		elements[1] = bigvector[indices[CSVMNEMONICINDEX]];
		elements[2] = bigvector[indices[CSVDESCRIPTIONINDEX]];
		elements[3] = bigvector[indices[CSVDLCATEGORYINDEX]];
		elements[4] = bigvector[indices[CSVCATEGORYINDEX]];
		// Optional columns are copied only when the header had them; otherwise their slots stay
		// null rather than taking the first cell.
		if (indices[CSVNCMDLCATEGORY] != 0)
			elements[13] = bigvector[indices[CSVNCMDLCATEGORY]];
		elements[5] = bigvector[indices[CSVDEFINITIONINDEX]];
		elements[6] = bigvector[indices[CSVFIELDTYPEINDEX]];

		elements[7] = bigvector[indices[CSVPRODDATEINDEX]];
		elements[8] = bigvector[indices[CSVDECIMALSINDEX]];
		elements[9] = bigvector[indices[CSVWIDTHINDEX]];

		elements[11] = bigvector[indices[CSVMAXWIDTHINDEX]];
		// The flag becomes Y only when the cell reads exactly Back Office; blanks and any other
		// text give N.
		if (bigvector[indices[CSVBACKOFFICEINDEX]].equals("Back Office")) {
			elements[10] = "Y";
		} else {
			elements[10] = "N";
		}

		if (indices[CSVBOOPTIMIZEDEX] != 0) {
			elements[14] = bigvector[indices[CSVBOOPTIMIZEDEX]];
		}
		int binastring = getbitmap(bigvector, indices);
		return new Field(elements, binastring);
	}

	/**
	 * Each asset-class cell that repeats its own header name triggers a bset call at a fixed
	 * position: Govt 0, Corp 1, Mtge 2, M-Mkt 3, Muni 4, Pfd 5, Equity 6, Comdty 7, Index 8,
	 * Curncy 9. The result is whatever the last such call returned, or 0 when no cell matches.
	 */
	private int getbitmap(String[] bigvector, int[] indices) {
		int result = 0;
		GenericBit gb = new GenericBit(0);
		if (bigvector[indices[CSVCOMDTYINDEX]].equals("Comdty"))
			result = gb.bset(7);
		if (bigvector[indices[CSVEQUITYINDEX]].equals("Equity"))
			result = gb.bset(6);
		if (bigvector[indices[CSVMUNIINDEX]].equals("Muni"))
			result = gb.bset(4);
		if (bigvector[indices[CSVPFDINDEX]].equals("Pfd"))
			result = gb.bset(5);
		if (bigvector[indices[CSVMMKTINDEX]].equals("M-Mkt"))
			result = gb.bset(3);
		if (bigvector[indices[CSVGOVTINDEX]].equals("Govt"))
			result = gb.bset(0);
		if (bigvector[indices[CSVCORPINDEX]].equals("Corp"))
			result = gb.bset(1);
		if (bigvector[indices[CSVINDEXINDEX]].equals("Index"))
			result = gb.bset(8);
		if (bigvector[indices[CSVCURNCYINDEX]].equals("Curncy"))
			result = gb.bset(9);
		if (bigvector[indices[CSVMTGEINDEX]].equals("Mtge"))
			result = gb.bset(2);
		return result;
	}

	/**
	 * Turns a FIELD line into a custom Field: the second '|' piece names the associated field and
	 * the third is the new mnemonic, e.g. FIELD1|PX_LAST|MY_PX gives MY_PX described as custom
	 * field associated with PX_LAST. Other lines are ignored.
	 */
	private void setcustomcategory(String line) {
		if (line.startsWith("FIELD")) {
			DLString temp = new DLString(line);
			String[] tempvector = temp.parse('|');

			String[] bigvector = new String[15];
			Arrays.fill(bigvector, "");
			bigvector[0] = "CUSTOM";
			bigvector[1] = tempvector[2]; // field mnemonic
			bigvector[2] = "custom field associated with " + tempvector[1];
			bigvector[4] = "Custom";
			bigvector[5] = "custom field associated with " + tempvector[1];
			// Index and record are added but no type, and the bitmap is 0.
			fieldindex.put(tempvector[2], new Integer(allfieldinfo.size()));
			Field tmpfield = new Field(bigvector, 0);
			allfieldinfo.add(tmpfield);
		}
	}

	/**
	 * Returns true iff all fields correspond to OpenSource
	 * 
	 * @param fields
	 * @return true if all fields correspond to open source
	 */
	public boolean allOpenSourceFields(String[] fields) {
		// With no open-source fields loaded the answer is false even for an empty array; with some
		// loaded, an empty array gives true. A single name not in the set makes the whole check
		// false.
		boolean bResult = true;
		if (openSourceFields.size() == 0) {
			bResult = false;
		} else {
			for (int i = 0; i < fields.length; i++) {
				if (!openSourceFields.containsKey(fields[i])) {
					bResult = false;
					break;
				}
			}
		}
		return bResult;
	}

	public static void main(String[] args) {

		// Demonstration: loads the default files and reports whether both sample mnemonics are
		// open source.
		FieldsDotCSV instance = FieldsDotCSV.getInstance();
		try {
			instance.load("data/fields.csv");

			String[] fields = { "PX_LAST", "ID_BB_UNIQUE" };
			if (instance.allOpenSourceFields(fields)) {
				System.out.println("all open source");
			} else {
				System.out.println("not all open source");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
