// Stand-in for the backend's browsing calls: services and shops of a category, a shop's services and works.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.listData;
import static backend.BackendServer.num;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.pickAll;
import static backend.Store.s;

/**
 * /w/custom 3 某类服务、4 按条件筛选的服务、8 某类服务的店铺、15 店铺的服务、17 店铺的作品
 */
public class ServiceListCalls {

	static void register(BackendServer s) {
		final String c = "/w/custom";
		s.on(c, "3", r -> listData(page(services(r, false, "server_id"), r)));
		s.on(c, "4", r -> listData(page(services(r, true, "service_id"), r)));
		s.on(c, "8", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> shop : r.db.all("shop")) {
				if (("," + s(shop, "service_type") + ",").contains("," + r.p("service_type") + ",")) {
					l.add(shop);
				}
			}
			return listData(pickAll(page(l, r), "header_url,level,shop_id,is_vip,shop_summary,shop_name"));
		});
		s.on(c, "15", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sv : r.db.where("service", "shop_id", r.p("shop_id"))) {
				Map<String, Object> m = pick(sv, "shop_id,service_picurl,title,price");
				m.put("server_id", s(sv, "id"));
				m.put("allDoneNum", String.valueOf(r.db.where("demand", "service_id", s(sv, "id")).size()));
				m.put("niceEvalPercent", s(r.db.find("shop", "shop_id", s(sv, "shop_id")), "niceevalpercent"));
				l.add(m);
			}
			return listData(page(l, r));
		});
		s.on(c, "17", r -> listData(pickAll(page(r.db.where("work", "shop_id", r.p("shop_id")), r),
				"content,title,shop_id,work_type,work_id,work_picurl")));
	}

	/**
	 * 某类服务，按 choose_type 排序(1 价格从低到高、2 收藏多的在前、3 评价多的在前、其他 默认)；
	 * screen 时再按价格区间、店铺星级和各组所选条件(mark，逗号分隔，空为不限)筛选
	 */
	private static List<Map<String, Object>> services(final BackendServer.Req r, boolean screen, String idKey) {
		List<Map<String, Object>> svs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sv : r.db.where("service", "service_type", r.p("service_type"))) {
			if (!screen || matches(r, sv, r.db.find("shop", "shop_id", s(sv, "shop_id")))) {
				svs.add(sv);
			}
		}
		String sort = r.p("choose_type");
		if (sort.equals("1")) {
			svs.sort(Comparator.comparingDouble(sv -> num(sv.get("price"))));
		} else if (sort.equals("2") || sort.equals("3")) {
			final String table = sort.equals("2") ? "collection" : "comment";
			svs.sort(Comparator.comparingInt(sv -> -r.db.where(table, "foreign_id", s(sv, "id")).size()));
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sv : svs) {
			Map<String, Object> shop = r.db.find("shop", "shop_id", s(sv, "shop_id"));
			Map<String, Object> m = pick(shop, "level,is_vip,niceevalpercent,longitude,latitude,shop_name");
			m.putAll(pick(sv, "title,price,shop_id,service_picurl"));
			m.put(idKey, s(sv, "id"));
			m.put("distance", CollectionCalls.distance(r, shop));
			m.put("alldonenum", String.valueOf(r.db.where("demand", "service_id", s(sv, "id")).size()));
			l.add(m);
		}
		return l;
	}

	private static boolean matches(BackendServer.Req r, Map<String, Object> sv, Map<String, Object> shop) {
		double price = num(sv.get("price"));
		if (!r.p("start_price").isEmpty() && price < num(r.p("start_price"))
				|| !r.p("end_price").isEmpty() && price > num(r.p("end_price")) || num(s(shop, "level")) < num(r.p("level"))) {
			return false;
		}
		String types = "," + s(sv, "type_ids") + ",";
		for (String id : r.p("mark").split(",")) {
			if (!id.isEmpty() && !types.contains("," + id + ",")) {
				return false;
			}
		}
		return true;
	}
}
