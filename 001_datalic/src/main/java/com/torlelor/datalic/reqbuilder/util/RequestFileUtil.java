package com.torlelor.datalic.reqbuilder.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Useful routines to create test request data
 */
public class RequestFileUtil {

	/**
	 * Gets the query data (first column of each row of the query result).
	 * Returns an empty list if the connection or query is missing.
	 */
	public static List getQueryData (Connection conn, String query)
		throws SQLException {
		// Only the first column is kept, read as a string. A null connection or a blank query
		// gives an empty list.
		List qdata = new ArrayList();
		if (conn != null &&  query != null && !"".equals(query.trim()) ) {
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);
			while (rset.next()) {
				qdata.add(rset.getString(1));
			}
		}
		return qdata;
	}
	/**
	 * Gets the query data (from file)
	 * @param filename 
	 */
	public static List getQueryData (String filename)
			throws IOException {
		List qdata = new ArrayList();
		// A null or blank name gives an empty list. Each entry is one line without its line
		// terminator.
		if (filename != null &&  !"".equals(filename.trim()) ) {
			// Open the file
			BufferedReader in = new BufferedReader(new FileReader(filename));
			String str = null;
			while ((str = in.readLine()) != null) {
				qdata.add(str);
			}  
			in.close();
		}
		return qdata;
	}

	/**
	 * Methods to add data to marker strings from template file.
	 */
	public static void addDataToFile (String templateFileName,String outputFileName, 
				List fields, List data) throws IOException {

		BufferedReader in = new BufferedReader(new FileReader(templateFileName));
		BufferedWriter out = new BufferedWriter(new FileWriter(outputFileName));

		String str = null;
		while ((str = in.readLine()) != null) {
			// Markers are matched after trimming. The fields or data are written before the marker
			// line, and the marker line itself is still copied below.
			if ("END-OF-FIELDS".equals(str.trim())) {
				for(int i = 0; i < fields.size(); i++) {
					// Lines end with "\n" on every platform.
					out.write((new StringBuffer().append(fields.get(i)).
							append("\n")).toString());
				}
			}
			else if ("END-OF-DATA".equals(str.trim())) {
				for(int i = 0; i < data.size(); i++) {
					out.write((new StringBuffer().append(data.get(i)).
							append("\n")).toString());
				}
			}
			// This runs for every template line, including the marker lines.
			out.write((new StringBuffer().append(str).
				append("\n")).toString());
		}
		out.flush();
		out.close();
		in.close();
	}

	/**
	 * Write formatted data to a file
	 */
	public static String createTempFile (List data)
			throws IOException {
		// The file name is always data.tmp in the temp directory, so each call overwrites the
		// previous file. If the property is missing, the current directory is used.
		String outputFileName = new File(System.getProperty("java.io.tmpdir","."), "data.tmp").getPath();
		BufferedWriter out = new BufferedWriter(new FileWriter(outputFileName));
		for(int i = 0; i < data.size(); i++) {
			out.write((new StringBuffer().append(data.get(i)).
				append("\n")).toString());
		}
		out.flush();
		out.close();
		return outputFileName;
	}

	/**
	 * Test database connection using oracle thin driver.
	 */
	public static void test () throws ClassNotFoundException,SQLException {
		 // This loads the driver by name and throws ClassNotFoundException if the driver is not on
		 // the classpath.
		 Class.forName("oracle.jdbc.driver.OracleDriver");
		Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:28538:oradev","DB_USER","DB_PASSWORD");
		System.out.println(conn);
		conn.close();
	}
}
