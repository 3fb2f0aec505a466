/*
 * Collects free-text feedback and posts it with the user id to the server on a worker thread, then
 * reports the outcome on the main thread. onClick checks the trimmed text, and getFeedbackData
 * shows a progress dialog and sends the request. mnhandler dismisses the dialog, shows a toast and
 * closes the screen on success. The worker stores the parsed reply in result before posting the
 * message code.
 */
package com.oblania.daoxila.activity;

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

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private EditText editText;
	private Button submitBtn;
	/**
	 * Parsed server reply, written by the worker thread.
	 */
	private BaseBean result;
	private UserBean userBean;
	private DialogShowUtil dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("意见反馈");
		editText = (EditText) findViewById(R.id.feedback_activity_edit);
		submitBtn = (Button) findViewById(R.id.feedback_activity_submit);
		headLeft.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.feedback_activity_submit:
			String content = editText.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected on the device, so no request is
			// sent.
			if (content.equals("")) {
				ToastUtil.showToast(context, getResources().getString(R.string.feedback_null), 0);
			}else {
				getFeedbackData(content);
			}
			break;
		default:
			break;
		}
	}
	
	private void getFeedbackData(final String content) {
		// The dialog is shown before the thread starts, so it covers the whole request; mnhandler
		// dismisses it for every outcome.
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Type 45 selects the feedback action on the shared endpoint.
				list.add(new Parameter("type","45"));
				list.add(new Parameter("user_id",userBean.user_id));
				list.add(new Parameter("content",content));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// Outcome codes: 1001 for reply code "100", 1002 for another code or an
					// unparsable reply, and 1003 when the request or parsing throws.
					result = JsonUtil.getYzCode(jsonData);
					if (result != null){
	                	if (result.code.equals("100")) {
		                		msg.what = 1001;
						}else {
							msg.what = 1002;
						}
					}else {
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
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,getResources().getString(R.string.up_success),0);
				// The screen closes only on success, so the typed text stays available for a retry
				// after a failure.
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, getResources().getString(R.string.up_fail), 0);
				break;
			case 1003:
				// An exception is shown as a network error when no connection is found, and as a
				// data error otherwise.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				}else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			default:
				break;
			}
		}
	};
}
