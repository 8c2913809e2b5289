/*
 * Animates a pin bitmap falling from the top of the view onto the point (sx, sy). run is written
 * as a loop for a separate thread. Each step it advances height and calls postInvalidate, which is
 * callable from any thread, so onDraw repaints on the UI thread.
 */
package com.selnelor.yicar.ymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 导航图钉的动画view
 */
public class CircleView extends View implements Runnable {
	private Bitmap bitmap;
	private int sx;
	private int sy;
	// 当前已下落的高度
	private int height;
	private boolean stop = false;
	private int t = 1;
	private int ticket = 50;

	public CircleView(Context context, int x, int y) {
		super(context);
		sx = x;
		sy = y;
		bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pin)).getBitmap();
		height = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws the pin with its bottom centre at (sx, height), so it falls until the needle
		// touches (sx, sy).
		canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2, height - bitmap.getHeight(), null);
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted() && !stop) {
			try {
				// The step size starts at 47 px (50 - 3) and drops by 3 per step, with a floor of
				// 30. Step 7 would give 29, which becomes 30. Steps come every 20 ms. Once height
				// passes sy it is clamped to sy, and stop ends the loop.
				int v = ticket - t * 3;
				v = v > 30 ? v : 30;
				height += v;
				if (height > sy) {
					height = sy;
					stop = true;
				}
				t++;
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			postInvalidate();
		}
	}
}
