/*
 * Holds one data field's descriptive properties as strings, filled from an array indexed by the
 * constants 0 to 14. It also keeps an int bitmap of flags. getinfo returns a property by that same
 * index, and getykeys turns each flag set in the bitmap, tested through GenericBit, into a label
 * such as Govt or Equity.
 */
package com.torlelor.datalic.util;

import java.util.Vector;

public class Field {

	/**
	 * Matches the fifteen indices 0 to 14 below, which is the minimum length of the constructor's
	 * array.
	 */
	public static final int NUMSTRINGFIELDPROPERTIES=15;
	
	public static final int CALCRTID=0;
	public static final int MNEMONIC=1;
	public static final int DESCRIPTION=2;
	public static final int DLCATEGORY=3;
	public static final int CATEGORY=4;
	public static final int DEFINITION=5;
	public static final int FIELDTYPE=6;
	public static final int PRODDATE=7;
	public static final int STDDECIMALS=8;
	public static final int STDWIDTH=9;
	public static final int BACKOFFICE=10;
	public static final int MAXWIDTH=11;
	public static final int FLDSCATEGORY=12;
	public static final int NCMFIELDCATEGORY=13;
	public static final int BOOPTIMIZED=14;

	/**
	 * Flag positions tested in bitmap by getykeys, which adds their labels in this order.
	 */
	public static final int GOVT=0;
	public static final int CORP=1;
	public static final int MTGE=2;
	public static final int MMKT=3;
	public static final int MUNI=4;
	public static final int PFD=5;
	public static final int EQUITY=6;
	public static final int COMDTY=7;
	public static final int INDEX=8;
	public static final int CURNCY=9;

	private String calcrtid;
	private String mnemonic;
	private String description;
	private String dlcategory;
	private String category;
	private String ncmcategory;
	private String definition;
	private String fieldtype;
	private String proddate;
	private String decimals;
	private String width;
	private String maxwidth;
	private String backoffice;
	private String fldsCategory;
	private String booptimized;
	private int bitmap;

	/**
	 * Index FLDSCATEGORY is not read from the array, so fldsCategory stays null until
	 * setFldsCategory is called. An array shorter than 15 entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Field(String[] stringfields, int bitmap) {
		calcrtid=stringfields[CALCRTID];
		mnemonic=stringfields[MNEMONIC];
		description=stringfields[DESCRIPTION];
		dlcategory=stringfields[DLCATEGORY];
		category=stringfields[CATEGORY];
		definition=stringfields[DEFINITION];
		fieldtype=stringfields[FIELDTYPE];
		proddate=stringfields[PRODDATE];
		decimals=stringfields[STDDECIMALS];
		width=stringfields[STDWIDTH];
		maxwidth=stringfields[MAXWIDTH];
		backoffice=stringfields[BACKOFFICE];
		ncmcategory=stringfields[NCMFIELDCATEGORY];
		booptimized=stringfields[BOOPTIMIZED];
		this.bitmap=bitmap;
	}

	/**
	 * Any index outside 0 to 14 returns an empty string. FLDSCATEGORY can still return null if it
	 * was never set.
	 */
	public String getinfo(int property) {
		switch (property) {
			case CALCRTID:
				return calcrtid;
			case MNEMONIC:
				return mnemonic;
			case DESCRIPTION:
				return description;
			case DLCATEGORY:
				return dlcategory;
			case CATEGORY:
				return category;
			case DEFINITION:
				return definition;
			case FIELDTYPE:
				return fieldtype;
			case PRODDATE:
				return proddate;
			case STDDECIMALS:
				return decimals;
			case STDWIDTH:
				return width;
			case MAXWIDTH:
				return maxwidth;
			case BACKOFFICE:
				return backoffice;
			case FLDSCATEGORY:
				return fldsCategory;
			case NCMFIELDCATEGORY:
				return ncmcategory;
			case BOOPTIMIZED:
				return booptimized;
			default:
				return "";
		}
	}
	
	/**
	 * The result has one entry per set flag, in constant order. With the GOVT and EQUITY flags set
	 * it is {"Govt", "Equity"}, and with none set it is an empty array.
	 */
	public String[] getykeys() {
		GenericBit bit=new GenericBit(bitmap);
		Vector ykeyvec=new Vector();
		
		if (bit.btest(GOVT))
			ykeyvec.add("Govt");

		if (bit.btest(CORP))
			ykeyvec.add("Corp");

		if (bit.btest(MTGE))
			ykeyvec.add("Mtge");

		if (bit.btest(MMKT))
			ykeyvec.add("M-Mkt");

		if (bit.btest(MUNI))
			ykeyvec.add("Muni");

		if (bit.btest(PFD))
			ykeyvec.add("Pfd");

		if (bit.btest(EQUITY))
			ykeyvec.add("Equity");

		if (bit.btest(COMDTY))
			ykeyvec.add("Comdty");

		if (bit.btest(INDEX))
			ykeyvec.add("Index");

		if (bit.btest(CURNCY))
			ykeyvec.add("Curncy");

		String[] sykeys=new String[ykeyvec.size()];
		ykeyvec.copyInto(sykeys);
		return sykeys;
	}

	public String getFldsCategory() {
		return fldsCategory;
	}

	public void setFldsCategory(String cat) {
		fldsCategory=cat;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic=mnemonic;
	}

}
