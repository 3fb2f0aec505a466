/*
 * Paged list of hot recommended services in an XListView with pull-to-refresh, plus load-more
 * while full pages keep arriving. onRefresh resets to page 1 and onLoadMore moves to the next
 * page. Both call geHotProductData, which posts the page and a size of 10 from a worker thread.
 * The parsed list reaches mchandler tagged with arg1 (1 for load-more) and arg2 (the requested
 * page). The handler hides the spinner and stops both pull animations. It then hands the data to
 * the adapter, or steps page back when a load-more returns nothing or fails.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.MallListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HotProductListActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {
	private Context context;
	private LinearLayout headLeft, headRight,progressLinear;
	private TextView headTitle;
	private XListView listView;
	private MallListAdapter adapter;
	/**
	 * 1-based page number. It is raised before a load-more is sent and lowered again if that
	 * load-more yields nothing.
	 */
	private int page = 1;
	private String size = "10";
	/**
	 * Mode of the latest request. The handler uses the mode carried in the message instead,
	 * because a later pull can change this field before the reply arrives.
	 */
	private boolean isLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_product_list_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		headTitle.setText(getResources().getString(R.string.hot_tj));
		
		progressLinear=(LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		
		listView = (XListView) findViewById(R.id.hot_product_list_activity_listView);
		// Load-more stays off until a full page of 10 arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new MallListAdapter(context);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);

		geHotProductData();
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
		geHotProductData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		geHotProductData();
	}

	/**
	 * 获取热门推广服务列表数据
	 */
	private void geHotProductData() {
		// Copies mode and page so the message reports what was actually requested. For example,
		// after a load-more for page 3, a refresh can reset page to 1 before the page-3 reply
		// arrives.
		final boolean load = isLoad;
		final int reqPage = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = load ? 1 : 0;
				msg.arg2 = reqPage;
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "5"));
				list.add(new Parameter("page", reqPage + ""));
				list.add(new Parameter("size", size));

				try {
					String json = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					List<ServiceListBean> data = JsonUtil.getRecommendData(json);
					// Set before the size check so the empty branch can also pass the list,
					// possibly null, to the adapter.
					msg.obj = data;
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

	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			boolean isLoad = msg.arg1 == 1;
			@SuppressWarnings("unchecked")
			List<ServiceListBean> recommendList = (List<ServiceListBean>) msg.obj;
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				// Fewer than 10 items means the last page, so load-more turns off. Exactly 10
				// keeps it on, and if nothing follows, the next load returns 1002.
				if (recommendList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// isLoad tells addList whether this page comes from a load-more or a refresh.
				adapter.addList(recommendList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				if (isLoad) {
					// The step back applies only if page has not moved since the request. For
					// example, when page 3 comes back empty, page returns to 2, so the next
					// load-more asks for 3 again. If a refresh has reset page to 1 in the
					// meantime, 1 != 3 and page is left alone.
					if (page == msg.arg2) {
						page--;
					}
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT);
				} else {
					// An empty first page is still handed to the adapter as a refresh, along with
					// a no-data toast.
					adapter.addList(recommendList, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(R.string.no_data),
							Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				// A failed load-more rolls the page back under the same rule as an empty one.
				if (isLoad && page == msg.arg2) {
					page--;
				}
				// Connectivity decides which message shows: network_error when offline, data_error
				// when the network is up but the request or parsing failed.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

}
