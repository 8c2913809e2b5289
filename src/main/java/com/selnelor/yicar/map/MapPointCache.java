/*
 * Static registry, shared by the whole process, of parking-lot info maps and the overlay items
 * drawn for them, all keyed by park id. It is split into lots from a search and lots found around
 * the located position, and place items are keyed by POI uid. The remove methods drop an id from
 * both the info map and the item map of one group.
 */
package com.selnelor.yicar.map;

import com.baidu.mapapi.map.OverlayItem;

import java.util.HashMap;
import java.util.Map;

public class MapPointCache {

	public static Map<String,Map<String,Object>> searchParkinfo = new HashMap<String,Map<String,Object>>();
	public static Map<String,Map<String,Object>> dingweiParkinfo = new HashMap<String,Map<String,Object>>();
	public static Map<String,OverlayItem > mapSearchParkPoint=new HashMap<String,OverlayItem>();
	public static Map<String,MyOverlayItem> mapAddressMapPoint=new HashMap<String,MyOverlayItem>(); 
	public static Map<String,OverlayItem> mapDingParkPoint=new HashMap<String,OverlayItem>();
	
	/**
	 * 根据停车场Id获取停车场信息
	 * @param parkId
	 * @return
	 */
	public static Map<String,Object> getParkInfoById(String parkId){
		// Search info wins when an id is in both groups. An unknown id yields a new empty map,
		// never null, so writes into it are not kept.
		if(searchParkinfo .containsKey(parkId)){
			return searchParkinfo.get(parkId);
		}else if(dingweiParkinfo.containsKey(parkId)){
			return dingweiParkinfo.get(parkId);
		}
		return new HashMap<String,Object>() ;
	}
	
	/**
	 * 移除查询停车场
	 * @param parkId
	 */
	public static void removeSearchPark(String parkId){
		searchParkinfo.remove(parkId);
		mapSearchParkPoint.remove(parkId);
	}
	
	/**
	 * 移除定位停车场
	 * @param parkId
	 */
	public static void removeDingweiPark(String parkId){
		dingweiParkinfo.remove(parkId);
		mapDingParkPoint.remove(parkId);
	}

}
