/*
 * Reads a marker-delimited text input once, optionally gzip-compressed, and copies each data
 * record whose return code is "0" into a series of temp files of 250 records each. While copying,
 * it maps each record's key to its position among all stored records. getData turns that position
 * into a temp file number and a line within that file, then reads forward to the line. It reuses
 * the open reader when the wanted line comes later in the same file. initialize must run before
 * getData, and close deletes the temp files.
 */
package com.torlelor.datalic.customizer.input;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.DLProperties;
import com.torlelor.datalic.util.Files;
import com.torlelor.datalic.util.GlobalProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.server.UID;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class RandomAccessTransformInput extends AbstractTransformInput {

	public RandomAccessTransformInput(String filename, TransformData dataxf) 
                throws FileNotFoundException {

        super(filename);
		
		inputName = filename;
		// The stem ends at the first dot after the last path separator, so "/data/prices.out.gz"
		// becomes "/data/prices"; temp files are created next to the input using this stem.
		if (filename.indexOf(".", filename.lastIndexOf(File.separator) + 1) != -1)
			shortfilename = filename.substring(0, filename.indexOf(".", filename.lastIndexOf(File.separator) + 1));
		else
			shortfilename = filename;
		
		this.dataxf = dataxf;
	}

	public void close() {
		try {
			if (reader != null)
				reader.close();

			Iterator it = myTempFiles.iterator();
			while (it.hasNext()) {
				File file = (File) it.next();
				if (file.exists()) {
					file.delete();
				}
			}

			myTempFiles.clear();

		} catch (IOException e) {
			logger.error("Error closing secondary file.", e);
		}
	}

	public void initialize() throws IOException {

        logger.debug("Initializing RandomAccessTransformInput");

		int count = 0;
		int fc = 0;
		// Gives temp file names a per-run component, so names take the form <stem>.<id>-<n>.tmp.
		String uniqueID = Integer.toString((new UID()).hashCode());
		String newfile = "";
		BufferedWriter writer = null;

        File file = new File(inputName);
		// This is the on-disk byte length cast to int, so for a gzip input it is the compressed
		// size.
		inputSize = (int)file.length();
        InputStream stream;
		if (Files.isgzfile(inputName))
            stream = new GZIPInputStream(new FileInputStream(file));
		else
            stream = new FileInputStream(file);

        // The reader field is shared: here it reads the input, and after initialize it is reused
        // by getData for temp files.
        reader = new BufferedReader(new InputStreamReader(stream));
        for (String line = null; (line = reader.readLine()) != null; ) {
			// Marker lines only toggle section flags and are never stored; they are tested before
			// the header keys below.
			if ("START-OF-FILE".equals(line)) {
				inFile = true;
				continue;
			}
			else if ("END-OF-FILE".equals(line)) {
				inFile = false;
				continue;
			}
			if ("START-OF-FIELDS".equals(line)) {
				inFields = true;
				hasFields = true;
				fieldsVector = new Vector();
				continue;
			}
			else if ("END-OF-FIELDS".equals(line)) {
				inFields = false;
				continue;
			}
			if ("START-OF-DATA".equals(line)) {
				inData = true;
				continue;
			}
			else if ("END-OF-DATA".equals(line)) {
				inData = false;
				continue;
			}
			// Header keys are accepted anywhere in the file, and the value is everything after the
			// first '='.
			if (line.startsWith("PROGRAMNAME")) {
				programName = line.substring(line.indexOf("=") + 1);
				continue;
			}
			if (line.startsWith("PROGRAMFLAG")) {
				programFlag = line.substring(line.indexOf("=") + 1);
				continue;
			}
			if (line.startsWith("DATEFORMAT")) {
				dateFormat = line.substring(line.indexOf("=") + 1);
				continue;
			}
			if (line.startsWith("DATARECORDS")) {
				dataRecords = line.substring(line.indexOf("=") + 1);
				continue;
			}
			// Apart from the header keys above, lines outside a START-OF-FILE section are ignored.
			if (inFile) {
				if (inFields) {
					// Field names keep file order; the name at position i describes token i+3 of a
					// data line, which the key building below relies on.
					if (!line.startsWith("#") && !line.equals("")) {
						fieldsVector.add(line);
					}
					continue;
				}
				if (inData) {
					if (line.startsWith("#"))
						continue;
					if (line.equals(""))
                        continue;

					// Per the shown use, tokens[0] carries the yellow key and tokens[1] carries
					// the return code.
					String[] tokens = DLString.parse(line, DELIMITER);
					
					// Only records with a zero return code are stored
					if (!tokens[1].trim().equals("0")) {
						continue;
					}

					// Start a new temp file every SECURITIESPERFILE stored records
					if (count % SECURITIESPERFILE == 0) {
						if (writer != null) {
							writer.flush();
							writer.close();
						}
						// fc numbers files from 0 in the same order they are appended to
						// myTempFiles, so getData can index the list by file number.
						newfile = uniqueID + "-" + fc;
						fc++;
						File f = new File(shortfilename + "." + newfile
								+ ".tmp");
						myTempFiles.add(f);
						writer = new BufferedWriter(new FileWriter(f));
					}
					
					String key = "";
					// The key is built from configured key fields only when both usekeyfields and
					// unique are true for the program's group; otherwise the stripped yellow key
					// is used.
					DLProperties group = GlobalProperties.getInstance().getGroup(programName);
					if (group != null) {
						if (group.getBoolean("xform.keyfield.usekeyfields", false) 
								&& group.getBoolean("xform.keyfield.unique", false)) {
							Iterator it = dataxf.getKeyFields(programName);
							while (it.hasNext()) {
								String item = (String) it.next();
								int indexKeyField = fieldsVector.indexOf(item);
								if (indexKeyField != -1) {
									// Each processed key field is followed by the delimiter, so a
									// two-field key looks like "A|B|".
									key += dataxf.processfield(
											tokens[indexKeyField + 3],
											(String) fieldsVector.get(indexKeyField),
											indexKeyField, 0, true)
											+ DELIMITER;
								} else {
									// A key field absent from the fields section either
									// contributes a processed blank or makes initialize fail with
									// an IOException.
									if (group.getBoolean("xform.keyfield.allowmissingkeyfields", false)) {
										key += dataxf.processfield(" ", item, -1, 0, true) + DELIMITER;
									}
									else {
										throw new IOException("Key fields are missing.  Cannot process");
									}
								}
							}
						} else { // Use yellow key
							key = DLString.stripYellowKeyII(tokens[0]);
						}
					} else { // Use yellow key
						key = DLString.stripYellowKeyII(tokens[0]);
					}
					writer.write(line, 0, line.length());
					writer.newLine();
					// A repeated key overwrites the earlier entry, so the later record wins even
					// though both lines stay in the temp files; count advances only for stored
					// records, so it equals the record's global line position.
					keysMap.put(key, new Integer(count++));
					continue;
				}
			}
		}

        reader.close();
		// Setting the reader to null tells getData and close that no reader is open yet.
		reader = null;
		if (writer != null) {
			writer.flush();
			writer.close();
		}
		initialized = true;
    }

	/**
	 * Will be unmodifiable.
	 */
	public Map getKeysMap() {
		// The wrapper blocks changes through this view, but it still reflects the live map.
		return Collections.unmodifiableMap(keysMap);
	}

	/**
	 * Returns null for an unknown key, for a line past the end of its file, and on any I/O error.
	 */
	public String getData(String key) {

		if (!initialized) {
			throw new RuntimeException("initialize() not called");
		}

		try {

			Integer count = (Integer) keysMap.get(key);
			if (count == null) return null;

			int newlinenumber = count.intValue() % SECURITIESPERFILE;
			int filenumber = count.intValue() / SECURITIESPERFILE;

			// A BufferedReader only moves forward, so the file is reopened when the target is in
			// another file or at or before the last line read; -1 means nothing has been read yet.
			if (filenumber != currentFileIndex
					|| newlinenumber <= currentLineIndex) {
				if (reader != null)
					reader.close();

				File file = (File) myTempFiles.get(filenumber);
				reader = new BufferedReader(new FileReader(file));
				currentFileIndex = filenumber;
				currentLineIndex = -1;
			}

            String newdata = null;
            while (true) {
                newdata = reader.readLine();
                if (newdata == null) return null;
			    // Reading sequentially from the current position makes ascending lookups within
			    // one file cheapest.
			    currentLineIndex++;
                if (currentLineIndex == newlinenumber) {
                    return newdata;
                }
            }

		} catch (IOException e) {
			return null;
		}
	}

	public int getSize() {
		return inputSize;
	}

	/**
	 * Loads the file named by the first argument, prints its fields section, looks up a few sample
	 * keys, then removes the temp files.
	 */
	public static void main(String[] args) {

		try {

			RandomAccessTransformInput sd = 
				new RandomAccessTransformInput(args[0], new TransformData(null));

			sd.initialize();

			System.err.println("Mapped files");

			Iterator it = sd.getFieldsSection();
			while (it.hasNext()) {
				System.out.println(it.next());
			}

			System.out.println(sd.getData("078149CJ81"));
			System.out.println(sd.getData("CT300"));
			System.out.println(sd.getData("IBM US6"));
			System.out.println(sd.getData("CLMB    US6"));
            System.out.println(sd.getData("HELE    US6"));

			sd.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Section flags used only while initialize scans the input.
	 */
	boolean inFile = false;
	boolean inData = false;
	boolean inFields = false;
	HashMap keysMap = new HashMap();
	TransformData dataxf = null;

    String shortfilename = null;
	BufferedReader reader = null;

	/**
	 * Position of the reader used by getData, as a temp file number and the index of the last line
	 * read from it.
	 */
	int currentFileIndex = -1;
	int currentLineIndex = -1;

	private final static int SECURITIESPERFILE = 250;
	private String DELIMITER = "|";
	/**
	 * Temp files in creation order; the index in this list equals the file number derived in
	 * getData.
	 */
	private Vector myTempFiles = new Vector();
}
