/*
 * Shows the home page list of cases with image, title, note, bid count, start date and days left
 * until the end time. A new row is inflated on every getView call. addList replaces the held list
 * or appends a page to it, and appending also grows a list the caller handed over earlier.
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
import com.oblania.daoxila.bean.CaseBean;
import com.oblania.daoxila.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页案例列表
 */
public class CaseListAdapter extends BaseAdapter{
	private List<CaseBean> list = new ArrayList<CaseBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private final FinalBitmap fb;
	
	/**
	 * 初始化
	 * @param context
	 */
	public CaseListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater)LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * 添加一组数据
	 */
	public void addList(List<CaseBean> mlist,boolean isLoad){
		// Neither branch notifies the view, so the caller refreshes after adding.
		if (isLoad) {
			for (CaseBean bean : mlist) {
				list.add(bean);
			}
		}else {
			this.list = mlist;
		}
	}
	
	/**
	 * 获取全部的数据
	 */
	public List<CaseBean> getAll(){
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
	 * 创建列表项并加载数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (true) {// 每次都重新创建列表项
			holder = new Holder();
			convertView = inflater.inflate(R.layout.per_works_list_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.per_works_list_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.per_works_list_item_name);
			holder.content = (TextView)convertView.findViewById(R.id.per_works_list_item_content);
			holder.tb = (TextView)convertView.findViewById(R.id.per_works_list_item_tb);
			holder.start_time = (TextView)convertView.findViewById(R.id.per_works_list_item_start_time);
			holder.end_time = (TextView)convertView.findViewById(R.id.per_works_list_item_end_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			CaseBean bean = list.get(position);
			fb.display(holder.img, "http://img.cdn.example/"+bean.header_url);
			holder.name.setText(bean.title);
			holder.content.setText(bean.bz);
			holder.tb.setText(""+bean.bidnum+"个投标");
			// Text from the last space onward is dropped, so "day time" shows only "day". A value
			// without a space is shown whole.
			if (bean.start_time.contains(" ")) {
				holder.start_time.setText(bean.start_time.substring(0, bean.start_time.lastIndexOf(" ")));
			}else {
				holder.start_time.setText(bean.start_time);
			}
			// Stays 0 when either time is empty or the literal string "null".
			int time = 0;
			if (!bean.current_time.equals("")&&!bean.current_time.equals("null")) {
				if (!bean.end_time.equals("")&&!bean.end_time.equals("null")) {
					// The difference is taken as milliseconds and cut down to whole days,
					// truncating toward zero. 172,800,000 ms gives 2, one and a half days gives 1,
					// and an end time already past gives zero or a negative count.
					time = (int)((TimeUtil.getTime(bean.end_time) - TimeUtil.getTime(bean.current_time))/24/60/60/1000);
				}
			}
			holder.end_time.setText(""+time+"天到期");
		}
		return convertView;
	}

	
	class Holder{
		public ImageView img;
		public TextView name;
		public TextView content;
		public TextView tb;
		public TextView start_time;
		public TextView end_time;
	}
}
