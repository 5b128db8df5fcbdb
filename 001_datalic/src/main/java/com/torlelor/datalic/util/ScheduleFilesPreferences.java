package com.torlelor.datalic.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * <B> Handles the Schedulefiles preferences </B>
 * <br>
 */
public class ScheduleFilesPreferences extends DLPreferenceNode 
{
	/**
	 * These nodes are static. The last constructed instance sets the parent for all instances, and
	 * createChildNode changes the current child for all of them.
	 */
	private static Preferences app = null;
	private static Preferences scheduledFiles = null;
	private static Preferences childnode = null;
	private static DLDesEncrypter encrypter = new DLDesEncrypter("CHANGE_ME_KEY"); 

    public ScheduleFilesPreferences(String applicationname,
		String parentnode) 
	{
		super();
		this.app = addApplicationNode(applicationname);
		scheduledFiles = addPreferenceNode(app, parentnode);
    }
 
	/**
	 * loads the key valye from the childnode
	 * @param key the keyname stored in the node
	 */
	public String loadPreferences(String key) 
	{
		// Returns null until createChildNode is called, and "" for an absent key. "password"
		// values are stored encrypted.
		if (childnode == null) {  return null;  }
		String val = childnode.get(key, "");
		if (key.equals("password")) 
		{
			val = encrypter.decrypt(val);
		}
		return val;
	}

	/**
	 * @return if the current preferecne node is valid (in use or not)
	 */
	public boolean isNodeValid() 
	{
		if (childnode == null) {  return false;  }
		try {
			// A node with no keys counts as unused. A backing-store failure counts it as valid.
			if (childnode.keys().length == 0) {  return false;  }
		} catch (BackingStoreException bse) 
		{
			bse.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Does nothing.
	 */
	public void loadPreferences() 
	{
	}

	/**
	 * Does nothing.
	 */
	public void savePreferences() 
	{
	}

	/**
	 * accessor for val and keyname 
	 * stores entries in current preference node
	 * @param value the value to store for the name
	 * @param keyname the name of the value to store
	 */
	public void savePreferences(String value, String keyname) 
	{
		if (childnode == null) {  return;  }
		// Preferences.put rejects null values, so null is stored as "".
		if (value == null) { value = ""; }
		childnode.put(keyname, 
			((keyname.equals("password")) ? encrypter.encrypt(value) : value) 
		);
	}

	/**
	 * creates a new preference node as a child of the "parent" node
	 *  (Parent nodes is passed in during the instantiation of this class)
	 */
	public void createChildNode(String childname) 
	{
		childnode = addPreferenceNode(scheduledFiles, childname);
	}

	/**
	 * @return An array containing the children of prefernece node
	 */
	public String[] getScheduledChildren() 
	{
		String[] children = null;
		try 
		{ 
			children = scheduledFiles.childrenNames();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return children; 
	}

	/** 
	 * @return the number of children nodes from "parent"
	 */
	public int getScheduledCount() 
	{
		String[] children = null;
		try 
		{ 
			children = scheduledFiles.childrenNames();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return children.length; 
	}

	/**
	 * deletes all scheduled files stored in the preference node
	 */
	public void removeScheduledFiles() 
	{
		String[] children = null;
		try 
		{ 
			children = scheduledFiles.childrenNames();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		for (int k = 0; k < children.length; k++) 
		{
			removeNode(addNode(scheduledFiles, children[k]));
		}		
	}
	
	/**
	 * Deletes all entries starting at position and continue until the end.
	 */
	public void removeScheduledFiles(int start)
	{
		String[] children = null;
		try 
		{ 
			children = scheduledFiles.childrenNames();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// A start outside 0..length removes nothing, and start equal to length also removes
		// nothing.
		if (start <= children.length && start >= 0)
		{
			for (int k = start; k < children.length; k++) 
			{
				removeNode(addNode(scheduledFiles, children[k]));
			}		
			
	    }	
	}	
	public void exportScheduledFiles(String filename)
	{
		try 
		{
			FileOutputStream fos = new FileOutputStream(filename);
			// Writes the parent node and all of its child nodes as preferences XML.
			scheduledFiles.exportSubtree(fos);
		} catch (Exception e) 
		{ 
			e.printStackTrace();
		}
	}
	
	public void importScheduledFiles(String filename)
	{
		try 
		{
			FileInputStream fis = new FileInputStream(filename);
			// Nodes are restored at the paths recorded in the file, which need not be under the
			// current parent node.
			Preferences.importPreferences(fis);
		} catch (Exception e) 
		{  
			e.printStackTrace();
		}

	}
}
