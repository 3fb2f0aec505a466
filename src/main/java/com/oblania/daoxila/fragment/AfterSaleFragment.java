/*
 * Paged list of the signed-in user's orders with status 9, each shown as one text line. The
 * request (type 52) sends the user id, page, size, the order category from orderType and
 * order_status 9, and rows turns the reply into display strings. orderType and rows are the two
 * hooks a subclass overrides to list another order category with its own line format.
 */
package com.oblania.daoxila.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品售后：售后中的购买订单
 */
public class AfterSaleFragment extends PagedListFragment<String> {

	private UserBean userBean;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.after_sale_fragment, null);
		// Read before initList because initList starts the first request at once, and that request
		// reads userBean.user_id.
		userBean = UserInfoUtil.getUserInfo(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		initList(view, R.id.after_sale_fragment_listView, adapter);
		// initList turned load-more on; this turns it off, but the base handler turns it back on
		// whenever a reply brings 10 or more rows.
		listView.setPullLoadEnable(false);
		return view;
	}

	/** 订单类别：1 购买 */
	protected String orderType() {
		// The subclass for service orders returns "3" here.
		return "1";
	}

	/** 每个订单一行 */
	protected List<String> rows(String jsonData) throws Exception {
		List<String> l = new ArrayList<String>();
		for (OrderStatBean bean : JsonUtil.getOrderStatData(jsonData)) {
			// One line per order, for example shop "S", title "T" and allprice 25 give "S  T
			// ￥25".
			l.add(bean.shop_name + "  " + bean.title + "  ￥" + bean.allprice);
		}
		return l;
	}

	/**
	 * 网络通讯(售后订单)
	 */
	@Override
	protected List<String> getPageData() throws Exception {
		List<Parameter> list = new ArrayList<Parameter>();
		list.add(new Parameter("type", "52"));
		list.add(new Parameter("user_id", userBean.user_id));
		list.add(new Parameter("page", page + ""));
		list.add(new Parameter("size", size));
		list.add(new Parameter("order_type", orderType()));
		// The status is fixed; only the category varies between subclasses.
		list.add(new Parameter("order_status", "9"));
		String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
		SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
		return rows(jsonData);
	}

	@Override
	protected void showList(List<String> list, boolean isLoad) {
		if (!isLoad) {
			// A refresh empties the list first, while a load-more only appends to it.
			adapter.clear();
		}
		adapter.addAll(list);
	}
}
