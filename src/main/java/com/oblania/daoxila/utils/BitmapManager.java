/*
 * Shows a network image in an ImageView through Universal Image Loader, with one placeholder
 * resource used while loading, for an empty URI and on failure.
 */
package com.oblania.daoxila.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载（Universal Image Loader），加载中和失败时显示默认图
 */
public enum BitmapManager {
	/**
	 * The single constant is the shared instance.
	 */
	INSTANCE;

	public void loadBitmap(String url, ImageView imageView, int defaultRes, boolean cache) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(cache).cacheOnDisk(cache).build();
		// The URL goes through ServerUrl.map first, so a server override also applies to images;
		// cache switches memory and disk caching together.
		ImageLoader.getInstance().displayImage(ServerUrl.map(url), imageView, options);
	}
}
