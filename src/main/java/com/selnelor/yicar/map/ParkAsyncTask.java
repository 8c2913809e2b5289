/*
 * Worker thread that asks the server for parking lots around a set of points, adds new ones to the
 * map, and reports the outcome through the handler. Only one search runs at a time: a run is
 * dropped when isInSearch is set or when the shared lock cannot be had within 5 seconds. The
 * request is DES3-encrypted and the reply decrypted into a ResultCode. Lots with ptype other than
 * "0" are dropped, each remaining lot gets a point and fee text, and cached lots have their berth
 * level updated while new ones go through addPoint. The message Bundle carries isMove, zoomType,
 * the changed ids and animationPid to the UI thread.
 */
package com.selnelor.yicar.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.net.Des3;
import com.selnelor.yicar.net.HttpUtil;
import com.selnelor.yicar.net.ResultCode;
import com.selnelor.yicar.store.ParkStatEnum;
import com.selnelor.yicar.util.CommonUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 根据p 和fanwei 获取停车场信息
 */
public class ParkAsyncTask extends Thread {
	/**
	 * Sent as "true" or "false" in the bundle. When true, and no zoomType is set, the zoom key is
	 * left out.
	 */
	private boolean isMove = false ; //wo是否移动地图
	private MapView mapView ;
	private MainActivity mainActivity;
	private MapOverTouch ov;
	private Collection<String> mapaddress;
	private Handler mHandler;
	/**
	 * Static, so every instance competes for the same lock.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	private static volatile boolean isInSearch = false ;//是否正在搜索停车场
	/**
	 * -1 means run picks the zoom from the number of lots. Call setZoomType before start for
	 * another value to take effect.
	 */
	private int zoomType = -1;
	private String animationPid ; //需要定位显示的停车场id
	private boolean isDingwei ; //是否是定位点
	private boolean isFavBack ;//是否停车场返回搜索
	
	public ParkAsyncTask(MainActivity mainActivity,MapOverTouch ov,Handler mHandler,Collection<String> mapaddress,String animationPid,boolean isDingwei,boolean isFavBack){
		super("ParkAsyncTask-"+new Random().nextInt(100));
		this.mainActivity = mainActivity;
		this.ov = ov;
		this.mapView = this.mainActivity.mMapView;
		this.mapaddress = mapaddress;
		this.animationPid = animationPid;
		this.mHandler = mHandler;
		this.isDingwei = isDingwei;
		this.isFavBack = isFavBack;
	}
	
	public ParkAsyncTask(MainActivity mainActivity,MapOverTouch ov,Handler mHandler,Collection<String> mapaddress,String animationPid,boolean isDingwei,boolean isFavBack,boolean isMove){
		super("ParkAsyncTask-"+new Random().nextInt(100));
		this.mainActivity = mainActivity;
		this.ov = ov;
		this.mapView = this.mainActivity.mMapView;
		this.mapaddress = mapaddress;
		this.animationPid = animationPid;
		this.mHandler = mHandler;
		this.isMove = isMove;
		this.isDingwei = isDingwei;
		this.isFavBack = isFavBack;
	}
	

	@Override
	public void run() {
		// Cheap check that skips waiting on the lock while a search is running.
		if(isInSearch){
			return ;
		}
		
		try {
			if(!lock.tryLock(5, TimeUnit.SECONDS)){
				return;
			}
			isInSearch = true;
			// An empty point list returns without sending a message; finally still resets the flag
			// and unlocks.
			if(mapaddress==null||mapaddress.size()==0){
				return;
			}
			ResultCode rc = null;
			// The Bundle is attached before it is filled. Later puts still reach the receiver
			// because the message keeps this same Bundle.
			Bundle bund = new Bundle();
			Message message = new Message();
			message.setData(bund);
			bund.putString("isMove",isMove?"true":"false");
			try {
				String queryParameter = CommonUtil.gson.toJson(mapaddress);
				long nowTime = System.currentTimeMillis();
				String params = "points=" + queryParameter + "&prange="
						+ YiCarApplication.SEARCH_FANWEI +  "&t=" + nowTime + "&v="
						+ YiCarApplication.LOCAL_VERSION;
				String p = Des3.encryptBaseUrl(params,"YOUR_DES3_KEY");
				String url = "http://api.parking.example/spark/getrangepark.json?p=" + p;
				String json =HttpUtil.queryStringForPost(url);
				// HttpUtil signals a failed request by returning this text.
				if(json.equals("网络异常")){
					message.what = YiCarApplication.NET_WORK_ERROR; //查询失败
					mHandler.sendMessage(message);
					return;
				}
				String desResult = Des3.decode(json,"YOUR_DES3_KEY");
				rc = CommonUtil.gson.fromJson(desResult, ResultCode.class);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = YiCarApplication.NET_WORK_ERROR; //查询失败
				mHandler.sendMessage(message);
				return;
			}

			// An unsuccessful or empty result falls through to the no-result messages below.
			if(rc!=null&&rc.isSuccess()&&rc.getResults()!=null&&rc.getResults().size()!=0){ //解析结果
				List<?> rcResult = rc.getResults();
				if (rcResult !=null) {
					Iterator<?> iter = rcResult.iterator();
					if(iter!=null){
						while(iter.hasNext()){ //添加停车场
							@SuppressWarnings("unchecked")
							Map<String,Object> item = (Map<String,Object>)iter.next();
							// Removing through the iterator avoids a
							// ConcurrentModificationException while filtering.
							if(item.containsKey("ptype")&&!item.get("ptype").equals("0")){ //类型是0的停车场
								iter.remove();
							}
						}
					}
				}
					
				// Counts lots after filtering: 25 lots give zoomType 1 and 12 give 2.
				if(zoomType==-1&&!isMove){ //自己计算
					if(rcResult.size()>20){ //多停车场
						bund.putInt("zoomType", 1);
					}else{ //少停车场
						bund.putInt("zoomType", 2);
					}
				}else if(zoomType!=-1){ //调用方设置的缩放类型
					bund.putInt("zoomType", zoomType);
				}
				//解析停车场经纬度
				Map<String,GeoPoint> gptMaps = new HashMap<String,GeoPoint>();
				for (Object parkM : rcResult) {
					@SuppressWarnings("unchecked")
					Map<String,Object> ypk = (Map<String, Object>) parkM;
					GeoPoint baiduPoint;
					double x = 0; //百度经纬度
					double y = 0;
					String parkId = "" ;
					if(ypk.get("ppid")!=null){
						parkId = ypk.get("ppid").toString();
					}
					// A lot without an id gets neither a point nor fee text.
					if(!parkId.equals("")){
						if(ypk.get("mapbaidux")!=null){
							String smapx = ypk.get("mapbaidux").toString();
							if(!smapx.equals("")&&!smapx.equals("null")){
								x = Double.parseDouble(smapx);
							}
						}
						if(ypk.get("mapbaiduy")!=null){
							String smapy = ypk.get("mapbaiduy").toString();
							if(!smapy.equals("")&&!smapy.equals("null")){
								y = Double.parseDouble(smapy);
							}
							
						}
						// A zero coordinate counts as missing. The lot then has no geoPoint, and
						// addPoint will not draw it.
						if(x!=0&&y!=0){ //解析到地图数据
							baiduPoint = new GeoPoint(
									(int) (y * 1e6), (int) (x * 1e6));//百度地图
							gptMaps.put(parkId, baiduPoint);
							ypk.put("geoPoint", baiduPoint);
						}
						
						String ppay = "";
						if(ypk.get("parkFee")!=null){
							ppay = ypk.get("parkFee").toString();
						}
						// Fee codes become per-hour text; for example, "02" ends as "收费：4元/小时".
						// Text already ending in 小时 is kept as is, and anything else becomes 未知.
						if(ppay.equals("01")){
							ppay = "6元/小时";
						}else if(ppay.equals("02")){
							ppay = "4元/小时";
						}else if(ppay.equals("03")){
							ppay = "2元/小时";
						}else if(ppay.equals("21")){
							ppay = "5元/小时";
						}else if(ppay.equals("99")){
							ppay = "5元/小时";
						}else if(ppay.endsWith("小时")){
						}else{
							ppay = "未知";
						}
						ppay = "收费："+ppay;
						ypk.put("ppay", ppay); //停车场信息提示
						
					}
				}
				
				
				//处理原有的
				List<String> changePid = new ArrayList<String>();
				// A lot already in either cache is updated and, only if its level changed,
				// reported in existPids. A cached lot with an unchanged level is neither redrawn
				// nor reported, and a new lot is drawn through addPoint.
				for(int i=0;i<rcResult.size();i++){
					@SuppressWarnings("unchecked")
					Map<String,Object> ypk =(Map<String,Object>) rcResult.get(i);
					String parkId = "";
					if(ypk.get("ppid")!=null){
						parkId = ypk.get("ppid").toString();
					}
					Map<String,Object> preInfos = MapPointCache.dingweiParkinfo.get(parkId);
					boolean isExist = false;
					boolean isChange = false;
					if(preInfos!=null){
						if(ov.changeNecessary(ypk,preInfos)){
							// Replaces the cached map with the fresh map from the server.
							MapPointCache.dingweiParkinfo.put(parkId, ypk);
							isChange = true ;
						}
						isExist = true;
					}
					
					Map<String,Object> preInfos1 = MapPointCache.searchParkinfo.get(parkId);
					if(preInfos1!=null){
						if(ov.changeNecessary(ypk,preInfos1)){
							MapPointCache.searchParkinfo.put(parkId, ypk);
							isChange = true ;
						}
						isExist = true;
					}
					
					if(isExist){
						if(isChange){
							changePid.add(parkId);
						}
					}else{
						addPoint(ypk);
					}
				}
				
				if(changePid.size()>0){
					bund.putStringArray("existPids",changePid.toArray(new String[]{}));
				}
				
				// A search returning from favourites uses its own message code for both found and
				// empty results.
				if(isFavBack){ //收藏的停车场
					message.what = YiCarApplication.FAV_RETURN_TO_MAP_SEARCH_END;
					if(animationPid!=null){
						bund.putString("animationPid", animationPid);
					}
				}else{
					message.what = YiCarApplication.PARK_INFO_SEARCH_END; //查询成功
				}
				mHandler.sendMessage(message);
				mapView.refresh();
				return;
			}
			
			if(isFavBack){
				message.what = YiCarApplication.FAV_RETURN_TO_MAP_SEARCH_END;
			}else{
				if(isDingwei){
					message.what = YiCarApplication.PARK_INFO_DINGWEI_SEARCH_NONE; //定位查询无结果
				}else{
					message.what = YiCarApplication.PARK_INFO_SEARCH_NONE; //查询无结果
				}
			}
			mHandler.sendMessage(message);
			
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}finally{
			// Only the thread holding the lock resets the flag and unlocks. A run that returned
			// early or failed tryLock leaves the running search's flag alone.
			if (lock.isHeldByCurrentThread()){
				isInSearch = false;
				lock.unlock();
			}
		}
		
	}
	
	/**
	 * 添加停车场标志到地图
	 * @param ypk
	 */
	public String addPoint(Map<String, Object> ypk) {
		String parkId = "" ;
		if(ypk.get("ppid")!=null){
			parkId= ypk.get("ppid").toString();
		}
		if(parkId.equals("")){
			return "";
		}
		GeoPoint baiduPoint = (GeoPoint) ypk.get("geoPoint");
		if(baiduPoint!=null) {
			MyOverlayItem item = new MyOverlayItem(baiduPoint,  "item", "item",null);
			item.setMapResult(false); //停车场点
			item.setParkId(parkId);
			String parkstat = "未知";
			if(ypk.get("berthFreeLevel")!=null){
				parkstat = ypk.get("berthFreeLevel").toString();
			}
			ParkStatEnum stat = ParkStatEnum.getStat(parkstat);
		    if(stat==null){
		    	item.setMarker(YiCarApplication.resParkSmallSources.get(2));
		    }else{
		    	item.setMarker(stat.getSmallDrawable());
		    }
			ov.addItem(item);
			
			//存到停车场缓存
			if(isDingwei){
				MapPointCache.mapDingParkPoint.put(parkId, item);
				MapPointCache.dingweiParkinfo.put(parkId,ypk);
			}else{
				MapPointCache.mapSearchParkPoint.put(parkId, item);
				MapPointCache.searchParkinfo.put(parkId,ypk);
			}
			
		}
		return parkId;
	}

    /**
     * 获得缩放类型
     * @return
     */
	public int getZoomType() {
		return zoomType;
	}

	/**
	 * 设置地图缩放类型
	 * @param zoomType
	 */
	public void setZoomType(int zoomType) {
		this.zoomType = zoomType;
	}
	
	
	
}
