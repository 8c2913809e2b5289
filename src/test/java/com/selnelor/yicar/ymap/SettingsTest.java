/*
 * Checks the settings screen. The search range slider has three stops, and each stop sets the
 * range in YiCarApplication, the shown text and the stored key-value. Each row opens its screen.
 * Exit asks before going to the home screen, share answers in a dialog, and a favourite picked
 * from the park list is passed back with its result code.
 */
package com.selnelor.yicar.ymap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.store.KvEnum;
import com.selnelor.yicar.store.KvUtil;
import com.selnelor.yicar.util.YiCarApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

	/**
	 * Clicks a row and returns the short class name of the screen it started, relative to the app
	 * package.
	 */
	private static String started(SettingStartActivity s, int row) {
		s.findViewById(row).performClick();
		return shadowOf(s).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void theSearchRangeIsKept() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		TextView shown = s.findViewById(R.id.fanwenshow);
		// With nothing stored the range is 800 m.
		assertEquals("800m", shown.getText().toString());
		assertEquals("1.0", ((TextView) s.findViewById(R.id.versionsetting)).getText().toString());
		SeekBar bar = s.findViewById(R.id.searchfanwei_sb);
		// Each pair is slider progress and metres: 2 is 1500, 1 is 1000, 0 is 800.
		int[][] stops = {{2, 1500}, {1, 1000}, {0, 800}};
		for (int[] stop : stops) {
			bar.setProgress(stop[0]);
			// setProgress alone does not call onStopTrackingTouch, where the range is taken, so
			// the test calls it.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(stop[1], YiCarApplication.SEARCH_FANWEI);
			assertEquals(stop[1] + "m", shown.getText().toString());
			// The stored value is awaited, since it may be written after the listener returns.
			waitFor("the stored range", () -> String.valueOf(stop[1]).equals(KvUtil.querykeyValue(s, KvEnum.FANWEI_SPAN.name())));
		}
		// a stored range other than 800 or 1000 sits on the last stop
		YiCarApplication.SEARCH_FANWEI = 1200;
		bar = Robolectric.buildActivity(SettingStartActivity.class).setup().get().findViewById(R.id.searchfanwei_sb);
		// 1200 maps to progress 2, the same stop as 1500.
		assertEquals(2, bar.getProgress());
	}

	@Test
	public void eachRowOpensItsScreen() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		assertEquals(".ParkLabelActivity", started(s, R.id.parcar));
		assertEquals(".CallBackActivity", started(s, R.id.callBackBtn));
		assertEquals(".AboutActivity", started(s, R.id.aboutyi));
		s.findViewById(R.id.shiyongzhinan).performClick();
		// The guide is opened with the extra zhinan set to 1, which marks it as coming from
		// settings.
		assertEquals("1", shadowOf(s).getNextStartedActivity().getStringExtra("zhinan"));
		assertEquals(".MainActivity", started(s, R.id.gobackmap));
		// Going back to the map also closes the settings screen.
		assertTrue(s.isFinishing());
	}

	@Test
	public void exitAsksFirstThenGoesHome() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		s.findViewById(R.id.tuichu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the home screen", () -> shadowOf(s).peekNextStartedActivity() != null);
		// Confirming exit starts an intent in the home category.
		assertTrue(shadowOf(s).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void theShareControlSharesTheApp() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		s.findViewById(R.id.sharedBtn).performClick();
		waitFor("the share's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String said = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message must carry the share's title and link.
		assertTrue(said, said.contains("title") && said.contains("http://developer.xxx.com"));
	}

	@Test
	public void aFavouriteGoneToFromSettingsGoesOnToTheMap() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		s.findViewById(R.id.parcar).performClick();
		Bundle park = new Bundle();
		park.putString("pid", "10005");
		park.putString("p", "120.160110-30.276350");
		// Result code 108 from the park list is what makes settings pass the park on.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), 108, new Intent().putExtras(park));
		assertTrue(s.isFinishing());
		// The same code and park id go back to whatever opened settings.
		assertEquals(108, shadowOf(s).getResultCode());
		assertEquals("10005", shadowOf(s).getResultIntent().getStringExtra("pid"));
	}
}
