/* Stand-in for the Baidu social share SDK BaiduSocialShare: no sign-in service is reached; the
 * single-sign-on keys are only logged. */
package com.baidu.sharesdk;

import android.content.Context;
import android.util.Log;

import com.baidu.sharesdk.ui.BaiduSocialShareUserInterface;

public class BaiduSocialShare {
	private static final String TAG = "BaiduSocialShare";
	private static BaiduSocialShare instance;

	private final BaiduSocialShareUserInterface ui = new BaiduSocialShareUserInterface();

	private BaiduSocialShare(String appKey) {
		Log.i(TAG, "app key " + appKey);
	}

	/** One instance per process. */
	public static synchronized BaiduSocialShare getInstance(Context context, String appKey) {
		if (instance == null) {
			instance = new BaiduSocialShare(appKey);
		}
		return instance;
	}

	public void supportWeiBoSso(String weiboKey) {
		Log.i(TAG, "weibo sso key " + weiboKey);
	}

	public void supportQQSso(String qqAppId) {
		Log.i(TAG, "qq sso app id " + qqAppId);
	}

	public BaiduSocialShareUserInterface getSocialShareUserInterfaceInstance() {
		return ui;
	}
}
