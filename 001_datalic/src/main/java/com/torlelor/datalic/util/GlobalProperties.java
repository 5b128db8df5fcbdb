package com.torlelor.datalic.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * startegy for naming properties
 * {home}.{moduleName}.{type}.{name}
 * e.g. 
 * 	//general application properties
 * 	home.currentpath=
 * 	//default ftplogin properties
 * 	home.ftplogin.host.host=
 * 	//datalic hosting ftplogin properties 	
 * 	home.dl.ftplogin.host.host=
 * 	//host1 properties 	
 * 	home.host1.ftplogin.host.host=
 * 	//host2 properties 	
 * 	home.host2.ftplogin.host.host=
 * 
 * type could be ftplogin, fileList, dfilt, xform
 * 
 * A configuration for all global properties. Each dotted key is also
 * kept in groups of properties by its prefixes. Property changes can be
 * passed in through propertyChange.
 */
public class GlobalProperties
	implements PropertyChangeListener, Persistable {
	private static GlobalProperties myInstance = null;
	private static DLProperties globalProps = new DLProperties();
	/**
	 * Maps every dotted prefix of a key to the remainder: "a.b.c"=v puts "b.c"=v in group "a" and
	 * "c"=v in group "a.b". A key without a dot belongs to no group.
	 */
	private static Map groupMap = Collections.synchronizedMap(new HashMap());

	/**
	 * public static property names and defaults
	 */
	public static String XF_LAUNCH_FROM_RB = "xf.launch.from.rb";
	public static String RB_DEBUG_MODE = "rb.debugmode";
	public static String CONN_TIMEOUT_DEFAULT = "30000";
	public static String READ_TIMEOUT_DEFAULT = "60000";

	/**
	 * get GlobalProperties instance
	 * 
	 * @return the GlobalProperties instance
	 */
	public static GlobalProperties getInstance() {
		// A "propfile" system property wins, and "dtafile" is read only when it is absent. Load
		// errors are printed, and the instance is still returned with whatever was read.
		if (myInstance == null) {
			myInstance = new GlobalProperties();

			// see if we have a property file to load
			String propfile = System.getProperty("propfile");
			if (propfile != null) {
				java.io.FileInputStream fis = null;
				try {
					fis = new FileInputStream(propfile);
					globalProps.load(fis);

					// Rebuilds the groups for every loaded key, because globalProps.load fills
					// only the flat set.
					java.util.Enumeration enm = globalProps.propertyNames();

					while (enm.hasMoreElements()) {
						String thisKey = (String) enm.nextElement();
						myInstance.setGroupProperty(
							thisKey,
							(String) globalProps.getProperty(thisKey));
					}
					fis.close();
				}
				catch (java.io.IOException fnfe) {
					fnfe.printStackTrace();
				}

			}
			else {
				// see if we have a dta file to load.
				String dtafile = System.getProperty("dtafile");
				if (dtafile != null) {
					try {
						DTAFile dta = new DTAFile(dtafile);
						myInstance.load(dta.getDataInputStream());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return myInstance;
	}

	/**
	 * Constructor
	 */
	private GlobalProperties() {
	}

	/**
	 * Returns the value of the property or null if it's not found.
	 * 
	 * @param key
	 *            property
	 * @return String return the String value of the property. If not found,
	 *         return null.
	 */
	public String getProperty(String key) {
		return globalProps.getProperty(key);
	}

	/**
	 * Returns the value of the property, or the default value if it's
	 * not found.
	 * 
	 * @param key
	 * @param default_value
	 * @return the property, if not found return default value
	 */
	public String getProperty(String key, String default_value) {
		return globalProps.getProperty(key, default_value);
	}

	/**
	 * Get a property that is an Integer.
	 * 
	 * @param key
	 * @param default_value
	 * @return int the Integer value of property. if not found return default
	 *         value
	 * @throws NumberFormatException
	 */
	public int getInteger(String key, int default_value)
		throws NumberFormatException {
		return globalProps.getInteger(key, default_value);
	}

	/**
	 * Get a boolean property
	 * 
	 * @param key
	 *            property name
	 * @param defaultValue
	 *            If not found, return this value
	 * @return boolean the boolean value of property. If not found, return
	 *         default value
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return globalProps.getBoolean(key, defaultValue);
	}

	/**
	 * Get a double property
	 * 
	 * @param key
	 *            property name
	 * @param defaultValue
	 *            If not found, return this value
	 * @return double the double value of property. If not found, return
	 *         default value
	 * @throws NumberFormatException
	 */
	public double getDouble(String key, double defaultValue)
		throws NumberFormatException {
		return globalProps.getDouble(key, defaultValue);
	}
	/**
	 * @param groupname
	 *                name of the group requested
	 */
	public DLProperties getGroup(String groupname) {
		// Null for a name that is not a dotted prefix of any key.
		return (DLProperties) groupMap.get(groupname);
	}

	/**
	 * list the contents of the globals to a printstream
	 * 
	 * @param out
	 *            output printstream
	 */
	public void list(PrintStream out) {
		globalProps.list(out);
		Iterator it = groupMap.keySet().iterator();
		while (it.hasNext()) {
			String group = (String) it.next();
			out.println("\nGroup:" + group);

			DLProperties gprop = (DLProperties) groupMap.get(group);
			gprop.list(out);

		}
	}

	/**
	 * list the contents of the globals to a printwriter
	 * 
	 * @param out
	 *            PrintWriter
	 */
	public void list(PrintWriter out) {
		globalProps.list(out);
		Iterator it = groupMap.keySet().iterator();
		while (it.hasNext()) {
			String group = (String) it.next();
			out.println(group);

			DLProperties gprop = (DLProperties) groupMap.get(group);
			gprop.list(out);

		}
	}

	/**
	 * load in all properties from a given InputStream
	 * 
	 * @param inStream
	 *            property file input stream
	 * @throws IOException
	 */
	public void load(InputStream inStream) throws IOException {
		// Reads the text properties format. A DataInputStream argument selects the binary load
		// instead, as the more specific overload. Loaded keys are merged with the existing ones.
		globalProps.load(inStream);

		java.util.Enumeration enm = globalProps.propertyNames();

		while (enm.hasMoreElements()) {
			String thisKey = (String) enm.nextElement();
			setGroupProperty(thisKey, (String) globalProps.getProperty(thisKey));
		}

	}

	/**
	 * property Change Method from java.beans.PropertyChangeListener
	 * 
	 * @param event
	 *            PropretyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// The new value must be a String, or the cast throws.
		setProperty(event.getPropertyName(), (String) event.getNewValue());
	}

	/**
	 * get Property Names
	 * 
	 * @return Enumeration a list of property names
	 */
	public Enumeration propertyNames() {
		return globalProps.propertyNames();
	}

	/**
	 * if your property has subgroups of properties
	 */
	private void descendAndRemove(String name) {
		// Removes the group, its subgroups and the flat keys under it. Example: group "a" holding
		// "b.c" and "x" recurses into "a.b", which removes "a.b.c", removes "a.x" directly, and
		// then drops group "a".
		DLProperties group = (DLProperties) groupMap.get(name);
		if (group != null) {
			Enumeration e = group.propertyNames();
			while (e.hasMoreElements()) {
				String property = (String) e.nextElement();
				int index = 0;
				// Recurses once per dot, so "b.c.d" visits "a.b" and "a.b.c".
				if (property.indexOf(".", index) != -1) {
					while ((index = property.indexOf(".", index))
						!= -1) {
						String key = property.substring(0, index);
						descendAndRemove(name + "." + key);
						index++; // advance past the matched string
					}
				}
				else {
					globalProps.remove(name + "." + property);
				}
			}
			groupMap.remove(name);
		}
	}

	/**
	 * if your property that is in a larger group
	 */
	private void ascendAndRemove(String name) {
		// Removes name from every enclosing group. For "a.b.c" it drops "b.c" and anything under
		// "b.c." from group "a", and "c" and anything under "c." from group "a.b".
		int index = 0;
		while ((index = name.indexOf(".", index)) != -1) {
			String key = name.substring(0, index);
			String value = name.substring(index + 1);

			DLProperties group = (DLProperties) groupMap.get(key);
			if (group != null) {
				Enumeration e = group.propertyNames();
				while (e.hasMoreElements()) {
					String property = (String) e.nextElement();
					if (property.equals(value)
						|| property.startsWith(value + "."))
						group.remove(property);
				}
			}
			index++; // advance past the matched string
		}
	}

	/**
	 * clear all was put into global properties
	 */
	public void clear() {
		globalProps.clear();
		groupMap.clear();
	}

	/**
	 * removes a property from the currently loaded set, together with
	 * its group entries.
	 * 
	 * @param key
	 *            property name
	 */
	public void removeProperty(String key) {
		// A key that is not a property itself is treated as a group prefix, so "getdata.xform"
		// removes every "getdata.xform.*" entry.
		if (globalProps.remove(key) == null) {
			descendAndRemove(key);
			ascendAndRemove(key);
		}
		else
			ascendAndRemove(key);
	}

	/**
	 * set a boolean property as a string
	 * 
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value) {
		globalProps.setBoolean(key, value);
		setGroupProperty(key, String.valueOf(value));
	}

	/**
	 * save an integer property as a String
	 * 
	 * @param key
	 * @param value
	 */
	public void setInteger(String key, int value) {
		globalProps.setInteger(key, value);
		setGroupProperty(key, String.valueOf(value));
	}

	/**
	 * save a double properties as a String
	 * 
	 * @param key
	 * @param value
	 */
	public void setDouble(String key, double value) {
		globalProps.setDouble(key, value);
		setGroupProperty(key, String.valueOf(value));
	}

	/**
	 * could use some groups of properties if you like.
	 * 
	 * @param group
	 *            properties
	 */
	public void setProperties(DLProperties group) {
		Enumeration e = group.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) group.getProperty(key);
			setGroupProperty(key, value);
			globalProps.setProperty(key, group.getProperty(key));
		}
	}

	/**
	 * handles setting hierarchical keys e.g. constructed from {center}.{type}.property
	 * 
	 * @param key
	 * @param value
	 */
	private void setGroupProperty(String key, String value) {
		// Visits each dot from left to right; for "a.b.c" the index stops at 1 and 3, and groups
		// are created on first use.
		String group = null;
		String propertyName = null;
		int index = 0;
		while ((index = key.indexOf(".", index)) != -1) {
			group = key.substring(0, index);
			propertyName = key.substring(index + 1);
			DLProperties gprop = (DLProperties) groupMap.get(group);
			if (gprop == null) {
				gprop = new DLProperties();
				gprop.setProperty(propertyName, value);
				groupMap.put(group, gprop);
			}
			else
				gprop.setProperty(propertyName, value);
			// Without this step the same dot would match again forever.
			index++; // advance past the matched string
		}

	}

	/**
	 * put new value into global properties
	 * 
	 * @param key
	 * @param value
	 * @return Object
	 */
	public Object setProperty(String key, String value) {
		// Groups are updated before the flat set.
		setGroupProperty(key, value);
		return globalProps.setProperty(key, value);

	}

	/**
	 * Writes only the flat set. Groups are rebuilt from the keys when they are loaded.
	 */
	public void store(OutputStream os, String commentsOrNull) throws IOException {
		globalProps.store(os, commentsOrNull);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// A single argument names a property removed from the demo set. With two or more, args[0]
		// is a DTA file that is read and then rewritten.
		if (args.length <= 1) {
			GlobalProperties gp = GlobalProperties.getInstance();
			gp.setProperty(
				"getdata.xform.filter.filterFields",
				String.valueOf(true));
			gp.setProperty("getdata.xform.filter.reorder", String.valueOf(false));
			gp.setProperty("getdata.xform.filter.remove", String.valueOf(true));
			gp.setProperty("getdata.xform.datadelim", String.valueOf(true));
			gp.setProperty("getdata.xform.comment", "#");
			gp.setProperty("getdata.dfilt.debug", String.valueOf(true));
			gp.setProperty("getdata.xform.primary.FIXED-DELIM", String.valueOf(true));
			gp.removeProperty(args[0]);

			gp.list(new java.io.PrintStream(System.out));
		}
		else {
			GlobalProperties gp = GlobalProperties.getInstance();

			try {
				DTAFile dta = new DTAFile(args[0]);
				gp.load(dta.getDataInputStream());
				System.out.println(gp.getInteger("ftplogin.port", 21));
			}
			catch (Exception e) {
				System.out.println("No input file found");
				gp.setProperty("ftplogin.host.host", "ftphost.example");
				gp.setProperty("ftplogin.host.password", "none");
				gp.setProperty("ftplogin.port", "21");
				gp.setProperty("ftplogin.user", "demo_user");
				gp.setProperty("userid", "demo_userid");
				gp.setProperty("account", "000");
			}

			DLProperties ftpprop = gp.getGroup("ftplogin");
			PrintStream out = new PrintStream(System.out);
			ftpprop.list(out);
			ftpprop = gp.getGroup("ftplogin.host");
			ftpprop.list(out);
			try {
				DTAFile dta = new DTAFile(args[0]);
				DataOutputStream dos = dta.getDataOutputStream();
				gp.save(dos);
				dos.flush();
				dos.close();
			}
			catch (Exception e1) {
				System.out.println("Can't save output");
			}
		} 
	}

	/* 
	 * @see com.torlelor.datalic.util.Persistable#getVersion()
	 */
	public int getVersion() {
		return 1;
	}

	/* 
	 * @see com.torlelor.datalic.util.Persistable#save(java.io.DataOutputStream)
	 */
	public void save(DataOutputStream os) throws IOException {
		// Layout is the tag "GlobalProperties", an int version, an int count, then count key/value
		// pairs as writeUTF strings. The count needs a first pass because it precedes the pairs.
		// writeUTF fails for a string over 65535 encoded bytes.
		os.writeUTF("GlobalProperties");
		os.writeInt(getVersion());
		int count = 0;
		Enumeration enm = globalProps.propertyNames();
		while (enm.hasMoreElements()) {
			enm.nextElement();
			++count;
		}
		os.writeInt(count);
		enm = globalProps.propertyNames();
		while (enm.hasMoreElements()) {
			String key = (String) enm.nextElement();
			String value = globalProps.getProperty(key);
			os.writeUTF(key);
			os.writeUTF(value);
		}
		os.flush();
	}

	/* 
	 * @see com.torlelor.datalic.util.Persistable#load(java.io.DataInputStream)
	 */
	public void load(DataInputStream in) throws IOException {
		String utf = in.readUTF();
		if (!("GlobalProperties".equals(utf))) {
			throw new IOException("Stream section is not GlobalProperties");
		}
		int version = in.readInt();
		// Any other version is accepted, but its pairs are left unread. Loaded pairs merge into
		// the existing properties.
		if (version == 1) {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String key = in.readUTF();
				String value = in.readUTF();
				setProperty(key, value);
			}
		}
	}

}
