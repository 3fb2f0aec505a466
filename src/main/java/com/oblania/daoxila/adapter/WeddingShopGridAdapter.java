/*
 * Shows product categories in a grid. Each cell loads its picture through FinalBitmap and shows
 * the category name. A tap opens FoodScreenActivity with the category id, the name, and the
 * order_type given at construction. Cell size is derived from the screen width passed in. Cells
 * are inflated fresh on every call rather than recycled.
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
import com.oblania.daoxila.activity.FoodScreenActivity;
import com.oblania.daoxila.bean.WeddingShopBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 婚庆用品分类宫格：点击分类进入该分类的商品列表(FoodScreenActivity)
 */
public class WeddingShopGridAdapter extends BaseAdapter {
	private List<WeddingShopBean> list = new ArrayList<WeddingShopBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private int srceenWidth = 0;
	/**
	 * Passed unchanged to every FoodScreenActivity started from this grid.
	 */
	private String order_type = "";
	private FinalBitmap fb;

	public WeddingShopGridAdapter(Context context, int srceenWidth, String order_type) {
		this.context = context;
		this.srceenWidth = srceenWidth;
		this.order_type = order_type;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		// The same default image is shown while loading and when loading fails.
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}

	public void addList(List<WeddingShopBean> list) {
		this.list = list;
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
		// convertView is ignored, so each call builds a new cell with its own click listener, and
		// nothing from an earlier item carries over.
		convertView = inflater.inflate(R.layout.wedding_shop_grid_item, null);
		LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.wedding_shop_grid_item_linear);
		// 格子大小同 FoodScreenGridAdapter
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
		// For example, a width of 1080 gives cells 283 wide and 310 high, with integer division
		// dropping the fraction.
		params.width = (srceenWidth - 230) / 3;
		params.height = (srceenWidth - 150) / 3;
		linear.setLayoutParams(params);
		ImageView img = (ImageView) convertView.findViewById(R.id.wedding_shop_grid_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.wedding_shop_grid_item_name);

		// Declared final so the click listener below captures this cell's bean.
		final WeddingShopBean bean = list.get(position);
		// The picture address is a fixed base with picture_url appended.
		fb.display(img, "http://cdn.example/" + bean.picture_url);
		name.setText(bean.name);
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FoodScreenActivity.class);
				intent.putExtra("produce_kind_id", bean.id);
				intent.putExtra("typeName", bean.name);
				intent.putExtra("order_type", order_type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
