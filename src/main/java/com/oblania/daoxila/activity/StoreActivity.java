/*
 * Shows a list of favourite stores with a header whose back button closes the screen. initView
 * builds the rows itself from a fixed store name plus an index and hands them to StoreListAdapter;
 * nothing is loaded from the network or storage.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.StoreListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的店铺
 */
public class StoreActivity extends Activity implements View.OnClickListener{
	private Context context;
	
	private LinearLayout headLeft;
	private TextView headTitle;
	
	private XListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView(){
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("收藏的店铺");
		
		listView = (XListView) findViewById(R.id.store_activity_listView);
		List<BaseBean> list = new ArrayList<BaseBean>();
		// The titles end in 0 through 4, so the list always has exactly five rows.
		for(int i=0;i<5;i++){
			BaseBean bean = new BaseBean();
			bean.title = "鲜花铺子旗舰店" + i;
			list.add(bean);
		}
		StoreListAdapter adapter = new StoreListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		
		// Only the back button is registered, so onClick handles no other id.
		headLeft.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回键
			this.finish();
			break;
		default:
			break;
		}
		
	}
}
