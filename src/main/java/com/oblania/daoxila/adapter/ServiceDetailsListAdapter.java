/*
 * Lists the shops that bid on a service request and lets the user pick a winner. Each row shows
 * the shop's avatar, name and creation date, and a tap on the row opens the shop's details. A bid
 * button's label and action depend on the mode set through setChooseTag and on the bean's status.
 * Picking a winner goes through a confirmation popup. Confirming updates statuses locally and
 * refreshes the list at once, then posts the choice on a background thread whose outcome returns
 * as a message to mchandler, which shows a toast.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceProviderBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 服务详情列表
 * 
 */
public class ServiceDetailsListAdapter extends BaseAdapter {

	private List<ServiceProviderBean> list = new ArrayList<ServiceProviderBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Image loader set up in the constructor to show default_img both while loading and when
	 * loading fails.
	 */
	private FinalBitmap fb;
	/**
	 * Selects the mode read by getView. "0" and "1" use different status codes and send different
	 * ids. Any other value, including the initial empty string, leaves the bid button untouched.
	 */
	private String more_business = "";
	/**
	 * Holds the most recently shown confirmation popup so the cancel, confirm and background-tap
	 * handlers can dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Parsed response of the last award request, written from the worker thread.
	 */
	private BaseBean result;

	public void setChooseTag(String more_business) {
		this.more_business = more_business;
	}

	public ServiceDetailsListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}

	public void addList(List<ServiceProviderBean> list, boolean isLoad) {
		if (isLoad) {
			for (ServiceProviderBean serviceDetailsBean : list) {
				this.list.add(serviceDetailsBean);
			}
		} else {
			this.list = list;
		}
	}

	public List<ServiceProviderBean> getAll() {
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
		// a new row view is inflated on every call
		if (holder == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zb_view_item, null);
			holder.rela = (RelativeLayout) convertView
					.findViewById(R.id.zb_view_item_rela);
			holder.img = (ImageView) convertView
					.findViewById(R.id.zb_view_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.zb_view_item_name);
			holder.date = (TextView) convertView
					.findViewById(R.id.zb_view_item_date);
			holder.zb_btn = (TextView) convertView
					.findViewById(R.id.zb_view_item_zb_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			final ServiceProviderBean bean = list.get(position);
			// The bean's header_url is appended to a fixed image host before loading.
			fb.display(holder.img, "http://images.example/" + bean.header_url);
			holder.name.setText(bean.shop_name);
			// Keeps everything before the last space, so a value holding a date and a time
			// separated by a space shows only the date. create_time must contain a space:
			// otherwise lastIndexOf returns -1 and substring(0, -1) throws.
			holder.date.setText(bean.create_time.substring(0,
					bean.create_time.lastIndexOf(" ")));
			// In mode "0", status "0" is open for award, "2" is won and "5" is ended. In mode "1",
			// "0" is open and "1" is won. Only open rows get a click listener, and other statuses
			// leave the label as the layout sets it.
			if (more_business.equals("0")) {
				if (bean.status.equals("0")) {
					holder.zb_btn.setText("中标");
					holder.zb_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Every row is marked "5" only when the popup is confirmed.
							// Mode "0" sends shop_id and mode "1" sends bid_id. Either one is
							// posted as order_id.
							initPopWindow(v, bean.shop_name, bean.shop_id,
									position, 1);
						}
					});

				} else if (bean.status.equals("2")) {
					holder.zb_btn.setText("已中标");

				} else if (bean.status.equals("5")) {
					holder.zb_btn.setText("已结束");
				}

			} else if (more_business.equals("1")) {
				if (bean.status.equals("0")) {
					holder.zb_btn.setText("中标");
					holder.zb_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Mode "1" passes the bid id and type 2, so confirming touches only
							// this row's status.
							initPopWindow(v, bean.shop_name, bean.bid_id,
									position, 2);
						}
					});

				} else if (bean.status.equals("1")) {
					holder.zb_btn.setText("已中标");
				}
			}

			// A tap anywhere else on the row opens the shop details for this bean's shop_id, in
			// both modes.
			holder.rela.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShopDetailsActivity.class);
					intent.putExtra("shop_id", bean.shop_id);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Builds a full-screen, focusable popup centred over the tapped view and wires three ways to
	 * close it. conStr is only the shop name shown in the question. shopId is the value that gets
	 * sent, whichever id the caller passed.
	 */
	private void initPopWindow(View v, String conStr, final String shopId,
			final int position, final int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.zb_sure_item_view, null);
		TextView content = (TextView) view
				.findViewById(R.id.zb_sure_item_view_content);
		content.setText("选择" + conStr + "中标？");
		TextView cancelBtn = (TextView) view
				.findViewById(R.id.zb_sure_item_view_cancel);
		TextView sureBtn = (TextView) view
				.findViewById(R.id.zb_sure_item_view_sure);

		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Type 1 marks every row ended ("5") and then the chosen one won ("2"): with three
				// bids and position 1, the statuses become 5, 2, 5. Type 2 marks only the chosen
				// row "1" and leaves the others unchanged. Both refresh before the request is
				// sent, so the new labels show immediately.
				if (type == 1) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).status = "5";
					}
					list.get(position).status = "2";
					notifyDataSetChanged();

				} else if (type == 2) {
					list.get(position).status = "1";
					notifyDataSetChanged();

				}
				getServiceZbData(shopId);
			}
		});
		// Tapping the popup's own background, outside the two buttons, closes it without sending
		// anything.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	class Holder {
		public RelativeLayout rela;
		public ImageView img;
		public ImageView vip;
		public TextView type;
		public TextView name;
		public TextView pri;
		public TextView dj;
		public TextView distance;
		public TextView zb_btn;
		public TextView date;
	}

	// 服务中标接口
	private Handler mchandler = new Handler() {
		// A Handler built with no looper argument binds to the looper of the thread that created
		// the adapter, so the toasts run there rather than on the worker. 1001 means success and
		// 1002 a rejected or unparsed reply. 1003 means an exception, showing the network-error
		// text when no connection is found and the data-error text otherwise.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(
						context,
						context.getResources()
								.getString(R.string.cz_success), 0);
				break;
			case 1002:
				ToastUtil.showToast(context, context.getResources().getString(
						R.string.cz_fail), 0);
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(
							context,
							context.getResources().getString(
									R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.data_error), 0);
				}
				break;
			}
		}
	};

	/**
	 * Posts type "70" with the chosen id as order_id on a new thread. A parsed code of "1" counts
	 * as success, any other code or a null result as failure, and any exception as 1003. Each
	 * outcome reaches mchandler as the message's what value.
	 */
	private void getServiceZbData(final String shopId) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();

				// This local list shadows the adapter's list field inside run, so it holds only
				// the request parameters.
				List<Parameter> list = new ArrayList<Parameter>();

				list.add(new Parameter("type", "70"));
				list.add(new Parameter("order_id", shopId));
				try {
					String json = SyncHttp
							.httpPost("http://203.0.113.10:8080/" + "w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					result = JsonUtil.getYzCode(json);

					if (result != null && result.code.equals("1")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}

				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}

}
