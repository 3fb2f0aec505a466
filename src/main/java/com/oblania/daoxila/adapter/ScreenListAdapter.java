/*
 * Feeds a list view with goods-type rows, each showing a name plus an image that appears only when
 * that entry's isClick flag is set. The caller hands over the whole list through addList and reads
 * it back through getAll. Changing isClick on those beans and refreshing the view therefore
 * changes which row is highlighted.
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
import com.oblania.daoxila.bean.GoodsTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ScreenListAdapter extends BaseAdapter {

	private List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ScreenListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Adopts the caller's own list instance rather than copying it. The argument must not be null,
	 * since getCount calls size on it.
	 */
	public void addList(List<GoodsTypeBean> list) {
		this.list = list;
	}

	public List<GoodsTypeBean> getAll() {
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
			convertView = inflater.inflate(R.layout.screen_view_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.screen_view_item_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.screen_view_item_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With an empty list, getCount is zero, so this guard only matters if getView is called
		// outside the list view's normal range.
		if (list != null && list.size() > 0) {
			GoodsTypeBean goodsTypeBean = list.get(position);
			holder.name.setText(goodsTypeBean.name);
			// Selected rows use the gray_h colour and show the image, and all others use grey_text
			// and hide it. Each row's look therefore depends only on its own flag.
			if (goodsTypeBean.isClick) {
				holder.name.setTextColor(context.getResources().getColor(
						R.color.gray_h));
				holder.img.setVisibility(View.VISIBLE);
			} else {
				holder.name.setTextColor(context.getResources().getColor(
						R.color.grey_text));
				holder.img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public ImageView img;
	}

}
