/*
 * Drives the sign-in screen: a phone-and-password login and a QQ or Weibo login through the Umeng
 * share SDK both end in a background HTTP post whose parsed UserBean is handed to a main-thread
 * Handler. Each worker thread writes the shared userBean field and then sends one message whose
 * what is 1001 (success), 1002 (server refused) or 1003 (request or parse threw). The handler
 * dismisses the progress dialog opened before the thread started. On success it saves the
 * credentials, registers the push alias and tag, and closes or redirects according to the "type"
 * extra read in initView.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity {
	
	private static final String TAG = "LoginActivity";
	/**
	 * Caller-supplied mode. "login", "loginM" and "logout" decide what happens after a successful
	 * login and on the back key; any other value, including the empty default, leaves the screen
	 * open after login.
	 */
	private String type = "";
	private Context ctx;
	private EditText phoneEdit, pwdEdit;
	private Button btn_login;
	private TextView forgetPwd, text_register;
	// 友盟登陆
	private LinearLayout qqLogin, weiboLogin;
	private String qq = "qq", sina = "sina";
	private UMShareAPI mShareAPI;
	private UserBean userBean;
	/**
	 * 接口请求的dialog
	 */
	private DialogShowUtil dialogShowUtil;

	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_login_register);
		ExitApplication.getInstance().addActivity(this);
		this.ctx = this;
		
		initView();
	}

	/**
	 * 绑定初始化资源Id和设置监听事件
	 */
	protected void initView() {

		// 刷新传值
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			// Null is mapped to "", so every later type.equals(...) call works without a null
			// check.
			if (type == null) {
				type = "";
			}
		}
		mShareAPI = UMShareAPI.get(this);
		// 读取已保存的用户信息
		userBean = UserInfoUtil.getUserInfo(ctx);
		
		btn_login = (Button) findViewById(R.id.btn_login);
		text_register = (TextView) findViewById(R.id.text_register);
		forgetPwd = (TextView) findViewById(R.id.login_activity_forget_pwd);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		pwdEdit = (EditText) findViewById(R.id.et_password);
		
		qqLogin = (LinearLayout) findViewById(R.id.select_login_register_qq);
		weiboLogin = (LinearLayout) findViewById(R.id.select_login_register_weibo);

		// Prefills the fields from the saved profile, which holds the values stored under 1001, so
		// a returning user only has to press the button.
		phoneEdit.setText(userBean.mobile);
		pwdEdit.setText(userBean.password);

		btn_login.setOnClickListener(clickListener);
		text_register.setOnClickListener(clickListener);
		forgetPwd.setOnClickListener(clickListener);
		qqLogin.setOnClickListener(clickListener);
		weiboLogin.setOnClickListener(clickListener);

	}

	/**
	 * 页面按钮几种监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.text_register: // 点击注册账号按钮
				intent = new Intent(ctx, RegisterActivity.class);
				break;
				
			case R.id.login_activity_forget_pwd: // 忘记密码
				intent = new Intent(ctx, ForgetPwdActivity.class);
				break;
				
			case R.id.btn_login: // 点击登录按钮
				// Inputs are trimmed, so a field of only spaces counts as empty and shows the
				// matching toast instead of sending a request.
				String phoneNum = phoneEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastUtil.showToast(ctx, getResources().getString(R.string.phone_null), 0);
					break;
				}
				if (TextUtils.isEmpty(pwd)) {
					ToastUtil.showToast(ctx, getResources().getString(R.string.pwd_null), 0);
					break;
				}
				getLoginData(phoneNum, pwd);
				break;
			case R.id.select_login_register_qq: // 登录QQWB
				// Only QQ is checked for an installed client before authorizing; Weibo goes
				// straight to authorize.
				if (mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
					authorize(SHARE_MEDIA.QQ);
				} else {
					ToastUtil.showToast(ctx, getResources().getString(R.string.az_qq), 0);
				}
				break;

			case R.id.select_login_register_weibo: // 登录weibo
				authorize(SHARE_MEDIA.SINA);
				break;

			default:
				break;
			}

			// intent stays null for the login, QQ and Weibo clicks, which start their own flows,
			// so only register and forget-password open another screen.
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	/**
	 * 友盟授权
	 * 
	 * @param plat
	 */
	private void authorize(SHARE_MEDIA plat) {
		// First of two steps: umAuthListener receives the grant and then asks for the profile,
		// which arrives in umAuthListener1 and starts getLoginData1.
		mShareAPI.doOauthVerify(LoginActivity.this, plat, umAuthListener);
	}

	/**
	 * 授权监听回调
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// On a successful grant the profile request is made for the same platform, so
		// umAuthListener1 knows whether QQ or Sina answered.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
			// 只记录返回的字段名，不记录授权令牌等值
			StringBuilder sb = new StringBuilder();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				sb.append(key + "\r\n");
			}
			Log.d("TestData", sb.toString());
			// 授权成功获取用户信息
			mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener1);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 友盟登录获取用户信息的监听回调
	 */
	private UMAuthListener umAuthListener1 = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();

			// 只记录返回的字段名，不记录授权令牌等值
			StringBuilder sb = new StringBuilder();
			Set<String> keys = data.keySet();
			for (String key : keys) {
				sb.append(key + "\r\n");
			}
			Log.d("TestData", sb.toString());

			if (platform == SHARE_MEDIA.QQ) {
				// QQ logins send login_type "2" and Weibo logins "3"; the profile map must contain
				// openid, screen_name and profile_image_url, since toString() is called on each
				// value.
				getLoginData1(data.get("openid").toString(), data.get("screen_name").toString(), "2",data.get("profile_image_url").toString());
			} else if (platform == SHARE_MEDIA.SINA) {
				getLoginData1(data.get("openid").toString(), data.get("screen_name").toString(), "3",data.get("profile_image_url").toString());
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 获取第三方的返回值
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of the third-party login screen to the share API; without it neither
		// auth listener would receive its callback.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 登陆接口
	 * 
	 * @param phoneNum
	 * @param password
	 */
	private void getLoginData(String phoneNum, String password) {
		// A new dialog replaces the field on each attempt; the handler dismisses whichever dialog
		// the field holds when the message arrives.
		dialogShowUtil = new DialogShowUtil(ctx, getResources().getString(R.string.logining1));
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "4")); // 登陆
				list.add(new Parameter("login_type", "1")); // 手机号登陆
				list.add(new Parameter("user_type", "2")); // 用户类型
				list.add(new Parameter("mobile", phoneNum));
				// The password is hashed with EncryptUtil.md5 before it is posted.
				list.add(new Parameter("password", EncryptUtil.md5(password)));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// userBean is replaced here on the worker thread. mchandler reads it only
					// after the message sent below arrives, so it sees this value; a null result
					// falls into 1002.
					userBean = JsonUtil.getLoginData(jsonData);
					// Success needs code "100"; any other code gives 1002, whose toast shows the
					// server's message.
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
				// Every path through the try reaches this send, so the handler gets to dismiss the
				// dialog opened above.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取登录的结果（登陆接口）
	 */
	private Handler mchandler = new Handler() {
		// Created as a field on the main thread, so handleMessage runs there and may touch views
		// even though the messages are sent from worker threads.
		@Override
		public void handleMessage(Message msg) {
			// 隐藏对话框
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {

			// 登陆成功
			case 1001:

				// 存储登录信息
				userBean.mobile = phoneEdit.getText().toString().trim();
				// The typed phone and password are saved with the profile; initView reads them
				// back to prefill the fields.
				userBean.password = pwdEdit.getText().toString().trim();
				UserInfoUtil.rememberUserInfo(ctx, userBean);

				// 设置Jpush的别名和标签
				JPushInterface.setAlias(LoginActivity.this, userBean.user_id, mAliasCallback);
				// The alias is the user id and the tag is the group id.
				setJpushTag(userBean);
				
				// is_notice "0" stores off and "1" stores on; any other value leaves the stored
				// setting unchanged.
				if (userBean.is_notice.equals("0")) {
					UserInfoUtil.rememberSerTag(ctx, false);
				}
				if (userBean.is_notice.equals("1")) {
					UserInfoUtil.rememberSerTag(ctx, true);
				}

				// 设置IM连接
				if (type.equals("login")) {
					// Only the "login" mode opens the IM connection, then returns result code 100;
					// "loginM" returns 101 without it, and "logout" starts MainActivity instead of
					// returning a result.
					setImConnect(userBean);
					Intent intent = new Intent();
					LoginActivity.this.setResult(100, intent);
					finish();

				} else if (type.equals("loginM")) {
					Intent intent = new Intent();
					LoginActivity.this.setResult(101, intent);
					finish();

				} else if(type.equals("logout")) {
					Intent intent = new Intent(ctx, MainActivity.class);
					startActivity(intent);
					finish();
				}

				break;

			// 登陆失败
			case 1002:

				ToastUtil.showToast(ctx, userBean.message, 0);

				break;

			// 请求或解析异常
			case 1003:

				ToastUtil.showToast(ctx, getResources().getString(R.string.data_error), 0);

				break;
			}
		}
	};

	/**
	 * 友盟(登陆的接口)
	 * 
	 * @param openid
	 * @param user_name
	 * @param login_type
	 * @param header_url
	 */
	private void getLoginData1(String openid, String user_name, String login_type, String header_url) {
		dialogShowUtil = new DialogShowUtil(ctx, getResources().getString(R.string.logining1));
		dialogShowUtil.dialogShow();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Same login call as getLoginData, but the user is identified by openid and
				// user_name, with login_type "2" or "3" from umAuthListener1; no password is sent.
				list.add(new Parameter("type", "4"));
				list.add(new Parameter("openid", openid));
				list.add(new Parameter("user_name", user_name));
				list.add(new Parameter("login_type", login_type));
				list.add(new Parameter("user_type", "2"));

				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					userBean = JsonUtil.getLoginData(jsonData);
					if (userBean != null && userBean.code.equals("100")) {
						
						// After the login succeeds, a second post with type "92" sends the profile
						// image URL for the returned user_id. The flag comes from the first
						// response only; an exception thrown by this second request turns the
						// attempt into 1003.
						List<Parameter> list1 = new ArrayList<Parameter>();
						list1.add(new Parameter("type", "92"));
						list1.add(new Parameter("user_id", userBean.user_id));
						list1.add(new Parameter("header_url", header_url));
						String jsonData1 = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list1);
						SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData1);
						JsonUtil.getYzCode(jsonData1);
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

	/**
	 * 设置Jpush标签
	 */
	private void setJpushTag(UserBean bean) {
		// The set holds a single tag, the user's group id.
		Set<String> tags = new HashSet<String>();
		tags.add(bean.group_id); // 用户
		// The result callback is empty, so the outcome of the tag setup is not reported.
		JPushInterface.setTags(ctx, tags, new TagAliasCallback() { // 设置标签
					@Override
					public void gotResult(int code, String arg1, Set<String> arg2) {
					}
				});
	}

	/**
	 * 别名是为了给指定的用户推送消息,标签是为了给一个用户群推送消息
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 means success and 6002 a timeout, both logged at info level; any other code
			// is logged as an error together with its value.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	/**
	 * 设置IM连接
	 * 
	 * @param userBean
	 */
	private void setImConnect(final UserBean userBean) {
		// The token comes from the login response. Only onSuccess does further setup, so after
		// onError the user sees a toast and no receive listener is registered.
		RongIM.connect(userBean.token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
			}

			/**
			 * 连接融云失败
			 * @param errorCode 错误码
			 */
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(LoginActivity.this, "IM连接失败", Toast.LENGTH_SHORT).show();
				SysPrintUtil.pt("IM连接失败错误码", ""+errorCode);
			}

			/**
			 * 连接融云成功
			 * @param userId 当前 token 对应的用户 id
			 */
			@Override
			public void onSuccess(String userId) {
				Toast.makeText(LoginActivity.this, "IM连接成功", Toast.LENGTH_SHORT).show();
				SysPrintUtil.pt("IM连接成功", "");
				// The cache and the current user get the same UserInfo: user id, name, and an
				// avatar URI built by prefixing the stored header_url.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(userBean.user_id, userBean.user_name, Uri.parse("http://img-cdn.example/" + userBean.header_url)));
				RongIM.getInstance().setCurrentUserInfo(new UserInfo(userBean.user_id, userBean.user_name, Uri.parse("http://img-cdn.example/" + userBean.header_url)));
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				ImageInputProvider extendProvider = new ImageInputProvider(RongContext.getInstance());
				CameraInputProvider cameraInputProvider = new CameraInputProvider(RongContext.getInstance());
				InputProvider.ExtendProvider[] provider = {extendProvider, cameraInputProvider};
				// Private conversations get an extension panel with exactly two entries, image and
				// camera.
				RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
				// Registered only once the connection has succeeded.
				RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
			}
		});
	}

	/**
	 * 收到消息的监听器
	 */
	private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

		@Override
		public boolean onReceived(final io.rong.imlib.model.Message message, final int left) {
			System.out.println("消息的用户名为" + message.getTargetId());
			// Each incoming message marks messages as unread in saved state, then broadcasts the
			// "com.oblania.daoxila.Im" action for other screens to react to.
			UserInfoUtil.rememberMsgReadStat(ctx, false);
			Intent intent = new Intent();
			intent.setAction("com.oblania.daoxila.Im");
			LoginActivity.this.sendBroadcast(intent);
			return true;
		}
	}

	/**
	 * 当点击返回键的时候
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: "login" closes this screen, "logout" exits the whole app
		// through ExitApplication, and any other mode, for example "loginM", leaves the screen
		// open. Other keys get the default handling.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type.equals("login")) {
				finish();
			}
			if (type.equals("logout")) {
				ExitApplication.getInstance().exit();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
