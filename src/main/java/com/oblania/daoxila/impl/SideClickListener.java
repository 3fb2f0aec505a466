/*
 * Callback that passes the int position of a clicked item to its implementer.
 */
package com.oblania.daoxila.impl;

/**
 * 右侧数据点击的回调
 * 
 * 
 */
public interface SideClickListener {

	void itemClick(int position);
}
