/*
 * Checks that RecDescentParser.evaluate gives a decimal result once any operand is a float,
 * whether the float comes before or after the next operator, and an integer string for integers
 * only.
 */
package com.torlelor.datalic.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The formulas of derived fields (GetDataTransformer, TransformData). */
public class RecDescentParserTest {

	@Test
	public void aFloatResultStaysFloatOnEitherSideOfTheNextOperator() {
		assertEquals("691.5", new RecDescentParser("115.25*2*3").evaluate());
		assertEquals("4.0", new RecDescentParser("(1.5+0.5)*2").evaluate());
		assertEquals("5.0", new RecDescentParser("2*(1.5+1)").evaluate());
		assertEquals("12", new RecDescentParser("2*3+6").evaluate());
	}
}
