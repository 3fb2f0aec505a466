/*
 * Callback with one method, getNumClick, which takes no arguments and signals a click.
 */
package com.oblania.daoxila.impl;

/**
 * 购物车数量点击接口
 * 
 * 
 */
public interface ShopCarNumClickListener {

	void getNumClick();
}
