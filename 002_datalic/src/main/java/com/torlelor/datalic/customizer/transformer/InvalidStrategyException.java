/*
 * Checked exception raised when a transform strategy does not fit a program; one form names the
 * strategy.
 */
package com.torlelor.datalic.customizer.transformer;

public class InvalidStrategyException extends java.lang.Exception {

	public InvalidStrategyException() {
		super("This strategy cannot be used with this program");
	}

	public InvalidStrategyException(TransformStrategyValues t) {
		super(t.getLongName() + " cannot be used this transformer");
	}

}
