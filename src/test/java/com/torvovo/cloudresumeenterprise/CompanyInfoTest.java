/*
 * End-to-end UI tests of the company profile form, business-licence upload, certification page,
 * settings and owned-company list. Each test logs in or registers through the real screens and
 * opens rows of the 中心 tab through center. For screens started for a result, answer runs the child
 * screen and delivers its result back to the parent. Photo flows go through photo, which writes a
 * small JPEG where the camera or album would and answers the crop request with the decoded bitmap.
 * Before each test, storage is reported mounted and MediaProvider serves the media authority.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.activity.AlterPswActivity;
import com.torvovo.cloudresumeenterprise.activity.AuthenticationPrerogativeActivity;
import com.torvovo.cloudresumeenterprise.activity.ChangeCityActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyLoginActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyWriteBasicInfoActivity;
import com.torvovo.cloudresumeenterprise.activity.JobProfileActivity;
import com.torvovo.cloudresumeenterprise.activity.ListChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.OwnedCompanyActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.RegisterActivity;
import com.torvovo.cloudresumeenterprise.activity.SettingActivity;
import com.torvovo.cloudresumeenterprise.activity.UpdateAuthTypeActivity;
import com.torvovo.cloudresumeenterprise.activity.UpdateAuthTypeWithReristerActivity;
import com.torvovo.cloudresumeenterprise.activity.UpdateCompanyInfoActivity;
import com.torvovo.cloudresumeenterprise.activity.WelcomeActivity;
import com.torvovo.cloudresumeenterprise.entity.NewCompany;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Company information, licence, certification, settings and the owned-company list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyInfoTest extends AppTest {

	/** What the user does on a screen another one started for a result. */
	interface Act<T> {
		/**
		 * Declared to throw Exception so that lambdas can call photo and the other helpers that
		 * declare checked exceptions.
		 */
		void run(T a) throws Exception;
	}

	/** The device's media store, which scans the camera's output file when the camera is asked for a photo. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as loaded. Every other operation returns null or 0 and
		 * stores nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@Test
	public void editCompanyInfoAfterIncompleteLogin() throws Exception {
		// A freshly registered account has an incomplete profile, so the login below leads to the
		// profile form instead of the main screen.
		register("bianji5", "13900000501");
		CompanyLoginActivity login = loginScreen();
		type(login, R.id.et_name, "bianji5");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		UpdateCompanyInfoActivity form = waitNext(login, UpdateCompanyInfoActivity.class);
		// Waits for the loading dialog to close before typing, so that data loaded afterwards does
		// not arrive behind the typed values.
		waitLoaded();
		fillForm(form, "北京编辑网络有限公司");
		click(form, R.id.et_company_description);
		// The description row starts the profile editor for a result. Tapping layout_text must
		// finish that editor, and answer then hands its text back to the form.
		answer(form, JobProfileActivity.class, p -> {
			assertEquals("企业简介", text(p, R.id.tv_header));
			type(p, R.id.et_profile, "我们是一家专注网络服务的公司。");
			click(p, R.id.layout_text);
		});
		click(form, R.id.tr_company_auto);
		// The licence screen asks for an upload. An album photo followed by tv_text finishes it,
		// and the form row then reads 已上传.
		answer(form, UpdateAuthTypeActivity.class, u -> {
			assertEquals("请上传营业执照", text(u, R.id.auth_text));
			photo(u, R.id.authtype_img, false);
			click(u, R.id.tv_text);
		});
		assertEquals("已上传", text(form, R.id.tv_company_auto));
		click(form, R.id.btn_save);
		// A complete form moves on to the main screen, and the success toast has already been
		// shown when that screen starts.
		CompanyManagerActivity main = waitNext(form, CompanyManagerActivity.class);
		assertEquals("修改资料成功", toast());

		// A fresh form is opened, so every value asserted below has made the round trip to the
		// server. The licence row has changed from uploaded to pending review.
		form = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		waitLoaded();
		assertEquals("北京编辑网络有限公司", text(form, R.id.et_company_name));
		assertEquals("民营企业", text(form, R.id.tv_company_ownership));
		assertEquals("计算机软件/硬件", text(form, R.id.tv_company_industry));
		assertEquals("100-499人", text(form, R.id.tv_company_firm_size));
		assertEquals("社会招聘", text(form, R.id.tv_company_recruitment_type));
		assertEquals("赵经理", text(form, R.id.et_company_linkMan));
		assertEquals("北京市北京市", text(form, R.id.tv_company_address));
		assertEquals("海淀路一百号", text(form, R.id.et_detail_address));
		assertEquals("我们是一家专注网络服务的公司。", text(form, R.id.et_company_description));
		assertEquals("待审核", text(form, R.id.tv_company_auto));
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_photo3).getVisibility());
	}

	@Test
	public void companyInfoChecksAndTakenName() {
		CompanyManagerActivity main = login("yunjian", "123456");
		UpdateCompanyInfoActivity form = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		waitLoaded();
		String name = text(form, R.id.et_company_name);
		String description = text(form, R.id.et_company_description);
		// check taps save after each bad value and reads the toast at once. Each field is restored
		// before the next rule is tried, so only the intended rule fails.
		check(form, R.id.et_company_name, "", "请填写您的企业名称");
		// This name is 21 characters, one over the limit of 20 that the message names.
		check(form, R.id.et_company_name, "深圳云简科技有限公司深圳云简科技有限公司深", "请控制企业名在2~20个汉字");
		type(form, R.id.et_company_name, name);
		// 一号楼 is 3 characters, below the minimum of 5.
		check(form, R.id.et_detail_address, "一号楼", "请控制详细地址在5~30个汉字");
		type(form, R.id.et_detail_address, "科技园南区一号楼");
		// 欢迎加入 is 4 characters, below the minimum of 10.
		check(form, R.id.et_company_description, "欢迎加入", "请控制企业简介在10~3000个汉字");
		type(form, R.id.et_company_description, description);
		// A name already used by another account passes the local checks but is refused by the
		// server, so the form stays open.
		type(form, R.id.et_company_name, "北京认证科技有限公司");
		click(form, R.id.btn_save);
		waitToast("修改资料失败，公司名被占用");
		assertFalse(form.isFinishing());
	}

	@Test
	public void photosFillFreeSlotsAndRemovedPhotoIsDeleted() {
		CompanyManagerActivity main = login("renzheng", "222222");
		UpdateCompanyInfoActivity form = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		waitLoaded();
		// Before saving, slot 3 shows its upload view and slot 4 a photo.
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_upload3).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_photo4).getVisibility());
		click(form, R.id.tv_upload3);
		click(form, R.id.btn_save);
		waitToast("修改资料成功");
		assertTrue(form.isFinishing());

		// After saving, the reopened form shows a photo in slot 3 where the upload view was.
		form = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		waitLoaded();
		assertEquals(View.GONE, form.findViewById(R.id.tv_upload3).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_photo3).getVisibility());
	}

	@Test
	public void licenceOnRegistrationGoesToReview() throws Exception {
		CompanyWriteBasicInfoActivity form = register("zhizhao5", "13900000502");
		fillForm(form, "北京执照科技有限公司");
		type(form, R.id.et_company_description, "我们是一家新注册的科技公司。");
		click(form, R.id.tr_company_auto);
		// Confirming before any picture is chosen only toasts the request to upload. The screen
		// stays open so that the camera photo can follow.
		answer(form, UpdateAuthTypeWithReristerActivity.class, u -> {
			click(u, R.id.tv_text);
			assertEquals("请上传营业执照", toast());
			photo(u, R.id.authtype_img, true);
			click(u, R.id.tv_text);
		});
		assertEquals("已上传", text(form, R.id.tv_company_auto));
		click(form, R.id.btn_save);
		CompanyManagerActivity main = waitNext(form, CompanyManagerActivity.class);

		UpdateCompanyInfoActivity info = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		waitLoaded();
		// The licence sent at registration is waiting for review. The licence screen opened from
		// this row shows no prompt, and certification is refused until the company has been
		// reviewed.
		assertEquals("待审核", text(info, R.id.tv_company_auto));
		click(info, R.id.tr_company_auto);
		// Started with next, not answer, because only its prompt text is checked and no result is
		// delivered.
		UpdateAuthTypeActivity licence = next(info, UpdateAuthTypeActivity.class);
		assertEquals("", text(licence, R.id.auth_text));
		center(main, R.id.layout_authentication, AuthenticationPrerogativeActivity.class);
		waitToast("企业还未审核,无法申请认证");
	}

	@Test
	public void licenceScreenWithoutAnImageAsksForOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAuthTypeActivity.class);
		// Started directly with only a company id, so the screen holds no licence image.
		UpdateAuthTypeActivity u = start(UpdateAuthTypeActivity.class, intent.putExtra("comId", "1"));
		click(u, R.id.tv_text);
		assertEquals("请上传营业执照", toast());
		// the crop screen answers OK with nothing
		click(u, R.id.authtype_img);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_album).performClick();
		IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
		// The album answers with a content URI under the authority MediaProvider serves.
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// With still no image, confirming leaves the screen open.
		click(u, R.id.tv_text);
		assertFalse(u.isFinishing());
	}

	@Test
	public void companyInfoOfflineCloses() {
		CompanyManagerActivity main = login("yunjian", "123456");
		// The active network is cleared before the form opens, so the form's connectivity check
		// fails at once and it finishes with a toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UpdateCompanyInfoActivity form = center(main, R.id.ll_companyinfo, UpdateCompanyInfoActivity.class);
		assertEquals("当前设备没有网络连接！", toast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void certificationStates() {
		AuthenticationPrerogativeActivity a = certPage("yunjian", "123456");
		assertEquals("尊敬的用户！您已经认证。", text(a, R.id.tv_title));
		assertEquals("认证会员到期日：2030-12-31", text(a, R.id.tv_time));
		a = certPage("shenhe", "333333");
		assertEquals("尊敬的用户！您的认证信息正在审核中。", text(a, R.id.tv_title));
		// A pending account gets no expiry line and a confirm button that cannot be clicked.
		assertEquals(View.GONE, a.findViewById(R.id.tv_time).getVisibility());
		assertFalse(a.findViewById(R.id.btn_sure).isClickable());
	}

	@Test
	public void certificateUploadsAndUnpaidMembershipStays() throws Exception {
		// Set before the page opens, so the payment step below reports an unpaid result.
		PayTask.setAnswerPaid(false);
		AuthenticationPrerogativeActivity a = certPage("renzheng", "222222");
		assertEquals("上传材料证明认证身份", text(a, R.id.tv_title));
		assertEquals("请上传组织机构代码证", text(a, R.id.tv_tips));
		// Confirming before a certificate is uploaded only repeats the tip as a toast.
		click(a, R.id.btn_sure);
		assertEquals("请上传组织机构代码证", toast());
		photo(a, R.id.iv_picture, false);
		// The upload starts as soon as the crop result arrives; no separate submit is needed.
		waitToast("上传成功");
		click(a, R.id.btn_sure);
		View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("你当前选择的为认证会员业务，需要支付300元", text(pay, R.id.tv_pay_info));
		pay.findViewById(R.id.go_pay).performClick();
		// Waits for any toast after the upload message, then checks that it is not payment
		// success. The page stays open.
		waitFor(() -> !"上传成功".equals(toast()));
		assertNotEquals("支付成功", toast());
		assertFalse(a.isFinishing());

		// Reopening shows that membership was not granted: the title is unchanged, and the upload
		// view stays hidden because a certificate is already stored.
		a = certPage("renzheng", "222222");
		assertEquals("上传材料证明认证身份", text(a, R.id.tv_title));
		assertEquals(View.GONE, a.findViewById(R.id.iv_upload).getVisibility());
	}

	@Test
	public void settingsPushSwitchAndImageCache() throws Exception {
		// The company preferences file holds the push switch. It is read directly to see what the
		// settings screen wrote.
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", 0);

		CompanyManagerActivity main = login("yunjian", "123456");
		// the 中心 tab loads the company's logo into the image cache
		click(main, R.id.tv_center);
		// The disk cache is keyed by URL, so this exact address must match the one the 中心 tab
		// loads.
		String logo = "http://img.site.example/com/1/logo.png";
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(logo).exists());
		SettingActivity s = center(main, R.id.layout_setting, SettingActivity.class);
		assertTrue(text(s, R.id.tv_clear_cache).startsWith("当前共有缓存"));
		// Clearing empties the image loader's disk cache, so the logo file no longer exists
		// afterwards.
		click(s, R.id.tr_clear_cache);
		assertEquals("没有发现缓存文件", text(s, R.id.tv_clear_cache));
		assertFalse(ImageLoader.getInstance().getDiskCache().get(logo).exists());
		click(s, R.id.iv_push_message);
		// The default passed is true, so reading false proves the tap stored the switch as off.
		assertFalse(prefs.getBoolean("receive_push_message", true));

		// A freshly opened settings screen draws the push label in light gray, which shows that it
		// reads the stored off value. A second tap stores true again.
		s = center(main, R.id.layout_setting, SettingActivity.class);
		assertEquals(s.getResources().getColor(R.color.text_color_light_gray),
				((TextView) s.findViewById(R.id.tv_push_message)).getCurrentTextColor());
		click(s, R.id.iv_push_message);
		assertTrue(prefs.getBoolean("receive_push_message", false));
	}

	@Test
	public void settingsPasswordAndLogout() {
		CompanyManagerActivity main = login("yunjian", "123456");
		// The push alias is set in the background after login. Waiting for it ensures logout has
		// an alias to clear.
		waitFor(() -> "1".equals(PushAgent.getInstance(main).getAlias()));
		SettingActivity s = center(main, R.id.layout_setting, SettingActivity.class);
		click(s, R.id.tr_alter_psw);
		AlterPswActivity alter = next(s, AlterPswActivity.class);
		// 000000 is not this account's password, so the server refuses the change and no password
		// is altered.
		type(alter, R.id.et_current_password, "000000");
		type(alter, R.id.et_new_password, "1234567");
		type(alter, R.id.et_confirm_password, "1234567");
		click(alter, R.id.btn_ok);
		waitToast("修改失败，当前密码错误");

		// Logout must finish both screens, clear the push alias, empty the company preferences and
		// reset the company id to 0. A fresh start then shows login again.
		click(s, R.id.tr_exit);
		waitToast("退出当前账户成功");
		assertTrue(s.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(PushAgent.getInstance(main).getAlias());
		assertTrue(RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.torvovo.cloudresumeenterprise.activity_company", 0).getAll().isEmpty());
		assertEquals(0, MyApplication.getComId());
		next(start(WelcomeActivity.class, new Intent()), CompanyLoginActivity.class);
	}

	@Test
	public void ownedCompanyOpensWithHrId() {
		login("yunjian", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnedCompanyActivity.class);
		OwnedCompanyActivity owned = start(OwnedCompanyActivity.class, intent.putExtra("hrId", 7));
		waitLoaded();
		assertEquals("所属公司", text(owned, R.id.tv_header));
		ListView list = (ListView) owned.findViewById(R.id.list_company);
		// Counts data rows only, excluding header and footer views. The single company sits at
		// adapter position 1, right after a header.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("北京审核咨询有限公司", ((NewCompany) list.getAdapter().getItem(1)).getComName());
		assertFalse(owned.isFinishing());

		// Without an hrId the screen cannot load, so it finishes with a generic error toast.
		owned = start(OwnedCompanyActivity.class, new Intent(RuntimeEnvironment.getApplication(), OwnedCompanyActivity.class));
		assertTrue(owned.isFinishing());
		assertEquals("程序异常，请稍后重试", toast());
	}

	// ---- helpers ----

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from a popup's content view, which belongs to no activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the screen's loading dialog has gone. */
	private static void waitLoaded() {
		// Reads the latest dialog of any screen, so it must be called after the screen that shows
		// the loading dialog has started. If no dialog was ever shown, getLatestDialog returns
		// null.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the text into a field of the company form, taps save and checks the message. */
	private static void check(Activity form, int id, String text, String message) {
		type(form, id, text);
		click(form, R.id.btn_save);
		// The toast is read right away because the validation runs synchronously in the click
		// handler.
		assertEquals(message, toast());
	}

	/** Opens the 中心 tab of the main screen and taps one of its rows. */
	private static <T extends Activity> T center(CompanyManagerActivity main, int row, Class<T> c) {
		click(main, R.id.tv_center);
		// Idling lets the tab switch finish, so the tab's content is in place when the row is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, row);
		return next(main, c);
	}

	/** Logs in and opens the certification page once its state has come. */
	private static AuthenticationPrerogativeActivity certPage(String name, String password) {
		AuthenticationPrerogativeActivity a = center(login(name, password), R.id.layout_authentication,
				AuthenticationPrerogativeActivity.class);
		// tv_title appears only once the page's state has arrived, so its presence marks the page
		// as loaded.
		waitFor(() -> a.findViewById(R.id.tv_title) != null);
		return a;
	}

	/** Plays the part of the screen a started for a result: starts it, lets the user act, hands back its result. */
	private static <T extends Activity> void answer(Activity a, Class<T> c, Act<T> act) throws Exception {
		// Pops the for-result entry, and also the plain started-activity entry recorded for the
		// same start, so later next calls do not see this screen.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		T screen = start(c, started.intent);
		act.run(screen);
		// The child must have finished itself. Its result code and intent are then delivered to a,
		// as onActivityResult would receive them.
		assertTrue(screen.isFinishing());
		shadowOf(a).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps a picture, chooses the camera or the album, and plays their part and the crop's with a small image. */
	private static void photo(Activity a, int id, boolean camera) throws Exception {
		click(a, id);
		// The menu is taken as the application's latest popup window, so it must be the one the
		// click just opened.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(camera ? R.id.tv_photograph : R.id.tv_album).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		// For the camera, the file path comes from the EXTRA_OUTPUT URI the screen chose. For the
		// album, a file in the cache directory is used and its URI is returned as the pick's data.
		File file = camera ? new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		file.getParentFile().mkdirs();
		// A solid 24×24 image saved as JPEG at quality 90. Blue marks the camera path and green
		// the album path.
		Bitmap image = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		image.eraseColor(camera ? Color.BLUE : Color.GREEN);
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera answers with no data intent, since it wrote to EXTRA_OUTPUT. The album
		// answers with the file's URI.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		// Both paths must lead to a crop request for the same file.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(file), crop.intent.getData());
		byte[] bytes = Files.readAllBytes(file.toPath());
		Bitmap cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The crop answers with the bitmap in the "data" extra, decoded from the file just
		// written.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// 300 ms of looper time lets delayed posts after the crop run before the caller checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Chooses the item at the position in the list a row of the form opens. */
	private static void choose(Activity form, int row, final int position) throws Exception {
		click(form, row);
		answer(form, ListChooseActivity.class,
				c -> shadowOf((ListView) c.findViewById(R.id.list_choose)).performItemClick(position));
	}

	/** Fills the company form of a type-1 account: logo by camera, one photo from the album, lists, address. */
	private static void fillForm(Activity form, String name) throws Exception {
		photo(form, R.id.com_logo, true);
		// The logo taken by camera hides tv_upload1, which shows the logo slot is filled.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.tv_upload1).getVisibility());
		photo(form, R.id.iv_photo2, false);
		type(form, R.id.et_company_name, name);
		choose(form, R.id.tr_company_ownership, 1);
		choose(form, R.id.tr_company_industry, 1);
		choose(form, R.id.tr_company_firm_size, 2);
		choose(form, R.id.tr_company_recruitment_type, 0);
		type(form, R.id.et_company_linkMan, "赵经理");
		click(form, R.id.tr_company_address);
		// Confirming the city picker unchanged returns its default, which the form shows as
		// 北京市北京市.
		answer(form, ChangeCityActivity.class, c -> click(c, R.id.tv_city_sure));
		assertEquals("北京市北京市", text(form, R.id.tv_company_address));
		type(form, R.id.et_detail_address, "海淀路一百号");
	}

	/** Registers a new 企业 account from the login screen; returns the 完善信息 form that follows. */
	private static CompanyWriteBasicInfoActivity register(String name, String phone) throws Exception {
		CompanyLoginActivity login = loginScreen();
		click(login, R.id.layout_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg, R.id.tr_account_type);
		answer(reg, ListChooseActivity.class,
				c -> shadowOf((ListView) c.findViewById(R.id.list_choose)).performItemClick(0));
		type(reg, R.id.et_name, name);
		type(reg, R.id.et_password, "123456");
		type(reg, R.id.et_email, name + "@mail.example");
		type(reg, R.id.et_phone_number, phone);
		// The last code is remembered before requesting a new one, so codes left by earlier tests
		// on the same number are ignored.
		final String old = sms(phone);
		click(reg, R.id.tv_get_verification_code);
		// sms is read twice per check; both reads see the file as it is at that moment, and null
		// means nothing has arrived yet.
		waitFor(() -> sms(phone) != null && !sms(phone).equals(old));
		type(reg, R.id.et_verification_code, sms(phone));
		click(reg, R.id.btn_next);
		return waitNext(reg, CompanyWriteBasicInfoActivity.class);
	}
}
