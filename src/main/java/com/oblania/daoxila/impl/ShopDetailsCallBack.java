/*
 * Callback that passes a boolean click flag and an int position together.
 */
package com.oblania.daoxila.impl;

/**
 * 关闭或开启子菜单
 * 
 */
public interface ShopDetailsCallBack {

	void getShopDetailsClickListener(boolean isClick, int position);
}
