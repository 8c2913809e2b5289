/*
 * Handles JPush broadcasts. Custom messages and opened notifications both go to dealExtra, which
 * parses the JSON extras and acts on the whatdo field. An "update" with a version different from
 * LOCAL_VERSION opens the settings screen, and "jpush" opens the about screen. A received
 * notification only has its ID logged, and an opened notification is also counted as a Baidu
 * statistics event. showTipDialog is a separate helper for a one-button text dialog.
 */
package com.selnelor.yicar.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.selnelor.yicar.ymap.AboutActivity;
import com.selnelor.yicar.ymap.R;
import com.selnelor.yicar.ymap.SettingStartActivity;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushCarReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			dealExtra(context, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d( TAG,
					"接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			StatService.onEvent(context, "jpush", "点开通知", 1);
			dealExtra(context, intent);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private static void dealExtra(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// 自定义信息中的额外消息
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String whatdo ="";
		String version = "";
		try {
			// A parse failure ends handling without starting any screen.
			JSONObject curObject = new JSONObject(extras);
			whatdo = curObject.optString("whatdo");
			// optString gives an empty string for a missing key, so the equals calls below are not
			// handed null.
			version  = curObject.optString("veresion");
		} catch (Exception  e) {
			return;
		}
		if("update".equals(whatdo)){
			if(!version.equals(YiCarApplication.LOCAL_VERSION)){
				// The incoming intent itself is retargeted and reused, so its JPush extras travel
				// along with the action and tipStr values merged in below.
				Intent jPush = intent.setClass(context, SettingStartActivity.class);
				jPush.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// NEW_TASK is required to start an activity from a receiver's context, and
				// REORDER_TO_FRONT brings an existing instance forward instead of stacking
				// another.
				jPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bb1 = new Bundle();
				bb1.putString("action",whatdo);
				bb1.putString("tipStr",version);
				jPush.putExtras(bb1);//
				context.startActivity(jPush);
			}
		}else if("jpush".equals(whatdo)){
			// For "jpush" the notification alert text, not a version, is passed as tipStr.
			String msgContent = bundle.getString(JPushInterface.EXTRA_ALERT);//通知内容
			Intent jPush = intent.setClass(context, AboutActivity.class);
			jPush.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			jPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bb1 = new Bundle();
			bb1.putString("action",whatdo);
			bb1.putString("tipStr",msgContent);
			jPush.putExtras(bb1);//
			context.startActivity(jPush);
		}
	
	}

	// 拼接所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification ID is stored as an int, so it is read with getInt. Every other key is
		// read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
		public static void showTipDialog(Context context,String text) {
			// lDialog1 is final so the click listener can capture it and dismiss the dialog when
			// the button is tapped.
			final Dialog lDialog1 = new Dialog(context, R.style.CustomDialog);
			lDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog1.setContentView(R.layout.text_dialog1);
			TextView tipText = (TextView) lDialog1
					.findViewById(R.id.tip_dialog_txt);
			tipText.setText(text);
			Button iknowBtn = (Button) lDialog1.findViewById(R.id.iknowBtn);
			iknowBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lDialog1.dismiss();
				}
			});
			lDialog1.show();
		}
}
