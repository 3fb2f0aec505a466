/*
 * Displays one child account passed in as the serializable "bean" extra, showing its account, user
 * name and password, and offers an edit action in the header. Editing opens
 * EditChildAccountActivity with the same bean under request code 210. When that returns result
 * code 250, this screen reports result 220 to its caller and closes, which makes
 * ChildAccountMangerActivity reload its list.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.ChildAccountBean;

public class ChildAccountInfoActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headRightText;
	private TextView headTile;
	private Context context;
	private TextView account, nick, pwd;
	private ChildAccountBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_account_info_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			// If the extra is absent, bean stays null, the three text fields keep their layout
			// text, and the edit action passes a null bean on.
			bean = (ChildAccountBean) getIntent().getSerializableExtra("bean");
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTile = (TextView) findViewById(R.id.head_title);
		headTile.setText("子账户详情");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("编辑");
		account = (TextView) findViewById(R.id.add_child_account_activity_acc);
		nick = (TextView) findViewById(R.id.add_child_account_activity_nick);
		pwd = (TextView) findViewById(R.id.add_child_account_activity_pwd);

		if (bean != null) {
			account.setText(bean.account);
			nick.setText(bean.user_name);
			pwd.setText(bean.password);
		}
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(context,
					EditChildAccountActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, 210);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as backing out of the editor, leaves this screen open with the
		// old values still shown.
		if (requestCode == 210 && resultCode == 250) {
			setResult(220, new Intent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
