/*
 * Lets a transformer report a result code, numeric or as text, per input name.
 */
package com.torlelor.datalic.customizer.transformer;

public interface ReturnCodeListener {

	public int getReturnCode(String inputName);
	
	public void setReturnCode(String inputName, int rc);
	
	public void setReturnCode(String inputName, String msg);
}
