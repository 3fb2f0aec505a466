// Stand-in for the backend server's database: in-memory tables started from /backend/seed.json.
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存数据：表名 → 行(键值全为字符串的 Map)；另有短信验证码和上传的文件
 */
public class Store {
	/** 种子图片用的 1x1 PNG */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4sOEAAAT0AmHqBKh0AAAAAElFTkSuQmCC");

	final Map<String, List<Map<String, Object>>> t;
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, byte[]> blocks = new HashMap<String, byte[]>();
	private int seq = 10000;

	Store(Map<String, List<Map<String, Object>>> t) {
		this.t = t;
	}

	static Store seed() throws Exception {
		InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), "UTF-8");
		Map<String, List<Map<String, Object>>> t = BackendServer.GSON.fromJson(in,
				new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
				}.getType());
		in.close();
		Store s = new Store(t);
		for (Map<String, Object> f : s.all("images")) {
			s.files.put(s(f, "key"), PNG);
		}
		return s;
	}

	public List<Map<String, Object>> all(String table) {
		List<Map<String, Object>> l = t.get(table);
		if (l == null) {
			t.put(table, l = new ArrayList<Map<String, Object>>());
		}
		return l;
	}

	public List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : all(table)) {
			if (value.equals(row.get(key))) {
				l.add(row);
			}
		}
		return l;
	}

	public Map<String, Object> find(String table, String key, String value) {
		List<Map<String, Object>> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 新增一行：idKey 取新编号，写入创建/更新时间 */
	public Map<String, Object> add(String table, String idKey, Map<String, Object> row) {
		row.put(idKey, id());
		row.put("create_time", now());
		row.put("update_time", now());
		all(table).add(row);
		return row;
	}

	public String id() {
		return String.valueOf(++seq);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String s(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? "" : String.valueOf(v);
	}
}
