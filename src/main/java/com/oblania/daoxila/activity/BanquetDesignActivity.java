/*
 * Shows a banquet-design screen. Its header title is first set from a string resource and then
 * passed, with the service_type extra, to BaseActivity's setTitleDataShow. The right header button
 * is hidden, so the back button is the only control handled here, and it just closes the screen.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;

public class BanquetDesignActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headTitle;
	private String service_type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banquet_design_activity);
		ExitApplication.getInstance().addActivity(BanquetDesignActivity.this);
		context = this;
		initView();

	}

	private void initView() {

		if (getIntent() != null) {
			// There is no empty-string fallback here: if the extra is missing, setTitleDataShow
			// receives null.
			service_type = getIntent().getStringExtra("service_type");
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.hunlicehua));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		
		headRight.setVisibility(View.GONE);

		setTitleDataShow(headTitle, service_type);

		headLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}

	}
}
