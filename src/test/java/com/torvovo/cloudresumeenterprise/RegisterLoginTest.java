/*
 * Walks the account screens end to end against the test server: login success and refusals,
 * registration followed by the company form with its photo slots, password recovery and change,
 * completing a temporary account and the 中心 tab, plus direct checks of ListChoose's parameter
 * lookup and JsonUtils' reply parsing. The helpers chain screens as a user would: choose and pick
 * start a chooser from the intent the screen launched for a result, let the test act on it and
 * feed its result back, and code waits out the SMS countdown before reading the new code. register
 * and fillInfo build a fresh account that later steps log into. Names and phone numbers come from
 * System.nanoTime, so repeated runs against the same server do not collide.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.AlterPswActivity;
import com.torvovo.cloudresumeenterprise.activity.ChangeCityActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyLoginActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyWriteBasicInfoActivity;
import com.torvovo.cloudresumeenterprise.activity.ForgotPasswordActivity;
import com.torvovo.cloudresumeenterprise.activity.ListChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.RegisterActivity;
import com.torvovo.cloudresumeenterprise.activity.SettingActivity;
import com.torvovo.cloudresumeenterprise.activity.TempAccountUpdateActivity;
import com.torvovo.cloudresumeenterprise.activity.UpdateCompanyInfoActivity;
import com.torvovo.cloudresumeenterprise.activity.WebActivity;
import com.torvovo.cloudresumeenterprise.entity.NewCompany;
import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.ListChoose;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Log in, register (with the company information that follows), recover and change the password,
 * complete a temporary account and the 中心 tab, on the stand-in server; and the parameter file and
 * reply parsing that these screens rest on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterLoginTest extends AppTest {

	@Test
	public void loginShowsManageRowsOfAccountType() {
		// The list is taken before the action, so the calls that action makes end up in what
		// overHttps scans.
		List<URI> calls = connections();
		CompanyManagerActivity main = login("yunjian", "123456");
		assertTrue(overHttps(calls, "api.example/cloudresume_db/restful/user/comLogin"));
		waitToast("登录成功");
		// After a successful login the password is not kept in the shared preferences.
		assertNull(main.getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", 0)
				.getString("comPsw", null));
		// For this 企业 account the two company rows show while the hr and school rows stay hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_company1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_company2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_hr).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_school).getVisibility());
		click(main, R.id.ll_company_service);
		WebActivity web = next(main, WebActivity.class);
		assertEquals("招聘服务", text(web, R.id.tv_header));
		// getLastLoadedUrl is the URL last passed to loadUrl on that WebView.
		assertEquals(Constants.COMPANY_HR_SERVICE,
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void loginRefusalsAndIncompleteCompany() {
		CompanyLoginActivity login = loginScreen();
		// Empty fields are checked locally, name before password, so toast() can read the message
		// at once without waiting.
		click(login, R.id.btn_login);
		assertEquals("用户名不能为空！", toast());
		type(login, R.id.et_name, "yunjian");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空！", toast());
		type(login, R.id.et_password, "1234567");
		click(login, R.id.btn_login);
		// Wrong password and unknown name are answered by the server, hence waitToast.
		waitToast("登录失败，密码错误");
		// The unique suffix makes a name that does not exist.
		type(login, R.id.et_name, "nobody" + unique());
		click(login, R.id.btn_login);
		waitToast("登录失败，用户名不存在");
		// This account has no company information yet, so login leads to UpdateCompanyInfoActivity
		// with flag "intent".
		type(login, R.id.et_name, "xinqiye");
		type(login, R.id.et_password, "111111");
		click(login, R.id.btn_login);
		UpdateCompanyInfoActivity info = waitNext(login, UpdateCompanyInfoActivity.class);
		assertEquals("intent", info.getIntent().getStringExtra("flag"));
	}

	@Test
	public void registerFillInfoThenLogIn() {
		List<URI> calls = connections();
		String name = "r" + unique();
		// register returns the company form, and fillInfo saves it and returns the main screen.
		CompanyManagerActivity main = fillInfo(register(name, "pw" + name, phone()), name);
		assertTrue(overHttps(calls, "register-service.example/cloudresume_db/restful/com/registCom"));
		click(main, R.id.tv_center);
		// The 中心 tab loads the company from the server, so the test waits for the name.
		waitFor(() -> ("测试" + name).equals(text(main, R.id.tv_company_name)));
		// A new company starts with a zero balance and unverified.
		assertEquals("0米粒", text(main, R.id.tv_money));
		assertEquals("未认证", text(main, R.id.tv_authentication));
		// Logging in again from a fresh login screen proves the new account and its password work.
		login(name, "pw" + name);
	}

	@Test
	public void registerRefusals() {
		CompanyLoginActivity login = loginScreen();
		click(login, R.id.layout_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Position 1 of the account type list is 人力资源公司, matching the order checked in
		// parameterFileThroughListChoose.
		choose(reg, R.id.tr_account_type, 1);
		assertEquals("人力资源公司", text(reg, R.id.tv_account_type));
		type(reg, R.id.et_name, "yunjian");
		type(reg, R.id.et_password, "123456");
		type(reg, R.id.et_email, "r" + unique() + "@mail.example");
		type(reg, R.id.et_phone_number, "13800000001");
		// The occupied phone is refused already at the code request.
		click(reg, R.id.tv_get_verification_code);
		waitToast("获取验证码失败，手机号被占用");
		type(reg, R.id.et_phone_number, phone());
		String code = code(reg);
		// Appending "1" makes a code that can never equal the real one.
		type(reg, R.id.et_verification_code, code + "1");
		click(reg, R.id.btn_next);
		waitToast("验证码不正确");
		type(reg, R.id.et_verification_code, code);
		click(reg, R.id.btn_next);
		waitToast("注册失败，用户名已被占用");
		type(reg, R.id.et_name, "r" + unique());
		type(reg, R.id.et_email, "hr@yunjian.example");
		// A fresh code is requested; the helper first lets the previous countdown run out.
		type(reg, R.id.et_verification_code, code(reg));
		click(reg, R.id.btn_next);
		waitToast("注册失败，邮箱已注册");
	}

	@Test
	public void recoverPassword() {
		String name = "f" + unique();
		String phone = phone();
		register(name, "pw" + name, phone);
		// The list is taken after registering, so only the recovery's calls are checked.
		List<URI> calls = connections();
		CompanyLoginActivity login = loginScreen();
		click(login, R.id.layout_gorget_psw);
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
		// A newly made phone number is not registered, so the server refuses the change.
		type(forgot, R.id.et_phone_number, phone());
		type(forgot, R.id.et_newPassword, "new" + name);
		type(forgot, R.id.et_verification_code, code(forgot));
		click(forgot, R.id.btn_ok);
		waitToast("修改失败，该手机号尚未注册");
		type(forgot, R.id.et_phone_number, phone);
		String code = code(forgot);
		type(forgot, R.id.et_verification_code, code + "1");
		click(forgot, R.id.btn_ok);
		waitToast("验证码不正确");
		type(forgot, R.id.et_verification_code, code);
		click(forgot, R.id.btn_ok);
		waitToast("修改成功，请使用新密码重新登录");
		// A successful change finishes the screen.
		assertTrue(forgot.isFinishing());
		assertTrue(overHttps(calls, "api.example/cloudresume_db/restful/user/lookComUserPsw"));
		// The old password is refused once the new one is set.
		assertEquals("登录失败，密码错误", loginRefused(name, "pw" + name));
		login = loginScreen();
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, "new" + name);
		click(login, R.id.btn_login);
		// With the new password the account logs in; it has no company information, so it lands on
		// UpdateCompanyInfoActivity.
		waitNext(login, UpdateCompanyInfoActivity.class);
	}

	@Test
	public void changePasswordFromSettings() {
		String name = "a" + unique();
		CompanyManagerActivity main = fillInfo(register(name, "pw" + name, phone()), name);
		click(main, R.id.tv_center);
		// The tab's content is built after the click, so the test waits for the settings row to
		// exist.
		waitFor(() -> main.findViewById(R.id.layout_setting) != null);
		click(main, R.id.layout_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.tr_alter_psw);
		AlterPswActivity alter = next(setting, AlterPswActivity.class);
		// Taken after navigating, so only the password change's calls are checked.
		List<URI> calls = connections();
		type(alter, R.id.et_current_password, "wrong" + name);
		type(alter, R.id.et_new_password, "new" + name);
		type(alter, R.id.et_confirm_password, "new" + name);
		click(alter, R.id.btn_ok);
		waitToast("修改失败，当前密码错误");
		type(alter, R.id.et_current_password, "pw" + name);
		click(alter, R.id.btn_ok);
		waitToast("修改成功！");
		assertTrue(alter.isFinishing());
		assertTrue(overHttps(calls, "app.example/cloudresume_db/restful/user/updComUserPsw"));
		assertEquals("登录失败，密码错误", loginRefused(name, "pw" + name));
		login(name, "new" + name);
	}

	@Test
	public void completeTemporaryAccount() {
		List<URI> calls = connections();
		CompanyLoginActivity login = loginScreen();
		type(login, R.id.et_name, "temp0004");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// A temporary account is sent to TempAccountUpdateActivity instead of the main screen.
		TempAccountUpdateActivity temp = waitNext(login, TempAccountUpdateActivity.class);
		assertEquals("完善账号信息", text(temp, R.id.tv_header));
		choose(temp, R.id.tr_account_type, 0);
		type(temp, R.id.et_new_password, "done0004");
		type(temp, R.id.et_sure_password, "done0004");
		type(temp, R.id.et_email, "hr@yunjian.example");
		type(temp, R.id.et_phone_number, phone());
		type(temp, R.id.et_verification_code, code(temp));
		click(temp, R.id.btn_ok);
		waitToast("完善账号信息失败，邮箱已被占用");
		type(temp, R.id.et_email, "t" + unique() + "@mail.example");
		type(temp, R.id.et_verification_code, code(temp));
		click(temp, R.id.btn_ok);
		waitToast("完善账号信息成功，请继续完善企业信息");
		assertTrue(overHttps(calls, "cloud.example/cloudresume_db/restful/com/tempComfinRegist"));
		waitNext(temp, UpdateCompanyInfoActivity.class);
		// Completing the account replaces its old password.
		assertEquals("登录失败，密码错误", loginRefused("temp0004", "654321"));
		login = loginScreen();
		type(login, R.id.et_name, "temp0004");
		type(login, R.id.et_password, "done0004");
		click(login, R.id.btn_login);
		waitNext(login, UpdateCompanyInfoActivity.class);
	}

	@Test
	public void centerTabShowsCompany() {
		CompanyManagerActivity main = login("yunjian", "123456");
		click(main, R.id.tv_center);
		waitFor(() -> "深圳云简科技有限公司".equals(text(main, R.id.tv_company_name)));
		assertEquals("企业", text(main, R.id.tv_company_authentication));
		assertEquals("已认证", text(main, R.id.tv_authentication));
		// Only the balance's form is checked: digits followed by 米粒.
		assertTrue(text(main, R.id.tv_money).matches("[0-9]+米粒"));
		ImageView logo = (ImageView) main.findViewById(R.id.iv_company_avatar);
		// The logo arrives asynchronously; the test waits until it is set as a bitmap 48 pixels
		// wide.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void parameterFileThroughListChoose() {
		assertEquals("学校", ListChoose.getParaName(RuntimeEnvironment.getApplication(), Constants.COMPANY_ACCOUNT_TYPE, "4"));
		// An unknown code gives an empty string, not null.
		assertEquals("", ListChoose.getParaName(RuntimeEnvironment.getApplication(), Constants.COMPANY_ACCOUNT_TYPE, "9"));
		List<String> types = ListChoose.getParaList(RuntimeEnvironment.getApplication(), Constants.COMPANY_ACCOUNT_TYPE);
		// getParaList returns entries as "code*name", in the parameter file's order.
		assertEquals("[1*企业, 2*人力资源公司, 3*咨询公司, 4*学校, 5*个人讲师]", types.toString());
	}

	@Test
	public void replyTakenApartByJsonUtils() {
		String reply = "{\"resultCode\":0,\"comId\":12,\"company\":{\"comId\":\"12\",\"comName\":\"云简\"},"
				+ "\"list\":[{\"comName\":\"甲\"},{\"comName\":\"乙\"}]}";
		// The last argument selects the shape: -1 returns a plain value, 0 fills the given
		// instance, 1 returns a list of its type.
		assertEquals("0", "" + JsonUtils.getObjectFromJson(reply, null, "resultCode", -1));
		// The value is concatenated into a string first, since the call does not fix its type.
		assertEquals(12, Integer.parseInt("" + JsonUtils.getObjectFromJson(reply, null, "comId", -1)));
		// A missing key gives null.
		assertNull(JsonUtils.getObjectFromJson(reply, null, "mobile_code", -1));
		NewCompany company = (NewCompany) JsonUtils.getObjectFromJson(reply, new NewCompany(), "company", 0);
		assertEquals("云简", company.getComName());
		@SuppressWarnings("unchecked")
		List<NewCompany> list = (List<NewCompany>) JsonUtils.getObjectFromJson(reply, new NewCompany(), "list", 1);
		assertEquals("乙", list.get(1).getComName());
		// A missing list key gives null too.
		assertNull(JsonUtils.getObjectFromJson(reply, new NewCompany(), "jobs", 1));
	}

	// ---- helpers ----

	/** Whether the app made the call, over https alone. */
	private static boolean overHttps(List<URI> calls, String path) {
		String s = calls.toString();
		return s.contains("https://" + path) && !s.contains("http://" + path);
	}

	private static String unique() {
		// The last eight digits of nanoTime: 123456789012345 % 100000000 = 89012345.
		return String.valueOf(System.nanoTime() % 100000000L);
	}

	private static String phone() {
		// %08d pads to eight digits, so the number always has 11: 12345 becomes 13900012345.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the result to what the screen started for a result last (a picker, the album, the crop). */
	private static void answer(Activity from, Intent data) {
		// Pops the for-result record of the latest start.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Pops the same start from the plain started-intents queue, so a later next() does not see
		// it.
		shadowOf(from).getNextStartedActivity();
		// receiveResult delivers RESULT_OK with data to the screen's onActivityResult under the
		// request code the intent was started with.
		shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data);
	}

	/** Lets the user act on the screen that was started for a result, then hands its result back. */
	private static <T extends Activity> void pick(Activity from, Class<T> c, Consumer<T> user) {
		// peek does not consume the record, so answer can still pop it afterwards.
		IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		T picker = start(c, started.intent);
		user.accept(picker);
		// The picker must finish itself after the user's action.
		assertTrue(picker.isFinishing());
		answer(from, shadowOf(picker).getResultIntent());
	}

	/** Taps a row that opens ListChooseActivity and chooses its entry at position. */
	private static void choose(Activity from, int row, int position) {
		click(from, row);
		pick(from, ListChooseActivity.class, a -> {
			ListView list = (ListView) a.findViewById(R.id.list_choose);
			// The row view is passed as null, so this relies on the chooser's listener using only
			// the position.
			list.performItemClick(null, position, position);
		});
	}

	/** Picks a photo from the album for a photo slot, through CameraView (closed after its exit animation) and the crop. */
	private static void photo(Activity a, int slot) {
		click(a, slot);
		// The slot's tap shows a popup; tv_album chooses the album.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_album).performClick();
		// 300 ms of looper time lets the exit animation run so the popup closes before the album
		// start is answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The first answer is the album's pick, a content URI.
		answer(a, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		// The second answer is the crop's result: a 20x20 bitmap in the "data" extra.
		answer(a, new Intent().putExtra("data", picture));
	}

	/** Asks for an SMS code (after the countdown of an earlier one ran out) and returns it. */
	private static String code(Activity a) {
		// 61 seconds of looper time outlasts the resend countdown, so the button accepts a new
		// request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The last code sent to this phone is kept so the wait below can tell when a new one has
		// arrived.
		String phone = text(a, R.id.et_phone_number), old = sms(phone);
		click(a, R.id.tv_get_verification_code);
		// Done once the button shows the countdown text and a different code has arrived for the
		// phone.
		waitFor(() -> text(a, R.id.tv_get_verification_code).endsWith("秒后再次发送") && !Objects.equals(sms(phone), old));
		return sms(phone);
	}

	/** Registers an 企业 account from the login screen; returns the company information form. */
	private static CompanyWriteBasicInfoActivity register(String name, String password, String phone) {
		CompanyLoginActivity login = loginScreen();
		click(login, R.id.layout_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Position 0 of the account type list is 企业.
		choose(reg, R.id.tr_account_type, 0);
		type(reg, R.id.et_name, name);
		type(reg, R.id.et_password, password);
		type(reg, R.id.et_email, name + "@mail.example");
		type(reg, R.id.et_phone_number, phone);
		type(reg, R.id.et_verification_code, code(reg));
		click(reg, R.id.btn_next);
		CompanyWriteBasicInfoActivity info = waitNext(reg, CompanyWriteBasicInfoActivity.class);
		// The form is already showing, so the toast can be read directly.
		assertEquals("注册成功，请继续完善企业信息", toast());
		return info;
	}

	/** Fills the company information form of an 企业 and saves it; returns the main screen. */
	private static CompanyManagerActivity fillInfo(CompanyWriteBasicInfoActivity info, String name) {
		photo(info, R.id.com_logo);
		photo(info, R.id.iv_photo2);
		type(info, R.id.et_company_name, "测试" + name);
		choose(info, R.id.tr_company_ownership, 0);
		choose(info, R.id.tr_company_industry, 0);
		choose(info, R.id.tr_company_firm_size, 0);
		choose(info, R.id.tr_company_recruitment_type, 0);
		type(info, R.id.et_company_linkMan, "李经理");
		click(info, R.id.tr_company_address);
		// ChangeCityActivity is confirmed with tv_city_sure, keeping the city it preselects.
		pick(info, ChangeCityActivity.class, a -> click(a, R.id.tv_city_sure));
		type(info, R.id.et_detail_address, "科技园路一号");
		type(info, R.id.et_company_description, "一家做测试的公司，欢迎加入我们。");
		click(info, R.id.btn_save);
		return waitNext(info, CompanyManagerActivity.class);
	}

	/** Logs in from the app's start with a refused password; returns the message shown. */
	private static String loginRefused(String name, String password) {
		CompanyLoginActivity login = loginScreen();
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// Waits for any login failure toast and returns it, so the caller asserts which refusal it
		// was.
		waitFor(() -> toast().startsWith("登录失败"));
		return toast();
	}
}
