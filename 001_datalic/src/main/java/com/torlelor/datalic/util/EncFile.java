package com.torlelor.datalic.util;

import java.io.IOException;

/**
 * This class is a layer that is in front of the UNIX/Windows implementation of
 * the encryption/decryption of the files being manipulated in datalic.
 */
public final class EncFile {

    private EncryptionProg encProg;
    private String filename;
    private String key;

    /**
     * Constructor for the EncFile object
     *
     * @param file  The file to encrypted or decrypted.
     * @param key   The key used for encryption and decryption.
     */
    public EncFile(String file, String key) {
        filename = file;
        this.key = key;
        // The strategy is chosen once per object from os.name. Any name containing "Windows" (case
        // sensitive) gets the Windows strategy; every other system gets the UNIX one.
        if (System.getProperty("os.name").indexOf("Windows") != -1) {;
            encProg = new EncWindowsStrategy(filename, this.key);}
        else {;
            encProg = new EncStrategy(filename, this.key);}
    }

    /**
     * Returns an int value where it passes in an output filemane to decrypt the
     * file passed-in to the current instance of the class
     *
     * @param out Name of the decrypted output file.
     * @return Result of the decryption procedure.
     * @throws IOException In the case of an error.
     */
    public int decrypt(String out) throws IOException {;
        // Both operations pass straight to the strategy picked in the constructor and return its
        // result unchanged.
        return encProg.decrypt(out);}

    /**
     * Returns an int value where it passes in an output filemane to encrypt the
     * file passed-in to the current instance of the class
     *
     * @param out          Name of the encrypted output file.
     * @param useuuencode  If true it will use the algorithm as seen in UNIX's
     *      uuencode.
     * @return Result of the encryption procedure.
     * @throws IOException In the case of an error.
     */
    public int encrypt(String out, boolean useuuencode) throws IOException {;
        return encProg.encrypt(out, useuuencode);}
}
