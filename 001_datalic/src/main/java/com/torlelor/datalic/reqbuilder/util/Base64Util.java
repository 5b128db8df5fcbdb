package com.torlelor.datalic.reqbuilder.util;

import com.torlelor.datalic.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Read and Write base64 encoded data from files.
 */
public class Base64Util {

	private static Logger logger = AppLogger.getInstance().getLogger("reqbuilder");

	/** Map which contains byte chars that are to be included as base64 encodings */	
	private static char[] map1 = new char[64];
	/** An inverse map which contains byte chars values after conversion from base64 encodings */
	private static byte[] map2 = null;
	
	static {
		// map1 holds the alphabet in order A-Z, a-z, 0-9, '+', '/', 64 entries indexed by a 6-bit
		// value.
		int i=0;
		for (char c='A'; c<='Z'; c++) {
			map1[i++] = c;
		}
		for (char c='a'; c<='z'; c++) {
			map1[i++] = c;
		}
		for (char c='0'; c<='9'; c++) {
			map1[i++] = c;
		}
		map1[i++] = '+'; 
		map1[i++] = '/';

		// map2 inverts map1 for ASCII codes. -1 marks any character outside the alphabet,
		// including '=', and decode rejects such characters.
		map2 = new byte[128];
		for (int j=0; j<map2.length; j++) {
			map2[j] = -1;
		}
		for (int k=0; k<64; k++) {
			map2[map1[k]] = (byte)k;
		}
	}

	/**
	 * Translates a string to base64 encoding
	 * @param s string to be translated
	 * @return encoded string
	 */
	public static String encodeString (String s) {
		// getBytes here and new String in decodeString both use the platform default charset.
		return new String(encode(s.getBytes()));
	}

	/**
	 * Translates a byte array to base64 encodings
	 * @param in byte array to be encoded
	 * @return base64 encoded index array
	 */  
	public static char[] encode(byte[] in) {
		return encode(in,in.length);
	}
	/**
	 * Translates from one byte array to another with encoding
	 * @param in byte array source to be encoded
	 * @param iLen number of bytes of the input array to encode
	 * @return base64 encoded index array
	 */  
	public static char[] encode(byte[] in, int iLen) {
		// For iLen = 4, oDataLen = (16+2)/3 = 6 and oLen = (6/3)*4 = 8, so the last two characters
		// become '='.
		int oDataLen = (iLen*4+2)/3;       // output length without padding
		int oLen = ((iLen+2)/3)*4;         // output length including padding
		char[] out = new char[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++] & 0xff;
			// Bytes past the end read as 0, which keeps the shifts valid for the final partial
			// group.
			int i1 = ip < iLen ? in[ip++] & 0xff : 0;
			int i2 = ip < iLen ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;
			out[op++] = map1[o0];
			out[op++] = map1[o1];
			// Positions at or beyond oDataLen get '=' instead of a character built from the zero
			// filler.
			out[op] = op < oDataLen ? map1[o2] : '=';
			op++;
			out[op] = op < oDataLen ? map1[o3] : '=';
			op++;
		}
		return out;
	}

	/**
	 * Translates a base64 encoded string to a decoded string
	 * @param s the encoded string to be translated
	 * @return decoded string
	 */
	public static String decodeString (String s) {
		return new String(decode(s));
	}
  
	/**
	 * Translates a string to a byte array from base64 encodings
	 * @param s the encoded string to be translated
	 * @return byte array
	 */  
	public static byte[] decode(String s) {
	  return decode(s.toCharArray());
	}
  
	/**
	 * Translates base64 encoded characters to a byte array
	 * @param in characters to be translated
	 * @return decoded byte array
	 */
	public static byte[] decode(char[] in) {
		int iLen = in.length;
		// The length is checked before the padding is stripped, so padded input must still be a
		// multiple of 4.
		if (iLen%4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// For example, 8 characters ending in "==" leave iLen = 6, so oLen = 18/4 = 4 bytes.
		while (iLen > 0 && in[iLen-1] == '=') {
			iLen--;
		}
		int oLen = (iLen*3) / 4;
		byte[] out = new byte[oLen];
		int ip = 0;
		int op = 0;
		while (ip < iLen) {
			int i0 = in[ip++];
			int i1 = in[ip++];
			// Characters missing from the final group count as 'A', which is value 0, so the loop
			// never reads past iLen.
			int i2 = ip < iLen ? in[ip++] : 'A';
			int i3 = ip < iLen ? in[ip++] : 'A';
			// This range check runs first, because map2 has only 128 entries and would throw on
			// non-ASCII characters.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int b0 = map2[i0];
			int b1 = map2[i1];
			int b2 = map2[i2];
			int b3 = map2[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = ( b0 <<2) | (b1>>>4);
			int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
			int o2 = ((b2 & 3)<<6) | b3;
			out[op++] = (byte)o0;
			// o1 and o2 are written only while output space remains, which drops bytes that came
			// from the padding.
			if (op<oLen) {
				out[op++] = (byte)o1;
			}
			if (op<oLen) {
				out[op++] = (byte)o2;
			}
		}
		return out;
	}


	/**
	 * Read a file and write its base64 encoded form to another file,
	 * one encoded block per line.
	 * @param infilename file to be encoded
	 * @param outfilename file receiving the encoded data
	 */
	public void encodeFile(String infilename,String outfilename) 
		throws IOException {

		BufferedInputStream fin = null;
		BufferedWriter fout = null;
		try {
			fin = new BufferedInputStream(new FileInputStream(infilename));
			fout = new BufferedWriter(new FileWriter(outfilename));
			encodeStream(fin,fout);
			fout.flush();
		}
		finally { 
			if (fin != null ) fin.close();
			if (fout != null ) fout.close();
		}

	}

	private static void encodeStream(InputStream in, BufferedWriter out)
	   throws IOException { 
		// 72 characters per line means 54 input bytes per block. Since 54 is a multiple of 3, only
		// a short last block produces padding.
		int bytes_per_line = 72;                        // 72 encoded characters per line
		int block_size = (bytes_per_line/4)*3;  // block size

		int iLen;
		byte buf[] = new byte[block_size];      // bytes from InputStream
		while (true) {
			iLen = in.read(buf);        // read
			// read returns -1 at end of stream; a count of 0 also ends the loop.
			if (iLen <= 0) { 
				break;                  //  anything to write?
			}
			out.write(encode(buf,iLen));// and send encoded form
			out.newLine();
		}
		return;
	}

	private static String extension (String name, char separator) {
		int x = name.lastIndexOf(separator);
		// A dot counts only if it comes after the last slash or backslash, so "a.b/file" gives
		// "no_extension".
		if (x <= Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/'))) { return "no_extension"; }
		return name.substring(x + 1);
	}
  
	private static String filename (String name, char separator,char slash) {
		int x = name.lastIndexOf(separator);
		// This strips the directory and the extension, so "dir/report.txt" gives "report".
		int y = Math.max(name.lastIndexOf(slash), name.lastIndexOf('/'));
		if (x <= y) { return name.substring(y+1); }
		return name.substring(y + 1,x);
	}
  
	/**
	 * Returns null for a null name. Otherwise it returns MIME header lines followed by the base64
	 * body, 72 characters per line.
	 */
	public static StringBuffer encodeFile (String infilename)
				 throws IOException {
		BufferedInputStream fin = null;
		if (infilename != null ) {
			try {
				fin = new BufferedInputStream(new FileInputStream(infilename));
				StringBuffer contents = new StringBuffer();
				String ext = extension(infilename,'.');
				String fname = filename(infilename,'.','\\');
				// Only the "txt" extension is labelled text/plain.
				if ("txt".equals(ext)) {
					contents.append("Content-Type: text/plain");
				}
				else {
					contents.append("Content-Type: application/stream");
				}
				contents.append(System.getProperty("line.separator"));
				contents.append("MIME-Version: 1.0");
				contents.append(System.getProperty("line.separator"));
				contents.append("Content-Transfer-Encoding: base64");
				contents.append(System.getProperty("line.separator"));
				contents.append("Content-Disposition: attachment; ");
				// With no extension the header reads "filename=name.no_extension;".
				contents.append((new StringBuffer("filename=").append(fname).append(".").
												 append(ext).append(";")).toString());
				contents.append(System.getProperty("line.separator"));
        
				int bytes_per_line = 72;                        // 72 encoded characters per line
				int block_size = (bytes_per_line/4)*3;  // block size

				int iLen;
				byte buf[] = new byte[block_size];      // bytes from InputStream
				while (true) {
					iLen = fin.read(buf);        // read
					if (iLen <= 0) { 
						break;                  //  anything to write?
					}
					contents.append(encode(buf,iLen));// and send encoded form
					contents.append(System.getProperty("line.separator"));
				}
				return contents;
			}
			finally {
				if (fin != null ) fin.close();
			}
		}
    
		logger.debug("Warning: Base64Util - invalid input file");
    return null;
	}

	public static void main(String args[]) {
		try {
			System.out.println(Base64Util.encodeFile("C:/temp/t1.txt").toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
