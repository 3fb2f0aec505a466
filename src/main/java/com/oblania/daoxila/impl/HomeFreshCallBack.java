/*
 * Callback that passes one boolean through setClickType to its implementer.
 */
package com.oblania.daoxila.impl;

/**
 * 传递刷新状态的回调
 * 
 */
public interface HomeFreshCallBack {

	void setClickType(boolean type);
}
