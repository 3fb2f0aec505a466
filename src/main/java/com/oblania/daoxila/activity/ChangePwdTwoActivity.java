/*
 * Shows a 修改密码 step page with two controls: a header back area that closes it, and a next button
 * that opens ChangePwdThreeActivity on top, leaving this screen in the back stack. No input is
 * read or sent before moving on.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

public class ChangePwdTwoActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout headLeft; // 左侧
	private TextView headTitle;
	private Context context;
	private Button nextBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_two_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = ((TextView) findViewById(R.id.head_title));
		headTitle.setText("修改密码");
		nextBtn = (Button) findViewById(R.id.change_pwd_two_activity_next);
		headLeft.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		case R.id.change_pwd_two_activity_next:
			// Started with startActivity rather than for a result, so closing the next screen
			// returns here with nothing changed.
			startActivity(new Intent(context, ChangePwdThreeActivity.class));
			break;
		}
	}
}
