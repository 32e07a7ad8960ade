// Stand-in for the recruitment service's 米粒 account calls (price packages and balance, signing and recording
// Alipay orders, recharge and expense records), whose back end can't be had. Price packages are the state's
// "pricePackages" (mili, money); orders are "orders" (status "unpaid" or "paid"); expenses are "expenses"
// (comId, kind = the text shown, amount = 米粒 taken, time), which other areas record when they take 米粒.
// Alipay's notice to notify_url can't come here, so the app's balance refresh after a paid answer
// (getComMiLi, sent on "RechargeOk") confirms the company's latest 米粒 order and credits its 米粒.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Pay {

	/** The merchant key the server signs orders with (made at start; Alipay would hold its public half). */
	static KeyPair merchantKey;

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("alipay/getPricePackage", Pay::getPricePackage);
		routes.put("alipay/getComMiLi", Pay::getComMiLi);
		routes.put("alipay/getSignAndAddOrder", Pay::getSignAndAddOrder);
		routes.put("alipay/getPaymentOrder", Pay::getPaymentOrder);
		routes.put("alipay/getExpenseRecord", Pay::getExpenseRecord);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** CompanyAccountCenterActivity: comId -> totalMiLi, list ("mili,money" texts). */
	static Object getPricePackage(StubServer.Request r) {
		JsonObject c = StubServer.find("companies", "comId", r.str("comId"));
		if (c == null) {
			return StubServer.reply(StubServer.blank(r.str("comId")) ? 1005 : 1018);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : StubServer.list("pricePackages")) {
			JsonObject p = e.getAsJsonObject();
			list.add(StubServer.s(p, "mili") + "," + StubServer.s(p, "money"));
		}
		JsonObject o = StubServer.reply(0);
		o.add("totalMiLi", c.get("balMiLi"));
		o.add("list", list);
		return o;
	}

	/** CompanyAccountCenterActivity after "RechargeOk": comId -> totalMiLi; first confirms the company's
	 *  latest 米粒 order (buyerType "0") if still unpaid, adding its 米粒 to the balance. */
	static Object getComMiLi(StubServer.Request r) {
		String comId = r.str("comId");
		JsonObject c = StubServer.known("companies", "comId", comId);
		if (c.has("resultCode")) {
			return c;
		}
		JsonObject latest = null;
		for (JsonElement e : StubServer.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (comId.equals(StubServer.s(order, "comId")) && "0".equals(StubServer.s(order, "buyerType"))) {
				latest = order;
			}
		}
		if (latest != null && "unpaid".equals(StubServer.s(latest, "status"))) {
			latest.addProperty("status", "paid");
			c.addProperty("balMiLi", c.get("balMiLi").getAsInt() + latest.get("totalNum").getAsInt());
		}
		JsonObject o = StubServer.reply(0);
		o.add("totalMiLi", c.get("balMiLi"));
		return o;
	}

	/** PaymentPopup: comId, content (the Alipay order text), traceNo, totalMoney, totalNum, goodsName, subject,
	 *  buyerType, payType -> sign (content signed SHA1withRSA, Base64); the order is kept unpaid. */
	static Object getSignAndAddOrder(StubServer.Request r) throws Exception {
		String comId = r.str("comId");
		String content = r.str("content");
		String totalNum = r.str("totalNum");
		if (StubServer.blank(comId) || StubServer.blank(content) || StubServer.blank(r.str("traceNo"))
				|| StubServer.blank(r.str("totalMoney")) || StubServer.blank(totalNum)) {
			return StubServer.reply(1005);
		}
		if (StubServer.find("companies", "comId", comId) == null) {
			return StubServer.reply(1018);
		}
		// The key is generated on the first signing and lasts only as long as the process, so no
		// Alipay account holds its public half. A real merchant signs with a private key whose
		// public half it has registered with Alipay, and Alipay checks every order sign against
		// that registered key.
		if (merchantKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			merchantKey = generator.generateKeyPair();
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(merchantKey.getPrivate());
		signer.update(content.getBytes("UTF-8"));
		String sign = Base64.getEncoder().encodeToString(signer.sign());
		JsonObject order = new JsonObject();
		order.addProperty("orderId", StubServer.nextId("orders", "orderId"));
		order.addProperty("comId", Integer.parseInt(comId));
		for (String key : new String[] { "traceNo", "goodsName", "subject", "totalMoney", "buyerType", "payType" }) {
			order.addProperty(key, r.str(key));
		}
		order.addProperty("totalNum", Integer.parseInt(totalNum));
		order.addProperty("createDate", now());
		order.addProperty("status", "unpaid");
		StubServer.list("orders").add(order);
		JsonObject o = StubServer.reply(0);
		o.addProperty("sign", sign);
		return o;
	}

	/** BillActivity: comId, pageSize, pageNo -> list (the company's paid orders, newest first), lastPage. */
	static Object getPaymentOrder(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (StubServer.s(order, "comId").equals(r.str("comId")) && "paid".equals(StubServer.s(order, "status"))) {
				JsonObject row = new JsonObject();
				row.addProperty("goodsName", StubServer.s(order, "goodsName"));
				row.addProperty("totalMoney", StubServer.s(order, "totalMoney"));
				row.addProperty("totalNum", StubServer.s(order, "totalNum"));
				row.addProperty("createDate", StubServer.s(order, "createDate"));
				row.addProperty("traceStatus", "交易成功");
				rows.add(0, row);
			}
		}
		return page(r, rows);
	}

	/** BillActivity: comId, pageSize, pageNo -> list (the company's expenses, newest first: goodsName, payDate,
	 *  payNum as "-" and the 米粒 taken), lastPage. */
	static Object getExpenseRecord(StubServer.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("expenses")) {
			JsonObject expense = e.getAsJsonObject();
			if (StubServer.s(expense, "comId").equals(r.str("comId"))) {
				String amount = StubServer.s(expense, "amount");
				JsonObject row = new JsonObject();
				row.addProperty("goodsName", StubServer.s(expense, "kind"));
				row.addProperty("payDate", StubServer.s(expense, "time"));
				row.addProperty("payNum", amount.startsWith("-") ? amount : "-" + amount);
				int i = 0;
				while (i < rows.size() && StubServer.s(rows.get(i), "payDate").compareTo(StubServer.s(row, "payDate")) > 0) {
					i++;
				}
				rows.add(i, row);
			}
		}
		return page(r, rows);
	}

	/** Page pageNo (from 1) of pageSize rows; 1005 without comId or paging, 1008 when there are no rows. */
	static Object page(StubServer.Request r, List<JsonObject> rows) {
		int size, no;
		try {
			size = Integer.parseInt(r.str("pageSize"));
			no = Integer.parseInt(r.str("pageNo"));
		} catch (NumberFormatException e) {
			return StubServer.reply(1005);
		}
		if (StubServer.blank(r.str("comId")) || size < 1 || no < 1) {
			return StubServer.reply(1005);
		}
		if (rows.isEmpty()) {
			return StubServer.reply(1008);
		}
		JsonArray list = new JsonArray();
		int from = (no - 1) * size;
		for (int i = from; i < Math.min(from + size, rows.size()); i++) {
			list.add(rows.get(i));
		}
		JsonObject o = StubServer.reply(0);
		o.add("list", list);
		o.addProperty("lastPage", from + size >= rows.size() ? "Y" : "N");
		return o;
	}
}
