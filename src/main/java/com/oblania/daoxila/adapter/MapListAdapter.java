/*
 * Feeds a list view with map search results, one row per PoiInfo showing its name and address.
 * Callers pass results to addList, which either appends a page or replaces the whole list, and the
 * view reads that list through getCount, getItem and getView. The FinalBitmap loader is set up
 * with a placeholder image, but no row here loads a picture with it.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.oblania.daoxila.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 地图的列表数据
 * 
 */
public class MapListAdapter extends BaseAdapter {
	
	private List<PoiInfo> list = new ArrayList<PoiInfo>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private final FinalBitmap fb;

	public MapListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * When isLoad is true, each element of the page is appended in order. Otherwise the passed
	 * list object itself becomes the data, so the caller's later changes to it show up here.
	 */
	public void addList(List<PoiInfo> list, boolean isLoad) {
		if(isLoad){
			for(PoiInfo bean : list){
				this.list.add(bean);
			}
		}else{
			this.list = list;
		}
		// A null passed in replace mode becomes an empty list, so getCount returns 0.
		if(this.list == null){
			this.list = new ArrayList<PoiInfo>();
		}
	}
	
	public List<PoiInfo> getAll(){
		return this.list;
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
		// 不复用 convertView，每次重新创建
		if(true){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.map_list_item, null);
			holder.addr1 = (TextView) convertView.findViewById(R.id.map_list_item_addr1);
			holder.addr2 = (TextView) convertView.findViewById(R.id.map_list_item_addr2);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(list == null || list.size() <= 0)
			return convertView;
		
		final PoiInfo bean = list.get(position);
		holder.addr1.setText(bean.name);
		holder.addr2.setText(bean.address);
		return convertView;
	}

	class Holder{
		public TextView addr1;
		public TextView addr2;
	}
	
}
