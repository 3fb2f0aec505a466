/*
 * Shows a comment list for an order. It reads the order_id extra, wires the back button to finish,
 * and fills a CommentListAdapter with five BaseBean rows built locally, whose titles end in 0
 * through 4.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CommentListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private XListView listView;
	private String order_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if(getIntent() !=null){
			// Keeps the empty default only when there is no intent; if the extra is absent,
			// getStringExtra returns null.
			order_id = getIntent().getStringExtra("order_id");
		}
		
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("评论");
		headLeft.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.comment_activity_listView);
		List<BaseBean> list = new ArrayList<BaseBean>();
		for (int i = 0; i < 5; i++) {
			BaseBean baseBean = new BaseBean();
			baseBean.title = "张三" + i;
			list.add(baseBean);
		}
		CommentListAdapter adapter = new CommentListAdapter(context);
		listView.setAdapter(adapter);
		// Rows are added after setAdapter, so notifyDataSetChanged is what makes them appear.
		adapter.addList(list);
		adapter.notifyDataSetChanged();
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
