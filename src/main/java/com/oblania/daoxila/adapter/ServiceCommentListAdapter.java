/*
 * Shows product comments, each with the reviewer name, time, text and a star rating. addList
 * either replaces the list or appends a loaded page. getView then copies one bean's fields into a
 * freshly inflated row.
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
import com.oblania.daoxila.bean.ProductCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务商品点评列表
 * 
 */
public class ServiceCommentListAdapter extends BaseAdapter {

	private List<ProductCommentBean> list = new ArrayList<ProductCommentBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ServiceCommentListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appending (isLoad true) keeps existing rows and adds the page after them. Replacing makes
	 * the adapter hold the caller's list instance, so changes made to it elsewhere appear on the
	 * next refresh.
	 */
	public void addList(List<ProductCommentBean> list, boolean isLoad) {
		if (isLoad) {
			for (ProductCommentBean serviceListBean : list) {
				this.list.add(serviceListBean);
			}
		} else {
			this.list = list;
		}
	}

	public List<ProductCommentBean> getAll() {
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
			ProductCommentBean bean = list.get(position);
			// level is parsed as a whole number, so "4" gives four stars. A fractional string such
			// as "4.5" makes Integer.valueOf throw NumberFormatException. The shop comment adapter
			// parses with Float instead.
			holder.ratingBar.setRating(Integer.valueOf(bean.level));
			// The reviewer name comes from eval_user_name for product comments.
			holder.name.setText(bean.eval_user_name);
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
