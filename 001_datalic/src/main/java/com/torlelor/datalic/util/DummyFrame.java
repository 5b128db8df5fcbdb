package com.torlelor.datalic.util;

import com.torlelor.datalic.gui.DLImageLibrary;

import java.awt.Toolkit;

/**
 * Frame carrying the application icon.
 * 
 */
public final class DummyFrame extends java.awt.Frame {

	/**
	 * Only sets the icon; the frame is not made visible here.
	 */
	public DummyFrame() {
		// Set icon to default loaded image.
		Toolkit.getDefaultToolkit();
		setIconImage(DLImageLibrary.dlImage2);
	}
}
