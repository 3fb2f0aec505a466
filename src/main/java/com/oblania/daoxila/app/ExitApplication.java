/*
 * Application object that starts the image loader with its default configuration and the cache
 * helper when the process starts. It also keeps a list of activities so they can all be finished
 * at once: activities register through addActivity, and exit finishes every registered one and
 * empties the list.
 */
package com.oblania.daoxila.app;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblania.daoxila.utils.CacheUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，退出时全部关闭；初始化图片加载和缓存
 */
public class ExitApplication extends Application {
	private static ExitApplication instance;
	/**
	 * Filled only by addActivity and emptied only by exit.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Recorded so getInstance hands back this running object.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CacheUtils.init(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有界面 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing so a later exit does not finish the same activities again.
		activityList.clear();
	}
}
