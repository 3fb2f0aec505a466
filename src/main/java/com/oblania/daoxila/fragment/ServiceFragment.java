/*
 * Paged list of services for one service_type, shown inside the service screen activity. The
 * constructor that takes the activity registers this fragment for the activity's sort clicks and
 * filter results; each callback changes the request fields and calls onRefresh, so the list
 * restarts from page 1. type picks a plain listing (request type 3) or a filtered search (request
 * type 4 with price range, level and mark), together with the matching parser. Tapping a row opens
 * the service detail screen with that bean and the service type.
 */
package com.oblania.daoxila.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ServiceDetailsActivity;
import com.oblania.daoxila.activity.ServiceScreenActivity;
import com.oblania.daoxila.adapter.ServiceListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.impl.ServiceScreenCallBack;
import com.oblania.daoxila.impl.ServiceScreenListener;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表碎片(服务筛选页的第一个标签)：按排序方式和筛选条件列出某类服务
 */
public class ServiceFragment extends PagedListFragment<ServiceListBean> implements ServiceScreenCallBack,
		ServiceScreenListener {

	private String service_type = "";
	/**
	 * 1 普通列表，2 按筛选条件查询
	 */
	private int type = 1;
	/**
	 * 排序：0 默认，1 价格，2 收藏，3 评价
	 */
	private String choose_type = "0";
	/**
	 * Filter fields; they are sent only when type is 2.
	 */
	private String start_price = "", end_price = "", level = "0", mark = "";

	private ServiceListAdapter adapter;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public ServiceFragment() {
	}

	/**
	 * The values go into the arguments as well as the fields, so onCreateView can read them back
	 * after the system recreates the fragment.
	 */
	public ServiceFragment(ServiceScreenActivity activity, String service_type, int type) {
		this.service_type = service_type;
		this.type = type;
		Bundle args = new Bundle();
		args.putString("service_type", service_type);
		args.putInt("type", type);
		setArguments(args);
		activity.setServiceScreenCallBack(this);
		activity.setPosClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloaded from the arguments because a recreated fragment has come through the empty
		// constructor.
		service_type = getArguments().getString("service_type");
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.service_fragment, null);
		adapter = new ServiceListAdapter(getActivity());
		initList(view, R.id.service_fragment_listView, adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ServiceDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The list position is one higher than the adapter index: the first row arrives as
				// position 1 and maps to item 0.
				bundle.putSerializable("bean", adapter.getAll().get(position - 1));
				intent.putExtras(bundle);
				intent.putExtra("service_type", service_type);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 排序弹窗选中的位置：价格、收藏、评价、默认
	 */
	@Override
	public void setClickPos(int pos) {
		// pos must be 0 to 3; for example pos 0 selects "1" (price), and pos 3 selects "0"
		// (default).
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
		// Restarts from page 1, so the results for the new criteria replace the current list.
		onRefresh();
	}

	/**
	 * 网络通讯(服务列表；筛选后按条件查询)
	 */
	@Override
	protected List<ServiceListBean> getPageData() throws Exception {
		List<Parameter> list = new ArrayList<>();
		// Filtered search uses request type 4, and the plain listing uses type 3.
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
		String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
		SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
		// Each request type's reply is read by its own parser.
		return type == 2 ? JsonUtil.getServiceData1(jsonData) : JsonUtil.getServiceData(jsonData);
	}

	@Override
	protected void showList(List<ServiceListBean> list, boolean isLoad) {
		adapter.addList(list, isLoad);
		adapter.notifyDataSetChanged();
	}
}
