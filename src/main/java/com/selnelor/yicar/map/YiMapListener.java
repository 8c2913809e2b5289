/*
 * Starts a parking search at the current map centre whenever the user finishes moving the map,
 * unless the previous move finished less than 500 ms earlier. The centre comes from the activity's
 * map view, and the search runs on a ParkAsyncTask built from the activity's overlay and handler.
 * The other map callbacks do nothing.
 */
package com.selnelor.yicar.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.ymap.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class YiMapListener implements MKMapViewListener{
	private MainActivity context;
	/**
	 * Set at construction, so a move that finishes within 500 ms of creating the listener starts
	 * no search.
	 */
	private long lastMoveSearch = System.currentTimeMillis();
	public YiMapListener(Context context){
		this.context = (MainActivity)context;
	}
	@Override
	public void onClickMapPoi(MapPoi mapPoiInfo) {
	}


	@Override
	public void onGetCurrentMap(Bitmap b) {
		
	}
	@Override
	public void onMapAnimationFinish() {
		
	}
	
	//当地图放置完毕和拖动完毕之后回调
	@Override
	public void onMapMoveFinish() {
		// Every move resets the timestamp, including moves that start no search. Moves finishing
		// at 0, 300 and 700 ms (listener made at −1000) search only at 0, because each later gap
		// is under 500.
		if(System.currentTimeMillis() - lastMoveSearch>500){
			lastMoveSearch = System.currentTimeMillis();
			GeoPoint centerPoint = context.mMapView.getMapCenter();
			List<String> addresses = new ArrayList<String>(); 
			// The E6 integers are divided back to degrees, giving "longitude,latitude". For
			// example, 116397428 becomes 116.397428.
			addresses.add(centerPoint.getLongitudeE6()/1E6+","+centerPoint.getLatitudeE6()/1E6);
			ParkAsyncTask parkAsync = new ParkAsyncTask(context,context.ov,context.mHandler,addresses,null,false,false,true);
			parkAsync.start();
		}else{
			lastMoveSearch = System.currentTimeMillis();
		}
	}
}
