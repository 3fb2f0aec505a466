/*
 * Shows CityData rows grouped by letter, printing the letter above only the first row of each
 * group. Each row is compared with the row before it, so the list must already be ordered by
 * letter for each letter to appear once.
 */
package com.oblania.daoxila.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的城市列表：每组第一行上方显示该组字母
 */
public class MeberlistAdapter extends BaseAdapter {
	private List<CityData> list = new ArrayList<CityData>();
	private LayoutInflater inflater = null;

	public MeberlistAdapter(Activity activity, List<CityData> list) {
		this.inflater = LayoutInflater.from(activity);
		// A null list keeps the empty default, so getCount returns 0.
		if (list != null) {
			this.list = list;
		}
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.meberlist_item, null);
			holder.letter = (TextView) convertView.findViewById(R.id.meberlist_item_letter);
			holder.name = (TextView) convertView.findViewById(R.id.meberlist_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CityData bean = list.get(position);
		// 与上一行字母不同时显示分组字母
		if (position == 0 || !bean.letter.equals(list.get(position - 1).letter)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(bean.letter);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(bean.Title);
		return convertView;
	}

	class Holder {
		public TextView letter;
		public TextView name;
	}
}
