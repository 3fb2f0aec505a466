/*
 * Shows a list of shops. addList either appends a page or replaces the list, and getView binds
 * each ShopInfoBean to a freshly inflated row. Each row shows the shop's header image, loaded by
 * FinalBitmap with default_img as the loading and failure image. It also shows the name, the
 * summary, the level with a fixed suffix, and a VIP badge driven by is_vip.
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
import com.oblania.daoxila.bean.ShopInfoBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopListAdapter extends BaseAdapter{
	/**
	 * Starts empty, so the adapter reports zero rows until addList is called.
	 */
	private List<ShopInfoBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private final FinalBitmap fb;
	
	public ShopListAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * With isLoad true, the new shops are appended, so 20 held plus 20 loaded gives 40 rows; with
	 * false, the caller's list replaces the current one. The caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addList(List<ShopInfoBean> list,boolean isLoad){
		if(isLoad){
			for (ShopInfoBean shopInfoBean : list) {
				this.list.add(shopInfoBean);
			}
		}else{
			this.list = list;
		}
	}
	public List<ShopInfoBean> getAll(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		Holder holder = null;
		// A new item view is inflated on every call
		if(holder == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.shop_list_item, null);
			holder.img = (ImageView)view.findViewById(R.id.shop_list_item_img);
			holder.name = (TextView)view.findViewById(R.id.shop_list_item_name);
			holder.summary = (TextView)view.findViewById(R.id.shop_list_item_summary);
			holder.level = (TextView)view.findViewById(R.id.store_list_item_grade);
			holder.vip = (ImageView) view.findViewById(R.id.shop_list_item_vip);
			holder.distance = (TextView) view.findViewById(R.id.store_list_item_distance);
			
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		// Positions come from getCount, so list.get(i) stays within range.
		if(list!=null && list.size()>0){
			ShopInfoBean bean = list.get(i);
			// header_url is prefixed with a fixed image host; fb.display loads the image into the
			// ImageView.
			fb.display(holder.img, "http://images.example/"+bean.header_url);
			holder.name.setText(bean.shop_name);
			holder.summary.setText(bean.shop_summary);
			holder.level.setText(bean.level+"级");
			// The VIP badge is hidden only when is_vip is exactly "0"; any other value shows it.
			if (bean.is_vip.equals("0")) {
				holder.vip.setVisibility(View.GONE);
			}else{
				holder.vip.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	class Holder{
		ImageView img;
		TextView name;
		TextView summary;
		TextView distance;
		TextView level;
		ImageView vip;
	}

}
