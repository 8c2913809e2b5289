/*
 * A login and registration screen. Field sizes are computed at runtime from the screen width. A
 * toggle button switches between login and register mode, and register mode shows an eye button
 * that masks or unmasks the password. The submit button and the third-party buttons only show
 * placeholder dialogs. The flags isRegistry and isShowPwd are shared by textshow and pswdshow.
 * initControl must run after every view has been looked up.
 */
package com.selnelor.yicar.ymap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnelor.yicar.util.DensityUtil;

public class LoginActivity extends ParentActivity {
	private EditText loginname;//用户名
	private EditText loginpswd;//密码
	private Button loginClick;//登陆、注册按钮控件 
	private Button logRegButton;//注册控件
	private ImageButton showpswdlogin;//显示密码的按钮
	private boolean isRegistry=false;//默认登录方式
	/**
	 * pswdshow reads this flag to choose what to apply, and flips it only on a user tap. False
	 * applies plain text and then becomes true. True applies masking and then becomes false.
	 */
	private boolean isShowPwd=true;//默认不显示密码,pswdshow中按取反判断
	public ImageView loginbackid;
	
	private ImageButton weibologin;
	private ImageButton qqlogin;
	private ImageButton renrenlogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginname = (EditText)findViewById(R.id.loginname);
		loginpswd=(EditText)findViewById(R.id.loginpswd);
		loginClick=(Button)findViewById(R.id.loginClick);
		logRegButton=(Button)findViewById(R.id.logRegButton);
		showpswdlogin=(ImageButton)findViewById(R.id.showpswdlogin);
		loginbackid=(ImageView)findViewById(R.id.loginbackid);
		weibologin=(ImageButton)findViewById(R.id.weibologin);
		qqlogin=(ImageButton)findViewById(R.id.qqlogin);
		renrenlogin=(ImageButton)findViewById(R.id.renrenlogin);
		// initControl uses every view found above, so it must come after the findViewById calls.
		initControl();
	}
	
	private void initControl(){//初始化控件
		//获取分辩率
		Display display=getWindowManager().getDefaultDisplay(); 
		int width=display.getWidth();
		int pixwidth=DensityUtil.dip2px(this, 48);
		int pixheight=DensityUtil.dip2px(this,42);
		// Both fields are the screen width minus two 48dp side margins, and 42dp tall. If 48dp
		// converts to 144 px on a 1080 px screen, the fields are 792 px wide with 144 px margins
		// on each side.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width-pixwidth*2,pixheight);
		params.setMargins(pixwidth, 0, pixwidth, 0);
		loginname.setLayoutParams(params);
		RelativeLayout.LayoutParams paramspswd=new RelativeLayout.LayoutParams(width-pixwidth*2,pixheight);
		paramspswd.setMargins(pixwidth, DensityUtil.dip2px(this, 10), pixwidth, 0);
		// BELOW keeps the password field under the username field, with a 10dp gap.
		paramspswd.addRule(RelativeLayout.BELOW,R.id.loginname);
		loginpswd.setLayoutParams(paramspswd);
		
		// The button gets LinearLayout params while the fields get RelativeLayout params, because
		// each params type has to match the parent layout.
		LinearLayout.LayoutParams rparams=new LinearLayout.LayoutParams(width-pixwidth*2,pixheight);
		rparams.setMargins(pixwidth, 0, pixwidth, DensityUtil.dip2px(this, 10));
		loginClick.setLayoutParams(rparams);
		// Since isShowPwd starts true, this call masks the password and sets the closed-eye icon
		// without flipping the flag.
		pswdshow(false);//初始话默认不显示密码 
		showpswdlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pswdshow(true);
			}
		});
		//初始化登录按钮事件
		textshow(false);
		logRegButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textshow(true);
			}
		});
		
		//点击登陆
		loginClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither branch reads the typed credentials; each only shows a dialog naming the
				// mode.
				if(!isRegistry){//现在登陆方式
					new AlertDialog.Builder(LoginActivity.this)  
				    .setTitle("标题")  
				    .setMessage("登陆")  
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			               @Override  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   dialog.dismiss();
			               }  
			         }).show();
				}else{
					new AlertDialog.Builder(LoginActivity.this)  
				    .setTitle("标题")  
				    .setMessage("注册")  
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			               @Override  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   dialog.dismiss();
			               }  
			         }).show();
				}
			}
		});
		
		loginbackid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens the settings start screen without finishing the login screen.
				Intent intent=new Intent(LoginActivity.this,SettingStartActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		
		// The three third-party buttons each show only a dialog whose button label names the
		// provider.
		weibologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(LoginActivity.this)  
			    .setTitle("标题")  
			    .setMessage("登陆")  
			    .setPositiveButton("微博", new DialogInterface.OnClickListener() {  
			               @Override  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   dialog.dismiss();
			               }  
			         }).show();
			}
		});
		
		qqlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(LoginActivity.this)  
			    .setTitle("标题")  
			    .setMessage("登陆")  
			    .setPositiveButton("qq", new DialogInterface.OnClickListener() {  
			               @Override  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   dialog.dismiss();
			               }  
			         }).show();
			}
		});
		
		renrenlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(LoginActivity.this)  
			    .setTitle("标题")  
			    .setMessage("登陆")  
			    .setPositiveButton("人人", new DialogInterface.OnClickListener() {  
			               @Override  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   dialog.dismiss();
			               }  
			         }).show();
			}
		});
		
	}
	
	/**初始化button的文字
	 * @param isChange:点击时才传过来true
	 */
	private void textshow(boolean isChange) {
		// Only taps pass true and flip the mode; the setup call passes false and just renders the
		// current mode.
		if(isChange)
			isRegistry=!isRegistry;
		// The toggle button names the other mode, which is why registry mode shows "登陆" on it.
		if(isRegistry){
			logRegButton.setText("登陆");
			loginClick.setText("确认注册");
			// Entering registration resets isShowPwd to false; the field's transformation stays as
			// it was until the next pswdshow call.
			isShowPwd=false;
			showpswdlogin.setVisibility(View.VISIBLE);
		}else{
			logRegButton.setText("注册");
			loginClick.setText("登陆");
			showpswdlogin.setVisibility(View.GONE);
		}
	}
	/**
	 * 密码显示与隐藏
	 */
	private void pswdshow(boolean isChange) {
		// In register mode, textshow has reset the flag to false. The first eye tap unmasks the
		// password and sets the flag to true, and the next tap masks it again and sets it back to
		// false.
		if(!isShowPwd){//反过来
			loginpswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			if(isChange)
				isShowPwd=true;
			showpswdlogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_eye_click_focus));
		}else{
			loginpswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			if(isChange)
				isShowPwd=false;
			showpswdlogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_eye));
		}
		
	}
}
