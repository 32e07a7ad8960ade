/*
 * Drives push messages through MyPushIntentService under Robolectric and checks what the app does
 * with them: notifications and their tap intents, the unread dot on the main screen, the official
 * news list with its links and deletion, the 消息 tab rows and the message list, and the push switch
 * in settings. Each test logs in, then calls push, which builds the JSON body carrying a
 * sysMessKeyId, starts the service, and waits for its background task and the main looper to
 * settle before anything is asserted. The @Before step clears DatabaseHelper's static helper, so
 * every test starts from an empty message database. A separate test checks that closing the
 * database blocks on the class lock that opens take.
 */
package com.torvovo.cloudresumeenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.CompanyManagerActivity;
import com.torvovo.cloudresumeenterprise.activity.CompanyResumesActivity;
import com.torvovo.cloudresumeenterprise.activity.InformationPacketActivity;
import com.torvovo.cloudresumeenterprise.activity.MessageActivity;
import com.torvovo.cloudresumeenterprise.activity.OfficialNewsActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.activity.SettingActivity;
import com.torvovo.cloudresumeenterprise.activity.WebActivity;
import com.torvovo.cloudresumeenterprise.util.DatabaseHelper;
import com.torvovo.cloudresumeenterprise.util.MyPushIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Push messages, delivered as the Umeng SDK delivers them while the app runs: the push JSON in the "body" extra
 * of an intent handed to MyPushIntentService. The messages are the stand-in server's start data (data.json
 * "pushes", for yunjian = comId 1): 1 official to all (picture row, link), 2 official to comId 1 (text row),
 * 3 open a page, 4-7 notices of a packet, an application, a resume view and a follow.
 */
public class PushTest extends AppTest {

	/** Each test's app starts without messages: Robolectric gives each test a fresh app and data directory, but
	 *  DatabaseHelper keeps its helper, bound to the first context and so to its database file, in a static. */
	@Before
	public void freshDatabase() throws Exception {
		// Reflection on the private static field: renaming it makes this throw
		// NoSuchFieldException, and the null receiver works only because the field is static.
		Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@Test
	public void officialMessageIsNotifiedStoredAndMarked() {
		CompanyManagerActivity main = login("yunjian", "123456");
		push(1);
		// The dot shows right after a push while the main screen is not on the message tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_hasmessage_tips).getVisibility());
		// ShadowNotificationManager looks the notification up by id 0 with no tag, so this relies
		// on the service posting under that id.
		Notification n = notifications().getNotification(0);
		assertEquals("职米招聘服务升级", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// getSavedIntent reads the intent the PendingIntent wraps without firing it; the tap is
		// then simulated by starting that intent directly.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(OfficialNewsActivity.class.getName(), tap.getComponent().getClassName());
		OfficialNewsActivity news = start(OfficialNewsActivity.class, tap);
		// rows waits until both the adapter and the laid-out children count exactly one, so an
		// empty or stale list cannot pass.
		ListView list = rows(news, 1);
		assertTrue(texts(list.getChildAt(0)).contains("职米招聘服务升级"));

		// tab idles the main looper, so the dot's visibility change lands before the next check.
		tab(main, R.id.layout_message);
		assertEquals(View.GONE, main.findViewById(R.id.iv_hasmessage_tips).getVisibility());
	}

	@Test
	public void officialNewsListOpensLinksAndDeletes() {
		CompanyManagerActivity main = login("yunjian", "123456");
		push(1);
		push(2);
		OfficialNewsActivity news = officialNews(main);
		ListView list = rows(news, 2);
		// newest first: the text row of message 2, then the picture row of message 1
		assertEquals("您的认证会员有效期至2030-12-31。", text(list.getChildAt(0), R.id.tv_new_content));
		assertEquals("企业招聘服务全新上线", text(list.getChildAt(1), R.id.tv_zhuti));
		// The text row has no link, so tapping it starts nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(news).getNextStartedActivity());
		// Position 1 is the picture row, whose link opens WebActivity with it in the "linkUrl"
		// extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		WebActivity web = next(news, WebActivity.class);
		assertEquals("消息详情", text(web.getWindow().getDecorView(), R.id.tv_header));
		assertEquals("http://www.site.example/share/com/restful/netPage/comAppHrService",
				web.getIntent().getStringExtra("linkUrl"));

		// The long press calls the listener directly; it shows the confirm popup that the screen
		// keeps in deleteView.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		View prompt = news.deleteView.getContentView();
		assertEquals("您是否确认删除该条消息，删除后将无法恢复", text(prompt, R.id.tv_title));
		prompt.findViewById(R.id.tv_positive).performClick();
		list = rows(news, 1);
		assertTrue(texts(list.getChildAt(0)).contains("认证会员"));
		// Reopening the screen from the main screen shows the deletion was stored, not only
		// removed from the adapter.
		list = rows(officialNews(main), 1);
		assertTrue(texts(list.getChildAt(0)).contains("认证会员"));
	}

	@Test
	public void pageMessageNotificationOpensThePage() {
		login("yunjian", "123456");
		// Message 3 is a page message: its tap intent is an ACTION_VIEW on the page link, not an
		// app screen.
		push(3);
		Notification n = notifications().getNotification(0);
		assertEquals("米粒充值优惠", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://www.site.example/share/com/restful/netPage/recharge", tap.getDataString());
	}

	@Test
	public void noticesShowOnTheNewsTabRowsWhichOpenTheirLists() {
		CompanyManagerActivity main = login("yunjian", "123456");
		tab(main, R.id.layout_message);
		View tab = main.findViewById(R.id.layout_body);
		// Waiting for the empty-state text means the tab has finished its own first load before
		// the pushes arrive.
		waitFor(() -> "暂无消息".equals(text(tab, R.id.tv_look_me)));
		// Messages 4 to 7 each fill one row of the tab: packet, application, view and follow.
		for (int id = 4; id <= 7; id++) {
			push(id);
		}
		assertEquals("您收到了新的需求信息包：暑期实习生", text(tab, R.id.tv_demand));
		assertEquals("2015-09-04 09:00", text(tab, R.id.tv_demand_time));
		assertEquals("李明 申请了您的职位：Java工程师", text(tab, R.id.tv_new_resume));
		assertEquals("王芳 查看了您的企业", text(tab, R.id.tv_look_me));
		assertEquals("赵强 关注了您的企业", text(tab, R.id.tv_attention_me));
		assertEquals("2015-09-04 12:00", text(tab, R.id.tv_attention_me_time));
		// With the message tab already showing, the notices leave the dot hidden.
		assertEquals(View.GONE, main.findViewById(R.id.iv_hasmessage_tips).getVisibility());

		// rows and flags are parallel arrays: index i pairs a row with the "flag" extra it must
		// pass, so ll_attention_me goes with "attention".
		int[] rows = { R.id.ll_attention_me, R.id.ll_look_me, R.id.ll_new_resume };
		String[] flags = { "attention", "look", "applicant" };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// getNextStartedActivity consumes the recorded intent, so each pass sees only the
			// start its own click caused.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(CompanyResumesActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(flags[i], intent.getStringExtra("flag"));
		}
		click(main, R.id.ll_demand);
		assertEquals(InformationPacketActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageListShowsTheCompanysMessagesNewestFirst() {
		CompanyManagerActivity main = login("yunjian", "123456");
		tab(main, R.id.layout_message);
		click(main, R.id.ll_company_news);
		MessageActivity messages = next(main, MessageActivity.class);
		// An empty list shows a toast instead of rows; the screen is finished so the next click
		// starts a fresh one.
		waitToast("暂无消息");
		messages.finish();
		push(2);
		push(6);
		click(main, R.id.ll_company_news);
		// Messages 2 and 6 were pushed in that order, so 6 lists first as the newer.
		ListView list = rows(next(main, MessageActivity.class), 2);
		assertEquals("查看我的求职者", text(list.getChildAt(0), R.id.tv_title));
		assertEquals("王芳 查看了您的企业", text(list.getChildAt(0), R.id.tv_content));
		assertEquals("认证会员提醒", text(list.getChildAt(1), R.id.tv_title));
		assertEquals("2015-09-02 10:00", text(list.getChildAt(1), R.id.tv_time));
	}

	@Test
	public void closingTheDatabaseWaitsForAnOpenUnderWay() throws Exception {
		DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		// A read database is opened first, so closeDatabase has something to close.
		DatabaseHelper.openRDatabase(helper);
		Thread close = new Thread(() -> helper.closeDatabase());
		// as an open on another thread holds the lock opens take
		synchronized (DatabaseHelper.class) {
			close.start();
			// Polls until the close thread is blocked on the monitor or done; if closeDatabase
			// never takes the DatabaseHelper.class lock the thread terminates, the loop ends and
			// the assertion fails instead of hanging.
			while (close.getState() != Thread.State.BLOCKED && close.getState() != Thread.State.TERMINATED) {
				Thread.sleep(10);
			}
			assertEquals(Thread.State.BLOCKED, close.getState());
		}
		// The join comes after the synchronized block releases the lock, which lets the close
		// finish.
		close.join();
	}

	@Test
	public void unknownMessageOrPushesSwitchedOffShowNothing() {
		CompanyManagerActivity main = login("yunjian", "123456");
		// An id with no message behind it must post no notification.
		push(999);
		assertTrue(notifications().getAllNotifications().isEmpty());

		tab(main, R.id.tv_center);
		click(main, R.id.layout_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		// Tapping iv_push_message switches pushes off; pushes 1 and 6 then leave no notification,
		// no dot and no stored message.
		click(setting, R.id.iv_push_message);
		setting.finish();
		push(1);
		push(6);
		assertTrue(notifications().getAllNotifications().isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.iv_hasmessage_tips).getVisibility());
		OfficialNewsActivity news = officialNews(main);
		waitToast("暂无消息");
		assertEquals(0, ((ListView) news.findViewById(R.id.list_message)).getAdapter().getCount());
	}

	/** Taps a tab of the main screen. */
	private static void tab(CompanyManagerActivity main, int id) {
		click(main, id);
		// Runs what the tap posted to the main looper, so the tab's views exist before callers
		// look them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers push message id as the Umeng SDK does and waits until the service has handled it. */
	private static void push(int id) {
		// The body is JSON with msg_id "m"+id, display_type custom and a custom field
		// "sysMessKeyId=<id>"; for id 3 the custom field reads "sysMessKeyId=3".
		Intent intent = new Intent().putExtra("body", "{\"msg_id\":\"m" + id
				+ "\",\"display_type\":\"custom\",\"body\":{\"custom\":\"sysMessKeyId=" + id + "\"}}");
		// create then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
		// id 1 on the test thread.
		MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class, intent).create()
				.startCommand(0, 1).get();
		// Waits for the service to call stopSelf.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// the service's fetch runs on AsyncTask's serial executor: done when a task queued after it runs
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Runs what the finished task posted back to the main thread, so notifications and views
		// are updated before push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The shadow keeps every notification the app posted, for the tests to inspect.
	 */
	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Opens 职米官方消息 from the 消息 tab. */
	private static OfficialNewsActivity officialNews(CompanyManagerActivity main) {
		tab(main, R.id.layout_message);
		click(main, R.id.ll_official_news);
		return next(main, OfficialNewsActivity.class);
	}

	/** The screen's message list once it shows count rows. */
	private static ListView rows(Activity a, int count) {
		ListView list = (ListView) a.findViewById(R.id.list_message);
		// The adapter count is the data and the child count is the rows actually laid out;
		// getChildAt in the callers needs the latter.
		waitFor(() -> list.getChildCount() == count && list.getAdapter().getCount() == count);
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String texts(View v) {
		// A TextView yields its text and a newline, a ViewGroup the texts of its children depth
		// first, any other view an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		// Testing instanceof in the loop condition lets a plain view end the loop at once, without
		// a failing cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
