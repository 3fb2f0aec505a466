/*
 * Callback with one method and no arguments, signalling a click to its implementer.
 */
package com.oblania.daoxila.impl;

/**
 * 购物车点击接口
 * 
 * 
 */
public interface ShopCarClickListener {

	void getClick();
}
