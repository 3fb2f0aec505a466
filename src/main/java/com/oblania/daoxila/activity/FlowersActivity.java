/*
 * Shows a grid of flower categories, each cell pairing an image with a text label, and closes when
 * the header's back area is tapped. The cell data is built locally as a list of maps and handed to
 * PropLeaseGridAdapter together with the screen width.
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
 * 鲜花
 */
public class FlowersActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private GridView gridView;
	private ScreenSize screenSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flowers_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView() {
		gridView = (GridView) findViewById(R.id.flowers_activity_grid);
		// Read before the adapter is built, because the adapter receives its width.
		screenSize = ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("鲜花");
		//适配器初始化
		int[] imgs = new int[]{R.drawable.meigui,R.drawable.baihe,R.drawable.xiangbing,R.drawable.kanglaixin,R.drawable.yujinxiang,R.drawable.qita};
		int[] strs = new int[]{R.string.meigui,R.string.baihe,R.string.xiangbing,R.string.kanglaixin,R.string.yujinxiang,R.string.qita};
		List<Map<String, Integer>> list = new ArrayList<>();
		Map<String, Integer> mmap = null;
		for (int i = 0; i < imgs.length; i++) {
			mmap = new HashMap<String, Integer>();
			mmap.put("img", imgs[i]);
			// Both map values are resource ids, not the label text or the image itself.
			mmap.put("name", strs[i]);
			list.add(mmap);
		}
		PropLeaseGridAdapter gridAdapter = new PropLeaseGridAdapter(this, list, screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		headLeft.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
