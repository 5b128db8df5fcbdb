/*
 * Runs the transformer's command line in a child JVM against response files from the test
 * resources and compares sections of the output with expected lines. Each test builds arguments
 * (-i input, -o output, -x settings, -s old file, or -normalize with plain paths) and calls run or
 * runMain. These start a separate java process in directory xf with the test JVM's class path and
 * return its exit status and merged console output as a Run. section then reads the output file,
 * unzipping it when the name ends in .gz, and cuts out the lines between two markers. The expected
 * lines come from lines. Output files live in a temporary folder that is new for each test.
 */
package com.torlelor.datalic.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.OfflineTransformer2;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.DTAFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Transformer's batch and -normalize runs, started through bbdlcust.main
 * in a child JVM (the runs end with System.exit) from the documented batch
 * directory xf, so that ../data holds fields.csv.
 */
public class BatchTransformTest {

	/**
	 * Notice that several tests require in the child's captured console output.
	 */
	static final String TRIAL = "This is a free trial of the Transformer";

	/**
	 * A fresh folder per test, so an output file never carries over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getdataRenamesMapsAndDelimits() throws Exception {
		String out = tmp.getRoot() + "/getdata.xfm";
		Run r = run("-i=" + res("getdata.out"), "-o=" + out, "-x=" + res("rename.xfs"));
		// r.log is the assertion message, so a failing exit status shows what the child printed.
		assertEquals(r.log, 0, r.rc);
		assertTrue(r.log, r.log.contains(TRIAL));
		// The expected fields show PX_LAST renamed to LAST_PRICE by rename.xfs. The data section
		// is cut up to the DATARECORDS line, so the record count is checked along with the
		// records.
		assertEquals(lines("START-OF-FIELDS", "NAME", "LAST_PRICE", "CRNCY", "LAST_UPDATE_DT", "END-OF-FIELDS"),
			section(out, "START-OF-FIELDS", "END-OF-FIELDS"));
		// the record with return code 10 is dropped
		assertEquals(lines("START-OF-DATA",
			"IBM US Equity,0,4,INTL BUSINESS MACHINES CORP,115.25,USD,20080303,",
			"VOD LN Equity,0,4,VODAFONE GROUP PLC,150.5,GBX,20080303,",
			"END-OF-DATA", "DATARECORDS=2"), section(out, "START-OF-DATA", "DATARECORDS"));
	}

	@Test
	public void settingsSavedByTransformDataTransformAlike() throws Exception {
		// saved as the window saves them: after bbdlcust took these programs off the list
		DataLicenseProgramValues.removeProgram("getcompany");
		// removeProgram changes static state in this test JVM only, where the save below runs; the
		// transform itself runs in a new child JVM.
		DataLicenseProgramValues.removeProgram("getquotes");
		DataLicenseProgramValues.removeProgram("getallquotes");
		TransformData dataxf = new TransformData();
		// Settings are read through a DTAFile stream and written back through another, so the
		// child runs on the file this JVM saved rather than on the resource.
		dataxf.load(new DTAFile(res("rename.xfs")).getDataInputStream());
		String xfs = tmp.getRoot() + "/saved.xfs";
		DataOutputStream os = new DTAFile(xfs).getDataOutputStream();
		dataxf.save(os);
		// Closed before the run so the child reads a complete file.
		os.close();
		String out = tmp.getRoot() + "/saved.xfm";
		Run r = run("-i=" + res("getdata.out"), "-o=" + out, "-x=" + xfs);
		assertEquals(r.log, 0, r.rc);
		assertTrue(section(out, "START-OF-DATA", "END-OF-DATA").contains(
			"VOD LN Equity,0,4,VODAFONE GROUP PLC,150.5,GBX,20080303,"));
	}

	@Test
	public void gethistoryKeepsSecurityBlocksInLegacyOutputFormat() throws Exception {
		String out = tmp.getRoot() + "/gethistory.xfm";
		Run r = run("-i=" + res("gethistory.out"), "-o=" + out, "-x=" + res("gz.xfs"));
		assertEquals(r.log, 0, r.rc);
		// OUTPUTFORMAT|gz in the settings file
		out = out + ".gz";
		// The section ends at the first later line starting with "END SECURITY|VOD", so lines
		// after the second security block are not compared.
		assertEquals(lines("START-OF-DATA",
			"START SECURITY|IBM US Equity|PX_LAST|",
			"IBM US Equity|20080303|115.25|",
			"IBM US Equity|20080304|116.5|",
			"END SECURITY|IBM US Equity|PX_LAST|0|",
			"START SECURITY|VOD LN Equity|PX_LAST|",
			"VOD LN Equity|20080303|150.5|",
			"END SECURITY|VOD LN Equity|PX_LAST|0|"), section(out, "START-OF-DATA", "END SECURITY|VOD"));
	}

	@Test
	public void simpleDiffAgainstOldFile() throws Exception {
		String out = tmp.getRoot() + "/sdif.xfm";
		// -s names the old response file that the simple diff compares against.
		Run r = run("-i=" + res("getdata.out"), "-s=" + res("getdata_old.out"), "-o=" + out,
			"-x=" + res("sdif.xfs"));
		assertEquals(r.log, 0, r.rc);
		assertEquals(lines("START-OF-DATA",
			"IBM US Equity|0|1|PX_LAST|115.25|",
			"VOD LN Equity|+0|4|NAME|VODAFONE GROUP PLC|PX_LAST|150.5|CRNCY|GBp|LAST_UPDATE_DT|20080303|",
			"MSFT US Equity|-1|",
			"END-OF-DATA", "DATARECORDS=3"), section(out, "START-OF-DATA", "DATARECORDS"));
		// a security listed twice is looked up in the old file twice
		File twice = tmp.newFile("twice.out");
		List in = new ArrayList(Files.readAllLines(new File(res("getdata.out")).toPath()));
		// Copies the first record (just after START-OF-DATA) to three lines past the marker. If
		// START-OF-DATA is at index 10, records sit at 11, 12 and 13, and the copy goes in at 13:
		// after the second record and before the third.
		in.add(in.indexOf("START-OF-DATA") + 3, in.get(in.indexOf("START-OF-DATA") + 1));
		Files.write(twice.toPath(), in);
		// Writes to the same output path, replacing the first run's file.
		r = run("-i=" + twice, "-s=" + res("getdata_old.out"), "-o=" + out, "-x=" + res("sdif.xfs"));
		assertEquals(r.log, 0, r.rc);
		assertEquals(lines("START-OF-DATA", "IBM US Equity|0|1|PX_LAST|115.25|",
			"VOD LN Equity|+0|4|NAME|VODAFONE GROUP PLC|PX_LAST|150.5|CRNCY|GBp|LAST_UPDATE_DT|20080303|",
			"IBM US Equity|0|1|PX_LAST|115.25|", "MSFT US Equity|-1|",
			"END-OF-DATA", "DATARECORDS=4"), section(out, "START-OF-DATA", "DATARECORDS"));
	}

	@Test
	public void getactionsRecordsFollowFullcaxKeyFields() throws Exception {
		String out = tmp.getRoot() + "/getactions.xfm";
		Run r = run("-i=" + res("getactions.out"), "-o=" + out, "-x=" + res("rename.xfs"));
		assertEquals(r.log, 0, r.rc);
		List data = section(out, "START-OF-DATA", "END-OF-DATA");
		// The list holds START-OF-DATA, two records and END-OF-DATA, so index 2 is the second
		// record.
		assertEquals(data.toString(), 4, data.size());
		assertTrue(data.get(2).toString().startsWith("VOD LN Equity|102|2002|0|5002|STOCK_SPLT|"));
		assertTrue(data.get(2).toString().endsWith("|2|CP_RATIO|2|CP_ADJ|0.5|"));
	}

	@Test
	public void normalizeMergesFields() throws Exception {
		String out = tmp.getRoot() + "/normalized.out";
		// -normalize takes two input paths and an output path with no option prefixes. The
		// expected fields are the first file's fields followed by TICKER and PX_VOLUME from the
		// second, and each record then carries six values.
		Run r = run("-normalize", res("getdata.out"), res("getdata2.out"), out);
		assertEquals(r.log, 0, r.rc);
		assertTrue(r.log, r.log.contains(TRIAL));
		assertEquals(lines("START-OF-FIELDS", "NAME", "PX_LAST", "CRNCY", "LAST_UPDATE_DT", "TICKER", "PX_VOLUME",
			"END-OF-FIELDS"), section(out, "START-OF-FIELDS", "END-OF-FIELDS"));
		assertTrue(section(out, "START-OF-DATA", "END-OF-DATA").contains(
			"IBM US Equity|0|6|INTL BUSINESS MACHINES CORP|115.25|USD|20080303|IBM|4500000|"));
	}

	@Test
	public void sectionsWithNoLineBeforeThemKeepAllTheirLines() throws Exception {
		// a normalized file has no TIMESTARTED and no bottom section
		String norm = tmp.getRoot() + "/normalized.out";
		// Only the exit status is checked here; the file is the input for the next run.
		assertEquals(0, run("-normalize", res("getdata.out"), res("getdata2.out"), norm).rc);
		String out = tmp.getRoot() + "/normalized.xfm";
		Run r = run("-i=" + norm, "-o=" + out, "-x=" + res("rename.xfs"));
		assertEquals(r.log, 0, r.rc);
		// Cut up to END-OF-FILE: the expected list shows no DATARECORDS line. A value a security
		// lacks is written as a single space between delimiters.
		assertEquals(lines("START-OF-DATA",
			"IBM US Equity,0,6,INTL BUSINESS MACHINES CORP,115.25,USD,20080303,IBM,4500000,",
			"VOD LN Equity,0,6,VODAFONE GROUP PLC,150.5,GBX,20080303, , ,",
			"MSFT US Equity,0,6, , , , ,MSFT,51000000,",
			"END-OF-DATA", "END-OF-FILE"), section(out, "START-OF-DATA", "END-OF-FILE"));
		// a getactions response with no actions that day
		File none = tmp.newFile("none.out");
		// A response whose data section is empty.
		Files.write(none.toPath(), lines("START-OF-FILE", "PROGRAMNAME=getactions", "ACTIONS_DATE=20080303",
			"TIMESTARTED=Mon Mar  3 10:00:00 EST 2008", "START-OF-DATA", "END-OF-DATA", "DATARECORDS=0",
			"END-OF-FILE"));
		r = run("-i=" + none, "-o=" + out, "-x=" + res("rename.xfs"));
		assertEquals(r.log, 0, r.rc);
		// Here DATARECORDS=0 is kept between END-OF-DATA and END-OF-FILE.
		assertEquals(lines("START-OF-DATA", "END-OF-DATA", "DATARECORDS=0", "END-OF-FILE"),
			section(out, "START-OF-DATA", "END-OF-FILE"));
	}

	@Test
	public void exitCodes() throws Exception {
		String out = tmp.getRoot() + "/x.xfm";
		// Exit statuses come back as 0 to 255, and the byte cast turns them into signed values,
		// e.g. 243 becomes -13. none.out does not exist in this test's new folder.
		assertEquals(-13, (byte) run("-i=" + tmp.getRoot() + "/none.out", "-o=" + out, "-x=" + res("rename.xfs")).rc);
		// A response file given where the settings file belongs.
		assertEquals(-11, (byte) run("-i=" + res("getdata.out"), "-o=" + out, "-x=" + res("getdata.out")).rc);
		// a simple diff settings file without the old input file
		assertEquals(-12, (byte) run("-i=" + res("getdata.out"), "-o=" + out, "-x=" + res("sdif.xfs")).rc);
		// a response file cut off before START-OF-DATA ends, rather than waiting for more lines
		File cut = tmp.newFile("cut.out");
		List in = Files.readAllLines(new File(res("getdata.out")).toPath());
		// Keeps only the first nine lines (indices 0 to 8).
		Files.write(cut.toPath(), in.subList(0, 9));
		assertEquals(-99, (byte) run("-i=" + cut, "-o=" + out, "-x=" + res("rename.xfs")).rc);
	}

	@Test
	public void freeTrialStopsAtFiftyRecords() throws Exception {
		File big = tmp.newFile("sixty.out");
		PrintWriter pw = new PrintWriter(big);
		// A getdata response with one field and 60 records.
		pw.println("START-OF-FILE\nPROGRAMNAME=getdata\nSTART-OF-FIELDS\nPX_LAST\nEND-OF-FIELDS\n"
			+ "TIMESTARTED=Mon Mar  3 10:00:00 EST 2008\nSTART-OF-DATA");
		for (int i = 1; i <= 60; i++)
			pw.println("SEC" + i + " US Equity|0|1|" + i + ".5|");
		pw.println("END-OF-DATA\nDATARECORDS=60\nTIMEFINISHED=Mon Mar  3 10:00:05 EST 2008\nEND-OF-FILE");
		pw.close();
		String out = tmp.getRoot() + "/sixty.xfm";
		// bbdlcust's batch start, and OfflineTransformer2's own main
		String[] mains = { "com.torlelor.datalic.customizer.bbdlcust", OfflineTransformer2.class.getName() };
		for (int i = 0; i < mains.length; i++) {
			Run r = runMain(mains[i], "-i=" + big, "-o=" + out, "-x=" + res("rename.xfs"));
			assertEquals(r.log, 0, r.rc);
			assertTrue(r.log, r.log.contains(TRIAL));
			List data = section(out, "START-OF-DATA", "DATARECORDS");
			assertEquals(lines("START-OF-DATA", "SEC1 US Equity,0,1,1.5,"), data.subList(0, 2));
			// Index 0 is START-OF-DATA, so index 50 is the fiftieth record.
			assertEquals("SEC50 US Equity,0,1,50.5,", data.get(50));
			// section stops on the DATARECORDS line, so it is the last element.
			assertEquals("DATARECORDS=50", data.get(data.size() - 1));
		}
	}

	/**
	 * Exit status and combined stdout/stderr text of one child run.
	 */
	static class Run {
		int rc;
		String log;
	}

	/** Runs bbdlcust.main with args in a child JVM started in xf. */
	Run run(String... args) throws Exception {
		return runMain("com.torlelor.datalic.customizer.bbdlcust", args);
	}

	Run runMain(String main, String... args) throws Exception {
		File xf = new File("xf");
		// xf is relative to the test JVM's working directory and is created if missing.
		xf.mkdirs();
		List cmd = new ArrayList();
		// The same java executable that runs the tests.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("--add-exports");
		cmd.add("java.base/sun.net=ALL-UNNAMED");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(main);
		for (int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		// stderr is merged into the stream read below, so log holds both.
		Process p = new ProcessBuilder(cmd).directory(xf).redirectErrorStream(true).start();
		InputStream is = p.getInputStream();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Read to end of stream before waiting; a child that filled an unread pipe could block and
		// never exit.
		for (int n; (n = is.read(buf)) != -1;)
			log.write(buf, 0, n);
		// waitFor returns false if the child is still running after 120 seconds, which fails the
		// test.
		assertTrue("bbdlcust did not end", p.waitFor(120, TimeUnit.SECONDS));
		Run r = new Run();
		r.rc = p.exitValue();
		r.log = log.toString();
		return r;
	}

	String res(String name) throws Exception {
		// Resources must be plain files: new File(URI) accepts only file: URIs, not entries inside
		// a jar.
		return new File(getClass().getResource("/transformer/" + name).toURI()).getPath();
	}

	/** The lines of file from the first starting with from to the first after it starting with to. */
	static List section(String file, String from, String to) throws Exception {
		InputStream in = new FileInputStream(file);
		if (file.endsWith(".gz"))
			in = new GZIPInputStream(in);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		List all = new ArrayList();
		for (String s; (s = br.readLine()) != null;)
			all.add(s);
		br.close();
		List l = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			String s = (String) all.get(i);
			// Lines before the first one starting with from are skipped; if none does, the result
			// is empty.
			if (l.isEmpty() && !s.startsWith(from))
				continue;
			l.add(s);
			// size > 1 keeps the opening line from ending the section when it also starts with to.
			// If no later line starts with to, every line to the end of the file is kept.
			if (l.size() > 1 && s.startsWith(to))
				break;
		}
		return l;
	}

	static List lines(String... s) {
		// A mutable ArrayList, so List.equals compares it element by element with section's
		// result.
		List l = new ArrayList();
		for (int i = 0; i < s.length; i++)
			l.add(s[i]);
		return l;
	}
}
