/*
 * Keeps host machine names in the "hosts" preference node under the index keys. Constructing it
 * wipes and recreates that node. loadPreferences imports the host file into the preference tree
 * and rebuilds the array from it, and savePreferences writes the array back. All state is static,
 * so every instance shares one list and one node.
 */
package com.torlelor.datalic.util;

import java.io.FileInputStream;
import java.util.prefs.Preferences;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The list of host machines is stored in the preferences under the keys
 * "0", "1", ..., the value being the host machine.
 */
public class HostPreferences extends DLPreferenceNode implements DLPreferences {


	private static final String HOSTS = "hosts";
	private static String hostFile;
	private static Preferences hosts = null;
	private static Preferences app = null;
	private static String[] hostMachines = null;
	
	/**
	 * define logger at this level
	 */
	private static Logger logger = null;
	private static final GlobalProperties gProps = GlobalProperties.getInstance();

	static {
		logger = AppLogger.getInstance().getLogger("api");
		if (gProps.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
			logger.setLevel(Level.DEBUG);
		}
	}
	
	/**
	 * constructor
	 */
	public HostPreferences() {
		
		//overwrite existing content.
		Preferences app = addApplicationNode(HOSTS);
		// Removing and re-adding the node drops entries already stored, so saving a shorter list
		// leaves no stale higher indexes.
		removeNode(app);
		this.hostFile =  HOSTFILE;
		
		this.hosts = addApplicationNode(HOSTS);
	}
	
	/* (non-Javadoc)
	 * @see com.torlelor.datalic.util.DLPreferences#loadPreferences()
	 */
	public void loadPreferences() {
		
		FileInputStream fis = null;
		
		try {
			 fis = new FileInputStream(hostFile);
			 Preferences.importPreferences(fis);
			 //load each item
			 String [] keys = hosts.keys();
			 // The array is sized by key count but filled by index. For example, keys "0" and "2"
			 // give length 2, with "" in slot 1, and host "2" is never read.
			 hostMachines = new String[keys.length];
			 for (int i = 0; i < keys.length; i++){
				hostMachines[i] = hosts.get(Integer.toString(i), ""); 
			 }
		}catch (Exception inv){
			logger.debug("Could not load file: " + hostFile); 
		}
		 
	}

	/* (non-Javadoc)
	 * @see com.torlelor.datalic.util.DLPreferences#savePreferences()
	 */
	public void savePreferences() {
		
		Preferences filePreference = null;
		
		try {
			 //save each item
			for(int i = 0; i < hostMachines.length; i++){
				filePreference = null;
				hosts.put(Integer.toString(i), hostMachines[i]);
			}	
		}catch (Exception inv){
			logger.debug("Could not put entry into registry"); 
		}

	}

	public String[] getHostMachines() {
		return hostMachines;
	}

	public void setHostMachines(String[] machines) {
		hostMachines = machines;
	}

}
