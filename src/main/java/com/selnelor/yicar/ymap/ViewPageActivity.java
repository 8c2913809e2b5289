/*
 * Guide pager holding a MyScrollLayout of pages and a goMain button. When started with a "zhinan"
 * extra it is a repeat viewing: back closes it, and the button goes to SettingStartActivity.
 * Otherwise back is swallowed and the button opens MainActivity. OnViewChange only records the
 * current page index.
 */
package com.selnelor.yicar.ymap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnelor.yicar.layout.MyScrollLayout;
import com.selnelor.yicar.layout.OnViewChangeListener;

public class ViewPageActivity extends ParentActivity implements OnViewChangeListener {
	private MyScrollLayout mScrollLayout;
	private int count;
	private int currentItem;
	
	boolean iszhinan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_page);
		initView();
	}

	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		RelativeLayout go=(RelativeLayout) findViewById(R.id.goMain);
		go.setOnClickListener(onClickGoMain);
		// The child count sets the valid page range that setcurrentPoint checks against.
		count = mScrollLayout.getChildCount();
		currentItem = 0;
		mScrollLayout.SetOnViewChangeListener(this);
		
		// 带有zhinan参数时表示是查看引导
		Intent data=getIntent();
		// Only the presence of the key matters, not its value.
		if(data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("zhinan")){
			iszhinan = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Back is always consumed. Without zhinan nothing happens, so back cannot leave the guide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret=true;
			if(iszhinan){
				this.finish();
			}
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private View.OnClickListener onClickGoMain = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it=null;
			if(iszhinan){
				it=new Intent(ViewPageActivity.this, SettingStartActivity.class);
			}else{
				it = new Intent(ViewPageActivity.this, MainActivity.class);
			}
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// stacking a new one.
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			
			ViewPageActivity.this.finish();
		}
	};

	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// With 4 pages, position 4 or -1 is ignored, and so is the current page.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		currentItem = position;
	}
}
