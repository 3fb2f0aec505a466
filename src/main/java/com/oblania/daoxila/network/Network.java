/*
 * Blocking HTTP client on HttpURLConnection. Every request goes through open, which passes the URL
 * through ServerUrl.map, sets 15-second timeouts, copies the headers and records the connection so
 * cancel, called from another thread, can disconnect it. get and download append the body map as a
 * URL-encoded query; the POST methods write it as a URL-encoded form or as a multipart form that
 * also streams files. Text replies are read whole and decoded as UTF-8, and each request
 * disconnects when it ends.
 */
package com.oblania.daoxila.network;

import com.oblania.daoxila.utils.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * NetworkTask 的 HTTP 请求：GET、表单 POST、文件下载；cancel() 断开正在进行的连接
 */
public class Network {
	/**
	 * Separator between the parts of a multipart body; the same value goes into the Content-Type
	 * header so the server can split the parts.
	 */
	private static final String BOUNDARY = "----daoxila-form-boundary";
	/**
	 * The most recently opened connection; volatile so that cancel on another thread sees a
	 * connection a worker thread has just opened.
	 */
	private volatile HttpURLConnection conn;

	public String get(String url, Map<String, String> header, Map<String, List<String>> body) throws IOException {
		return read(open(withQuery(url, body), "GET", header));
	}

	/** 没有文件时按 application/x-www-form-urlencoded 提交，有文件时按 multipart/form-data */
	public String post(String url, Map<String, String> header, Map<String, List<String>> body,
			Map<String, List<String>> files) throws IOException {
		// An empty files map selects the URL-encoded form, and any entry selects multipart.
		return send(url, header, body, files, !files.isEmpty());
	}

	/** 总是按 multipart/form-data 提交 */
	public String post2(String url, Map<String, String> header, Map<String, List<String>> body,
			Map<String, List<String>> files) throws IOException {
		return send(url, header, body, files, true);
	}

	/** 下载到 target 文件，返回 target */
	public String download(String url, Map<String, String> header, Map<String, List<String>> body, String target)
			throws IOException {
		// The query is built from body as in get; the response bytes are copied straight to the
		// target path.
		HttpURLConnection c = open(withQuery(url, body), "GET", header);
		try {
			InputStream in = c.getInputStream();
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					// The nested finally blocks close the file, then the response stream, and then
					// disconnect, even when copying throws.
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
		return target;
	}

	public void cancel() {
		// Read into a local once, so the connection checked for null is the same one disconnected.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private String send(String url, Map<String, String> header, Map<String, List<String>> body,
			Map<String, List<String>> files, boolean multipart) throws IOException {
		HttpURLConnection c = open(url, "POST", header);
		// Must be set before getOutputStream so the connection accepts a request body.
		c.setDoOutput(true);
		if (!multipart) {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			try {
				// Same encoding as a query string; for example, key a with values x and y gives
				// a=x&a=y.
				out.write(encode(body).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return read(c);
		}
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			OutputStream out = c.getOutputStream();
			try {
				for (Map.Entry<String, List<String>> e : body.entrySet()) {
					for (String value : e.getValue()) {
						// Each text value becomes its own part carrying the field name and no
						// filename.
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
					}
				}
				for (Map.Entry<String, List<String>> e : files.entrySet()) {
					for (String path : e.getValue()) {
						File file = new File(path);
						// A file part carries the file's own name and a generic binary type, then
						// the raw bytes, then the CRLF that ends the part.
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
				}
				// The boundary followed by two dashes marks the end of the body.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			// A failed write disconnects before rethrowing, so the half-sent request does not hold
			// the connection.
			c.disconnect();
			throw ex;
		}
		return read(c);
	}

	private HttpURLConnection open(String url, String method, Map<String, String> header) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(ServerUrl.map(url)).openConnection();
		c.setRequestMethod(method);
		// Both timeouts are in milliseconds, so each is 15 seconds.
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		for (Map.Entry<String, String> e : header.entrySet()) {
			c.setRequestProperty(e.getKey(), e.getValue());
		}
		// Recorded so that cancel can reach the request now in progress.
		conn = c;
		return c;
	}

	private String read(HttpURLConnection c) throws IOException {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// The whole body is buffered in memory and then decoded as UTF-8; the finally block
			// disconnects even when reading fails.
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	private static String withQuery(String url, Map<String, List<String>> body) throws IOException {
		String query = encode(body);
		// For example, url "a?x=1" with body {k:[v]} gives "a?x=1&k=v", url "a" gives "a?k=v", and
		// an empty body leaves the url unchanged.
		return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	private static String encode(Map<String, List<String>> body) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> e : body.entrySet()) {
			for (String value : e.getValue()) {
				// An ampersand goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks until read returns -1; neither stream is closed here, because
		// the callers own them.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
