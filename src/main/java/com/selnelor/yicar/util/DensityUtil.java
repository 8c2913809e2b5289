/*
 * Converts dp values to pixels using the display density.
 */
package com.selnelor.yicar.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * dp转为像素，例如密度2时40dp为80px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
		// 0.5, giving 23.
		return (int) (dpValue * scale + 0.5f);
	}
}
