/*
 * Lists the place suggestions handed over by the caller and returns the one the user taps.
 * onCreate takes the row list from the first element of the "key1" parcelable list extra and shows
 * the "searchText" extra above it. MyAdapter renders each row's title, address, distance and uid.
 * A tap returns title, pAddress and uid with RESULT_OK, the text back link returns
 * SUGGEST_MAP_BACK, and the image back button just finishes.
 */
package com.selnelor.yicar.ymap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.yicar.util.YiCarApplication;

import java.util.List;
import java.util.Map;

public class ParkSuggestListActivity extends ParentActivity{
	private ImageView suggestbackid;
	private TextView suggestBackMap;
	private TextView searchSuggestId;
	private ListView list = null;
	private List<Map<String, Object>> listItem;
	MyAdapter adapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_suggest_list);

		list = (ListView) findViewById(R.id.listView02);		
		suggestbackid=(ImageView) findViewById(R.id.suggestbackid);
		suggestbackid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		suggestBackMap=(TextView) findViewById(R.id.suggestBackMap);
		
		suggestBackMap.setOnClickListener(backListener);
		searchSuggestId=(TextView) findViewById(R.id.searchSuggestId);
		Intent intent=getIntent();
		// Requires an extras bundle whose "key1" list is non-empty and whose first element is
		// itself the list of row maps.
		listItem=(List) intent.getExtras().getParcelableArrayList("key1").get(0);
		searchSuggestId.setText("搜索地点："+intent.getExtras().getString("searchText"));
		
		adapter=new MyAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows missing pAddress or title are ignored; uid is not checked here, so it must
				// also be present.
				if(listItem.get(position)!=null&&
						listItem.get(position).get("pAddress")!=null&&
						listItem.get(position).get("title")!=null){
				Intent intent=new Intent();
				intent.setClass(ParkSuggestListActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle  bundle=new Bundle();       
				bundle.putString("pname",listItem.get(position).get("title").toString() ) ;
				bundle.putString("result", listItem.get(position).get("pAddress").toString());
				bundle.putString("uid", listItem.get(position).get("uid").toString());
				intent.putExtras(bundle);
				// The class and flag set above travel only as data in the result intent. The
				// caller reads pname, result (from pAddress) and uid.
				setResult(Activity.RESULT_OK, intent);
				finish();
				}
				
			}
		});
	}
	 /**
	  * Backed directly by listItem. getItem gives a row's title and getItemId its position.
	  */
	 public class MyAdapter extends BaseAdapter{
         
         /**
          * 布局填充器
          */
         private LayoutInflater mInflater;
         
         public MyAdapter(Context context){
        	
                 this.mInflater = LayoutInflater.from(context);
                 
         }
         
         @Override
         public int getCount() {
                 return listItem.size();//返回数组的长度
         }
         
     @Override
     public Object getItem(int arg0) {
             return listItem.get(arg0).get("title");
     }
 
     @Override
     public long getItemId(int arg0) {
             return arg0;
     }
 
     @Override
     //关键是这个函数，每次划出一个项目都要执行
     public View getView(int position, View convertView, ViewGroup parent) {
            
             ViewHolder holder;
             if (convertView == null) {
            	 holder = new ViewHolder();
            	 
                 convertView = mInflater.inflate(R.layout.auto_item, null);
             
                 holder.online_place_list_item_textview = (TextView) convertView.findViewById(R.id.online_place_list_item_textview);
                 holder.online_address_list_item_textview =(TextView) convertView.findViewById(R.id.online_address_list_item_textview);
                 holder.online_distance_list_item_textview=(TextView) convertView.findViewById(R.id.online_distance_list_item_textview);
				 holder.address_uid=(TextView) convertView.findViewById(R.id.address_uid);
				 holder.distance_hide=(RelativeLayout) convertView.findViewById(R.id.distance_hide);
				 // The distance row is made visible once, at inflation, and recycled views keep
				 // that state.
				 holder.distance_hide.setVisibility(View.VISIBLE);
                 convertView.setTag(holder);//绑定ViewHolder对象
             }
             else{
                 holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
                 
             }
             
             // Each value is cast to String, so these keys must hold a String or null.
             holder.online_place_list_item_textview.setText((String)listItem.get(position).get("title"));
             holder.online_address_list_item_textview.setText((String)listItem.get(position).get("address"));
             holder.online_distance_list_item_textview.setText((String)listItem.get(position).get("distance"));
             holder.address_uid.setText((String)listItem.get(position).get("uid"));
             
             return convertView;
     }
     
 }
	

		// listview对象
		public final class ViewHolder {
		   public TextView online_place_list_item_textview ;
		   public TextView online_address_list_item_textview;
		   public TextView online_distance_list_item_textview;
		   public TextView address_uid;
		   public RelativeLayout distance_hide;
		}
		
        //返回按钮监听
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Sends SUGGEST_MAP_BACK with an empty intent, so the caller can tell this back
				// link apart from the plain finish of the image back button.
				setResult(YiCarApplication.SUGGEST_MAP_BACK, intent);
				finish();
				
			}
		};
}
