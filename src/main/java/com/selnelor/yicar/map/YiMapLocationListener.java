/*
 * Takes each location fix, copies it into a shared LocationData and shows it on the map as a
 * single compass-enabled location overlay. The fix's city goes to MapReturn, or a default city if
 * the fix has none. Each fix ends with LOCATION_DONE on the handler.
 */
package com.selnelor.yicar.map;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.selnelor.yicar.util.YiCarApplication;

public class YiMapLocationListener implements BDLocationListener {
    /**
     * BDLocationListener接口有2个方法需要实现： 1.接收异步返回的定位结果，参数是BDLocation类型参数
     * 2.接收异步返回的POI查询结果，参数是BDLocation类型参数
     **/
	public static boolean isFirst = true;
	/**
	 * This object is supplied by the caller and written in place, so the caller sees each new fix
	 * without getting a new object.
	 */
	private LocationData locData = null;
	/**
	 * Keeps the overlay from the last fix so the next fix can take it off the map before adding
	 * its own.
	 */
	MyLocationOverlay myLocationOverlay = null;
	private MapView mMapView;
	private Handler mHandler;
	private MapReturn mapReturn;

	public YiMapLocationListener(LocationData a_locData,MapReturn a_mapReturn,Handler a_mHandler,MapView a_mMapView){
		locData = a_locData;
		mapReturn = a_mapReturn;
		mHandler = a_mHandler;
		mMapView = a_mMapView;

	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		 // A null fix still sends LOCATION_DONE, so the handler is notified whether or not a fix
		 // arrived.
		 if (location == null){
			 mHandler.sendEmptyMessage(YiCarApplication.LOCATION_DONE);
			 return;
		 }
		 
		 // Latitude, longitude, radius and direction are copied field by field into the shared
		 // object before it is handed to the new overlay.
		 locData.latitude = location.getLatitude();  
		 locData.longitude = location.getLongitude();  
		 locData.accuracy = location.getRadius();       
		  
		 locData.direction = location.getDerect();  
		 String locCity = location.getCity();
		// Callers of MapReturn.getCity never receive null from this path, because a missing city
		// falls back to the default.
		if (locCity == null){
			locCity = YiCarApplication.DEFAULT_CITY;
		}
		mapReturn.setCity(locCity);
		// Removing the old overlay first keeps exactly one location marker, instead of one per
		// fix.
		if(myLocationOverlay != null) {
				mMapView.getOverlays().remove(myLocationOverlay);
		}	  
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mHandler.sendEmptyMessage(YiCarApplication.LOCATION_DONE);
	}
	 @Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
