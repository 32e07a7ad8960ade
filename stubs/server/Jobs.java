// Stand-in for the recruitment service's job calls (a company's job list by page, publish, edit, detail,
// refresh, on- and offline, delete, and the paid promotions 集结号 and 电话招聘), whose back end can't be had.
// Jobs live in the state's "jobs" array; the promotions take 米粒 from the company's balMiLi and are kept in
// the state's "expenses" array (comId, kind, amount, time). Category names come from the category table the
// app ships (src/main/res/raw/jobtype, read from the project root), region names from the state's "regions".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Jobs {

	/** Fields of a job as PublishJobActivity sends them (entity/JobTemp), stored as sent. */
	static final String[] FIELDS = { "name", "category", "workProperty", "workPay", "salaryUnit", "salaryUnitPrice",
			"recruitingNumbers", "minAge", "maxAge", "sex", "workTime", "requreEducation", "requreExperience",
			"welfare", "province", "city", "district", "workplace", "contactPhone", "email", "requirements" };

	static final int JJH_PRICE = 90;
	static final int PHONE_PRICE = 30;
	/** Days a promotion runs. */
	static final int PROMOTION_DAYS = 30;

	static JsonObject categories;

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("job/queryAppJobToCom", Jobs::queryAppJobToCom);
		routes.put("job/appGetJob", Jobs::appGetJob);
		routes.put("job/appAddJob", Jobs::appAddJob);
		routes.put("job/appUpdJob", Jobs::appUpdJob);
		routes.put("job/appFulshJob", Jobs::appFulshJob);
		routes.put("job/appJobSX", Jobs::appJobSX);
		routes.put("job/appJobAddJjh", Jobs::appJobAddJjh);
		routes.put("job/appJobAddPhone", Jobs::appJobAddPhone);
		routes.put("job/appDelJob", Jobs::appDelJob);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Days a promotion ending on the date has left, "-1" when it has none or ran out. */
	static String daysLeft(String end) {
		if (StubServer.blank(end)) {
			return "-1";
		}
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end));
		return days < 0 ? "-1" : String.valueOf(days);
	}

	/** Name of a category id in the shipped category table, "" if unknown. */
	static String categoryName(String id) {
		if (categories == null) {
			categories = new JsonObject();
			try {
				Reader reader = new InputStreamReader(new FileInputStream("src/main/res/raw/jobtype"), "UTF-8");
				for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("position")) {
					JsonObject o = e.getAsJsonObject();
					categories.addProperty(StubServer.s(o, "positionId"), StubServer.s(o, "positionName"));
				}
				reader.close();
			} catch (Exception e) {
				System.out.println("no category table: " + e);
			}
		}
		return StubServer.s(categories, id == null ? "" : id);
	}

	/** A row of CompanyJobsActivity (entity/JobTotalInfo). */
	static JsonObject row(JsonObject j) {
		JsonObject o = new JsonObject();
		o.addProperty("jobId", StubServer.s(j, "jobId"));
		o.addProperty("jobName", StubServer.s(j, "name"));
		o.addProperty("appNum", StubServer.s(j, "appNum").isEmpty() ? "0" : StubServer.s(j, "appNum"));
		o.addProperty("lookNum", StubServer.s(j, "lookNum").isEmpty() ? "0" : StubServer.s(j, "lookNum"));
		o.addProperty("jjhEndDate", daysLeft(StubServer.s(j, "jjhEnd")));
		o.addProperty("phoneEndDate", daysLeft(StubServer.s(j, "phoneEnd")));
		o.addProperty("workProperty", StubServer.s(j, "workProperty"));
		o.addProperty("deleteStatus", StubServer.s(j, "deleteStatus"));
		o.addProperty("auditStatus", StubServer.s(j, "auditStatus"));
		return o;
	}

	/** CompanyJobsActivity: comId, deleteStatus ("0" in recruitment, "1" offline), pageSize, pageNo -> jobList
	 *  (last refreshed first), lastPage "Y"/"N". */
	static Object queryAppJobToCom(StubServer.Request r) {
		String comId = r.str("comId");
		String deleteStatus = r.str("deleteStatus");
		if (StubServer.blank(comId) || StubServer.blank(deleteStatus)) {
			return StubServer.reply(1005);
		}
		int size = StubServer.blank(r.str("pageSize")) ? 10 : Integer.parseInt(r.str("pageSize"));
		int page = StubServer.blank(r.str("pageNo")) ? 1 : Integer.parseInt(r.str("pageNo"));
		List<JsonObject> jobs = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("jobs")) {
			JsonObject j = e.getAsJsonObject();
			if (comId.equals(StubServer.s(j, "comId")) && deleteStatus.equals(StubServer.s(j, "deleteStatus"))) {
				jobs.add(j);
			}
		}
		jobs.sort((a, b) -> {
			int c = StubServer.s(b, "refreshTime").compareTo(StubServer.s(a, "refreshTime"));
			return c != 0 ? c : b.get("jobId").getAsInt() - a.get("jobId").getAsInt();
		});
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < jobs.size() && i < page * size; i++) {
			list.add(row(jobs.get(i)));
		}
		JsonObject o = StubServer.reply(0);
		o.add("jobList", list);
		o.addProperty("lastPage", page * size >= jobs.size() ? "Y" : "N");
		return o;
	}

	/** CompanyJobDetailActivity: jobId -> bean (entity/JobTemp) with the names of its ids and its company's
	 *  name and logo. */
	static Object appGetJob(StubServer.Request r) {
		String jobId = r.str("jobId");
		JsonObject j = StubServer.known("jobs", "jobId", jobId);
		if (j.has("resultCode")) {
			return j;
		}
		JsonObject bean = new JsonObject();
		bean.addProperty("id", jobId);
		for (String field : FIELDS) {
			bean.addProperty(field, StubServer.s(j, field));
		}
		bean.addProperty("categoryName", categoryName(StubServer.s(j, "category")));
		JsonObject regions = StubServer.object("regions");
		bean.addProperty("provinceName", StubServer.s(regions, StubServer.s(j, "province")));
		bean.addProperty("cityName", StubServer.s(regions, StubServer.s(j, "city")));
		bean.addProperty("districtName", StubServer.s(regions, StubServer.s(j, "district")));
		bean.addProperty("auditStatus", StubServer.s(j, "auditStatus"));
		JsonObject c = StubServer.find("companies", "comId", StubServer.s(j, "comId"));
		bean.addProperty("comName", c == null ? "" : StubServer.s(c, "comName"));
		bean.addProperty("logo", c == null ? "" : StubServer.imgUrl(StubServer.s(c, "comLogo")));
		JsonObject o = StubServer.reply(0);
		o.add("bean", bean);
		return o;
	}

	/** Stores the fields sent; 1005 when the name or category is missing. */
	static boolean store(JsonObject j, StubServer.Request r) {
		if (StubServer.blank(r.str("name")) || StubServer.blank(r.str("category"))) {
			return false;
		}
		for (String field : FIELDS) {
			j.addProperty(field, r.str(field) == null ? "" : r.str(field));
		}
		return true;
	}

	/** PublishJobActivity: comId and the job's fields -> a new job in recruitment, in review (auditStatus "1").
	 *  1028 when the company is not approved (authType other than "1"). */
	static Object appAddJob(StubServer.Request r) {
		String comId = r.str("comId");
		JsonObject c = StubServer.known("companies", "comId", comId);
		if (c.has("resultCode")) {
			return c;
		}
		if (!"1".equals(StubServer.s(c, "authType"))) {
			return StubServer.reply(1028);
		}
		JsonObject j = new JsonObject();
		if (!store(j, r)) {
			return StubServer.reply(1005);
		}
		j.addProperty("jobId", StubServer.nextId("jobs", "jobId"));
		j.addProperty("comId", Integer.parseInt(comId));
		j.addProperty("auditStatus", "1");
		j.addProperty("deleteStatus", "0");
		j.addProperty("appNum", 0);
		j.addProperty("lookNum", 0);
		j.addProperty("refreshTime", now());
		StubServer.list("jobs").add(j);
		return StubServer.reply(0);
	}

	/** PublishJobActivity: jobId, auditStatus and the job's fields -> stored; an approved or refused job goes
	 *  into review again (auditStatus "3"). */
	static Object appUpdJob(StubServer.Request r) {
		JsonObject j = StubServer.known("jobs", "jobId", r.str("jobId"));
		if (j.has("resultCode")) {
			return j;
		}
		if (!store(j, r)) {
			return StubServer.reply(1005);
		}
		String audit = StubServer.s(j, "auditStatus");
		if ("0".equals(audit) || "2".equals(audit)) {
			j.addProperty("auditStatus", "3");
		}
		return StubServer.reply(0);
	}

	/** The job of the request's jobId for the row actions, or the refusal: 1005, 1018, 1027 offline,
	 *  1047 not approved. */
	static JsonObject activeJob(StubServer.Request r) {
		JsonObject j = StubServer.known("jobs", "jobId", r.str("jobId"));
		if (j.has("resultCode")) {
			return j;
		}
		if (!"0".equals(StubServer.s(j, "deleteStatus"))) {
			return StubServer.reply(1027);
		}
		if (!"0".equals(StubServer.s(j, "auditStatus"))) {
			return StubServer.reply(1047);
		}
		return j;
	}

	/** CompanyJobsActivity: jobId -> the job goes to the top of the list. 1038 within two hours of the last
	 *  refresh, 1035 after three refreshes in a day. */
	static Object appFulshJob(StubServer.Request r) {
		JsonObject j = activeJob(r);
		if (j.has("resultCode")) {
			return j;
		}
		String now = now();
		JsonArray times = j.has("refreshes") ? j.getAsJsonArray("refreshes") : new JsonArray();
		int today = 0;
		for (JsonElement e : times) {
			String time = e.getAsString();
			if (time.startsWith(now.substring(0, 10))) {
				today++;
			}
		}
		if (times.size() > 0) {
			long last = millis(times.get(times.size() - 1).getAsString());
			if (System.currentTimeMillis() - last < 2 * 3600 * 1000L) {
				return StubServer.reply(1038);
			}
		}
		if (today >= 3) {
			return StubServer.reply(1035);
		}
		times.add(now);
		j.add("refreshes", times);
		j.addProperty("refreshTime", now);
		return StubServer.reply(0);
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** CompanyJobsActivity: jobId, deleteStatus "1" (take offline) / "0" (back online). 1026 already online,
	 *  1027 already offline. */
	static Object appJobSX(StubServer.Request r) {
		String jobId = r.str("jobId");
		String status = r.str("deleteStatus");
		if (StubServer.blank(jobId) || !("0".equals(status) || "1".equals(status))) {
			return StubServer.reply(1005);
		}
		JsonObject j = StubServer.find("jobs", "jobId", jobId);
		if (j == null) {
			return StubServer.reply(1018);
		}
		if (status.equals(StubServer.s(j, "deleteStatus"))) {
			return StubServer.reply("0".equals(status) ? 1026 : 1027);
		}
		j.addProperty("deleteStatus", status);
		return StubServer.reply(0);
	}

	/** A promotion: takes price 米粒 from the job's company (1015 when short, 1025 without a company),
	 *  records the expense, keeps the end date under key; reply key = the days it runs. */
	static Object promote(StubServer.Request r, String key, int joinedCode, int price, String kind, String replyKey) {
		JsonObject j = activeJob(r);
		if (j.has("resultCode")) {
			return j;
		}
		if (!"-1".equals(daysLeft(StubServer.s(j, key)))) {
			return StubServer.reply(joinedCode);
		}
		JsonObject c = StubServer.find("companies", "comId", StubServer.s(j, "comId"));
		if (c == null || !c.has("balMiLi")) {
			return StubServer.reply(1025);
		}
		if (!StubServer.spend(c, kind, price)) {
			return StubServer.reply(1015);
		}
		j.addProperty(key, LocalDate.now().plusDays(PROMOTION_DAYS).toString());
		JsonObject o = StubServer.reply(0);
		o.addProperty(replyKey, daysLeft(StubServer.s(j, key)));
		return o;
	}

	/** CompanyJobsActivity: jobId -> joins 集结号 for 90 米粒; jjhTime = days left. 1037 already joined. */
	static Object appJobAddJjh(StubServer.Request r) {
		return promote(r, "jjhEnd", 1037, JJH_PRICE, "加入集结号", "jjhTime");
	}

	/** CompanyJobsActivity: jobId -> joins 电话招聘 for 30 米粒; phoneTime = days left. 1036 already joined. */
	static Object appJobAddPhone(StubServer.Request r) {
		return promote(r, "phoneEnd", 1036, PHONE_PRICE, "加入电话招聘", "phoneTime");
	}

	/** CompanyJobsActivity, CompanyJobDetailActivity: jobId -> removed. 1046 for an approved job in
	 *  recruitment (it is taken offline first). */
	static Object appDelJob(StubServer.Request r) {
		JsonObject j = StubServer.known("jobs", "jobId", r.str("jobId"));
		if (j.has("resultCode")) {
			return j;
		}
		if ("0".equals(StubServer.s(j, "deleteStatus")) && "0".equals(StubServer.s(j, "auditStatus"))) {
			return StubServer.reply(1046);
		}
		StubServer.list("jobs").remove(j);
		return StubServer.reply(0);
	}
}
