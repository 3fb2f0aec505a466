// Stand-in for the app's backend server (/w/custom, /w/business, /w/token, /w/forum, /w/qt) and the Qiniu/image hosts.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务替身：按 路径+type 分派到各业务类登记的调用，数据在内存(Store)中
 * 独立运行：mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.arguments=18080
 */
public class BackendServer {
	public interface Call {
		Object run(Req r) throws Exception;
	}

	/** 一次请求：参数(查询串+表单)、原始内容、数据；head 为要加的回复头(大小写照写) */
	public static class Req {
		public final String method, path;
		public final Map<String, String> headers, p, head = new LinkedHashMap<String, String>();
		public final byte[] body;
		public final Store db;

		Req(String method, String path, Map<String, String> headers, Map<String, String> p, byte[] body, Store db) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.p = p;
			this.body = body;
			this.db = db;
		}

		public String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		/** 请求头，名称小写 */
		public String header(String k) {
			return headers.get(k);
		}

		/** app 先 URLEncoder.encode 再表单编码的参数，再解一次 */
		public String text(String k) {
			try {
				return URLDecoder.decode(p(k), "UTF-8");
			} catch (Exception e) {
				return p(k);
			}
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** 非 200 的回复 */
	public static class Status {
		final int code;
		final Object body;

		public Status(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Call> calls = new HashMap<String, Call>();
	public final Store store;
	private ServerSocket socket;
	private ExecutorService pool;

	public BackendServer() throws Exception {
		store = Store.seed();
		AccountCalls.register(this);
		QiniuCalls.register(this);
		UserCalls.register(this);
		HomeCalls.register(this);
		ProductCalls.register(this);
		CollectionCalls.register(this);
		OrderCalls.register(this);
		ServiceCalls.register(this);
		ServiceListCalls.register(this);
		PayCalls.register(this);
		WebPages.register(this);
	}

	/** 登记一个调用：type 为 null 时只按路径 */
	public void on(String path, String type, Call c) {
		calls.put(type == null ? path : path + "#" + type, c);
	}

	/** 在回环地址的 port 上启动(0 = 任一空闲端口) */
	public BackendServer start(int port) throws Exception {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool = Executors.newCachedThreadPool();
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					final Socket c = socket.accept();
					pool.execute(() -> serve(c));
				} catch (Exception e) {
					// 已停止
				}
			}
		});
		return this;
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** 供 daoxila.server 设置用的地址 */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() throws Exception {
		socket.close();
		pool.shutdownNow();
	}

	/** 最近发给该手机号的短信验证码（短信出口即日志） */
	public String smsCode(String mobile) {
		synchronized (store) {
			return store.codes.get(mobile);
		}
	}

	/** 一个连接一个请求(HTTP/1.1，回复后关闭) */
	private void serve(Socket c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h; !(h = readLine(in)).isEmpty();) {
				int i = h.indexOf(':');
				headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				c.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("UTF-8"));
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
					byte[] part = new byte[n];
					in.readFully(part);
					b.write(part);
				}
				body = b.toByteArray();
			} else {
				String len = headers.get("content-length");
				body = new byte[len == null ? 0 : Integer.parseInt(len)];
				in.readFully(body);
			}
			URI uri = new URI(line[1]);
			Req r = new Req(line[0], uri.getPath(), headers, new LinkedHashMap<String, String>(), body, store);
			form(uri.getRawQuery(), r.p);
			String ct = headers.get("content-type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, "UTF-8"), r.p);
			}
			reply(r, c.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (Exception e) {
				// 忽略
			}
		}
	}

	private void reply(Req r, OutputStream os) throws Exception {
		String key = r.path.equals("/w/custom") || r.path.equals("/w/business") ? r.path + "#" + r.p.get("type") : r.path;
		Call c = calls.get(key);
		if (c == null && r.method.equals("POST") && !r.path.startsWith("/w/")) {
			c = calls.get(r.path.equals("/") ? "/" : r.path.substring(0, r.path.indexOf('/', 1) + 1));
		}
		if (c == null && r.method.equals("GET")) {
			c = calls.get("GET /*");
		}
		System.out.println("[backend] " + r.method + " " + key + " " + (c == null ? "" : r.p));
		Object out;
		int status = 200;
		if (c == null) {
			status = 404;
			out = fail("404", "没有该接口");
		} else {
			try {
				synchronized (store) {
					out = c.run(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				out = fail("500", e.toString());
			}
		}
		if (out instanceof Status) {
			status = ((Status) out).code;
			out = ((Status) out).body;
		}
		byte[] bytes;
		String type = "application/json; charset=utf-8";
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = "application/octet-stream";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes("UTF-8");
			type = "text/html; charset=utf-8";
		} else {
			bytes = GSON.toJson(out).getBytes("UTF-8");
		}
		if (!r.head.containsKey("Content-Type")) {
			r.head.put("Content-Type", type);
		}
		StringBuilder h = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
		for (Map.Entry<String, String> e : r.head.entrySet()) {
			h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		h.append("Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n");
		os.write(h.toString().getBytes("UTF-8"));
		os.write(bytes);
		os.flush();
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch; (ch = in.read()) != '\n';) {
			if (ch < 0) {
				throw new java.io.EOFException();
			}
			b.write(ch);
		}
		return new String(b.toByteArray(), "UTF-8").replace("\r", "");
	}

	static void form(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	// ---- 回复的拼装 ----

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		return map("code", "100", "message", "成功", "data", data);
	}

	/** 成功，data 为空 */
	public static Map<String, Object> done(String message) {
		return map("code", "100", "message", message, "data", "");
	}

	public static Map<String, Object> fail(String code, String message) {
		return map("code", code, "message", message, "data", "");
	}

	/** 取 row 中逗号分隔的各键，缺的填 "" */
	public static Map<String, Object> pick(Map<String, Object> row, String keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys.split(",")) {
			k = k.trim();
			Object v = row == null ? null : row.get(k);
			m.put(k, v == null ? "" : v);
		}
		return m;
	}

	public static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String keys) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			l.add(pick(row, keys));
		}
		return l;
	}

	/** {data:{list:rows}} */
	public static Map<String, Object> listData(List<?> rows) {
		return ok(map("list", rows));
	}

	public static double num(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 金额/数目的文本：整数不带小数点，否则两位小数 */
	public static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	/** 按 page(从1起)/size 分页 */
	public static <T> List<T> page(List<T> rows, Req r) {
		int size = r.num("size", 10), page = r.num("page", 1);
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("[backend] 已启动 " + s.base() + "  (-Ddaoxila.server=" + s.base() + ")");
	}
}
