/*
 * Tests favourites from the map screen. It covers the bottom bar's toggle and the favourites list,
 * which refreshes each park's status from the server, selects and deletes rows, and sends the user
 * back to a park on the map through an activity result.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.store.ParkDbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends AppTest {

	private static int favouriteIcon(MainActivity m) {
		// Reads which drawable resource the button shows, to tell the saved icon from the unsaved
		// one.
		return shadowOf(m.shoucThisButton.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theBottomBarTogglesTheFavourite() throws Exception {
		MainActivity m = openMap();
		tapPark(m, "10001");
		m.shoucThisButton.performClick();
		waitFor("the saved tip", () -> "收藏成功!".equals(toast()));
		assertEquals(R.drawable.favourite_click_focus, favouriteIcon(m));
		assertEquals("湖滨路公共停车场", ParkDbUtil.queryPi(m, "10001").get(0).get("pname"));
		// The point is stored as longitude-latitude with six decimals.
		assertEquals("120.157380-30.275420", ParkDbUtil.queryPi(m, "10001").get(0).get("ppoint"));
		m.shoucThisButton.performClick();
		waitFor("the removed tip", () -> "已取消收藏!".equals(toast()));
		assertEquals(R.drawable.favourite, favouriteIcon(m));
		assertFalse(ParkDbUtil.keyExist(m, "10001"));
	}

	@Test
	public void theFavouritesListRefreshesSelectsDeletesAndGoesToTheMap() throws Exception {
		MainActivity m = openMap();
		for (String pid : new String[] {"10001", "10002", "10005"}) {
			tapPark(m, pid);
			m.shoucThisButton.performClick();
			waitFor("the saved tip", () -> ParkDbUtil.keyExist(m, pid));
		}
		// Only the park whose entry holds latitude 30.275420 changes from level 4 to 1, so the
		// list must fetch statuses again to show the new value.
		serveChanged("parks.json", "\"30.275420\",\"berthFreeLevel\":\"4\"", "\"30.275420\",\"berthFreeLevel\":\"1\"");
		m.findViewById(R.id.shoucButton).performClick();
		// The list screen is built by hand from the intent the map started.
		Intent open = shadowOf(m).getNextStartedActivity();
		ParkLabelActivity label = Robolectric.buildActivity(ParkLabelActivity.class, open).setup().get();
		ListView list = label.findViewById(R.id.ListView01);
		waitFor("the refreshed statuses", () -> "极少车位".equals(text(row(list, "湖滨路公共停车场"), R.id.pshengyunum)));
		assertEquals("中等车位", text(row(list, "东坡路地下停车场"), R.id.pshengyunum));

		// deleting with nothing selected only tips
		label.delteParkButton.performClick();
		assertEquals("请先选中一条记录", toast());
		// select all, then none
		label.selectParkButton.performClick();
		assertEquals(R.drawable.btn_selectall, shadowOf(label.selectParkButton.getDrawable()).getCreatedFromResId());
		label.selectParkButton.performClick();
		assertEquals(R.drawable.btn_selectnone, shadowOf(label.selectParkButton.getDrawable()).getCreatedFromResId());
		label.delteParkButton.performClick();
		// Deleting right after select-none removes nothing.
		assertEquals(3, list.getAdapter().getCount());
		// a long press selects one, which is deleted
		int i = position(list, "东坡路地下停车场");
		// The long-click listener is called directly, with the row's position passed as both
		// position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "东坡路地下停车场"), i, i);
		label.delteParkButton.performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(ParkDbUtil.keyExist(m, "10002"));

		// back leaves selection mode, and "go to map" centres the map on the park
		label.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(label.isFinishing());
		row(list, "平海路停车场").findViewById(R.id.favGotoMap).performClick();
		assertTrue(label.isFinishing());
		// Going to the map finishes the list with result code 108.
		assertEquals(108, shadowOf(label).getResultCode());
		// Showing a different park first proves that the later details come from the result.
		tapPark(m, "10003");
		shadowOf(m).receiveResult(open, 108, shadowOf(label).getResultIntent());
		m.onPause();
		m.onResume();
		waitFor("the park on the map", () -> "10005".equals(m.phideParkId.getText().toString()));
		// The latitude of the map centre in millionths of a degree, 30.276350.
		assertEquals(30276350, m.mMapView.getMapCenter().getLatitudeE6());
		assertEquals("平海路停车场", m.pname.getText().toString());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are compared to the name with equals; a name that is not found fails
			// the test.
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static View row(ListView list, String name) {
		// getView builds a fresh row with no view to reuse, so the row reflects the adapter's
		// current data.
		return list.getAdapter().getView(position(list, name), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
