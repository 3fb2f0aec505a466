/*
 * Lists forum posts by their BaseBean title, with one TextView per row cached in a Holder. The
 * list set by addList is shown as given; nothing is copied or refreshed here.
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
 * 论坛帖子列表
 */
public class ForumListAdapter extends BaseAdapter {
	private List<BaseBean> list = new ArrayList<BaseBean>();
	private LayoutInflater inflater = null;

	public ForumListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addList(List<BaseBean> list) {
		// The list passed replaces the old one entirely; call notifyDataSetChanged afterwards to
		// redraw.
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
		Holder holder = null;
		// The Holder is created together with a newly inflated row and read back from the tag when
		// a row is recycled.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.forum_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.forum_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The title is set on every call, so a recycled row never shows the previous post.
		holder.title.setText(list.get(position).title);
		return convertView;
	}

	class Holder {
		public TextView title;
	}
}
