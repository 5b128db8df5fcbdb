/*
 * Constant heading strings grouped into field identity and description headings, ten asset-class
 * headings, and field format and width headings; a class implementing the interface can use them
 * unqualified.
 */
package com.torlelor.datalic.reqbuilder;

public interface CSVTitles
{
  public static final String CSVCALCRTID = "Field ID";
  public static final String CSVMNEMONIC = "Field Mnemonic";
  public static final String CSVDESCRIPTION = "Description";
  public static final String CSVDLCATEGORY = "Data License Category";
  public static final String CSVCATEGORY = "Category";
  public static final String CSVDEFINITION = "Definition";

  /**
   * One heading per asset class, ten in all.
   */
  public static final String CSVCOMDTY = "Comdty";
  public static final String CSVEQUITY = "Equity";
  public static final String CSVMUNI = "Muni";
  public static final String CSVPFD = "Pfd";
  public static final String CSVMMKT = "M-Mkt";
  public static final String CSVGOVT = "Govt";
  public static final String CSVCORP = "Corp";
  public static final String CSVINDEX = "Index";
  public static final String CSVCURNCY = "Curncy";
  public static final String CSVMTGE = "Mtge";

  /**
   * Field type, back-office, production date and decimal/width format headings.
   */
  public static final String CSVFIELDTYPE = "Field Type";
  public static final String CSVBACKOFFICE = "Back Office";
  public static final String CSVPRODDATE = "Production Date";
  public static final String CSVDECIMALS = "Standard Decimal Places";
  public static final String CSVWIDTH = "Standard Width";
  public static final String CSVMAXWIDTH = "Current Maximum Width";
}
