package com.torlelor.datalic.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The free trial check of a product. A trial is on record when the vendor
 * ships data/&lt;product&gt;trial.dta on the classpath, one line
 * <code>yyyymmdd|yyyymmdd</code> (first and last day). With no record, or
 * one that cannot be read, there is no trial.
 */
public class DLFreeTrial {

	private String start = null;
	private String end = null;

	public DLFreeTrial(String product) {
		InputStream is = getClass().getClassLoader().getResourceAsStream(
			"data/" + product + "trial.dta");
		if (is == null) {
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// An empty file gives a null line, and a line with no '|' makes substring throw. Both
			// are caught and mean no trial.
			String line = br.readLine();
			br.close();
			int bar = line.indexOf('|');
			start = line.substring(0, bar).trim();
			end = line.substring(bar + 1).trim();
		} catch (Exception e) {
			start = null;
			end = null;
		}
	}

	/**
	 * @return true when today falls inside the trial on record
	 */
	public boolean isValidFreeTrial() {
		// Both ends must be exactly 8 chars; anything else means no trial.
		if (start == null || start.length() != 8 || end == null || end.length() != 8) {
			return false;
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// yyyyMMdd strings compare in date order. Both ends count, and today is taken in the local
		// time zone.
		return today.compareTo(start) >= 0 && today.compareTo(end) <= 0;
	}
}
