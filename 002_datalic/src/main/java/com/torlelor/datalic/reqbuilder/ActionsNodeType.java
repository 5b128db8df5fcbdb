package com.torlelor.datalic.reqbuilder;

/**
* 
* <p> types that ActionsNode can be
*/
public interface ActionsNodeType {

	/**
	 * Interface constants are implicitly static; these are compared with ActionsNode.gettype().
	 */
	public final int CATEGORY = 0;
	public final int CLASS = 1;
	public final int ACTIONMNEMONIC = 2;
	public final int FIELDMNEMONIC = 3;
	public final int APLIESTOMNEMONIC = 4;
}
