/*
 * Lists order items chosen for a return. Each row shows the product picture, title, quantity,
 * price, an optional rent price, its type choices, and a check mark the user can toggle. Selection
 * lives in each bean's isClick flag: tapping the check flips it and calls notifyDataSetChanged,
 * which rebuilds rows from the beans. Rows are created fresh in each getView call, and the type
 * lines are inflated into the row's group.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsListAdapter extends BaseAdapter {
	
	private List<OrderStatBean> list = new ArrayList<OrderStatBean>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ReturnGoodsListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void addList(List<OrderStatBean> list) {
		this.list = list;
	}
	
	public List<OrderStatBean> getAll(){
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
			convertView = inflater.inflate(R.layout.return_goods_view_item, null);
			holder.check = (ImageView) convertView.findViewById(R.id.return_goods_view_item_check);
			// The row position is stored on the check view so the click handler can find which
			// bean to toggle.
			holder.check.setTag(position);
			holder.img = (ImageView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_name);
			holder.pri = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_pri);
			holder.yj_pri = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_yj_pri);
			holder.num = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_num);
			holder.linearGroup = (LinearLayout) convertView.findViewById(R.id.my_purchase_or_rental_order_item_linear1);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(list == null || list.size() <= 0)
			return convertView;
		
		final OrderStatBean bean = list.get(position);
		// BitmapManager loads the picture from the image host plus the bean's picture path, with
		// the default drawable passed as its fallback.
		BitmapManager.INSTANCE.loadBitmap("http://img.cdn.example/" + bean.produce_picurl , holder.img, R.drawable.default_img, true);
		holder.name.setText(bean.title);
		// Quantity shows as "X" then the number, such as "X2"; both prices are prefixed with a
		// yuan sign.
		holder.num.setText("X" + bean.produce_num);
		holder.pri.setText("￥" + bean.price);
		// The rent price line appears only when is_rent equals "1"; for any other value it is
		// hidden and takes no space.
		if(bean.is_rent.equals("1")){
			holder.yj_pri.setVisibility(View.VISIBLE);
			holder.yj_pri.setText("￥" + bean.rent_price);
		}else{
			holder.yj_pri.setVisibility(View.GONE);
		}
		if(bean.isClick){
			holder.check.setBackgroundResource(R.drawable.check1_press);
		}else{
			holder.check.setBackgroundResource(R.drawable.check1);
		}
		
		// One goods_type_item line is added per type. A type with children shows its name and its
		// first child's name joined by a full-width colon. A type without children adds a line
		// that keeps the layout's default text.
		if(bean.produceTypeList != null && bean.produceTypeList.size() > 0){
			for(int i = 0 ;i < bean.produceTypeList.size() ;i ++){
				ProduceTypeBean bean1 = bean.produceTypeList.get(i);
				View view = inflater.inflate(R.layout.goods_type_item, null);
				TextView textView = (TextView) view.findViewById(R.id.goods_type_item_text);
				if(bean1.childrenlist != null && bean1.childrenlist.size() > 0){
					textView.setText(bean1.produce_type_name + "：" + bean1.childrenlist.get(0).produce_type_children_name);
				}
				holder.linearGroup.addView(view);
			}
		}
		holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the position tag set on this check view, then flips isClick on that bean.
				// The refresh then redraws the check as check1_press when the flag is set and
				// check1 otherwise.
				int pos = (Integer)v.getTag();
				OrderStatBean bean = list.get(pos);
				if(bean.isClick){
					bean.isClick = false;
				}else{
					bean.isClick = true;
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	class Holder{
		public ImageView check;
		public ImageView img;
		public TextView name;
		public TextView pri;
		public TextView yj_pri;
		public TextView num;
		public LinearLayout linearGroup;
	}
}
