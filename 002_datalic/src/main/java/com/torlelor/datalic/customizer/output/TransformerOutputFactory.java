/*
 * Creates an output sink by reflection, building the class name from the package, the type's class
 * description and the suffix "TransformOutput", then applies the given attributes. The target
 * class needs an accessible no-argument constructor.
 */
package com.torlelor.datalic.customizer.output;

import java.util.Map;

public final class TransformerOutputFactory
{
	private static final String outPackageName = "com.torlelor.datalic.customizer.output.";
	private TransformerOutputFactory() {}

	public static ITransformOutput getTransformOutput(TransformerOutputTypeValues type, Map attr)
		throws InstantiationException {

		ITransformOutput transOut = null;
		String postClassDescrip = null;
		try {
			postClassDescrip = type.getClassDescription();
			// For example, FTP's description "RemoteFile" resolves to RemoteFileTransformOutput.
			Class transObject = Class.forName(outPackageName + postClassDescrip + "TransformOutput");
			transOut = (ITransformOutput) transObject.newInstance();
			transOut.setAttributes(attr);
            return transOut;
		}
		catch (ClassNotFoundException cnfe)	{
			throw new InstantiationException("Cannot locate ITransformOutput class "
				+ postClassDescrip);
		}
		catch (IllegalAccessException iae)	{
			throw new InstantiationException("Cannot load ITransformOutput class "
				+ postClassDescrip);
		}
	}	
}
