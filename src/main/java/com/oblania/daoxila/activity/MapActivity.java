/*
 * Lists places near the device's location and returns the address of the tapped one to the caller
 * as result code 220 with the extra "addr". Location results arrive through the MyLocationListener
 * callbacks after setLocationListener and init have run. A successful result fills the adapter
 * with a nearby search. A failure only shows a toast and leaves the list as it was.
 */
package com.oblania.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.MapListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.impl.MyLocationListener;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

/**
 * 地图选址：列出当前位置附近的地点，点击返回其地址（结果码220，键"addr"）
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, MyLocationListener {
	private LinearLayout back;
	private TextView title;
	private ListView listView;
	private MapListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		ExitApplication.getInstance().addActivity(this);
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("选择地址");
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.map_activity_list);
		adapter = new MapListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's own list, which is filled only in
				// getLocationSuccess, so it matches the rows currently drawn.
				PoiInfo bean = adapter.getAll().get(position);
				Intent intent = new Intent();
				intent.putExtra("addr", bean.address);
				// The result code and the "addr" key together are what the calling activity reads
				// in its result handling.
				setResult(220, intent);
				finish();
			}
		});
		// 定位后搜索附近地点
		setLocationListener(this);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	public void getLocationSuccess(BDLocation location) {
		SysPrintUtil.pt("附近地点搜索", location.getLatitude() + "==" + location.getLongitude());
		// The search result is given to the adapter together with the latitude and longitude from
		// this location.
		adapter.addList(PoiSearch.searchNearby("", location.getLatitude(), location.getLongitude()), false);
		// Redraws the ListView from the adapter's current data after addList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getLocationFail(BDLocation location) {
		// Only a toast is shown; rows from an earlier success stay on screen.
		ToastUtil.showToast(context, getResources().getString(R.string.location_fail), Toast.LENGTH_SHORT);
	}
}
