package com.torlelor.datalic.customizer.input;

import com.torlelor.datalic.util.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Abstract implementation of ITransformInput suitable for derivation.
 */
public abstract class AbstractTransformInput implements ITransformInput {
    
    /**
     * Only the name and logger are set here. The other fields keep their defaults until a subclass
     * fills them.
     */
    public AbstractTransformInput(String name) {
        this.inputName = name;
        this.logger = AppLogger.getInstance().getLogger("customizer");
    }
    
    /**
     * Implementations must set initialized to true, or every section getter throws.
     */
    public abstract void initialize() throws IOException;
    
    public abstract void close();
    
    /**
     * Return the input file name.
     * 
     * @return input file name
     */
    public String getInputName() { return inputName; }
    
    /** Set the input file name */
    public void setInputName(String value) {
        this.inputName = value;
    }
    
    /** Return the name of the program */
    public String getProgramName() { return programName; }
    
    /** Return the program flag */
    public String getProgramFlag() { return programFlag; }
    
    /** Return the date format */
    public String getDateFormat() { return dateFormat; }
    
    /** Return the reply file name */
    public String getReplyFileName() { return replyFileName; }
    
    /** Return the firm name */
    public String getFirmName() { return firmName; }
    
    /** Return the SN number */
    public String getSN() { return SN; }
    
    /** Return the W number */
    public String getW() { return W; }
    
    /** Return the file type */
    public String getFileType() { return fileType; }
    
    /** Return the user number */
    public String getUserNumber() { return userNumber; }
    
    /** Return true if compression has been requested */
    public boolean isCompress() { return isCompress; }
    
    /** Return Date Range */
    public String getDateRange() { return dateRange; }
    
    /** Return Yellow Key */
    public String getYellowKey() { return yellowKey; }

    /** Get the tick adjust date */
    public String getTickAdjustDate() { return tickAdjustDate; }

    /** Return Actions date */
    public String getActionsDate() { return actionsDate; }
    
    /** Return time started */
    public String getTimeStarted() { return timeStarted; }
    
    /** Return time finished */
    public String getTimeFinished() { return timeFinished; }
    
    /** Return Data Records */
    public String getDataRecords() { return dataRecords; }
    
    /**
     * Return an iterator of TopSection objects
     * 
     * @return iterator
     * @throws RuntimeException if the initialize() method has not been called.
     */
    public Iterator getTopSection() {
        if (! initialized) {
            throw new RuntimeException("initialize() not called");
        }
        // A section that was never filled yields an empty iterator rather than null. The empty
        // vector is created once and kept.
        if (topVector == null) {
            topVector = new Vector();
        }
        return topVector.iterator();
    }
    
    /**
     * Return an iterator of Field objects
     * 
     * @return iterator
     * @throws RuntimeException if the initialize() method has not been called.
     */
    public Iterator getFieldsSection() throws IOException {
        if (! initialized) {
            throw new RuntimeException("initialize() not called");
        }
        // A section that was never filled yields an empty iterator rather than null.
        if (fieldsVector == null) {
            fieldsVector = new Vector();
        }
        return fieldsVector.iterator();
    }

    /**
     * Return an iterator of the middle section objects
     * 
     * @return iterator
     * @throws RuntimeException if the initialize() method has not been called.
     */
    public Iterator getMiddleSection() throws IOException {
        if (! initialized) {
            throw new RuntimeException("initialize() not called");
        }
        if (midVector == null) {
            midVector = new Vector();
        }
        return midVector.iterator();
    }
    
    /**
     * Return an iterator of the data section objects
     * 
     * @return iterator
     * @throws RuntimeException if the initialize() method has not been called.
     */
    public Iterator getDataSection() throws IOException {
        if (! initialized) {
            throw new RuntimeException("initialize() not called");
        }
        if (dataVector == null) {
            dataVector = new Vector();
        }
        return dataVector.iterator();
    }
    
    /**
     * Return a map of the keys of this input.
     * 
     */
    public abstract Map getKeysMap();
    
    /**
     * Return the data associated with the specified Key.
     * 
     * @param key
     */
    public abstract String getData(String key);
    
    /**
     * Return an iterator of the bottom section objects
     * 
     * @return iterator
     * @throws RuntimeException if the initialize() method has not been called.
     */
    public Iterator getBottomSection() throws IOException {
        if (! initialized) {
            throw new RuntimeException("initialize() not called");
        }
        if (bottomVector == null) {
            bottomVector = new Vector();
        }
        return bottomVector.iterator();
    }
    
    /**
     * Returns true if this input request uses fields definitions.
     * 
     * @return boolean
     */
    public boolean hasFields() {
        // This stays false unless a subclass sets it.
        return hasFields;
    }


    public abstract int getSize();

    

    /**
     * Lists only the non-null values, each followed by the line separator, e.g. "PROGRAMNAME=X"
     * then "PROGRAMFLAG=Y" on separate lines. Because dateFormat defaults to "mmddyyyy",
     * DATEFORMAT appears unless it is cleared. The input name, times and record count are never
     * included.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        // Program Name
        if (getProgramName() != null) {
            buffer.append("PROGRAMNAME=");
            buffer.append(getProgramName());
            buffer.append(SEPARATOR);
        }
        
        // Program Flag
        if (getProgramFlag() != null) {
            buffer.append("PROGRAMFLAG=");
            buffer.append(getProgramFlag());
            buffer.append(SEPARATOR);
        }
        
        // Date Format
        if (getDateFormat() != null) {
            buffer.append("DATEFORMAT=");
            buffer.append(getDateFormat());
            buffer.append(SEPARATOR);
        }
        
        // Reply File Name
        if (getReplyFileName() != null) {
            buffer.append("REPLYFILENAME=");
            buffer.append(getReplyFileName());
            buffer.append(SEPARATOR);
        }
        
        // Firm Name
        if (getFirmName() != null) {
            buffer.append("FIRMNAME=");
            buffer.append(getFirmName());
            buffer.append(SEPARATOR);
        }
        
        // SN
        if (getSN() != null) {
            buffer.append("SN=");
            buffer.append(getSN());
            buffer.append(SEPARATOR);
        }
        
        // W Number
        if (getW() != null) {
            buffer.append("W=");
            buffer.append(getW());
            buffer.append(SEPARATOR);
        }
        
        // User Number
        if (getUserNumber() != null) {
            buffer.append("USERNUMBER=");
            buffer.append(getUserNumber());
            buffer.append(SEPARATOR);
        }
        
        // Compress
        if (compress != null) {
            // This prints the compress string, not the isCompress boolean.
            buffer.append("COMPRESS");
            buffer.append(compress);
            buffer.append(SEPARATOR);
        }
        
        // File Type
        if (getFileType() != null) {
            buffer.append("FILETYPE");
            buffer.append(getFileType());
            buffer.append(SEPARATOR);
        }
        
        // Date Range
        if (getDateRange() != null) {
            buffer.append("DATERANGE=");
            buffer.append(getDateRange());
            buffer.append(SEPARATOR);
        }
        
        // Tick Adjust Date
        if (getTickAdjustDate() != null) {
            buffer.append("TICKADJUSTDATE");
            buffer.append(getTickAdjustDate());
            buffer.append(SEPARATOR);
        }
       
        // Yellow Key
        if (getYellowKey() != null) {
            buffer.append("YELLOWKEY");
            buffer.append(getYellowKey());
            buffer.append(SEPARATOR);
        }
        
        // Actions Date 
        if (getActionsDate() != null) {
            buffer.append("ACTIONS_DATE");
            buffer.append(getActionsDate());
            buffer.append(SEPARATOR);
        }
        
        return buffer.toString();
    }
    
    //-----------------------------------------------------------------
    // Instance Data
    //-----------------------------------------------------------------
    String inputName = null;    
    String programName = null;  
    String programFlag = null;  
    /**
     * Default used when the input does not supply a date format.
     */
    String dateFormat = "mmddyyyy"; 
    String replyFileName = null;
    String firmName = null;     
    String SN = null;
    String W = null;
    String fileType = null;
    String userNumber = null;
    String compress = null;
    /**
     * Kept apart from the compress string; isCompress() reports only this boolean.
     */
    boolean isCompress = false;
    
    String dateRange = null;
    String tickAdjustDate = null;
    String actionsDate = null;
    String timeStarted = null;
    String timeFinished = null;
    String dataRecords = null;
    String yellowKey = null;
    
    Logger logger = null;
    
    Vector topVector = null;
    Vector fieldsVector = null;
    Vector midVector = null;
    Vector dataVector = null;
    Vector bottomVector = null;
    
    boolean hasFields = false;
    boolean initialized = false;    
    int inputSize = -1;   
    
    /**
     * Platform line separator, so toString output differs between Windows and Unix.
     */
    static final String SEPARATOR = System.getProperty("line.separator");
}
