// Stand-in for the backend's account calls: SMS code, register, reset password, login, phone binding.
package backend;

import java.util.Map;
import java.util.Random;

import static backend.BackendServer.done;
import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.pick;
import static backend.Store.s;

/**
 * 账号：/w/business type 1 发验证码、2 注册、3 找回密码、4 登录、53 手机校验
 */
public class AccountCalls {
	/** getLoginData 读的用户键 */
	public static final String USER = "birthday,user_id_weixin,address,card_number,create_time,level,is_notice,user_name,sex,"
			+ "user_id_qq,password,update_time,user_type,user_id,parent_id,login_time,account,age,header_url,card,status,group_id,token";
	private static final Random RANDOM = new Random();

	static void register(BackendServer s) {
		final String b = "/w/business";
		// 发送验证码：短信出口即日志
		s.on(b, "1", r -> {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail("101", "手机号格式不正确");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			r.db.codes.put(mobile, code);
			System.out.println("[短信] " + mobile + " 验证码 " + code);
			return done("验证码已发送");
		});
		// 注册
		s.on(b, "2", r -> {
			String mobile = r.p("mobile");
			if (r.db.find("user", "account", mobile) != null) {
				return map("code", "103", "message", "该手机号已注册", "data", map());
			}
			if (!checkCode(r, mobile)) {
				return map("code", "102", "message", "验证码错误", "data", map());
			}
			Map<String, Object> u = newUser(r.db, mobile, r.p("password"), r.p("user_type"));
			u.put("user_name", mobile);
			return reply(u, "注册成功");
		});
		// 找回/修改密码
		s.on(b, "3", r -> {
			String mobile = r.p("mobile");
			Map<String, Object> u = r.db.find("user", "account", mobile);
			if (u == null) {
				return map("code", "104", "message", "该手机号未注册", "data", map());
			}
			if (!checkCode(r, mobile)) {
				return map("code", "102", "message", "验证码错误", "data", map());
			}
			u.put("password", r.p("password"));
			u.put("update_time", Store.now());
			return reply(u, "密码修改成功");
		});
		// 登录：1 手机号，2 QQ，3 新浪
		s.on(b, "4", r -> {
			Map<String, Object> u;
			if (r.p("login_type").equals("1")) {
				u = r.db.find("user", "account", r.p("mobile"));
				if (u == null) {
					return map("code", "104", "message", "该手机号未注册", "data", map());
				}
				if (!s(u, "password").equals(r.p("password"))) {
					return map("code", "105", "message", "密码错误", "data", map());
				}
			} else {
				String key = r.p("login_type").equals("2") ? "user_id_qq" : "user_id_sina";
				if (r.p("openid").isEmpty()) {
					return map("code", "106", "message", "授权失败", "data", map());
				}
				u = r.db.find("user", key, r.p("openid"));
				if (u == null) {
					u = newUser(r.db, "", "", r.p("user_type"));
					u.put(key, r.p("openid"));
					u.put("user_name", r.p("user_name"));
				}
			}
			u.put("login_time", Store.now());
			return reply(u, "登录成功");
		});
		// 手机校验：给已登录用户绑定手机号
		s.on(b, "53", r -> {
			String mobile = r.p("mobile");
			Map<String, Object> u = r.db.find("user", "user_id", r.p("user_id"));
			if (u == null) {
				return map("code", "104", "message", "用户不存在", "data", map());
			}
			if (!checkCode(r, mobile)) {
				return map("code", "102", "message", "验证码错误", "data", map());
			}
			Map<String, Object> other = r.db.find("user", "account", mobile);
			if (other != null && other != u) {
				return map("code", "103", "message", "该手机号已被使用", "data", map());
			}
			u.put("account", mobile);
			u.put("update_time", Store.now());
			return reply(u, "校验成功");
		});
	}

	/** 校验并用掉验证码 */
	static boolean checkCode(BackendServer.Req r, String mobile) {
		String code = r.db.codes.get(mobile);
		if (code == null || !code.equals(r.p("code"))) {
			return false;
		}
		r.db.codes.remove(mobile);
		return true;
	}

	static Map<String, Object> newUser(Store db, String account, String password, String userType) {
		Map<String, Object> u = pick(null, USER);
		u.put("account", account);
		u.put("password", password);
		u.put("user_type", userType.isEmpty() ? "2" : userType);
		u.put("level", "1");
		u.put("sex", "1");
		u.put("age", "0");
		u.put("status", "1");
		u.put("is_notice", "1");
		u.put("parent_id", "0");
		u.put("group_id", "1");
		db.add("user", "user_id", u);
		u.put("token", "rong-" + s(u, "user_id"));
		return u;
	}

	static Map<String, Object> reply(Map<String, Object> u, String message) {
		return map("code", "100", "message", message, "data", pick(u, USER));
	}

	/** 按 user_id 取用户 */
	public static Map<String, Object> user(BackendServer.Req r) {
		return r.db.find("user", "user_id", r.p("user_id"));
	}
}
