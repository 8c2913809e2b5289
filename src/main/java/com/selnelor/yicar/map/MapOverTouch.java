/*
 * Keeps the tappable map markers for parking lots and searched places, and switches which one is
 * shown as selected. A tap goes through onTap to showPlace for a place item or to showClickPark
 * for a parking item. Both replace the tapped marker with a new big-icon item, turn the previously
 * selected one back into a small icon, and remember the new object in prePlaceItem or
 * preChangeItem. Because items are replaced rather than edited, each swap also rewrites the
 * matching MapPointCache entry so later lookups find the item that is now on the map. clearAll
 * hides the bubble and forgets both selections.
 */
package com.selnelor.yicar.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.store.ParkDbUtil;
import com.selnelor.yicar.store.ParkStatEnum;
import com.selnelor.yicar.util.BitMapUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;
import com.selnelor.yicar.ymap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地图覆盖物层
 */
public class MapOverTouch extends ItemizedOverlay<OverlayItem> {

	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	public  PopupOverlay   pop   = null;//弹出泡泡图层，浏览节点时使用
	/**
	 * The parking item now drawn with the big icon. changeItem compares it by identity, so it must
	 * be the exact object the overlay holds.
	 */
	private MyOverlayItem preChangeItem ;
	private MainActivity mainActivity;
	public  Map<String,Object> currentInfo;
	private MapView mapView;
	private Handler mHandler;
	/**
	 * The place item now drawn with the big place marker. It is replaced on each new place
	 * selection and cleared by clearAll.
	 */
	private MyOverlayItem prePlaceItem;
	
	/**
	 * The last bubble bitmap rendered by showPop. It is static, so every instance shares it.
	 */
	public static Bitmap placeTextBmps = null; 

	/**
	 * The context is cast to MainActivity, so any other Context fails here.
	 */
	public MapOverTouch(Drawable defaultMarker,Context context,MapView mapView ,Handler mHandler) {
		super(defaultMarker, mapView);
		this.mainActivity = (MainActivity) context;
		this.mapView = mapView;
		this.mHandler = mHandler;
		pop = new PopupOverlay(mapView,new PopupClickListener() {  //泡泡点击响应回调
			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
			}
		});

	}
	
	

	/*
	 * 处理点击事件
	 */
	@Override
	protected boolean onTap(int index) {
        final MyOverlayItem item = (MyOverlayItem)getItem(index); // 取到用户点下的Item对象
        // A place item without POI info has no name to show in the bubble, so the tap is declined
        // with false.
        if(item==null||(item.isMapResult()&&item.getMpk()==null)){
        	return false;
        }
        
        mainActivity.completeTextView.dismissDropDown();
        if(item.isMapResult()){
        	showPlace(item);
        }else{
        	showClickPark(item, false);
        }
        return true;
	}
	
	/**
	 * 显示鼠标点击的停车场信息
	 * @param item
	 */
	public void showClickPark(final MyOverlayItem item,boolean isAnimationTo){
		// getParkInfoById returns an empty map for an unknown id, so changeItem then finds no
		// berth level and treats the status as unknown.
		Map<String,Object> info = MapPointCache.getParkInfoById(item.getParkId());
		currentInfo = info;
		// changeItem returns false when the selected lot is tapped again or the item is no longer
		// in the overlay. In that case the tip is only shown, without reloading its text or
		// running the lookup.
		if(!changeItem(info,item,true)){
 			MainActivityHelp.showTip(mainActivity, true,false);
 		}else{
 			MapOverTouch.changeTipParkInfo(mainActivity,info); //改变泊位信息
 			MainActivityHelp.showTip(mainActivity, true,true);
 			if(isAnimationTo){
 				this.mMapView.getController().animateTo(item.getPoint()); //移动到mark中心
 			}
 			// The database lookup runs off the UI thread. Its result reaches the UI only as
 			// QUERY_PARK_OK or QUERY_PARK_NO on mHandler.
 			new Thread(){
 				public void run(){
 					if(ParkDbUtil.keyExist(mainActivity, item.getParkId())){
 						mHandler.sendEmptyMessage(YiCarApplication.QUERY_PARK_OK);
 					}else{
 						mHandler.sendEmptyMessage(YiCarApplication.QUERY_PARK_NO);
 					}
 				}
 			}.start();
 			
 		}
	}

	/**
	 * Copies name, address and fee text into the tip views. A missing key leaves that view's
	 * previous text in place.
	 */
	public static void changeTipParkInfo(MainActivity mainActivity,	Map<String, Object> info) {
		if(info.get("parkName")!=null){
			mainActivity.pname.setText(info.get("parkName").toString()); //设置停车场名称
		}
		if(info.get("address")!=null){
			mainActivity.paddress.setText("地址："+info.get("address").toString()); //设置详细地址
		}
		if(info.get("ppay")!=null){
			mainActivity.ppay.setText(info.get("ppay").toString()); //设置收费情况
		}
	}
	
	/**
	 * 显示查询点
	 * @param item
	 */
	public synchronized void showPlace(MyOverlayItem item){
		// The marker is swapped before the bubble is shown. getMpk must be non-null here, which
		// onTap checks before calling.
		changePlace(item);
		showPop(item.getMpk().name, item.getPoint());
	}
	

	public synchronized void showPop(String text,GeoPoint gpt){
		// Renders the text as a size-14 bitmap in backColor. If no bitmap comes back, there is
		// neither animation nor bubble.
		placeTextBmps = BitMapUtil.textAsBitmap(mainActivity, text, 14, mainActivity.getResources().getColor(R.color.backColor));
		  if(placeTextBmps!=null){
				this.mMapView.getController().animateTo(gpt); //移动到mark中心
				pop.showPopup(placeTextBmps, gpt, 45);
				Log.d("gotip", "gotip:"+(text));
		  }
	}

	private synchronized void changePlace(MyOverlayItem item) {
		//清除之前显示的
		if(prePlaceItem!=null){
			// Tapping the place that is already selected changes nothing and does not even refresh
			// the map.
			if(prePlaceItem==item){
				return;
			}else{
				// Demotes the previous place: a small-marker copy with the same POI is added at
				// the same point and re-registered under the POI uid.
				removeItem(prePlaceItem);
				MyOverlayItem itemNew = new MyOverlayItem(prePlaceItem.getPoint(), "item", "item",prePlaceItem.getMpk());
				itemNew.setMapResult(true);
				itemNew.setMarker(YiCarApplication.getSmallPlaceDraw());
				addItem(itemNew);
				MapPointCache.mapAddressMapPoint.put(prePlaceItem.getMpk().uid, itemNew);
			}
		}
		
		
		removeItem(item);
		MyOverlayItem itemNew = new MyOverlayItem(item.getPoint(), "item", "item",item.getMpk());
		itemNew.setMapResult(true);
		itemNew.setMarker(YiCarApplication.getBigPlaceDraw());
		addItem(itemNew);
		MapPointCache.mapAddressMapPoint.put(item.getMpk().uid, itemNew);
		mapView.refresh();
		// The new object is kept, not the tapped one, because the tapped one was just removed from
		// the overlay.
		prePlaceItem = itemNew;
	}


	/**
	 * 是否需要改变
	 * @param nowInfo 最新信息
	 * @param pInfo 存储
	 * @return
	 */
	public boolean changeNecessary(Map<String,Object> nowInfo,Map<String,Object> pInfo){
		// Returns true only when the stored level exists and differs from the new one, and then
		// writes the new level into pInfo. For example, stored "1" and new "2" puts "2" into pInfo
		// and returns true. A null stored level returns false. If ParkStatEnum.getStat gives null
		// for the new level, pInfo is left as is and false is returned.
		boolean flag = false;
		Object preBerth = pInfo.get("berthFreeLevel");
		String parkstat = "未知";
		if(nowInfo.get("berthFreeLevel")!=null){
			parkstat = nowInfo.get("berthFreeLevel").toString();
		}
		ParkStatEnum stat = ParkStatEnum.getStat(parkstat);
		if(stat==null){
			
		}else{
			if(preBerth!=null&&!preBerth.toString().equals(parkstat)){
				pInfo.put("berthFreeLevel", parkstat);
				flag = true;
			}else{
				flag = false;
			}
		}
		return flag;

	}

	/**
	 * With isChangePre true, the tapped lot becomes the selected big icon and the previous one is
	 * demoted. With it false, the item is only redrawn for its current status at its current icon
	 * size, and the tip is refreshed if it is the selected item.
	 */
	public synchronized boolean changeItem(Map<String,Object> info, MyOverlayItem item,boolean isChangePre) {
  		   //底部提示
  		   if(isChangePre&&preChangeItem!=null){ //第二次单击更换图标
  			   // Tapping the lot that is already selected returns false without redrawing.
  			   if(preChangeItem==item){
  				   return false;
  			   }else{
  				   if(removeItem(preChangeItem)){
  					 // Demotes the previous selection to a small status icon. Its status is read
  					 // from the cache for its own id, not from info, and index 0 is the fallback
  					 // icon when the status is unknown.
  					 MyOverlayItem itemNew = new MyOverlayItem(preChangeItem.getPoint(), "item", "item",null);
  					 itemNew.setMapResult(false);
  					 itemNew.setParkId(preChangeItem .getParkId());
  					 
  					 Map<String,Object> mapInfo = MapPointCache.getParkInfoById(preChangeItem.getParkId());
  					 String parkstat = "未知";
  					if(mapInfo.get("berthFreeLevel")!=null){
  						parkstat = mapInfo.get("berthFreeLevel").toString();
  					}
  					ParkStatEnum stat = ParkStatEnum.getStat(parkstat);
  					if(stat!=null){
  						itemNew.setMarker(stat.getSmallDrawable());  //泊位图标
  					}else{
  						itemNew.setMarker(YiCarApplication.resParkSmallSources.get(0));
  					}
  					 addItem(itemNew);
  					 // Only ids already present in a cache are updated, so a lot is never added to
  					 // a cache it was not in.
  					 if(MapPointCache.mapDingParkPoint.containsKey(itemNew.getParkId())){
  							MapPointCache.mapDingParkPoint.put(itemNew.getParkId(), itemNew);
  						}
  					 if(MapPointCache.mapSearchParkPoint.containsKey(itemNew.getParkId())){
  							MapPointCache.mapSearchParkPoint.put(itemNew.getParkId(), itemNew);
  						}
  				   }
  			   }
  		   }
  		   
			// removeItem fails when the item is not in the overlay, for example after it has
			// already been replaced; the method then returns false.
			if (removeItem(item)) { // 先将用户点下的Item对象从原来位置移除，然后再重新添加回去以刷新Item
				String parkstat = "未知";
				if(info.get("berthFreeLevel")!=null){
					parkstat = info.get("berthFreeLevel").toString();
				}
				ParkStatEnum stat = ParkStatEnum.getStat(parkstat);
				// With an unknown status, the same object is re-added unchanged, and the bottom
				// bar shows "未知" on the FREE colour.
				if (stat==null) {
					addItem(item);
					mainActivity.pshengyunum.setText("未知");
					mainActivity.layoutBottom.setBackgroundColor(mainActivity
							.getResources().getColor(ParkStatEnum.FREE.getStatColor()));
					if(isChangePre){
						preChangeItem = item;
					}
				} else {
					 // 创建一个新的Item对象
					MyOverlayItem itemNew = new MyOverlayItem(item.getPoint(), "item", "item",null);
					if (isChangePre) {
						mainActivity.pshengyunum.setText(stat.getShortStatShow()); //底部
						mainActivity.layoutBottom.setBackgroundColor(mainActivity.getResources().getColor(stat.getStatColor()));
						itemNew.setMarker(stat.getBigDrawable());  //泊位图标
						itemNew.setBigIcon(true);
						preChangeItem = itemNew; //大图标
					} else {
						// A status refresh of the selected lot moves the selection to the new
						// object and rewrites the tip.
						if(preChangeItem!=null&&item==preChangeItem){ //如果点击的是第一次点击的。改变泊位信息
							preChangeItem = itemNew;
							changeTipParkInfo(mainActivity,info); //改变泊位信息
							mainActivity.pshengyunum.setText(stat.getShortStatShow()); //底部
							mainActivity.layoutBottom.setBackgroundColor(mainActivity.getResources().getColor(stat.getStatColor()));
						}
						
						// Keeps the icon size the item had before the refresh.
						if(item.isBigIcon()){ //大图标
							itemNew.setMarker(stat.getBigDrawable());  //泊位图标
							itemNew.setBigIcon(true);
						}else{
							itemNew.setMarker(stat.getSmallDrawable());  //泊位图标
							itemNew.setBigIcon(false);
						}
					}
					itemNew.setMapResult(false);//park
					itemNew.setParkId(item.getParkId());
					addItem(itemNew);
					 if(MapPointCache.mapDingParkPoint.containsKey(itemNew.getParkId())){
							MapPointCache.mapDingParkPoint.put(itemNew.getParkId(), itemNew);
						}
					 if(MapPointCache.mapSearchParkPoint.containsKey(itemNew.getParkId())){
							MapPointCache.mapSearchParkPoint.put(itemNew.getParkId(), itemNew);
					 }
					if (isChangePre) {
						mapView.refresh();
					}
					
				}
				
				if (isChangePre) {
					// Stores the selected park id in a hidden view; clearAll empties it.
					mainActivity.phideParkId.setText(preChangeItem.getParkId()); //保存停车场id
				}
				
			}else{
				return false;
			}
		 return true;
	}
	
	
	/**
	 * 隐藏弹出框并清除选中状态
	 */
	public void clearAll() {
		if(pop!=null){
			pop.hidePop();
		}
		mainActivity.phideParkId.setText("");
		preChangeItem=null;
		prePlaceItem = null;
		MainActivityHelp.showTip(mainActivity, false,true);
	}
	
}
