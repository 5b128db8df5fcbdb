package com.torlelor.datalic.customizer;

import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.AppLogger;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This panel provides a structure for implementing the transformation settings
 * of a single program.
 */
public abstract class AbstractTransformerPanel extends JPanel {
	String programName = null;
	TransformData dataxf = null;
	Logger logger = AppLogger.getInstance().getLogger("customizer");
	
	/**
	 * Keep this signature: AbstractTransformerContainer builds subclasses reflectively through a
	 * public (String, TransformData) constructor.
	 */
	public AbstractTransformerPanel(String programName, TransformData dataxf) {
		this.programName = programName;
		this.dataxf = dataxf;
	}
	
	public abstract void clearAllSettings();
	
	public abstract void savePanel();
}
