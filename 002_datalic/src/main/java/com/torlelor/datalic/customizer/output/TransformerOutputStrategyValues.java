/*
 * Typesafe enumeration of three output strategies, each with a short and a long name, which can be
 * looked up by short name.
 */
package com.torlelor.datalic.customizer.output;

import java.util.HashMap;

public final class TransformerOutputStrategyValues
{
    /**
     * This map must be declared before the constants because static initializers run in text
     * order, and each constructor registers itself in it.
     */
    private static HashMap map = new HashMap();

    public static TransformerOutputStrategyValues DoNotAlter = 
        new TransformerOutputStrategyValues("DONOTALTER",	"Do Not Alter");

    public static TransformerOutputStrategyValues Delimiter = 
        new TransformerOutputStrategyValues("DELIM", "Change Delimiter");

    public static TransformerOutputStrategyValues FixedWidth = 
        new TransformerOutputStrategyValues("FIXED", "Fixed Width");

    private String shortName = null;
    private String longName = null;

    // Constructor
    private TransformerOutputStrategyValues(String shortName, String longName) 
    {
        this.shortName = shortName;
        this.longName = longName;
        map.put(shortName, this);
    }

    /**
     * Returns null for an unknown short name.
     */
    public static TransformerOutputStrategyValues getByShortName(String shortName) {
        return (TransformerOutputStrategyValues)map.get(shortName);
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String toString() {
        return shortName;
    }
}
