package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** A singleton to manage the CAX Mapping csv.  This class is basically a resource
	file handler for the Corporate Actions column mapping.
*/
public final class CaxDotCSV {

	// Basic singleton data
	private static CaxDotCSV instance = null;
	private int mode = 0;

	// Mapping specific
	private TreeMap caxMap = new TreeMap();
	private CaxEntry keys = null;
	private String[] columns = null;
	private boolean keyFieldsFound = false;
	private boolean isLoaded = false;

	// Caching data
	private Vector keyfields = new Vector(16);
	private String lastMnemonic = "";

	private static Logger logger = AppLogger.getInstance().getLogger("util");
	private static final GlobalProperties gProps = GlobalProperties.getInstance();

	private CaxDotCSV()
	{
	}

	/** Loads a .csv file */
	public void loadFile(String filename) throws IOException
	{
		// The file is read as a classpath resource, not a file system path.
		BufferedReader io = new BufferedReader
		(
			new InputStreamReader
			(
				getClass ().getClassLoader().getResourceAsStream(filename)
			)
		);

		String line;

		String lastKey = null;
		String lastField = null;
		String filetype = null;

		while ((line = io.readLine()) != null)
		{
			// The header row must come before any data row, since data rows look up their column
			// names in columns.
			if (line.startsWith("ACTION TYPE"))
			{
				String[] fields = DLString.csvParse(line, ',');
				// The first four header fields are skipped, so data field i is named by
				// columns[i-4]. A 9-field header gives 5 column names.
				columns = new String[fields.length - 4];
				System.arraycopy(fields, 4, columns, 0, fields.length - 4);
			}
			else
			{
				// Hash off mnemonic keys

				String[] fields = DLString.csvParse(line, ',');

				// Quotes are stripped before the trailing ':' is cut, so a quoted "ABC:" also
				// becomes ABC.
				fields[0] = this.stripQuotes(fields[0]);
				// Just strip off the trailing ':'
				if (fields[0].indexOf(':') != -1)
					fields[0] = fields[0].substring(0, fields[0].length()-1);

				// Rows of one mnemonic must be contiguous. If a mnemonic shows up again later, a
				// new CaxEntry replaces the earlier one in caxMap.
				if (!fields[0].equals(lastMnemonic))
				{
					// First row of a new mnemonic
					lastMnemonic = fields[0];

					// Last column holds the file type of the CAX entry
					filetype = this.stripQuotes(fields[fields.length-1]);

					// The third-from-last column holds the comma-separated yellow keys, which
					// CaxEntry splits.
					String yurk = this.stripQuotes(fields[fields.length-3]);
					caxMap.put(lastMnemonic, new CaxEntry(lastMnemonic, filetype, yurk));
					// One shared key-field entry is created, on the first mnemonic only.
					if (keys == null)
						keys = new CaxEntry("KEYFIELD", "Both", "All");
				}
				else
				{
					// KEYFIELD rows go to the shared keys entry and not to the mnemonic's own
					// entry.
					if (this.stripQuotes(fields[3]).toUpperCase().equals("KEYFIELD"))
					{
						// Once any ordinary field row has been read, all later KEYFIELD rows are
						// skipped. So key fields come only from rows before the first ordinary
						// field row in the file.
						if (keyFieldsFound)
							continue;

						lastField = this.stripQuotes(fields[2]);
						for (int i=4; i<fields.length; i++)
						{
							CaxEntry entry = (CaxEntry)caxMap.get(fields[0]);
							keys.putFieldData(lastField, columns[i-4], this.stripQuotes(fields[i]));
						}
					}
					else
					{
						// Set here so that the KEYFIELD rows of later mnemonics are ignored.
						keyFieldsFound = true;
						lastField = this.stripQuotes(fields[2]);
						for (int i=4; i<fields.length; i++)
						{
							((CaxEntry)caxMap.get(fields[0])).putFieldData(lastField, columns[i-4], this.stripQuotes(fields[i]));
						}
					}
				}
			}
		}
		// This is set only after the whole file is read. An IOException leaves it false.
		this.isLoaded = true;
	}

	/**Allows user interfaces to know when file finishes load**/
	public boolean isLoaded()
	{
		return isLoaded;
	}

	/** Quick and dirty way to strip beginning/ending quotes when box quoted in Excel */
	private String stripQuotes(String s)
	{
		// Null and empty input are returned unchanged.
		if (s == null || s.equals(""))
			return s;

		// Only strips when both the first and last characters are quotes, so "abc" stays as is.
		if (s.charAt(0) != '"' || s.charAt(s.length()-1) != '"')
			return s;

		// A value of just two quotes becomes the empty string.
		if (s.length() == 2)
			return "";

		return s.substring(1, s.length()-1);
	}

	/** Checks whether the given mnemonic is ActionPlus-only */
	public boolean isActionPlus(String mnemonic)
	{
		// The mnemonic must be in the loaded map. For a lookup that may miss, use getEntry, which
		// returns null.
		return ((CaxEntry)caxMap.get(mnemonic)).isActionPlus();
	}

	/** Returns an ordered list of column names **/
	public String[] getColumns()
	{
		return columns;
	}


	public CaxEntry getKeyFieldEntry()
	{
		return keys;
	}

	/** Returns whole entry (fields map) for input CAX mnemonic  */
	public CaxEntry getEntry(String s)
	{
		return (CaxEntry)caxMap.get(s);
	}

	/** Returns all mnemonic CAX entries for csv file */
	public CaxDotCSV.CaxEntry[] getAllEntries()
	{
		// caxMap is a TreeMap, so the entries come out sorted by mnemonic.
		CaxEntry[] ret = new CaxEntry[caxMap.size()];
		Iterator it = caxMap.values().iterator();
		for(int i=0; i<ret.length; i++)
			ret[i] = (CaxEntry)it.next();
		return ret;
	}

	/** Dumps out all mapping */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		for (Iterator it = caxMap.values().iterator(); it.hasNext(); )
		{
			sb.append(((CaxEntry)it.next()).toString()).append("\n");
		}

		return sb.toString();
	}

	/** Returns the CaxDotCSV singleton, protected by the class monitor */
	public static CaxDotCSV getInstance()
	{
		// The second check inside the lock stops two threads that both passed the first check from
		// creating two instances.
		if (instance == null)
			synchronized (CaxDotCSV.class)
			{
				if (instance == null)
					instance = new CaxDotCSV();
			}

		return instance;
	}


	/** Test routine */
	public static void main(String[] args)
	{
		CaxDotCSV m = CaxDotCSV.getInstance();

		try
		{
			// args[0] is the resource name and args[1] is the mnemonic to list.
			m.loadFile(args[0]);
			System.out.println(m);

			StringBuffer sb = new StringBuffer();

			if (!m.isActionPlus(args[1]))
			{
				CaxEntry entry = m.getEntry(args[1]);
				Iterator it = entry.getFields();
				while (it.hasNext())
				{
					String field = (String)it.next();
					sb.append(field).append(" ");
					sb.append(entry.getFieldData(field, "Field Type")).append(",");
					sb.append(entry.getFieldData(field, "Standard Width")).append(",");
					sb.append(entry.getFieldData(field, "Standard Decimal Places")).append(",");
					sb.append(entry.getFieldData(field, "BackOffice / ActionPlus")).append("\n");
				}

				System.out.println(sb);
			}
			else // ActionPlus handling
			{
				// ActionPlus mnemonics list the shared key fields instead of their own.
				CaxEntry entry = m.getKeyFieldEntry();
				Iterator it = entry.getFields();
				while (it.hasNext())
				{
					String field = (String)it.next();
					sb.append(field).append(" ");
					sb.append(entry.getFieldData(field, "Field Type")).append(",");
					sb.append(entry.getFieldData(field, "Standard Width")).append(",");
					sb.append(entry.getFieldData(field, "Standard Decimal Places")).append(",");
					sb.append(entry.getFieldData(field, "BackOffice / ActionPlus")).append("\n");
				}
				System.out.println(sb);
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Wraps a mnemonic entry of the CAX columns csv
	public static class CaxEntry
	{
		// Per entry data
		private String type = null;
		private String mnemonic = null;
		private String[] ykeyEntered = null;

		/**
		 * Keeps the order in which fields were first added. fieldsMap alone would lose it.
		 */
		private Vector fields = new Vector(); // Ordered field list [Sec Level, Instrument Level...]
		private HashMap fieldsMap = new HashMap(); // Fieldname -> Column;Data map

		CaxEntry(String mnemonic, String type, String ykeyEntered)
		{
			this.type = type;
			this.mnemonic = mnemonic;
			// Parse yellow keys csv
			this.ykeyEntered = DLString.parse(ykeyEntered, ',');
		}

		/** Stores info for a specific field and column in entry */
		public void putFieldData(String field, String column, String data)
		{
			HashMap data_map = (HashMap)fieldsMap.get(field);
			if (data_map == null)
			{
				data_map = new HashMap();
				fieldsMap.put(field, data_map);
				// A field is added to the order list only the first time, so extra columns for the
				// same field don't repeat it.
				fields.add(field);
			}
			data_map.put(column, data);
		}

		/** Returns Iterator over field set in order (Sec Level, Instrument Level,...) */
		public Iterator getFields()
		{
			return fields.iterator();
		}

		/** Returns CAX mnemonic code for entry*/
		public String getMnemonic()
		{
 			return this.mnemonic;
		}

		/** Returns allowed yellow keys for entry*/
		public String[] getYellowKeys()
		{
 			return this.ykeyEntered;
		}

		/** Returns data in given column for field */
		public String getFieldData(String field, String column)
		{
			HashMap df = (HashMap)fieldsMap.get(field);
			if (df != null)
				return (String)df.get(column);

			return null;
		}

		/** Checks whether the entry is ActionPlus-only */
		public boolean isActionPlus()
		{
			// The match is exact and case-sensitive against the last csv column.
			return type.equals("ActionPlus");
		}

		/** Checks whether the field in the entry is ActionPlus-only */
		public boolean isActionPlusField(String field)
		{
			HashMap df = (HashMap)fieldsMap.get(field);
			if (df != null)
				return ((String)df.get("BackOffice / ActionPlus")).equals("ActionPlus");
			else
			{
				logger.warn(new StringBuffer( "Field \"" ).append( field ).append( "\" not found!" ).toString());
				return false;
			}
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append(this.mnemonic).append("-").append(this.type).append(" for ");
			for (int i=0; i<ykeyEntered.length; i++)
				sb.append(ykeyEntered[i]).append(" ");
			sb.append(fields.size()).append(" fields");
			return sb.toString();
		}
	}

    static
    {
        // Runs once at class load. It raises the "util" logger to DEBUG when the debug property is
        // set.
        if(gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false) == true)
            logger.setLevel(Level.DEBUG);
    }
}
