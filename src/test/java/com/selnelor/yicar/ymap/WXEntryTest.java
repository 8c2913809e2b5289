/*
 * Checks that the WeChat callback screen finishes as soon as it is created.
 */
package com.selnelor.yicar.ymap;

import com.selnelor.yicar.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class WXEntryTest extends AppTest {

	@Test
	public void theWeChatCallbackClosesAtOnce() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
	}
}
