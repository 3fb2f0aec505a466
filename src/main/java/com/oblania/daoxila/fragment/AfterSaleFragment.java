package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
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
 * 商品售后：售后中的购买订单
 */
public class AfterSaleFragment extends Fragment implements XListView.IXListViewListener {

	private Context context;
	private UserBean userBean;
	private LinearLayout progressLinear;
	private XListView listView;
	private ArrayAdapter<String> adapter;
	private List<String> rows;
	private boolean isLoad = false;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.after_sale_fragment, null);
		context = getActivity();
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		listView = (XListView) view.findViewById(R.id.after_sale_fragment_listView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		getData();
		return view;
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getData();
	}

	/** 订单类别：1 购买 */
	protected String orderType() {
		return "1";
	}

	/** 每个订单一行 */
	protected List<String> rows(String jsonData) throws Exception {
		List<String> l = new ArrayList<String>();
		for (OrderStatBean bean : JsonUtil.getOrderStatData(jsonData)) {
			l.add(bean.shop_name + "  " + bean.title + "  ￥" + bean.allprice);
		}
		return l;
	}

	/**
	 * 网络通讯(售后订单)
	 */
	private void getData() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "52"));
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("page", page + ""));
				list.add(new Parameter("size", "10"));
				list.add(new Parameter("order_type", orderType()));
				list.add(new Parameter("order_status", "9"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					rows = rows(jsonData);
					msg.what = rows.size() > 0 ? 1001 : 1002;
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					msg.what = 1003;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				listView.setPullLoadEnable(rows.size() >= 10);
				if (!isLoad) {
					adapter.clear();
				}
				adapter.addAll(rows);
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				} else {
					adapter.clear();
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
			}
		}
	};
}
