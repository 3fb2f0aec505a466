/*
 * A menu screen for password changes. The back button finishes it, and the login-password row and
 * the pay-password row both start ChangePwdTwoActivity with the same intent carrying no extras.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

/**
 * 描述：修改密码界面
 * */
public class ChangePwdActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout headLeft;
	private TextView headTitle;
	
	private RelativeLayout loginPwd,payPwd;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("修改密码");
		loginPwd = (RelativeLayout) findViewById(R.id.change_pwd_activity_login_pwd);
		payPwd = (RelativeLayout) findViewById(R.id.change_pwd_activity_pay_pwd);
		
		headLeft.setOnClickListener(this);
		loginPwd.setOnClickListener(this);
		payPwd.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		case R.id.change_pwd_activity_login_pwd://修改登录密码
			// Identical to the pay-password branch below: nothing in the intent tells the next
			// screen which row was tapped.
			intent =new Intent(context, ChangePwdTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.change_pwd_activity_pay_pwd://修改支付密码
			intent =new Intent(context, ChangePwdTwoActivity.class);
			startActivity(intent);
			break;
		default:break;
		}
	}
}
