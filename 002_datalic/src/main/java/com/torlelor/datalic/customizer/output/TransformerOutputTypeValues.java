/*
 * Typesafe enumeration of five output types. The short name is used for lookup, and the class
 * description names the implementation class that the factory loads.
 */
package com.torlelor.datalic.customizer.output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TransformerOutputTypeValues {

    /**
     * Both collections must be initialized before the constants below, because static initializers
     * run in text order and each constructor adds to them.
     */
    private static HashMap map = new HashMap();
    /**
     * The list keeps the declaration order that getAllValues returns.
     */
    private static ArrayList arrayList = new ArrayList(5);

    public static TransformerOutputTypeValues Local =
        new TransformerOutputTypeValues("localsystem", "File");
    public static TransformerOutputTypeValues FTP =
        new TransformerOutputTypeValues("remotesystem", "RemoteFile");
    public static TransformerOutputTypeValues Custom = 
        new TransformerOutputTypeValues("customcode", "Reflection");
    public static TransformerOutputTypeValues TCPIP = 
        new TransformerOutputTypeValues("tcpip", "Socket");
    public static TransformerOutputTypeValues Database = 
        new TransformerOutputTypeValues("database", "Database");

    private String shortName = null;
    private String classDes = null;

    // Constructor
    private TransformerOutputTypeValues(String shortName, String classDes) 
    {
        this.shortName = shortName;
        this.classDes = classDes;
        map.put(shortName, this);
        arrayList.add(this);
    }

    public static TransformerOutputTypeValues getByShortName(String shortName) {
        return (TransformerOutputTypeValues)map.get(shortName);
    }

    /**
     * Yields Local, FTP, Custom, TCPIP, Database in that order; the iterator reads the live list.
     */
    public static Iterator getAllValues() {
        return arrayList.iterator();
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * For example, "RemoteFile", which the factory expands to RemoteFileTransformOutput.
     */
    public String getClassDescription() {
        return classDes;
    }

    public String toString() {
        return shortName;
    }
}
