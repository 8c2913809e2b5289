/*
 * Checks route mode from a tapped park. The path button first draws a driving route overlay and
 * turns into a navigate button. A second press opens web directions or, once the Baidu Maps
 * package is installed, that app. Back leaves route mode without closing the screen, and a route
 * search answered with no plan gives a tip and draws nothing.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.layout.MainActivityHelp;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteTest extends AppTest {

	/**
	 * Route mode is detected by any RouteOverlay among the map's overlays.
	 */
	private static boolean routeShown(MainActivity m) {
		for (Overlay o : m.mMapView.getOverlays()) {
			if (o instanceof RouteOverlay) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void thePathButtonDrawsTheRouteThenNavigates() throws Exception {
		MainActivity m = openMap();
		tapPark(m, "10008");
		m.pathImg.performClick();
		waitFor("the route", () -> routeShown(m));
		assertEquals(R.drawable.navigate, shadowOf(m.pathImg.getDrawable()).getCreatedFromResId());
		// The flag reads false while a route is shown and true again after back.
		assertFalse(MainActivityHelp.isNotInpath);

		// without the Baidu Maps app: web directions
		m.pathImg.performClick();
		Intent web = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("api.map.baidu.com", web.getData().getHost());
		// The destination is the tapped park's coordinates and name, as the web directions query
		// expects.
		assertEquals("latlng:30.26896,120.15933|name:仁和路停车场", web.getData().getQueryParameter("destination"));

		// with it: the app
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Registering the package in the shadow package manager makes the app look installed.
		shadowOf(m.getPackageManager()).installPackage(baidu);
		m.pathImg.performClick();
		assertEquals("com.baidu.BaiduMap", shadowOf(m).getNextStartedActivity().getPackage());

		// back leaves route mode
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(routeShown(m));
		assertTrue(MainActivityHelp.isNotInpath);
		// In route mode back only leaves the route; the screen stays open.
		assertFalse(m.isFinishing());
		assertEquals(R.drawable.path, shadowOf(m.pathImg.getDrawable()).getCreatedFromResId());

		// a failed route search with a result but no plan: a tip, no route
		Constructor<MKDrivingRouteResult> failed = MKDrivingRouteResult.class
				.getDeclaredConstructor(MKPlanNode.class, MKPlanNode.class, List.class);
		failed.setAccessible(true);
		// Error code 4 is passed with the result; only the tip and the absence of a route are
		// checked.
		m.searchListener.onGetDrivingRouteResult(failed.newInstance(null, null, Collections.emptyList()), 4);
		assertEquals("抱歉，未找到结果", toast());
		assertFalse(routeShown(m));
	}
}
