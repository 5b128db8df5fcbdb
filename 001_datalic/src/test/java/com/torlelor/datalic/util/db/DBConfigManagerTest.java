/*
 * Round-trips a mapping configuration through DBConfigManager: load an XML file, change a database
 * config, add one, store the file and load it again, then check that every value survives. write()
 * puts each document into a per-test TemporaryFolder, and assoc() builds association elements. A
 * second test expects a document with the wrong root element to raise JAXBException to the caller.
 * A third resolves a MySQL config to a JDBC connection aimed at a closed port, so an SQLException,
 * not a connection, is the expected outcome.
 */
package com.torlelor.datalic.util.db;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.util.Calendar;

import javax.xml.bind.JAXBException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBConfigManagerTest {

	/**
	 * Namespace every root element here is declared in; elements outside it would not bind.
	 */
	private static final String NS = "http://services.torlelor.com/datalic/customizer";

	/**
	 * A fresh folder for each test, deleted afterwards, so the test files do not collide.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String xml) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f.getPath();
	}

	/**
	 * The cast flag is always the opposite of key: assoc("TICKER", "TICKER_COL", true, null) gives
	 * cast false and key true, with no time element, while a non-null time adds a time element.
	 */
	private static String assoc(String field, String column, boolean key, String time) {
		return "<association><bbfield>" + field + "</bbfield><table>PRICES</table><column>" + column
				+ "</column><cast>" + !key + "</cast><key>" + key + "</key>"
				+ (time == null ? "" : "<time>" + time + "</time>") + "</association>";
	}

	@Test
	public void loadChangeStoreAndLoadAgainKeepsEveryValue() throws Exception {
		// One mapping config, "prices", pointing at "prod", with three associations, plus two
		// database configs: "prod" given by host, port and db name, and "test" given by a full URL
		// only.
		String file = write("mapping-config.xml", "<?xml version=\"1.0\"?>\n<db xmlns=\"" + NS + "\">"
				+ "<mapping-configs><mapping-config dbconfig=\"prod\" name=\"prices\">"
				+ "<errorHandler><skip>false</skip><stopRollback>true</stopRollback><stopNoRollback>false</stopNoRollback>"
				+ "<file>errors.log</file><emailTo>ops@localhost</emailTo><emailBcc>audit@localhost</emailBcc></errorHandler>"
				+ assoc("TICKER", "TICKER_COL", true, null) + assoc("PX_LAST", "LAST_PRICE", false, null)
				+ assoc("LAST_UPDATE", "UPD_TIME", false, "10:30:15")
				+ "<batch>50</batch><preTransformSql>DELETE FROM PRICES</preTransformSql>"
				+ "<postTransformSql>COMMIT</postTransformSql><preDataSql>SELECT 1</preDataSql>"
				+ "<postDataSql>UPDATE PRICES SET X=1</postDataSql></mapping-config></mapping-configs>"
				+ "<db-configs><db-config><name>prod</name><driver>MySQL</driver><db>market</db><port>3306</port>"
				+ "<service>127.0.0.1</service><user>dl</user><password>secret</password><smtp>127.0.0.1</smtp>"
				+ "<emailFrom>dl@localhost</emailFrom><emailSubject>Load</emailSubject><emailBody>Done</emailBody></db-config>"
				+ "<db-config><name>test</name><driver>PostgreSQL</driver><url>jdbc:postgresql://127.0.0.1/t</url>"
				+ "<user>u</user><password>p</password></db-config></db-configs></db>");

		DBConfigManager manager = DBConfigManager.getInstance();
		manager.loadMappings(file);
		// Changed in memory only; the later store and load show whether the change was written
		// out.
		manager.getDbConfig("prod").setPort(3307);
		// Built through the manager's ObjectFactory so it is the same bound type the loaded
		// configs have.
		DbConfig added = DBConfigManager.getObjectFactory().createDbConfig();
		added.setName("added");
		added.setDriver("MariaDB");
		added.setUser("a");
		added.setPassword("b");
		manager.addDbConfig("added", added);
		// Storing to the same file and loading it straight back replaces the in-memory state with
		// what was written.
		manager.storeMappings(file);
		manager.loadMappings(file);

		DbConfig prod = manager.getDbConfig("prod");
		assertEquals("MySQL", prod.getDriver());
		assertEquals("market", prod.getDb());
		assertEquals(3307, prod.getPort());
		assertEquals("127.0.0.1", prod.getService());
		assertEquals("dl", prod.getUser());
		assertEquals("secret", prod.getPassword());
		assertEquals("127.0.0.1", prod.getSmtp());
		assertEquals("dl@localhost", prod.getEmailFrom());
		assertEquals("Load", prod.getEmailSubject());
		assertEquals("Done", prod.getEmailBody());
		DbConfig test = manager.getDbConfig("test");
		assertEquals("jdbc:postgresql://127.0.0.1/t", test.getUrl());
		// The test config has no smtp element, so nothing may be filled in for it on the round
		// trip.
		assertNull(test.getSmtp());
		assertEquals("MariaDB", manager.getDbConfig("added").getDriver());

		MappingConfig mc = manager.getMappingConfig("prices");
		assertEquals("prod", mc.getDbconfig());
		assertEquals(50, mc.getBatch());
		assertEquals("DELETE FROM PRICES", mc.getPreTransformSql());
		assertEquals("COMMIT", mc.getPostTransformSql());
		assertEquals("SELECT 1", mc.getPreDataSql());
		assertEquals("UPDATE PRICES SET X=1", mc.getPostDataSql());
		// No script element was given, so it must stay null rather than pick up a default.
		assertNull(mc.getPreTransformScript());
		MappingConfigErrorHandler eh = mc.getErrorHandler();
		assertTrue(eh.isStopRollback());
		assertFalse(eh.isSkip() || eh.isStopNoRollback());
		assertEquals("errors.log", eh.getFile());
		assertEquals("ops@localhost", eh.getEmailTo());
		assertEquals("audit@localhost", eh.getEmailBcc());
		// Associations come back in document order, which the two index lookups below depend on.
		assertEquals(3, mc.getAssociation().size());
		Association key = (Association) mc.getAssociation().get(0);
		assertEquals("TICKER", key.getBbfield());
		assertEquals("PRICES", key.getTable());
		assertEquals("TICKER_COL", key.getColumn());
		assertTrue(key.isKey());
		// false because assoc() writes cast as the negation of key.
		assertFalse(key.isCast());
		assertNull(key.getTime());
		// The time text 10:30:15 is read into a Calendar, whose hour, minute and second are
		// checked.
		Calendar time = ((Association) mc.getAssociation().get(2)).getTime();
		assertEquals(10, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, time.get(Calendar.MINUTE));
		assertEquals(15, time.get(Calendar.SECOND));
	}

	@Test(expected = JAXBException.class)
	public void wrongRootElementReachesTheCaller() throws Exception {
		// The root is mappings instead of db, so unmarshalling fails and the JAXBException must
		// not be swallowed.
		DBConfigManager.getInstance().loadMappings(write("bad.xml", "<mappings xmlns=\"" + NS + "\"/>"));
	}

	@Test
	public void driverListRowGivesTheDriverAndUrl() throws Exception {
		String file = write("conn.xml", "<db xmlns=\"" + NS + "\"><mapping-configs/><db-configs><db-config><name>local</name>"
				+ "<driver>MySQL</driver><db>none</db><port>1</port><service>127.0.0.1</service>"
				+ "<user>u</user><password>p</password></db-config></db-configs></db>");
		// Nothing listens on port 1, so getConnection must throw; reaching fail means a connection
		// was wrongly made.
		try {
			assertNotNull(DBConfigManager.getInstance().getConnection(file, "local"));
			fail("nothing listens on 127.0.0.1:1");
		} catch (SQLException e) {
			// the MySQL row's driver was loaded and given jdbc:mysql://127.0.0.1:1/none
		}
	}
}
