// Stand-in for the backend's payment calls (pay number, WeChat prepay and Alipay order parameters, signed here).
package backend;

import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.money;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.Store.s;

/**
 * 支付：/w/custom 106 为待付款订单(order_type 3 为服务订单)开支付单(pay_id)，107 微信预支付参数，108 支付宝订单参数；
 * 付款结果由支付客户端给出，订单状态只由 /w/business 67 改变
 */
public class PayCalls {
	static void register(BackendServer s) {
		final String c = "/w/custom";
		s.on(c, "106", r -> {
			double sum = 0;
			String names = "";
			boolean service = r.p("order_type").equals("3");
			for (String id : ProductCalls.ids(r.p("order_id"))) {
				Map<String, Object> o = service ? null : r.db.find("order", "order_id", id), d = service ? ServiceCalls.demand(r.db, id) : null;
				if (o != null && s(o, "order_status").equals("2")) {
					sum += num(o.get("allprice"));
					names += s(o, "shop_name") + " ";
				} else if (d != null && s(d, "order_status").equals("15") && !s(d, "ser_user_id").isEmpty()) {
					sum += num(d.get("price"));
					names += s(d, "title") + " ";
				} else {
					return fail("101", "订单不是待付款");
				}
			}
			if (names.isEmpty()) {
				return fail("101", "订单不存在");
			}
			Map<String, Object> p = r.db.add("pay", "pay_id", map("order_id", r.p("order_id"), "total_fee", money(sum),
					"subject", names.trim(), "pay_method", r.p("pay_method"), "status", "0"));
			return ok(map("pay_id", s(p, "pay_id")));
		});
		s.on(c, "107", r -> {
			Map<String, Object> p = r.db.find("pay", "pay_id", r.p("pay_id"));
			if (p == null) {
				return map("code", "101", "message", "支付单不存在", "data", map("result", -1));
			}
			// The prepayid is built from pay_id here, while WeChat Pay issues a real prepay id
			// from its unified-order call.
			Map<String, Object> d = map("appid", "wx-daoxila", "partnerid", "1000000", "prepayid", "wx" + s(p, "pay_id"),
					"packages", "Sign=WXPay", "noncestr", UserCalls.md5(s(p, "create_time")).substring(0, 16),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is an MD5 of the map's toString, not WeChat's signature over sorted
			// key=value pairs with the merchant key.
			d.put("sign", UserCalls.md5(d.toString()));
			return ok(d);
		});
		s.on(c, "108", r -> {
			Map<String, Object> p = r.db.find("pay", "pay_id", r.p("pay_id"));
			if (p == null) {
				return map("code", "101", "message", "支付单不存在", "data", map("result", -1));
			}
			Map<String, Object> d = map("partner", "2088000000000000", "seller_id", "2088000000000000", "seller_email", "pay@daoxila.example",
					"out_trade_no", "ZF" + s(p, "pay_id"), "subject", s(p, "subject"), "body", s(p, "order_id"), "total_fee", s(p, "total_fee"),
					"notify_url", "http://203.0.113.10:8080/w/notify", "payment_type", "1", "_input_charset", "utf-8", "it_b_pay", "30m",
					"show_url", "m.alipay.com", "sign_type", "MD5");
			// The sign is an MD5 of the map's toString, not Alipay's MD5 over sorted key=value
			// pairs with the partner key.
			d.put("sign", UserCalls.md5(d.toString()));
			return ok(d);
		});
	}
}
