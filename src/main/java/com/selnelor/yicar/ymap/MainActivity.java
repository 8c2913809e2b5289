/*
 * Runs the main map screen: it checks for a network, then builds the map, the overlay, the POI
 * search and a background locating thread, all sharing one MainActivityHandler created before
 * them. Keyword searches go through MKSearch and its YiMapSearchListener, while a progress dialog
 * held in lockProgress covers each wait. Other screens are started for a result. onActivityResult
 * only stores what they send back, and onResume then acts on it by centring the map and starting a
 * ParkAsyncTask to find nearby parking. Favourite toggling runs on a worker thread and reports
 * back through commonHandler, so the icon and tips change on the main thread.
 */
package com.selnelor.yicar.ymap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.layout.MkItemComparator;
import com.selnelor.yicar.map.MainActivityHandler;
import com.selnelor.yicar.map.MapAsyncTask;
import com.selnelor.yicar.map.MapOverTouch;
import com.selnelor.yicar.map.MapPointCache;
import com.selnelor.yicar.map.MapReturn;
import com.selnelor.yicar.map.MyOverlayItem;
import com.selnelor.yicar.map.ParkAsyncTask;
import com.selnelor.yicar.map.YiMapLocationListener;
import com.selnelor.yicar.map.YiMapSearchListener;
import com.selnelor.yicar.net.NetUtil;
import com.selnelor.yicar.store.ParkDbUtil;
import com.selnelor.yicar.util.DensityUtil;
import com.selnelor.yicar.util.MyReceiver;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends ParentActivity {

	/**
	 * Holds the most recent progress dialog. Each getLockDialog call makes a new one and replaces
	 * this reference, and onResume and onDestroy dismiss whichever one is current.
	 */
	public ProgressDialog lockProgress = null;

	public LocationData locData = new LocationData();	//定位实体
	public GeoPoint locPoint = null;					//定位中心点
	public MapView mMapView = null;	 					// 地图View
	// 定位相关继承的公共类
	public MapReturn mapReturn = new MapReturn();
	/**
	 * False when onCreate found no network and skipped initAll. onResume checks again, sets this
	 * true and runs initAll once the network is back, so the re-init happens only once.
	 */
	public boolean NET_WORK_OK = false;

	// 联网搜索相关
	public MainActivityHandler mHandler = null;
	/**
	 * Map overlay created in initMap. The touch listener, searches and parking tasks all draw
	 * through it, so it stays null until the network check passes.
	 */
	public MapOverTouch ov = null;
	int downTipHeight = 0;
	
	/**
	 * Keyword of the latest search, stored by textSearch and public so other code holding this
	 * activity can read it.
	 */
	public String newSearchText = "";
	/**
	 * These three address fields are either all set by onActivityResult or all left null. onResume
	 * uses them only when all three are set, then clears them.
	 */
	private String activityResultAdrPname=null;
	private String activityResultAdrPid=null;
	private String[] activityResultAdrPoint=null;
	/**
	 * Set by a FAV_RETURN_TO_MAP result. onResume uses them only when both are non-null, and
	 * clears both afterwards.
	 */
	private String favPid=null;
	private String favPoint=null;
	/**
	 * Set when SUGGEST_MAP_BACK comes back. onResume reads it and then clears it.
	 */
	private boolean suggestMapBack=false;
	public SimpleAdapter adapter2;
	public MyOverlayItem favMapBackItem;
	//应用全局application
	private YiCarApplication app;
	
	
	public SimpleAdapter adapter=null;
	public TextView paddress;
	public TextView pname;
	public TextView pshengyunum;
	public TextView phideParkId;
	public TextView ppay;
	public ImageButton shoucThisButton;
	public ImageButton sousuoButton;
	public ImageButton pathImg;
	public AutoCompleteTextView completeTextView;
	public TextView liebiaoButton;
	public LinearLayout topright;
	public LinearLayout hideFocuse;
	

	public LinearLayout layoutBottom;
	public LinearLayout downMiddle;
	public LinearLayout mapdowntip;
	public MKSearch mSearch;   //使用联网搜索服务时的必须对象
	public YiMapSearchListener searchListener;
	/**
	 * Location client made in initMap. dingwei asks it for a fresh fix, and MapAsyncTask receives
	 * it to run the first locating.
	 */
	LocationClient mLocClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time for the startup duration reported below.
		long start=System.currentTimeMillis();
		setContentView(R.layout.activity_main);
		app = (YiCarApplication)this.getApplication();
		completeTextView=(AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		pname=(TextView) findViewById(R.id.pname);
		pshengyunum=(TextView) findViewById(R.id.pshengyunum);
		phideParkId=(TextView) findViewById(R.id.phideParkId);
		paddress=(TextView) findViewById(R.id.paddress);
		ppay=(TextView)findViewById(R.id.ppay);
		shoucThisButton=(ImageButton)findViewById(R.id.shoucThisButton);
		sousuoButton=(ImageButton)findViewById(R.id.sousuoButton);
		pathImg=(ImageButton)findViewById(R.id.pathImg);
		liebiaoButton=(TextView)findViewById(R.id.liebiaoButton);
		topright=(LinearLayout)findViewById(R.id.topright);
		hideFocuse=(LinearLayout)findViewById(R.id.hideFocuse);
	    layoutBottom=(LinearLayout) findViewById(R.id.layoutBottom);
	    mapdowntip=(LinearLayout) findViewById(R.id.mapdowntip);
	    downMiddle=(LinearLayout) findViewById(R.id.downMiddle);
	    //判断有没有网
		if(!NetUtil.hasInternet(this)){
			TipUtil.tipMsg(this, "请检查您的网络");
			StatService.onEvent(this, "netError", "noNet", 1);
			NET_WORK_OK = false;
		}else{
			// After this flag initAll builds the whole screen. The elapsed time is then reported,
			// with the String round trip turning the long milliseconds into the int the stat call
			// takes.
			NET_WORK_OK = true;
			//初始化一些东西
			initAll();
			//统计相关 
			StatService.onEventDuration(this,"mainStart","主页面启动", Integer.parseInt(String.valueOf(System.currentTimeMillis()-start)));
			//热点提示，限定时间
			Calendar cal=Calendar.getInstance();
			// The fields set here give a cutoff, while minutes and seconds keep the current
			// values. The hot tip dialog appears only while its flag is on and the current time is
			// still before this cutoff.
			cal.set(Calendar.YEAR, 2013);
			cal.set(Calendar.MONTH, 8);
			cal.set(Calendar.DATE, 15);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			long limitDay=cal.getTime().getTime();
			if(YiCarApplication.IS_HOT_TIP&&System.currentTimeMillis()<limitDay){
				MyReceiver.showTipDialog(this, getResources().getString(R.string.hotTipStr));
			}
		}
	}
	/**
	 * 初始化总入口
	 */
	public void initAll(){
		//初始化控件
		initControlView();
		//判断gps是否开启，没有的话跳转
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// When GPS is off, NetUtil.goToGps is called and setup carries on right after it.
		boolean isGps=locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!isGps){
			StatService.onEvent(this, "netError", "noGps", 1);
			NetUtil.goToGps(this);
		}
		//获取地图控件引用,地图管理类
		app.getBaiduMapManager().start();
        // isFirst is static, so it is set back to true on every init, including the re-init from
        // onResume.
        YiMapLocationListener.isFirst=true;
        mMapView = (MapView) findViewById(R.id.bmapView);
		// Not cancelable, so the user cannot close it; only code calling dismiss on lockProgress
		// can.
		getLockDialog("定位中，请稍后...",false);//锁屏，等待定位成功再解锁
		//准备handler
		mHandler = new MainActivityHandler(this);
		initMap();
	}
    /**
     * 初始化地图相关数据
     */
    public void initMap(){
    	long mapss=System.currentTimeMillis();
        //准备大头针图标
        Drawable marker = getResources().getDrawable(R.drawable.marker_busy);  //得到需要标在地图上的资源
        mMapView.setLongClickable(true);
        // Zoom 15 is the starting level, and bigger and smaller step from it.
        mMapView.getController().setZoom(15);
        mMapView.getController().enableClick(true);  
        mMapView.getController().setOverlookingGesturesEnabled(false); //禁止俯视手势
        mMapView.getController().setRotationGesturesEnabled(false);//设置地图是否允许旋转
        //杭州城市新中心点
        GeoPoint point = new GeoPoint(30276804, 120169824);
        mMapView.getController().setCenter(point); 
        //添加百度地图控件会停靠在左上角，可作为调试用
        mMapView.setBuiltInZoomControls(false);
        //点击地图的时候要隐藏键盘
        mMapView.setOnTouchListener(new View.OnTouchListener() { 
			// Any touch hides the bottom tip unless a route is shown, closes the keyboard and the
			// popup, and returns false so the map still handles the gesture.
			public boolean onTouch(View v, MotionEvent event) {
				if(MainActivityHelp.isNotInpath){//隐藏底部提示栏
					MainActivityHelp.showTip(MainActivity.this, false, false);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);        
				imm.hideSoftInputFromWindow(completeTextView.getWindowToken(), 0);
				completeTextView.clearFocus();   //控件失去焦点即可
				// ov is assigned further down in initMap, which finishes before any touch can
				// arrive.
				ov.pop.hidePop();
				return false;
			}
		});
        //初始化百度定位,百度手机引擎
        mLocClient = new LocationClient(this);
		// 联网搜索相关
        mSearch = new MKSearch(); 
        //地图添加覆盖物，当手动触摸地图完毕后，去查询范围内停车点也需要用到
		ov = new MapOverTouch(marker,this,mMapView,mHandler);
		mMapView.getOverlays().add(ov);  //将覆盖物添加到当前地图作为额外的layer  
		// 监听地图的搜索Listener,通过外面获取的定位中心点
		searchListener = new YiMapSearchListener(this,mMapView,mHandler,locPoint);
		// 初始化mSearch
 		mSearch.init(app.getBaiduMapManager(), searchListener);
		// 设置每页返回的POI数量
 		MKSearch.setPoiPageCapacity(20);
		//开启一个线程去定位
		MapAsyncTask masy=new MapAsyncTask(mMapView,MainActivity.this,mapReturn,mLocClient,mHandler,locData);
		masy.start();
		StatService.onEventDuration(this,"mainStart","主Map启动", Integer.parseInt(String.valueOf(System.currentTimeMillis()-mapss)));
    }

	/**
	 * This public form always makes a cancelable dialog; the private overload lets initAll and
	 * textSearch make ones the user cannot cancel.
	 */
	public void getLockDialog(String msg){
		this.getLockDialog(msg,true);
	}
	/**
	 * Shows the dialog at once and stores it in lockProgress for later dismissal.
	 */
	private void getLockDialog(String msg,boolean isCancelable){
		lockProgress=new ProgressDialog(this);
		lockProgress.setMessage(msg);
		lockProgress.setCancelable(isCancelable);
		lockProgress.show();
	}
	private void initControlView() {
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		//上面的搜索地址输入框;
		int jian10=DensityUtil.dip2px(this, 10);
		int pixheight=DensityUtil.dip2px(this, 40);
		// Width is the screen width minus 10dp on each side, for its 10dp margins. On a 720px
		// screen at density 2, that gives 680px wide and 80px high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width-jian10*2, pixheight);
		params.setMargins(jian10, DensityUtil.dip2px(this, 20), jian10, 0);
		completeTextView.setLayoutParams(params);
		completeTextView.bringToFront();
		topright.setVisibility(View.VISIBLE);
		topright.bringToFront();
		
		//下边的停车位信息栏
		int dd=DensityUtil.dip2px(this, 70);
		int downTipWidth=width-dd-DensityUtil.dip2px(this, 80);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(downTipWidth, DensityUtil.dip2px(this, 80));
		downMiddle.setLayoutParams(lparams);
		mapdowntip.setBackgroundColor(getResources().getColor(R.color.gray));
		this.downTipHeight=mapdowntip.getHeight();
		// Returning true consumes every touch on the tip bar, so it never reaches views beneath
		// it.
		mapdowntip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	


	/**
	 * 搜索
	 * @param newSearchText
	 * @param isWhole 是否全城找
	 */
	public synchronized void textSearch(String newSearchText,boolean isWhole){
		// An empty keyword only shows a toast: no dialog opens and earlier results stay on the
		// map.
		if(newSearchText.length() <1) {
			Toast.makeText(MainActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		//锁屏，在mapListener里面解锁
		getLockDialog("正在查找地点...",false);
		//如果上一次有找过地址覆盖物，则清除所有
		if(ov!=null){
			ov.clearAll();
		}
		//记录此次搜索的关键字，方便全局获取
		this.newSearchText=newSearchText;
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);        
		imm.hideSoftInputFromWindow(completeTextView.getWindowToken(), 0);
		completeTextView.dismissDropDown();
		completeTextView.clearFocus();
		// The listener gets the keyword before the query is sent. The query runs in the city held
		// by mapReturn, and history is updated only when mSearch exists.
		if (mSearch != null) {
			searchListener.searchText=newSearchText;
			mSearch.poiSearchInCity(mapReturn.getCity(), newSearchText);
			//存入搜索历史
			MainActivityHelp.addToSearchHistory(MainActivity.this,newSearchText);
	    }
	}
	
	/**
	 * 搜索栏切换按钮
	 * @param v
	 */
	public synchronized void switchAll(View v){
		//列表按钮可见时进入列表，否则开启搜索
		if(liebiaoButton.getVisibility()==View.VISIBLE){
			this.gotoLiebiao(v);
		}else{
			textSearch(completeTextView.getText().toString(), false);
		}
	}

	/**
	 * Searches the current text of the input box, the same as switchAll does when the list button
	 * is hidden.
	 */
	public synchronized void searchButtonClick(View v) {
		textSearch(completeTextView.getText().toString(), false);
	}
	public synchronized void gotoLiebiao(View v){
		MainActivityHelp.gotoLiebiao(this);
	}
	/**
	 * 回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is dereferenced without a null check in both RESULT_OK and FAV_RETURN_TO_MAP branches.
		if(resultCode==RESULT_OK){
			Bundle bundle=data.getExtras();
			//依次获取，判断
			String result=bundle.getString("result");
			activityResultAdrPname=bundle.getString("pname");
			activityResultAdrPid=bundle.getString("uid");
			// A missing or empty result, uid or pname clears all three fields, so onResume skips
			// its address branch.
			if(result==null||result.equals("")||activityResultAdrPid==null||activityResultAdrPid.equals("")||activityResultAdrPname==null||activityResultAdrPname.equals("")){
				activityResultAdrPname=null;
				activityResultAdrPid=null;
				activityResultAdrPoint=null;
			}else{
				activityResultAdrPoint=result.split(",");
				// result must split into exactly two comma-separated parts, such as "a,b";
				// something like "1,2,3" clears everything.
				if(activityResultAdrPoint.length!=2){
					activityResultAdrPname=null;
					activityResultAdrPoint=null;
					activityResultAdrPid=null;
				}
			}
			//信息获取完毕
		}else if(resultCode==YiCarApplication.FAV_RETURN_TO_MAP){
			// This branch only stores the point and id; onResume does the map work.
			Bundle bundle=data.getExtras();
			//依次获取，判断
			favPoint=bundle.getString("p");
			favPid=bundle.getString("pid");
			//信息获取完毕
		}else if(resultCode==YiCarApplication.SUGGEST_MAP_BACK){
			suggestMapBack=true;
		}
		
	}
	
	
	/**
	 * 跳转到编辑按钮
	 * @param v
	 * @throws Exception 
	 */
	public void gosetting(View v) throws Exception{
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an already running settings screen forward instead of starting a
		// second one. Its result returns through onActivityResult with request code 0.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
		intent.setClass(MainActivity.this, SettingStartActivity.class);
		Bundle iBundle=new Bundle();
		iBundle.putString("from", "main");
		intent.putExtras(iBundle);
		startActivityForResult(intent, 0);
	}

	public void gorefresh(View v) throws Exception{
		MainActivityHelp.refreshIcon(this);
	}
	//定位
	public void dingwei(View v)throws Exception{
		 // Unlike the startup dialog this one is cancelable. The map check also means mLocClient
		 // has been built.
		 if (mMapView != null) {
			 this.getLockDialog("定位中...",true);
			 mLocClient.requestLocation();
		}
	}
	//规划路径
	public void cargo(View v)throws Exception{
		MainActivityHelp.pathGo(this);
	}
	//放大
	public void bigger(View v)throws Exception{
		if (mMapView != null) {
			mMapView.getController().zoomIn();
		}
	}
	//缩小
	public void smaller(View v)throws Exception{
		if (mMapView != null) {
			mMapView.getController().zoomOut();
		}
	}
	public void shoucang(View v) throws Exception{
		// The label screen's result comes back to onActivityResult, where FAV_RETURN_TO_MAP is
		// handled.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
		intent.setClass(MainActivity.this, ParkLabelActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	Handler commonHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The SHOUCANG_PARK_* codes are sent by the background thread in docang. They are
			// handled here on the main thread, because views may only be touched from that thread.
			case YiCarApplication.SHOUCANG_PARK_OK:
				TipUtil.tipMsg(MainActivity.this,"收藏成功!");
				setShoucangImg(true);
				break;
			case YiCarApplication.SHOUCANG_PARK_FAIL:
				TipUtil.tipMsg(MainActivity.this,"收藏失败");
				break;
			case YiCarApplication.SHOUCANG_PARK_EXIST:
				TipUtil.tipMsg(MainActivity.this,"已收藏!");
				break;
			case YiCarApplication.SHOUCANG_PARK_DEL_OK:
				TipUtil.tipMsg(MainActivity.this,"已取消收藏!");
				setShoucangImg(false);
				break;
			case YiCarApplication.SHOUCANG_PARK_DEL_FAIL:
				TipUtil.tipMsg(MainActivity.this,"删除失败,请稍候再试!");
				setShoucangImg(true);
				break;
			}
		}
	};
	public void docang(View v)throws Exception{
		 // The park id is read from the hidden id view, and its details come from MapPointCache.
		 final String mainValue=phideParkId.getText().toString();
		 Map<String,Object> mapInfo=MapPointCache.getParkInfoById(mainValue);
		 // keys and values are parallel: n holds the name, c the payment text, a the address and
		 // pp the point.
		 final String[] keys={"n","c","a","pp"};
		 // Nothing is saved when the name, address or payment is missing.
		 if(mapInfo.get("parkName")==null||mapInfo.get("address")==null||mapInfo.get("ppay")==null){
			 return;
		 }
		 // The point is stored as "x-y": mapbaidux 120.1 and mapbaiduy 30.2 give "120.1-30.2". A
		 // string over 80 characters is stored as empty.
		 String points=mapInfo.get("mapbaidux").toString()+"-"+mapInfo.get("mapbaiduy").toString();
		 if(points.length()>80){
			 points="";
		 }
		 final String[] values={mapInfo.get("parkName").toString(),mapInfo.get("ppay").toString(),mapInfo.get("address").toString(),points};
		 // Database work runs off the main thread, and each outcome is posted to commonHandler,
		 // which shows the tip and updates the icon.
		 new Thread("park-fav"){
				public void run(){
					// The button toggles. An existing favourite is deleted; otherwise a new one is
					// saved with the current time. A delete count or row id above 0 means success.
					if(ParkDbUtil.queryPi(MainActivity.this, mainValue).size()!=0){//已收藏!
						int reCount=ParkDbUtil.delete(MainActivity.this, mainValue);
						Log.d("park-del", "main success delete:"+mainValue);
						if(reCount>0){
							commonHandler.sendEmptyMessage(YiCarApplication.SHOUCANG_PARK_DEL_OK);
						}else{
							commonHandler.sendEmptyMessage(YiCarApplication.SHOUCANG_PARK_DEL_FAIL);
						}
					}else{
						long t=ParkDbUtil.saveFavValue(MainActivity.this,mainValue,keys,values, new Date().getTime());
						if(t>0){
							commonHandler.sendEmptyMessage(YiCarApplication.SHOUCANG_PARK_OK);
						}else{
							commonHandler.sendEmptyMessage(YiCarApplication.SHOUCANG_PARK_FAIL);
						}
					}
				};
		 }.start();
		
	}
	
	
	
	@Override
	protected void onResume() {
		// All map work is skipped while initAll has not run.
		if(mMapView!=null){
			mMapView.onResume();
			// Paired with stop in onPause.
			app.getBaiduMapManager().start();
			// Only one pending result is handled per resume, in this order: suggest return, then
			// address pick, then favourite pick.
			if(suggestMapBack){
				//如果是从suggest页面返回的
				searchListener.addPoiItemToMap();
				// With no POIs the dialog is left alone and no parking search starts, but the flag
				// is still cleared below.
				if(MapPointCache.mapAddressMapPoint.size()>0){
					
					lockProgress.dismiss();
					completeTextView.dismissDropDown();
					//得到距离最近的覆盖物，按距离由近至远排序
					List<String> addresses=new ArrayList<String>();
					for(OverlayItem ovItem:MapPointCache.mapAddressMapPoint.values()){
						// Each point becomes "longitude,latitude" in degrees: 120169824 and
						// 30276804 give "120.169824,30.276804".
						String pointAddress=new StringBuilder(String.valueOf(ovItem.getPoint().getLongitudeE6()/1e6)).append(",").append(ovItem.getPoint().getLatitudeE6()/1e6).toString();
						addresses.add(pointAddress);
					}
					List<MyOverlayItem> poisList=new ArrayList<MyOverlayItem>();//从返回结果里面找出最近的点
					poisList.addAll(MapPointCache.mapAddressMapPoint.values());
					MkItemComparator mkComparator = new MkItemComparator();
					mkComparator.context=this;
					// After the sort, the first item is the one shown and centred.
					Collections.sort(poisList, mkComparator);
					//将最近的展示
					if(poisList.size()>0){
						ov.showPop(poisList.get(0).getMpk().name, poisList.get(0).getPoint());
						mMapView.getController().animateTo(poisList.get(0).getPoint());
					}
					//找四周停车点
					this.getLockDialog("请稍等,正在查找所有停车位...");
					ParkAsyncTask parkAsyncPoi=new ParkAsyncTask(this,ov,mHandler,addresses,null,false,false);
					// setZoomType(0) is set only for this many-point search; the single-point
					// search below keeps the default.
					parkAsyncPoi.setZoomType(0);
					parkAsyncPoi.start();
				}
				suggestMapBack=false;
			}else if(activityResultAdrPname!=null&&activityResultAdrPid!=null&&activityResultAdrPoint!=null){
				//如果是从地址列表页面返回的
				//先补充text覆盖物
				searchListener.addPoiItemToMap();
				// Any failure here, such as a point that is not two integers, is dropped silently,
				// and the fields are still cleared afterwards.
				try{
					//获取中心点
					GeoPoint gpt=null;
					// A cached item for the id wins. Otherwise the two parsed parts become the
					// point, first as latitude and second as longitude, in microdegrees.
					MyOverlayItem item=MapPointCache.mapAddressMapPoint.get(activityResultAdrPid);
					if(item!=null){
						ov.showPlace(item);
						gpt=item.getPoint();
					}else{
						gpt=new GeoPoint(Integer.parseInt(activityResultAdrPoint[0]), Integer.parseInt(activityResultAdrPoint[1]));
					}
					//弹框覆盖物，并且移动到中心点
					mMapView.getController().animateTo(gpt);
					ov.showPop(activityResultAdrPname,gpt);
					//找四周停车点
					List<String> addresses=new ArrayList<String>();
					addresses.add(new StringBuilder(String.valueOf(gpt.getLongitudeE6()/1e6)).append(",").append(gpt.getLatitudeE6()/1e6).toString());
					this.getLockDialog("请稍等,正在查找附近停车位...");
					ParkAsyncTask parkAsync=new ParkAsyncTask(this,ov,mHandler,addresses,null,false,false);
					parkAsync.start();
					Log.e("gotip", "gotip2:"+activityResultAdrPid);
				}catch(Exception e){}
				activityResultAdrPname=null;
				activityResultAdrPoint=null;
				activityResultAdrPid=null;
				//end如果是从地址列表页面返回的
			}else if(favPoint!=null&&favPid!=null){
				//如果是从停车场列表页面返回的 
					//获取中心点
					String[] pp=favPoint.split("\\-");
					// The stored point must split on '-' into exactly two parts, which become one
					// "x,y" address. Unlike the other branches, this task gets favPid and true as
					// its last flag.
					if(pp.length==2){
						List<String> addresses=new ArrayList<String>();
						addresses.add(new StringBuilder(pp[0]).append(",").append(pp[1]).toString());
						new ParkAsyncTask(this,ov,mHandler,addresses,favPid,false,true).start();
					}
					// Cleared even when the point is malformed, so a bad value is not tried again.
					favPoint=null;
					favPid=null;
				//end如果是从停车场列表页面返回的
			}
		}
		super.onResume();
		//当恢复网络时重新刷新页面
		if(!NET_WORK_OK){
			if(NetUtil.hasInternet(this)){
				NET_WORK_OK = true;
				//重新初始化页面;
				initAll();
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops the map manager while the screen is hidden; onResume starts it again.
		if(mMapView!=null){
			mMapView.onPause();
			app.getBaiduMapManager().stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog avoids leaking its window after the activity ends.
		if(this.lockProgress!=null){
			this.lockProgress.dismiss();
		}
		if(mMapView!=null){
			// The manager is stopped before the map view is destroyed.
			app.getBaiduMapManager().stop();
			mMapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state in the same bundle.
		if(mMapView!=null){
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(mMapView!=null){
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	/**
	 * Shows the filled favourite icon when true and the plain one when false; commonHandler calls
	 * it after each save or delete.
	 */
	public void setShoucangImg(boolean shoucangImg){
		if(shoucangImg){
			shoucThisButton.setImageResource(R.drawable.favourite_click_focus);
			
		}else{
			shoucThisButton.setImageResource(R.drawable.favourite);
		}
		shoucThisButton.setBackgroundDrawable(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Back first leaves route mode, clearing the drive route and resetting the route icon.
		// Only outside route mode does a press count toward exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!MainActivityHelp.isNotInpath){//如果处于规划路径模式，先退出路径模式
    			MainActivityHelp.showTip(this, false, false);
    			searchListener.clearDrive();
    			pathImg.setImageResource(R.drawable.path);
    			pathImg.setBackgroundDrawable(null);
    			MainActivityHelp.isNotInpath=true;
			}else{
				// Two presses within 2000ms exit. After a toast at time 0, a press at 1000
				// finishes, while a press at 2500 shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					this.finish();
				}
			}
		} else {
			// Other keys fall through to the default handling, whose result is returned.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
