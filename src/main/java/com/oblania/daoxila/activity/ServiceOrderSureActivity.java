/*
 * Lets the user confirm a service order. It shows the service passed in the launching intent and
 * fills the address from the user's default address, fetched on a background thread. The user can
 * also pick another address, a coupon and start and end times. Address and coupon choices come
 * back through onActivityResult, and a coupon lowers the shown payable amount. Tapping pay checks
 * the address, the service and the times, then posts the order on a worker thread. Each worker
 * sends a Message whose what is 1001 on success, 1002 on a rejected reply or 1003 on an exception,
 * and a matching Handler acts on it on the main thread.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CouponsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务订单确认页面
 * 
 */
public class ServiceOrderSureActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout headLeft;
	private TextView headTitle;
	private TextView addrEditBtn;
	private LinearLayout addr_linear;
	private TextView addrName;
	private TextView addrPhone;
	private TextView addrText;
	private TextView addrText1;
	private EditText lyEdit;
	private TextView payNumText;
	private LinearLayout payBtnLinear;
	private Context context;
	/**
	 * Address used for the order, set either from the default entry of the fetched list or from
	 * the address manager's result, and read by the submit thread.
	 */
	private AddressBean addressBean;
	private List<AddressBean> addrList;

	private UserBean userBean;
	private DialogShowUtil dialog;
	private String service_type = "";

	private ImageView img;
	private TextView name;
	private TextView pri;
	private TextView type;
	private TextView dj;
	private ImageView vip;
	private TextView distance;

	private ServiceListBean serviceBean;
	/**
	 * Server reply shared by the submit and status-update threads; after a successful submit its
	 * data field is used as the order id.
	 */
	private BaseBean result;

	private TextView mrText;
	private RelativeLayout startTimeRela;
	private TextView startTimeText;
	private RelativeLayout endTimeRela;
	private TextView endTimeText;

	/**
	 * Records which time is being picked: 1 for the start time, 2 for the end time.
	 */
	private int chooseTag;

	private RelativeLayout couponsRela;
	private TextView couponsText;
	/**
	 * Becomes true once an address has been filled in; the pay button refuses to submit while it
	 * is false.
	 */
	private boolean addrtag = false;
	/**
	 * Starts as an empty bean so the submit thread can read my_cash_id when no coupon was chosen;
	 * the coupon screen's result replaces it.
	 */
	private CouponsBean couponsBean = new CouponsBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_sure_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	/**
	 * Reference moment captured when the screen is built; chosen times must be later than it, and
	 * it is not refreshed while the screen stays open.
	 */
	private long currT = 0;

	private void initView() {
		if (getIntent() != null) {
			service_type = getIntent().getStringExtra("service_type");
			serviceBean = (ServiceListBean) getIntent().getSerializableExtra(
					"bean");
		}
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.sure_order));
		addrName = (TextView) findViewById(R.id.addr_manger_list_item_name);
		addrPhone = (TextView) findViewById(R.id.addr_manger_list_item_phone);
		addrText = (TextView) findViewById(R.id.addr_manger_list_item_addr);
		addrText1 = (TextView) findViewById(R.id.addr_manger_list_item_addr1);
		addrEditBtn = (TextView) findViewById(R.id.addr_manger_list_item_edit);

		lyEdit = (EditText) findViewById(R.id.confirmation_order_activity_ly);
		payNumText = (TextView) findViewById(R.id.confirmation_order_activity_pay_num);
		payBtnLinear = (LinearLayout) findViewById(R.id.confirmation_order_activity_pay_btn);

		mrText = (TextView) findViewById(R.id.service_order_sure_activity_mr);
		addr_linear = (LinearLayout) findViewById(R.id.service_order_sure_activity_addr_linear);
		startTimeRela = (RelativeLayout) findViewById(R.id.service_order_sure_activity_start_time_rela);
		startTimeText = (TextView) findViewById(R.id.service_order_sure_activity_start_time);
		endTimeRela = (RelativeLayout) findViewById(R.id.service_order_sure_activity_end_time_rela);
		endTimeText = (TextView) findViewById(R.id.service_order_sure_activity_end_time);
		// Parsed with the same TimeUtil.getTime used on the chosen times in onClick, so both sides
		// of the comparison are in the same units.
		currT = TimeUtil.getTime(TimeUtil.getCurrTime2());
		startTimeText.setText(TimeRender.getFullDateStr1());
		endTimeText.setText(TimeRender.getFullDateStr1());

		couponsRela = (RelativeLayout) findViewById(R.id.service_order_sure_activity_coupons);
		couponsText = (TextView) findViewById(R.id.service_order_sure_activity_coupons_num);

		img = (ImageView) findViewById(R.id.service_list_item_img);
		name = (TextView) findViewById(R.id.service_list_item_name);
		pri = (TextView) findViewById(R.id.service_list_item_pri);
		type = (TextView) findViewById(R.id.service_list_item_type);
		dj = (TextView) findViewById(R.id.service_list_item_dj);
		vip = (ImageView) findViewById(R.id.service_list_item_vip);
		distance = (TextView) findViewById(R.id.service_list_item_distance);
		// Without a bean the item views keep their layout defaults, and pay is later refused with
		// buy_service_null.
		if (serviceBean != null) {
			BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + serviceBean.service_picurl, img,
					R.drawable.default_img, true);
			name.setText(serviceBean.title);
			pri.setText(context.getResources().getString(R.string.pri)
					+ serviceBean.price);
			type.setText(serviceBean.shop_name);
			dj.setText(serviceBean.level
					+ context.getResources().getString(R.string.level));
			if (serviceBean.is_vip.equals("1")) {
				vip.setVisibility(View.VISIBLE);
			} else {
				vip.setVisibility(View.GONE);
			}
			distance.setText(serviceBean.distance);
			// The payable amount starts at the full price; a coupon rewrites it, and the submit
			// thread sends this text without the currency sign as the price.
			payNumText.setText("￥" + serviceBean.price);
		}

		headLeft.setOnClickListener(this);
		addrEditBtn.setOnClickListener(this);
		couponsRela.setOnClickListener(this);
		startTimeRela.setOnClickListener(this);
		endTimeRela.setOnClickListener(this);
		payBtnLinear.setOnClickListener(this);
		// The address fetch starts only after every view has been found and every listener
		// attached.
		getAddressData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.addr_manger_list_item_edit:
			intent = new Intent(context, AddrMangerActivity.class);
			intent.putExtra("type", "1");
			// Request code 100 is answered with result code 200 in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.service_order_sure_activity_start_time_rela:
			chooseTag = 1;
			initPopWindow4(v, startTimeText, 1);
			endDate.setDate(yPicker.getValue(), mPicker.getValue(),
					dPicker.getValue());
			setCurrentItem(startDate);
			break;
		case R.id.service_order_sure_activity_end_time_rela:
			chooseTag = 2;
			initPopWindow4(v, endTimeText, 2);
			endDate.setDate(yPicker.getValue(), mPicker.getValue(),
					dPicker.getValue());
			setCurrentItem(startDate);
			break;
		case R.id.service_order_sure_activity_coupons:
			intent = new Intent(context, CouponsListActivity.class);
			startActivityForResult(intent, 210);
			break;
		case R.id.confirmation_order_activity_pay_btn:
			// The times are read back from the shown text, and these same strings are sent to the
			// server.
			String start_time = startTimeText.getText().toString().trim();
			String end_time = endTimeText.getText().toString().trim();
			long startT = TimeUtil.getTime(start_time);
			long endT = TimeUtil.getTime(end_time);
			// The checks run in order (address, service, then times), and only the first failure
			// is shown as a toast.
			if (!addrtag) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.addr_null),
						Toast.LENGTH_SHORT);
				break;
			}
			if (serviceBean == null) {
				ToastUtil.showToast(context, getResources().getString(R.string.buy_service_null),
						Toast.LENGTH_SHORT);
				break;
			}
			// Example: if currT is 10:00 and the chosen start is 09:00, startT <= currT and
			// start_error is shown. If the start is 11:00 and the end is 10:30, the end check
			// passes, but endT <= startT gives time_error.
			if (startT <= currT) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.start_error),
						Toast.LENGTH_SHORT);
			} else if (endT <= currT) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.end_error),
						Toast.LENGTH_SHORT);
			} else if (endT <= startT) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.time_error),
						Toast.LENGTH_SHORT);
			} else {
				getSubmitOrderData(start_time, end_time);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with data counts, so backing out of the address screen leaves the
		// current address as it was.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			addressBean = (AddressBean) data.getSerializableExtra("bean");
			if (addressBean != null) {
				addrtag = true;
				mrText.setVisibility(View.GONE);
				addr_linear.setVisibility(View.VISIBLE);
				addrName.setText(addressBean.user_name);
				addrPhone.setText(addressBean.mobile);
				addrText.setText(addressBean.address_pro);
				addrText1.setText(addressBean.address);
			} else {
				mrText.setVisibility(View.VISIBLE);
				addr_linear.setVisibility(View.GONE);
			}
		} else if (requestCode == 210 && resultCode == 250 && data != null) {
			// Request 210 must come back with result code 250 and data before the coupon is
			// applied.
			couponsBean = (CouponsBean) data.getSerializableExtra("bean");
			couponsText.setText("-" + couponsBean.price);
			// Example: a price of 99 with a coupon of 10 gives 89.0, and the scale-2 rounding
			// below shows "￥89.00". A double such as 14.899999… rounds half-up to 14.90.
			double pri = Double.valueOf(serviceBean.price)
					- Double.valueOf(couponsBean.price);
			BigDecimal bd = new BigDecimal(pri);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			// A coupon worth more than the service clamps the amount to "￥0", and that zero later
			// routes the order past payment in mnhandler.
			if (pri < 0) {
				payNumText.setText("￥0");
			} else {
				payNumText.setText("￥" + bd.toString());
			}
		}
	}

	private void getAddressData() {
		// The loading dialog is created here and dismissed by both mchandler and mnhandler.
		dialog = new DialogShowUtil(context, getResources().getString(
				R.string.loading));
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", 41 + ""));
				list.add(new Parameter("user_id", userBean.user_id));
				String json;
				try {
					json = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// addrList is written on this worker thread and read in mchandler only after
					// the message below is handled.
					addrList = JsonUtil.getAddressData(json);
					if (userBean != null && userBean.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// A message is sent for all three outcomes, so the loading dialog is always
				// dismissed.
				mchandler.sendMessage(msg);
			}

		}).start();
	}

	private void getSubmitOrderData(final String start_time,
			final String end_time) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				try {
					list.add(new Parameter("type", 36 + ""));
					// Free-text fields (names, title, note, picture path) are URL-encoded as
					// UTF-8, while the mobile number, ids and times are sent as they are.
					list.add(new Parameter("receive_username", URLEncoder
							.encode(addressBean.user_name, "UTF-8")));
					list.add(new Parameter("receive_mobile",
							addressBean.mobile));
					list.add(new Parameter("address", addressBean.address_pro + addressBean.address));
					list.add(new Parameter("service_id",
							serviceBean.produce_id));
					list.add(new Parameter("foreign_type", service_type));
					list.add(new Parameter("emp_user_id", userBean.user_id));
					list.add(new Parameter("ser_user_id",
							serviceBean.ser_user_id));
					list.add(new Parameter("shop_id", serviceBean.shop_id));
					list.add(new Parameter("shop_name", URLEncoder
							.encode(serviceBean.shop_name, "UTF-8")));
					list.add(new Parameter("title", URLEncoder.encode(
							serviceBean.title, "UTF-8")));
					list.add(new Parameter("bz", URLEncoder.encode(lyEdit
							.getText().toString().trim(), "UTF-8")));
					// Sends the amount currently shown, which already has any coupon taken off.
					list.add(new Parameter("price", payNumText.getText()
							.toString().trim().replace("￥", "")));
					list.add(new Parameter("picture_url", URLEncoder.encode(
							serviceBean.service_picurl, "UTF-8")));
					list.add(new Parameter("service_type", ""));
					list.add(new Parameter("start_time", start_time));
					list.add(new Parameter("end_time", end_time));
					list.add(new Parameter("is_invoice", "0"));
					list.add(new Parameter("invoice_title", ""));
					// Without a chosen coupon this reads the field of the initial empty
					// CouponsBean.
					list.add(new Parameter("cash_card_id",
							couponsBean.my_cash_id));
					list.add(new Parameter("buy_type", 3 + ""));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String json;
				try {
					json = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					result = JsonUtil.getServiceOrderCode(json);
					// A code of "100" counts as success; any other code, or no parsed reply, gives
					// 1002.
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Runs on the main thread after the address fetch: it dismisses the dialog, fills the address
	 * on success and toasts on failure.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dialogDismiss();
			switch (msg.what) {
			case 1001:// 获取数据成功
				// The first entry whose is_default is "1" wins. If none matches, addressBean keeps
				// its earlier value, which is null on first load.
				for (int i = 0; i < addrList.size(); i++) {
					if (addrList.get(i).is_default.equals("1")) {
						addressBean = addrList.get(i);
						break;
					}
				}
				if (addressBean != null) {
					addrtag = true;
					addrName.setText(addressBean.user_name);
					addrPhone.setText(addressBean.mobile);
					addrText.setText(addressBean.address_pro);
					addrText1.setText(addressBean.address);
				}
				break;
			case 1002:// 数据返回异常
				ToastUtil.showToast(context,
						getResources().getString(R.string.no_data),
						Toast.LENGTH_SHORT);
				break;
			case 1003:// 数据请求异常
				// A request exception is reported as a network error when there is no connection
				// and as a data error otherwise.
				if (NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
			// Runs after every outcome, so a failed or empty fetch shows the prompt text in place
			// of the address block.
			if (addressBean == null) {
				mrText.setVisibility(View.VISIBLE);
				addr_linear.setVisibility(View.GONE);
			} else {
				mrText.setVisibility(View.GONE);
				addr_linear.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Handles the order submit result on the main thread: on success it either updates the order
	 * status or opens payment.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dialogDismiss();
			switch (msg.what) {
			case 1001:// 获取数据成功
				// Example: "￥0" parses to 0, so the new order goes straight to the status update.
				// "￥89.00" opens PaymentActivity with priNum "89.00".
				if (Double.valueOf(payNumText.getText().toString().trim()
						.replace("￥", "")) == 0) {
					getOrderSataInfo(result.data);
				} else {
					Intent intent = new Intent(context, PaymentActivity.class);
					intent.putExtra("priNum", payNumText.getText().toString()
							.trim().replace("￥", ""));
					// result.data from the submit reply is passed on as the order id.
					intent.putExtra("order_id", result.data);
					intent.putExtra("order_type", "3");
					intent.putExtra("pay_method", "2");
					intent.putExtra("type", "2");
					intent.putExtra("tag", "buy");
					startActivity(intent);
				}
				break;
			case 1002:// 数据返回异常
				ToastUtil.showToast(context,
						getResources().getString(R.string.get_order_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:// 数据请求异常
				if (NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

	/**
	 * Posts the given order id with order_status 3 on a worker thread. It overwrites the shared
	 * result field and reports back through mmHandler with the same 1001/1002/1003 codes.
	 */
	private void getOrderSataInfo(final String order_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message mmsg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", 67 + ""));
				list.add(new Parameter("order_id", order_id));
				list.add(new Parameter("order_status", 3 + ""));
				try {
					String json = SyncHttp.httpPost("http://203.0.113.41:8080/w/business",
							list);
					SysPrintUtil.pt("json==获取到的服务器数据为", json);
					// Uses a different JSON parser from the submit step, but the same code "100"
					// test.
					result = JsonUtil.getYzCode(json);
					if (result != null && result.code.equals("100")) {
						mmsg.what = 1001;
					} else {
						mmsg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("数据异常", e.toString());
					mmsg.what = 1003;
				}
				mmHandler.sendMessage(mmsg);
			}
		}).start();
	}

	/**
	 * Handles the status update on the main thread; the screen closes only on success, and
	 * failures leave it open for another try.
	 */
	public Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 获取数据成功
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.pay_success),
						Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002:// 数据返回异常
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.pay_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:// 数据请求异常
				if (NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,
							context.getResources()
									.getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,
							context.getResources().getString(
									R.string.network_error), Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};
}
