// Stand-in for the recruitment service's company calls (company centre, company information read and
// update with logo/photos/licence images, certified membership page and certificate upload, the company
// list of companyServlet), whose back end can't be had. Companies live in the state's "companies" array;
// images are kept as relative paths and replied as full URLs on img.site.example.

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Companies {

	/** Text fields of entity/NewCompany that updateCom stores as sent. */
	static final String[] FIELDS = { "accountType", "comName", "contactWay", "weiXin", "description", "linkman",
			"scale", "province", "city", "district", "address", "comType", "nature", "industry", "idNumber" };

	/** Image fields of entity/NewCompany: relative paths in the state, full URLs in replies. */
	static final String[] IMAGES = { "comLogo", "descrImage1", "descrImage2", "descrImage3", "license" };

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("com/getCenterInfo", Companies::getCenterInfo);
		routes.put("com/comGetComById", Companies::comGetComById);
		routes.put("com/updateCom", Companies::updateCom);
		routes.put("com/toCertPage", Companies::toCertPage);
		routes.put("com/unloadCertPic", Companies::unloadCertPic);
		routes.put("companyServlet", Companies::companyServlet);
	}

	/** A company with no information yet (authType "": no licence under review). */
	static JsonObject newCompany(int comId) {
		JsonObject c = new JsonObject();
		c.addProperty("comId", comId);
		for (String field : FIELDS) {
			c.addProperty(field, "");
		}
		for (String field : IMAGES) {
			c.addProperty(field, "");
		}
		c.addProperty("authType", "");
		c.addProperty("temp", false);
		c.addProperty("balMiLi", 0);
		c.addProperty("certFlag", "");
		c.addProperty("certEndDate", "");
		c.addProperty("certPic", "");
		c.addProperty("regitTime", StubServer.today());
		return c;
	}

	/** Information every account type must give is missing (login answers 1024). */
	static boolean incomplete(JsonObject c) {
		return StubServer.blank(StubServer.s(c, "comName")) || StubServer.blank(StubServer.s(c, "comLogo"))
				|| StubServer.blank(StubServer.s(c, "descrImage1"));
	}

	/** The company as entity/NewCompany reads it: all values text, images as full URLs ("" for none). */
	public static JsonObject view(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("comId", StubServer.s(c, "comId"));
		for (String field : FIELDS) {
			o.addProperty(field, StubServer.s(c, field));
		}
		for (String field : IMAGES) {
			o.addProperty(field, StubServer.imgUrl(StubServer.s(c, field)));
		}
		JsonObject regions = StubServer.object("regions");
		o.addProperty("provinceName", StubServer.s(regions, StubServer.s(c, "province")));
		o.addProperty("cityName", StubServer.s(regions, StubServer.s(c, "city")));
		o.addProperty("districtName", StubServer.s(regions, StubServer.s(c, "district")));
		o.addProperty("authType", StubServer.s(c, "authType"));
		o.addProperty("email", StubServer.s(c, "email"));
		o.addProperty("phone", StubServer.s(c, "phone"));
		o.addProperty("regitTime", StubServer.s(c, "regitTime"));
		return o;
	}

	/** "1" while the certified membership runs, "-1" in review, "0" refused, "" not applied or run out. */
	static String certFlag(JsonObject c) {
		String flag = StubServer.s(c, "certFlag");
		if ("1".equals(flag) && StubServer.s(c, "certEndDate").compareTo(StubServer.today()) < 0) {
			return "";
		}
		return flag;
	}

	/** CompanyPersonFragment: comId -> comName, logo (URL), balMiLi, flag ("Y" certified). */
	static Object getCenterInfo(StubServer.Request r) {
		JsonObject c = StubServer.known("companies", "comId", r.str("comId"));
		if (c.has("resultCode")) {
			return c;
		}
		JsonObject o = StubServer.reply(0);
		o.addProperty("comName", StubServer.s(c, "comName"));
		o.addProperty("logo", StubServer.imgUrl(StubServer.s(c, "comLogo")));
		o.add("balMiLi", c.get("balMiLi"));
		o.addProperty("flag", "1".equals(certFlag(c)) ? "Y" : "N");
		return o;
	}

	/** UpdateCompanyInfoActivity: comId -> company (NewCompany). */
	static Object comGetComById(StubServer.Request r) {
		JsonObject c = StubServer.known("companies", "comId", r.str("comId"));
		if (c.has("resultCode")) {
			return c;
		}
		JsonObject o = StubServer.reply(0);
		o.add("company", view(c));
		return o;
	}

	/** CompanyWriteBasicInfoActivity, UpdateCompanyInfoActivity: a NewCompany as JSON. Text fields sent are
	 *  stored; an image field is new Base64 content, "delete" to remove it, or null/""/its own URL to keep it.
	 *  A new licence goes into review (authType "-1"). 1016 when another company has the name. */
	static Object updateCom(StubServer.Request r) {
		String comId = r.str("comId");
		JsonObject c = StubServer.known("companies", "comId", comId);
		if (c.has("resultCode")) {
			return c;
		}
		String comName = r.str("comName");
		if (!StubServer.blank(comName)) {
			JsonObject other = StubServer.find("companies", "comName", comName);
			if (other != null && other != c) {
				return StubServer.reply(1016);
			}
		}
		Map<String, String> paths = new HashMap<String, String>();
		for (String field : IMAGES) {
			String value = r.str(field);
			if (StubServer.blank(value) || value.startsWith("http://") || value.startsWith("https://")) {
				continue;
			}
			if ("delete".equals(value)) {
				paths.put(field, "");
			} else {
				String path = StubServer.saveImage(value, "com" + comId + "_" + field);
				if (path == null) {
					return StubServer.reply(1002);
				}
				paths.put(field, path);
			}
		}
		for (String field : FIELDS) {
			String value = r.str(field);
			if (value != null) {
				c.addProperty(field, value);
			}
		}
		for (Map.Entry<String, String> e : paths.entrySet()) {
			c.addProperty(e.getKey(), e.getValue());
		}
		if (!StubServer.blank(paths.get("license"))) {
			c.addProperty("authType", "-1");
		}
		// photos fill slots from the first: a removed one makes the next move up
		String[] photos = { StubServer.s(c, "descrImage1"), StubServer.s(c, "descrImage2"),
				StubServer.s(c, "descrImage3") };
		int slot = 1;
		for (String photo : photos) {
			if (!photo.isEmpty()) {
				c.addProperty("descrImage" + slot++, photo);
			}
		}
		while (slot <= 3) {
			c.addProperty("descrImage" + slot++, "");
		}
		return StubServer.reply(0);
	}

	/** AuthenticationPrerogativeActivity: comId -> flag, endDate, certPicUrl, price; 1028 while the company
	 *  is not approved (authType other than "1"). */
	static Object toCertPage(StubServer.Request r) {
		JsonObject c = StubServer.known("companies", "comId", r.str("comId"));
		if (c.has("resultCode")) {
			return c;
		}
		if (!"1".equals(StubServer.s(c, "authType"))) {
			return StubServer.reply(1028);
		}
		JsonObject o = StubServer.reply(0);
		o.addProperty("flag", certFlag(c));
		o.addProperty("endDate", StubServer.s(c, "certEndDate"));
		o.addProperty("certPicUrl", StubServer.imgUrl(StubServer.s(c, "certPic")));
		o.addProperty("price", StubServer.s(StubServer.state, "certPrice"));
		return o;
	}

	/** AuthenticationPrerogativeActivity: comId, pic (Base64) -> kept as the company's certificate picture. */
	static Object unloadCertPic(StubServer.Request r) {
		String comId = r.str("comId");
		String pic = r.str("pic");
		if (StubServer.blank(comId) || StubServer.blank(pic)) {
			return StubServer.reply(1005);
		}
		JsonObject c = StubServer.find("companies", "comId", comId);
		if (c == null) {
			return StubServer.reply(1018);
		}
		String path = StubServer.saveImage(pic, "com" + comId + "_cert");
		if (path == null) {
			return StubServer.reply(1002);
		}
		c.addProperty("certPic", path);
		return StubServer.reply(0);
	}

	/** OwnedCompanyActivity: hrId (the HR's account, here its company's comId), pageNo -> company (one
	 *  NewCompany), the HR's one company, on page 1; 1008 for a later page. */
	static Object companyServlet(StubServer.Request r) {
		JsonObject c = StubServer.known("companies", "comId", r.str("hrId"));
		if (c.has("resultCode")) {
			return c;
		}
		if (!"1".equals(r.str("pageNo"))) {
			return StubServer.reply(1008);
		}
		JsonObject o = StubServer.reply(0);
		o.add("company", view(c));
		return o;
	}
}
