/*
 * Static helpers that wire up the main map screen. The search box's listeners start suggestion
 * searches and show a numbered history dropdown, and search history is kept in a shared
 * SparseArray capped at ten entries. Other helpers clear the map overlay caches and set the zoom
 * from the result distance. Result POIs are sorted by distance and sent to a list screen, and a
 * bottom tip panel slides in and out. Cached parks are refreshed by an encrypted request on a
 * background thread that reports back through the activity's handler. isNotInpath decides whether
 * the path button opens a route view or starts navigation.
 */
package com.selnelor.yicar.layout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.selnelor.yicar.map.BaiduDaoHang;
import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.map.MyOverlayItem;
import com.selnelor.yicar.net.Des3;
import com.selnelor.yicar.net.HttpUtil;
import com.selnelor.yicar.net.ResultCode;
import com.selnelor.yicar.store.SearchHistoryUtil;
import com.selnelor.yicar.util.CommonUtil;
import com.selnelor.yicar.util.DensityUtil;
import com.selnelor.yicar.util.MathUtil;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;
import com.selnelor.yicar.ymap.ParkSuggestListActivity;
import com.selnelor.yicar.ymap.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityHelp {
	/**
	 * 是否点击了路径规划
	 */
	public static boolean isNotInpath=true;
	/**
	 * Time of the last accepted refreshIcon call, in epoch milliseconds; 0 means none yet and
	 * always passes the two-second throttle.
	 */
	public static long lastUpdateTime=0;
	
	/**
	 * 主界面的工具类
	 * */
	public static void initMainActivity(final MainActivity m){
		//文本框输入操作
		m.completeTextView.addTextChangedListener(new TextWatcher() {
			
			// Runs after every edit. It switches the buttons back to search mode, and on an empty
			// box it restores the hint and reopens the history dropdown.
			@Override
			public void afterTextChanged(Editable s) {
				String keyInputText = s.toString().trim();
				m.liebiaoButton.setVisibility(View.GONE);
				m.sousuoButton.setVisibility(View.VISIBLE);
				if(keyInputText.length() == 0){
					m.completeTextView.setHint("请输入要停车的地点");
					showSearchHistory(m);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyInputText = s.toString().trim();
				if(keyInputText.length() >= 2){
					// Text wrapped as "{title...}" is skipped, so a selected history entry
					// rendered this way does not start a suggestion search.
					if(keyInputText.startsWith("{title") && keyInputText.endsWith("}")){
						return;
					}
					// Suggestions start only from two trimmed characters and are scoped to the
					// map's current city.
					m.mSearch.suggestionSearch(keyInputText, m.mapReturn.getCity());
				}
			}
		});
		
		// 点击下拉列表项进行搜索
		m.completeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
		    	TextView textview = (TextView)view.findViewById(R.id.history_place_list_item_textview);
		    	String keyInputText = textview.getText().toString();
		    	if(keyInputText.length() >= 1){
					//1.合成地址，点击了历史记录
		    		String historyPlace = keyInputText;
					// History titles carry a "n." prefix from showSearchHistory. Everything up to
					// the first dot is stripped, so "3.Station" becomes "Station"; a dot at index
					// 0 is kept.
					if(historyPlace.indexOf(".") > 0){
						historyPlace = historyPlace.substring(historyPlace.indexOf(".") + 1, historyPlace.length());
					}
					m.completeTextView.setText(historyPlace);
					m.textSearch(historyPlace,true);
		    	}
			}
		});
		
		m.completeTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyInputText = v.getText().toString();
				m.textSearch(keyInputText, false);
				// Returning true consumes the editor action after the search is started.
				return true;
			}
		});
		m.completeTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false){
					m.completeTextView.dismissDropDown();
				}else{
					m.completeTextView.setHint("");
					MainActivityHelp.showSearchHistory(m);
				}
				// The map popup is hidden on both focus gain and focus loss.
				m.ov.pop.hidePop();
			}
		});
	}
	
	
	/**
	 * 把搜索地址存入历史纪录
	 * */
	public synchronized static void addToSearchHistory(final MainActivity m,final String history){
		StatService.onEvent(m, "searchTip", history, 1);
		 // The store and the shared SparseArray are updated off the UI thread; only the thread
		 // start is inside the synchronized method.
		 new Thread("park-store"){
			public void run() {
				Integer removeID = null;
				Integer maxId=0;
				SearchHistoryUtil.saveHistory(m, history);
				if(YiCarApplication.SEARCH_HISTORY != null){
					for (int i=0;i<YiCarApplication.SEARCH_HISTORY.size();i++){
						int id = YiCarApplication.SEARCH_HISTORY.keyAt(i);
						String value = YiCarApplication.SEARCH_HISTORY.valueAt(i);
						// An existing equal entry is deleted from the store and later from memory,
						// so re-searching a place moves it to the newest id rather than
						// duplicating it.
						if(history.equals(value)){
							removeID=id;
							SearchHistoryUtil.deleteOne(m, removeID);
						}
						// Tracks the highest id so the new entry gets maxId+1 and sorts last in
						// the key-ordered SparseArray.
						if(maxId<id)maxId=id;
					}
					if(removeID!=null)
					YiCarApplication.SEARCH_HISTORY.remove(removeID);
				}else{
					YiCarApplication.SEARCH_HISTORY = new SparseArray<String>();
				}
				maxId++;
				YiCarApplication.SEARCH_HISTORY.put(maxId, history);
				// SparseArray keeps keys ascending, so keyAt(0) is the oldest id. With ids 1..10
				// present, adding id 11 removes id 1.
				if(YiCarApplication.SEARCH_HISTORY.size() > 10){
					YiCarApplication.SEARCH_HISTORY.remove(YiCarApplication.SEARCH_HISTORY.keyAt(0));
				}
				
			}
		}.start();
	}


	/** 
	 * 显示搜索地址的历史记录
	 * */
	public static void showSearchHistory(MainActivity m){
		SparseArray<String> searchHistory = YiCarApplication.SEARCH_HISTORY;
		if(searchHistory == null || searchHistory.size() <= 0)
			return;
		ArrayList<Map<String, Object>> listAdapterData = new ArrayList<Map<String, Object>>();
		int itemNumber = 1;
		// Walks from the highest key down, so the newest entry is numbered 1; null values are
		// skipped without using a number.
		for(int i = YiCarApplication.SEARCH_HISTORY.size() - 1 ; i > -1 ; i -- ){
			Map<String, Object> map = new HashMap<String, Object>();
			String val = searchHistory.valueAt(i);
			if(val != null){
				map.put("title", itemNumber + "." + val);
				listAdapterData.add(map);
				itemNumber ++;
			}
		}
		
		m.adapter2 = new SimpleAdapter(m, listAdapterData, R.layout.auto_item_history, new String[] {"title"}, new int[] { R.id.history_place_list_item_textview });
		m.completeTextView.setAdapter(m.adapter2);
		// Row height shrinks to 42dp beyond six entries; eight entries give 8×42 = 336dp, while
		// five give 5×48 = 240dp.
		if(searchHistory.size() > 6){
			int itemHeightPx = DensityUtil.dip2px(m, 42);
			m.completeTextView.setDropDownHeight(searchHistory.size() * itemHeightPx);	
		}else{
			int itemHeightPx = DensityUtil.dip2px(m, 48);
			m.completeTextView.setDropDownHeight(searchHistory.size() * itemHeightPx);	
		}
		m.completeTextView.showDropDown();
	}
	
	/**
	 * 清除缓存的点
	 * @param isDingWei 是否包含定位点
	 * */
	public static void clearMapOver(MainActivity m,boolean isDingWei){
		// Overlay items are removed from the map before their cache maps are cleared, since the
		// maps are the only handle on them here.
		if(isDingWei){
			for(OverlayItem item:MapPointCache.mapDingParkPoint.values()){
				m.ov.removeItem(item);
			}
			MapPointCache.mapDingParkPoint.clear();
			MapPointCache.dingweiParkinfo.clear();
		}else{
			for(OverlayItem item:MapPointCache.mapSearchParkPoint.values()){
				m.ov.removeItem(item);
			}
			MapPointCache.mapSearchParkPoint.clear();
			MapPointCache.searchParkinfo.clear();
		}
		m.mMapView.refresh();
	}
	
	/**
	 * 每次搜索结果或者进入程序来设置缩放比例
	 * */
	public static void changeMapZoom(MainActivity m,double maxDis){
		// For example, 800 m gives zoom 16, 3000 m gives 15 and 6000 m gives 13; non-positive
		// distances leave the zoom unchanged.
		if(maxDis<=0)return;
		if(maxDis<1500&&maxDis>0){
			m.mMapView.getController().setZoom(16);//该方法用于进行底图缩放，级别 3-18。
		}else if(maxDis>1500&&maxDis<4500){
			m.mMapView.getController().setZoom(15);
		}else{
			m.mMapView.getController().setZoom(13);
		}
		m.mMapView.refresh();
	}
	
	
	
	/**
	 * 列表按钮处理
	 * */
	public static void gotoLiebiao(MainActivity m){
		// Without a location fix, distances cannot be computed, so nothing is shown.
		if(m.locPoint==null)return;
		Collection<MyOverlayItem> pois = m.searchListener.newMapAddressMapPoint.values();
		List<MyOverlayItem> poisList=new ArrayList<MyOverlayItem>();
		poisList.addAll(pois);
		//按距离排序
		MkItemComparator mkComparator=new MkItemComparator();
		mkComparator.context=m;
		Collections.sort(poisList, mkComparator);
		
		m.liebiaoButton.setVisibility(View.VISIBLE);
		m.sousuoButton.setVisibility(View.GONE);
		ArrayList list=new ArrayList();
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		int i=1;
		for (MyOverlayItem myItem : poisList) {
			MKPoiInfo mpk= myItem.getMpk();
			Map<String, Object> map = new HashMap<String, Object>();
			// Coordinates are sent as "latE6,lngE6" integers.
			String pAddress= new StringBuilder( )
			.append(mpk.pt.getLatitudeE6())
			.append(",")
			.append( mpk.pt.getLongitudeE6() ).toString();
			map.put("uid", mpk.uid);
			map.put("title", i+"."+mpk.name);
			map.put("address", mpk.address);
			map.put("pAddress", pAddress);
			map.put("distance",MathUtil.getDistance( DistanceUtil.getDistance(m.locPoint, mpk.pt) ));
			listItem.add(map);
			i++;
		}
		// The item maps are wrapped in an outer list and passed under "key1" for
		// ParcelableArrayList transport.
		list.add(listItem);
		
		Intent intent=new Intent();
		intent.setClass(m, ParkSuggestListActivity.class);
		Bundle bundle=new Bundle();
		bundle.putParcelableArrayList("key1", list);
		bundle.putString("searchText", m.newSearchText);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		m.startActivityForResult(intent, 0);
	}
	
	/**
	 * 根据结果进行底部的显示与隐藏
	 * @param isShow 是否显示
	 * @param isClearPath 如果隐藏是否更新路径按钮和路径结果
	 * */
	private static boolean isNowShow=false;
	public synchronized static void showTip(final MainActivity m,boolean isShow,boolean isClearPath){
		// Repeating the current state is a no-op unless isClearPath asks for the path reset.
		if(((isNowShow&&isShow) || (!isNowShow&&!isShow)) && !isClearPath) return ;
		isNowShow=isShow;
		
		int height=0;
		if(isShow){
			height=DensityUtil.dip2px(m, 80);
		}
		final int layoutHeight=height;
		// Offsets are in multiples of the panel's own height: showing slides from one height below
		// into place, hiding slides down out of view.
		int fromY = isShow?1:0;
		int toY = isShow?0:1;
		TranslateAnimation  animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF ,toY);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				m.mapdowntip.clearAnimation();
				// On hide, the height is dropped to layoutHeight (0) only after the slide ends, so
				// the panel stays visible while it animates.
				if(!isShow){
					RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							layoutHeight);
					ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					m.mapdowntip.setLayoutParams(ll);	
				}
			}
		});
		m.mapdowntip.startAnimation(animation);
		
		//移动后就改变位置
		if(isShow){
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					layoutHeight);
			ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			m.mapdowntip.setLayoutParams(ll);	
		}
		
		//处理路径结果
		if(isClearPath){
			// Resets routing so the next pathGo opens the route view again, and restores the
			// default path icon.
			isNotInpath=true;
			m.searchListener.clearDrive();
			m.pathImg.setImageResource(R.drawable.path);
			m.pathImg.setBackgroundDrawable(null);	
		}
	}
	
	/**
	 * 定位图标刷新
	 * */
	static synchronized public void refreshIcon(final MainActivity m){
		// Calls within 2000 ms are ignored. The timestamp is stamped before the empty-cache check,
		// so even a call with nothing to refresh starts a new window.
		if(lastUpdateTime==0||System.currentTimeMillis()-lastUpdateTime>=2000){
			lastUpdateTime=System.currentTimeMillis();
			
			final Map<String, OverlayItem> dingweiParks=MapPointCache.mapDingParkPoint;
			final Map<String, OverlayItem> searchParks=MapPointCache.mapSearchParkPoint;
			if(dingweiParks.size()==0&&searchParks.size()==0)return ;
			
			// A blocking dialog is raised before the request; the handler receives the result
			// afterwards.
			m.mHandler.getLockDialog("刷新中...");
			new Thread("refresh-park"){
				public void run() {
					String queryParam="";
					// Keys from both caches are joined by commas, and the trailing comma is
					// trimmed: keys "A" and "B" give "A,B".
					for (String dingweis : dingweiParks.keySet()) {
						queryParam+=dingweis+",";
					}
					for (String dingweis : searchParks.keySet()) {
						queryParam+=dingweis+",";
					}
					if(queryParam.length()>0){
						queryParam=queryParam.substring(0, queryParam.length()-1);
					}
					
					ResultCode rc = null;
					try {
						long nowTime=System.currentTimeMillis();
						// The timestamp and version are encrypted into a single p parameter.
						String p = Des3.encryptBaseUrl("pcodes="+queryParam+"&t="+nowTime+"&f=0"+"&v="+YiCarApplication.LOCAL_VERSION, "YOUR_DES3_KEY");
						String json = HttpUtil
								.queryStringForPost("http://api.parkservice.example/spark/getpark.json?p="+p);
						if (json.equals("网络异常")) {
							Log.e("error", "return" + json);
						} else {
							String desResult = Des3
									.decode(json, "YOUR_DES3_KEY");
							
							rc = CommonUtil.gson.fromJson(
									desResult,ResultCode.class);

						}
					} catch (Exception e) {
						Log.e("netReturnError2", String.valueOf(e.getMessage()));
					}

					// A message is always sent, even on failure, with rc left null, so the handler
					// hears back after every request.
					Message message=new Message();
					Bundle bd=new Bundle();
					message.what = YiCarApplication.PARK_REFRESH_OK;
					bd.putSerializable("rc", rc);
					message.setData(bd);
					m.mHandler.sendMessage(message);
				};
			}.start();
		}
	}
	
	
	/** 路径按钮点击处理 */
	synchronized public static void pathGo(MainActivity m){
		boolean isGo=true;//是否跳转
		// The first press opens the Baidu route view and flips the flag; later presses start
		// navigation until showTip clears the path.
		if (isNotInpath) {// 跳转到百度地图进行路径显示
			isGo=false;
			BaiduDaoHang.baiduCargo(m);
			isNotInpath=false;
		}
		if(isGo){
			boolean baiduInstalled=BaiduDaoHang.isBaiduMapsInstalled(m);
			doDaoHang(m,baiduInstalled);
		}
	}
	
	/**
	 * 进行导航操作
	 * @param isBaidu 是否是百度地图导航
	 * */
	public static void doDaoHang(MainActivity m,boolean isBaidu){
		if(m.ov!=null && m.ov.currentInfo!=null){
			double x=0;
			double y=0;
			if(m.ov.currentInfo.get("mapbaidux")!=null){
				String smapx=m.ov.currentInfo.get("mapbaidux").toString();
				// Empty or literal "null" coordinates stay 0, which is treated as missing below.
				if(!smapx.equals("")&&!smapx.equals("null")){
					x=Double.parseDouble(smapx);
				}
			}
			if(m.ov.currentInfo.get("mapbaiduy")!=null){
				String smapy=m.ov.currentInfo.get("mapbaiduy").toString();
				if(!smapy.equals("")&&!smapy.equals("null")){
					y=Double.parseDouble(smapy);
				}
			}
			Object parkName=m.ov.currentInfo.get("parkName");
			if(x!=0&&y!=0&&parkName!=null&&!parkName.equals("")){
				String from=m.locData.latitude+","+m.locData.longitude;
				// Destination is "y,x", i.e. latitude first, to match the "latitude,longitude"
				// order of from.
				String to=y+","+x;
				if(isBaidu){
					BaiduDaoHang.baiduMapsDaoHang(m, "我的位置", from, to, parkName.toString());
				}else{
					BaiduDaoHang.baiHttp(m, "当前位置", from, to,parkName.toString(),true);	
				}
			}else{
				TipUtil.tipMsg(m, "车位信息有误，请选中其他停车点导航");
			}
		}
	}
	
	 
}
