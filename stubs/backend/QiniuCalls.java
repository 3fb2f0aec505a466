// Stand-in for Qiniu cloud storage (upload tokens, form and block uploads) and the image/media hosts serving the files.
package backend;

import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import static backend.BackendServer.map;

/**
 * 七牛：/w/token/getUpToken0、getUpToken1 发上传凭证；POST / 表单上传(token,key,file)；
 * mkblk/bput/mkfile 分片上传；GET /<key> 取回文件
 */
public class QiniuCalls {
	private static final int BLOCK = 4 * 1024 * 1024;

	static void register(BackendServer s) {
		BackendServer.Call token = r -> {
			// Qiniu's upload token is an access key, an HMAC-SHA1 signature of the policy and the
			// encoded policy. Here a random UUID stands in the signature slot, and the token is
			// accepted only because it is stored in the uptoken table.
			String policy = "{\"scope\":\"daoxila\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
			String t = "daoxila:" + UUID.randomUUID().toString().replace("-", "") + ":"
					+ Base64.getUrlEncoder().encodeToString(policy.getBytes("UTF-8"));
			r.db.all("uptoken").add(map("token", t));
			return t;
		};
		s.on("/w/token/getUpToken0", null, token);
		s.on("/w/token/getUpToken1", null, token);
		// 表单上传
		s.on("/", null, r -> {
			Map<String, byte[]> f = multipart(r.body, r.header("content-type"));
			qiniuHeaders(r);
			if (!valid(r, str(f.get("token")))) {
				return error(r, 401, "bad token");
			}
			byte[] data = f.get("file");
			if (data == null) {
				return error(r, 400, "file not specified");
			}
			if (f.get("crc32") != null && !str(f.get("crc32")).equals(String.valueOf(crc(data)))) {
				return error(r, 406, "crc32 not match");
			}
			return save(r, f.get("key") == null ? null : str(f.get("key")), data);
		});
		// 分片上传：建块、续传、合成文件
		s.on("/mkblk/", null, r -> {
			qiniuHeaders(r);
			if (!valid(r, auth(r))) {
				return error(r, 401, "bad token");
			}
			String ctx = "ctx" + r.db.id();
			r.db.blocks.put(ctx, r.body);
			return map("ctx", ctx, "checksum", "", "crc32", crc(r.body), "offset", r.body.length, "host", "");
		});
		s.on("/bput/", null, r -> {
			qiniuHeaders(r);
			String[] seg = r.path.split("/");
			// Qiniu's bput path carries the chunk offset after the ctx and checks it. This stub
			// ignores any later segment and appends the body to the stored block.
			byte[] old = r.db.blocks.get(seg[2]);
			if (!valid(r, auth(r)) || old == null) {
				return error(r, 401, "bad token or ctx");
			}
			byte[] all = Arrays.copyOf(old, old.length + r.body.length);
			System.arraycopy(r.body, 0, all, old.length, r.body.length);
			r.db.blocks.put(seg[2], all);
			return map("ctx", seg[2], "checksum", "", "crc32", crc(r.body), "offset", all.length, "host", "");
		});
		s.on("/mkfile/", null, r -> {
			qiniuHeaders(r);
			if (!valid(r, auth(r))) {
				return error(r, 401, "bad token");
			}
			String[] seg = r.path.split("/");
			String key = null;
			for (int i = 3; i + 1 < seg.length; i += 2) {
				if (seg[i].equals("key")) {
					key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), "UTF-8");
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (String ctx : new String(r.body, "UTF-8").split(",")) {
				byte[] b = r.db.blocks.remove(ctx.trim());
				if (b == null) {
					return error(r, 400, "invalid ctx");
				}
				out.write(b);
			}
			return save(r, key, out.toByteArray());
		});
		// 图片/媒体域名：http://<任意域名>/<key>
		s.on("GET /*", null, r -> {
			String key = r.path.substring(1);
			byte[] data = r.db.files.get(key);
			if (data == null) {
				return new BackendServer.Status(404, BackendServer.fail("404", "没有该文件"));
			}
			String type = URLConnection.guessContentTypeFromName(key);
			r.head.put("Content-Type", type == null ? "application/octet-stream" : type);
			return data;
		});
	}

	private static Object save(BackendServer.Req r, String key, byte[] data) throws Exception {
		String hash = etag(data);
		key = key == null ? hash : key;
		r.db.files.put(key, data);
		System.out.println("[七牛] 已保存 " + key + " (" + data.length + " 字节)");
		return map("key", key, "hash", hash);
	}

	private static boolean valid(BackendServer.Req r, String token) {
		// The token's policy deadline is never read here, so tokens do not expire, unlike Qiniu,
		// which rejects uploads after the deadline.
		return token != null && r.db.find("uptoken", "token", token) != null;
	}

	private static String auth(BackendServer.Req r) {
		String a = r.header("authorization");
		return a == null ? null : a.replaceFirst("^UpToken ", "");
	}

	private static void qiniuHeaders(BackendServer.Req r) {
		r.head.put("X-Reqid", UUID.randomUUID().toString());
		r.head.put("X-Log", "daoxila");
	}

	private static Object error(BackendServer.Req r, int status, String msg) {
		return new BackendServer.Status(status, map("error", msg));
	}

	private static long crc(byte[] b) {
		CRC32 c = new CRC32();
		c.update(b);
		return c.getValue();
	}

	/** 七牛 etag：4M 以内为 0x16+sha1，否则 0x96+各块 sha1 的 sha1 */
	static String etag(byte[] data) throws Exception {
		MessageDigest all = MessageDigest.getInstance("SHA-1");
		byte[] h;
		if (data.length <= BLOCK) {
			h = MessageDigest.getInstance("SHA-1").digest(data);
		} else {
			for (int i = 0; i < data.length; i += BLOCK) {
				all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
			}
			h = all.digest();
		}
		byte[] e = new byte[21];
		e[0] = (byte) (data.length <= BLOCK ? 0x16 : 0x96);
		System.arraycopy(h, 0, e, 1, 20);
		return Base64.getUrlEncoder().encodeToString(e);
	}

	/** multipart/form-data：字段名 → 内容 */
	static Map<String, byte[]> multipart(byte[] body, String contentType) throws Exception {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return m;
		}
		String bd = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] d = ("\r\n--" + bd).getBytes("ISO-8859-1");
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		for (int i = indexOf(b, d, 0); i >= 0;) {
			int start = i + d.length;
			int next = indexOf(b, d, start);
			int head = indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String h = new String(b, start, head - start, "UTF-8");
			int n = h.indexOf("name=\"");
			if (n >= 0) {
				m.put(h.substring(n + 6, h.indexOf('"', n + 6)), Arrays.copyOfRange(b, head + 4, next));
			}
			i = next;
		}
		return m;
	}

	private static int indexOf(byte[] b, byte[] d, int from) {
		outer: for (int i = from; i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (b[i + j] != d[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String str(byte[] b) throws Exception {
		return b == null ? null : new String(b, "UTF-8");
	}
}
