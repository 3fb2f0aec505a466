// Stand-in for the backend's web pages: forum (posts, collections, history), the qt page with its photo uploads, hotel details, user agreement.
package backend;

import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;
import static backend.Store.s;

/**
 * 网页：/w/forum、/w/forum/ForumDetail、my_store、history、store；/w/qt、refreshHtml[_qt]、uploadImg[_qt]；
 * /w/Hotel/HotelDetailByID；/w/hotel/client/page/UserAgree.html
 */
public class WebPages {

	static void register(BackendServer s) {
		s.on("/w/forum", null, r -> forum(r, "论坛", r.db.all("news")));
		s.on("/w/forum/my_store", null, r -> forum(r, "我的收藏", CollectionCalls.mine(r, "news", "news", "news_id")));
		s.on("/w/forum/history", null, r -> {
			List<Map<String, Object>> seen = new java.util.ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : ProductCalls.newest(r.db.where("history", "user_id", r.p("user_id")))) {
				Map<String, Object> n = r.db.find("news", "news_id", s(h, "news_id"));
				if (n != null && !seen.contains(n)) {
					seen.add(n);
				}
			}
			return forum(r, "浏览历史", seen);
		});
		// 文章详情：记浏览数与浏览历史
		s.on("/w/forum/ForumDetail", null, r -> {
			Map<String, Object> n = r.db.find("news", "news_id", r.p("id"));
			if (n == null) {
				return new BackendServer.Status(404, page("文章不存在", "<p>文章不存在或已删除</p>"));
			}
			n.put("brower_num", String.valueOf((int) BackendServer.num(n.get("brower_num")) + 1));
			if (AccountCalls.user(r) != null) {
				r.db.add("history", "id", map("user_id", r.p("user_id"), "news_id", s(n, "news_id")));
			}
			return detail(r, n);
		});
		// 收藏/取消收藏文章
		s.on("/w/forum/store", null, r -> {
			Map<String, Object> n = r.db.find("news", "news_id", r.p("id"));
			if (n == null || AccountCalls.user(r) == null) {
				return new BackendServer.Status(404, page("收藏", "<p>请先登录</p>"));
			}
			List<Map<String, Object>> mine = r.db.where("collection", "user_id", r.p("user_id"));
			mine.removeIf(m -> !s(m, "foreign_id").equals(s(n, "news_id")));
			if (mine.isEmpty()) {
				r.db.add("collection", "id", map("user_id", r.p("user_id"), "foreign_id", s(n, "news_id"), "type", "news"));
			}
			r.db.all("collection").removeAll(mine);
			return detail(r, n);
		});
		// 喜事宝：照片与请帖图片，由 app 选图上传后回传 key
		BackendServer.Call qt = r -> qt(r);
		s.on("/w/qt", null, qt);
		s.on("/w/qt/refreshHtml", null, qt);
		s.on("/w/qt/refreshHtml_qt", null, qt);
		s.on("/w/qt/uploadImg", null, r -> upload(r, "qt_pic"));
		s.on("/w/qt/uploadImg_qt", null, r -> upload(r, "qt_card_pic"));
		s.on("/w/Hotel/HotelDetailByID", null, r -> {
			Map<String, Object> h = r.db.find("hotel", "hotel_id", r.p("hotel_id"));
			if (h == null) {
				return new BackendServer.Status(404, page("酒店详情", "<p>酒店不存在</p>"));
			}
			return page(s(h, "hotel_name"), img(r, s(h, "picture_url")) + "<h2>" + esc(s(h, "hotel_name")) + "</h2><p>"
					+ esc(s(r.db.find("hotel_type", "id", s(h, "hotel_type")), "name")) + " · " + esc(s(h, "location_city")) + "</p><p>地址："
					+ esc(s(h, "address")) + "</p><p>价格：￥" + esc(s(h, "min_price")) + " - ￥" + esc(s(h, "max_price")) + " / 桌</p><p>桌数："
					+ esc(s(h, "min_desk")) + " - " + esc(s(h, "max_desk")) + " 桌</p>");
		});
		s.on("/w/hotel/client/page/UserAgree.html", null, r -> page("用户协议", "<h2>用户协议</h2><p>欢迎使用本应用。注册即表示您同意："
				+ "妥善保管账号与密码；发布的需求与评价真实合法；交易款项经平台托管，服务完成后结算。</p>"));
	}

	private static Object forum(BackendServer.Req r, String title, List<Map<String, Object>> posts) {
		StringBuilder sb = new StringBuilder("<h2>" + esc(title) + "</h2><p><a href='/w/forum?user_id=" + esc(r.p("user_id")) + "'>全部</a> | "
				+ "<a href='/w/forum/my_store?user_id=" + esc(r.p("user_id")) + "'>我的收藏</a> | <a href='/w/forum/history?user_id="
				+ esc(r.p("user_id")) + "'>浏览历史</a></p>");
		if (posts.isEmpty()) {
			sb.append("<p>暂无内容</p>");
		}
		for (Map<String, Object> n : posts) {
			sb.append("<div class='post'><a href='/w/forum/ForumDetail?id=").append(esc(s(n, "news_id"))).append("&user_id=")
					.append(esc(r.p("user_id"))).append("'>").append(esc(s(n, "title"))).append("</a><p>").append(esc(s(n, "content")))
					.append("</p><small>浏览 ").append(esc(s(n, "brower_num"))).append("</small></div>");
		}
		return page(title, sb.toString());
	}

	private static Object detail(BackendServer.Req r, Map<String, Object> n) {
		boolean stored = CollectionCalls.stored(r.db, r.p("user_id"), s(n, "news_id"));
		return page(s(n, "title"), "<h2>" + esc(s(n, "title")) + "</h2><small>" + esc(s(n, "create_time")) + " · 浏览 " + esc(s(n, "brower_num"))
				+ "</small>" + img(r, s(n, "picture_url")) + "<p>" + esc(s(n, "content")) + "</p><p><a id='store' href='/w/forum/store?id="
				+ esc(s(n, "news_id")) + "&user_id=" + esc(r.p("user_id")) + "'>" + (stored ? "取消收藏" : "收藏") + "</a></p>");
	}

	private static Object qt(BackendServer.Req r) {
		Map<String, Object> u = AccountCalls.user(r);
		if (u == null) {
			return page("喜事宝", "<p>请先登录</p>");
		}
		return page("喜事宝", "<h2>" + esc(s(u, "user_name")) + " 的喜事宝</h2><h3>我们的照片</h3>" + img(r, s(u, "qt_pic"))
				+ "<p><a href='nativemethod://methodname=gallery&callback=uploadimg'>上传照片</a> | <a href='nativemethod://methodname=refreshhtml'>刷新</a></p><h3>电子请帖</h3>" + img(r, s(u, "qt_card_pic"))
				+ "<p><a href='nativemethod://methodname=gallery&callback=uploadimg_qt'>上传请帖图片</a> | <a href='nativemethod://methodname=refreshhtml_qt'>刷新</a></p>"
				+ "<p><a href='nativemethod://methodname=weixinshare&param=%7B%22user_id%22%3A%22" + esc(s(u, "user_id")) + "%22%7D'>分享请帖</a>"
				+ " | <a href='nativemethod://methodname=mobile" + esc(s(u, "account")) + "'>联系新人</a> | <a href='nativemethod://methodname=back'>返回</a></p>");
	}

	private static Object upload(BackendServer.Req r, String key) {
		Map<String, Object> u = AccountCalls.user(r);
		if (u == null || !r.db.files.containsKey(r.p("picture_url"))) {
			return new BackendServer.Status(400, page("喜事宝", "<p>图片未上传</p>"));
		}
		u.put(key, r.p("picture_url"));
		return qt(r);
	}

	/** 图片标签：用请求里的 Host 拼绝对地址(页面也会被 loadDataWithBaseURL 载入) */
	private static String img(BackendServer.Req r, String key) {
		return key.isEmpty() ? "" : "<img style='max-width:100%' src='http://" + esc(r.header("host")) + "/" + esc(key) + "'/>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}
