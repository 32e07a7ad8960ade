/*
 * UI tests of demand packets. The first part covers a company's own packets: listing them filtered
 * by status and type and across pages, publishing with validation, editing, taking them offline
 * and deleting them. The second part covers packets received from others: viewing them, paying to
 * see contacts, refusing and deleting them. Helpers read list rows by rendering each adapter
 * position and matching a title view, and they drive the filter popups, type chooser and date
 * picker directly. The received-packets flow keeps the list's ActivityController so it can pause
 * the list while a detail screen is open and resume it afterwards, which triggers the reload the
 * checks wait for.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.DemandsAvtivity;
import com.torvovo.cloudresumeenterprise.activity.InfoPacketDetailActivity;
import com.torvovo.cloudresumeenterprise.activity.InformationPacketActivity;
import com.torvovo.cloudresumeenterprise.activity.ListChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.PublishRequirementActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.entity.JobTemp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Demand packets: the company's own packets in 需求管理, publishing and editing them, and the packets
 *  other companies sent, in 消息 > 需求信息包. Seed packets of the stand-in server (data.json "bags") each serve
 *  one test, so the tests run in any order. */
public class DemandsTest extends AppTest {

	/**
	 * Set by demands and received, and read by reopen, so a test must log in through one of them
	 * before reopening. Each login replaces the previous test's value.
	 */
	private static CompanyManagerActivity manager;

	/** Logs in and opens 需求管理 from the 管理 tab (row: the account type's 需求管理 row). */
	private static DemandsAvtivity demands(String name, String password, int row) {
		manager = login(name, password);
		// The row differs by account type: ll_requirement_manage for company accounts,
		// ll_hr_requirement_manage for the HR account.
		return reopen(row);
	}

	/** Opens 需求管理 again and waits for its first page (发布中). */
	private static DemandsAvtivity reopen(int row) {
		click(manager, row);
		DemandsAvtivity d = waitNext(manager, DemandsAvtivity.class);
		// An empty first page would never satisfy this wait, so the account needs at least one
		// published packet.
		waitFor(() -> titles(d, R.id.tv_title).size() > 0);
		return d;
	}

	/** The titles of the list's rows, as the list shows them. */
	private static List<String> titles(Activity a, int titleId) {
		List<String> titles = new ArrayList<String>();
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		for (int i = 0; i < list.getCount(); i++) {
			// Builds a fresh row view for each position instead of reading visible children, so
			// off-screen rows count too. Views without the title id, such as the footer, are
			// skipped.
			View title = list.getAdapter().getView(i, null, list).findViewById(titleId);
			if (title != null) {
				titles.add(((TextView) title).getText().toString());
			}
		}
		return titles;
	}

	/** The row with the title (its list position as tag), or null. */
	private static View find(Activity a, int titleId, String title) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View t = row.findViewById(titleId);
			if (t != null && title.equals(((TextView) t).getText().toString())) {
				// The position is stored as a tag under the xlistview id, so detail can pass it to
				// performItemClick.
				row.setTag(R.id.xlistview, i);
				return row;
			}
		}
		return null;
	}

	private static View row(Activity a, int titleId, String title) {
		View row = find(a, titleId, title);
		if (row == null) {
			throw new AssertionError("no row " + title);
		}
		return row;
	}

	private static void rowClick(Activity a, String title, int button) {
		// Reset so that a toast from an earlier step cannot satisfy the next waitToast too early.
		ShadowToast.reset();
		row(a, R.id.tv_title, title).findViewById(button).performClick();
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Picks the item of a filter's drop-down menu (status or type). */
	private static void menu(Activity a, int filter, String item) {
		ShadowToast.reset();
		click(a, filter);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.lv_popmenu);
		for (int i = 0; i < menu.getCount(); i++) {
			// Menu items are plain strings matched with equals against the popup the filter just
			// opened.
			if (item.equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu item " + item);
	}

	/** Opens the type chooser, picks the type and returns the types it offered. */
	private static List<String> chooseType(PublishRequirementActivity p, String type) {
		click(p, R.id.ll_type);
		// The chooser is started from the intent p sent, so the types offered depend on what p put
		// into that intent.
		Intent intent = shadowOf(p).getNextStartedActivityForResult().intent;
		ListChooseActivity chooser = start(ListChooseActivity.class, intent);
		ListView list = (ListView) chooser.findViewById(R.id.list_choose);
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			types.add((String) list.getItemAtPosition(i));
		}
		// If the type is absent, indexOf gives -1, and the click or the assertion below fails.
		list.performItemClick(null, types.indexOf(type), types.indexOf(type));
		shadowOf(p).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals(type, text(p, R.id.tv_type));
		return types;
	}

	private static void pickDate(Activity p, int year, int month, int day) {
		click(p, R.id.ll_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as DatePicker uses it, so month 0 is shown as 1 in tv_date.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the date listener's changes to the form are applied before the caller reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(Activity p, String message) {
		ShadowToast.reset();
		// Validation toasts synchronously in the click handler, so the toast is read without
		// waiting.
		click(p, R.id.layout_text);
		assertEquals(message, toast());
	}

	/**
	 * Builds strings at or just over a length limit, for example 51 copies against a limit of 50.
	 */
	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	public void listsMyPacketsByStatusAndTypeInPages() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		// The first page holds 10 rows, and the footer row loads the next page.
		assertEquals(10, titles(d, R.id.tv_title).size());
		ListView list = (ListView) d.findViewById(R.id.xlistview);
		// The last adapter position is the load-more footer. After the final page, its content is
		// hidden.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘Java开发工程师"));
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals("截止日期：2030-12-31", ((TextView) row(d, R.id.tv_title, "人事外包需求").findViewById(R.id.tv_time)).getText());

		// Type filters narrow the current status list. A type with no packets empties the list at
		// once, and the toast follows with the server's answer.
		menu(d, R.id.rl_requirement_type, "人事需求");
		waitFor(() -> titles(d, R.id.tv_title).equals(Arrays.asList("薪酬代发需求", "人事外包需求")));
		menu(d, R.id.rl_requirement_type, "员工供给");
		assertEquals(0, titles(d, R.id.tv_title).size());
		waitToast("暂无相关信息");

		menu(d, R.id.rl_requirement_type, "全部");
		menu(d, R.id.rl_requirement_status, "已下线");
		waitFor(() -> titles(d, R.id.tv_title).contains("春季招聘会"));
		menu(d, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘UI设计师"));
		menu(d, R.id.rl_requirement_status, "被驳回");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘厨师"));
		// The status header label follows the chosen filter.
		assertEquals("被驳回", text(d, R.id.tv_requirement_status));
	}

	@Test
	public void publishesDemandListedInReview() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		click(d, R.id.layout_publish);
		PublishRequirementActivity p = next(d, PublishRequirementActivity.class);
		assertEquals("发布需求", text(p, R.id.tv_header));
		// A company account is offered these four types.
		assertEquals(Arrays.asList("招聘需求", "学生需求", "管理咨询需求", "人事需求"), chooseType(p, "管理咨询需求"));
		type(p, R.id.et_title, "薪酬体系咨询");
		type(p, R.id.et_linkman, "王女士");
		type(p, R.id.et_linkway, "13900000000");
		type(p, R.id.et_comname, "深圳云简科技有限公司");
		type(p, R.id.et_email, "hr@yunjian.example");
		type(p, R.id.et_requirement, "需要薪酬体系设计。");
		pickDate(p, 2031, 0, 5);
		assertEquals("2031-1-5", text(p, R.id.tv_date));
		click(p, R.id.layout_text);
		waitToast("发布需求成功");
		assertTrue(p.isFinishing());

		// New packets go to review, so they appear under 审核中 and not in the default published
		// list.
		DemandsAvtivity again = reopen(R.id.ll_requirement_manage);
		menu(again, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(again, R.id.tv_title).contains("薪酬体系咨询"));
		assertEquals("截止日期：2031-1-5",
				((TextView) row(again, R.id.tv_title, "薪酬体系咨询").findViewById(R.id.tv_time)).getText());
	}

	@Test
	public void publishFormRefusesEachMissingOrTooLongField() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		click(d, R.id.layout_publish);
		PublishRequirementActivity p = next(d, PublishRequirementActivity.class);
		// Each submit reveals the next failing rule in order. Fixing fields one at a time walks
		// through every check: type, title, linkman, contact, company, email, date, description.
		submit(p, "请选择需求类型");
		chooseType(p, "招聘需求");
		submit(p, "请填写标题");
		// 51 characters against the limit of 50; the 50 typed next pass.
		type(p, R.id.et_title, repeat('标', 51));
		submit(p, "标题字数控制在50个字符内");
		type(p, R.id.et_title, repeat('标', 50));
		submit(p, "请填写联系人");
		type(p, R.id.et_linkman, repeat('人', 11));
		submit(p, "联系人数控制在10个字符内");
		type(p, R.id.et_linkman, "王女士");
		submit(p, "请填写联系方式");
		type(p, R.id.et_linkway, "13900000000");
		submit(p, "请填写公司名称");
		type(p, R.id.et_comname, repeat('公', 26));
		submit(p, "公司名字数控制在25个字符内");
		type(p, R.id.et_comname, "深圳云简科技有限公司");
		submit(p, "请填写电子邮箱");
		type(p, R.id.et_email, "hr@yunjian.example");
		submit(p, "请选择截止日期");
		// Reset because this toast is raised by pickDate, not by submit.
		ShadowToast.reset();
		// A past date is refused by the picker and leaves the date unset, so the next submit still
		// asks for one.
		pickDate(p, 2015, 0, 1);
		assertEquals("截止日期不能早于当前日期", toast());
		submit(p, "请选择截止日期");
		pickDate(p, 2031, 0, 5);
		submit(p, "请填写需求具体描述");
		type(p, R.id.et_requirement, repeat('述', 1001));
		submit(p, "具体描述字数控制在1000个字符内");
		assertFalse(p.isFinishing());
	}

	@Test
	public void unapprovedHrCompanyCannotPublishAndEditsWithItsTypes() {
		// An HR account still under review is blocked before any screen starts.
		DemandsAvtivity d = demands("renli", "222222", R.id.ll_hr_requirement_manage);
		ShadowToast.reset();
		click(d, R.id.layout_publish);
		assertEquals("审核中，暂时无法发布需求信息", toast());
		assertNull(shadowOf(d).getNextStartedActivity());

		menu(d, R.id.rl_requirement_status, "被驳回");
		waitFor(() -> titles(d, R.id.tv_title).contains("人才派遣需求"));
		rowClick(d, "人才派遣需求", R.id.ll_edit);
		PublishRequirementActivity p = next(d, PublishRequirementActivity.class);
		// Edit loads the packet asynchronously, and its type shows once the load is done.
		waitFor(() -> "员工供给".equals(text(p, R.id.tv_type)));
		// HR accounts get a different type list from company accounts, ending with the two supply
		// types.
		assertEquals(Arrays.asList("招聘需求", "学生需求", "学生供给", "员工供给"), chooseType(p, "学生供给"));
	}

	@Test
	public void editsRefusedPacketBackIntoReview() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		menu(d, R.id.rl_requirement_status, "被驳回");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘司机"));
		rowClick(d, "招聘司机", R.id.ll_edit);
		PublishRequirementActivity p = next(d, PublishRequirementActivity.class);
		// The edit form fills from the server, so waiting for the title avoids asserting on an
		// empty form.
		waitFor(() -> "招聘司机".equals(text(p, R.id.et_title)));
		assertEquals("更新需求", text(p, R.id.tv_header));
		assertEquals("招聘需求", text(p, R.id.tv_type));
		assertEquals("张经理", text(p, R.id.et_linkman));
		assertEquals("2030-12-31", text(p, R.id.tv_date));
		type(p, R.id.et_title, "招聘货车司机");
		// Saving an edited refused packet sends it back to review. It then appears under 审核中 with
		// its new title and is gone from 被驳回.
		click(p, R.id.layout_text);
		waitToast("更新需求成功");
		assertTrue(p.isFinishing());

		DemandsAvtivity again = reopen(R.id.ll_requirement_manage);
		menu(again, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(again, R.id.tv_title).contains("招聘货车司机"));
		menu(again, R.id.rl_requirement_status, "被驳回");
		waitFor(() -> titles(again, R.id.tv_title).contains("招聘厨师"));
		assertFalse(titles(again, R.id.tv_title).contains("招聘司机"));
	}

	@Test
	public void publishesDemandFromJob() {
		manager = login("yunjian", "123456");
		// What CompanyJobDetailActivity gives: the job of job/appGetJob's "bean", as JsonUtils maps it.
		JobTemp job = new Gson().fromJson("{\"id\":\"7\",\"name\":\"Android开发工程师\",\"contactPhone\":\"0755-87654321\","
				+ "\"email\":\"job@yunjian.example\",\"requirements\":\"熟悉Android开发。\",\"comName\":\"深圳云简科技有限公司\"}",
				JobTemp.class);
		// The flag "jobTo" with a job extra prefills title, contact, company, email and
		// requirements from the job. Type, linkman and date must still be chosen.
		PublishRequirementActivity p = start(PublishRequirementActivity.class,
				new Intent(manager, PublishRequirementActivity.class).putExtra("flag", "jobTo").putExtra("job", job));
		assertEquals("发布需求", text(p, R.id.tv_header));
		assertEquals("Android开发工程师", text(p, R.id.et_title));
		assertEquals("0755-87654321", text(p, R.id.et_linkway));
		assertEquals("深圳云简科技有限公司", text(p, R.id.et_comname));
		assertEquals("job@yunjian.example", text(p, R.id.et_email));
		assertEquals("熟悉Android开发。", text(p, R.id.et_requirement));
		chooseType(p, "招聘需求");
		type(p, R.id.et_linkman, "张经理");
		pickDate(p, 2031, 5, 30);
		click(p, R.id.layout_text);
		waitToast("发布需求成功");

		DemandsAvtivity d = reopen(R.id.ll_requirement_manage);
		menu(d, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(d, R.id.tv_title).contains("Android开发工程师"));
	}

	@Test
	public void takesPublishedOfflineAndDeletes() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		rowClick(d, "招聘行政助理", R.id.ll_offline);
		waitToast("下线成功");
		// Going offline removes the row from the published list at once, and it shows under 已下线
		// after the filter change.
		assertFalse(titles(d, R.id.tv_title).contains("招聘行政助理"));
		menu(d, R.id.rl_requirement_status, "已下线");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘行政助理"));
		rowClick(d, "招聘前台接待", R.id.ll_delete);
		waitToast("删除成功");
		assertFalse(titles(d, R.id.tv_title).contains("招聘前台接待"));
		menu(d, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘运维工程师"));
		rowClick(d, "招聘运维工程师", R.id.ll_delete);
		waitToast("删除成功");

		// A fresh list confirms that each change was stored on the server, not only removed from
		// the local list.
		DemandsAvtivity again = reopen(R.id.ll_requirement_manage);
		assertFalse(titles(again, R.id.tv_title).contains("招聘行政助理"));
		menu(again, R.id.rl_requirement_status, "已下线");
		waitFor(() -> titles(again, R.id.tv_title).contains("招聘行政助理"));
		assertFalse(titles(again, R.id.tv_title).contains("招聘前台接待"));
		menu(again, R.id.rl_requirement_status, "审核中");
		waitFor(() -> titles(again, R.id.tv_title).contains("招聘UI设计师"));
		assertFalse(titles(again, R.id.tv_title).contains("招聘运维工程师"));
	}

	/** A list shown before the packet changed elsewhere (here: the same account in a second screen). */
	@Test
	public void staleListShowsServerRefusals() {
		DemandsAvtivity d = demands("yunjian", "123456", R.id.ll_requirement_manage);
		DemandsAvtivity other = reopen(R.id.ll_requirement_manage);
		rowClick(other, "招聘财务会计", R.id.ll_offline);
		waitToast("下线成功");
		// The stale row in d is still offered, and the server refuses to take it offline again,
		// giving its reason.
		rowClick(d, "招聘财务会计", R.id.ll_offline);
		waitToast("下线失败，需求未通过审核，无法下线");

		menu(d, R.id.rl_requirement_status, "已下线");
		waitFor(() -> titles(d, R.id.tv_title).contains("招聘保安"));
		menu(other, R.id.rl_requirement_status, "已下线");
		waitFor(() -> titles(other, R.id.tv_title).contains("招聘保安"));
		rowClick(other, "招聘保安", R.id.ll_delete);
		waitToast("删除成功");
		// Deleting what the other screen already deleted fails on the server with a not-found
		// message.
		rowClick(d, "招聘保安", R.id.ll_delete);
		waitToast("删除失败，信息不存在");
	}

	/** Opens 消息 > 需求信息包 and waits for the row. */
	private static ActivityController<InformationPacketActivity> received(String name, String password, String title) {
		manager = login(name, password);
		click(manager, R.id.layout_message);
		// The message tab's content is built after the tab switch, so the test waits for ll_demand
		// to appear.
		waitFor(() -> manager.findViewById(R.id.ll_demand) != null);
		click(manager, R.id.ll_demand);
		waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
		// Built with a controller instead of start, so the test can pause and resume the list
		// around the detail screen.
		ActivityController<InformationPacketActivity> list = Robolectric
				.buildActivity(InformationPacketActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
		waitFor(() -> titles(list.get(), R.id.tv_new_title).contains(title));
		return list;
	}

	private static String status(Activity list, String title) {
		View row = find(list, R.id.tv_new_title, title);
		return row == null ? "" : ((TextView) row.findViewById(R.id.tv_new_status)).getText().toString();
	}

	private static InfoPacketDetailActivity detail(ActivityController<InformationPacketActivity> list, String title) {
		View row = row(list.get(), R.id.tv_new_title, title);
		// The tag set by find holds the row's adapter position.
		int position = (Integer) row.getTag(R.id.xlistview);
		((ListView) list.get().findViewById(R.id.xlistview)).performItemClick(row, position, position);
		InfoPacketDetailActivity detail = waitNext(list.get(), InfoPacketDetailActivity.class);
		// Pausing mirrors the list going to the background while the detail is in front; back
		// resumes it.
		list.pause();
		return detail;
	}

	/** Leaves the detail: the list shows again (and reloads). */
	private static void back(ActivityController<InformationPacketActivity> list, InfoPacketDetailActivity detail) {
		detail.finish();
		// Resuming reloads the list, which is what the status checks after back wait for.
		list.resume();
	}

	private static void pay(InfoPacketDetailActivity detail) {
		ShadowToast.reset();
		click(detail, R.id.tv_sure);
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The confirm prompt states the cost of 20 米粒. Tapping the positive button sends the
		// payment request.
		assertEquals("查看联系方式需花费20个米粒", ((TextView) prompt.getContentView().findViewById(R.id.tv_title)).getText());
		prompt.getContentView().findViewById(R.id.tv_positive).performClick();
	}

	@Test
	public void receivedPacketsAreLookedAtSignedRefusedAndDeleted() {
		ActivityController<InformationPacketActivity> list = received("yunjian", "123456", "派遣员工供给");
		InformationPacketActivity l = list.get();
		// Opening an unviewed packet turns it 已查看 without changing the row count. Contacts stay
		// masked until paid.
		assertEquals("未查看", status(l, "派遣员工供给"));
		assertEquals("已申请", status(l, "招聘外包合作"));
		int rows = titles(l, R.id.tv_new_title).size();

		InfoPacketDetailActivity detail = detail(list, "派遣员工供给");
		assertEquals("联系人： 李主管", text(detail, R.id.tv_linkman));
		assertEquals("联系方式： ***********", text(detail, R.id.tv_linkway));
		back(list, detail);
		waitFor(() -> "已查看".equals(status(l, "派遣员工供给")));
		assertEquals(rows, titles(l, R.id.tv_new_title).size());

		detail = detail(list, "应届生供给");
		// Paying reveals the contact, turns the button into 已申请 and changes the other action to
		// 删除.
		pay(detail);
		waitToast("操作成功");
		assertEquals("联系方式： 020-87654321", text(detail, R.id.tv_linkway));
		assertEquals("已申请", text(detail, R.id.tv_sure));
		assertEquals("删除", text(detail, R.id.tv_do));
		back(list, detail);
		waitFor(() -> "已申请".equals(status(l, "应届生供给")));

		detail = detail(list, "兼职学生供给");
		ShadowToast.reset();
		// On an unpaid packet, tv_do refuses it and finishes the detail, and the row turns 不合适.
		click(detail, R.id.tv_do);
		waitToast("操作成功");
		assertTrue(detail.isFinishing());
		back(list, detail);
		waitFor(() -> "不合适".equals(status(l, "兼职学生供给")));

		detail = detail(list, "应届生供给");
		ShadowToast.reset();
		// On a paid packet, the same button deletes it, so it leaves the list.
		click(detail, R.id.tv_do);
		waitToast("操作成功");
		back(list, detail);
		waitFor(() -> !titles(l, R.id.tv_new_title).contains("应届生供给"));
	}

	@Test
	public void receivedPacketsWithoutACompanyShowTheFailurePage() {
		// Company id 0 means no company, so the screen shows its failure layout with the header
		// but no list.
		MyApplication.setComId(0);
		InformationPacketActivity l = start(InformationPacketActivity.class, new Intent());
		assertNull(l.findViewById(R.id.xlistview));
		assertEquals("需求信息包", ((TextView) l.findViewById(R.id.tv_header)).getText().toString());
	}

	@Test
	public void signUpWithoutEnoughMiLiIsRefused() {
		// This account lacks enough 米粒, so payment is refused and contacts stay masked. Viewing
		// still marks the packet as seen.
		ActivityController<InformationPacketActivity> list = received("renli", "222222", "招聘Java开发工程师");
		InfoPacketDetailActivity detail = detail(list, "招聘Java开发工程师");
		pay(detail);
		waitToast("米粒数不足");
		assertEquals("联系方式： ***********", text(detail, R.id.tv_linkway));
		assertFalse("已申请".equals(text(detail, R.id.tv_sure)));
		back(list, detail);
		waitFor(() -> "已查看".equals(status(list.get(), "招聘Java开发工程师")));
	}
}
