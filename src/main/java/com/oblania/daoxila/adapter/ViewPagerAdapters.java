/*
 * Feeds a banner ViewPager from a fixed list of views and maps each page to a view by its position
 * modulo the view count. With two or more views it reports Integer.MAX_VALUE pages, so swiping
 * seems endless. Each view is reattached when its page is created and left in place when the page
 * is destroyed. A tap opens WebActivity with the matching banner's url. The urls argument is not
 * stored.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.BunnerBean;

import java.util.List;

/**
 * 轮播图适配器（多于一张时循环滑动，广告位点击打开其链接）
 */
public class ViewPagerAdapters extends PagerAdapter {

	private List<View> views;
	private Context context;
	private List<BunnerBean> bunnerList;

	public ViewPagerAdapters(List<View> views, Context context, List<String> urls, List<BunnerBean> bunnerList) {
		this.views = views;
		this.context = context;
		this.bunnerList = bunnerList;
	}

	@Override
	public int getCount() {
		// 一张图不循环
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 views, position 7 maps to view 1.
		View view = views.get(position % views.size());
		// 同一视图循环复用，先从原位置移除
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// addView throws if the view still has a parent, which is why it is detached just above.
		container.addView(view);
		if (bunnerList != null && bunnerList.size() > 0) {
			// The second modulo keeps the index valid when there are fewer banners than views. For
			// example, with 3 views and 2 banners, position 5 maps to view 2 and banner 0.
			final BunnerBean bean = bunnerList.get(position % views.size() % bunnerList.size());
			// The listener is replaced each time the view is instantiated, so it holds the banner
			// for the page being shown.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("url", bean.url);
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图在 instantiateItem 中复用时移除，这里不移除
	}
}
