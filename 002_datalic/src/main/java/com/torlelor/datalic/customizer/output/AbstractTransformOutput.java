/*
 * Base for output sinks that holds the output type, an attribute map, the transform data and a
 * logger. Subclasses supply initializeOutput, the two-argument processOutput and outputComplete.
 * The one-argument processOutput forwards to the two-argument form with autoflush set to true.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.AppLogger;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractTransformOutput implements ITransformOutput {

    /**
     * The logger is set here, so subclass constructors can log right after calling super.
     */
    protected AbstractTransformOutput(TransformerOutputTypeValues outputtype) {

        this.outputtype = outputtype;
        logger = AppLogger.getInstance().getLogger("customizer.output");
    }

    public TransformerOutputTypeValues getOutputType() {
        return outputtype;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }
    
    abstract public void initializeOutput() throws IOException;
    
    public void processOutput(String data) {
        processOutput(data, true);
    }
    
    abstract public void processOutput(String data, boolean autoflush);

    abstract public void outputComplete();
    
    public void setTransformData(TransformData dataxf) {
        this.dataxf = dataxf;
    }

    public TransformData getTransformData() {
        return this.dataxf;
    }

    protected Logger logger = null;
    protected TransformData dataxf = null;
    /**
     * Null until setAttributes is called or a subclass constructor creates it; subclasses read
     * FILENAME from it.
     */
    protected Map attributes = null;
    protected TransformerOutputTypeValues outputtype = null;
}
