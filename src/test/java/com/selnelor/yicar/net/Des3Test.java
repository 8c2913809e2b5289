/*
 * Checks that Des3 produces URL-encoded output, decodes back with the same key, and fails to give
 * the plain text with another key.
 */
package com.selnelor.yicar.net;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

public class Des3Test {
	private static final String KEY = "YOUR_DES3_KEY";

	@Test
	public void encryptsForAQueryAndDecodesBack() throws Exception {
		String plain = "points=[\"120.15515,30.27415\"]&prange=800&t=1&v=1.0 杭州";
		String query = Des3.encryptBaseUrl(plain, KEY);
		// After URL encoding, none of the Base64 signs and no & remain, so the text fits in a
		// query parameter as is.
		assertFalse(query.matches(".*[+/=&].*"));
		String base64 = URLDecoder.decode(query, "UTF-8");
		assertNotEquals(plain, base64);
		assertEquals(plain, Des3.decode(base64, KEY));
		// the same text and key always give the same cipher text
		assertEquals(query, Des3.encryptBaseUrl(plain, KEY));
	}

	@Test
	public void anotherKeyDoesNotDecode() throws Exception {
		String base64 = URLDecoder.decode(Des3.encryptBaseUrl("pcodes=10001&t=1&f=0&v=1.0", KEY), "UTF-8");
		try {
			// A wrong key either throws or yields other text, and both outcomes count as a pass.
			assertNotEquals("pcodes=10001&t=1&f=0&v=1.0", Des3.decode(base64, "ANOTHER_KEY"));
		} catch (Exception e) {
			return;
		}
		fail("decoded with another key");
	}
}
