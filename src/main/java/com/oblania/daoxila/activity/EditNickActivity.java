/*
 * Changes the current user's nickname. initView loads the user through UserInfoUtil, and the done
 * button rejects a blank name. getChangeData then starts a worker thread that posts the
 * URL-encoded name together with the user id. The reply is parsed into resultData and reported to
 * mchandler as 1001 for code "100", 1002 for any other reply and 1003 when an exception is thrown.
 * On success the activity returns the new name in the "name" extra with result code 200.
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
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑用户昵称页
 */
public class EditNickActivity extends Activity implements View.OnClickListener {
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private EditText nickEdit;
	private UserBean userBean;

	private DialogShowUtil dialogShowUtil;// 自定义的加载框
	private BaseBean resultData;// 服务器解析数据
	private Context context;// 上下文

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_nick_activity);
		// 把当前的activity添加进list
		ExitApplication.getInstance().addActivity(EditNickActivity.this);
		context = EditNickActivity.this;
		initView();
	}

	/**
	 * 初始化界面及控件
	 */
	private void initView() {
		// Read once here; getChangeData later sends its user_id.
		userBean= UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("编辑昵称");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("完成");
		nickEdit = (EditText) findViewById(R.id.edit_nick_activity_nick);

		headLeft.setOnClickListener(EditNickActivity.this);
		headRight.setOnClickListener(EditNickActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:// 返回上一界面
			finish();
			break;
		case R.id.head_right:// 保存修改资料
			String nickStr = nickEdit.getText().toString().trim();
			// The text is trimmed before this check, so a name made only of spaces is rejected.
			if (TextUtils.isEmpty(nickStr)) {
				ToastUtil.showToast(context, getResources()
						.getString(R.string.nick_null), Toast.LENGTH_SHORT);
			} else {
				getChangeData(nickStr);
			}
			break;
		}
	}

	/**
	 * 处理服务器返回信息
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 隐藏加载对话框
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context, getResources().getString(R.string.change_success),
						Toast.LENGTH_SHORT);
				Intent returnIntent = new Intent();
				// The name is read from the field again when the reply arrives and is trimmed the
				// same way as before sending.
				returnIntent.putExtra("name", nickEdit.getText().toString()
						.trim());
				setResult(200, returnIntent);
				EditNickActivity.this.finish();
				break;
			case 1002:
				// A reply that was parsed but has a code other than "100" shows the server's own
				// message; a null parse falls back to the generic data error.
				ToastUtil.showToast(context, resultData != null ? resultData.message
						: getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * 提交修改后的昵称
	 */
	private void getChangeData(final String nickName) {
		// 显示加载对话框
		dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "46"));
				try {
					// URL-encoding turns "a b" into "a+b". Java always supports UTF-8, so the
					// catch is not expected to run; if it did, the user_name parameter would be
					// left out.
					list.add(new Parameter("user_name", URLEncoder.encode(
							nickName, "UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				list.add(new Parameter("user_id", userBean.user_id));
				SysPrintUtil.pt("用户的ID为",userBean.user_id);
				try {
					String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==" + "获取到的服务器数据为:", json);
					resultData = JsonUtil.getYzCode(json);
					// If the code is null, the equals call throws inside the try, so the request
					// ends as 1003 rather than 1002.
					if (resultData != null && resultData.code.equals("100")) {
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
}
