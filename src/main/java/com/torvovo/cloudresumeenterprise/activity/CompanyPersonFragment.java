/*
 * Builds the company center screen: it reads comId and accountType from ManageUtil, wires the menu
 * rows, and on each resume fetches the center data and shows name, logo, balance and verification
 * state. If comId is 0 it shows an error toast and finishes the host activity instead of building
 * views. A worker thread writes a share picture into the cache once. showShare uses comName and
 * logoUrl, which only the last successful query sets.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.ManageUtil;
import com.torvovo.cloudresumeenterprise.view.MyTextView;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPersonFragment extends Fragment implements View.OnClickListener {
	private TextView tv_header;
	/**
	 * QueryInfoAsyncTask posts a JSON body holding comId to this endpoint on every resume.
	 */
	private String url = "http://api.example/cloudresume_db/restful/com/getCenterInfo";

	private Intent intent;

	private LinearLayout ll_companyinfo;

	private RelativeLayout layout_company_account;

	private RelativeLayout layout_authentication;

	private RelativeLayout layout_setting;

	private TextView tv_company_authentication;

	private TextView tv_money;

	private TextView tv_authentication;

	private View contentView;

	private MyApplication myApplication;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private SquareImageView iv_company_avatar;

	private int accountType;
	/**
	 * Static, so every instance shares it; a worker thread sets it to the cache file path, or to
	 * null if that write fails.
	 */
	private static String TEST_IMAGE;

	private int comId;
	private MyTextView tv_company_name;
	private FrameLayout layout_share;
	/**
	 * These stay null until a response with resultCode "0" arrives, and showShare reads them as
	 * they stand.
	 */
	private String comName, logoUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_company_center, null);
		comId = ManageUtil.newInstance(getActivity()).getComId();
		accountType = ManageUtil.newInstance(getActivity()).getAccountType();
		// A comId of 0 is taken as no company, so the views are not built and the host activity is
		// closed.
		if (comId != 0) {
			initViews();
			// Decoding the drawable and compressing it to JPEG touch disk and CPU, so they run off
			// the main thread.
			new Thread() {
				@Override
				public void run() {
					initImagePath();
				};
			}.start();
		} else {
			MyToast.makeText(getActivity(),
					getString(R.string.program_exception));
			getActivity().finish();
		}

		return contentView;
	}

	private void initViews() {
		tv_header = (TextView) contentView.findViewById(R.id.tv_header);
		tv_header.setText("中心");
		
		layout_share = (FrameLayout) contentView.findViewById(R.id.layout_share);
		// Only account type 1 gets the share entry; for any other type the view is hidden and has
		// no listener.
		if(accountType == 1){
			layout_share.setOnClickListener(this);
		}else{
			layout_share.setVisibility(View.GONE);
		}

		iv_company_avatar = (SquareImageView) contentView
				.findViewById(R.id.iv_company_avatar);
		tv_company_name = (MyTextView) contentView
				.findViewById(R.id.tv_company_name);
		tv_company_authentication = (TextView) contentView
				.findViewById(R.id.tv_company_authentication);
		// Types 1 to 5 each get their own label; any other value leaves the layout's default text.
		if(accountType==1){
			tv_company_authentication.setText("企业");
		}else if(accountType==2){
			tv_company_authentication.setText("人力资源公司");
		}else if(accountType==3){
			tv_company_authentication.setText("咨询公司");
		}else if(accountType==4){
			tv_company_authentication.setText("学校");
		}else if(accountType==5){
			tv_company_authentication.setText("个人讲师");
		}

		ll_companyinfo = (LinearLayout) contentView
				.findViewById(R.id.ll_companyinfo);
		ll_companyinfo.setOnClickListener(this);

		layout_company_account = (RelativeLayout) contentView
				.findViewById(R.id.layout_company_account);
		layout_company_account.setOnClickListener(this);
		tv_money = (TextView) contentView.findViewById(R.id.tv_money);

		layout_authentication = (RelativeLayout) contentView
				.findViewById(R.id.layout_authentication);
		layout_authentication.setOnClickListener(this);
		tv_authentication = (TextView) contentView
				.findViewById(R.id.tv_authentication);

		layout_setting = (RelativeLayout) contentView
				.findViewById(R.id.layout_setting);
		layout_setting.setOnClickListener(this);

		// The placeholder avatar covers loading, an empty URI and a failed load; images are cached
		// on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.resume_avatar)
				.showImageForEmptyUri(R.drawable.resume_avatar)
				.showImageOnFail(R.drawable.resume_avatar).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/** 获取测试图片的绝对路径 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R
					.getCachePath(getActivity(), null);
			TEST_IMAGE = cachePath + "/share_picture.jpg";
			File file = new File(TEST_IMAGE);
			// The file is written only when it is missing, so later calls reuse the existing
			// picture.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_picture);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	public void onClick(View v) {
		// A layout_share click only arrives when its listener was set, which happens only for
		// accountType 1.
		switch (v.getId()) {
		case R.id.ll_companyinfo:
			intent = new Intent(getActivity(), UpdateCompanyInfoActivity.class);
			// The extra names the fragment as the caller, so the update screen can tell where it
			// was opened from.
			intent.putExtra("flag", "companyPersonFragment");
			startActivity(intent);
			break;
		case R.id.layout_company_account:
			intent = new Intent(getActivity(),CompanyAccountCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_authentication:
			intent = new Intent(getActivity(),AuthenticationPrerogativeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setting:
			intent = new Intent(getActivity(),SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_share:
			showShare();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The title link, the share URL and the site URL are all the same page address, built from
	 * comId.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 禁用SSO授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(comName);
		// titleUrl点击后的链接
        oks.setTitleUrl("http://www.example/share/com/"+comId); 
        // text
        oks.setText(comName+"招聘中心");
        // 图片
        oks.setImageUrl(logoUrl);
        // url
        oks.setUrl("http://www.example/share/com/"+comId);
        // site  "网站名称"
        oks.setSite(comName+"招聘中心");
        // siteUrl   "网站地址"
        oks.setSiteUrl("http://www.example/share/com/"+comId);
		// 启动分享GUI
		oks.show(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The query runs on every resume, so the shown data refreshes after the user returns from
		// the screens opened in onClick.
		QueryInfoAsyncTask task = new QueryInfoAsyncTask();
		task.execute();
	}

	class QueryInfoAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				// comId is sent as a string, so for example 42 goes out as "42".
				jObj.put("comId", comId + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(url, jObj);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or blank response is ignored, and the views keep whatever they showed before.
			if (result != null && !result.trim().equals("")) {
				// Appending "" turns the returned value into a string. The success code 0 then
				// becomes "0", which the next line tests.
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				if ("0".equals(resultCode)) {
					comName = JsonUtils.getObjectFromJson(result, null,
							"comName", -1) + "";
					String flag =JsonUtils.getObjectFromJson(result, null,
							"flag", -1) + "";
					logoUrl = JsonUtils.getObjectFromJson(result, null,
							"logo", -1) + "";
					String balMiLi =JsonUtils.getObjectFromJson(result, null,
							"balMiLi", -1) + "";
					
					tv_company_name.setText(comName);

					imageLoader.displayImage(logoUrl,
							iv_company_avatar, options);
					
					// The balance is shown with the unit 米粒 appended, so "150" becomes "150米粒".
					tv_money.setText(balMiLi+"米粒");

					// Only the exact value "Y" shows the verified label; any other value, or a
					// missing flag, shows unverified.
					if ("Y".equals(flag)) {
						tv_authentication.setText("已认证");
					} else {
						tv_authentication.setText("未认证");
					}
				}
			}
		}

	}
}
