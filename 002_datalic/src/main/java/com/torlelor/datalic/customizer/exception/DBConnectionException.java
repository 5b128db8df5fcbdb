/*
 * Checked exception that only carries a message, passed straight to Exception.
 */
package com.torlelor.datalic.customizer.exception;

public class DBConnectionException extends Exception {

  public DBConnectionException(String error) {
    super(error);
  }

}
