package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.util.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class that holds the data for the header for custom row headers
 */
public class CustomHeaderData implements Persistable {
	
	private ArrayList customMappingList = null;
	private String programName = null;
	
	public CustomHeaderData(String aProgName) {
		customMappingList = new ArrayList();
		programName = aProgName;
		
	}
	public String getProgramName() {
		return programName;
	}
	
	public void addMapping(String header)
	{
		customMappingList.add(header);
	}
	
	/**
	 * Replaces the entry at index. The index must already exist, or remove throws
	 * IndexOutOfBoundsException.
	 */
	public void addMapping(int index, String header)
	{
		customMappingList.remove(index);
		customMappingList.add(index, header);
	}
	
	public void removeMapping(int index)
	{
		customMappingList.remove(index);
	}
	
	public void clear()
	{
		customMappingList.clear();
	}
	
	public int getMappingCount()
	{
		return customMappingList.size();
	}
	
	public String getMapping(int index)
	{
		return (String)(customMappingList.get(index));
	}
	
	
	/**
	 * Saves the header mappings to the
	 * <CODE>DataOutputStream</CODE> input parameter.
	 * @param dos The <CODE>DataOutputStream</CODE> to save the mappings to.
	 * @throws <CODE>IOException</CODE>
	 */
	public void save(DataOutputStream dos) throws IOException {
		
		// Layout: version, count, then one UTF string per mapping. load reads the same order.
		dos.writeInt(getVersion());
		int endingindex = customMappingList.size();
		
		dos.writeInt(endingindex);
		for (int i = 0; i < endingindex; i++) {
			dos.writeUTF(((String)customMappingList.get(i)));
			}
	}
	
	/**
	 * Loads the header mappings from the
	 * <CODE>DataInputStream</CODE> input parameter.
	 * @param dis The <CODE>DataInputStream</CODE> to read the mappings from.
	 * @throws <CODE>IOException</CODE>
	 */
	public void load(DataInputStream dis) throws IOException {
		int version = dis.readInt();
		// A stream older than version 3 gives no mappings, and nothing after the version is read.
		if (version >= 3) {
			int endingindex = dis.readInt();
			for (int i = 0; i < endingindex; i++) {
				String header = dis.readUTF();
				// load appends to the current list, so call clear first to avoid duplicates.
				addMapping(header);
			}
		}	
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("CustomHeaderData:\n");
		Iterator iter = customMappingList.iterator();
		while(iter.hasNext()) {
			sb.append((String)iter.next()).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * load skips the mappings when the version is below 3, so save and load must change together.
	 */
	public int getVersion() {
		return 3;
	}
	 
	
}
