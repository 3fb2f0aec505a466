/*
 * Callback that passes a single int height to its implementer.
 */
package com.oblania.daoxila.impl;

/**
 * 传输首页item高度回调
 * 
 */
public interface HomeHeightCallBack {

	void setHeightData(int height);
}
