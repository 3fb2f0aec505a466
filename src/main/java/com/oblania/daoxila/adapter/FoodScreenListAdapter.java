/*
 * Binds ServiceListBean items into list rows with an image, title, rating, review count and,
 * depending on the order_type fixed at construction, either a price or a rent deposit. addList
 * either appends a page of results or replaces the whole list. getView turns the text rating into
 * a RatingBar value, falling back to zero when the text is not usable. Tapping a row starts
 * ProductDetailsActivity with the order type and the whole bean passed as extras.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class FoodScreenListAdapter extends BaseAdapter {
	private List<ServiceListBean> list = new ArrayList<ServiceListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	/**
	 * Only "1" and "2" change what getView shows; any other value leaves the price and deposit
	 * views as the layout defines them. A null value would throw in getView at the first equals
	 * call.
	 */
	private String order_type = "";

	public FoodScreenListAdapter(Context context, String order_type) {
		this.order_type = order_type;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * When isLoad is true, each bean is appended to the current list, which is how later pages
	 * grow the list. When it is false, the caller's list is adopted by reference, so later changes
	 * the caller makes show up here too. Neither path notifies the list view.
	 */
	public void addList(List<ServiceListBean> tempList, boolean isLoad) {
		if (isLoad) {
			for (ServiceListBean bean : tempList) {
				this.list.add(bean);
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
			convertView = inflater.inflate(R.layout.food_screen_list_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.food_screen_list_item_linear);
			holder.img = (ImageView) convertView
					.findViewById(R.id.food_screen_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.food_screen_list_item_name);
			holder.pri = (TextView) convertView
					.findViewById(R.id.food_screen_list_item_pri);
			holder.rate = (RatingBar) convertView
					.findViewById(R.id.food_screen_list_item_rate);
			holder.level = (TextView) convertView
					.findViewById(R.id.food_screen_list_item_level);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.food_screen_list_item_vip);
			holder.num = (TextView) convertView
					.findViewById(R.id.food_screen_list_item_num);
			holder.yj = (TextView) convertView
					.findViewById(R.id.food_screen_list_item_yj);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Because getCount returns the list size, the list is never empty when this runs, and
		// position is always in range.
		if (list != null && list.size() > 0) {
			final ServiceListBean bean = list.get(position);
			// The image address is a fixed prefix joined to produce_picurl, with default_img shown
			// as the placeholder.
			BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + bean.produce_picurl,
					holder.img, R.drawable.default_img, true);
			holder.name.setText(bean.title);

			// For type "1" the price is shown with a currency sign. For type "2" it is made
			// INVISIBLE, so its space in the row is kept.
			if (order_type.equals("1")) {
				holder.pri.setVisibility(View.VISIBLE);
				holder.pri.setText("￥" + bean.price);
			} else if (order_type.equals("2")) {
				holder.pri.setVisibility(View.INVISIBLE);
			}

			// The literal text "null", text that is not a number, and levels above 5 fall back to
			// a zero rating. Decimal levels such as "4.5" are shown as they are.
			if (bean.evallevel.equals("null")
					|| fallsBackToZero(bean.evallevel)) {
				holder.rate.setRating(0);
				holder.level.setText("0"
						+ context.getResources().getString(R.string.fen));
			} else {
				// This parse cannot fail, because fallsBackToZero has already parsed the same
				// text. For example, "3.5" gives a rating of 3.5 and the label "3.5" followed by
				// the fen string.
				holder.rate.setRating(Float.valueOf(bean.evallevel));
				holder.level.setText(bean.evallevel
						+ context.getResources().getString(R.string.fen));
			}

			// bean.num is shown followed by the pj string suffix.
			holder.num.setText(bean.num
					+ context.getResources().getString(R.string.pj));

			// is_rent "0" removes the deposit view entirely. Otherwise type "1" hides it but keeps
			// its space, and type "2" shows the yj string followed by rent_price.
			if (bean.is_rent.equals("0")) {
				holder.yj.setVisibility(View.GONE);
			} else if (order_type.equals("1")) {
				holder.yj.setVisibility(View.INVISIBLE);
			} else if (order_type.equals("2")) {
				holder.yj.setVisibility(View.VISIBLE);
				holder.yj.setText(context.getResources().getString(R.string.yj) + bean.rent_price);
			}

			// bean is final and local to this call, so each row's listener opens its own item.
			holder.linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, ProductDetailsActivity.class);
					intent.putExtra("order_type", order_type);
					Bundle bundle = new Bundle();
					// The full bean travels as a Serializable extra under "bean", alongside the
					// "order_type" string, instead of just an id.
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * The test is written as !(value <= 5) rather than value > 5 so that NaN, which
	 * Float.parseFloat accepts from the text "NaN", also returns true. For example, "6" gives
	 * true, "abc" throws and gives true, and "4.5" gives false.
	 */
	private boolean fallsBackToZero(String level) {
		try {
			return !(Float.parseFloat(level) <= 5);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Holds the views looked up once per inflated row, and is stored as the row's tag.
	 */
	class Holder {
		public LinearLayout linear;
		public ImageView img;
		public TextView name;
		public TextView pri;
		public RatingBar rate;
		public TextView level;
		public ImageView vip;
		public TextView num;
		public TextView yj;
	}
}
