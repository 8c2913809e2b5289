/* Stand-in for the Baidu location SDK LocationClient: the device position comes from JVM system
 * properties, read at each request: yicar.location = "lat,lng" in degrees (unset: no fix, so null
 * is delivered) and yicar.location.city. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private static final String PROP_LOCATION = "yicar.location";
	private static final String PROP_CITY = "yicar.location.city";
	/** requestLocation results. */
	private static final int REQUEST_SENT = 0;
	private static final int NOT_STARTED = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		started = true;
		Log.d(TAG, "started: " + option);
	}

	public void stop() {
		started = false;
	}

	/** Delivers one fix (or null without one) to each listener on the main thread; 1 when the
	 * client is not started. */
	public int requestLocation() {
		if (!started) {
			return NOT_STARTED;
		}
		final BDLocation fix = currentFix();
		for (final BDLocationListener l : listeners) {
			main.post(new Runnable() {
				public void run() {
					l.onReceiveLocation(fix);
				}
			});
		}
		return REQUEST_SENT;
	}

	/** The device's fix now, or null when it has none. */
	private static BDLocation currentFix() {
		String value = System.getProperty(PROP_LOCATION);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String[] parts = value.split(",");
		try {
			if (parts.length == 2) {
				double lat = Double.parseDouble(parts[0].trim());
				double lng = Double.parseDouble(parts[1].trim());
				// a device fix carries no accuracy or heading here
				return new BDLocation(lat, lng, 0f, 0f, System.getProperty(PROP_CITY));
			}
		} catch (NumberFormatException e) {
			// falls through to "no fix"
		}
		Log.w(TAG, PROP_LOCATION + " is not \"lat,lng\": " + value);
		return null;
	}
}
