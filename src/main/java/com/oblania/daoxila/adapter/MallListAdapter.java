/*
 * Binds ServiceListBean items into mall rows showing an image loaded through FinalBitmap, the shop
 * name, the item title and a prefixed price. addList appends a page or replaces the list. Tapping
 * a row starts ProductDetailsActivity with the item's produce_id and a fixed order type of "1".
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.bean.ServiceListBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MallListAdapter extends BaseAdapter {
	private List<ServiceListBean> list = new ArrayList<ServiceListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Set up once in the constructor with default_img as both the loading image and the failure
	 * image.
	 */
	private final FinalBitmap fb;

	public MallListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}

	/**
	 * isLoad true appends each bean. false adopts the caller's list by reference. Neither path
	 * notifies the list view.
	 */
	public void addList(List<ServiceListBean> tempList, boolean isLoad) {
		if (isLoad) {
			for (ServiceListBean bean : tempList) {
				list.add(bean);
			}
		} else {
			this.list = tempList;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// rows are not recycled; a fresh row is inflated every time
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mall_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.mall_list_item_linear);
			holder.img = (ImageView) convertView
					.findViewById(R.id.mall_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.mall_list_item_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.mall_list_item_type);
			holder.pri = (TextView) convertView
					.findViewById(R.id.mall_list_item_pri);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This is always true when getView runs, since getCount is the list size.
		if (list != null && list.size() > 0) {
			final ServiceListBean bean = list.get(position);
			// The image address is a fixed prefix joined to produce_picurl.
			fb.display(holder.img, "http://cdn.example/" + bean.produce_picurl);
			// The name view shows the shop name, and the view with the mall_list_item_type id
			// shows the item title.
			holder.name.setText(bean.shop_name);
			holder.title.setText(bean.title);
			// The pri string is placed before the raw price text.
			holder.pri.setText(context.getResources().getString(R.string.pri)
					+ bean.price);

			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only produce_id and the fixed type "1" are passed, so the details screen
					// must find the item by its id.
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("produce_id", bean.produce_id);
					intent.putExtra("order_type", "1");
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public ImageView img;
		public TextView name;
		public TextView title;
		public TextView pri;
	}
}
