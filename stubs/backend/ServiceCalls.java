// Stand-in for the backend's service calls: services, service orders, posted needs, bids, cases, car options.
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.done;
import static backend.BackendServer.fail;
import static backend.BackendServer.listData;
import static backend.BackendServer.map;
import static backend.BackendServer.money;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.pickAll;
import static backend.Store.s;

/**
 * 服务：/w/business 14 服务详情、40、41、42 婚车选项；/w/custom 33 服务分类、36 服务下单、55~62 发布需求、65 投标、70 选中标、
 * 74 退款、84 需求详情、87 服务进度、29 案例、39 案例详情(服务订单的列表与详情见 OrderCalls 52、11)
 */
public class ServiceCalls {
	/** 需求接口 type → 服务分类(foreign_type)与其分类字段 */
	private static final String[][] NEEDS = { { "55", "1", "" }, { "56", "2", "" }, { "57", "3", "plan_whole_type" }, { "58", "4", "compere_type" },
			{ "59", "5", "makeup_type" }, { "60", "6", "photo_type" }, { "61", "7", "scenes_type" }, { "62", "8", "photo_type" } };

	@SuppressWarnings("unchecked")
	static void register(BackendServer s) {
		final String c = "/w/custom", b = "/w/business";
		s.on(b, "14", r -> {
			Map<String, Object> sv = r.db.find("service", "id", r.p("service_id"));
			if (sv == null) {
				return map("code", "101", "message", "服务不存在", "data", null);
			}
			Map<String, Object> shop = r.db.find("shop", "shop_id", s(sv, "shop_id"));
			Map<String, Object> d = pick(sv, "id,content,create_time,ser_user_id,title,service_type,shop_id,update_time,price,service_picurl");
			d.putAll(pick(shop, "longitude,latitude"));
			List<Map<String, Object>> cms = ProductCalls.comments(r.db, s(sv, "id"));
			d.put("evalList", cms.isEmpty() ? null : map("list", page(cms, r)));
			d.put("evalnum", String.valueOf(cms.size()));
			d.put("shopinfo", pick(shop, "header_url,level,shop_id,update_time,is_vip,create_time,user_id,shop_summary,longitude,shop_mobile,latitude,shop_name"));
			d.put("picList", ProductCalls.pics(sv, "id"));
			d.put("is_store", CollectionCalls.stored(r.db, r.p("user_id"), s(sv, "id")));
			return ok(d);
		});
		// 服务分类的筛选条件
		s.on(c, "33", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : r.db.where("service_type", "foreign_type", r.p("foreign_type"))) {
				Map<String, Object> m = pick(g, "id,update_time,name,create_time");
				m.put("childrenlist", g.get("children"));
				l.add(m);
			}
			return ok(l);
		});
		// 雇用店铺(buy_type 2)或购买服务(buy_type 3)
		s.on(c, "36", r -> {
			Map<String, Object> u = r.db.find("user", "user_id", r.p("emp_user_id"));
			Map<String, Object> sv = r.db.find("service", "id", r.p("service_id"));
			Map<String, Object> shop = r.db.find("shop", "shop_id", sv != null ? s(sv, "shop_id") : r.p("shop_id"));
			boolean buy = r.p("buy_type").equals("3");
			if (u == null || shop == null || buy && sv == null || r.text("address").isEmpty() || r.p("receive_mobile").isEmpty()) {
				return fail("101", "下单失败");
			}
			double price = buy ? num(sv.get("price")) : num(r.p("price"));
			Map<String, Object> coupon = r.db.find("coupon", "my_cash_id", r.p("cash_card_id"));
			if (coupon != null && s(coupon, "user_id").equals(s(u, "user_id")) && s(coupon, "is_use").equals("0")) {
				price = Math.max(0, price - num(coupon.get("price")));
				coupon.put("is_use", "1");
			}
			Map<String, Object> d = newDemand(r, s(u, "user_id"), buy ? s(sv, "service_type") : r.p("foreign_type"), r.p("buy_type"));
			d.putAll(map("price", money(price), "wed_budget", money(price), "address", r.text("address"), "mobile", r.p("receive_mobile"),
					"receive_username", r.text("receive_username"), "title", buy ? s(sv, "title") : r.text("title"), "bz", r.text("bz"),
					"type_ids", r.p("service_type"), "service_id", buy ? s(sv, "id") : "", "ser_user_id", s(shop, "user_id"),
					"shop_id", s(shop, "shop_id"), "chosen", "1", "picture_url", buy ? s(sv, "service_picurl") : "",
					"is_invoice", r.p("is_invoice"), "invoice_title", r.p("invoice_title")));
			return map("code", "100", "message", "下单成功", "data", map("order_num", s(d, "order_num")));
		});
		// 发布需求
		for (final String[] need : NEEDS) {
			s.on(c, need[0], r -> {
				if (AccountCalls.user(r) == null || r.text("title").isEmpty() || r.p("mobile").isEmpty()
						|| time(r.p("start_time")) > time(r.p("end_time"))) {
					return fail("101", "发布失败");
				}
				String ft = need[0].equals("56") && r.p("is_master").equals("1") ? "9" : need[1];
				Map<String, Object> d = newDemand(r, r.p("user_id"), ft, "1");
				d.putAll(map("title", r.text("title"), "bz", r.text("bz"), "wed_budget", r.p("wed_budget").isEmpty() ? "0" : r.p("wed_budget"),
						"address", r.text("wed_address"), "mobile", r.p("mobile"), "e_mail", r.p("e_mail"), "is_invoice", r.p("is_invoice"),
						"invoice_title", r.p("invoice_title"), "type_ids", need[2].isEmpty() ? "" : r.p(need[2]), "pics", urls(r.p("image_urls")),
						"files", urls(r.p("file_urls"))));
				if (need[0].equals("56")) {
					d.putAll(map("car_id", r.p("car_id"), "car_year", r.p("car_year"), "car_color", r.p("car_color"), "car_num", r.p("car_num"),
							"business_type", r.p("business_type"), "bride_address", r.text("bride_address")));
				}
				return done("发布成功");
			});
		}
		// 需求的概况与投标
		s.on(c, "84", r -> {
			Map<String, Object> d = demand(r.db, r.p("order_id"));
			if (d == null) {
				return map("code", "101", "message", "需求不存在", "data", "");
			}
			Map<String, Object> m = pick(d, "more_business,title,price,bz,order_num,wed_budget,foreign_type,order_status,buy_type");
			m.put("status", s(d, "chosen"));
			return ok(m);
		});
		s.on(c, "65", r -> {
			Map<String, Object> d = demand(r.db, r.p("demand_id"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bid : d == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) d.get("bids")) {
				Map<String, Object> shop = r.db.find("shop", "shop_id", s(bid, "shop_id"));
				Map<String, Object> m = pick(shop, "header_url,level,is_vip,shop_summary,longitude,latitude,shop_name,shop_id");
				m.putAll(pick(bid, "bid_id,price,status,create_time"));
				m.put("distance", CollectionCalls.distance(r, shop));
				l.add(m);
			}
			return listData(page(l, r));
		});
		// 选中标：order_id 为店铺编号(单选需求)或投标编号
		s.on(c, "70", r -> {
			for (Map<String, Object> d : r.db.all("demand")) {
				for (Map<String, Object> bid : (List<Map<String, Object>>) d.get("bids")) {
					boolean one = s(d, "more_business").equals("0");
					if (s(bid, "status").equals("0") && (s(bid, "bid_id").equals(r.p("order_id"))
							|| one && s(d, "chosen").equals("0") && s(bid, "shop_id").equals(r.p("order_id")))) {
						for (Map<String, Object> other : (List<Map<String, Object>>) d.get("bids")) {
							other.put("status", other == bid ? (one ? "2" : "1") : one ? "5" : s(other, "status"));
						}
						Map<String, Object> shop = r.db.find("shop", "shop_id", s(bid, "shop_id"));
						d.putAll(map("chosen", "1", "shop_id", s(bid, "shop_id"), "ser_user_id", s(shop, "user_id"), "price", s(bid, "price")));
						deal(d, "已选择服务商 " + s(shop, "shop_name"));
						return map("code", "1", "message", "已选定中标服务商", "data", "");
					}
				}
			}
			return fail("101", "没有可选的投标");
		});
		// 申请退款
		s.on(c, "74", r -> {
			Map<String, Object> d = demand(r.db, r.p("order_id"));
			double back = num(r.p("back_money"));
			if (d == null || back <= 0 || back > num(r.p("pay_money")) || r.p("content").isEmpty()) {
				return fail("101", "申请退款失败");
			}
			d.putAll(map("back_money", money(back), "back_status", "1", "back_content", r.p("content")));
			OrderCalls.status(d, "9");
			deal(d, "申请退款 " + money(back) + " 元：" + r.p("content"));
			return done("已申请退款");
		});
		// 服务进度：已托管 → 已到位(order_status=5) → 待评价(order_status=19，服务完成)
		s.on(c, "87", r -> {
			Map<String, Object> d = demand(r.db, r.p("order_id"));
			String st = s(d, "order_status"), to = r.p("order_status");
			if (d == null || !(st.equals("16") && to.equals("5") || st.equals("5") && to.equals("19"))) {
				return fail("101", "订单状态不对");
			}
			OrderCalls.status(d, st.equals("16") ? "5" : "7");
			deal(d, st.equals("16") ? "服务商已到位" : "服务已完成");
			return done("操作成功");
		});
		// 案例：某分类下发布的需求
		s.on(c, "29", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : ProductCalls.newest(r.db.where("demand", "foreign_type", r.p("foreign_type")))) {
				if (s(d, "buy_type").equals("1")) {
					l.add(caseOf(r.db, d, "service_id,title,bz,end_time,start_time,order_id,foreign_type"));
				}
			}
			return listData(page(l, r));
		});
		s.on(c, "39", r -> {
			Map<String, Object> d = demand(r.db, r.p("order_id"));
			if (d == null) {
				return map("code", "101", "message", "案例不存在", "data", null);
			}
			Map<String, Object> m = caseOf(r.db, d, "service_id,title,bz,end_time,start_time,order_id,foreign_type");
			m.put("demand_id", s(d, "order_id"));
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			int i = 0;
			for (Object url : (List<?>) d.get("files")) {
				files.add(map("id", s(d, "order_id") + "-" + ++i, "px", String.valueOf(i), "update_time", s(d, "update_time"),
						"foreign_id", s(d, "order_id"), "create_time", s(d, "create_time"), "url", url, "file_type", "2"));
			}
			m.put("fileList", files);
			List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bid : (List<Map<String, Object>>) d.get("bids")) {
				Map<String, Object> shop = r.db.find("shop", "shop_id", s(bid, "shop_id"));
				Map<String, Object> sm = pick(shop, "header_url,level,is_vip,shop_summary,longitude,latitude,shop_name,shop_id");
				sm.put("distance", CollectionCalls.distance(r, shop));
				shops.add(sm);
			}
			m.put("shopList", map("list", page(shops, r)));
			m.put("picList", ProductCalls.pics(d, "order_id"));
			return ok(m);
		});
		// 婚车品牌、年份、颜色
		final String car = "update_time,car_id,deposit,car_year,create_time,car_name,parent_id,car_type";
		s.on(b, "40", r -> ok(pickAll(r.db.where("car", "parent_id", "0"), car)));
		s.on(b, "41", r -> ok(pickAll(r.db.where("car", "parent_id", r.p("car_id")), car)));
		s.on(b, "42", r -> ok(pickAll(r.db.all("car_color"), "id,color_name")));
	}

	/** app 发来的时间("2030-5-20 9:0" 或只有日期)的毫秒数，没有时为 0 */
	private static long time(String t) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f).parse(t).getTime();
			} catch (Exception e) {
				// 换下一个格式
			}
		}
		return 0;
	}

	/** 像 datetime 列那样存时间："2027-4-18" 存为 "2027-04-18 00:00:00"；读不出的原样存 */
	private static String datetime(String t) {
		long ms = time(t);
		return ms == 0 ? t : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
	}

	/** 按订单编号或订单号找服务订单 */
	static Map<String, Object> demand(Store db, String id) {
		Map<String, Object> d = db.find("demand", "order_id", id);
		return d != null ? d : db.find("demand", "order_num", id);
	}

	private static Map<String, Object> newDemand(BackendServer.Req r, String userId, String foreignType, String buyType) {
		Map<String, Object> d = r.db.add("demand", "order_id", map("user_id", userId, "foreign_type", foreignType, "buy_type", buyType,
				"start_time", datetime(r.p("start_time")), "end_time", datetime(r.p("end_time")), "price", "0", "service_id", "",
				"ser_user_id", "", "shop_id", "",
				"pics", new ArrayList<Object>(), "files", new ArrayList<Object>(), "order_status", "15", "more_business", "0", "chosen", "0",
				"bids", new ArrayList<Object>(), "deals", new ArrayList<Object>(), "back_money", "0", "back_status", "0", "extend_status", "0"));
		d.put("order_num", "DXL" + s(d, "create_time").replaceAll("\\D", "").substring(0, 8) + s(d, "order_id"));
		deal(d, "订单已提交");
		return d;
	}

	/** 记一条处理记录 */
	@SuppressWarnings("unchecked")
	private static void deal(Map<String, Object> d, String content) {
		List<Object> deals = (List<Object>) d.get("deals");
		deals.add(map("id", s(d, "order_id") + "-" + (deals.size() + 1), "content", content, "updata_time", Store.now(),
				"foreign_id", s(d, "order_id"), "create_time", Store.now(), "foreign_type", s(d, "foreign_type")));
	}

	/** image_urls/file_urls 的 JSON 里的 url 列表 */
	private static List<Object> urls(String json) {
		List<Object> l = new ArrayList<Object>();
		try {
			List<Map<String, Object>> items = BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
			}.getType());
			for (Map<String, Object> it : items == null ? new ArrayList<Map<String, Object>>() : items) {
				if (!s(it, "url").isEmpty()) {
					l.add(s(it, "url"));
				}
			}
		} catch (Exception e) {
			// 不是 JSON 时当作没有文件
		}
		return l;
	}

	private static Map<String, Object> caseOf(Store db, Map<String, Object> d, String keys) {
		Map<String, Object> m = pick(d, keys);
		Map<String, Object> u = db.find("user", "user_id", s(d, "user_id"));
		m.putAll(map("header_url", s(u, "header_url"), "user_name", s(u, "user_name"), "current_time", Store.now(),
				"bidnum", String.valueOf(((List<?>) d.get("bids")).size())));
		return m;
	}

	/** 服务订单列表(order_type 3) */
	static Object orderList(BackendServer.Req r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : ProductCalls.newest(r.db.where("demand", "user_id", r.p("user_id")))) {
			if (OrderCalls.is(s(d, "order_status"), r.p("order_status"))) {
				Map<String, Object> shop = r.db.find("shop", "shop_id", s(d, "shop_id"));
				Map<String, Object> u = r.db.find("user", "user_id", s(d, "user_id"));
				Map<String, Object> m = pick(d, "bz,order_id,order_status,ser_user_id,price,address,buy_type,create_time,service_id");
				m.putAll(map("header_url", s(shop != null ? shop : u, "header_url"), "user_name", shop != null ? s(shop, "shop_name") : s(u, "user_name"),
						"emp_user_id", s(d, "user_id"), "server_num", s(shop, "server_num").isEmpty() ? "0" : s(shop, "server_num"),
						"bidnum", String.valueOf(((List<?>) d.get("bids")).size()), "start_time", orNull(s(d, "start_time")),
						"end_time", orNull(s(d, "end_time"))));
				l.add(m);
			}
		}
		return listData(page(l, r));
	}

	/** 服务订单详情(/w/business 11，order_type 2) */
	static Object detail(BackendServer.Req r) {
		Map<String, Object> d = demand(r.db, r.p("order_id"));
		if (d == null) {
			return map("code", "101", "message", "订单不存在", "data", null);
		}
		Map<String, Object> shop = r.db.find("shop", "shop_id", s(d, "shop_id"));
		Map<String, Object> u = r.db.find("user", "user_id", s(d, "user_id"));
		Map<String, Object> m = pick(d, "back_status,shop_id,picture_url,bz,back_money,order_id,order_status,title,ser_user_id,price,address,"
				+ "end_time,create_time,start_time,wed_budget,foreign_type,extend_status");
		m.putAll(map("receive_username", s(d, "receive_username").isEmpty() ? s(u, "user_name") : s(d, "receive_username"),
				"bid_num", String.valueOf(((List<?>) d.get("bids")).size()), "emp_user_id", s(d, "user_id"), "shop_name", s(shop, "shop_name"),
				"user_name", s(u, "user_name"), "foreign_id", s(d, "service_id"), "dealList", d.get("deals")));
		return ok(m);
	}

	private static String orNull(String time) {
		return time.isEmpty() ? "null" : time;
	}
}
