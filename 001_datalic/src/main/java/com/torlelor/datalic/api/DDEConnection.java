package com.torlelor.datalic.api;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
    <P>Methods for running DDE (Dynamic Data Exchange) commands.</P>
    <P>You must have the DDE program 'deex.exe' on your path.</P>
*/

public final class DDEConnection
{
    /**
     * dllFound stays false off Windows or when ddelib cannot be loaded. The link error is
     * swallowed, so the only sign of it is runDDELib returning 1.
     */
    static 
    {
        DDEConnection.dllFound = false;

        if (System.getProperty("os.name").startsWith("Windows"))
        {
            try 
            {
                System.loadLibrary("ddelib");
                DDEConnection.dllFound = true;
            }
            catch (java.lang.UnsatisfiedLinkError e) {}
        }
    }
 
    public static native int runDDECommand(String ddeCommand);

    /**
        Run a Dynamic Data Exchange (DDE) command
        @param ddeCommand DDE command
        @return 0 if the DDE command succeeded, 1 if it failed
    */
    public static int runDDE(String ddeCommand)
    {
        try
        {
            // Blocks until deex.exe exits. Any nonzero exit code becomes 1, as does any failure to
            // start it, such as deex.exe missing from the path.
            int status = Runtime.getRuntime().exec(new String[] { "deex.exe", ddeCommand }).waitFor(); 
            return (status == 0) ? 0 : 1;
        }
        catch (Exception e)
        {
            return 1;
        }
    }

    /**
        Run a Dynamic Data Exchange (DDE) command, using the deex.exe program
        @param ddeCommand DDE command
        @return results of the dde command, with no formatting
    */
    public static String runDDEcopy(String ddeCommand)
    {
        String results = "";
        Process process;

        try
        {
            // Output is read from the process's standard output. If the process cannot be started,
            // the empty string is returned.
            process = Runtime.getRuntime().exec(new String[] { "deex.exe", ddeCommand + "<COPY>" });
            InputStreamReader is = new InputStreamReader(process.getInputStream());
            char[] charArray    = new char[1024];
            int bytesRead    = -1;

            try
            {
                // reading stops once the stream is exhausted and the read fails
                while (bytesRead != 0) 
                {
                    bytesRead = is.read(charArray);
                    results = results + new String(charArray,0,bytesRead);
                }
            }
            catch (Exception e) {}

            // The process is waited on only after its output has been read. An error here is
            // swallowed, and whatever text was read is still returned.
            process.waitFor(); 
        }
        catch (Exception e) {}
 
       return results;
    }

    /**
        Run a Dynamic Data Exchange (DDE) command, using the C library ddelib.dll<BR>
        @param ddeCommand DDE command
        @return the result of the native DDE command<BR>
                Note that the return value will be 1 if the ddelib dll was not found
     */
    public static int runDDELib(String ddeCommand)
    {
        int retVal = 1;
        if (DDEConnection.dllFound)
            retVal = DDEConnection.runDDECommand(ddeCommand);
        return retVal;
    }

    /**
        Run a Dynamic Data Exchange (DDE) command, using the C library ddelib.dll,
        and read the results from the system clipboard
        @param ddeCommand DDE command
        @return results of the dde command, or null if the dll was not found or the
                clipboard holds no text
    */
    public static String runDDELibCopy(String ddeCommand) throws IOException
    {
        String results = null;
        if (DDEConnection.dllFound)
        {
            // The native status is ignored. The result is whatever text the clipboard holds
            // afterwards, and an IOException from reading it propagates.
            DDEConnection.runDDECommand(ddeCommand + "<COPY>");
            Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable clipData = sysClip.getContents(null);
            if (clipData != null)
            try
            {
                results = (String) (clipData.getTransferData(DataFlavor.stringFlavor));
            }
            catch (UnsupportedFlavorException e) {}
        }
        return results;
    }

    /** denotes whether the .dll was found **/
    private static boolean dllFound;
}
