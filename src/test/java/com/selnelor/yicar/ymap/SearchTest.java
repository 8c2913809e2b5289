/*
 * Covers searching for places from the map. A search from the box opens a list screen of places in
 * Hangzhou, nearest first and capped at ten. Picking one, or going back to the map, returns a
 * result that the map shows with the parks round the places. Typing shows suggestions, while an
 * empty focused box shows the saved history: at most ten entries, one per term, newest first.
 */
package com.selnelor.yicar.ymap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.yicar.AppTest;
import com.selnelor.yicar.map.MapOverTouch;
import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.store.SearchHistoryUtil;
import com.selnelor.yicar.util.YiCarApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

	/** Searches the text from the search box and returns the list screen it opens. */
	private static ParkSuggestListActivity search(MainActivity m, String text) {
		m.completeTextView.setText(text);
		m.sousuoButton.performClick();
		ShadowActivity shadow = shadowOf(m);
		// The list screen is started only after the search answers, so the intent is waited for.
		waitFor("the list of places", () -> shadow.peekNextStartedActivity() != null);
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ParkSuggestListActivity.class.getName(), list.getComponent().getClassName());
		// The list screen is built from the very intent the map sent.
		return Robolectric.buildActivity(ParkSuggestListActivity.class, list).setup().get();
	}

	/** Hands the list screen's result back to the map, as returning to it does. */
	private static void back(MainActivity m, Activity list) {
		ShadowActivity shadow = shadowOf(list);
		assertTrue(list.isFinishing());
		// Delivers the list screen's result code and data to the map as its activity result.
		shadowOf(m).receiveResult(new Intent(m, ParkSuggestListActivity.class), shadow.getResultCode(),
				shadow.getResultIntent());
		// Pausing and resuming the map after the result copies what returning from the list does.
		m.onPause();
		m.onResume();
	}

	@Test
	public void placesFoundAreListedNearestFirst() {
		MainActivity m = openMap();
		ParkSuggestListActivity list = search(m, "广场");
		ListView places = list.findViewById(R.id.listView02);
		// the places of 杭州 only (人民广场 is in 上海), nearest first
		ListAdapter adapter = places.getAdapter();
		// The places are numbered in the list, and the fourth is 3.1 km away.
		assertEquals(4, adapter.getCount());
		assertEquals("1.杭州大厦", adapter.getItem(0));
		assertEquals("4.吴山广场", adapter.getItem(3));
		View row = adapter.getView(3, null, places);
		assertEquals("3.1km", ((TextView) row.findViewById(R.id.online_distance_list_item_textview)).getText().toString());
		assertEquals("搜索地点：广场", ((TextView) list.findViewById(R.id.searchSuggestId)).getText().toString());
		// The search term is saved to the history table as well.
		assertEquals("广场", SearchHistoryUtil.queryAll(m).valueAt(0));
	}

	@Test
	public void aPickedPlaceShowsWithTheParksNearIt() {
		System.setProperty("yicar.location", "30.266500,120.134200");
		MainActivity m = openMap();
		ParkSuggestListActivity list = search(m, "断桥");
		shadowOf((ListView) list.findViewById(R.id.listView02)).performItemClick(0);
		back(m, list);
		waitFor("the parks near 断桥残雪", () -> MapPointCache.mapSearchParkPoint.containsKey("10008"));
		// The map is centred on the picked place, at latitude 30.264100.
		assertEquals(30264100, m.mMapView.getMapCenter().getLatitudeE6());
		assertNotNull(MapOverTouch.placeTextBmps);
		// Only the picked place is put on the map.
		assertEquals(1, MapPointCache.mapAddressMapPoint.size());
	}

	@Test
	public void backToTheMapShowsAllPlacesFoundAndTheParksRoundThem() {
		System.setProperty("yicar.location", "30.266500,120.134200");
		MainActivity m = openMap();
		ParkSuggestListActivity list = search(m, "北山街");
		list.findViewById(R.id.suggestBackMap).performClick();
		// 111 is the result code for going back to the map with every place shown.
		assertEquals(111, shadowOf(list).getResultCode());
		back(m, list);
		waitFor("the parks round the places", () -> MapPointCache.mapSearchParkPoint.containsKey("10008")
				&& !m.lockProgress.isShowing());
		// Both places found are put on the map.
		assertEquals(2, MapPointCache.mapAddressMapPoint.size());
		// the places lie about 1.4 km apart: the map, at 15 before, is fitted to them at zoom 16
		assertEquals(16, m.mMapView.getZoomLevel(), 0);
		// a tap on a place's marker shows its popup and makes its marker big
		Bitmap popup = MapOverTouch.placeTextBmps;
		// mapAddressMapPoint is keyed by the place id, here hz033.
		tapAt(m, MapPointCache.mapAddressMapPoint.get("hz033").getPoint());
		// The popup bitmap is replaced by a new one made for the tapped place.
		assertNotSame(popup, MapOverTouch.placeTextBmps);
		assertSame(YiCarApplication.getBigPlaceDraw(), MapPointCache.mapAddressMapPoint.get("hz033").getMarker());
	}

	@Test
	public void anEmptySearchAsksForTextAndAtMostTenPlacesAreKept() {
		MainActivity m = openMap();
		m.completeTextView.setText("");
		// The top right button also searches and checks for empty text.
		m.topright.performClick();
		assertEquals("请输入内容", toast());
		// No list screen opens for an empty search.
		assertNull(shadowOf(m).getNextStartedActivity());
		// every place of 杭州 has 杭州 in its address
		ListView places = search(m, "杭州").findViewById(R.id.listView02);
		// The term matches more than ten places, and the list keeps ten.
		assertEquals(10, places.getAdapter().getCount());
	}

	@Test
	public void typingShowsSuggestionsAndTheEmptyBoxTheHistory() throws Exception {
		MainActivity m = openMap();
		m.completeTextView.setText("西湖");
		// The adapter is made only once suggestions arrive, so both it and the popup are awaited.
		waitFor("the suggestions", () -> m.adapter2 != null && m.completeTextView.isPopupShowing());
		// 西湖饭店 is in 上海 and is left out
		assertEquals(6, m.adapter2.getCount());
		assertEquals("1.西湖", ((Map<?, ?>) m.adapter2.getItem(0)).get("title"));

		// searches from the box, one of them twice, are kept once each, newest last
		for (String term : new String[] {"银泰", "广场", "银泰"}) {
			search(m, term);
			waitFor("the history to take " + term, () -> {
				SparseArray<String> history = YiCarApplication.SEARCH_HISTORY;
				return history != null && history.size() > 0 && term.equals(history.valueAt(history.size() - 1));
			});
		}
		SparseArray<String> table = SearchHistoryUtil.queryAll(m);
		// Three searches with one term repeated leave two rows: the repeat is kept once, moved to
		// the end.
		assertEquals(2, table.size());
		assertEquals("广场", table.valueAt(0));
		assertEquals("银泰", table.valueAt(1));

		for (int i = 1; i <= 9; i++) {
			SearchHistoryUtil.saveHistory(m, "地点" + i);
		}
		// The box reads the history from YiCarApplication.SEARCH_HISTORY, so that copy is reloaded
		// from the table.
		YiCarApplication.SEARCH_HISTORY = SearchHistoryUtil.queryAll(m);
		// The two earlier rows plus nine new ones make eleven saves, yet ten rows remain.
		assertEquals(10, SearchHistoryUtil.queryAll(m).size());
		m.completeTextView.setText("");
		// Moving focus away and back to the empty box brings up the history list.
		m.hideFocuse.requestFocus();
		m.completeTextView.requestFocus();
		// The list numbers rows from the newest: row 0 is 地点9, so row 2 is 地点7.
		assertEquals("1.地点9", ((Map<?, ?>) m.adapter2.getItem(0)).get("title"));
		assertEquals(10, m.adapter2.getCount());

		// picking one searches it
		View row = m.adapter2.getView(2, null, null);
		m.completeTextView.getOnItemClickListener().onItemClick(null, row, 2, 2);
		// The search text is the term without its row number.
		assertEquals("地点7", m.newSearchText);
		// No place matches the term, so the search ends with the not-found tip.
		waitFor("the search's answer", () -> "抱歉，未找到结果".equals(toast()));
	}
}
