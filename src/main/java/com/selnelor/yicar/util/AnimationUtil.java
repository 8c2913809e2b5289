/*
 * Plays a two-second overshooting slide on a view and keeps the view where the slide ends.
 */
package com.selnelor.yicar.util;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	public static void slideview(int left,int bb,View view) {		
		// Offsets are pixels relative to the view: x goes from 200 to 0 while y goes from 0 to
		// 600.
		TranslateAnimation animation = new TranslateAnimation( 200,0,0, 600);
		animation.setInterpolator(new OvershootInterpolator());// 先超过一定距离然后再返回原来位置
		animation.setDuration(2000);
		animation.setStartOffset(0);// 动画开始时间
		animation.setFillAfter(true);  //   不加这句就会回到原来位置。。。。 
		view.startAnimation(animation);		
	}

}
