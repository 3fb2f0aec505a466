/*
 * Fills a city grid with one freshly inflated text cell per CityData entry, showing its Title.
 * addList either replaces the list or appends to it, and neither branch notifies the view.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表
 */
public class CityGridAdapter extends BaseAdapter{
	private List<CityData> list = new ArrayList<CityData>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private int srceenWidth;//屏幕宽度
	/**
	 * 初始化
	 * @param context
	 */
	public CityGridAdapter(Context context, int srceenWidth){
		this.context = context;
		this.srceenWidth = srceenWidth;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 添加一组数据
	 */
	public void addList(List<CityData> mlist,boolean isLoad){
		if (isLoad) {
			for (CityData bean : mlist) {
				list.add(bean);
			}
		}else {
			this.list = mlist;
		}
	}
	
	/**
	 * 获取全部的数据
	 */
	public List<CityData> getAll(){
		return list;
	}
	
	/**
	 * 获取数据
	 */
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
	
	/**
	 * 创建城市项并加载数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is ignored, so nothing from an
			// earlier city remains in the cell.
			convertView = inflater.inflate(R.layout.city_grid_view_item, null);
			TextView name = (TextView)convertView.findViewById(R.id.city_grid_view_item_name);
		if (list != null && list.size() > 0) {
			CityData bean = list.get(position);
			name.setText(bean.Title);
		}
		return convertView;
	}
}
