/*
 * Lists the push messages stored in the local push_message table for the current company, newest
 * first. The company id is read once from MyApplication in onCreate. Every onResume starts
 * QueryMessageAsyncTask, which reads rows into listTemp off the main thread; onPostExecute then
 * copies them into list, the only data MyAdapter reads, and refreshes the view. An empty result
 * shows a "暂无消息" toast at most once per activity instance.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.DatabaseHelper;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends BaseActivity{

	private TextView tv_header;
	private ListView list_message;
	private MyAdapter myAdapter;
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	/**
	 * list backs the adapter and is changed only in onPostExecute; listTemp is the staging list
	 * filled in the background, so the adapter never sees a half-filled list.
	 */
	private ArrayList<Map<String, String>> list, listTemp;
	private MyApplication myApplication;
	private String comId;
	/**
	 * Set on the first empty query, so returning to the screen does not repeat the toast.
	 */
	private boolean hasToast = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		myApplication = (MyApplication) this.getApplication();
		comId = String.valueOf(myApplication.getComId());
		
		initView();
	}
	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("消息");
		
		list_message = (ListView) findViewById(R.id.list_message);
		
		list = new ArrayList<Map<String, String>>();
		listTemp = new ArrayList<Map<String, String>>();
		myAdapter = new MyAdapter(this);
		list_message.setAdapter(myAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every return to the screen, so messages saved while away appear.
		new QueryMessageAsyncTask().execute();
	}
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		private MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_news_test,null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Keys match the map built in doInBackground, including the "msgTitile" spelling of
			// the column.
			holder.tv_title.setText(list.get(position).get("msgTitile"));
			holder.tv_content.setText(list.get(position).get("msgContent"));
			holder.tv_time.setText(list.get(position).get("pushTime"));
			return convertView;
		}

	}
	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
	}
	
	class QueryMessageAsyncTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			databaseHelper = DatabaseHelper.getHelper(MessageActivity.this);
			db = DatabaseHelper.openRDatabase(databaseHelper);
			// Selects rows whose msgTo equals comId, ordered by highest _id first.
			cursor = db.query("push_message", new String[]{"_id", "msgTitile", "msgContent", "pushTime"}, 
							" msgTo=? ", new String[]{comId}, null, null, "_id desc");
			
			// Becomes "true" once any row has been read and stays "false" otherwise; onPostExecute
			// uses it only for the empty-list toast.
			String result = "false";
			// Cleared first so that rows from an earlier run are not added twice.
			listTemp.clear();
			while (cursor.moveToNext()) {
				result = "true";
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("_id")));
				map.put("msgTitile", cursor.getString(cursor.getColumnIndex("msgTitile")));
				map.put("msgContent", cursor.getString(cursor.getColumnIndex("msgContent")));
				map.put("pushTime", cursor.getString(cursor.getColumnIndex("pushTime")));
				listTemp.add(map);
			}
			if (cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the helper releases the database.
			databaseHelper.closeDatabase();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if ("false".equals(result) && !hasToast) {
				hasToast = true;
				MyToast.makeText(MessageActivity.this, "暂无消息");
			}
			// Runs on the main thread, so replacing the contents of list and then notifying keeps
			// the ListView in step. An empty result also clears rows shown before.
			list.clear();
			list.addAll(listTemp);
			listTemp.clear();
			myAdapter.notifyDataSetChanged();
		}
	}
}
