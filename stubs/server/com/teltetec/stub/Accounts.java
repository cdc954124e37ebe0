// Stand-in for the platform server: accounts (register, sign-in, password recovery, profile, real name, bank card).
package com.teltetec.stub;

import com.google.gson.JsonObject;

import static com.teltetec.stub.StubServer.*;

class Accounts {

	static void register() {
		routes.put("send_reg_code", Accounts::sendRegCode);
		routes.put("register", Accounts::registerUser);
		routes.put("send_code", Accounts::sendCode);
		routes.put("login", Accounts::login);
		routes.put("user_find_pass_sendcode", Accounts::findPassCode);
		routes.put("user_up_pass", Accounts::upPass);
		routes.put("user_perfect_0", Accounts::perfect);
		routes.put("user_perfect_1", Accounts::perfect);
		routes.put("user_up_bank", Accounts::upBank);
	}

	static JsonObject byPhone(String phone) {
		for (JsonObject u : all("user")) {
			if (str(u, "phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	static JsonObject user(Req q) {
		return get("user", q.i("userId"));
	}

	/** user.phone: a 6-digit code, texted; the reply does not carry it. */
	static Object sendRegCode(Req q) {
		String phone = q.p("user.phone");
		String code = code(6);
		codes.put("reg:" + phone, code);
		sendSms(phone, "您的注册验证码是 " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	/** user.phone, user.mark, checkCode */
	static Object registerUser(Req q) {
		String phone = q.p("user.phone");
		if (phone == null || phone.isEmpty()) {
			return fail("请填写手机号码");
		}
		if (byPhone(phone) != null) {
			return fail("该手机号码已经注册");
		}
		String code = codes.get("reg:" + phone);
		if (code == null || !code.equals(q.p("checkCode"))) {
			return fail("验证码错误");
		}
		codes.remove("reg:" + phone);
		JsonObject u = new JsonObject();
		u.addProperty("phone", phone);
		u.addProperty("mark", q.i("user.mark"));
		u.addProperty("status", 0);
		u.addProperty("realFlag", 0);
		u.addProperty("createTime", now());
		u.addProperty("delMark", 0);
		add("user", u);
		return ok("注册成功", u);
	}

	/** user.phone, user.mark: texts a sign-in code. */
	static Object sendCode(Req q) {
		String phone = q.p("user.phone");
		JsonObject u = byPhone(phone);
		if (u == null || u.get("mark").getAsInt() != q.i("user.mark")) {
			return fail("该手机号码尚未注册");
		}
		String code = code(6);
		codes.put("login:" + phone, code);
		sendSms(phone, "您的登录验证码是 " + code);
		return ok("验证码已发送到 " + phone, null);
	}

	/** user.mark, user.phone, user.pwd / checkCode, method pwd|code */
	static Object login(Req q) {
		String phone = q.p("user.phone");
		JsonObject u = byPhone(phone);
		if (u == null || u.get("mark").getAsInt() != q.i("user.mark")) {
			return fail("账号不存在");
		}
		if ("code".equals(q.p("method"))) {
			String code = codes.get("login:" + phone);
			if (code == null || !code.equals(q.p("checkCode"))) {
				return fail("验证码错误");
			}
			codes.remove("login:" + phone);
		} else if (!u.has("pwd") || !str(u, "pwd").equals(q.p("user.pwd"))) {
			return fail("密码错误");
		}
		return ok("登录成功", u);
	}

	/** user.phone: texts a code to a registered phone; the reply does not carry it. */
	static Object findPassCode(Req q) {
		String phone = q.p("user.phone");
		if (byPhone(phone) == null) {
			return fail("该手机号码尚未注册");
		}
		String code = code(6);
		codes.put("find:" + phone, code);
		sendSms(phone, "您正在找回密码，验证码是 " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	/** phone, newPwd, checkCode: the code texted for the recovery */
	static Object upPass(Req q) {
		JsonObject u = byPhone(q.p("phone"));
		if (u == null) {
			return fail("该手机号码尚未注册");
		}
		String code = codes.get("find:" + q.p("phone"));
		if (code == null || !code.equals(q.p("checkCode"))) {
			return fail("验证码错误");
		}
		if (q.p("newPwd") == null || q.p("newPwd").isEmpty()) {
			return fail("请填写新密码");
		}
		codes.remove("find:" + q.p("phone"));
		u.addProperty("pwd", q.p("newPwd"));
		return ok("密码修改成功", null);
	}

	/**
	 * Multipart user.* fields, userId and the ID images. The profile form makes the user complete (status 3);
	 * userPreFlag=true (real-name screen) keeps the images and sets realFlag 1. Answers "true"/"false".
	 */
	static Object perfect(Req q) {
		JsonObject u = user(q);
		if (u == null) {
			return "false";
		}
		for (String k : q.files.keySet()) {
			String path = "upload/user_" + id(u) + "_" + k + ".png";
			files.put(path, q.files.get(k));
			u.addProperty("_" + k, path);
		}
		if ("true".equals(q.p("userPreFlag"))) {
			u.addProperty("realFlag", 1);
			return "true";
		}
		copy(q, "user.", u, new String[] { "name", "pwd", "province", "city", "IDCard", "alipayAccount" },
				new String[] { "sex" }, NONE, new String[] { "birth" });
		u.addProperty("status", 3);
		return "true";
	}

	/** userId, user.bankName, user.bankNum, user.openBank */
	static Object upBank(Req q) {
		JsonObject u = user(q);
		if (u == null) {
			return fail("用户不存在");
		}
		copy(q, "user.", u, new String[] { "bankName", "bankNum", "openBank" }, NONE, NONE, NONE);
		return ok("银行卡信息已保存", u);
	}
}
