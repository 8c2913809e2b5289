/*
 * Bitmap helpers: one renders text on a white box with a 6 dp margin, the other rescales a
 * bitmap-backed drawable.
 */
package com.selnelor.yicar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具类
 */
public class BitMapUtil {

	/**
	 * 把文字画成图片，用作地图上的泡泡
	 * @param size 字号(dp)
	 */
	public static Bitmap textAsBitmap(Context context, String text, int size, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DensityUtil.dip2px(context, size));
		paint.setColor(color);
		int padding = DensityUtil.dip2px(context, 6);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int width = (int) paint.measureText(text) + padding * 2;
		// ascent is negative, so descent - ascent is the full line height; at density 2, with
		// ascent -28 and descent 8, this gives 36 + 24 = 60 px.
		int height = fm.descent - fm.ascent + padding * 2;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// The baseline sits at padding - ascent, which puts the top of the tallest glyph exactly
		// one padding below the edge.
		canvas.drawText(text, padding, padding - fm.ascent, paint);
		return bitmap;
	}

	/**
	 * 按比例缩放图标
	 */
	public static Drawable zoomDrawable(Drawable drawable, float scaleX, float scaleY) {
		// Only a BitmapDrawable works here; any other drawable fails the cast.
		Bitmap old = ((BitmapDrawable) drawable).getBitmap();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
		return new BitmapDrawable(null, bitmap);
	}
}
