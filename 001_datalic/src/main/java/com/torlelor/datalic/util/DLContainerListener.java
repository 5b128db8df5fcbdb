package com.torlelor.datalic.util;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;

/**
 * The <code>DLContainerListener</code> class is used to add  
 * the key listener to any components added to the container.
 *<p>
*/
public final class DLContainerListener implements ContainerListener {

	/**
	* Keeps track of the key listener.
	*/
	private KeyListener keylistener;

	/**
	* Store the <code>KeyListener</code> object.
	*
	* @param l - <code>KeyListener</code> 
	*/
	public DLContainerListener( KeyListener l ) {
		// The same key listener and this container listener are passed on for every child added or
		// removed. Handing on the same instances lets each removal undo the matching addition.
		keylistener = l;
	}

	/**
	* Listens for any component added and adds key listener to
	* it.
	*
	* @param evt - <code>ContainerEvent</code>
	*/
	public void componentAdded(ContainerEvent evt) {
		// add the keylistener recursively
		DLRuntime.addKeyAndContainerListenerRecursively( evt.getChild(), keylistener, this );
	}

	/**
	* Listens for any component removed and removes key listener from 
	* it.
	*
	* @param evt - <code>ContainerEvent</code>
	*/
	public void componentRemoved(ContainerEvent evt) {
		// remove the keylistener recursively
		DLRuntime.removeKeyAndContainerListenerRecursively( evt.getChild(), keylistener, this );
	}
}
