/*
 * Sets up shared app state at start-up. onCreate creates the Baidu map manager, opens the database
 * through DbUtil and loads marker drawables into static lists, adding 0.7-scaled copies of the
 * three parking markers. The static constants are message codes and shared mutable settings;
 * MyReceiver compares pushed versions against LOCAL_VERSION. The drawable getters index the static
 * lists, so they work only after onCreate has filled them. getBaiduMapManager creates the manager
 * lazily, and onTerminate destroys it.
 */
package com.selnelor.yicar.util;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.baidu.mapapi.BMapManager;
import com.selnelor.yicar.map.MapManagerListener;
import com.selnelor.yicar.store.DbUtil;
import com.selnelor.yicar.ymap.R;

import java.util.ArrayList;
import java.util.List;

public class YiCarApplication extends Application {
	public static final String  DEFAULT_CITY = "杭州";
	/**
	 * All these message codes are distinct values, so a new code needs a number not already used
	 * here.
	 */
	public static final int SUGGEST_OK = 100;
	public static final int POI_SEARCH_END = 101;
	public static final int PARK_INFO_SEARCH_END = 102;
	public static final int PARK_INFO_SEARCH_NONE = 103;
	public static final int PARK_INFO_DINGWEI_SEARCH_NONE = 104;
	public static final int PARK_FAV_RETURN_END = 105;
	public static final int PARK_DRIVE_OK = 106;
	public static final int PARK_REFRESH_OK = 107;
	public static final int	FAV_RETURN_TO_MAP =108;
	public static final int FAV_RETURN_TO_MAP_SEARCH_END = 109;
	public static final int	FEED_BACK_OK =110;
	public static final int	SUGGEST_MAP_BACK =111;
	public static final int MAP_DONE  = 1;
	public static final int LOCATION_DONE = 2;
	//搜索获取信息,判断收藏夹停车场信息状态的2个常量
	public static final int	QUERY_PARK_OK =4;
	public static final int	QUERY_PARK_NO =6;
	//添加收藏
	public static final int	SHOUCANG_PARK_OK = 7;
	public static final int	SHOUCANG_PARK_FAIL = 8;
	public static final int	SHOUCANG_PARK_EXIST = 9;
	public static final int SHOUCANG_PARK_DEL_OK = 10;
	public static final int	SHOUCANG_PARK_DEL_FAIL = 11;
	public static final int NET_WORK_ERROR = 201;
	//发送渠道id
	public static String  CHANNEL_ID = "";
	//第一次定位需要设置指南针北极针朝向ag
	public static boolean IS_FIRST_LOCATION = false;
	//错觉提醒中的地点和热门进入地图的
	public static boolean IS_HOT_TIP = false;
	//搜索范围km
	public static int SEARCH_FANWEI =0;
	//本地版本
	public static String LOCAL_VERSION = "";
	public static String NET_WORK = "网络异常,请稍候再试";
	/**
	 * Starts null, so readers must handle null.
	 */
	public static SparseArray<String> SEARCH_HISTORY = null;
	
	//地点标记图标
	private static List<Drawable> resAddressSources =new ArrayList<Drawable>();
	public static List<Drawable> smallAddressResSources =new ArrayList<Drawable>();
	//停车场标记图标
	public static List<Drawable> resParkSources =new ArrayList<Drawable>();
	public static List<Drawable> resParkSmallSources =new ArrayList<Drawable>();
	/**
	 * Created lazily by getBaiduMapManager and released in onTerminate.
	 */
	private BMapManager mBMapManager = null;
	
	private static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public boolean m_bKeyRight = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Called for its side effect of creating and initializing the map manager first. The
		// returned value is not kept here.
		getBaiduMapManager();
		DbUtil.getDb(this);
		// Insertion order fixes the indices: address 0 is marker_place and 1 is marker_place2, and
		// parking 0, 1 and 2 are free, busy and normal.
		resAddressSources.add(getResources().getDrawable(R.drawable.marker_place));
		resAddressSources.add(getResources().getDrawable(R.drawable.marker_place2));
		resParkSources.add(getResources().getDrawable(R.drawable.marker_free));
		resParkSources.add(getResources().getDrawable(R.drawable.marker_busy));
		resParkSources.add(getResources().getDrawable(R.drawable.marker_normal));
		
		//小图标,推荐停车点用的
		resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkSources.get(0), 0.7f, 0.7f));
		resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkSources.get(1), 0.7f, 0.7f));
		resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkSources.get(2), 0.7f, 0.7f));
	}
	
	/**
	 * Index 1 holds marker_place2, and calling this before onCreate fills the list throws
	 * IndexOutOfBoundsException.
	 */
	public static Drawable  getSmallPlaceDraw(){
		return  resAddressSources.get(1);
	}
	public static Drawable  getBigPlaceDraw(){
		return  resAddressSources.get(0);
	}
	

	@Override
	public void onTerminate() {
		// The null check lets termination run when no manager was created, and clearing the field
		// lets a later getBaiduMapManager call build a new one.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	public BMapManager getBaiduMapManager() {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(this);
			MapManagerListener mapManager = new MapManagerListener(this);
			// On init failure a toast is shown and null is returned, so callers must check for
			// null.
			if (!mBMapManager.init(strKey, mapManager)) {
				TipUtil.tipMsg(this, "BMapManager  初始化错误!");
				return null;
			}
		}
		return mBMapManager;
	}
	
	

}
