/*
 * Checks DatabaseHelper.compareVersions on dotted versions: parts compare as numbers, and one that
 * extends an equal version counts as newer.
 */
package com.brametec.drfrench.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** DatabaseHelper.compareVersions, which picks the insert form for the bundled SQLite. */
public class CompareVersionsTest {

	@Test
	public void comparesPartsAsNumbersAndLongerVersionIsNewer() {
		assertEquals(1, (int) DatabaseHelper.compareVersions("3.8.2", "3.7.11"));
		// As numbers 2 is below 11, so -1, though "2" sorts after "11" as text.
		assertEquals(-1, (int) DatabaseHelper.compareVersions("3.7.2", "3.7.11"));
		assertEquals(0, (int) DatabaseHelper.compareVersions("3.7.11", "3.7.11"));
		assertEquals(-1, (int) DatabaseHelper.compareVersions("3.7", "3.7.11"));
		assertEquals(1, (int) DatabaseHelper.compareVersions("3.7.11.1", "3.7.11"));
		assertEquals(1, (int) DatabaseHelper.compareVersions("3.10.0", "3.9.9"));
	}
}
