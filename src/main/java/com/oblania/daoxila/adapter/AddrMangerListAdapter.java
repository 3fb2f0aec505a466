/*
 * Lists saved addresses. Each row shows name, phone, a region line and the detailed address, plus
 * an edit button that opens ChangeAddrActivity for that row. The caller supplies the rows and a
 * mode through addList, and mode "1" hides the edit buttons.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ChangeAddrActivity;
import com.oblania.daoxila.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理列表
 */
public class AddrMangerListAdapter extends BaseAdapter{
	private List<AddressBean> list = new ArrayList<AddressBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private String type = "";
	
	/**
	 * 初始化
	 * @param context
	 */
	public AddrMangerListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater)LayoutInflater.from(context);
	}
	
	/**
	 * 添加一组数据
	 */
	public void addList(List<AddressBean> mlist,String type){
        // Keeps the caller's list object itself and does not notify the view, so the caller must
        // refresh afterwards. type must not be null, since getView calls equals on it.
        this.list = mlist;
        this.type = type;
	}
	
	/**
	 * 获取全部的数据
	 */
	public List<AddressBean> getAll(){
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
		// A fresh row is inflated every time, so a GONE edit button never carries over into
		// another row and the else branch is never reached.
		if (true) {// 每次都重新创建列表项
			holder = new Holder();
			convertView = inflater.inflate(R.layout.addr_manger_list_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.addr_manger_list_item_name);
			holder.phone = (TextView)convertView.findViewById(R.id.addr_manger_list_item_phone);
			holder.addr = (TextView)convertView.findViewById(R.id.addr_manger_list_item_addr);
			holder.addr1 = (TextView)convertView.findViewById(R.id.addr_manger_list_item_addr1);
			holder.editBtn = (TextView)convertView.findViewById(R.id.addr_manger_list_item_edit);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			final AddressBean bean = list.get(position);
			holder.name.setText(bean.user_name);
			holder.phone.setText(bean.mobile);
			holder.addr.setText(bean.address_pro);
			holder.addr1.setText(bean.address);
			if (type.equals("1")) {
				holder.editBtn.setVisibility(View.GONE);
			}
			
			// bean is final, so the listener keeps this row's address, which travels as a
			// Serializable extra named bean.
			holder.editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,ChangeAddrActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("bean", bean);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	
	class Holder{
		public TextView name;
		public TextView phone;
		public TextView addr;
		public TextView addr1;
		public TextView editBtn;
	}
}
