/*
 * Sends all console output to a size-capped debug.log when the debug flag is on.
 * initDebugLog(GlobalProperties) checks the flag. When it is off, it sets the JSSE and security
 * debug properties to "none". When it is on, it sets them to "all", rotates earlier logs, opens
 * debug.log and installs one DebugPrintStream as both System.out and System.err. Setup happens at
 * most once per JVM, guarded by a null check inside a lock. After that, each print, println and
 * write checks the log file's size on disk and silently drops output once the file reaches
 * MAX_LOGFILE_SIZE.
 */
package com.torlelor.datalic.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class DebugPrintStream extends PrintStream {

  /**
   * 256 × 1024 × 1024 = 268,435,456 bytes; this is public and not final, so it can be changed at
   * runtime.
   */
  public static long MAX_LOGFILE_SIZE = 256L * 1024 * 1024; // 256MB Max

  /**
   * Number of rotated copies kept: debug.log.1 up to debug.log.N.
   */
  public static int NUM_OF_BACKUPS = 2;

  private static Object lock = new Object();

  /**
   * The installed stream; once it is set, later init calls do nothing.
   */
  private static PrintStream debugPrintStream = null;

  /**
   * The file whose current length canWrite checks.
   */
  private File debugLog = null;

  public static void initDebugLog(GlobalProperties props)
      throws FileNotFoundException {
    if (props.getBoolean(GlobalProperties.RB_DEBUG_MODE, false)) {
      initDebugLog(new File("debug.log"));
    } else {
      System.setProperty("javax.net.debug", "none");
      System.setProperty("java.security.debug", "none");
    }
  }

  private static void initDebugLog(File file) throws FileNotFoundException {
    if (debugPrintStream == null) {
      synchronized (lock) {
        if (debugPrintStream == null) {
          System.setProperty("javax.net.debug", "all");
          System.setProperty("java.security.debug", "all");

          // Rotation runs only if debug.log already exists from an earlier run.
          if (file.exists()) {
            // rotate existing logs: debug.log -> debug.log.1 -> debug.log.2
            String prefix = "debug.log.";
            // Runs from the oldest copy down so nothing is overwritten. With 2 backups: i=1 moves
            // debug.log.1 to debug.log.2, then i=0 moves debug.log to debug.log.1. The previous
            // debug.log.2 is replaced.
            for (int i = NUM_OF_BACKUPS - 1; i > -1; i--) {
              File oldF = (i == 0) ? file : new File(prefix + i);
              int newI = i + 1;
              if (oldF.exists()) {
                File newF = new File(prefix + newI);
                // If the move fails and the target exists, the target is deleted and the move
                // retried once; if the target is absent, the failure is not reported.
                if (!Files.move(oldF, newF)) {
                  if (newF.exists()) {
                    if (newF.delete()) {
                      if (!Files.move(oldF, newF)) {
                        System.err.println("failed renaming " + oldF + " to "
                            + newF);
                      }
                    } else {
                      System.err.println("failed renaming " + oldF + " to "
                          + newF);
                    }
                  }
                }
              }
            }
            // The original debug.log has been moved away, so FileOutputStream below starts a new,
            // empty file.
            file = new File("debug.log");
          }
          debugPrintStream = new DebugPrintStream(file, new FileOutputStream(
              file));
          // stdout and stderr share one stream, so their output interleaves in one file.
          System.setOut(debugPrintStream);
          System.setErr(debugPrintStream);
        }
      }
    }
  }

  private DebugPrintStream(File f, OutputStream os) {
    super(os);
    debugLog = f;
  }


  // PrintStream methods now check to see if a given file exceeds the
  // MAX_LOGFILE_SIZE and, in case it does, prevent any additional messages from
  // being written to the debug log.
  private boolean canWrite() {
  	// Queries the file length on every write, so the limit follows the real size on disk; once it
  	// is reached, nothing more is written and no new rotation happens.
  	return (DebugPrintStream.MAX_LOGFILE_SIZE > debugLog.length()) ? true : false; 
  }
  
  /**
   * checkError, close and flush pass straight through with no size check, so they still work after
   * the cap.
   */
  public boolean checkError() {
    return super.checkError();
  }

  public void close() {
    super.close();
  }

  public void flush() {
    super.flush();
  }

  /**
   * Each print and println override below wraps the inherited call in the same canWrite check.
   */
  public void print(boolean b) {
    if (canWrite()) {
      super.print(b);
    }
  }

  public void print(char c) {
    if (canWrite()) {
      super.print(c);
    }
  }

  public void print(char[] s) {
    if (canWrite()) {
      super.print(s);
    }
  }

  public void print(double d) {
    if (canWrite()) {
      super.print(d);
    }
  }

  public void print(float f) {
    if (canWrite()) {
      super.print(f);
    }
  }

  public void print(int i) {
    if (canWrite()) {
      super.print(i);
    }
  }

  public void print(long l) {
    if (canWrite()) {
      super.print(l);
    }
  }

  public void print(Object obj) {
    if (canWrite()) {
      super.print(obj);
    }
  }

  public void print(String s) {
    if (canWrite()) {
      super.print(s);
    }
  }

  /**
   * A bare line break is dropped too once the cap is reached.
   */
  public void println() {
    if (canWrite()) {
      super.println();
    }
  }

  public void println(boolean x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(char x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(char[] x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(double x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(float x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(int x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(long x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(Object x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  public void println(String x) {
    if (canWrite()) {
      super.println(x);
    }
  }

  /**
   * Passes through unchanged.
   */
  protected void setError() {
    super.setError();
  }

  /**
   * Raw byte writes are capped as well, so output that reaches the stream through write also stops
   * at the limit.
   */
  public void write(byte[] buf, int off, int len) {
    if (canWrite()) {
      super.write(buf, off, len);
    }
  }

  public void write(int b) {
    if (canWrite()) {
      super.write(b);
    }
  }
}
