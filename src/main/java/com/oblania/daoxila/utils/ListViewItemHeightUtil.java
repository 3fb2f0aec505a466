/*
 * Measures the first row a ListView's adapter produces and returns its natural height in pixels,
 * or 0 when there is no adapter or no rows.
 */
package com.oblania.daoxila.utils;

import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewItemHeightUtil {
	/**
	 * 计算第一个条目的高度，没有条目时返回 0
	 */
	public static int getItemHeightOfListView(ListView listView) {
		int totalHeight = 0;
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null)
			return totalHeight;
		int i = 0;
		if (i < mAdapter.getCount()) {
			View listItem = mAdapter.getView(i, null, listView);
			// UNSPECIFIED specs let the row take its full wanted size instead of being bounded by
			// the list's width or height.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}
		return totalHeight;
	}
}
