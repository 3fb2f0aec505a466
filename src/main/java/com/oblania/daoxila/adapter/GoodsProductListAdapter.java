/*
 * Binds ProductDetailsBean goods into rows that show either a rental price with a deposit or a
 * sale price, plus a rating and a review count. addList appends a page or replaces the list, and
 * getView fills each row. Tapping a row starts ProductDetailsActivity with a fixed order type of
 * "1" and only the item's produce_id, so the details screen must identify the item by that id.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.bean.ProductDetailsBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsProductListAdapter extends BaseAdapter {
	private List<ProductDetailsBean> list = new ArrayList<ProductDetailsBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public GoodsProductListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isLoad true appends each bean. false adopts the caller's list by reference. The list view is
	 * not notified either way.
	 */
	public void addList(List<ProductDetailsBean> tempList, boolean isLoad) {
		if (isLoad) {
			for (ProductDetailsBean bean : tempList) {
				list.add(bean);
			}
		} else {
			this.list = tempList;
		}
	}

	public List<ProductDetailsBean> getAll() {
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
			convertView = inflater.inflate(R.layout.goods_product_list_item,
					null);

			holder.rela = (RelativeLayout) convertView
					.findViewById(R.id.goods_product_list_item_rela);
			holder.img = (ImageView) convertView
					.findViewById(R.id.goods_product_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.goods_product_list_item_name);
			holder.zj = (TextView) convertView
					.findViewById(R.id.goods_product_list_item_zj);
			holder.zjText = (TextView) convertView
					.findViewById(R.id.zujin);
			holder.yj = (TextView) convertView
					.findViewById(R.id.goods_product_list_item_yj);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.goods_product_list_item_rate);
			holder.fenshu = (TextView) convertView
					.findViewById(R.id.goods_product_list_item_fenshu);
			holder.pj_num = (TextView) convertView
					.findViewById(R.id.goods_product_list_item_pj_num);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// This is always true when getView runs, since getCount is the list size.
		if (list != null && list.size() > 0) {
			final ProductDetailsBean bean = list.get(position);
			BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + bean.produce_picurl,
					holder.img, R.drawable.default_img, true);
			SysPrintUtil.pt("店铺商品名称", bean.title);
			holder.name.setText(bean.title);
			// For rentable items ("1"), zj shows rent_price with a currency sign, and yj shows the
			// yj string, a space and the deposit, while zjText keeps the layout's text. Every
			// other is_rent value shows the sale price, relabels zjText with the sj string and
			// removes yj.
			if (bean.is_rent.equals("1")) {
				holder.zj.setText("￥" + bean.rent_price);
				holder.yj.setVisibility(View.VISIBLE);
				holder.yj.setText(context.getResources().getString(R.string.yj) + " " + bean.deposit);
			} else {
				// A price given as the literal text "null" is shown as "0.0". Any other text is
				// shown as it is, without parsing.
				if (bean.price.equals("null")) {
					holder.zj.setText("0.0");
				} else {
					holder.zj.setText(bean.price);
				}
				holder.zjText.setText(context.getResources().getString(R.string.sj));
				holder.yj.setVisibility(View.GONE);
			}

			// Same rating rule as the service list. The "null" check must come before parsing, and
			// values over 5 show as zero. Text that is not a number also shows as zero.
			float level = bean.evallevel.equals("null") ? Float.NaN
					: parseLevel(bean.evallevel);
			// NaN stands for both the literal "null" and text that cannot be parsed, so one check
			// covers both. For example, "5" gives a rating of 5, and "5.5" gives 0 with the label
			// "0" plus the fen string.
			if (Float.isNaN(level) || level > 5) {
				holder.ratingBar.setRating(0);
				holder.fenshu.setText("0"
						+ context.getResources().getString(R.string.fen));
			} else {
				holder.ratingBar.setRating(level);
				// The label shows the original text rather than the parsed float, so "4.50" is
				// shown as "4.50".
				holder.fenshu.setText(bean.evallevel
						+ context.getResources().getString(R.string.fen));
			}

			holder.pj_num.setText(bean.num
					+ context.getResources().getString(R.string.pj));

			holder.rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					// The order type is always "1" here, whatever the item's is_rent value.
					intent.putExtra("order_type", "1");
					intent.putExtra("produce_id", bean.produce_id);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Returns NaN instead of throwing so that getView can treat unparseable text like the "null"
	 * case. The text "NaN" also yields NaN.
	 */
	private static float parseLevel(String text) {
		try {
			return Float.valueOf(text);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	/**
	 * Holds the views looked up once per inflated row, and is stored as the row's tag.
	 */
	class Holder {
		public RelativeLayout rela;
		public ImageView img;
		public TextView name;
		public TextView zj;
		public TextView zjText;
		public TextView yj;
		public RatingBar ratingBar;
		public TextView fenshu;
		public TextView pj_num;
	}
}
