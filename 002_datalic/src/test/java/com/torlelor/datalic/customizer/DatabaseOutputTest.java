/*
 * Tests the Transformer's database output against a MySQL server chosen by system properties or
 * environment variables. Before each test a JDBC connection is opened, and the prices and actions
 * tables are dropped so every test starts without them. Input files and mapping files are written
 * into a per-test temporary folder. Batch runs start bbdlcust in a child JVM, and the results are
 * checked with SELECT statements. Messages from option panes gather in one shared list, and the
 * tests wait for exact counts of them.
 */
package com.torlelor.datalic.customizer;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torlelor.datalic.customizer.CustomizerWindowTest.Step;
import static com.torlelor.datalic.customizer.CustomizerWindowTest.edt;

/**
 * The Transformer's database output against the MariaDB server that .ci/start-mariadb.sh starts,
 * as a new user tries it: from the window (DBPanel, Create table, the database view, Perform
 * transformation), then in batch (bbdlcust -i= -c= -m=, in a child JVM started from target/classes as the README
 * starts it). Option panes are answered
 * with their first option from another thread, their messages kept.
 * Settings: -Ddatalic.db.host, .port, .name, .user, .password (or DATALIC_DB_HOST, ...), defaults
 * 127.0.0.1, 3306, datalic, datalic, datalic. Skipped only when the server can't be reached.
 */
public class DatabaseOutputTest {

	/**
	 * Reads the property datalic.db.<name>, then the variable DATALIC_DB_<NAME>, then the default;
	 * for example, setting("port", "3306") tries datalic.db.port, then DATALIC_DB_PORT, and
	 * returns "3306" if neither is set.
	 */
	static String setting(String name, String def) {
		String v = System.getProperty("datalic.db." + name);
		if (v == null) v = System.getenv("DATALIC_DB_" + name.toUpperCase());
		return v == null ? def : v;
	}

	static final String HOST = setting("host", "127.0.0.1");
	static final String PORT = setting("port", "3306");
	static final String DB = setting("name", "datalic");
	static final String USER = setting("user", "datalic");
	static final String PASSWORD = setting("password", "datalic");
	/**
	 * The namespace of the root element that mapping() writes.
	 */
	static final String NS = "http://services.torlelor.com/datalic/customizer";

	/**
	 * Filled by the pane answerer that answerOptionPanes starts on another thread and counted by
	 * waitFor on the test thread, so the list is wrapped as synchronized.
	 */
	static final List messages = Collections.synchronizedList(new ArrayList());
	static final ResourceBundle msgs = CustomizerResourceBundle.getInstance();

	@BeforeClass
	public static void answerOptionPanes() throws Exception {
		// Preferences are moved to a temporary directory before any window reads them.
		File prefs = Files.createTempDirectory("prefs").toFile();
		System.setProperty("java.util.prefs.userRoot", prefs.getPath());
		CustomizerWindowTest.answerPanes(messages);
	}

	/** waits until the message has been shown n times in all */
	static void waitFor(String message, int n) throws Exception {
		// Polls at most 300 × 100 ms = 30 s and counts every showing since the class started, so
		// each test passes its running total.
		for (int i = 0; i < 300 && Collections.frequency(messages, message) < n; i++)
			Thread.sleep(100);
		// Needs exactly n, so a message shown one time too many also fails; the whole list goes
		// into the failure text.
		assertEquals(messages.toString(), n, Collections.frequency(messages, message));
	}

	/**
	 * Looks at all windows every 100 ms, for up to 10 s.
	 */
	static Window waitForWindow(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (type.isInstance(ws[j]) && ws[j].isShowing()) return ws[j];
			Thread.sleep(100);
		}
		throw new AssertionError(type + " not shown");
	}

	/** a private component of DBPanel, which has no other way in */
	static Object part(DBPanel p, String name) throws Exception {
		// Only fields declared on DBPanel itself are found, not those of its superclasses.
		java.lang.reflect.Field f = DBPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(p);
	}

	static void type(DBPanel p, String name, String text) throws Exception {
		((JTextComponent) part(p, name)).setText(text);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Connection con;

	@Before
	public void connect() throws Exception {
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DB, USER, PASSWORD);
		} catch (SQLException e) {
			// SQLSTATE class 08 means a connection failure, and the test is then skipped; any
			// other state, or a null state (which becomes "null"), is rethrown and fails the test.
			Assume.assumeFalse("database server not reachable", String.valueOf(e.getSQLState()).startsWith("08"));
			throw e;
		}
		con.createStatement().execute("DROP TABLE IF EXISTS prices, actions");
	}

	@After
	public void close() throws Exception {
		if (con != null) con.close();
	}

	/** A getdata reply of 3 securities by 4 fields. */
	private String getdata(String name, String ibmName, String ibmPrice) throws Exception {
		// Each record is security|0|4|then the four field values, each ending in a pipe; only the
		// first record's name and price change between calls.
		return write(name, "START-OF-FILE\nPROGRAMNAME=getdata\nDATEFORMAT=yyyymmdd\n"
				+ "START-OF-FIELDS\nTICKER\nNAME\nPX_LAST\nPX_VOLUME\nEND-OF-FIELDS\n"
				+ "TIMESTARTED=Mon Jun 3 18:02:11 EDT 2024\nSTART-OF-DATA\n"
				+ "IBM US Equity|0|4|IBM|" + ibmName + "|" + ibmPrice + "|4120300|\n"
				+ "MSFT US Equity|0|4|MSFT|MICROSOFT CORP|415.1300|17043200|\n"
				+ "AAPL US Equity|0|4|AAPL|APPLE INC|194.0300|47471400|\n"
				+ "END-OF-DATA\nDATARECORDS=3\nTIMEFINISHED=Mon Jun 3 18:02:13 EDT 2024\nEND-OF-FILE\n");
	}

	/**
	 * Builds one association per field, mapping it to the column of the same name, with no cast
	 * and no key; an empty array gives "".
	 */
	private static String assoc(String table, String[] fields) {
		String s = "";
		for (int i = 0; i < fields.length; i++)
			s += "<association><bbfield>" + fields[i] + "</bbfield><table>" + table + "</table><column>" + fields[i]
				+ "</column><cast>false</cast><key>false</key></association>";
		return s;
	}

	/** A mapping file as the database view saves it: rows that fail skipped, written to errorFile and mailed. */
	private String mapping(String table, String[] fields, String errorFile, String mailTo) throws Exception {
		return write("mapping.xml", "<?xml version=\"1.0\"?>\n<db xmlns=\"" + NS + "\"><mapping-configs>"
				+ "<mapping-config dbconfig=\"local\" name=\"" + table + "\"><errorHandler><skip>true</skip>"
				+ "<stopNoRollback>false</stopNoRollback><file>" + errorFile + "</file>"
				+ "<emailTo>" + mailTo + "</emailTo><emailBcc></emailBcc></errorHandler>"
				+ assoc(table, fields)
				+ "<batch>1</batch></mapping-config></mapping-configs><db-configs><db-config><name>local</name>"
				+ "<driver>MySQL</driver><url></url><db>" + DB + "</db><port>" + PORT + "</port><service>" + HOST
				+ "</service><user>" + USER + "</user><password>" + PASSWORD + "</password>"
				+ "<smtp>127.0.0.1</smtp><emailFrom>transformer@localhost</emailFrom>"
				+ "<emailSubject>Load errors</emailSubject><emailBody>The load had errors.</emailBody>"
				+ "</db-config></db-configs></db>");
	}

	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/** bbdlcust in batch mode, in its own JVM (it ends with System.exit), from target/classes (README) */
	private int bbdlcust(String... args) throws Exception {
		// The child runs the same JRE, with the two export flags, on Surefire's test class path
		// (or this JVM's class path), plus bbdlcust and its arguments.
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("--add-exports=java.base/sun.net=ALL-UNNAMED");
		cmd.add("--add-exports=java.base/sun.security.x509=ALL-UNNAMED");
		cmd.add("-cp");
		cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		cmd.add("com.torlelor.datalic.customizer.bbdlcust");
		for (int i = 0; i < args.length; i++) cmd.add(args[i]);
		File out = new File(tmp.getRoot(), "bbdlcust.txt");
		// Output and errors go to one file, which is printed only when the exit code is not 0.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		// Waits at most 120 s; the assertion fails if the child is still running by then.
		assertTrue("bbdlcust did not end", p.waitFor(120, TimeUnit.SECONDS));
		if (p.exitValue() != 0) System.out.println(new String(Files.readAllBytes(out.toPath())));
		return p.exitValue();
	}

	private String rows() throws Exception {
		ResultSet rs = con.createStatement().executeQuery(
				"SELECT TICKER, NAME, PX_LAST, PX_VOLUME FROM prices ORDER BY TICKER");
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			sb.append(rs.getString(1)).append('|').append(rs.getString(2)).append('|').append(rs.getString(3))
					.append('|').append(rs.getLong(4)).append('\n');
		}
		rs.close();
		return sb.toString();
	}

	@Test(timeout = 300000)
	public void connectCreateTableMapSaveAndLoadFromTheWindowThenBatchOnTheKey() throws Exception {
		final String in = getdata("prices.out", "INTL BUSINESS MACHINES CORP", "170.0100");
		final File mappingFile = tmp.newFile("mapping.xml");
		// A one-element holder, because the anonymous Step cannot assign to a local variable.
		final Customizer[] cs = new Customizer[1];
		edt(new Step() { public void run() {
			cs[0] = new Customizer(msgs.getString("bbdlcustversion") + " " + msgs.getString("versionnum"), null);
			cs[0].pack();
			cs[0].setVisible(true);
			cs[0].nosaveprompt = true;
			cs[0].setInputFile(in);
			cs[0].outputDatabaseRb.doClick();
		} });
		final Customizer c = cs[0];
		// Browse opens DBPanel as a modal dialog, so it is clicked with invokeLater rather than
		// edt, leaving the test thread free to wait for the window.
		SwingUtilities.invokeLater(new Runnable() { public void run() { c.outputDatabaseBrowse.doClick(); } }); // modal
		final DBPanel db = (DBPanel) waitForWindow(DBPanel.class);

		// a new mapping file (as Browse leaves it), then the connection
		edt(new Step() { public void run() throws Exception {
			// tmp.newFile has made the mapping file empty, as it would be for a new mapping.
			type(db, "mappingTextField", mappingFile.getPath());
			db.connectionPanelVisibility(true);
			((JComboBox) part(db, "connectionComboBox")).setSelectedItem("local");
			((JComboBox) part(db, "mappingConfigComboBox")).setSelectedItem("prices");
			((JComboBox) part(db, "driverComboBox")).setSelectedItem("MySQL");
			((AbstractButton) part(db, "connConfigRadio")).doClick();
			type(db, "serverTextField", HOST);
			type(db, "portTextField", PORT);
			type(db, "databaseTextField", DB);
			type(db, "useridTextField", USER);
			// A wrong password first, with "x" appended, so the failure message is expected once
			// before the correct password brings the success message.
			type(db, "passwordTextField", PASSWORD + "x");
			((AbstractButton) part(db, "testConnectionButton")).doClick();
		} });
		waitFor(msgs.getString("testdbfailure"), 1);
		edt(new Step() { public void run() throws Exception {
			type(db, "passwordTextField", PASSWORD);
			((AbstractButton) part(db, "testConnectionButton")).doClick();
		} });
		waitFor(msgs.getString("testdbsuccessful"), 1);
		edt(new Step() { public void run() throws Exception {
			((AbstractButton) part(db, "okButton")).doClick();
		} });
		assertFalse(db.isVisible());
		// The output field reads "connection ; mapping config ; file".
		assertEquals("local ; prices ; " + mappingFile.getPath(), c.outputDatabaseText.getText());
		final DBColumnMapperPanel view = c.fieldmapperPanel.dbColumnMapperPanel;
		assertNotNull(view.dbconn);

		// Create table on the file's fields; the view reads the new table back
		edt(new Step() { public void run() { view.createTableButton.doClick(); } });
		final CreateTableWindow ctw = (CreateTableWindow) waitForWindow(CreateTableWindow.class);
		// The handler is called directly on the event thread, with a null event.
		edt(new Step() { public void run() { ctw.btnExecuteSql_actionPerformed(null); } });
		// After Create table the tree's first table is prices, with four columns, one for each
		// field in the input file.
		final DBNode table = (DBNode) view.root.getChildAt(0);
		assertEquals("prices", table.getname());
		assertEquals(4, table.getChildCount());

		// map each field to its column, TICKER as the key; File > Save Database Transformation Options
		edt(new Step() { public void run() {
			// For each column, selects the field of the same name in the list and the column in
			// the tree, then adds the pair; this needs the columns to be named as the fields.
			for (int i = 0; i < table.getChildCount(); i++) {
				DBNode column = (DBNode) table.getChildAt(i);
				view.bbFieldList.setSelectedValue(column.getname(), false);
				view.dbtree.setSelectionPath(new TreePath(new Object[] { view.root, table, column }));
				view.addButton.doClick();
			}
			view.model.setValueAt(Boolean.TRUE, 0, 3);
			c.saveDbAction.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		} });
		waitFor(msgs.getString("dbmappingssaved"), 1);
		String saved = new String(Files.readAllBytes(mappingFile.toPath()));
		assertTrue(saved, saved.contains("<bbfield>TICKER</bbfield>"));

		edt(new Step() { public void run() {
			c.transformAction.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
		} });
		// After the transformation, the three records are in the table, ordered by ticker.
		waitFor(msgs.getString("transformcomplete"), 1);
		assertEquals("AAPL|APPLE INC|194.0300|47471400\n"
				+ "IBM|INTL BUSINESS MACHINES CORP|170.0100|4120300\n"
				+ "MSFT|MICROSOFT CORP|415.1300|17043200\n", rows());

		// the next day's file, one price changed, in batch with the saved mapping: updated on TICKER
		String next = getdata("prices2.out", "INTL BUSINESS MACHINES CORP", "171.2500");
		// Three rows are left and only the first record's price changed, so the batch run updated
		// the existing row instead of adding one.
		assertEquals(0, bbdlcust("-i=" + next, "-c=" + mappingFile.getPath(), "-m=prices"));
		assertEquals("AAPL|APPLE INC|194.0300|47471400\n"
				+ "IBM|INTL BUSINESS MACHINES CORP|171.2500|4120300\n"
				+ "MSFT|MICROSOFT CORP|415.1300|17043200\n", rows());
	}

	@Test(timeout = 300000)
	public void valueTooLongGoesToTheErrorFileAndTheAlertMailAndTheOthersLoad() throws Exception {
		// NAME VARCHAR(30): the first record's 43-character name does not fit, while the other
		// names (14 and 9 characters) do.
		con.createStatement().execute(
				"CREATE TABLE prices (TICKER VARCHAR(12), NAME VARCHAR(30), PX_LAST DECIMAL(14,4), PX_VOLUME DOUBLE)");
		String errors = new File(tmp.getRoot(), "errors.log").getPath();
		String in = getdata("prices.out", "INTERNATIONAL BUSINESS MACHINES CORPORATION", "170.0100");
		// the db-config names only the smtp host: the mail goes to port 25
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		// Started before the batch run and stopped in the finally block, even when an assertion
		// fails.
		smtp.start();
		try {
			assertEquals(0, bbdlcust("-i=" + in, "-c=" + mapping("prices", new String[] { "TICKER", "NAME", "PX_LAST",
					"PX_VOLUME" }, errors, "ops@localhost"), "-m=prices"));
			// Only the two rows that fit were loaded; the skipped row's security shows up in the
			// error file but not the other securities.
			assertEquals("AAPL|APPLE INC|194.0300|47471400\n"
					+ "MSFT|MICROSOFT CORP|415.1300|17043200\n", rows());
			String log = new String(Files.readAllBytes(new File(errors).toPath()));
			assertTrue(log, log.contains("IBM US Equity"));
			assertFalse(log, log.contains("MSFT US Equity"));

			// Waits up to 10 s for exactly one mail.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("Load errors", mail.getSubject());
			assertEquals("ops@localhost", mail.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(mail).contains("IBM US Equity"));
		} finally {
			smtp.stop();
		}
	}

	@Test(timeout = 300000)
	public void wrongPasswordEndsTheLoadWithTheReasonInTheReport() throws Exception {
		String in = getdata("prices.out", "INTL BUSINESS MACHINES CORP", "170.0100");
		// Maps only TICKER, with an empty error file and no mail recipient.
		String config = mapping("prices", new String[] { "TICKER" }, "", "");
		// mapping() returns the path of mapping.xml, so writing that name again overwrites config
		// with the password replaced.
		write("mapping.xml", new String(Files.readAllBytes(new File(config).toPath())).replace(
				"<password>" + PASSWORD + "</password>", "<password>wrong</password>"));
		File report = new File(tmp.getRoot(), "report.txt");
		// -r= names the report file; any exit code other than 0 is expected.
		assertTrue(bbdlcust("-i=" + in, "-c=" + config, "-m=prices", "-r=" + report) != 0);
		String text = new String(Files.readAllBytes(report.toPath()));
		assertTrue(text, text.contains("Failed to set up database connection for database name = local"));
	}

	@Test(timeout = 300000)
	public void getactionsLoadPutsActionFieldsInTheirColumnsAndLeavesAbsentOnesEmpty() throws Exception {
		con.createStatement().execute("CREATE TABLE actions (TICKER VARCHAR(20), ACTION_ID INT, ACTION_MNEMONIC "
				+ "VARCHAR(18), COMPANY_NAME VARCHAR(40), CP_GROSS_AMT VARCHAR(12), CP_PAY_DT DATE)");
		String errors = new File(tmp.getRoot(), "errors.log").getPath();
		// The getactions input comes from the test resources, not from getdata().
		String in = new File(getClass().getResource("/transformer/getactions.out").toURI()).getPath();
		assertEquals(0, bbdlcust("-i=" + in, "-c=" + mapping("actions", new String[] { "TICKER", "ACTION_ID",
				"ACTION_MNEMONIC", "COMPANY_NAME", "CP_GROSS_AMT", "CP_PAY_DT" }, errors, ""), "-m=actions"));
		// getString gives null for an SQL NULL, and StringBuffer.append prints it as "null", which
		// the expected text depends on.
		ResultSet rs = con.createStatement().executeQuery("SELECT * FROM actions ORDER BY TICKER");
		StringBuffer sb = new StringBuffer();
		while (rs.next())
			for (int i = 1; i <= 6; i++)
				sb.append(rs.getString(i)).append(i < 6 ? "|" : "\n");
		rs.close();
		// STOCK_SPLT has no CP_GROSS_AMT nor CP_PAY_DT
		assertEquals("IBM US Equity|5001|DVD_CASH|INTL BUSINESS MACHINES CORP|0.4|2008-03-20\n"
				+ "VOD LN Equity|5002|STOCK_SPLT|VODAFONE GROUP PLC|null|null\n", sb.toString());
	}
}
