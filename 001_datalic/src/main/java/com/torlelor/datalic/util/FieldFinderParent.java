/*
 * Parent contract: accepts fields, toggles visibility, reports its coordinates.
 */
package com.torlelor.datalic.util;

public interface FieldFinderParent {

	public void    setfields(String[] fields);
	public void    setVisible(boolean flag);
	public int     getX();
	public int     getY();
	
}
