/*
 * Lists a company's requirement packages that a server returns page by page, filtered by a status
 * and a type picked from two drop-down popup menus. All three row adapters read the one shared
 * requirementList, and the chosen status decides which adapter is attached and so which row
 * actions (take offline, delete, edit) appear. QueryReqAsyncTask posts comId, status, bagType, a
 * page size of 10 and pageNo. A filter change or pull-refresh clears the list, resets the page to
 * 1 and bumps queryCount, while load-more keeps the current page counter and appends. The delete
 * and offline tasks use offlineId, the list position of the tapped row, and remove that entry when
 * the server reports success.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.adapter.PopMemuAdapter;
import com.torvovo.cloudresumeenterprise.entity.DemandInfo;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.XListView;
import com.torvovo.cloudresumeenterprise.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler for the publish button and the two filter headers, and as the
 * XListView listener that receives pull-refresh and load-more callbacks.
 */
public class DemandsAvtivity extends BaseActivity implements OnClickListener, IXListViewListener {

	/**
	 * Page number sent as pageNo. It starts at 1, goes back to 1 whenever the filter changes or
	 * the list is refreshed, and goes up by one after each response with resultCode "0" to the
	 * current query.
	 */
	private int startIndex = 1;
	/**
	 * Counts the fresh queries (filter change or refresh). A reply to a query started before the
	 * last of them is dropped, so it is not appended to the new list.
	 */
	private int queryCount = 0;
	/**
	 * Only the first query creates and shows the loading dialog in QueryReqAsyncTask.onPreExecute;
	 * later queries show no dialog from that task.
	 */
	private boolean firstLoading = true;
	private SharedPreferences sharedPreferences;
	/**
	 * Read once from shared preferences in initView; only the value "1" lets the publish button
	 * open the publish screen.
	 */
	private String authType;
	
	/**
	 * Status code sent with every query, which also picks the adapter; it starts as "120" to match
	 * menu position 0 and the onlining adapter attached in initView.
	 */
	private String statusId = "120";
	/**
	 * Empty by default, the same id that the "all" entry at index 0 of typeIdArrayList carries.
	 */
	private String typeId = "";
	
	private CustomLoadingDialog customLoadingDialog;
	private MyApplication myApplication;
	private int comId;
	private Intent intent;

	/**
	 * The query is posted to url and take-offline to urlOffline; delete uses urlDeleteSelf when
	 * statusId is "140" and urlDelete when it is "101" or "102".
	 */
	private String url = "http://service.example/cloudresume_db/restful/bag/appQueryBag";
	private String urlOffline = "http://service.example/cloudresume_db/restful/bag/offLineBagInfo";
	private String urlDelete = "http://service.example/cloudresume_db/restful/bag/delBagInfoForever";
	private String urlDeleteSelf = "http://service.example/cloudresume_db/restful/bag/delBagInfoToOffLine";
	
	/**
	 * Each menu's data lists are built on the first click, before its popup and adapter are
	 * created from them.
	 */
	private boolean isFirstClickStatus = true;
	private boolean isFirstClickType = true;

	private TextView tv_header;
	private TextView tv_edit;
	private FrameLayout layout_publish;
	private TextView tv_requirement_status;
	private TextView tv_requirement_type;
	private XListView xlistview;

	private RelativeLayout rl_requirement_status;
	private ArrayList<String> statusArrayList;
	private ListView statusListView;
	private PopupWindow statusPopupWindow;
	private View statusView;
	
	private RelativeLayout rl_requirement_type;
	private ArrayList<String> typeArrayList;
	private ArrayList<String> typeIdArrayList;
	private ListView typeListView;
	private PopupWindow typePopupWindow;
	private View typeView;

	private PopMemuAdapter popMenuAdapter;

	private ArrayList<DemandInfo> requirementList;
	private OnliningReqAdapter onliningReqAdapter;
	private OfflinedReqAdapter offlinedReqAdapter;
	private CheckingReqAdapter checkingReqAdapter;

	/**
	 * Scratch values reused by both menus to size their popups from the header's on-screen
	 * position and height.
	 */
	private int[] locations = new int[2];
	private int height;
	/**
	 * Slides a popup's content down from 700 px above its place over 500 ms; both menus share this
	 * one animation.
	 */
	TranslateAnimation animation;

	/**
	 * Set in onCreate to half the display width in pixels, so each popup covers half the screen
	 * width.
	 */
	public static int screen_width = 0;
	public static int screen_height = 0;

	/**
	 * List position, not bag id, of the row whose offline or delete button was tapped last; the
	 * offline and delete tasks remove the entry at this index on success.
	 */
	private int offlineId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_requirement);
		myApplication = (MyApplication)getApplication();
		// Company id sent as comId in every query.
		comId = myApplication.getComId();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels / 2;
		screen_height = dm.heightPixels;

		initView();
	}

	private void initView() {
		sharedPreferences = getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);
		authType = sharedPreferences.getString("authType", "");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("需求管理");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("发布需求");
		layout_publish = (FrameLayout) findViewById(R.id.layout_publish);
		layout_publish.setOnClickListener(this);
		rl_requirement_status = (RelativeLayout) findViewById(R.id.rl_requirement_status);
		rl_requirement_status.setOnClickListener(this);
		rl_requirement_type = (RelativeLayout) findViewById(R.id.rl_requirement_type);
		rl_requirement_type.setOnClickListener(this);
		tv_requirement_status = (TextView) findViewById(R.id.tv_requirement_status);
		tv_requirement_type = (TextView) findViewById(R.id.tv_requirement_type);

		// From y = -700 to 0, so the menu appears to drop down from above.
		animation = new TranslateAnimation(0, 0, -700, 0);
		animation.setDuration(500);
		
		xlistview = (XListView) findViewById(R.id.xlistview);
		requirementList = new ArrayList<DemandInfo>();
		onliningReqAdapter = new OnliningReqAdapter(DemandsAvtivity.this);
		offlinedReqAdapter = new OfflinedReqAdapter(DemandsAvtivity.this);
		checkingReqAdapter = new CheckingReqAdapter(DemandsAvtivity.this);
		// The onlining adapter goes first because statusId starts as "120".
		xlistview.setAdapter(onliningReqAdapter);
		xlistview.setXListViewListener(this);
		// Load-more stays on until a reply reports lastPage "Y" or the first page comes back
		// empty.
		xlistview.setPullLoadEnable(true);
		// Without a network the list stays empty and a toast is shown; a pull-refresh can start
		// the query later.
		if(NetworkUtil.CheckNetWork(this)) {
			new QueryReqAsyncTask().execute();
		}
		else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_publish:
			// Only authType "1" may publish; any other value shows a toast saying the account is
			// under review.
			if("1".equals(authType)) {
				intent = new Intent(DemandsAvtivity.this, PublishRequirementActivity.class);
				// "publish" here, "update" when the edit button of a checking row opens the same
				// activity.
				intent.putExtra("flag", "publish");
				startActivity(intent);
			}
			else {
				MyToast.makeText(this, "审核中，暂时无法发布需求信息");
			}
			break;
		case R.id.rl_requirement_status:
			// The status labels must exist before showStatusMenu builds its adapter from them the
			// first time.
			if(isFirstClickStatus) {
				getStatusData();
				isFirstClickStatus = false;
			}
			showStatusMenu();
			break;
		case R.id.rl_requirement_type:
			if(isFirstClickType) {
				getTypeData();
				isFirstClickType = false;
			}
			showTypeMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The label order is fixed and must match the position-to-code mapping in showStatusMenu:
	 * 0→"120", 1→"140", 2→"101", 3→"102".
	 */
	private void getStatusData() {
		statusArrayList = new ArrayList<String>();
		statusArrayList.add("发布中");
		statusArrayList.add("已下线");
		statusArrayList.add("审核中");
		statusArrayList.add("被驳回");
	}
	
	/**
	 * Names and ids come from the same parameter group (Constants.REQUIREMENT_TYPE) and are used as parallel lists.
	 * Both get a leading entry at index 0, so a menu position indexes both. Position 0 pairs the
	 * "all" label with an empty id.
	 */
	private void getTypeData() {
		typeArrayList = new ArrayList<String>();
		typeArrayList = ListChoose.getParaNameList(this, Constants.REQUIREMENT_TYPE);
		typeArrayList.add(0, "全部");
		
		typeIdArrayList = new ArrayList<String>();
		typeIdArrayList = ListChoose.getParaIdList(this, Constants.REQUIREMENT_TYPE);
		typeIdArrayList.add(0, "");
	}
	
	private void showStatusMenu() {
		// The popup is built once and reused. Its height is measured from the header on the first
		// open: a 1920 px screen with the header top at 300 and height 100 gives a 1520 px popup.
		if(statusPopupWindow == null) {
			statusView = LayoutInflater.from(this).inflate(R.layout.listview_job_pay_welfare, null);
			
			rl_requirement_status.getLocationOnScreen(locations);
			height = rl_requirement_status.getHeight();
			statusPopupWindow = new PopupWindow(statusView, screen_width, screen_height-locations[1]-height);
			initPopupWindow(statusView, statusPopupWindow);
			
			statusListView = (ListView) statusView.findViewById(R.id.lv_popmenu);
			popMenuAdapter = new PopMemuAdapter(this, statusArrayList);
			statusListView.setAdapter(popMenuAdapter);
		}
		// The listener is set again on every open, with the same logic each time.
		statusListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				statusPopupWindow.dismiss();
				tv_requirement_status.setText(statusArrayList.get(position));
				// Each position sets the status code and attaches its adapter; positions 2 and 3
				// share the checking adapter, so those rows offer edit and delete.
				if(position == 0) {
					statusId = "120";
					xlistview.setAdapter(onliningReqAdapter);
				}
				else if(position == 1) {
					statusId = "140"; 
					xlistview.setAdapter(offlinedReqAdapter);
				}
				else if(position == 2) {
					statusId = "101";
					xlistview.setAdapter(checkingReqAdapter);
				}
				else if(position == 3) {
					statusId = "102";
					xlistview.setAdapter(checkingReqAdapter);
				}
				// Clears the list and starts again at page 1 with the new status.
				queryDemand();
			}
		});
		// Restarted on every open so the slide plays each time.
		statusView.setAnimation(animation);	
		statusView.startAnimation(animation);	
		// Shown under the header, shifted 5 px left.
		statusPopupWindow.showAsDropDown(rl_requirement_status, -5, 0);
	}
	
	private void showTypeMenu() {
		if(typePopupWindow == null) {
			typeView = LayoutInflater.from(this).inflate(R.layout.listview_job_pay_welfare, null);
			
			rl_requirement_type.getLocationOnScreen(locations);
			height = rl_requirement_type.getHeight();
			typePopupWindow = new PopupWindow(typeView, screen_width, screen_height-locations[1]-height);
			initPopupWindow(typeView, typePopupWindow);
			
			typeListView = (ListView) typeView.findViewById(R.id.lv_popmenu);
			popMenuAdapter = new PopMemuAdapter(this, typeArrayList);
			typeListView.setAdapter(popMenuAdapter);
		}
		typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typePopupWindow.dismiss();
				tv_requirement_type.setText(typeArrayList.get(position));
				// The id comes from the parallel list at the same position, so "all" sends an
				// empty bagType.
				typeId = typeIdArrayList.get(position);
				queryDemand();
			}
		});
		typeView.setAnimation(animation);	
		typeView.startAnimation(animation);	
		typePopupWindow.showAsDropDown(rl_requirement_type, -5, 0);
	}

	/**
	 * Sets the background drawable and makes the popup touchable and focusable so its list takes
	 * touches and focus while shown.
	 */
	private void initPopupWindow(View view, PopupWindow pwindow) {
		pwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_job_category_bg));
		pwindow.update();
		pwindow.setTouchable(true);
		pwindow.setFocusable(true);

		view.setFocusableInTouchMode(true);
	}
	
	/**
	 * Used on every filter change. All three adapters are notified because the list they share was
	 * just cleared, whichever one is attached.
	 */
	private void queryDemand() {
		if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
			requirementList.clear();
			onliningReqAdapter.notifyDataSetChanged();
			offlinedReqAdapter.notifyDataSetChanged();
			checkingReqAdapter.notifyDataSetChanged();
			// queryCount is bumped before the task is created so the new task captures the new
			// value and replies still in flight are dropped.
			queryCount++;
			startIndex = 1;
			xlistview.setPullLoadEnable(true);
			new QueryReqAsyncTask().execute();
		}
		else {
			MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
		}
	}
	
	/**
	 * Ends both the refresh and load-more indicators and stamps the current time as the last
	 * refresh; called only for replies to the current query.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		if(this != null){
			// Abbreviated date and time, for example a short month, day and clock time.
			String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			xlistview.setRefreshTime(time);
		}
	}

	@Override
	public void onRefresh() {
		if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
			requirementList.clear();
			if("120".equals(statusId)) {
				onliningReqAdapter.notifyDataSetChanged();
			}
			else if("140".equals(statusId)) {
				offlinedReqAdapter.notifyDataSetChanged();
			}
			else if("101".equals(statusId) || "102".equals(statusId)){
				checkingReqAdapter.notifyDataSetChanged();
			}
			queryCount++;
			startIndex = 1;
			xlistview.setPullLoadEnable(true);
			new QueryReqAsyncTask().execute();
		}
		else {
			MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
		}
	}

	@Override
	public void onLoadMore() {
		if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
			new QueryReqAsyncTask().execute();
		}
		else {
			MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
		}
	}
	
	/**
	 * Rows for status "120", each with a take-offline button.
	 */
	class OnliningReqAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private OnliningReqAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return requirementList.size();
		}

		@Override
		public Object getItem(int position) {
			return requirementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OnliningViewHolder onliningViewHolder;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_onlining_req, null);
				onliningViewHolder = new OnliningViewHolder();
				onliningViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				onliningViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				onliningViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				onliningViewHolder.ll_offline = (LinearLayout) convertView.findViewById(R.id.ll_offline);
				convertView.setTag(onliningViewHolder);
			}
			else {
				onliningViewHolder = (OnliningViewHolder) convertView.getTag();
			}
			
			// Set on every bind because row views are recycled; the listener captures this row's
			// position.
			onliningViewHolder.ll_offline.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved so OffLineAsyncTask can remove this row when the server reports
					// success.
					offlineId = position;
					String id = requirementList.get(position).getBagId();
					if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
						new OffLineAsyncTask().execute(id);
					}
					else {
						MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
					}
				}
			});
			
			// Title, end date with a deadline prefix, and content are bound from the entry at this
			// position.
			String title = requirementList.get(position).getBagTitle();
			onliningViewHolder.tv_title.setText(title);
			String date = requirementList.get(position).getEndDate();
			onliningViewHolder.tv_time.setText("截止日期：" + date);
			String content = requirementList.get(position).getBagContent();
			onliningViewHolder.tv_content.setText(content);
			return convertView;
		}
	}

	public  class OnliningViewHolder{
		public TextView tv_title, tv_time, tv_content;
		public LinearLayout ll_offline;
	}

	/**
	 * Rows for status "140", each with a delete button that DeleteAsyncTask sends to
	 * urlDeleteSelf.
	 */
	class OfflinedReqAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private OfflinedReqAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return requirementList.size();
		}

		@Override
		public Object getItem(int position) {
			return requirementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OfflinedViewHolder offlineViewHolder;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_offlined_req, null);
				offlineViewHolder = new OfflinedViewHolder();
				offlineViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				offlineViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				offlineViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				offlineViewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				convertView.setTag(offlineViewHolder);
			}
			else {
				offlineViewHolder = (OfflinedViewHolder) convertView.getTag();
			}
			
			offlineViewHolder.ll_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved so DeleteAsyncTask can remove this row on success.
					offlineId = position;
					String id = requirementList.get(position).getBagId();
					if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
						new DeleteAsyncTask().execute(id);
					}
					else {
						MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
					}
				}
			});
			
			String title = requirementList.get(position).getBagTitle();
			offlineViewHolder.tv_title.setText(title);
			String date = requirementList.get(position).getEndDate();
			offlineViewHolder.tv_time.setText("截止日期：" + date);
			String content = requirementList.get(position).getBagContent();
			offlineViewHolder.tv_content.setText(content);
			return convertView;
		}
	}

	public  class OfflinedViewHolder{
		public TextView tv_title, tv_time, tv_content;
		public LinearLayout ll_delete;
	}
	
	/**
	 * Rows for statuses "101" and "102", each with edit and delete buttons; delete goes to
	 * urlDelete.
	 */
	class CheckingReqAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private CheckingReqAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return requirementList.size();
		}

		@Override
		public Object getItem(int position) {
			return requirementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CheckingViewHolder checkingViewHolder;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_checking_req, null);
				checkingViewHolder = new CheckingViewHolder();
				checkingViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				checkingViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				checkingViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				checkingViewHolder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
				checkingViewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				convertView.setTag(checkingViewHolder);
			}
			else {
				checkingViewHolder = (CheckingViewHolder) convertView.getTag();
			}
			
			checkingViewHolder.ll_edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the publish screen in update mode with this row's bag id.
					intent = new Intent(DemandsAvtivity.this, PublishRequirementActivity.class);
					intent.putExtra("flag", "update");
					intent.putExtra("id", requirementList.get(position).getBagId());
					startActivity(intent);
				}
			});
			
			checkingViewHolder.ll_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saved so DeleteAsyncTask can remove this row on success.
					offlineId = position;
					String id = requirementList.get(position).getBagId();
					if(NetworkUtil.CheckNetWork(DemandsAvtivity.this)) {
						new DeleteAsyncTask().execute(id);
					}
					else {
						MyToast.makeText(DemandsAvtivity.this, "当前设备没有网络连接！");
					}
				}
			});
			
			String title = requirementList.get(position).getBagTitle();
			checkingViewHolder.tv_title.setText(title);
			String date = requirementList.get(position).getEndDate();
			checkingViewHolder.tv_time.setText("截止日期：" + date);
			String content = requirementList.get(position).getBagContent();
			checkingViewHolder.tv_content.setText(content);
			return convertView;
		}
	}

	public  class CheckingViewHolder{
		public TextView tv_title, tv_time, tv_content;
		public LinearLayout ll_edit, ll_delete;
	}

	/**
	 * Fetches one page for the current status, type and page and appends it to requirementList.
	 */
	class QueryReqAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Captured when the task is created, after any queryCount bump by the caller, and compared
		 * with queryCount again when the reply arrives.
		 */
		private int query = queryCount;

		@Override
		protected void onPreExecute() {
			if(firstLoading) {
				firstLoading = false;
				customLoadingDialog = CustomLoadingDialog.createDialog(DemandsAvtivity.this);
				customLoadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Every field is sent as a string; pageSize is fixed at 10, so the page number and
			// page size together select the slice.
			JSONObject jObj = new JSONObject();
			try{
				jObj.put("comId", comId+"");
				jObj.put("status", statusId);
				jObj.put("bagType", typeId);
				jObj.put("pageSize", "10");
				jObj.put("pageNo", startIndex+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or blank result is treated as a network failure in onPostExecute.
			String result =  HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the staleness check, so the dialog from the first load also closes
			// when its reply is dropped.
			if(customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			// A reply to an older query would append rows from a different filter or page, so it
			// is ignored.
			if(query != queryCount) {
				return;
			}
			onLoad();
			if(result != null && !result.trim().equals("")) {
				// Read with -1 passed as the default and turned into a string by concatenation so
				// it can be compared with the text codes below.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if("0".equals(resultCode)) {
					try {
						// Each element of bagList is turned into a DemandInfo with Gson and
						// appended. A JSONException stops the loop and keeps the rows already
						// added.
						JSONArray jArray = (new JSONObject(result)).getJSONArray("bagList");      
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Gson gson = new Gson();
							DemandInfo demandInfo = gson.fromJson(obj.toString(), DemandInfo.class);
							requirementList.add(demandInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					String lastPage = "" + JsonUtils.getObjectFromJson(result, null, "lastPage", -1);

					// The page counter advances only on a "0" reply, so a failed page is asked for
					// again on the next load-more.
					startIndex++;
					// "Y" means no more pages, so load-more is turned off.
					if("Y".equals(lastPage)) {
						xlistview.setPullLoadEnable(false);
					}
					if(requirementList == null) {
						MyToast.makeText(DemandsAvtivity.this, "解析需求包信息发生错误");
					}
					else if(requirementList.size() == 0) {
						MyToast.makeText(DemandsAvtivity.this, "尚未发布需求包信息");
						xlistview.setPullLoadEnable(false);
					}
					else {
						// Only the adapter matching statusId is notified, since only that one is
						// attached.
						if("120".equals(statusId)) {
							onliningReqAdapter.notifyDataSetChanged();
						}
						else if("140".equals(statusId)) {
							offlinedReqAdapter.notifyDataSetChanged();
						}
						else if("101".equals(statusId) || "102".equals(statusId)){
								checkingReqAdapter.notifyDataSetChanged();
						}
					}
				}
				else if("1008".equals(resultCode)) {
					MyToast.makeText(DemandsAvtivity.this, "暂无相关信息");
				}
				else if("1005".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "获取需求包信息失败，缺少参数");
				}
				else if("1002".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "获取需求包信息失败，访问失败");
				}
				else {
					MyToast.makeText(DemandsAvtivity.this, "获取需求包信息失败，未知错误");
				}
			}
			else {
				MyToast.makeText(DemandsAvtivity.this, "获取需求包信息失败，请检查网络或稍后重试");
			}
		}
	}
	
	/**
	 * Deletes the bag whose id is passed as params[0], choosing the endpoint by statusId. For any
	 * status other than "140", "101" or "102" no request is made and the result is null.
	 */
	class DeleteAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
				// Created here if missing, because only the first query creates a dialog.
				if(customLoadingDialog == null) {
					 customLoadingDialog = CustomLoadingDialog.createDialog(DemandsAvtivity.this);
				}
				customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try{
				// The bag id goes to the server as keyId.
				jObj.put("keyId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = null;
			if("140".equals(statusId)) {
				result= HttpUtils.requestByPost(urlDeleteSelf, jObj);
			}
			else if("101".equals(statusId) || "102".equals(statusId)) {
				result =  HttpUtils.requestByPost(urlDelete, jObj);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if(result != null && !result.trim().equals("")){
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if("0".equals(resultCode)){
					// Removes by the position saved at tap time; later rows shift down one place.
					requirementList.remove(offlineId);
					if("140".equals(statusId)) {
						offlinedReqAdapter.notifyDataSetChanged();
					}
					else if("101".equals(statusId) || "102".equals(statusId)) {
						checkingReqAdapter.notifyDataSetChanged();
					}
					MyToast.makeText(DemandsAvtivity.this, "删除成功");
				}
				else if("1005".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "删除失败，缺少参数");
				}
				else if("1018".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "删除失败，信息不存在");
				}
				else if("1046".equals(resultCode)){
					// The same code gets a different message for each status: not yet offline for
					// "140", already approved for "101" and "102".
					if("140".equals(statusId)) {
						MyToast.makeText(DemandsAvtivity.this, "删除失败，需求暂未下线");
					}
					else if("101".equals(statusId) || "102".equals(statusId)) {
						MyToast.makeText(DemandsAvtivity.this, "删除失败，需求已经通过审核");
					}
				}		
				else if("1002".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "删除失败，访问失败");
				}
				else {
					MyToast.makeText(DemandsAvtivity.this, "删除失败，未知错误");
				}
			}
			else {
				MyToast.makeText(DemandsAvtivity.this, "删除失败，请检查网络或稍后重试");
			}
		}
	}
	
	/**
	 * Posts the tapped bag's id to urlOffline and, on success, removes that row from the onlining
	 * list.
	 */
	class OffLineAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
				if(customLoadingDialog == null) {
					 customLoadingDialog = CustomLoadingDialog.createDialog(DemandsAvtivity.this);
				}
				customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try{
				// The bag id goes to the server as keyId.
				jObj.put("keyId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result =  HttpUtils.requestByPost(urlOffline, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if(result != null && !result.trim().equals("")){
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if("0".equals(resultCode)){
					// Removes by the saved position; only the onlining adapter is notified, since
					// take-offline exists only on its rows.
					requirementList.remove(offlineId);
					onliningReqAdapter.notifyDataSetChanged();
					MyToast.makeText(DemandsAvtivity.this, "下线成功");
				}
				else if("1005".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "下线失败，缺少参数");
				}
				else if("1018".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "下线失败，信息不存在");
				}
				else if("1046".equals(resultCode)){
						MyToast.makeText(DemandsAvtivity.this, "下线失败，需求未通过审核，无法下线");
				}
				else if("1002".equals(resultCode)){
					MyToast.makeText(DemandsAvtivity.this, "下线失败，访问失败");
				}
				else {
					MyToast.makeText(DemandsAvtivity.this, "下线失败，未知错误");
				}
			}
			else {
				MyToast.makeText(DemandsAvtivity.this, "下线失败，请检查网络或稍后重试");
			}
		}
	}

}
