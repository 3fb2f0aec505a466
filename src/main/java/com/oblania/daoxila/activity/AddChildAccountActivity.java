/*
 * Screen for creating a child account under the logged-in user. Once the three fields pass their
 * empty checks, getAddChildAccountData shows a progress dialog and posts them from a worker
 * thread. The account is prefixed with the user's mobile and a colon, and the password is sent as
 * its MD5 hash. mchandler dismisses the dialog, and on success it returns a ChildAccountBean to
 * the caller with result code 100 before finishing.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.ChildAccountBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加子账号页面
 */

public class AddChildAccountActivity extends Activity implements
		View.OnClickListener {
	
	private Context context;
	private LinearLayout headLeft;
    private TextView headTile;
    private LinearLayout headRight;
    private TextView headRightText;
    
    private UserBean userBean;
    /**
     * Parsed reply of the last post, written on the worker thread before the message is sent.
     */
    private BaseBean result;
    private EditText accountEdit,nickEdit,pwdEdit;
    private Button sureBtn;
	/**
	 * Created on each submit before the worker starts, so it already exists when mchandler
	 * dismisses it.
	 */
	private DialogShowUtil dialog;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_child_account_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
    /**
     * 控件初始化
     */
	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTile = (TextView) findViewById(R.id.head_title);
		headTile.setText(getResources().getString(R.string.add_child_account));
		
		accountEdit = (EditText) findViewById(R.id.add_child_account_activity_acc);
		nickEdit= (EditText) findViewById(R.id.add_child_account_activity_nick);
		pwdEdit = (EditText) findViewById(R.id.add_child_account_activity_pwd);
		sureBtn = (Button) findViewById(R.id.add_child_account_activity_btn);

		headLeft.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account,nick,pwd;
		switch (v.getId()) {
		case R.id.add_child_account_activity_btn:
			account = accountEdit.getText().toString().trim();
			nick = nickEdit.getText().toString().trim();
			pwd = pwdEdit.getText().toString().trim();
			// Only the first empty field is reported, checked in the order account, nickname,
			// password. The button is not disabled; the progress dialog covers the request
			// instead.
			if(TextUtils.isEmpty(account)){
				ToastUtil.showToast(context, getResources().getString(R.string.account_null), 0);
			} else if (TextUtils.isEmpty(nick)) {
				ToastUtil.showToast(context, getResources().getString(R.string.nick_null1), 0);
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), 0);
			} else {
				getAddChildAccountData(account,pwd,nick);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}	
	}
	/**
	 * 请求子账号添加数据
	 * @param nick 姓名
	 * @param pwd 密码
	 * @param account 账号
	 */
	private void getAddChildAccountData(final String account,final String pwd,final String nick) {
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				
				list.add(new Parameter("type", "50"));
				list.add(new Parameter("user_id", userBean.user_id));
				// For example, a user whose mobile is 13800000000 who types a1 sends the account
				// 13800000000:a1.
				list.add(new Parameter("account", userBean.mobile+":"+account));
				list.add(new Parameter("user_type", "2"));
				// The password is sent as EncryptUtil.md5 of the trimmed input, not as the typed
				// text.
				list.add(new Parameter("password", EncryptUtil.md5(pwd)));				
				list.add(new Parameter("user_name", nick));
				// As on the address screen, server code "100" maps to 1001, any other code or a
				// null parse maps to 1002, and an exception maps to 1003.
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null) {
						if (result.code.equals("100")) {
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
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mchandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the progress dialog closes for every outcome,
			// including unknown message codes.
			dialog.dialogDismiss();
			switch (msg.what) {
			case 1001:
				ChildAccountBean bean = new ChildAccountBean();
				// Rebuilt from the field text in the same mobile-colon form that was posted.
				bean.account = userBean.mobile+":"+accountEdit.getText().toString().trim();
				bean.user_name = nickEdit.getText().toString().trim();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				// The calling screen receives result code 100 with the bean under the key "bean".
				// Failures set no result and leave this screen open.
				setResult(100, intent);
				AddChildAccountActivity.this.finish();
				break;
			case 1002:
				// On 1002 and 1003 the screen stays open with its fields filled, so the user can
				// submit again.
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				break;
			default:
				break;
			}
		}
	};
}
