package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.util.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class that holds the data for the mapping of the fields to the number of decimals
 */
public class DecimalMappingData implements Persistable {
	
	private ArrayList customMappingList = null;
	/**
	 * Only mappingComplete fills lookupMap. addMapping does not, so a field added after the last
	 * mappingComplete resolves to the default.
	 */
	private HashMap lookupMap = null;
	/**
	 * The default is kept apart from customMappingList and appears as index 0. It is never
	 * replaced, only updated, so getMapping never returns null.
	 */
	private DecimalFieldMapping defaultMapping = new DecimalFieldMapping("Default",
		"3", false, false, true);
	private String programName = null;
	
	public static class DecimalFieldMapping
	{
		String fieldName = null;
		String number = null;
		boolean round = false;
		boolean noDecimal = false;
		boolean isDef = false;
		
		DecimalFieldMapping (String aField, String aNumber, boolean aRound, 
			boolean aNoDecimal, boolean isDefault)
		{
			fieldName = aField;
			number = aNumber;
			round = aRound;
			noDecimal = aNoDecimal;
			isDef = isDefault;
		}
		
		public String getFieldName() {
			return fieldName;
		}
		
		public String getNumber() {
			return number;
		}
		
		public boolean getRound() {
			return round;
		}
		
		public boolean getNoDecimal() {
			return noDecimal;
		}
		
		// Modification Methods
		public void setFieldName(String aFieldName) {
			fieldName = aFieldName;
		}
		
		public void setNumber(String aNumber) {
			number = aNumber;
		}
		
		public void setRound(boolean aRound) {
			round = aRound;
		}
		
		public void setNoDecimal(boolean aNoDecimal) {
			noDecimal = aNoDecimal;
		}
		
		public boolean isDefault() {
			return isDef;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("  ").append(getFieldName()).append(" => ");
			sb.append(getNumber()).append(" ").append(getRound()).append(" ");
			sb.append(getNoDecimal());
			return sb.toString();
		}
	}
	
	public DecimalMappingData(String aProgName) {
		customMappingList = new ArrayList();
		lookupMap = new HashMap();
		programName = aProgName;
		
	}
	public String getProgramName() {
		return programName;
	}
	
	public DecimalFieldMapping getDefaultMapping() {
		return defaultMapping;
	}

	public void addMapping(String aField, String aNumber, boolean aRound, 
		boolean aNoDecimal, boolean isDefault)
	{
		if (isDefault) {		
			// If this is the default then update the default mapping in place
			defaultMapping.setFieldName(aField);
			defaultMapping.setNumber(aNumber);
			defaultMapping.setRound(aRound);
			defaultMapping.setNoDecimal(aNoDecimal);
		}
		else {
			DecimalFieldMapping dal = new DecimalFieldMapping(aField, aNumber, 
				aRound, aNoDecimal, false);
			customMappingList.add(dal);
		}
	}
	
	// index 0 is the default mapping, custom mappings start at 1
	public void removeMapping(int index)
	{
		// Index 0 is not removable: it would call remove(-1) and throw.
		DecimalFieldMapping dal = (DecimalFieldMapping)customMappingList.remove(index - 1);
		lookupMap.remove(dal.getFieldName());
	}
	
	public void clear()
	{
		customMappingList.clear();
		lookupMap.clear();
	}
	
	// One more than the customMappings because of the default mapping
	public int getMappingCount()
	{
		return customMappingList.size() + 1;
	}
	
	
	public DecimalFieldMapping getMapping(int index)
	{
		if (index == 0) {
			return defaultMapping;
		}
		else {
			// Index 1 maps to list position 0.
			return (DecimalFieldMapping)customMappingList.get(index - 1);
		}
	}
	
	public DecimalFieldMapping getMapping(String fieldName) 
	{
		DecimalFieldMapping dal = 
			(DecimalFieldMapping) lookupMap.get(fieldName);
		// Fields that are unknown, or not yet indexed, fall back to the default.
		if (dal == null) {
			dal = defaultMapping;
		}
		return dal;
	}
	
	/**
	 * Optimizes the lookup of the DecimalFieldMapping objects by putting
	 * them inside a HashMap.
	 * @see #getMapping(String)
	 */
	public void mappingComplete()
	{
		// lookupMap is not cleared first. For duplicate field names the later entry in the list
		// wins.
		Iterator iter = customMappingList.iterator();
		while(iter.hasNext()) {
			DecimalFieldMapping dlf = (DecimalFieldMapping)iter.next();
			lookupMap.put(dlf.getFieldName(), dlf);
		}
	}
	
	public int getVersion() {
		return 2;
	}
	/**
	 * Saves the decimal mappings to the
	 * <CODE>DataOutputStream</CODE> input parameter.
	 * @param dos The <CODE>DataOutputStream</CODE> to save the mappings to.
	 * @throws <CODE>IOException</CODE>
	 */
	public void save(DataOutputStream dos) throws IOException {
		
		// write the version number
		dos.writeInt(getVersion());
		
		// write the default out
		dos.writeUTF(defaultMapping.getFieldName());
		// Layout: version, the default record, a count, then the custom records. Each record is
		// name, number, round, noDecimal, isDefault. load must read in this order.
		dos.writeUTF(defaultMapping.getNumber());
		dos.writeBoolean(defaultMapping.getRound());
		dos.writeBoolean(defaultMapping.getNoDecimal());
		// The default is written with isDefault true, so on load addMapping updates the default
		// instead of adding a custom entry.
		dos.writeBoolean(defaultMapping.isDefault());
		
		int endingindex = customMappingList.size();	
		dos.writeInt(endingindex);
		DecimalFieldMapping dfm = null;
		for (int i = 0; i < endingindex; i++) {
			dfm = (DecimalFieldMapping) (customMappingList.get(i));
			dos.writeUTF(dfm.getFieldName());
			dos.writeUTF(dfm.getNumber());
			dos.writeBoolean(dfm.getRound());
			dos.writeBoolean(dfm.getNoDecimal());
			dos.writeBoolean(dfm.isDefault());
		}
	}
	
	/**
	 * Loads the decimal mappings from the
	 * <CODE>DataInputStream</CODE> input parameter.
	 * NOTE: mappingComplete should be run before it is used
	 * @see #mappingComplete()
	 * @param dis The <CODE>DataInputStream</CODE> to read the mappings from.
	 * @throws <CODE>IOException</CODE>
	 */
	public void load(DataInputStream dis) throws IOException {
		// A version of 0 or below reads nothing further.
		int version = dis.readInt();
		
		// read the default out
		if (version > 0) {
			// Version 1 streams have no default record, so the default keeps its built-in values.
			if (version > 1) {
				// Java evaluates arguments left to right, so the reads match the written order.
				addMapping(dis.readUTF(), dis.readUTF(), dis.readBoolean(), 
					dis.readBoolean(), dis.readBoolean());
			}
		
			int endingindex = dis.readInt();
			for (int i = 0; i < endingindex; i++) {
				String field = dis.readUTF(),
					number = dis.readUTF();
				boolean round = dis.readBoolean(),
					noDecimal = dis.readBoolean(), 
					isDef = dis.readBoolean();
				// load does not call mappingComplete, so name lookups fall back to the default
				// until it is called.
				addMapping(field, number, round, noDecimal, isDef);
			}
		}
	}
	
	/**
	 * Only custom mappings are listed; the default is not.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("DecimalMappingData:\n");
		DecimalFieldMapping dfm = null;
		Iterator iter = customMappingList.iterator();
		while(iter.hasNext()) {
			dfm = (DecimalFieldMapping) iter.next();
			sb.append(dfm).append("\n");
		}
		return sb.toString();
	}
	 
	
}
