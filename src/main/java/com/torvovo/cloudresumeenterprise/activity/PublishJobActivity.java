/*
 * Lets a company fill in a job form and either publish a new job or edit an existing one,
 * depending on the "flag" extra passed in. onCreate checks the extras and calls initView, which
 * binds the widgets and, in edit mode, prefills them from a JobTemp. Tapping a row opens a picker
 * activity with a request code; onActivityResult shows the chosen text and stores the server code
 * in the id fields. The publish button validates the form and packs a positional String array
 * whose layout depends on ispartTime and the mode, and an AsyncTask rebuilds JSON from the same
 * indices and posts it. The shared isChanged flag, set by edits and picks, makes the first back
 * press warn instead of closing.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.JobTemp;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布职位资料页面
 * 
 */
public class PublishJobActivity extends BaseActivity implements View.OnClickListener {

	// 定义控件
	private LinearLayout layout_activity;
	/**
	 * Loaded in initView and played on layout_activity when the user tries to leave with unsaved
	 * changes.
	 */
	private Animation jitter;
	private TextView tv_header;
	private TextView tv_text; // 发布信息的提示
	private EditText et_position_name; // 职位名称
	private TableRow tr_position_type; // 职位类型
	private TextView tv_position_type; // 职位类型
	private TableRow tr_position_property; // 工作性质
	private TextView tv_position_property; // 工作性质
	private TableRow tr_owned_company; // 所属公司
	private TextView tv_owned_company; // 所属公司
	private TableRow tr_salary_range; // 薪资范围
	private TextView tv_salary_range; // 薪资范围
	private TableRow tr_pay_way; // 付款方式
	private TextView tv_pay_way; // 付款方式
	private TableRow tr_salary_percent; // 薪资比例
	private EditText et_salary_percent; // 薪资比例
	private EditText et_need_people; // 需求人数
	private TableRow tr_age_range; // 年龄范围
	private TextView tv_age_rage; // 年龄范围
	private TableRow tr_sex_requirements; // 性别要求
	private TextView tv_sex_requirements; // 性别要求
	private EditText et_working_hours; // 工作时间
	private TableRow tr_academic_requirements; // 学历要求
	private TextView tv_academic_requirements; // 学历要求
	private TableRow tr_work_experience; // 工作经验
	private TextView tv_work_experience; // 工作经验
	private TableRow tr_welfare_office; // 公司福利
	private TextView tv_welfare_office; // 公司福利
	private TableRow tr_work_place; // 工作地点
	private TextView tv_work_place; // 工作地点
	private EditText et_detail_address; // 详细地址
	private EditText et_telephone; // 联系电话
	private EditText et_email; // 招聘邮箱
	private EditText et_position_description; // 岗位描述
	private Button btn_publish; // 发布
	private Intent intent; // 定义intent准备启动新的activity
	/**
	 * Holds the options for whichever picker is opening; each click replaces it with a new list.
	 */
	private ArrayList<String> list; // 集合，作为参数传给下一个activity
	private CustomLoadingDialog customLoadingDialog; // 自定义加载框
	private MyApplication myApplication; // 全局变量
	/**
	 * Read from the application object in onCreate and sent to the server as a decimal string,
	 * e.g. 15 becomes "15".
	 */
	private int comId; // 企业id
	/**
	 * Set only in edit mode, from the "job" extra; showInitData reads every prefilled value from
	 * it.
	 */
	private JobTemp job; // 职位类实体

	// 传递过来的
	private String flag;
	/**
	 * Filled only by showInitData, so both stay null when publishing a new job; only the update
	 * arrays include them.
	 */
	private String jobId;
	private String jobStatus;

	// 参数
	private String jobtypeId; // 职位类型
	/**
	 * These fields hold the server codes for the pickers, while the matching TextViews hold the
	 * display text; the request sends these codes, except for sex and welfare, which are sent as
	 * display text.
	 */
	private String propertyId; // 工作性质
	private String salsryId; // 薪资范围
	private String payWayId; // 付款方式
	/**
	 * Set from the job in edit mode or from the age picker's "ageMin"/"ageMax" extras.
	 */
	private String ageMin; // 最小年龄
	private String ageMax; // 最大年龄
	private String academicId; // 学历要求
	private String experienceId; // 工作经验
	private String provinceId; // 省份id
	private String cityId; // 城市id
	/**
	 * Comes only from the city picker or the job; the work-place TextView never shows it.
	 */
	private String areaId; // 地区id

	// boolean型变量，是否改变了资料
	private boolean isChanged = false; // 默认没有改变
	
	//是否是兼职工作
	private boolean ispartTime = false;

	// 文本框监听事件
	private MyTextWatcher myTextWatcher = new MyTextWatcher();

	// 网络地址
	private String url = "http://server.example/cloudresume_db/restful/job/appAddJob";
	/**
	 * Edit mode posts to urlUpdate, new jobs post to url; the chosen AsyncTask decides which one.
	 */
	private String urlUpdate = "http://server.example/cloudresume_db/restful/job/appUpdJob";

	/**
	 * Requires extras with a non-null "flag", and in edit mode also a JobTemp under "job"; if
	 * either is missing it shows an error toast and finishes without building the form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_publish_job);

		// 获取全局变量
		myApplication = (MyApplication) getApplication();
		// Read before any view work so that comId is ready when the publish arrays are built.
		comId = myApplication.getComId();

		// 初始化获取Bundle中的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getString("flag");
			if (flag != null) {
				if ("companyJobDetailActivity".equals(flag)) {
					// The cast expects the caller to pass a JobTemp as a Serializable extra; a
					// null result ends the screen.
					job = (JobTemp) bundle.getSerializable("job");
					if (job == null) {
						MyToast.makeText(this, getString(R.string.program_exception));
						// The return is needed because finish() does not stop onCreate, and
						// initView would otherwise run showInitData on a null job.
						finish();
						return;
					}
				}
				// Runs for any non-null flag; the header text and the publish request are set only
				// for the two flag values checked later.
				initView();
			} else {
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			}
		} else {
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
		
	}

	/**
	 * 初始化控件,加入控件的判断
	 */
	private void initView() {

		layout_activity = (LinearLayout) findViewById(R.id.layout_activity);// 容器
		// Kept for the unsaved-changes warning in dispatchKeyEvent and onBackClick.
		jitter = AnimationUtils.loadAnimation(this, R.anim.jitter);// 动画
		tv_header = (TextView) findViewById(R.id.tv_header);
		// The header reflects the mode: editing for "companyJobDetailActivity", publishing for
		// "companyJobsAvtivity".
		if ("companyJobDetailActivity".equals(flag)) {
			tv_header.setText("职位编辑");
		} else if ("companyJobsAvtivity".equals(flag)) {
			tv_header.setText("职位发布");
		}
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setOnClickListener(this);
		et_position_name = (EditText) findViewById(R.id.et_position_name); // 职位名称
		tr_position_type = (TableRow) findViewById(R.id.tr_position_type); // 职位类型
		tr_position_type.setOnClickListener(this);
		tv_position_type = (TextView) findViewById(R.id.tv_position_type); // 职位类型
		tr_position_property = (TableRow) findViewById(R.id.tr_position_property); // 工作性质
		tr_position_property.setOnClickListener(this);
		tv_position_property = (TextView) findViewById(R.id.tv_position_property); // 工作性质
		tr_owned_company = (TableRow) findViewById(R.id.tr_owned_company); // 所属公司
		tr_owned_company.setOnClickListener(this);
		// The owned-company row is wired to the click listener but hidden, and onClick has no case
		// for it.
		tr_owned_company.setVisibility(View.GONE);
		tv_owned_company = (TextView) findViewById(R.id.tv_owned_company); // 所属公司
		tr_salary_range = (TableRow) findViewById(R.id.tr_salary_range); // 薪资范围
		tr_salary_range.setOnClickListener(this);
		tv_salary_range = (TextView) findViewById(R.id.tv_salary_range); // 薪资范围
		tr_pay_way = (TableRow) findViewById(R.id.tr_pay_way); // 付款方式
		tr_pay_way.setOnClickListener(this);
		tv_pay_way = (TextView) findViewById(R.id.tv_pay_way); // 付款方式
		tr_salary_percent = (TableRow) findViewById(R.id.tr_salary_percent); // 薪资比例
		et_salary_percent = (EditText) findViewById(R.id.et_salary_percent); // 薪资比例
		et_need_people = (EditText) findViewById(R.id.et_need_people); // 需求人数
		tr_age_range = (TableRow) findViewById(R.id.tr_age_range); // 年龄范围
		tr_age_range.setOnClickListener(this);
		tv_age_rage = (TextView) findViewById(R.id.tv_age_range); // 年龄范围
		tr_sex_requirements = (TableRow) findViewById(R.id.tr_sex_requirements); // 性别要求
		tr_sex_requirements.setOnClickListener(this);
		tv_sex_requirements = (TextView) findViewById(R.id.tv_sex_requirements); // 性别要求
		et_working_hours = (EditText) findViewById(R.id.et_working_hours); // 工作时间
		tr_academic_requirements = (TableRow) findViewById(R.id.tr_academic_requirements); // 学历要求
		tr_academic_requirements.setOnClickListener(this);
		tv_academic_requirements = (TextView) findViewById(R.id.tv_academic_requirements); // 学历要求
		tr_work_experience = (TableRow) findViewById(R.id.tr_work_experience); // 工作经验
		tr_work_experience.setOnClickListener(this);
		tv_work_experience = (TextView) findViewById(R.id.tv_work_experience); // 工作经验
		tr_welfare_office = (TableRow) findViewById(R.id.tr_welfare_office); // 公司福利
		tr_welfare_office.setOnClickListener(this);
		tv_welfare_office = (TextView) findViewById(R.id.tv_welfare_office); // 公司福利
		tr_work_place = (TableRow) findViewById(R.id.tr_work_place); // 工作地点
		tr_work_place.setOnClickListener(this);
		tv_work_place = (TextView) findViewById(R.id.tv_work_place); // 工作地点
		et_detail_address = (EditText) findViewById(R.id.et_detail_address); // 详细地址
		et_telephone = (EditText) findViewById(R.id.et_telephone); // 联系电话
		et_email = (EditText) findViewById(R.id.et_email); // 招聘邮箱
		et_position_description = (EditText) findViewById(R.id.et_position_description); // 岗位描述
		btn_publish = (Button) findViewById(R.id.btn_publish); // 发布
		btn_publish.setOnClickListener(this);
		
		//初始化显示已有的职位数据
		if ("companyJobDetailActivity".equals(flag)) {
			// Prefilling runs before the text watchers are attached below, so setText here does
			// not mark the form as changed.
			showInitData();
		}

		// 都设置文本框事件监听，只要改变就标记资料已修改
		et_position_name.addTextChangedListener(myTextWatcher); // 职位名称
		et_salary_percent.addTextChangedListener(myTextWatcher); // 薪资比例
		et_need_people.addTextChangedListener(myTextWatcher); // 需求人数
		et_working_hours.addTextChangedListener(myTextWatcher); // 工作时间
		et_detail_address.addTextChangedListener(myTextWatcher); // 详细地址
		et_telephone.addTextChangedListener(myTextWatcher); // 联系电话
		et_email.addTextChangedListener(myTextWatcher); // 招聘邮箱
		et_position_description.addTextChangedListener(myTextWatcher); // 岗位描述

	}
	
	/**
	 * 显示初始化数据compay_job_detail
	 */
	private void showInitData() {
		// The id and audit status go out first in the update request so that the server can
		// identify the job.
		jobId = this.job.getId();
		jobStatus = this.job.getAuditStatus();
		// 职位名称
		et_position_name.setText(job.getName());
		// 职位类型
		jobtypeId = job.getCategory();
		tv_position_type.setText(job.getCategoryName());
		// 工作性质
		propertyId = job.getWorkProperty();
		// getParaName turns the stored code into its label from the WORK_PROPERTY parameter list.
		String pro = ListChoose.getParaName(PublishJobActivity.this, Constants.WORK_PROPERTY, propertyId);
		tv_position_property.setText(pro);
		// The codes "0" and "2" count as part-time: the pay-way and salary-percent rows appear and
		// ispartTime selects the longer request layout. onActivityResult case 1 repeats this rule,
		// and the two checks must stay the same.
		if ("0".equals(propertyId) || "2".equals(propertyId)) {
			ispartTime = true;
			tr_pay_way.setVisibility(View.VISIBLE);
			tr_salary_percent.setVisibility(View.VISIBLE);
		} else {
			ispartTime = false;
			tr_pay_way.setVisibility(View.GONE);
			tr_salary_percent.setVisibility(View.GONE);
		}
		// 薪资范围
		salsryId = job.getWorkPay();
		tv_salary_range.setText(ListChoose.getParaName(PublishJobActivity.this, Constants.DESIRED_PAY, salsryId));
		// 付款方式
		payWayId = job.getSalaryUnit();
		tv_pay_way.setText(ListChoose.getParaName(PublishJobActivity.this, Constants.SALARY_PAY_WAY, payWayId));
		// 薪资比例
		et_salary_percent.setText(job.getSalaryUnitPrice());
		// 需求人数
		et_need_people.setText(job.getRecruitingNumbers());
		// 年龄范围
		ageMin = job.getMinAge();
		ageMax = job.getMaxAge();
		// An empty ageMin shows "不限"; otherwise both ends are joined, e.g. ageMin "18" and ageMax
		// "35" give "18-35岁".
		if (!"".equals(ageMin)) {
			tv_age_rage.setText(ageMin + "-" + ageMax + "岁");
		} else {
			tv_age_rage.setText("不限");
		}
		
		// 性别要求
		tv_sex_requirements.setText(job.getSex());
		// 工作时间
		et_working_hours.setText(job.getWorkTime());
		// 学历要求
		academicId = job.getRequreEducation();
		tv_academic_requirements.setText(ListChoose.getParaName(PublishJobActivity.this, Constants.ACADEMIC_REQUIREMENT, academicId));
		// 工作经验
		experienceId = job.getRequreExperience();
		tv_work_experience.setText(ListChoose.getParaName(PublishJobActivity.this, Constants.WORK_TIME, experienceId));
		// 公司福利
		tv_welfare_office.setText(job.getWelfare());
		// 工作地点
		provinceId = job.getProvince();
		cityId = job.getCity();
		areaId = job.getDistrict();
		// The province, city and district names are joined with no separator, the same way case 9
		// of onActivityResult joins province and city.
		tv_work_place.setText(job.getProvinceName() + job.getCityName() + job.getDistrictName());
		// 详细地址
		et_detail_address.setText(job.getWorkplace());
		// 联系电话
		et_telephone.setText(job.getContactPhone());
		// 招聘邮箱
		et_email.setText(job.getEmail());
		// 岗位描述
		et_position_description.setText(job.getRequirements());
	}

	/**
	 * onClick事件
	 */
	@Override
	public void onClick(View v) {

		// Each picker uses its own request code (0, 1 and 3 to 10); onActivityResult switches on
		// the same numbers, so a code changed here must be changed there too.
		switch (v.getId()) {
		case R.id.tr_position_type: // 职位类型
			// 进入到下级界面进行选择
			intent = new Intent(PublishJobActivity.this, JobTypeActivity.class);
			intent.putExtra("type", "职位类型");
			PublishJobActivity.this.startActivityForResult(intent, 0);
			break;

		case R.id.tr_position_property: // 工作性质
			// 单选对话框进行选择
			list = new ArrayList<String>();
			// The new list made on the line above is replaced at once by the list getParaList
			// returns.
			list = ListChoose.getParaList(PublishJobActivity.this, Constants.WORK_PROPERTY);
			intent = new Intent(PublishJobActivity.this, ListChooseActivity.class);
			intent.putExtra("type", "工作性质");
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 1);
			break;

		case R.id.tr_salary_range: // 薪资范围
			// 调用单选对话框
			list = new ArrayList<String>();
			list = ListChoose.getParaList(PublishJobActivity.this, Constants.DESIRED_PAY);
			intent = new Intent(PublishJobActivity.this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.salary_range));
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 3);
			break;

		case R.id.tr_pay_way: // 付款方式
			// 调用单选对话框
			list = new ArrayList<String>();
			list = ListChoose.getParaList(PublishJobActivity.this, Constants.SALARY_PAY_WAY);
			intent = new Intent(PublishJobActivity.this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.pay_way));
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 10);
			break;

		case R.id.tr_age_range: // 年龄范围
			// 进入到下级界面进行选择
			intent = new Intent(PublishJobActivity.this, AgeRangeActivity.class);
			PublishJobActivity.this.startActivityForResult(intent, 4);
			break;

		case R.id.tr_sex_requirements: // 性别要求
			// 调用单选对话框
			list = new ArrayList<String>();
			// Sex options are fixed here, and only the chosen text is kept, since case 5 reads no
			// code.
			list.add("不限");
			list.add("男");
			list.add("女");
			intent = new Intent(PublishJobActivity.this, ChooseActivity.class);
			intent.putExtra("type", getString(R.string.sex_requirements));
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 5);
			break;

		case R.id.tr_academic_requirements: // 学历要求
			// 调用单选对话框
			list = ListChoose.getParaList(PublishJobActivity.this, Constants.ACADEMIC_REQUIREMENT);
			intent = new Intent(PublishJobActivity.this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.academic_requirements));
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 6);
			break;

		case R.id.tr_work_experience: // 工作经验
			// 调用单选对话框
			list = ListChoose.getParaList(PublishJobActivity.this, Constants.WORK_TIME);
			intent = new Intent(PublishJobActivity.this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.work_experience));
			intent.putStringArrayListExtra("value", list);
			PublishJobActivity.this.startActivityForResult(intent, 7);
			break;

		case R.id.tr_welfare_office: // 公司福利
			// 跳转到下一级界面进行选择
			intent = new Intent(PublishJobActivity.this, WelfareOfficeActivity.class);
			PublishJobActivity.this.startActivityForResult(intent, 8);
			break;

		case R.id.tr_work_place: // 工作地点
			// 跳转页面选择
			intent = new Intent(PublishJobActivity.this, ChangeCityActivity.class);
			PublishJobActivity.this.startActivityForResult(intent, 9);
			break;

		// The publish button and the hint text both run the same validation and submit path.
		case R.id.btn_publish: // 发布按钮
		case R.id.tv_text: // 发布信息的提示文本框

			// 获取各个控件的值作为参数传到服务器
			String name = et_position_name.getText().toString().trim(); // 职位名称
			String property = tv_position_property.getText().toString().trim(); // 工作性质
			String salaryRange = tv_salary_range.getText().toString().trim(); // 薪资范围
			String payWay = tv_pay_way.getText().toString().trim(); // 付款方式
			String salatrPercent = et_salary_percent.getText().toString().trim(); // 薪资比例
			String recruitingNumbers = et_need_people.getText().toString().trim(); // 需求人数
			String ageRange = tv_age_rage.getText().toString().trim(); // 年龄范围
			String sex = tv_sex_requirements.getText().toString().trim(); // 性别要求
			String workTime = et_working_hours.getText().toString().trim(); // 工作时间
			String requriceEducation = tv_academic_requirements.getText().toString().trim(); // 学历要求
			String requriceExperiece = tv_work_experience.getText().toString().trim(); // 工作经验
			String welfareOffice = tv_welfare_office.getText().toString().trim(); // 公司福利
			String workPlace = tv_work_place.getText().toString().trim(); // 工作地点
			String detailAddress = et_detail_address.getText().toString().trim(); // 详细地址
			String telephone = et_telephone.getText().toString().trim(); // 联系电话
			String hrEmail = et_email.getText().toString().trim(); // 招聘邮箱
			String jobDescription = et_position_description.getText().toString().trim(); // 岗位描述
			// ---------------------------------------------
			if (!NetworkUtil.CheckNetWork(this)) {
				MyToast.makeText(this,"当前设备没有网络连接！");
				return;
			}
			if ("".equals(name)) {
				MyToast.makeText(PublishJobActivity.this, "请填写职位名称");
				return;
			} else if (name.length()<2 || name.length()>20) {
				MyToast.makeText(PublishJobActivity.this, "请控制职位名称长度在2-20汉字之间");
				return;
			}
			// Job type is checked through its code rather than its text, since the code is only
			// set by the picker or the prefilled job.
			if (jobtypeId == null || "".equals(jobtypeId)) {
				MyToast.makeText(PublishJobActivity.this, "请选择职位类型");
				return;
			}
			if ("".equals(property)) {
				MyToast.makeText(PublishJobActivity.this, "请选择工作性质");
				return;
			}
			if ("".equals(salaryRange)) {
				MyToast.makeText(PublishJobActivity.this, "请选择薪资范围");
				return;
			}
			if ("".equals(recruitingNumbers)) {
				MyToast.makeText(PublishJobActivity.this, "请填写需求人数");
				return;
			}
			// Only the length is checked here, e.g. "1000" is rejected while "999" passes.
			if(recruitingNumbers.length()>3){
				MyToast.makeText(PublishJobActivity.this, "需求人数为1-3位数字");
				return;
			}
			if ("".equals(recruitingNumbers)) {
				MyToast.makeText(PublishJobActivity.this, "请填写需求人数");
				return;
			}
			if ("".equals(ageRange)) {
				MyToast.makeText(PublishJobActivity.this, "请选择年龄范围");
				return;
			}
			if ("".equals(sex)) {
				MyToast.makeText(PublishJobActivity.this, "请选择性别要求");
				return;
			}
			if ("".equals(workTime)) {
				MyToast.makeText(PublishJobActivity.this, "请填写工作时间");
				return;
			} else if(workTime.length()>20){
				MyToast.makeText(PublishJobActivity.this, "请控制工作时间长度在20汉字以内");
				return;
			}
			if ("".equals(requriceEducation)) {
				MyToast.makeText(PublishJobActivity.this, "请选择学历要求");
				return;
			}
			if ("".equals(requriceExperiece)) {
				MyToast.makeText(PublishJobActivity.this, "请选择工作经验");
				return;
			}
			if ("".equals(welfareOffice)) {
				MyToast.makeText(PublishJobActivity.this, "请选择职位福利");
				return;
			}
			if ("".equals(workPlace)) {
				MyToast.makeText(PublishJobActivity.this, "请选择工作地点");
				return;
			}
			if ("".equals(detailAddress)) {
				MyToast.makeText(PublishJobActivity.this, "请填写详细地址");
				return;
			} else if(detailAddress.length()>150){
				MyToast.makeText(PublishJobActivity.this, "请控制详细地址长度在150汉字以内");
				return;
			}
			if ("".equals(telephone)) {
				MyToast.makeText(PublishJobActivity.this, "请填写联系电话");
				return;
			} else if(telephone.length()<8 ||telephone.length()>15){
				MyToast.makeText(PublishJobActivity.this, "请输入正确的联系电话");
				return;
			}
			if ("".equals(hrEmail)) {
				MyToast.makeText(PublishJobActivity.this, "请填写招聘邮箱");
				return;
			}
			if ("".equals(jobDescription)) {
				MyToast.makeText(PublishJobActivity.this, "请填写职位简介");
				return;
			}
			
			// The array layout must match the index order in the matching AsyncTask's
			// doInBackground, which reads values by position.
			String[] params = null;
			// Pay way and unit price are required only for part-time jobs; full-time arrays leave
			// them out entirely.
			if(ispartTime){
				if ("".equals(payWay)) {
					MyToast.makeText(PublishJobActivity.this, "请选择薪资单位");
					return;
				}
				if ("".equals(salatrPercent)) {
					MyToast.makeText(PublishJobActivity.this, "请选择薪资单价");
					return;
				}
				// The edit layout has 24 entries: jobId, jobStatus and comId first, then the form
				// values, with payWayId at index 7 and salatrPercent at index 8.
				if ("companyJobDetailActivity".equals(flag)) {
					params = new String[24];
					params[0] = jobId;
					params[1] = jobStatus;
					params[2] = comId+"";
					params[3] = name;
					params[4] = jobtypeId;
					params[5] = propertyId;
					params[6] = salsryId;
					params[7] = payWayId;
					params[8] = salatrPercent;
					params[9] = recruitingNumbers;
					params[10] = ageMin;
					params[11] = ageMax;
					params[12] = sex;
					params[13] = workTime;
					params[14] = academicId;
					params[15] = experienceId;
					params[16] = welfareOffice;
					params[17] = provinceId;
					params[18] = cityId;
					params[19] = areaId;
					params[20] = detailAddress;
					params[21] = telephone;
					params[22] = hrEmail;
					params[23] = jobDescription;
					new UpdateJobAsyncTask().execute(params);
				} else if ("companyJobsAvtivity".equals(flag)) {
					// The new-job layout has 22 entries with comId first; it matches the part-time
					// branch of PublishJobAsyncTask.
					params = new String[22];
					params[0] = comId+"";
					params[1] = name;
					params[2] = jobtypeId;
					params[3] = propertyId;
					params[4] = salsryId;
					params[5] = payWayId;
					params[6] = salatrPercent;
					params[7] = recruitingNumbers;
					params[8] = ageMin;
					params[9] = ageMax;
					params[10] = sex;
					params[11] = workTime;
					params[12] = academicId;
					params[13] = experienceId;
					params[14] = welfareOffice;
					params[15] = provinceId;
					params[16] = cityId;
					params[17] = areaId;
					params[18] = detailAddress;
					params[19] = telephone;
					params[20] = hrEmail;
					params[21] = jobDescription;
					new PublishJobAsyncTask().execute(params);
				}
			}else{
				// The full-time edit layout drops the two pay fields, so every later value moves
				// down two places (recruitingNumbers goes from 9 to 7) and the array has 22
				// entries.
				if ("companyJobDetailActivity".equals(flag)) {
					params = new String[22];
					params[0] = jobId;
					params[1] = jobStatus;
					params[2] = comId+"";
					params[3] = name;
					params[4] = jobtypeId;
					params[5] = propertyId;
					params[6] = salsryId;
					params[7] = recruitingNumbers;
					params[8] = ageMin;
					params[9] = ageMax;
					params[10] = sex;
					params[11] = workTime;
					params[12] = academicId;
					params[13] = experienceId;
					params[14] = welfareOffice;
					params[15] = provinceId;
					params[16] = cityId;
					params[17] = areaId;
					params[18] = detailAddress;
					params[19] = telephone;
					params[20] = hrEmail;
					params[21] = jobDescription;
					new UpdateJobAsyncTask().execute(params);
				} else if ("companyJobsAvtivity".equals(flag)) {
					// The full-time publish layout has 20 entries, matching the else branch of
					// PublishJobAsyncTask.
					params = new String[20];
					params[0] = comId+"";
					params[1] = name;
					params[2] = jobtypeId;
					params[3] = propertyId;
					params[4] = salsryId;
					params[5] = recruitingNumbers;
					params[6] = ageMin;
					params[7] = ageMax;
					params[8] = sex;
					params[9] = workTime;
					params[10] = academicId;
					params[11] = experienceId;
					params[12] = welfareOffice;
					params[13] = provinceId;
					params[14] = cityId;
					params[15] = areaId;
					params[16] = detailAddress;
					params[17] = telephone;
					params[18] = hrEmail;
					params[19] = jobDescription;
					new PublishJobAsyncTask().execute(params);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * startActivityForResult的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so backing out of a picker leaves the shown text, the codes
		// and isChanged unchanged.
		if (resultCode == RESULT_OK) {
			String result = null;
			switch (requestCode) {
			/* 职位类型的选择 */
			case 0:
				// 显示文本
				result = data.getStringExtra("result");
				tv_position_type.setText(result);
				// 获取code
				jobtypeId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			/* 工作性质的选择 */
			case 1:
				// 显示文本
				result = data.getStringExtra("result");
				tv_position_property.setText(result);
				// 获取code
				propertyId = data.getStringExtra("resultCode");
				//判断是否显示付款方式和工资比例
				if("0".equals(propertyId) || "2".equals(propertyId)){
					ispartTime = true;
					tr_pay_way.setVisibility(View.VISIBLE);
					tr_salary_percent.setVisibility(View.VISIBLE);
				} else {
					ispartTime = false;
					tr_pay_way.setVisibility(View.GONE);
					tr_salary_percent.setVisibility(View.GONE);
				}
				isChanged = true;
				break;
			/* 工资范围的选择 */
			case 3:
				// 显示文本
				result = data.getStringExtra("result");
				tv_salary_range.setText(result);
				// 获取code
				salsryId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			/* 年龄范围的选择 */
			case 4:
				// 显示文本
				result = data.getStringExtra("result");
				tv_age_rage.setText(result);
				// The age picker returns the range ends separately from its display text, and
				// these are the values that get sent.
				ageMin = data.getStringExtra("ageMin");
				ageMax = data.getStringExtra("ageMax");
				isChanged = true;
				break;
			/* 性别要求的选择 */
			case 5:
				// 显示文本
				result = data.getStringExtra("result");
				// Only text is stored for sex, and onClick sends it as is.
				tv_sex_requirements.setText(result);
				isChanged = true;
				break;
			/* 学历要求的选择 */
			case 6:
				// 显示文本
				result = data.getStringExtra("result");
				tv_academic_requirements.setText(result);
				academicId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			/* 工作经验的选择 */
			case 7:
				// 显示文本
				result = data.getStringExtra("result");
				tv_work_experience.setText(result);
				experienceId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			/* 招聘福利的选择 */
			case 8:
				// 显示文本
				result = data.getStringExtra("result");
				// Welfare also keeps only text, which is sent as the "welfare" value.
				tv_welfare_office.setText(result);
				isChanged = true;
				break;
			/* 工作地点的选择 */
			case 9:
				String Province, City;
				// 显示文本
				Bundle bundle = data.getExtras();
				Province = bundle.getString("province");
				City = bundle.getString("city");
				provinceId = bundle.getString("provinceId");
				cityId = bundle.getString("cityId");
				areaId = bundle.getString("areaId");
				tv_work_place.setText(Province + City);
				isChanged = true;
				break;
			/* 付款方式的选择 */
			case 10:
				// 显示文本
				result = data.getStringExtra("result");
				tv_pay_way.setText(result);
				// 获取code
				payWayId = data.getStringExtra("resultCode");
				isChanged = true;
				break;

			}
		}
	}

	/**
	 * 监听返回键的事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back-key events are handled on ACTION_UP. With unsaved changes, the event is consumed
		// and the flag is cleared, so the first press shakes the form and warns, and a second
		// press passes to super and closes.
		boolean handled = true;

		switch (event.getKeyCode()) {
		// The down half of the back press always goes to super; only the up half is held back.
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP) {

				if (isChanged) {
					// 重新加载动画
					layout_activity.startAnimation(jitter);
					// 提示用户数据以修改
					MyToast.makeText(PublishJobActivity.this, "您填写的资料尚未发布，确定关闭页面吗？");
					// 恢复变量的无修改状态
					isChanged = false;
				} else {
					// With no pending changes, the default handling closes the screen as usual.
					handled = super.dispatchKeyEvent(event);
				}
			} else {
				handled = super.dispatchKeyEvent(event);
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}

		return handled;

	}

	/**
	 * 重写方法，监听返回事件
	 */
	@Override
	public void onBackClick(View v) {
		// The header's back button follows the same two-press rule: it warns and clears isChanged
		// first, then calls finish() on the next tap.
		if (isChanged) {
			// 重新加载动画
			layout_activity.startAnimation(jitter);
			// 提示用户数据以修改
			MyToast.makeText(PublishJobActivity.this, "您填写的资料尚未发布，确定关闭页面吗？");
			// 恢复变量的无修改状态
			isChanged = false;
		} else {
			finish();
		}
	}

	/**
	 * 在类中类，定义EditText的监听器
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		/**
		 * Any change fires this, including setText, which is why watchers are added only after the
		 * prefill.
		 */
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// 判断修改了信息
			isChanged = true;
		}

	}
	/**
	 * 发布职位，异步
	 */
	class PublishJobAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The dialog goes into the shared activity field so that onPostExecute can dismiss it; the
		 * update task uses the same field.
		 */
		@Override
		protected void onPreExecute() {
			customLoadingDialog = CustomLoadingDialog.createDialog(PublishJobActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The branch on ispartTime picks the index layout, and it must be the same one onClick
			// used to fill params, e.g. params[5] is salaryUnit for part-time but
			// recruitingNumbers for full-time.
			JSONObject jObj = new JSONObject();
			try {
				if(ispartTime){
					jObj.put("comId", params[0]);
					jObj.put("name", params[1]);
					jObj.put("category", params[2]);
					jObj.put("workProperty", params[3]);
					jObj.put("workPay", params[4]);
					jObj.put("salaryUnit", params[5]);
					jObj.put("salaryUnitPrice", params[6]);
					jObj.put("recruitingNumbers", params[7]);
					jObj.put("minAge", params[8]);
					jObj.put("maxAge", params[9]);
					jObj.put("sex", params[10]);
					jObj.put("workTime", params[11]);
					jObj.put("requreEducation", params[12]);
					jObj.put("requreExperience", params[13]);
					jObj.put("welfare", params[14]);
					jObj.put("province", params[15]);
					jObj.put("city", params[16]);
					jObj.put("district", params[17]);
					jObj.put("workplace", params[18]);
					jObj.put("contactPhone", params[19]);
					jObj.put("email", params[20]);
					jObj.put("requirements", params[21]);
				}else{
					jObj.put("comId", params[0]);
					jObj.put("name", params[1]);
					jObj.put("category", params[2]);
					jObj.put("workProperty", params[3]);
					jObj.put("workPay", params[4]);
					jObj.put("recruitingNumbers", params[5]);
					jObj.put("minAge", params[6]);
					jObj.put("maxAge", params[7]);
					jObj.put("sex", params[8]);
					jObj.put("workTime", params[9]);
					jObj.put("requreEducation", params[10]);
					jObj.put("requreExperience", params[11]);
					jObj.put("welfare", params[12]);
					jObj.put("province", params[13]);
					jObj.put("city", params[14]);
					jObj.put("district", params[15]);
					jObj.put("workplace", params[16]);
					jObj.put("contactPhone", params[17]);
					jObj.put("email", params[18]);
					jObj.put("requirements", params[19]);
				}
			} catch (JSONException e) {
				// A failed put is only logged; the request still goes out with whatever keys were
				// added before it.
				e.printStackTrace();
			}
			// Runs on the background thread; a null or blank reply is treated as a network failure
			// in onPostExecute.
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first, so every outcome below runs without the loading
			// overlay.
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(PublishJobActivity.this, "发布职位失败，请检查网络或稍后重试");
			} else {
				// getObjectFromJson returns -1 when there is no resultCode, and string
				// concatenation gives "-1", so missing codes end up in the unknown-error branch; a
				// numeric 0 becomes "0".
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);

				if ("0".equals(resultCode)) {
					MyToast.makeText(PublishJobActivity.this, "发布职位成功");
					// The screen closes only on success; on every failure it stays open with the
					// form as filled in.
					finish();
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(PublishJobActivity.this, "发布职位失败，操作失败");
				} else {
					MyToast.makeText(PublishJobActivity.this, "发布职位失败，未知错误");
				}
			}
		}
	}
	/**
	 * 更新职位，异步
	 */
	class UpdateJobAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Uses the same shared dialog field as PublishJobAsyncTask.
			customLoadingDialog = CustomLoadingDialog.createDialog(PublishJobActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				// Reads the update layouts built in onClick: part-time has 24 entries, and
				// full-time has 22 with no salaryUnit or salaryUnitPrice keys.
				if(ispartTime){
					jObj.put("jobId", params[0]);
					jObj.put("auditStatus", params[1]);
					jObj.put("comId", params[2]);
					jObj.put("name", params[3]);
					jObj.put("category", params[4]);
					jObj.put("workProperty", params[5]);
					jObj.put("workPay", params[6]);
					jObj.put("salaryUnit", params[7]);
					jObj.put("salaryUnitPrice", params[8]);
					jObj.put("recruitingNumbers", params[9]);
					jObj.put("minAge", params[10]);
					jObj.put("maxAge", params[11]);
					jObj.put("sex", params[12]);
					jObj.put("workTime", params[13]);
					jObj.put("requreEducation", params[14]);
					jObj.put("requreExperience", params[15]);
					jObj.put("welfare", params[16]);
					jObj.put("province", params[17]);
					jObj.put("city", params[18]);
					jObj.put("district", params[19]);
					jObj.put("workplace", params[20]);
					jObj.put("contactPhone", params[21]);
					jObj.put("email", params[22]);
					jObj.put("requirements", params[23]);
				}else{
					jObj.put("jobId", params[0]);
					jObj.put("auditStatus", params[1]);
					jObj.put("comId", params[2]);
					jObj.put("name", params[3]);
					jObj.put("category", params[4]);
					jObj.put("workProperty", params[5]);
					jObj.put("workPay", params[6]);
					jObj.put("recruitingNumbers", params[7]);
					jObj.put("minAge", params[8]);
					jObj.put("maxAge", params[9]);
					jObj.put("sex", params[10]);
					jObj.put("workTime", params[11]);
					jObj.put("requreEducation", params[12]);
					jObj.put("requreExperience", params[13]);
					jObj.put("welfare", params[14]);
					jObj.put("province", params[15]);
					jObj.put("city", params[16]);
					jObj.put("district", params[17]);
					jObj.put("workplace", params[18]);
					jObj.put("contactPhone", params[19]);
					jObj.put("email", params[20]);
					jObj.put("requirements", params[21]);
				}
			} catch (JSONException e) {
				// As in the publish task, a JSON error is only logged and the partial object is
				// still posted.
				e.printStackTrace();
			}
			// Posts to urlUpdate; jobId and auditStatus in the body identify the job being edited.
			String result = HttpUtils.requestByPost(urlUpdate, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(PublishJobActivity.this, "更新职位失败，请检查网络或稍后重试");
			} else {
				// This parses the reply the same way as the publish task, with -1 as the default
				// when the code is missing.
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				
				if ("0".equals(resultCode)) {
					MyToast.makeText(PublishJobActivity.this, "更新职位成功");
					// The screen closes only on success, like the publish task; other codes show a
					// toast and keep the form open.
					finish();
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(PublishJobActivity.this, "更新职位失败，信息不存在");
				} else {
					MyToast.makeText(PublishJobActivity.this, "更新职位失败，未知错误");
				}
			}
		}
	}

}
