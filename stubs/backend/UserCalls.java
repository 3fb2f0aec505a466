// Stand-in for the backend's profile, settings, child-account, feedback, message, coupon and address calls.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.done;
import static backend.BackendServer.fail;
import static backend.BackendServer.listData;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.pickAll;
import static backend.Store.s;

/**
 * 个人资料与设置：/w/custom 41、42、44 地址，45 反馈，46、47、48、92 资料，63 用户信息，93 子账号，94、95 代金券，104 推送；
 * /w/business 49、50、105 子账号，65 系统消息
 */
public class UserCalls {
	static final String ADDRESS = "id,user_id,user_name,zip_code,update_time,address_pro,mobile,address,is_default,create_time";

	static void register(BackendServer s) {
		final String c = "/w/custom", b = "/w/business";
		s.on(c, "63", r -> {
			Map<String, Object> u = AccountCalls.user(r);
			return u == null ? map("code", "104", "message", "用户不存在", "data", map()) : AccountCalls.reply(u, "成功");
		});
		s.on(c, "46", r -> set(r, "user_name", r.text("user_name"), !r.text("user_name").trim().isEmpty()));
		s.on(c, "47", r -> set(r, "sex", r.p("sex"), r.p("sex").matches("[012]")));
		s.on(c, "48", r -> {
			Map<String, Object> out = set(r, "birthday", r.p("birthday"), r.p("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
			if (s(out, "code").equals("100")) {
				Calendar born = Calendar.getInstance();
				born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(r.p("birthday")));
				int age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR);
				AccountCalls.user(r).put("age", String.valueOf(Math.max(0, age)));
			}
			return out;
		});
		s.on(c, "92", r -> set(r, "header_url", r.p("header_url"), !r.p("header_url").isEmpty()));
		// 推送开关：开关值放在 mobile 里
		s.on(c, "104", r -> set(r, "is_notice", r.p("mobile"), r.p("mobile").matches("[01]")));
		s.on(c, "45", r -> {
			if (AccountCalls.user(r) == null || r.p("content").trim().isEmpty()) {
				return fail("101", "反馈内容不能为空");
			}
			r.db.add("feedback", "id", map("user_id", r.p("user_id"), "content", r.p("content")));
			return done("提交成功");
		});
		// 子账号
		s.on(b, "49", r -> ok(pickAll(r.db.where("user", "parent_id", r.p("user_id")), AccountCalls.USER.replace("is_notice,", "")
				.replace(",group_id,token", ""))));
		s.on(b, "50", r -> {
			if (AccountCalls.user(r) == null || r.p("account").isEmpty() || r.p("password").isEmpty()) {
				return fail("101", "添加失败");
			}
			if (r.db.find("user", "account", r.p("account")) != null) {
				return fail("103", "该账号已存在");
			}
			Map<String, Object> u = AccountCalls.newUser(r.db, r.p("account"), r.p("password"), r.p("user_type"));
			u.put("user_name", r.p("user_name"));
			u.put("parent_id", r.p("user_id"));
			return done("添加成功");
		});
		s.on(b, "105", r -> {
			Map<String, Object> u = AccountCalls.user(r);
			if (u == null || s(u, "parent_id").equals("0")) {
				return fail("101", "子账号不存在");
			}
			r.db.all("user").remove(u);
			return done("删除成功");
		});
		s.on(c, "93", r -> {
			Map<String, Object> u = AccountCalls.user(r);
			if (u == null || s(u, "parent_id").equals("0") || r.p("user_name").isEmpty() || r.p("password").isEmpty()) {
				return fail("101", "修改失败");
			}
			u.put("user_name", r.p("user_name"));
			u.put("password", md5(r.p("password")));
			u.put("update_time", Store.now());
			return done("修改成功");
		});
		// 系统消息
		s.on(b, "65", r -> listData(page(pickAll(ProductCalls.newest(r.db.where("message", "user_id", r.p("user_id"))),
				"id,content,title,update_time,status,create_time,user_id,type"), r)));
		// 代金券：未用的，带总数
		s.on(c, "94", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> cp : r.db.where("coupon", "user_id", r.p("user_id"))) {
				if (s(cp, "is_use").equals("0")) {
					Map<String, Object> m = pick(cp, "my_cash_id,price,picture_url,end_time,model_id,start_time,user_id,model_type,model_name,is_use");
					m.put("isoverdue", String.valueOf(s(cp, "end_time").compareTo(Store.now().substring(0, 10)) < 0));
					l.add(m);
				}
			}
			return ok(map("totalRow", String.valueOf(l.size()), "list", page(l, r)));
		});
		s.on(c, "95", r -> {
			Map<String, Object> cp = r.db.find("coupon", "my_cash_id", r.p("my_cash_id"));
			if (cp == null) {
				return fail("101", "代金券不存在");
			}
			r.db.all("coupon").remove(cp);
			return done("删除成功");
		});
		// 收货地址
		s.on(c, "41", r -> ok(pickAll(r.db.where("address", "user_id", r.p("user_id")), ADDRESS)));
		s.on(c, "42", r -> {
			if (AccountCalls.user(r) == null || !address(r)) {
				return fail("101", "添加失败");
			}
			fill(r, r.db.add("address", "id", map("user_id", r.p("user_id"))));
			return done("添加成功");
		});
		s.on(c, "44", r -> {
			Map<String, Object> a = r.db.find("address", "id", r.p("addressid"));
			if (a == null) {
				return fail("101", "地址不存在");
			}
			if (r.p("method_type").equals("2")) {
				r.db.all("address").remove(a);
				return done("删除成功");
			}
			if (!address(r)) {
				return fail("101", "修改失败");
			}
			fill(r, a);
			return done("修改成功");
		});
	}

	/** 改用户的一项资料 */
	private static Map<String, Object> set(BackendServer.Req r, String key, String value, boolean valid) {
		Map<String, Object> u = AccountCalls.user(r);
		if (u == null || !valid) {
			return fail("101", "修改失败");
		}
		u.put(key, value);
		u.put("update_time", Store.now());
		return done("修改成功");
	}

	private static boolean address(BackendServer.Req r) {
		return !r.text("user_name").isEmpty() && !r.p("mobile").isEmpty() && !r.text("address").isEmpty() && !r.text("address_pro").isEmpty();
	}

	private static void fill(BackendServer.Req r, Map<String, Object> a) {
		if (r.p("is_default").equals("1")) {
			for (Map<String, Object> other : r.db.where("address", "user_id", r.p("user_id"))) {
				other.put("is_default", "0");
			}
		}
		a.put("user_name", r.text("user_name"));
		a.put("mobile", r.p("mobile"));
		a.put("address", r.text("address"));
		a.put("address_pro", r.text("address_pro"));
		a.put("zip_code", r.p("zipcode"));
		a.put("is_default", r.p("is_default").equals("1") ? "1" : "0");
		a.put("update_time", Store.now());
	}

	/** 给用户发一条系统消息 */
	static void message(Store db, String userId, String title, String content) {
		db.add("message", "id", map("user_id", userId, "title", title, "content", content, "type", "1", "status", "0"));
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
