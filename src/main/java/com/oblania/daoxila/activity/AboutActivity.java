/*
 * Shows a static page with a titled header whose left button closes it. The activity registers
 * with ExitApplication, so that shared list can finish it along with the other screens.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

/**
 * 关于我们
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	private LinearLayout headLeft;
	private TextView headTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ExitApplication.getInstance().addActivity(this);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		// The title comes from a string resource, so it follows the app's resources rather than a
		// fixed literal.
		headTitle.setText(getResources().getString(R.string.account_about));
		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the header's left button is wired to this listener, so any other id falls through
		// the switch and does nothing.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}
}
