package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.PerWorksListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PerWorksBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情的作品标签：店铺的作品
 */
public class OtherPerWorksFragment extends Fragment implements XListView.IXListViewListener {

	private Context context;
	private String shop_id = "";

	private LinearLayout progressLinear;
	private XListView listView;
	private PerWorksListAdapter adapter;

	private boolean isLoad = false;
	private int page = 1;
	private String size = "10";
	private List<PerWorksBean> worksList;

	public OtherPerWorksFragment(String shop_id) {
		this.shop_id = shop_id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other_per_works_fragment, null);
		context = getActivity();
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.other_per_works_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new PerWorksListAdapter(context);
		listView.setAdapter(adapter);
		getListData();
		return view;
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getListData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getListData();
	}

	/**
	 * 网络通讯(店铺的作品)
	 */
	private void getListData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("type", "17"));
				list.add(new Parameter("shop_id", shop_id));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", size));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					worksList = JsonUtil.getPerWorksListData(jsonData);
					if (worksList != null && worksList.size() > 0) {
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
					listView.setPullLoadEnable(worksList.size() >= 10);
					adapter.addList(worksList, isLoad);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					listView.setPullLoadEnable(false);
					if (isLoad) {
						ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
					} else {
						adapter.addList(worksList, isLoad);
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
