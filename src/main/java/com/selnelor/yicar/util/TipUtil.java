/*
 * Shows a message as a short toast in the given context.
 */
package com.selnelor.yicar.util;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {
	
	public static void tipMsg(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	
}
