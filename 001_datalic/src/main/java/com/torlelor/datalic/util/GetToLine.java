/*
 * Reads lines on its own thread until a line equals toline or input ends, leaving the reader just
 * past the marker. Only when the marker is "START-OF-FIELDS" does it pass the caller the first
 * line starting with "dateformat=". Unless the caller's no-header option is set, it also passes
 * the first "programname=" line. Both prefixes are matched case-insensitively.
 */
package com.torlelor.datalic.util;

import java.io.BufferedReader;

/**
 *
 * GetToLine, a thread that reads lines up to a given line and picks out 
 * the dateformat and programname definitions
 * 
 */
public final class GetToLine extends Thread {
	private NormalizeFiles caller;

	public GetToLine(NormalizeFiles caller, BufferedReader br, String toline)
	{
		this.caller = caller;
		this.br = br;
		this.toline = toline;
	}

	public void run()
	{
		try
		{
			String s1 = "";
			String s2;
			while ((s2 = br.readLine()) != null) 
			{
				if (!(s2.equals(toline))) {
					if ((toline.equals("START-OF-FIELDS")) && (dateformatfound == false) && (s2.toLowerCase().startsWith("dateformat="))) {
						dateformatfound = true;
						caller.setdateformatline(s2);
					}
					if ((caller.getnoheaderOption() == false) && (toline.equals("START-OF-FIELDS")) && (programnamefound == false) && (s2.toLowerCase().startsWith("programname="))) {
						programnamefound = true;
						caller.setprogramnameline(s2);
					}
				} else {
					return;
				}
			}
		}
		catch (Exception exception)
		{

			// rcode stays 0 until a failure sets it to -1, so read it only after the thread has
			// finished.
			rcode = -1;
		}
	}

	// -1 if reading failed, 0 otherwise
	public int getrcode() {
		return rcode;
	}
	private boolean dateformatfound = false;
	private boolean programnamefound = false;
	private BufferedReader br;
	private String toline;
	private int rcode = 0;
}
