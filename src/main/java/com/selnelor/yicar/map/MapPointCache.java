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
	 * @param pakId
	 * @return
	 */
	public static Map<String,Object> getParkInfoById(String pakId){
		if(searchParkinfo .containsKey(pakId)){
			return searchParkinfo.get(pakId);
		}else if(dingweiParkinfo.containsKey(pakId)){
			return dingweiParkinfo.get(pakId);
		}
		return new HashMap<String,Object>() ;
	}
	
	/**
	 * 移除查询停车场
	 * @param pakId
	 */
	public static void removeSearchPark(String pakId){
		searchParkinfo.remove(pakId);
		mapSearchParkPoint.remove(pakId);
	}
	
	/**
	 * 移除定位停车场
	 * @param pakId
	 */
	public static void removeDingweiPark(String pakId){
		dingweiParkinfo.remove(pakId);
		mapDingParkPoint.remove(pakId);
	}

}
