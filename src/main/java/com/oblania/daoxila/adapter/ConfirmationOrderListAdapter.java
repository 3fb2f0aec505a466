/*
 * Lists cart items on the order confirmation screen. Each row shows the shop title only where
 * shop_id changes from the previous row, the product's chosen attributes, and a delivery-way bar.
 * wayList is indexed by row position, parallel to the cart list. Tapping the bar opens a
 * full-screen popup of ways. Picking one writes its id and price into the cart bean, updates the
 * row text and calls the ShopCarClickListener. The chosen way lives in the cart beans, which
 * getView also writes on every bind.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.DeliveryWayBean;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.impl.ShopCarClickListener;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

/** 确认订单列表 */
public class ConfirmationOrderListAdapter extends BaseAdapter {
	private List<ShopCartBean> list = new ArrayList<ShopCartBean>();
	private List<DeliveryWayBean> wayList = new ArrayList<DeliveryWayBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private ShopCarClickListener shopCarClickListener;
	
	public ConfirmationOrderListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Both lists are kept by reference, and wayList entry i belongs to cart row i.
	 */
	public void addList(List<ShopCartBean> mlist, List<DeliveryWayBean> wList){
		list = mlist;
		wayList = wList;
	}

	public List<ShopCartBean> getAll(){
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (true) { // rows are never recycled
			holder = new Holder();
			convertView = inflater.inflate(R.layout.confirmation_order_list_item,null);
			holder.shop_name = (TextView)convertView.findViewById(R.id.confirmation_order_list_item_shop_name);
			holder.img = (ImageView) convertView.findViewById(R.id.confirmation_order_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.confirmation_order_list_item_name);
			holder.pri=(TextView) convertView.findViewById(R.id.my_lease_order_list_item_pri);
			holder.num=(TextView) convertView.findViewById(R.id.my_lease_order_list_item_num);
			holder.linear=(LinearLayout) convertView.findViewById(R.id.confirmation_order_list_item_linear);
			holder.linearx=(LinearLayout) convertView.findViewById(R.id.linearx);
			holder.wayNameText = (TextView) convertView.findViewById(R.id.confirmation_order_list_item_wayName);
			holder.wayPriText = (TextView) convertView.findViewById(R.id.confirmation_order_list_item_wayPri);
			// The row position is stored on the delivery bar, and the click handler reads it back
			// as the index of the cart bean to update.
			holder.linearx.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			ShopCartBean bean = list.get(position);
			holder.shop_name.setText(bean.title);
			
			// Titles are grouped by shop_id: ids 5, 5, 7 show the title on rows 0 and 2 only.
			String type = list.get(position).shop_id;
			if(position>=1){
				String _type=list.get(position-1).shop_id;
				if (type.equals(_type)) {
					holder.shop_name.setVisibility(View.GONE);
				}else {
					holder.shop_name.setVisibility(View.VISIBLE);
					SysPrintUtil.pt("Adapter显示的位置为", position+"");
					holder.shop_name.setText(bean.title);
				}
			}else{
				holder.shop_name.setVisibility(View.VISIBLE);
				holder.shop_name.setText(bean.title);
			}
			
			BitmapManager.INSTANCE.loadBitmap("http://img.example/"+ bean.produce_picurl, holder.img,R.drawable.default_img,true);
			holder.name.setText(bean.child_name);
			holder.pri.setText(bean.price);
			holder.num.setText("X"+bean.produce_num);
			// A row with delivery ways shows the way already held by the cart bean, or else the first
			// one, and writes its id and price into the cart bean on every bind. Rows beyond the end
			// of wayList hide the delivery bar.
			if (wayList != null && wayList.size() > 0 && position<wayList.size()) {
				List<DeliveryWayBean.WayBean> wList = wayList.get(position).wayList;
				if(wList != null && wList.size() > 0){
					DeliveryWayBean.WayBean way = wList.get(0);
					for (DeliveryWayBean.WayBean w : wList) {
						// Ids are compared through String.valueOf, so the match is by text form. A
						// wayId not found in the list falls back to the first way, which is then
						// written into the bean.
						if (String.valueOf(w.id).equals(String.valueOf(list.get(position).wayId))) {
							way = w;
							break;
						}
					}
					holder.wayNameText.setText(way.name);
					holder.wayPriText.setText("￥"+way.price);
					list.get(position).wayId = way.id;
					list.get(position).wayPri = way.price;
				}
			} else {
				holder.linearx.setVisibility(View.GONE);
			}
			// One attribute line is inflated per product type and shows only the first child's
			// name. A type without children still adds a line with no text.
			if(bean.ProduceTypeList!=null && bean.ProduceTypeList.size()>0){
				for(int i=0;i<bean.ProduceTypeList.size();i++){
					ProduceTypeBean bean1=bean.ProduceTypeList.get(i);
					View view = inflater.inflate(R.layout.goods_type_item, null);
					TextView textView = (TextView) view.findViewById(R.id.goods_type_item_text);
					if(bean1.childrenlist!=null&&bean1.childrenlist.size()>0){
						textView.setText(bean1.produce_type_name+"："+ bean1.childrenlist.get(0).produce_type_children_name);
					}
					holder.linear.addView(view);
				}
			}
			// The bar's click listener is attached only for rows that have a DeliveryWayBean
			// entry.
			if(position < wayList.size()){
				final DeliveryWayBean wayBean = wayList.get(position);
				final Holder finalHolder = holder;
				holder.linearx.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final int pos = (Integer) v.getTag();
						if(wayBean!=null){
							initPopWindow(v,list,wayBean.wayList,finalHolder.wayNameText,finalHolder.wayPriText,pos);
						}
					}
				});
			}
		}
		return convertView;
	}

	class Holder {
		public TextView shop_name,name,pri,num,wayNameText,wayPriText;
		public ImageView img;
		public LinearLayout linear,linearx;
	}

	/**
	 * Copies each way's name, id and price into a GoodsTypeBean for ScreenListAdapter. The list is
	 * shown in a full-size popup dropped below the tapped bar. The popup is kept in a field so
	 * that item clicks and taps on the background can dismiss it.
	 */
	private void initPopWindow(View v, final List<ShopCartBean> carList, List<DeliveryWayBean.WayBean> wayList,
			final TextView wayNameText, final TextView wayPriText, final int pos) {
		View view = LayoutInflater.from(context).inflate(R.layout.screen_view,null);
		final ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);

		List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
		for(int i=0;i < wayList.size();i++){
			GoodsTypeBean bean = new GoodsTypeBean();
			bean.name = wayList.get(i).name;
			bean.id = wayList.get(i).id;
			bean.pri = wayList.get(i).price;
			list.add(bean);
		}
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long id) {
				// Clears every entry's isClick, then sets it only on the tapped entry, so exactly
				// one way shows as selected.
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int j = 0; j < beanList.size(); j++) {
					beanList.get(j).isClick = false;
				}
				beanList.get(i).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The choice is written into the cart bean at pos. The listener must be set
				// through setShopCarClickListener beforehand, because it is called here without a
				// null check.
				carList.get(pos).wayId = beanList.get(i).id;
				carList.get(pos).wayPri = beanList.get(i).pri;
				wayNameText.setText(beanList.get(i).name);
				wayPriText.setText("￥"+beanList.get(i).pri);
				shopCarClickListener.getClick();
			}
		});
		
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// A tap on the popup's content outside the list rows dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	public void setShopCarClickListener(ShopCarClickListener shopCarClickListener){
		this.shopCarClickListener = shopCarClickListener;
	}
}
