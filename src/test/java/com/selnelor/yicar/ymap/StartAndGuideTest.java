/*
 * Covers the splash screen and the guide. The splash loads the settings (channel, search range,
 * version, history) and then opens the guide on the first run, or the map on later runs, keyed by
 * the IS_HOT_TIP flag. A stored range is read, and bad values become 800. The guide swipes between
 * pages; opened on first run, it ignores back and leads to the map, while opened from settings it
 * returns there.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.store.KvEnum;
import com.selnelor.yicar.store.KvUtil;
import com.selnelor.yicar.util.YiCarApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndGuideTest extends AppTest {

	/** Starts the app from its splash and returns the screen it goes on to. */
	private static String launch() {
		// Zeroing the range lets the wait tell when the splash has loaded it again.
		YiCarApplication.SEARCH_FANWEI = 0;
		StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The next screen, the range and the history may each come at a different time, so all
		// three are awaited.
		waitFor("the next screen", () -> shadowOf(s).peekNextStartedActivity() != null
				&& YiCarApplication.SEARCH_FANWEI != 0 && YiCarApplication.SEARCH_HISTORY != null);
		assertTrue(s.isFinishing());
		return shadowOf(s).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void theFirstRunOpensTheGuideLaterRunsTheMap() {
		// With the flag false the splash treats the run as the first and opens the guide.
		YiCarApplication.IS_HOT_TIP = false;
		assertEquals(".ViewPageActivity", launch());
		assertEquals("yicar_official", YiCarApplication.CHANNEL_ID);
		assertEquals(800, YiCarApplication.SEARCH_FANWEI);
		assertEquals("1.0", YiCarApplication.LOCAL_VERSION);
		// The first run sets the flag, so the next launch goes to the map and clears it.
		waitFor("the hot tip flag", () -> YiCarApplication.IS_HOT_TIP);
		assertEquals(".MainActivity", launch());
		waitFor("the hot tip flag", () -> !YiCarApplication.IS_HOT_TIP);
	}

	@Test
	public void theStoredSearchRangeIsReadAndBadOnesBecome800() {
		// Each pair is the stored text and the range expected: zero and non-numbers both give 800.
		String[][] cases = {{"1500", "1500"}, {"0", "800"}, {"abc", "800"}};
		for (String[] c : cases) {
			KvUtil.savekeyValue(RuntimeEnvironment.getApplication(), KvEnum.FANWEI_SPAN.name(), c[0]);
			launch();
			assertEquals(c[1], String.valueOf(YiCarApplication.SEARCH_FANWEI));
		}
	}

	@Test
	public void theGuideSwipesAndLeadsIntoTheMap() {
		ViewPageActivity g = Robolectric.buildActivity(ViewPageActivity.class).setup().get();
		View pages = g.findViewById(R.id.ScrollLayout);
		int w = pages.getWidth();
		// Drags from 80% to 20% of the width, leftwards, to turn to the next page.
		touch(pages, MotionEvent.ACTION_DOWN, w * 0.8f, 100);
		touch(pages, MotionEvent.ACTION_MOVE, w * 0.5f, 100);
		touch(pages, MotionEvent.ACTION_MOVE, w * 0.2f, 100);
		touch(pages, MotionEvent.ACTION_UP, w * 0.2f, 100);
		// Robolectric does not draw, so the test does the drawing's part of the scroll
		waitFor("the second page", () -> {
			pages.computeScroll();
			// The second page starts one page width along.
			return pages.getScrollX() == w;
		});
		// back does not skip the first-run guide
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(g.isFinishing());
		g.findViewById(R.id.goMain).performClick();
		assertEquals(".MainActivity", shadowOf(g).getNextStartedActivity().getComponent().getShortClassName());
		assertTrue(g.isFinishing());
	}

	@Test
	public void theGuideOpenedFromSettingsGoesBackThere() {
		// The zhinan extra set to 1 marks the guide as opened from settings.
		Intent fromSettings = new Intent().putExtra("zhinan", "1");
		ViewPageActivity g = Robolectric.buildActivity(ViewPageActivity.class, fromSettings).setup().get();
		g.findViewById(R.id.goMain).performClick();
		assertEquals(".SettingStartActivity", shadowOf(g).getNextStartedActivity().getComponent().getShortClassName());
		g = Robolectric.buildActivity(ViewPageActivity.class, fromSettings).setup().get();
		// From settings, back closes the guide.
		g.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(g.isFinishing());
	}
}
