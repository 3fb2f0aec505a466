/*
 * Connects the stored user to the RongIM chat service when the screen opens, and a button opens
 * the conversation list. After a successful connect it caches and sets the current user's id, name
 * and avatar URI, and turns on attaching that info to messages. Success and failure are each shown
 * as a toast and logged.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * IM通讯页
 */
public class TestActivity extends Activity {
	private Button but;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		initView();
	}

	private void initView() {
		but = (Button) findViewById(R.id.but);
		but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When RongIM has no instance the button does nothing.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversationList(TestActivity.this);
				}
			}
		});
		// The connection starts at creation, not on the button press, and uses the token from the
		// stored user.
		setImConnect(UserInfoUtil.getUserInfo(this));
	}

	// 连接Im
	private void setImConnect(final UserBean userBean) {
		RongIM.connect(userBean.token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String userId) {
				Toast.makeText(TestActivity.this, "IM连接成功", Toast.LENGTH_SHORT).show();
				SysPrintUtil.pt("IM连接成功", "");
				// The avatar URI is header_url appended to a fixed image host; the same value
				// feeds both the cache and the current user.
				RongIM.getInstance()
						.refreshUserInfoCache(new UserInfo(userBean.user_id, userBean.user_name, Uri
								.parse("http://images.example/" + userBean.header_url)));
				RongIM.getInstance().setCurrentUserInfo(
						new UserInfo(userBean.user_id, userBean.user_name, Uri
								.parse("http://images.example/" + userBean.header_url)));
				RongIM.getInstance().setMessageAttachedUserInfo(true);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(TestActivity.this, "IM连接失败", Toast.LENGTH_SHORT).show();
				SysPrintUtil.pt("IM连接失败错误码", "" + errorCode);
			}
		});
	}
}
