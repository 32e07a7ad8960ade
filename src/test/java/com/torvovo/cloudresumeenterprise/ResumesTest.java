/*
 * Exercises the resume screens as the yunjian company against the server's resume data: condition
 * search, suitable matches, nearby job hunters from a shadowed location, the 消息 tab's lists, the
 * resume detail with buying and marking unsuitable, and the interview invitation. Pickers are
 * started by clicks on the calling screen, acted on, then their finished result is handed back
 * with back. Lists are read by waitRows, which renders every adapter row outside the list and
 * joins its visible texts with " | ", so assertions match substrings of those strings. detail
 * finds a row by a name in that text and taps it by adapter position, counting the list's headers.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.AgeRangeActivity;
import com.torvovo.cloudresumeenterprise.activity.ChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.CloudResumeDetailActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyLoginActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyResumesActivity;
import com.torvovo.cloudresumeenterprise.activity.InterviewOnlineActivity;
import com.torvovo.cloudresumeenterprise.activity.JobTypeActivity;
import com.torvovo.cloudresumeenterprise.activity.ListChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.ListDialogActivity;
import com.torvovo.cloudresumeenterprise.activity.NearbyJobhunterActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.SearchResultActivity;
import com.torvovo.cloudresumeenterprise.activity.SearchResumeConditionAvtivity;
import com.torvovo.cloudresumeenterprise.activity.TempAccountUpdateActivity;
import com.torvovo.cloudresumeenterprise.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Resumes: search by conditions and suitable resumes, nearby job hunters by the device's location,
 * the 消息 tab's lists, resume detail with buying, unsuitable and sharing, and the interview invitation.
 * The stand-in server's resumes are in stubs/server/data.json ("resumes").
 */
public class ResumesTest extends AppTest {

	@Test
	public void searchByConditionsListsTheMatches() {
		SearchResumeConditionAvtivity search = search(main());
		click(search, R.id.tr_sex);
		ChooseActivity sex = next(search, ChooseActivity.class);
		// pick taps the row whose text starts with "女 | " and hands the chooser's result back.
		pick(search, sex, (ListView) sex.findViewById(R.id.list_choose), "女");
		click(search, R.id.tr_age);
		AgeRangeActivity age = next(search, AgeRangeActivity.class);
		type(age, R.id.et_start_ages, "20");
		type(age, R.id.et_end_age, "30");
		// tv_text confirms the range and finishes AgeRangeActivity, which back checks.
		click(age, R.id.tv_text);
		back(search, age);
		type(search, R.id.et_workplace, "深圳");
		click(search, R.id.tr_pay);
		ListChooseActivity pay = next(search, ListChooseActivity.class);
		pick(search, pay, (ListView) pay.findViewById(R.id.list_choose), "3000-5000元");
		click(search, R.id.tr_job);
		JobTypeActivity job = next(search, JobTypeActivity.class);
		// Calling onWindowFocusChanged(true) makes the screen show its category popup, read below
		// as the latest popup window.
		job.onWindowFocusChanged(true);
		View popup = latestPopup().getContentView();
		clickItem((ListView) popup.findViewById(R.id.lv_group), "财务/行政");
		// Lets the child list fill for the chosen group before its row is searched.
		shadowOf(Looper.getMainLooper()).idle();
		clickItem((ListView) popup.findViewById(R.id.lv_child), "行政专员");
		back(search, job);
		// The four chosen values, read back and joined by spaces.
		assertEquals("女 20-30岁 3000-5000元 行政专员", text(search, R.id.tv_sex) + " " + text(search, R.id.tv_age)
				+ " " + text(search, R.id.tv_pay) + " " + text(search, R.id.tv_job));

		click(search, R.id.btn_search);
		SearchResultActivity result = next(search, SearchResultActivity.class);
		// waitRows leaves out the XListView's header and footer rows.
		List<String> rows = waitRows(result, R.id.xlistview);
		assertEquals(1, rows.size());
		// A row's text begins with the name followed by " | ".
		assertTrue(rows.get(0), rows.get(0).startsWith("李娜 | ") && rows.get(0).contains("女/大专/24岁/广东梅州"));
	}

	@Test
	public void suitableResumesMatchTheCompanysJobs() {
		SearchResumeConditionAvtivity search = search(main());
		click(search, R.id.tv_suit);
		String rows = waitRows(next(search, SearchResultActivity.class), R.id.xlistview).toString();
		// Checks the whole row list for two names that match and one that does not.
		assertTrue(rows, rows.contains("张伟") && rows.contains("李娜") && !rows.contains("王芳"));
	}

	@Test
	public void nearbyJobHuntersByDistance() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(113.934);
		here.setTime(System.currentTimeMillis());
		// The shadow returns this fix as the last known GPS location; the distances in the rows
		// are measured from it.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SearchResumeConditionAvtivity search = search(main());
		click(search, R.id.tv_nearby);
		NearbyJobhunterActivity nearby = next(search, NearbyJobhunterActivity.class);
		List<String> rows = waitRows(nearby, R.id.list_resumes);
		// Rows come in order of rising distance, as the three values show.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("张伟") && rows.get(0).contains("0.08km"));
		assertTrue(rows.get(1), rows.get(1).contains("王芳") && rows.get(1).contains("0.85km"));
		assertTrue(rows.get(2), rows.get(2).contains("李娜") && rows.get(2).contains("12.74km"));
	}

	@Test
	public void nearbyWithoutLocationSaysSo() {
		// With both providers off there is no fix; the screen shows its failure text and a toast.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SearchResumeConditionAvtivity search = search(main());
		click(search, R.id.tv_nearby);
		final NearbyJobhunterActivity nearby = next(search, NearbyJobhunterActivity.class);
		waitFor(() -> "获取经纬度失败".equals(text(nearby, R.id.tv_loading)));
		assertEquals("定位服务暂不可用，请稍后再试", toast());
	}

	@Test
	public void messageTabListsWhoLookedFollowedAndApplied() {
		CompanyManagerActivity main = main();
		CompanyResumesActivity look = news(main, R.id.ll_look_me);
		assertEquals("查看我的求职者", text(look, R.id.tv_header));
		List<String> rows = waitRows(look, R.id.xlistview);
		// A row's text is the notice and then its time, each followed by " | ".
		assertTrue(rows.get(0), rows.get(0).contains("李娜查看了您的职位：Android开发工程师 | 09-03 14:00"));
		assertTrue(rows.get(1), rows.get(1).contains("张伟查看了您的职位：Android开发工程师"));

		CompanyResumesActivity follow = news(main, R.id.ll_attention_me);
		assertEquals("关注我的求职者", text(follow, R.id.tv_header));
		rows = waitRows(follow, R.id.xlistview);
		assertEquals(2, rows.size());
		assertTrue(rows.get(1), rows.get(1).contains("张伟关注了您的公司"));

		CompanyResumesActivity applied = news(main, R.id.ll_new_resume);
		assertEquals("新简历通知", text(applied, R.id.tv_header));
		String all = waitRows(applied, R.id.xlistview).toString();
		assertTrue(all, all.contains("王芳申请了您的职位：Android开发工程师")
				&& all.contains("张伟 | 男/本科/28岁/湖南长沙 | 15-09-02 09:00"));
	}

	@Test
	public void detailHidesThePhoneUntilBoughtAndShares() {
		CompanyManagerActivity main = main();
		List<URI> connections = connections();
		// The balance is read from the 中心 tab before buying, to compare after.
		int balance = balance(main);
		CloudResumeDetailActivity detail = detail(news(main, R.id.ll_look_me), "张伟");
		assertEquals("男/湖南长沙/本科/28岁", text(detail, R.id.tv_info));
		// The phone is masked with asterisks until the resume is bought.
		assertEquals("139********", text(detail, R.id.tv_phone));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.listview).getVisibility());

		click(detail, R.id.layout_img_text);
		// layout_img_text opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(detail, R.id.rl_interview);
		// options_one on a resume not yet bought asks to buy it first, for 3 米粒.
		latestPopup().getContentView().findViewById(R.id.options_one).performClick();
		View prompt = latestPopup().getContentView();
		assertEquals("购买简历需花费3个米粒", ((TextView) prompt.findViewById(R.id.tv_title)).getText());
		prompt.findViewById(R.id.tv_positive).performClick();
		waitToast("购买成功！");
		assertEquals("13912340001", text(detail, R.id.tv_phone));

		// Reopening the detail still shows the full number, so the purchase is kept by the server.
		assertEquals("13912340001", text(detail(news(main, R.id.ll_look_me), "张伟"), R.id.tv_phone));
		// The balance dropped by exactly the price of 3.
		assertEquals(balance - 3, balance(main));
		String calls = connections.toString();
		// Calls to the company API went over https only.
		assertTrue(calls, calls.contains("https://api.company.example/") && !calls.contains("http://api.company.example/"));
	}

	@Test
	public void buyingIsRefusedWhenBoughtBeforeOrBalanceShort() {
		// A search with no conditions lists every resume.
		SearchResumeConditionAvtivity search = search(main());
		click(search, R.id.btn_search);
		SearchResultActivity all = next(search, SearchResultActivity.class);
		waitRows(all, R.id.xlistview);
		// Two detail screens of the same resume are opened before buying, so the second purchase
		// is refused as already made.
		CloudResumeDetailActivity first = detail(all, "陈静");
		CloudResumeDetailActivity second = detail(all, "陈静");
		buy(first);
		waitToast("购买成功！");
		buy(second);
		waitToast("购买简历失败，简历已经购买过");

		CompanyLoginActivity login = loginScreen();
		type(login, R.id.et_name, "temp0002");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		waitNext(login, TempAccountUpdateActivity.class);
		// the list row's intent: the temporary account (0 米粒) opens 陈静's resume
		final CloudResumeDetailActivity detail = start(CloudResumeDetailActivity.class,
				new Intent(login, CloudResumeDetailActivity.class).putExtra("resumeId", "4"));
		waitFor(() -> detail.findViewById(R.id.rl_interview) != null);
		buy(detail);
		waitToast("购买简历失败，米粒数不足，请前往米粒中心充值");
		// After the refusal the phone stays masked.
		assertEquals("139********", text(detail, R.id.tv_phone));
	}

	@Test
	public void unsuitableResumeLeavesTheApplications() {
		CompanyManagerActivity main = main();
		CloudResumeDetailActivity detail = detail(news(main, R.id.ll_new_resume), "刘洋");
		click(detail, R.id.rl_dispose);
		// options_two marks the resume unsuitable; the detail then finishes and its row leaves the
		// new-resume list.
		latestPopup().getContentView().findViewById(R.id.options_two).performClick();
		waitToast("操作成功");
		assertTrue(detail.isFinishing());
		String rows = waitRows(news(main, R.id.ll_new_resume), R.id.xlistview).toString();
		assertTrue(rows, !rows.contains("刘洋") && rows.contains("王芳"));
	}

	@Test
	public void inviteBoughtResumeToInterview() {
		CloudResumeDetailActivity detail = detail(news(main(), R.id.ll_new_resume), "王芳");
		// This resume is already bought, so the phone shows in full and options_one goes straight
		// to the invitation.
		assertEquals("13912340003", text(detail, R.id.tv_phone));
		click(detail, R.id.rl_interview);
		latestPopup().getContentView().findViewById(R.id.options_one).performClick();
		final InterviewOnlineActivity invite = next(detail, InterviewOnlineActivity.class);
		assertEquals("约王芳面试", text(invite, R.id.tv_name));
		// The company's contact fields load from the server, so the test waits for them.
		waitFor(() -> text(invite, R.id.et_linkman).length() > 0);
		assertEquals("张经理 0755-12345678 深圳市南山区科技园南区一号楼", text(invite, R.id.et_linkman) + " "
				+ text(invite, R.id.et_linkway) + " " + text(invite, R.id.et_palce));
		click(invite, R.id.tv_interview);
		// Without a job name the invitation is refused locally, so the toast is read at once.
		assertEquals("请选择面试职位名", toast());

		click(invite, R.id.tv_job_name);
		ListDialogActivity jobs = next(invite, ListDialogActivity.class);
		pick(invite, jobs, (ListView) jobs.findViewById(R.id.listview), "Android开发工程师");
		assertEquals("Android开发工程师", text(invite, R.id.tv_job_name));
		// Tomorrow is always after today, whenever the test runs.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		click(invite, R.id.tv_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, the same as Calendar.MONTH.
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's listener post its update to the screen.
		shadowOf(Looper.getMainLooper()).idle();
		click(invite, R.id.tv_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10:30", text(invite, R.id.tv_time));

		click(invite, R.id.tv_interview);
		waitToast("邀请面试成功！");
		assertTrue(invite.isFinishing());
	}

	@Test
	public void inviteFromCompanyWithoutJobsSaysSo() {
		CompanyManagerActivity main = login("renli", "222222");
		// the detail's intent for a bought resume; the server sends this company no job list
		final InterviewOnlineActivity invite = start(InterviewOnlineActivity.class, new Intent(main,
				InterviewOnlineActivity.class).putExtra("comId", "8").putExtra("resumeId", "3").putExtra("photo", "")
				.putExtra("name", "王芳"));
		// The contact fields show the screen has loaded its data before the job name is tapped.
		waitFor(() -> text(invite, R.id.et_linkman).length() > 0);
		click(invite, R.id.tv_job_name);
		// Without a job list the job name tap only shows a toast.
		assertEquals("暂未发布职位", toast());
	}

	// ---- helpers ----

	private static CompanyManagerActivity main() {
		CompanyManagerActivity main = login("yunjian", "123456");
		// Runs what the login posted to the main looper before tests use the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The 管理 tab's 搜索人才 row. */
	private static SearchResumeConditionAvtivity search(CompanyManagerActivity main) {
		click(main, R.id.layout_manage);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.ll_search_resume);
		return next(main, SearchResumeConditionAvtivity.class);
	}

	/** A row of the 消息 tab. */
	private static CompanyResumesActivity news(CompanyManagerActivity main, int row) {
		click(main, R.id.layout_message);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, row);
		return next(main, CompanyResumesActivity.class);
	}

	/** The 中心 tab's balance. */
	private static int balance(final CompanyManagerActivity main) {
		click(main, R.id.tv_center);
		waitFor(() -> text(main, R.id.tv_money).endsWith("米粒"));
		String money = text(main, R.id.tv_money);
		// Strips the two-character 米粒 suffix: "120米粒" gives 120.
		return Integer.parseInt(money.substring(0, money.length() - 2));
	}

	/** Taps the list's row that shows the name and waits for the resume detail. */
	private static CloudResumeDetailActivity detail(Activity list, String name) {
		// Search results and company resume lists use xlistview, the nearby screen list_resumes;
		// either is cast to XListView.
		int id = list instanceof SearchResultActivity || list instanceof CompanyResumesActivity ? R.id.xlistview
				: R.id.list_resumes;
		List<String> rows = waitRows(list, id);
		XListView view = (XListView) list.findViewById(id);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(name)) {
				// The row index excludes headers, so the header count is added: the second row
				// under one header is position 2.
				view.performItemClick(null, i + view.getHeaderViewsCount(), 0);
				break;
			}
		}
		final CloudResumeDetailActivity detail = next(list, CloudResumeDetailActivity.class);
		// Waits until the detail has built its views.
		waitFor(() -> detail.findViewById(R.id.tv_phone) != null);
		return detail;
	}

	/** 通知面试 -> 在线通知 on a resume not bought, then 确认购买. */
	private static void buy(CloudResumeDetailActivity detail) {
		click(detail, R.id.rl_interview);
		latestPopup().getContentView().findViewById(R.id.options_one).performClick();
		// The second popup is the price prompt; tv_positive confirms the purchase.
		latestPopup().getContentView().findViewById(R.id.tv_positive).performClick();
	}

	/** The texts of the list's rows as the adapter shows them, once the list has rows. */
	private static List<String> waitRows(Activity a, int id) {
		final ListView list = (ListView) a.findViewById(id);
		// Waits until the adapter holds more items than headers plus footers, meaning at least one
		// data row.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			StringBuilder row = new StringBuilder();
			// getView with a null convertView builds a fresh row, independent of what is on
			// screen.
			texts(adapter.getView(i, null, list), row);
			rows.add(row.toString());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		// Hidden views and their children are skipped, so invisible fields never appear in a row's
		// text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text is followed by " | ": two TextViews with A and B give "A | B | ".
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the chooser's row with the text and hands its result back to the caller. */
	private static void pick(Activity caller, Activity chooser, ListView list, String text) {
		clickItem(list, text);
		back(caller, chooser);
	}

	private static void clickItem(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, list), row);
			// The first text must equal the wanted text exactly, so "行政" would not match a row
			// starting with "行政专员".
			if (row.toString().startsWith(text + " | ")) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		// Fails the test when no row carries the text.
		throw new AssertionError("no row " + text);
	}

	/** The picker finished: its result goes to the screen that started it. */
	private static void back(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		// The picker's own intent carries the request code its caller started it with, so
		// receiveResult routes the result to the right onActivityResult.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
