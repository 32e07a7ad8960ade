/*
 * Shows one resume's details to a company user and lets them notify, buy or reject it. onCreate
 * reads the resume id from the launching Intent and the company id from the application object,
 * then shows a spinning loading page. QueryAsyncTask posts both ids to the query endpoint, and on
 * success it fills the resume, work experience list and purchase status fields before initView
 * swaps in the detail layout. Two option rows open drop-down menus whose listeners start a
 * follow-up screen, a phone call, BuyResumeAsyncTask or NotSuitAsyncTask. Every task reads the
 * shared comId and resumeId fields, and the listeners rely on resume and isBought having been set
 * by the query first.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Resume;
import com.torvovo.cloudresumeenterprise.entity.WorkExperience;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CircleImageView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.ListViewForScrollView;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.PromptView;
import com.torvovo.cloudresumeenterprise.view.ResumeOptionsView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudResumeDetailActivity extends BaseActivity implements OnClickListener {

	/** 所属公司ID */
	private int comId;
	/** 自定义加载框 */
	private CustomLoadingDialog customLoadingDialog;
	/** application */
	private MyApplication myApplication;
	/** 意图 */
	private Intent intent;
	/** TextView -- 页面标题 */
	private TextView tv_header;
	/** 基本信息View */
	private CircleImageView iv_avatar;
	/**
	 * These detail views are bound only in initView, so they stay null while the loading or failed
	 * page is shown.
	 */
	private TextView tv_name;
	private TextView tv_info;
	private TextView tv_phone;
	private TextView tv_expectedsalary;
	private TextView tv_hopejob;
	private TextView tv_hopeplace;
	private TextView tv_jobrequirement;
	private TextView tv_workyears;
	private TextView tv_workskill;
	private TextView tv_martialstatus;
	private TextView tv_currentstate;
	/** 工作经验 */
	private LinearLayout ll_work_experiences;
	/**
	 * Lists the work experiences through MyAdapter and is made visible only when that list has
	 * entries.
	 */
	private ListViewForScrollView listview;
	
	/** 在线和电话通知部分 */
	private RelativeLayout rl_interview;
	private RelativeLayout rl_dispose;
	/**
	 * Rebuilt whenever a notify action finds it not showing; if it is already showing, the action
	 * closes it instead of opening a second one.
	 */
	private PromptView promptView;// 自定义提示View--查简历用到
	/**
	 * Created on the first tap of the interview row and then reused, so the online and call
	 * listeners can dismiss it.
	 */
	private ResumeOptionsView interviewView;
	/**
	 * Created on the first tap of the dispose row and then reused, so the share and notsuit
	 * listeners can dismiss it.
	 */
	private ResumeOptionsView disposeView;

	/** 简历对象 */
	private Resume resume;
	/** 工作经验列表 */
	private List<WorkExperience> workExperienceList;
	/**简历ID*/
	private String resumeId;
	/**是否购买简历 */
	private String isBought;
	/**
	 * Shared loader instance, used here only for the avatar.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();// 定义图片加载器
	/**
	 * Built in initView just before the avatar is loaded.
	 */
	private DisplayImageOptions options;

	/** 查询接口 */
	private String urlQuery = "https://api.company.example/cloudresume_db/restful/resume/getResumeInfoByResumeId";
	/**不适合url*/
	private String urlNotSuit = "https://api.company.example/cloudresume_db/restful/resume/unfitResume";
	/** 购买接口 */
	private String urlBuy = "https://api.company.example/cloudresume_db/restful/resume/boughtResume";
	/** 工作经验适配器 */
	private MyAdapter adapter;

	/**
	 * A resume id in the extras and a non-zero company id are both required before anything is
	 * requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// comId comes from the application object, and zero is treated as missing below.
		myApplication = (MyApplication) getApplication();
		comId = myApplication.getComId();

		Bundle extras = getIntent().getExtras();
		// Without any extras no request is made and the failed page is shown at once.
		if (extras != null) {
			resumeId = extras.getString("resumeId");
			// A missing resume id or a zero comId shows an error toast and closes the screen;
			// otherwise the loading view starts the query.
			if (resumeId == null || comId == 0) {
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			} else {
				initLoadingView();// 绑定资源视图页面
			}
		} else {
			initLoadingFailedView();
		}
	}

	/**
	 * Every query failure lands here, so only the header needs binding on this layout.
	 */
	private void initLoadingFailedView() {
		setContentView(R.layout.activity_loading_failed_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.basic_information));
	}

	/**
	 * Starts the loading animation before checking the network; when offline it shows a toast and
	 * replaces this page with the failed page.
	 */
	private void initLoadingView() {
		setContentView(R.layout.activity_loading_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.resume_details));
		ImageView icon_loading = (ImageView) findViewById(R.id.icon_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		icon_loading.startAnimation(hyperspaceJumpAnimation);
		if (NetworkUtil.CheckNetWork(this)) {
			new QueryAsyncTask().execute();
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
			initLoadingFailedView();
		}
	}

	/**
	 * The execute parameters are unused; the request body is built from the comId and resumeId
	 * fields.
	 */
	class QueryAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			// A JSONException from put is only printed, so the request is still sent with whatever
			// fields were added.
			try {
				jObj.put("comId", comId + "");
				jObj.put("resumeId", resumeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null or blank response is treated in onPostExecute as an unreachable network.
			String result = HttpUtils.requestByPost(urlQuery, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.trim().equals("")) {
				// String concatenation turns whatever JsonUtils returns into text, so a numeric 0
				// and a string "0" both match the success branch, and a null return becomes
				// "null", which falls through to the last branch.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					// Both the list and the resume are assigned before initView, which reads them
					// directly.
					workExperienceList = (List<WorkExperience>) JsonUtils.getObjectFromJson(result, new WorkExperience(), "workExpList",
							1);
					resume = (Resume) JsonUtils.getObjectFromJson(result, new Resume(), "resume", 0);
					// Stored as text and compared later against "hasBuy" to decide whether the
					// phone number and the notify actions are unlocked.
					isBought = "" + JsonUtils.getObjectFromJson(result, null, "buyStatus", -1);
					initView();
				} else if ("1005".equals(resultCode)) {// 缺少参数
					MyToast.makeText(CloudResumeDetailActivity.this, "获取简历信息失败，缺少参数");
					initLoadingFailedView();
				} else if ("1008".equals(resultCode)) {// 信息不存在
					MyToast.makeText(CloudResumeDetailActivity.this, "无相关信息");
					initLoadingFailedView();
				} else if ("1002".equals(resultCode)) {// 访问失败
					MyToast.makeText(CloudResumeDetailActivity.this, "获取简历信息失败，访问失败");
					initLoadingFailedView();
				} else {
					initLoadingFailedView();// 其它请求失败
				}
			} else {
				initLoadingFailedView(); // 访问失败，网络不可达
			}
		}
	}

	/**
	 * Replaces the loading layout with the detail layout, binds every view, and fills it from the
	 * resume and the work experience list.
	 */
	private void initView() {
		setContentView(R.layout.activity_cloud_resume_detail);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("简历预览");

		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_expectedsalary = (TextView) findViewById(R.id.tv_expectedsalary);
		tv_hopejob = (TextView) findViewById(R.id.tv_hopejob);
		tv_hopeplace = (TextView) findViewById(R.id.tv_hopeplace);
		tv_jobrequirement = (TextView) findViewById(R.id.tv_jobrequirement);
		tv_workyears = (TextView) findViewById(R.id.tv_workyears);
		tv_workskill = (TextView) findViewById(R.id.tv_workskill);
		tv_martialstatus = (TextView) findViewById(R.id.tv_martialstatus);
		tv_currentstate = (TextView) findViewById(R.id.tv_currentstate);
		ll_work_experiences = (LinearLayout) findViewById(R.id.ll_work_experiences);
		listview = (ListViewForScrollView) findViewById(R.id.listview);

		rl_interview = (RelativeLayout) findViewById(R.id.rl_interview);
		// Both rows route through this activity's onClick, which opens the matching drop-down
		// menu.
		rl_interview.setOnClickListener(this);
		rl_dispose = (RelativeLayout) findViewById(R.id.rl_dispose);
		rl_dispose.setOnClickListener(this);
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_default)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.avatar_default)// 设置图片为Null或是错误的时候显示的图片
				.showImageOnFail(R.drawable.avatar_default)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 创建配置过得DisplayImageOption对象

		// The default avatar is shown while loading, for an empty URL and on failure; memory
		// caching is off and disk caching is on.
		imageLoader.displayImage(resume.getHeadUrl(), iv_avatar, options);
		tv_name.setText(resume.getName());
		tv_info.setText(resume.getSex() + "/" + resume.getBirthplace() + "/" + resume.getEducation() + "/" + resume.getAge() + "岁");
		String phoneNum = resume.getPhone();
		// The phone is written only when it has more than four characters; an unbought resume
		// shows the first three digits plus a mask, for example 13812345678 becomes 138********. A
		// shorter or null phone leaves the field as the layout defines it.
		if (phoneNum != null && phoneNum.length() > 4) {
			if ("hasBuy".equals(isBought)) {//已购买
				tv_phone.setText(phoneNum);
			}else{
				tv_phone.setText(phoneNum.substring(0,  3) + "********");
			}
		}
		tv_expectedsalary.setText("期望薪资：" + resume.getExpectedSalaryName());
		tv_hopejob.setText("期望职位： " + resume.getHopeJobName());
		tv_hopeplace.setText("期望工作地点： " + resume.getHopePlace());
		String jobRequirement = resume.getJobRequirement();
		// An empty requirement is shown as 无.
		if(!("".equals(jobRequirement))){
			tv_jobrequirement.setText(jobRequirement);
		}else{
			tv_jobrequirement.setText("无");
		}
		tv_workyears.setText("工作年限： " + resume.getWorkYearsName());
		tv_workskill.setText("技能标签： " + resume.getSkillName());
		tv_martialstatus.setText("婚姻状况： " + resume.getMartialStatusName());
		tv_currentstate.setText("目前工作状态： " + resume.getCurrentStateName());

		// The section, the list and the adapter are set up only when there is at least one entry.
		if (workExperienceList.size() > 0) {
			ll_work_experiences.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
			adapter = new MyAdapter(this);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Each drop-down is anchored below the row that was tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_interview:
			if (interviewView == null) {
				interviewView = new ResumeOptionsView(this, "在线通知", "电话通知", online, call);
			}
			interviewView.showAsDropDown(v);
			break;
		case R.id.rl_dispose:
			if (disposeView == null) {
				disposeView = new ResumeOptionsView(this, "转发", "不适合", share, notsuit);
			}
			disposeView.showAsDropDown(v);
			break;
		case R.id.layout_img_text:
			showShare();
			break;
		}
	}

	// 在线通知
	private OnClickListener online = new OnClickListener() {
		// Closes the menu first. A bought resume opens InterviewOnlineActivity with the ids, photo
		// and name. Otherwise this toggles the purchase prompt, whose confirm button runs
		// buyResume, anchored at the bottom centre of layout_resume_detail.
		@Override
		public void onClick(View v) {
			interviewView.dismiss();
			if(isBought.equals("hasBuy")){//购买了简历，则可以在线通知
				intent = new Intent(CloudResumeDetailActivity.this, InterviewOnlineActivity.class);
				intent.putExtra("comId", (comId+""));
				intent.putExtra("resumeId", resumeId);
				intent.putExtra("photo", resume.getHeadUrl());
				intent.putExtra("name", resume.getName());
				startActivity(intent);
			}else {
				if (promptView != null && promptView.isShowing()) {
					promptView.popupExit(CloudResumeDetailActivity.this);
				} else {
					promptView = new PromptView(CloudResumeDetailActivity.this,
							"购买简历需花费3个米粒", "确认购买", buyResume);
					// 设置view在PopupWindow中绑定的位置
					promptView.showAtLocation((View) findViewById(R.id.layout_resume_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	};
	// 电话通知
	private OnClickListener call = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A bought resume dials the stored phone directly with ACTION_CALL, which on Android
			// needs the CALL_PHONE permission; otherwise the same purchase prompt toggle as the
			// online action runs.
			interviewView.dismiss();
			if (isBought.equals("hasBuy")) {// 购买了简历，则可以打电话
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + resume.getPhone()));
				startActivity(intent);
			} else {
				if (promptView != null && promptView.isShowing()) {
					promptView.popupExit(CloudResumeDetailActivity.this);
				} else {
					promptView = new PromptView(CloudResumeDetailActivity.this,
							"购买简历需花费3个米粒", "确认购买", buyResume);
					// 设置view在PopupWindow中绑定的位置
					promptView.showAtLocation((View) findViewById(R.id.layout_resume_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}
	};
	private OnClickListener buyResume = new OnClickListener() {
		// The purchase starts only when a network is available, and the prompt closes in either
		// case; isBought changes only when the task reports success.
		@Override
		public void onClick(View v) {
			if (NetworkUtil.CheckNetWork(CloudResumeDetailActivity.this)) {
				new BuyResumeAsyncTask().execute();
			} else {
				MyToast.makeText(CloudResumeDetailActivity.this, "当前设备没有网络连接！");
			}
			promptView.popupExit(CloudResumeDetailActivity.this);
		}
	};

	/**
	 * Configures a OnekeyShare dialog with fixed title, text, image path and links, disables SSO
	 * during authorization, and opens the share picker on this activity.
	 */
	private void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题
		oks.setTitle("我是测试分享标题");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.company.example");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		// url是分享的链接
		 oks.setUrl("http://www.company.example");
		// comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://www.company.example");

		// 启动分享GUI
		 oks.show(this);
	}

	// 转发
	private OnClickListener share = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The forward action only shows a toast and closes the menu.
			MyToast.makeText(CloudResumeDetailActivity.this, "敬请期待！");
			disposeView.dismiss();
		}
	};
	// 不适合
	private OnClickListener notsuit = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the reject request only when a network is available, and closes the menu
			// either way.
			if (NetworkUtil.CheckNetWork(CloudResumeDetailActivity.this)) {
				new NotSuitAsyncTask().execute();
			} else {
				MyToast.makeText(CloudResumeDetailActivity.this, "当前设备没有网络连接！");
			}
			disposeView.dismiss();
		}
	};

	/**
	 * Posts the same comId and resumeId body to the reject endpoint while the shared loading
	 * dialog is shown.
	 */
	class NotSuitAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// 显示自定义加载框
			if (customLoadingDialog == null) {
				// The dialog is created once and shared with BuyResumeAsyncTask.
				customLoadingDialog = CustomLoadingDialog.createDialog(CloudResumeDetailActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", comId + "");
				jObj.put("resumeId", resumeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlNotSuit, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any outcome is handled, so it never stays on screen
			// after a response.
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				// A successful reject closes the detail screen; any failure only shows a toast and
				// keeps the screen open.
				if ("0".equals(resultCode)) {
					MyToast.makeText(CloudResumeDetailActivity.this, "操作成功");
					finish();
				} else if ("1005".equals(resultCode)) {//缺少参数
					MyToast.makeText(CloudResumeDetailActivity.this, "操作失败，缺少参数");
				} else {
					MyToast.makeText(CloudResumeDetailActivity.this, "操作失败，未知错误");
				}
			} else {
				MyToast.makeText(CloudResumeDetailActivity.this, "操作失败，请检查网络或稍后重试");
			}
		}
	}
	
	/** 工作经验适配器 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Created from the activity context that is passed in by initView.
		 */
		private LayoutInflater inflater;

		private MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's list directly, so the adapter holds no copy of it.
			return workExperienceList.size();
		}

		@Override
		public Object getItem(int position) {
			return workExperienceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ExpViewHolder stored in the row's tag, so
			// findViewById runs only when a row is first inflated.
			ExpViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so the root's layout params from the item layout are
				// not applied.
				convertView = inflater.inflate(R.layout.item_work_experience, null);
				holder = new ExpViewHolder();
				holder.tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);
				holder.tv_com_name = (TextView) convertView.findViewById(R.id.tv_com_name);
				holder.tv_job_desc = (TextView) convertView.findViewById(R.id.tv_job_desc);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ExpViewHolder) convertView.getTag();
			}

			String jobName = workExperienceList.get(position).getJob();
			holder.tv_job_name.setText(jobName);

			String comName = workExperienceList.get(position).getCompanyName();
			holder.tv_com_name.setText(comName);

			String jobDesc = workExperienceList.get(position).getJobDesc();
			holder.tv_job_desc.setText(jobDesc);

			String startTime = workExperienceList.get(position).getStartTime();
			String endTime = workExperienceList.get(position).getEndTime();
			// The start and end times are joined by five dashes, for example A and B give A-----B.
			holder.tv_time.setText(startTime + "-----" + endTime);

			return convertView;
		}
	}

	/** 工作经验ViewHolder */
	public class ExpViewHolder {
		/** 岗位名称 */
		public TextView tv_job_name;
		/** 公司名称 */
		public TextView tv_com_name;
		/** 岗位描述 */
		public TextView tv_job_desc;
		/** 开始时间 - 结束时间 */
		public TextView tv_time;

	}

	/**
	 * Posts the comId and resumeId body to the purchase endpoint while the shared loading dialog
	 * is shown.
	 */
	class BuyResumeAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// 显示自定义加载框
			if (customLoadingDialog == null) {
				// The dialog is reused if NotSuitAsyncTask already created it.
				customLoadingDialog = CustomLoadingDialog.createDialog(CloudResumeDetailActivity.this);
			}
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", comId + "");
				jObj.put("resumeId", resumeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlBuy, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the result is checked, so every path leaves it
			// closed.
			if (customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			if (result != null && !result.trim().equals("")) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				// A successful purchase only updates the local state: the online and call actions
				// work at once, and the full phone number replaces the masked one, all without
				// querying again.
				if ("0".equals(resultCode)) {
					MyToast.makeText(CloudResumeDetailActivity.this, "购买成功！");
					isBought = "hasBuy";//购买成功，设置标志
					// tv_phone is bound by then because the purchase prompt can only appear after
					// initView has run.
					tv_phone.setText(resume.getPhone());
				} else if ("1002".equals(resultCode)) {// 1002 访问失败
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，请稍后重试");
				} else if ("1005".equals(resultCode)) {// 1005 缺少参数
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，缺少参数");
				} else if ("1015".equals(resultCode)) {// 1015米粒数不足
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，米粒数不足，请前往米粒中心充值");
				} else if ("1018".equals(resultCode)) {// 1018信息不存在
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，信息不存在");
				} else if ("1025".equals(resultCode)) {// 1025企业账务异常
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，企业账务异常");
				} else if ("1033".equals(resultCode)) {// 简历已经购买
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，简历已经购买过");
				} else {
					MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，未知错误");// 其它请求失败
				}
			} else {
				MyToast.makeText(CloudResumeDetailActivity.this, "购买简历失败，请检查网络或稍后重试"); // 访问失败，网络不可达
			}
		}
	}
}
