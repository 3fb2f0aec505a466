/*
 * Lets the user reset or change a password after confirming a phone verification code. Tapping the
 * code button starts a 60-second countdown and posts the phone number on a worker thread. Its
 * result reaches mchandler as 1001 (server code "100"), 1002 (any other reply) or 1003
 * (exception). Submit validates the fields in order, then forgetData shows a progress dialog and
 * posts the code and the hashed password. mnhandler dismisses the dialog and, on success, saves
 * the returned user info and closes the screen. Worker threads write codeBean and userBean, and
 * the handlers read them afterwards on the main thread.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeCount;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft, headRight;
	private TextView headTitle, codeBtn;
	private EditText phoneEdit, codeEdit, pwdEdit, rePwdEdit;
	private Button submit;
	private TimeCount time;
	private DialogShowUtil dialogShowUtil;
	private UserBean userBean;
	private BaseBean codeBean;
	/**
	 * Replaced in initView by the "type" extra, which is null when the extra is absent, so the
	 * title check tests for null first.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent()!=null) {
			type=getIntent().getStringExtra("type");
		}
		// Its user_id is sent with the reset request in forgetData.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		
		// Only "change" gives the change-password title; any other value, null included, gives the
		// forgot-password title.
		if (type!=null&&type.equals("change")) {
			headTitle.setText("修改密码");
		}else {
			headTitle.setText("忘记密码");
		}
		
		headRight = (LinearLayout) findViewById(R.id.head_right);
		phoneEdit = (EditText) findViewById(R.id.forget_pwd_activity_phone);
		codeEdit = (EditText) findViewById(R.id.forget_pwd_activity_code);
		codeBtn = (TextView) findViewById(R.id.forget_pwd_activity_code_btn);
		// 60000 ms total with a tick every 1000 ms, 60 ticks in all, bound to codeBtn.
		time = new TimeCount(60000, 1000, codeBtn);
		pwdEdit = (EditText) findViewById(R.id.forget_pwd_activity_pwd);
		rePwdEdit = (EditText) findViewById(R.id.forget_pwd_activity_re_pwd);
		submit = (Button) findViewById(R.id.forget_pwd_activity_submit);

		headLeft.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		case R.id.forget_pwd_activity_code_btn:
			String phoneNum = phoneEdit.getText().toString().trim();
			if (phoneNum.equals("")) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.phone_null),
						Toast.LENGTH_SHORT);
			} else {
				// The countdown starts before the request is sent and keeps running whether or not
				// the code is actually sent.
				time.start();
				getYzCode(phoneNum);
			}
			break;

		// Checks stop at the first failure, so only one toast shows. Both passwords are compared
		// after trimming, so "abc " and "abc" count as matching.
		case R.id.forget_pwd_activity_submit:
			if (phoneEdit.getText().toString().trim().equals("")) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.phone_null),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.code_null),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.pwd_null),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(rePwdEdit.getText().toString().trim())) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.re_pwd_null),
						Toast.LENGTH_SHORT);
			} else if (!pwdEdit.getText().toString().trim()
					.equals(rePwdEdit.getText().toString().trim())) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.re_pwd_error),
						Toast.LENGTH_SHORT);
			} else {
				forgetData(phoneEdit.getText().toString().trim());
			}

			break;
		}

	}

	/**
	 * 忘记密码
	 */
	private void forgetData(final String phoneNum) {
		dialogShowUtil = new DialogShowUtil(context, getResources().getString(
				R.string.up_data));
		dialogShowUtil.dialogShow();
		// The blocking HTTP call runs off the main thread, and its outcome is posted to mnhandler
		// so the UI is touched only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "3"));
				list.add(new Parameter("mobile", phoneNum));
				list.add(new Parameter("code", codeEdit.getText().toString()
						.trim()));
				list.add(new Parameter("user_id", userBean.user_id));
				// Only the MD5 hash of the trimmed password is sent.
				list.add(new Parameter("password", EncryptUtil.md5(pwdEdit
						.getText().toString().trim())));

				try {
					String json = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// userBean is replaced by the parsed reply, so on success the handler saves
					// the server's user data rather than the copy loaded in initView. Only code
					// "100" counts as success.
					userBean = JsonUtil.getLoginData(json);
					if (userBean != null && userBean.code.equals("100")) {
						msg.obj = phoneNum;
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The message is sent on every path, exception included, so the handler always
				// dismisses the dialog.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				String no = (String) msg.obj;
				// The phone number and the trimmed password are written into the reply's bean
				// before rememberUserInfo stores it.
				userBean.mobile = no;
				userBean.password=pwdEdit.getText().toString().trim();
				UserInfoUtil.rememberUserInfo(context, userBean);
				ToastUtil.showToast(context,getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
				finish();
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, userBean.message,
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};

	/**
	 * 获取验证码
	 */
	private void getYzCode(final String phoneNum) {

		// Unlike forgetData, no progress dialog is shown here, and a failed request leaves the
		// countdown running.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "1"));
				list.add(new Parameter("mobile", phoneNum));
				list.add(new Parameter("method_type", "1"));
				list.add(new Parameter("user_type", "2"));

				try {
					String json = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// Kept in a field because mchandler reads codeBean.message to show the
					// server's reason on a 1002 reply.
					codeBean = JsonUtil.getYzCode(json);
					if (codeBean != null && codeBean.code.equals("100")) {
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

	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, getResources().getString(R.string.send_msg),
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, codeBean.message,
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
				break;
			}
		};
	};

}
