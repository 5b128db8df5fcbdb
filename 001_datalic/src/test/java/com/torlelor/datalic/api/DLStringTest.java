/*
 * Checks DLString's splitting, literal replacement, CSV parsing and yellow-key handling through
 * both its static helpers and its instance methods. Each test builds its input inline and compares
 * exact arrays or strings, so the tests share no state and need no order.
 */
package com.torlelor.datalic.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DLStringTest {

	@Test
	public void parseKeepsEmptyTokensAndNullGivesNull() {
		// a getdata record ends with '|': the trailing empty token counts (DLQCString)
		assertArrayEquals(new String[] { "IBM US Equity", "0", "", "12.5", "" },
				new DLString("IBM US Equity|0||12.5|").parse('|'));
		// A leading delimiter gives an empty first token, so "|a" splits into "" and "a", like the
		// trailing token above.
		assertArrayEquals(new String[] { "", "a" }, DLString.parse("|a", "|"));
		assertNull(DLString.parse(null, "|"));
		assertNull(DLString.parse((String) null, ','));
	}

	@Test
	public void delimitersAndPatternsAreLiteral() {
		// The '.' and "\r\n" delimiters are matched as plain text; a regex '.' would match every
		// character and leave no names.
		assertArrayEquals(new String[] { "settings", "v2", "xfs" }, DLString.parse("settings.v2.xfs", "."));
		assertArrayEquals(new String[] { "a", "b" }, DLString.parse("a\r\nb", "\r\n"));
		// The '$' in each pattern is literal: the instance call replaces $SERVER, the static call
		// then replaces $PORT in that result, and $DB stays because no call targets it.
		assertEquals("jdbc:x://db1:1521/$DB",
				DLString.replaceAll(new DLString("jdbc:x://$SERVER:$PORT/$DB").replaceall("$SERVER", "db1"), "$PORT", "1521"));
	}

	@Test
	public void csvSplitsOutsideQuotesAndKeepsThem() {
		// The comma inside the quoted second field does not split it, the quotes stay on their
		// fields, and the two adjacent commas give an empty field; trimChar then removes the outer
		// quotes.
		String[] f = DLString.csvParse("\"PX_LAST\",\"Last, price\",,Price", ',');
		assertArrayEquals(new String[] { "\"PX_LAST\"", "\"Last, price\"", "", "Price" }, f);
		assertEquals("Last, price", DLString.trimChar(f[1], '"'));
	}

	@Test
	public void yellowKeys() {
		assertEquals("Equity", DLString.returnYellowKey("IBM US Equity"));
		assertNull(DLString.returnYellowKey("IBM US"));
		assertEquals("IBM US", new DLString("IBM US Equity").stripyellowkey());
		assertEquals("IBM US", new DLString("IBM US").stripyellowkey());

		// stripYellowKeyII gives a map key the security comes back from
		String[] secs = { "IBM US Equity", "T 4 1/2 02/15/36 Govt", "20240119|US|IBM US 01/19/24 C150 Equity", "NOKEY" };
		// Every case must survive stripYellowKeyII and come back through both the static and the
		// instance unstrip, including a bond with spaces and slashes, a '|'-joined record and a
		// name with no yellow key.
		for (int i = 0; i < secs.length; i++) {
			String key = DLString.stripYellowKeyII(secs[i]);
			assertEquals(secs[i], DLString.unStripYellowKeyII(key));
			assertEquals(secs[i], new DLString(key).unstripyellowkeyII());
		}
		// A trailing space does not change the key, but the yellow key itself stays part of it, so
		// the same ticker as Index and as Equity gives two different keys.
		assertEquals(DLString.stripYellowKeyII("IBM US Equity "), DLString.stripYellowKeyII("IBM US Equity"));
		assertEquals(false, DLString.stripYellowKeyII("SPX Index").equals(DLString.stripYellowKeyII("SPX Equity")));
	}
}
