/* Stand-in for the Baidu social share SDK BaiduSocialShareUserInterface: the share menu. No
 * social service is reached: the share is reported as done at once. */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.util.Log;

import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;

public class BaiduSocialShareUserInterface {
	private static final String TAG = "BaiduShareUI";

	/** Reports what was shared (title and URL) through listener.onApiComplete. */
	public void showShareMenu(Activity activity, ShareContent content, String theme, ShareListener listener) {
		String msg = "分享成功：" + content.getTitle() + "\n" + content.getUrl();
		Log.i(TAG, "shared (" + theme + "): " + content.getTitle() + " / " + content.getContent() + " / " + content.getUrl());
		if (listener != null) {
			listener.onApiComplete(msg);
		}
	}
}
