/*
 * Screen for entering a new delivery address and posting it to the server. Tapping the region
 * field opens SqChooseActivity for a result, which fills sqEdit, and the checkbox keeps is_default
 * at "1" or "0". Submitting validates the fields on the UI thread and disables the button.
 * getAddAddressData then posts the form from a worker thread and reports the outcome to mchandler
 * as 1001, 1002 or 1003, which either closes the screen or re-enables the button.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.CheckFormatUtil;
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
 * @ClassName: AddAddrActivity
 * @Description: 添加地址
 */

public class AddAddrActivity extends Activity implements View.OnClickListener {

	private Context context;
	private UserBean userBean;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private EditText nameEdit, phoneEdit, ybEdit, addrEdit;
	private EditText addressEdit, conNameEdit;
	private TextView sqEdit;
	private BaseBean resultBean;
	private Button sumitBtn;
	/**
	 * Sent as the is_default parameter. It starts at "0" and follows the checkbox, so a box that
	 * is never touched means not default.
	 */
	private String is_default="0";
	private CheckBox check;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_addr_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.add_addr));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		nameEdit = (EditText) findViewById(R.id.change_addr_activity_name);
		phoneEdit = (EditText) findViewById(R.id.change_addr_activity_phone);
		ybEdit = (EditText) findViewById(R.id.change_addr_activity_yzbm);
		sqEdit = (TextView) findViewById(R.id.change_addr_activity_sq);
		addrEdit = (EditText) findViewById(R.id.change_addr_activity_addr);
		check = (CheckBox) findViewById(R.id.change_addr_activity_check);
		sumitBtn = (Button) findViewById(R.id.add_addr_activity_submit);
		headLeft.setOnClickListener(this);
		sumitBtn.setOnClickListener(this);
		sqEdit.setOnClickListener(this);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					is_default = "1";
				}else {
					is_default = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		String name;
		String phone;
		String yb;
		String sq;
		String addr;
		switch (v.getId()) {
		case R.id.change_addr_activity_sq:
			Intent intent = new Intent(context, SqChooseActivity.class);
			// Request code 100 is matched in onActivityResult, and the chosen region is only
			// applied when the result code is 200.
			startActivityForResult(intent, 100);
			break;
		case R.id.add_addr_activity_submit:
			name = nameEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			yb = ybEdit.getText().toString().trim();
			sq = sqEdit.getText().toString().trim();
			addr = addrEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast appears. The
			// phone format is tested only after all four fields are non-empty. The postal code is
			// not required.
			if (name.equals("")) {
				ToastUtil.showToast(context, "收货人姓名不能为空", 0);
				return;
			}
			if (phone.equals("")) {
				ToastUtil.showToast(context, "收货人手机号码不能为空", 0);
				return;
			}
			if (sq.equals("")) {
				ToastUtil.showToast(context, "所在地区不能为空", 0);
				return;
			}
			if (addr.equals("")) {
				ToastUtil.showToast(context, "详细地址不能为空", 0);
				return;
			}
			if(!CheckFormatUtil.checkPhone(phone)) {
				ToastUtil.showToast(context, "手机号码格式不正确", 0);
				return;
			}
			// Disabled before the request so repeated taps cannot start a second post. mchandler
			// re-enables it on 1002 and 1003; on 1001 the screen closes instead.
			sumitBtn.setEnabled(false);
			getAddAddressData(is_default);
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A back press or any other result code leaves the region field unchanged.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			sqEdit.setText(data.getStringExtra("addr_pro"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交新增地址
	 * @param is_default 是否设为默认地址（"1" 或 "0"）
	 */
	private void getAddAddressData(final String is_default) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A single message carries the outcome, and every path below sets its what before
				// it is sent.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// The fields are read again here, off the UI thread, and the free-text ones are
				// URL-encoded as UTF-8. If encoding throws, the remaining parameters are skipped,
				// but the post below still runs with whatever was already added.
				try {
					list.add(new Parameter("type", "42"));
					list.add(new Parameter("user_id", userBean.user_id));
					list.add(new Parameter("user_name", URLEncoder.encode(nameEdit.getText().toString().trim(),"UTF-8")));
					list.add(new Parameter("mobile", phoneEdit.getText().toString().trim()));
					list.add(new Parameter("address", URLEncoder.encode(addrEdit.getText().toString().trim(),"UTF-8")));
					list.add(new Parameter("address_pro", URLEncoder.encode(sqEdit.getText().toString().trim(),"UTF-8")));
					list.add(new Parameter("zipcode", ybEdit.getText().toString().trim()));
					list.add(new Parameter("is_default", is_default));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A server code of "100" gives 1001. Any other code, or a reply that parses to
				// null, gives 1002. Any exception from the post or from parsing gives 1003.
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					resultBean = JsonUtil.getYzCode(jsonData);
					if (resultBean != null) {
						if (resultBean.code.equals("100")) {
							msg.what = 1001;
						} else {
							msg.what = 1002;
						}
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The handler was created on the UI thread, so the result is processed there and
				// not on this worker thread.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, "添加成功", 0);
				finish();
				break;
			case 1002:
				sumitBtn.setEnabled(true);
				ToastUtil.showToast(context, "添加失败", 0);
				break;
			case 1003:
				sumitBtn.setEnabled(true);
				// For 1003, connectivity is checked at this moment to choose between the network
				// error text and the data error text.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			default:
				break;
			}
		}
	};

}
