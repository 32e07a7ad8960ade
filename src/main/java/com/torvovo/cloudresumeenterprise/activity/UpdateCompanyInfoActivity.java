/*
 * Loads one organisation profile by its id, lets the user edit it and posts the result back.
 * onCreate checks the id held by the application and the launching flag, initView binds the views
 * and applies account-type labels, then QueryAsyncTask fetches the record and setInitialData fills
 * the form. Each picture slot goes through a camera or gallery step, then a crop step, and ends as
 * encoded text in file1 to file4; other choices come back from chooser activities through
 * onActivityResult. On save, onClick validates by account type and
 * UpdateCompanyInformationAsyncTask sends everything as one positional array. The isChanged flag
 * is set by edits and results, and it drives the unsaved-changes warning on back.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.NewCompany;
import com.torvovo.cloudresumeenterprise.util.Base64Coder;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CameraView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.SquareImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改公司信息
 */
public class UpdateCompanyInfoActivity extends Activity implements
		OnClickListener {
	/**
	 * Request codes for the four picture slots, three per slot: capture is 3n-2, gallery pick is
	 * 3n-1 and crop result is 3n. Slot 2 therefore uses 4, 5 and 6. The chooser codes 15 to 21
	 * used in onClick must stay clear of 1 to 12 so onActivityResult can tell them apart.
	 */
	public static final int PHOTOGRAPH1 = 1;
	public static final int PHOTOGRAPH2 = 4;
	public static final int PHOTOGRAPH3 = 7;
	public static final int PHOTOGRAPH4 = 10;
	public static final int PHOTORESULT1 = 3;
	public static final int PHOTORESULT2 = 6;
	public static final int PHOTORESULT3 = 9;
	public static final int PHOTORESULT4 = 12;
	public static final int PHOTOZOOM1 = 2;
	public static final int PHOTOZOOM2 = 5;
	public static final int PHOTOZOOM3 = 8;
	public static final int PHOTOZOOM4 = 11;
	private MyApplication myApplication;
	private TextView tv_header, tv_upload1, tv_upload2, tv_upload3, tv_upload4,
			tv_company_ownership, tv_company_industry, tv_company_firm_size,
			tv_title_company_auto, tv_company_recruitment_type,
			tv_company_auto, tv_company_address, tv_title_name, tv_title_scale,
			tv_title_address;

	private TableRow tr_company_ownership, tr_company_industry,
			tr_company_firm_size, tr_company_recruitment_type,
			tr_company_auto, tr_company_address;
	private EditText et_company_name, et_id_number, et_company_linkMan,
			et_company_linkphone, et_company_wechat, et_detail_address,
			et_company_description;
	private Button btn_save;
	private LinearLayout layout_all;
	/**
	 * Shake animation applied to the whole layout as the unsaved-changes warning, from both the
	 * back key and onBackClick.
	 */
	private Animation jitter;
	/**
	 * Picker popup shared by all four slots. Each tap creates a new one, and whichever was created
	 * last is the one that back presses and startPhotograph close.
	 */
	private CameraView cameraView;
	private Intent intent;
	private ArrayList<String> list;
	private NewCompany company;
	/**
	 * accountType selects the labels, the visible rows, the validation and the request layout.
	 * Values 1 to 5 are handled and any other value closes the page. comId is the record key, and
	 * 0 means no key is known.
	 */
	private int accountType, comId;
	private Bundle extras;
	private TableRow tr_id_number, tr_linkman, tr_detail_address;
	private SquareImageView iv_photo1, iv_photo2, iv_photo3, iv_photo4;
	/**
	 * province, city and area hold display names, while the matching *Id fields hold the codes
	 * that are actually submitted. The same split applies to the size, ownership, industry and
	 * recruitment choices. licence starts empty and is replaced from the loaded record or the auth
	 * result.
	 */
	private String licenceName, authTypeId, province, city, area, provinceId,
			cityId, areaId, comIndustryId, authType, comFirmSizeId, comOwnershipId,
			comRecruitmentTypeId, flag, licence = "";
	/**
	 * Cropped bitmaps, one per slot. photo4 is also read by the tv_upload3 handler to decide how
	 * the slots shift. All four are recycled in onDestroy.
	 */
	private Bitmap photo1, photo2, photo3, photo4;
	private File picture;
	private ByteArrayOutputStream stream;
	private byte[] bt;
	/**
	 * Per-slot upload values: null leaves the slot as loaded, encoded text replaces it, and the
	 * text delete is set by the removal handlers. In the save request file1 maps to comLogo, file2
	 * to descrImage1, file3 to descrImage2 and file4 to descrImage3.
	 */
	private String file1, file2, file3, file4;// 4个文件，编码之后
	private SharedPreferences sharedPreferences;
	private CustomLoadingDialog customLoadingDialog;// 自定义加载动画

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Set by any text edit, chooser result or new picture. The first back press with it set only
	 * warns and clears it, so a second press leaves the page.
	 */
	private boolean isChanged = false;
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	private Date nowDate = new Date();
	private String url = "http://server.example/cloudresume_db/restful/com/comGetComById";
	private String urlUpdate = "http://server.example/cloudresume_db/restful/com/updateCom"; // 更新公司信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_write_basic_info);
		myApplication = (MyApplication) getApplication();
		comId = myApplication.getComId();
		accountType = myApplication.getAccountType();
		Bundle bundle = getIntent().getExtras();
		// Both a non-zero id from the application and an extras bundle carrying a flag are
		// required. Without them nothing can be loaded, so the page closes.
		if (comId == 0 || bundle == null) {
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		} else {
			// flag is kept for after a successful save. The value intent sends the user on to
			// CompanyManagerActivity, and any other value just closes this page.
			flag = bundle.getString("flag");
			if (flag != null) {
				initView();
			} else {
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			}
		}

	}

	private void initView() {
		layout_all = (LinearLayout) findViewById(R.id.layout_company_register_info);
		jitter = AnimationUtils.loadAnimation(this, R.anim.jitter);

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("完善信息");
		tv_upload1 = (TextView) findViewById(R.id.tv_upload1);
		tv_upload2 = (TextView) findViewById(R.id.tv_upload2);
		tv_upload2.setOnClickListener(this);
		tv_upload3 = (TextView) findViewById(R.id.tv_upload3);
		tv_upload3.setOnClickListener(this);
		tv_upload4 = (TextView) findViewById(R.id.tv_upload4);
		tv_upload4.setOnClickListener(this);
		iv_photo1 = (SquareImageView) findViewById(R.id.com_logo);
		iv_photo1.setOnClickListener(this);
		iv_photo2 = (SquareImageView) findViewById(R.id.iv_photo2);
		iv_photo2.setOnClickListener(this);
		iv_photo3 = (SquareImageView) findViewById(R.id.iv_photo3);
		iv_photo3.setOnClickListener(this);
		iv_photo4 = (SquareImageView) findViewById(R.id.iv_photo4);
		iv_photo4.setOnClickListener(this);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		et_company_linkMan = (EditText) findViewById(R.id.et_company_linkMan);
		et_company_linkphone = (EditText) findViewById(R.id.et_company_linkphone);
		et_company_wechat = (EditText) findViewById(R.id.et_company_wechat);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_company_description = (EditText) findViewById(R.id.et_company_description);
		et_company_description.setFocusable(false);// 点击进入简介编辑页面
		et_company_description.setOnClickListener(this);
		tr_id_number = (TableRow) findViewById(R.id.tr_id_number);
		tr_company_ownership = (TableRow) findViewById(R.id.tr_company_ownership);
		tr_company_ownership.setOnClickListener(this);
		tr_company_industry = (TableRow) findViewById(R.id.tr_company_industry);
		tr_company_industry.setOnClickListener(this);
		tr_company_firm_size = (TableRow) findViewById(R.id.tr_company_firm_size);
		tr_company_firm_size.setOnClickListener(this);
		tr_company_recruitment_type = (TableRow) findViewById(R.id.tr_company_recruitment_type);
		tr_company_recruitment_type.setOnClickListener(this);
		tr_company_auto = (TableRow) findViewById(R.id.tr_company_auto);
		tr_company_auto.setOnClickListener(this);
		tr_company_address = (TableRow) findViewById(R.id.tr_company_address);
		tr_company_address.setOnClickListener(this);
		tr_linkman = (TableRow) findViewById(R.id.tr_linkman);
		tr_detail_address = (TableRow) findViewById(R.id.tr_detail_address);
		tv_company_ownership = (TextView) findViewById(R.id.tv_company_ownership);// 单位性质
		tv_company_industry = (TextView) findViewById(R.id.tv_company_industry);
		tv_company_firm_size = (TextView) findViewById(R.id.tv_company_firm_size);
		tv_company_recruitment_type = (TextView) findViewById(R.id.tv_company_recruitment_type);
		tv_company_auto = (TextView) findViewById(R.id.tv_company_auto);
		tv_title_company_auto = (TextView) findViewById(R.id.tv_title_company_auto);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_scale = (TextView) findViewById(R.id.tv_title_scale);
		tv_title_address = (TextView) findViewById(R.id.tv_title_address);
		// Labels and row visibility depend only on the account type, so they are set before the
		// network data arrives.
		setInitialStyle(accountType);

		// Disk caching is on and memory caching is off. setInitialData clears the disk cache
		// before loading, so every visit downloads the pictures again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_200_200)
				.showImageForEmptyUri(R.drawable.image_loading_200_200)
				.showImageOnFail(R.drawable.image_loading_200_200).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).build();
		// The page has nothing to edit without the loaded record, so with no connection it closes
		// instead of showing an empty form.
		if (NetworkUtil.CheckNetWork(this)) {
			new QueryAsyncTask()// 网络异步请求，获取公司注册信息
					.execute(new String[] { comId + "" });
		} else {
			MyToast.makeText(this, "当前设备没有网络连接！");
			finish();// 没有公司信息，无法修改
		}
	}

	/**
	 * Types 1 to 4 share the licence label and differ only in wording; type 1 also shows the
	 * ownership, industry and recruitment rows. Type 5 replaces the link-man, size and address
	 * rows with an id-number row. An unknown type shows an error and calls finish.
	 */
	private void setInitialStyle(int account) {
		switch (account) {
		case 1:
			licenceName = "营业执照";
			tv_title_company_auto.setText(licenceName);
			tr_company_recruitment_type.setVisibility(View.VISIBLE);
			tr_company_ownership.setVisibility(View.VISIBLE);
			tr_company_industry.setVisibility(View.VISIBLE);
			tv_upload1.setText(getString(R.string.uploadlogo));
			tv_upload2.setText(getString(R.string.uploaddescrimage));
			tv_title_name.setText(getString(R.string.company_name));
			tv_title_scale.setText("企业规模");
			tv_title_address.setText("企业地址");
			break;
		case 2:
			licenceName = "营业执照";
			tv_title_company_auto.setText(licenceName);
			tv_upload1.setText("上传公司logo");
			tv_upload2.setText("上传公司照");
			tv_title_name.setText(getString(R.string.hr_name));
			tv_title_scale.setText("公司规模");
			tv_title_address.setText("公司地址");
			break;
		case 3:
			licenceName = "营业执照";
			tv_title_company_auto.setText(licenceName);
			tv_upload1.setText("上传公司logo");
			tv_upload2.setText("上传公司照");
			tv_title_name.setText(getString(R.string.hr_name));
			tv_title_scale.setText("公司规模");
			tv_title_address.setText("公司地址");
			break;
		case 4:// 学校
			licenceName = "办学许可证";
			tv_title_company_auto.setText(licenceName);
			tv_upload1.setText("上传学校logo");
			tv_upload2.setText("上传学校照");
			tv_title_name.setText("学校名");
			tv_title_scale.setText("学校规模");
			tv_title_address.setText("学校地址");
			et_company_description.setHint("学校简介");
			break;
		case 5:// 个人
			licenceName = "身份证件";
			tv_title_company_auto.setText(licenceName);
			tr_id_number.setVisibility(View.VISIBLE);
			tr_linkman.setVisibility(View.GONE);
			tr_company_firm_size.setVisibility(View.GONE);
			tr_company_address.setVisibility(View.GONE);
			tr_detail_address.setVisibility(View.GONE);
			tv_upload1.setText("上传个人头像");
			tv_upload2.setText("上传个人风采");
			tv_title_name.setText("姓名");
			et_company_description.setHint("讲师简介");
			break;
		default:
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
			break;
		}
	}

	/**
	 * Called only from QueryAsyncTask once company is set. Each field gets its text before its
	 * watcher is attached, so filling the form does not set isChanged.
	 */
	private void setInitialData(int account) {// 设置初始化数据
		imageLoader.clearDiskCache();
		// An empty logo URL leaves the upload hint visible instead of loading a picture.
		if (!"".equals(company.getComLogo())) {
			imageLoader.displayImage(company.getComLogo(), iv_photo1, options);
		} else {
			tv_upload1.setVisibility(View.VISIBLE);
		}
		// Picture slots fill in order, and each loaded description picture also reveals the next
		// slot for adding one. For example, with descrImage1 and descrImage2 set but descrImage3
		// empty, slots 2 and 3 show pictures and slot 4 becomes visible but empty.
		if ("".equals(company.getDescrImage1())) {// 不存在图片
			tv_upload2.setVisibility(View.VISIBLE);
			tv_upload2.setText("上传照片");
			iv_photo3.setVisibility(View.INVISIBLE);
			iv_photo4.setVisibility(View.INVISIBLE);
		} else if ("".equals(company.getDescrImage2())) {
			imageLoader
					.displayImage(company.getDescrImage1(), iv_photo2, options);
			tv_upload2.setVisibility(View.VISIBLE);
			iv_photo3.setVisibility(View.VISIBLE);
			iv_photo4.setVisibility(View.INVISIBLE);
		} else if ("".equals(company.getDescrImage3())) {
			tv_upload2.setVisibility(View.VISIBLE);
			tv_upload3.setVisibility(View.VISIBLE);
			iv_photo3.setVisibility(View.VISIBLE);
			iv_photo4.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(company.getDescrImage1(), iv_photo2, options);
			imageLoader
					.displayImage(company.getDescrImage2(), iv_photo3, options);
		} else {
			tv_upload2.setVisibility(View.VISIBLE);
			tv_upload3.setVisibility(View.VISIBLE);
			tv_upload4.setVisibility(View.VISIBLE);
			iv_photo3.setVisibility(View.VISIBLE);
			iv_photo4.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(company.getDescrImage1(), iv_photo2, options);
			imageLoader
					.displayImage(company.getDescrImage2(), iv_photo3, options);
			imageLoader
					.displayImage(company.getDescrImage3(), iv_photo4, options);
		}
		et_company_name.setText(company.getComName());
		et_company_name.addTextChangedListener(myTextWatcher);
		et_company_linkphone.setText(company.getContactWay());
		et_company_linkphone.addTextChangedListener(myTextWatcher);
		et_company_wechat.setText(company.getWeiXin());
		et_company_wechat.addTextChangedListener(myTextWatcher);
		et_detail_address.setEnabled(true);
		licence = company.getLicense();
		et_company_description.setText(company.getDescription());
		et_company_description.addTextChangedListener(myTextWatcher);
		// The status codes -1, 1 and 0 map to pending, certified and rejected texts. Any other
		// value leaves the view's text as it was.
		authTypeId = company.getAuthType();
		if ("-1".equals(authTypeId)) {
			tv_company_auto.setText("待审核");
		} else if ("1".equals(authTypeId)) {
			tv_company_auto.setText("已认证");
		} else if ("0".equals(authTypeId)) {
			tv_company_auto.setText("审核未通过");
		}
		// Types 1 to 4 load the link man, size and region, and only type 1 also loads ownership,
		// industry and recruitment type. The ids are kept in fields so that an untouched choice is
		// still submitted on save.
		switch (account) {
		case 1:
			et_company_linkMan.setText(company.getLinkman());
			et_company_linkMan.addTextChangedListener(myTextWatcher);
			comFirmSizeId = company.getScale();
			tv_company_firm_size.setText(ListChoose.getParaName(this, Constants.COMPANY_FIRM_SIZE,
					comFirmSizeId));
			province = company.getProvinceName();
			city = company.getCityName();
			area = company.getDistrictName();
			provinceId = company.getProvince();
			cityId = company.getCity();
			areaId = company.getDistrict();
			tv_company_address.setText(province + city + area);
			et_detail_address.setText(company.getAddress());
			et_detail_address.addTextChangedListener(myTextWatcher);
			comOwnershipId = company.getNature();
			tv_company_ownership.setText(ListChoose.getParaName(this, Constants.COMPANY_OWNERSHIP,
					comOwnershipId));
			comIndustryId = company.getIndustry();
			tv_company_industry.setText(ListChoose.getParaName(this, Constants.COMPANY_INDUSTRY,
					comIndustryId));
			comRecruitmentTypeId = company.getComType();
			tv_company_recruitment_type.setText(ListChoose.getParaName(this,
					Constants.COMPANY_RECRUITMENT_TYPE, comRecruitmentTypeId));
			break;
		case 2:
			et_company_linkMan.setText(company.getLinkman());
			et_company_linkMan.addTextChangedListener(myTextWatcher);
			comFirmSizeId = company.getScale();
			tv_company_firm_size.setText(ListChoose.getParaName(this, Constants.COMPANY_FIRM_SIZE,
					comFirmSizeId));
			province = company.getProvinceName();
			city = company.getCityName();
			area = company.getDistrictName();
			provinceId = company.getProvince();
			cityId = company.getCity();
			areaId = company.getDistrict();
			tv_company_address.setText(province + city + area);
			et_detail_address.setText(company.getAddress());
			et_detail_address.addTextChangedListener(myTextWatcher);
			break;
		case 3:
			et_company_linkMan.setText(company.getLinkman());
			et_company_linkMan.addTextChangedListener(myTextWatcher);
			comFirmSizeId = company.getScale();
			tv_company_firm_size.setText(ListChoose.getParaName(this, Constants.COMPANY_FIRM_SIZE,
					comFirmSizeId));
			province = company.getProvinceName();
			city = company.getCityName();
			area = company.getDistrictName();
			provinceId = company.getProvince();
			cityId = company.getCity();
			areaId = company.getDistrict();
			tv_company_address.setText(province + city + area);
			et_detail_address.setText(company.getAddress());
			et_detail_address.addTextChangedListener(myTextWatcher);
			break;
		case 4:// 学校
			et_company_linkMan.setText(company.getLinkman());
			et_company_linkMan.addTextChangedListener(myTextWatcher);
			comFirmSizeId = company.getScale();
			tv_company_firm_size.setText(ListChoose.getParaName(this, Constants.COMPANY_FIRM_SIZE,
					comFirmSizeId));
			province = company.getProvinceName();
			city = company.getCityName();
			area = company.getDistrictName();
			provinceId = company.getProvince();
			cityId = company.getCity();
			areaId = company.getDistrict();
			tv_company_address.setText(province + city + area);
			et_detail_address.setText(company.getAddress());
			et_detail_address.addTextChangedListener(myTextWatcher);
			break;
		// Type 5 loads only the id number, so the region and size id fields stay unset.
		case 5:// 个人
			et_id_number.setText(company.getIdNumber());
			et_id_number.addTextChangedListener(myTextWatcher);
			break;
		default:
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
			break;
		}
		// 设置监听事件
		iv_photo2.setOnClickListener(new OnClickListener() {
			// These listeners replace the activity-wide onClick set on these views in initView, so
			// slots 2 to 4 open the picker only once the record has loaded. Each popup gets that
			// slot's own pair of listeners, so its result returns under that slot's request codes.
			@Override
			public void onClick(View v) {
				// A second tap while the popup is open closes it instead of opening another one.
				if (cameraView != null && cameraView.isShowing()) {
					cameraView.popupExit(UpdateCompanyInfoActivity.this);
				} else {
					cameraView = new CameraView(UpdateCompanyInfoActivity.this,
							"拍照", "从相册选择", photographListener2, albumListener2);
					cameraView.showAtLocation(
							(View) findViewById(R.id.layout_company_register_info),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		iv_photo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cameraView != null && cameraView.isShowing()) {
					cameraView.popupExit(UpdateCompanyInfoActivity.this);
				} else {
					cameraView = new CameraView(UpdateCompanyInfoActivity.this,
							"拍照", "从相册选择", photographListener3, albumListener3);
					cameraView.showAtLocation(
							(View) findViewById(R.id.layout_company_register_info),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

		iv_photo4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cameraView != null && cameraView.isShowing()) {
					cameraView.popupExit(UpdateCompanyInfoActivity.this);
				} else {
					cameraView = new CameraView(UpdateCompanyInfoActivity.this,
							"拍照", "从相册选择", photographListener4, albumListener4);
					cameraView.showAtLocation(
							(View) findViewById(R.id.layout_company_register_info),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Several branches here read company, so they rely on QueryAsyncTask having already set
		// it.
		switch (v.getId()) {
		// The logo slot uses the same popup toggle as slots 2 to 4, but it is reached through this
		// activity-wide listener.
		case R.id.com_logo:
			if (cameraView != null && cameraView.isShowing()) {
				cameraView.popupExit(UpdateCompanyInfoActivity.this);
			} else {
				cameraView = new CameraView(UpdateCompanyInfoActivity.this,
						"拍照", "从相册选择", photographListener1, albumListener1);
				cameraView.showAtLocation(
						(View) findViewById(R.id.layout_company_register_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		// Removes the slot-3 picture. If a new slot-4 picture exists it moves down: file3 takes
		// file4's encoded text and photo4 is shown in slot 3. Without one, file3 becomes delete,
		// and if the record has a descrImage3 it is displayed in slot 3. With neither, slot 3 is
		// cleared and slot 4 is hidden.
		case R.id.tv_upload3:
			if (!"".equals(company.getDescrImage3()) && photo4 != null) {
				file3 = file4;
				file4 = "delete";
				iv_photo4.setImageBitmap(null);
				iv_photo3.setImageBitmap(photo4);
				tv_upload4.setVisibility(View.GONE);
				iv_photo4.setClickable(true);
			} else if (!"".equals(company.getDescrImage3()) && photo4 == null) {
				file3 = "delete";
				file4 = "";
				imageLoader
						.displayImage(company.getDescrImage3(), iv_photo3, options);
				iv_photo4.setImageBitmap(null);
				tv_upload3.setVisibility(View.GONE);
				iv_photo3.setClickable(true);
			} else if ("".equals(company.getDescrImage3()) && photo4 != null) {
				file3 = file4;
				file4 = "";
				iv_photo3.setImageBitmap(photo4);
				tv_upload4.setVisibility(View.GONE);
				iv_photo4.setImageBitmap(null);
				iv_photo4.setClickable(true);
			} else {
				file3 = "delete";
				iv_photo3.setImageBitmap(null);
				tv_upload3.setVisibility(View.GONE);
				iv_photo4.setVisibility(View.GONE);
				tv_upload4.setVisibility(View.GONE);
			}

			break;
		// Drops the slot-4 picture. photo4 is cleared as well, so a later slot-3 removal does not
		// move it down.
		case R.id.tv_upload4:
			file4 = "delete";
			photo4 = null;
			iv_photo4.setImageBitmap(null);
			tv_upload4.setVisibility(View.GONE);
			break;
		// The option list for the given constant is fetched from ListChoose and passed to the
		// chooser. The request codes 15, 16, 17 and 20 tell onActivityResult which text view and
		// id field to update.
		case R.id.tr_company_ownership:
			list = new ArrayList<String>();
			list = ListChoose.getParaList(this, Constants.COMPANY_OWNERSHIP);
			intent = new Intent(this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.company_ownership2));
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 16);
			break;
		case R.id.tr_company_industry:
			list = new ArrayList<String>();
			list = ListChoose.getParaList(this, Constants.COMPANY_INDUSTRY);
			intent = new Intent(this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.company_industry2));
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 17);
			break;
		case R.id.tr_company_firm_size:
			list = new ArrayList<String>();
			list = ListChoose.getParaList(this, Constants.COMPANY_FIRM_SIZE);
			intent = new Intent(this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.company_firm_size2));
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 15);
			break;
		case R.id.tr_company_recruitment_type:
			list = new ArrayList<String>();
			list = ListChoose.getParaList(this, Constants.COMPANY_RECRUITMENT_TYPE);
			intent = new Intent(this, ListChooseActivity.class);
			intent.putExtra("type", getString(R.string.company_recruitment_type));
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 20);
			break;
		// The current status, licence label and licence picture are passed along. Result 19 brings
		// back the new status text and licence value.
		case R.id.tr_company_auto:// 企业认证状态
			intent = new Intent(this, UpdateAuthTypeActivity.class);
			if (comId != 0) {
				intent.putExtra("comId", comId + "");
				intent.putExtra("auth", authTypeId);
				intent.putExtra("licenceName", licenceName);
				intent.putExtra("auth_img", company.getLicense());
				startActivityForResult(intent, 19);
			} else {
				MyToast.makeText(this, "请检查网络是否连接");
			}
			break;
		case R.id.tr_company_address:// 地址
			intent = new Intent(this, ChangeCityActivity.class);
			startActivityForResult(intent, 21);
			break;
		// The description is edited on its own page. The hint is passed as the page type, so types
		// 4 and 5 get their own wording there.
		case R.id.et_company_description:// 简介
			intent = new Intent(this, JobProfileActivity.class);
			intent.putExtra("type", et_company_description.getHint().toString());
			intent.putExtra("comDesc", et_company_description.getText().toString());
			startActivityForResult(intent, 18);
			break;
		case R.id.btn_save:// 保存修改信息
			// Values are trimmed before the checks, so a field holding only spaces counts as
			// empty.
			String comName = et_company_name.getText().toString().trim();
			String comOwnership = tv_company_ownership.getText().toString()
					.trim();
			String comIndustry = tv_company_industry.getText().toString().trim();
			String comSize = tv_company_firm_size.getText().toString().trim();
			String comRecruitmentType = tv_company_recruitment_type.getText()
					.toString().trim();
			String comAddress = tv_company_address.getText().toString().trim();
			String detailAddress = et_detail_address.getText().toString()
					.trim();
			String companyDescription = et_company_description.getText()
					.toString().trim();
			String linkMan = et_company_linkMan.getText().toString().trim();

			String linkPhone = et_company_linkphone.getText().toString().trim();
			String weChat = et_company_wechat.getText().toString().trim();
			String idNum = et_id_number.getText().toString().trim();

			// Checks run top to bottom: the first one that fails shows its toast and stops, and
			// the request starts only when all pass. A picture check passes when either a new
			// picture was chosen or the record already has one.
			if (NetworkUtil.CheckNetWork(this)) {
				switch (accountType) {
				case 1:
					if (file1 == null && "".equals(company.getComLogo())) {
						MyToast.makeText(this, "请上传企业logo");
					} else if (file2 == null
							&& "".equals(company.getDescrImage1())) {
						MyToast.makeText(this, "请至少上传一张企业照");
					} else if ("".equals(comName)) {
						MyToast.makeText(this, "请填写您的企业名称");
					} else if (comName.length() > 20 || comName.length() < 2) {
						MyToast.makeText(this, "请控制企业名在2~20个汉字");
					} else if ("".equals(comOwnership)) {
						MyToast.makeText(this, "请选择您的企业性质");
					} else if ("".equals(comIndustry)) {
						MyToast.makeText(this, "请选择您的所属行业");
					} else if ("".equals(comSize)) {
						MyToast.makeText(this, "请选择您的企业规模");
					} else if ("".equals(comRecruitmentType)) {
						MyToast.makeText(this, "请选择您的招聘类型");
					} else if ("".equals(linkMan)) {
						MyToast.makeText(this, "请填写联系人");
					} else if (linkMan.length() > 8 || linkMan.length() < 2) {
						MyToast.makeText(this, "请控制联系人在2~8个汉字");
					} else if ("".equals(comAddress)) {
						MyToast.makeText(this, "请选择您的企业地址");
					} else if ("".equals(detailAddress)) {
						MyToast.makeText(this, "请填写您的详细地址");
					} else if (detailAddress.length() > 30
							|| detailAddress.length() < 5) {
						MyToast.makeText(this, "请控制详细地址在5~30个汉字");
					} else if ("".equals(companyDescription)) {
						MyToast.makeText(this, "请填写您的企业简介");
					} else if (companyDescription.length() > 3000
							|| companyDescription.length() < 10) {
						MyToast.makeText(this, "请控制企业简介在10~3000个汉字");
					} else {
						// UpdateCompanyInformationAsyncTask reads this array by index. Positions 0
						// to 10 are shared by all types, 11 to 16 hold the link man, size id,
						// region ids and detail address, and 17 to 19 add recruitment type,
						// ownership and industry for type 1 only. Adding or reordering an element
						// needs the same change there.
						new UpdateCompanyInformationAsyncTask()
								.execute(new String[] { comId + "",
										accountType + "", file1, file2, file3,
										file4, comName, linkPhone, weChat,
										licence, companyDescription, linkMan,
										comFirmSizeId, provinceId, cityId,
										areaId, detailAddress,
										comRecruitmentTypeId, comOwnershipId,
										comIndustryId });
					}
					break;
				case 2:
				case 3:
				case 4:// 学校
					if (file1 == null && "".equals(company.getComLogo())) {
						MyToast.makeText(this, "请上传企业logo");
					} else if (file2 == null
							&& "".equals(company.getDescrImage1())) {
						MyToast.makeText(this, "请至少上传一张企业照");
					} else if ("".equals(comName)) {
						MyToast.makeText(this, "请填写您的企业名称");
					} else if (comName.length() > 20 || comName.length() < 2) {
						MyToast.makeText(this, "请控制企业名在2~20个汉字");
					} else if ("".equals(comSize)) {
						MyToast.makeText(this, "请选择您的企业规模");
					} else if ("".equals(linkMan)) {
						MyToast.makeText(this, "请填写联系人");
					} else if (linkMan.length() > 8 || linkMan.length() < 2) {
						MyToast.makeText(this, "请控制联系人在2~8个汉字");
					} else if ("".equals(comAddress)) {
						MyToast.makeText(this, "请选择您的企业地址");
					} else if ("".equals(detailAddress)) {
						MyToast.makeText(this, "请填写您的详细地址");
					} else if (detailAddress.length() > 30
							|| detailAddress.length() < 5) {
						MyToast.makeText(this, "请控制详细地址在5~30个汉字");
					} else if ("".equals(companyDescription)) {
						MyToast.makeText(this, "请填写您的企业简介");
					} else if (companyDescription.length() > 3000
							|| companyDescription.length() < 10) {
						MyToast.makeText(this, "请控制企业简介在10~3000个汉字");
					} else {
						// Types 2 to 4 send positions 0 to 16, and the background task reads no
						// further for these types.
						new UpdateCompanyInformationAsyncTask()
								.execute(new String[] { comId + "",
										accountType + "", file1, file2, file3,
										file4, comName, linkPhone, weChat,
										licence, companyDescription, linkMan,
										comFirmSizeId, provinceId, cityId,
										areaId, detailAddress });
					}
					break;
				case 5:// 个人
					if (file1 == null && "".equals(company.getComLogo())) {
						MyToast.makeText(this, "请上传个人头像");
					} else if (file2 == null
							&& "".equals(company.getDescrImage1())) {
						MyToast.makeText(this, "请至少上传一张个人照");
					} else if ("".equals(comName)) {
						// For type 5 the empty id-number check comes before the name length check,
						// and the name limit is 2 to 5 chars.
						MyToast.makeText(this, "请填写您的姓名");
					} else if ("".equals(idNum)) {
						MyToast.makeText(this, "请填写您的身份证号码");
					} else if (comName.length() > 5 || comName.length() < 2) {
						MyToast.makeText(this, "请控制姓名在2~5个汉字");
					} else if ("".equals(companyDescription)) {
						MyToast.makeText(this, "请填写您的个人简介");
					} else if (companyDescription.length() > 3000
							|| companyDescription.length() < 10) {
						MyToast.makeText(this, "请控制个人简介在10~3000个汉字");
					} else {
						// For type 5, position 11 holds the id number instead of the link man,
						// matching the case 5 branch of the task.
						new UpdateCompanyInformationAsyncTask()
								.execute(new String[] { comId + "",
										accountType + "", file1, file2, file3,
										file4, comName, linkPhone, weChat,
										licence, companyDescription, idNum });
					}
					break;
				default:
					finish();
					MyToast.makeText(this, getString(R.string.program_exception));
					break;
				}

			} else {
				MyToast.makeText(this, "当前设备没有网络连接！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reached only from a popup button, so cameraView is set when popupExit runs. The camera
	 * writes to temp.jpg at the external storage root. Because the capture result carries no
	 * picture, onActivityResult reads that same path and passes it to the crop step.
	 */
	@SuppressLint("SdCardPath")
	private void startPhotograph(int code) {
		cameraView.popupExit(UpdateCompanyInfoActivity.this);
		// 判断此时SD是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.jpg")));
			if (code == 1) {
				startActivityForResult(intent, PHOTOGRAPH1);
			} else if (code == 2) {
				startActivityForResult(intent, PHOTOGRAPH2);
			} else if (code == 3) {
				startActivityForResult(intent, PHOTOGRAPH3);
			} else if (code == 4) {
				startActivityForResult(intent, PHOTOGRAPH4);
			}
		} else {
			MyToast.makeText(UpdateCompanyInfoActivity.this, "SD卡不存在");
		}
	}

	/**
	 * Gallery pick for one slot. The chosen image's URI comes back in data and goes straight to
	 * startPhotoZoom with the same slot number. A code outside 1 to 4 starts nothing.
	 */
	private void openAlbum(int code) {
		cameraView.popupExit(UpdateCompanyInfoActivity.this);
		intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		if (code == 1) {
			startActivityForResult(intent, PHOTOZOOM1);
		} else if (code == 2) {
			startActivityForResult(intent, PHOTOZOOM2);
		} else if (code == 3) {
			startActivityForResult(intent, PHOTOZOOM3);
		} else if (code == 4) {
			startActivityForResult(intent, PHOTOZOOM4);
		}
	}

	/**
	 * Each slot has a capture listener and a gallery listener, which differ only in the slot
	 * number they pass on. They are handed to CameraView when a slot is tapped.
	 */
	private View.OnClickListener photographListener1 = new View.OnClickListener() { // 拍照获取图片
		@Override
		public void onClick(View v) {
			startPhotograph(1);
		}
	};

	private View.OnClickListener albumListener1 = new View.OnClickListener() { // 图库获取图片
		@Override
		public void onClick(View v) {
			openAlbum(1);
		}
	};

	private View.OnClickListener photographListener2 = new View.OnClickListener() { // 拍照获取图片
		@Override
		public void onClick(View v) {
			startPhotograph(2);
		}
	};

	private View.OnClickListener albumListener2 = new View.OnClickListener() { // 图库获取图片
		@Override
		public void onClick(View v) {
			openAlbum(2);
		}
	};

	private View.OnClickListener photographListener3 = new View.OnClickListener() { // 拍照获取图片
		@Override
		public void onClick(View v) {
			startPhotograph(3);
		}
	};

	private View.OnClickListener albumListener3 = new View.OnClickListener() { // 图库获取图片
		@Override
		public void onClick(View v) {
			openAlbum(3);
		}
	};

	private View.OnClickListener photographListener4 = new View.OnClickListener() { // 拍照获取图片
		@Override
		public void onClick(View v) {
			startPhotograph(4);
		}
	};

	private View.OnClickListener albumListener4 = new View.OnClickListener() { // 图库获取图片
		@Override
		public void onClick(View v) {
			openAlbum(4);
		}
	};

	/**
	 * Asks the system crop activity for a 1:1 crop of 200 by 200. With return-data set, the bitmap
	 * comes back in the result extras under data rather than as a file. The slot number picks
	 * PHOTORESULT1 to 4, so slot 3 returns as 9.
	 */
	public void startPhotoZoom(Uri uri, int code) { // 进行图片裁剪
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		if (code == 1) {
			startActivityForResult(intent, PHOTORESULT1);
		} else if (code == 2) {
			startActivityForResult(intent, PHOTORESULT2);
		} else if (code == 3) {
			startActivityForResult(intent, PHOTORESULT3);
		} else if (code == 4) {
			startActivityForResult(intent, PHOTORESULT4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so a cancelled crop leaves the slot's previous picture
		// and upload value unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// Capture results chain into the crop step, and crop results into encoding. A slot's
			// three codes must all stay mapped to that same slot here.
			case PHOTOGRAPH1:
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 1);
				break;
			case PHOTOZOOM1:
				if (data != null) {
					startPhotoZoom(data.getData(), 1);
				}
				break;
			case PHOTORESULT1:
				extras = data == null ? null : data.getExtras();
				// The cropped bitmap is compressed to JPEG at quality 100, and the bytes are
				// turned into text by Base64Coder.encodeLines for the JSON body. file1 keeps that
				// text until save.
				if (extras != null && extras.getParcelable("data") != null) {
					photo1 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file1 = new String(Base64Coder.encodeLines(bt));
					iv_photo1.setImageBitmap(photo1);
					tv_upload1.setVisibility(View.INVISIBLE);
					isChanged = true;
				}
				break;
			case PHOTOGRAPH2:
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 2);
				break;
			case PHOTOZOOM2:
				if (data != null) {
					startPhotoZoom(data.getData(), 2);
				}
				break;
			case PHOTORESULT2:
				extras = data == null ? null : data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					photo2 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file2 = new String(Base64Coder.encodeLines(bt));
					iv_photo2.setImageBitmap(photo2);
					tv_upload2.setText("点击更换");
					// A new slot-2 picture reveals slot 3 so another picture can be added, just as
					// a slot-3 picture reveals slot 4.
					iv_photo3.setVisibility(View.VISIBLE);
					isChanged = true;
				}
				break;
			case PHOTOGRAPH3:
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 3);
				break;
			case PHOTOZOOM3:
				if (data != null) {
					startPhotoZoom(data.getData(), 3);
				}
				break;
			case PHOTORESULT3:
				extras = data == null ? null : data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					photo3 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo3.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file3 = new String(Base64Coder.encodeLines(bt));
					iv_photo3.setImageBitmap(photo3);
					tv_upload3.setVisibility(View.VISIBLE);
					iv_photo4.setVisibility(View.VISIBLE);
					isChanged = true;
				}
				break;
			case PHOTOGRAPH4:
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 4);
				break;
			case PHOTOZOOM4:
				if (data != null) {
					startPhotoZoom(data.getData(), 4);
				}
				break;
			case PHOTORESULT4:
				extras = data == null ? null : data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					photo4 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo4.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bt = stream.toByteArray();
					file4 = new String(Base64Coder.encodeLines(bt));
					iv_photo4.setImageBitmap(photo4);
					tv_upload4.setVisibility(View.VISIBLE);
					isChanged = true;
				}
				break;

			// Chooser results carry the display text in result and the id in resultCode. Both are
			// read without a null check on data, so those activities must return an Intent along
			// with RESULT_OK.
			case 15:// 选择企业规模信息
				tv_company_firm_size
						.setText(data.getStringExtra("result"));
				comFirmSizeId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 16:// 单位性质
				tv_company_ownership.setText(data.getStringExtra("result"));
				comOwnershipId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 17:// 所属行业
				tv_company_industry.setText(data.getStringExtra("result"));
				comIndustryId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 18:// 企业简介
				et_company_description.setText(data.getStringExtra("result"));
				isChanged = true;
				break;
			// The returned licence replaces the one loaded from the record and is sent as is on
			// save.
			case 19:// 修改营业执照信息
				String auth = data.getStringExtra("result");
				licence = data.getStringExtra("licence");
				tv_company_auto.setText(auth);
				isChanged = true;
				break;
			case 20:// 选择招聘类型
				tv_company_recruitment_type.setText(data.getStringExtra("result"));
				comRecruitmentTypeId = 	data.getStringExtra("resultCode");
				isChanged = true;
				break;
			// Both area names and ids come back. When the area name is 全部 only the province and
			// city are shown, but areaId is still stored as returned.
			case 21:// 区域编码
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				provinceId = data.getStringExtra("provinceId");
				cityId = data.getStringExtra("cityId");
				areaId = data.getStringExtra("areaId");
				if (area.equals("全部")) {
					tv_company_address.setText(province + city);
				} else {
					tv_company_address.setText(province + city + area);
				}
				et_detail_address.setEnabled(true);
				isChanged = true;
				break;
			}
		}

	}

	/**
	 * One watcher instance is shared by every watched field, and any change sets isChanged. This
	 * includes text set by onActivityResult case 18 after the watcher is attached.
	 */
	private MyTextWatcher myTextWatcher = new MyTextWatcher();

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {// 编辑框内容改变时触发
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	// 监听返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the release of the back key. With the picker open it closes the picker;
		// with unsaved edits it shakes the layout and warns once. Returning true consumes the
		// event so the page stays open. A repeated press finds isChanged false and reaches super,
		// which closes the page.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && cameraView != null
				&& cameraView.isShowing()) {
			cameraView.popupExit(UpdateCompanyInfoActivity.this);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && isChanged) {
			layout_all.startAnimation(jitter);
			MyToast.makeText(this, "您修改的资料尚未保存，确定关闭页面吗？");
			isChanged = false;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	// 返回事件
	public void onBackClick(View v) {
		// Same two-step confirmation as the back key: with unsaved edits the first call only warns
		// and clears isChanged, and the next call finishes.
		if (isChanged) {
			layout_all.startAnimation(jitter);
			MyToast.makeText(this, "您修改的资料尚未保存，确定关闭页面吗？");
			isChanged = false;
		} else {
			finish();
		}
	}

	/**
	 * Fetches the record by posting a JSON body with the key comId. Any failure closes the page,
	 * including an empty response or an unknown resultCode, because editing needs the record.
	 */
	class QueryAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// 启动加载动画
			customLoadingDialog = CustomLoadingDialog
					.createDialog(UpdateCompanyInfoActivity.this);
			// A single dialog field is shared by both tasks. It is shown before the request, and
			// onPostExecute dismisses it whichever branch follows.
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("comId", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(UpdateCompanyInfoActivity.this, "获取信息失败，请检查网络或稍后重试");
				finish();
			} else {
				// The code is turned into text by string concatenation so it can be compared with
				// string literals. A null value becomes the text null and falls to the last
				// branch.
				String resultCode = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				if ("0".equals(resultCode)) {
					company = (NewCompany) JsonUtils.getObjectFromJson(result,
							new NewCompany(), "company", 0);
					setInitialData(accountType);
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this, "获取信息失败，缺少参数");
					finish();
				} else if ("1018".equals(resultCode)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this, "获取信息失败，信息不存在");
					finish();
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this, "访问失败");
					finish();
				} else {
					MyToast.makeText(UpdateCompanyInfoActivity.this, "获取信息失败，未知错误");
					finish();
				}
			}
		}
	}

	/**
	 * Builds a NewCompany from the positional array built in onClick and posts it as JSON.
	 */
	class UpdateCompanyInformationAsyncTask extends
			AsyncTask<String, Void, String> {// 修改公司注册信息
		@Override
		protected void onPreExecute() {
			// 启动加载动画
			customLoadingDialog = CustomLoadingDialog
					.createDialog(UpdateCompanyInfoActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			NewCompany reCompany = new NewCompany();
			reCompany.setComId(params[0]);
			reCompany.setAccountType(params[1]);
			reCompany.setComLogo(params[2]);
			reCompany.setDescrImage1(params[3]);
			reCompany.setDescrImage2(params[4]);
			reCompany.setDescrImage3(params[5]);
			reCompany.setComName(params[6]);
			reCompany.setContactWay(params[7]);// 联系电话
			reCompany.setWeiXin(params[8]);
			reCompany.setLicense(params[9]);
			reCompany.setDescription(params[10]);
			// Branches on the accountType field rather than params[1], which holds the same value
			// as the array is built.
			switch (accountType) {
			case 1:
				reCompany.setLinkman(params[11]);
				reCompany.setScale(params[12]);
				reCompany.setProvince(params[13]);// 省份
				reCompany.setCity(params[14]);// 市或县级市
				reCompany.setDistrict(params[15]);// 县级
				reCompany.setAddress(params[16]);
				reCompany.setComType(params[17]);// 招聘类型
				reCompany.setNature(params[18]);
				reCompany.setIndustry(params[19]);// 所属行业
				break;
			case 2:
			case 3:
			case 4:// 学校
				reCompany.setLinkman(params[11]);
				reCompany.setScale(params[12]);
				reCompany.setProvince(params[13]);// 省份
				reCompany.setCity(params[14]);// 市或县级市
				reCompany.setDistrict(params[15]);// 县级
				reCompany.setAddress(params[16]);
				break;
			case 5:// 个人
				reCompany.setIdNumber(params[11]);
				break;
			default:
				break;
			}
			// Gson leaves out null fields by default, so a picture slot whose file value is still
			// null is omitted from the body rather than sent as null.
			Gson gson = new Gson();
			String str = gson.toJson(reCompany);
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(urlUpdate, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(UpdateCompanyInfoActivity.this,
						"修改资料失败，请检查网络或稍后重试");
			} else {
				String str = JsonUtils.getObjectFromJson(result, null,
						"resultCode", -1) + "";
				// On success with flag intent, the manager page opens and a LoginOk broadcast is
				// sent before this page finishes; otherwise the page only finishes. The listed
				// failure codes show a toast and keep the form open for another try, and unlisted
				// codes show nothing.
				if ("0".equals(str)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this, "修改资料成功");
					if ("intent".equals(flag)) {
						// flag 为 intent 时跳到管理页并发送登录成功广播
						intent = new Intent(UpdateCompanyInfoActivity.this,
								CompanyManagerActivity.class);
						startActivity(intent);
						intent = new Intent();
						intent.setAction("LoginOk");
						sendBroadcast(intent);
						finish();
					} else {
						finish();
					}
				} else if ("1016".equals(str)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this,
							"修改资料失败，公司名被占用");
				} else if ("1005".equals(str)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this,
							"修改资料失败，缺少参数");
				} else if ("1002".equals(str)) {
					MyToast.makeText(UpdateCompanyInfoActivity.this,
							"修改资料失败，请稍后重试");
				}
			}

		}
	}

	@Override
	protected void onDestroy() {// 释放资源
		// Recycles the four cropped bitmaps. The isRecycled check skips any bitmap that is already
		// recycled.
		if (photo1 != null && !photo1.isRecycled()) {
			photo1.recycle();
			photo1 = null;
		}
		if (photo2 != null && !photo2.isRecycled()) {
			photo2.recycle();
			photo2 = null;
		}
		if (photo3 != null && !photo3.isRecycled()) {
			photo3.recycle();
			photo3 = null;
		}
		if (photo4 != null && !photo4.isRecycled()) {
			photo4.recycle();
			photo4 = null;
		}
		System.gc(); // 释放资源
		super.onDestroy();
	}

}
