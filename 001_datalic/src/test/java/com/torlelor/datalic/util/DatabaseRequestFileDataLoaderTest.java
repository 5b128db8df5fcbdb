/*
 * Creates two small tables in a MariaDB database, loads their names through
 * DatabaseRequestFileDataLoader configured by JDBC properties and two queries, and checks what
 * RequestFileUtil writes from them. The tables are dropped before the test and again in finally,
 * so a rerun starts clean.
 */
package com.torlelor.datalic.util;

import static org.junit.Assert.assertEquals;

import com.torlelor.datalic.reqbuilder.util.RequestFileUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * Fields and securities of a request read from MariaDB on 127.0.0.1:3306 (database datalic, user
 * datalic, .ci/start-mariadb.sh) and written into a request file and a temp file.
 */
public class DatabaseRequestFileDataLoaderTest {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/datalic";

	@Test
	public void fieldsAndSecuritiesFromTablesIntoRequestFile() throws Exception {
		Connection con = DriverManager.getConnection(URL, "datalic", "datalic");
		Statement st = con.createStatement();
		// Dropping first removes tables left by an earlier run, so the create statements do not
		// fail.
		st.executeUpdate("drop table if exists rq_fields, rq_securities");
		try {
			st.executeUpdate("create table rq_fields (id int, name varchar(40))");
			st.executeUpdate("create table rq_securities (id int, name varchar(40))");
			st.executeUpdate("insert into rq_fields values (1, 'NAME'), (2, 'PX_LAST'), (3, 'TICKER')");
			st.executeUpdate("insert into rq_securities values (1, 'IBM US Equity'), (2, 'VOD LN Equity')");

			Properties props = new Properties();
			props.put("db.driver", "com.mysql.cj.jdbc.Driver");
			props.put("db.url", URL);
			props.put("db.user", "datalic");
			props.put("db.password", "datalic");
			// order by id fixes the order the names come back in, which the expected request file
			// relies on.
			props.put("fields.query", "select name from rq_fields order by id");
			props.put("securities.query", "select name from rq_securities order by id");
			DatabaseRequestFileDataLoader loader = new DatabaseRequestFileDataLoader(props);
			loader.load();

			File dir = Files.createTempDirectory("rqload").toFile();
			File template = new File(dir, "template.req");
			Files.write(template.toPath(), ("START-OF-FILE\nFIRMNAME=dl000\nPROGRAMNAME=getdata\nSTART-OF-FIELDS\nEND-OF-FIELDS\n"
				+ "START-OF-DATA\nEND-OF-DATA\nEND-OF-FILE\n").getBytes());
			File request = new File(dir, "out.req");
			// The fields go between START-OF-FIELDS and END-OF-FIELDS and the securities between
			// START-OF-DATA and END-OF-DATA, one per line, and every other template line is copied
			// unchanged.
			RequestFileUtil.addDataToFile(template.getPath(), request.getPath(), loader.getFields(), loader.getSecurities());
			assertEquals("START-OF-FILE\nFIRMNAME=dl000\nPROGRAMNAME=getdata\nSTART-OF-FIELDS\nNAME\nPX_LAST\nTICKER\nEND-OF-FIELDS\n"
				+ "START-OF-DATA\nIBM US Equity\nVOD LN Equity\nEND-OF-DATA\nEND-OF-FILE\n",
				new String(Files.readAllBytes(request.toPath())));

			// the securities' temp file is made inside the temp folder
			String tmpdir = System.getProperty("java.io.tmpdir");
			// createTempFile uses java.io.tmpdir, so it is pointed at dir only for that one call
			// and restored right after; the file is named data.tmp and holds one security per
			// line.
			System.setProperty("java.io.tmpdir", dir.getPath());
			String temp = RequestFileUtil.createTempFile(loader.getSecurities());
			System.setProperty("java.io.tmpdir", tmpdir);
			assertEquals(new File(dir, "data.tmp").getPath(), temp);
			assertEquals("IBM US Equity\nVOD LN Equity\n", new String(Files.readAllBytes(new File(temp).toPath())));
		} finally {
			st.executeUpdate("drop table if exists rq_fields, rq_securities");
			con.close();
		}
	}
}
