/*
 * Holds a selection flag and a count string for one entry.
 */
package com.oblania.daoxila.bean;

public class PopBean {
	
	/** 本地选中状态 **/
	public boolean isClick = false;
	/** 购物车显示数量 **/
	public String numStr ;
}
