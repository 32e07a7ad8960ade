/*
 * Shows one posted job's details on the company side. onCreate reads jobId and flag from the
 * launching Intent and shows a loading page, or a failed page when either extra is missing. Every
 * onResume then posts jobId to the query endpoint on a background task. A resultCode of 0 stores
 * the parsed JobTemp in job, and initView swaps in the detail layout and fills it; any other reply
 * falls back to the failed page. The click handlers, the share action and the delete task all read
 * job and the views set up by initView, so they only work after a successful query.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvovo.cloudresumeenterprise.entity.JobTemp;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.FindPopMenu;
import com.torvovo.cloudresumeenterprise.view.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线或下线的职位详情
 */
public class CompanyJobDetailActivity extends BaseActivity implements View.OnClickListener, FindPopMenu.OnPopItemClickListener{

	private Intent intent;
	private TextView tv_header;
	//定义popMenu
	private FindPopMenu moreMenu;
	private TextView tv_edit;
	private ImageView iv_edit;
	private FrameLayout more;
	private LinearLayout layout_publish;
	private String urlQueryJob = "http://api.recruit.example/cloudresume_db/restful/job/appGetJob";
	private String urlDelete = "http://api.recruit.example/cloudresume_db/restful/job/appDelJob";
	private String jobId;
	/**
	 * Besides choosing the menu items in initView, flag must be non-empty for onCreate to show the
	 * loading page.
	 */
	private String flag;//获取上参状态“proceed（在线）”，“offline（下线）”
	/**
	 * Null until QueryJobAsyncTask gets resultCode 0; initView, onClick, onItemClick and showShare
	 * all read it.
	 */
	private JobTemp job;
	/**
	 * Created by the first delete and reused for later ones.
	 */
	private CustomLoadingDialog customLoadingDialog;
	//职位名称，工资待遇，招聘人数，经验要求，学历要求,职位性质,职位福利，任职要求，工作地点
	private TextView tv_job_name, tv_job_pay, tv_number_of_recruits, tv_job_experience, tv_education,
	tv_job_property, tv_job_welfare, tv_job_responsibilities, tv_job_place;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras must be present and non-empty, otherwise the failed page is shown at once.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			jobId = bundle.getString("jobId");
			flag = bundle.getString("flag");
			if((jobId != null) && !("".equals(jobId)) && (flag != null) && !("".equals(flag))){
				initLoadingView();
			}else{
				initLoadingFailedView();
			}
		}else{
			initLoadingFailedView();
		}
	}

	/**
	 * Placeholder layout with a spinning icon while the query runs; initView later replaces the
	 * whole content view.
	 */
	private void initLoadingView() {
		setContentView(R.layout.activity_loading_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.job_details));
		ImageView icon_loading = (ImageView) findViewById(R.id.icon_loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				this, R.anim.loading_animation);
		icon_loading.startAnimation(hyperspaceJumpAnimation);
	}
	
	private void initLoadingFailedView() {
		setContentView(R.layout.activity_loading_failed_page);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.job_details));
	}
	
	/**
	 * The query runs on every resume, not just once, so coming back from the edit screens reloads
	 * the job and rebuilds the views from fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//查询职位详情
		if(NetworkUtil.CheckNetWork(this)){
			new QueryJobAsyncTask().execute(jobId);
		}else{
			MyToast.makeText(this, "当前设备没有网络连接！");
			initLoadingFailedView();
		}
	}
	
	/**
	 * Called only after a resultCode of 0, so job is set here. Each call re-inflates the layout
	 * and builds a new FindPopMenu, so menu items are not added twice across reloads.
	 */
	private void initView() {
		setContentView(R.layout.activity_company_job_detail);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(getString(R.string.job_details));
		
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_job_pay = (TextView) findViewById(R.id.tv_job_pay);
		tv_number_of_recruits = (TextView) findViewById(R.id.tv_number_of_recruits);
		tv_job_experience = (TextView) findViewById(R.id.tv_job_experience);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_job_property = (TextView) findViewById(R.id.tv_job_property);
		tv_job_welfare = (TextView) findViewById(R.id.tv_job_welfare);
		tv_job_responsibilities = (TextView) findViewById(R.id.tv_job_responsibilities);
		tv_job_place = (TextView) findViewById(R.id.tv_job_place);
		
		layout_publish = (LinearLayout)findViewById(R.id.layout_publish);
		layout_publish.setOnClickListener(this);
		
		moreMenu = new FindPopMenu(this);
		
		iv_edit = (ImageView)findViewById(R.id.iv_edit);
		iv_edit.setImageResource(R.drawable.icon_more_function);
		tv_edit = (TextView)findViewById(R.id.tv_edit);
		tv_edit.setText("更多");
		more = (FrameLayout)findViewById(R.id.layout_img_text);
		more.setOnClickListener(this);
		// A flag other than these two leaves the menu empty; only the offline list has a third
		// entry, which onItemClick maps to delete.
		if("proceed".equals(flag)){
			moreMenu.addItems(new String[] { "分享职位", "编辑职位" });
		}else if("offline".equals(flag)){
			moreMenu.addItems(new String[] { "分享职位", "编辑职位", "刪除职位" });
		}
		moreMenu.setOnPopItemClickListener(this);
		
		// An empty name falls back to the last dash-separated part of the category, e.g. "A-B-C"
		// splits into three parts and shows "C"; a category without a dash is shown whole.
		if(!("".equals(job.getName().toString()))){
			tv_job_name.setText(job.getName());
		}else{
			if(job.getCategory().indexOf("-") != -1){
				String[] str = job.getCategory().split("-");
					tv_job_name.setText(str[str.length -1]);
			}else{
				tv_job_name.setText(job.getCategory());
			}
		}
		
		// Pay, experience and education hold ids that ListChoose turns into display text using the
		// matching Constants list.
		tv_job_pay.setText("[" + ListChoose.getParaName(this, Constants.DESIRED_PAY, job.getWorkPay()) + "]");
		tv_number_of_recruits.setText(job.getRecruitingNumbers() + "人");
		tv_job_experience.setText(ListChoose.getParaName(this, Constants.WORK_TIME, job.getRequreExperience()));
		tv_education.setText(ListChoose.getParaName(this, Constants.ACADEMIC_REQUIREMENT, job.getRequreEducation()));
	
    	String workPropertyId = job.getWorkProperty();
		// An empty or "0" id keeps the layout's default text; ids 1, 2 and 3 map to full-time,
		// part-time and internship, and any other id shows 不限.
		if(!("".equals(workPropertyId)) && (!"0".equals(workPropertyId))){
			tv_job_property.setText("不限");
	    	if("2".equals(workPropertyId)){
	    		tv_job_property.setText("兼职");
	    	}else if("1".equals(workPropertyId)){
	    		tv_job_property.setText("全职");
	    	}else if("3".equals(workPropertyId)){
	    		tv_job_property.setText("实习");
	    	}
    	}
		
    	// Welfare is stored comma-separated and shown slash-separated, so "a,b" appears as "a/b"
    	// after the prefix.
    	tv_job_welfare.setText("职位诱惑：" + job.getWelfare().replace(",", "/"));
		tv_job_responsibilities.setText(job.getRequirements());
		tv_job_place.setText(job.getWorkplace());
	}
	
    /**
     * Posts the job id to the delete endpoint behind a loading dialog; only resultCode 0 closes
     * the activity, and each other code gets its own failure toast.
     */
    class DeleteJobAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			if (customLoadingDialog == null) {
				customLoadingDialog = CustomLoadingDialog.createDialog(CompanyJobDetailActivity.this);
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
			String result = HttpUtils.requestByPost(urlDelete,jObj);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the reply is checked, so it never stays up after a
			// failure.
			if(customLoadingDialog != null){
				customLoadingDialog.dismiss();
			}
			// A null or blank reply is reported as a network problem rather than a server error.
			if ((result != null) && (!result.trim().equals(""))) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					MyToast.makeText(CompanyJobDetailActivity.this, "删除职位成功");
					finish();
				} else if("1005".equals(resultCode)){
					MyToast.makeText(CompanyJobDetailActivity.this, "删除职位失败，缺少参数");	
			    }else if("1018".equals(resultCode)){
			    	MyToast.makeText(CompanyJobDetailActivity.this, "删除职位失败，信息不存在");
			    }else if("1046".equals(resultCode)){
			    	MyToast.makeText(CompanyJobDetailActivity.this, "删除职位失败，职位已通过审核，无法删除");
				}else{
					MyToast.makeText(CompanyJobDetailActivity.this, "删除职位失败，未知错误");
				}
		    } else {
		    	MyToast.makeText(CompanyJobDetailActivity.this, "删除职位失败，请检查网络或稍后重试");
		    }
		}
    }
    
	/**
	 * Runs without a dialog because the loading page is already on screen; its reply decides
	 * whether initView or the failed page replaces it.
	 */
	class QueryJobAsyncTask extends AsyncTask<String, Void, String>{
	
		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
	        try {
	            jObj.put("jobId", params[0]);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			String result = HttpUtils.requestByPost(urlQueryJob,jObj);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if ((result != null) && (!result.trim().equals(""))) {
				String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					// The reply's bean object is mapped onto a new JobTemp, which has to happen
					// before initView reads job.
					job = (JobTemp)JsonUtils.getObjectFromJson(result, new JobTemp(), "bean", 0);
					initView();
				} else if("1018".equals(resultCode)){
					MyToast.makeText(CompanyJobDetailActivity.this, "获取职位详情失败，信息不存在");	
					initLoadingFailedView();
			    }else if("1002".equals(resultCode)){
			    	MyToast.makeText(CompanyJobDetailActivity.this, "获取职位详情失败，访问失败");
			    	initLoadingFailedView();
				}else{
					initLoadingFailedView();
				}
		    } else {
		    	initLoadingFailedView();
		    }
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_publish:
			// Hands the loaded job to PublishRequirementActivity, tagged with flag "jobTo".
			intent = new Intent(this, PublishRequirementActivity.class);
			intent.putExtra("flag", "jobTo");
			intent.putExtra("job", job);
			startActivity(intent);
			break;
		case R.id.layout_img_text:
			moreMenu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int index) {
		// Indices follow the order the items were added in initView: share, edit, delete.
		switch (index) {
		case 0:
			showShare();
			break;
		case 1:
			// The edit screen gets the same job object plus a flag naming this activity; onResume
			// reloads the job when the user comes back.
			intent = new Intent(this, PublishJobActivity.class);
			intent.putExtra("flag", "companyJobDetailActivity");
			intent.putExtra("job", job);
			startActivity(intent);
			break;
		case 2:
			// The network is checked first; without a connection only a toast is shown and nothing
			// is sent.
			if(NetworkUtil.CheckNetWork(this)){
				new DeleteJobAsyncTask().execute(jobId);
			}else{
				MyToast.makeText(this, "当前设备没有网络连接！");
			}
			break;
		default:
			break;
		}
	}
	
	// 分享
		private void showShare() {
			// Builds the share from the texts already shown on screen, so it relies on initView
			// having run; the title link, page link and site link all use the same per-job web
			// page built from jobId.
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();

			// The title joins the displayed job name with the bracketed pay text set in initView.
			oks.setTitle("招聘：" + tv_job_name.getText().toString() + tv_job_pay.getText().toString());
			String deepUrl = "http://www.recruit.example/wx/getJobDetailWeiXin?jobId=" + jobId;
			oks.setTitleUrl(deepUrl);
			oks.setText(job.getComName());// 分享的描述
			oks.setImageUrl(job.getLogo());
			oks.setUrl(deepUrl);
			oks.setComment(getString(R.string.share));
			oks.setSiteUrl(deepUrl);
			oks.show(this);
		}

}
