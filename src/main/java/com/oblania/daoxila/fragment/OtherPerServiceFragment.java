/*
 * Paged list of the services one shop offers, built on the shared paging base. The request (type
 * 15) sends shop_id, page and size, and the parsed beans go to the service product adapter.
 */
package com.oblania.daoxila.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ServiceProductListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ShopServiceBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情的服务标签：店铺提供的服务
 */
public class OtherPerServiceFragment extends PagedListFragment<ShopServiceBean> {

	private String shop_id = "";
	private ServiceProductListAdapter adapter;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public OtherPerServiceFragment() {
	}

	/**
	 * The fm argument is not kept; shop_id is stored in the arguments so onCreateView can recover
	 * it after the system recreates the fragment.
	 */
	public OtherPerServiceFragment(FragmentManager fm, String shop_id) {
		this.shop_id = shop_id;
		Bundle args = new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before initList because initList starts the first request, and that request sends
		// shop_id.
		shop_id = getArguments().getString("shop_id");
		View view = inflater.inflate(R.layout.other_per_service_fragment, null);
		adapter = new ServiceProductListAdapter(getActivity());
		initList(view, R.id.other_per_service_fragment_listView, adapter);
		return view;
	}

	/**
	 * 网络通讯(店铺的服务)
	 */
	@Override
	protected List<ShopServiceBean> getPageData() throws Exception {
		List<Parameter> list = new ArrayList<>();
		list.add(new Parameter("type", "15"));
		list.add(new Parameter("shop_id", shop_id));
		list.add(new Parameter("page", page + ""));
		list.add(new Parameter("size", size));
		String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
		SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
		return JsonUtil.getServiceListData(jsonData);
	}

	@Override
	protected void showList(List<ShopServiceBean> list, boolean isLoad) {
		// isLoad is passed through so the adapter knows whether this page follows the rows already
		// shown.
		adapter.addList(list, isLoad);
		adapter.notifyDataSetChanged();
	}
}
