/*
 * Callback that passes one int to setStopData; the implementer decides its meaning.
 */
package com.oblania.daoxila.impl;

/**
 * 为了停止刷新传递的条目
 * 
 */
public interface HomeFreshStopCallBack {

	void setStopData(int type);
}
