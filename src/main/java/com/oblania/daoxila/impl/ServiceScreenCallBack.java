/*
 * Callback that delivers six location Strings plus an int type code in a single call.
 */
package com.oblania.daoxila.impl;

/**
 * 传递筛选地点的回调
 * 
 * 
 */
public interface ServiceScreenCallBack {

	void setCallBackData(final String proviceName, final String cityName, final String disBeanName,
			final String townBeanName, final String communityBeanName, String barBeanBundle, final int BDtype);
}
