/*
 * Splash screen that sets up push messaging, picks the channel id from this activity's manifest
 * metadata and then reads stored settings on a background thread into static fields of
 * YiCarApplication. That thread posts a message to showHandler first. The handler waits one
 * second, then opens ViewPageActivity when no SHOW_SLIDE value was stored, or MainActivity
 * otherwise, and closes the splash. The rest of the loading runs during that one-second wait.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.selnelor.yicar.store.KvEnum;
import com.selnelor.yicar.store.KvUtil;
import com.selnelor.yicar.store.SearchHistoryUtil;
import com.selnelor.yicar.util.YiCarApplication;

public class StartActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// jpush初始化
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);            		    		
		// Registers the alias "all" with no tags, so pushes can be sent to every install through a
		// single alias.
		JPushInterface.setAliasAndTags(getApplicationContext(), "all", null);		
		
		// Starts empty so that a missing key or a failed lookup both end up as "default".
		String channel = "";
		try {
			ActivityInfo appInfo = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if(appInfo.metaData!=null){
				if(appInfo.metaData.containsKey("BaiduMobAd_CHANNEL")){
					channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL"); 
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} 		
		// Bundle.getString gives null when the stored value is not a string, such as a numeric
		// channel, so null and empty both map to "default".
		if(channel==null||channel.equals("")){
			YiCarApplication.CHANNEL_ID = "default";
		}else{
			YiCarApplication.CHANNEL_ID = channel;
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Storage reads run off the UI thread, and only showHandler touches the UI afterwards.
		new Thread("start query") {
			@Override
			public void run() {
			
				//判断是否第一次安装
				String is_slide=KvUtil.querykeyValue(StartActivity.this, KvEnum.SHOW_SLIDE.name());
				// Overwritten right after reading, so only a launch that finds the key empty shows
				// the guide.
				KvUtil.savekeyValue(StartActivity.this, KvEnum.SHOW_SLIDE.name(), "false");
				if(is_slide.equals("")){
					// 100 leads to the guide pager and 200 leads to the main screen.
					showHandler.sendEmptyMessage(100);				
				}else{
					showHandler.sendEmptyMessage(200);
				}
				
				//查询fanwei
				String search_fanwei = KvUtil.querykeyValue(StartActivity.this,KvEnum.FANWEI_SPAN.name());
				// The search radius falls back to 800 when the value is unset, cannot be parsed or
				// is zero. For example, "1500" gives 1500 and "abc" gives 800.
				if ( ( search_fanwei ==null ||search_fanwei.equals("") )) {
					YiCarApplication.SEARCH_FANWEI = 800;
				} else {
					int fanwei=0;
					try {
						fanwei = Integer.parseInt(search_fanwei);
						if(fanwei==0) fanwei=800;
						YiCarApplication.SEARCH_FANWEI = fanwei;
					} catch (Exception e) {
						YiCarApplication.SEARCH_FANWEI = 800;
					}
				}
				if(YiCarApplication.SEARCH_FANWEI==0)YiCarApplication.SEARCH_FANWEI = 800;
				
				//获取本地版本号
				PackageManager manager = getPackageManager();
				try {
					PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
					if(info!=null&&info.versionName!=null){
						YiCarApplication.LOCAL_VERSION = info.versionName;
					}else{
						// A null versionName gives "UNKNOW". A NameNotFoundException leaves the
						// field as it was.
						YiCarApplication.LOCAL_VERSION="UNKNOW";
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
		
				// 查询历史搜索
				YiCarApplication.SEARCH_HISTORY = SearchHistoryUtil.queryAll(StartActivity.this);
				
				//判断是否第一次安装
				String is_tip_msg=KvUtil.querykeyValue(StartActivity.this, KvEnum.TIP_HOT_MSG.name());
				// Uses the same read-then-overwrite pattern, so the hot tip is flagged only when
				// the key is found empty.
				KvUtil.savekeyValue(StartActivity.this, KvEnum.TIP_HOT_MSG.name(), "false");
				if(is_tip_msg.equals("")){
					YiCarApplication.IS_HOT_TIP=true;
				}else{
					YiCarApplication.IS_HOT_TIP=false;
				}
			}
		}.start();
	}

	/**
	 * Built during construction on the main thread, so handleMessage and the delayed runnables run
	 * on the UI looper.
	 */
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				Handler handler = new Handler();
				// The one-second delay keeps the splash visible before the next screen starts.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(StartActivity.this,ViewPageActivity.class);
						startActivity(intent);
						// Build.VERSION.SDK is the API level as a string, and the fade transition
						// is applied from level 5 up.
						if(Integer.parseInt(Build.VERSION.SDK)  >= 5){
							overridePendingTransition(R.drawable.alpha_in, R.drawable.alpha_out);  
						}
						// The splash is finished so that back does not return to it.
						StartActivity.this.finish();
					}
				}, 1000);
				break;
			}
			case 200: {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(StartActivity.this,MainActivity.class);
						startActivity(intent);
						StartActivity.this.finish();
					}
				}, 1000);
				break;
			}
			}
		};
	};
}
