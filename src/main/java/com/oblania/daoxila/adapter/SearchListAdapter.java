/*
 * Lists search results by title and turns a tap on a row into navigation chosen by the result's
 * serarch_type. The signed-in user is read once in the constructor, and its user_id goes into the
 * forum address built for "news" results. Results can replace the current list or be appended to
 * it through addList, which lets later pages add more rows.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.SearchListBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private List<SearchListBean> list = new ArrayList<SearchListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private UserBean userBean;

	public SearchListAdapter(Context context) {
		this.context = context;
		userBean = UserInfoUtil.getUserInfo(context);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true, each new bean is appended to the current list, so 10 shown plus 10 loaded
	 * gives 20 rows. With false, the adapter adopts the caller's list itself, so later appends
	 * also grow that caller's list.
	 */
	public void addList(List<SearchListBean> list, boolean isLoad) {
		if (isLoad) {
			for (SearchListBean hallListBean : list) {
				this.list.add(hallListBean);
			}
		} else {
			this.list = list;
		}
	}

	public List<SearchListBean> getAll() {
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
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.search_list_item_linear);
			holder.name = (TextView) convertView
					.findViewById(R.id.search_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			final SearchListBean bean = list.get(position);
			holder.name.setText(bean.title);
			// The listener captures this row's bean as final, so the tap acts on the item bound at
			// this position.
			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// "news" opens the web page with type "2" and an address carrying both the
					// result id and the user id. "produce" and "service" both open product details
					// with the id as produce_id. Any other type does nothing on tap, and
					// serarch_type must not be null.
					if(bean.serarch_type.equals("news")){
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra(
							"url",
							"http://203.0.113.10:8080/"
									+ "w/forum/ForumDetail?id=" + bean.id
									+ "&user_id=" + userBean.user_id);
					context.startActivity(intent);
					}
					else if(bean.serarch_type.equals("produce")){
						Intent intent = new Intent(context,
								ProductDetailsActivity.class);
						intent.putExtra("produce_id", bean.id);
						context.startActivity(intent);
					}
					else if(bean.serarch_type.equals("service")){
						Intent intent = new Intent(context,
								ProductDetailsActivity.class);
						intent.putExtra("produce_id", bean.id);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public LinearLayout linear;
	}

}
