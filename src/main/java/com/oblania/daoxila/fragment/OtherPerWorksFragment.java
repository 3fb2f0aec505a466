/*
 * Paged list of a shop's works on the shared paging base. The request (type 17) sends shop_id,
 * page and size, and the parsed beans go to the works adapter.
 */
package com.oblania.daoxila.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.PerWorksListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PerWorksBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情的作品标签：店铺的作品
 */
public class OtherPerWorksFragment extends PagedListFragment<PerWorksBean> {

	private String shop_id = "";
	private PerWorksListAdapter adapter;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public OtherPerWorksFragment() {
	}

	/**
	 * shop_id is stored in the arguments as well, so the empty constructor used on recreation
	 * still gets it.
	 */
	public OtherPerWorksFragment(String shop_id) {
		this.shop_id = shop_id;
		Bundle args = new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before initList, which immediately starts a request that sends shop_id.
		shop_id = getArguments().getString("shop_id");
		View view = inflater.inflate(R.layout.other_per_works_fragment, null);
		adapter = new PerWorksListAdapter(getActivity());
		initList(view, R.id.other_per_works_fragment_listView, adapter);
		return view;
	}

	/**
	 * 网络通讯(店铺的作品)
	 */
	@Override
	protected List<PerWorksBean> getPageData() throws Exception {
		List<Parameter> list = new ArrayList<>();
		list.add(new Parameter("type", "17"));
		list.add(new Parameter("shop_id", shop_id));
		list.add(new Parameter("page", page + ""));
		list.add(new Parameter("size", size));
		String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
		SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
		return JsonUtil.getPerWorksListData(jsonData);
	}

	@Override
	protected void showList(List<PerWorksBean> list, boolean isLoad) {
		// Passes isLoad through so the adapter can tell a load-more page from a refreshed first
		// page.
		adapter.addList(list, isLoad);
		adapter.notifyDataSetChanged();
	}
}
