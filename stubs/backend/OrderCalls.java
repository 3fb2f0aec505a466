// Stand-in for the backend's cart and order calls (product orders; service orders are shared with ServiceCalls).
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import static backend.Store.s;

/**
 * 购物车与订单：/w/custom 6、7、21、91 购物车，9 下单，52 订单列表，66 订单数目，22 评价，75 延长收货，76 仲裁，77 退货，
 * 86 确认收货，105 退押金；/w/business 10 删除、11 详情、67 付款/收货
 */
public class OrderCalls {
	static final String ITEM = "produce_id,produce_picurl,produce_kind,deposit,rent_price,is_rent,sales_num,content,title,ser_user_id,price,"
			+ "update_time,end_time,create_time,start_time,op_produce_type_id,is_sale,produce_num";

	@SuppressWarnings("unchecked")
	static void register(BackendServer s) {
		final String c = "/w/custom", b = "/w/business";
		// 购物车，按店铺分组
		s.on(c, "6", r -> {
			Map<String, Map<String, Object>> shops = new java.util.LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> it : r.db.where("cart", "user_id", r.p("user_id"))) {
				Map<String, Object> p = r.db.find("product", "produce_id", s(it, "produce_id"));
				Map<String, Object> k = p == null ? null : ProductCalls.sku(p, s(it, "op_produce_type_id"));
				if (k == null) {
					continue;
				}
				Map<String, Object> shop = shops.get(s(p, "shop_id"));
				if (shop == null) {
					shops.put(s(p, "shop_id"), shop = map("shop_name", s(ProductCalls.view(r.db, p), "shop_name"), "shop_id", s(p, "shop_id"),
							"ser_user_id", s(p, "ser_user_id"), "produceList", new ArrayList<Object>()));
				}
				Map<String, Object> m = pick(p, "produce_id,produce_picurl,title,is_sale");
				m.putAll(pick(it, "produce_num,cart_id,start_time,end_time,op_produce_type_id"));
				m.putAll(pick(k, "rent_price,deposit,price"));
				m.put("singlesale_price", money(cost(k, it) / num(it.get("produce_num"))));
				m.put("totalprice", money(cost(k, it)));
				m.put("ProduceTypeList", ProductCalls.types(r.db, ProductCalls.ids(s(k, "children"))));
				((List<Object>) shop.get("produceList")).add(m);
			}
			return ok(new ArrayList<Object>(shops.values()));
		});
		// 加入购物车
		s.on(c, "21", r -> {
			Map<String, Object> p = r.db.find("product", "produce_id", r.p("produce_id"));
			Map<String, Object> k = p == null ? null : ProductCalls.sku(p, r.p("op_produce_type_id"));
			int n = (int) num(r.p("produce_num"));
			if (r.db.find("user", "user_id", r.p("emp_user_id")) == null || k == null || n < 1) {
				return fail("101", "加入购物车失败");
			}
			for (Map<String, Object> it : r.db.where("cart", "user_id", r.p("emp_user_id"))) {
				if (s(it, "produce_id").equals(s(p, "produce_id")) && s(it, "op_produce_type_id").equals(s(k, "op_produce_type_id"))
						&& s(it, "start_time").equals(r.p("start_time")) && s(it, "end_time").equals(r.p("end_time"))) {
					n += (int) num(it.get("produce_num"));
					r.db.all("cart").remove(it);
					break;
				}
			}
			if (n > num(k.get("storage_num"))) {
				return fail("102", "库存不足");
			}
			r.db.add("cart", "cart_id", map("user_id", r.p("emp_user_id"), "produce_id", s(p, "produce_id"), "produce_num", String.valueOf(n),
					"op_produce_type_id", s(k, "op_produce_type_id"), "is_sale", s(p, "is_sale"), "start_time", r.p("start_time"), "end_time", r.p("end_time")));
			return done("已加入购物车");
		});
		s.on(c, "7", r -> {
			List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> it : r.db.where("cart", "user_id", r.p("user_id"))) {
				if (ProductCalls.ids(r.p("produce_id")).contains(s(it, "produce_id"))) {
					gone.add(it);
				}
			}
			r.db.all("cart").removeAll(gone);
			return gone.isEmpty() ? fail("101", "删除失败") : done("删除成功");
		});
		s.on(c, "91", r -> {
			List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
			for (String id : ProductCalls.ids(r.p("cart_id"))) {
				gone.addAll(r.db.where("cart", "cart_id", id));
			}
			r.db.all("cart").removeAll(gone);
			return gone.isEmpty() ? fail("101", "删除失败") : done("删除成功");
		});
		// 下单：每个店铺一单，data 为订单号(多个以逗号分隔)
		s.on(c, "9", r -> {
			List<Map<String, Object>> shops = BackendServer.GSON.fromJson(r.p("op_shop_produce"),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			Map<String, Object> u = r.db.find("user", "user_id", r.p("emp_user_id"));
			if (u == null || shops == null || shops.isEmpty() || r.text("receive_address").isEmpty()) {
				return fail("101", "下单失败");
			}
			for (Map<String, Object> sp : shops) {
				for (Map<String, Object> it : (List<Map<String, Object>>) sp.get("produceList")) {
					Map<String, Object> p = r.db.find("product", "produce_id", s(it, "produce_id"));
					Map<String, Object> k = p == null ? null : ProductCalls.sku(p, s(it, "op_produce_type_id"));
					if (k == null || num(it.get("produce_num")) < 1 || num(it.get("produce_num")) > num(k.get("storage_num"))) {
						return fail("102", (p == null ? "商品" : s(p, "title")) + " 库存不足");
					}
				}
			}
			Map<String, Object> coupon = r.db.find("coupon", "my_cash_id", r.p("cash_card_id"));
			if (coupon != null && (!s(coupon, "user_id").equals(s(u, "user_id")) || !s(coupon, "is_use").equals("0"))) {
				coupon = null;
			}
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> sp : shops) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				double sum = 0;
				int count = 0;
				for (Map<String, Object> it : (List<Map<String, Object>>) sp.get("produceList")) {
					Map<String, Object> p = r.db.find("product", "produce_id", s(it, "produce_id"));
					Map<String, Object> k = ProductCalls.sku(p, s(it, "op_produce_type_id"));
					Map<String, Object> item = pick(it, "produce_id,produce_num,op_produce_type_id,start_time,end_time");
					item.putAll(pick(k, "price,rent_price,deposit"));
					items.add(item);
					sum += cost(k, item);
					count += (int) num(it.get("produce_num"));
					k.put("storage_num", String.valueOf((int) (num(k.get("storage_num")) - num(it.get("produce_num")))));
					p.put("sales_num", String.valueOf((int) (num(p.get("sales_num")) + num(it.get("produce_num")))));
				}
				String dist = s(sp, "distribution").isEmpty() ? r.p("distribution_id") : s(sp, "distribution");
				Map<String, Object> way = r.db.find("distribution", "id", dist);
				// 与确认订单界面一样，每一行商品都计一次运费
				sum += num(s(way, "price")) * items.size();
				if (coupon != null) {
					sum = Math.max(0, sum - num(coupon.get("price")));
					coupon.put("is_use", "1");
					coupon = null;
				}
				boolean rent = !s(items.get(0), "start_time").isEmpty();
				Map<String, Object> o = r.db.add("order", "order_id", map("user_id", s(u, "user_id"), "user_name", s(u, "user_name"),
						"order_type", rent ? "2" : "1", "order_status", "2", "shop_id", s(sp, "shop_id"), "ser_user_id", s(sp, "ser_user_id"),
						"shop_name", s(r.db.find("shop", "shop_id", s(sp, "shop_id")), "shop_name"), "items", items, "allprice", money(sum),
						"produce_num", String.valueOf(count), "fre_price", s(way, "price").isEmpty() ? "0" : s(way, "price"),
						"receive_username", r.text("receive_username"), "receive_address", r.text("receive_address"),
						"receive_mobile", r.p("receive_mobile"), "receive_time", r.p("receive_time"), "address_id", r.p("address_id"),
						"distribution_id", dist, "distribution_name", s(way, "name"), "message", r.p("message"), "bz", r.p("bz"),
						"cash_card_id", r.p("cash_card_id"), "pay_way", "", "extend_status_custom", "0", "logistics", new ArrayList<Object>(),
						"is_return", rent ? "0" : "1", "apply_return_deposit", rent ? "wait" : ""));
				o.put("order_num", "DD" + s(o, "create_time").replaceAll("\\D", "").substring(0, 8) + s(o, "order_id"));
				ids.add(s(o, "order_id"));
				UserCalls.message(r.db, s(u, "user_id"), "订单已提交", "您的订单 " + s(o, "order_num") + " 已提交，请尽快付款。");
			}
			return map("code", "100", "message", "下单成功", "data", String.join(",", ids));
		});
		// 订单列表：order_type 1 购买、2 租赁、3 服务
		s.on(c, "52", r -> {
			if (r.p("order_type").equals("3")) {
				return ServiceCalls.orderList(r);
			}
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : ProductCalls.newest(r.db.where("order", "user_id", r.p("user_id")))) {
				if (s(o, "order_type").equals(r.p("order_type")) && is(s(o, "order_status"), r.p("order_status"))) {
					Map<String, Object> m = pick(o, "user_name,distribution_name,shop_id,extend_status_custom,produce_num,allprice,user_id,order_id,"
							+ "order_status,shop_name");
					m.put("bd", bd(o));
					m.put("produceList", items(r.db, o, ITEM));
					l.add(m);
				}
			}
			return listData(page(l, r));
		});
		// 订单详情：order_type 2 为服务订单
		s.on(b, "11", r -> {
			if (r.p("order_type").equals("2")) {
				return ServiceCalls.detail(r);
			}
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			if (o == null) {
				return map("code", "101", "message", "订单不存在", "data", null);
			}
			Map<String, Object> d = pick(o, "receive_username,distribution_name,shop_id,bz,receive_address,ser_user_id,receive_time,fre_price,"
					+ "order_status,shop_name,order_num,message,create_time,allprice,receive_mobile,distribution_id,pay_way");
			d.put("emp_user_id", s(o, "user_id"));
			d.put("emp_header_url", s(r.db.find("user", "user_id", s(o, "user_id")), "header_url"));
			d.put("produceList", items(r.db, o, ITEM + ",shop_id,order_id"));
			List<Map<String, Object>> logistics = BackendServer.pickAll(ProductCalls.newest((List<Map<String, Object>>) o.get("logistics")),
					"id,content,update_time,create_time,order_id");
			for (Map<String, Object> l : logistics) {
				l.put("order_id", s(o, "order_id"));
			}
			d.put("logistics", logistics);
			return ok(d);
		});
		// 删除已取消、待评价或已完成的订单
		s.on(b, "10", r -> {
			Map<String, Object> o = r.p("order_type").equals("2") ? ServiceCalls.demand(r.db, r.p("order_id"))
					: r.db.find("order", "order_id", r.p("order_id"));
			if (o == null || !java.util.Arrays.asList("0", "7", "8", "31", "32").contains(s(o, "order_status"))) {
				return fail("101", "该订单不能删除");
			}
			r.db.all(r.p("order_type").equals("2") ? "demand" : "order").remove(o);
			return done("删除成功");
		});
		// 付款完成(3)或确认收货(19)；服务订单付款即托管(16)
		s.on(b, "67", r -> {
			List<Runnable> todo = new ArrayList<Runnable>();
			String to = r.p("order_status");
			for (String id : ProductCalls.ids(r.p("order_id"))) {
				Map<String, Object> o = r.db.find("order", "order_id", id), d = ServiceCalls.demand(r.db, id);
				if (o != null && (to.equals("3") && s(o, "order_status").equals("2") || to.equals("19") && s(o, "order_status").equals("4"))) {
					todo.add(() -> receivedOrPaid(r.db, o, to));
				} else if (d != null && to.equals("3") && s(d, "order_status").equals("15") && !s(d, "ser_user_id").isEmpty()) {
					todo.add(() -> status(d, "16"));
				} else {
					return fail("101", "订单状态不对");
				}
			}
			todo.forEach(Runnable::run);
			return todo.isEmpty() ? fail("101", "订单不存在") : done("操作成功");
		});
		s.on(c, "86", r -> {
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			if (o == null || !s(o, "order_status").equals("4")) {
				return fail("101", "订单状态不对");
			}
			receivedOrPaid(r.db, o, "19");
			return done("已确认收货");
		});
		// 延长收货
		s.on(c, "75", r -> {
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			if (o == null || !s(o, "order_status").equals("4") || !s(o, "extend_status_custom").equals("0") || r.p("content").isEmpty()) {
				return fail("101", "不能申请延长收货");
			}
			o.put("extend_status_custom", "1");
			o.put("extend_time", r.p("time"));
			o.put("extend_content", r.p("content"));
			return done("已申请延长收货");
		});
		// 申请仲裁(商品或服务订单)
		s.on(c, "76", r -> {
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			o = o != null ? o : ServiceCalls.demand(r.db, r.p("order_id"));
			if (o == null || r.p("content").isEmpty()) {
				return fail("101", "申请仲裁失败");
			}
			o.put("arbitration", map("content", r.p("content"), "image_urls", r.p("image_urls"), "status", s(o, "order_status")));
			status(o, "11");
			return done("已申请仲裁");
		});
		// 退货：op_produce_type_id 为要退的规格
		s.on(c, "77", r -> {
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			if (o == null || !is(s(o, "order_status"), "7") || r.p("op_produce_type_id").isEmpty() || r.p("content").isEmpty()) {
				return fail("101", "申请退货失败");
			}
			o.put("return", map("op_produce_type_id", r.p("op_produce_type_id"), "content", r.p("content"), "image_urls", r.p("image_urls")));
			status(o, "9");
			return done("已申请退货");
		});
		// 退押金
		s.on(c, "105", r -> {
			Map<String, Object> o = r.db.find("order", "order_id", r.p("order_id"));
			if (o == null || !s(o, "is_return").equals("0") || !s(o, "apply_return_deposit").equals("wait")) {
				return fail("101", "不能申请退押金");
			}
			o.put("apply_return_deposit", "apply");
			return done("已申请退押金");
		});
		// 评价订单：order_type 3 为服务订单
		s.on(c, "22", r -> {
			boolean service = r.p("order_type").equals("3");
			Map<String, Object> o = service ? ServiceCalls.demand(r.db, r.p("foreign_id")) : r.db.find("order", "order_id", r.p("foreign_id"));
			Map<String, Object> u = AccountCalls.user(r);
			if (o == null || u == null || !is(s(o, "order_status"), "7") || r.text("content").isEmpty()) {
				return fail("101", "评价失败");
			}
			List<String> targets = new ArrayList<String>();
			if (service) {
				targets.add(s(o, "service_id").isEmpty() ? s(o, "shop_id") : s(o, "service_id"));
			} else {
				for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
					targets.add(s(it, "produce_id"));
				}
			}
			for (String t : targets) {
				Map<String, Object> cm = map("level", r.p("level"), "des_level", r.p("des_level"), "ser_level", r.p("ser_level"),
						"send_level", r.p("send_level"), "wl_level", r.p("wl_level"));
				cm.putAll(map("foreign_id", t, "order_id", s(o, "order_id"), "shop_id", s(o, "shop_id"), "eval_user_id", s(u, "user_id"),
						"eval_user_name", s(u, "user_name"), "content", r.text("content"), "pics", new ArrayList<Object>()));
				r.db.add("comment", "id", cm);
			}
			status(o, "8");
			return done("评价成功");
		});
		// 各状态订单数目
		s.on(c, "66", r -> {
			List<Map<String, Object>> mine = r.db.where("order", "user_id", r.p("user_id"));
			List<Map<String, Object>> sale = new ArrayList<Map<String, Object>>(), rent = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : mine) {
				(s(o, "order_type").equals("2") ? rent : sale).add(o);
			}
			List<Map<String, Object>> svc = r.db.where("demand", "user_id", r.p("user_id"));
			return ok(map("service_map", map("end_server", count(svc, "8"), "collocationing", count(svc, "15"), "sale_service", count(svc, "9"),
					"eval", count(svc, "7"), "collocationed", count(svc, "16"), "receive", count(svc, "5")),
					"produce_rent_map", map("send", count(rent, "3"), "payment", count(rent, "2"), "sale_service", count(rent, "9"),
							"eval", count(rent, "7"), "back", count(rent, "13")),
					"produce_sale_map", map("send", count(sale, "3"), "payment", count(sale, "2"), "sale_service", count(sale, "9"),
							"eval", count(sale, "7"), "receive", count(sale, "4"))));
		});
	}

	/** 状态 st 是否属于列表状态 want(7 含 32，8 含 31，9 含 10、11) */
	static boolean is(String st, String want) {
		return st.equals(want) || want.equals("7") && st.equals("32") || want.equals("8") && st.equals("31")
				|| want.equals("9") && (st.equals("10") || st.equals("11"));
	}

	private static String count(List<Map<String, Object>> l, String want) {
		int n = 0;
		for (Map<String, Object> o : l) {
			n += is(s(o, "order_status"), want) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	static void status(Map<String, Object> o, String st) {
		o.put("order_status", st);
		o.put("update_time", Store.now());
	}

	/** 付款后待发货；收货后购买待评价、租赁待归还 */
	private static void receivedOrPaid(Store db, Map<String, Object> o, String to) {
		if (to.equals("3")) {
			status(o, "3");
			o.put("pay_way", "1");
			UserCalls.message(db, s(o, "user_id"), "付款成功", "订单 " + s(o, "order_num") + " 已付款，等待商家发货。");
		} else {
			status(o, s(o, "order_type").equals("2") ? "13" : "7");
		}
	}

	/** 一件商品的金额：购买 单价×数目；租赁 (日租金×天数+押金)×数目 */
	static double cost(Map<String, Object> sku, Map<String, Object> item) {
		double n = num(item.get("produce_num"));
		if (s(item, "start_time").isEmpty()) {
			return num(sku.get("price")) * n;
		}
		return (num(sku.get("rent_price")) * days(s(item, "start_time"), s(item, "end_time")) + num(sku.get("deposit"))) * n;
	}

	static long days(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return Math.max(1, (f.parse(end).getTime() - f.parse(start).getTime()) / 86400000L + 1);
		} catch (Exception e) {
			return 1;
		}
	}

	private static Map<String, Object> bd(Map<String, Object> o) {
		double deposit = 0;
		for (Object it : (List<?>) o.get("items")) {
			deposit += num(((Map<?, ?>) it).get("deposit")) * num(((Map<?, ?>) it).get("produce_num"));
		}
		return map("trade_no", s(o, "order_num"), "order_id", s(o, "order_id"), "is_return", s(o, "is_return"), "emp_user_id", s(o, "user_id"),
				"id", s(o, "order_id"), "price", money(deposit), "ser_user_id", s(o, "ser_user_id"), "update_time", s(o, "update_time"),
				"fact_price", s(o, "allprice"), "order_num", s(o, "order_num"), "create_time", s(o, "create_time"),
				"apply_return_deposit", s(o, "apply_return_deposit"), "return_trade_no", "");
	}

	/** 订单里的商品行，带所选规格 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Store db, Map<String, Object> o, String keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
			Map<String, Object> p = db.find("product", "produce_id", s(it, "produce_id"));
			Map<String, Object> v = new java.util.LinkedHashMap<String, Object>(p == null ? Collections.<String, Object>emptyMap() : p);
			v.putAll(it);
			v.put("shop_id", s(o, "shop_id"));
			v.put("order_id", s(o, "order_id"));
			Map<String, Object> m = pick(v, keys);
			Map<String, Object> k = p == null ? null : ProductCalls.sku(p, s(it, "op_produce_type_id"));
			m.put("ProduceTypeList", ProductCalls.types(db, ProductCalls.ids(s(k, "children"))));
			l.add(m);
		}
		return l;
	}
}
