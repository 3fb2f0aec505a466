/*
 * Shows a food category screen: a header titled with a back button, above a grid of six cells that
 * each pair a drawable with a string resource. The back button closes the screen.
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
import com.oblania.daoxila.adapter.FoodScreenGridAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能: 美食分类
 */
public class FoodActivity extends Activity implements View.OnClickListener {

	private LinearLayout headLeft;
	private TextView headTitle;
	private Context context;
	private GridView gridView;
	private ScreenSize screenSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_activity);
		// Registers this screen in ExitApplication's activity list.
		ExitApplication.getInstance().addActivity(this);
		context = FoodActivity.this;
		initView();
	}

	private void initView() {
		screenSize=ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("美食");
		gridView = (GridView) findViewById(R.id.food_activity_grid);
		
		// The two arrays are paired by index, so they must keep the same length and order. The
		// loop runs to imgs.length, so a shorter strs would throw.
		int[] imgs = { R.drawable.xiaochi, R.drawable.chuancai, R.drawable.huoguo,
				R.drawable.haixian, R.drawable.xican,R.drawable.qita };
		int[] strs = { R.string.xiaochi, R.string.chuancai, R.string.huoguo,
				R.string.haixuan, R.string.xican,R.string.qita };
		// Each cell becomes a map with keys "img" and "name". The values are resource ids, not
		// loaded images or text, and FoodScreenGridAdapter reads them.
		List<Map<String,Integer>> list=new ArrayList<Map<String,Integer>>();
		for(int i=0;i<imgs.length;i++){
			Map<String,Integer> mmap=new HashMap<String,Integer>();
			mmap.put("img", imgs[i]);
			mmap.put("name", strs[i]);
			list.add(mmap);
		}
		// The screen width from ScreenSizeUtil goes to the adapter together with the constant 1.
		FoodScreenGridAdapter gridAdapter=new FoodScreenGridAdapter(context, list, screenSize.screenW,1);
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
