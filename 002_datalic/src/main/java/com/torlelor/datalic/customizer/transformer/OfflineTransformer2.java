/*
 * Runs a data transform from the command line and then ends the JVM with a numeric status. The
 * constructor parses the arguments into instance fields, using either option flags or the legacy
 * positional form. runOffline then reads those fields to pick a strategy and build the input,
 * secondary input, report and output objects, and runs the transformer on its own thread. The
 * transformer reports its result through the ReturnCodeListener callbacks into the single rc
 * field, which is read after the thread is joined. Parsing must fill the fields before runOffline
 * runs.
 */
package com.torlelor.datalic.customizer.transformer;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.bbdlcust;
import com.torlelor.datalic.customizer.input.FileStreamTransformInput;
import com.torlelor.datalic.customizer.input.ITransformInput;
import com.torlelor.datalic.customizer.input.RandomAccessTransformInput;
import com.torlelor.datalic.customizer.output.FileTransformOutput;
import com.torlelor.datalic.customizer.output.ITransformOutput;
import com.torlelor.datalic.customizer.output.TransformerOutputFactory;
import com.torlelor.datalic.customizer.output.TransformerOutputTypeValues;
import com.torlelor.datalic.util.CaxMapCSV;
import com.torlelor.datalic.util.DTAFile;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.GetOpts;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.NormalizeFiles;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The listener methods ignore inputName, so one return code is kept for the whole run.
 */
public final class OfflineTransformer2 implements ReturnCodeListener {

	public static void main(String[] argv) {
		// the batch start of bbdlcust, with its free trial check
		bbdlcust.main(argv);
	}

	/**
	 * Parsing goes straight into runOffline, which calls System.exit, so building an instance runs
	 * the whole transform and does not return normally.
	 */
	public OfflineTransformer2(String[] argv) {
		this.args = argv;
		parseArgs(argv);
	}

	void parseArgs(String[] argv) {
		// With no arguments at all, usage is printed and the process exits with 0 before any
		// option parsing.
		if (argv.length == 0) {
			usage();
		}
		GetOpts.setFlags("btsg:i:o:c:m:x:s:r:f:?:help:h:cax:ml:legacy");
		// vargv holds the arguments given without an option prefix; only the legacy path reads it.
		String[] vargv = GetOpts.parseArgs(argv);

		// Help takes priority over every other option.
		if (GetOpts.getArg("help") != null || GetOpts.getArg("?") != null ) {
			usage();
		}
		
		// -legacy only prints the legacy usage and exits, even when other options are given.
		if (GetOpts.getArg("legacy") != null ) {
			legacyUsage();
		}
		
		// Debug output (timing and the final return code) is on only when the system property is
		// exactly "true", e.g. -Ddldebug=true.
		if ("true".equals(System.getProperty("dldebug"))) {
			debug = true;
		}
		
		// If no option was recognised, the positional arguments are read in the legacy form.
		if (GetOpts.getArgCount() == 0) {
			//handles the --Legacy Options--
			parseOldArgs(vargv);
		} else {
			// Gateway mode needs -f, -h and -cax together; any of them missing prints usage.
			if (GetOpts.getArg("btsg") != null) { 
				if (GetOpts.getArg("f") != null
						&& GetOpts.getArg("h") != null
						&& GetOpts.getArg("cax") != null) {
					gateway = true;
					inputfilename = GetOpts.getArg("f");
					outputfilename = GetOpts.getArg("o");
		
					// Replace origExt, the extension, with a new one
					if (outputfilename == null) {
						// Example: "resp.out" gives origExt "out" and output "resp.inc". With no
						// dot, lastIndexOf returns -1, origExt is the whole name and the output
						// becomes "inc".
						String origExt = inputfilename.substring(inputfilename.lastIndexOf('.')+1);
						outputfilename = inputfilename.substring(0, inputfilename.length() - origExt.length()) + "inc";
					}
		
					headerfilename = GetOpts.getArg("h");
					caxmapfilename = GetOpts.getArg("cax");
					try {
						// The dictionary is loaded into the shared instance here, before the
						// transform is set up; an I/O failure exits with -12.
						CaxMapCSV.getInstance().loadFile(caxmapfilename);
					} catch (IOException ex) {
						exitApplication(-12);
					}
				} else {
					usage();
				} 
			} else {
				// Standard mode needs -i, then -x or -m, then -o, -c or -m. Because -m satisfies
				// both of the latter checks, "-i -m" alone passes, but runOffline only switches to
				// database output when -c is also set.
				if (GetOpts.getArg("i") != null 
						&& ( GetOpts.getArg("x") != null || GetOpts.getArg("m") != null ) 
						&& ( GetOpts.getArg("o") != null || GetOpts.getArg("c") != null || GetOpts.getArg("m") != null )
						){
					xfsfilename = GetOpts.getArg("x");
					inputfilename = GetOpts.getArg("i");
					secondaryfilename = GetOpts.getArg("s");
					reportfilename = GetOpts.getArg("r");
					outputfilename = GetOpts.getArg("o");
					
					mappingConfigFileName = GetOpts.getArg("c");
					dbMappingName = GetOpts.getArg("m");
					
				} else {
					usage();
				}
			}
		}
		
		// -ml is read in every mode and is later passed to the transformer as a property.
		if (GetOpts.getArg("ml") != null ) {
			isML = true;
		}
		// Not reached after the legacy path, because parseOldArgs already ran runOffline, which
		// exits.
		runOffline();
	}


	/**
	* parses the command line for the older style usage of parameters
	* @param vargv String[] - command line params without options (- or --)
	*/
	private void parseOldArgs(String[] vargv)
	{
		// Exactly four positional arguments means input, output, report and settings file, with no
		// strategy flag set.
		if (vargv.length == 4) {
			//assume the Typical CUSTOM transform
			inputfilename = vargv[0];
			outputfilename = vargv[1];
			reportfilename = vargv[2];
			xfsfilename = vargv[3];
			runOffline();
		} else if (vargv.length > 4) {
			//assume one of the new options and process accordingly
			String UID = Integer.toString((new UID()).hashCode());
			// The mode keyword is matched case-insensitively. SDIF takes old file, new file,
			// output and report, with an optional settings file as the sixth argument.
			if (vargv[0].toLowerCase().equals("sdif")) {//handle SDIF
				sdif = true;
				secondaryfilename = vargv[1];
				inputfilename = vargv[2];
				outputfilename = vargv[3];
				reportfilename = vargv[4];
				if (vargv.length == 6) xfsfilename = vargv[5];

				//check for normalization
				NormalizeFiles normz = null, normzNew = null;
				boolean runOldNorm = false, runNewNorm = false;
				// The whole argument, including the "-normalize=" prefix, goes to NormalizeFiles.
				// The field is then replaced by the temporary name, so the diff reads the
				// normalized result. Both temporary names share one suffix taken from the hash of
				// a new UID and differ only by the "oldinput." and "input." prefix.
				if (secondaryfilename.toLowerCase().startsWith(
					"-normalize=")) {
						runOldNorm = true;
						normz = new NormalizeFiles(secondaryfilename, "oldinput."+UID);
						normz.setdeleteonexit(true);
						secondaryfilename = "oldinput."+UID;
						// The two normalizations can run at the same time; both are joined before
						// runOffline reads their output.
						normz.start();
				}
				if (inputfilename.toLowerCase().startsWith(
					"-normalize=")) {
						runNewNorm = true;
						normzNew = new NormalizeFiles(inputfilename, "input."+UID);
						normzNew.setdeleteonexit(true);
						inputfilename = "input."+UID;
						normzNew.start();
				}
				//join the threads
				if (runOldNorm) {
					try {
						// A failed join exits with -99 through System.exit directly, so the debug
						// return-code line is not printed.
						normz.join();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.err.println(exc);
						System.exit(-99);
					}
				}
				if (runNewNorm) {
					try {
						normzNew.join();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.err.println(exc);
						System.exit(-99);
					}
				}
				//run the Simple Diff transformation stuff
				runOffline();

			} else if (vargv[0].toLowerCase().equals("gck") ||
				vargv[0].toLowerCase().equals("ghk") ||
				vargv[0].toLowerCase().equals("gtk") ||
				vargv[0].toLowerCase().equals("gak")) {//handle get

				// These get modes set no strategy flag, so the strategy comes from the settings
				// file or the Typical default.
				secondaryfilename = vargv[1];
				inputfilename = vargv[2];
				outputfilename = vargv[3];
				reportfilename = vargv[4];
				xfsfilename = vargv[5];
				runOffline();

			} else {
				usage();
			}
		} else {
			//do usage

			usage();
		}
	}

	/**
	* performs the transformation using the settings parsed from the command line
	*/
	@SuppressWarnings("unchecked")
	private void runOffline()
	{
		// Start time for the debug elapsed-time message.
		long start = System.currentTimeMillis();
		try {
			// The report is created first because TransformData takes it in its constructor.
			if (reportfilename != null) {
				treport = new FileTransformOutput(reportfilename);
				treport.initializeOutput();
			}
			try {
				dataxf = new TransformData(treport);
				// Any failure while building or loading the settings exits with -11.
				if (xfsfilename != null) {
					DTAFile dtaF = new DTAFile(xfsfilename);
					dataxf.load(dtaF.getDataInputStream());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				exitApplication(-11);
			}
			// The process-wide offline flag is set before any input object is built.
			GlobalProperties.getInstance().setBoolean("offline.mode", true);
			if (secondaryfilename != null) {
				tsecondaryinput = new RandomAccessTransformInput(secondaryfilename, dataxf);
			}
			// Verify input file existance
			if (!new File(inputfilename).exists()) {
				System.err.println("Input file " + inputfilename + " not found.");
				exitApplication(-13);
			}

			tinput = new FileStreamTransformInput(inputfilename);
			tinput.initialize();

			// read through the top section before the program name is available
			Iterator it = tinput.getTopSection();
			// The elements are thrown away; only advancing the reader past the top section matters
			// here.
			while (it.hasNext()) {
				it.next();
			}

			String program = tinput.getProgramName();
			dataxf.setProgram(DataLicenseProgramValues.getByProgName(program));

			// The input is reopened so the transformer starts from the beginning of the file and
			// not after the section consumed above.
			tinput.close();
			tinput = new FileStreamTransformInput(inputfilename);

			if (debug) System.out.println("Program Name = " + program);
			dataxf.setinputfile(inputfilename);

			// Precedence: the per-program strategy from settings, else Typical, then the flags
			// tobb, gateway and sdif in that order, the last one set winning; e.g. an SDIF run
			// always uses SimpleDiff.
			TransformStrategyValues transformStrategy = dataxf.getStrategy(program);
				
			if (transformStrategy == null) {
				transformStrategy = TransformStrategyValues.Typical;
			}
			if (tobb) {
				transformStrategy = TransformStrategyValues.ToBB;
			}
			if (gateway) {
				transformStrategy = TransformStrategyValues.BTSG;
			}
			if (sdif) {
				transformStrategy = TransformStrategyValues.SimpleDiff;
			}
		
			//setup fields
			FieldsDotCSV fcsv = FieldsDotCSV.getInstance();
			try {
				// The data directory is the "data" folder beside the working directory's parent:
				// running from /app/bin loads /app/data/fields.csv and the other three files. An
				// I/O failure exits with -1.
				String dataDir = new File("..").getCanonicalPath() + File.separator + "data" + File.separator;
				fcsv.load(dataDir+"fields.csv", dataDir+"crisk_fields.csv", dataDir+"dlmnemo.dta", dataDir+"dlextrafields.csv");
			} catch (IOException ex) {
				ex.printStackTrace();
				exitApplication(-1);
			}
			// The attributes map is changed in place. An output file name wins over a database
			// mapping, and the database type is chosen only when both -c and -m were given.
			HashMap attributes = dataxf.getOutputAttributes();
			
			if (outputfilename != null) {
				attributes.put( "FILENAME", outputfilename );
			} else if (mappingConfigFileName != null && dbMappingName != null) {
				attributes.put( "DB_MAPPING_FILE", mappingConfigFileName );
				attributes.put( "DB_MAPPING_NAME", dbMappingName );
				dataxf.setOutputType(TransformerOutputTypeValues.Database);
			}
			
			ITransformOutput toutput = TransformerOutputFactory.getTransformOutput(dataxf.getOutputType(), attributes);
			toutput.setTransformData(dataxf);
			
			// The transformer is picked by program and strategy, and every collaborator is set on
			// it before its thread starts.
			Transformable xformObj = TransformerFactory.getTransformer(dataxf.getProgram(), transformStrategy);
			xformObj.setTransformInput(tinput);
			if (headerfilename != null) {
				xformObj.setTransformHeader(new FileStreamTransformInput(headerfilename, true));
			}
			if (tsecondaryinput != null)
				xformObj.setSecondaryTransformInput(tsecondaryinput);

			xformObj.setTransformData(dataxf);
			xformObj.setTransformOutput(toutput);
			if (treport != null) {
				xformObj.setTransformReporter( treport );
			}
			// Registers this object so the transformer can store its result in rc.
			xformObj.addReturnCodeListener(this);
			if(isML){
				xformObj.setProperty("getdata.xform.isML", "true");
			}
       		// The transform runs on its own thread, but join blocks right away, so the main thread
       		// waits for it before reading rc.
       		Thread t = new Thread(xformObj);

			t.start();
			t.join();

			tinput.close();
			if (tsecondaryinput != null) {
				tsecondaryinput.close();
			}
			long end = System.currentTimeMillis();
			long elapsed = end - start;
			if (debug) {
				// Thread.interrupted reports the main thread's interrupt flag and clears it.
				if (Thread.interrupted()) {
					System.out.println("Interrupted in " + (elapsed / 1000.0) + " secs.");
				} else {
					System.out.println("Completed in " + (elapsed / 1000.0) + " secs.");
				}
			}
			
			// rc stays 0 unless the transformer set it, so a run that never reports a code exits
			// with 0.
			if (getReturnCode(tinput.getInputName()) != 0) {
				exitApplication(getReturnCode(tinput.getInputName()));
			} else {
				exitApplication(0);
			}
		} catch (TransformerException tex) {
			// A TransformerException exits with -12, the same code as a failed dictionary load.
			tex.printStackTrace();
			System.err.println(tex);
			exitApplication(-12);
		} catch (Exception ex) {
			ex.printStackTrace();
			String msg = ex.getMessage();
			// A message such as "-20: bad field" exits with -20. No colon, or text before the
			// colon such as "abc: x", gives -99.
			if (null != msg && !"".equals(msg) && msg.indexOf(":") != -1) {
				try {
					exitApplication(Integer.parseInt(msg.substring(0, msg.indexOf(":"))));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					exitApplication(-99);
				}
			} else {
				exitApplication(-99);
			}
		}
	}
	
	/**
	 * Shared exit point for runOffline; the code goes to stderr only in debug mode.
	 */
	private void exitApplication (int rc) {
		if (debug) {
			System.err.println("Return Code:"+rc);
		}
		System.exit(rc);
	}
		
	/**
	 * inputName is ignored; the single rc is returned.
	 */
	public int getReturnCode(String inputName) {
		return rc;
	}
	
	public void setReturnCode(String inputName, int rc) {
		this.rc = rc;
	}
	
	public void setReturnCode(String inputName, String msg) {
		// Text codes are parsed from the part before the first colon, or from the whole message:
		// "5:warning" gives 5, while null, "timeout" or " 5:" (parseInt does not trim) give -99.
		if (msg == null) {
			this.rc = -99;
		} else  if (msg.indexOf(":") != -1) {
			try {
				this.rc = Integer.parseInt(msg.substring(0, msg.indexOf(":")));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				this.rc = -99;
			}
		} else {
			try {
				this.rc = Integer.parseInt(msg);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				this.rc = -99;
			}
		}
	}
	
	/**
	* prints proper usage info to the stdout and exits app
	*/
	private void usage()
	{
		System.out.println("Usage: <java> -jar bbdlxf.jar [options]");
		System.out.println("examples:");
		System.out.println("java -jar bbdlxf.jar -i=samples/input.out -o=samples/output.xfm -r=samples/output.rpt -x=samples/transform1.xfs");
		System.out.println("java -jar bbdlxf.jar -i=samples/input.out -c=samples/mapping-config.xml -m=mapping1 -r=samples/output.rpt -x=samples/transform1.xfs");
		System.out.println();
		System.out.println("-i=\tInput filename");
		System.out.println("-o=\tOutput filename");
		System.out.println("-x=\tTransform settings filename");
		System.out.println("-r=\tOptional report filename");
		System.out.println("-s=\tOptional secondary filename");
		System.out.println("-c=\tDatabase mapping config filename");
		System.out.println("-m=\tDatabase mapping name");
		System.out.println("-?\tDisplays usage");
		System.out.println("-help\tDisplays usage");
		System.out.println("-legacy\tDisplay legacy usage");
		System.out.println("-gui\tBring up in GUI mode.  Same as no arguments");
		System.out.println();
		System.out.println("BTSG Options:");
		System.out.println("-f=\tResponse file");
		System.out.println("-h=\tHeader file");
		System.out.println("-cax=\tCAX Dictionary file");
		System.out.println();
		// The status is 0 whether usage was asked for or shown because required options were
		// missing.
		System.exit(0);
	}

	private void legacyUsage()
	{
		System.out.println("--- Legacy Options ---");
		System.out.println("Note: Transform to BLOOMBERG field names is no longer available.");
		System.out.println();
		System.out.println("usage (to Transform to CUSTOM names/settings):");
		System.out.println("<java> -jar bbdlxf.jar <input file> <output file> <report file> <xfm file>");
		System.out.println();
		System.out.println("   <xfm file> - transformation settings");
		System.out.println();
		System.out.println("usage (Simple Dif File):");
		System.out.println("<java> -jar bbdlxf.jar SDIF <old input file> <new input file> <output file> <report file> [xfm file]");
		System.out.println("\twith normalization, <old input file> and/or <new input file> may be substituted with:");
		System.out.println("\t-normalize=<file1>|<file2>|...");
		System.out.println();
		System.out.println("usage (getactions file using keyfields):");
		System.out.println("<java> -jar bbdlxf.jar GCK <getdata file> <input file> <output file> <report file> <xfm file>");
		System.out.println();
		System.out.println("usage (gethistory file using keyfields):");
		System.out.println("<java> -jar bbdlxf.jar GHK <getdata file> <input file> <output file> <report file> <xfm file>");
		System.out.println();
		System.out.println("usage (getticks file using keyfields):");
		System.out.println("<java> -jar bbdlxf.jar GTK <getdata file> <input file> <output file> <report file> <xfm file>");
		System.out.println();
		System.out.println("usage (getallticks file using keyfields):");
		System.out.println("<java> -jar bbdlxf.jar GAK <getdata file> <input file> <output file> <report file> <xfm file>");
		System.out.println();
		System.out.println("usage (for normalization only):");
		System.out.println("<java> -jar bbdlxf.jar -normalize [-matchundl] <file1> <file2>... <output file>");
		// Legacy usage also exits with 0.
		System.exit(0);
	}

	private String[] args = null;
	private boolean debug = false;

	/**
	 * Filled only by argument parsing and read by runOffline; null means the option was not given.
	 */
	String xfsfilename = null;
	String inputfilename = null;
	String outputfilename = null;
	String dbMappingName = null;
	String mappingConfigFileName = null;
	String reportfilename = null;
	String secondaryfilename = null;
	String headerfilename = null;
	String caxmapfilename = null;

	/**
	 * Built by runOffline and shared with the transformer it starts.
	 */
	TransformData dataxf = null;
	ITransformInput tinput = null;
	ITransformInput tsecondaryinput = null;
	ITransformOutput treport = null;

	/**
	 * Strategy overrides chosen during parsing; their order of precedence is set in runOffline.
	 */
	boolean sdif = false;
	boolean gateway = false;
	boolean tobb = false;
	boolean isML = false;
	
	/**
	 * Defaults to 0. The transformer thread writes it through the listener, and the main thread
	 * reads it after join.
	 */
	private int rc;
}
