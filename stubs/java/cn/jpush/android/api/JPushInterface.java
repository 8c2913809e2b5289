/* Stand-in for the JPush JPushInterface: no push service is reached; calls are logged. The action
 * strings match the app's manifest receiver filter. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** Intent extras of a push: the notification id (int), the custom JSON, alert text, title. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "debug mode " + debug);
	}

	/**
	 * This stub only logs. The real JPushInterface.init starts the JPush push service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init for " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i(TAG, "alias " + alias + ", tags " + tags);
	}
}
