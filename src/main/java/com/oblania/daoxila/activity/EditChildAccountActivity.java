/*
 * Edits or deletes one sub-account that arrives in the serializable "bean" extra. initView shows
 * the sub-account's account, name and password. The save button checks that the name and password
 * are not empty before getChangeAccountData posts them, and the delete button calls
 * getDelAccountData. Each request runs on its own thread, parses the reply into result, and posts
 * a Message: what is 1001 for code "100", 1002 for any other reply and 1003 when an exception is
 * thrown. mchandler handles save replies and mnhandler handles delete replies; both first dismiss
 * the shared loading dialog and, on success, finish with result code 250.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.ChildAccountBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑子账号页
 * 
 */
public class EditChildAccountActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout headLeft;
	private ChildAccountBean bean;// 子账号实体
	private TextView headTitle;
	private Button saveBtn;// 保存按钮
	private Button delBtn;// 删除子账号按钮
	private TextView account;// 子账号帐号
	private EditText nick;// 子账号昵称
	private EditText pwd;// 子账号密码
	private BaseBean result;// 服务器返回的结果解析
	private Context context;// 上下文
	/**
	 * Each request replaces this dialog, so a handler dismisses only the dialog shown most
	 * recently.
	 */
	private DialogShowUtil dialog;// 自定义的加载提示框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_child_account_activity);
		// 把当前的activity添加进list
		ExitApplication.getInstance().addActivity(
				EditChildAccountActivity.this);
		context = EditChildAccountActivity.this;
		initView();
	}

	/**
	 * 初始化控件及数据
	 */
	private void initView() {
		if (getIntent() != null) {
			// Without this extra the fields stay blank, yet both requests read bean.user_id, so
			// callers must supply it.
			bean = (ChildAccountBean) getIntent().getSerializableExtra("bean");
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("编辑子账号");
		saveBtn = (Button) findViewById(R.id.edit_child_account_activity_save);
		delBtn = (Button) findViewById(R.id.edit_child_account_activity_delete);
		account = (TextView) findViewById(R.id.add_child_account_activity_acc);
		nick = (EditText) findViewById(R.id.add_child_account_activity_nick);
		pwd = (EditText) findViewById(R.id.add_child_account_activity_pwd);
		if (bean != null) {
			account.setText(bean.account);
			nick.setText(bean.user_name);
			pwd.setText(bean.password);
		}
		headLeft.setOnClickListener(EditChildAccountActivity.this);
		saveBtn.setOnClickListener(EditChildAccountActivity.this);
		delBtn.setOnClickListener(EditChildAccountActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:// 返回上一界面
			finish();
			break;
		case R.id.edit_child_account_activity_save:// 保存编辑
			String nickStr = nick.getText().toString().trim();
			String pwdStr = pwd.getText().toString().trim();
			// The name is checked before the password, so an empty name is reported even when the
			// password is also empty. Both values are trimmed, so input made only of spaces counts
			// as empty.
			if (nickStr.equals("")) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.nick_null1),
						Toast.LENGTH_SHORT);
			} else if (pwdStr.equals("")) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.pwd_null),
						Toast.LENGTH_SHORT);
			} else {
				getChangeAccountData(nickStr, pwdStr);
			}
			break;
		case R.id.edit_child_account_activity_delete:// 删除子账号
			getDelAccountData();
			break;
		}
	}

	/**
	 * 获取服务器返回值后的信息提示
	 */
	private Handler mchandler = new Handler() {
		// The handler is created as a field while the activity is built on the UI thread, so
		// handleMessage runs on that thread and may show toasts and finish the activity, which the
		// worker thread cannot do.
		@Override
		public void handleMessage(android.os.Message msg) {
			// 隐藏加载对话框
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,
						getResources().getString(R.string.change_success),
						Toast.LENGTH_SHORT);
				Intent success = new Intent();
				// A delete also returns code 250, so the caller cannot tell a save from a delete
				// by the code.
				setResult(250, success);
				EditChildAccountActivity.this.finish();
				break;
			case 1002:
				ToastUtil.showToast(context,
						getResources().getString(R.string.change_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				// 1003 means the request threw. Connectivity is checked only at this point, to
				// choose between the network message and the data message.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};

	/**
	 * 获取服务器返回值后的信息提示
	 */
	private Handler mnhandler = new Handler() {
		// Uses the same what codes as mchandler but shows delete-specific texts.
		@Override
		public void handleMessage(android.os.Message msg) {
			// 隐藏加载对话框
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,
						getResources().getString(R.string.del_success),
						Toast.LENGTH_SHORT);
				Intent delsuccess = new Intent();
				setResult(250, delsuccess);
				EditChildAccountActivity.this.finish();
				break;
			case 1002:
				ToastUtil.showToast(context,
						getResources().getString(R.string.del_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};

	/**
	 * 获取修改子账号的返回信息
	 */
	private void getChangeAccountData(final String nickStr, final String pwdStr) {
		// 显示进度对话框
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		// The HTTP call blocks, so it runs off the UI thread and reports back only through
		// mchandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Save and delete differ in this type value and in the path: save posts to custom
				// here, and getDelAccountData posts to business.
				list.add(new Parameter("type", "93"));
				list.add(new Parameter("user_id", bean.user_id));
				list.add(new Parameter("user_name", nickStr));
				list.add(new Parameter("password", pwdStr));
				try {
					String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==" + "获取到的服务器数据为:", json);
					result = JsonUtil.getYzCode(json);
					// If the reply is parsed but its code is null, the equals call throws inside
					// the try and the request ends as 1003. A null result ends as 1002.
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
				// Every path through the try and catch sets what before this send.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取删除子账号返回信息
	 */
	private void getDelAccountData() {
		// 显示进度对话框
		dialog = new DialogShowUtil(context,getResources().getString(R.string.del_data1));
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "105"));
				// A delete sends only the id; the name and password fields are not read.
				list.add(new Parameter("user_id", bean.user_id));
				try {
					String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/business",
							list);
					SysPrintUtil.pt("json==" + "获取到的服务器数据为:", json);
					result = JsonUtil.getYzCode(json);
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
}
