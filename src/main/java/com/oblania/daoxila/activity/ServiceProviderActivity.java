/*
 * Shows a grid of nine image-and-label tiles and opens another screen when one is tapped, chosen
 * by the tile's position and by the integer "type" extra this activity was started with. initView
 * reads that type once. It then decides the header title, whether the close icon shows, and which
 * branch the item click listener takes. Type 1 checks the stored user and either starts login or
 * opens one of several release screens; any other value opens ServiceScreenActivity with a
 * service_type code. The header back area and the close icon both just finish the activity.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.PropLeaseGridAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProviderActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView cancelBtn;
	private GridView gridView;
	private LinearLayout headLeft;
	private TextView headTitle;
	private ScreenSize screenSize;
	/**
	 * Stays 0 when the intent carries no "type" extra; only the value 1 changes behaviour, every
	 * other value takes the same path as 0.
	 */
	private int type = 0;
	private UserBean userBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_provider_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
		}
		screenSize = ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);

		gridView = (GridView) findViewById(R.id.service_provider_activity_grid);
		cancelBtn = (ImageView) findViewById(R.id.service_provider_activity_cancel);
		if (type == 1) {
			headTitle.setText(getResources().getString(R.string.screening));
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			headTitle.setText(getResources().getString(R.string.fws));
			cancelBtn.setVisibility(View.GONE);
		}
		// imgs and strs are parallel arrays, so index i of each makes tile i; both must keep the
		// same length and order, because the position switches in the click listener depend on
		// that order.
		int[] imgs = { R.drawable.tongchou, R.drawable.siyi, R.drawable.sheyin,
				R.drawable.shexiang, R.drawable.huazhuang, R.drawable.zhufenche,
				R.drawable.hunche, R.drawable.changdi, R.drawable.hunlicehua };

		int[] strs = { R.string.tongchou, R.string.siyi, R.string.sheyin,
				R.string.shexiang, R.string.huazhuang, R.string.zhufenche,
				R.string.hunche, R.string.changdi, R.string.hunlicehua };

		// Each map holds the drawable id under "img" and the string resource id under "name"; the
		// adapter also gets the screen width, presumably to size the cells.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Integer> mmap = new HashMap<String, Integer>();
			mmap.put("img", imgs[i]);
			mmap.put("name", strs[i]);
			list.add(mmap);
		}
		PropLeaseGridAdapter gridAdapter = new PropLeaseGridAdapter(context,
				list, screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {

				if (type == 1) {
					userBean = UserInfoUtil.getUserInfo(context);
					// An empty user_id counts as not logged in, so login is started with request
					// code 200 instead of opening a release screen.
					if (userBean.user_id.equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("type", "login");
						startActivityForResult(intent, 200);
					} else {
						Intent intent = null;
						switch (position) {
							case 0:
								intent = new Intent(context, OverallDemandReleaseActivity.class);
								break;
							case 1:
								intent = new Intent(context, ReleaseMCDemandActivity.class);
								break;
							case 2:
								intent = new Intent(context, PhotographyNeedsReleaseActivity.class);
								// Positions 2 and 3 open the same screen and are told apart only
								// by the string extra "1" or "2"; positions 5 and 6 use the same
								// pattern with another screen.
								intent.putExtra("type", "1");
								break;
							case 3:
								intent = new Intent(context, PhotographyNeedsReleaseActivity.class);
								intent.putExtra("type", "2");
								break;
							case 4:
								intent = new Intent(context, ReleaseMakeupNeedsActivity.class);
								break;
							case 5:
								intent = new Intent(context, CarNeedsReleaseActivity.class);
								intent.putExtra("type", "1");
								break;
							case 6:
								intent = new Intent(context, CarNeedsReleaseActivity.class);
								intent.putExtra("type", "2");
								break;
							case 7:
								intent = new Intent(context, PublishSceneNeedsActivity.class);
								break;
							case 8:
								intent = new Intent(context, PublishPlanActivity.class);
								break;
						}
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, ServiceScreenActivity.class);
					// The service_type code is not simply position plus one: tile 0 sends "3",
					// tile 6 sends "2" and tile 8 sends "1". ServiceScreenActivity uses this code
					// for its title and for its filter button's visibility.
					String service_type = "";
					if (position == 0) {
						service_type = "3";
					} else if (position == 1) {
						service_type = "4";
					} else if (position == 2) {
						service_type = "6";
					} else if (position == 3) {
						service_type = "8";
					} else if (position == 4) {
						service_type = "5";
					} else if (position == 5) {
						service_type = "9";
					} else if (position == 6) {
						service_type = "2";
					} else if (position == 7) {
						service_type = "7";
					} else if (position == 8) {
						service_type = "1";
					}
					intent.putExtra("service_type", service_type);
					startActivity(intent);
				}
			}
		});

		// Both views finish the activity through onClick; the close icon can only be tapped in
		// type 1, since it is GONE otherwise.
		headLeft.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.service_provider_activity_cancel:
				finish();
				break;
			default:
				break;
		}

	}

}
