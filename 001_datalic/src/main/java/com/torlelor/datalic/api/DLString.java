package com.torlelor.datalic.api;

import java.util.Vector;

/**
 * A String with the splitting, trimming and yellow key helpers the
 * Data License programs use on their '|' and CSV lines.
 * Splitting is on a literal delimiter: empty tokens are kept, the leading
 * and trailing ones too; null in gives null out.
 */
public final class DLString {

	/**
	 * The Bloomberg yellow keys a security may end with.
	 */
	private static final String[] YELLOWKEYS = { "Govt", "Corp", "Mtge", "M-Mkt", "Muni", "Pfd",
			"Equity", "Comdty", "Index", "Curncy", "Crncy" };

	/**
	 * Stands between the security and its yellow key in a stripYellowKeyII key.
	 */
	private static final char YKSEP = '~';

	private String dlstring;

	public DLString(String value) {
		dlstring = value;
	}

	// ------------------------------------------------------------
	// splitting
	// ------------------------------------------------------------

	public String[] parse(char delimiter) {
		return parse(dlstring, String.valueOf(delimiter));
	}

	public String[] parse(String delimiter) {
		return parse(dlstring, delimiter);
	}

	public static String[] parse(String s, char delimiter) {
		return parse(s, String.valueOf(delimiter));
	}

	/**
	 * Split s on the literal delimiter, keeping every empty token.
	 */
	public static String[] parse(String s, String delimiter) {
		if (s == null)
			return null;
		// An empty delimiter would match at every position without moving on, so the whole string
		// comes back as one token.
		if (delimiter == null || delimiter.length() == 0)
			return new String[] { s };
		Vector v = new Vector();
		int start = 0;
		int pos;
		// parse("|a||b|", "|") gives "", "a", "", "b", "".
		while ((pos = s.indexOf(delimiter, start)) != -1) {
			v.add(s.substring(start, pos));
			start = pos + delimiter.length();
		}
		// The rest after the last delimiter is always added, so a string with no delimiter gives
		// one token and "" gives { "" }.
		v.add(s.substring(start));
		String[] tokens = new String[v.size()];
		v.copyInto(tokens);
		return tokens;
	}

	public String[] csvparse(char delimiter) {
		return csvParse(dlstring, delimiter);
	}

	/**
	 * Split s on the delimiter where it is outside double quotes. The quotes
	 * stay in the tokens.
	 */
	public static String[] csvParse(String s, char delimiter) {
		if (s == null)
			return null;
		Vector v = new Vector();
		StringBuffer token = new StringBuffer();
		boolean inquotes = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A doubled quote toggles twice and leaves the state as it was.
			// csvParse("a,\"b,c\",d", ',') gives a, "b,c", d.
			if (c == '"') {
				inquotes = !inquotes;
				token.append(c);
			} else if (c == delimiter && !inquotes) {
				v.add(token.toString());
				token.setLength(0);
			} else {
				token.append(c);
			}
		}
		// With an unclosed quote, every delimiter after it ends up in this last token.
		v.add(token.toString());
		String[] tokens = new String[v.size()];
		v.copyInto(tokens);
		return tokens;
	}

	/**
	 * values must not be null. A null entry is written as "null".
	 */
	public static String join(String[] values, String delimiter) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(delimiter);
			sb.append(values[i]);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------
	// trimming and replacing
	// ------------------------------------------------------------

	public String trimchar(char c) {
		return trimChar(dlstring, c);
	}

	/**
	 * Remove the leading and trailing occurrences of c.
	 */
	public static String trimChar(String s, char c) {
		if (s == null)
			return null;
		int start = 0;
		int end = s.length();
		while (start < end && s.charAt(start) == c)
			start++;
		// end > start stops a string made only of c from being counted twice; such a string gives
		// "".
		while (end > start && s.charAt(end - 1) == c)
			end--;
		return s.substring(start, end);
	}

	public String replaceall(String from, String to) {
		return replaceAll(dlstring, from, to);
	}

	/**
	 * Replace every occurrence of the literal text from by to.
	 */
	public static String replaceAll(String s, String from, String to) {
		// An empty from would never move on, so s comes back unchanged.
		if (s == null || from == null || from.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(from, start)) != -1) {
			sb.append(s.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

	public String trimmed() {
		return trimmed(dlstring);
	}

	/**
	 * Collapse each run of spaces into one space.
	 */
	public static String trimmed(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The first space of each run is kept, and leading and trailing spaces stay: "  a   b
			// " gives " a b ".
			if (c != ' ' || i == 0 || s.charAt(i - 1) != ' ')
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Drop all spaces.
	 */
	public String trimall() {
		return replaceAll(dlstring, " ", "");
	}

	public static String prePad(int width, int value) {
		return pad(width, String.valueOf(value), ' ');
	}

	public static String prePadZeroes(int width, int value) {
		return pad(width, String.valueOf(value), '0');
	}

	private static String pad(int width, String s, char c) {
		StringBuffer sb = new StringBuffer();
		// A value wider than width comes back whole and is not cut. The padding goes before the
		// sign: prePadZeroes(5, -3) gives "000-3".
		for (int i = s.length(); i < width; i++)
			sb.append(c);
		return sb.append(s).toString();
	}

	// ------------------------------------------------------------
	// yellow keys
	// ------------------------------------------------------------

	/**
	 * @return the yellow key s ends with ("IBM US Equity" -> "Equity"), or
	 *         null when there is none
	 */
	public static String returnYellowKey(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		// With no space, lastIndexOf is -1 and the whole trimmed string is the candidate. The key
		// is matched ignoring case but returned as written: "IBM US equity" gives "equity".
		String last = t.substring(t.lastIndexOf(' ') + 1);
		for (int i = 0; i < YELLOWKEYS.length; i++) {
			if (YELLOWKEYS[i].equalsIgnoreCase(last))
				return last;
		}
		return null;
	}

	/**
	 * @return the security without its trailing yellow key ("IBM US Equity"
	 *         -> "IBM US")
	 */
	public String stripyellowkey() {
		String key = returnYellowKey(dlstring);
		// A string that is only a yellow key is left as it is rather than stripped to "".
		if (key == null || dlstring.trim().equals(key))
			return dlstring;
		String t = dlstring.trim();
		// Spaces inside the security stay. Those before the key are dropped.
		return t.substring(0, t.length() - key.length()).trim();
	}

	public String stripyellowkeyII() {
		return stripYellowKeyII(dlstring);
	}

	/**
	 * A map key for the security without its yellow key, from which
	 * unStripYellowKeyII gives the security back ("IBM US Equity" ->
	 * "IBM US~Equity"). A security with no yellow key is its own key.
	 */
	public static String stripYellowKeyII(String s) {
		String key = returnYellowKey(s);
		if (key == null || s.trim().equals(key))
			return s;
		String stripped = new DLString(s).stripyellowkey();
		// "IBM US Equity" gives "IBM US~Equity".
		return stripped + YKSEP + key;
	}

	public String unstripyellowkeyII() {
		return unStripYellowKeyII(dlstring);
	}

	/**
	 * The security of a stripYellowKeyII key ("IBM US~Equity" -> "IBM US Equity").
	 */
	public static String unStripYellowKeyII(String s) {
		if (s == null)
			return null;
		int pos = s.lastIndexOf(YKSEP);
		// Only the last '~' counts, and only when exactly one yellow key word follows it. "a~b"
		// comes back unchanged.
		if (pos == -1 || returnYellowKey(s.substring(pos + 1)) == null
				|| s.substring(pos + 1).indexOf(' ') != -1)
			return s;
		// Several spaces before the yellow key come back as one.
		return s.substring(0, pos) + " " + s.substring(pos + 1);
	}
}
