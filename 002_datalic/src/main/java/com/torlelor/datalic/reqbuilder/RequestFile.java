/*
 * Reads and writes a line-based request file. The file holds KEY=value options between
 * START-OF-FILE and its program line, then an optional START-OF-FIELDS block, a START-OF-DATA
 * block and END-OF-FILE. open parses the options into a 66-slot string array at fixed indexes and
 * collects fields and data lines, routing the data by the program name in slot 18. It also records
 * every '#' line in a static table keyed by line number plus a section tag. save rebuilds the file
 * from the options, writing most options only when they differ from a default. After each printed
 * line it calls writecomments to put stored comments back at the same line number and section.
 * Calling open or updatecommentshash before save keeps the comment keys aligned.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Account;
import com.torlelor.datalic.util.AccountParams;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class RequestFile implements AccountParams, OptionParams {
	/**
	 * Main panel that receives the account whenever open takes SN, WS or USERNUMBER from the file.
	 * It stays null with the no-argument constructor.
	 */
	private RbMainPanel rbPanel = null;

	/**
	 * When true, save writes FIRMNAME in place of the SYSTEM, LAUNCH and LOGIN lines.
	 */
	private boolean ftpoption = false;

	/**
	 * Account object.
	 */
	private Account account = null;

	/**
	 * Array of options as strings.
	 */
	private String[] options = null;

	/**
	 * Array of fields.
	 */
	private String[] fields = null;

	/**
	 * Array of securities.
	 */
	private String[] securities = null;

	/**
	 * Encoded string of securities.
	 */
	private StringBuffer encoded_securities = null;

	/**
	 * Array of files to be cancelled.
	 */
	private String[] cancelledFiles = null;

	/**
	 * Current line number while reading or writing a request file.
	 */
	private int linenumber;

	/**
	 * Comments from the last file read, shared by every instance because the table is static. Keys
	 * are the zero-based line number followed by the section tag, for example "3&header", and
	 * values are the whole '#' line.
	 */
	static Hashtable commentshash = new Hashtable();

	/**
	 * Creates a request file with default options.
	 */
	public RequestFile() {
		// The account and panel stay null here, so pulloutoption skips the SN, WS and USERNUMBER
		// account updates for instances made this way.
		initOptions();
	}

	/**
	 * Constructor to set the main panel, the FTP option and the account.
	 * 
	 * @param rbPanel
	 *            the main panel for this program.
	 */
	public RequestFile(RbMainPanel rbPanel, boolean ftpopt, Account account) {
		this.rbPanel = rbPanel;
		this.account = account;
		// Every slot starts as "" so that save can call equals on any option without a null check.
		initOptions();

		this.ftpoption = ftpopt;
	}

	/**
	 * The getters return the internal arrays themselves, so a caller that changes an element
	 * changes this object's state.
	 */
	public String[] getfields() {
		return fields;
	}

	public String[] getsecurities() {
		return securities;
	}

	public String[] getoptions() {
		return options;
	}

	public boolean getftpoption() {
		return ftpoption;
	}

	/**
	 * @param encoded_securities
	 *            The encoded_securities to set.
	 */
	public void setEncoded_securities(StringBuffer encoded_securities) {
		// A null argument is ignored and the previous buffer kept. setCancelledFiles, setfields,
		// setsecurities and setoptions follow the same rule.
		if (encoded_securities != null) {
			this.encoded_securities = encoded_securities;
		}
	}

	/**
	 * @return Returns the encoded_securities.
	 */
	public StringBuffer getEncoded_securities() {
		return encoded_securities;
	}

	public String[] getCancelledFiles() {
		return cancelledFiles;
	}

	/**
	 * @param cancelledFiles
	 *            The cancelledFiles to set.
	 */
	public void setCancelledFiles(String[] cancelledFiles) {
		if (cancelledFiles != null) {
			this.cancelledFiles = cancelledFiles;
		}
	}

	public void setfields(String[] newfields) {
		if (newfields != null) {
			fields = newfields;
		}
	}

	public void setsecurities(String[] newsecurities) {
		if (newsecurities != null) {
			securities = newsecurities;
		}
	}

	/**
	 * id must be 0 to 65 for the array built by initOptions; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getOption(int id) {
		return options[id];
	}

	public void setoption(int id, String value) {
		options[id] = value;
	}

	/**
	 * A replacement array shorter than 66 would make the final loop in open and the indexed reads
	 * in save go out of bounds.
	 */
	public void setoptions(String[] newoptions) {
		if (newoptions != null) {
			options = newoptions;
		}
	}

	public void setftpoption(boolean newftpoption) {
		ftpoption = newftpoption;
	}

	public void setaccount(Account newaccount) {
		account = newaccount;
	}

	/**
	 * Walks the file in four phases: the header, the fields block, the data block, and the tail up
	 * to END-OF-FILE. The section tag changes at each boundary so that every comment is keyed the
	 * way save will look it up. Options are reset first, but fields, securities and cancelled
	 * files are replaced only when the new file supplies some.
	 */
	public void open(String reqfname) throws FileNotFoundException, IOException {

		String line = "";

		linenumber = -1;
		Vector fieldstemp = new Vector();
		Vector securitiestemp = new Vector();
		Vector cancelledFilesTemp = new Vector();
		StringBuffer encoded_securities_temp = new StringBuffer();

		StatMgrWindow.getInstance().addeventmsg(
		    ReqbuilderResourceBundle.getInstance().getString("openingfile")
		        + " " + reqfname);

		// Clearing the static table drops the comments of any file opened earlier, for all
		// instances.
		commentshash.clear();

		BufferedReader fin = new BufferedReader(new FileReader(reqfname));

		section = "&header";
		// Resetting the options keeps options from a previously opened file from leaking into this
		// one when the new file omits them.
		initOptions();

		// The break leaves the marker line in line, so the following checks can tell which block
		// comes next. START-OF-FILE itself reaches pulloutoption and is ignored there because it
		// has no '='.
		while ((line = fin.readLine()) != null) {
			linenumber++;
			if (matchstart(line, "fields") || matchstart(line, "data")
			    || matchend(line, "file")) {
				break;
			}
			if (line.length() == 0) {
				continue;
			}
			// check for comments
			if (line.charAt(0) == '#') {
				// The generated version and build code lines start the general section instead of being kept as comments
				if (line.indexOf(AUTOMATIC) == -1 && line.indexOf(BUILD) == -1) {
					commentshash.put(
					    Integer.toString(linenumber) + section, line);
				} else {
					section = "&general";
				}
				continue;
			}
			// Every non-comment header line is offered to pulloutoption, which ignores lines
			// without '=' and unknown keys.
			pulloutoption(line);
		}

		if (matchstart(line, "fields")) {
			section = "&fields";

			while ((line = fin.readLine()) != null) {
				linenumber++;
				// END-OF-FIELDS switches the tag to &fldsdta, so comments between END-OF-FIELDS
				// and START-OF-DATA are kept apart from those inside the block.
				if (matchend(line, "fields")) {
					section = "&fldsdta";
					break;
				}
				if (line.length() == 0) {
					continue;
				}
				// check for comments
				if (line.charAt(0) == '#') {
					commentshash.put(Integer.toString(linenumber) + section,
					    line);
					continue;
				}
				fieldstemp.add(line);
			}

			// Skips forward to START-OF-DATA, storing only comments; other lines in this gap are
			// dropped. At end of input, readLine keeps returning null and the while test ends the
			// loop.
			do {
				line = fin.readLine();
				linenumber++;
				if (line == null || line.length() == 0) {
					continue;
				}
				if (line.charAt(0) == '#') {
					commentshash.put(
					    Integer.toString(linenumber) + section, line);
				}
			} while (line != null && !matchstart(line, "data"));
			section = "&data";
		}

		// Each data line goes to one of three targets chosen by the program name in slot 18.
		// "cancel_all" sends it to the cancelled file list, "bvalotc" appends it plus the platform
		// line separator to one text buffer, and any other name adds it to the securities.
		while ((line = fin.readLine()) != null) {
			linenumber++;
			if (matchend(line, "data")) {
				// Lines after END-OF-DATA carry the &file tag, matching the tag save uses for the
				// last data line it writes.
				section = "&file";
				break;
			}
			if (line.length() == 0) {
				continue;
			}
			// check for comments
			if (line.charAt(0) == '#') {
				commentshash.put(Integer.toString(linenumber) + section, line);
				continue;
			}
			if (getOption(18).equals("cancel_all")) {
				cancelledFilesTemp.add(line);
			} else if (getOption(18).equals("bvalotc")) {
				encoded_securities_temp.append(line);
				encoded_securities_temp.append(System
				    .getProperty("line.separator"));
			} else {
				securitiestemp.add(line);
			}
		}

		// After a normal END-OF-DATA break, line holds that marker, which is neither empty nor
		// END-OF-FILE. The tail loop then collects comments up to END-OF-FILE.
		if (line != null && line.length() != 0 && !matchend(line, "file")) {
			if (line.charAt(0) == '#') {
				commentshash.put(Integer.toString(linenumber) + section, line);
			}
			while ((line = fin.readLine()) != null) {
				linenumber++;
				if (matchend(line, "file")) {
					break;
				}
				if (line.length() == 0) {
					continue;
				}
				if (line.charAt(0) == '#') {
					commentshash.put(
					    Integer.toString(linenumber) + section, line);
				}
			}
		}

		fin.close();

		// Fields are replaced only when at least one was read and the program is not bvalotc;
		// otherwise the earlier array stays in place.
		if (fieldstemp.size() > 0 && !getOption(18).equals("bvalotc")) {
			fields = new String[fieldstemp.size()];
			fieldstemp.copyInto(fields);
		}
		// When no securities were read, or the program is bvalotc, the encoded buffer is replaced
		// instead, even if it came out empty.
		if (securitiestemp.size() > 0 && !getOption(18).equals("bvalotc")) {
			securities = new String[securitiestemp.size()];
			securitiestemp.copyInto(securities);
		} else {
			this.encoded_securities = encoded_securities_temp;
		}

		if (cancelledFilesTemp.size() > 0) {
			cancelledFiles = new String[cancelledFilesTemp.size()];
			cancelledFilesTemp.copyInto(cancelledFiles);
		}

		// Replace any null option values with empty strings.
		for (int i = 0; i < 66; i++) {
			if (options[i] == null) {
				options[i] = "";
			}
		}
	}

	private void initOptions() {
		// 66 slots, all "". The indexes used in pulloutoption and save must stay below this size.
		options = new String[66];
		Arrays.fill(options, "");
	}

	/**
	 * Splits the line at its first '=': the key is trimmed and matched without regard to case, and
	 * the value is trimmed and lower-cased. REPLYFILENAME and SKIP_PCS keep the raw value with
	 * case and spaces, and PRICING_SOURCE is upper-cased. For example, "  DateFormat = YYYYMMDD"
	 * stores "yyyymmdd" in slot 5. HIST_CRNCY and CURRENCY both write slot 12, so whichever
	 * appears later wins.
	 */
	private void pulloutoption(String line) {
		if (line.indexOf('=') == -1) {
			return;
		}

		String option = line.substring(0, line.indexOf('=')).trim();
		String value = line.substring(line.indexOf('=') + 1, line.length())
		    .toLowerCase().trim();
		String valueWithoutLowerCase = line.substring(line.indexOf('=') + 1,
		    line.length());

		if (option.toLowerCase().equals("actions")) {
			setoption(0, value);
		} else if (option.toLowerCase().equals("actions_date")) {
			setoption(1, value);
		} else if (option.toLowerCase().equals("caxstyle")) {
			setoption(35, value);
		} else if (option.toLowerCase().equals("closingvalues")) {
			setoption(2, value);
		} else if (option.toLowerCase().equals("columnheader")) {
			setoption(3, value);
		} else if (option.toLowerCase().equals("compress")) {
			setoption(4, value);
		} else if (option.toLowerCase().equals("exclusive_pricing_src")) {
			setoption(42, value);
		} else if (option.toLowerCase().equals("display_pricing_src")) {
			setoption(43, value);
		} else if (option.toLowerCase().equals("pricing_source")) {
			// The value was already lower-cased above, so upper-casing it here yields one fixed
			// case whatever the file held.
			setoption(47, value.toUpperCase());
		} else if (option.toLowerCase().equals("dateformat")) {
			setoption(5, value);
		} else if (option.toLowerCase().equals("daterange")) {
			setoption(6, value);
		} else if (option.toLowerCase().equals("delimiter")) {
			setoption(7, value);
		} else if (option.toLowerCase().equals("datetimerange")) {
			setoption(41, value);
		} else if (option.toLowerCase().equals("secdes_first_col")) {
			setoption(40, value);
		} else if (option.toLowerCase().equals("derived")) {
			setoption(8, value);
		} else if (option.toLowerCase().equals("diffflag")) {
			setoption(9, value);
		} else if (option.toLowerCase().equals("filetype")) {
			setoption(10, value);
		} else if (option.toLowerCase().equals("header")) {
			setoption(11, value);
		} else if (option.toLowerCase().equals("hist_crncy")) {
			setoption(12, value);
		} else if (option.toLowerCase().equals("hist_period")) {
			setoption(13, value);
		} else if (option.toLowerCase().equals("hist_format")) {
			setoption(30, value);
		} else if (option.toLowerCase().equals("hist_option")) {
			setoption(14, value);
		} else if (option.toLowerCase().equals("filingstatus")) {
			setoption(48, value);
		} else if (option.toLowerCase().equals("periodicity")) {
			setoption(49, value);
		} else if (option.toLowerCase().equals("snaptime")) {
			setoption(59, value);
		} else if (option.toLowerCase().equals("delay_limit")) {
			setoption(60, value);
		} else if (option.toLowerCase().equals("rt_entitled")) {
			setoption(61, value);
		} else if (option.toLowerCase().equals("consolidated")) {
			setoption(50, value);
		} else if (option.toLowerCase().equals("currency")) {
			setoption(12, value);
		} else if (option.toLowerCase().equals("adjusted")) {
			setoption(51, value);
		} else if (option.toLowerCase().equals("historical")) {
			setoption(32, value);
		} else if (option.toLowerCase().equals("launch")) {
			setoption(15, value);
		} else if (option.toLowerCase().equals("machine")) {
			setoption(36, value);
		} else if (option.toLowerCase().equals("outputformat")) {
			setoption(16, value);
		} else if (option.toLowerCase().equals("programflag")) {
			setoption(17, value);
		} else if (option.toLowerCase().equals("programname")) {
			setoption(18, value);
		} else if (option.toLowerCase().equals("prp")) {
			setoption(19, value);
		} else if (option.toLowerCase().equals("replyfilename")) {
			// The raw value is not trimmed, so "REPLYFILENAME= Out.txt" stores " Out.txt" with its
			// leading space.
			setoption(20, valueWithoutLowerCase);
		} else if (option.toLowerCase().equals("skip_pcs")) {
			setoption(64, valueWithoutLowerCase);
		} else if (option.toLowerCase().equals("report")) {
			setoption(21, value);
		} else if (option.toLowerCase().equals("rundate")) {
			setoption(22, value);
		} else if (option.toLowerCase().equals("bvaltier")) {
			setoption(53, value);
		} else if (option.toLowerCase().equals("bvalsnapshot")) {
			setoption(54, value);
		} else if (option.toLowerCase().equals("bvalsnapshotdate")) {
			setoption(55, value);
		} else if (option.toLowerCase().equals("runcalendar")) {
			setoption(57, value);
		} else if (option.toLowerCase().equals("secdeslength")) {
			setoption(23, value);
		} else if (option.toLowerCase().equals("secid")) {
			setoption(24, value);
		} else if (option.toLowerCase().equals("secmaster")) {
			setoption(25, value);
		} else if (option.toLowerCase().equals("creditrisk")) {
			setoption(38, value);
		} else if (option.toLowerCase().equals("quotecomposite")) {
			setoption(39, value);
		} else if (option.toLowerCase().equals("quotecompositehist")) {
			setoption(63, value);
		} else if (option.toLowerCase().equals("estimates")) {
			setoption(52, value);
		} else if (option.toLowerCase().equals("fundamentals")) {
			setoption(65, value);
		} else if (option.toLowerCase().equals("sn")) {
			// the SN is only taken from the file when the account has none yet
			if (account != null && account.getinfo(3).equals("")) {
				account.setinfo(3, value);
				// The panel is handed the changed account so it shows the value just taken from
				// the file.
				rbPanel.setaccount(account);
			}
		} else if (option.toLowerCase().equals("specialchar")) {
			setoption(26, value);
		} else if (option.toLowerCase().equals("tickadjustdate")) {
			setoption(34, value);
		} else if (option.toLowerCase().equals("tickexchlength")) {
			setoption(33, value);
		} else if (option.toLowerCase().equals("matchgettickscols")) {
			setoption(44, value);
		} else if (option.toLowerCase().equals("displayqrmdate")) {
			setoption(45, value);
		} else if (option.toLowerCase().equals("ticklocaltz")) {
			setoption(37, value);
		} else if (option.toLowerCase().equals("tickoutputtz")) {
			setoption(46, value);
		} else if (option.toLowerCase().equals("time")) {
			setoption(27, value);
		} else if (option.toLowerCase().equals("portsecdes")) {
			setoption(31, value);
		} else if (option.toLowerCase().equals("usernumber")) {
			// the user number is only taken from the file when the account has none yet
			if (account != null && account.getinfo(7).equals("")) {
				account.setinfo(7, value);
				rbPanel.setaccount(account);
			}
			// The value is kept in slot 58 even when the account already has a user number; save
			// writes slot 58 for the bvalotc program.
			setoption(58, value);
		} else if (option.toLowerCase().equals("version")) {
			setoption(28, value);
		} else if (option.toLowerCase().equals("ws")) {
			// the WS is only taken from the file when the account has none yet
			if (account != null && account.getinfo(5).equals("")) {
				account.setinfo(5, value);
				rbPanel.setaccount(account);
			}
		} else if (option.toLowerCase().equals("yellowkey")) {
			setoption(29, value);
		}
	}

	/**
	 * Matches "start", a '-' or '_', "of", a '-' or '_', then s, ignoring case and outer spaces.
	 * The fixed part is 5+1+2+1 = 9 characters. For example, " Start_Of-Data " becomes
	 * "start_of-data", length 13 = 9+4, and matches "data". "START OF DATA" fails because spaces
	 * are not accepted as separators.
	 */
	private boolean matchstart(String line, String s) {
		line = line.toLowerCase().trim();
		if (line.length() != (9 + s.length())) {
			return false;
		}
		if (!line.substring(0, 5).equals("start")) {
			return false;
		}
		if (!line.substring(6, 8).equals("of")) {
			return false;
		}
		if (!line.substring(9).equals(s)) {
			return false;
		}
		if (line.charAt(5) == '-' || line.charAt(5) == '_') {
			if (line.charAt(8) == '-' || line.charAt(8) == '_') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as matchstart with "end": 3+1+2+1 = 7 fixed characters. "END-OF-FILE" is 11 = 7+4
	 * long, so it matches "file".
	 */
	private boolean matchend(String line, String s) {
		line = line.toLowerCase().trim();
		if (line.length() != (7 + s.length())) {
			return false;
		}
		if (!line.substring(0, 3).equals("end")) {
			return false;
		}
		if (!line.substring(4, 6).equals("of")) {
			return false;
		}
		if (!line.substring(7).equals(s)) {
			return false;
		}
		if (line.charAt(3) == '-' || line.charAt(3) == '_') {
			if (line.charAt(6) == '-' || line.charAt(6) == '_') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the header lines in a fixed order, then the fields and data blocks, and calls
	 * writecomments after every printed line. Header slots holding their default value are left
	 * out. The account must be set, because its values are read without a null check.
	 */
	public void save(String reqfname) throws FileNotFoundException, IOException {
		// Work on a copy of the comments so written ones can be removed
		tempcommentshash = new Hashtable(commentshash);

		// Restarting at -1 and counting each printed line the way open counts read lines lets the
		// keys "n&section" point at the same positions.
		linenumber = -1;

		StatMgrWindow.getInstance().addeventmsg(
		    ReqbuilderResourceBundle.getInstance().getString("savingfile")
		        + " " + reqfname);

		PrintWriter pw = new PrintWriter(new FileWriter(reqfname));

		// Both tags start equal so that the first writecomments call writes no leftovers.
		prevsection = "&header";
		section = "&header";
		linenumber++;

		pw.println("START-OF-FILE");
		linenumber = writecomments(pw, ++linenumber);

		if (!(ftpoption)) {
			pw.println("SYSTEM=DATA");
			linenumber = writecomments(pw, ++linenumber);
			// LAUNCH is left out both when it is "no" and when it was never set.
			if (!options[15].equals("no")
			    && !options[15].equals("")) {
				pw.println("LAUNCH=" + options[15]);
				linenumber = writecomments(pw, ++linenumber);
			}
			// Account slot 1 is written as LOGIN and slot 0 as FIRMNAME below; slots 3, 5 and 7
			// are the ones open fills from SN, WS and USERNUMBER.
			pw.println("LOGIN=" + account.getinfo(1));
			linenumber = writecomments(pw, ++linenumber);
		} else {
			pw.println("FIRMNAME=" + account.getinfo(0));
			linenumber = writecomments(pw, ++linenumber);
		}

		// When the static isml flag is set, the whole option list is replaced by the two fixed
		// lines in the else branch further down.
		if (!RbMainPanel.isml) {
			if (!account.getinfo(3).equals("")) {
				pw.println("SN=" + account.getinfo(3));
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!account.getinfo(5).equals("")) {
				pw.println("WS=" + account.getinfo(5));
				linenumber = writecomments(pw, ++linenumber);
			}
			// bvalotc writes its USERNUMBER from the options further down
			if (!account.getinfo(7).equals("") && !options[18].equals("bvalotc")) {
				pw.println("USERNUMBER=" + account.getinfo(7));
				linenumber = writecomments(pw, ++linenumber);
			}

			if (!options[4].equals("no")) {
				pw.println("COMPRESS=" + options[4]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!options[42].equals("no")) {
				pw.println("EXCLUSIVE_PRICING_SRC=" + options[42]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!options[43].equals("no")) {
				pw.println("DISPLAY_PRICING_SRC=" + options[43]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!options[10].equals("") && !options[10].equals("unix")) {
				pw.println("FILETYPE=" + options[10]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!options[11].equals("yes")) {
				pw.println("HEADER=" + options[11]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (!options[36].equals("default")) {
				pw.println("MACHINE=" + options[36]);
				linenumber = writecomments(pw, ++linenumber);
			}

			if (!options[20].equals("")) {
				pw.println("REPLYFILENAME=" + options[20]);
				linenumber = writecomments(pw, ++linenumber);
			}

			if (!options[64].equals("")) {
				pw.println("SKIP_PCS=" + options[64]);
				linenumber = writecomments(pw, ++linenumber);
			}

			if (!options[22].equals("")) {
				pw.println("RUNDATE=" + options[22]);
				linenumber = writecomments(pw, ++linenumber);
			}
			if (options[57].equals("<none>")
			    && !options[57].equals("")) {
			}

			if (!options[27].equals("")) {
				pw.println("TIME=" + options[27]);
				linenumber = writecomments(pw, ++linenumber);
			}

			// Any non-default value writes the fixed text "adjusted"; the slot's own text is never
			// printed.
			if (!options[31].equals("default")) {
				pw.println("PORTSECDES=adjusted");
				linenumber = writecomments(pw, ++linenumber);
			}

			if (options[18].equals("getdata")
			    || options[18].equals("gethistory")
			    || options[18].equals("getticks")
			    || options[18].equals("getallticks")
			    || options[18].equals("getquotes")
			    || options[18].equals("getallquotes")
			    || options[18].equals("getsnap")) {
				if (!options[47].equals("<none>") && !options[47].trim().equals("")) {
					pw.println("PRICING_SOURCE=" + options[47]);
					linenumber = writecomments(pw, ++linenumber);
				}
			}

			// For cancel and cancel_all, PROGRAMFLAG is always written, whatever its value.
			if (options[18].equals("cancel")) {
				pw.println("PROGRAMFLAG=" + options[17]);
				linenumber = writecomments(pw, ++linenumber);
				// Moving to &general just before PROGRAMNAME makes the next writecomments call
				// flush every header comment still unwritten, right after the program line.
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("cancel_all")) {
				pw.println("PROGRAMFLAG=" + options[17]);
				linenumber = writecomments(pw, ++linenumber);
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getactions")) {
				if (!options[0].equals("")) {
					pw.println("ACTIONS=" + options[0]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[1].equals("entry")) {
					pw.println("ACTIONS_DATE=" + options[1]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[35].equals("2400")) {
					pw.println("CAXSTYLE=" + options[35]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getdata")) {
				if (!options[2].equals("no")) {
					pw.println("CLOSINGVALUES=" + options[2]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[3].equals("no")) {
					pw.println("COLUMNHEADER=" + options[3]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[7].equals("|")) {
					pw.println("DELIMITER=" + options[7]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[8].equals("no")) {
					pw.println("DERIVED=" + options[8]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[9].equals("no")) {
					pw.println("DIFFFLAG=" + options[9]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[12].equals("<none>")) {
					pw.println("HIST_CRNCY=" + options[12]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[32].equals("no")) {
					pw.println("HISTORICAL=" + options[32]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[16].equals("variable")) {
					pw.println("OUTPUTFORMAT=" + options[16]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[19].equals("")) {
					pw.println("PRP=" + options[19]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[23].equals("<none>")) {
					pw.println("SECDESLENGTH="
					    + options[23]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[25].equals("no")) {
					pw.println("SECMASTER=" + options[25]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[26].equals("<none>")) {
					pw.println("SPECIALCHAR=" + options[26]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[39].equals("no")) {
					pw.println("QUOTECOMPOSITE="
					    + options[39]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[63].equals("no")) {
					pw.println("QUOTECOMPOSITEHIST="
					    + options[63]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[52].equals("no")) {
					pw.println("ESTIMATES=" + options[52]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[38].equals("no")) {
					pw.println("CREDITRISK=" + options[38]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[65].equals("no")) {
					pw.println("FUNDAMENTALS=" + options[65]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[53].equals("<none>")) {
					pw.println("BVALTIER=" + options[53]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[53].equals("<none>")
				    && !options[54].equals("")) {
					pw.println("BVALSNAPSHOT="
					    + options[54]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[53].equals("<none>")
				    && !options[55].equals("")) {
					pw.println("BVALSNAPSHOTDATE="
					    + options[55]);
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if ("getcompany".equals(options[18])) {
				if (!options[38].equals("no")) {
					pw.println("CREDITRISK=" + options[38]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[3].equals("no")) {
					pw.println("COLUMNHEADER=" + options[3]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[7].equals("|")) {
					pw.println("DELIMITER=" + options[7]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[16].equals("variable")) {
					pw.println("OUTPUTFORMAT="
					    + options[16]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[23].equals("<none>")) {
					pw.println("SECDESLENGTH="
					    + options[23]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[26].equals("decimal:6")) {
					pw.println("SPECIALCHAR=" + options[26]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);

			} else if (options[18].equals("gethistory")) {
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[12].equals("<none>")) {
					pw.println("HIST_CRNCY=" + options[12]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[14].equals("<none>")) {
					pw.println("HIST_OPTION=" + options[14]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[30].equals("vertical")) {
					pw.println("HIST_FORMAT=" + options[30]);
					linenumber = writecomments(pw, ++linenumber);
				}
				// Only the first letter is written, so "monthly" becomes HIST_PERIOD=m. Values
				// starting with "d" are the default and are left out.
				if (!options[13].startsWith("d")) {
					pw.println("HIST_PERIOD="
					    + options[13].substring(0, 1));
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[19].equals("")) {
					pw.println("PRP=" + options[19]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getfundamentals")) {
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[12].equals("<none>")) {
					pw.println("CURRENCY=" + options[12]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[48].equals("Most Recent")) {
					// "Preliminary" is shortened to "Prelim"; any other non-default value is
					// written as stored.
					if (options[48].equals("Preliminary"))
						pw.println("FILINGSTATUS=" + "Prelim");
					else
						pw.println("FILINGSTATUS=" + options[48]);
					linenumber = writecomments(pw, ++linenumber);
				}
				// As with HIST_PERIOD, only the first letter is written, so "quarterly" becomes
				// PERIODICITY=q. Values starting with "y" are omitted.
				if (!options[49].startsWith("y")) {
					pw.println("PERIODICITY="
					    + options[49].substring(0, 1));
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[50].equals("yes")) {
					pw.println("CONSOLIDATED=" + options[50]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[51].equals("yes")) {
					pw.println("ADJUSTED=" + options[51]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[19].equals("")) {
					pw.println("PRP=" + options[19]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[3].equals("no")) {
					pw.println("COLUMNHEADER=" + options[3]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[7].equals("|")) {
					pw.println("DELIMITER=" + options[7]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[16].equals("variable")) {
					pw.println("OUTPUTFORMAT="
					    + options[16]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[23].equals("<none>")) {
					pw.println("SECDESLENGTH="
					    + options[23]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[26].equals("decimal:6")) {
					pw.println("SPECIALCHAR=" + options[26]);
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getsnap")) {
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[59].equals("")) {
					pw.println("SNAPTIME=" + options[59]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[60].equals("")) {
					pw.println("DELAY_LIMIT=" + options[60]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[19].equals("")) {
					pw.println("PRP=" + options[19]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[3].equals("no")) {
					pw.println("COLUMNHEADER=" + options[3]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[7].equals("|")) {
					pw.println("DELIMITER=" + options[7]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[16].equals("variable")) {
					pw.println("OUTPUTFORMAT="
					    + options[16]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[23].equals("<none>")) {
					pw.println("SECDESLENGTH="
					    + options[23]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[26].equals("decimal:6")) {
					pw.println("SPECIALCHAR=" + options[26]);
					linenumber = writecomments(pw, ++linenumber);
				}

				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getallticks")
			    || options[18].equals("getticks")) {
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[34].equals("yes")) {
					pw.println("TICKADJUSTDATE="
					    + options[34]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[33].equals("1")) {
					pw.println("TICKEXCHLENGTH="
					    + options[33]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[37].equals("no")) {
					pw.println("TICKLOCALTZ=" + options[37]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("getquotes")
			    || options[18].equals("getallquotes")) {
				if (!options[5].equals("mmddyyyy")) {
					pw.println("DATEFORMAT=" + options[5]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[6].equals("")) {
					pw.println("DATERANGE=" + options[6]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[17].equals("oneshot")) {
					pw.println("PROGRAMFLAG=" + options[17]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[21].equals("no")) {
					pw.println("REPORT=" + options[21]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[24].equals("<none>")) {
					pw.println("SECID=" + options[24]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[33].equals("1")) {
					pw.println("TICKEXCHLENGTH="
					    + options[33]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[44].equals("no")) {
					pw.println("MATCHGETTICKSCOLS="
					    + options[44]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[45].equals("no")) {
					pw.println("DISPLAYQRMDATE="
					    + options[45]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[37].equals("no")) {
					pw.println("TICKLOCALTZ=" + options[37]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[46].trim().equals("")
				    && !options[46].equals("<none>")
				    && !options[46].equals("0")
				    && !options[46].equals("0/DST")) {
					pw.println("TICKOUTPUTTZ=" + options[46]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[29].equals("<none>")) {
					pw.println("YELLOWKEY=" + options[29]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[28].startsWith("<none>")) {
					pw.println("VERSION=new");
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[41].equals("")) {
					pw.println("DATETIMERANGE=" + options[41]);
					linenumber = writecomments(pw, ++linenumber);
				}
				if (!options[40].equals("no")) {
					pw.println("SECDES_FIRST_COL=" + options[40]);
					linenumber = writecomments(pw, ++linenumber);
				}
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("scheduled")) {
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			} else if (options[18].equals("bvalotc")) {
				// bvalotc takes USERNUMBER from option slot 58 rather than from the account,
				// matching the account check in the header above.
				if (!options[58].equals("")) {
					pw.println("USERNUMBER=" + options[58]);
					linenumber = writecomments(pw, ++linenumber);
				}

				pw.println("PROGRAMFLAG=" + options[17]);
				linenumber = writecomments(pw, ++linenumber);
				section = "&general";
				pw.println("PROGRAMNAME=" + options[18]);
				linenumber = writecomments(pw, ++linenumber);
			}

		} else {
			// In isml mode, the header carries only a fixed date format and the getdata program.
			pw.println("DATEFORMAT=yyyymmdd");
			linenumber = writecomments(pw, ++linenumber);

			section = "&general";
			pw.println("PROGRAMNAME=getdata");
			linenumber = writecomments(pw, ++linenumber);
		}

		pw.println();
		linenumber = writecomments(pw, ++linenumber);

		// Printed without a writecomments call, because open never stores this line as a comment
		// and switches to &general when it sees it.
		pw.println(AUTOMATIC + " "
		    + ReqbuilderResourceBundle.getInstance().getString("versionnum"));
		linenumber++;
		BuildCode code = BuildCode.getInstance();
		// The checksum is the count of fields plus securities, so 3 fields and 10 securities give
		// "13". It is set only when both arrays exist.
		if (null != fields && null != securities) {
			int checkSum;
			checkSum = fields.length + securities.length;
			code.setCheckSum(String.valueOf(checkSum));
		}
		// The build code object is printed through its string form after the BUILD prefix, which
		// open also recognises and does not keep as a comment.
		pw.println(BUILD + " " + code);
		linenumber++;

		// fields are written unless isml is set without partialrefresh,
		// and only for programs that take a field list
		if ((!RbMainPanel.isml || (RbMainPanel.isml && RbMainPanel.partialrefresh))
		    && !options[18].equals("cancel")
		    && !options[18].equals("cancel_all")
		    && !options[18].equals("getactions")
		    && !options[18].equals("getallticks")
		    && !options[18].equals("getticks")
		    && !options[18].equals("getquotes")
		    && !options[18].equals("getallquotes")
		    && !options[18].equals("scheduled")
		    && !options[18].equals("bvalotc")) {

			pw.println();
			linenumber = writecomments(pw, ++linenumber);
			pw.println("START-OF-FIELDS");
			linenumber = writecomments(pw, ++linenumber);

			// With no fields, only the two markers are written and the section stays as it was
			// until &data below.
			if (fields != null && fields.length != 0) {
				section = "&fields";
				for (int i = 0; i < fields.length; i++) {
					if (i == (fields.length - 1)) {
						// Tagging the last field &fldsdta makes writecomments flush all remaining
						// &fields comments right after that field, before END-OF-FIELDS.
						section = "&fldsdta";
					}
					pw.println(fields[i]);
					linenumber = writecomments(pw, ++linenumber);
				}
			}
			// The switch to &data flushes any leftover &fldsdta comments, those open kept between
			// END-OF-FIELDS and START-OF-DATA, right after END-OF-FIELDS.
			section = "&data";
			pw.println("END-OF-FIELDS");
			linenumber = writecomments(pw, ++linenumber);
		}

		// cancel and scheduled get no data block, and endofdata is cleared to report that.
		if (options[18].equals("cancel")
		    || options[18].equals("scheduled")) {
			endofdata = false;
		} else {
			pw.println();
			linenumber = writecomments(pw, ++linenumber);
			pw.println("START-OF-DATA");
			linenumber = writecomments(pw, ++linenumber);
			if (options[18].equals("cancel_all")) {
				if (cancelledFiles != null) {
					for (int i = 0; i < cancelledFiles.length; i++) {
						if (i == (cancelledFiles.length - 1)) {
							// The last item is tagged &file so that leftover &data comments are
							// flushed after it, before END-OF-DATA.
							section = "&file";
						}
						pw.println(cancelledFiles[i]);
						linenumber = writecomments(pw, ++linenumber);
					}
				}
			} else if (options[18].equals("bvalotc")) {
				if (encoded_securities != null) {
					// The whole buffer is printed in one println; it already holds a separator
					// after each line that open appended.
					pw.println(encoded_securities.toString());
					linenumber = writecomments(pw, ++linenumber);
				}
			} else if (securities != null) {
				for (int i = 0; i < securities.length; i++) {
					if (i == (securities.length - 1)) {
						section = "&file";
					}
					pw.println(securities[i]);
					linenumber = writecomments(pw, ++linenumber);
				}
			}

			// An empty tag matches no stored key, because every key ends in a tag. The change from
			// the previous tag flushes that section's leftovers, such as the &file comments from
			// after END-OF-DATA.
			section = "";
			pw.println("END-OF-DATA");
			endofdata = true;
			linenumber = writecomments(pw, ++linenumber);
		}

		// Picks up comments stored for the next line under the current tag, for example &general
		// comments after PROGRAMNAME when cancel or scheduled wrote no blocks.
		linenumber = writecomments(pw, ++linenumber);
		pw.println("END-OF-FILE");
		pw.close();
	}

	// Rebuilds the comments table from a request file without reading its options
	public void updatecommentshash(String reqfname)
	    throws FileNotFoundException, IOException {

		// Repeats open's walk over the file but only rebuilds the comment table; options, fields
		// and data lines are not read or changed.
		String line = "";

		// Numbering starts at -1 as in open, so the rebuilt keys match those save looks up.
		linenumber = -1;

		commentshash.clear();

		BufferedReader fin = new BufferedReader(new FileReader(reqfname));

		section = "&header";

		while ((line = fin.readLine()) != null) {
			linenumber++;
			if (matchstart(line, "fields") || matchstart(line, "data")
			    || matchend(line, "file")) {
				break;
			}
			if (line.length() == 0) {
				continue;
			}
			// check for comments, leaving out the generated version and build code lines
			if (line.startsWith("#") && line.indexOf(AUTOMATIC) == -1
			    && line.indexOf(BUILD) == -1) {
				commentshash.put(
				    Integer.toString(linenumber) + section, line);
				continue;
			}
			// Only the version line switches to &general here; the BUILD line is neither stored
			// nor acted on, and other header lines are skipped.
			if (line.indexOf(AUTOMATIC) != -1) {
				section = "&general";
			}
		}

		if (matchstart(line, "fields")) {
			section = "&fields";

			while ((line = fin.readLine()) != null) {
				linenumber++;
				if (matchend(line, "fields")) {
					section = "&fldsdta";
					break;
				}
				if (line.length() == 0) {
					continue;
				}
				// check for comments
				if (line.startsWith("#")) {
					commentshash.put(Integer.toString(linenumber) + section,
					    line);
				}
			}

			do {
				line = fin.readLine();
				linenumber++;
				if (line == null || line.length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					commentshash.put(
					    Integer.toString(linenumber) + section, line);
				}
			} while (line != null && !matchstart(line, "data"));
			section = "&data";
		}

		while ((line = fin.readLine()) != null) {
			linenumber++;
			if (matchend(line, "data")) {
				section = "&file";
				break;
			}
			if (line.length() == 0) {
				continue;
			}
			// check for comments
			if (line.startsWith("#")) {
				commentshash.put(Integer.toString(linenumber) + section, line);
			}
		}

		if (line != null && line.length() != 0 && !matchend(line, "file")) {
			if (line.startsWith("#")) {
				commentshash.put(Integer.toString(linenumber) + section, line);
			}
			while ((line = fin.readLine()) != null) {
				linenumber++;
				if (matchend(line, "file")) {
					break;
				}
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					commentshash.put(
					    Integer.toString(linenumber) + section, line);
				}
			}
		}

		fin.close();
	}

	/**
	 * First writes the consecutive comments stored at linenumber, linenumber+1 and so on under the
	 * current tag, stopping at the first gap. Then, if the tag changed since the last call, it
	 * writes every comment left under the previous tag. It removes what it writes from the working
	 * copy and returns the number of the next line to print.
	 */
	private int writecomments(PrintWriter pw, int linenumber) {
		String key = Integer.toString(linenumber) + section;

		while (tempcommentshash.containsKey(key)) {
			pw.println((String) tempcommentshash.get(key));
			tempcommentshash.remove(key);
			key = Integer.toString(++linenumber) + section;
		}
		// Put out comments left over if in next section
		if (prevsection != section) {
			Vector v = new Vector();
			Enumeration e = tempcommentshash.keys();
			while (e.hasMoreElements()) {
				String tempstring = "";
				try {
					tempstring = (String) e.nextElement();
				} catch (NoSuchElementException nsee) {
					// Nothing as element probably enum changed
				}
				// A key belongs to the previous section when it contains that tag text; none of
				// the tags used is contained in another.
				if (tempstring.indexOf(prevsection) != -1) {
					v.add(tempstring);
				}
			}
			String[] listofcommentskeys = new String[v.size()];
			try {
				v.copyInto(listofcommentskeys);
			} catch (NullPointerException npe) {
				//	Ignore because probably deleted
			}
			// Sort the leftover keys before writing them
			if (listofcommentskeys.length > 1) {
				try {
					// Keys are sorted as whole strings, not by their numeric prefix.
					Arrays.sort(listofcommentskeys);
				} catch (Exception ex) {
					//	Ignore because probably deleted
				}
			}

			for (int i = 0; i < listofcommentskeys.length; i++) {
				pw.println((String) tempcommentshash
				    .get(listofcommentskeys[i]));
				tempcommentshash.remove(listofcommentskeys[i]);
				// Each leftover printed counts as a line, so the returned number still matches the
				// next line's position.
				linenumber++;
			}
		}
		// Recording the tag lets the next call detect a section change and flush this section's
		// leftovers.
		prevsection = section;
		return linenumber;
	}

	public void clearcommenthashtables() {
		if (commentshash != null) {
			commentshash.clear();
		}
		// The working copy exists only after the first save, so it may still be null here.
		if (tempcommentshash != null) {
			tempcommentshash.clear();
		}
	}

	/**
	 * True only after save has written END-OF-DATA. It is false before any save and after saving a
	 * cancel or scheduled request.
	 */
	public boolean isendofdata() {
		return endofdata;
	}

	/**
	 * Tag appended to line numbers to form comment keys. open and save use "&header", "&general",
	 * "&fields", "&fldsdta", "&data", "&file"; save alone also sets "".
	 */
	private String section = "";
	private String prevsection = "";
	/**
	 * Copy of commentshash made at the start of each save; writecomments removes each comment once
	 * written, so none is written twice.
	 */
	private Hashtable tempcommentshash = null;

	/**
	 * Prefix of the generated version line: open and updatecommentshash switch to &general on it
	 * instead of storing it, and save writes it followed by the version number.
	 */
	private static final String AUTOMATIC = "# Automatically generated by Bloomberg Data License Request Builder version";
	/**
	 * Prefix of the generated build-code line that save writes and open refuses to keep as a
	 * comment.
	 */
	private static final String BUILD = "# Build Code:";
	/**
	 * Set by save: true once END-OF-DATA has been written.
	 */
	private boolean endofdata = false;
}
