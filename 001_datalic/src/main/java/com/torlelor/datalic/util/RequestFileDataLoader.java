/*
 * Template for loaders: load fills the fields list first, then the securities list, through
 * subclass hooks; the getters return those same live lists.
 */
package com.torlelor.datalic.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>Abstract class for data loading strategies.</B>
 * <p>
 */
abstract class RequestFileDataLoader
{
	List fields = new ArrayList();
	List securities = new ArrayList();

	abstract void loadFields();
	abstract void loadSecurities();

	public List getFields() 
	{
		return fields;
	}

	public List getSecurities() 
	{
		return securities;
	}

	public final void load() 
	{
		loadFields(); 
		loadSecurities();
	}


}
