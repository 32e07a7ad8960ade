// Stand-in for the recruitment service's push messages (the content behind each Umeng push, fetched by
// MyPushIntentService), whose back end can't be had. Messages live in the state's "pushes" array, from the start
// data. The push itself goes through Umeng to the alias comId with custom "sysMessKeyId=<id>"; that service can't
// be had either, so a test delivers it as the SDK would.

import com.google.gson.JsonObject;

import java.util.Map;

public class Push {

	/** Text fields of entity/PushMessage replied as stored ("" when absent). */
	static final String[] FIELDS = { "sysMessKeyId", "msgTitile", "msgContent", "msgType", "msgTo", "receiveStatus",
			"pushTime", "loadUrl", "msgZhuTi", "lookUrl", "imageShow", "showNum" };

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("base/getComPushMes", Push::getComPushMes);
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
