package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.reqbuilder.bval.BvalModifyRequestTypeException;

import java.util.List;

/**
 * The request being built, as the securities and overrides windows see it.
 */
public interface RequestModelInterface {

  public String getOption(String key);

  public void addOption(String key, String value);

  /**
   * May refuse the securities with BvalModifyRequestTypeException instead of storing them.
   */
  public void setsecurities(String[] securities) throws BvalModifyRequestTypeException;

  public void clearsecurities();

  public void setUserOrableFields(List orableFields);

  public String[] getfields();

  public void setfields(String[] fields);
}
