/*
 * Collects a demand entry in a form and sends it to a remote service, either as a new entry or as
 * an update to an existing one. The "flag" extra picks the mode: "publish" opens an empty form,
 * "jobTo" fills it from a passed JobTemp, and "update" first shows a loading page while
 * QueryAsyncTask fetches the Demand by id. Only after that fetch succeeds is the form built from
 * it. Pressing the submit area checks the fields in a fixed order and starts PublishReqAsyncTask
 * or UpdateReqAsyncTask, which close the page on result code "0". While isChanged is set, the
 * first back press only shakes the page and warns; the next one closes it.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Demand;
import com.torvovo.cloudresumeenterprise.entity.JobTemp;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishRequirementActivity extends BaseActivity implements OnClickListener {

	/**
	 * Mode string taken from the extras; headers, prefilling and which request is sent are all
	 * chosen by comparing it with "update", "publish" and "jobTo".
	 */
	private String flag;
	private int comId;
	/**
	 * Read from MyApplication; decides which type entries the chooser offers in onClick.
	 */
	private int accountType;
	private MyApplication myApplication;
	private TextView tv_header;
	// 页面view
	private LinearLayout layout_activity;
	private FrameLayout layout_text;
	private MyTextWatcher myTextWatcher;
	private Animation jitter;
	private TextView tv_type;
	private LinearLayout ll_type;
	private EditText et_title;
	private EditText et_linkman;
	private EditText et_linkway;
	private EditText et_comname;
	private EditText et_email;
	private LinearLayout ll_date;
	private TextView tv_date;
	private EditText et_requirement;
	private CustomLoadingDialog customLoadingDialog;
	/**
	 * Endpoint for new entries; urlUpdate and urlQuery below serve the update and load-by-id
	 * requests, and each is called through HttpUtils.requestByPost with a JSONObject.
	 */
	private String url = "http://service.example/cloudresume_db/restful/bag/appAddBagInfo";
	private String urlUpdate = "http://service.example/cloudresume_db/restful/bag/appUpdBagInfo";
	private String urlQuery = "http://service.example/cloudresume_db/restful/bag/getBagInfoById";
	private Intent intent;
	/**
	 * Set by any text edit after the form is filled, or by an accepted date; the back handlers
	 * read it and clear it after the first warning.
	 */
	private boolean isChanged = false; // 是否修改等标志位
	private ArrayList<String> list;
	// 时间选择
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	/**
	 * Shared by the date listener to parse the picked date and to cut the current time down to the
	 * day, so both sides compare at midnight.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private Date nowDate;
	// 传递参数
	private String typeId;
	private Demand demand;
	private String demandId;
	private JobTemp job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		comId = myApplication.getComId();
		accountType = myApplication.getAccountType();
		// Every path without a usable bundle or flag ends in finishPage, so the form is only built
		// for the three known modes.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
			if (flag != null) {
				if ("update".equals(flag)) {
					demandId = bundle.getString("id");
					// Update mode cannot build the form yet because initView reads demand, which
					// only QueryAsyncTask fills in.
					initLoadingView();
				} else if ("publish".equals(flag)) {
					initView();
				} else if ("jobTo".equals(flag)) {
					job = (JobTemp) bundle.getSerializable("job");
					initView();
				} else {
					finishPage();
				}
			} else {
				finishPage();
			}
		} else {
			finishPage();
		}

	}

	/**
	 * 加载错误
	 */
	private void finishPage() {
		// Used for missing or unknown launch extras; shows a generic error and closes the page.
		MyToast.makeText(this, getString(R.string.program_exception));
		finish();
	}

	/**
	 * 初始化加载错误页面
	 */
	private void initLoadingFailedView() {
		// Swaps the whole content view, so after this none of the form views exist and no further
		// form handlers apply.
		setContentView(R.layout.activity_loading_failed_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		if ("update".equals(flag)) {
			tv_header.setText("更新需求");
		} else if ("publish".equals(flag)) {
			tv_header.setText("发布需求");
		}
	}

	/**
	 * 初始化加载界面
	 */
	private void initLoadingView() {
		setContentView(R.layout.activity_loading_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		if ("update".equals(flag)) {
			tv_header.setText("更新需求");
		} else if ("publish".equals(flag) || "jobTo".equals(flag)) {
			tv_header.setText("发布需求");
		}
		ImageView icon_loading = (ImageView) findViewById(R.id.icon_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);// 获取动画的文件
		icon_loading.startAnimation(hyperspaceJumpAnimation);
		// Without a network, no query runs and the failed page replaces the spinner at once.
		if (NetworkUtil.CheckNetWork(this)) {
			new QueryAsyncTask().execute();
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
			initLoadingFailedView();
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Must run after demand is set when the mode is "update", since the prefill below
		// dereferences it.
		setContentView(R.layout.activity_publish_requirement);// 设置布局文件
		myTextWatcher = new MyTextWatcher();
		jitter = AnimationUtils.loadAnimation(this, R.anim.jitter);// 抖动
		tv_header = (TextView) findViewById(R.id.tv_header);
		if ("update".equals(flag)) {
			tv_header.setText("更新需求");
		} else if ("publish".equals(flag) || "jobTo".equals(flag)) {
			tv_header.setText("发布需求");
		}
		layout_text = (FrameLayout) findViewById(R.id.layout_text);
		layout_text.setOnClickListener(this);
		layout_activity = (LinearLayout) findViewById(R.id.layout_activity);
		tv_type = (TextView) findViewById(R.id.tv_type);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_linkman = (EditText) findViewById(R.id.et_linkman);
		et_linkway = (EditText) findViewById(R.id.et_linkway);
		et_comname = (EditText) findViewById(R.id.et_comname);
		et_email = (EditText) findViewById(R.id.et_email);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_date.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_requirement = (EditText) findViewById(R.id.et_requirement);

		// 时间选择
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					// 选择日期
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so picking month index 2 and day 5 yields the
						// text "-3-5" after the year; df still parses the single-digit parts.
						String strDate = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						nowDate = new Date();
						try {
							Date date = df.parse(strDate);
							// Formatting and reparsing drops the time of day, so a picked date
							// equal to today is not "before" nowDate and is accepted.
							nowDate = df.parse(df.format(nowDate));
							if (date.before(nowDate)) {
								MyToast.makeText(PublishRequirementActivity.this,
										"截止日期不能早于当前日期");
							} else {
								tv_date.setText(strDate);
								isChanged = true;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		// Fills every field from the fetched Demand, including typeId so a resubmit without
		// reopening the chooser still sends the stored type.
		if ("update".equals(flag)) {
			typeId = demand.getBagType();
			tv_type.setText(demand.getBagTypeName());
			et_title.setText(demand.getBagTitle());
			et_linkman.setText(demand.getContactor());
			et_linkway.setText(demand.getContactWay());
			et_comname.setText(demand.getComName());
			et_email.setText(demand.getEmail());
			tv_date.setText(demand.getEndDate());
			et_requirement.setText(demand.getBagContent());
		}
		// Copies only title, phone, company, email and requirements from the job; type, contact
		// person and end date stay empty for the user to fill.
		if ("jobTo".equals(flag)) {
			et_title.setText(job.getName());
			et_linkway.setText(job.getContactPhone());
			et_comname.setText(job.getComName());
			et_email.setText(job.getEmail());
			et_requirement.setText(job.getRequirements());
		}
		// 添加TextChangedListener（用于判断是否有修改）
		et_title.addTextChangedListener(myTextWatcher);
		et_linkman.addTextChangedListener(myTextWatcher);
		et_linkway.addTextChangedListener(myTextWatcher);
		et_comname.addTextChangedListener(myTextWatcher);
		et_email.addTextChangedListener(myTextWatcher);
		et_requirement.addTextChangedListener(myTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_type:
			// The offered types depend on accountType: 1 gives entries 1 to 4, 2 gives entries 1,
			// 2, 5 and 6; each string is passed to ListChooseActivity unchanged.
			list = new ArrayList<String>();
			switch (accountType) {
			case 1:
				list.add("1*招聘需求");
				list.add("2*学生需求");
				list.add("3*管理咨询需求");
				list.add("4*人事需求");
				break;
			case 2:
				list.add("1*招聘需求");
				list.add("2*学生需求");
				list.add("5*学生供给");
				list.add("6*员工供给");
				break;
			// Any other account type is treated as an error and closes the page instead of opening
			// the chooser.
			default:
				MyToast.makeText(PublishRequirementActivity.this,
						getString(R.string.program_exception));
				finish();
				return;
			}
			intent = new Intent(PublishRequirementActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "需求类型");
			intent.putStringArrayListExtra("value", list);
			// Request code 1 is the one onActivityResult matches to read the chosen type.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_date:
			datePickerDialog.show();
			break;
		case R.id.layout_text:
			String type = tv_type.getText().toString().trim();
			String title = et_title.getText().toString().trim();
			String linkman = et_linkman.getText().toString().trim();
			String linkway = et_linkway.getText().toString().trim();
			String comName = et_comname.getText().toString().trim();
			String email = et_email.getText().toString().trim();
			String date = tv_date.getText().toString().trim();
			String requirement = et_requirement.getText().toString().trim();

			// Checks run top to bottom on trimmed text and stop at the first failure; each break
			// leaves the switch so no request is sent. For example, a 51-character title passes
			// the empty check but fails the 50 limit.
			if ("".equals(type)) {
				MyToast.makeText(this, "请选择需求类型");
				break;
			} else if ("".equals(title)) {
				MyToast.makeText(this, "请填写标题");
				break;
			} else if (title.length() > 50) {
				MyToast.makeText(this, "标题字数控制在50个字符内");
				break;
			} else if ("".equals(linkman)) {
				MyToast.makeText(this, "请填写联系人");
				break;
			} else if (linkman.length() > 10) {
				MyToast.makeText(this, "联系人数控制在10个字符内");
				break;
			} else if ("".equals(linkway)) {
				MyToast.makeText(this, "请填写联系方式");
				break;
			} else if ("".equals(comName)) {
				MyToast.makeText(this, "请填写公司名称");
				break;
			} else if (comName.length() > 25) {
				MyToast.makeText(this, "公司名字数控制在25个字符内");
				break;
			} else if ("".equals(email)) {
				MyToast.makeText(this, "请填写电子邮箱");
				break;
			} else if ("".equals(date)) {
				MyToast.makeText(this, "请选择截止日期");
				break;
			} else if ("".equals(requirement)) {
				MyToast.makeText(this, "请填写需求具体描述");
				break;
			} else if (requirement.length() > 1000) {
				MyToast.makeText(this, "具体描述字数控制在1000个字符内");
				break;
			}

			// Mode decides the task: publish and jobTo create a new entry, update sends demandId
			// as well; an unknown flag sends nothing.
			if (NetworkUtil.CheckNetWork(PublishRequirementActivity.this)) {
				if ("publish".equals(flag) || "jobTo".equals(flag)) {
					// Argument order must match the params indexes in
					// PublishReqAsyncTask.doInBackground; comId is turned into a string because
					// every parameter is a String.
					new PublishReqAsyncTask().execute("" + comId, typeId,
							title, linkman, linkway, comName, email, date,
							requirement);
				} else if ("update".equals(flag)) {
					// Same fields as publish with demandId first, matching the ten indexes read in
					// UpdateReqAsyncTask.
					new UpdateReqAsyncTask().execute(demandId, "" + comId,
							typeId, title, linkman, linkway, comName, email,
							date, requirement);
				}
			} else {
				MyToast.makeText(this, "当前设备没有网络连接");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled choices are ignored, keeping the previous type text and typeId.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The label goes into tv_type, which the validation checks, while "resultCode"
				// becomes typeId, which is what the request sends.
				String type = data.getStringExtra("result");
				tv_type.setText(type);
				typeId = data.getStringExtra("resultCode");
				break;
			}
		}
	}

	@Override
	public void onBackClick(View v) {
		// First tap with unsaved edits only shakes and warns, then clears isChanged so a second
		// tap closes unless the user edits again.
		if (isChanged) {
			layout_activity.startAnimation(jitter);
			MyToast.makeText(this, "您修改的需求信息尚未发布，确定关闭页面吗？");
			isChanged = false;
		} else {
			finish();
		}
	}

	/**
	 * 按下键盘退出键 返回判断
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;

		// Only the key-up of the back key is intercepted, and only while isChanged; every other
		// event, including the key-down, goes to the default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP) && isChanged) {
			layout_activity.startAnimation(jitter);
			MyToast.makeText(this, "您修改的需求信息尚未发布，确定关闭页面吗？");
			isChanged = false;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * Marks the form as changed on any edit in the six text fields it is attached to.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			isChanged = true;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Sends a new entry built from nine string parameters in the order passed from onClick.
	 */
	class PublishReqAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The dialog is created once and kept in the activity, so both submit tasks reuse the
			// same instance.
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(PublishRequirementActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", params[0]);
				jObj.put("bagType", params[1]);
				jObj.put("bagTitle", params[2]);
				jObj.put("contactor", params[3]);
				jObj.put("contactWay", params[4]);
				jObj.put("comName", params[5]);
				jObj.put("email", params[6]);
				jObj.put("endDate", params[7]);
				jObj.put("bagContent", params[8]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException is only printed, so the request still goes out with whatever keys
			// were put before it.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is checked, so it closes on success and on
			// every failure path.
			customLoadingDialog.dismiss();
			if (result != null && !result.trim().equals("")) {
				// The looked-up value is joined to an empty string so it can be compared with code
				// strings such as "0"; a null or blank response skips this and shows the network
				// message.
				String resultCode = ""
						+ JsonUtils.getObjectFromJson(result, null,
								"resultCode", -1);
				// Only code "0" closes the page; other codes leave the form filled so the user can
				// retry.
				if ("0".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this, "发布需求成功");
					finish();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"发布需求失败，缺少参数");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"发布需求失败，操作失败");
				} else {
					MyToast.makeText(PublishRequirementActivity.this,
							"发布需求失败，未知错误");
				}
			} else {
				MyToast.makeText(PublishRequirementActivity.this,
						"发布需求失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Same flow as PublishReqAsyncTask, but "keyId" identifies the entry being updated and more
	 * failure codes get their own messages.
	 */
	class UpdateReqAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog
						.createDialog(PublishRequirementActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("keyId", params[0]);
				jObj.put("comId", params[1]);
				jObj.put("bagType", params[2]);
				jObj.put("bagTitle", params[3]);
				jObj.put("contactor", params[4]);
				jObj.put("contactWay", params[5]);
				jObj.put("comName", params[6]);
				jObj.put("email", params[7]);
				jObj.put("endDate", params[8]);
				jObj.put("bagContent", params[9]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlUpdate, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Shares customLoadingDialog with the publish task; it is always non-null here because
			// onPreExecute created it.
			customLoadingDialog.dismiss();
			if (result != null && !result.trim().equals("")) {
				String resultCode = ""
						+ JsonUtils.getObjectFromJson(result, null,
								"resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this, "更新需求成功");
					finish();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"更新需求失败，缺少参数");
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"更新需求失败，信息不存在");
				} else if ("1046".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"更新需求失败，该需求已通过审核无法修改");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"更新需求失败，操作失败");
				} else {
					MyToast.makeText(PublishRequirementActivity.this,
							"更新需求失败，未知错误");
				}
			} else {
				MyToast.makeText(PublishRequirementActivity.this,
						"更新需求失败，请检查网络或稍后重试");
			}
		}
	}

	/**
	 * Loads the entry for update mode; no dialog is shown because the loading page's spinning icon
	 * is already visible.
	 */
	class QueryAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				// demandId comes from the "id" extra read in onCreate.
				jObj.put("keyId", demandId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlQuery, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.trim().equals("")) {
				String resultCode = ""
						+ JsonUtils.getObjectFromJson(result, null,
								"resultCode", -1);
				if ("0".equals(resultCode)) {
					// The "bean" object is parsed into a new Demand, and initView is called only
					// after that, since the prefill needs it.
					demand = (Demand) JsonUtils.getObjectFromJson(result,
							new Demand(), "bean", 0);
					initView();
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"获取信息包信息失败，缺少参数");
					initLoadingFailedView();
				} else if ("1008".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"获取信息包信息失败，信息不存在");
					initLoadingFailedView();
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(PublishRequirementActivity.this,
							"获取信息包信息失败，访问失败");
					initLoadingFailedView();
				} else {
					// Codes without a specific message, and empty responses below, fall back to
					// the failed page without a toast.
					initLoadingFailedView();
				}
			} else {
				initLoadingFailedView();
			}
		}
	}
}
