/*
 * Builds a grid of tiles, each showing a drawable and a string that are looked up by resource id
 * from one map in the list. Every tile is sized from the screen width given to the constructor.
 * Tapping any tile starts FoodScreenActivity with no extras. The caller can swap in a new list
 * with addList, and must then call notifyDataSetChanged for the grid to redraw.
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

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class FoodScreenGridAdapter extends BaseAdapter {
	/**
	 * Each map must hold both an "img" drawable id and a "name" string id, because getView unboxes
	 * both values for every tile. The list must not be null, since getCount calls size on it
	 * directly.
	 */
	private List<Map<String, Integer>> list = null;
	private int mPosition = 0;
	private Context context = null;
	private LayoutInflater inflater = null;
	private int srceenWidth = 0;
	private int type = 0;
	private FinalBitmap fb;

	private String id;

	public FoodScreenGridAdapter(Context context,
			List<Map<String, Integer>> list, int SrceenWidth, int type) {
		this.context = context;
		this.list = list;
		this.srceenWidth = SrceenWidth;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		this.type = type;
	}

	/**
	 * Adopts the caller's list by reference without copying it. It does not notify the grid, so
	 * the caller must call notifyDataSetChanged afterwards.
	 */
	public void addList(List<Map<String, Integer>> list) {
		this.list = list;
	}

	public List<Map<String, Integer>> getAllList() {
		return list;
	}

	public int getPosition() {
		return mPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = inflater.inflate(R.layout.prop_lease_grid_item, null);
		LinearLayout linear = (LinearLayout) convertView
				.findViewById(R.id.prop_lease_grid_item_linear);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear
				.getLayoutParams();
		// Both sides are derived from the screen width with integer division. For example, a width
		// of 1080 gives (1080-230)/3 = 283 pixels wide and (1080-150)/3 = 310 pixels high, so
		// tiles are always taller than they are wide.
		linearParams.width = (srceenWidth - 230) / 3;
		linearParams.height = (srceenWidth - 150) / 3;
		linear.setLayoutParams(linearParams);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.prop_lease_grid_item_img);
		TextView name = (TextView) convertView
				.findViewById(R.id.prop_lease_grid_item_name);

		if (list != null && list.size() > 0) {
			// The drawable id is applied as the tile image's background, not through the image
			// loader.
			img.setBackgroundResource(list.get(position).get("img"));
			name.setText(context.getResources().getString(
					list.get(position).get("name")));
			
			linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Every tile opens the same screen, whichever position was tapped.
					context.startActivity(new Intent(context, FoodScreenActivity.class));
				}
			});

		}
		return convertView;
	}
}
