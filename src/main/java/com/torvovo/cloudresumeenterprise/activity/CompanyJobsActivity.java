/*
 * A company's job postings are managed here on two swipeable pages: jobs in progress on page 0 and
 * offline jobs on page 1. Each page is filled 10 items at a time from the same query endpoint, and
 * the deleteStatus value in the request body picks the list. Row buttons start one-shot AsyncTasks
 * that post a JSON body. On success they move, remove or update entries in the in-memory lists,
 * then notify the adapters. Shared fields link the steps: inWhichViewPager picks the list that
 * refresh and load-more act on, the page counters advance only on success, and onoffId and
 * isOnline carry the target row of a pending action into its task. A confirmation popup,
 * deleteView, sits in front of the two paid additions, and the Back key closes that popup first.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.JobTotalInfo;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.DeleteView;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.MyViewPager;
import com.torvovo.cloudresumeenterprise.view.XListView;
import com.torvovo.cloudresumeenterprise.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both XListViews register this activity as their IXListViewListener, so pull-to-refresh and
 * load-more from either list arrive in the same onRefresh and onLoadMore, which choose the list by
 * inWhichViewPager. The activity is also the click handler for the publish button and the two tab
 * headers.
 */
public class CompanyJobsActivity extends BaseActivity implements
		IXListViewListener, OnClickListener {

	// app全局数据
	private MyApplication myApplication;
	// 加载框
	private CustomLoadingDialog customLoadingDialog;
	// 企业id
	private int comId;
	// 该变量用于区分是第一次(显示进度条，其他为刷新)
	private boolean firstLoading = true;
	// 当前处于哪个ViewPager
	private int inWhichViewPager = 0;

	/**
	 * This preferences file is read only once, in initView, to get authType.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Read once at startup and never reloaded. onClick opens the publish screen only when it
	 * equals "1". A missing key gives the "" default and so leads to the pending-review toast.
	 */
	private String authType;

	// 页标题
	private TextView tv_header;

	// 编辑
	private TextView tv_edit;
	/**
	 * Its clicks go to onClick, which checks authType before leaving this screen.
	 */
	private FrameLayout layout_publish;

	/**
	 * Shared by every navigation from this screen. Each click builds a new Intent into it just
	 * before startActivity, so it carries nothing from one click to the next.
	 */
	private Intent intent;

	// ViewPager对象，主体
	private MyViewPager viewPager;

	// 顶部标签
	private TextView tv_jobs_proceed;
	/**
	 * changeCurrentPageStyle recolours both headers when the pager settles on a page. Clicking a
	 * header moves the pager to its page.
	 */
	private TextView tv_jobs_offline;

	// 视图列表
	private List<View> viewList;

	// 已发布视图
	private View proceedView;
	// 下线视图
	private View offlineView;

	// 已发布职位ListView
	private XListView list_jobsProceed;
	// 下线职位ListView
	private XListView list_jobsOffline;

	/**
	 * The two adapters read these lists directly by position. Query tasks append one page at a
	 * time and onRefresh clears a list. The on/offline and delete tasks move or remove entries,
	 * and every such change is followed by notifyDataSetChanged on the UI thread.
	 */
	private ArrayList<JobTotalInfo> proceedJobsList;
	private ArrayList<JobTotalInfo> offlineJobsList;

	/**
	 * These are inner classes that read the outer lists, so they keep no copy of the data.
	 */
	private ProceedJobsAdapter proceedJobsAdapter;
	private OfflineJobsAdapter offlineJobsAdapter;

	// 选中位置
	private int onoffId;

	// 服务器地址-查询职位
	private String url = "http://cloud-api.example/cloudresume_db/restful/job/queryAppJobToCom";

	// 服务器地址-刷新职位
	private String urlRefresh = "http://cloud-api.example/cloudresume_db/restful/job/appFulshJob";

	// 服务器地址-上下线职位
	private String urlOnOffline = "http://cloud-api.example/cloudresume_db/restful/job/appJobSX";

	// 服务器地址-加入集结号
	private String urlAddJJH = "http://cloud-api.example/cloudresume_db/restful/job/appJobAddJjh";

	// 服务器地址-加入电话招聘
	private String urlAddTel = "http://cloud-api.example/cloudresume_db/restful/job/appJobAddPhone";

	// 服务器地址-删除职位
	private String urlDelete = "http://cloud-api.example/cloudresume_db/restful/job/appDelJob";

	/**
	 * Direction flag for OnOffLineJobAsyncTask, set by the row click just before the task starts.
	 * When true, a success moves the row at onoffId from offlineJobsList to proceedJobsList. When
	 * false, the row moves the other way.
	 */
	private Boolean isOnline = false;

	// 数据页码
	private int pStartIndex = 1;
	/**
	 * Next page number to request for each list, counting from 1. It advances only after a
	 * response with resultCode "0", so a failed load asks for the same page again. onRefresh
	 * resets it to 1. Example: after the first load and one load-more both succeed, pStartIndex is
	 * 3.
	 */
	private int oStartIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_jobs);

		// The application object holds the company id for the session.
		myApplication = (MyApplication) getApplication();
		comId = myApplication.getComId();
		// A comId of 0 counts as having no company. The screen closes instead of building its
		// views.
		if (comId != 0) {
			LayoutInflater inflater = getLayoutInflater();
			// Both pages inflate the same layout, so both XListViews have the same id. initView
			// tells them apart by looking each one up inside its own page view.
			proceedView = inflater.inflate(R.layout.layout_xlistview, null);
			offlineView = inflater.inflate(R.layout.layout_xlistview, null);
			// initView needs proceedView and offlineView inflated first, because it puts them into
			// viewList and looks up the lists inside them.
			initView();
		} else {
			// finish only schedules the close, so the toast that follows still appears.
			finish();
			MyToast.makeText(CompanyJobsActivity.this,
					getString(R.string.program_exception));
		}
	}

	private void initView() {
		// The file is private to the app and has a fixed name. authType is seen here only if it
		// was written under that same name.
		sharedPreferences = getSharedPreferences(
				"com.torvovo.cloudresumeenterprise.activity_company", MODE_PRIVATE);
		authType = sharedPreferences.getString("authType", "");

		// 页标题显示
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("职位管理");

		// 编辑
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		// The edit slot in the shared header is reused here as the label of the publish action.
		tv_edit.setText("发布职位");

		layout_publish = (FrameLayout) findViewById(R.id.layout_publish);
		layout_publish.setOnClickListener(this);

		// ViewPager代码
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		// 顶部标签显示
		tv_jobs_proceed = (TextView) findViewById(R.id.tv_jobs_proceed);
		tv_jobs_proceed.setOnClickListener(this);

		tv_jobs_offline = (TextView) findViewById(R.id.tv_jobs_offline);
		tv_jobs_offline.setOnClickListener(this);

		// 读取ViewPager
		viewList = new ArrayList<View>();
		// The order matters. Index 0 is the proceed page and 1 is the offline page, and onClick,
		// changeCurrentPageStyle, onLoad, onRefresh and onLoadMore all use these same numbers.
		viewList.add(proceedView);
		viewList.add(offlineView);
		viewPager.setAdapter(new ViewPagerAdapter());
		// This listener keeps inWhichViewPager in step with swipes, so refresh and load-more act
		// on the list being shown.
		viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		viewPager.setCurrentItem(0);
		// 确定页面XListView
		this.list_jobsProceed = (XListView) proceedView
				.findViewById(R.id.xlistview);
		// Looked up through the page view rather than the activity, because both pages use the
		// same id.
		this.list_jobsOffline = (XListView) offlineView
				.findViewById(R.id.xlistview);

		// 初始化ListView数据对象
		this.proceedJobsList = new ArrayList<JobTotalInfo>();
		this.offlineJobsList = new ArrayList<JobTotalInfo>();

		// 在招职位列表适配器
		this.proceedJobsAdapter = new ProceedJobsAdapter(
				CompanyJobsActivity.this);
		// Both lists report to this activity. Which one a gesture reloads depends on the current
		// page, not on which list sent it.
		this.list_jobsProceed.setAdapter(this.proceedJobsAdapter);
		this.list_jobsProceed.setXListViewListener(this);
		// 启用上拉加载更多
		this.list_jobsProceed.setPullLoadEnable(true);
		// 点击查看职位详情
		this.list_jobsProceed.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listview的position是从1开始而不是0，所以要-1
				intent = new Intent(CompanyJobsActivity.this,
						CompanyJobDetailActivity.class);
				// The detail screen receives the job id and a flag naming the list the job came
				// from.
				intent.putExtra("jobId", proceedJobsList.get(position - 1)
						.getJobId());
				intent.putExtra("flag", "proceed");
				startActivity(intent);
			}
		});
		// JobsOfflineAdapter的初始化
		this.offlineJobsAdapter = new OfflineJobsAdapter(
				CompanyJobsActivity.this);
		this.list_jobsOffline.setAdapter(offlineJobsAdapter);
		this.list_jobsOffline.setXListViewListener(this);
		// 启用上拉加载更多
		this.list_jobsOffline.setPullLoadEnable(true);
		// 点击查看职位详情
		this.list_jobsOffline.setOnItemClickListener(new OnItemClickListener() {

			// Same behaviour as the proceed list, except the flag sent is "offline".
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listview的position是从1开始而不是0，所以要-1
				intent = new Intent(CompanyJobsActivity.this,
						CompanyJobDetailActivity.class);
				intent.putExtra("jobId", offlineJobsList.get(position - 1)
						.getJobId());
				intent.putExtra("flag", "offline");
				startActivity(intent);
			}
		});

		// The first pages of both lists are requested at the same time. Only the proceed task
		// shows the loading dialog, because only it reads firstLoading.
		if (NetworkUtil.CheckNetWork(CompanyJobsActivity.this)) {
			new QueryProceedAsyncTask().execute();
			new QueryOfflineAsyncTask().execute();
		} else {
			// With no network both lists stay empty until a later pull-to-refresh succeeds.
			MyToast.makeText(CompanyJobsActivity.this, "当前设备没有网络连接！");
		}
	}

	// 顶部标签的处置变化，主要是字体颜色
	private void changeCurrentPageStyle(int currentPage) {
		// 在招职位
		if (currentPage == 0) {
			// Page 0 highlights the proceed tab and dims the other. Page 1 does the reverse.
			tv_jobs_proceed.setTextColor(getResources().getColor(
					R.color.cloud_resume_red));
			tv_jobs_offline.setTextColor(getResources().getColor(
					R.color.text_color_black));
		}
		// 下线职位
		else if (currentPage == 1) {
			tv_jobs_proceed.setTextColor(getResources().getColor(
					R.color.text_color_black));
			tv_jobs_offline.setTextColor(getResources().getColor(
					R.color.cloud_resume_red));
		}
		// Storing the page here means the next refresh or load-more acts on the list now shown.
		inWhichViewPager = currentPage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_publish:

			// Only authType "1" may publish. Any other value, including the "" default, gets the
			// pending-review toast.
			if ("1".equals(authType)) {
				intent = new Intent(CompanyJobsActivity.this,
						PublishJobActivity.class);
				// The flag tells the publish screen where it was opened from.
				intent.putExtra("flag", "companyJobsAvtivity");
				startActivity(intent);
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "审核中，暂时无法发布职位信息");
			}
			break;
		case R.id.tv_jobs_proceed:
			// 切换到对应页面
			viewPager.setCurrentItem(0);
			// ViewPager does not report a page that is already current, so the value is also set
			// directly here and stays right when the tab of the current page is tapped.
			inWhichViewPager = 0;
			break;
		case R.id.tv_jobs_offline:
			// 切换到对应页面
			viewPager.setCurrentItem(1);
			inWhichViewPager = 1;
			break;
		}
	}

	/**
	 * Ends the refresh and load-more animations on the given list and stamps its header with the
	 * current time. Each query task calls it at the start of onPostExecute, before examining the
	 * result, so the indicator stops on failure as well as on success.
	 */
	private void onLoad(int whichViewPager) {
		// 判断是哪个ViewPager的列表
		switch (whichViewPager) {
		case 0:
			list_jobsProceed.stopRefresh();
			list_jobsProceed.stopLoadMore();
			if (CompanyJobsActivity.this != null) {
				// Formatted with abbreviated date and time by the platform DateUtils, following
				// the device locale.
				String time = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				list_jobsProceed.setRefreshTime(time);
			}
			break;
		case 1:
			list_jobsOffline.stopRefresh();
			list_jobsOffline.stopLoadMore();
			if (CompanyJobsActivity.this != null) {
				String time = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				list_jobsOffline.setRefreshTime(time);
			}
			break;
		// Any other page number leaves both lists as they are.
		default:
			break;
		}
	}

	/**
	 * Reloads the visible list from page 1. The steps run in order: clear the list, notify the
	 * adapter at once so the ListView stops showing rows that no longer exist, reset the page
	 * counter, turn load-more back on, then fetch.
	 */
	@Override
	public void onRefresh() {
		if (NetworkUtil.CheckNetWork(CompanyJobsActivity.this)) {

			// 判断当前处于哪个ViewPager
			switch (inWhichViewPager) {
			case 0:
				// 已发布职位的刷新
				proceedJobsList.clear();
				proceedJobsAdapter.notifyDataSetChanged();
				pStartIndex = 1;
				// An earlier last-page or empty response switched load-more off. A refresh starts
				// over at page 1, so it has to be switched on again.
				list_jobsProceed.setPullLoadEnable(true);
				new QueryProceedAsyncTask().execute();
				break;
			case 1:
				// 下线职位的刷新
				offlineJobsList.clear();
				offlineJobsAdapter.notifyDataSetChanged();
				oStartIndex = 1;
				list_jobsOffline.setPullLoadEnable(true);
				new QueryOfflineAsyncTask().execute();
				break;
			default:
				break;
			}
		} else {
			// Without a network nothing is cleared, so the current rows stay on screen.
			MyToast.makeText(CompanyJobsActivity.this, "当前设备没有网络连接！");
		}
	}

	/**
	 * Fetches the next page of the visible list. The page counter was already advanced by the last
	 * successful load, so nothing is reset here.
	 */
	@Override
	public void onLoadMore() {
		if (NetworkUtil.CheckNetWork(CompanyJobsActivity.this)) {
			// 判断当前处于哪个ViewPager
			switch (inWhichViewPager) {
			case 0:
				// 已发布职位的加载更多
				new QueryProceedAsyncTask().execute();
				break;
			case 1:
				// 下线职位的加载更多
				new QueryOfflineAsyncTask().execute();
				break;
			default:
				break;
			}
		} else {
			MyToast.makeText(CompanyJobsActivity.this, "当前设备没有网络连接！");
		}
	}

	// 监听到按返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of Back is caught, and only while the confirmation popup is showing. The
		// popup is then closed and true is returned, so the activity is not closed by the same
		// press. Every other event, including the key-down, goes to the default handling.
		boolean ret = true;
		// 按下的如果是返回键,且如果有删除窗口则对删除事件进行处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && deleteView != null
				&& deleteView.isShowing()) {
			deleteView.dismiss();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Serves the two page views that were inflated beforehand from viewList. The views themselves
	 * are the page keys, so isViewFromObject is a plain identity check. destroyItem only detaches
	 * a view, and viewList keeps it, together with its list, for when the page comes back.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			// The same view object is returned as the key that isViewFromObject later matches.
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}
	}

	/**
	 * Only page selection is acted on. It recolours the tabs and updates inWhichViewPager through
	 * changeCurrentPageStyle.
	 */
	class ViewPagerChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			changeCurrentPageStyle(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Loads one page of in-progress jobs (deleteStatus "0") for pStartIndex and appends it to
	 * proceedJobsList. An AsyncTask runs only once, so every request creates a new instance.
	 */
	class QueryProceedAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The dialog appears only on the very first proceed load. Later loads rely on the
			// XListView's own indicator.
			if (firstLoading) {
				firstLoading = false;
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
				customLoadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				// Every value in the request body is sent as a string.
				jObj.put("comId", comId + "");
				jObj.put("deleteStatus", "0");
				jObj.put("pageSize", "10");
				// pStartIndex is read on the background thread. It changes only in onPostExecute,
				// after this request has returned.
				jObj.put("pageNo", pStartIndex + "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or blank reply is treated in onPostExecute as a network failure.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog stays null until something creates it: the first proceed load or any
			// action task. It is dismissed here whichever of these created it.
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			// The refresh indicator is stopped before the result is examined, so it also stops on
			// failure.
			onLoad(0);
			if (result != null && !result.trim().equals("")) {
				// resultCode is turned into text before any comparison, so it is checked against
				// string constants whatever type JsonUtils returns.
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					JSONArray jArray;
					try {
						// Each element of jobList goes through its JSON text into Gson to become a
						// JobTotalInfo. A JSONException ends the loop, but items added before it
						// are kept and the page still counts as loaded.
						jArray = new JSONObject(result).getJSONArray("jobList");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Gson gson = new Gson();
							JobTotalInfo jobTotalInfo = gson.fromJson(
									obj.toString(), JobTotalInfo.class);
							proceedJobsList.add(jobTotalInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 判断是否最后一页
					String lastPage = "" + JsonUtils.getObjectFromJson(result,
							null, "lastPage", -1);
					// The counter advances for any "0" reply, so the next load-more asks for the
					// following page.
					pStartIndex = pStartIndex + 1;
					// A lastPage of "Y" turns off load-more for this list until the next refresh.
					if ("Y".equals(lastPage)) {
						list_jobsProceed.setPullLoadEnable(false);
					}
					if (proceedJobsList == null) {
						MyToast.makeText(CompanyJobsActivity.this,
								"解析在招职位息发生错误");
						// 判断是否还有数据
					} else if (proceedJobsList.size() == 0) {
						// A successful load that leaves the list empty means the company has none
						// of these jobs. Load-more is turned off so an empty list is not paged
						// further.
						MyToast.makeText(CompanyJobsActivity.this,
								"尚未发布在招职位信息");
						list_jobsProceed.setPullLoadEnable(false);
					} else {
						// New rows are shown only after the whole page has been added.
						proceedJobsAdapter.notifyDataSetChanged();
					}
				} else if ("1002".equals(resultCode)) {
					// Each known error code has its own toast. The list and page counter are left
					// as they were, so the next pull asks for the same page again.
					MyToast.makeText(CompanyJobsActivity.this,
							"获取在招职位信息失败，访问失败");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this,
							"获取在招职位信息失败，缺少参数");
				} else if ("1008".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "暂无在招职位信息");
				} else {
					MyToast.makeText(CompanyJobsActivity.this,
							"获取在招职位信息失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this,
						"获取在招职位信息失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Mirrors QueryProceedAsyncTask for offline jobs, using deleteStatus "1", oStartIndex,
	 * offlineJobsList and onLoad(1). It has no onPreExecute, so it never shows the loading dialog.
	 */
	class QueryOfflineAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", comId + "");
				jObj.put("deleteStatus", "1");
				jObj.put("pageSize", "10");
				jObj.put("pageNo", oStartIndex + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posted to the same query endpoint as the proceed list. Only the deleteStatus in the
			// body differs.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Stops the offline list's refresh and load-more indicators whatever the outcome.
			onLoad(1);
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					JSONArray jArray;
					try {
						jArray = new JSONObject(result).getJSONArray("jobList");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Gson gson = new Gson();
							JobTotalInfo jobTotalInfo = gson.fromJson(
									obj.toString(), JobTotalInfo.class);
							offlineJobsList.add(jobTotalInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 判断是否最后一页
					String lastPage = "" + JsonUtils.getObjectFromJson(result,
							null, "lastPage", -1);
					// Advanced only on a "0" reply, so a failed load-more asks for the same
					// offline page again.
					oStartIndex = oStartIndex + 1;
					if ("Y".equals(lastPage)) {
						list_jobsOffline.setPullLoadEnable(false);
					}
					if (offlineJobsList == null) {
						MyToast.makeText(CompanyJobsActivity.this,
								"解析下线职位息发生错误");
						// 判断是否还有数据
					} else if (offlineJobsList.size() == 0) {
						MyToast.makeText(CompanyJobsActivity.this,
								"尚未发布下线职位信息");
						list_jobsOffline.setPullLoadEnable(false);
					} else {
						offlineJobsAdapter.notifyDataSetChanged();
					}
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this,
							"获取下线职位信息失败，访问失败");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this,
							"获取下线职位信息失败，缺少参数");
				} else if ("1008".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "暂无下线职位信息");
				} else {
					MyToast.makeText(CompanyJobsActivity.this,
							"获取下线职位信息失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this,
						"获取下线职位信息失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Draws the rows of proceedJobsList and attaches their actions. Positions here are adapter
	 * positions without the header offset, and the action tasks later use the same indexes through
	 * onoffId.
	 */
	class ProceedJobsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private ProceedJobsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return proceedJobsList.size();
		}

		@Override
		public Object getItem(int position) {
			return proceedJobsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id. Item clicks use the position, not this id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ProceedJobsViewHolder proceedJobsViewHolder;
			// Child views are looked up once per inflated row and kept in its tag. Because rows
			// are reused, every field and listener below is set again on each call.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.activity_company_job_item, null);
				proceedJobsViewHolder = new ProceedJobsViewHolder();

				proceedJobsViewHolder.job_property = (ImageView) convertView
						.findViewById(R.id.iv_job_property);

				proceedJobsViewHolder.job_name = (TextView) convertView
						.findViewById(R.id.tv_job_name);
				proceedJobsViewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				proceedJobsViewHolder.tv_is_jijiehao = (TextView) convertView
						.findViewById(R.id.tv_is_jijiehao);
				proceedJobsViewHolder.tv_is_tel = (TextView) convertView
						.findViewById(R.id.tv_is_tel);

				proceedJobsViewHolder.job_employ = (TextView) convertView
						.findViewById(R.id.tv_job_employ);
				proceedJobsViewHolder.job_looked = (TextView) convertView
						.findViewById(R.id.tv_job_looked);

				proceedJobsViewHolder.job_refresh = (LinearLayout) convertView
						.findViewById(R.id.ll_job_refresh);
				proceedJobsViewHolder.job_offline = (LinearLayout) convertView
						.findViewById(R.id.ll_job_offline);

				proceedJobsViewHolder.add_jiejiehao = (LinearLayout) convertView
						.findViewById(R.id.ll_add_jiejiehao);
				proceedJobsViewHolder.add_tel = (LinearLayout) convertView
						.findViewById(R.id.ll_add_tel);

				convertView.setTag(proceedJobsViewHolder);
			} else {
				proceedJobsViewHolder = (ProceedJobsViewHolder) convertView
						.getTag();
			}
			// 职位性质
			String jobProperty = proceedJobsList.get(position)
					.getWorkProperty();
			// An empty or "0" work property hides the icon. "1", "2" and "3" each choose one of
			// the three drawables.
			if ("".equals(jobProperty) || "0".equals(jobProperty)) {
				proceedJobsViewHolder.job_property.setVisibility(View.GONE);
			} else {
				proceedJobsViewHolder.job_property.setVisibility(View.VISIBLE);
				if ("1".equals(jobProperty)) {
					proceedJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_fulltime);
				} else if ("2".equals(jobProperty)) {
					proceedJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_parttime);
				} else if ("3".equals(jobProperty)) {
					proceedJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_internship);
				}
			}
			// 职位名称
			String jobName = proceedJobsList.get(position).getJobName();
			proceedJobsViewHolder.job_name.setText(jobName);
			// 状态
			String status = proceedJobsList.get(position).getAuditStatus();
			// Audit statuses "0" to "3" each set their own label.
			if ("0".equals(status)) {
				proceedJobsViewHolder.tv_status.setText("审核通过");
			} else if ("1".equals(status)) {
				proceedJobsViewHolder.tv_status.setText("审核中");
			} else if ("2".equals(status)) {
				proceedJobsViewHolder.tv_status.setText("审核不通过");
			} else if ("3".equals(status)) {
				proceedJobsViewHolder.tv_status.setText("再次审核");
			}
			// 是否加入集结号
			String isJJH = proceedJobsList.get(position).getJjhEndDate();
			// A JjhEndDate of "-1" marks a row that has not joined: a white button whose click
			// opens the confirmation popup. Any other value is shown as days remaining on a
			// disabled-coloured button that only shows a toast. Both branches set a listener
			// because the row view may be reused.
			if ("-1".equals(isJJH)) {
				proceedJobsViewHolder.tv_is_jijiehao.setText("尚未加入集结号");
				proceedJobsViewHolder.add_jiejiehao
						.setBackgroundColor(getResources().getColor(
								R.color.cloud_resume_white));
				proceedJobsViewHolder.add_jiejiehao
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap while the popup is open closes it instead of opening a
								// second one.
								if (deleteView != null && deleteView.isShowing()) {
									deleteView
											.popupExit(CompanyJobsActivity.this);
								} else {
									// The row and job id are saved in fields because the confirm
									// listener addJJH runs later and reads them.
									// AddJJHJobAsyncTask then writes the returned time into
									// proceedJobsList at onoffId.
									onoffId = position;
									jjhId = proceedJobsList.get(position)
											.getJobId();
									// The popup's confirm button is wired to addJJH, which starts
									// the request and closes the popup.
									deleteView = new DeleteView(
											CompanyJobsActivity.this,
											"加入集结号消耗90米粒，您是否确认加入集结号？",
											"确认", addJJH);
									// Shown at the bottom centre of the screen's root layout, with
									// no offset.
									deleteView.showAtLocation((View) findViewById(R.id.layout_company_jobs),
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						});
			} else {
				// Example: a value of "5" is shown between the fixed label and the 天 suffix.
				proceedJobsViewHolder.tv_is_jijiehao.setText("集结号剩余时间"
						+ isJJH + "天");
				proceedJobsViewHolder.add_jiejiehao
						.setBackgroundColor(getResources().getColor(
								R.color.layout_btn_disenable));
				proceedJobsViewHolder.add_jiejiehao
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MyToast.makeText(CompanyJobsActivity.this,
										"已经加入集结号");
							}
						});

			}
			// 是否增加电话招聘
			String isTEL = proceedJobsList.get(position).getPhoneEndDate();
			// Same pattern as above for phone recruiting, keyed on PhoneEndDate and confirmed
			// through addTEL.
			if ("-1".equals(isTEL)) {
				proceedJobsViewHolder.tv_is_tel.setText("尚未加入电话招聘");
				proceedJobsViewHolder.add_tel
						.setBackgroundColor(getResources().getColor(
								R.color.cloud_resume_white));
				proceedJobsViewHolder.add_tel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 确认框
								if (deleteView != null && deleteView.isShowing()) {
									deleteView
											.popupExit(CompanyJobsActivity.this);
								} else {
									// telId is read later by addTEL when the user confirms.
									onoffId = position;
									telId = proceedJobsList.get(position)
											.getJobId();
									deleteView = new DeleteView(
											CompanyJobsActivity.this,
											"加入电话招聘消耗30米粒，您是否确认加入电话招聘？",
											"确认", addTEL);
									deleteView.showAtLocation(
											(View) findViewById(R.id.layout_company_jobs),
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						});
			} else {
				proceedJobsViewHolder.tv_is_tel.setText("电话招聘剩余时间"
						+ isTEL + "天");
				proceedJobsViewHolder.add_tel
						.setBackgroundColor(getResources().getColor(
								R.color.layout_btn_disenable));
				proceedJobsViewHolder.add_tel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								MyToast.makeText(CompanyJobsActivity.this,
										"已经加入电话招聘");
							}
						});
			}
			// 应聘人数
			String employNum = proceedJobsList.get(position).getAppNum();
			// Counts arrive as strings and are shown as they are, with 人 appended.
			proceedJobsViewHolder.job_employ.setText(employNum + "人");
			// 浏览人数
			String lookNum = proceedJobsList.get(position).getLookNum();
			proceedJobsViewHolder.job_looked.setText(lookNum + "人");
			// 刷新
			proceedJobsViewHolder.job_refresh
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The job id is looked up when the button is clicked, using the
							// position captured when the row was drawn.
							String jobId = proceedJobsList.get(position)
									.getJobId();
							if (NetworkUtil
									.CheckNetWork(CompanyJobsActivity.this)) {
								// A refresh sends only the job id. On success no list is changed.
								new RefreshJobAsyncTask().execute(jobId);
							} else {
								MyToast.makeText(CompanyJobsActivity.this,
										"当前设备没有网络连接！");
							}
						}
					});
			// 下线
			proceedJobsViewHolder.job_offline
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// onoffId and isOnline must be set before the task starts, because its
							// onPostExecute reads both to know which row to move and where.
							onoffId = position;
							isOnline = false;
							String jobId = proceedJobsList.get(position)
									.getJobId();
							if (NetworkUtil
									.CheckNetWork(CompanyJobsActivity.this)) {
								// Status "1" takes the job offline, the same value the offline
								// list query uses. The online button sends "0".
								new OnOffLineJobAsyncTask().execute(jobId, "1");
							} else {
								MyToast.makeText(CompanyJobsActivity.this,
										"当前设备没有网络连接！");
							}
						}
					});
			return convertView;
		}

	}
	
	/**
	 * Holds the child views of one proceed row. They are filled once per inflated view and kept in
	 * its tag.
	 */
	public class ProceedJobsViewHolder {
		// 职位类型
		public ImageView job_property;
		// 职位名称
		public TextView job_name;
		// 审核状态
		public TextView tv_status;
		// 是否加入集结号
		public TextView tv_is_jijiehao;
		// 是否加入电话招聘
		public TextView tv_is_tel;
		// 应聘人数
		public TextView job_employ;
		// 浏览人数
		public TextView job_looked;
		// 刷新
		public LinearLayout job_refresh;
		// 下线
		public LinearLayout job_offline;
		// 加入集结号
		public LinearLayout add_jiejiehao;
		// 增加电话招聘
		public LinearLayout add_tel;
	}

	/**
	 * Draws offlineJobsList rows in the same way as the proceed adapter, but the promotion lines
	 * are plain text with no buttons. The only row actions are going online and deleting.
	 */
	class OfflineJobsAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private OfflineJobsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return offlineJobsList.size();
		}

		@Override
		public Object getItem(int position) {
			return offlineJobsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final OfflineJobsViewHolder offlineJobsViewHolder;
			// Same holder scheme as the proceed adapter, using the offline row layout.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.company_offline_job_item, null);
				offlineJobsViewHolder = new OfflineJobsViewHolder();

				offlineJobsViewHolder.job_property = (ImageView) convertView
						.findViewById(R.id.iv_job_property);

				offlineJobsViewHolder.job_name = (TextView) convertView
						.findViewById(R.id.tv_job_name);
				offlineJobsViewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				offlineJobsViewHolder.tv_is_jijiehao = (TextView) convertView
						.findViewById(R.id.tv_is_jijiehao);
				offlineJobsViewHolder.tv_is_tel = (TextView) convertView
						.findViewById(R.id.tv_is_tel);

				offlineJobsViewHolder.job_looked = (TextView) convertView
						.findViewById(R.id.tv_job_looked);
				offlineJobsViewHolder.job_employ = (TextView) convertView
						.findViewById(R.id.tv_job_employ);

				offlineJobsViewHolder.job_online = (LinearLayout) convertView
						.findViewById(R.id.ll_job_online);
				offlineJobsViewHolder.job_delete = (LinearLayout) convertView
						.findViewById(R.id.ll_job_delete);
				convertView.setTag(offlineJobsViewHolder);
			} else {
				offlineJobsViewHolder = (OfflineJobsViewHolder) convertView
						.getTag();
			}
			// 职位性质
			String jobProperty = offlineJobsList.get(position)
					.getWorkProperty();
			if ("".equals(jobProperty) || "0".equals(jobProperty)) {
				offlineJobsViewHolder.job_property.setVisibility(View.GONE);
			} else {
				offlineJobsViewHolder.job_property.setVisibility(View.VISIBLE);
				if ("1".equals(jobProperty)) {
					offlineJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_fulltime);
				} else if ("2".equals(jobProperty)) {
					offlineJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_parttime);
				} else if ("3".equals(jobProperty)) {
					offlineJobsViewHolder.job_property
							.setImageResource(R.drawable.icon_job_internship);
				}
			}
			// 职位名称
			String jobName = offlineJobsList.get(position).getJobName();
			offlineJobsViewHolder.job_name.setText(jobName);
			// 状态
			String status = offlineJobsList.get(position).getAuditStatus();
			if ("0".equals(status)) {
				offlineJobsViewHolder.tv_status.setText("审核通过");
			} else if ("1".equals(status)) {
				offlineJobsViewHolder.tv_status.setText("审核中");
			} else if ("2".equals(status)) {
				offlineJobsViewHolder.tv_status.setText("审核不通过");
			} else if ("3".equals(status)) {
				offlineJobsViewHolder.tv_status.setText("再次审核");
			}
			// 是否加入集结号
			String isJJH = offlineJobsList.get(position).getJjhEndDate();
			// Shown for information only. Offline rows get no join action.
			if ("-1".equals(isJJH)) {
				offlineJobsViewHolder.tv_is_jijiehao.setText("尚未加入集结号");
			} else {
				offlineJobsViewHolder.tv_is_jijiehao.setText("集结号剩余时间"
						+ isJJH + "天");
			}
			// 是否增加电话招聘
			String isTEL = offlineJobsList.get(position).getPhoneEndDate();
			if ("-1".equals(isTEL)) {
				offlineJobsViewHolder.tv_is_tel.setText("尚未加入电话招聘");
			} else {
				offlineJobsViewHolder.tv_is_tel.setText("电话招聘剩余时间"
						+ isTEL + "天");
			}
			// 应聘人数
			String employNum = offlineJobsList.get(position).getAppNum();
			offlineJobsViewHolder.job_employ.setText(employNum + "人");
			// 浏览人数
			String lookNum = offlineJobsList.get(position).getLookNum();
			offlineJobsViewHolder.job_looked.setText(lookNum + "人");
			// 上线
			offlineJobsViewHolder.job_online
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Marks this row as moving back to the proceed list once
							// OnOffLineJobAsyncTask succeeds with status "0".
							onoffId = position;
							isOnline = true;
							String jobId = offlineJobsList.get(position)
									.getJobId();
							if (NetworkUtil
									.CheckNetWork(CompanyJobsActivity.this)) {
								new OnOffLineJobAsyncTask().execute(jobId, "0");
							} else {
								MyToast.makeText(CompanyJobsActivity.this,
										"当前设备没有网络连接！");
							}
						}
					});
			// 删除
			offlineJobsViewHolder.job_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// DeleteJobAsyncTask removes this position from offlineJobsList when
							// the server confirms the delete.
							onoffId = position;
							String jobId = offlineJobsList.get(position)
									.getJobId();
							if (NetworkUtil
									.CheckNetWork(CompanyJobsActivity.this)) {
								new DeleteJobAsyncTask().execute(jobId);
							} else {
								MyToast.makeText(CompanyJobsActivity.this,
										"当前设备没有网络连接！");
							}
						}
					});
			return convertView;
		}

	}
	
	/**
	 * Holds the child views of one offline row, kept in the row's tag.
	 */
	public class OfflineJobsViewHolder {
		// 职位类型
 		public ImageView job_property;
		// 职位名称
		public TextView job_name;
		// 审核状态
		public TextView tv_status;
		// 是否加入集结号
		public TextView tv_is_jijiehao;
		// 是否加入电话招聘
		public TextView tv_is_tel;
		// 浏览人数
		public TextView job_looked;
		// 应聘人数
		public TextView job_employ;
		// 上线
		public LinearLayout job_online;
		// 删除
		public LinearLayout job_delete;
	}

	/**
	 * Posts the job id confirmed in the popup to urlAddJJH. On success it stores the returned
	 * jjhTime as that row's JjhEndDate, and the row is then drawn in its joined state.
	 */
	class AddJJHJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// One loading dialog is created the first time it is needed. Every action task shows
			// and dismisses that same instance.
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("jobId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlAddJJH, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号成功");
					String jjhTime = "" + JsonUtils.getObjectFromJson(result,
							null, "jjhTime", -1);
					// 返回更新
					proceedJobsList.get(onoffId).setJjhEndDate(jjhTime);
					proceedJobsAdapter.notifyDataSetChanged();
				} else if ("1005".equals(resultCode)) {
					// Each known failure code has its own toast. The list is not touched.
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，信息不存在");
				} else if ("1027".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，职位已下线");
				} else if ("1047".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，职位未审核无法操作");
				} else if ("1037".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，职位已经加入集结号");
				} else if ("1015".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，米粒数不足");
				} else if ("1025".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，企业账务异常");
				} else {
					MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "加入集结号失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Same flow as AddJJHJobAsyncTask, but against urlAddTel. The returned phoneTime becomes the
	 * row's PhoneEndDate.
	 */
	class  AddTELJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("jobId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlAddTel, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘成功");
					String phoneTime = "" + JsonUtils.getObjectFromJson(result,
							null, "phoneTime", -1);
					//返回更新
					proceedJobsList.get(onoffId).setPhoneEndDate(phoneTime);
					proceedJobsAdapter.notifyDataSetChanged();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，信息不存在");
				} else if ("1027".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，职位已下线");
				} else if ("1047".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，职位未审核无法操作");
				} else if ("1036".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，职位已经加入电话招聘");
				} else if ("1015".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，米粒数不足");
				} else if ("1025".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，企业账务异常");
				} else {
					MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "加入电话招聘失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Asks the server to refresh one job, identified by params[0]. The result is only reported as
	 * a toast, and neither list changes.
	 */
	class RefreshJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("jobId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlRefresh, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新成功");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，信息不存在");
				} else if ("1027".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，职位已下线");
				} else if ("1047".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，职位未审核无法操作");
				} else if ("1015".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，米粒数不足");
				} else if ("1025".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，企业账务异常");
				} else if ("1035".equals(resultCode)) {
					// Each rate-limit code has its own message, so the user can see which limit
					// was hit.
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，每个职位一天只能刷新3次");
				} else if ("1038".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，职位在两小时内只能刷新一次");
				} else {
					MyToast.makeText(CompanyJobsActivity.this, "刷新失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "刷新失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Sends params[0] as jobId and params[1] as the target deleteStatus. On success it moves the
	 * row at onoffId between the two lists in the direction isOnline gives.
	 */
	class OnOffLineJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("jobId", params[0]);
				jObj.put("deleteStatus", params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlOnOffline, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					if (isOnline) {
						// The moved job is added to the end of the other list, then removed from
						// its source list by index. Because onoffId is an int, remove(int) removes
						// by position, not by object. Both adapters are notified so each list
						// redraws.
						proceedJobsList.add(offlineJobsList.get(onoffId));
						offlineJobsList.remove(onoffId);
						offlineJobsAdapter.notifyDataSetChanged();
						proceedJobsAdapter.notifyDataSetChanged();
					} else {
						offlineJobsList.add(proceedJobsList.get(onoffId));
						proceedJobsList.remove(onoffId);
						proceedJobsAdapter.notifyDataSetChanged();
						offlineJobsAdapter.notifyDataSetChanged();

					}
					MyToast.makeText(CompanyJobsActivity.this, "操作成功");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "操作失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "操作失败，信息不存在");
				} else if ("1026".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "操作失败，职位已上线");
				} else if ("1027".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "操作失败，职位已下线");
				} else {
					MyToast.makeText(CompanyJobsActivity.this, "操作失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "操作失败，请检查网络或稍后重试");
			}
		}
	}
	
	/**
	 * Deletes the offline job named by params[0]. On success the row at onoffId is removed from
	 * offlineJobsList.
	 */
	class DeleteJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(CompanyJobsActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("jobId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlDelete, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "删除职位成功");
					// Removed by position, so onoffId must still point at the row that was tapped.
					offlineJobsList.remove(onoffId);
					offlineJobsAdapter.notifyDataSetChanged();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "删除职位失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "删除职位失败，信息不存在");
				} else if ("1046".equals(resultCode)) {
					MyToast.makeText(CompanyJobsActivity.this, "删除职位失败，职位已通过审核，无法删除");
				} else {
					MyToast.makeText(CompanyJobsActivity.this, "删除职位失败，未知错误");
				}
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "删除职位失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * The single confirmation popup used by both paid additions. The row clicks check it before
	 * opening a new one, and dispatchKeyEvent closes it on Back.
	 */
	public DeleteView deleteView;
	/**
	 * Job ids saved when a popup opens, read later by the matching confirm listener.
	 */
	private String jjhId;
	private String telId;
	
	//加入集结号确认框按钮事件处理
	private OnClickListener addJJH = new OnClickListener() {
		// Confirm handler: starts AddJJHJobAsyncTask with jjhId when a network is present. The
		// popup is closed in either case.
		public void onClick(View v) {
			if (NetworkUtil.CheckNetWork(CompanyJobsActivity.this)) {
				new AddJJHJobAsyncTask().execute(jjhId);
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "当前设备没有网络连接！");
			}
			deleteView.dismiss();
		}
	};
	//添加电话招聘确认框按钮事件处理
	private OnClickListener addTEL = new OnClickListener() {
		// Confirm handler for the phone popup. It sends telId and always closes the popup
		// afterwards.
		public void onClick(View v) {
			if (NetworkUtil.CheckNetWork(CompanyJobsActivity.this)) {
				new AddTELJobAsyncTask().execute(telId);
			} else {
				MyToast.makeText(CompanyJobsActivity.this, "当前设备没有网络连接！");
			}
			deleteView.dismiss();
		}
	};

}
