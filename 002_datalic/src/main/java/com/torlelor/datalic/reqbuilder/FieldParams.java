/*
 * Fixed indices for a field's fifteen string properties, 0 to 14, with NUMSTRINGFIELDPROPERTIES as
 * their count, and a separate set from 0 to 9 for security groups; the two sets overlap
 * numerically, so an index only has meaning within its own set.
 */
package com.torlelor.datalic.reqbuilder;

/** Interface which lists field parameters. */
public interface FieldParams {

    int NUMSTRINGFIELDPROPERTIES = 15;

    // General properties of a field
    int CALCRTID = 0;
    int MNEMONIC = 1;
    int DESCRIPTION = 2;
    int DLCATEGORY = 3;
    int CATEGORY = 4;
    int DEFINITION = 5;
    int FIELDTYPE = 6;
    int PRODDATE = 7;
    int STDDECIMALS = 8;
    int STDWIDTH = 9;
    int BACKOFFICE = 10;
    int MAXWIDTH = 11;
    int FDLS_CATEGORY = 12;
    int NCMCATEGORY = 13;
    int BOOPTIMIZED = 14;
    
    // Security Groups
    int GOVT = 0;
    int CORP = 1;
    int MTGE = 2;
    int MMKT = 3;
    int MUNI = 4;
    int PFD= 5;
    int EQUITY= 6;
    int COMDTY= 7;
    int INDEX = 8;
    int CURNCY = 9;
}
