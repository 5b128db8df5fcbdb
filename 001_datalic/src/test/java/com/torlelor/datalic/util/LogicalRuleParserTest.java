package com.torlelor.datalic.util;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** A derived field's condition, parsed and evaluated on a data record as the getdata transformer does it. */
public class LogicalRuleParserTest {

	@Test
	public void quotedTextMatchesTheFieldValue() {
		String[] values = {"IBM US Equity", "0", "2", "IBM", "86.23"};
		LogicalRuleEvaluator evaluator = new LogicalRuleEvaluator();
		evaluator.setRule(new LogicalRuleParser().parse("(PX_LAST > 1.0 AND TICKER = 'IBM') OR (PX_LAST < 0)"));
		assertTrue(evaluator.evaluate(values, 3, Arrays.asList(new String[] {"TICKER", "PX_LAST"})));
	}
}
