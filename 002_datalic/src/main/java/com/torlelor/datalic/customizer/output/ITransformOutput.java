/*
 * Contract for output sinks: attributes configure the sink, initializeOutput prepares it,
 * processOutput takes each line, and outputComplete finishes it.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.customizer.transformer.TransformData;

import java.io.IOException;
import java.util.Map;

public interface ITransformOutput {
    
    public TransformerOutputTypeValues getOutputType();
    
    public Map getAttributes();
    
    public void setAttributes(Map attributes);
    
    public void initializeOutput() throws IOException;

    public void processOutput(String data);

    public void processOutput(String data, boolean autoflush);

    public void outputComplete();
    
    public void setTransformData(TransformData dataxf);
}
