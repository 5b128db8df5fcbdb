/*
 * Tree node for the actions tree, holding a display name, a type code from ActionsNodeType and a
 * set of descriptive strings filled through setters. The type picks the icon in
 * ActionsJTreeRenderer, and toString returns the name so JTree shows it as the label. Only the
 * constructors set the name and type, so they are fixed once the node exists. Every other
 * attribute starts as null until its setter is called.
 */
package com.torlelor.datalic.reqbuilder;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* 
* <p> ActionsNode is a tree node for the categories, action classes and mnemonics of the actions tree
*/
public final class ActionsNode extends DefaultMutableTreeNode {

	/**
	 * Leaves name null and type 0, which is the same as ActionsNodeType.CATEGORY.
	 */
	public ActionsNode() {
	}

	public ActionsNode(String name) {
		this.name = name;
	}

	/**
	 * type is expected to be one of the ActionsNodeType constants. The renderer only tests for
	 * ACTIONMNEMONIC and FIELDMNEMONIC, and any other value keeps the default icon.
	 */
	public ActionsNode(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getname() {
		return name;
	}

	public int gettype() {
		return type;
	}

	public void setdescription(String description) {
		this.description = description;
	}

	public String getdescription() {
		return description;
	}

	public void setcategory(String category) {
		this.category = category;
	}

	public String getcategory() {
		return category;
	}

	public void setactionclass(String actionclass) {
		this.actionclass = actionclass;
	}

	public String getactionclass() {
		return actionclass;
	}

	public void setinformation(String information) {
		this.information = information;
	}

	public String getinformation() {
		return information;
	}

	public void setscope(String scope) {
		this.scope = scope;
	}

	public String getscope() {
		return scope;
	}

	public void setbackoffice(String backoffice) {
		this.backoffice = backoffice;
	}

	public String getbackoffice() {
		return backoffice;
	}

	public void setenteredyellowkeys(String enteredyellowkeys) {
		this.enteredyellowkeys = enteredyellowkeys;
	}

	public String getenteredyellowkeys() {
		return enteredyellowkeys;
	}

	public void setaffectsyellowkeys(String affectsyellowkeys) {
		this.affectsyellowkeys = affectsyellowkeys;
	}

	public String getaffectsyellowkeys() {
		return affectsyellowkeys;
	}

	public void setcalcrtid(String calcrtid) {
		this.calcrtid = calcrtid;
	}

	public String getcalcrtid() {
		return calcrtid;
	}

	public void setdlcategory(String dlcategory) {
		this.dlcategory = dlcategory;
	}

	public String getdlcategory() {
		return dlcategory;
	}

	public void setfieldtype(String fieldtype) {
		this.fieldtype = fieldtype;
	}

	public String getfieldtype() {
		return fieldtype;
	}

	public void setstdwidth(String stdwidth) {
		this.stdwidth = stdwidth;
	}

	public String getstdwidth() {
		return stdwidth;
	}

	public void setmaxwidth(String maxwidth) {
		this.maxwidth = maxwidth;
	}

	public String getmaxwidth() {
		return maxwidth;
	}

	public void setstddecs(String stddecs) {
		this.stddecs = stddecs;
	}

	public String getstddecs() {
		return stddecs;
	}

	/**
	 * Keeps the caller's Vector reference as it is, so later changes to that Vector show through
	 * getappliesto.
	 */
	public void setappliesto(Vector appliesto) {
		this.appliesto = appliesto;
	}

	public Vector getappliesto() {
		return appliesto;
	}

	/**
	 * JTree gets the node's label from this method, so the name set in the constructor is what the
	 * tree displays.
	 */
	public String toString() {
		return name;
	}

	private String name;
	private String description;
	private String category;
	private String actionclass;
	private String information;
	private String scope;
	private String backoffice;
	private String enteredyellowkeys;
	private String affectsyellowkeys;
	private String calcrtid;
	private String dlcategory;
	private String fieldtype;
	private String stdwidth;
	private String maxwidth;
	private String stddecs;
	private Vector appliesto;
	/**
	 * Defaults to 0, which is CATEGORY, when the one-argument or no-argument constructor is used.
	 */
	private int type;
}
