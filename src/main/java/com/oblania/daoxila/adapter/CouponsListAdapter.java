/*
 * Shows coupons with their price and validity period, using a gray background for expired ones.
 * Rows come from addList, which either appends a page or replaces the whole list.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.CouponsBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/** 优惠券列表 */
public class CouponsListAdapter extends BaseAdapter {

	private List<CouponsBean> list;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private final FinalBitmap fb;
	
	public CouponsListAdapter(Context ct) {
		list = new ArrayList<CouponsBean>();
		context = ct;
		inflater=LayoutInflater.from(ct);
		fb = FinalBitmap.create(ct);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * With isMore true, appends mlist to the current list. Otherwise the caller's list object
	 * becomes the backing list. The caller must then call notifyDataSetChanged.
	 */
	public void addList(List<CouponsBean> mlist, boolean isMore){
		if (isMore) {
			for(CouponsBean b:mlist){
				list.add(b);
			}
		}else {
			list = mlist;
		}
	}
	
	public List<CouponsBean> getAll(){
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
		final Holder holder;
		if (true) { // rows are never recycled
			holder = new Holder();
			convertView=inflater.inflate(R.layout.coupons_list_item, null);
			holder.rela=(RelativeLayout) convertView.findViewById(R.id.coupons_list_item_rela);
			holder.pri=(TextView) convertView.findViewById(R.id.coupons_list_item_pri);
			holder.date=(TextView) convertView.findViewById(R.id.coupons_list_item_date);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		if (list != null && list.size()>0) {
			CouponsBean bean=list.get(position);
			holder.pri.setText(bean.price);
			// The validity period is shown as start_time, then "至", then end_time.
			holder.date.setText(bean.start_time+"至"+bean.end_time);
			
			// isoverdue must be non-null. Only the exact string "true" selects the gray coupon
			// background, and any other value gets the normal one.
			if(bean.isoverdue.equals("true")){
				holder.rela.setBackgroundResource(R.drawable.coupons_gray);
			}else{
				holder.rela.setBackgroundResource(R.drawable.coupons);
			}
		}
		return convertView;
	}
	
	class Holder{
		public TextView pri,date;
		public RelativeLayout rela;
	}
}
