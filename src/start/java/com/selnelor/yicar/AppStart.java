package com.selnelor.yicar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.server.ParkServer;
import com.selnelor.yicar.store.ParkStatEnum;
import com.selnelor.yicar.ymap.R;
import com.selnelor.yicar.ymap.StartActivity;
import com.selnelor.yicar.ymap.ViewPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher does, with Robolectric as the host: the park server
 * replacement runs and the app's HTTP goes to it, StartActivity is created, the main looper
 * runs, and each screen that a screen starts is followed in turn, printing its name and its
 * visible texts. It asserts nothing and is not part of the test run (README: the start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port.
		ParkServer server = ParkServer.start(0);
		server.useAsProxy();
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		while (screen != null) {
			Intent next = run(screen);
			print(screen);
			// The guide does not start the next screen by itself, so the tap is made here.
			if (next == null && screen instanceof ViewPageActivity) {
				System.out.println("  (taps the guide's way into the map)");
				screen.findViewById(R.id.goMain).performClick();
				next = shadowOf(screen).getNextStartedActivity();
			}
			// The next screen is built from the started intent, so it gets the same extras. The
			// walk ends when a screen starts nothing.
			screen = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}

	/** Runs the main looper, with the app's threads, for a few seconds or until a screen starts. */
	private static Intent run(Activity screen) throws InterruptedException {
		// 60 rounds of 100 ms looper time and 50 ms real sleep give about 3 s of real time for the
		// app's background threads.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		texts(screen.getWindow().getDecorView());
		// the map draws its parks rather than showing them as texts
		for (Map<String, Object> park : MapPointCache.dingweiParkinfo.values()) {
			// A missing level becomes the text "null", and a null stat prints as 未知.
			ParkStatEnum stat = ParkStatEnum.getStat(String.valueOf(park.get("berthFreeLevel")));
			System.out.println("  park: " + park.get("parkName") + " " + (stat == null ? "未知" : stat.getStatShow()));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private static void texts(View view) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
