/*
 * Exercises the job-management screens under Robolectric with a seeded employer account: paging
 * and tabs, field-by-field validation of the publish form, editing, sharing, deleting, refreshing,
 * moving jobs between tabs and paid promotions. Each test logs in, opens the screen through jobs()
 * and reaches rows through list(), find() and row(). Those helpers treat adapter position 0 as the
 * pull header and the last position as the load-more footer. Actions answered by a toast go
 * through act() or check(), which read the newest toast. A picker's result reaches the form only
 * when done() replays it, after the picker has finished.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.AgeRangeActivity;
import com.torvovo.cloudresumeenterprise.activity.ChangeCityActivity;
import com.torvovo.cloudresumeenterprise.activity.ChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyJobDetailActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyJobsActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.JobTypeActivity;
import com.torvovo.cloudresumeenterprise.activity.ListChooseActivity;
import com.torvovo.cloudresumeenterprise.activity.PublishJobActivity;
import com.torvovo.cloudresumeenterprise.activity.PublishRequirementActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.WelfareOfficeActivity;
import com.torvovo.cloudresumeenterprise.entity.JobTotalInfo;
import com.torvovo.cloudresumeenterprise.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** 职位管理 (CompanyJobsActivity and its screens) on the stand-in server's job/ endpoints and seed jobs of yunjian. */
public class JobsTest extends AppTest {

	@Test
	public void listsJobsByPagesAndTabs() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		XListView l = list(a, 0);
		// The adapter wraps the jobs with one header and one footer, so a count of 12 means a
		// first page of 10 jobs.
		assertEquals(10, l.getAdapter().getCount() - 2);
		assertTrue(footerShown(l));
		// the first row shows at the top: the pull header takes no room until pulled
		assertEquals(0, l.getChildAt(0).getHeight());
		// the next page arrives after the user changed tabs: its list stops loading all the same
		int n = l.getAdapter().getCount();
		// The footer tap starts loading the next page and the tab switch follows at once, so the
		// page arrives while the other tab is showing.
		footer(l).performClick();
		click(a, R.id.tv_jobs_offline);
		waitFor(() -> l.getAdapter().getCount() > n);
		// The spinner must be hidden even though the page landed on a list that was no longer in
		// front.
		assertEquals(View.GONE, footer(l).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(a.getResources().getColor(R.color.cloud_resume_red),
				((TextView) a.findViewById(R.id.tv_jobs_offline)).getCurrentTextColor());
		// The offline tab holds its own list, read through list(a, 1); the proceeding list l keeps
		// its state while hidden.
		View accountant = row(list(a, 1), "会计");
		assertEquals("审核不通过", text(accountant, R.id.tv_status));
		assertEquals(View.VISIBLE, accountant.findViewById(R.id.iv_job_property).getVisibility());

		click(a, R.id.tv_jobs_proceed);
		loadAll(l);
		View java = row(l, "Java开发工程师");
		assertEquals("审核通过", text(java, R.id.tv_status));
		assertEquals(View.VISIBLE, java.findViewById(R.id.iv_job_property).getVisibility());
		// Days left are checked by pattern only, because they depend on when the seed data was
		// made.
		assertTrue(text(java, R.id.tv_is_jijiehao).matches("集结号剩余时间\\d+天"));
		assertEquals("尚未加入电话招聘", text(java, R.id.tv_is_tel));
		assertEquals("5人", text(java, R.id.tv_job_employ));
		assertEquals("120人", text(java, R.id.tv_job_looked));
		assertEquals("审核中", text(row(l, "客服专员"), R.id.tv_status));
		// a recycled row of a job without work type shows no icon
		View plain = l.getAdapter().getView(find(l, "普工"), java, l);
		// Reusing the Java row as convertView shows that the adapter resets the icon to GONE
		// instead of keeping the earlier row's VISIBLE state.
		assertEquals(View.GONE, plain.findViewById(R.id.iv_job_property).getVisibility());
	}

	@Test
	public void publishesJobCheckingEachField() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		click(a, R.id.layout_publish);
		PublishJobActivity p = next(a, PublishJobActivity.class);
		assertEquals("职位发布", text(p, R.id.tv_header));
		// Each check() taps publish with the form as it stands and expects the message for the
		// first field still missing or invalid. Filling the fields in this order walks through
		// every message in turn.
		check(p, "请填写职位名称");
		type(p, R.id.et_position_name, "兼");
		// A one-character name is rejected by length, not by emptiness.
		check(p, "请控制职位名称长度在2-20汉字之间");
		type(p, R.id.et_position_name, "周末促销员");
		check(p, "请选择职位类型");
		click(p, R.id.tr_position_type);
		// the category popup opens when the picker's window gets focus
		JobTypeActivity t = Robolectric.buildActivity(JobTypeActivity.class, shadowOf(p).getNextStartedActivity())
				.setup().windowFocusChanged(true).get();
		// The picker shows its categories in a popup rather than in its own layout, so the lists
		// come from the latest popup window the shadow application recorded.
		ListView group = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_group);
		ListView child = (ListView) group.getRootView().findViewById(R.id.lv_child);
		group.performItemClick(null, 2, 0);
		// Tapping group 2 fills the child list, possibly after a request, so the test waits until
		// the child adapter has items.
		waitFor(() -> child.getAdapter() != null && child.getAdapter().getCount() > 0);
		child.performItemClick(null, 0, 0);
		done(p, t);
		assertEquals("销售代表", text(p, R.id.tv_position_type));
		check(p, "请选择工作性质");
		choose(p, R.id.tr_position_property, 1);
		// Choosing work nature 1 reveals the pay-unit row. That is why pay unit and unit price are
		// asked for last.
		assertEquals(View.VISIBLE, p.findViewById(R.id.tr_pay_way).getVisibility());
		check(p, "请选择薪资范围");
		choose(p, R.id.tr_salary_range, 3);
		check(p, "请填写需求人数");
		type(p, R.id.et_need_people, "1000");
		// 1000 has four digits, so it breaks the 1–3 digit rule. 5 passes.
		check(p, "需求人数为1-3位数字");
		type(p, R.id.et_need_people, "5");
		check(p, "请选择年龄范围");
		AgeRangeActivity age = open(p, R.id.tr_age_range, AgeRangeActivity.class);
		type(age, R.id.et_start_ages, "30");
		type(age, R.id.et_end_age, "18");
		click(age, R.id.tv_text);
		// A start age of 30 above an end age of 18 is refused in the picker itself, which stays
		// open until an end age of 40 is entered.
		assertEquals("起始年龄不能大于结束年龄！", toast());
		type(age, R.id.et_end_age, "40");
		click(age, R.id.tv_text);
		done(p, age);
		check(p, "请选择性别要求");
		ChooseActivity sex = open(p, R.id.tr_sex_requirements, ChooseActivity.class);
		assertEquals("性别要求", text(sex, R.id.tv_header));
		((ListView) sex.findViewById(R.id.list_choose)).performItemClick(null, 1, 0);
		done(p, sex);
		check(p, "请填写工作时间");
		type(p, R.id.et_working_hours, "周六周日");
		check(p, "请选择学历要求");
		choose(p, R.id.tr_academic_requirements, 5);
		check(p, "请选择工作经验");
		choose(p, R.id.tr_work_experience, 0);
		check(p, "请选择职位福利");
		WelfareOfficeActivity w = open(p, R.id.tr_welfare_office, WelfareOfficeActivity.class);
		click(w, R.id.tv_baochi);
		click(w, R.id.tv_shuangxiu);
		click(w, R.id.tv_text);
		done(p, w);
		// The two welfare taps are joined with "/" in the order they were tapped.
		assertEquals("包吃/双休", text(p, R.id.tv_welfare_office));
		check(p, "请选择工作地点");
		ChangeCityActivity city = open(p, R.id.tr_work_place, ChangeCityActivity.class);
		click(city, R.id.tv_city_sure);
		done(p, city);
		check(p, "请填写详细地址");
		type(p, R.id.et_detail_address, "海淀区中关村大街一号");
		check(p, "请填写联系电话");
		type(p, R.id.et_telephone, "1380");
		check(p, "请输入正确的联系电话");
		type(p, R.id.et_telephone, "13800000009");
		check(p, "请填写招聘邮箱");
		type(p, R.id.et_email, "hr@yunjian.example");
		check(p, "请填写职位简介");
		type(p, R.id.et_position_description, "周末在商场推广产品。");
		check(p, "请选择薪资单位");
		choose(p, R.id.tr_pay_way, 0);
		check(p, "请选择薪资单价");
		type(p, R.id.et_salary_percent, "120");
		click(p, R.id.btn_publish);
		waitToast("发布职位成功");
		assertTrue(p.isFinishing());

		XListView l = list(a, 0);
		// The new job appears only after a pull refresh, and pull() also loads every page, so
		// row() can find it.
		pull(l);
		View job = row(l, "周末促销员");
		assertEquals("审核中", text(job, R.id.tv_status));
		assertEquals(View.VISIBLE, job.findViewById(R.id.iv_job_property).getVisibility());
		CompanyJobDetailActivity d = detail(a, l, "周末促销员");
		// Salary choice 3 from the form shows on the detail screen as the 3000–5000 range in
		// brackets.
		assertEquals("[3000-5000元]", text(d, R.id.tv_job_pay));
		assertEquals("兼职", text(d, R.id.tv_job_property));
		assertEquals("本科", text(d, R.id.tv_education));
	}

	@Test
	public void editsJobFromDetailMenu() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		XListView l = list(a, 0);
		CompanyJobDetailActivity d = detail(a, l, "行政助理");
		click(d, R.id.layout_img_text);
		// Menu item 1 opens the editor. The other test shows the menu has three items: 0 shares
		// and 2 deletes.
		menu().performItemClick(null, 1, 0);
		PublishJobActivity p = next(d, PublishJobActivity.class);
		assertEquals("职位编辑", text(p, R.id.tv_header));
		assertEquals("行政助理", text(p, R.id.et_position_name));
		assertEquals("行政专员", text(p, R.id.tv_position_type));
		assertEquals("3000-5000元", text(p, R.id.tv_salary_range));
		assertEquals("22-35岁", text(p, R.id.tv_age_range));
		assertEquals("大专", text(p, R.id.tv_academic_requirements));
		assertEquals("广东省深圳市南山区", text(p, R.id.tv_work_place));
		type(p, R.id.et_position_name, "行政主管");
		click(p, R.id.tv_text);
		waitToast("更新职位成功");

		pull(l);
		// Saving an edit sends the job back for review under its new name, and the old name leaves
		// the list.
		assertEquals("再次审核", text(row(l, "行政主管"), R.id.tv_status));
		assertEquals(-1, find(l, "行政助理"));
	}

	@Test
	public void showsSharesAndDeletesJobInDetail() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		click(a, R.id.tv_jobs_offline);
		XListView l = list(a, 1);
		CompanyJobDetailActivity d = detail(a, l, "平面设计师");
		assertEquals("[3000-5000元]", text(d, R.id.tv_job_pay));
		assertEquals("3人", text(d, R.id.tv_number_of_recruits));
		assertEquals("无工作经验", text(d, R.id.tv_job_experience));
		assertEquals("大专", text(d, R.id.tv_education));
		assertEquals("实习", text(d, R.id.tv_job_property));
		assertEquals("职位诱惑：包吃/双休/交纳社保", text(d, R.id.tv_job_welfare));
		assertEquals("科技园南区一号楼", text(d, R.id.tv_job_place));

		click(d, R.id.layout_img_text);
		ListView menu = menu();
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		assertEquals("招聘：平面设计师[3000-5000元]", OnekeyShare.lastShown.get("title"));
		assertEquals("深圳云简科技有限公司", OnekeyShare.lastShown.get("text"));
		// The shared link ends with this job's id. OnekeyShare.lastShown records what the share
		// call received.
		assertTrue(OnekeyShare.lastShown.get("url").endsWith("jobId=13"));

		click(d, R.id.layout_publish);
		PublishRequirementActivity req = next(d, PublishRequirementActivity.class);
		// The requirement screen is told by the flag extra that it was opened from a job, and it
		// prefills the title with the job name.
		assertEquals("jobTo", req.getIntent().getStringExtra("flag"));
		assertEquals("平面设计师", text(req, R.id.et_title));

		click(d, R.id.layout_img_text);
		menu().performItemClick(null, 2, 0);
		waitToast("删除职位成功");
		assertTrue(d.isFinishing());
		pull(l);
		assertEquals(-1, find(l, "平面设计师"));
	}

	@Test
	public void refreshesTakesOfflineBringsOnlineAndDeletes() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		XListView l = list(a, 0);
		loadAll(l);
		// Before the refresh this job sits below the Java job. A successful refresh moves it above
		// after the next pull.
		assertTrue(find(l, "前台接待") > find(l, "Java开发工程师"));
		act(row(l, "前台接待"), R.id.ll_job_refresh, "刷新成功");
		pull(l);
		assertTrue(find(l, "前台接待") < find(l, "Java开发工程师"));

		loadAll(l);
		act(row(l, "仓库管理员"), R.id.ll_job_offline, "操作成功");
		click(a, R.id.tv_jobs_offline);
		XListView off = list(a, 1);
		pull(off);
		act(row(off, "仓库管理员"), R.id.ll_job_online, "操作成功");
		// Bringing a job online removes it from the offline list at once, without a pull.
		assertEquals(-1, find(off, "仓库管理员"));
		act(row(off, "市场专员"), R.id.ll_job_delete, "删除职位成功");
		pull(off);
		assertEquals(-1, find(off, "市场专员"));
		assertEquals(-1, find(off, "仓库管理员"));
		click(a, R.id.tv_jobs_proceed);
		pull(l);
		// row() asserts the job is listed, so this line alone checks that the job is back in the
		// proceeding tab.
		row(l, "仓库管理员");
	}

	@Test
	public void promotionsTakeMiLiFromBalance() throws Exception {
		CompanyManagerActivity main = login("yunjian", "123456");
		int before = balance(main);
		click(main, R.id.layout_manage);
		CompanyJobsActivity a = jobs(main);
		XListView l = list(a, 0);
		act(row(l, "销售代表"), R.id.ll_add_jiejiehao, null);
		// The prompt names a cost of 90. The final balance drop of 120 then implies 30 for the
		// telephone promotion.
		assertEquals("加入集结号消耗90米粒，您是否确认加入集结号？", prompt(a, R.id.tv_title));
		confirm(a, "加入集结号成功");
		act(row(l, "销售代表"), R.id.ll_add_tel, null);
		confirm(a, "加入电话招聘成功");
		View job = row(l, "销售代表");
		assertEquals("集结号剩余时间30天", text(job, R.id.tv_is_jijiehao));
		assertEquals("电话招聘剩余时间30天", text(job, R.id.tv_is_tel));
		// A second tap on either promotion is refused by toast, with no prompt.
		act(job, R.id.ll_add_jiejiehao, "已经加入集结号");
		act(job, R.id.ll_add_tel, "已经加入电话招聘");
		pull(l);
		assertEquals("集结号剩余时间30天", text(row(l, "销售代表"), R.id.tv_is_jijiehao));
		// The balance is read again from the centre tab, so this checks the server-side deduction
		// and not just the row text.
		assertEquals(before - 120, balance(main));
	}

	@Test
	public void rowActionsRefusedByRules() throws Exception {
		CompanyJobsActivity a = jobs(login("yunjian", "123456"));
		XListView l = list(a, 0);
		loadAll(l);
		// A job still under review is refused both the refresh and the promotion. The promotion
		// refusal comes only after the prompt is confirmed.
		act(row(l, "客服专员"), R.id.ll_job_refresh, "刷新失败，职位未审核无法操作");
		act(row(l, "客服专员"), R.id.ll_add_jiejiehao, null);
		confirm(a, "加入集结号失败，职位未审核无法操作");
		act(row(l, "普工"), R.id.ll_job_refresh, "刷新成功");
		// Two refreshes in a row hit the limit of one refresh per two hours.
		act(row(l, "普工"), R.id.ll_job_refresh, "刷新失败，职位在两小时内只能刷新一次");
	}

	// ---- helpers ----

	/** Opens 职位管理 from the 管理 tab and waits for both lists. */
	private static CompanyJobsActivity jobs(CompanyManagerActivity main) {
		// Running pending main-looper tasks first lets the manager screen finish settling after
		// login before its row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.ll_jobs_manage);
		CompanyJobsActivity a = next(main, CompanyJobsActivity.class);
		// More than 2 items means each tab has at least one job besides the header and footer.
		waitFor(() -> list(a, 0).getAdapter().getCount() > 2 && list(a, 1).getAdapter().getCount() > 2);
		return a;
	}

	/** The 中心 tab's 米粒 balance. */
	private static int balance(CompanyManagerActivity main) {
		click(main, R.id.tv_center);
		shadowOf(Looper.getMainLooper()).idle();
		TextView money = (TextView) main.findViewById(R.id.tv_money);
		// The text is parsed only once it ends with the unit. Earlier placeholder text would make
		// parseInt throw.
		waitFor(() -> money.getText().toString().endsWith("米粒"));
		return Integer.parseInt(money.getText().toString().replace("米粒", ""));
	}

	private static XListView list(CompanyJobsActivity a, int tab) {
		try {
			// Reads the activity's private list fields by reflection. Tab 0 is the proceeding list
			// and any other value gives the offline list.
			java.lang.reflect.Field f = CompanyJobsActivity.class
					.getDeclaredField(tab == 0 ? "list_jobsProceed" : "list_jobsOffline");
			f.setAccessible(true);
			return (XListView) f.get(a);
		} catch (Exception e) {
			// A renamed field fails the test as an assertion instead of an unchecked error.
			throw new AssertionError(e);
		}
	}

	private static View footer(XListView l) {
		// The last adapter position is the footer. The header-view adapter returns the registered
		// footer view itself, so clicking it triggers the real load.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
	}

	private static boolean footerShown(XListView l) {
		return footer(l).findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Taps 加载更多 until the last page. */
	private static void loadAll(XListView l) {
		while (footerShown(l)) {
			int n = l.getAdapter().getCount();
			footer(l).performClick();
			// A page can also end with no new rows, so the wait ends as well when the footer
			// hides. Without that, the loop could wait forever on an empty last page.
			waitFor(() -> l.getAdapter().getCount() > n || !footerShown(l));
		}
	}

	/** Pulls the list down and waits for its first page. */
	private static void pull(XListView l) {
		long t = SystemClock.uptimeMillis();
		// Moving the finger from y=50 to y=600 drags 550 px, far enough for the header to pass its
		// refresh threshold before the finger is lifted.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
		// The refresh may clear the list first, so the wait is for at least one job to come back.
		waitFor(() -> l.getAdapter().getCount() > 2);
		loadAll(l);
	}

	/** List position (after the header) of the job, -1 if not shown. */
	private static int find(XListView l, String name) {
		ListAdapter ad = l.getAdapter();
		// The loop skips position 0, the header, and the last position, the footer. In a 12-item
		// adapter it checks positions 1 to 10.
		for (int i = 1; i < ad.getCount() - 1; i++) {
			if (name.equals(((JobTotalInfo) ad.getItem(i)).getJobName())) {
				return i;
			}
		}
		return -1;
	}

	/** The row of the job as the list draws it, loading more pages if needed. */
	private static View row(XListView l, String name) {
		if (find(l, name) < 0) {
			loadAll(l);
		}
		int i = find(l, name);
		// A result of 0 would be the header, so the assertion requires a real row.
		assertTrue(name + " not listed", i > 0);
		// A null convertView makes the adapter build a fresh row for the job.
		return l.getAdapter().getView(i, null, l);
	}

	private static CompanyJobDetailActivity detail(Activity a, XListView l, String name) {
		row(l, name);
		// Clicking by adapter position, which counts the header, matches what the list passes to
		// its item listener.
		l.performItemClick(null, find(l, name), 0);
		CompanyJobDetailActivity d = next(a, CompanyJobDetailActivity.class);
		// The detail screen may fill its layout only after loading the job, so the test waits for
		// the name view to exist.
		waitFor(() -> d.findViewById(R.id.tv_job_name) != null);
		assertEquals(name, text(d, R.id.tv_job_name));
		return d;
	}

	/** The 更多 menu shown last. */
	private static ListView menu() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) w.getContentView().findViewById(R.id.listView);
	}

	/** Taps a view of a row; with a toast, waits for it to be shown anew. */
	private static void act(View row, int id, String toast) {
		// The count is taken before the tap so that an identical earlier toast cannot end the
		// wait. With a null toast the action is expected to open a prompt instead, and nothing is
		// awaited.
		int n = ShadowToast.shownToastCount();
		row.findViewById(id).performClick();
		if (toast != null) {
			waitFor(() -> ShadowToast.shownToastCount() > n && toast.equals(toast()));
		}
	}

	private static String prompt(CompanyJobsActivity a, int id) {
		// deleteView is the activity's shared confirmation popup, reused for the promotion
		// prompts.
		return ((TextView) a.deleteView.getContentView().findViewById(id)).getText().toString();
	}

	/** Confirms the DeleteView prompt and waits for the toast. */
	private static void confirm(CompanyJobsActivity a, String toast) {
		act(a.deleteView.getContentView(), R.id.tv_positive, toast);
	}

	/** Taps 发布 and checks the form's message. */
	private static void check(PublishJobActivity p, String message) {
		click(p, R.id.btn_publish);
		assertEquals(message, toast());
	}

	private static <T extends Activity> T open(Activity form, int row, Class<T> c) {
		click(form, row);
		return next(form, c);
	}

	/** Hands the picker's result back to the form, as the system does when it finishes. */
	private static void done(Activity form, Activity picker) {
		assertTrue(picker.isFinishing());
		// The picker's own start intent, result code and result intent are delivered to the form's
		// result handler, which is the only way the form learns the choice.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Picks the item at index in a ListChooseActivity row of the form. */
	private static void choose(Activity form, int row, int index) {
		ListChooseActivity c = open(form, row, ListChooseActivity.class);
		((ListView) c.findViewById(R.id.list_choose)).performItemClick(null, index, 0);
		done(form, c);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
