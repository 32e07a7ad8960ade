// Stand-in for the recruitment service's push messages (the content behind each Umeng push, fetched by
// MyPushIntentService), whose back end can't be had. Messages live in the state's "pushes" array: the start
// data's and those the other areas record for a company (an application, a resume view, a follow, a received
// packet). The push itself goes through Umeng to the alias comId with custom "sysMessKeyId=<id>"; that
// service can't be had either, so record() prints it and a test delivers it as the SDK would.

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Push {

	/** Text fields of entity/PushMessage replied as stored ("" when absent). */
	static final String[] FIELDS = { "sysMessKeyId", "msgTitile", "msgContent", "msgType", "msgTo", "receiveStatus",
			"pushTime", "loadUrl", "msgZhuTi", "lookUrl", "imageShow", "showNum" };

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("base/getComPushMes", Push::getComPushMes);
	}

	/** Records a message for the company comId ("all" for every company) and pushes it; returns its id.
	 *  msgType: 4 official news, 5 open a page, 20 demand packet received, 21 application, 22 resume view,
	 *  23 follow. For 20-23 the content is the line the 消息 tab shows; an official one shows as a text row. */
	public static int record(String comId, int msgType, String title, String content) {
		JsonObject m = new JsonObject();
		int id = StubServer.nextId("pushes", "sysMessKeyId");
		m.addProperty("sysMessKeyId", id);
		m.addProperty("msgType", msgType);
		m.addProperty("msgTo", comId);
		m.addProperty("msgTitile", title);
		m.addProperty("msgContent", content);
		m.addProperty("imageShow", "1");
		m.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		StubServer.list("pushes").add(m);
		System.out.println("push to alias " + comId + ": sysMessKeyId=" + id);
		return id;
	}

	/** MyPushIntentService: GET .../getComPushMes/{id} -> msgType, obj (entity/PushMessage); 1002 if no such message. */
	static Object getComPushMes(StubServer.Request r) {
		JsonObject m = StubServer.find("pushes", "sysMessKeyId", r.param(0));
		if (m == null) {
			return StubServer.reply(1002);
		}
		JsonObject obj = new JsonObject();
		for (String field : FIELDS) {
			obj.addProperty(field, StubServer.s(m, field));
		}
		obj.addProperty("msgImageUrl", StubServer.imgUrl(StubServer.s(m, "msgImageUrl")));
		JsonObject o = StubServer.reply(0);
		o.add("msgType", m.get("msgType"));
		o.add("obj", obj);
		return o;
	}
}
