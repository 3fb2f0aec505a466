/*
 * Lets the signed-in user confirm a mobile number with an SMS-style code. The get-code button
 * checks the typed number, starts a 60-second countdown on that button and posts a code request on
 * a worker thread. The submit button checks the number and code, then posts them with the stored
 * user id. Each worker thread sends a Message with what 1001 (accepted), 1002 (rejected by the
 * server) or 1003 (exception) to its own Handler, which shows a toast on the main thread. The
 * submit handler also dismisses the progress dialog and finishes the activity on success.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeCount;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneVerifyActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds this activity; it is used as the Context for toasts, dialogs and stored-user lookups.
	 */
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private EditText phoneEdit;//手机号
	private EditText codeEdit;//验证码
	private TextView getCodeBtn;//获取验证码
	private Button submit;//提交
	/**
	 * Written by the code-request thread and read by mchandler in its 1002 case; the handler runs
	 * only after sendMessage, so it sees the value set for that request.
	 */
	private BaseBean codeBean;//验证码返回参数
	/**
	 * Starts as the stored user info and is replaced by the server's bean when verification
	 * succeeds.
	 */
	private UserBean userBean;//校验成功后返回参数
	private DialogShowUtil dialogShowUtil;
	private TimeCount time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify_activity);
		ExitApplication.getInstance().addActivity(this);//栈内管理
		context = this;
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Must be loaded before any submit, because phoneVerData reads user_id from this bean.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.phone_verify));
		phoneEdit = (EditText) findViewById(R.id.phone_verify_activity_phone);
		codeEdit = (EditText) findViewById(R.id.phone_verify_activity_code);
		getCodeBtn = (TextView) findViewById(R.id.phone_verify_activity_get_code);
		// The countdown lasts 60000 ms and ticks every 1000 ms, so it gives 60 ticks, and it is
		// bound to the get-code view.
		time = new TimeCount(60000L, 1000L, getCodeBtn);
		submit = (Button) findViewById(R.id.phone_verify_activity_submit);
		headLeft.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		case R.id.phone_verify_activity_get_code://获取验证码
			// Trimmed, so input made only of spaces counts as empty and gets the phone-null toast.
			String phoneNum = phoneEdit.getText().toString().trim();
			if(phoneNum.equals("")){
				ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
			}else if(!CheckFormatUtil.checkPhone(phoneNum)){
				ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
			}else{
				// The countdown starts before the request is sent, so it runs whether or not the
				// request succeeds.
				time.start();
				getYzCode();//获取验证码
			}
			break;
		case R.id.phone_verify_activity_submit://提交
			String phoneNum1 = phoneEdit.getText().toString().trim();
			String codeNum = codeEdit.getText().toString().trim();
			// Checks run in order: empty phone, then empty code, then phone format. Only the first
			// failing check shows its toast.
			if(phoneNum1.equals("")){
				ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
			}else if(codeNum.equals("")){
				ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
			}else if(!CheckFormatUtil.checkPhone(phoneNum1)){
				ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
			}else{
				phoneVerData(phoneNum1, codeNum);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 手机校验提交数据
	 */
	private void phoneVerData(final String phoneNum, final String code){
		// A new dialog is created on each submit and overwrites the field; mnhandler dismisses
		// whichever one the field holds when the reply arrives.
		dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> paramList = new ArrayList<Parameter>();
				paramList.add(new Parameter("type", "53"));
				paramList.add(new Parameter("user_id", userBean.user_id));//用户ID
				paramList.add(new Parameter("mobile", phoneNum));//手机号
				paramList.add(new Parameter("code", code));//验证码
				try {
					// The POST is synchronous and blocks only this worker thread. Any exception
					// from it or from parsing is caught below and reported as 1003.
					String jsonStr = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", paramList);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonStr);
					UserBean resultBean = JsonUtil.getLoginData(jsonStr);
					// A code of "100" counts as success. Any other code passes the whole bean on,
					// so the handler can show the server's message.
					if (resultBean.code.equals("100")) {
						userBean = resultBean;
						msg.obj = phoneNum;
						msg.what = 1001;
					} else {
						msg.obj = resultBean;
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Hands the result to mnhandler, which processes it on the main thread.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every outcome, so the dialog closes even when the request failed.
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001://成功
				ToastUtil.showToast(context, getResources().getString(R.string.ver_success), Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002://数据返回失败
				// For 1002, obj holds the server's UserBean, and its message text is shown as-is.
				ToastUtil.showToast(context, ((UserBean) msg.obj).message, Toast.LENGTH_SHORT);
				break;
			case 1003://数据异常
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	/**
	 * 获取验证码
	 */
	private void getYzCode() {
		// Unlike submit, no progress dialog is shown here; the countdown on the button is the only
		// sign of activity.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> paramList = new ArrayList<Parameter>();
				paramList.add(new Parameter("type", "1"));
				paramList.add(new Parameter("mobile", phoneEdit.getText().toString().trim()));
				paramList.add(new Parameter("method_type", "1"));
				paramList.add(new Parameter("user_type", "2"));
				try {
					String jsonStr = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", paramList);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonStr);
					codeBean = JsonUtil.getYzCode(jsonStr);
					// A null parse result also counts as failure and leads to 1002.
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
	
	@SuppressLint("HandlerLeak")
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No dialog is open for the code request, so nothing is dismissed here.
			switch (msg.what) {
			case 1001://成功
				ToastUtil.showToast(context, getResources().getString(R.string.send_msg), Toast.LENGTH_SHORT);
				break;
			case 1002://数据返回失败
				// Reads the message from the codeBean field that the worker thread set before
				// sending 1002.
				ToastUtil.showToast(context, codeBean.message, Toast.LENGTH_SHORT);
				break;
			case 1003://数据异常
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

}
