/*
 * Filter entry with an int name id, a string id defaulting to "0" and a selection flag.
 */
package com.oblania.daoxila.bean;

/**
 * 基础筛选类
 * 
 */
public class ScreenBean {

	/** 筛选条目 */
	public int nameId = 0;
	/** id */
	public String id = "0";
	public boolean isClick = false;
}
