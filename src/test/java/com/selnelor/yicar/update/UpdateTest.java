/*
 * Tests the update check against the replacement server's version.json. It covers a manual check
 * that offers the newer version and downloads it, the tip shown when versions match, and the time
 * gate on the automatic check. It also covers refusing a forced update, the forced update's
 * offline alert, and the version comparison rules.
 */
package com.selnelor.yicar.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.ymap.AboutActivity;
import com.selnelor.yicar.ymap.R;
import com.selnelor.yicar.ymap.SettingStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {

	private static Dialog noticeDialog() {
		// Waits for a latest dialog that holds the version text view, which marks it as the update
		// notice.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.simple_text_version) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void byHandANewerVersionIsOfferedAndItsUnsignedPackageNotInstalled() {
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		s.findViewById(R.id.checkupdate).performClick();
		Dialog notice = noticeDialog();
		assertEquals("1.1", ((TextView) notice.findViewById(R.id.simple_text_version)).getText().toString());
		// The version and size shown come from the served version.json.
		assertEquals("0.3KB", ((TextView) notice.findViewById(R.id.simple_text_size)).getText().toString());
		notice.findViewById(R.id.simple_ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar progress = download.findViewById(R.id.update_progress);
		waitFor("the download", () -> !download.isShowing());
		// The dialog closes when the download ends, with the bar at 99 or more.
		assertTrue(progress.getProgress() >= 99);
		// the placeholder package is not signed like the app: deleted, not installed
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yicar/yicar.apk").exists());
		// No installer activity was started.
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void byHandTheSameVersionIsLatest() throws Exception {
		// Every quoted 1.1 in version.json becomes 1.0, so the remote version equals the local
		// one.
		serveChanged("version.json", "\"1.1\"", "\"1.0\"");
		SettingStartActivity s = Robolectric.buildActivity(SettingStartActivity.class).setup().get();
		s.findViewById(R.id.checkupdate).performClick();
		waitFor("the tip", () -> "已是最新版本".equals(toast()));
	}

	@Test
	public void automaticallyEveryTwoDays() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		long now = System.currentTimeMillis();
		// With a check stamp of now, autoUpdate must stay quiet through a second of looper time.
		a.getSharedPreferences("taktTime", Context.MODE_PRIVATE).edit().putLong("time", now).commit();
		new UpdateVersion(a).autoUpdate();
		settle();
		assertNull(ShadowDialog.getLatestDialog());

		// A stamp three days old lets the check run and show the notice.
		a.getSharedPreferences("taktTime", Context.MODE_PRIVATE).edit().putLong("time", now - 3 * 24 * 3600 * 1000L).commit();
		new UpdateVersion(a).autoUpdate();
		noticeDialog().findViewById(R.id.simple_cancel).performClick();
		long later = a.getSharedPreferences("taktTime", Context.MODE_PRIVATE).getLong("time", 0);
		// Cancelling the notice stores a fresh stamp, at or after now.
		assertTrue(later >= now);
	}

	@Test
	public void aForcedUpdateClosesTheAppWhenRefusedAndAsksForTheNetwork() throws Exception {
		// String.replace turns every false in version.json into true, after which the check shows
		// the forced dialog.
		serveChanged("version.json", "false", "true");
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		new UpdateVersion(a).autoUpdate();
		waitFor("the forced dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 v1.1", shadowOf(forced).getTitle().toString());
		// Refusing the forced update finishes the activity.
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the app to close", a::isFinishing);

		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		// With no active network, the forced update asks for a connection instead of offering the
		// download.
		shadowOf(cm).setActiveNetworkInfo(null);
		AboutActivity b = Robolectric.buildActivity(AboutActivity.class).setup().get();
		new UpdateVersion(b).autoUpdate();
		assertEquals("有新版本V1.1\n本软件out了,请连接网络更新。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void versionRules() {
		// A newer remote string counts as an update; an equal or null one does not.
		assertTrue(UpdateVersionUtil.isUpdateStrUtil("1.1", "1.0"));
		assertFalse(UpdateVersionUtil.isUpdateStrUtil("1.0", "1.0"));
		assertFalse(UpdateVersionUtil.isUpdateStrUtil(null, "1.0"));
		// an unreachable server gives no version
		System.setProperty("http.proxyPort", "1");
		assertNull(UpdateVersionUtil.getRemoteVersion("http://api.updates.example/check.htm").getVersion());
	}
}
