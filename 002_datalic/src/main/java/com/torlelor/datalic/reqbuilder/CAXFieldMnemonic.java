/*
 * Holds the fixed details of one field mnemonic, set once in the constructor. It also collects the
 * names of action mnemonics, which can grow over time through addactionmnemonic. Only the action
 * mnemonic list changes after construction; all the other values are read-only.
 */
package com.torlelor.datalic.reqbuilder;

import java.util.Vector;

/**
 * <p> CAXFieldMnemonic holds the information of a field mnemonic and the action mnemonics it belongs to.
 */
public final class CAXFieldMnemonic {

	public CAXFieldMnemonic(String dlcategory, String calcrtid, String fieldtype, String width, String maxwidth, String decimals, String description, boolean actionplus) {

		this.dlcategory = dlcategory;
		this.calcrtid = calcrtid;
		this.fieldtype = fieldtype;
		this.width = width;
		this.maxwidth = maxwidth;
		this.decimals = decimals;
		this.description = description;
		this.actionplus = actionplus;
	}

	/**
	 * Vector.contains compares with equals, so adding the same name twice stores it only once. For
	 * example, adding "A", "B" and then "A" gives [A, B], in first-added order.
	 */
	public void addactionmnemonic(String actionmnemonic) {
		if(!actionmnemonics.contains(actionmnemonic))
			actionmnemonics.add(actionmnemonic);
	}

	/**
	 * Returns the internal Vector itself rather than a copy, so a caller that adds to it directly
	 * skips the duplicate check.
	 */
	public Vector getactionmnemonics() {
		return actionmnemonics;
	}

	public String getdlcategory() {
		return dlcategory;
	}

	public String getcalcrtid() {
		return calcrtid;
	}

	public String getfieldtype() {
		return fieldtype;
	}

	public String getwidth() {
		return width;
	}

	public String getmaxwidth() {
		return maxwidth;
	}

	public String getdecimals() {
		return decimals;
	}

	public String getdescription() {
		return description;
	}

	public boolean getactionplus() {
		return actionplus;
	}

	private Vector actionmnemonics = new Vector();
	private String dlcategory;
	private String calcrtid;
	private String fieldtype;
	private String width;
	private String maxwidth;
	private String decimals;
	private String description;
	private boolean actionplus;
}
