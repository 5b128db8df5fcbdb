package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;

import java.util.Hashtable;

/**
 * This factory is used to match together DataLicenseProgram's and 
 * TransformStrategy data strategy types to a Transformable.  This factory
 * instantiates and stores singleton instances of Transformable that have
 * been created on the fly. 
 */
public final class TransformerFactory
{

	/**
	 * never instantiated.
	 */
	private TransformerFactory()
	{
	}

	/**
	 * This factory method returns a Transformable that maps to the requested DataLicenseProgram and TransformStrategy.
     * This method is static in nature, allowing for the direct pass-thru of pertinent knowledge using only one method call.
     * The calling class does not need to know what type of Transformable is returned to it,however it will be required to know
     * the finite list of potential Exceptions - if it chooses to handle them rather than "pass the buck" to a higher layer. 
	 * @param program the type of Bloomberg Dataset for which the requestor requires a formatter
	 * @param strategy the formatting strategy that the requestor requires
	 * @return a Transformable data formatter which is ready for use
     * @throws InstantiationException The Transformable class could not be found, accessed or instantiated
     * @throws InvalidStrategyException The formatting strategy is not applicable to the DataLicenseProgram
	 */
	public static Transformable getTransformer(DataLicenseProgramValues program, TransformStrategyValues strategy) throws InstantiationException, InvalidStrategyException
	{
		// For example, SimpleDiff with a program description of "GetData" would give the class
		// SimpleDiffGetDataTransformer.
		Transformable retval = null;

		String transformableClassName = null;

		/*	retval based on the following criteria

		1.) If strategy's needsProgram field is true, then the key to retval is strategy's longName + program's description
		2.) If strategy's needsProgram field is false, then the key to retval is strategy's longName
		*/

		try
		{
			// program is only dereferenced when the strategy needs one, so ToBB can be requested
			// with a null program.
			if (strategy.needsProgram())
				transformableClassName = strategy.getLongName() + program.getDescription();
			else
				transformableClassName = strategy.getLongName();

			// SimpleDiff and DeltaFormat only apply to getdata, Horizontal only to gethistory
			if ( ((strategy == TransformStrategyValues.SimpleDiff) || (strategy == TransformStrategyValues.DeltaFormat)) && (program != DataLicenseProgramValues.getdata) )
				throw new InvalidStrategyException(strategy);

			// These strategy and program checks run before the cache lookup, so an invalid pair is
			// never cached.
			if ( (strategy == TransformStrategyValues.Horizontal) && (program != DataLicenseProgramValues.gethistory) )
				throw new InvalidStrategyException(strategy);
				
			//check the hash to see if you already put this className combination in there.
			retval = (Transformable) transformerHash.get(transformableClassName);

			// One instance per class name is shared by every caller, including its per-run state.
			// Hashtable guards each get and put, but not the check-then-put, so two threads may
			// create two instances and the last put wins.
			if (retval == null)
			{
				// This needs a public no-argument constructor. An InstantiationException from
				// newInstance propagates directly.
				retval = (Transformable) Class.forName(transPackageName + transformableClassName + "Transformer").newInstance();
				//now stash the new Transformable instance in the Hashtable
				transformerHash.put(transformableClassName, retval); 
			}
				
		}
		catch (ClassNotFoundException cnfe)
		{
			//The Transformable class for this combination is missing
			throw new InstantiationException("Cannot locate Transformable class " + transformableClassName);
		}
		catch (IllegalAccessException iae)
		{
			//The Transformable class for this combination cannot be accessed
			throw new InstantiationException("Cannot load Transformable class " + transformableClassName);
		}

		return retval;
	}


	/**
	 * Delegates command to getTransformer(DataLicenseProgramValues, TransformStrategyValues)
	 * @param progName the program name of the Bloomberg Dataset for which the requestor requires a formatter
	 * @param strategy the formatting strategy that the requestor requires
	 * @return a Transformable data formatter which is ready for use
     * @throws InstantiationException The Transformable class could not be found, accessed or instantiated
     * @throws InvalidStrategyException The formatting strategy is not applicable to the DataLicenseProgram
	 */
	public static Transformable getTransformer(String progName, TransformStrategyValues strategy) throws InstantiationException, InvalidStrategyException
	{
		Transformable retval = null;

		retval = getTransformer(DataLicenseProgramValues.getByProgName(progName), strategy);
			
		return retval;
	}


	/**
	 * For testing
	 */
	public static void main(String[] args)
	{
		try
		{
			Transformable trans = TransformerFactory.getTransformer(DataLicenseProgramValues.getdata, TransformStrategyValues.Typical);
			(new Thread(trans)).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//This Hashtable holds on to all of the Transformable instances that this factory had to create on the fly because they were missing.
	private static Hashtable transformerHash = new Hashtable();
	
	private static Hashtable strategyHash = new Hashtable();
	
	/**
	 * The trailing dot is needed because the class name is appended directly.
	 */
	private static final String transPackageName = "com.torlelor.datalic.customizer.transformer.";

}
