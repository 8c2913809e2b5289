/* Stand-in for the Baidu social share SDK Utility: shows a message in an alert dialog. */
package com.baidu.sharesdk;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {
	public static void showAlert(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
