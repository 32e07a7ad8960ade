// Stand-in for the recruitment service's demand packet calls (a company's own packets: publish, read, update,
// list by status and type, take offline, delete; and the packets other companies sent to it, looked at,
// signed up for with 米粒, refused or deleted), whose back end can't be had. Packets live in the state's "bags"
// array: status 101 in review, 102 refused, 120 published, 140 offline; each has in "receives" the companies it
// was sent to, with their receiveStatus (nolook, look, sign, refuse, del).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Bags {

	/** Names of the demand types (parameter group 10022), by id. */
	static final String[] TYPES = { "", "招聘需求", "学生需求", "管理咨询需求", "人事需求", "学生供给", "员工供给" };

	/** Text fields a company fills in for a packet. */
	static final String[] FIELDS = { "bagType", "bagTitle", "contactor", "contactWay", "comName", "email", "endDate",
			"bagContent" };

	/** Price of a received packet's contact way, in 米粒. */
	static final int SIGN_PRICE = 20;

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("bag/appQueryBag", Bags::appQueryBag);
		routes.put("bag/appAddBagInfo", Bags::appAddBagInfo);
		routes.put("bag/getBagInfoById", Bags::getBagInfoById);
		routes.put("bag/appUpdBagInfo", Bags::appUpdBagInfo);
		routes.put("bag/offLineBagInfo", Bags::offLineBagInfo);
		routes.put("bag/delBagInfoToOffLine", Bags::delBagInfoToOffLine);
		routes.put("bag/delBagInfoForever", Bags::delBagInfoForever);
		routes.put("bag/appQueryReceiveBag", Bags::appQueryReceiveBag);
		routes.put("bag/updateReceiveBag", Bags::updateReceiveBag);
	}

	static String typeName(String id) {
		try {
			return TYPES[Integer.parseInt(id)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The packet as entity/Demand reads it, all values text. */
	static JsonObject view(JsonObject bag) {
		JsonObject o = new JsonObject();
		o.addProperty("bagId", StubServer.s(bag, "bagId"));
		o.addProperty("status", StubServer.s(bag, "status"));
		for (String field : FIELDS) {
			o.addProperty(field, StubServer.s(bag, field));
		}
		o.addProperty("bagTypeName", typeName(StubServer.s(bag, "bagType")));
		o.addProperty("inputDate", StubServer.s(bag, "inputDate"));
		return o;
	}

	/** One page of the items (pageNo from 1, pageSize 10 when not given): bagList and lastPage "Y"/"N";
	 *  1008 when there are none at all. */
	static JsonObject page(StubServer.Request r, List<JsonObject> items) {
		if (items.isEmpty()) {
			return StubServer.reply(1008);
		}
		int size = 10;
		int no = 1;
		try {
			size = Integer.parseInt(r.str("pageSize"));
			no = Integer.parseInt(r.str("pageNo"));
		} catch (RuntimeException ignored) {
		}
		JsonArray list = new JsonArray();
		for (int i = (no - 1) * size; i >= 0 && i < no * size && i < items.size(); i++) {
			list.add(items.get(i));
		}
		JsonObject o = StubServer.reply(0);
		o.add("bagList", list);
		o.addProperty("lastPage", no * size >= items.size() ? "Y" : "N");
		return o;
	}

	/** DemandsAvtivity: comId, status, bagType ("" all), pageSize, pageNo -> the company's packets, newest first. */
	static Object appQueryBag(StubServer.Request r) {
		String comId = r.str("comId");
		String status = r.str("status");
		String type = r.str("bagType");
		if (StubServer.blank(comId) || StubServer.blank(status)) {
			return StubServer.reply(1005);
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("bags")) {
			JsonObject bag = e.getAsJsonObject();
			if (comId.equals(StubServer.s(bag, "comId")) && status.equals(StubServer.s(bag, "status"))
					&& (StubServer.blank(type) || type.equals(StubServer.s(bag, "bagType")))) {
				items.add(0, view(bag));
			}
		}
		return page(r, items);
	}

	/** PublishRequirementActivity: comId and the packet's fields -> a new packet in review. Only an approved
	 *  company (authType "1") may publish: 1002 otherwise. */
	static Object appAddBagInfo(StubServer.Request r) {
		for (String field : FIELDS) {
			if (StubServer.blank(r.str(field))) {
				return StubServer.reply(1005);
			}
		}
		JsonObject c = StubServer.find("companies", "comId", r.str("comId"));
		if (c == null || !"1".equals(StubServer.s(c, "authType"))) {
			return StubServer.reply(1002);
		}
		JsonObject bag = new JsonObject();
		bag.addProperty("bagId", StubServer.nextId("bags", "bagId"));
		bag.add("comId", c.get("comId"));
		bag.addProperty("status", "101");
		for (String field : FIELDS) {
			bag.addProperty(field, r.str(field));
		}
		bag.addProperty("inputDate", StubServer.today());
		bag.add("receives", new JsonArray());
		StubServer.list("bags").add(bag);
		return StubServer.reply(0);
	}

	/** PublishRequirementActivity (update): keyId -> bean (1008 when there is no such packet). */
	static Object getBagInfoById(StubServer.Request r) {
		if (StubServer.blank(r.str("keyId"))) {
			return StubServer.reply(1005);
		}
		JsonObject bag = StubServer.find("bags", "bagId", r.str("keyId"));
		if (bag == null) {
			return StubServer.reply(1008);
		}
		JsonObject o = StubServer.reply(0);
		o.add("bean", view(bag));
		return o;
	}

	/** PublishRequirementActivity (update): keyId, comId and the fields. Only a packet in review or refused
	 *  may change (1046 once published); it goes (back) into review. */
	static Object appUpdBagInfo(StubServer.Request r) {
		if (StubServer.blank(r.str("keyId")) || StubServer.blank(r.str("comId"))) {
			return StubServer.reply(1005);
		}
		for (String field : FIELDS) {
			if (StubServer.blank(r.str(field))) {
				return StubServer.reply(1005);
			}
		}
		JsonObject bag = StubServer.find("bags", "bagId", r.str("keyId"));
		if (bag == null || !r.str("comId").equals(StubServer.s(bag, "comId"))) {
			return StubServer.reply(1018);
		}
		String status = StubServer.s(bag, "status");
		if (!"101".equals(status) && !"102".equals(status)) {
			return StubServer.reply(1046);
		}
		for (String field : FIELDS) {
			bag.addProperty(field, r.str(field));
		}
		bag.addProperty("status", "101");
		return StubServer.reply(0);
	}

	/** The packet keyId if its status is one of the given ones, else the refusal (1005, 1018 none, 1046). */
	static JsonObject inStatus(StubServer.Request r, String... statuses) {
		JsonObject bag = StubServer.known("bags", "bagId", r.str("keyId"));
		if (bag.has("resultCode")) {
			return bag;
		}
		for (String status : statuses) {
			if (status.equals(StubServer.s(bag, "status"))) {
				return bag;
			}
		}
		return StubServer.reply(1046);
	}

	/** DemandsAvtivity: keyId of a published packet -> offline. */
	static Object offLineBagInfo(StubServer.Request r) {
		JsonObject bag = inStatus(r, "120");
		if (bag.has("resultCode")) {
			return bag;
		}
		bag.addProperty("status", "140");
		return StubServer.reply(0);
	}

	/** DemandsAvtivity: keyId of an offline packet -> deleted. */
	static Object delBagInfoToOffLine(StubServer.Request r) {
		return delete(inStatus(r, "140"));
	}

	/** DemandsAvtivity: keyId of a packet in review or refused -> deleted. */
	static Object delBagInfoForever(StubServer.Request r) {
		return delete(inStatus(r, "101", "102"));
	}

	static Object delete(JsonObject bag) {
		if (bag.has("resultCode")) {
			return bag;
		}
		StubServer.list("bags").remove(bag);
		return StubServer.reply(0);
	}

	/** InformationPacketActivity: comId, receiveStatus ("" all but deleted), pageSize, pageNo -> the packets
	 *  other companies sent to this one, newest first, with the sender's logo. */
	static Object appQueryReceiveBag(StubServer.Request r) {
		String comId = r.str("comId");
		String wanted = r.str("receiveStatus");
		if (StubServer.blank(comId)) {
			return StubServer.reply(1005);
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("bags")) {
			JsonObject bag = e.getAsJsonObject();
			for (JsonElement re : bag.getAsJsonArray("receives")) {
				JsonObject receive = re.getAsJsonObject();
				String status = StubServer.s(receive, "receiveStatus");
				if (comId.equals(StubServer.s(receive, "comId")) && !"del".equals(status)
						&& (StubServer.blank(wanted) || wanted.equals(status))) {
					JsonObject o = view(bag);
					JsonObject sender = StubServer.find("companies", "comId", StubServer.s(bag, "comId"));
					o.addProperty("logo", sender == null ? "" : StubServer.imgUrl(StubServer.s(sender, "comLogo")));
					o.addProperty("receiveId", StubServer.s(receive, "receiveId"));
					o.addProperty("receiveComId", comId);
					o.addProperty("receiveStatus", status);
					items.add(0, o);
				}
			}
		}
		return page(r, items);
	}

	/** InfoPacketDetailActivity: receiveId, newStatus: look (from nolook), sign (pays 20 米粒 for the contact
	 *  way: 1015 when short of them), refuse (not once signed), del. 1047 for a deleted one or a step its
	 *  state forbids. */
	static Object updateReceiveBag(StubServer.Request r) {
		String id = r.str("receiveId");
		String next = r.str("newStatus");
		if (StubServer.blank(id) || StubServer.blank(next)) {
			return StubServer.reply(1005);
		}
		JsonObject receive = null;
		JsonObject bag = null;
		for (JsonElement e : StubServer.list("bags")) {
			for (JsonElement re : e.getAsJsonObject().getAsJsonArray("receives")) {
				if (id.equals(StubServer.s(re.getAsJsonObject(), "receiveId"))) {
					receive = re.getAsJsonObject();
					bag = e.getAsJsonObject();
				}
			}
		}
		if (receive == null) {
			return StubServer.reply(1018);
		}
		String status = StubServer.s(receive, "receiveStatus");
		if ("del".equals(status)) {
			return StubServer.reply(1047);
		}
		if ("look".equals(next)) {
			if ("nolook".equals(status)) {
				receive.addProperty("receiveStatus", "look");
			}
		} else if ("sign".equals(next)) {
			if ("sign".equals(status)) {
				return StubServer.reply(1047);
			}
			JsonObject c = StubServer.find("companies", "comId", StubServer.s(receive, "comId"));
			if (c == null) {
				return StubServer.reply(1025);
			}
			if (!StubServer.spend(c, "报名需求信息包：" + StubServer.s(bag, "bagTitle"), SIGN_PRICE)) {
				return StubServer.reply(1015);
			}
			receive.addProperty("receiveStatus", "sign");
		} else if ("refuse".equals(next)) {
			if ("sign".equals(status)) {
				return StubServer.reply(1047);
			}
			receive.addProperty("receiveStatus", "refuse");
		} else if ("del".equals(next)) {
			receive.addProperty("receiveStatus", "del");
		} else {
			return StubServer.reply(1005);
		}
		return StubServer.reply(0);
	}
}
