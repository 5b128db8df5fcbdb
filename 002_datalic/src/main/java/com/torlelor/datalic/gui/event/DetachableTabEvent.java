package com.torlelor.datalic.gui.event;

import java.util.EventObject;

/**
 *<p> Events notified to DetachableTabPaneListener
 */
public final class DetachableTabEvent extends EventObject {

	/**
	 * Command strings carried by an event and returned from getActionCommand(); listeners tell the
	 * change kinds apart by these values.
	 */
	public static final String RENAME	= "Rename";		/*command: tab renamed*/
	public static final String ADD		= "Add";		/*command: tab added*/
	public static final String REMOVE	= "Remove";		/*command: tab removed*/
	public static final String ATTACH	= "Attach";		/*command: tab attached*/
	public static final String DETACH	= "Detach";		/*command: tab detached*/

	private String command;  
	private String message;
	/**
	 * -1 means the event has no tab index; the three-argument constructor leaves it at -1.
	 */
	private int index = -1;         //index on which event occurs
	private String tostr = null;	

	public DetachableTabEvent(Object source, String command, String message) {
		super(source);
		this.command = command;
		this.message = message;
	}

	public DetachableTabEvent(Object source, String command, String message, int index) {
		super(source);
		this.command = command;
		this.message = message;
		this.index = index;
	}

	public String getActionCommand() {
		return command;
	}

	public String getMessage() {
		return message;
	}

	public int getTabIndex() {
		return index;
	}

	/**
	 * Built once and cached; this is consistent because no field changes after construction. The
	 * index is appended only when it is not -1.
	 */
	public String toString() {
		if(tostr == null) {
			tostr = "DetachableTabEvent " + command + " " + message;
			if(index != -1)
				tostr += " index: " + index;
		}
		return tostr;
	}
}
