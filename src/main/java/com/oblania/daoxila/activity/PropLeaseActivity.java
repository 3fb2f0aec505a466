/*
 * Builds a fixed six-item grid of image and text resource IDs for the prop-lease screen and hands
 * it to PropLeaseGridAdapter along with the screen width. onCreate registers the activity with
 * ExitApplication and then calls initView, which needs context set first because both the
 * screen-size lookup and the adapter use it. The only click handled is the header's left area,
 * which closes the screen.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.PropLeaseGridAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：道具租赁
 */
public class PropLeaseActivity extends Activity implements View.OnClickListener{
	private Context context;
	private ScreenSize screenSize = null;

	private LinearLayout headLeft;
	private TextView headTitle;
	private GridView gridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prop_lease_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView() {
		screenSize = ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("道具租赁");
		gridView = (GridView) findViewById(R.id.prop_lease_activity_grid);
		// imgs and strs are paired by index, so they must keep the same length and order; a
		// shorter strs would throw ArrayIndexOutOfBoundsException inside the loop below.
		int [] imgs ={R.drawable.lifu,R.drawable.sheyin,R.drawable.shexiang,
					  R.drawable.dengguang,R.drawable.gongmen,R.drawable.qita};
		int [] strs ={R.string.lifu,R.string.sheyin,R.string.shexiang,R.string.dengguang,R.string.gongmen,R.string.qita};
		List<Map<String, Integer>> list = new ArrayList<Map<String,Integer>>();
		for (int i = 0; i < imgs.length; i++) {
			// Each map holds resource IDs, not loaded images or text, under the keys "img" and
			// "name", one map per grid cell.
			Map<String, Integer> mmap=new HashMap<String, Integer>();
		    mmap.put("img", imgs[i]);
		    mmap.put("name", strs[i]);
		    list.add(mmap);
		}
		PropLeaseGridAdapter gridAdapter = new PropLeaseGridAdapter(context, list, screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		headLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}
}
