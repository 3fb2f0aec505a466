package com.oblania.daoxila.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.adapter.ShopListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表碎片(服务筛选页的第二个标签)：提供某类服务的店铺
 */
public class ShopFragment extends Fragment implements XListView.IXListViewListener {

	private Context context;
	private String service_type = "";

	private LinearLayout progressLinear;
	private XListView listView;
	private ShopListAdapter adapter;

	private boolean isLoad = false;
	private int page = 1;
	private String size = "10";
	private List<ShopInfoBean> shopList;

	public ShopFragment(String service_type) {
		this.service_type = service_type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_fragment, null);
		context = getActivity();
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.shop_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ShopListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShopDetailsActivity.class);
				intent.putExtra("shop_id", adapter.getAll().get(position - 1).shop_id);
				startActivity(intent);
			}
		});
		getShopData();
		return view;
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getShopData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getShopData();
	}

	/**
	 * 网络通讯(店铺列表)
	 */
	private void getShopData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("type", "8"));
				list.add(new Parameter("service_type", service_type));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", size));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					shopList = JsonUtil.geShopData(jsonData);
					if (shopList != null && shopList.size() > 0) {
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
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
				case 1001:
					listView.setPullLoadEnable(shopList.size() >= 10);
					adapter.addList(shopList, isLoad);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					listView.setPullLoadEnable(false);
					if (isLoad) {
						ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
					} else {
						adapter.addList(shopList, isLoad);
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
					}
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	};
}
