/*
 * Orders map items nearest first by straight-line distance from the activity's location point,
 * which must be set in context before sorting.
 */
package com.selnelor.yicar.layout;

import com.baidu.mapapi.utils.DistanceUtil;
import com.selnelor.yicar.map.MyOverlayItem;
import com.selnelor.yicar.ymap.MainActivity;

import java.util.Comparator;

/**
 * poi搜索结果按照距离从进到远进行排序
 * */
public class MkItemComparator implements Comparator<MyOverlayItem>{
	public MainActivity  context;
	double maxDis=0;
	@Override
	public int compare(MyOverlayItem a, MyOverlayItem b) {
		double aDistance=DistanceUtil.getDistance(context.locPoint, a.getPoint());
		double bDistance=DistanceUtil.getDistance(context.locPoint, b.getPoint());
		double dis=aDistance-bDistance;
		if(dis>0 && maxDis<dis){
			maxDis=aDistance;
		}else if(dis<0 && Math.abs(dis)>maxDis){
			maxDis=bDistance;
		}
		// Only the sign of the distance difference is returned, so equal distances compare as 0.
		return dis>0?1:(dis<0?-1:0) ;
	}
	
	public double getMaxDis(){
		return maxDis;
	}
	

}
