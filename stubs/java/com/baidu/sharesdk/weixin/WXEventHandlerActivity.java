/* Stand-in for the Baidu social share SDK WXEventHandlerActivity: the screen WeChat calls back
 * after a share; with no WeChat API here it only logs the callback intent. */
package com.baidu.sharesdk.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXEventHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXEventHandler", "WeChat callback: " + getIntent());
	}
}
