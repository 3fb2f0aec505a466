package com.oblania.daoxila.utils;

import com.qiniu.android.storage.Zone;

import java.net.URI;
import java.util.regex.Matcher;

/**
 * 服务器地址映射：设置了系统属性 daoxila.server 时，把 http 地址的协议、主机和端口换成它
 */
public class ServerUrl {

	public static String map(String url) {
		String server = System.getProperty("daoxila.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^https?://[^/?#]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
	}

	/** 七牛上传区域：设置了 daoxila.server 时上传到它的主机 */
	public static Zone zone(Zone zone) {
		String server = System.getProperty("daoxila.server");
		if (server == null || server.length() == 0) {
			return zone;
		}
		String host = URI.create(server).getHost();
		return new Zone(host, host, host, host);
	}

	/** 七牛上传端口：设置了 daoxila.server 时用它的端口 */
	public static int upPort(int port) {
		String server = System.getProperty("daoxila.server");
		return server == null || server.length() == 0 ? port : URI.create(server).getPort();
	}
}
