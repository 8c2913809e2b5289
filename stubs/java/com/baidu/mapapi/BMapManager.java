/* Stand-in for the Baidu map SDK v2 BMapManager: the map engine. Its key check is a licence
 * server's answer, which is never had here, so the key is always refused (error 300). */
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BMapManager {
	private static final String TAG = "BMapManager";
	/** Error reported for a refused key. */
	static final int PERMISSION_KEY_REFUSED = 300;
	/** Error reported when there is no network. */
	static final int NETWORK_ERROR = 2;

	private final Context context;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Always succeeds locally; the refused key is reported through the listener. */
	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		Log.w(TAG, "key not authorised: " + key);
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
		}
		return true;
	}

	/** Starts the engine; reports a network error when the device is offline. */
	public boolean start() {
		started = true;
		if (!isConnected() && listener != null) {
			listener.onGetNetworkState(NETWORK_ERROR);
		}
		return true;
	}

	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}

	public void destroy() {
		started = false;
		listener = null;
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
