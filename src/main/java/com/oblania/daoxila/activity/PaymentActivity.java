/*
 * Pays one or more orders. On a button press it fetches a pay id from the server, fetches the pay
 * parameters for the chosen channel, hands a trade number and fee to PayClient, and on a PAID
 * result marks the order paid on the server. That work runs on a background thread, which reports
 * one of the codes 1001 to 1004 to a main-thread Handler; the Handler re-enables the button and
 * shows a toast. Order details come from string extras read once in onCreate. When the activity
 * was started with tag "buy", it then opens the matching order list.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.OrderBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.WxApplyBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import pay.PayClient;

/**
 * 订单支付：选微信或支付宝，取支付单号和支付参数后交给支付客户端
 */
public class PaymentActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private TextView priText;
	private RadioButton wxBtn;
	private Button payBtn;
	private String priNum = "";//支付金额
	private String order_id = "";//订单ID(多个以逗号分隔)
	private String order_type = "";//1购买 2租赁 3服务
	/**
	 * Sent unchanged in the pay-id request; empty when the extra is absent.
	 */
	private String pay_method = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_activity);
		ExitApplication.getInstance().addActivity(this);//栈内管理
		context = this;
		priNum = extra("priNum");
		order_id = extra("order_id");
		// Callers may pass the id under either key. "order_id" wins when both are set, and
		// "orderId" is read only when the first is missing or empty.
		if (order_id.equals("")) {
			order_id = extra("orderId");
		}
		order_type = extra("order_type");
		pay_method = extra("pay_method");
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.pay));
		priText = (TextView) findViewById(R.id.payment_activity_pri);
		priText.setText("￥" + priNum);
		wxBtn = (RadioButton) findViewById(R.id.payment_activity_wx);
		payBtn = (Button) findViewById(R.id.payment_activity_btn);
		headLeft.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	/**
	 * Missing extras become empty strings, so the fields compared with equals later are never
	 * null.
	 */
	private String extra(String key) {
		String v = getIntent().getStringExtra(key);
		return v == null ? "" : v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		case R.id.payment_activity_btn://支付
			// An empty order id stops here with the same message used when pay parameters can't be
			// fetched, and no request is sent.
			if (order_id.equals("")) {
				ToastUtil.showToast(context, getResources().getString(R.string.get_pay_msg_error), Toast.LENGTH_SHORT);
			} else {
				// The button stays disabled until the handler receives the thread's message, which
				// prevents a second payment from starting while one is running.
				payBtn.setEnabled(false);
				// Any state other than the wx button being checked, including nothing checked,
				// pays through "zfb".
				payOrder(wxBtn.isChecked() ? "wx" : "zfb");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome re-enables the button first, including failures, so the user can try
			// again.
			payBtn.setEnabled(true);
			switch (msg.what) {
			case 1001://已付款
				ToastUtil.showToast(context, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT);
				toOrderList(true);
				finish();
				break;
			case 1002://取不到支付信息
				ToastUtil.showToast(context, getResources().getString(R.string.get_pay_msg_error), Toast.LENGTH_SHORT);
				break;
			case 1003://数据异常
				// 1003 covers any exception in the thread. Connectivity is checked only at this
				// point, to choose between the network message and the data message.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			case 1004://未付款，订单仍待付款
				ToastUtil.showToast(context, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT);
				// Without tag "buy" the page stays open so the user can retry. With it, the page
				// opens the unpaid list and closes.
				if (toOrderList(false)) {
					finish();
				}
				break;
			}
		}
	};

	/**
	 * 从下单进入时转到该类订单的列表(已付款或待付款)
	 */
	private boolean toOrderList(boolean paid) {
		// Returns false and does nothing unless the "tag" extra is "buy".
		if (!"buy".equals(getIntent().getStringExtra("tag"))) {
			return false;
		}
		// The target follows order_type: "3" opens the service list, "2" the rental list, and
		// anything else the purchase list.
		Intent intent = new Intent(context, order_type.equals("3") ? MyServiceOrderActivity.class
				: order_type.equals("2") ? MyRentalOrderActivty.class : MyPurchaseOrderActivity.class);
		intent.putExtra("order_type", order_type);
		// For type "3" the status is "16" when paid and "15" when unpaid; other types use "3" and
		// "2". For example, an unpaid type "2" order opens the rental list with status "2".
		intent.putExtra("order_status", order_type.equals("3") ? (paid ? "16" : "15") : (paid ? "3" : "2"));
		intent.putExtra("type", "pay");
		startActivity(intent);
		return true;
	}

	/**
	 * 取支付单号，再取所选方式的支付参数，交给支付客户端；付款成功后把订单设为已付款
	 */
	private void payOrder(final String channel) {
		// The posts run one after another on a new thread, and their only route back to the UI is
		// the handler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					List<Parameter> list = new ArrayList<Parameter>();
					// Request type "106" asks for a pay id for this order. An empty pay id skips
					// the parameter request and leaves tradeNo empty.
					list.add(new Parameter("type", "106"));
					list.add(new Parameter("order_id", order_id));
					list.add(new Parameter("order_type", order_type));
					list.add(new Parameter("pay_method", pay_method));
					String pay_id = JsonUtil.getPayId(SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list));
					SysPrintUtil.pt("支付单号", pay_id);
					String tradeNo = "", fee = "";
					if (!pay_id.equals("")) {
						list = new ArrayList<Parameter>();
						// The second request type depends on the channel: "107" for wx and "108"
						// otherwise.
						list.add(new Parameter("type", channel.equals("wx") ? "107" : "108"));
						list.add(new Parameter("pay_id", pay_id));
						String jsonStr = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
						SysPrintUtil.pt("json==获取到的支付参数为:", jsonStr);
						if (channel.equals("wx")) {
							WxApplyBean wx = JsonUtil.getWXOrderData(jsonStr);
							tradeNo = wx.prepayid;
							// For wx the fee is the amount passed in the intent, while for zfb it
							// comes from the server's response.
							fee = priNum;
						} else {
							OrderBean zfb = JsonUtil.getZfbOrderData(jsonStr);
							tradeNo = zfb.out_trade_no;
							fee = zfb.total_fee;
						}
					}
					// tradeNo stays empty when either request yields nothing. Both cases give 1002
					// without calling PayClient.
					if (tradeNo.equals("")) {
						msg.what = 1002;
					} else if (PayClient.pay(channel, tradeNo, fee).equals(PayClient.PAID)) {
						list = new ArrayList<Parameter>();
						// Type "67" asks the server to set the order to status "3". Only response
						// code "100" gives 1001; any other code gives 1002.
						list.add(new Parameter("type", "67"));
						list.add(new Parameter("order_id", order_id));
						list.add(new Parameter("order_status", "3"));
						BaseBean result = JsonUtil.getYzCode(SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list));
						msg.what = result.code.equals("100") ? 1001 : 1002;
					} else {
						// Any PayClient result other than PAID is reported as unpaid.
						msg.what = 1004;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Every path above sets msg.what, so each run sends exactly one message with a
				// defined code.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
