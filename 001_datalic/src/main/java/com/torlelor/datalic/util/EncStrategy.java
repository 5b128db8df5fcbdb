package com.torlelor.datalic.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class implements the UNIX compliant part of the encryption/decryption
 * scheme used in the datalic application.
 */
public class EncStrategy implements EncryptionProg {

    /**
     * This field is static, so every new instance overwrites it for all instances with the current
     * rb.desprogname property.
     */
    private static String desprogname = "";
    private static GlobalProperties gProps = GlobalProperties.getInstance();
    private String fileName;
    private String key;

    public EncStrategy(String filename, String key) {
        fileName = filename;
        this.key = key;
        desprogname = gProps.getProperty("rb.desprogname");
    }

    /**
     * Returns an int value where it passes in an output filemane to decrypt the
     * file passed-in to the current instance of the class
     *
     * @param outname Name of the decrypted output file.
     * @return Result of the decryption procedure.
     * @throws IOException In the case of an error.
     */
    public int decrypt(String outname) throws IOException {
        // An empty input file is rejected before any program is started.
        if (new File(fileName).length() == 0L) {;
            throw new IOException(fileName + " is a zero byte file.");//Nothing to decrypt
        }
        String check = "";
        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(fileName));
        byte[] buffer = new byte[7];
        //Check to see if it is a uuencoded file
        fis.read(buffer, 0, 7);
        fis.close();
        for (int j = 0; j < 7; j++) {
            char tempchar = (char) buffer[j];
            check += tempchar;
        }
        try {
            // Returns -1 without running anything when the program file is missing. Otherwise it
            // waits for the program to finish and returns its exit value.
            if (new File(desprogname).exists() == true) {
                Process p = null;
                String[] decryptarray;
                decryptarray = new String[7];
                decryptarray[0] = desprogname;
                decryptarray[1] = "-D";
                decryptarray[2] = "-u";
                decryptarray[3] = "-k";
                decryptarray[4] = key;
                decryptarray[5] = fileName;
                decryptarray[6] = outname;
                if (!check.equals("begin 6")) {;
                    decryptarray = new String[] {desprogname, "-D", "-k", key, fileName, outname};}
                // The arguments are passed as an array, so file names containing spaces stay
                // single arguments.
                p = Runtime.getRuntime().exec(decryptarray);
                p.waitFor();
                return p.exitValue();
            }
            return -1;
        }
        catch (InterruptedException exception) {
            // An interrupted wait is reported as an IOException.
            throw new IOException("InterruptedException thrown");}
    }

    /**
     * Returns an int value where it passes in an output filemane to encrypt the
     * file passed-in to the current instance of the class
     *
     * @param outname      Name of the encrypted output file.
     * @param useuuencode  If true it will use the algorithm as seen in UNIX's
     *      uuencode.
     * @return Result of the encryption procedure.
     * @throws IOException In the case of an error.
     */
    public int encrypt(String outname, boolean useuuencode) throws IOException {
        try {
            if (new File(desprogname).exists() == true) {
                Process p = null;
                String[] encryptarray;
                encryptarray = new String[7];
                encryptarray[0] = desprogname;
                encryptarray[1] = "-E";
                encryptarray[2] = "-u";
                encryptarray[3] = "-k";
                encryptarray[4] = key;
                encryptarray[5] = fileName;
                encryptarray[6] = outname;
                // Without uuencode the -u flag is dropped; the argument order otherwise matches
                // decrypt.
                if (useuuencode == false) {;
                    encryptarray = new String[] {desprogname, "-E", "-k", key, fileName, outname};}
                p = Runtime.getRuntime().exec(encryptarray);
                p.waitFor();
                return p.exitValue();
            }
            return -1;
        }
        catch (InterruptedException exception) {;
            // An interrupted wait returns -1, the same value as a missing program.
            return -1;}
    }
}
