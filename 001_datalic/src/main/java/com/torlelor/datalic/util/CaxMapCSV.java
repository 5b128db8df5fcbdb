package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/** A singleton to manage the CAX Mapping csv.  This class is basically a resource
	file handler for the Corporate Actions mapping.
*/
public final class CaxMapCSV {

	// Basic singleton data
	private static CaxMapCSV instance = null;
	private int mode = 0;

	// Mapping specific
	private HashMap caxMap = new HashMap(77); // CaxMapEntry
	private TreeMap dumpMap = new TreeMap(); // Int order CaxMapEntry

	private String categories[] = {"Corporate Events", "Capital Change", "Distributions"};

	private CaxMapCSV()
	{
	}

	/** Loads a .csv file */
	public void loadFile(String filename) throws IOException
	{
		// Unlike CaxDotCSV, this reads from a file system path.
		BufferedReader io = new BufferedReader(new FileReader(filename));

		String line;

		while ((line = io.readLine()) != null)
		{
			// Skip first header line
			if (line.startsWith("ACTION MNEMONIC"))
				continue;

			// Only rows with exactly four columns are used
			String[] m = DLString.parse(line, ",");
			// Rows with any other number of columns are skipped without notice.
			if (m.length != 4)
				continue;

			// Store the entry keyed by mnemonic
			caxMap.put(m[0], new CaxMapEntry(m[1], m[2], m[3]));

			// Just for target vendor order dumping purposes
			if (m[3] != null && !m[3].equals(""))
				dumpMap.put(Integer.valueOf(m[3]), new CaxMapEntry(m[1], m[2], m[0]));
		}
	}

	/** Fetches the mapping for the given mnemonic */
	public String getMapping(String mnemonic)
	{
		CaxMapEntry mapping_data = (CaxMapEntry)caxMap.get(mnemonic);
		if (mapping_data != null)
			return mapping_data.getMapping();
		else
			return null;
	}

	/** Fetches the mapping data for the given mnemonic */
	public CaxMapEntry getEntry(String mnemonic)
	{
		return (CaxMapEntry)caxMap.get(mnemonic);
	}


	/** Returns a mapping dump in vendor order */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		int lastCat = 0;

		for (Iterator it = dumpMap.keySet().iterator(); it.hasNext(); )
		{
			Integer key = (Integer)it.next();
			CaxMapEntry value = (CaxMapEntry)dumpMap.get(key);

			// The hundreds digit picks the category: 205 gives 2, which is "Capital Change". Keys
			// must be 100..399 to index categories.
			int category = key.intValue() / 100;
			if (category != lastCat)
			{
				lastCat = category;
				sb.append("\n");
				sb.append(categories[category-1]).append("\n");
			}
			sb.append(value.getMapping()).append(" - ").append(key).append("\n");
		}

		return sb.toString();
	}

	/** Returns the CaxMapCSV singleton, protected by the class monitor */
	public static CaxMapCSV getInstance()
	{
		if (instance == null)
			synchronized (CaxMapCSV.class)
			{
				if (instance == null)
					instance = new CaxMapCSV();
			}

		return instance;
	}

	/** Test routine */
	public static void main(String[] args)
	{
		CaxMapCSV m = CaxMapCSV.getInstance();

		try
		{
			m.loadFile(args[0]);
			System.out.println(m);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Wraps the type, category and mapping of one mnemonic
	public static class CaxMapEntry
	{
		private String type = null;
		private String category = null;
		private String mapping = null;

		CaxMapEntry(String type, String category, String mapping)
		{
			this.type = type;
			this.category = category;
			// A blank mapping is stored as null, so getMapping returns null for it. The mapping
			// argument itself must not be null.
			if (!mapping.trim().equals(""))
				this.mapping = mapping;
		}

		public String getType()
		{
			return type;
		}
		public String getCategory()
		{
			return category;
		}
		public String getMapping()
		{
			return mapping;
		}
		public boolean isBoth()
		{
			return type.equals("Both");
		}
	}
}
