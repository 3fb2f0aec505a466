/*
 * Points http and https URLs at another server when the daoxila.server system property is set,
 * reading the property on each call; the Qiniu converter applies the same rule to upload
 * addresses.
 */
package com.oblania.daoxila.utils;

import com.qiniu.android.http.UrlConverter;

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
		// Trailing slashes are stripped from the server, then everything up to the first /, ? or #
		// is swapped, so path and query stay; quoteReplacement keeps $ or \ in the server literal.
		return url.replaceFirst("^https?://[^/?#]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
	}

	/** 七牛上传地址：设置了 daoxila.server 时都发给它 */
	public static final UrlConverter QINIU = new UrlConverter() {
		@Override
		public String convert(String url) {
			return map(url);
		}
	};
}
