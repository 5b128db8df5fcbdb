/*
 * Contract for a sectioned transform input: getters for the header values, plus iterators over the
 * top, fields, middle, data and bottom sections. In the implementations shown, initialize must be
 * called before any section getter, and each section getter except the top one can throw
 * IOException.
 */
package com.torlelor.datalic.customizer.input;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public interface ITransformInput
{
	void close();
	String getProgramName();
	String getProgramFlag();
	String getDateFormat();
	String getReplyFileName();
	String getFirmName();
	String getSN();
	String getW();
	String getFileType();
	String getUserNumber();	
	boolean isCompress();
	String getDateRange();
	String getTickAdjustDate();
	String getYellowKey();
	String getActionsDate();
	String getTimeStarted();
	String getTimeFinished();
	String getDataRecords();
	String getInputName();
	/**
	 * Unlike the other section getters, this one declares no IOException, so read errors must come
	 * out unchecked.
	 */
	Iterator getTopSection();
	Iterator getFieldsSection() 
		throws IOException;
	Iterator getMiddleSection() 
	throws IOException;	
	Iterator getDataSection()
		throws IOException;
	/**
	 * Implementations may return null here, as FileStreamTransformInput does.
	 */
	Map getKeysMap();
	String getData(String key);
	/**
	 * Tells whether a fields section was seen; an empty section still counts.
	 */
	boolean hasFields();
	int getSize();
	String toString();	
	void initialize()
		throws IOException;
	Iterator getBottomSection()
		throws IOException;	

}
