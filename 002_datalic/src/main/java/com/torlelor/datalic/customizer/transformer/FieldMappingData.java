/*
 * Keeps mappings from a source field name to custom output names, each with a criteria string, in
 * two forms: a flat list of {field, custom name, criteria} triples in insertion order, and a
 * per-field map of FieldMappings objects holding CustomFieldCriteria entries. setCustomField and
 * removeCustomField update both forms, lookups by field read the map, and getMappings() with no
 * argument reads the list. An empty or null criteria marks a default mapping, while the prefixes
 * "FILE" and "YKEY" set flags on the criteria object. save writes a version, the triples, then
 * each map entry, and load reads them back in that same order.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.Persistable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FieldMappingData implements Persistable {
   // each entry is {bbcoFieldName, customName, criteria}
   ArrayList mappings = new ArrayList();
   /**
    * Keyed by source field name; an entry is created on the first setCustomField for that field
    * and stays in the map even after its last mapping is removed.
    */
   HashMap   fieldMap = new HashMap();
   /**
    * Returned for unknown fields; it walks an empty list, so hasNext is false for every caller
    * sharing it.
    */
   static Iterator emptyIterator = new ArrayList().iterator();
   Logger logger = AppLogger.getInstance().getLogger("customizer.transformer");

   /**
    * Returns null both for an unknown field and for a field that has only criteria-based mappings.
    */
   public CustomFieldCriteria getDefaultMapping(String bbcoFieldName) {
     FieldMappings fm = (FieldMappings)fieldMap.get(bbcoFieldName);
     if(fm == null) return null;
     return fm.hasDefaultMapping() ? fm.getDefaultMapping() : null;
   }
   
   public Iterator getMappings(String bbcoFieldName) {
     FieldMappings fm = (FieldMappings)fieldMap.get(bbcoFieldName);
     return fm == null ? emptyIterator : fm.getMappings();
   }
   
   public Iterator getMappings() {
     return mappings.iterator();
   }
   
   /**
    * Nothing checks for duplicates: repeating a call adds another triple and another list entry,
    * and a second default replaces the stored default while the earlier one stays in the field's
    * list.
    */
   public void setCustomField(String bbcoFieldName, String customName, String criteria) {
     FieldMappings fm = (FieldMappings)fieldMap.get(bbcoFieldName);
     if(fm == null) {
       fm = new FieldMappings();
       fieldMap.put(bbcoFieldName, fm);
     }
     // Null is turned into "" so the stored triple and the CustomFieldCriteria constructor, which
     // calls criteria.equals, never see null.
     if(criteria == null || criteria.equals("")) {
       criteria = "";
       fm.setDefaultMapping(customName, criteria);
       logger.debug("Adding default mapping " + customName + " for " + bbcoFieldName);
     } else {
       fm.setMapping(customName, criteria);
       logger.debug("Adding mapping " + customName + " for " + bbcoFieldName);
     }
     mappings.add(new String[] {bbcoFieldName, customName, criteria});
   }

   public void removeCustomField(String bbcoFieldName, String customName, String criteria) {
     FieldMappings fm = (FieldMappings)fieldMap.get(bbcoFieldName);
     if(fm == null) return;
     // For a default removal customName is ignored, so every triple for the field with empty
     // criteria is dropped, whatever its custom name.
     boolean isDefault = criteria == null || criteria.equals("");
     for(Iterator it = mappings.iterator(); it.hasNext();) {
       String[] s = (String[])it.next();
       // The triples always hold "" rather than null for a default, because setCustomField
       // normalises it, so s[2].equals("") is enough.
       if(s[0].equals(bbcoFieldName) && (isDefault ? s[2].equals("") : s[1].equals(customName) && s[2].equals(criteria))) {
         it.remove();
       }
     }
     if(isDefault) {
       fm.removeDefaultMapping();
     } else {
       // ArrayList.remove uses CustomFieldCriteria.equals on name and criteria and removes only
       // the first match.
       fm.removeMapping(customName, criteria);
     }
   }

   public void removeAllMappings() {
	   fieldMap.clear();
	   mappings.clear();
   }
   
   /**
    * One per source field: the optional default plus a list of all its criteria objects in
    * insertion order, the default included.
    */
   private static class FieldMappings implements Persistable {
     CustomFieldCriteria defaultMapping = null;
     ArrayList mappingList = new ArrayList();

     public void setDefaultMapping(String customName, String criteria) {
       defaultMapping = new CustomFieldCriteria(customName, criteria);
       // The default also goes into mappingList so getMappings yields it; toString skips it
       // through isDefault.
       mappingList.add(defaultMapping);
     }
     public CustomFieldCriteria getDefaultMapping() {
       return defaultMapping;
     }
     
     public void removeDefaultMapping() {
       mappingList.remove(defaultMapping);
       defaultMapping = null;
     }
     
     public boolean hasDefaultMapping() {
       return defaultMapping != null;
     }

     public void setMapping(String customName, String criteria) {
       mappingList.add(new CustomFieldCriteria(customName, criteria));
     }
     
     public void removeMapping(String customName, String criteria) {
       mappingList.remove(new CustomFieldCriteria(customName, criteria));
     }
     
     public Iterator getMappings() {
       return mappingList.iterator();
     }
     
     public int getVersion() {
       return 1;
     }
     /**
      * Writes the version, a flag, the default if present, then the list count and every list
      * entry; a present default is therefore written twice, once alone and once inside the list.
      */
     public void save(DataOutputStream dos) throws IOException {
       dos.writeInt(getVersion());
       boolean hasDefaultMapping = hasDefaultMapping();
       dos.writeBoolean(hasDefaultMapping);
       if(hasDefaultMapping) {
         defaultMapping.save(dos);
       }
       int size = mappingList.size();
       dos.writeInt(size);
       for(int i=0; i<size; i++) {
         ((CustomFieldCriteria)mappingList.get(i)).save(dos);
       }
     }

     /**
      * A version of 0 or less reads nothing more. After loading, the default and its copy in the
      * list are separate objects, which removeDefaultMapping still handles because removal matches
      * by equals.
      */
     public void load(DataInputStream dis) throws IOException {
       int version = dis.readInt();
       if(version > 0) {
         boolean hasDefaultMapping = dis.readBoolean();
         if(hasDefaultMapping) {
           defaultMapping = new CustomFieldCriteria();
           defaultMapping.load(dis);
         }
         int size = dis.readInt();
         for(int i=0; i<size; i++) {
           CustomFieldCriteria crit = new CustomFieldCriteria();
           crit.load(dis);
           mappingList.add(crit);
         }
       }
     }

     public String toString() {
       StringBuffer sb = new StringBuffer();
       if(hasDefaultMapping()) {
         sb.append("\tDefault ").append(defaultMapping).append("\n");
       }
       int size = mappingList.size();
       for(int i=0; i<size; i++) {
         CustomFieldCriteria crit = (CustomFieldCriteria)mappingList.get(i);
         if(!crit.isDefault()) {
           sb.append("\t").append(crit).append("\n");
         }
       }
       return sb.toString();
     }
   }
   
  /**
   * Flags come from the criteria, tested in order: empty, then "FILE", then "YKEY", so at most one
   * is set; "YKEY=Equity" sets isYKey and "FILE=equity_namr.out" sets isFile.
   */
  public static class CustomFieldCriteria implements Persistable {

     private String newName = null;
     private String criteria = null;
     private boolean isFile = false;
     private boolean isYKey = false;
     private boolean isDefault = false;

     public boolean isFile() { return isFile; }
     public boolean isDefault() { return isDefault; }
     public boolean isYKey() { return isYKey; }
     
     /**
      * Used only by load, which fills the fields from the stream.
      */
     private CustomFieldCriteria() {
     }
     
     public CustomFieldCriteria(String name, String c) {
       newName = name;
       criteria = c;
       if(criteria.equals("")) {
	     isDefault = true;
       } else if(criteria.startsWith("FILE")) {
           isFile = true;
       } else if(criteria.startsWith("YKEY")) {
      	 isYKey = true;
       }
     }
     
     public String getName() { return newName; }

     public String getCriteria() { return criteria; }

     /**
      * An argument of another type throws ClassCastException instead of returning false.
      */
     public boolean equals(Object o) {
       if(!(o instanceof CustomFieldCriteria)) {
	 throw new ClassCastException();
       }
       CustomFieldCriteria that = (CustomFieldCriteria)o;
       if(that.getName().equals(getName()) && that.getCriteria().equals(getCriteria())) {
	 return true;
       }
       return false;
     }

     /**
      * Hashes the name joined to the criteria, so two objects that equals accepts give the same
      * string and the same hash.
      */
     public int hashCode() {
       return new StringBuffer().append(newName).append(criteria).toString().hashCode();
     }

	  public int getVersion() {
	    return 1;
	  }
	
	  public void save(DataOutputStream dos) throws IOException {
	    dos.writeInt(getVersion());
	    dos.writeUTF(newName);
	    dos.writeUTF(criteria);
	  }
	
	  public void load(DataInputStream dis) throws IOException {
	    int version = dis.readInt();
	    if(version > 0) {
	      newName = dis.readUTF();
          criteria = dis.readUTF();
	    }
        // The flags are not stored, so they are derived again from the loaded criteria.
        if(criteria.equals("")) {
	      isDefault = true;
        } else if(criteria.startsWith("FILE")) {
      	  isFile = true;
        } else if(criteria.startsWith("YKEY")) {
       	  isYKey = true;
        }

	  }

     public String toString() {
       StringBuffer sb = new StringBuffer("Custom:");
       sb.append(newName).append("\t").append("Criteria:").append(criteria);
       return sb.toString();
     }
   }

  public int getVersion() {
    return 1;
  }

  /**
   * After the version come the triple count and three UTF strings per triple, then the map size
   * and, for each key, the key followed by its FieldMappings record. HashMap iteration order is
   * unspecified, so the order of map entries in the output can vary.
   */
  public void save(DataOutputStream dos) throws IOException {
    dos.writeInt(getVersion());
    int size = mappings.size();
    dos.writeInt(size);
    String[] s = null;
    for(int i=0; i<size; i++) {
      s = (String[])mappings.get(i);
      dos.writeUTF(s[0]);
      dos.writeUTF(s[1]);
      dos.writeUTF(s[2]);
    }
    
    dos.writeInt(fieldMap.size());
    Iterator it = fieldMap.keySet().iterator();
    String currentKey = null;
    while(it.hasNext()) {
      currentKey = (String)it.next();
      dos.writeUTF(currentKey);
      ((FieldMappings)fieldMap.get(currentKey)).save(dos);
    }
  }

  /**
   * Nothing is cleared first, so loading into an instance that already holds data adds duplicate
   * triples and replaces map entries that have the same key.
   */
  public void load(DataInputStream dis) throws IOException {
    int version = dis.readInt();
    if(version > 0) {
      int size = dis.readInt();
      String[] s = null;
      for(int i=0; i<size; i++) {
        s = new String[3];
        s[0] = dis.readUTF();
        s[1] = dis.readUTF();
        s[2] = dis.readUTF();
        mappings.add(s);
      }
      size = dis.readInt();
      String currentKey = null;
      for(int i=0; i<size; i++) {
        currentKey = dis.readUTF();
        FieldMappings fm = new FieldMappings();
        fm.load(dis);
        fieldMap.put(currentKey, fm);
      }
    }
  }

  /**
   * Prints only the per-field map, not the flat triple list, and each FieldMappings shows its
   * default separately from the other criteria.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("FieldMappingData:\n");
    Iterator it = fieldMap.keySet().iterator();
    String currentKey = null;
    while(it.hasNext()) {
      currentKey = (String)it.next();
      sb.append("  ").append(currentKey).append(" => \n");
      sb.append((FieldMappings)fieldMap.get(currentKey)).append("\n");
    }
    return sb.toString();
  }
  /**
   * SAVE writes three sample mappings to fmd.out in the working directory, a default, a YKEY one
   * and a FILE one; any other argument reads that file into a fresh instance and prints it.
   */
  public static void main(String[] args) {
    if(args.length == 0) {
      System.out.println("syntax: FieldMappingData [SAVE|LOAD]");
      return;
    }
    try {
      if(args[0].equals("SAVE")) {
        FieldMappingData fmd = new FieldMappingData();
        fmd.setCustomField("TICKER", "SYMBOL", null);
        fmd.setCustomField("NAME", "COMPANY_NAME", "YKEY=Equity");
        fmd.setCustomField("NAME", "DESCRIPTION", "FILE=equity_namr.out");
        fmd.save(new DataOutputStream(new FileOutputStream("fmd.out")));
      } else {
        DataInputStream dis = new DataInputStream(new FileInputStream("fmd.out"));
        FieldMappingData fmd = new FieldMappingData();
        fmd.load(dis);
        System.out.println(fmd);
      }
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
  }
}
