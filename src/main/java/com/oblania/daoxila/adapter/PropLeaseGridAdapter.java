/*
 * Fills a grid of fixed entries for prop and venue rental. Each entry is a map holding a drawable
 * id under "img" and a string resource id under "name". The list comes from the constructor and
 * can be swapped through addList. getView inflates a new cell on each call and sizes it from the
 * screen width given at construction.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 道具租赁和  场地租赁的适配器
 *
 */
public class PropLeaseGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both map values are resource ids rather than literal content: "img" is a drawable and "name"
	 * is a string resource.
	 */
	private List<Map<String, Integer>> list = null;
	private int mPosition = 0;
	private FinalBitmap fb;
	private int srceenWidth;
	private String id;

	public PropLeaseGridAdapter(Context ctx,
                                List<Map<String, Integer>> list, int SrceenWidth) {
		this.context = ctx;
		this.list = list;
		this.srceenWidth = SrceenWidth;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
	}
	public void addList(List<Map<String, Integer>> list ) {
		this.list = list;
	}
	public List<Map<String, Integer>> getAllList(){
		return this.list;
	}
	
	public int getPosition(){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.prop_lease_grid_item, null);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.prop_lease_grid_item_linear);
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) linear.getLayoutParams();
		// Width is the screen width minus 230, divided by 3; height is the screen width minus 50,
		// divided by 3, both with integer division. For example, a screen 1080 pixels wide gives a
		// cell 283 wide and 343 high.
		params.width = (srceenWidth - 230) / 3;
		params.height = (srceenWidth - 50) / 3;
		linear.setLayoutParams(params);
		ImageView img = (ImageView) view.findViewById(R.id.prop_lease_grid_item_img);
		TextView name = (TextView) view.findViewById(R.id.prop_lease_grid_item_name);
		
		if(list == null || list.size() <= 0)
			return view;
		// Each map must hold both keys, since each Integer is unboxed to a resource id here.
		img.setBackgroundResource(list.get(position).get("img"));
		name.setText(context.getResources().getString(list.get(position).get("name")));
		
		return view;
	}
	
}
