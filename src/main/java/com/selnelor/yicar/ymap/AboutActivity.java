/*
 * Shows the app's version name on screen and closes when the back button is tapped. When started
 * with an "action" extra equal to "jpush", it also shows a tip dialog through MyReceiver, using
 * the "tipStr" extra as the message.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnelor.yicar.util.MyReceiver;

public class AboutActivity extends ParentActivity {
	private TextView showtextid;
	private Button gobacksetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		showtextid=(TextView)findViewById(R.id.showtextid);
		// The label is the prefix plus the version name, so a versionName of "1.2" gives "版本：
		// 1.2".
		showtextid.setText("版本： "+getVersionName());
		gobacksetting=(Button)findViewById(R.id.gobacksetting);
		
		gobacksetting.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//检测到点击广播事件
		Intent intent=getIntent();
		// These checks let the screen open normally when it is launched without extras.
		if(intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("action")){
			if(intent.getExtras().getString("action").equals("jpush")){
				String message=intent.getExtras().getString("tipStr");
				MyReceiver.showTipDialog(this,message);
			}
		}
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		PackageManager manager = this.getPackageManager();
		// "final" is what the screen shows when the package lookup throws NameNotFoundException.
		String version ="final";
		try {
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return version ;
	}
}
