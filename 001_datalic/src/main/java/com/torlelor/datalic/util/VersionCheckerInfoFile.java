/*
 * Saves and reads four connection values in data/.bbdlvci.dta, one DLEDString-encoded line each.
 */
package com.torlelor.datalic.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

final public class VersionCheckerInfoFile
{

  public VersionCheckerInfoFile ()
  {
  }

  public String[] getvalues() throws FileNotFoundException, IOException
  {
    Vector v = new Vector();

    // Files.updatedata runs first on the same file name; lines are decoded in file order, so
    // values come back as login, password, machine, port when written by savevalues, and an empty
    // file yields an empty array.
    Files.updatedata(".bbdlvci.dta");

    BufferedReader br = new BufferedReader(new FileReader("data" + File.separator + ".bbdlvci.dta"));
    DLEDString dls;
    String line = "";

    while ((line = br.readLine()) != null)
    {
      dls = new DLEDString(line);
      v.add(dls.decrypt());
    }

    String[] returns = new String[v.size()];

    if (v.size() != 0)
    {
        v.copyInto(returns);
    }

    br.close();

    return returns;
  }

  public void savevalues(String login, String password, String machine, String port) throws FileNotFoundException, IOException
  {
    // FileWriter replaces any earlier contents; the write order here is the order getvalues
    // returns.
    PrintWriter pw = new PrintWriter(new FileWriter("data" + File.separator + ".bbdlvci.dta"));

    pw.println(new DLEDString(login).encrypt());
    pw.println(new DLEDString(password).encrypt());
    pw.println(new DLEDString(machine).encrypt());
    pw.println(new DLEDString(port).encrypt());

    pw.flush();
    pw.close();
  }
}
