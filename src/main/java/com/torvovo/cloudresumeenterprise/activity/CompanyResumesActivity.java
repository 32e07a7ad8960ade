/*
 * Shows one of three lists of job-seeker resumes for the logged-in company, chosen by the "flag"
 * extra: "look", "attention" or "applicant". onCreate checks the extras and the company id, and
 * initView sets the header, the list and the matching adapter, then starts the first
 * QueryResumesAsyncTask. Each task posts a paged query and appends the parsed Resume objects to
 * the shared allResumesList. The XListView callbacks onRefresh and onLoadMore start further tasks,
 * and whichever adapter matches flag draws rows from that same list. Tapping a row opens
 * CloudResumeDetailActivity with that resume's id.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Resume;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CircleImageView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注我的求职者、查看我的求职者、新简历搜索Activity
 *
 */
public class CompanyResumesActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private String url = "http://api.example/cloudresume_db/restful/resume/getResumeMulCon";			//获取求职者简历接口
	private Intent intent;
	private CustomLoadingDialog customLoadingDialog;
	/**
	 * Page number sent as pageNo; it starts at 1, goes up by one after each successful response
	 * and is set back to 1 by onRefresh.
	 */
	private int startIndex = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One value picks three things: the header text, which adapter is created, and which key is
	 * put into the request body.
	 */
	private String flag;									//区别查看我的求职者、关注我的求职者和新简历通知
	
	private XListView xlistview;
	private TextView tv_header;
	private AttAdapter attAdapter;
	private LookAdapter lookAdapter;
	private NewAdapter newAdapter;
	/**
	 * Every page loaded so far, in arrival order; the click handler and all three adapters index
	 * into this one list.
	 */
	private ArrayList<Resume> allResumesList; 				//所有求职者简历集合
	/**
	 * Lets only the very first request show the blocking loading dialog; later refreshes and page
	 * loads rely on the list's own indicators.
	 */
	private boolean firstLoading = true;					//判断是否第一次加载

	private DisplayImageOptions options;
	private MyApplication myApplication;
	private int comId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xlistview_blue_header);		
		Bundle bundle = getIntent().getExtras();
		myApplication = (MyApplication)getApplication();
		comId = myApplication.getComId();
		// Both the extras bundle and a nonzero company id from MyApplication are needed, because
		// comId is sent with every request.
		if(bundle==null || comId == 0){
			MyToast.makeText(CompanyResumesActivity.this, getString(R.string.program_exception));
			finish();
		}else{
			flag = bundle.getString("flag");
			if(flag != null){
				initView();
			}else{
				MyToast.makeText(CompanyResumesActivity.this, getString(R.string.program_exception));
				finish();
			}
		}
		
		
	}
	
	/**
	 * 初始化方法
	 */
	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Must exist before any adapter is set, since getCount reads its size as soon as the list
		// is attached.
		allResumesList = new ArrayList<Resume>();
		// 不同情况显示不同的界面效果
		if ("look".equals(flag)) {
			tv_header.setText("查看我的求职者");
			lookAdapter = new LookAdapter(this);
			xlistview.setAdapter(lookAdapter);
		} else if ("attention".equals(flag)) {
			tv_header.setText("关注我的求职者");
			attAdapter = new AttAdapter(this);
			xlistview.setAdapter(attAdapter);
		}else if("applicant".equals(flag)){
			tv_header.setText("新简历通知");
			newAdapter = new NewAdapter(this);
			xlistview.setAdapter(newAdapter);
		}else{
			MyToast.makeText(CompanyResumesActivity.this, getString(R.string.program_exception));
			finish();
		}
		// The listener is this activity, so pull-to-refresh and load-more gestures call onRefresh
		// and onLoadMore below.
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is one higher than the list index, so clicking position 1
				// opens allResumesList.get(0).
				String resumeId = allResumesList.get(arg2-1).getResumeId();
				if(!"".equals(resumeId)){
					intent = new Intent(CompanyResumesActivity.this,CloudResumeDetailActivity.class);
					intent.putExtra("resumeId", resumeId);
					startActivity(intent);
				}else{
					MyToast.makeText(CompanyResumesActivity.this, "该简历状态异常，无法查看");					
				}
			}
		});

		// 配图效果
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_200_200)
				.showImageForEmptyUri(R.drawable.image_loading_200_200)
				.showImageOnFail(R.drawable.image_loading_200_200)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).build();

		// With no network, no task runs and the list stays empty until the user pulls to refresh.
		if (NetworkUtil.CheckNetWork(CompanyResumesActivity.this)) {
			
			new QueryResumesAsyncTask().execute();
		} else {
			MyToast.makeText(CompanyResumesActivity.this, "当前设备没有网络连接！");
		}

	}

	/**
	 * 数据刷新结束后UI更新
	 */
	private void onLoad() {
		// Both indicators are stopped because the finished task may have been started by either a
		// refresh or a load-more.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		if (this != null) {
			String time = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME);
			xlistview.setRefreshTime(time);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {

		if (NetworkUtil.CheckNetWork(CompanyResumesActivity.this)) {
			// Clears the old rows and tells the active adapter at once, so the list does not show
			// stale rows while the first page is reloaded.
			allResumesList.clear();
			if ("look".equals(flag)) {
				lookAdapter.notifyDataSetChanged();
			} else if ("attention".equals(flag)) {
				attAdapter.notifyDataSetChanged();
			} else if ("applicant".equals(flag)){
				newAdapter.notifyDataSetChanged();
			}
			startIndex = 1;
			// Load-more is turned back on because an earlier last page or empty result may have
			// turned it off.
			xlistview.setPullLoadEnable(true); // 加载启动
			new QueryResumesAsyncTask().execute();
		} else {
			MyToast.makeText(CompanyResumesActivity.this, "当前设备没有网络连接！");
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {

		if (NetworkUtil.CheckNetWork(CompanyResumesActivity.this)) {

			// Unlike onRefresh, this keeps the list and startIndex, so the server returns the next
			// page and its items are appended.
			new QueryResumesAsyncTask().execute();
		} else {
			MyToast.makeText(CompanyResumesActivity.this, "当前设备没有网络连接！");
		}

	}

	class QueryResumesAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			if (firstLoading) {
				firstLoading = false;

				// The dialog is kept in the field, so onPostExecute of this and every later task
				// calls dismiss on it.
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyResumesActivity.this);
				customLoadingDialog.show();
			}
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Builds the POST body: one flag key set to "Y" for the chosen list, plus comId, a
			// fixed pageSize of 10 and the current startIndex as pageNo, all as strings.
			JSONObject jObj = new JSONObject();
			try {
				if("look".equals(flag)){
					jObj.put("lookMe", "Y");
				}else if("attention".equals(flag)){
					jObj.put("attionMe", "Y");
				}else if("applicant".equals(flag)){
					jObj.put("appMe", "Y");
				}
				jObj.put("comId", comId + "");
				jObj.put("pageSize", "10");
				jObj.put("pageNo", startIndex + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on the background thread; the raw response text, or null, is handed to
			// onPostExecute on the UI thread.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			// The indicators are stopped before the result is checked, so they stop on success,
			// server error and network failure alike.
			onLoad();
			
			if (result != null && !result.trim().equals("")) {
				// The result code is turned into text by string concatenation so it can be
				// compared with "0" and the other codes as strings.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1);
				if ("0".equals(resultCode)) {
					try {
						JSONObject jObject = new JSONObject(result);
						JSONArray jArray = jObject.getJSONArray("list");
						// Each element of "list" goes through Gson into a Resume and is appended;
						// if a JSONException occurs partway, the items parsed before it stay in
						// the list.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject objBean = jArray.getJSONObject(i);
							Gson gson = new Gson();
							Resume resume = gson.fromJson(objBean.toString(), Resume.class);
							allResumesList.add(resume);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The page number goes up whenever the code is "0", even if parsing failed, so
					// the next load-more asks for the following page.
					startIndex++;
					
					String lastPage = "" + JsonUtils.getObjectFromJson(result, null,
							"lastPage", -1);
					// When the server marks this as the last page, load-more is turned off;
					// onRefresh turns it back on.
					if("Y".equals(lastPage)){
						xlistview.setPullLoadEnable(false); // 加载禁止
					}

					if (allResumesList == null) {
						MyToast.makeText(CompanyResumesActivity.this, "解析数据时发生错误");
					} else if (allResumesList.size() == 0) {
						MyToast.makeText(CompanyResumesActivity.this, "没有搜索到相应简历");
						xlistview.setPullLoadEnable(false); // 加载禁止
					} else {
						// Only the adapter matching flag was created, so only that one is
						// notified; the other two fields stay null.
						if ("look".equals(flag)) {
							lookAdapter.notifyDataSetChanged();
						} else if ("attention".equals(flag)) {
							attAdapter.notifyDataSetChanged();
						} else if ("applicant".equals(flag)) {
							newAdapter.notifyDataSetChanged();
						}
					}

				}else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyResumesActivity.this, "查询简历失败，缺少参数");
				}else if ("1008".equals(resultCode)) {
					MyToast.makeText(CompanyResumesActivity.this, "无相关记录");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(CompanyResumesActivity.this, "查询简历失败，访问失败");
				} else {

					MyToast.makeText(CompanyResumesActivity.this, "查询简历失败，请稍后重试");
				}
			} else {
				MyToast.makeText(CompanyResumesActivity.this, "查询失败，请检查网络或稍后重试");
			}
		}
		
		
	}
	
	/**
	 * Adapter for the "attention" list; it holds no data of its own and reads allResumesList on
	 * every call.
	 */
	class AttAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private AttAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allResumesList.size();
		}

		@Override
		public Object getItem(int position) {
			return allResumesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AViewHolder aHolder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_resume_lookme, null);
				aHolder = new AViewHolder();

				aHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				aHolder.iv_photo = (CircleImageView) convertView
						.findViewById(R.id.iv_photo);
				aHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				aHolder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);

				convertView.setTag(aHolder);
			} else {
				aHolder = (AViewHolder) convertView.getTag();
			}

			String time = allResumesList.get(position).getUpdateTime();
			// Expects updateTime shaped like "yyyy-MM-dd HH:mm:ss"; characters 5 to 15 keep "MM-dd
			// HH:mm", dropping the year and seconds.
			aHolder.tv_time.setText(time.substring(5, 16));
			
			imageLoader.displayImage(allResumesList.get(position).getHeadUrl(), aHolder.iv_photo,options);
			
			String title = allResumesList.get(position).getPushMsg();
			aHolder.tv_title.setText(title);
			
			String sex = allResumesList.get(position).getSex();
			String education = allResumesList.get(position).getEducation();
			String age = allResumesList.get(position).getAge();
			String place = allResumesList.get(position).getBirthplace();
			// Joins four fields with slashes and puts "岁" after the age, giving text such as
			// "男/本科/25岁/place".
			aHolder.tv_info.setText(sex + "/"+education+"/"+age+"岁/"+place);
			
			return convertView;
		}

	}
	/**
	 * Cached on each row view with setTag so a recycled row skips the findViewById lookups.
	 */
	public class AViewHolder {

		public TextView tv_time;
		public CircleImageView iv_photo;
		public TextView tv_title;
		public TextView tv_info;

	}
	
	/**
	 * Adapter for the "look" list; it uses the same row layout and fields as AttAdapter but holds
	 * the photo as a plain ImageView.
	 */
	class LookAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private LookAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allResumesList.size();
		}

		@Override
		public Object getItem(int position) {
			return allResumesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LViewHolder lHolder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_resume_lookme, null);
				lHolder = new LViewHolder();

				lHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				lHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				lHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				lHolder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);

				convertView.setTag(lHolder);
			} else {
				lHolder = (LViewHolder) convertView.getTag();
			}

			String time = allResumesList.get(position).getUpdateTime();
			// Same trim as the attention list: index 5 to 16 of "yyyy-MM-dd HH:mm:ss" leaves
			// "MM-dd HH:mm".
			lHolder.tv_time.setText(time.substring(5, 16));
			
			imageLoader.displayImage(allResumesList.get(position).getHeadUrl(), lHolder.iv_photo,options);
			
			String title = allResumesList.get(position).getPushMsg();
			lHolder.tv_title.setText(title);
			
			String sex = allResumesList.get(position).getSex();
			String education = allResumesList.get(position).getEducation();
			String age = allResumesList.get(position).getAge();
			String place = allResumesList.get(position).getBirthplace();
			lHolder.tv_info.setText(sex + "/"+education+"/"+age+"岁/"+place);
			
			return convertView;
		}

	}
	public class LViewHolder {

		public TextView tv_time;
		public ImageView iv_photo;
		public TextView tv_title;
		public TextView tv_info;
		public ImageView iv_statues;

	}
	
	/**
	 * Adapter for the "applicant" list; it uses its own row layout and also shows the applicant's
	 * name.
	 */
	class NewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private NewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allResumesList.size();
		}

		@Override
		public Object getItem(int position) {
			return allResumesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewViewHolder nHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_new_resume, null);
				nHolder = new NewViewHolder();

				nHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				nHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				nHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				nHolder.tv_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				nHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				
				convertView.setTag(nHolder);
			} else {
				nHolder = (NewViewHolder) convertView.getTag();
			}

			// 推送消息
			String title = allResumesList.get(position).getPushMsg();
			nHolder.tv_title.setText(title);
			
			// 用户图片
			imageLoader.displayImage(allResumesList.get(position).getHeadUrl(), nHolder.iv_photo,options);
			// 用户名字
			String name = allResumesList.get(position).getName();
			nHolder.tv_name.setText(name);
			// 用户性别、学历、年龄、籍贯
			String sex = allResumesList.get(position).getSex();
			String education = allResumesList.get(position).getEducation();
			String age = allResumesList.get(position).getAge();
			String place = allResumesList.get(position).getBirthplace();
			// Same slash-joined sex, education, age and birthplace line as the other two adapters.
			nHolder.tv_info.setText(sex + "/"+education+"/"+age+"岁/"+place);

			// 更新时间
			//2014-11-12 12:00:00
			String time = allResumesList.get(position).getUpdateTime();
			// Starting at index 2 keeps the two-digit year, so "yyyy-MM-dd HH:mm:ss" becomes
			// "yy-MM-dd HH:mm".
			nHolder.tv_time.setText(time.substring(2, 16));
			
			return convertView;
		}

	}
	
	/**
	 * View holder for item_new_resume rows, stored on each row with setTag and read back when the
	 * row is reused.
	 */
	public class NewViewHolder {
 
		public TextView tv_title;
		public ImageView iv_photo;
		public TextView tv_name;
		public TextView tv_info;
		public TextView tv_time;

	}

}
