/*
 * Shows shopping cart lines grouped by shop, with a shop header, a shop checkbox (check1) and an
 * item checkbox (check2) per row. list holds the cart lines. shopList, set through addTagList, is
 * read at the same positions for shop_id, isVisible and childClick, so the two lists must be
 * index-aligned. The plus and minus buttons rewrite produce_num on the bean and then call
 * numListener. The checkbox handlers update parentClick and childClick across rows of the same
 * shop, redraw through notifyDataSetChanged, and call listener while editStat is true. Both
 * listeners must be set before the rows are tapped.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.impl.ShopCarClickListener;
import com.oblania.daoxila.impl.ShopCarNumClickListener;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopCartListAdapter extends BaseAdapter {
	private List<ShopCartBean> list = new ArrayList<>();
	private List<ShopCartBean> shopList = new ArrayList<>();
	private Context context=null;
	private LayoutInflater inflater=null;
	/**
	 * When true, which is the default, every checkbox change also calls listener.getClick after
	 * the redraw.
	 */
	private boolean editStat=true;
	public ShopCarClickListener listener;
	public ShopCarNumClickListener numListener;
	/**
	 * A single counter shared by every row. Each plus or minus click first re-reads it from that
	 * row's numEdit, so no value carries over from one row to another.
	 */
	private int num=1;

	public ShopCartListAdapter(Context context) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setEditStat(boolean tag) {
		this.editStat=tag;
	} 
	/**
	 * Replaces the cart lines with the caller's list object; the appended, paged mode of the other
	 * adapters does not exist here.
	 */
	public void addList(List<ShopCartBean> list) {
			this.list = list;
	}
	/**
	 * This list is indexed by the same positions as list inside the check1 and check2 handlers.
	 */
	public void addTagList(List<ShopCartBean> list) {
		this.shopList = list;
	}

	public List<ShopCartBean> getAll() {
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
	public View getView(final int position, View convertView, ViewGroup parent) { 
		  Holder holder = null;
		// A new item view is inflated on every call
		if (holder == null) {
			holder = new Holder();
			convertView=inflater.inflate(R.layout.shop_cart_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.shop_cart_list_item_linear);
			holder.title = (TextView) convertView.findViewById(R.id.shop_cart_list_item_title);
			holder.check1 = (ImageView) convertView.findViewById(R.id.shop_cart_list_item_check);
			holder.check2 = (ImageView) convertView.findViewById(R.id.shop_cart_list_item_check1);
			holder.name = (TextView) convertView.findViewById(R.id.shop_cart_list_item_name);
			holder.change_num_linear = (LinearLayout) convertView.findViewById(R.id.shop_cart_list_item_change_num_linear);
			holder.img = (ImageView) convertView.findViewById(R.id.shop_cart_list_item_img);
			holder.num = (TextView) convertView.findViewById(R.id.shop_cart_list_item_num);
			holder.linear1 = (LinearLayout) convertView.findViewById(R.id.shop_cart_list_item_zj_linear);
			holder.zj_pri = (TextView) convertView.findViewById(R.id.shop_cart_list_item_zj_pri);
			holder.yj = (TextView) convertView.findViewById(R.id.yj);
			holder.yj_pri = (TextView) convertView.findViewById(R.id.shop_cart_list_item_yj_pri);
			holder.edit = (TextView) convertView.findViewById(R.id.shop_cart_list_item_edit);
			holder.add  = (ImageView) convertView.findViewById(R.id.shop_cart_list_item_add);
			holder.numEdit = (EditText) convertView.findViewById(R.id.shop_cart_list_item_num_edit);
			holder.delete = (ImageView) convertView.findViewById(R.id.shop_cart_list_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(list!=null&&list.size()>0){
			final ShopCartBean bean = list.get(position);	
			String type=list.get(position).shop_id;
			// Row 0 always shows the shop header. A later row hides it when its shop_id equals the
			// previous row's. For example, shop ids A, A, B show headers only at rows 0 and 2.
			// This relies on a shop's rows being next to each other.
			if(position>=1){
				String type1=list.get(position-1).shop_id;
				if(type.equals(type1)){
					holder.linear.setVisibility(View.GONE);
				}else{
					holder.linear.setVisibility(View.VISIBLE);
					SysPrintUtil.pt("Adapter显示的位置为",position+"");
					holder.title.setText(bean.title);
				}
			}else{
				holder.linear.setVisibility(View.VISIBLE);
				holder.title.setText(bean.title);
			}
			
			// The picture URL is produce_picurl prefixed with a fixed image host, with default_img
			// as the placeholder.
			BitmapManager.INSTANCE.loadBitmap("http://images.example/"+bean.produce_picurl, holder.img, R.drawable.default_img, true);
			holder.num.setText(bean.produce_num);
			holder.numEdit.setText(bean.produce_num);
			// A final copy lets the click listeners below reach this row's views.
			final Holder finalHolder = holder;
			holder.add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    try {
				        // If numEdit holds non-numeric text, the click returns without changing
				        // anything.
				        num=Integer.valueOf(finalHolder.numEdit.getText().toString().trim());
				    } catch (NumberFormatException e) {
				        return;
				    }
				    // For example, "3" becomes 4, which is written to the field and to the bean,
				    // and then numListener lets the owner recompute totals.
				    num++;
					finalHolder.numEdit.setText(""+num);
					bean.produce_num = num + "";
					numListener.getNumClick();
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						num=Integer.valueOf(finalHolder.numEdit.getText().toString().trim());
					} catch (NumberFormatException e) {
						return;
					}
					// The count never drops below 1: at 1 a toast is shown and the value stays the
					// same, but the bean is still rewritten and numListener is still called.
					if(num==1){
						ToastUtil.showToast(context, "商品数目不能小于1", 0);
					}else{
						num--;
						finalHolder.numEdit.setText(""+num);
					}
					bean.produce_num = num + "";
					numListener.getNumClick();
				}
			});

			if(bean.parentClick){
				holder.check1.setBackgroundResource(R.drawable.check1_press);
			}else{
				holder.check1.setBackgroundResource(R.drawable.check1);
			}
			if(bean.childClick){
				holder.check2.setBackgroundResource(R.drawable.check1_press);
			}else{
				holder.check2.setBackgroundResource(R.drawable.check1);
			}
			// bean.editTag chooses between two modes. Edit mode shows the plus/minus editor and
			// copies the count text into it, stripping any "X". Display mode shows the plain count
			// and copies the edited text back into it.
			if (bean.editTag) {
				holder.change_num_linear.setVisibility(View.VISIBLE);
				holder.num.setVisibility(View.GONE);
				holder.numEdit.setText(holder.num.getText().toString().trim().replace("X", ""));
			}else{
				holder.change_num_linear.setVisibility(View.GONE);
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(holder.numEdit.getText().toString().trim());
				}
			// The per-row edit button is shown only when the bean is not in edit mode.
			if(bean.editTag){
				holder.edit.setVisibility(View.GONE);
				}else{
				holder.edit.setVisibility(View.VISIBLE);
				}
			
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Toggles itemEditTag for this row alone and swaps the button label and the two
				// count views, the same way as the editTag branch above. A redraw re-reads
				// editTag, not itemEditTag.
				if (!bean.itemEditTag) {
						bean.itemEditTag = true;
						((TextView)v).setText("完成");
						finalHolder.change_num_linear.setVisibility(View.VISIBLE);
						finalHolder.num.setVisibility(View.GONE);
						finalHolder.numEdit.setText(finalHolder.num.getText().toString().trim().replace("X", ""));
					} else {
						bean.itemEditTag = false;
						((TextView)v).setText("编辑");
						finalHolder.change_num_linear.setVisibility(View.GONE);
						finalHolder.num.setVisibility(View.VISIBLE);
						finalHolder.num.setText(finalHolder.numEdit.getText().toString().trim());
					}
				}
			});

			holder.name.setText(bean.child_name);
			// An is_sale of exactly "0" shows the rent price and the deposit. Any other value
			// hides the rent block with INVISIBLE, which keeps its space, and shows price under
			// the yj label set to a price caption.
			if(bean.is_sale.equals("0")){
				holder.zj_pri.setText("￥"+bean.rent_price);
				holder.yj_pri.setText("￥"+bean.deposit);
			}else{
				holder.linear1.setVisibility(View.INVISIBLE);
				holder.yj.setText("价格");
				holder.yj_pri.setText("￥" + bean.price);
			} 
			holder.check1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Flips this row's parentClick. If the shopList entry at this position is
					// visible, every row whose shop_id matches gets childClick set to the new
					// state. For example, with rows 0 and 1 in shop A, checking row 0 marks both
					// items.
					SysPrintUtil.pt("父类选项被点击", position + "");
					if (list.get(position).parentClick) {
						list.get(position).parentClick = false;
					} else {
						list.get(position).parentClick = true;
					}

					if (shopList.get(position).isVisible  && list.get(position).parentClick) {
						for (int i=0;i<list.size();i++) {
							if (list.get(i).shop_id.equals(shopList.get(position).shop_id)) {
								SysPrintUtil.pt("父类选项被点击====", list.get(i).shop_id + "====" + i);
								list.get(i).childClick = true;
							}
						}
					}else {
						if(shopList.get(position).isVisible  && !list.get(position).parentClick){
							for (int i=0;i<list.size();i++) {
								if (list.get(i).shop_id.equals(shopList.get(position).shop_id)) {					 	
									SysPrintUtil.pt("父类选项被点击====", list.get(i).shop_id + "====" + i);
									list.get(i).childClick = false;
								}
							}
						}
					}
					ShopCartListAdapter.this.notifyDataSetChanged();
				    if (editStat){ listener.getClick();
				     }
				}
			});
			holder.check2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {	 
					// Unchecking an item scans shopList for rows of the same shop. If any of them
					// still has childClick set, the shop check stays. Otherwise, the first
					// matching position's parentClick is cleared.
					if (list.get(position).childClick) {
						list.get(position).childClick = false;
						boolean tag=true;
						List<Integer> iList=new ArrayList<>();
						for(int i=0;i<shopList.size();i++){
							if (shopList.get(i).shop_id.equals(list.get(position).shop_id)) {
								if(shopList.get(i).childClick){
									tag=false;
								}else{
									iList.add(i);
								}
							}
						}
						if(!tag){
							iList.clear();
						}else{
							for(int j=0;j<iList.size();j++){
								SysPrintUtil.pt("取消为位置为=====", iList.get(j)+"");
							}
							SysPrintUtil.pt("取消为位置为", iList.get(0)+"");
							list.get(iList.get(0)).parentClick = false;
						}

					} else {
						// Checking an item sets parentClick on every row of the same shop whose
						// shopList entry is visible.
						list.get(position).childClick = true;
						
						for(int i=0;i<shopList.size();i++){
							if (shopList.get(i).shop_id.equals(list.get(position).shop_id) && shopList.get(i).isVisible) {
								list.get(i).parentClick = true;
							}
						}
	
					}
					// The redraw must come before listener.getClick, so that rows reflect the
					// flags the listener reads.
					ShopCartListAdapter.this.notifyDataSetChanged();
				    if (editStat){ listener.getClick();
				     }
				}
			});
		}
		return convertView;
	}
	 
	public void setShopCarClickListener(ShopCarClickListener listener){
		this.listener=listener;
	}
	
	public void setShopCarNumClickListener(ShopCarNumClickListener numListener){
		this.numListener=numListener;
	} 
	
	class Holder {
		public LinearLayout linear;
		public TextView title;
		public ImageView check1;
		public TextView name;
		public ImageView img;
		public TextView num; 
		public LinearLayout linear1;
		public TextView zj_pri;
		public TextView yj;
		public TextView yj_pri;
		public TextView edit;
		public ImageView add;
		public EditText numEdit;
		public ImageView delete;
		public LinearLayout change_num_linear;
		public ImageView check2; 
	}

}
