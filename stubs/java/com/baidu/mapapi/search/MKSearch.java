/* Stand-in for the Baidu map SDK v2 MKSearch: Baidu's search server is replaced by a small place
 * list (pois.txt beside this class: uid, name, address, city, lat, lng per line, tab-separated).
 * Answers reach the listener on the main thread. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MKSearch {
	private static final String TAG = "MKSearch";
	/** Error for a search that found nothing. */
	private static final int ERROR_NOT_FOUND = 100;
	private static final String DATA = "pois.txt";

	private static volatile int poiPageCapacity = 10;
	private static List<MKPoiInfo> places;

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile MKSearchListener listener;
	private volatile int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/** Caps the number of places a POI search returns. */
	public static void setPoiPageCapacity(int capacity) {
		if (capacity > 0) {
			poiPageCapacity = capacity;
		}
	}

	/** Places of city whose name or address contains key; 0 when the request was made. */
	public int poiSearchInCity(String city, String key) {
		final MKSearchListener l = listener;
		if (l == null || key == null || key.length() == 0) {
			return -1;
		}
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo p : places()) {
			if (found.size() >= poiPageCapacity) {
				break;
			}
			if (p.city.equals(city) && (contains(p.name, key) || contains(p.address, key))) {
				found.add(copy(p));
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (found.isEmpty()) {
					l.onGetPoiResult(null, 0, ERROR_NOT_FOUND);
				} else {
					l.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
		return 0;
	}

	/** Names containing key in any city, each with its city; 0 when the request was made. */
	public int suggestionSearch(String key, String city) {
		final MKSearchListener l = listener;
		if (l == null || key == null || key.length() == 0) {
			return -1;
		}
		final List<MKSuggestionInfo> found = new ArrayList<MKSuggestionInfo>();
		for (MKPoiInfo p : places()) {
			if (contains(p.name, key)) {
				MKSuggestionInfo s = new MKSuggestionInfo();
				s.key = p.name;
				s.city = p.city;
				found.add(s);
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (found.isEmpty()) {
					l.onGetSuggestionResult(null, ERROR_NOT_FOUND);
				} else {
					l.onGetSuggestionResult(new MKSuggestionResult(found), 0);
				}
			}
		});
		return 0;
	}

	/** Kept for the next driving search; the stand-in has one kind of route only. */
	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	/** A route from start.pt to end.pt by way of one corner (along the start's latitude, then
	 * the end's longitude). The cities are not needed, as the nodes carry points. */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		Log.d(TAG, "driving search, policy " + drivingPolicy);
		final MKDrivingRouteResult result;
		if (start == null || end == null || start.pt == null || end.pt == null) {
			result = null;
		} else {
			List<GeoPoint> pts = new ArrayList<GeoPoint>();
			pts.add(start.pt);
			pts.add(new GeoPoint(start.pt.getLatitudeE6(), end.pt.getLongitudeE6()));
			pts.add(end.pt);
			MKRoutePlan plan = new MKRoutePlan(Collections.singletonList(new MKRoute(pts)));
			result = new MKDrivingRouteResult(start, end, Collections.singletonList(plan));
		}
		main.post(new Runnable() {
			public void run() {
				l.onGetDrivingRouteResult(result, result == null ? ERROR_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
	}

	private static MKPoiInfo copy(MKPoiInfo p) {
		MKPoiInfo c = new MKPoiInfo();
		c.uid = p.uid;
		c.name = p.name;
		c.address = p.address;
		c.city = p.city;
		c.pt = p.pt;
		return c;
	}

	/** The place list, read once. */
	private static synchronized List<MKPoiInfo> places() {
		if (places == null) {
			places = load();
		}
		return places;
	}

	private static List<MKPoiInfo> load() {
		List<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
		InputStream in = MKSearch.class.getResourceAsStream(DATA);
		if (in == null) {
			Log.e(TAG, DATA + " not found");
			return list;
		}
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.trim().length() == 0 || line.startsWith("#") || f.length < 6) {
					continue;
				}
				MKPoiInfo p = new MKPoiInfo();
				p.uid = f[0].trim();
				p.name = f[1].trim();
				p.address = f[2].trim();
				p.city = f[3].trim();
				try {
					p.pt = new GeoPoint((int) Math.round(Double.parseDouble(f[4].trim()) * 1E6),
							(int) Math.round(Double.parseDouble(f[5].trim()) * 1E6));
				} catch (NumberFormatException e) {
					Log.w(TAG, "bad line in " + DATA + ": " + line);
					continue;
				}
				list.add(p);
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + DATA, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
		return Collections.unmodifiableList(list);
	}
}
