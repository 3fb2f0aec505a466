/*
 * Fills a grid of table-count ranges. Each cell reads min_desk, a dash, max_desk and then unit.
 * The cell whose bean has isClick set shows red text on grey, and the others show dark text on
 * white. Callers set isClick on the beans from getAllList and then redraw.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.TableNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌数范围宫格适配器，每格显示 "最少-最多" 加单位，选中格红字灰底
 */
public class TableNumberGridAdapter extends BaseAdapter {

	private List<TableNumberBean> list = new ArrayList<TableNumberBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Width in pixels supplied by the caller; each cell takes a third of it.
	 */
	private int srceenWidth = 0;

	public TableNumberGridAdapter(Context context, int srceenWidth) {
		this.context = context;
		this.srceenWidth = srceenWidth;
		this.inflater = LayoutInflater.from(context);
	}

	public void addList(List<TableNumberBean> list) {
		this.list = list;
	}

	public List<TableNumberBean> getAllList() {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_number_grid_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.table_number_grid_item_text);
		// 一行三格
		text.setWidth(srceenWidth / 3);
		TableNumberBean bean = list.get(position);
		// For example, min 10, max 20 and unit U produce "10-20U".
		text.setText(bean.min_desk + "-" + bean.max_desk + bean.unit);
		// Both branches set the text and background colours, so a recycled cell never keeps the
		// previous selection look.
		if (bean.isClick) {
			text.setTextColor(context.getResources().getColor(R.color.red_text));
			text.setBackgroundColor(context.getResources().getColor(R.color.gray));
		} else {
			text.setTextColor(context.getResources().getColor(R.color.gray_h));
			text.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
