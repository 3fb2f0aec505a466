/*
 * Shows a static 修改密码 page whose only interaction is the header's left area, which closes the
 * screen. It registers itself with ExitApplication when created.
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

public class ChangePwdThreeActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout headLeft; // 左侧
	private TextView headTitle;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_three_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	/**
	 * Must run after setContentView, because the header views are looked up in that layout. A
	 * missing id there would make findViewById return null, and setText would then throw.
	 */
	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = ((TextView) findViewById(R.id.head_title));
		headTitle.setText("修改密码");
		headLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		}
	}
}
