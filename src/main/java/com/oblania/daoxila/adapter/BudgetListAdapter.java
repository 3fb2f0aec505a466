/*
 * Shows a list of BaseBean titles, each with a check icon that reflects the item's isClick flag.
 * The adapter holds the caller's list by reference. Callers change the selection on the beans from
 * getAll and then call notifyDataSetChanged, because nothing here redraws.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预算范围列表适配器，选中项打勾
 */
public class BudgetListAdapter extends BaseAdapter {

	private List<BaseBean> list = new ArrayList<BaseBean>();
	private LayoutInflater inflater = null;

	public BudgetListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addList(List<BaseBean> list) {
		// Replaces the list by reference, so later changes to the caller's list appear here at the
		// next redraw.
		this.list = list;
	}

	public List<BaseBean> getAll() {
		return list;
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
		Holder holder;
		// Rows are inflated once and their views are cached in a Holder tag. A recycled row is
		// fully rewritten below.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.budget_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.budget_list_item_name);
			holder.img = (ImageView) convertView.findViewById(R.id.budget_list_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BaseBean bean = list.get(position);
		holder.name.setText(bean.title);
		// Both states set an image, so a recycled row never keeps the previous row's check.
		holder.img.setImageResource(bean.isClick ? R.drawable.check1_press : R.drawable.check1);
		return convertView;
	}

	class Holder {
		public TextView name;
		public ImageView img;
	}
}
