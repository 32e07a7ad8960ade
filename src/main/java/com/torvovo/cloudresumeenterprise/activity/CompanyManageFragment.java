/*
 * Builds the management hub, showing one group of entries chosen by the account type that login
 * stored in MyApplication. onCreateView reads comId and accountType once, initView reveals the
 * matching group and attaches click listeners only to its entries, and onClick sends each entry to
 * its screen.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.MyApplication;

public class CompanyManageFragment extends Fragment implements View.OnClickListener{
	private View conterView;
	private TextView tv_header;
	private LinearLayout ll_company1,ll_company2,ll_jobs_manage,ll_search_resume,ll_requirement_manage,ll_company_service;//普通企业
	private LinearLayout ll_hr,ll_hr_requirement_manage;
	private LinearLayout ll_school,ll_school_requirement_manage;
	
	private Intent intent;
	/**
	 * Copied from MyApplication when the view is created; later changes there are not seen until
	 * the view is rebuilt.
	 */
	private int comId,accountType;
	private MyApplication myApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		conterView = inflater.inflate(R.layout.fragment_company_manage, container, false);
		
		myApplication = (MyApplication)getActivity().getApplication();
        comId = myApplication.getComId();
        accountType = myApplication.getAccountType();
        // While comId is 0, initView is skipped: the header text is not set and every group keeps
        // its layout visibility.
        if(comId != 0){
        	initView(accountType);
        }
		
		return conterView;
	}

	private void initView(int i) {
		tv_header = (TextView)conterView.findViewById(R.id.tv_header);
		tv_header.setText("管理中心");
		
		// Type 1 shows two company rows with four entries, 2 shows the HR group and 4 the school
		// group; any other value, such as 3, only sets the header.
		switch(i){
		case 1:
			 ll_company1 = (LinearLayout)conterView.findViewById(R.id.ll_company1);
			 ll_company1.setVisibility(View.VISIBLE);
			 ll_company2 = (LinearLayout)conterView.findViewById(R.id.ll_company2);
			 ll_company2.setVisibility(View.VISIBLE);
			 
			 ll_jobs_manage = (LinearLayout)conterView.findViewById(R.id.ll_jobs_manage);
			 ll_jobs_manage.setOnClickListener(this);
			 ll_search_resume = (LinearLayout)conterView.findViewById(R.id.ll_search_resume);
			 ll_search_resume.setOnClickListener(this);
			 ll_requirement_manage = (LinearLayout)conterView.findViewById(R.id.ll_requirement_manage);
			 ll_requirement_manage.setOnClickListener(this);
			 ll_company_service = (LinearLayout)conterView.findViewById(R.id.ll_company_service);
			 ll_company_service.setOnClickListener(this);
			break;
		case 2:
			ll_hr = (LinearLayout)conterView.findViewById(R.id.ll_hr);
			ll_hr.setVisibility(View.VISIBLE);
			ll_hr_requirement_manage = (LinearLayout)conterView.findViewById(R.id.ll_hr_requirement_manage);
			ll_hr_requirement_manage.setOnClickListener(this);
			break;
		case 4:
			ll_school = (LinearLayout)conterView.findViewById(R.id.ll_school);
			ll_school.setVisibility(View.VISIBLE);
			ll_school_requirement_manage = (LinearLayout)conterView.findViewById(R.id.ll_school_requirement_manage);
			ll_school_requirement_manage.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only entries in the group revealed by initView have listeners, so clicks arrive only
		// from those ids.
		switch(v.getId()){
		case R.id.ll_jobs_manage://我的职位
			intent = new Intent(getActivity(),CompanyJobsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_search_resume://简历搜索
			intent = new Intent(getActivity(),SearchResumeConditionAvtivity.class);
			startActivity(intent);
			break;
		// The three requirement entries belong to different groups but all open the same
		// DemandsAvtivity.
		case R.id.ll_requirement_manage:
		case R.id.ll_hr_requirement_manage:
		case R.id.ll_school_requirement_manage:
			intent = new Intent(getActivity(),DemandsAvtivity.class);
			startActivity(intent);
			break;
		case R.id.ll_company_service:
			// WebActivity receives the page title as header and the address as linkUrl.
			intent = new Intent(getActivity(),WebActivity.class);
			intent.putExtra("header", "招聘服务");
			intent.putExtra("linkUrl", "http://www.site.example/share/com/restful/netPage/comAppHrService");
			startActivity(intent);
			break;
		}
	}
}
