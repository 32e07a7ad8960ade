/*
 * Lets a newly registered account fill in its profile, with up to four cropped images and a set of
 * text and picked fields, and posts it all to the server as one JSON body. The accountType extra,
 * a number from 1 to 5, decides which rows are shown, which checks the save button runs and how
 * many positional strings go to PerfectInfoAsyncTask, whose background step must read them in the
 * same order. Chooser screens and the camera, album and crop steps all come back through
 * onActivityResult, which is keyed by request code and fills the shared fields that save later
 * reads. Any edit or pick sets isChanged, so the first back press warns instead of closing.
 */
package com.torvovo.cloudresumeenterprise.activity;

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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyWriteBasicInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request codes for the image flow follow the pattern slot*10 plus step: 1 for a camera shot,
	 * 2 for an album pick, 3 for the crop result, so slot 3 uses 31, 32 and 33; none of them clash
	 * with the chooser codes 0 to 5.
	 */
	public static final int PHOTOGRAPH1 = 11;
	public static final int PHOTOGRAPH2 = 21;
	public static final int PHOTOGRAPH3 = 31;
	public static final int PHOTOGRAPH4 = 41;
	public static final int PHOTORESULT1 = 13;
	public static final int PHOTORESULT2 = 23;
	public static final int PHOTORESULT3 = 33;
	public static final int PHOTORESULT4 = 43;
	public static final int PHOTOZOOM1 = 12;
	public static final int PHOTOZOOM2 = 22;
	public static final int PHOTOZOOM3 = 32;
	public static final int PHOTOZOOM4 = 42;
	private TableRow tr_company_ownership, tr_company_industry,
			tr_company_firm_size, tr_company_recruitment_type,
			tr_company_auto, tr_company_address, tr_linkman, tr_detail_address,
			tr_id_number;
	private TextView tv_company_ownership, tv_company_industry,
			tv_company_firm_size, tv_company_recruitment_type,
			tv_company_auto, tv_company_address, tv_header, tv_title_name,
			tv_title_scale, tv_title_address,tv_upload1,tv_upload2,tv_upload3,tv_upload4;
	private Button  btn_save;
	private LinearLayout layout_all;
	private EditText et_company_name, et_id_number, et_company_linkMan,
			et_company_linkphone, et_detail_address, et_company_description,
			et_company_wechat;
	/**
	 * One Intent field is reused by every launch in this class, including the success path in
	 * onPostExecute, so it only ever holds the most recent intent.
	 */
	private Intent intent;
	private ArrayList<String> list;
	/**
	 * Shake animation played on the whole form when the user tries to leave with unsaved edits.
	 */
	private Animation jitter;
	/**
	 * comId and accountType come from the launching intent; the Id fields hold the codes returned
	 * by the chooser screens and are sent to the server instead of the shown text.
	 */
	private String comId, accountType, comOwnershipId, comIndustryId, comFirmSizeId,
			comRecruitmentTypeId, provinceId, cityId, areaId;
	private String url = "https://server.example/cloudresume_db/restful/com/updateCom";
	/**
	 * One popup is shared by all four image slots; each click rebuilds it with that slot's
	 * listeners, so only one slot's popup can be open at a time.
	 */
	private CameraView cameraView;

	private SquareImageView iv_photo1, iv_photo2, iv_photo3, iv_photo4;
	/**
	 * Scratch fields reused by each crop result while it turns the returned bitmap into Base64
	 * text.
	 */
	private byte[] bytes;
	private Bitmap photo1, photo2, photo3, photo4;
	private Bundle extras;
	private ByteArrayOutputStream stream;
	private File picture;
	/**
	 * Base64 JPEG text for the logo and the three description images; null or empty means the slot
	 * is empty, and save requires the first two.
	 */
	private String file1, file2, file3, file4;
	private String authType, province, city, area;
	private String licenceName;
	/**
	 * Starts empty so a save made without visiting the licence screen still sends a non-null
	 * string.
	 */
	private String licence = "";
	private CustomLoadingDialog customLoadingDialog;

	private MyTextWatcher myTextWatcher = new MyTextWatcher();
	/**
	 * Set by any text edit or picked value and cleared after one warning, so a second back press
	 * leaves the page.
	 */
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_write_basic_info);
		// Both comId and accountType come from the extras; without a bundle the page shows an
		// error and closes at once.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			comId = bundle.getString("comId");
			accountType = bundle.getString("accountType");
			if (comId == null && !"".equals(comId) && accountType == null
					&& !"accountType".equals(comId)) {
				MyToast.makeText(this, getString(R.string.program_exception));
				finish();
			} else {
				initView();
			}
		} else {
			MyToast.makeText(this, getString(R.string.program_exception));
			finish();
		}
	}

	/**
	 * Binds every view, attaches the shared text watcher to each editable field so typing marks
	 * the form dirty, and registers click handlers on the image slots, the remove labels and the
	 * chooser rows. It ends by styling the form for the account type, so Integer.parseInt on
	 * accountType throws here if the extra is not a number.
	 */
	private void initView() {
		layout_all=(LinearLayout)findViewById(R.id.layout_company_register_info);
		jitter = AnimationUtils.loadAnimation(this, R.anim.jitter);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("完善信息");
		tv_upload1=(TextView)findViewById(R.id.tv_upload1);
		tv_upload2=(TextView)findViewById(R.id.tv_upload2);
		// The upload labels for slots 3 and 4 act as remove buttons once those slots hold an
		// image.
		tv_upload2.setOnClickListener(this);
		tv_upload3=(TextView)findViewById(R.id.tv_upload3);
		tv_upload3.setOnClickListener(this);
		tv_upload4=(TextView)findViewById(R.id.tv_upload4);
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
		et_company_name.addTextChangedListener(myTextWatcher);
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		et_id_number.addTextChangedListener(myTextWatcher);
		et_company_linkMan = (EditText) findViewById(R.id.et_company_linkMan);
		et_company_linkMan.addTextChangedListener(myTextWatcher);
		et_company_linkphone = (EditText) findViewById(R.id.et_company_linkphone);
		et_company_linkphone.addTextChangedListener(myTextWatcher);
		et_company_wechat = (EditText) findViewById(R.id.et_company_wechat);
		et_company_wechat.addTextChangedListener(myTextWatcher);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_detail_address.addTextChangedListener(myTextWatcher);
		et_company_description = (EditText) findViewById(R.id.et_company_description);
		et_company_description.addTextChangedListener(myTextWatcher);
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
		// The linkman, detail-address and id-number rows are only fetched, not clicked; they are
		// kept so setInitialStyle can show or hide them.
		tr_detail_address = (TableRow) findViewById(R.id.tr_detail_address);
		tv_company_ownership = (TextView) findViewById(R.id.tv_company_ownership);
		tv_company_industry = (TextView) findViewById(R.id.tv_company_industry);
		tv_company_firm_size = (TextView) findViewById(R.id.tv_company_firm_size);
		tv_company_recruitment_type = (TextView) findViewById(R.id.tv_company_recruitment_type);
		tv_title_company_auto = (TextView) findViewById(R.id.tv_title_company_auto);
		tv_company_auto = (TextView) findViewById(R.id.tv_company_auto);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_scale = (TextView) findViewById(R.id.tv_title_scale);
		tv_title_address = (TextView) findViewById(R.id.tv_title_address);
		/**
		 * 设置初始界面风格
		 */
		setInitialStyle(Integer.parseInt(accountType));
	}

	/**
	 * Label above the licence row; its text is set to licenceName by setInitialStyle.
	 */
	private TextView tv_title_company_auto;

	/**
	 * 根据accountType设置初始界面风格
	 * 
	 * @param accountType
	 */
	private void setInitialStyle(int accountType) {
		switch (accountType) {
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
		case 4:
			licenceName = "办学许可证";
			tv_title_company_auto.setText(licenceName);
			tv_upload1.setText("上传学校logo");
			tv_upload2.setText("上传学校照");
			tv_title_name.setText("学校名");
			tv_title_scale.setText("学校规模");
			tv_title_address.setText("学校地址");
			et_company_description.setHint("学校简介");
			break;
		case 5:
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_logo:
			// A second tap on a slot while the popup is open closes it instead of stacking a new
			// one.
			if (cameraView != null && cameraView.isShowing() == true) {
				cameraView.popupExit(this);
			} else {
				cameraView = new CameraView(this, "拍照", "从相册选择",
						photographListener1, albumListener1);
				cameraView.showAtLocation(
						(View) findViewById(R.id.layout_company_register_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.iv_photo2:
			if (cameraView != null && cameraView.isShowing() == true) {
				cameraView.popupExit(this);
			} else {
				cameraView = new CameraView(this, "拍照", "从相册选择",
						photographListener2, albumListener2);
				cameraView.showAtLocation(
						(View) findViewById(R.id.layout_company_register_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.iv_photo3:
			if (cameraView != null && cameraView.isShowing() == true) {
				cameraView.popupExit(this);
			} else {
				cameraView = new CameraView(this, "拍照", "从相册选择",
						photographListener3, albumListener3);
				cameraView.showAtLocation(
						(View) findViewById(R.id.layout_company_register_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.tv_upload3:
			// Removing slot 3 keeps the filled slots packed from the left: if slot 4 holds an
			// image it moves into slot 3 and slot 4 is emptied and made tappable again. Example:
			// with images A in slot 3 and B in slot 4, removing slot 3 leaves B in slot 3 and slot
			// 4 blank.
			if(photo4!=null){
				file3=file4;
				file4="";
				photo3=photo4;
				photo4=null;
				iv_photo4.setImageBitmap(null);
				tv_upload4.setVisibility(View.GONE);
				iv_photo4.setClickable(true);
				iv_photo3.setImageBitmap(photo3);
			}else{
				// With slot 4 empty, slot 3 is cleared and slot 4 is hidden again, so the user can
				// only add a fourth image after a third.
				file3="";
				photo3 = null;
				iv_photo3.setImageBitmap(null);
				tv_upload3.setVisibility(View.GONE);
				iv_photo4.setVisibility(View.GONE);
				iv_photo3.setClickable(true);
			}
			break;
		case R.id.iv_photo4:
			if (cameraView != null && cameraView.isShowing() == true) {
				cameraView.popupExit(this);
			} else {
				cameraView = new CameraView(this, "拍照", "从相册选择",
						photographListener4, albumListener4);
				cameraView.showAtLocation(
						(View) findViewById(R.id.layout_company_register_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.tv_upload4:
			// Clearing slot 4 resets its text to empty and makes the view tappable again so a new
			// image can be picked.
			file4 = "";
			photo4 = null;
			iv_photo4.setImageBitmap(null);
			tv_upload4.setVisibility(View.GONE);
			iv_photo4.setClickable(true);
			break;
		case R.id.tr_company_ownership:
			// Each chooser gets its option list from ListChoose by constant, and the request code
			// tells onActivityResult which label and Id field to fill.
			list = new ArrayList<String>();
			list = ListChoose.getParaList(this, Constants.COMPANY_OWNERSHIP);
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "企业性质");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 0);
			break;
		case R.id.tr_company_industry:
			list = new ArrayList<String>();
			list=ListChoose.getParaList(this, Constants.COMPANY_INDUSTRY);
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "所属行业");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 1);
			break;
		case R.id.tr_company_firm_size:
			list = new ArrayList<String>();
			list=ListChoose.getParaList(this, Constants.COMPANY_FIRM_SIZE);
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "企业规模");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 2);
			break;
		case R.id.tr_company_recruitment_type:
			//此项是必填字段
			list = new ArrayList<String>();
			list=ListChoose.getParaList(this, Constants.COMPANY_RECRUITMENT_TYPE);
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					ListChooseActivity.class);
			intent.putExtra("type", "招聘类型");
			intent.putStringArrayListExtra("value", list);
			startActivityForResult(intent, 4);
			break;
		// Request code 5 comes back with authType for display and the licence string sent on save.
		case R.id.tr_company_auto:
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					UpdateAuthTypeWithReristerActivity.class);
			intent.putExtra("licenceName", licenceName);
			startActivityForResult(intent, 5);
			break;
		case R.id.tr_company_address:
			intent = new Intent(CompanyWriteBasicInfoActivity.this,
					ChangeCityActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_save:
			// Chooser values are read from the label text, so an empty label means nothing was
			// picked; the matching Id fields are what is actually sent.
			String comName = et_company_name.getText().toString().trim();
			String comOwnership = tv_company_ownership.getText().toString()
					.trim();
			String comIndustry = tv_company_industry.getText().toString()
					.trim();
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
			// Validation runs only when a network is present; checks stop at the first failure,
			// show one message and send nothing. Lengths count characters after trimming, for
			// example a 1-character name fails the 2 to 20 check.
			if (NetworkUtil.CheckNetWork(this)) {
				switch (Integer.parseInt(accountType)) {
				case 1:
					if (file1 == null || "".equals(file1)) {
						MyToast.makeText(this, "请上传企业logo");
					} else if (file2 == null || "".equals(file2)) {
						MyToast.makeText(this, "请至少上传一张企业照");
					} else if ("".equals(comName)) {
						MyToast.makeText(this, "请填写您的企业名称");
					} else if (comName.length() > 20 || comName.length() < 2) {
						MyToast.makeText(this, "请控制企业名在2~20个汉字");
					}else if("".equals(comOwnership)){
						MyToast.makeText(this, "请选择您的企业性质");
					}else if("".equals(comIndustry)){
						MyToast.makeText(this, "请选择您的所属行业");
					}else if("".equals(comSize)){
						MyToast.makeText(this, "请选择您的企业规模");
					}else if("".equals(comRecruitmentType)){
						MyToast.makeText(this, "请选择您的招聘类型");
					}else if ("".equals(linkMan)) {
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
						// Type 1 passes 20 strings, indexes 0 to 19; the last three carry
						// recruitment type, ownership and industry Ids, in the order
						// doInBackground reads them.
						new PerfectInfoAsyncTask().execute(comId, accountType,
								file1, file2, file3, file4, comName,linkPhone,weChat,licence,
								companyDescription, linkMan, comFirmSizeId,
								provinceId, cityId, areaId, detailAddress,
								comRecruitmentTypeId, comOwnershipId,comIndustryId);
					}
					break;
				case 2:
				case 3:
				case 4:
					if (file1 == null || "".equals(file1)) {
						MyToast.makeText(this, "请上传企业logo");
					} else if (file2 == null || "".equals(file2)) {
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
						// Types 2 to 4 pass 17 strings, ending with the address fields at index
						// 16; no recruitment, ownership or industry values are sent.
						new PerfectInfoAsyncTask()
								.execute(comId, accountType, file1, file2,
										file3, file4, comName,linkPhone,weChat,licence, companyDescription,
										linkMan, comFirmSizeId, provinceId,
										cityId, areaId, detailAddress);
					}
					break;
				case 5:
					if (file1 == null || "".equals(file1)) {
						MyToast.makeText(this, "请上传个人头像");
					} else if (file2 == null || "".equals(file2)) {
						MyToast.makeText(this, "请至少上传一张个人照");
					} else if ("".equals(comName)) {
						MyToast.makeText(this, "请填写您的姓名");
					} else if ("".equals(idNum)) {
						MyToast.makeText(this, "请填写您的身份证号码");
					} else if (comName.length() > 5 || comName.length() < 2) {
						MyToast.makeText(this, "请控制姓在2~5个汉字");
					} else if ("".equals(companyDescription)) {
						MyToast.makeText(this, "请填写您的个人简介");
					} else if (companyDescription.length() > 3000
							|| companyDescription.length() < 10) {
						MyToast.makeText(this, "请控制个人简介在10~3000个汉字");
					} else {
						// Type 5 passes 12 strings, with the id number last at index 11.
						new PerfectInfoAsyncTask().execute(comId, accountType,
								file1, file2, file3, file4, comName,linkPhone,weChat,licence,
								companyDescription, idNum);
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
	 * Each slot has its own pair of popup listeners that pass the slot number, 1 to 4, on to the
	 * camera or album step.
	 */
	private OnClickListener photographListener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startPhotograph(1);
		}
	};
	private OnClickListener albumListener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openAlbum(1);
		}
	};

	private OnClickListener photographListener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startPhotograph(2);
		}
	};
	private OnClickListener albumListener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openAlbum(2);
		}
	};
	private OnClickListener photographListener3 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startPhotograph(3);
		}
	};
	private OnClickListener albumListener3 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openAlbum(3);
		}
	};
	private OnClickListener photographListener4 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startPhotograph(4);
		}
	};
	private OnClickListener albumListener4 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openAlbum(4);
		}
	};

	/**
	 * 拍照
	 * 
	 * @param count
	 */
	private void startPhotograph(int count) {
		cameraView.popupExit(this);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg")));
			if (count == 1) {
				startActivityForResult(intent, PHOTOGRAPH1);
			} else if (count == 2) {
				startActivityForResult(intent, PHOTOGRAPH2);
			} else if (count == 3) {
				startActivityForResult(intent, PHOTOGRAPH3);
			} else if (count == 4) {
				startActivityForResult(intent, PHOTOGRAPH4);
			}
		} else {
			MyToast.makeText(this, "SD卡不存在");
		}
	}

	/**
	 * 从相册中获取图片
	 */
	private void openAlbum(int count) {
		cameraView.popupExit(this);
		intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		if (count == 1) {
			startActivityForResult(intent, PHOTOZOOM1);
		} else if (count == 2) {
			startActivityForResult(intent, PHOTOZOOM2);
		} else if (count == 3) {
			startActivityForResult(intent, PHOTOZOOM3);
		} else if (count == 4) {
			startActivityForResult(intent, PHOTOZOOM4);
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param count
	 */
	public void startPhotoZoom(Uri uri, int count) {
		intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		if (count == 1) {
			startActivityForResult(intent, PHOTORESULT1);
		} else if (count == 2) {
			startActivityForResult(intent, PHOTORESULT2);
		} else if (count == 3) {
			startActivityForResult(intent, PHOTORESULT3);
		} else if (count == 4) {
			startActivityForResult(intent, PHOTORESULT4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so a backed-out chooser leaves the earlier
		// value in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				tv_company_ownership.setText(data.getStringExtra("result"));
				comOwnershipId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 1:
				tv_company_industry.setText(data.getStringExtra("result"));
				comIndustryId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 2:
				tv_company_firm_size.setText(data.getStringExtra("result"));
				comFirmSizeId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 3:
				province = data.getStringExtra("province");
				provinceId = data.getStringExtra("provinceId");
				city = data.getStringExtra("city");
				cityId = data.getStringExtra("cityId");
				area = data.getStringExtra("area");
				areaId = data.getStringExtra("areaId");
				// When the area picker returns the catch-all value, the label shows only province
				// and city; otherwise all three parts are joined with no separator.
				if (area.equals("全部")) {
					tv_company_address.setText(province + city);
				} else {
					tv_company_address.setText(province + city + area);
				}
				// The detail-address field is enabled once a city has been picked.
				et_detail_address.setEnabled(true);
				isChanged = true;
				break;
			case 4:
				tv_company_recruitment_type.setText(data
						.getStringExtra("result"));
				comRecruitmentTypeId = data.getStringExtra("resultCode");
				isChanged = true;
				break;
			case 5:
				authType = data.getStringExtra("authType");
				licence = data.getStringExtra("licence");
				tv_company_auto.setText(authType);
				isChanged = true;
				break;
			// Camera result: the shot is read back from the shared temp.jpg and cropped for slot
			// 1.
			case PHOTOGRAPH1:
				picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture), 1);
				break;
			case PHOTOZOOM1:
				// Album result: the picked image URI is sent to cropping; a missing intent does
				// nothing.
				if (data != null) {
					startPhotoZoom(data.getData(), 1);
				}
				break;
			case PHOTORESULT1:
				// Crop result: the bitmap is compressed to JPEG at quality 100 and Base64 encoded
				// into file1, the text that save checks and sends.
				extras = data.getExtras();
				if (extras != null) {
					photo1 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bytes = stream.toByteArray();
					file1 = new String(Base64Coder.encodeLines(bytes));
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
				extras = data.getExtras();
				if (extras != null) {
					photo2 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bytes = stream.toByteArray();
					file2 = new String(Base64Coder.encodeLines(bytes));
					iv_photo2.setImageBitmap(photo2);
					// A second image unlocks slot 3 by making its view visible.
					tv_upload2.setText("点击更换");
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
				extras = data.getExtras();
				if (extras != null) {
					photo3 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo3.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bytes = stream.toByteArray();
					file3 = new String(Base64Coder.encodeLines(bytes));
					iv_photo3.setImageBitmap(photo3);
					// A filled slot 3 stops taking taps so its image can only be replaced by
					// removing it first through its label, which becomes visible here, along with
					// slot 4.
					iv_photo3.setClickable(false);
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
				extras = data.getExtras();
				if (extras != null) {
					photo4 = extras.getParcelable("data");
					stream = new ByteArrayOutputStream();
					photo4.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					bytes = stream.toByteArray();
					file4 = new String(Base64Coder.encodeLines(bytes));
					iv_photo4.setImageBitmap(photo4);
					// Slot 4 is locked the same way as slot 3 once filled; its label then serves
					// as the remove button.
					iv_photo4.setClickable(false);
					tv_upload4.setVisibility(View.VISIBLE);
					isChanged = true;
				}
				break;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open chooser popup. Otherwise, with unsaved changes, it shakes the
		// form and warns instead of leaving. Returning true consumes the key, so the page stays open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& cameraView != null && cameraView.isShowing() == true) {
			cameraView.popupExit(this);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && isChanged) {
			layout_all.startAnimation(jitter);
			MyToast.makeText(this, "您修改的资料尚未保存，确定关闭页面吗？");
			isChanged = false;
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	public void onBackClick(View v) {
		if (isChanged) {
			layout_all.startAnimation(jitter);
			MyToast.makeText(this, "您修改的资料尚未保存，确定关闭页面吗？");
			isChanged = false;
		} else {
			finish();
		}
	}

	/**
	 * Any change to a watched field marks the form dirty; the before and after callbacks do
	 * nothing.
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
	 * Sends the form in the background: onPreExecute shows a loading dialog, doInBackground maps
	 * the positional strings into a NewCompany and posts it, and onPostExecute dismisses the
	 * dialog and acts on the reply.
	 */
	class PerfectInfoAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			customLoadingDialog = CustomLoadingDialog
					.createDialog(CompanyWriteBasicInfoActivity.this);
			customLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Indexes 0 to 10 are the same for every type; the switch below reads the rest and
			// must match the argument order used in onClick for that type.
			NewCompany company = new NewCompany();
			company.setComId(params[0]);
			company.setAccountType(params[1]);
			company.setComLogo(params[2]);
			company.setDescrImage1(params[3]);
			company.setDescrImage2(params[4]);
			company.setDescrImage3(params[5]);
			company.setComName(params[6]);
			company.setContactWay(params[7]);
			company.setWeiXin(params[8]);
			company.setLicense(params[9]);
			company.setDescription(params[10]);
			// This switch reads the accountType field, the same value passed as params[1]; an
			// unknown type sends only the common fields.
			switch (Integer.parseInt(accountType)) {
			case 1:
				company.setLinkman(params[11]);
				company.setScale(params[12]);
				company.setProvince(params[13]);
				company.setCity(params[14]);
				company.setDistrict(params[15]);
				company.setAddress(params[16]);
				company.setComType(params[17]);
				company.setNature(params[18]);
				company.setIndustry(params[19]);
				break;
			case 2:
			case 3:
			case 4:
				company.setLinkman(params[11]);
				company.setScale(params[12]);
				company.setProvince(params[13]);
				company.setCity(params[14]);
				company.setDistrict(params[15]);
				company.setAddress(params[16]);
				break;
			case 5:
				company.setIdNumber(params[11]);
				break;
			}
			Gson gson = new Gson();
			// Gson builds the JSON text from the entity, and it is parsed back into a JSONObject
			// because the HTTP helper takes one; if parsing throws, jObj stays null and that null
			// is what is passed to the helper.
			String json = gson.toJson(company);
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpUtils.requestByPost(url, jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			customLoadingDialog.dismiss();
			// A null or blank reply is reported as a network failure.
			if (result == null || result.trim().equals("")) {
				MyToast.makeText(CompanyWriteBasicInfoActivity.this,
						"注册失败，请检查网络或稍后重试");
			} else {
				// The resultCode is read with -1 as default and turned into text, so a reply
				// lacking it becomes "-1" and matches none of the branches below, leaving the form
				// open with no message.
				String resultCode = "" + JsonUtils.getObjectFromJson(result,
						null, "resultCode", -1);
				if ("0".equals(resultCode)) {
					// On success the comId is stored in the application object and accountType in
					// private preferences before the manager screen starts.
					MyApplication myApplication = (MyApplication) getApplication();
					myApplication.setComId(Integer.parseInt(comId));
					SharedPreferences sharedPreferences = getSharedPreferences(
							"com.torvovo.cloudresumeenterprise.activity_company",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("accountType", accountType);
					editor.commit();
					intent = new Intent(CompanyWriteBasicInfoActivity.this,
							CompanyManagerActivity.class);
					startActivity(intent);
					intent = new Intent();
					// The LoginOk broadcast and closing the login activity run before this page
					// finishes, so the manager screen is left on top of the stack.
					intent.setAction("LoginOk");
					sendBroadcast(intent);
					CompanyLoginActivity.instance.finish();
					finish();
				} else if ("1016".equals(resultCode)) {
					MyToast.makeText(CompanyWriteBasicInfoActivity.this,
							"完善信息失败，公司名已被占用");
				} else if ("1034".equals(resultCode)) {
					MyToast.makeText(CompanyWriteBasicInfoActivity.this,
							"完善信息失败，邮箱已被占用");
				} else if ("1005".equals(resultCode)) {
					MyToast.makeText(CompanyWriteBasicInfoActivity.this,
							"完善信息失败，缺少参数");
				} else if ("1002".equals(resultCode)) {
					MyToast.makeText(CompanyWriteBasicInfoActivity.this,
							"完善信息失败");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Bitmaps from the crop results are recycled and dropped when the page closes; each is
		// checked for null and for being already recycled first.
		if (photo1!=null && !photo1.isRecycled()) {
			photo1.recycle();
			photo1 = null;
		}
		if (photo2!=null && !photo2.isRecycled()) {
			photo2.recycle();
			photo2 = null;
		}
		if (photo3!=null && !photo3.isRecycled()) {
			photo3.recycle();
			photo3 = null;
		}
		if (photo4!=null && !photo4.isRecycled()) {
			photo4.recycle();
			photo4 = null;
		}
		System.gc();
		super.onDestroy();
	}
}
