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
import com.oblania.daoxila.activity.ServiceDetailsActivity;
import com.oblania.daoxila.activity.ServiceScreenActivity;
import com.oblania.daoxila.adapter.ServiceListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.impl.ServiceScreenCallBack;
import com.oblania.daoxila.impl.ServiceScreenListener;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表碎片(服务筛选页的第一个标签)：按排序方式和筛选条件列出某类服务
 */
public class ServiceFragment extends Fragment implements XListView.IXListViewListener,
		ServiceScreenCallBack, ServiceScreenListener {

	private Context context;
	private String service_type = "";
	/**
	 * 1 普通列表，2 按筛选条件查询
	 */
	private int type = 1;
	/**
	 * 排序：0 默认，1 价格，2 收藏，3 评价
	 */
	private String choose_type = "0";
	private String start_price = "", end_price = "", level = "0", mark = "";

	private LinearLayout progressLinear;
	private XListView listView;
	private ServiceListAdapter adapter;

	private boolean isLoad = false;
	private int page = 1;
	private String size = "10";
	private List<ServiceListBean> serviceList;

	public ServiceFragment(ServiceScreenActivity activity, String service_type, int type) {
		this.service_type = service_type;
		this.type = type;
		activity.setServiceScreenCallBack(this);
		activity.setPosClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_fragment, null);
		context = getActivity();
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(R.id.service_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ServiceListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ServiceDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", adapter.getAll().get(position - 1));
				intent.putExtras(bundle);
				intent.putExtra("service_type", service_type);
				startActivity(intent);
			}
		});
		getServiceData();
		return view;
	}

	/**
	 * 排序弹窗选中的位置：价格、收藏、评价、默认
	 */
	@Override
	public void setClickPos(int pos) {
		String[] types = { "1", "2", "3", "0" };
		choose_type = types[pos];
		onRefresh();
	}

	/**
	 * 筛选条件页返回的条件
	 */
	@Override
	public void setCallBackData(String service_type, String start_price, String end_price, String level,
			String mark, String choose_type, int type) {
		this.service_type = service_type;
		this.start_price = start_price;
		this.end_price = end_price;
		this.level = level;
		this.mark = mark;
		this.choose_type = choose_type;
		this.type = type;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getServiceData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getServiceData();
	}

	/**
	 * 网络通讯(服务列表；筛选后按条件查询)
	 */
	private void getServiceData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("type", type == 2 ? "4" : "3"));
				list.add(new Parameter("service_type", service_type));
				list.add(new Parameter("choose_type", choose_type));
				if (type == 2) {
					list.add(new Parameter("start_price", start_price));
					list.add(new Parameter("end_price", end_price));
					list.add(new Parameter("level", level));
					list.add(new Parameter("mark", mark));
				}
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", size));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					serviceList = type == 2 ? JsonUtil.getServiceData1(jsonData) : JsonUtil.getServiceData(jsonData);
					if (serviceList != null && serviceList.size() > 0) {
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
					listView.setPullLoadEnable(serviceList.size() >= 10);
					adapter.addList(serviceList, isLoad);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					listView.setPullLoadEnable(false);
					if (isLoad) {
						ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
					} else {
						adapter.addList(serviceList, isLoad);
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
