/*
 * Shows the user's collected shops in a pull-to-refresh list, fetched only after a location fix
 * arrives. getLocationSuccess stores latitude and longitude and calls getCollectionShopData.
 * Refresh resets to page 1 and load-more advances the page, and both call the same method. That
 * method posts a type 51 request on a worker thread and passes a result code to mchandler on the
 * main thread. The handler hides the progress bar, stops both list animations, and either replaces
 * or appends rows according to isLoad.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CollectionShopListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CollectionShopBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.MyLocationListener;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商家   type    51
 */
public class CollectionShopActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, MyLocationListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout progressLinear;
	private UserBean userBean;
	private XListView listView;
	private CollectionShopListAdapter adapter;
	private List<CollectionShopBean> collectionList;
	/**
	 * Page number sent to the server; starts at 1, is reset to 1 by onRefresh, raised by
	 * onLoadMore and lowered again when that load fails.
	 */
	private int page = 1;
	/**
	 * Sent as the size parameter; mchandler compares result counts against 10, so the two must
	 * stay equal for the load-more toggle to work.
	 */
	private String size = "10";
	/**
	 * True while the pending request is a load-more, so the handler appends rows and undoes the
	 * page increment on failure; false means the result replaces the list.
	 */
	private boolean isLoad = false;
	
	/**
	 * Sent with every request and left at 0 until getLocationSuccess fills them, which is why the
	 * first fetch waits for a fix.
	 */
	private double latitude = 0;
	private double longitude = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_shop_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		init();
		initView();
	}

	private void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.collection_shop));

		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.collection_shop_activity_listView);
		// Load-more stays off until a full page of 10 arrives, so a short first page never offers
		// another.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CollectionShopListAdapter(context);
		listView.setAdapter(adapter);
		
		headLeft.setOnClickListener(this);
		
		// 定位成功后才加载数据
		setLocationListener(this);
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
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getCollectionShopData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getCollectionShopData();
	}

	/**
	 * Created on the main thread, so messages run there and view updates are allowed; codes 1001,
	 * 1002 and 1003 come from getCollectionShopData.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				collectionList = (List<CollectionShopBean>) msg.obj;
				// A page with fewer than 10 items is taken as the last; e.g. 7 rows disables
				// load-more, while exactly 10 enables it even if the next page turns out empty.
				if (collectionList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(collectionList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				collectionList = (List<CollectionShopBean>) msg.obj;
				listView.setPullLoadEnable(false);
				// An empty load-more only reports that nothing is left; an empty refresh still
				// hands the result to the adapter with isLoad false.
				if(isLoad){
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT);
				} else {
					adapter.addList(collectionList, isLoad);
					adapter.notifyDataSetChanged();
				}
				
				break;
			case 1003:
				// Undo the increment from onLoadMore so the next attempt asks for the same page
				// again.
				if (isLoad) {
					page--;
				}
				// The failure toast tells lost connectivity apart from a server or parsing error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

	/**
	 * 获取收藏商家数据
	 */
	private void getCollectionShopData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page and the coordinates are read here on the worker thread, so the request uses
				// their values at the time the thread runs.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "51"));
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", size));
				list.add(new Parameter("latitude", latitude + ""));
				list.add(new Parameter("longitude", longitude + ""));
				try {
					String json = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					List<CollectionShopBean> data = JsonUtil.getCollectionShopData(json);
					msg.obj = data;

					// Null and empty parse results both map to 1002, the no-data path; any
					// exception, including one from the parser, maps to 1003.
					if (data != null && data.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void getLocationSuccess(BDLocation location) {
		// Each successful fix stores the new coordinates and fetches again with the current page
		// and isLoad values.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		getCollectionShopData();
	}

	@Override
	public void getLocationFail(BDLocation location) {
		// No fetch happens on failure, so the progress bar stays visible until a later fix or a
		// pull-to-refresh.
		ToastUtil.showToast(context, getResources().getString(R.string.location_fail),
				Toast.LENGTH_SHORT);
	}
}
