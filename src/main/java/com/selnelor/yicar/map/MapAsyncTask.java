/*
 * Sets up the Baidu map and the location client on a separate thread. It registers a map view
 * listener and sets the default city. It then attaches a YiMapLocationListener that shares
 * locData, mapReturn, the handler and the map view, and starts locating with GPS and bd09ll
 * coordinates. It posts MAP_DONE to the handler and records how long the setup took as a
 * StatService event. The handler must run on the UI thread, since its cases touch views.
 */
package com.selnelor.yicar.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.selnelor.yicar.util.YiCarApplication;

import java.util.Random;

/**
 * 地图初始化线程
 *
 */
public class MapAsyncTask extends Thread {

	private MapView mMapView = null;// 设置地图视图

	public  MKMapViewListener mMapListener = null;

	LocationData locData = null;

	public YiMapLocationListener myListener = null;

	private Activity context;

	private YiCarApplication app;

	private MapReturn mapReturn;

	private Handler mHandler;

	LocationClient mLocClient;

	ThreadLocal<Looper> mainLoop = null;

	public MapAsyncTask(MapView mMapView, Activity context, MapReturn mapReturn,                           LocationClient mLocClient, Handler mHandler, LocationData locData) {
		// The name gets a random suffix from 0 to 99, so two threads may share a name.
		super("initMapAsyncTask-" + new Random().nextInt(100));
		this.mMapView = mMapView;
		this.context = context;
		this.app = (YiCarApplication) this.context.getApplication();

		this.mapReturn = mapReturn;

		this.mHandler = mHandler;

		this.mLocClient = mLocClient;

		this.locData = locData;

	}

	@Override
	public void run() {
		long ss = System.currentTimeMillis();

		// 监听
		mMapListener = new YiMapListener(context);
		mMapView.regMapViewListener(app.getBaiduMapManager(), mMapListener);

		// 设置默认的城市
		mapReturn.setCity(YiCarApplication.DEFAULT_CITY);

		myListener = new YiMapLocationListener(locData, mapReturn, mHandler, mMapView);

		// isFirst is reset before the listener is registered, so the next fix counts as the first
		// and runs the one-time setup.
		YiMapLocationListener.isFirst = true;

		mLocClient.registerLocationListener(myListener);

		// 定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 定位是否打开GPS
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setProdName("cx_yicar");// 设置产品线名称
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);// 设置定位参数
		mLocClient.start();// 开始定位
		// requestLocation asks for a fix right away; the result reaches myListener asynchronously.
		mLocClient.requestLocation();// 开始请求位置信息

		// MAP_DONE just refreshes the map view; the position arrives later as LOCATION_DONE from the
		// location listener.
		mHandler.sendEmptyMessage(YiCarApplication.MAP_DONE);

		// The elapsed milliseconds go through their decimal text to an int before being logged.
		StatService.onEventDuration(context, "mainStart", "异步Map", Integer.parseInt(String.valueOf(System.currentTimeMillis() - ss)));
	}
}
