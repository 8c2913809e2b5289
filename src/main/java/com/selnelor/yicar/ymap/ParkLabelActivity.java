/*
 * Shows the locally stored favourite parking points in a list, lets the user mark rows for
 * deletion or select them all, and returns a chosen point to the calling screen. onCreate loads
 * the rows from ParkDbUtil into listItem. MyAdapter, the click listeners and tipHandler all read
 * and change that list in place, and each row map keeps its checked state under "isselect". A
 * background thread sends the joined point ids, encrypted, to a remote service, and its reply
 * reaches tipHandler, which copies fresh "berthFreeLevel" values into matching rows and refreshes
 * the list. The shared flag isShowSelect switches every row between checkbox mode and go-to-map
 * mode.
 */
package com.selnelor.yicar.ymap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.yicar.net.Des3;
import com.selnelor.yicar.net.HttpUtil;
import com.selnelor.yicar.net.ResultCode;
import com.selnelor.yicar.store.ParkDbUtil;
import com.selnelor.yicar.store.ParkStatEnum;
import com.selnelor.yicar.util.CommonUtil;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParkLabelActivity extends ParentActivity {
	private ListView list = null;
	/**
	 * When true, every row shows its checkbox container and hides its go-to-map button. A long
	 * press, a delete with nothing selected, or the select-all button turns it on, and the back
	 * key turns it off.
	 */
	boolean isShowSelect = false;
	MyAdapter adapter=null;
	public ImageButton delteParkButton;
	
	public ImageButton selectParkButton;
	public ImageView parkbackid;
	private List<Map<String, Object>> listItem;

	/**
	 * Runs messages on the thread that created it, so the rows and the adapter change only on the
	 * UI thread, while the network thread below only builds and posts messages.
	 */
	final Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YiCarApplication.PARK_FAV_RETURN_END:
				ResultCode rc = (ResultCode) msg.getData().getSerializable("rc");
				if (rc.isSuccess()) {
					Collection  coll = rc.getResults();
					boolean isUpdate=false;
					for (Object obj : coll) {
						@SuppressWarnings("unchecked")
						Map<String, Object> mapObj = (Map<String, Object>) obj;
						// Result entries without "ppid" are skipped.
						if(mapObj.get("ppid")!=null){
							String pid = mapObj.get("ppid").toString();
							String berthFreeLevel = mapObj.get("berthFreeLevel") != null
									? mapObj.get("berthFreeLevel").toString() : null;
							
							String parkstat = "未知";
							if (mapObj.get("berthFreeLevel") != null) {
								parkstat = mapObj.get("berthFreeLevel").toString();
							}
							ParkStatEnum stat = ParkStatEnum
									.getStat(parkstat);
							// The row stores the raw berthFreeLevel string, not the enum; getStat
							// only filters out levels it does not recognise. When the level is
							// absent, parkstat falls back to the default label, and if getStat
							// accepts that label the row's level is set to null.
							if(stat!=null){
								// Each result id is compared against every row, so rows that share
								// an id are all updated.
								for(Map<String, Object> item : listItem){
									if(item.get("pid")!=null){
										String  lpid = item.get("pid").toString();
										if(pid.equals(lpid)){
											isUpdate=true;
											item.put("berthFreeLevel", berthFreeLevel);
										}
									}
								}
							}
						}
						
					}
					// Refreshes once, after all results are applied, and only if some row changed.
					if(isUpdate){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case YiCarApplication.NET_WORK_ERROR:
				String errorTip = msg.getData().getString("msg");
				TipUtil.tipMsg(ParkLabelActivity.this, errorTip);
				break;
			default:
				break;
			}
		}

	};
	String activityFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_label);

		// 获取视图及初始化
		list = (ListView) findViewById(R.id.ListView01);
		delteParkButton = (ImageButton) findViewById(R.id.delteParkButton);
		selectParkButton = (ImageButton) findViewById(R.id.selectParkButton);
		parkbackid = (ImageView) findViewById(R.id.parkbackid);
		
		// 从数据库中获取被选中的停车点信息集合
		listItem = ParkDbUtil.queryPi(this, null);
		// Builds text such as "5,9," for ids 5 and 9; the trailing comma is cut off before the
		// request is sent.
		StringBuilder parkIds = new StringBuilder();
		if (listItem.size() > 0) {
			// Each stored row is expected to carry a non-null "pid" here.
			for (Map map : listItem) {
				String pString = map.get("pid").toString();
				parkIds.append(pString).append(",");
			}
		}
		adapter = new MyAdapter(this);
		list.setAdapter(adapter);
		list.setLongClickable(true);
		// A long press enters selection mode and checks the pressed row, but it never unchecks a
		// row. The list refreshes only if one of those two changed, and returning true consumes
		// the event.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isNeedNotify = false;
				if (!isShowSelect) {
					isNeedNotify = true;
					isShowSelect = true;
				}
				Boolean b = (Boolean) (listItem.get(position).get("isselect"));
				if (b == null) {
					b = false;
				}
				if (!b) {
					listItem.get(position).put("isselect", true);
					isNeedNotify = true;
				}
				if (isNeedNotify) {
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});

		// 删除停车点
		delteParkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasRemove = false;
				// Walks with an explicit Iterator so rows can be removed while iterating. A row is
				// dropped only when the database delete reports at least one deleted record, so
				// rows whose delete returns zero stay on screen and stay checked.
				Iterator<Map<String, Object>> ii = listItem.iterator();
				while (ii.hasNext()) {
					Map<String, Object> item = ii.next();
					Boolean b = (Boolean) (item.get("isselect"));
					if (b == null) {
						b = false;
					}
					if (b) {
						int reCount = 0;
						String pid = (String) item.get("pid");
						if (pid != null) {
							reCount = ParkDbUtil.delete(ParkLabelActivity.this, pid);
							Log.e("park-del", "success delete:" + pid);
						}
						if (reCount > 0) {
							ii.remove();
							hasRemove = true;
						}
					}
				}
				// If nothing was removed, the user is prompted to pick a row, and selection mode
				// is switched on so the checkboxes appear.
				if (hasRemove) {
					adapter.notifyDataSetChanged();
				} else {
					TipUtil.tipMsg(ParkLabelActivity.this, "请先选中一条记录");
					if (!isShowSelect) {
						isShowSelect = true;
						adapter.notifyDataSetChanged();
					}
				}

			}
		});

		// 全选停车点
		selectParkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isChangeSelectImage decides from the current count whether to check or clear
				// every row, and it also swaps the button image.
				boolean temp = isChangeSelectImage();
				isShowSelect = true;
				selectAllOrNot(temp, true);
				adapter.notifyDataSetChanged();
			}
		});

		// 返回按钮事件绑定
		parkbackid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// The request is made only when at least one favourite exists.
		String pid = parkIds.toString();
		if (pid.length() > 0) {
			final String queryParam = pid.substring(0, pid.length() - 1);
			new Thread() {
				@Override
				public void run() {
					String json;
					ResultCode rc = null;
					try {
						long nowTime = System.currentTimeMillis();
						// The query carries the ids, the current time in milliseconds, a fixed f
						// flag and the app version. The whole string is Des3-encrypted and sent as
						// the single p parameter.
						String p = Des3.encryptBaseUrl("pcodes=" + queryParam + "&t=" + nowTime + "&f=0&v="
								+ YiCarApplication.LOCAL_VERSION, "YOUR_DES3_KEY");
						json = HttpUtil.queryStringForPost("http://api.parkservice.example/spark/getpark.json" + "?p=" + p);
						// HttpUtil returns this text on a network failure; in that case rc stays
						// null.
						if (json.equals("网络异常")) {
							Log.e("error", "return" + json);
						} else {
							String desResult = Des3.decode(json, "YOUR_DES3_KEY");
							rc = CommonUtil.gson.fromJson(desResult, ResultCode.class);// 将返回的JSON转化为ResultCode对象
						}
					} catch (Exception e) {
						Log.e("netReturnError2", String.valueOf(e.getMessage()));
					}
					Message message = new Message();
					Bundle bd = new Bundle();
					// A sentinel reply, an exception or a null parse all leave rc null and are
					// reported as a network-error message; otherwise the parsed result travels as
					// a serializable extra.
					if (rc == null) {
						message.what = YiCarApplication.NET_WORK_ERROR;
						bd.putString("msg", YiCarApplication.NET_WORK);
					} else {
						message.what = YiCarApplication.PARK_FAV_RETURN_END;
						bd.putSerializable("rc", rc);
					}
					message.setData(bd);
					tipHandler.sendMessage(message);
				}
			}.start();
		}
		// 读取来源页面标识字段from
		Intent intent = getIntent();
		// "from" picks the target of the go-to-map action: "main" selects MainActivity, and
		// anything else, including the empty default, selects SettingStartActivity.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getString("from") != null) {
			activityFrom = intent.getExtras().getString("from");
		}
	}

	// listview对象
	public final class ViewHolder {
		public ImageButton parkcheck;
		public LinearLayout layoutCOntainer;
		public RelativeLayout parklistviewitem;
		public TextView pname;
		public TextView ppay;
		public TextView pshengyunum;
		public TextView paddress;
		public ImageButton favGotoMap;

	}

	// 充满listview子元素的adpter
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		// 监听事件
		private View.OnLongClickListener longListener = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {

				// Returns false, so this listener does not consume the long press.
				return false;
			}

		};

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int arg0) {
			return listItem.get(arg0).get("pname");
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		// 关键是这个函数，每次划出一个项目都要执行
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.parklist, null);
				holder.parkcheck = (ImageButton) convertView.findViewById(R.id.parkcheck);
				holder.pname = (TextView) convertView.findViewById(R.id.pname);
				holder.ppay = (TextView) convertView.findViewById(R.id.ppay);
				holder.paddress = (TextView) convertView.findViewById(R.id.paddress);
				holder.favGotoMap = (ImageButton) convertView.findViewById(R.id.favGotoMap);
				holder.pshengyunum = (TextView) convertView.findViewById(R.id.pshengyunum);
				holder.parklistviewitem = (RelativeLayout) convertView.findViewById(R.id.parklistviewitem);
				holder.layoutCOntainer = (LinearLayout) convertView.findViewById(R.id.layoutCOntainer);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象

			}
			// 供内部监听器使用的final副本
			final ViewHolder tmpholder = holder;
			final int fposition = position;
			// Listeners are reattached on every call because a recycled view still holds the
			// handlers of the row it last showed; fposition ties each new handler to the current
			// row.
			holder.parklistviewitem.setOnLongClickListener(longListener);
			holder.layoutCOntainer.setLongClickable(false);

			holder.parkcheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 将选中的数据或取消选中数据标记到listItem中的isselect
					setisselect(fposition, v, false, tmpholder);
					// 设置全选或不全选按钮样式
					int scount = 0;
					// After the toggle, this counts the checked rows. The button shows the
					// select-all image only when every row is checked, for example 3 of 3;
					// otherwise it shows select-none.
					for (int i = 0; i < listItem.size(); i++) {
						Boolean b = (Boolean) (listItem.get(i).get("isselect"));
						if (b == null) {
							b = false;
						}
						if (b) {
							scount++;
						}
					}
					boolean temp = false;

					if ((scount - listItem.size()) == 0) {
						temp = true;
					}
					if (temp) {						
						selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_selectall));
					} else {
						selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_selectnone));
					}

				}
			});
			holder.favGotoMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Object ppoint = listItem.get(fposition).get("ppoint");
					Object pid = listItem.get(fposition).get("pid");
					// Only rows with both a non-empty id and a non-empty point are returned. The
					// caller receives them through setResult with code FAV_RETURN_TO_MAP, and the
					// class and flag set below travel only as data in that intent.
					if (pid != null && !pid.equals("") && ppoint != null && !ppoint.equals("")) {
						try {
							Intent intent = new Intent();
							if (activityFrom.equals("main")) {
								intent.setClass(ParkLabelActivity.this, MainActivity.class);
							} else {
								intent.setClass(ParkLabelActivity.this, SettingStartActivity.class);
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle bundle = new Bundle();
							bundle.putString("pid", pid.toString());
							bundle.putString("p", ppoint.toString());
							intent.putExtras(bundle);
							setResult(YiCarApplication.FAV_RETURN_TO_MAP, intent);
							finish();
						} catch (Exception e) {
						}
					}

				}
			});

			// With isshow true this only repaints the checkbox and row background from the stored
			// state; it does not change that state.
			setisselect(fposition, holder.parkcheck, true, holder);
			holder.pname.setText((String) listItem.get(position).get("pname"));
			holder.ppay.setText((String) listItem.get(position).get("ppay"));
			String parkstat = "未知";
			if ( listItem.get(position).get("berthFreeLevel") != null) {
				parkstat =  listItem.get(position).get("berthFreeLevel").toString();
			}
			ParkStatEnum stat = ParkStatEnum.getStat(parkstat);
			// A level that getStat does not recognise is displayed as FREE.
			if (stat == null) {
				stat = ParkStatEnum.FREE;
			}
			holder.pshengyunum.setText(stat.getStatShow());
			holder.pshengyunum.setTextColor(getResources().getColor(stat.getStatColor()));
			holder.paddress.setText("地址："+listItem.get(position).get("paddress"));
			return convertView;
		}

		/**
		 * With isshow true it paints the checkbox and row background to match "isselect". With
		 * isshow false it flips "isselect" and paints the new state. In both cases it first shows
		 * either the checkbox container or the go-to-map button, according to isShowSelect.
		 */
		private void setisselect(int fposition, View v, boolean isshow, ViewHolder holder) {
			Boolean isselect = (Boolean) (listItem.get(fposition).get("isselect"));
			if (isselect == null) {
				isselect = false;
			}
			if (isShowSelect) {
				holder.layoutCOntainer.setVisibility(View.VISIBLE);
				holder.favGotoMap.setVisibility(View.GONE);
			} else {
				holder.layoutCOntainer.setVisibility(View.GONE);
				holder.favGotoMap.setVisibility(View.VISIBLE);
			}
			if (isshow) {
				if (isselect) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_click_focus));
					holder.parklistviewitem.setBackgroundDrawable(getResources().getDrawable(R.color.deepbackcolor));
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
					holder.parklistviewitem.setBackgroundDrawable(getResources().getDrawable(R.color.qianbackcolor));
				}
			} else {
				if (!isselect) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_click_focus));
					listItem.get(fposition).put("isselect", true);
					holder.parklistviewitem.setBackgroundDrawable(getResources().getDrawable(R.color.deepbackcolor));
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox));
					holder.parklistviewitem.setBackgroundDrawable(getResources().getDrawable(R.color.qianbackcolor));
					listItem.get(fposition).put("isselect", false);
				}
			}

		}
	}

	/**
	 * Gives every row the same "isselect" value and then sets isShowSelect; callers must still
	 * call notifyDataSetChanged to redraw.
	 */
	private void selectAllOrNot(boolean isSelectAll, boolean isShowCheck){
		for (int i = 0; i < listItem.size(); i++) {
			if (isSelectAll) {
				listItem.get(i).put("isselect", true);

			} else {
				listItem.get(i).put("isselect", false);
			}
		}
		isShowSelect = isShowCheck;
	}
	
	private boolean isChangeSelectImage() {
		int scount = 0;
		for (int i = 0; i < listItem.size(); i++) {
			Boolean b = (Boolean) (listItem.get(i).get("isselect"));
			if (b == null) {
				b = false;
			}
			if (b) {
				scount++;
			}

		}
		boolean temp = false;

		// Returns true, meaning select all, when at most half the rows are checked. For example, 2
		// of 5 gives 2 <= 3, true; 3 of 5 gives 3 <= 2, false, so the next tap clears all. An
		// empty list gives 0 <= 0, true.
		if (scount <= (listItem.size()- scount)) {//总数"="或">"设置全选
			temp = true;
		}
		if (temp) {						
			selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_selectall));
		} else {
			selectParkButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_selectnone));
		}
		return temp;
	}
	/**
	 * Back leaves selection mode and clears every check when that mode is on; otherwise it
	 * finishes the activity. The key is consumed in both cases.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowSelect){
				selectAllOrNot(false, false);
				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
