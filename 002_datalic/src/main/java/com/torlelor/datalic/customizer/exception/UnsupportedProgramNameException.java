package com.torlelor.datalic.customizer.exception;

/**
 * This exception is thrown when a program name is not supported.
 */
public class UnsupportedProgramNameException extends Exception {
  
  /**
   * Checked exception that carries only a message, with no chained cause.
   */
  public UnsupportedProgramNameException(String error) {
    super(error);
  }
}
