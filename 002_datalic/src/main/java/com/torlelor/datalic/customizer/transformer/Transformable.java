/*
 * Contract for a transformer that is set up through these setters and then run as a Runnable, for
 * example in its own Thread; TransformerFactory caches one instance per class name, so later
 * requests get the same object.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.input.ITransformInput;
import com.torlelor.datalic.customizer.output.ITransformOutput;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;

import java.io.IOException;

/**
 * All AbstractTransformer classes must implement Transformable.
 * Transformable extends the Runnable interface, and adds those
 * methods required for basic Transformer functionality. 
 */
public interface Transformable extends Runnable
{
	public void setProperty(String name, String value);
	
	/**
	 * For ToBBTransformer this is getdata, set in its constructor even though that strategy does
	 * not use the program.
	 */
	public DataLicenseProgramValues getProgram();
	
	public TransformerOutputTypeValues getOutputType();

	/**
	 * Each subclass passes this value to its superclass constructor, such as SimpleDiff or ToBB.
	 */
	public TransformStrategyValues getStrategy();

	public void setTransformHeader(ITransformInput input) throws TransformerException;
	
	public void setTransformInput(ITransformInput input) throws TransformerException;
	
	public void setSecondaryTransformInput(ITransformInput input) throws TransformerException;
	
	public void setTransformData(TransformData aData) throws TransformerException;

	public void setTransformOutput(ITransformOutput aData) throws IOException;

	public void setTransformReporter(ITransformOutput aData) throws IOException;

	public int getBytesProcessed();

	public void addReturnCodeListener(ReturnCodeListener listener);

	public void stop();
}
