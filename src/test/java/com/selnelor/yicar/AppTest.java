package com.selnelor.yicar;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.server.ParkServer;
import com.selnelor.yicar.store.DbUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app as Robolectric hosts it, with the park server replacement behind
 * its HTTP and the location stand-in at the test position; the app's static state is reset
 * before each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The field is static, so one server serves every test in the JVM. It is started once and not
	 * stopped here.
	 */
	protected static ParkServer server;

	@Before
	public void newProcess() throws Exception {
		if (server == null) {
			server = ParkServer.start(0);
		}
		// This is applied before every test, since a test may point HTTP elsewhere.
		server.useAsProxy();
		// serveChanged sets this property; clearing it returns the server to its stock data files.
		System.clearProperty("yicar.server.data");
		System.setProperty("yicar.location", "30.274150,120.155150");
		MapPointCache.searchParkinfo.clear();
		MapPointCache.dingweiParkinfo.clear();
		MapPointCache.mapSearchParkPoint.clear();
		MapPointCache.mapAddressMapPoint.clear();
		MapPointCache.mapDingParkPoint.clear();
		MainActivityHelp.isNotInpath = true;
		MainActivityHelp.lastUpdateTime = 0;
		setStatic(MainActivityHelp.class, "isNowShow", false);
		// The private open database is closed and dropped, so the next getDb opens it afresh, as a
		// new process would.
		Field db = DbUtil.class.getDeclaredField("wMainDb");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((SQLiteDatabase) db.get(null)).close();
			db.set(null, null);
		}
		YiCarApplication.SEARCH_HISTORY = null;
		// Restores the values that tests may change.
		YiCarApplication.SEARCH_FANWEI = 800;
		YiCarApplication.IS_HOT_TIP = false;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, while the app's threads work, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Up to 300 rounds: 15 s of looper time and at least 6 s of real time before failing.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a second, for things that must not happen. */
	protected static void settle() throws InterruptedException {
		// 20 rounds: 1 s of looper time and about 0.4 s of real time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** The map screen after its first location fix has loaded the parks round it. */
	protected static MainActivity openMap() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Also waits for the progress dialog to close, so the first load has finished.
		waitFor("the parks round the location", () -> MapPointCache.mapDingParkPoint.size() > 0
				&& !m.lockProgress.isShowing());
		return m;
	}

	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event must not be used after recycling; dispatch has already finished with it.
		event.recycle();
	}

	/** Taps the marker at the point, centring the map on it first. */
	protected static void tapAt(MainActivity m, GeoPoint point) {
		m.mMapView.getController().setCenter(point);
		float x = m.mMapView.getWidth() / 2f;
		float y = m.mMapView.getHeight() / 2f - 4;
		touch(m.mMapView, MotionEvent.ACTION_DOWN, x, y);
		touch(m.mMapView, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the park's marker. */
	protected static void tapPark(MainActivity m, String pid) {
		// The located parks are searched first, then the search results. A park in neither throws
		// NullPointerException.
		OverlayItem item = MapPointCache.mapDingParkPoint.containsKey(pid)
				? MapPointCache.mapDingParkPoint.get(pid) : MapPointCache.mapSearchParkPoint.get(pid);
		tapAt(m, item.getPoint());
		// The tap counts as handled once the hidden park id field shows this park.
		waitFor("the park's details", () -> pid.equals(m.phideParkId.getText().toString()));
	}

	/** Serves a copy of the server's data file, with each text in fromTo replaced by the next. */
	protected static void serveChanged(String file, String... fromTo) throws Exception {
		// The path is relative to the working directory.
		String text = Files.readString(Path.of("stubs/data", file));
		for (int i = 0; i < fromTo.length; i += 2) {
			// Pairs are applied in order, so a later pair sees the earlier replacements, and every
			// occurrence is replaced. An odd-length fromTo throws ArrayIndexOutOfBoundsException.
			text = text.replace(fromTo[i], fromTo[i + 1]);
		}
		Path data = Files.createTempDirectory("data");
		Files.writeString(data.resolve(file), text);
		System.setProperty("yicar.server.data", data.toString());
	}

	protected static String toast() {
		// String.valueOf gives "null" when no toast was shown, so callers can compare without a
		// null check.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
