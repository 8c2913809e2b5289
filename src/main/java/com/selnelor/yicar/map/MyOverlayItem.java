/*
 * Map marker that carries either a searched place, with its POI info and the map-result flag, or a
 * parking lot, with its park id, plus whether it uses the big icon. MapOverTouch and ParkAsyncTask
 * do not change a marker in place; they build a new item and copy these fields over.
 */
package com.selnelor.yicar.map;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyOverlayItem extends OverlayItem {

	private MKPoiInfo mpk;
	private boolean isMapResult ; //是否是地图查询点
	private String parkId; //停车场id
	private String addressUid; //查询地址id
	private boolean isBigIcon; //是否是大图标

	
	/**
	 * Leaves mpk null, and onTap ignores a map-result item without it.
	 */
	public MyOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
	
	public MyOverlayItem(GeoPoint point, String title, String snippet,MKPoiInfo mpk) {
		super(point, title, snippet);
		this.mpk = mpk;
	}

	public MKPoiInfo getMpk() {
		return mpk;
	}

	public boolean isMapResult() {
		return isMapResult;
	}

	public void setMapResult(boolean isMapResult) {
		this.isMapResult = isMapResult;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getAddressUid() {
		return addressUid;
	}

	public void setAddressUid(String addressUid) {
		this.addressUid = addressUid;
	}

	public boolean isBigIcon() {
		return isBigIcon;
	}

	public void setBigIcon(boolean isBigIcon) {
		this.isBigIcon = isBigIcon;
	}
	
	

}
