/* Stand-in for the Baidu mobile stats StatService: analytics events are only logged. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	/** An event counted acc times. */
	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.i(TAG, "event " + eventId + " [" + label + "] x" + acc);
	}

	/** An event that lasted milliseconds. */
	public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
		Log.i(TAG, "event " + eventId + " [" + label + "] " + milliseconds + " ms");
	}
}
