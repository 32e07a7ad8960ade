/*
 * Shows a company's recharge and consumption records as two pages of a swipeable pager, each page
 * holding a pull-to-refresh list. onCreate reads the company id from the application and, when it
 * is nonzero, inflates both pages and hands off to initView, which wires the title tabs, the pager
 * and the list adapters, then starts one query task per list. Each query task posts the company
 * id, a page size of 10 and its own page counter, appends the parsed JSON records to the shared
 * backing list, advances the counter and refreshes its adapter on the UI thread. Refresh and
 * load-more act on whichever page inWhichViewPager names, and page selection and tab clicks keep
 * that field up to date.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Consumption;
import com.torvovo.cloudresumeenterprise.entity.Recharge;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.MyViewPager;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BillActivity 对应布局activity_bill.xml
 */
public class BillActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {
	private MyApplication myApplication;
	/**
	 * Company id read once in onCreate and sent as a string in every query; zero makes the
	 * activity finish without building its views.
	 */
	private int comId;
	private CustomLoadingDialog customLoadingDialog;

	private FrameLayout layout_back;
	private TextView tv_recharge, tv_consumption;
	private MyViewPager viewPager;
	private List<View> viewList;
	private View rechargeView, consumptionView;
	private XListView list_recharge, list_consumption;
	private ArrayList<Recharge> rechargeList;
	private ArrayList<Consumption> consumptionList;
	private RechargeAdapter rechargeAdapter;
	private ConsumptionAdapter consumptionAdapter;
	/**
	 * Index of the page that refresh and load-more act on: 0 for the recharge list, 1 for the
	 * consumption list, matching the order of viewList.
	 */
	private int inWhichViewPager = 0;
	/**
	 * Cleared by the first recharge query's onPreExecute, so the loading dialog appears only for
	 * that first query.
	 */
	private boolean firstLoading = true;

	private String urlRecharge = "http://api.service.example/cloudresume_db/restful/alipay/getPaymentOrder";
	private String urlConsumption = "http://api.service.example/cloudresume_db/restful/alipay/getExpenseRecord";

	/**
	 * 1-based page numbers of the next page to request for each list. Each reply with resultCode 0
	 * increments its counter, and a pull-down refresh resets it to 1. Example: after two
	 * successful recharge loads rStartIndex is 3, so the next load-more posts pageNo "3".
	 */
	private int rStartIndex = 1;
	private int cStartIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);

		myApplication = (MyApplication) getApplication();

		comId = myApplication.getComId();

		// With a zero id the activity finishes at once with a toast; initView never runs, so no
		// listeners or tasks are created.
		if (comId != 0) {
			LayoutInflater inflater = getLayoutInflater();
			// Both pages inflate the same layout, so each holds its own XListView, which initView
			// finds under the same id in each page.
			rechargeView = inflater.inflate(R.layout.layout_xlistview, null);
			consumptionView = inflater.inflate(R.layout.layout_xlistview, null);

			initView();

		} else {
			finish();
			MyToast.makeText(this,
					getString(R.string.program_exception));
		}

	}

	private void initView() {
		// title 三个控件
		layout_back = (FrameLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
		tv_consumption = (TextView) findViewById(R.id.tv_consumption);
		tv_consumption.setOnClickListener(this);

		viewPager = (MyViewPager) findViewById(R.id.viewPager);

		// The pager adapter reads viewList directly, so it must be filled before setAdapter: index
		// 0 is the recharge page and index 1 the consumption page.
		viewList = new ArrayList<View>();
		viewList.add(rechargeView);
		viewList.add(consumptionView);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		viewPager.setCurrentItem(0);

		list_recharge = (XListView) rechargeView.findViewById(R.id.xlistview);
		list_consumption = (XListView) consumptionView
				.findViewById(R.id.xlistview);
		// The backing lists must exist before the adapters, whose getCount reads them, and before
		// any task appends to them.
		rechargeList = new ArrayList<Recharge>();
		consumptionList = new ArrayList<Consumption>();
		rechargeAdapter = new RechargeAdapter(this);
		list_recharge.setAdapter(rechargeAdapter);
		list_recharge.setXListViewListener(this);
		// Load-more starts enabled; a reply marked lastPage "Y" or an empty result turns it off,
		// and a pull-down refresh turns it back on.
		list_recharge.setPullLoadEnable(true);

		consumptionAdapter = new ConsumptionAdapter(this);
		list_consumption.setAdapter(consumptionAdapter);
		list_consumption.setXListViewListener(this);
		list_consumption.setPullLoadEnable(true);

		// 加载数据
		if (NetworkUtil.CheckNetWork(this)) {
			// Both lists load at once on start, each with its own task and page counter; with no
			// network nothing loads until the user pulls to refresh.
			new QueryRechargeAsyncTask().execute();
			new QueryConsumptionAsyncTask().execute();
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}

	/**
	 * changeCurrentPageStyle 切换页面时，改变title对应的样式
	 * 
	 * @param currentPage
	 *            当前ViewPager位置
	 */
	private void changeCurrentPageStyle(int currentPage) {
		// Highlights the selected tab in orange and the other in white. Positions other than 0 and
		// 1 change no colours but are still stored below.
		if (currentPage == 0) {
			tv_recharge
					.setTextColor(getResources().getColor(R.color.cloud_resume_orange));
			tv_consumption
					.setTextColor(getResources().getColor(R.color.cloud_resume_white));
		} else if (currentPage == 1) {
			tv_recharge
					.setTextColor(getResources().getColor(R.color.cloud_resume_white));
			tv_consumption
					.setTextColor(getResources().getColor(R.color.cloud_resume_orange));
		}

		inWhichViewPager = currentPage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_back:
			finish();
			break;
		// 充值记录
		case R.id.tv_recharge:
			// Sets the index directly as well as moving the pager, so refresh and load-more target
			// the tapped page.
			viewPager.setCurrentItem(0);
			inWhichViewPager = 0;
			break;
		// 消费记录
		case R.id.tv_consumption:
			viewPager.setCurrentItem(1);
			inWhichViewPager = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both pull indicators of the given list and stamps its header with the current date and
	 * time, formatted by DateUtils with abbreviated fields. Both query tasks call this first in
	 * onPostExecute, whatever the reply, so the indicators always stop.
	 */
	private void onLoad(int page) {
		switch (page) {
		case 0:
			list_recharge.stopRefresh();
			list_recharge.stopLoadMore();

			if (this != null) {
				String time = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				list_recharge.setRefreshTime(time);
			}
			break;
		case 1:
			list_consumption.stopRefresh();
			list_consumption.stopLoadMore();

			if (this != null) {
				String time = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				list_consumption.setRefreshTime(time);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		if (NetworkUtil.CheckNetWork(this)) {
			switch (inWhichViewPager) {
			case 0:
				// Clearing the list and notifying the adapter before the query keeps stale rows
				// off screen; the task then appends page 1 to the empty list.
				rechargeList.clear();
				rechargeAdapter.notifyDataSetChanged();
				rStartIndex = 1;

				list_recharge.setPullLoadEnable(true);
				new QueryRechargeAsyncTask().execute();
				break;
			case 1:
				consumptionList.clear();
				consumptionAdapter.notifyDataSetChanged();
				cStartIndex = 1;

				list_consumption.setPullLoadEnable(true);
				new QueryConsumptionAsyncTask().execute();
				break;
			default:
				break;
			}

		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if (NetworkUtil.CheckNetWork(this)) {
			switch (inWhichViewPager) {
			case 0:
				// No reset here: the task requests the current counter value and appends its rows
				// after the existing ones.
				new QueryRechargeAsyncTask().execute();
				break;
			case 1:
				new QueryConsumptionAsyncTask().execute();
				break;
			default:
				break;
			}

		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}

	/**
	 * Serves the two prebuilt page views, adding and removing them from the container instead of
	 * inflating new ones; each view is its own key object, which is why isViewFromObject compares
	 * by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));

			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));

		}

	}

	class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			changeCurrentPageStyle(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Binds rechargeList entries to rows of item_recharge_record; position doubles as the item id.
	 */
	class RechargeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private RechargeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rechargeList.size();
		}

		@Override
		public Object getItem(int position) {
			return rechargeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RechargeViewHolder rechargeViewHolder;
			// Rows are inflated once and their five TextViews cached in a holder stored as the
			// view's tag; recycled rows reuse that holder instead of looking the views up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_recharge_record,
						null);
				rechargeViewHolder = new RechargeViewHolder();
				rechargeViewHolder.tv_goodsName = (TextView) convertView
						.findViewById(R.id.tv_name);
				rechargeViewHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				rechargeViewHolder.tv_mili = (TextView) convertView
						.findViewById(R.id.tv_mili);
				rechargeViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				rechargeViewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(rechargeViewHolder);
			} else {
				rechargeViewHolder = (RechargeViewHolder) convertView.getTag();
			}
			String goodsName = rechargeList.get(position).getGoodsName();
			rechargeViewHolder.tv_goodsName.setText(goodsName);
			String money = rechargeList.get(position).getTotalMoney();
			// Amount and mili are shown exactly as the record returns them, wrapped in fixed
			// prefix and unit text, with no numeric formatting.
			rechargeViewHolder.tv_money.setText("充值" + money + "元");
			String mili = rechargeList.get(position).getTotalNum();
			rechargeViewHolder.tv_mili.setText("获得" + mili + "米粒");
			String time = rechargeList.get(position).getCreateDate();
			rechargeViewHolder.tv_time.setText(time);
			String status = rechargeList.get(position).getTraceStatus();
			// Only the two known status strings set a colour; any other status keeps whatever
			// colour the row's TextView already has.
			if ("交易成功".equals(status)) {
				rechargeViewHolder.tv_status.setTextColor(getResources()
						.getColor(R.color.cloud_resume_green));
			} else if ("交易失败".equals(status)) {
				rechargeViewHolder.tv_status.setTextColor(getResources()
						.getColor(R.color.cloud_resume_red));
			}
			rechargeViewHolder.tv_status.setText(status);

			return convertView;
		}
	}

	public class RechargeViewHolder {
		public TextView tv_goodsName, tv_money, tv_mili, tv_time, tv_status;
	}

	/**
	 * Binds consumptionList entries to rows of item_consumption_record, caching three TextViews
	 * per row in the same tag-holder way as the recharge adapter.
	 */
	class ConsumptionAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private ConsumptionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return consumptionList.size();
		}

		@Override
		public Object getItem(int position) {
			return consumptionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConsumptionViewHolder consumptionViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_consumption_record, null);
				consumptionViewHolder = new ConsumptionViewHolder();
				consumptionViewHolder.tv_goodsName = (TextView) convertView
						.findViewById(R.id.tv_name);
				consumptionViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				consumptionViewHolder.tv_mili = (TextView) convertView
						.findViewById(R.id.tv_mili);
				convertView.setTag(consumptionViewHolder);
			} else {
				consumptionViewHolder = (ConsumptionViewHolder) convertView
						.getTag();
			}
			String goodsName = consumptionList.get(position).getGoodsName();
			consumptionViewHolder.tv_goodsName.setText(goodsName);
			String time = consumptionList.get(position).getPayDate();
			consumptionViewHolder.tv_time.setText(time);
			String mili = consumptionList.get(position).getPayNum();
			// A value starting with "-" or equal to "0.0" is shown as is in black; anything else
			// is shown in green with a "+" prefix. Example: "5.0" becomes "+5.0", while "-3.0"
			// stays "-3.0".
			if (mili.startsWith("-") || "0.0".equals(mili)) {
				consumptionViewHolder.tv_mili.setTextColor(getResources()
						.getColor(R.color.text_color_black));
				consumptionViewHolder.tv_mili.setText(mili);
			} else {
				consumptionViewHolder.tv_mili.setTextColor(getResources()
						.getColor(R.color.cloud_resume_green));
				consumptionViewHolder.tv_mili.setText("+" + mili);
			}

			return convertView;
		}
	}

	public class ConsumptionViewHolder {
		public TextView tv_goodsName, tv_mili, tv_time;
	}

	/**
	 * Fetches one page of recharge records in the background and merges it into rechargeList on
	 * the UI thread. doInBackground reads rStartIndex when it runs; the counter advances only in
	 * onPostExecute and is reset only by refresh.
	 */
	class QueryRechargeAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (firstLoading == true) {
				firstLoading = false;

				customLoadingDialog = CustomLoadingDialog
						.createDialog(BillActivity.this);
				customLoadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Every value in the request body is a string: comId, a fixed pageSize of 10 and the
			// current page number.
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", comId + "");
				jObj.put("pageSize", "10");
				jObj.put("pageNo", rStartIndex + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or blank result is treated by onPostExecute as a network failure.
			String result = HttpUtils.requestByPost(urlRecharge, jObj);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The field stays set after the first load, so every later completion dismisses the
			// same dialog again.
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}

			onLoad(0);
			// 解析json数据
			if (result != null && !result.trim().equals("")) {
				// resultCode is read through JsonUtils with -1 passed as the default and turned
				// into a string; "0" means success, while "1002", "1005" and "1008" each get their
				// own toast and any other code the unknown-error toast.
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				if ("0".equals(resultCode)) {

					try {
						JSONObject jObject = new JSONObject(result);

						JSONArray jArray = jObject.getJSONArray("list");

						// Each array element is converted to a Recharge by Gson and appended, so a
						// load-more page extends the list rather than replacing it. A
						// JSONException ends the loop early, keeping the rows already added.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Gson gson = new Gson();
							Recharge recharge = gson.fromJson(obj.toString(),
									Recharge.class);
							rechargeList.add(recharge);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					String lastPage = JsonUtils.getObjectFromJson(result, null,
							"lastPage", -1) + "";

					// The counter advances for every resultCode 0 reply, whether or not any rows
					// arrived.
					rStartIndex++;
					// lastPage "Y" disables pulling for more; it stays disabled until a pull-down
					// refresh re-enables it.
					if ("Y".equals(lastPage)) {
						list_recharge.setPullLoadEnable(false);
					}

					// 更新listview
					if (rechargeList == null) {
						MyToast.makeText(BillActivity.this,
								"解析充值记录发生错误");

					} else if (rechargeList.size() == 0) {
						MyToast.makeText(BillActivity.this,
								"尚未充值");
						list_recharge.setPullLoadEnable(false);
					} else {
						rechargeAdapter.notifyDataSetChanged();
					}
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"获取充值记录失败，访问失败");

				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"获取充值记录失败，缺少参数");

				} else if ("1008".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"暂无充值记录");

				} else {
					MyToast.makeText(BillActivity.this,
							"获取充值记录失败，未知错误");
				}

			} else {
				MyToast.makeText(BillActivity.this,
						"获取充值记录失败，请检查网络或稍后重试");
			}
		}

	}

	/**
	 * Mirrors the recharge task for consumption records, using cStartIndex and urlConsumption, but
	 * shows no loading dialog of its own.
	 */
	class QueryConsumptionAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", comId + "");
				jObj.put("pageSize", "10");
				jObj.put("pageNo", cStartIndex + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlConsumption, jObj);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Stops the consumption list's indicators before parsing, so they end on failure
			// replies too.
			onLoad(1);

			// 解析json数据
			if (result != null && !result.trim().equals("")) {
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				if ("0".equals(resultCode)) {

					try {
						JSONObject jObject = new JSONObject(result);

						JSONArray jArray = jObject.getJSONArray("list");

						// Parsed Consumption records are appended after the existing ones, as in
						// the recharge task.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Gson gson = new Gson();
							Consumption consumption = gson.fromJson(
									obj.toString(), Consumption.class);
							consumptionList.add(consumption);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					String lastPage = JsonUtils.getObjectFromJson(result, null,
							"lastPage", -1) + "";

					// As with recharge, cStartIndex moves on for every successful reply, and
					// lastPage "Y" stops further load-more until the next refresh.
					cStartIndex++;
					if ("Y".equals(lastPage)) {
						list_consumption.setPullLoadEnable(false);
					}

					// 更新listview
					if (consumptionList == null) {
						MyToast.makeText(BillActivity.this,
								"解析消费记录发生错误");
					} else if (consumptionList.size() == 0) {
						MyToast.makeText(BillActivity.this,
								"暂无消费记录");
						list_consumption.setPullLoadEnable(false);

					} else {
						consumptionAdapter.notifyDataSetChanged();
					}
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"获取消费记录失败，访问失败");

				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"获取消费记录失败，缺少参数");

				} else if ("1008".equals(resultCode)) {
					MyToast.makeText(BillActivity.this,
							"暂无消费记录");

				} else {
					MyToast.makeText(BillActivity.this,
							"获取消费记录失败，未知错误");
				}

			} else {
				MyToast.makeText(BillActivity.this,
						"获取消费记录失败，请检查网络或稍后重试");
			}
		}

	}

}
