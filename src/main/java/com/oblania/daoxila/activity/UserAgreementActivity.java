/*
 * Shows the user agreement screen with a header title and a back button that closes it. initView
 * looks up the header views and the WebView and wires the back click to onClick.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

/**
 * 用户协议
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener{
	private Context context;
	
	private LinearLayout headLeft;
	private TextView headTitle;
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView(){
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("用户协议");
		
		webView = (WebView) findViewById(R.id.user_agreement_activity_web);
		
		headLeft.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the header back button is registered, so every other id falls to default.
		switch (v.getId()) {
		case R.id.head_left://返回键
			this.finish();
			break;
		default:
			break;
		}
		
	}
}
