/*
 * Shows a details screen with a fixed title and a back button. It registers itself with
 * ExitApplication's activity list, and its only action is finishing when the header's left area is
 * tapped.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

public class PostDetailsActivity extends Activity implements View.OnClickListener {
	
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_details_activity);
		ExitApplication.getInstance().addActivity(this);//栈内管理
		context = this;
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		// The title is a literal string set in code, not one read from string resources.
		headTitle.setText("详情");
		headLeft.setOnClickListener(this);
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
		default:
			break;
		}
	}
	

}
