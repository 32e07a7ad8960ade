/*
 * Robolectric tests of the company account flow: the balance on the center tab and the account
 * screen, choosing a package through the list dialog, paying through PayTask, the paged recharge
 * and expense bill lists, the share content, and the refused and empty cases. Helpers log in, open
 * each screen through the intent the previous one started, and poll with waitFor until replies are
 * shown. PayTask answers unpaid unless setAnswerPaid(true), and each test that turns it on resets
 * it in finally, so other tests still see failed payments.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torvovo.cloudresumeenterprise.activity.BillActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyAccountCenterActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.ListDialogComboActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The 米粒 account: balance and packages, paying through the Alipay stand-in, the bills, sharing the company. */
public class AccountCenterTest extends AppTest {

	/** yunjian's 中心 tab, once its balance has arrived. */
	private static CompanyManagerActivity centerTab() {
		CompanyManagerActivity main = login("yunjian", "123456");
		click(main, R.id.tv_center);
		// findViewById can be null before the tab's layout exists; the 米粒 suffix appears only once
		// the balance reply has filled it.
		waitFor(() -> main.findViewById(R.id.tv_money) != null && text(main, R.id.tv_money).endsWith("米粒"));
		return main;
	}

	/** Opens the account center from the 中心 tab and waits for its loading page to end. */
	private static CompanyAccountCenterActivity accountCenter(CompanyManagerActivity main) {
		click(main, R.id.layout_company_account);
		// next picks up the activity that main just started, so the click must come first.
		CompanyAccountCenterActivity a = next(main, CompanyAccountCenterActivity.class);
		// The loading icon is removed once the reply is handled, so its absence means the screen
		// is ready.
		waitFor(() -> a.findViewById(R.id.icon_loading) == null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int balance(Activity a) {
		// tv_account holds digits only, without the 米粒 suffix that the tab's tv_money carries, so
		// parseInt can read it.
		return Integer.parseInt(text(a, R.id.tv_account));
	}

	/** Opens the package list, checks its rows, chooses row i. */
	private static void choose(CompanyAccountCenterActivity a, int i) {
		click(a, R.id.ll_recharge);
		// The package list is started for a result, so the test starts it by hand from the
		// recorded intent and later feeds its result back.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		ListDialogComboActivity d = start(ListDialogComboActivity.class, started.intent);
		assertEquals("米粒套餐", text(d, R.id.tv_header));
		ListView lv = (ListView) d.findViewById(R.id.listview);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(i, null, lv);
		// Expected labels per row; the third package gives 1100 米粒 for 100 元, more than the 10 per
		// 元 of the others.
		String[][] packages = { { "10元", "得100米粒" }, { "50元", "得500米粒" }, { "100元", "得1100米粒" } };
		assertEquals(packages[i][0], ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(packages[i][1], ((TextView) row.findViewById(R.id.tv_mili)).getText().toString());
		// The click lets the dialog set its result and finish; position and id are both the row
		// index.
		lv.performItemClick(row, i, i);
		// Robolectric doesn't deliver results between activities by itself, so the dialog's result
		// code and intent are handed back manually.
		shadowOf(a).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** Confirms the chosen package and presses 确认支付 in the payment popup. */
	private static void pay(CompanyAccountCenterActivity a, String info) {
		click(a, R.id.btn_sure);
		// The payment confirmation is a PopupWindow, found as the latest one Robolectric recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(info, ((TextView) popup.getContentView().findViewById(R.id.tv_pay_info)).getText().toString());
		// Clearing toasts first lets the caller's waitToast see only what this payment produces.
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.go_pay).performClick();
		// Advancing the main looper 300 ms lets delayed main-thread work, such as the dismissal,
		// run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(popup.isShowing());
	}

	private static String row(ListView list, int i, int id) {
		// XListView wraps adapters with its header and footer, so data rows are read from the
		// wrapped adapter, where index 0 is the first record.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return ((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The bill list whose adapter is the named one (RechargeAdapter or ConsumptionAdapter). */
	private static XListView list(BillActivity b, String adapter) {
		ViewGroup pager = (ViewGroup) b.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView list = (XListView) pager.getChildAt(i).findViewById(R.id.xlistview);
			// Each page is found by its adapter's class rather than by its child index in the
			// pager.
			if (((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass().getSimpleName().equals(adapter)) {
				return list;
			}
		}
		throw new AssertionError("no list " + adapter);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// a finger moves in steps: the list takes the drag from the row under it, then the header follows
		for (int y = 60; y <= 800; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Lifting is where XListView decides between refresh and collapse, from the header height
		// reached.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** Both lists have had their reply (each sets its own refresh time). */
	private static boolean loaded(BillActivity b) {
		String never = b.getString(b.getResources().getIdentifier("xlistview_header_never", "string", b.getPackageName()));
		for (String adapter : new String[] { "RechargeAdapter", "ConsumptionAdapter" }) {
			TextView time = (TextView) list(b, adapter).findViewById(R.id.xlistview_header_time);
			// The refresh-time label keeps the never text until that page sets a time, which
			// happens when its reply arrives.
			if (never.equals(time.getText().toString())) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void accountCenterShowsBalanceAndPackages() {
		CompanyManagerActivity main = centerTab();
		click(main, R.id.layout_company_account);
		ActivityController<CompanyAccountCenterActivity> c = Robolectric.buildActivity(
				CompanyAccountCenterActivity.class, shadowOf(main).getNextStartedActivity()).create();
		CompanyAccountCenterActivity a = c.get();
		// Built step by step so the loading icon can be checked right after create, before the
		// reply arrives.
		assertNotNull(a.findViewById(R.id.icon_loading));
		c.start().resume().visible();
		waitFor(() -> a.findViewById(R.id.tv_account) != null);
		// Both screens must show the same balance, the tab with a 米粒 suffix.
		assertEquals(text(main, R.id.tv_money), text(a, R.id.tv_account) + "米粒");

		click(a, R.id.btn_sure);
		// Confirming with no package chosen only toasts.
		assertEquals("请选择充值金额", toast());
		choose(a, 1);
		// The chosen package's price fills tv_money on the account screen.
		assertEquals("50元", text(a, R.id.tv_money));
	}

	@Test
	public void unpaidPaymentFailsAndBalanceStays() {
		CompanyManagerActivity main = centerTab();
		CompanyAccountCenterActivity a = accountCenter(main);
		int before = balance(a);
		choose(a, 0);
		pay(a, "你当前选择的为100米粒套餐业务，需要支付10元");
		waitToast("支付失败");
		assertEquals(before, balance(a));
		// Checked again on a freshly opened screen, so the server's balance is unchanged too.
		assertEquals(before, balance(accountCenter(main)));
	}

	@Test
	public void paidPaymentRaisesBalanceByThatPackageOnly() {
		CompanyManagerActivity main = centerTab();
		CompanyAccountCenterActivity a = accountCenter(main);
		int before = balance(a);
		choose(a, 1);
		pay(a, "你当前选择的为500米粒套餐业务，需要支付50元");
		// A failed payment comes first, so the later check that the rise is exactly 100 proves the
		// 500 package wasn't credited.
		waitToast("支付失败");
		PayTask.setAnswerPaid(true);
		try {
			choose(a, 0);
			pay(a, "你当前选择的为100米粒套餐业务，需要支付10元");
			waitToast("支付成功");
			waitFor(() -> balance(a) == before + 100);
		} finally {
			// Reset in finally so a failed assertion doesn't leave payments succeeding for other
			// tests.
			PayTask.setAnswerPaid(false);
		}
		assertEquals(before + 100, balance(accountCenter(main)));
	}

	@Test
	public void billsPageByTenWithLoadMoreAndRefresh() {
		CompanyManagerActivity main = centerTab();
		CompanyAccountCenterActivity a = accountCenter(main);
		PayTask.setAnswerPaid(true);
		try {
			choose(a, 0);
			// Nine paid recharges make the bills hold more than ten records, as the load-more step
			// below needs.
			for (int i = 0; i < 9; i++) {
				int before = balance(a);
				pay(a, "你当前选择的为100米粒套餐业务，需要支付10元");
				// Waiting for each credit keeps the payments sequential.
				waitFor(() -> balance(a) == before + 100);
			}
		} finally {
			PayTask.setAnswerPaid(false);
		}
		click(a, R.id.tv_bill);
		BillActivity b = next(a, BillActivity.class);
		waitFor(() -> loaded(b));
		XListView recharges = list(b, "RechargeAdapter");
		// The first page shows ten rows even though more records exist.
		assertEquals(10, rows(recharges));
		assertEquals("米粒超值包100米粒套餐业务，付费10元", row(recharges, 0, R.id.tv_name));
		assertEquals("充值10元", row(recharges, 0, R.id.tv_money));
		assertEquals("获得100米粒", row(recharges, 0, R.id.tv_mili));
		assertEquals("交易成功", row(recharges, 0, R.id.tv_status));
		// The newest record comes first, with today's date prefix.
		assertTrue(row(recharges, 0, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		ListAdapter all = recharges.getAdapter();
		// The last adapter position is the footer; clicking it triggers load more.
		all.getView(all.getCount() - 1, null, recharges).performClick();
		waitFor(() -> rows(recharges) > 10);
		// The oldest record ends the appended page.
		assertEquals("2015-09-01 10:00:00", row(recharges, rows(recharges) - 1, R.id.tv_time));
		assertEquals("获得100米粒", row(recharges, rows(recharges) - 1, R.id.tv_mili));

		pullDown(recharges);
		// A refresh replaces the list with the first page of ten again.
		waitFor(() -> rows(recharges) == 10);

		click(b, R.id.tv_consumption);
		XListView expenses = list(b, "ConsumptionAdapter");
		int i = 0;
		// If no row has that name, the search runs past the last row and fails there.
		while (!"购买简历".equals(row(expenses, i, R.id.tv_name))) {
			i++;
		}
		// Expenses show as negative 米粒 amounts.
		assertEquals("-10", row(expenses, i, R.id.tv_mili));
		assertEquals("2015-10-05 15:20:00", row(expenses, i, R.id.tv_time));
		// The next row in list order must be the following expense.
		assertEquals("职位加入集结号", row(expenses, i + 1, R.id.tv_name));
		assertEquals("-90", row(expenses, i + 1, R.id.tv_mili));
	}

	@Test
	public void shareShowsCompanyTitleTextLinkAndLogo() {
		CompanyManagerActivity main = centerTab();
		// Clearing lastShown makes the assertions read only what this click shares.
		OnekeyShare.lastShown = null;
		click(main, R.id.layout_share);
		assertEquals("深圳云简科技有限公司", OnekeyShare.lastShown.get("title"));
		assertEquals("深圳云简科技有限公司招聘中心", OnekeyShare.lastShown.get("text"));
		assertEquals("http://www.example/share/com/1", OnekeyShare.lastShown.get("url"));
		assertEquals("http://img.site.example/com/1/logo.png", OnekeyShare.lastShown.get("imageUrl"));
	}

	/** A company the server doesn't know gets the failed page; one without bills gets "暂无…" on each tab. */
	@Test
	public void unknownCompanyRefusedAndEmptyBills() {
		CompanyManagerActivity main = centerTab();
		// The id is changed after login, so only requests made from here on use it.
		MyApplication.setComId(99999);
		click(main, R.id.layout_company_account);
		CompanyAccountCenterActivity refused = next(main, CompanyAccountCenterActivity.class);
		waitToast("获取账户信息失败，信息不存在");
		// Neither the loading icon nor the account views remain once the failure is handled.
		assertNull(refused.findViewById(R.id.icon_loading));
		assertNull(refused.findViewById(R.id.tv_account));

		MyApplication.setComId(3); // xinqiye: no orders, no expenses
		CompanyAccountCenterActivity a = accountCenter(main);
		assertEquals("0", text(a, R.id.tv_account));
		click(a, R.id.tv_bill);
		BillActivity b = next(a, BillActivity.class);
		waitFor(() -> loaded(b));
		// Empty replies leave both lists without rows, yet each still sets its refresh time.
		assertEquals(0, rows(list(b, "RechargeAdapter")));
		assertEquals(0, rows(list(b, "ConsumptionAdapter")));
		ShadowToast.reset();
		pullDown(list(b, "RechargeAdapter"));
		// Refreshing an empty list toasts instead of showing rows.
		waitToast("暂无充值记录");
		click(b, R.id.tv_consumption);
		ShadowToast.reset();
		pullDown(list(b, "ConsumptionAdapter"));
		waitToast("暂无消费记录");
	}
}
