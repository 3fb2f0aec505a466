// Stand-in for the backend's shop and product calls (kinds, lists, details, specs, stock, comments, delivery, works).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.listData;
import static backend.BackendServer.map;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.pick;
import static backend.BackendServer.pickAll;
import static backend.Store.s;

/**
 * 商品与店铺：/w/custom 5、11、12、13、14、19、20、23、79；/w/business 29、54、57
 */
public class ProductCalls {
	static final String PIC = "foreign_id,update_time,create_time,px,id,cut_url,url";
	static final String CMT = "send_level,create_time,level,des_level,content,foreign_id,wl_level,eval_user_id,update_time,picList,eval_user_name,id,ser_level";
	static final String SHOP = "shop_id,update_time,create_time,user_id,level,is_vip,shop_mobile,niceevalpercent,shop_summary,shop_name,header_url";

	static void register(BackendServer s) {
		final String c = "/w/custom", b = "/w/business";
		// 婚庆用品的分类
		s.on(c, "11", r -> {
			Map<String, Object> kind = r.db.find("kind", "name", r.text("kind_name"));
			List<Map<String, Object>> l = kind == null ? new ArrayList<Map<String, Object>>()
					: r.db.where("kind", "parent_id", s(kind, "id"));
			return ok(pickAll(l, "picture_url,update_time,create_time,parent_id,name,id"));
		});
		// 分类下的商品：排序、按规格筛选
		s.on(c, "12", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			Set<String> want = ids(r.p("children_type"));
			for (Map<String, Object> p : r.db.all("product")) {
				if ((kindOf(r) == null || kindOf(r).equals(s(p, "produce_kind"))) && childIds(p).containsAll(want)) {
					l.add(view(r.db, p));
				}
			}
			String sort = r.p("sort_type");
			String key = sort.equals("1") || sort.equals("2") ? "price" : sort.equals("3") ? "evallevel" : "sales_num";
			if (!sort.isEmpty() && !sort.equals("0")) {
				l.sort(Comparator.comparingDouble(m -> num(m.get(key))));
				if (!sort.equals("2") && !sort.equals("5")) {
					java.util.Collections.reverse(l);
				}
			}
			return listData(pickAll(page(l, r), "is_sale,create_time,produce_picurl,level,is_vip,num,rent_price,ser_user_id,title,"
					+ "shop_name,produce_id,produce_kind,shop_id,update_time,storage_num,is_rent,price,sales_num,evallevel"));
		});
		// 分类的筛选条件：该分类商品用到的规格
		s.on(b, "54", r -> {
			Set<String> used = new HashSet<String>();
			for (Map<String, Object> p : r.db.all("product")) {
				if (kindOf(r) == null || kindOf(r).equals(s(p, "produce_kind"))) {
					used.addAll(childIds(p));
				}
			}
			List<Map<String, Object>> l = types(r.db, used);
			for (Map<String, Object> t : l) {
				for (Object ch : (List<?>) t.get("childrenlist")) {
					((Map<String, Object>) ch).put("ischoose", "0");
				}
			}
			return ok(l);
		});
		// 商品详情
		s.on(c, "13", r -> {
			Map<String, Object> p = r.db.find("product", "produce_id", r.p("produce_id"));
			p = p != null ? p : serviceAsProduct(r.db, r.p("produce_id"));
			if (p == null) {
				return map("code", "101", "message", "商品不存在", "data", null);
			}
			Map<String, Object> d = pick(view(r.db, p), "is_sale,create_time,produce_picurl,rent_price,ser_user_id,title,saleNum,content,"
					+ "produce_id,produce_kind,evalnum,shop_id,update_time,storage_num,is_rent,price,sales_num,deposit");
			List<Map<String, Object>> cms = comments(r.db, s(p, "produce_id"));
			d.put("evalList", cms.isEmpty() ? null : map("list", page(cms, r)));
			d.put("shopinfo", pick(r.db.find("shop", "shop_id", s(p, "shop_id")), SHOP));
			d.put("picList", pics(p, "produce_id"));
			d.put("is_store", CollectionCalls.stored(r.db, r.p("user_id"), s(p, "produce_id")));
			return ok(d);
		});
		// 店铺信息及其商品
		s.on(c, "14", r -> {
			Map<String, Object> shop = r.db.find("shop", "shop_id", r.p("shop_id"));
			if (shop == null) {
				return map("code", "101", "message", "店铺不存在", "data", null);
			}
			Map<String, Object> d = pick(shop, "server_num,header_url,level,update_time,shop_id,is_vip,location,create_time,shop_summary,"
					+ "user_id,shop_mobile,shop_name,longitude,latitude");
			d.put("niceEvalPercent", s(shop, "niceevalpercent"));
			d.put("server_num", String.valueOf(r.db.where("demand", "shop_id", s(shop, "shop_id")).size()));
			d.put("is_store", CollectionCalls.stored(r.db, r.p("user_id"), s(shop, "shop_id")));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : r.db.where("product", "shop_id", s(shop, "shop_id"))) {
				l.add(pick(view(r.db, p), "produce_id,produce_picurl,produce_kind,shop_id,is_rent,price,deposit,rent_price,content,"
						+ "sales_num,num,title,ser_user_id,update_time,create_time,evallevel,is_sale"));
			}
			d.put("produceList", map("list", page(l, r)));
			return ok(d);
		});
		// 店铺评价
		s.on(c, "19", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> cm : newest(r.db.where("comment", "shop_id", r.p("shop_id")))) {
				Map<String, Object> m = pick(cm, "content,level,create_time,eval_user_id,eval_user_name");
				m.put("evalid", s(cm, "id"));
				l.add(m);
			}
			return listData(page(l, r));
		});
		// 商品参数/购买信息
		s.on(c, "20", r -> {
			Map<String, Object> p = r.db.find("product", "produce_id", r.p("produce_id"));
			if (p == null) {
				return map("code", "101", "message", "商品不存在", "data", null);
			}
			Map<String, Object> d = pick(view(r.db, p), "produce_id,produce_picurl,produce_kind,shop_id,deposit,rent_price,shop_name,is_rent,"
					+ "content,sales_num,title,price,ser_user_id,update_time,storage_num,create_time,produce_children_kind_name,is_sale");
			d.put("ProduceTypeList", types(r.db, childIds(p)));
			d.put("picList", pics(p, "produce_id"));
			return ok(d);
		});
		// 商品评价及各项平均分
		s.on(c, "23", r -> {
			List<Map<String, Object>> cms = comments(r.db, r.p("produce_id"));
			Map<String, Object> d = map("com_score", avg(r.db, r.p("produce_id"), "level"), "des_score", avg(r.db, r.p("produce_id"), "des_level"),
					"ser_score", avg(r.db, r.p("produce_id"), "ser_level"), "wl_score", avg(r.db, r.p("produce_id"), "wl_level"),
					"send_score", avg(r.db, r.p("produce_id"), "send_level"));
			d.put("evallist", map("list", page(cms, r)));
			return ok(d);
		});
		// 所选规格的库存与价格
		s.on(c, "79", r -> {
			Map<String, Object> p = r.db.find("product", "produce_id", r.p("produce_id"));
			if (p == null) {
				return map("code", "101", "message", "商品不存在", "data", null);
			}
			Map<String, Object> k = skuOf(p, ids(r.p("produce_children_type_id")));
			if (k == null) {
				return ok(map("price", s(p, "price"), "deposit", s(p, "deposit"), "storage_num", "0", "op_produce_type_id", "",
						"rent_price", s(p, "rent_price")));
			}
			return ok(pick(k, "price,deposit,storage_num,op_produce_type_id,rent_price"));
		});
		// 热销推荐
		s.on(c, "5", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : r.db.all("product")) {
				l.add(view(r.db, p));
			}
			l.sort(Comparator.comparingDouble(m -> -num(m.get("sales_num"))));
			return listData(pickAll(page(l, r), "produce_id,produce_picurl,produce_kind,shop_id,deposit,is_rent,content,sales_num,title,"
					+ "price,ser_user_id,update_time,storage_num,create_time,is_sale"));
		});
		// 各店铺的配送方式
		s.on(b, "57", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (String shopId : r.p("shopId").split(",")) {
				if (!shopId.trim().isEmpty()) {
					l.add(map(shopId.trim(), pickAll(r.db.where("distribution", "ba_shop_id", shopId.trim()),
							"id,ba_shop_id,price,id_del,upate_time,name,create_time,ma_distribution_id")));
				}
			}
			return ok(l);
		});
		// 作品详情
		s.on(b, "29", r -> {
			Map<String, Object> w = r.db.find("work", "work_id", r.p("work_id"));
			if (w == null) {
				return map("code", "101", "message", "作品不存在", "data", null);
			}
			Map<String, Object> d = pick(w, "content,title,ser_user_id,update_time,shop_id,work_type_name,create_time,work_type,work_picurl,work_id");
			d.put("picList", pics(w, "work_id"));
			return ok(d);
		});
	}

	private static String kindOf(BackendServer.Req r) {
		String k = r.p("produce_kind_id");
		return k.isEmpty() || k.equals("null") ? null : k;
	}

	static Set<String> ids(String csv) {
		Set<String> set = new HashSet<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				set.add(id.trim());
			}
		}
		return set;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> skus(Map<String, Object> p) {
		return (List<Map<String, Object>>) p.get("skus");
	}

	/** 规格值组合正好是 ids 的那个 sku */
	static Map<String, Object> skuOf(Map<String, Object> p, Set<String> ids) {
		for (Map<String, Object> k : skus(p)) {
			if (ids(s(k, "children")).equals(ids)) {
				return k;
			}
		}
		return null;
	}

	static Map<String, Object> sku(Map<String, Object> p, String opId) {
		for (Map<String, Object> k : skus(p)) {
			if (s(k, "op_produce_type_id").equals(opId)) {
				return k;
			}
		}
		return null;
	}

	static Set<String> childIds(Map<String, Object> p) {
		Set<String> set = new HashSet<String>();
		for (Map<String, Object> k : skus(p)) {
			set.addAll(ids(s(k, "children")));
		}
		return set;
	}

	/** 规格表(PTYPE)，只含 ids 中的规格值 */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> types(Store db, Collection<String> ids) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : db.all("spec")) {
			List<Map<String, Object>> ch = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : (List<Map<String, Object>>) t.get("children")) {
				if (ids.contains(s(c, "produce_type_children_id"))) {
					ch.add(new LinkedHashMap<String, Object>(c));
				}
			}
			if (!ch.isEmpty()) {
				l.add(map("produce_type_id", s(t, "produce_type_id"), "produce_type_name", s(t, "produce_type_name"), "childrenlist", ch));
			}
		}
		return l;
	}

	/** 商品的展示字段：库存合计、评价数与评分、店铺与分类名 */
	/** 服务与商品共用一个编号空间：服务按商品的样子给出(无规格、不出租) */
	static Map<String, Object> serviceAsProduct(Store db, String id) {
		Map<String, Object> sv = db.find("service", "id", id);
		if (sv == null) {
			return null;
		}
		Map<String, Object> p = new LinkedHashMap<String, Object>(sv);
		p.putAll(map("produce_id", id, "produce_picurl", s(sv, "service_picurl"), "produce_kind", "", "is_sale", "1", "is_rent", "0",
				"rent_price", "0", "deposit", "0", "sales_num", String.valueOf(db.where("demand", "service_id", id).size()),
				"skus", new ArrayList<Object>()));
		return p;
	}

	static Map<String, Object> view(Store db, Map<String, Object> p) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		int stock = 0;
		for (Map<String, Object> k : skus(p)) {
			stock += (int) num(k.get("storage_num"));
		}
		v.put("storage_num", String.valueOf(stock));
		String n = String.valueOf(db.where("comment", "foreign_id", s(p, "produce_id")).size());
		v.put("num", n);
		v.put("evalnum", n);
		v.put("evallevel", String.valueOf(Math.round(num(avg(db, s(p, "produce_id"), "level")))));
		v.put("saleNum", s(p, "sales_num"));
		Map<String, Object> shop = db.find("shop", "shop_id", s(p, "shop_id"));
		v.put("shop_name", s(shop, "shop_name"));
		v.put("level", s(shop, "level"));
		v.put("is_vip", s(shop, "is_vip"));
		v.put("produce_children_kind_name", s(db.find("kind", "id", s(p, "produce_kind")), "name"));
		return v;
	}

	/** 评价的某项平均分，没有评价时为 5 */
	static String avg(Store db, String foreignId, String key) {
		List<Map<String, Object>> l = db.where("comment", "foreign_id", foreignId);
		double sum = 0;
		for (Map<String, Object> cm : l) {
			sum += num(cm.get(key));
		}
		return l.isEmpty() ? "5" : String.format("%.1f", sum / l.size());
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		l.sort(Comparator.comparing((Map<String, Object> m) -> s(m, "create_time")).reversed());
		return l;
	}

	/** 评价(CMT)，新的在前 */
	static List<Map<String, Object>> comments(Store db, String foreignId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cm : newest(db.where("comment", "foreign_id", foreignId))) {
			Map<String, Object> m = pick(cm, CMT);
			m.put("picList", pics(cm, "id"));
			l.add(m);
		}
		return l;
	}

	/** 行里 pics(图片 key 列表)的 PIC 表 */
	static List<Map<String, Object>> pics(Map<String, Object> row, String idKey) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Object pics = row.get("pics");
		int i = 0;
		for (Object url : pics instanceof List ? (List<?>) pics : Arrays.asList()) {
			i++;
			l.add(map("foreign_id", s(row, idKey), "update_time", s(row, "update_time"), "create_time", s(row, "create_time"),
					"px", String.valueOf(i), "id", s(row, idKey) + "-" + i, "cut_url", url, "url", url));
		}
		return l;
	}
}
