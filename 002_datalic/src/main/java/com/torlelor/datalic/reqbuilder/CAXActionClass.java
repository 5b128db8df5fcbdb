/*
 * Holds a fixed record for one action class: its name, description, category and an actionplus
 * flag. All values are set once in the constructor and are only read after that through getters.
 */
package com.torlelor.datalic.reqbuilder;

public final class CAXActionClass {

	public CAXActionClass(String actionclassname, String description, String category, boolean actionplus) {
		this.actionclassname= actionclassname;
		this.description = description;
		this.category = category;
		this.actionplus = actionplus;
	}

	public String getactionclassname() {
		return actionclassname;
	}

	public String getdescription() {
		return description;
	}

	public String getcategory() {
		return category;
	}

	public boolean getactionplus() {
		return actionplus;
	}

	private String actionclassname;
	private String description;
	private String category;
	private boolean actionplus;
}
