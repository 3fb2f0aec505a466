/*
 * Shows comments about a shop, each with the reviewer name, time, text and star rating, reusing
 * the product comment row layout and its ids. addList replaces or appends rows. Each getView
 * inflates a row and copies one bean into it.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.ShopServiceCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务商家点评列表
 * 
 */
public class ShopServiceCommentListAdapter extends BaseAdapter {

	private List<ShopServiceCommentBean> list = new ArrayList<ShopServiceCommentBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ShopServiceCommentListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true, the page is added after existing rows. Otherwise the adapter holds the
	 * caller's list instance directly, so a later append also grows that list.
	 */
	public void addList(List<ShopServiceCommentBean> list, boolean isLoad) {
		if (isLoad) {
			for (ShopServiceCommentBean serviceListBean : list) {
				this.list.add(serviceListBean);
			}
		} else {
			this.list = list;
		}
	}

	public List<ShopServiceCommentBean> getAll() {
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
		Holder holder = null;
		// a new row view is inflated on every call
		if (holder == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.service_comment_list_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.service_comment_list_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.service_comment_fragment_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.service_comment_list_item_content);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.service_comment_list_item_ratingbar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			ShopServiceCommentBean bean = list.get(position);
			// level is parsed as a float, so "4.5" gives four and a half stars, as far as the
			// bar's step size allows. A null or non-numeric level makes Float.valueOf throw.
			holder.ratingBar.setRating(Float.valueOf(bean.level));
			// The reviewer name comes from user_name here, whereas the product comment adapter
			// reads eval_user_name.
			holder.name.setText(bean.user_name);
			holder.time.setText(bean.create_time);
			holder.content.setText(bean.content);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView time;
		public TextView content;
		public RatingBar ratingBar;
	}

}
