/*
 * Shows service offers with a picture, title, price, shop name, level, VIP badge and distance.
 * addList either replaces the rows or appends a loaded page, and getView fills a freshly inflated
 * row from one bean. Pictures are fetched through the shared BitmapManager instance, with
 * default_img passed as the placeholder resource.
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
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends BaseAdapter {

	private List<ServiceListBean> list = new ArrayList<ServiceListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ServiceListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appending keeps the current rows, so two pages of 10 give 20. Replacing adopts the caller's
	 * list instance directly, and a null argument would make getCount throw.
	 */
	public void addList(List<ServiceListBean> list, boolean isLoad) {
		if (isLoad) {
			for (ServiceListBean serviceListBean : list) {
				this.list.add(serviceListBean);
			}
		} else {
			this.list = list;
		}
	}

	public List<ServiceListBean> getAll() {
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
			convertView = inflater.inflate(R.layout.service_list_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.service_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.service_list_item_name);
			holder.pri = (TextView) convertView
					.findViewById(R.id.service_list_item_pri);
			holder.type = (TextView) convertView
					.findViewById(R.id.service_list_item_type);
			holder.dj = (TextView) convertView
					.findViewById(R.id.service_list_item_dj);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.service_list_item_vip);
			holder.distance = (TextView) convertView
					.findViewById(R.id.service_list_item_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			ServiceListBean bean = list.get(position);
			SysPrintUtil.pt("获取到的图片链接为", "http://images.example/"
					+ bean.service_picurl);
			// The picture path is appended to a fixed image host, and the same address is logged
			// just above so it can be checked.
			BitmapManager.INSTANCE.loadBitmap(
					"http://images.example/" + bean.service_picurl, holder.img,
					R.drawable.default_img, true);
			holder.name.setText(bean.title);
			// The price takes the pri resource string as a prefix and the level takes the level
			// resource string as a suffix. The labels therefore come from resources, while the
			// numbers come from the bean as text.
			holder.pri.setText(context.getResources().getString(R.string.pri)
					+ bean.price);
			holder.type.setText(bean.shop_name);
			holder.dj.setText(bean.level
					+ context.getResources().getString(R.string.level));
			// Only an is_vip of exactly "1" shows the badge, and any other value hides it. is_vip
			// must not be null, since equals is called on it.
			if (bean.is_vip.equals("1")) {
				holder.vip.setVisibility(View.VISIBLE);
			} else {
				holder.vip.setVisibility(View.GONE);
			}
			// The distance is shown as the bean holds it, with no unit or formatting added here.
			holder.distance.setText(bean.distance);
		}
		return convertView;
	}

	class Holder {
		public ImageView img;
		public ImageView vip;
		public TextView type;
		public TextView name;
		public TextView pri;
		public TextView dj;
		public TextView distance;
	}

}
