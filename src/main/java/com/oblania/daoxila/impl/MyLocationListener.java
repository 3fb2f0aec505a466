/*
 * Callback that receives a Baidu BDLocation, with separate success and failure methods.
 */
package com.oblania.daoxila.impl;

import com.baidu.location.BDLocation;

/**
 * 百度定位返回数据回调
 * 
 */
public interface MyLocationListener {

	void getLocationSuccess(BDLocation location);

	void getLocationFail(BDLocation location);
}
