/*
 * Callback that delivers a start string and an end string in one call.
 */
package com.oblania.daoxila.impl;

/**
 * 时间弹窗点击后进行回调
 * 
 * 
 */
public interface TimePopCallBack {

	void getTimeClick(String start, String end);
}
