/*
 * Displays sub-account rows, showing each bean's account and its user_name as the nickname. Data
 * is swapped in whole by addList, and getAll returns that same list object, so callers can look up
 * a tapped item by position.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.ChildAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账号列表：账号、昵称
 */
public class ChildAccountListAdapter extends BaseAdapter {
	private List<ChildAccountBean> list = new ArrayList<ChildAccountBean>();
	private LayoutInflater inflater = null;

	public ChildAccountListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 换成一组数据
	 */
	public void addList(List<ChildAccountBean> list) {
		// Keeps the caller's list object itself; the view refreshes only after
		// notifyDataSetChanged.
		this.list = list;
	}

	/**
	 * 获取全部的数据
	 */
	public List<ChildAccountBean> getAll() {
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
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no view to recycle. Its TextViews are cached in
		// the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.child_account_list_item, null);
			holder.account = (TextView) convertView.findViewById(R.id.child_account_list_item_account);
			holder.nick = (TextView) convertView.findViewById(R.id.child_account_list_item_nick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ChildAccountBean bean = list.get(position);
		// Both fields are set on every call, overwriting any text left in a recycled row.
		holder.account.setText(bean.account);
		holder.nick.setText(bean.user_name);
		return convertView;
	}

	class Holder {
		public TextView account;
		public TextView nick;
	}
}
