/*
 * Shows nearby job seekers' resumes in a pull-to-refresh list, plus four filter tabs (job,
 * experience, education, age). onCreate asks the application for a location and records the screen
 * size, then initLocation registers a receiver for the "LocationOk" broadcast. When a broadcast
 * brings usable coordinates, initView builds the list and starts QueryNearbyResumesAsyncTask,
 * which posts the coordinates and a page number and appends the parsed Resume objects to
 * allResumesList. ResumesAdapter reads that list directly. Each filter tab builds its option list
 * and drop-down popup on first click; the job popup pairs a group list with a child list refreshed
 * through jobHandler.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.adapter.ChildAdapter;
import com.torvovo.cloudresumeenterprise.adapter.GroupAdapter;
import com.torvovo.cloudresumeenterprise.adapter.PopMemuAdapter;
import com.torvovo.cloudresumeenterprise.entity.JobType;
import com.torvovo.cloudresumeenterprise.entity.Resume;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.util.RawFileUtils;
import com.torvovo.cloudresumeenterprise.util.StringUtil;
import com.torvovo.cloudresumeenterprise.view.CircleImageView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描  述：附近求职者
 *
 */
public class NearbyJobhunterActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	private RelativeLayout layout_loding;	//正在加载中的布局
	
	/**
	 * The four filter tabs; each click is routed through onClick to the matching show method.
	 */
	private RelativeLayout rl_job_name;
	private RelativeLayout rl_experience;
	private RelativeLayout rl_education;
	private RelativeLayout rl_age;
	
	private TextView tv_job_name;
	private TextView tv_experience;
	private TextView tv_education;
	private TextView tv_age;
	
	private TextView tv_header;
	private TextView tv_loading;			//正在加载文字
	private ImageView icon_loading;			//正在加载的旋转圈
	private XListView listView_resumes;
	private CustomLoadingDialog customLoadingDialog;
	
	private ArrayList<Resume> allResumesList;
	private ResumesAdapter resumesAdapter;
	private Intent intent;
	
	/**
	 * Each flag lets onClick build its option list only once, on the first click of that tab,
	 * before the popup that uses the list is first built.
	 */
	private boolean isFirstClickJob = true;
	private boolean isFirstClickExperience = true;
	private boolean isFirstClickEducation = true;
	private boolean isFirstClickAge = true;
	
	//供popupwindow中岗位页用的 
	GroupAdapter groupAdapter = null;
	private ListView groupListView;
	private ListView childListView;
	ChildAdapter childAdapter = null;
	
	//供popupwindow中其他页面使用 
	private ListView experienceListView;
	private ListView educationListView;
	private ListView ageListView;
	private PopMemuAdapter popMenuAdapter;
	
	//供所有popupwindow使用
	private PopupWindow jobPopupWindow = null;
	private PopupWindow experiencePopupWindow = null;
	private PopupWindow educationPopupWindow = null;
	private PopupWindow agePopupWindow = null;
	/**
	 * Index of the chosen first-level job group, set by MyItemClick and read by the child-list
	 * click listener to pick the name and id from childNameList and childIdList.
	 */
	private int groupSelectedPosition;
	/**
	 * Shared buffer for getLocationOnScreen; index 1 holds the tab's top y, used to size whichever
	 * popup is being built.
	 */
	private int[] locations = new int[2];
	private View jobView;
	private View experienceView;
	private View educationView;
	private View ageView;
	/**
	 * Height of the tab most recently measured when a popup was first built.
	 */
	private int height;
	/**
	 * Screen size in pixels, set once in onCreate and used as popup width and to compute popup
	 * height.
	 */
	public static int screen_width = 0;
	public static int screen_height = 0;
	private BroadcastReceiver locationReceiver;		//广播接收器
	/**
	 * One slide-in animation shared by all four popup content views, created in initView.
	 */
	TranslateAnimation animation;
	
	//搜索简历条件
	private String job = "";
	private String experience = "";
	private String education = "";
	private String age = "";
	
	//经纬度
	private String lat;
	private String lng;
	
	/**
	 * Endpoint that every QueryNearbyResumesAsyncTask posts to.
	 */
	private String url = "http://server.example/cloudresume_db/restful/resume/getResumeMulCon";
	
	/**
	 * Page number sent as pageNo: starts at 1, goes up by one after each reply with result code
	 * "0", and goes back to 1 on refresh.
	 */
	private int startIndex = 1;
	/** Counts the refreshes; a reply to a query started before the last one is dropped. */
	private int queryCount = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();  //imageLoader实例
	/**
	 * Only the first query shows the loading dialog; onPreExecute clears this flag.
	 */
	private boolean firstLoading = true;//是否第一次加载数据
	
	private DisplayImageOptions options;
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_jobhunter);
		
		//开启定位服务，并注册广播接收器接收位置信息
		myApplication = (MyApplication)getApplication();
    	// The location result comes back as a broadcast with action "LocationOk", which
    	// initLocation registers for.
    	myApplication.requestLocationInfo();
    	
    	/** 获取分辨率**/
		DisplayMetrics dm = new DisplayMetrics();
		// Display size is read once here; the popups are sized from these values when first built.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		
		initLocation();
	}

	/**
	 * 
	 * 描述：注册位置广播接收器
	 */
	private void initLocation() {
		tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setText("附近求职者");
		
		layout_loding = (RelativeLayout)findViewById(R.id.layout_loding);
		tv_loading = (TextView)findViewById(R.id.tv_loading);
		icon_loading = (ImageView)findViewById(R.id.icon_loading);
		// Spins the loading icon until a location broadcast arrives.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		icon_loading.startAnimation(hyperspaceJumpAnimation);
		
		listView_resumes = (XListView)findViewById(R.id.list_resumes);
		
		// Each broadcast overwrites lat and lng. If either equals "0", the spinner is hidden and a
		// failure text and toast are shown. Otherwise the loading layout is swapped for the list
		// and initView runs. Every such broadcast runs initView again, which rebuilds the adapter
		// and starts a new query.
		locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lat = intent.getStringExtra("latitude");
				lng = intent.getStringExtra("longitude");
				
				// A missing extra gives null, which is not equal to "0", so it takes the success
				// branch.
				if(!"0".equals(lat) && !"0".equals(lng)) {
					layout_loding.setVisibility(View.GONE);
					listView_resumes.setVisibility(View.VISIBLE);
					initView();
				}else {
					icon_loading.setVisibility(View.GONE);
					tv_loading.setText("获取经纬度失败");
					MyToast.makeText(NearbyJobhunterActivity.this, "定位服务暂不可用，请稍后再试");
				}
			}
		};
		
		IntentFilter locationFilter = new IntentFilter();
		locationFilter.addAction("LocationOk");
		// Registered here and unregistered in onDestroy.
		registerReceiver(locationReceiver, locationFilter);
	}

	/**
	 * 描述：界面初始化，数据请求
	 */
	private void initView() {
		/** 初始化标签控件**/
		rl_job_name = (RelativeLayout)findViewById(R.id.rl_job_name);
		// The tabs get listeners only once a location has arrived, so they do nothing before that.
		rl_job_name.setOnClickListener(this);
		
		rl_experience = (RelativeLayout)findViewById(R.id.rl_experience);
		rl_experience.setOnClickListener(this);
		
		rl_education = (RelativeLayout)findViewById(R.id.rl_education);
		rl_education.setOnClickListener(this);
		
		rl_age = (RelativeLayout)findViewById(R.id.rl_age);
		rl_age.setOnClickListener(this);
		
		tv_job_name = (TextView)findViewById(R.id.tv_job_name);
		tv_experience = (TextView)findViewById(R.id.tv_experience);
		tv_education = (TextView)findViewById(R.id.tv_education);
		tv_age = (TextView)findViewById(R.id.tv_age);
		
		/** 初始化imageloader**/
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_200_200)    //设置图片在加载中显示的图片
				.showImageForEmptyUri(R.drawable.image_loading_200_200)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_loading_200_200)       //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)                        			//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)                           			//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		
		// Moves the content from 700 px above its place down to 0 over 500 ms.
		animation = new TranslateAnimation(0,0,-700, 0 );
		animation.setDuration(500);
		
		// A fresh list shared by the adapter, the item-click listener and the query task.
		allResumesList = new ArrayList<Resume>();
		resumesAdapter = new ResumesAdapter(this);
		listView_resumes.setAdapter(resumesAdapter);
		listView_resumes.setXListViewListener(this);
		listView_resumes.setPullLoadEnable(true);
		listView_resumes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing, so position 1 opens the
				// resume at index 0 of allResumesList.
				String resumeId = allResumesList.get(position-1).getResumeId();
				// An empty id shows a toast instead of opening the detail screen.
				if(!"".equals(resumeId)) {
					intent = new Intent(NearbyJobhunterActivity.this,CloudResumeDetailActivity.class);
					intent.putExtra("resumeId", resumeId);
					startActivity(intent);
				}else {
					MyToast.makeText(NearbyJobhunterActivity.this, "该简历状态异常，无法查看");
				}
			}
		});
		
		// Without a network connection no query is started and the list stays empty until a
		// refresh or load-more.
		if(NetworkUtil.CheckNetWork(NearbyJobhunterActivity.this)) {
			new QueryNearbyResumesAsyncTask().execute();
		}else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}
	
	/**
	 * 点击事件监听
	 */
	public void onClick(View v) {
		// Each case builds its option list before showing the popup, because the show methods hand
		// that list to an adapter when they first build the popup.
		switch (v.getId()) {
		case R.id.rl_job_name:
			if(isFirstClickJob) {
				getJobsData();
				isFirstClickJob = false;
			}
			showJobMenu();
			break;
		case R.id.rl_experience:
			if(isFirstClickExperience) {
				getExperienceData();
				isFirstClickExperience = false;
			}
			showExperienceMenu();
			break;
		case R.id.rl_education:
			if(isFirstClickEducation) {
				getEducationData();
				isFirstClickEducation = false;
			}
			showEducationMenu();
			break;
		case R.id.rl_age:
			if(isFirstClickAge) {
				getAgeData();
				isFirstClickAge = false;
			}
			showAgeMenu();
			break;
		}
	}
	
	/**
	 * 描述：获取岗位数据
	 */
	private ArrayList<String> groupNameList; // 所有一级岗位名字
	private ArrayList<ArrayList<String>> childIdList; // 所有二级岗位id
	private ArrayList<ArrayList<String>> childNameList; // 所有二级岗位名字
	/**
	 * Reads the raw jobtype JSON and parses it into JobType objects through the "position" key.
	 * The method then groups the entries: "全部" is group 0, each entry whose parent id is "-1" is
	 * appended as a group in file order, and each child is stored in the slot whose number equals
	 * its parent id.
	 */
	private void getJobsData() {
		groupNameList = new ArrayList<String>();
		childIdList = new ArrayList<ArrayList<String>>();
		childNameList = new ArrayList<ArrayList<String>>();

		groupNameList.add("全部");

		// 读取岗位信息
		String jobTypeJson = RawFileUtils.readFileFromRaw(this,
				R.raw.jobtype); // 以字符串格式读取到json文件

		List<JobType> allJobType = (List<JobType>) JsonUtils // 转换为JobType类型的数据
				.getObjectFromJson(jobTypeJson,
						new JobType(), "position", 1); // json有两层的解析

		// Creates slots 0 to 20; slot 0 stays empty because "全部" has no children.
		for (int i = 0; i <= 20; i++) { // 初始化列表
			ArrayList<String> idList = new ArrayList<String>();
			childIdList.add(idList);
			ArrayList<String> nameList = new ArrayList<String>();
			childNameList.add(nameList);
		}

		int len = allJobType.size();
		for (int i = 0; i < len; i++) {
			// Ids are trimmed before matching, so " 03" still lands in slot 3.
			String pid = allJobType.get(i).getParentId().trim();
			String jobId = allJobType.get(i).getPositionId().trim();
			String jobName = allJobType.get(i).getPositionName().trim();
			// A child whose parent id is "03" goes into slot 3 and is listed when group position 3
			// is clicked; this lines up only if the groups appear in the file in id order. Parent
			// ids outside "01" to "20" are not stored anywhere.
			if ("-1".equals(pid)) {
				groupNameList.add(allJobType.get(i).getPositionName());
			} else if ("01".equals(pid)) {
				childIdList.get(1).add(jobId);
				childNameList.get(1).add(jobName);
			} else if ("02".equals(pid)) {
				childIdList.get(2).add(jobId);
				childNameList.get(2).add(jobName);
			} else if ("03".equals(pid)) {
				childIdList.get(3).add(jobId);
				childNameList.get(3).add(jobName);
			} else if ("04".equals(pid)) {
				childIdList.get(4).add(jobId);
				childNameList.get(4).add(jobName);
			} else if ("05".equals(pid)) {
				childIdList.get(5).add(jobId);
				childNameList.get(5).add(jobName);
			} else if ("06".equals(pid)) {
				childIdList.get(6).add(jobId);
				childNameList.get(6).add(jobName);
			} else if ("07".equals(pid)) {
				childIdList.get(7).add(jobId);
				childNameList.get(7).add(jobName);
			} else if ("08".equals(pid)) {
				childIdList.get(8).add(jobId);
				childNameList.get(8).add(jobName);
			} else if ("09".equals(pid)) {
				childIdList.get(9).add(jobId);
				childNameList.get(9).add(jobName);
			} else if ("10".equals(pid)) {
				childIdList.get(10).add(jobId);
				childNameList.get(10).add(jobName);
			} else if ("11".equals(pid)) {
				childIdList.get(11).add(jobId);
				childNameList.get(11).add(jobName);
			} else if ("12".equals(pid)) {
				childIdList.get(12).add(jobId);
				childNameList.get(12).add(jobName);
			} else if ("13".equals(pid)) {
				childIdList.get(13).add(jobId);
				childNameList.get(13).add(jobName);
			} else if ("14".equals(pid)) {
				childIdList.get(14).add(jobId);
				childNameList.get(14).add(jobName);
			} else if ("15".equals(pid)) {
				childIdList.get(15).add(jobId);
				childNameList.get(15).add(jobName);
			} else if ("16".equals(pid)) {
				childIdList.get(16).add(jobId);
				childNameList.get(16).add(jobName);
			} else if ("17".equals(pid)) {
				childIdList.get(17).add(jobId);
				childNameList.get(17).add(jobName);
			} else if ("18".equals(pid)) {
				childIdList.get(18).add(jobId);
				childNameList.get(18).add(jobName);
			} else if ("19".equals(pid)) {
				childIdList.get(19).add(jobId);
				childNameList.get(19).add(jobName);
			} else if ("20".equals(pid)) {
				childIdList.get(20).add(jobId);
				childNameList.get(20).add(jobName);
			}
		}
	}
	
	/**
	 * 描述：获取经验数据
	 */
	private ArrayList<String> experienceList;
	/**
	 * Index 0, "不限", stands for no restriction; choosing it stores an empty condition.
	 */
	private void getExperienceData() {
		experienceList = new ArrayList<String>();
		experienceList.add("不限");
		experienceList.add("无工作经验");
		experienceList.add("1年以下");
		experienceList.add("1~3年");
		experienceList.add("3~5年");
		experienceList.add("5年以上");
	}

	/**
	 * 描述：获取教育数据
	 */
	private ArrayList<String> educationList;
	/**
	 * Same layout as the experience list: index 0 clears the condition.
	 */
	private void getEducationData() {
		educationList = new ArrayList<String>();
		educationList.add("不限");
		educationList.add("小学");
		educationList.add("初中");
		educationList.add("高中");
		educationList.add("大专");
		educationList.add("本科");
		educationList.add("本科以上");
	}

	/**
	 * 描述：获取年龄数据
	 */
	private ArrayList<String> ageList;
	/**
	 * Same layout as the experience list: index 0 clears the condition.
	 */
	private void getAgeData() {
		ageList = new ArrayList<String>();
		ageList.add("不限");
		ageList.add("18~30岁");
		ageList.add("30~40岁");
		ageList.add("40~50岁");
		ageList.add("50岁以上");
	}
	
	/**
	 * 描述：处理弹出框，岗位类别
	 */
	@SuppressLint("HandlerLeak")
	Handler jobHandler = new Handler() {
		// Message 20 comes from MyItemClick with the group position in arg1. It swaps the child
		// list to that group's names and refreshes both adapters, so the group highlight and the
		// child items update together.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 20:
				childAdapter.setChildData(childNameList.get(msg.arg1));
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 描述：显示岗位类别
	 */
	private void showJobMenu() {
		// The popup is built only on first use. Its width is the full screen and its height runs
		// from the tab's top to the screen bottom minus the tab height. Example: screen height
		// 1920, tab top 300, tab height 100 gives 1520.
		if (jobPopupWindow == null) {
			jobView = LayoutInflater.from(this).inflate(
					R.layout.listview_job_category, null);
			rl_job_name.getLocationOnScreen(locations);
			height = rl_job_name.getHeight();
			jobPopupWindow = new PopupWindow(jobView, screen_width,
					screen_height - locations[1] - height);
			initPopupWindow(jobView, jobPopupWindow);
			groupListView = (ListView) jobView.findViewById(R.id.lv_group);
			childListView = (ListView) jobView.findViewById(R.id.lv_child);
			groupAdapter = new GroupAdapter(this, groupNameList);
			groupListView.setAdapter(groupAdapter);
		}

		// Both listeners are attached again on every show, replacing the previous ones.
		groupListView.setOnItemClickListener(new MyItemClick());
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				jobPopupWindow.dismiss();
				// The child position is looked up within the group stored in
				// groupSelectedPosition, so a group must be clicked before any child can appear.
				String choosedJob = childNameList.get(groupSelectedPosition)
						.get(position).trim();
				String jobId = childIdList.get(groupSelectedPosition)
						.get(position).trim();

				/** 设置标签**/
				tv_job_name.setText(choosedJob);
				// The stored condition is the child's name; the id looked up above is not stored.
				job = choosedJob;
				
				// The toast shows the four conditions joined with no separator.
				MyToast.makeText(NearbyJobhunterActivity.this, job+experience+education+age);
			}
		});
		jobView.setAnimation(animation);
		jobView.startAnimation(animation);
		// Anchored under the tab and shifted 5 px left.
		jobPopupWindow.showAsDropDown(rl_job_name, -5, 0);
	}
	
	/**
	 * 描述：显示工作经验列表
	 */
	private void showExperienceMenu() {
		// Experience, education and age share one layout. Each builds its own popup and ListView
		// once, and popMenuAdapter always points to the adapter built last.
		if (experiencePopupWindow == null) {
			experienceView = LayoutInflater.from(this).inflate(
					R.layout.listview_job_pay_welfare, null);
			rl_experience.getLocationOnScreen(locations);
			height = rl_experience.getHeight();
			experiencePopupWindow = new PopupWindow(experienceView,
					screen_width, screen_height - locations[1] - height);

			initPopupWindow(experienceView, experiencePopupWindow);
			experienceListView = (ListView) experienceView
					.findViewById(R.id.lv_popmenu);

			popMenuAdapter = new PopMemuAdapter(this, experienceList);
			experienceListView.setAdapter(popMenuAdapter);
		}

		experienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				experiencePopupWindow.dismiss();
				/** 设置标签**/
				tv_experience.setText(experienceList.get(position));
				// Position 0 keeps the label "不限" but stores an empty condition.
				if(position == 0) {
					experience = "";
				}else {
					experience = experienceList.get(position);
				}
				
				MyToast.makeText(NearbyJobhunterActivity.this, job+experience+education+age);
			}
		});
		experienceView.setAnimation(animation);
		experienceView.startAnimation(animation);
		experiencePopupWindow.showAsDropDown(rl_experience, -5, 0);
	}
	
	/**
	 * 描述：显示学历列表
	 */
	private void showEducationMenu() {
		if (educationPopupWindow == null) {
			educationView = LayoutInflater.from(this).inflate(
					R.layout.listview_job_pay_welfare, null);
			rl_education.getLocationOnScreen(locations);
			height = rl_education.getHeight();
			educationPopupWindow = new PopupWindow(educationView,
					screen_width, screen_height - locations[1] - height);

			initPopupWindow(educationView, educationPopupWindow);
			educationListView = (ListView) educationView
					.findViewById(R.id.lv_popmenu);

			popMenuAdapter = new PopMemuAdapter(this, educationList);
			educationListView.setAdapter(popMenuAdapter);
		}

		educationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				educationPopupWindow.dismiss();
				/** 设置标签**/
				tv_education.setText(educationList.get(position));
				// Position 0 keeps the label "不限" but stores an empty condition.
				if(position == 0) {
					education = "";
				}else {
					education = educationList.get(position);
				}
				
				MyToast.makeText(NearbyJobhunterActivity.this, job+experience+education+age);
			}
		});
		educationView.setAnimation(animation);
		educationView.startAnimation(animation);
		educationPopupWindow.showAsDropDown(rl_education, -5, 0);
	}
	
	/**
	 * 描述：显示年龄列表
	 */
	private void showAgeMenu() {
		if (agePopupWindow == null) {
			ageView = LayoutInflater.from(this).inflate(
					R.layout.listview_job_pay_welfare, null);
			rl_age.getLocationOnScreen(locations);
			height = rl_age.getHeight();
			agePopupWindow = new PopupWindow(ageView,
					screen_width, screen_height - locations[1] - height);

			initPopupWindow(ageView, agePopupWindow);
			ageListView = (ListView) ageView
					.findViewById(R.id.lv_popmenu);

			popMenuAdapter = new PopMemuAdapter(this, ageList);
			ageListView.setAdapter(popMenuAdapter);
		}

		ageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				agePopupWindow.dismiss();
				/** 设置标签**/
				tv_age.setText(ageList.get(position));
				// Position 0 keeps the label "不限" but stores an empty condition.
				if(position == 0) {
					age = "";
				}else {
					age = ageList.get(position);
				}
				
				MyToast.makeText(NearbyJobhunterActivity.this, job+experience+education+age);
			}
		});
		ageView.setAnimation(animation);
		ageView.startAnimation(animation);
		agePopupWindow.showAsDropDown(rl_age, -5, 0);
	}

	/**
	 * 描述：初始化popupwindow，设置popupwindow基本
	 * @param view
	 * @param pwindow
	 */
	private void initPopupWindow(View view, PopupWindow pwindow) {

		// Gives the popup its background and makes it touchable and focusable, so it takes input
		// while open; the content view can also take focus in touch mode.
		pwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.listview_job_category_bg));
		pwindow.update();
		pwindow.setTouchable(true);
		pwindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}
    
    /**
     * Ends both the refresh and the load-more indicators and stamps the header with the current
     * date and time in abbreviated form.
     */
    private void onLoad() {  
        listView_resumes.stopRefresh();  
        listView_resumes.stopLoadMore();  
        if (this != null) {  
        	String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
            listView_resumes.setRefreshTime(time);  
        }  
    }
    
	/**
	 * Clears the shown resumes and bumps queryCount so that any query still running discards its
	 * reply. It also resets the page to 1 and re-enables pull-up loading that a last page may have
	 * turned off.
	 */
	public void onRefresh() {
		if(NetworkUtil.CheckNetWork(NearbyJobhunterActivity.this)) {
			allResumesList.clear();
			resumesAdapter.notifyDataSetChanged();
			queryCount++;
			startIndex = 1;
			listView_resumes.setPullLoadEnable(true);
			new QueryNearbyResumesAsyncTask().execute();
		}else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}

	/**
	 * Asks for the page in startIndex without clearing the list, so results are appended.
	 */
	public void onLoadMore() {
		if(NetworkUtil.CheckNetWork(NearbyJobhunterActivity.this)) {
			new QueryNearbyResumesAsyncTask().execute();
		}else {
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}
	
	/**
	 * 描述：查询附近简历的异步任务
	 */
	class QueryNearbyResumesAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * Captures the refresh count when the task is created; onPostExecute compares it with the
		 * current count.
		 */
		private int query = queryCount;

		@Override
		protected void onPreExecute() {
			// Only the first query shows the dialog; later refreshes rely on the list's own
			// indicators.
			if(firstLoading) {
				firstLoading = false;
				customLoadingDialog = CustomLoadingDialog.createDialog(NearbyJobhunterActivity.this);
				customLoadingDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			// The body carries lat, lng, nearBy "Y", pageSize "10" and pageNo, each as a string.
			// startIndex is read when the task runs, not when it is created.
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("lat", lat);
				jObj.put("lng", lng);
				jObj.put("nearBy", "Y");
				jObj.put("pageSize", "10");
				jObj.put("pageNo", startIndex+"");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A null or blank result counts as a network failure in onPostExecute.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {			
			// The dialog is closed before the staleness check, so even a discarded reply closes
			// it.
			if(customLoadingDialog != null) {
				customLoadingDialog.dismiss();
			}
			// Example: a load-more task created with query 0 finishes after a refresh raised
			// queryCount to 1, so its page is dropped and the indicators are left for the newer
			// task.
			if(query != queryCount) {
				return;
			}
			//更新进度
			onLoad();
			
			if(result != null && !result.trim().equals("")) {
				// 提取返回码
				String resultCode = JsonUtils.getObjectFromJson(result, null, "resultCode", -1) + "";
				if (resultCode.equals("0")) {// 返回码正确
					try {
						JSONObject jsonesult = new JSONObject(result);
						JSONArray jArray = jsonesult.getJSONArray("list");
						
						// Each array element is turned into a Resume by Gson and appended. If
						// parsing stops partway, the items already added stay in the list.
						for(int i = 0; i < jArray.length(); i++) {
							JSONObject objBean = jArray.getJSONObject(i);
							Gson gson = new Gson();
				        	Resume resume = gson.fromJson(objBean.toString(), Resume.class);
				        	allResumesList.add(resume);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The page advances for any reply with code "0", even one with an empty list.
					startIndex++;
					
					String lastPage = JsonUtils.getObjectFromJson(result, null, "lastPage", -1) + "";
					// A "Y" last-page flag stops further pull-up loading.
					if("Y".equals(lastPage)) {
						listView_resumes.setPullLoadEnable(false);
					}
					
					if(allResumesList == null) {
						MyToast.makeText(NearbyJobhunterActivity.this, "解析数据时发生错误");
					} else if (allResumesList.size() == 0) {
						MyToast.makeText(NearbyJobhunterActivity.this, "没有搜索到相应简历");
						listView_resumes.setPullLoadEnable(false);
					} else {
						resumesAdapter.notifyDataSetChanged();
					}
				} else if (resultCode.equals("1005")) {//缺少参数
					MyToast.makeText(NearbyJobhunterActivity.this, "查询简历失败，缺少参数");
				} else if (resultCode.equals("1008")) {// 查询无果
					MyToast.makeText(NearbyJobhunterActivity.this, "无相关记录");
				} else if (resultCode.equals("1002")) {// 访问异常
					MyToast.makeText(NearbyJobhunterActivity.this, "查询简历失败，访问失败");
}else {
	MyToast.makeText(NearbyJobhunterActivity.this, "查询简历失败，请稍后重试");
}
			}else {
				MyToast.makeText(NearbyJobhunterActivity.this, "查询失败，请检查网络或稍后重试");
			}
			
		}
	}
	
	 /**
	  * Reads allResumesList directly, so every change to that list must be followed by
	  * notifyDataSetChanged on this adapter.
	  */
	 class ResumesAdapter extends BaseAdapter{
		 
		private LayoutInflater inflater;
		
		private ResumesAdapter(Context context){
			inflater = LayoutInflater.from(context);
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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResumesViewHolder resumesViewHolder;
			
			// The first time a row is inflated its views are stored in a holder in the tag, and
			// recycled rows reuse them.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_resume, null);
				// 初始化控件
				resumesViewHolder = new ResumesViewHolder();
				resumesViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				resumesViewHolder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
				resumesViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				resumesViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				resumesViewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				
				convertView.setTag(resumesViewHolder);
			} else {
				resumesViewHolder = (ResumesViewHolder) convertView.getTag();
			}
			
			String time = allResumesList.get(position).getUpdateTime();
			// Keeps characters 5 to 15 of the update time, e.g. "MM-dd HH:mm" out of "yyyy-MM-dd
			// HH:mm:ss". A string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			resumesViewHolder.tv_time.setText(time.substring(5, 16));
			
			// 获取头像显示到界面
			imageLoader.displayImage(allResumesList.get(position).getHeadUrl(), resumesViewHolder.iv_photo, options);
			// 获取简历名显示到界面
			String title = allResumesList.get(position).getPushMsg();
			resumesViewHolder.tv_name.setText(title);
			// 获取性别/学历/年龄/地点显示到界面
			String sex = allResumesList.get(position).getSex();
			String education = allResumesList.get(position).getEducation();
			String age = allResumesList.get(position).getAge();
			String place = allResumesList.get(position).getBirthplace();
			// Joined as sex/education/age岁/place; a null field prints as "null".
			resumesViewHolder.tv_info.setText(sex + "/" + education + "/"
					+ age + "岁/" + place);

			// 距离
			DecimalFormat df = new DecimalFormat("0.00");
			String latitude = allResumesList.get(position).getLat();
			String longitude = allResumesList.get(position).getLng();
			// The distance is shown only when the resume has non-empty coordinates. Both the
			// device and resume coordinates are parsed with Double.parseDouble, so a non-numeric
			// value throws NumberFormatException.
			if(!"".equals(latitude) && !"".equals(longitude)) {
				resumesViewHolder.tv_distance.setVisibility(View.VISIBLE);
				resumesViewHolder.tv_distance.setText(df.format(StringUtil.Distance(Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(latitude), Double.parseDouble(longitude)))+"km");
			}else {
				resumesViewHolder.tv_distance.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		 
	 }
	 
	 /**
	  * Row views cached in each row's tag by getView.
	  */
	 public class ResumesViewHolder{
		 public TextView tv_time;
		 public CircleImageView iv_photo;
		 public TextView tv_name;
		 public TextView tv_info;
		 public TextView tv_distance;
	}
	 
	 /**
	  * 岗位一级类别点击监听
	  */
	 class MyItemClick implements AdapterView.OnItemClickListener {

			/**
			 * Position 0 ("全部") clears the job condition and closes the popup. Any other group is
			 * highlighted, the child adapter is created once, and message 20 is sent to jobHandler
			 * so the child list shows that group. groupSelectedPosition is set before the message
			 * is sent, so the child click listener reads the same group.
			 */
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {// 点击“全部”岗位
					job = "";
					tv_job_name.setText(groupNameList.get(position));
					jobPopupWindow.dismiss();
					MyToast.makeText(NearbyJobhunterActivity.this, job+experience+education+age);
				} else {
					groupAdapter.setSelectedPosition(position);
					if (childAdapter == null) {
						childAdapter = new ChildAdapter(NearbyJobhunterActivity.this);
						childListView.setAdapter(childAdapter);
					}

					Message msg = new Message();
					msg.what = 20;
					groupSelectedPosition = position;
					msg.arg1 = position;
					jobHandler.sendMessage(msg);

				}
			}
		}
	 
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initLocation, which onCreate always performs, so the
		// receiver is registered here.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
	 
}
