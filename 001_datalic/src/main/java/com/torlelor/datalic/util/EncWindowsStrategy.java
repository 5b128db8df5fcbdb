/*
 * Runs an external DES program to encrypt or decrypt the file given at construction, and returns
 * that program's exit code. The program's path comes from the rb.desprogname global property. Both
 * methods return -1 without running anything when that program file does not exist. decrypt reads
 * the first seven bytes of the input to decide whether to pass -u, while encrypt lets the caller
 * decide through its boolean.
 */
package com.torlelor.datalic.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EncWindowsStrategy implements EncryptionProg {

	/**
	 * Static, so every construction overwrites it and all instances use the path read by the most
	 * recent one.
	 */
	private static String desprogname="";
	private String fileName;
	private String key;
	private static GlobalProperties gProps=GlobalProperties.getInstance();
         
	public EncWindowsStrategy(String fileName, String key) {
        this.fileName = fileName;
        this.key = key;
        desprogname = gProps.getProperty("rb.desprogname");
	}

public int decrypt(String inFileName)
                   throws IOException {
    // An empty input is rejected before any bytes are read or the program is started.
    if (new File(this.fileName).length() == 0L)
      throw new IOException(new StringBuffer().append(this.fileName).append(" is a zero byte file.").toString());
    String realCode = "";

    BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(this.fileName));

    // A file shorter than seven bytes leaves trailing zero bytes here, so the header check below
    // cannot match.
    byte[] check = new byte[7];
    bufIn.read(check, 0, 7);
    bufIn.close();
    for (int i = 0; i < 7; i++) {
      char r = (char)check[i];
      realCode = new StringBuffer().append(realCode).append(r).toString();
    }

    try
    {
      if (!new File(desprogname).exists()) {
        return -1;
      }
      Process p = null;
      String[] args = { desprogname, "-D", "-u", "-k", this.key, this.fileName, inFileName };
      args[4] = new StringBuffer().append("\"").append(this.key).append("\"").toString();
      args[5] = new StringBuffer().append("\"").append(this.fileName).append("\"").toString();
      args[6] = new StringBuffer().append("\"").append(inFileName).append("\"").toString();
      // Drop the -u flag unless the file starts with "begin 6"
      if (!realCode.equals("begin 6"))
      {
        args[2] = "";
      }

      String str = new StringBuffer().append(args[0]).append(" ").append(args[1]).append(" ").append(args[2]).append(" ").append(args[3]).append(" ").append(args[4]).append(" ").append(args[5]).append(" ").append(args[6]).toString();

      p = Runtime.getRuntime().exec(str);
      // Blocks until the program exits; an interrupt while waiting is rethrown as an IOException.
      p.waitFor();
      return p.exitValue();
    }
    catch (InterruptedException e)
    {
      throw new IOException("InterruptedException thrown");
    }
  }

  public int encrypt(String outFileName, boolean decrypt)
                     throws IOException
  {
    try
    {
      if (!new File(desprogname).exists())
        return -1;
      Process p = null;
      String[] args = { desprogname, "-E", "-u", "-k", this.key, this.fileName, outFileName };
      args[4] = new StringBuffer().append("\"").append(this.key).append("\"").toString();
      args[5] = new StringBuffer().append("\"").append(this.fileName).append("\"").toString();
      args[6] = new StringBuffer().append("\"").append(outFileName).append("\"").toString();
      // false drops the "-u" argument, leaving the program name, -E, -k, key, input and output.
      if (!decrypt)
      {
        args = new String[] { args[0], args[1], args[3], args[4], args[5], args[6] };
      }

      p = Runtime.getRuntime().exec(args);
      p.waitFor();
      return p.exitValue();
    }
    catch (InterruptedException e) {
    }
    // Reached only after an interrupt while waiting, which is reported as -1 instead of being
    // thrown.
    return -1;
  }
	
}
