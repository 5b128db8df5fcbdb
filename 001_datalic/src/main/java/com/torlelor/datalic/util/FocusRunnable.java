package com.torlelor.datalic.util;

import java.awt.Component;

/**
 *  Small utility Runnable which requests focus in a component; meant to be
 *  run in the Swing event thread so that the focus is set up correctly
 *  when a new window is popped up.
 */
public final class FocusRunnable implements Runnable {

	/**
	 *  The component that focus needs to be shifted to.
	 */
	private Component c;
	
	/* 
	 *  Constructor sets member variables
	 *  @param comp Component that requests focus
	 */
	public FocusRunnable(Component comp){
		// comp must not be null, because run calls requestFocus on it without a check.
		c = comp;
	}
	
	/* 
	 *  Runnable class run method
	 */
	public void run(){
		
		c.requestFocus();
	}
}
