/*
 * Exercises the main map screen against the test server. With no active network only a tip shows
 * and no map view is made; otherwise the location fix centres the map and loads the parks within
 * range into MapPointCache, each with a marker chosen by its free-space status. Tapping a park
 * fills the bottom bar and enlarges its marker. Zoom, refresh, locate and pan each change what is
 * loaded, and back must be pressed twice to close.
 */
package com.selnelor.yicar.ymap;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.store.ParkStatEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapScreenTest extends AppTest {

	@Test
	public void withoutNetworkOnlyATipShows() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// A null active network is how the screen is made to see no connection before it is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("请检查您的网络", toast());
		assertNull(m.mMapView);
	}

	@Test
	public void theLocationFixLoadsTheParksRoundItByStatus() {
		MainActivity m = openMap();
		// The fix is read in micro-degrees: 30274150 stands for latitude 30.274150.
		assertEquals(30274150, m.locPoint.getLatitudeE6());
		assertEquals(120155150, m.mMapView.getMapCenter().getLongitudeE6());
		// 800 m round the fix: 10009 is of another type and is left out
		assertEquals("[10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008]",
				new TreeSet<>(MapPointCache.mapDingParkPoint.keySet()).toString());
		// assertSame checks that markers reuse the drawables held by ParkStatEnum, not copies of
		// them.
		assertSame(ParkStatEnum.FREE.getSmallDrawable(), MapPointCache.mapDingParkPoint.get("10001").getMarker());
		assertSame(ParkStatEnum.FULL.getSmallDrawable(), MapPointCache.mapDingParkPoint.get("10003").getMarker());
		assertSame(ParkStatEnum.BUSY.getSmallDrawable(), MapPointCache.mapDingParkPoint.get("10005").getMarker());
	}

	@Test
	public void feeCodesBecomeFeeTexts() {
		openMap();
		Map<String, Map<String, Object>> info = MapPointCache.dingweiParkinfo;
		// Park 10006 is skipped here; no fee text for it is checked.
		assertEquals("收费：6元/小时", info.get("10001").get("ppay"));
		assertEquals("收费：4元/小时", info.get("10002").get("ppay"));
		assertEquals("收费：2元/小时", info.get("10003").get("ppay"));
		assertEquals("收费：5元/小时", info.get("10004").get("ppay"));
		assertEquals("收费：5元/小时", info.get("10005").get("ppay"));
		assertEquals("收费：8元/小时", info.get("10007").get("ppay"));
	}

	@Test
	public void aTapOnAParkFillsTheBottomBar() {
		MainActivity m = openMap();
		tapPark(m, "10003");
		assertEquals("圣塘路停车场", m.pname.getText().toString());
		assertEquals("地址：西湖区圣塘路8号", m.paddress.getText().toString());
		assertEquals("收费：2元/小时", m.ppay.getText().toString());
		// The free-space text and the bar colour both follow the park's status; for 10003 that is
		// the full status.
		assertEquals("极少", m.pshengyunum.getText().toString());
		assertEquals(m.getResources().getColor(R.color.colorFull),
				((ColorDrawable) m.layoutBottom.getBackground()).getColor());
		assertSame(ParkStatEnum.FULL.getBigDrawable(), MapPointCache.mapDingParkPoint.get("10003").getMarker());
		// The favourite icon is waited for rather than asserted, since it is set some time after
		// the tap.
		waitFor("the favourite icon", () -> shadowOf(m.shoucThisButton.getDrawable()).getCreatedFromResId() == R.drawable.favourite);
		// a second park takes the big icon; the first gets its small one back
		tapPark(m, "10001");
		assertEquals("大量", m.pshengyunum.getText().toString());
		assertSame(ParkStatEnum.FULL.getSmallDrawable(), MapPointCache.mapDingParkPoint.get("10003").getMarker());
		// a park without a status shows as unknown and stays on the map
		tapPark(m, "10006");
		assertEquals("未知", m.pshengyunum.getText().toString());
		// removeItem returning true proves the unknown park's item is still on the overlay.
		assertTrue(m.ov.removeItem(MapPointCache.mapDingParkPoint.get("10006")));
	}

	@Test
	public void zoomLocateRefreshAndPan() throws Exception {
		MainActivity m = openMap();
		float zoom = m.mMapView.getZoomLevel();
		m.findViewById(R.id.biggerButton).performClick();
		// Each zoom button moves one level, so one bigger and two smaller leave the map one below
		// where it began.
		assertEquals(zoom + 1, m.mMapView.getZoomLevel(), 0);
		m.findViewById(R.id.smallerButton).performClick();
		m.findViewById(R.id.smallerButton).performClick();
		assertEquals(zoom - 1, m.mMapView.getZoomLevel(), 0);

		// a changed status on the server shows on refresh
		serveChanged("parks.json", "\"30.275420\",\"berthFreeLevel\":\"4\"", "\"30.275420\",\"berthFreeLevel\":\"1\"");
		m.findViewById(R.id.refreshButton).performClick();
		// The data and the marker are awaited separately, since either may be updated after the
		// other.
		waitFor("the refreshed status", () -> "1".equals(MapPointCache.dingweiParkinfo.get("10001").get("berthFreeLevel")));
		waitFor("the refreshed marker", () -> MapPointCache.mapDingParkPoint.get("10001").getMarker() == ParkStatEnum.FULL.getSmallDrawable());
		// without the server the refresh tip shows and the lock dialog closes
		System.setProperty("http.proxyPort", "1");
		MainActivityHelp.lastUpdateTime = 0;
		m.findViewById(R.id.refreshButton).performClick();
		waitFor("the refresh tip", () -> "刷新失败，请检查您的网络".equals(toast()) && !m.lockProgress.isShowing());
		// Restores the server as proxy so the steps after this reach it again.
		server.useAsProxy();

		// locate: a new fix centres the map and loads the parks round it
		System.setProperty("yicar.location", "30.266500,120.134200");
		m.findViewById(R.id.dingweiButton).performClick();
		waitFor("the parks round the new fix", () -> MapPointCache.mapDingParkPoint.containsKey("10011"));
		assertEquals(30266500, m.locPoint.getLatitudeE6());
		// Parks loaded round the first fix are cleared when the new fix's parks load.
		assertFalse(MapPointCache.mapDingParkPoint.containsKey("10001"));

		// a pan towards 武林广场 loads the parks round the new centre
		Thread.sleep(600);
		int w = m.mMapView.getWidth();
		int h = m.mMapView.getHeight();
		m.mMapView.getController().setZoom(12);
		touch(m.mMapView, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		// At zoom 12 the world is 256 × 2^12 = 1,048,576 px wide over 360°, about 2912.7 px a
		// degree, so the 0.0319° east gives dx ≈ 92.9 px and the 0.0109° north gives dy ≈ 31.7 px.
		float dx = (float) ((120.166100 - 120.134200) * 256 * Math.pow(2, 12) / 360);
		float dy = (float) ((30.277400 - 30.266500) * 256 * Math.pow(2, 12) / 360);
		// Dragging left and down moves the view east and north, towards the target.
		touch(m.mMapView, MotionEvent.ACTION_MOVE, w / 2f - dx, h / 2f + dy);
		touch(m.mMapView, MotionEvent.ACTION_UP, w / 2f - dx, h / 2f + dy);
		// Parks found after a pan go into mapSearchParkPoint, not mapDingParkPoint.
		waitFor("the parks round the new centre", () -> MapPointCache.mapSearchParkPoint.containsKey("10010"));
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		MainActivity m = openMap();
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back only warns; a second one within two seconds is needed to close.
		assertEquals("再按一次退出程序", toast());
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}
}
