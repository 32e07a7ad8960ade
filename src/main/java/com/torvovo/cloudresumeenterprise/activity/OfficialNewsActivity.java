/*
 * Lists the official push messages stored in the local SQLite table push_message, lets the user
 * open one in a web page or delete it, and refreshes the list from the database. Each onResume,
 * and each delete, starts a QueryMessageAsyncTask that reads the rows on a background thread and
 * then, on the main thread, replaces the shared list and notifies OfficialMessageAdapter. The
 * adapter chooses one of two row layouts per message. A long press opens a DeleteView confirmation
 * whose button removes the row by its _id and queries again, and the back key closes that pop-up
 * before leaving the screen.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.DatabaseHelper;
import com.torvovo.cloudresumeenterprise.view.DeleteView;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficialNewsActivity extends BaseActivity {
	
	private TextView tv_header;
	private ListView list_message;
	private OfficialMessageAdapter myAdapter;
	/**
	 * Rows shown by the adapter, newest _id first; each map holds the keys id, imageUrl, lookUrl,
	 * msgShow, zhuTi, content, title and time. Only onPostExecute refills it, on the main thread.
	 */
	private List<Map<String,String>> list; 
	private List<Map<String,String>> listTemp; 
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private Intent intent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
    private MyApplication myApplication;
	private String comId;
	/**
	 * Set by the long-press handler just before the pop-up opens, and read later by the delete
	 * listener, so it always names the row that was long-pressed last.
	 */
	private String deleteId;
	/**
	 * Kept so the long-press and back-key handlers can test whether a pop-up is open.
	 */
	public DeleteView deleteView;
	/**
	 * Once set it is never cleared, so the "no messages" toast appears at most once per activity
	 * instance, however often the query comes back empty.
	 */
	private boolean hasToast=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_news);
		myApplication = ((MyApplication) getApplication());
		// Concatenating with "" turns the company id into the string form the query's msgTo
		// argument needs.
		comId = myApplication.getComId()+"";
		initView();
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("职米官方消息");
		list_message = (ListView) findViewById(R.id.list_message);
		list = new ArrayList<Map<String,String>>();
		listTemp = new ArrayList<Map<String,String>>();
		myAdapter = new OfficialMessageAdapter(this);
		list_message.setAdapter(myAdapter);
		list_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String lookUrl = list.get(arg2).get("lookUrl");
				// Only an exactly empty lookUrl suppresses navigation; any other value is passed
				// to WebActivity as linkUrl.
				if(!"".equals(lookUrl)){
					intent = new Intent(OfficialNewsActivity.this,WebActivity.class);
		 			intent.putExtra("header", "消息详情");
		 			intent.putExtra("linkUrl", lookUrl);
		 			startActivity(intent);
				}
			}
		});
		
		list_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A long press while the pop-up is showing only closes it. No new row is chosen
				// and deleteId keeps its old value.
				if(deleteView!=null&&deleteView.isShowing()){
					deleteView.popupExit(OfficialNewsActivity.this);
				}else{
					deleteId = list.get(arg2).get("id");
					deleteView = new DeleteView(OfficialNewsActivity.this, "您是否确认删除该条消息，删除后将无法恢复", "确认", delete);
					deleteView.showAtLocation((View) findViewById(R.id.layout_activity),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Returning true consumes the long press, so the same gesture does not also fire
				// the item click and open the web page.
				return true;
			}
		});
		// One placeholder serves for loading, empty URI and failure. Images are cached on disk but
		// not in memory.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_loading_200_200) 
			.showImageForEmptyUri(R.drawable.image_loading_200_200) 
			.showImageOnFail(R.drawable.image_loading_200_200) 
			.cacheInMemory(false) 
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	        
	}
	
	/**
	 * Deletes first, then closes the pop-up, so the refreshed query is already started when the
	 * dialog goes away.
	 */
	private View.OnClickListener delete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OfficialNewsActivity.this.deleteMessages(deleteId);
			deleteView.popupExit(OfficialNewsActivity.this);
		}
	};
	
	/**
	 * The delete runs on the calling (main) thread. A fresh QueryMessageAsyncTask then redraws the
	 * list without the removed row.
	 */
	private void deleteMessages(String id) {
		databaseHelper = DatabaseHelper.getHelper(OfficialNewsActivity.this);
		db = databaseHelper.getWritableDatabase();
		db.delete("push_message", "_id =?",
				new String[] { id+"" });
		db.close();
		new QueryMessageAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never queries, so this is also the first load. Coming back from WebActivity
		// reloads the list as well.
		new QueryMessageAsyncTask().execute();
	}
	
	class QueryMessageAsyncTask extends AsyncTask<String, Void, String>{
		// Each task gathers into its own list, so a query started meanwhile cannot fill the one this copies.
		private List<Map<String,String>> listTemp = new ArrayList<Map<String,String>>();

		@Override
		protected String doInBackground(String... params) {
			databaseHelper = DatabaseHelper.getHelper(OfficialNewsActivity.this);
			db = DatabaseHelper.openRDatabase(databaseHelper);
			// Selects type-4 messages addressed to this company or to "all". For example, with
			// comId "12", rows whose msgTo is "12" or "all" match. Sorting by _id descending puts
			// the newest inserts on top.
			cursor = db.query("push_message", new String[]{"_id","msgImage","lookUrl","msgShow","msgZhuTi","msgContent","msgTitile","pushTime"}, 
					" msgType=? and (msgTo=? or msgTo=?) ", new String[]{4+"",comId,"all"}, null, null, "_id desc");
			// Stays "false" only when the cursor yields no rows; the first row switches it to
			// "true".
			String result = "false";
			while (cursor.moveToNext()) {
				result = "true";
				Map<String,String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("_id")));
				map.put("imageUrl", cursor.getString(cursor.getColumnIndex("msgImage")));
				map.put("lookUrl", cursor.getString(cursor.getColumnIndex("lookUrl")));
				map.put("msgShow", cursor.getString(cursor.getColumnIndex("msgShow")));
				map.put("zhuTi", cursor.getString(cursor.getColumnIndex("msgZhuTi")));
				map.put("content", cursor.getString(cursor.getColumnIndex("msgContent")));
				map.put("title", cursor.getString(cursor.getColumnIndex("msgTitile")));
				map.put("time", cursor.getString(cursor.getColumnIndex("pushTime")));
				listTemp.add(map);
			}
			if (cursor != null) {
				cursor.close();
			}
			databaseHelper.closeDatabase();
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Even an empty result still goes on to clear the list below. Deleting the last
			// message therefore empties the screen instead of leaving a stale row.
			if ("false".equals(result)) {
				if(!hasToast){
					hasToast = true;
					MyToast.makeText(OfficialNewsActivity.this, "暂无消息");
				}
			}
			// Replace the shown rows with this task's, then empty its list.
			list.clear();
			list.addAll(listTemp);
			listTemp.clear();
			myAdapter.notifyDataSetChanged();
		}
		
	}

	private class OfficialMessageAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private static final int PICTURE_WITH_WORD = 0;
		private static final int ONLY_WORD = 1;

		private OfficialMessageAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * msgShow must hold "0" or "1" so the result matches getViewTypeCount and the switch
		 * cases. Integer.parseInt throws NumberFormatException on null or non-numeric text. For
		 * example, "0" gives PICTURE_WITH_WORD and "1" gives ONLY_WORD.
		 */
		@Override
		public int getItemViewType(int position) {
			String msgShow=list.get(position).get("msgShow");
			
			int viewType = Integer.parseInt(msgShow);
			return viewType;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two types let ListView recycle each layout only into rows of the same type. That is
			// why the tag casts in getView match.
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureNewsViewHolder pictureNewsViewHolder = null;
			WordNewsViewHolder wordNewsViewHolder = null;
			String zhuti = list.get(position).get("zhuTi");
			String time = list.get(position).get("time");
			String imageUrl = list.get(position).get("imageUrl");
			String title = list.get(position).get("title");
			String info = list.get(position).get("content");
			int type = getItemViewType(position);
			// A new row inflates the layout for its type and stores the found views in a holder
			// tag. This avoids repeating findViewById when the view is reused.
			if (convertView == null) {
				switch(type){
				case PICTURE_WITH_WORD:
					pictureNewsViewHolder = new PictureNewsViewHolder();
					convertView = inflater.inflate(R.layout.item_official_news, null);
					pictureNewsViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					pictureNewsViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					pictureNewsViewHolder.iv_picture = (RoundedImageView) convertView.findViewById(R.id.iv_picture);
					pictureNewsViewHolder.tv_zhuti = (TextView) convertView.findViewById(R.id.tv_zhuti);
					pictureNewsViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
					convertView.setTag(pictureNewsViewHolder);
					break;
				case ONLY_WORD:
					wordNewsViewHolder = new WordNewsViewHolder();
					convertView = inflater.inflate(R.layout.item_official_word_news, null);
					wordNewsViewHolder.iv_news_photo = (ImageView) convertView.findViewById(R.id.iv_news_photo);
					wordNewsViewHolder.tv_new_content = (TextView) convertView.findViewById(R.id.tv_new_content);
					wordNewsViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(wordNewsViewHolder);
					break;
				}
			}else{
				// A recycled view came from a row of the same type, so its tag is already the
				// right holder.
				switch(type){
				case PICTURE_WITH_WORD:
					pictureNewsViewHolder = (PictureNewsViewHolder) convertView.getTag();
					break;
				case ONLY_WORD:
					wordNewsViewHolder = (WordNewsViewHolder) convertView.getTag();
					break;
				}
			}
			// The picture layout shows title, time, image, zhuTi and content. The word layout
			// shows only image, content and time, so title and zhuTi go unused for those rows.
			switch(type){
			case PICTURE_WITH_WORD:
				pictureNewsViewHolder.tv_title.setText(title);
				pictureNewsViewHolder.tv_time.setText(time);
				imageLoader.displayImage(imageUrl, pictureNewsViewHolder.iv_picture, options);
				pictureNewsViewHolder.tv_zhuti.setText(zhuti);
				pictureNewsViewHolder.tv_info.setText(info);
				break;
			case ONLY_WORD:
				imageLoader.displayImage(imageUrl, wordNewsViewHolder.iv_news_photo, options);
				wordNewsViewHolder.tv_new_content.setText(info);
				wordNewsViewHolder.tv_time.setText(time);
				break;
			}
			return convertView;
		}
	}
	
	/**
	 * The holders cache a row's child views. The picture holder's image is a RoundedImageView,
	 * while the word holder uses a plain ImageView.
	 */
	class PictureNewsViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private RoundedImageView iv_picture;
		private TextView tv_zhuti;
		private TextView tv_info;
    }
	
	class WordNewsViewHolder {
		private ImageView iv_news_photo;
		private TextView tv_new_content;
		private TextView tv_time;
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isOk = true;
		// 返回键弹起时，若删除弹窗正在显示，则只关闭弹窗
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Dismissing here skips super for the back key's up event, so the activity stays open.
			// The down event still reaches super through the else branch below.
			if (deleteView!=null&&deleteView.isShowing()) {
				deleteView.dismiss();
			}else {
				isOk = super.dispatchKeyEvent(event);
			}
		} else {
			isOk = super.dispatchKeyEvent(event);
		}
		return isOk;
	}

}
