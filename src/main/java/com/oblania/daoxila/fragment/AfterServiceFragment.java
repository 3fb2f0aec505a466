/*
 * Same layout, request and adapter as the purchase after-sale list, but it asks for order category
 * 3 and formats each service order as user name, address and price.
 */
package com.oblania.daoxila.fragment;

import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务售后：售后中的服务订单
 */
public class AfterServiceFragment extends AfterSaleFragment {

	@Override
	protected String orderType() {
		// Replaces "1" in the request that getPageData builds in the parent.
		return "3";
	}

	@Override
	protected List<String> rows(String jsonData) throws Exception {
		List<String> l = new ArrayList<String>();
		for (ServiceOrderBean bean : JsonUtil.getServiceOrderData(jsonData)) {
			// For example user "U", address "A" and price 80 give "U  A  ￥80".
			l.add(bean.user_name + "  " + bean.address + "  ￥" + bean.price);
		}
		return l;
	}
}
