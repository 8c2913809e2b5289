/*
 * A settings screen that links each row to another screen or action and lets the user pick a
 * parking search radius. A three-stop slider maps to 800, 1000 or 1500 m. The value is kept in the
 * shared static YiCarApplication.SEARCH_FANWEI and saved on a background thread through KvUtil.
 * When a push intent carries the action "update", the screen opens and runs the same update check
 * as its button. A spot chosen on the park label screen comes back through onActivityResult and is
 * passed on to the caller.
 */
package com.selnelor.yicar.ymap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.yicar.store.KvEnum;
import com.selnelor.yicar.store.KvUtil;
import com.selnelor.yicar.update.UpdateVersion;
import com.selnelor.yicar.util.ShareUtil;
import com.selnelor.yicar.util.YiCarApplication;

/*
 * 应用设置界面
 */
public class SettingStartActivity extends ParentActivity implements View.OnClickListener{
	private ShareUtil shareUtil;
	private ImageView gobackmap;
	private LinearLayout aboutyi;//关于易停车
	private LinearLayout checkupdate;//检查新版本
	private LinearLayout shiyongzhinan;//使用指南
	private LinearLayout callBackBtn;//意见反馈
	private LinearLayout dafen;//软件打分
	private LinearLayout parcar;//过去车位标签
	private LinearLayout loginreg;
	private LinearLayout tuichu;
	private LinearLayout shareGo;

	private SeekBar mSearchfanweiSB;
	private TextView fanwenshow;//搜索范围
	private TextView versionSetting;//版本


	/**
	 * Set in onCreate when the launching intent's extras hold an "action" key.
	 */
	private boolean isFromReceiver = false;//判断是否是推送过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_start);
		
		parcar = (LinearLayout) findViewById(R.id.parcar);
		parcar.setOnClickListener(this);

		aboutyi = (LinearLayout) findViewById(R.id.aboutyi);
		aboutyi.setOnClickListener(this);
		checkupdate = (LinearLayout) findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(this);
		shiyongzhinan = (LinearLayout) findViewById(R.id.shiyongzhinan);
		callBackBtn = (LinearLayout) findViewById(R.id.callBackBtn);
		shiyongzhinan.setOnClickListener(this);
		tuichu = (LinearLayout) findViewById(R.id.tuichu);
		tuichu.setOnClickListener(this);
		callBackBtn.setOnClickListener(this);
		shareGo = (LinearLayout) findViewById(R.id.sharedBtn);
		shareGo.setOnClickListener(this);
		gobackmap = (ImageView) findViewById(R.id.gobackmap);
		gobackmap.setOnClickListener(this);
		mSearchfanweiSB = (SeekBar) findViewById(R.id.searchfanwei_sb);
		fanwenshow = (TextView) findViewById(R.id.fanwenshow);
		versionSetting = (TextView) findViewById(R.id.versionsetting);		
		
		//设置版本
		versionSetting.setText(getVersionName());
		
		// Stops 0, 1 and 2 stand for 800, 1000 and 1500 m. A stored 1000 puts the thumb at 1. Any
		// other non-zero value, say 1200, lands at stop 2, while the label still shows 1200m until
		// the user drags.
		mSearchfanweiSB.setMax(2);
		if(YiCarApplication.SEARCH_FANWEI==0||YiCarApplication.SEARCH_FANWEI==800){
			mSearchfanweiSB.setProgress(0);
		}else{
			if(YiCarApplication.SEARCH_FANWEI==1000)
				mSearchfanweiSB.setProgress(1);
			else
				mSearchfanweiSB.setProgress(2);
		}
		// Zero means no radius has been set yet. It is replaced by the 800 m default after the
		// slider is placed, so the label reads 800m.
		if(YiCarApplication.SEARCH_FANWEI == 0)
		{
			YiCarApplication.SEARCH_FANWEI = 800;
		}
		fanwenshow.setText(YiCarApplication.SEARCH_FANWEI+"m");
		mSearchfanweiSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is an integer from 0 to 2, so each branch matches exactly one stop and
				// sets the radius that goes with it. The label is then refreshed to match.
				int newProgress = seekBar.getProgress();
				if (newProgress < 1) {
					seekBar.setProgress(0);
					YiCarApplication.SEARCH_FANWEI = 800;
				} else if (newProgress < 2) {
					seekBar.setProgress(1);
					YiCarApplication.SEARCH_FANWEI = 1000;
				} else {
					seekBar.setProgress(2);
					YiCarApplication.SEARCH_FANWEI = 1500;
				}
				fanwenshow.setText(YiCarApplication.SEARCH_FANWEI+"m");
				// Saves the radius under KvEnum.FANWEI_SPAN as a decimal string, for example
				// "1500", so storage work stays off the UI thread. The thread reads the static
				// field when it runs, not when it is created.
				new Thread("Thread Insert SearchFanwei") {
					@Override 
					public void run() {
						KvUtil.savekeyValue(SettingStartActivity.this, KvEnum.FANWEI_SPAN.name(), String.valueOf(YiCarApplication.SEARCH_FANWEI));
					};
				}.start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		//判断是否是推送过来的
		Intent intent = getIntent();
		// Only an "action" extra marks a push launch. The value "update" starts the same check as
		// the checkupdate row.
		if(intent != null && intent.getExtras() != null)
		{
			// 如果是根据推送跳转过来的页面设置为true
			if(intent.getExtras().containsKey("action"))
			{
				isFromReceiver = true;
				String fromAction = intent.getExtras().getString("action");
				if(fromAction.equals("update"))
				{
					//自动检查新版本
					UpdateVersion uv = new UpdateVersion(SettingStartActivity.this);
					uv.handUpdate();
				}
			}
		}

		// The sharedBtn click in onClick calls this object, so it must exist before the first
		// click.
		initShare();
		
	}


	private void initShare() {
		shareUtil = new ShareUtil(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only FAV_RETURN_TO_MAP, returned by the park label screen, is handled. Its extras are sent
		// on to the caller and this screen closes, so the map screen gets the chosen spot. Other
		// result codes are ignored.
		switch(resultCode){
			//从车位标签过来
			case YiCarApplication.FAV_RETURN_TO_MAP:
				Intent intent = new Intent();
				intent.setClass(SettingStartActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Needs data with extras. A FAV_RETURN_TO_MAP result without an intent fails here.
				Bundle bundle2 = data.getExtras();
				intent.putExtras(bundle2);
				setResult(YiCarApplication.FAV_RETURN_TO_MAP, intent);
				finish();
				break;
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// One intent with REORDER_TO_FRONT serves most rows, so screens already in the stack are
		// brought forward instead of being created again. The shiyongzhinan case builds a fresh
		// intent, so that flag is not applied there.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		switch(v.getId()){
		//响应地图按钮请求
		case R.id.gobackmap:
			// The map returns to the front and this screen closes, so pressing back from the map
			// does not come back here.
			intent.setClass(SettingStartActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		//响应停车按钮请求
		case R.id.parcar:
			intent.setClass(SettingStartActivity.this, ParkLabelActivity.class);
			// Request code 0 is not checked. onActivityResult switches only on the result code.
			startActivityForResult(intent, 0);
			break;
	
		case R.id.shiyongzhinan:
			intent = new Intent(SettingStartActivity.this,ViewPageActivity.class);
			Bundle iBundle = new Bundle();
			// The "zhinan" extra set to "1" is what this row sends to ViewPageActivity.
			iBundle.putString("zhinan", "1");
			intent.putExtras(iBundle);
			startActivity(intent);
			break;
		case R.id.callBackBtn:
			intent.setClass(SettingStartActivity.this, CallBackActivity.class);
			startActivity(intent);
			break;
		case R.id.checkupdate:
			//手动检查新版本
			UpdateVersion updateVersion = new UpdateVersion(SettingStartActivity.this);
			updateVersion.handUpdate();
			break;
		case R.id.aboutyi:
			intent.setClass(SettingStartActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		
		case R.id.tuichu:
			new AlertDialog.Builder(this).setTitle("退出").setMessage("确定要退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit first sends the user to the home screen, then kills this app's own
					// process, which ends every activity and static state such as SEARCH_FANWEI.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
														
			break;
		case R.id.sharedBtn:
			shareUtil.page_share_theme_style();
			break;
		}
	}


	/**
	 * Returns the manifest version name for this package, or "final" if the package lookup throws
	 * NameNotFoundException.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String versionName = "final";
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 如果没找到咋办? 不可能没找到的..
        }
		return versionName;
	}
}
