/*
 * Loads a mapping file in which each line is decoded through DLEDString, collecting field entries
 * in a vector and security entries in a hashtable. load fills them, and the getters return those
 * same collection objects.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Object to handle the mappings to Bloomberg specific fields and securities
 * A vector for field mappings and a hashtable for security mappings
 */
public final class TransformToBB
{
  public TransformToBB(String xformfile)
  {
    this.xformfile = xformfile;
  }

  public void load()
  {
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(xformfile));
      String line = "";
      String parse = "";
      String[] fields;

      // Lines starting with FIELD| keep the rest of the line; SECURITY| lines use parse index 2 as
      // key and index 1 as value, so a repeated key keeps the last value; other lines are skipped.
      while ((line = br.readLine()) != null)
      {
        DLEDString dles = new DLEDString(line);
        parse = dles.decrypt();

        if (parse.startsWith("FIELD|"))
        {
          String fieldentry = parse.substring(6);
          fieldmappings.add(fieldentry);
        }
        else if (parse.startsWith("SECURITY|"))
        {
          fields = new DLString(parse).parse('|');
          securitymappings.put(fields[2], fields[1]);
        }
      }

      // Any read or decode failure ends loading silently and keeps the entries read so far;
      // calling load again appends to the same collections.
      br.close();
    }
    catch (Exception e)
    {
    }
  }

  public Vector getfieldmappings() { return fieldmappings; }

  public Hashtable getsecuritymappings() { return securitymappings; }

  private String xformfile;
  private Vector fieldmappings = new Vector();
  private Hashtable securitymappings = new Hashtable(); 
}
