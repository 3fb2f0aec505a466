/*
 * Callback that hands an android.net.Uri back to its implementer.
 */
package com.oblania.daoxila.impl;

import android.net.Uri;

/**
 * 图片路径传递回调
 * 
 * 
 */
public interface UriCallBack {

	void getUriData(Uri uri);
}
