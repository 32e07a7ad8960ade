/*
 * Handles a push that arrives through the Umeng base intent service. onMessage parses the intent's
 * body extra as JSON into a UMessage and hands its custom string to GetMessageAsyncTask, which
 * fetches the full message from the server on a background thread. onPostExecute then runs on the
 * main thread and stops unless the response is non-blank, the company preference file allows
 * pushes and resultCode is 0. It then branches on msgType: type 4 posts a notification that opens
 * OfficialNewsActivity, saves the row and broadcasts HasMessage; type 5 only posts a notification
 * that opens the message's load URL; types 20 to 23 save the row, record it in the news preference
 * file and broadcast HasMessage. The fields are instance state that these steps share and reassign
 * rather than pass along.
 */
package com.torvovo.cloudresumeenterprise.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.torvovo.cloudresumeenterprise.activity.OfficialNewsActivity;
import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.entity.PushMessage;

import org.json.JSONObject;

/**
 * @desc 接收推送消息
 * 
 */
public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();

	/**
	 * Reassigned in onPostExecute: first to the company preference file to read the receive
	 * switch, then to the news file in the 20 to 23 branches.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Helper and writable database are opened again for each stored message and released through
	 * databaseHelper.closeDatabase() right after the insert.
	 */
	private DatabaseHelper databaseHelper;

	private SQLiteDatabase db;

	/**
	 * Holds the message parsed from the server's obj field and is overwritten on every handled
	 * response.
	 */
	private PushMessage pushMessage;

	// 获取消息内容的网络接口
	private String url = "http://service.example/cloudresume_db/restful/base/getComPushMes/";

	// 是否接收推送消息
	private boolean push_message_receive;

	/**
	 * Set in onMessage before the task starts, because onPostExecute later uses it for the
	 * database helper and the pending intents.
	 */
	private Context context;
	
	/**
	 * Holds the click target built for types 4 and 5; the broadcast intents use separate locals
	 * with the same name.
	 */
	private Intent intent;

	@Override
	protected void onMessage(Context context, Intent intent) {

		super.onMessage(context, intent);

		this.context = context;

		try {

			// The body extra is the raw push payload as JSON text; a missing or malformed body
			// throws and lands in the catch below.
			String message = intent.getStringExtra("body");

			UMessage msg = new UMessage(new JSONObject(message));

			// msg.custom carries the key=value string used to look up the full message, and
			// execute moves the network call off the main thread.
			new GetMessageAsyncTask().execute(msg.custom);

		} catch (Exception e) {

			// A parse failure is only logged, so that push produces no notification and no stored
			// row.
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * @desc 获取服务器消息内容
	 * 
	 */
	class GetMessageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Splits the custom string on '=', so for custom "id=42" arr[1] is "42" and is
			// appended to the service path; the string needs at least one '=' for arr[1] to exist.
			String[] arr = params[0].split("=");

			// 获取消息内容URL
			String result = HttpUtils.requestByGet(new StringBuilder(url)
					.append(arr[1]).toString());

			// The raw response text is returned unparsed, and onPostExecute does all JSON handling
			// on the main thread.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// 服务器消息内容

			if (null == result || result.trim().equals("")) {

				// A null or whitespace-only response ends processing without any notification or
				// storage.
				return;

			} else {

				sharedPreferences = getSharedPreferences(
						"com.torvovo.cloudresumeenterprise.activity_company", Context.MODE_PRIVATE);

				// The default is true, so pushes are handled until the user has stored false under
				// receive_push_message.
				push_message_receive = sharedPreferences.getBoolean(
						"receive_push_message", true);

				if (push_message_receive) {

					// 解析获取的json对象
					String resultCode = JsonUtils.getObjectFromJson(result,
							null, "resultCode", -1)
							+ "";

					// resultCode is turned into text by concatenation, so only a value that prints
					// as 0 lets processing continue.
					if ("0".equals(resultCode)) {

						String msgType = JsonUtils.getObjectFromJson(result,
								null, "msgType", -1)
								+ "";

						// msgType must parse as an integer; values other than 4, 5 and 20 to 23
						// match no case and are ignored.
						switch (Integer.parseInt(msgType)) {

						case 4:
							// 官方消息

							pushMessage = (PushMessage) JsonUtils
									.getObjectFromJson(result,
											new PushMessage(), "obj", 0);

							// A null parse result skips the notification, the insert and the
							// broadcast for this type.
							if (pushMessage != null) {

								// 系统定义NotificationManager管理消息
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

								// 3个参数:
								// 1.状态栏显示的图标 2.状态栏显示的内容
								// 3.显示的位置(一般为立即显示 System.currentTimeMillis())
								Notification notification = new Notification(
										R.drawable.icon_small,
										pushMessage.getMsgTitile(),
										System.currentTimeMillis());

								// 点击后自动清除，并使用系统默认的声音、震动和灯光提示
								notification.flags = Notification.FLAG_AUTO_CANCEL;

								notification.defaults = Notification.DEFAULT_ALL;

								// Clicking opens OfficialNewsActivity in a new task, and CLEAR_TOP
								// removes activities above an existing instance so that instance
								// is reused.
								intent = new Intent(context,
										OfficialNewsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Request code 0 with FLAG_UPDATE_CURRENT makes every new
								// notification update the same pending intent instead of creating
								// another one.
								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0, intent,
												PendingIntent.FLAG_UPDATE_CURRENT);

								// 显示在通知消息上面的内容
								String content = String.valueOf(pushMessage.getMsgContent())
										.replace("|", "")
										.replace("&", "");

								// The shown text is the content with every '|' and '&' removed; a
								// null content becomes the text "null" through String.valueOf.
								notification.setLatestEventInfo(context,
										pushMessage.getMsgTitile(), content,
										pendingIntent);

								// Types 4 and 5 both use notification id 0, so a newer
								// notification replaces one still on screen.
								notificationManager.notify(0, notification);

								databaseHelper = DatabaseHelper
										.getHelper(context);
								// Each open here is paired with the closeDatabase call after the
								// insert.
								db = DatabaseHelper.openWDatabase(databaseHelper);

								ContentValues values = new ContentValues();
								// Column names follow the PushMessage getters, including the
								// msgTitile spelling.
								values.put("msgContent",
										pushMessage.getMsgContent());
								values.put("msgTitile",
										pushMessage.getMsgTitile());
								values.put("msgTo", pushMessage.getMsgTo());
								values.put("msgType", pushMessage.getMsgType());
								values.put("receiveStatus",
										pushMessage.getReceiveStatus());
								values.put("pushTime",
										pushMessage.getPushTime());
								values.put("msgImage",
										pushMessage.getMsgImageUrl());

								// 网页链接
								values.put("lookUrl", pushMessage.getLookUrl());
								values.put("msgShow", pushMessage.getImageShow());
								values.put("msgZhuTi", pushMessage.getMsgZhuTi());

								// The insert runs after the notification is posted, so a failed
								// insert still leaves the notification visible.
								db.insert("push_message", null, values);

								databaseHelper.closeDatabase();

								// Only type 4 adds flag=hasMsg to the HasMessage broadcast; the 20
								// to 23 branches send it without extras.
								Intent intent = new Intent();
								intent.putExtra("flag", "hasMsg");
								intent.setAction("HasMessage");
								sendBroadcast(intent);
							}

							break;

						case 5:
							// 到指定页面

							pushMessage = (PushMessage) JsonUtils
									.getObjectFromJson(result,
											new PushMessage(), "obj", 0);

							// Type 5 only notifies: nothing is stored and nothing is broadcast.
							if (pushMessage != null) {

								// 系统定义NotificationManager管理消息
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

								// 3个参数:
								// 1.状态栏显示的图标 2.状态栏显示的内容
								// 3.显示的位置(一般为立即显示 System.currentTimeMillis())
								Notification notification = new Notification(
										R.drawable.icon_small,
										pushMessage.getMsgTitile(),
										System.currentTimeMillis());

								// 点击后自动清除，并使用系统默认的声音、震动和灯光提示
								notification.flags = Notification.FLAG_AUTO_CANCEL;

								notification.defaults = Notification.DEFAULT_ALL;

								intent = new Intent();
								// ACTION_VIEW on the load URL lets the system choose an app to
								// open the link; unlike type 4, no activity flags are set.
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(pushMessage
										.getLoadUrl()));

								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0, intent,
												PendingIntent.FLAG_UPDATE_CURRENT);

								// 显示在通知消息上面的内容
								String content = String.valueOf(pushMessage.getMsgContent())
										.replace("|", "")
										.replace("&", "");

								notification.setLatestEventInfo(context,
										pushMessage.getMsgTitile(), content,
										pendingIntent);

								notificationManager.notify(0, notification);
							}

							break;

						case 20:
							// 需求使用次数上限

							pushMessage = (PushMessage) JsonUtils
									.getObjectFromJson(result,
											new PushMessage(), "obj", 0);

							if (pushMessage != null) {

								// Limit messages store only six columns; the image, link, show and
								// subject columns stay unset.
								databaseHelper = DatabaseHelper
										.getHelper(context);
								db = DatabaseHelper.openWDatabase(databaseHelper);

								ContentValues values = new ContentValues();
								values.put("msgTo", pushMessage.getMsgTo());
								values.put("msgType", pushMessage.getMsgType());
								values.put("receiveStatus",
										pushMessage.getReceiveStatus());
								values.put("msgContent",
										pushMessage.getMsgContent());
								values.put("msgTitile",
										pushMessage.getMsgTitile());
								values.put("pushTime",
										pushMessage.getPushTime());

								db.insert("push_message", null, values);

								databaseHelper.closeDatabase();

								// The preference update is skipped when msgType is null or empty,
								// but by then the database row has already been written.
								if (pushMessage.getMsgType() != null
										&& !""
												.equals(pushMessage
														.getMsgType())) {

									// MODE_MULTI_PROCESS makes other processes reload this file
									// when they next call getSharedPreferences.
									sharedPreferences = getSharedPreferences(
											"com.torvovo.cloudresumeenterprise.activity_news", Context.MODE_MULTI_PROCESS);
									SharedPreferences.Editor editor = sharedPreferences.edit();

									// The inner switch reads the message's own msgType rather than
									// the outer one; in this branch only 20 writes keys, and any
									// other value commits an editor with no changes.
									switch (Integer.parseInt(pushMessage
											.getMsgType())) {

									case 20:
										// 需求使用次数上限

										editor.putString("demand_msgTo",
												pushMessage.getMsgTo());
										// Each limit type keeps only its latest message, because
										// its three keys are overwritten on every push.
										editor.putString("demand_title",
												pushMessage.getMsgContent());
										editor.putString("demand_time",
												pushMessage.getPushTime());

										break;

									case 21:
										// 应用使用次数上限

										editor.putString("app_msgTo",
												pushMessage.getMsgTo());
										editor.putString("app_title",
												pushMessage.getMsgContent());
										editor.putString("app_time",
												pushMessage.getPushTime());

										break;

									case 22:
										// 简历查看次数上限

										editor.putString("look_msgTo",
												pushMessage.getMsgTo());
										editor.putString("look_title",
												pushMessage.getMsgContent());
										editor.putString("look_time",
												pushMessage.getPushTime());

										break;

									case 23:
										// 关注次数上限

										editor.putString("attention_msgTo",
												pushMessage.getMsgTo());
										editor.putString("attention_title",
												pushMessage.getMsgContent());
										editor.putString("attention_time",
												pushMessage.getPushTime());

										break;
									}

									// commit writes synchronously on the main thread before the
									// broadcast is sent.
									editor.commit();
								}

								Intent intent = new Intent();
								intent.setAction("HasMessage");
								sendBroadcast(intent);
							}
							break;

						// Types 21 to 23 fall through to one shared body that repeats the type 20
						// handling step for step.
						case 21:

						case 22:

						case 23:

							pushMessage = (PushMessage) JsonUtils
									.getObjectFromJson(result,
											new PushMessage(), "obj", 0);

							if (pushMessage != null) {

								databaseHelper = DatabaseHelper
										.getHelper(context);
								db = DatabaseHelper.openWDatabase(databaseHelper);

								ContentValues values = new ContentValues();
								values.put("msgTo", pushMessage.getMsgTo());
								values.put("msgType", pushMessage.getMsgType());
								values.put("receiveStatus",
										pushMessage.getReceiveStatus());
								values.put("msgContent",
										pushMessage.getMsgContent());
								values.put("msgTitile",
										pushMessage.getMsgTitile());
								values.put("pushTime",
										pushMessage.getPushTime());

								db.insert("push_message", null, values);

								databaseHelper.closeDatabase();

								if (pushMessage.getMsgType() != null
										&& !""
												.equals(pushMessage
														.getMsgType())) {

									sharedPreferences = getSharedPreferences(
											"com.torvovo.cloudresumeenterprise.activity_news", Context.MODE_MULTI_PROCESS);
									SharedPreferences.Editor editor = sharedPreferences.edit();

									// Here the message's own msgType picks the key prefix:
									// demand_, app_, look_ or attention_.
									switch (Integer.parseInt(pushMessage
											.getMsgType())) {

									case 20:
										// 需求使用次数上限

										editor.putString("demand_msgTo",
												pushMessage.getMsgTo());
										editor.putString("demand_title",
												pushMessage.getMsgContent());
										editor.putString("demand_time",
												pushMessage.getPushTime());

										break;

									case 21:
										// 应用使用次数上限

										editor.putString("app_msgTo",
												pushMessage.getMsgTo());
										editor.putString("app_title",
												pushMessage.getMsgContent());
										editor.putString("app_time",
												pushMessage.getPushTime());

										break;

									case 22:
										// 简历查看次数上限

										editor.putString("look_msgTo",
												pushMessage.getMsgTo());
										editor.putString("look_title",
												pushMessage.getMsgContent());
										editor.putString("look_time",
												pushMessage.getPushTime());

										break;

									case 23:
										// 关注次数上限

										editor.putString("attention_msgTo",
												pushMessage.getMsgTo());
										editor.putString("attention_title",
												pushMessage.getMsgContent());
										editor.putString("attention_time",
												pushMessage.getPushTime());

										break;
									}

									editor.commit();
								}

								Intent intent = new Intent();
								intent.setAction("HasMessage");
								sendBroadcast(intent);
							}

							break;
						}
					}
				}
			}
		}
	}
}
