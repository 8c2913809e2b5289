/*
 * Checks MathUtil's distance labels at the edge of each range, and the text its main method
 * prints.
 */
package com.selnelor.yicar.util;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

public class MathUtilTest {

	@Test
	public void distanceLabelsByRange() {
		assertEquals("非常近", MathUtil.getDistance(9.99));
		assertEquals("10.0m", MathUtil.getDistance(10));
		// Values are cut, not rounded: 23.49 gives 23.4m and 2399 gives 2.3km.
		assertEquals("23.4m", MathUtil.getDistance(23.49));
		assertEquals("0.2km", MathUtil.getDistance(233));
		assertEquals("2.3km", MathUtil.getDistance(2399));
		assertEquals("23km", MathUtil.getDistance(23999));
		assertEquals("非常远", MathUtil.getDistance(100000));
		assertEquals("非常远", MathUtil.getDistance(Double.NaN));
	}

	@Test
	public void mainPrintsTheLabels() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in a byte buffer, and the real stream is restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MathUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are stripped so the check holds with either line separator.
		assertEquals("非常近\n0.2km\n2.3km\n23km\n23.4m\n0.2km\n", printed.toString().replace("\r", ""));
	}
}
