/*
 * Paged list of shops that offer one service_type. The request (type 8) sends the service type,
 * page and size, and a tapped row opens the shop detail screen with that shop's shop_id.
 */
package com.oblania.daoxila.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.adapter.ShopListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表碎片(服务筛选页的第二个标签)：提供某类服务的店铺
 */
public class ShopFragment extends PagedListFragment<ShopInfoBean> {

	private String service_type = "";
	private ShopListAdapter adapter;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public ShopFragment() {
	}

	/**
	 * service_type is stored in the arguments so the empty constructor used on recreation still
	 * gets it.
	 */
	public ShopFragment(String service_type) {
		this.service_type = service_type;
		Bundle args = new Bundle();
		args.putString("service_type", service_type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before initList, whose first request sends service_type.
		service_type = getArguments().getString("service_type");
		View view = inflater.inflate(R.layout.shop_fragment, null);
		adapter = new ShopListAdapter(getActivity());
		initList(view, R.id.shop_fragment_listView, adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShopDetailsActivity.class);
				// Shifted by one, like the other lists here: position 1 is the first shop in the
				// adapter.
				intent.putExtra("shop_id", adapter.getAll().get(position - 1).shop_id);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 网络通讯(店铺列表)
	 */
	@Override
	protected List<ShopInfoBean> getPageData() throws Exception {
		List<Parameter> list = new ArrayList<>();
		list.add(new Parameter("type", "8"));
		list.add(new Parameter("service_type", service_type));
		list.add(new Parameter("page", page + ""));
		list.add(new Parameter("size", size));
		String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
		SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
		return JsonUtil.geShopData(jsonData);
	}

	@Override
	protected void showList(List<ShopInfoBean> list, boolean isLoad) {
		adapter.addList(list, isLoad);
		adapter.notifyDataSetChanged();
	}
}
