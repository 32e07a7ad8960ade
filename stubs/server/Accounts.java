// Stand-in for the recruitment service's account calls (company login, registration, SMS codes, password
// change and reset, completing a temporary account), whose back end can't be had. Accounts are the
// "companies" of the state (one login per company), see Companies.java.

import com.google.gson.JsonObject;

import java.util.Map;

public class Accounts {

	public static void register(Map<String, StubServer.Handler> routes) {
		routes.put("user/comLogin", Accounts::comLogin);
		routes.put("base/getSmsToPhoneHasReg", Accounts::getSmsToPhoneHasReg);
		routes.put("base/getSms2", Accounts::getSms2);
		routes.put("com/registCom", Accounts::registCom);
		routes.put("user/lookComUserPsw", Accounts::lookComUserPsw);
		routes.put("user/updComUserPsw", Accounts::updComUserPsw);
		routes.put("com/tempComfinRegist", Accounts::tempComfinRegist);
	}

	/** CompanyLoginActivity: loginAccount, loginPassword -> comId, accountType, authType, version. */
	static Object comLogin(StubServer.Request r) {
		String name = r.str("loginAccount");
		String password = r.str("loginPassword");
		if (StubServer.blank(name) || StubServer.blank(password)) {
			return StubServer.reply(1005);
		}
		JsonObject c = StubServer.find("companies", "loginAccount", name);
		if (c == null) {
			return StubServer.reply(1004);
		}
		if (!password.equals(StubServer.s(c, "loginPassword"))) {
			return StubServer.reply(1003);
		}
		int code = 0;
		if (c.has("temp") && c.get("temp").getAsBoolean()) {
			code = 1045;
		} else if (Companies.incomplete(c)) {
			code = 1024;
		}
		JsonObject o = StubServer.reply(code);
		o.addProperty("comId", c.get("comId").getAsInt());
		o.addProperty("accountType", Integer.parseInt(StubServer.s(c, "accountType")));
		o.addProperty("authType", StubServer.s(c, "authType"));
		o.add("version", StubServer.state.get("version"));
		return o;
	}

	/** RegisterActivity, TempAccountUpdateActivity: phone, useType ("1" = for registering: 1001 when the phone
	 *  is taken); the code goes to the phone alone. */
	static Object getSmsToPhoneHasReg(StubServer.Request r) throws Exception {
		String phone = r.str("phone");
		if (StubServer.blank(phone)) {
			return StubServer.reply(1005);
		}
		if ("1".equals(r.str("useType")) && StubServer.find("companies", "phone", phone) != null) {
			return StubServer.reply(1001);
		}
		StubServer.sms(phone);
		return StubServer.reply(0);
	}

	/** ForgotPasswordActivity: GET base/getSms2/{phone} -> "0" as text once the code is sent to the phone. */
	static Object getSms2(StubServer.Request r) throws Exception {
		String phone = r.param(0);
		if (StubServer.blank(phone)) {
			return "";
		}
		StubServer.sms(phone);
		return "0";
	}

	/** RegisterActivity: loginAccount, loginPassword, accountType, email, phone, mobile_code (1048 not the code
	 *  sent to the phone) -> comId. */
	static Object registCom(StubServer.Request r) {
		String name = r.str("loginAccount");
		String password = r.str("loginPassword");
		String accountType = r.str("accountType");
		String email = r.str("email");
		String phone = r.str("phone");
		if (StubServer.blank(name) || StubServer.blank(password) || StubServer.blank(accountType)
				|| StubServer.blank(email) || StubServer.blank(phone)) {
			return StubServer.reply(1005);
		}
		if (!StubServer.smsSent(phone, r.str("mobile_code"))) {
			return StubServer.reply(1048);
		}
		if (StubServer.find("companies", "loginAccount", name) != null) {
			return StubServer.reply(1000);
		}
		if (StubServer.find("companies", "email", email) != null) {
			return StubServer.reply(1034);
		}
		if (StubServer.find("companies", "phone", phone) != null) {
			return StubServer.reply(1001);
		}
		int comId = StubServer.nextId("companies", "comId");
		JsonObject c = Companies.newCompany(comId);
		c.addProperty("loginAccount", name);
		c.addProperty("loginPassword", password);
		c.addProperty("accountType", accountType);
		c.addProperty("email", email);
		c.addProperty("phone", phone);
		StubServer.list("companies").add(c);
		JsonObject o = StubServer.reply(0);
		o.addProperty("comId", comId);
		return o;
	}

	/** ForgotPasswordActivity: phone, userPswNew, mobile_code (1048 not the code sent to the phone, 1004 when no
	 *  account has the phone). */
	static Object lookComUserPsw(StubServer.Request r) {
		String phone = r.str("phone");
		String password = r.str("userPswNew");
		if (StubServer.blank(phone) || StubServer.blank(password)) {
			return StubServer.reply(1005);
		}
		if (!StubServer.smsSent(phone, r.str("mobile_code"))) {
			return StubServer.reply(1048);
		}
		JsonObject c = StubServer.find("companies", "phone", phone);
		if (c == null) {
			return StubServer.reply(1004);
		}
		c.addProperty("loginPassword", password);
		return StubServer.reply(0);
	}

	/** AlterPswActivity: uid (comId), userPswOld, userPswNew (1003 wrong current password, 1004 unknown uid). */
	static Object updComUserPsw(StubServer.Request r) {
		String uid = r.str("uid");
		String oldPassword = r.str("userPswOld");
		String newPassword = r.str("userPswNew");
		if (StubServer.blank(uid) || StubServer.blank(oldPassword) || StubServer.blank(newPassword)) {
			return StubServer.reply(1005);
		}
		JsonObject c = StubServer.find("companies", "comId", uid);
		if (c == null) {
			return StubServer.reply(1004);
		}
		if (!oldPassword.equals(StubServer.s(c, "loginPassword"))) {
			return StubServer.reply(1003);
		}
		c.addProperty("loginPassword", newPassword);
		return StubServer.reply(0);
	}

	/** TempAccountUpdateActivity: comId, accountType, password, email, phone, mobile_code (1048 not the code sent
	 *  to the phone, 1034 e-mail taken, 1001 phone taken); the account is no longer temporary, its company
	 *  information comes next. */
	static Object tempComfinRegist(StubServer.Request r) {
		String comId = r.str("comId");
		String accountType = r.str("accountType");
		String password = r.str("password");
		String email = r.str("email");
		String phone = r.str("phone");
		if (StubServer.blank(comId) || StubServer.blank(accountType) || StubServer.blank(password)
				|| StubServer.blank(email) || StubServer.blank(phone)) {
			return StubServer.reply(1005);
		}
		if (!StubServer.smsSent(phone, r.str("mobile_code"))) {
			return StubServer.reply(1048);
		}
		JsonObject c = StubServer.find("companies", "comId", comId);
		if (c == null) {
			return StubServer.reply(1004);
		}
		JsonObject other = StubServer.find("companies", "email", email);
		if (other != null && other != c) {
			return StubServer.reply(1034);
		}
		other = StubServer.find("companies", "phone", phone);
		if (other != null && other != c) {
			return StubServer.reply(1001);
		}
		c.addProperty("accountType", accountType);
		c.addProperty("loginPassword", password);
		c.addProperty("email", email);
		c.addProperty("phone", phone);
		c.addProperty("temp", false);
		return StubServer.reply(0);
	}
}
