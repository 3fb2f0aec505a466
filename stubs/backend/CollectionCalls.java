// Stand-in for the backend's collection (favourites) and report calls.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.done;
import static backend.BackendServer.fail;
import static backend.BackendServer.listData;
import static backend.BackendServer.map;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.Store.s;

/**
 * 收藏：/w/business 60 收藏；/w/custom 50 商品、51 店铺、71 服务、68 取消、83 各类数目、85 举报
 */
public class CollectionCalls {

	static void register(BackendServer s) {
		final String c = "/w/custom";
		// 收藏商品、服务或店铺(论坛文章在论坛页里收藏)
		s.on("/w/business", "60", r -> {
			String type = typeOf(r.db, r.p("foreign_id"));
			if (AccountCalls.user(r) == null || type == null) {
				return fail("101", "收藏失败");
			}
			if (stored(r.db, r.p("user_id"), r.p("foreign_id"))) {
				return fail("102", "已经收藏过了");
			}
			r.db.add("collection", "id", map("user_id", r.p("user_id"), "foreign_id", r.p("foreign_id"), "type", type));
			return done("收藏成功");
		});
		s.on(c, "50", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : mine(r, "produce", "product", "produce_id")) {
				l.add(pick(ProductCalls.view(r.db, p), "produce_id,content,sales_num,produce_picurl,title,price,produce_kind,ser_user_id,shop_id,"
						+ "update_time,create_time,is_sale,is_rent"));
			}
			return listData(page(l, r));
		});
		s.on(c, "51", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : mine(r, "shop", "shop", "shop_id")) {
				Map<String, Object> m = pick(shop, "shop_id,user_id,shop_name,level,header_url,shop_summary,is_vip,shop_mobile,create_time,update_time");
				m.put("distance", distance(r, shop));
				l.add(m);
			}
			return listData(page(l, r));
		});
		s.on(c, "71", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sv : mine(r, "service", "service", "id")) {
				Map<String, Object> shop = r.db.find("shop", "shop_id", s(sv, "shop_id"));
				Map<String, Object> m = pick(shop, "level,is_vip,longitude,shop_summary,latitude,shop_name");
				m.putAll(pick(sv, "title,service_picurl,price"));
				m.put("store_id", s(sv, "shop_id"));
				m.put("service_id", s(sv, "id"));
				m.put("distance", distance(r, shop));
				l.add(m);
			}
			return listData(page(l, r));
		});
		// 取消收藏：id 为收藏的商品、服务或店铺编号
		s.on(c, "68", r -> {
			List<Map<String, Object>> l = r.db.where("collection", "foreign_id", r.p("id"));
			r.db.all("collection").removeAll(l);
			return l.isEmpty() ? fail("101", "没有该收藏") : done("已取消收藏");
		});
		s.on(c, "83", r -> ok(map("shop_num", count(r, "shop"), "news_num", count(r, "news"),
				"produce_service_num", String.valueOf(Integer.parseInt(count(r, "produce")) + Integer.parseInt(count(r, "service"))))));
		// 举报商品(com_type 1)或服务(2)
		s.on(c, "85", r -> {
			if (r.p("content").isEmpty() || typeOf(r.db, r.p("foreign_id")) == null) {
				return fail("101", "举报失败");
			}
			r.db.add("report", "id", map("user_id", r.p("user_id"), "ser_user_id", r.p("ser_user_id"), "foreign_id", r.p("foreign_id"),
					"com_type", r.p("com_type"), "content", r.p("com_type").equals("1") ? r.text("content") : r.p("content")));
			return done("举报成功");
		});
	}

	/** 编号属于哪类：produce、service、shop、news */
	static String typeOf(Store db, String id) {
		return db.find("product", "produce_id", id) != null ? "produce" : db.find("service", "id", id) != null ? "service"
				: db.find("shop", "shop_id", id) != null ? "shop" : db.find("news", "news_id", id) != null ? "news" : null;
	}

	static boolean stored(Store db, String userId, String foreignId) {
		for (Map<String, Object> m : db.where("collection", "user_id", userId)) {
			if (s(m, "foreign_id").equals(foreignId)) {
				return true;
			}
		}
		return false;
	}

	/** 用户收藏的某类的行，新收藏的在前 */
	static List<Map<String, Object>> mine(BackendServer.Req r, String type, String table, String idKey) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : ProductCalls.newest(r.db.where("collection", "user_id", r.p("user_id")))) {
			Map<String, Object> row = s(m, "type").equals(type) ? r.db.find(table, idKey, s(m, "foreign_id")) : null;
			if (row != null) {
				l.add(row);
			}
		}
		return l;
	}

	private static String count(BackendServer.Req r, String type) {
		int n = 0;
		for (Map<String, Object> m : r.db.where("collection", "user_id", r.p("user_id"))) {
			n += s(m, "type").equals(type) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	/** 与请求中经纬度的距离(公里)；没有位置时为 0 */
	static String distance(BackendServer.Req r, Map<String, Object> shop) {
		double lat1 = num(r.p("latitude")), lng1 = num(r.p("longitude"));
		if (shop == null || lat1 == 0 && lng1 == 0) {
			return "0";
		}
		double lat2 = num(shop.get("latitude")), lng2 = num(shop.get("longitude"));
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return String.format("%.1f", 12742 * Math.asin(Math.sqrt(a)));
	}
}
