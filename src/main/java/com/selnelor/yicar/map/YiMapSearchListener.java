/*
 * Receives the map SDK's search callbacks and turns them into map state and handler messages. A
 * POI result is filtered down to at most ten same-city POIs and staged in newMapAddressMapPoint,
 * then POI_SEARCH_END is sent. addPoiItemToMap then swaps that staged set into the activity's
 * overlay and MapPointCache, once per result, and returns the largest distance between the POIs. A
 * driving result draws the first route of the first plan. Suggestions for the current city are
 * collected into suggest, then SUGGEST_OK is sent.
 */
package com.selnelor.yicar.map;

import android.app.Activity;
import android.os.Handler;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;
import com.selnelor.yicar.ymap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YiMapSearchListener implements MKSearchListener{
	public List<String> suggest = new ArrayList<String>();
	public String searchText = "";
	private volatile boolean isAddToMap = false;
	/**
	 * Starts empty and is replaced by the result's list only when that list is non-null and
	 * non-empty.
	 */
	private List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	/**
	 * Keyed by POI uid, so a repeated uid replaces the earlier item.
	 */
	public Map<String,MyOverlayItem> newMapAddressMapPoint = new ConcurrentHashMap<String,MyOverlayItem>();
	private MainActivity context;
	private MapView mMapView;
	private Handler mHandler;
	public double maxDis = 0;
	public GeoPoint st = null;
	public GeoPoint et = null;
	/**
	 * Static, so every instance shares one route overlay, and a new route replaces the route drawn
	 * by any instance.
	 */
	private static RouteOverlay routeOverlay;
	
	public YiMapSearchListener(Activity context,MapView mMapView,Handler mHandler,GeoPoint locPoint){
		this.context = (MainActivity)context;
		this.mMapView = mMapView;
		this.mHandler = mHandler;
	}
	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		// PARK_DRIVE_OK is sent before the error check, so the handler hears of every result, found
		// or not.
		mHandler.sendEmptyMessage(YiCarApplication.PARK_DRIVE_OK);
		if (result == null || error != 0) {
			TipUtil.tipMsg(context, "抱歉，未找到结果");
			return;
		}
		if (routeOverlay != null){
			this.mMapView.getOverlays().remove(routeOverlay);
		}
		/*1.构造路线的覆盖物*/
		routeOverlay = new RouteOverlay(context, this.mMapView);
		//设置路线覆盖物数据
		routeOverlay.setData(result.getPlan(0).getRoute(0));
		// 添加路线覆盖物并刷新地图
		mMapView.getOverlays().add(routeOverlay);
		// The path button is switched to the navigate image once a route is shown.
		context.pathImg.setImageResource(R.drawable.navigate);
		context.pathImg.setBackgroundDrawable(null);
		mMapView.getController().animateTo(result.getStart().pt);

		mMapView.refresh();
	
	}

	/**
	 * Only removes the overlay from the map; this method does not refresh the map.
	 */
	public void clearDrive(){
		if (routeOverlay != null){
			this.mMapView.getOverlays().remove(routeOverlay);
		}
	}
	
	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
		// State is reset before the error check, so a failed search also leaves an empty staged
		// set.
		pois = new ArrayList<MKPoiInfo>();
		this.isAddToMap = false;
		maxDis = 0;
		// A fresh map is needed rather than clear(), because addPoiItemToMap hands the previous
		// map object to MapPointCache, and clearing it would empty the cache too.
		newMapAddressMapPoint = new ConcurrentHashMap<String,MyOverlayItem>();
		// 出错
		if (error != 0 || res == null) {
			this.mHandler.sendEmptyMessage(YiCarApplication.POI_SEARCH_END);
			return;
		}
		if (res.getAllPoi() != null && res.getAllPoi().size() > 0) {
			pois = res.getAllPoi();
		}
		String city = context.mapReturn.getCity();
		int count = 1;
		for (MKPoiInfo mpi : pois) {
			// POIs without a uid are skipped, since uid is the key of the staged map.
			if (mpi.uid == null) {
				continue;
			}
			MyOverlayItem item = new MyOverlayItem(mpi.pt, "item","item", mpi);
			item.setMapResult(true);
			item.setMarker(YiCarApplication.getSmallPlaceDraw());
			String rcity = mpi.city;
			if(rcity==null){
				rcity = "";
			}
			// A missing city becomes "", so it can only match if the current city is empty.
			if (rcity.equals(city)) {
				newMapAddressMapPoint.put(mpi.uid, item);
				// count starts at 1 and the check comes after the put. The 10th same-city POI is
				// therefore stored before the loop breaks, capping the set at ten.
				if (count > 9) {
					break;
				}
				count++;
			}
		}
		this.mHandler.sendEmptyMessage(YiCarApplication.POI_SEARCH_END);
	}
	public void addOneItemToMap(MyOverlayItem myItem){
		this.context.ov.addItem(myItem);
	}
	/**
	 * synchronized together with isAddToMap ensures one result is applied once. Later calls until
	 * the next POI result skip the swap and return the same maxDis.
	 */
	public synchronized double addPoiItemToMap(){
		// Runs on every call, including calls that skip the swap.
		MainActivityHelp.clearMapOver(context, false);
		if(!isAddToMap){ 
			isAddToMap = true;
			for(OverlayItem placeItem:MapPointCache.mapAddressMapPoint.values() ){
				context.ov.removeItem(placeItem);
			}
			MapPointCache.mapAddressMapPoint.clear();
			//加入新的
			for(MyOverlayItem myItem :newMapAddressMapPoint.values()){
				MKPoiInfo mpi = myItem.getMpk();
				context.ov.addItem(myItem);
				for(MyOverlayItem myItem2 :newMapAddressMapPoint.values()){
					MKPoiInfo mpi2 = myItem2.getMpk();
					double dis = DistanceUtil.getDistance(mpi.pt, mpi2.pt);
					// Compares every pair, including each item with itself (distance 0). maxDis
					// ends as the largest pairwise distance, or 0 with fewer than two distinct
					// points. For points 300 m and 500 m apart from a third, and 400 m from each
					// other, the result is 500.
					if(dis>maxDis||maxDis==0){
						maxDis = dis;
					}
				}
			}
			// The cache now shares the staged map object, so the overlay items and the cache stay
			// in step until the next swap.
			MapPointCache.mapAddressMapPoint = newMapAddressMapPoint;
			mMapView.refresh();
		}
		return maxDis;
	}
	
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		if (arg1 != 0 || res == null) {
			TipUtil.tipMsg(context, "抱歉，未找到结果");
			return;
		} else {
			String city = context.mapReturn.getCity();
			int nSize = res.getSuggestionNum();
			// The list is rebuilt from scratch with only suggestions in the current city, then
			// SUGGEST_OK is sent.
			this.suggest.clear();
			// Suggestions from other cities are dropped. A null city is treated as "" in the same
			// way as POI results.
			for (int i = 0; i < nSize; i++) {
				String rcity = res.getSuggestion(i).city;
				if(rcity==null){
					rcity = "";
				}
				if (rcity.equals(city)) {
					this.suggest.add(res.getSuggestion(i).key);
				}

			}
			this.mHandler.sendEmptyMessage(YiCarApplication.SUGGEST_OK);
		}
	}
}
