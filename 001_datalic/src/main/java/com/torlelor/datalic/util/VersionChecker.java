/*
 * Checks over FTP whether a newer version of an application is listed. isnewversion downloads a
 * listing from the notices directory to data/.bbdlapps, finds the line app=version and compares it
 * with the installed version, recording a higher one for getlatestversion. Any exception counts as
 * a new version.
 */
package com.torlelor.datalic.util;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.api.ExtendedFTPConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Object to check the API version currently installed and compare it against
 * a list of versions available on the FTP site.
 * Can also return the latest version found.
 */
public final class VersionChecker
{
  public VersionChecker(String login, String password, String machine, String port, String app, String version)
  {
    this.login    = login;
    this.password = password;
    this.machine  = machine;
    this.port     = port;
    this.app      = app;

    curversion    = version;
  }

  public boolean isnewversion()
  {
    try
    {
      ExtendedFTPConnection ftp = new ExtendedFTPConnection(machine, port, login, password, null);

      ftp.open();
      ftp.login();
      ftp.cwd("notices");
      ftp.get(".bbdlapps", "data" + File.separator + ".bbdlapps");
      ftp.close();

      BufferedReader br = new BufferedReader(new FileReader("data" + File.separator + ".bbdlapps"));
      String line = "";
      String[] entry = null;

      while ((line = br.readLine()) != null)
      {
        if (line.startsWith(app))
        {
          DLString dls = new DLString(line);
          entry = dls.parse('=');
          // Lines that only begin with app, such as a longer name, fail the exact name test, and
          // an identical version is skipped.
          if (entry[0].equals(app) && !entry[1].equals(curversion))
          {
            // compare the listed version with the current one part by part
            String[] newent = new DLString(entry[1]).parse('.');
            String[] curent = new DLString(curversion).parse('.');

            // A differing number of parts counts as newer without comparing them and without
            // setting latestversion.
            if (newent.length != curent.length)
              return true;

            // Parts are compared left to right: with current 2.3.1, listed 2.4.0 is newer at the
            // second part, while listed 2.2.9 stops the loop there and scanning moves on to the
            // next line.
            for (int i = 0; i < curent.length; i++)
            {
              try
              {
                if (Integer.parseInt(newent[i]) > Integer.parseInt(curent[i]))
                {
                  latestversion = entry[1];
                  return true;
                }
                else if (Integer.parseInt(newent[i]) < Integer.parseInt(curent[i]))
                {
                  break;
                }
              }
              catch (NumberFormatException nfe)
              {
                // A part that is not a number counts as a new version.
                nfe.printStackTrace();
                return true;
              }
            }
          }
        }
      }

      br.close();

      File f = new File("data" + File.separator + ".bbdlapps");
      f.delete();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return true;
    }

    // False only when the whole listing was read without finding a higher version.
    return false;
  }

  private String getfilename()
  {
    return "";
  }

  public String getlatestversion()
  {
    // Null unless isnewversion found a numerically higher listed version.
    return latestversion;
  }

  public void getfile()
  {
    try
    {
      ExtendedFTPConnection ftp = new ExtendedFTPConnection(machine, port, login, password, null);

      ftp.open();
      ftp.login();
      ftp.cwd("notices");
      ftp.get(getfilename(), "");
      ftp.close();
    }
    catch (Exception e) {}
  }

  private String login, password, machine, port, app,
                      curversion, latestversion;
}
