package com.torlelor.datalic.gui.event;

/**
*
* <p> Listens for changes to detachable tab pane. ActionCommands are: Rename, Add, Remove, Attach, Detach
* 
*/
public interface DetachableTabPaneListener {

	/**
	 * Called once per change; e.getActionCommand() holds one of the command constants declared in
	 * DetachableTabEvent.
	 */
	void tabPaneChanged(DetachableTabEvent e);
}
