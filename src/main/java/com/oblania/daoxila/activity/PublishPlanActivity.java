/*
 * Collects a budget, address, phone, email and note for a wedding-planning request, checks them,
 * and posts them to the server on a background thread. The budget and address fields are filled
 * from BudgetActivity and MapActivity through onActivityResult, matched by request and result
 * codes. Tapping the header's right area runs the checks in order and, only if every one passes,
 * shows a progress dialog and starts getPublishPlannData. The worker thread stores the parsed
 * reply in resultBean and sends a what code to mnhandler, which dismisses the dialog and shows the
 * outcome on the main thread.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：发布策划页面
 */
public class PublishPlanActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;

	private TextView ysText;// 预算
	private EditText addressText; // 地址
	private RelativeLayout addressRela; // 选择地址
	private EditText phoneText; // 手机
	private EditText emailText; // 邮箱
	private EditText bzText; // 备注
	
	/**
	 * Set only when a submit starts; mnhandler dismisses it whenever a reply arrives, and checks
	 * for null first.
	 */
	private DialogShowUtil dialog;
	private UserBean userBean;
	/**
	 * Written by the worker thread before it sends its message, then read by mnhandler to show the
	 * server's own message for code 1002.
	 */
	private BaseBean resultBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_plann_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("发布婚礼策划");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		
		ysText = (TextView) findViewById(R.id.publish_plann_activity_ys);
		addressText = (EditText) findViewById(R.id.publish_plann_activity_address);
		addressRela = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);
		
		phoneText = (EditText) findViewById(R.id.publish_plann_activity_phone);
		emailText = (EditText) findViewById(R.id.publish_plann_activity_email);
		bzText = (EditText) findViewById(R.id.publish_plann_activity_bz);
		
		ysText.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		addressRela.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.overall_demand_release_activity_addr_img: // 选择地址
			// Request code 210 must match onActivityResult, where only result code 220 copies the
			// "addr" extra into the address field.
			startActivityForResult(new Intent(context,MapActivity.class), 210);
			break;
		case R.id.head_right:   // 提交
			String mobile = phoneText.getText().toString().trim();
			String email = emailText.getText().toString().trim();
			String wed_budget = ysText.getText().toString().trim();
			String wed_address = addressText.getText().toString().trim();
			String bz = bzText.getText().toString().trim();
			// Only the first failing check is shown; for example, an empty budget together with an
			// empty phone reports only the budget message. Format checks on phone and email run
			// after all emptiness checks, and the note field bz is never required.
			if(wed_budget.equals("")){
				ToastUtil.showToast(context, getResources().getString(R.string.ys_null), 0);
			} else if(wed_address.equals("")){
				ToastUtil.showToast(context, getResources().getString(R.string.address_null), 0);
			} else if (mobile.equals("")) {
				ToastUtil.showToast(context, getResources().getString(R.string.phone_null), 0);
			} else if (email.equals("")) {
				ToastUtil.showToast(context, getResources().getString(R.string.email_null), 0);
			} else if (!CheckFormatUtil.checkPhone(mobile)) {
				ToastUtil.showToast(context, getResources().getString(R.string.phone_error), 0);
			} else if (!CheckFormatUtil.checkEmail(email)) {
				ToastUtil.showToast(context, getResources().getString(R.string.email_error), 0);
			} else {
				getPublishPlannData();
			}
			break;
		case R.id.publish_plann_activity_ys: // 预算
			// Request code 110 pairs with result code 100 in onActivityResult, which copies the
			// "num" extra into the budget text.
			startActivityForResult(new Intent(context, BudgetActivity.class), 110);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if((requestCode==110)&(resultCode==100)){
			// A matching result without data leaves the field unchanged.
			if (data != null) {
				String num = data.getStringExtra("num");
				ysText.setText(num);
			}
		} else if (requestCode == 210 && resultCode == 220){
			if (data != null) {
				addressText.setText(data.getStringExtra("addr"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the thread that created it, the main thread here, so the toasts and finish happen on
	 * the UI thread; the codes 1001, 1002 and 1003 come from the worker in getPublishPlannData.
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				// A successful publish closes the screen right after the toast.
				ToastUtil.showToast(context, getResources().getString(R.string.fb_success), 0);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, resultBean.message, 0);
				break;
			case 1003:
				// A failed request is reported as a network error when no connection is present,
				// otherwise as a data error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			}
		};
	};

	/**
	 * 访问网络发布策划
	 */
	private void getPublishPlannData() {
		// A new dialog is made for each submit, and mnhandler dismisses it once the worker thread
		// reports back.
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg starts with what 0; the second try block below always sets it to 1001, 1002
				// or 1003 before sending.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				try {
					// Free-text values (title, address, note) are URL-encoded as UTF-8 here, while
					// budget, phone and email are sent as trimmed text.
					list.add(new Parameter("type", "55"));
					list.add(new Parameter("user_id", userBean.user_id));
					list.add(new Parameter("title", URLEncoder.encode("婚礼策划", "UTF-8")));
					list.add(new Parameter("wed_address", URLEncoder.encode(addressText.getText().toString().trim(), "UTF-8")));
					list.add(new Parameter("wed_budget", ysText.getText().toString().trim()));
					list.add(new Parameter("mobile", phoneText.getText().toString().trim()));
					list.add(new Parameter("e_mail", emailText.getText().toString().trim()));
					list.add(new Parameter("bz", URLEncoder.encode(bzText.getText().toString().trim(), "UTF-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					// Any exception from posting or parsing gives 1003; a reply that parses to
					// null or carries a code other than "100" gives 1002.
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					resultBean = JsonUtil.getYzCode(jsonData);
					if (resultBean != null && resultBean.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Hands the outcome to mnhandler so the UI work leaves this background thread.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

}
