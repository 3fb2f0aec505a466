/*
 * Reports zero rows, so a list using it draws nothing from this adapter, only views added to the
 * list by other means. The context argument is not stored.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 店铺详情列表的适配器：列表只显示头部(店铺信息和标签)，本身没有行
 */
public class HomeAdapter extends BaseAdapter {

	public HomeAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Not reached while getCount returns 0.
		return convertView;
	}
}
