/*
 * Lists service providers for a case. Each row shows the provider's header image, shop name,
 * distance, level, a VIP badge and a summary, and tapping the row opens ShopDetailsActivity for
 * that shop. addList either replaces the rows or appends a loaded page to them.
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
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.bean.ServiceProviderBean;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 案例详情列表
 */
public class CaseDetailsListAdapter extends BaseAdapter{
	private List<ServiceProviderBean> list = new ArrayList<ServiceProviderBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private FinalBitmap fb;
	
	/**
	 * 初始化
	 * @param context
	 */
	public CaseDetailsListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater)LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * 添加一组数据
	 */
	public void addList(List<ServiceProviderBean> mlist,boolean isLoad){
		// Appending adds into whichever list is currently held. After a replace that is the
		// caller's own list object, so the caller's list grows too. Neither path notifies the
		// view.
		if (isLoad) {
			for (ServiceProviderBean bean : mlist) {
				list.add(bean);
			}
		}else {
			this.list = mlist;
		}
	}
	
	/**
	 * 获取全部的数据
	 */
	public List<ServiceProviderBean> getAll(){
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
		// Rows are inflated on every call, so the tagged holder is written but never read back.
		if (true) {// 每次都重新创建列表项
			holder = new Holder();
			convertView = inflater.inflate(R.layout.case_details_list_item, null);
			holder.linear = (LinearLayout)convertView.findViewById(R.id.case_details_list_item_linear);
			holder.img = (ImageView)convertView.findViewById(R.id.case_details_list_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.case_details_list_item_name);
			holder.distance = (TextView)convertView.findViewById(R.id.case_details_list_item_distance);
			holder.level = (TextView)convertView.findViewById(R.id.case_details_list_item_level);
			holder.vip = (ImageView)convertView.findViewById(R.id.case_details_head_item_vip);
			holder.content = (TextView)convertView.findViewById(R.id.case_details_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			final ServiceProviderBean bean = list.get(position);
			// FinalBitmap loads the header from the image host prefix plus header_url and shows
			// default_img while loading or on failure.
			fb.display(holder.img, "http://img.cdn.example/"+bean.header_url);
			holder.name.setText(bean.shop_name);
			holder.distance.setText(bean.distance);
			holder.level.setText(bean.level);
			// Only the exact string "1" shows the badge and any other value hides it. is_vip must
			// not be null.
			if (bean.is_vip.equals("1")) {
				holder.vip.setVisibility(View.VISIBLE);
			}else {
				holder.vip.setVisibility(View.GONE);
			}
			SysPrintUtil.pt("内容介绍为", bean.shop_summary);
			holder.content.setText(bean.shop_summary);
			// The whole row area is the tap target, and shop_id is passed as an extra named
			// shop_id.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,ShopDetailsActivity.class);
					intent.putExtra("shop_id", bean.shop_id);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	
	class Holder{
		public TextView name;
		public TextView distance;
		public TextView level;
		public TextView content;
		public ImageView img;
		public LinearLayout linear;
		public ImageView vip;
	}
}
