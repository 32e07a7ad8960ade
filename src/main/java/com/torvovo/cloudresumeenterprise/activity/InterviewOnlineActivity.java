/*
 * Lets a company user invite a resume's owner to an interview. onCreate needs the comId, resumeId,
 * photo and name extras and closes otherwise. initView wires the form, builds the date and time
 * pickers and starts QueryJobsAsyncTask, whose reply pre-fills the contact fields and supplies the
 * job list shown by ListDialogActivity. The chosen job's id returns through onActivityResult. The
 * send button checks six fields before InterviewAsyncTask posts them, and the page finishes on
 * success. The shared isChanged flag makes the first back press shake the layout and warn instead
 * of closing.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CircleImageView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewOnlineActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_job_name;//职位名称
	private TextView tv_date;//面试日期
	private TextView tv_time;//面试时间
	private EditText et_linkman;
	private EditText et_linkway;
	private EditText et_palce;//面试地点；
	private TextView tv_interview;//邀请面试
	private TextView tv_name;//面试人姓名
	private TextView tv_tips;//面试地点输入提示
	
	private CircleImageView iv_avatar;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Intent intent;
	private String url="http://backend.example/app_db/restful/resume/notifyResumeUser";
	/**
	 * QueryJobsAsyncTask posts comId here; the reply supplies comName, the contact defaults and
	 * the jobIdAndName array.
	 */
	private String urlQuery="http://backend.example/app_db/restful/job/getComInfoToInterview";
	private CustomLoadingDialog customLoadingDialog;
	
	private MyTextWatcher myTextWatcher;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private Calendar calendar;
	private Date nowDate;
	/**
	 * Stays null until a query succeeds, then holds each jobIdAndName entry as the string the
	 * server sent.
	 */
	private ArrayList<String> listJobs;
	private String comId;
	/**
	 * Taken from the query reply and sent back with the invitation; it is never shown on screen.
	 */
	private String comName;
	private String resumeId;
	private String name;
	private String photo;
	/**
	 * Set only in onActivityResult from the option the user picked, so it matches the text in
	 * tv_job_name.
	 */
	private String jobId;//职位Id
	private LinearLayout layout_activity;
	private Animation jitter;
	/**
	 * Set by the pickers, job selection and any watched text edit. The first back attempt clears
	 * it, so a second back press really closes the page.
	 */
	private boolean isChanged = false;
	/**
	 * Used both to parse the picker's string and to strip the time of day from the current moment,
	 * so the two dates compare by day only.
	 */
	private DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_online);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			comId=bundle.getString("comId");
			resumeId=bundle.getString("resumeId");
			photo = bundle.getString("photo");
			name = bundle.getString("name");
			// All four extras are required: later code reads name's length, loads photo and sends
			// comId and resumeId.
			if(comId==null||resumeId==null||photo==null||name==null){
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			}else{
				initView();
			}
		}else{
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
	}

	private void initView(){
		layout_activity=(LinearLayout) findViewById(R.id.layout_interview);
		jitter=AnimationUtils.loadAnimation(this, R.anim.jitter);
		myTextWatcher=new MyTextWatcher();
		iv_avatar = (CircleImageView)findViewById(R.id.iv_avatar);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_job_name=(TextView) findViewById(R.id.tv_job_name);
		tv_job_name.setOnClickListener(this);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_date.addTextChangedListener(myTextWatcher);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_time.addTextChangedListener(myTextWatcher);
		et_linkman=(EditText) findViewById(R.id.et_linkman);
		et_linkway=(EditText) findViewById(R.id.et_linkway);
		tv_tips=(TextView) findViewById(R.id.tv_tips);
		et_palce=(EditText) findViewById(R.id.et_palce);
		tv_interview=(TextView) findViewById(R.id.tv_interview);
		tv_interview.setOnClickListener(this);

		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_loading_200_200)
			.showImageForEmptyUri(R.drawable.image_loading_200_200)
			.showImageOnFail(R.drawable.image_loading_200_200)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		//初始化日期对话框
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months start at 0, so a picked month of 0 is written as 1. Day and
				// month are not zero-padded, which the yyyy-MM-dd parse still accepts.
				String nowDateStr=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				nowDate=new Date();
				try {
					Date selectDate=df.parse(nowDateStr);
					//获取纯净的时间
					nowDate=df.parse(df.format(nowDate));
					// Only days strictly before today are rejected, so today itself is accepted. A
					// rejected pick leaves tv_date and isChanged untouched.
					if(selectDate.before(nowDate)){
						MyToast.makeText(InterviewOnlineActivity.this, "面试日期不能早于当前日期");
					}else{
						tv_date.setText(nowDateStr);
						isChanged=true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		//初始化时间对话框
		timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {  
			 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {    
				 // Minutes are not padded: hour 9, minute 5 shows as "9:5", and that text is sent
				 // as is.
				 tv_time.setText(hourOfDay+":"+minute);
				 isChanged=true;
			 }
	         },	calendar.get(Calendar.HOUR_OF_DAY),
	         calendar.get(Calendar.MINUTE), true);//是否是24小时显示
	         
		imageLoader.displayImage(photo, iv_avatar,options);
		String text="约"+name+"面试";
		// The span covers indexes 1 to name.length()+1, the name inside the text. For a
		// two-character name the range is 1 to 3, which skips the leading character and the two
		// trailing ones.
		int length=name.length()+1;
		Spannable word = new SpannableString(text);
		word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cloud_resume_blue)), 1, length,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_name.setText(word);
		//开始查询公司信息与职位信息
		if(NetworkUtil.CheckNetWork(this)){
			new QueryJobsAsyncTask().execute();
		}else{
			MyToast.makeText(this, "当前设备没有网络连接！");
		}
	}
		
		
	
		@Override
		public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.iv_back:
			// With unsent changes the first press only shakes the layout and warns. It clears the
			// flag, so the next press falls to finish().
			if(isChanged){
				layout_activity.startAnimation(jitter);
				MyToast.makeText(this,"您修改的面试信息尚未发送，确定关闭页面吗？");
				isChanged=false;
			}else{
				finish();
			}
			break;
	    case R.id.tv_job_name:
	    		// Passes listJobs as it stands, which is still null if the company query has not
	    		// succeeded.
	    		intent=new Intent(this,ListDialogActivity.class);
	    		Bundle bundle=new Bundle();
	    		bundle.putString("header", "职位列表");
	    		bundle.putStringArrayList("list", listJobs);
	    		intent.putExtras(bundle);
	        	// Request code 0 is the case onActivityResult reads the chosen option from.
	        	startActivityForResult(intent, 0);
	    		break;
	    case R.id.tv_date:
	    		datePickerDialog.show();
	    		break;
	    case R.id.tv_time:
	    		timePickerDialog.show();
	    		break;
	    case R.id.tv_interview:
	    		String jobName=tv_job_name.getText().toString().trim();
	    		String date=tv_date.getText().toString().trim();
	    		String time=tv_time.getText().toString().trim();
	    		String linkman=et_linkman.getText().toString().trim();
	    		String linkway=et_linkway.getText().toString().trim();
	    		String palce=et_palce.getText().toString().trim();
	    		// Fields are checked in on-screen order, and only the first empty one is reported.
	    		if("".equals(jobName)){
	    			MyToast.makeText(this, "请选择面试职位名");
	    			break;
	    		}else if("".equals(date)){
	    			MyToast.makeText(this, "请选择面试日期");
	    			break;
	    		}else if("".equals(time)){
	    			MyToast.makeText(this, "请选择面试具体时间");
	    			break;
	    		}else if("".equals(linkman)){
	    			MyToast.makeText(this, "请填写联系人");
	    			break;
	    		}else if("".equals(linkway)){
	    			MyToast.makeText(this, "请填写联系电话");
	    			break;
	    		}else if("".equals(palce)){
	    			MyToast.makeText(this, "请填写面试地点");
	    			break;
	    		}else{
	    			if(NetworkUtil.CheckNetWork(this)){
		    			// The order of this array is fixed: InterviewAsyncTask reads it by
		    			// position, params[0] through params[9].
		    			String [] array={resumeId,comId,jobId,comName,jobName,date,time,linkman,linkway,palce};
		    			//提交面试
		    			new InterviewAsyncTask().execute(array);
	    			}else{
	    				MyToast.makeText(this, "当前设备没有网络连接！");
	    			}
	    			break;
	    			
	    		}
	    default:
	    			break;
	    	  }
	      }
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode==RESULT_OK){
				switch (requestCode) {
				case 0:
					isChanged=true;
					// ListDialogActivity returns the option under optionId and optionName, and
					// both are required here.
					jobId=data.getExtras().getString("optionId");
					String jobName=data.getExtras().getString("optionName");
					tv_job_name.setText(jobName);
				default:
					break;
				}
			}
		}
		
		/**
		 * 禁用邀请面试功能
		 */
		private void forbidInterview(){
			// Called when the company query fails, so no job can be chosen and no invitation sent.
			tv_job_name.setClickable(false);
			tv_interview.setClickable(false);
		}
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean isDispated=true;
			// Only the release of the back key is swallowed, and only while isChanged is set;
			// every other key event goes to the default dispatch.
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP&&isChanged){
				layout_activity.startAnimation(jitter);
				MyToast.makeText(this, "您修改的面试信息尚未发送，确定关闭页面吗？");
				isChanged=false;
			}else{
				isDispated=super.dispatchKeyEvent(event);
			}
			return isDispated;
		}
	
	   /**
	    * 查询公司信息与职位信息
	    * @ClassName: QueryJobsAsyncTask 
	    *
	    */
		class QueryJobsAsyncTask extends AsyncTask<String, Void, String>{

			@Override
			protected void onPreExecute() {
				// Both tasks share one loading dialog, created on first use and reused afterwards.
				if(customLoadingDialog==null)
					customLoadingDialog=CustomLoadingDialog.createDialog(InterviewOnlineActivity.this);
				customLoadingDialog.show();
				
			}
			@Override
			protected String doInBackground(String... params) {
				JSONObject jObj=new JSONObject();
				try {
					jObj.put("comId", comId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result=HttpUtils.requestByPost(urlQuery, jObj);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if(customLoadingDialog!=null)
					customLoadingDialog.dismiss();
				// An empty or null reply disables the form without any toast, unlike the coded
				// failures below.
				if(result==null||result.trim().equals("")){
					forbidInterview();
				}else{
					// Appending "" turns whatever getObjectFromJson returns into a string, so
					// codes are compared as text such as "0" or "1005".
					String resultCode=JsonUtils.getObjectFromJson(result, null, "resultCode", -1)+"";
					
					if("0".equals(resultCode)){//获取成功
						comName=JsonUtils.getObjectFromJson(result, null, "comName", -1)+"";
						String linkman=JsonUtils.getObjectFromJson(result, null, "contacts", -1)+"";
						String linkway=JsonUtils.getObjectFromJson(result, null, "phone", -1)+"";
						String place=JsonUtils.getObjectFromJson(result, null, "workPlace", -1)+"";
						JSONArray jArray;
						try {
							listJobs=new ArrayList<String>();
							// If the array is missing, the JSONException is only logged and
							// listJobs stays empty, which the size check below treats as no jobs.
							jArray = new JSONObject(result).getJSONArray("jobIdAndName");
							for(int i=0;i<jArray.length();i++){
								String job=(String) jArray.get(i);
								listJobs.add(job);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The text is set before the shared watcher is attached, so pre-filling
						// does not count as a user change.
						et_linkman.setText(linkman);
						et_linkman.addTextChangedListener(myTextWatcher);
						et_linkway.setText(linkway);
						et_linkway.addTextChangedListener(myTextWatcher);
						et_palce.setText(place);
						et_palce.addTextChangedListener(myTextWatcher);
						tv_tips.setText(place.length()+"/"+50);
						// With no jobs the send button is disabled, and the job field's listener
						// is replaced by one that only shows a toast.
						if(listJobs.size()==0){
							tv_interview.setClickable(false);
							tv_job_name.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									MyToast.makeText(InterviewOnlineActivity.this, "暂未发布职位");
								}
							});
						}
						
					}else if("1005".equals(resultCode)){
						forbidInterview();
						MyToast.makeText(InterviewOnlineActivity.this, "获取信息失败，缺少参数");
					}else if("1008".equals(resultCode)){
						forbidInterview();
						MyToast.makeText(InterviewOnlineActivity.this, "无相关记录");
					}else{
						forbidInterview();
						MyToast.makeText(InterviewOnlineActivity.this, "获取信息失败，未知错误");
					}
				}
			}
		}
	
		/**
		 * 发送邀请面试异步任务
		 * @ClassName: InterviewAsyncTask 
		 * 
		 */
		class InterviewAsyncTask extends AsyncTask<String, Void, String>{
	
			@Override
			protected void onPreExecute() {
				if(customLoadingDialog==null)
					customLoadingDialog=CustomLoadingDialog.createDialog(InterviewOnlineActivity.this);
				customLoadingDialog.show();
				
			}
			@Override
			protected String doInBackground(String... params) {
				JSONObject jObj=new JSONObject();
				try {
					// Keys and indexes mirror the array built in onClick; reordering either side
					// sends wrong values under these names.
					jObj.put("resumeId", params[0]);
					jObj.put("comId", params[1]);
					jObj.put("jobId", params[2]);
					jObj.put("comName", params[3]);
					jObj.put("jobName", params[4]);
					jObj.put("interviewDate",params[5]);
					jObj.put("interviewTime", params[6]);
					jObj.put("contacts", params[7]);
					jObj.put("phone", params[8]);
					jObj.put("workPlace", params[9]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result=HttpUtils.requestByPost(url, jObj);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if(customLoadingDialog!=null)
					customLoadingDialog.dismiss();
				if(result==null||result.trim().equals("")){
					MyToast.makeText(InterviewOnlineActivity.this, "操作失败，请检查网络或稍后重试");
				}else{
					String resultCode=JsonUtils.getObjectFromJson(result, null, "resultCode", -1)+"";
					if("0".equals(resultCode)){//邀请成功
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试成功！");
						// Only success closes the page; every failure code keeps the form so the
						// user can retry.
						finish();
					}else if("1005".equals(resultCode)){
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试失败，缺少参数");
					}else if("1030".equals(resultCode)){
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试失败，服务器异常");
					}else if("1018".equals(resultCode)){
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试失败，信息不存在");
					}else if("1002".equals(resultCode)){
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试失败，访问失败");
					}else{
						MyToast.makeText(InterviewOnlineActivity.this, "邀请面试失败，未知错误");
					}
				}
			}
		}
		/**
		 * 输入框信息改变监听类
		 * @ClassName: MyTextWatcher 
		 *
		 */
		private class MyTextWatcher implements TextWatcher
		{
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			/**
			 * One instance watches the date, time, contact, phone and place fields. Whichever
			 * changed, it recounts the place field against the 50 limit and marks the form
			 * changed.
			 */
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content=et_palce.getText().toString();
				tv_tips.setText(content.length()+"/"+50);
				isChanged=true;
			}
		}
}
