package com.torlelor.datalic.api;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES on ISO-8859-1 chars, as the des(1) program does it: each of the 8 key
 * characters is shifted left one bit (the low bit of a DES key byte is only
 * parity) and CBC runs from a zero vector.
 * A file is handed over in pieces (the callers use 4096 chars); the chaining
 * carries from one call to the next, so one BBDES serves one file and one
 * direction. Chars that do not fill a block of 8 are kept for the next call.
 */
public class BBDES
{
    private byte[] key = new byte[8];
    private boolean useCAP = false;
    private Cipher cipher = null;

    public BBDES(String key)
    {
        // Characters past the eighth are ignored, and a key shorter than eight leaves the rest of
        // the bytes zero. The cast keeps only the low 8 bits, so the top bit of each char is lost
        // in the shift.
        for (int i = 0; i < 8 && i < key.length(); i++)
            this.key[i] = (byte) (key.charAt(i) << 1);
    }

    /**
     * @param useCAP true to chain the blocks (CBC, the des(1) default),
     * false to encipher each block alone (ECB, des -b)
     */
    public void setuseCAPoption(boolean useCAP)
    {
        this.useCAP = useCAP;
    }

    public char[] encryptDES(char[] text)
    {
        return run(Cipher.ENCRYPT_MODE, text);
    }

    public char[] decryptDES(char[] text)
    {
        return run(Cipher.DECRYPT_MODE, text);
    }

    private char[] run(int mode, char[] text)
    {
        byte[] in = new byte[text.length];
        // Only the low byte of each char is kept, so chars above 0xFF do not survive.
        for (int i = 0; i < text.length; i++)
            in[i] = (byte) text[i];
        byte[] out;
        try {
            // The cipher is made on the first call only. setuseCAPoption and the direction must be
            // settled before that call, since later changes have no effect.
            if (cipher == null) {
                cipher = Cipher.getInstance(useCAP ? "DES/CBC/NoPadding" : "DES/ECB/NoPadding");
                if (useCAP)
                    cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                        new IvParameterSpec(new byte[8]));
                else
                    cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            }
            // update and never doFinal: with NoPadding the bytes short of a block of 8 stay in the
            // cipher, and the chaining goes on into the next call.
            out = cipher.update(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES not available: " + e.getMessage());
        }
        // update gives null while fewer than 8 bytes are held.
        if (out == null)
            return new char[0];
        char[] result = new char[out.length];
        for (int i = 0; i < out.length; i++)
            result[i] = (char) (out[i] & 0xff);
        return result;
    }
}
