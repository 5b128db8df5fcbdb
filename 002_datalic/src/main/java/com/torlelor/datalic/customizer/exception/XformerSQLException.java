package com.torlelor.datalic.customizer.exception;

import java.sql.SQLException;

/**
 * SQLException type of the Transformer.
 */
public class XformerSQLException extends SQLException {

  /**
   * As an SQLException, it is caught by any handler for SQLException.
   */
  public XformerSQLException(String error) {
    super(error);
  }

}
