// Stand-in for the recruitment service's resume calls (resume search by conditions, suitable for the
// company's jobs, nearby, who looked at / follows / applied to the company, resume detail, buying a resume,
// marking it unsuitable, interview invitations, and job/getComInfoToInterview), whose back end can't be had.
// Job hunters and their resumes come from the job-hunter side of the service: they are the state's "resumes"
// (from data.json), each with the records of the companies' jobs it looked at ("looked"), the companies it
// follows ("follows") and the jobs it applied to ("applied"), the companies that bought it ("bought") or
// marked it unsuitable ("unfit"), and the interview invitations sent to its owner ("interviews").
// A bought resume costs PRICE 米粒 of the company's balMiLi and is kept as an expense in the state's "expenses".

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Resumes {

	/** 米粒 a resume costs (the detail screen says "购买简历需花费3个米粒"). */
	static final int PRICE = 3;

	/** Resumes farther than this (km) from the location sent are not "nearby". */
	static final double NEARBY_KM = 50;

	/** Text fields of a resume as entity/Resume reads them (contact data apart). */
	static final String[] FIELDS = { "resumeId", "name", "age", "sex", "education", "birthplace",
			"martialStatusName", "hopeJobName", "hopePlace", "jobRequirement", "expectedSalaryName", "skillName",
			"workYearsName", "currentStateName", "updateTime" };

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("resume/getResumeMulCon", Resumes::getResumeMulCon);
		routes.put("resume/getResumeInfoByResumeId", Resumes::getResumeInfoByResumeId);
		routes.put("resume/boughtResume", Resumes::boughtResume);
		routes.put("resume/unfitResume", Resumes::unfitResume);
		routes.put("resume/notifyResumeUser", Resumes::notifyResumeUser);
		routes.put("job/getComInfoToInterview", Resumes::getComInfoToInterview);
	}

	/** The resume as entity/Resume reads it (all text; headUrl a full URL, "" for none). */
	static JsonObject view(JsonObject resume, String pushMsg, String time) {
		JsonObject o = new JsonObject();
		for (String field : FIELDS) {
			o.addProperty(field, StubServer.s(resume, field));
		}
		o.addProperty("headUrl", StubServer.imgUrl(StubServer.s(resume, "headUrl")));
		o.addProperty("lat", StubServer.s(resume, "lat"));
		o.addProperty("lng", StubServer.s(resume, "lng"));
		o.addProperty("pushMsg", pushMsg);
		if (time != null) {
			o.addProperty("updateTime", time);
		}
		return o;
	}

	/** The company is in the resume's array of comIds under key (e.g. "bought": [1, 2]). */
	static boolean has(JsonObject resume, String key, String comId) {
		for (JsonElement e : array(resume, key)) {
			if (e.getAsString().equals(comId)) {
				return true;
			}
		}
		return false;
	}

	/** The resume's array under key, made empty when absent. */
	static JsonArray array(JsonObject resume, String key) {
		if (!resume.has(key) || !resume.get(key).isJsonArray()) {
			resume.add(key, new JsonArray());
		}
		return resume.getAsJsonArray(key);
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The company's jobs in recruitment (the state's "jobs"; not taken offline). */
	static List<JsonObject> jobs(String comId) {
		List<JsonObject> jobs = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("jobs")) {
			JsonObject job = e.getAsJsonObject();
			if (comId.equals(StubServer.s(job, "comId")) && !"1".equals(StubServer.s(job, "deleteStatus"))) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	/** A resume matches the search conditions sent (absent or "" = any). */
	static boolean matches(JsonObject resume, StubServer.Request r) {
		String sex = r.str("sex");
		String minAge = r.str("minAge");
		String maxAge = r.str("maxAge");
		String place = r.str("hopePlace");
		String salary = r.str("expectedSalary");
		String category = r.str("category");
		int age = resume.get("age").getAsInt();
		return (StubServer.blank(sex) || sex.equals(StubServer.s(resume, "sex")))
				&& (StubServer.blank(minAge) || age >= Integer.parseInt(minAge))
				&& (StubServer.blank(maxAge) || age <= Integer.parseInt(maxAge))
				&& (StubServer.blank(place) || StubServer.s(resume, "hopePlace").contains(place.trim()))
				&& (StubServer.blank(salary) || salary.equals(StubServer.s(resume, "expectedSalary")))
				&& (StubServer.blank(category) || category.equals(StubServer.s(resume, "category")));
	}

	/** Great-circle distance in km (as util/StringUtil.Distance computes it). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((a - b) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2)));
		return d * 6378.137;
	}

	/** SearchResultActivity, NearbyJobhunterActivity, CompanyResumesActivity: one of
	 *  lookMe / attionMe / appMe / suitMe "Y" with comId (records of that company, newest first; the ones it
	 *  marked unsuitable left out of applications and suitable resumes), nearBy "Y" with lat, lng (resumes
	 *  within NEARBY_KM, nearest first), or else the conditions sex, minAge, maxAge, hopePlace, expectedSalary,
	 *  category; pageSize, pageNo -> list (Resume rows with pushMsg), lastPage "Y"/"N". */
	static Object getResumeMulCon(StubServer.Request r) {
		String comId = r.str("comId");
		final Map<JsonObject, Double> far = new HashMap<JsonObject, Double>();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if ("Y".equals(r.str("lookMe")) || "Y".equals(r.str("attionMe")) || "Y".equals(r.str("appMe"))) {
			if (StubServer.blank(comId)) {
				return StubServer.reply(1005);
			}
			String key = "Y".equals(r.str("lookMe")) ? "looked"
					: "Y".equals(r.str("attionMe")) ? "follows" : "applied";
			for (JsonElement e : StubServer.list("resumes")) {
				JsonObject resume = e.getAsJsonObject();
				if ("applied".equals(key) && has(resume, "unfit", comId)) {
					continue;
				}
				String name = StubServer.s(resume, "name");
				for (JsonElement re : array(resume, key)) {
					JsonObject record = re.getAsJsonObject();
					if (comId.equals(StubServer.s(record, "comId"))) {
						String job = StubServer.s(record, "jobName");
						String msg = "looked".equals(key) ? name + "查看了您的职位：" + job
								: "follows".equals(key) ? name + "关注了您的公司" : name + "申请了您的职位：" + job;
						rows.add(view(resume, msg, StubServer.s(record, "time")));
					}
				}
			}
			Collections.sort(rows, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return StubServer.s(b, "updateTime").compareTo(StubServer.s(a, "updateTime"));
				}
			});
		} else if ("Y".equals(r.str("suitMe"))) {
			if (StubServer.blank(comId)) {
				return StubServer.reply(1005);
			}
			List<JsonObject> jobs = jobs(comId);
			for (JsonElement e : StubServer.list("resumes")) {
				JsonObject resume = e.getAsJsonObject();
				for (JsonObject job : jobs) {
					if (StubServer.s(job, "category").equals(StubServer.s(resume, "category"))
							&& !has(resume, "unfit", comId)) {
						rows.add(view(resume, "适合职位：" + StubServer.s(job, "name"), null));
						break;
					}
				}
			}
		} else if ("Y".equals(r.str("nearBy"))) {
			String lat = r.str("lat");
			String lng = r.str("lng");
			if (StubServer.blank(lat) || StubServer.blank(lng)) {
				return StubServer.reply(1005);
			}
			for (JsonElement e : StubServer.list("resumes")) {
				JsonObject resume = e.getAsJsonObject();
				if (StubServer.blank(StubServer.s(resume, "lat")) || StubServer.blank(StubServer.s(resume, "lng"))) {
					continue;
				}
				double km = distance(Double.parseDouble(lat), Double.parseDouble(lng), resume.get("lat").getAsDouble(),
						resume.get("lng").getAsDouble());
				if (km <= NEARBY_KM) {
					JsonObject row = view(resume,
							StubServer.s(resume, "name") + "：求职" + StubServer.s(resume, "hopeJobName"), null);
					far.put(row, km);
					rows.add(row);
				}
			}
			Collections.sort(rows, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(far.get(a), far.get(b));
				}
			});
		} else {
			for (JsonElement e : StubServer.list("resumes")) {
				JsonObject resume = e.getAsJsonObject();
				if (matches(resume, r)) {
					rows.add(view(resume, StubServer.s(resume, "name"), null));
				}
			}
		}
		int size = StubServer.blank(r.str("pageSize")) ? 10 : Integer.parseInt(r.str("pageSize"));
		int page = StubServer.blank(r.str("pageNo")) ? 1 : Integer.parseInt(r.str("pageNo"));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			list.add(rows.get(i));
		}
		JsonObject o = StubServer.reply(0);
		o.add("list", list);
		o.addProperty("lastPage", page * size >= rows.size() ? "Y" : "N");
		return o;
	}

	/** CloudResumeDetailActivity: comId, resumeId -> resume, workExpList, buyStatus ("hasBuy" when the company
	 *  bought it; the screen hides the phone until then); 1008 when there is no such resume. */
	static Object getResumeInfoByResumeId(StubServer.Request r) {
		String comId = r.str("comId");
		String resumeId = r.str("resumeId");
		if (StubServer.blank(comId) || StubServer.blank(resumeId)) {
			return StubServer.reply(1005);
		}
		JsonObject resume = StubServer.find("resumes", "resumeId", resumeId);
		if (resume == null) {
			return StubServer.reply(1008);
		}
		boolean bought = has(resume, "bought", comId);
		JsonObject view = view(resume, "", null);
		// the screen masks the phone until bought, and shows it as soon as the purchase succeeds
		view.addProperty("phone", StubServer.s(resume, "phone"));
		view.addProperty("email", bought ? StubServer.s(resume, "email") : "");
		JsonObject o = StubServer.reply(0);
		o.add("resume", view);
		o.add("workExpList", array(resume, "workExpList"));
		o.addProperty("buyStatus", bought ? "hasBuy" : "noBuy");
		return o;
	}

	/** CloudResumeDetailActivity: comId, resumeId -> the company pays PRICE 米粒 and owns the resume's contact
	 *  data; 1018 unknown company or resume, 1033 bought before, 1015 balance short. */
	static Object boughtResume(StubServer.Request r) {
		String comId = r.str("comId");
		String resumeId = r.str("resumeId");
		if (StubServer.blank(comId) || StubServer.blank(resumeId)) {
			return StubServer.reply(1005);
		}
		JsonObject c = StubServer.find("companies", "comId", comId);
		JsonObject resume = StubServer.find("resumes", "resumeId", resumeId);
		if (c == null || resume == null) {
			return StubServer.reply(1018);
		}
		if (has(resume, "bought", comId)) {
			return StubServer.reply(1033);
		}
		if (!StubServer.spend(c, "购买简历：" + StubServer.s(resume, "name"), PRICE)) {
			return StubServer.reply(1015);
		}
		array(resume, "bought").add(Integer.parseInt(comId));
		return StubServer.reply(0);
	}

	/** CloudResumeDetailActivity: comId, resumeId -> the company finds the resume unsuitable (it leaves the
	 *  company's applications and suitable resumes); 1018 unknown resume. */
	static Object unfitResume(StubServer.Request r) {
		String comId = r.str("comId");
		String resumeId = r.str("resumeId");
		if (StubServer.blank(comId) || StubServer.blank(resumeId)) {
			return StubServer.reply(1005);
		}
		JsonObject resume = StubServer.find("resumes", "resumeId", resumeId);
		if (resume == null) {
			return StubServer.reply(1018);
		}
		if (!has(resume, "unfit", comId)) {
			array(resume, "unfit").add(Integer.parseInt(comId));
		}
		return StubServer.reply(0);
	}

	/** InterviewOnlineActivity: comId -> comName, contacts, phone, workPlace (the company's contact data) and
	 *  jobIdAndName ("id,name" of its jobs in recruitment, left out when it has none); 1018 unknown company. */
	static Object getComInfoToInterview(StubServer.Request r) {
		String comId = r.str("comId");
		JsonObject c = StubServer.known("companies", "comId", comId);
		if (c.has("resultCode")) {
			return c;
		}
		JsonObject view = Companies.view(c);
		JsonArray jobs = new JsonArray();
		for (JsonObject job : jobs(comId)) {
			jobs.add(StubServer.s(job, "jobId") + "," + StubServer.s(job, "name"));
		}
		JsonObject o = StubServer.reply(0);
		o.addProperty("comName", StubServer.s(view, "comName"));
		o.addProperty("contacts", StubServer.s(view, "linkman"));
		o.addProperty("phone", StubServer.s(view, "contactWay"));
		o.addProperty("workPlace", StubServer.s(view, "cityName") + StubServer.s(view, "districtName")
				+ StubServer.s(view, "address"));
		if (jobs.size() > 0) {
			o.add("jobIdAndName", jobs);
		}
		return o;
	}

	/** InterviewOnlineActivity: resumeId, comId, jobId, comName, jobName, interviewDate, interviewTime, contacts,
	 *  phone, workPlace -> the invitation is kept with the resume for its owner; 1018 unknown resume or company. */
	static Object notifyResumeUser(StubServer.Request r) {
		String[] keys = { "resumeId", "comId", "jobId", "comName", "jobName", "interviewDate", "interviewTime",
				"contacts", "phone", "workPlace" };
		JsonObject invitation = new JsonObject();
		for (String key : keys) {
			if (StubServer.blank(r.str(key))) {
				return StubServer.reply(1005);
			}
			invitation.addProperty(key, r.str(key));
		}
		JsonObject resume = StubServer.find("resumes", "resumeId", r.str("resumeId"));
		if (resume == null || StubServer.find("companies", "comId", r.str("comId")) == null) {
			return StubServer.reply(1018);
		}
		invitation.addProperty("time", now());
		array(resume, "interviews").add(invitation);
		return StubServer.reply(0);
	}
}
