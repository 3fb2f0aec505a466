/*
 * Binds HotelListBean items into rows with a photo loaded through FinalBitmap, a price range, the
 * city, the hotel type and the table capacity. Tapping a row reads the stored user again. If the
 * user_id is empty, it starts LoginActivity for a result with request code 200; otherwise it opens
 * WebActivity on a hotel detail page whose query carries both the hotel_id and the user_id.
 */
package com.oblania.daoxila.adapter;

import android.app.Activity;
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
import com.oblania.daoxila.activity.LoginActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.HotelListBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HotelListAdapter extends BaseAdapter {
	private List<HotelListBean> list = new ArrayList<HotelListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Configured once in the constructor to show default_img both while an image loads and when
	 * loading fails.
	 */
	private final FinalBitmap fb;
	/**
	 * Read at construction and read again on every tap, so a login completed after the list was
	 * built is picked up on the next tap.
	 */
	private UserBean userBean;

	public HotelListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		userBean = UserInfoUtil.getUserInfo(context);
	}

	/**
	 * isLoad true appends each bean. false adopts the caller's list by reference. The list view is
	 * not notified in either case.
	 */
	public void addList(List<HotelListBean> tempList, boolean isLoad) {
		if (isLoad) {
			for (HotelListBean bean : tempList) {
				list.add(bean);
			}
		} else {
			this.list = tempList;
		}
	}

	public List<HotelListBean> getAll() {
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// rows are not recycled; a fresh row is inflated every time
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.hotel_list_item, null);
			holder.rela = (RelativeLayout) convertView
					.findViewById(R.id.hotel_list_item_rela);
			holder.img = (ImageView) convertView
					.findViewById(R.id.hotel_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.hotel_list_item_name);
			holder.pri = (TextView) convertView
					.findViewById(R.id.hotel_list_item_pri);
			holder.addr = (TextView) convertView
					.findViewById(R.id.hotel_list_item_addr);
			holder.level = (TextView) convertView
					.findViewById(R.id.hotel_list_item_level);
			holder.num = (TextView) convertView
					.findViewById(R.id.hotel_list_item_num);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			final HotelListBean bean = list.get(position);
			fb.display(holder.img, "http://cdn.example/" + bean.picture_url);
			holder.name.setText(bean.hotel_name);
			// The text is built from the two bounds. For example, a min_price of 100 and a
			// max_price of 300 give "￥100-300" followed by a fixed suffix.
			holder.pri.setText("￥" + bean.min_price + "-" + bean.max_price + "/桌");
			holder.addr.setText(bean.location_city);
			holder.level.setText(bean.hotel_type_name);
			// max_desk is shown between a fixed prefix and a fixed suffix.
			holder.num.setText("容纳" + bean.max_desk + "桌");

			holder.rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userBean = UserInfoUtil.getUserInfo(context);
					// An empty user_id sends the user to log in instead of to the hotel page.
					if (userBean.user_id.equals("")) {
						// The context is cast to Activity to start the login for a result, so this
						// adapter must be built with an Activity. The result comes back to that
						// activity with request code 200.
						Intent intent = new Intent(context,
								LoginActivity.class);
						intent.putExtra("type", "login");
						((Activity) context).startActivityForResult(intent, 200);
					} else {
						Intent intent = new Intent(context,
								WebActivity.class);
						// Type "3" goes to WebActivity together with the built detail address.
						intent.putExtra("type", "3");
						SysPrintUtil.pt("点击的酒店Id为", bean.hotel_id);
						// hotel_id and user_id are appended to the query as raw text.
						intent.putExtra("url", "http://203.0.113.10:8080/w/Hotel/HotelDetailByID?hotel_id="
								+ bean.hotel_id + "&emp_user_id=" + userBean.user_id);
						context.startActivity(intent);
					}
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
		public TextView addr;
		public TextView level;
		public TextView num;
	}
}
