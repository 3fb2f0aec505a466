/*
 * Backs a list of service products. Callers push data in through addList, either appending a page
 * or replacing the whole list, and the list view pulls rows through getCount and getView. Each row
 * shows its bean's title, price, and a line of completed-deal count and positive-rating
 * percentage. A tap on the row opens ServiceDetailsActivity with service_type "3" and the bean's
 * server_id as produce_id.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ServiceDetailsActivity;
import com.oblania.daoxila.bean.ShopServiceBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ServiceProductListAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before any addList call; after a replacing addList this
	 * field holds the caller's own list object.
	 */
	private List<ShopServiceBean> list = new ArrayList<>();
	private Context context=null;
	private LayoutInflater inflater=null;
	private final FinalBitmap fb;

	public ServiceProductListAdapter(Context context) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		// The loader shows default_img both while an image loads and when loading fails.
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
	}

	/**
	 * With isLoad true, the beans are appended after the current ones, so 10 held plus a page of
	 * 10 gives 20; with false, the given list replaces the current one. No notifyDataSetChanged is
	 * called here, so the caller must trigger the redraw.
	 */
	public void addList(List<ShopServiceBean> list,boolean isLoad) {
		if(isLoad){
			for (ShopServiceBean _bean: list) {
				this.list.add(_bean);
			}
		}else{
			this.list = list;
		}
		 
	}

	public List<ShopServiceBean> getAll() {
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
		Holder holder = null;
		// A new item view is inflated on every call
		if (holder == null) {
			holder = new Holder();
			convertView=inflater.inflate(R.layout.service_product_list_item, null);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.service_product_list_item_rela);
			holder.img = (ImageView) convertView.findViewById(R.id.service_product_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.service_product_list_item_name);
			holder.pri = (TextView) convertView.findViewById(R.id.service_product_list_item_pri);
			holder.cj = (TextView) convertView.findViewById(R.id.service_product_list_item_cj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The list view only requests positions below getCount, so list.get(position) stays in
		// range.
		if(list!=null&&list.size()>0){
			final ShopServiceBean bean = list.get(position);	
			holder.name.setText(bean.title);
			holder.pri.setText("￥" + bean.price);
			holder.cj.setText("成交:"+bean.allDoneNum + "/好评:" + bean.niceEvalPercent);
			// The listener captures this row's final bean, so each row opens the details of the
			// product it was bound to.
			holder.rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ServiceDetailsActivity.class);
					intent.putExtra("service_type", "3");
					intent.putExtra("produce_id", bean.server_id);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class Holder {
		public RelativeLayout rela; 
		public ImageView img; 
		public TextView name; 
		public TextView pri; 
		public TextView cj; 
	}

}
