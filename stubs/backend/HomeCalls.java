// Stand-in for the backend's home-page calls: news, banners, hot cities, search, hotels.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.listData;
import static backend.BackendServer.map;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.pickAll;
import static backend.Store.s;

/**
 * 首页：GET /w/custom?type=0 资讯分类；/w/custom 1 搜索、2 资讯、82 轮播图、103 热门城市、88 酒店类型、89 桌数、90 酒店、102 酒店搜索
 */
public class HomeCalls {

	static void register(BackendServer s) {
		final String c = "/w/custom";
		s.on(c, "0", r -> ok(pickAll(r.db.all("news_type"), "update_time,create_time,parent_id,name,id")));
		s.on(c, "2", r -> listData(page(pickAll(ProductCalls.newest(r.db.where("news", "kind_id", r.p("kind_id"))),
				"picture_url,create_time,brower_num,eval_num,title,news_id,content"), r)));
		s.on(c, "82", r -> ok(pickAll(r.db.where("banner", "is_show", "1"), "uid,is_show,create_time,pic_url,url")));
		s.on(c, "103", r -> ok(pickAll(r.db.all("city"), "city_name")));
		// 搜索：0 全部、1 资讯、2 论坛、3 商品、4 服务
		s.on(c, "1", r -> {
			String key = r.text("key").trim(), t = r.p("search_type");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			if (!key.isEmpty()) {
				if (t.equals("0") || t.equals("1") || t.equals("2")) {
					find(r.db.all("news"), "news_id", "news", key, l);
				}
				if (t.equals("0") || t.equals("3")) {
					find(r.db.all("product"), "produce_id", "produce", key, l);
				}
				if (t.equals("0") || t.equals("4")) {
					find(r.db.all("service"), "id", "service", key, l);
				}
			}
			return listData(page(l, r));
		});
		s.on(c, "88", r -> ok(pickAll(r.db.all("hotel_type"), "id,update_time,name,create_time")));
		s.on(c, "89", r -> ok(pickAll(r.db.all("table_number"), "id,unit,update_time,min_desk,create_time,max_desk")));
		s.on(c, "90", r -> {
			String city = r.text("city").replace("市", "").trim(), type = r.p("hotel_type");
			Map<String, Object> desks = r.db.find("table_number", "id", r.p("acc_id"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : r.db.all("hotel")) {
				if ((city.isEmpty() || s(h, "location_city").contains(city) || city.contains(s(h, "location_city")))
						&& (type.isEmpty() || type.equals("0") || type.equals(s(h, "hotel_type")))
						&& (desks == null || num(h.get("max_desk")) >= num(desks.get("min_desk")) && num(h.get("min_desk")) <= num(desks.get("max_desk")))) {
					l.add(hotel(r.db, h));
				}
			}
			String px = r.p("px");
			if (!px.isEmpty() && !px.equals("0")) {
				String key = px.equals("1") || px.equals("2") ? "min_price" : "max_desk";
				l.sort(Comparator.comparingDouble(m -> (px.equals("1") || px.equals("3") ? -1 : 1) * num(m.get(key))));
			}
			return listData(page(l, r));
		});
		s.on(c, "102", r -> {
			String key = r.text("content").trim();
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : r.db.all("hotel")) {
				if (!key.isEmpty() && (s(h, "hotel_name").contains(key) || s(h, "location_city").contains(key) || s(h, "address").contains(key))) {
					l.add(hotel(r.db, h));
				}
			}
			return listData(page(l, r));
		});
	}

	private static Map<String, Object> hotel(Store db, Map<String, Object> h) {
		Map<String, Object> m = pick(h, "min_price,picture_url,hotel_name,max_price,location_city,max_desk,hotel_id");
		m.put("hotel_type_name", s(db.find("hotel_type", "id", s(h, "hotel_type")), "name"));
		return m;
	}

	/** 标题或内容含 key 的行加入搜索结果 */
	private static void find(List<Map<String, Object>> rows, String idKey, String type, String key, List<Map<String, Object>> out) {
		for (Map<String, Object> row : rows) {
			if (s(row, "title").contains(key) || s(row, "content").contains(key)) {
				out.add(map("id", s(row, idKey), "content", s(row, "content"), "title", s(row, "title"), "serarch_type", type));
			}
		}
	}
}
