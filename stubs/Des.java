// Stand-in for the vendor's des program that util/EncFile runs (the property rb.desprogname
// names stubs/des, which runs this file): des -E|-D [-u] -k key infile outfile.
// DES through api.BBDES (CBC from a zero vector, the key's chars shifted one bit), as the
// FTP layer's putDES/getDES do it: the last block is padded and its last byte tells how
// many of its bytes are data. -u: the encrypted file is uuencoded (with -D: it is).
import com.torlelor.datalic.api.BBDES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class Des {
    public static void main(String[] args) throws IOException {
        boolean encrypt = false, uu = false;
        String key = null, in = null, out = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-E")) {
                encrypt = true;
            } else if (args[i].equals("-u")) {
                uu = true;
            } else if (args[i].equals("-k") && i + 1 < args.length) {
                key = args[++i];
            } else if (!args[i].equals("") && !args[i].equals("-D")) {
                if (in == null) {
                    in = args[i];
                } else {
                    out = args[i];
                }
            }
        }
        if (key == null || out == null) {
            System.err.println("usage: des -E|-D [-u] -k key infile outfile");
            System.exit(2);
        }
        byte[] data = Files.readAllBytes(new File(in).toPath());
        BBDES des = new BBDES(key);
        des.setuseCAPoption(true);
        byte[] result;
        if (encrypt) {
            int n = data.length % 8;
            char[] text = new char[data.length + 8 - n];
            for (int i = 0; i < text.length; i++) {
                text[i] = i < data.length ? (char) (data[i] & 0xff) : (char) n;
            }
            result = bytes(des.encryptDES(text));
            if (uu) {
                result = uuencode(result, new File(in).getName());
            }
        } else {
            if (uu) {
                data = uudecode(data);
            }
            char[] text = new char[data.length];
            for (int i = 0; i < text.length; i++) {
                text[i] = (char) (data[i] & 0xff);
            }
            result = bytes(des.decryptDES(text));
            if (result.length == 0 || result.length % 8 != 0 || result[result.length - 1] > 7) {
                System.err.println("des: bad key or not a DES file: " + in);
                System.exit(1);
            }
            byte[] plain = new byte[result.length - 8 + result[result.length - 1]];
            System.arraycopy(result, 0, plain, 0, plain.length);
            result = plain;
        }
        FileOutputStream fout = new FileOutputStream(out);
        fout.write(result);
        fout.close();
    }

    private static byte[] bytes(char[] c) {
        byte[] b = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            b[i] = (byte) c[i];
        }
        return b;
    }

    private static byte[] uuencode(byte[] b, String name) {
        StringBuffer s = new StringBuffer("begin 644 " + name + "\n");
        for (int start = 0; start < b.length; start += 45) {
            int n = Math.min(45, b.length - start);
            s.append(uuchar(n));
            for (int i = start; i < start + n; i += 3) {
                int v = ((b[i] & 0xff) << 16) | ((i + 1 < b.length ? b[i + 1] & 0xff : 0) << 8)
                        | (i + 2 < b.length ? b[i + 2] & 0xff : 0);
                s.append(uuchar(v >> 18)).append(uuchar(v >> 12)).append(uuchar(v >> 6)).append(uuchar(v));
            }
            s.append('\n');
        }
        s.append("`\nend\n");
        return s.toString().getBytes();
    }

    private static char uuchar(int v) {
        return (v & 0x3f) == 0 ? '`' : (char) ((v & 0x3f) + ' ');
    }

    private static byte[] uudecode(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] lines = new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).split("\r?\n");
        for (int l = 1; l < lines.length && !lines[l].startsWith("end"); l++) {
            String line = lines[l];
            int n = line.length() == 0 ? 0 : (line.charAt(0) - ' ') & 0x3f;
            for (int i = 1, done = 0; done < n; i += 4) {
                int v = 0;
                for (int j = 0; j < 4; j++) {
                    v = (v << 6) | (i + j < line.length() ? (line.charAt(i + j) - ' ') & 0x3f : 0);
                }
                for (int j = 2; j >= 0 && done < n; j--, done++) {
                    out.write(v >> (8 * j));
                }
            }
        }
        return out.toByteArray();
    }
}
