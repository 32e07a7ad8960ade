/*
 * Lists the companies that belong to one HR user by posting that user's id and a page number to a
 * server and showing the replies in a pull-to-refresh list. onCreate reads the id from the intent
 * and the company type from the application, then initView builds the list and starts the first
 * QueryCompanyAsyncTask. onRefresh and onLoadMore start the same task again. The task and the
 * adapter share allCompanys, startIndex and isRefresh. When comType is 1 the reply is handled as a
 * paged list; otherwise a single company replaces the list and paging is turned off.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.NewCompany;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.RoundedImageView;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所属公司列表
 */
public class OwnedCompanyActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Comes from the "hrId" extra; a value of 0 is treated as missing, since Bundle.getInt returns
	 * 0 for an absent key.
	 */
	private int  hrId;
	private String url = "http://server.example/cloudresume_db/restful/companyServlet";
	private TextView tv_header;
	private XListView list_company;
	private Intent intent;
	private MyApplication myApplication;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list read by MyAdapter; it grows with each page and is emptied on refresh.
	 */
	private List<NewCompany> allCompanys;

	private CustomLoadingDialog customLoadingDialog;
	/**
	 * Set by onRefresh and onLoadMore so that onPostExecute knows whether to clear the list before
	 * adding rows.
	 */
	private boolean isRefresh = false;
	/**
	 * Makes only the first query show the loading dialog; later pulls rely on the list's own
	 * header and footer.
	 */
	private boolean firstLoading = true;
	private List<NewCompany> companys;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		Bundle extras = getIntent().getExtras();
		// Without extras or a nonzero hrId the screen closes before initView runs, so no list or
		// request is ever set up.
		if(extras != null){
			hrId = extras.getInt("hrId");
				myApplication = (MyApplication) getApplication();
				// Must be read before initView, because the task's reply handling branches on
				// comType.
				comType = myApplication.getComType();
			if(hrId != 0){
				initView();
			}else{
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			}
		}else{
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
		
	}
	
	private NewCompany company;
	private int comType = 0;
	
	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("所属公司");
		
		list_company = (XListView) findViewById(R.id.list_company);
		allCompanys = new ArrayList<NewCompany>();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading_200_200)
		.showImageForEmptyUri(R.drawable.image_loading_200_200)
		.showImageOnFail(R.drawable.image_loading_200_200)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		
		myAdapter = new MyAdapter(this);
		list_company.setAdapter(myAdapter);
		list_company.setXListViewListener(this);
		list_company.setPullLoadEnable(true);
		// Every row ends the screen with RESULT_OK and an intent that has no extras, so the caller
		// learns only that a row was tapped, not which one.
		list_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,			
					int position, long id) {
				intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		// With no network the list stays empty until the user pulls to refresh.
		if(NetworkUtil.CheckNetWork(this)){
			new QueryCompanyAsyncTask().execute();
		}else{
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
		
	}
	
	/**
	 * Posts the HR id and the page to load. A null or blank reply is reported as a network failure.
	 */
	class QueryCompanyAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			if(firstLoading){
				firstLoading = false;
				customLoadingDialog = CustomLoadingDialog.createDialog(OwnedCompanyActivity.this);
				customLoadingDialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				// Both values are sent as strings; startIndex is the page number and starts at 1.
				jObj.put("hrId", hrId + "");
				jObj.put("pageNo", startIndex + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(url , jObj);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The dialog field stays set after the first run, so later replies call dismiss on it
			// again.
			if(customLoadingDialog != null){
				customLoadingDialog.dismiss();
			}	
			// For type 1 this ends the refresh or load-more animation and stamps the time; other
			// types disable both pulls because only one company is shown.
			if(comType == 1){
				onLoad();
			}else{
				list_company.setPullLoadEnable(false);
				list_company.setPullRefreshEnable(false);
			}
			if(result != null && !result.trim().equals("")){
				// The code is turned into a string before comparison, so a numeric 0 in the reply
				// becomes "0".
				String resultCode = JsonUtils.getObjectFromJson(result, null, "resultCode", -1) + "";
				if("0".equals(resultCode)){
					if(comType == 1){
						// The last argument is 1 here and 0 in the single-company branch, and the
						// results are cast to a list and to a single NewCompany respectively.
						companys = (List<NewCompany>) JsonUtils.getObjectFromJson(result, new NewCompany(), "company" ,1);
						String page = JsonUtils.getObjectFromJson(result, null, "page", -1) + "";
						// The page number advances on any reply with resultCode 0, even when
						// parsing fails or the page is empty. For example, after page 1 arrives it
						// becomes 2, and the next onLoadMore asks for page 2.
						startIndex ++;
						// A page value of 1006 turns off pull-to-load-more, so no further page is
						// requested.
						if("1006".equals(page)){
							list_company.setPullLoadEnable(false);
						}
						if(companys == null){
							MyToast.makeText(OwnedCompanyActivity.this, "解析数据时发生错误");
						}else if(companys.size() == 0){
							MyToast.makeText(OwnedCompanyActivity.this, "您还没有发布任何企业");
							list_company.setPullLoadEnable(false);
						}else{
							if(isRefresh){
								allCompanys.clear();
							}
							allCompanys.addAll(companys);
							myAdapter.notifyDataSetChanged();							
						}
					}else{
						company = (NewCompany) JsonUtils.getObjectFromJson(result, new NewCompany(), "company" , 0);
						if(isRefresh){
							allCompanys.clear();
						}
						// The list is always cleared here, so the one company is always the only
						// row, at index 0.
						allCompanys.clear();
						allCompanys.add(0,company);
						list_company.setPullLoadEnable(false);
						myAdapter.notifyDataSetChanged();
					}				
				}else if("1002".equals(resultCode)){
					MyToast.makeText(OwnedCompanyActivity.this, "查询失败，请稍后重试");
				}else if("1009".equals(resultCode)){
					MyToast .makeText(OwnedCompanyActivity.this, getString(R.string.repair_time));
				}else{
					MyToast.makeText(OwnedCompanyActivity.this, "查询失败，未知错误");
				}
			}else{
				MyToast.makeText(OwnedCompanyActivity.this, "查询失败，请检查网络或稍后重试");
			}
		}
	}
	
	/**
	 * Page counter shared with the task; onRefresh resets it to 1 and onPostExecute increments it.
	 */
	private int startIndex = 1;
	@Override
	public void onRefresh() {
		if(NetworkUtil.CheckNetWork(this)){
			// The list is emptied and redrawn immediately, so stale rows vanish before the reply
			// arrives.
			allCompanys.clear();
			myAdapter.notifyDataSetChanged();
			startIndex = 1;
			list_company.setPullLoadEnable(true);
			isRefresh = true;
			new QueryCompanyAsyncTask().execute();
		}else{
			MyToast.makeText(this, "当前设备没有网络连接！");
		}	
	}
	@Override
	public void onLoadMore() {
		if(NetworkUtil.CheckNetWork(this)){
			// startIndex is left unchanged, so this requests the page after the last one received.
			isRefresh = false;
			new QueryCompanyAsyncTask().execute();
		}else{
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
		
	}
	/**
	 * Called only for comType 1, after each reply, to close both pull indicators.
	 */
	private void onLoad() {
		list_company.stopRefresh();
		list_company.stopLoadMore();
		// The flags give an abbreviated date with the time, which is shown as the last refresh
		// time.
		String time = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		list_company.setRefreshTime(time);
		
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		private MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads allCompanys directly, so every change to that list must be followed by
			// notifyDataSetChanged.
			return allCompanys.size();
		}

		@Override
		public Object getItem(int position) {
			return allCompanys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_attention_company_manage_item, null);
				viewHolder = new ViewHolder();
				viewHolder.company_logo = (RoundedImageView) convertView.findViewById(R.id.company_logo);
				viewHolder.company_name = (TextView) convertView.findViewById(R.id.company_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.address);
				viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				viewHolder.regitTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.nature = (TextView) convertView.findViewById(R.id.nature);
				viewHolder.scale = (TextView) convertView.findViewById(R.id.scale);
				viewHolder.industry = (TextView) convertView.findViewById(R.id.industry);
				viewHolder.authType = (TextView) convertView.findViewById(R.id.authenticate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on each bind because a recycled row may keep the state it had
			// for another position.
			viewHolder.industry.setVisibility(View.VISIBLE);
			viewHolder.nature.setVisibility(View.VISIBLE);
			viewHolder.scale.setVisibility(View.VISIBLE);
			if(comType != 1){
				allCompanys.get(0);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds the child views of one row so getView does not look them up again on reuse.
	 */
	public class ViewHolder {
		public RoundedImageView company_logo;
		public TextView company_name;
		public TextView address;
		public TextView regitTime;
		public RelativeLayout rl_content;
		public LinearLayout ll_content;
		public TextView nature;
		public TextView scale;
		public TextView industry;
		public TextView authType;
	}
}
