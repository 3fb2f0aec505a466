/*
 * Lists search-scope options whose labels are string resource ids, marking the selected one with
 * darker text and a visible check. The selection lives in each bean's isClick, so callers update
 * the beans from getAll and then redraw.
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
import com.oblania.daoxila.bean.SearchScreenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索范围(全部/新闻/论坛/商品/服务)列表适配器
 */
public class SearchScreenListAdapter extends BaseAdapter {

	private List<SearchScreenBean> list = new ArrayList<SearchScreenBean>();
	/**
	 * Kept to resolve string and colour resources in getView.
	 */
	private Context context = null;
	private LayoutInflater inflater = null;

	public SearchScreenListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void addList(List<SearchScreenBean> list) {
		this.list = list;
	}

	public List<SearchScreenBean> getAll() {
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.search_screen_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.search_screen_list_item_name);
			holder.img = (ImageView) convertView.findViewById(R.id.search_screen_list_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SearchScreenBean bean = list.get(position);
		// nameId must be a string resource id; getString throws Resources.NotFoundException for
		// any other value.
		holder.name.setText(context.getResources().getString(bean.nameId));
		// 选中项深色文字并显示勾
		if (bean.isClick) {
			holder.name.setTextColor(context.getResources().getColor(R.color.gray_h));
			holder.img.setVisibility(View.VISIBLE);
		} else {
			// Unselected rows get the lighter colour and a GONE check. Both branches set both
			// values, so a recycled row never keeps a stale check.
			holder.name.setTextColor(context.getResources().getColor(R.color.grey_text));
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public ImageView img;
	}
}
