package com.torlelor.datalic.customizer.transformer;

import java.util.HashMap;

/**
 * Enumeration of data formatting strategies/options.
 * The strategy values themselves are to be passed to the
 * AbstractTransformer child classes at Construction time.
 */
public final class TransformStrategyValues
{

	//This map holds on to all TransformStrategyValues by their short names.  The value 
	// for each key is the instance of course.
	private static HashMap map = new HashMap();

	/**
	 * The Typical Data Format.
	 */
	public static TransformStrategyValues Typical = new TransformStrategyValues("TYPICAL", "", true);
	/**
	 * The Delta Data Format.
	 */
	public static TransformStrategyValues DeltaFormat = new TransformStrategyValues("DELTA", "DeltaFormat", true);
	/**
	 * The Simple Diff Data Format.
	 * @see SimpleDiffGetDataTransformer
	 */
	public static TransformStrategyValues SimpleDiff = new TransformStrategyValues("SDIF", "SimpleDiff", true);
	/**
	 * The Horizontal Data Format.
	 */
	public static TransformStrategyValues Horizontal = new TransformStrategyValues("HORIZ", "Horizontal", true);
	/**
	 * Conversion to the Bloomberg Format.
	 */
	public static TransformStrategyValues ToBB = new TransformStrategyValues("TOBB", "ToBB", false);

	/**
	 * BTSG needs a program, so its class name is "BTSG" plus the program description.
	 */
	public static TransformStrategyValues BTSG = new TransformStrategyValues("BTSG", "BTSG", true);
	


	//This private constructor enforces the enumeration.

	private TransformStrategyValues(String shortName, String longName, boolean needsProg)
	{
		this.shortName = shortName;
		this.longName = longName;
		this.needsProgram = needsProg;
		// This relies on map being initialized before the constants above, because static
		// initializers run in textual order. Declaring map below them would throw a
		// NullPointerException during class initialization.
		map.put(shortName, this);
	}

	/**
	 * Get the TransformerStrategyValues enum, that is associated with the String info shortName
	 * 
	 * @param shortName the abbreviation for the String info strategy you want the TransformerStrategyValues for
	 */
	public static TransformStrategyValues getByShortName(String shortName)
	{
		// Returns null for an unknown name. The lookup is case-sensitive.
		return (TransformStrategyValues) map.get(shortName);
	}
	
	/**
	 * Returns the short name for this enum.
	 */
	public String getShortName()
	{
		return shortName;
	}

	/**
	 * Returns the class name prefix for this Transformer's Data format Strategy.
	 */
	public String getLongName()
	{
		// The factory builds the class name from this value. Typical's is empty, so its class name
		// is just the program description plus "Transformer".
		return longName;
	}

	/**
	 * Returns if a program is required for this format type.
	 */
	public boolean needsProgram()
	{
		return needsProgram;
	}

	public String toString()
	{
		return shortName;
	}


	//private variables.
	private String shortName = null;
	/**
	 * Instance initializers run before the constructor body, so these defaults are always
	 * overwritten.
	 */
	private String longName = null;
	private boolean needsProgram = true;


}
