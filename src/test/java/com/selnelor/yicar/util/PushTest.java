/*
 * Tests push handling by broadcasting JPush-shaped intents to the app's own receiver and checking
 * which screen, if any, the receiver starts. Update pushes for a newer version open settings, tip
 * pushes open About with the alert text, and anything else opens nothing.
 */
package com.selnelor.yicar.util;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.ymap.AboutActivity;
import com.selnelor.yicar.ymap.R;
import com.selnelor.yicar.ymap.SettingStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

	/** Delivers a push as JPush does, through the manifest's receiver; returns what it opens. */
	private static Intent push(String action, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The category and package narrow the broadcast to this app's receiver; the alert text and
		// notification id travel as extras.
		Intent push = new Intent(action).addCategory("com.selnelor.yicar.ymap").setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_ALERT, "今晚湖滨车位紧张")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3);
		app.sendBroadcast(push);
		// An always-true condition just runs the main looper once, so the receiver's work gets
		// done.
		waitFor("the push", () -> true);
		// Gives null when the receiver started no screen.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void anUpdatePushOpensSettingsWhichChecksForTheUpdate() {
		// Fixes the installed version, so 1.1 counts as newer and 1.0 does not.
		YiCarApplication.LOCAL_VERSION = "1.0";
		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"whatdo\":\"update\",\"veresion\":\"1.1\"}");
		assertEquals(SettingStartActivity.class.getName(), opened.getComponent().getClassName());
		// The pushed version reaches settings as the tipStr extra.
		assertEquals("1.1", opened.getStringExtra("tipStr"));
		// Starting settings with that intent leads to the update notice dialog.
		Robolectric.buildActivity(SettingStartActivity.class, opened).setup();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.simple_text_version) != null);
		// nothing for the version already installed
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"whatdo\":\"update\",\"veresion\":\"1.0\"}"));
	}

	@Test
	public void aTipPushOpensAboutWithTheTip() {
		Intent opened = push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"whatdo\":\"jpush\"}");
		assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
		assertEquals("版本： 1.0", ((TextView) about.findViewById(R.id.showtextid)).getText().toString());
		Dialog tip = ShadowDialog.getLatestDialog();
		// The tip dialog shows the push's alert text.
		assertEquals("今晚湖滨车位紧张", ((TextView) tip.findViewById(R.id.tip_dialog_txt)).getText().toString());
		tip.findViewById(R.id.iknowBtn).performClick();
		// The dismiss button closes the dialog.
		assertEquals(false, tip.isShowing());
	}

	@Test
	public void otherPushesOpenNothing() {
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"whatdo\":\"jpush\"}"));
		// A body that is not JSON and an unknown whatdo are both ignored.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json"));
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"whatdo\":\"other\"}"));
		// About opened by hand shows no tip
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
