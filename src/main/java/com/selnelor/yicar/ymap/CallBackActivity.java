/*
 * Collects feedback text, checks its length and posts it on a background thread. The result comes
 * back to the UI through tipHandler. The worker thread never touches views. It only sends a
 * Message whose what is FEED_BACK_OK or NET_WORK_ERROR, and handleMessage shows the tip and may
 * close the screen.
 */
package com.selnelor.yicar.ymap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.yicar.net.HttpUtil;
import com.selnelor.yicar.net.ResultCode;
import com.selnelor.yicar.util.CommonUtil;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;

import java.net.URLEncoder;

public class CallBackActivity extends Activity {
	private ImageView suggestbackid;
	private TextView callSubmit;
	private EditText feed_back_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_back);
		suggestbackid=(ImageView)findViewById(R.id.callBackid);
		suggestbackid.setOnClickListener(backListener);
		callSubmit=(TextView) findViewById(R.id.callSubmit);
		feed_back_text=(EditText) findViewById(R.id.feed_back_text);
		callSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String text=feed_back_text.getText().toString();
				//验证
				if(text.length()==0 || text.trim().length()==0 || text.trim().length()<3){
					TipUtil.tipMsg(CallBackActivity.this, "反馈内容必须大于3个字符");
				}else{
					// The request runs off the UI thread, and text is final so the anonymous
					// thread can capture it.
					new Thread("feed_back_thread"){
						public void run() {
							String str="";
							ResultCode rc=null;
							try {
								// The text goes URL-encoded as UTF-8 in the ct parameter, while un
								// is sent empty.
								str=HttpUtil.queryStringForPost("http://api.vendor.example/spark/feedback.htm?un=&ct="+URLEncoder.encode(text,"UTF-8"));
								rc=CommonUtil.gson.fromJson(str, ResultCode.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg=new Message();
							Bundle bd=new Bundle();
							// NET_WORK_ERROR covers both the "网络异常" string returned by HttpUtil and a
							// body Gson could not map; any parsed ResultCode counts as success.
							if(str.equals("网络异常") || rc==null){
								msg.what=YiCarApplication.NET_WORK_ERROR;
								bd.putString("msg", YiCarApplication.NET_WORK);
							}else{
								msg.what=YiCarApplication.FEED_BACK_OK;
							}
							msg.setData(bd);
							// The Handler was built with the no-argument constructor while the
							// activity was created, so handleMessage runs on the main thread's
							// Looper.
							tipHandler.sendMessage(msg);
						};
					}.start();
				}
			}
		});
	}
	
	/**
	 * FEED_BACK_OK thanks the user and closes the screen; NET_WORK_ERROR shows the network message
	 * and keeps the typed text for a retry.
	 */
	final Handler tipHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YiCarApplication.FEED_BACK_OK:
				TipUtil.tipMsg(CallBackActivity.this, "感谢您的反馈!");
				CallBackActivity.this.finish();
				break;
			case YiCarApplication.NET_WORK_ERROR:
				TipUtil.tipMsg(CallBackActivity.this, YiCarApplication.NET_WORK);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The back icon just finishes the activity, and any unsent text is dropped.
	 */
	View.OnClickListener backListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CallBackActivity.this.finish();
		}
	};
}
