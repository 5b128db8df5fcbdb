package com.torlelor.datalic.customizer.exception;

/**
 *
 * This exception is thrown when an unsupported database driver has been requested
 */
public class UnsupportedDBDriverException extends Exception {

  /**
   * Checked exception that carries only a message, with no chained cause.
   */
  public UnsupportedDBDriverException(String message) {
    super(message);
  }
}
