/*
 * Keeps link clicks inside the same WebView, loading each URL after ServerUrl.map; returning true
 * tells the WebView the load was handled here.
 */
package com.oblania.daoxila.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接在本 WebView 中打开
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(ServerUrl.map(url));
		return true;
	}
}
