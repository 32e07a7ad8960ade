/*
 * Shows a company's remaining mili balance and lets the user pick a mili package and start a
 * payment for it. onCreate reads the company id from the application object and either shows the
 * failed page or starts QueryAsyncTask behind a loading animation. On result code "0" that task
 * stores the balance and the package strings, then calls initView to build the real screen. The
 * picker activity returns a money and mili pair to onActivityResult, and the confirm button passes
 * that pair to PaymentPopup. A "RechargeOk" broadcast, registered in initView and unregistered in
 * onDestroy, runs UpdateAccountTask to refresh the balance.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.PaymentPopup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业账户中心
 * 
 */
public class CompanyAccountCenterActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_header;
	private TextView tv_bill;
	private TextView tv_account; // 当前账户米粒数
	private TextView tv_money; // 充值金额
	private LinearLayout ll_recharge;
	private RelativeLayout rl_recharge_type;
	private Button btn_sure;

	/**
	 * Shared by the click handlers, each of which builds a fresh Intent before starting an
	 * activity.
	 */
	private Intent intent;
	
	/**
	 * Created on the first valid confirm tap and then reused; dispatchKeyEvent also checks it to
	 * close it on back.
	 */
	private PaymentPopup paymentPopup;
	private BroadcastReceiver rechargeReceiver;// 充值成功的广播接收者
	
	/**
	 * Created lazily by the first UpdateAccountTask and reused by later runs.
	 */
	private CustomLoadingDialog customLoadingDialog;
	
	private MyApplication myApplication;
	/**
	 * Zero is treated as having no company, so no request is made.
	 */
	private int comId;// 企业ID
	/**
	 * Used only by UpdateAccountTask to re-read the balance after a recharge.
	 */
	private String url = "https://api.service.example/cloudresume_db/restful/alipay/getComMiLi"; // 接口URL，更新账户剩余米粒数
	/**
	 * Used by QueryAsyncTask, which reads both the balance and the package list from this one
	 * response.
	 */
	private String urlCombo = "https://api.service.example/cloudresume_db/restful/alipay/getPricePackage"; // 接口URL，获得价格套餐

	/**
	 * Stored as text because the JSON value is concatenated with "" before display.
	 */
	private String accountNum; // 当前账户米粒数
	/**
	 * Null until a successful query; each entry is the raw string from the response's "list" array
	 * and is passed unchanged to the picker.
	 */
	private ArrayList<String> listCombos; // 米粒套餐列表
	
	/**
	 * Both stay null until the picker returns RESULT_OK; btn_sure refuses to pay while either is
	 * null.
	 */
	private String moneyCombo;
	private String miliCombo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myApplication = (MyApplication)getApplication(); 
		comId = myApplication.getComId();
		if (comId != 0) {
			initLoadingView();
		} else {
			initLoadingFailedView();
		}
	}

	private void initLoadingView() {
		// Temporary content; QueryAsyncTask later swaps it for initView or the failed page.
		setContentView(R.layout.activity_loading_page);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.mine_account_center));

		ImageView icon_loading = (ImageView) findViewById(R.id.icon_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		icon_loading.startAnimation(hyperspaceJumpAnimation);
		
		if (NetworkUtil.CheckNetWork(this)) {
			// The id goes in as a String because the task's params type is String.
			new QueryAsyncTask().execute(comId + "");
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
			initLoadingFailedView();
		}
	}

	private void initLoadingFailedView() {
		setContentView(R.layout.activity_loading_failed_page);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.mine_account_center));
	}

	/**
	 * Runs only after a "0" query result, so accountNum is set, but listCombos can still be null
	 * if the list failed to parse.
	 */
	private void initView() {
		setContentView(R.layout.activity_company_account_center);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.mine_account_center));

		tv_bill = (TextView) findViewById(R.id.tv_bill);
		tv_bill.setOnClickListener(this);

		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText(accountNum);

		tv_money = (TextView) findViewById(R.id.tv_money);

		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		// With no packages the row only shows a toast instead of opening the picker.
		if (listCombos == null || listCombos.size() == 0) {
			ll_recharge.setClickable(false);
			ll_recharge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyToast.makeText(CompanyAccountCenterActivity.this, "暂无可选米粒套餐");
				}
			});
		} else {
			ll_recharge.setOnClickListener(this);
		}

		rl_recharge_type = (RelativeLayout) findViewById(R.id.rl_recharge_type);
		rl_recharge_type.setOnClickListener(this);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		// Registered here rather than in onCreate, so a refresh can only happen once tv_account
		// exists.
		rechargeReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkUtil.CheckNetWork(CompanyAccountCenterActivity.this)) {
					new UpdateAccountTask().execute(comId + "");
				}
			}
		};
		IntentFilter rechargeFilter = new IntentFilter();
		// The sender of the recharge broadcast must use this exact action string.
		rechargeFilter.addAction("RechargeOk");// 只有持有相同的action的接受者才能接收此广播		
		registerReceiver(rechargeReceiver, rechargeFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bill:
			intent = new Intent(this, BillActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_recharge:
			// Request code 0 ties the picker's reply to the case in onActivityResult.
			intent = new Intent(this, ListDialogComboActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("header", "米粒套餐");
			bundle.putStringArrayList("list", listCombos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.rl_recharge_type:
			break;
			
		case R.id.btn_sure:
			if (moneyCombo == null || miliCombo == null) {
				MyToast.makeText(this, "请选择充值金额");
			} else {
				if (paymentPopup == null) {
					paymentPopup = new PaymentPopup(this);
				}
				// The product name joins the mili count and a suffix, so miliCombo "100" becomes
				// "100米粒套餐"; the findViewById result is the anchor view.
				paymentPopup.show(
						findViewById(R.id.ll_account_center),
						miliCombo + "米粒套餐", // 商品名称
						comId + "", // 公司ID
						miliCombo, // 为该公司充值的米粒数
						moneyCombo, // 为该公司充值的米粒数对应的金额
						"0");
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the combo picker started from
		// ll_recharge. Any other result, such as a cancel, leaves the chosen combo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The amount is shown with a yuan suffix, so "30" displays as "30元".
				moneyCombo = data.getExtras().getString("money");
				miliCombo = data.getExtras().getString("mili");
				tv_money.setText(moneyCombo + "元");
				break;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For back-key release with the popup open, only the popup closes and true is returned, so
		// the activity stays open.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (paymentPopup != null && paymentPopup.isShowing()) {
				paymentPopup.dismiss();
			} else {
				flag = super.dispatchKeyEvent(event);
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		// Null when initView never ran, for example after a failed query, so the check avoids
		// unregistering a receiver that was never registered.
		if (rechargeReceiver != null) {
			unregisterReceiver(rechargeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 查询当前账户剩余米粒数及米粒套餐的异步任务
	 * 
	 */
	class QueryAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The request body is {"comId": id}; onPostExecute handles a null or blank reply as a
			// failure.
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", params[0]);// 企业ID
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = HttpUtils.requestByPost(urlCombo, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.trim().equals("")) { // 无法获取返回结果
				initLoadingFailedView();
			} else {
				// The code is read with -1 as the fallback and turned into a string so it can be
				// compared with string literals.
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				if ("0".equals(resultCode)) {
					accountNum = JsonUtils.getObjectFromJson(result, null,
							"totalMiLi", -1) + "";
					
					try {
						// If "list" is missing, the JSONException is only logged, listCombos keeps
						// its earlier value, and initView still runs.
						JSONArray jArray = new JSONObject(result)
								.getJSONArray("list");

						listCombos = new ArrayList<String>();

						for (int i = 0; i < jArray.length(); i++) {
							String mlAndMoney = (String) jArray.get(i);
							listCombos.add(mlAndMoney);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Built only after accountNum and listCombos have been filled, because
					// initView reads both.
					initView();
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(CompanyAccountCenterActivity.this,
							"获取账户信息失败，信息不存在");
					initLoadingFailedView();
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(CompanyAccountCenterActivity.this,
							"获取账户信息失败，访问失败");
					initLoadingFailedView();
				} else {
					initLoadingFailedView();
				}
			}
		}
	}

	/**
	 * 充值成功后，更新的异步任务
	 * 
	 */
	class UpdateAccountTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, so the dialog is visible while the balance
			// is re-read.
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog.
						createDialog(CompanyAccountCenterActivity.this);
			}
			customLoadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", params[0]);// 企业ID
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = HttpUtils.requestByPost(url, jObj);
			System.err.println("****输出接受广播后更新账户余额返回结果****" + result);	
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the result is checked, so it closes on the success path and on
			// every failure path.
			if(customLoadingDialog != null 
					&& customLoadingDialog.isShowing()){
				customLoadingDialog.dismiss();
			}
			
			if (result == null || result.trim().equals("")) { // 无法获取返回结果
				MyToast.makeText(CompanyAccountCenterActivity.this, "更新账户信息失败，请检查网络或稍后重试");
			} else {
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				// Only code "0" changes tv_account; codes other than 0, 1002 and 1005 are ignored
				// without a message.
				if ("0".equals(resultCode)) { // 更新成功
					String account = JsonUtils.getObjectFromJson(result, null,
							"totalMiLi", -1) + "";
					tv_account.setText(account);
				} else if ("1002".equals(resultCode)) { //访问失败
					MyToast.makeText(CompanyAccountCenterActivity.this, 
							"更新账户信息失败，请检查网络或稍后重试");
				} else if ("1005".equals(resultCode)) { //参数错误
					MyToast.makeText(CompanyAccountCenterActivity.this, 
							"更新账户信息失败，缺少参数");
				}
			}
		}
	}
}
