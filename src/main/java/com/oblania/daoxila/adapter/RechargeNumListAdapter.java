/*
 * Lists recharge amount choices. Each row shows a PopBean's text and a mark image that is visible
 * only when that bean's isClick flag is set. Selection state lives in the beans, so changing
 * isClick and refreshing the view is what moves the mark. addList replaces the whole list.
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
import com.oblania.daoxila.bean.PopBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 充值的适配器
 * 
 */
public class RechargeNumListAdapter extends BaseAdapter {
	
	private List<PopBean> list = new ArrayList<PopBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;

	public RechargeNumListAdapter(Context context) {
		this.context = context;
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Adopts the caller's list object, so the caller's changes to it appear after the next
	 * refresh.
	 */
	public void addList(List<PopBean> list) {
		this.list = list;
	}
	
	public List<PopBean> getAll(){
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
			convertView = inflater.inflate(R.layout.recharge_num_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.recharge_num_list_num);
			holder.img = (ImageView) convertView.findViewById(R.id.recharge_num_list_item_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(list == null || list.size() <= 0)
			return convertView;
		
		final PopBean bean = list.get(position);
		holder.name.setText(bean.numStr);
		// GONE rather than INVISIBLE frees the mark's space in rows that are not selected.
		if(bean.isClick){
			holder.img.setVisibility(View.VISIBLE);
		}else{
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder{
		public ImageView img;
		public TextView name;
	}
}
