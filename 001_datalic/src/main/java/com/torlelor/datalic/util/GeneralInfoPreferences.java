/*
 * A lazily built singleton that stores string items in a child node below the "generalinfo"
 * preference node. createOrLoadChildNode must be called first: until then loading returns null and
 * saving does nothing. Because the node is static, each later call switches every user to the new
 * child.
 */
package com.torlelor.datalic.util;

import java.util.prefs.Preferences;

/**
 * Keeps general info, which is not part of other preference classes,
 * in the DLPreferences tree under the "generalinfo" node.
 */
public class GeneralInfoPreferences extends DLPreferenceNode{
	private static Preferences app = null;
	private static Preferences generalInfo = null;
	private static Preferences newNode = null;
	private static DLPreferencesTree prefTree = DLPreferencesTree.getInstance();
	private static GeneralInfoPreferences myInstance = null;

	/**
	 * private constructor
	 */
	private GeneralInfoPreferences(String title, String nodeName){
          app = addApplicationNode(title);
		  generalInfo = addPreferenceNode(app, nodeName);
		 }
	
	 /**
	   * get the instance
	   */
	public static GeneralInfoPreferences getInstance(String title){
		if (myInstance == null){
			myInstance = new GeneralInfoPreferences(title, "generalinfo");
		}
		
		return myInstance;
	}
	
	public String loadPreferences(String itemName){
		if (newNode == null){
			return null;
		}
		return newNode.get(itemName, "");
	}
	
	public void loadPreferences() {};
	
	public void savePreferences(){};
	
	/**
	 * The value comes before the key here, the reverse of Preferences.put.
	 */
	public void savePreferences(String itemValue, String itemName){
        if (newNode == null){
			return;
		}	
		newNode.put(itemName, itemValue);
	}
	
	public void createOrLoadChildNode(String childName){
		newNode = addPreferenceNode(generalInfo, childName);
	}
}
