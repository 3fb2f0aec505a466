/*
 * Shows each BaseBean's title in a single-text row. There is no getAll here, so the data is
 * reached only through getItem.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {

	private List<BaseBean> list = new ArrayList<BaseBean>();
	private LayoutInflater inflater = null;

	public CommentListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addList(List<BaseBean> list) {
		// Swaps in the caller's list by reference and does not redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but no holder is kept, so the TextView is looked up again on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.comment_list_item_name)).setText(list.get(position).title);
		return convertView;
	}
}
