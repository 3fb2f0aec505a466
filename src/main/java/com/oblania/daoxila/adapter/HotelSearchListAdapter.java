/*
 * Lists hotels from a search by name only, with no image or price. addList appends a page or
 * replaces the list. Tapping a name opens WebActivity with type "3" and a hotel detail address
 * that carries only the hotel_id, with no login check and no user id.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.HotelListBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchListAdapter extends BaseAdapter {
	private List<HotelListBean> list = new ArrayList<HotelListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private UserBean userBean;

	public HotelSearchListAdapter(Context context) {
		this.context = context;
		userBean = UserInfoUtil.getUserInfo(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isLoad true appends each bean. false adopts the caller's list by reference. The caller must
	 * notify the list view afterwards.
	 */
	public void addList(List<HotelListBean> tempList, boolean isLoad) {
		if (isLoad) {
			for (HotelListBean bean : tempList) {
				list.add(bean);
			}
		} else {
			this.list = tempList;
		}
	}

	public List<HotelListBean> getAll() {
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// rows are not recycled; a fresh row is inflated every time
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.search_list_item_linear);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_list_item_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This is always true when getView runs, because getCount returns the list size.
		if (list != null && list.size() > 0) {
			final HotelListBean bean = list.get(position);
			// Only the hotel name is bound. The row's other fields come from the layout.
			holder.name.setText(bean.hotel_name);

			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							WebActivity.class);
					intent.putExtra("type", "3");
					// Only hotel_id is appended, unlike HotelListAdapter, which also sends the
					// user id.
					intent.putExtra("url", "http://203.0.113.10:8080/w/Hotel/HotelDetailByID?hotel_id="
							+ bean.hotel_id);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the two views each search row needs.
	 */
	class Holder {
		public LinearLayout linear;
		public TextView name;
	}
}
