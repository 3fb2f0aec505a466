/*
 * Groups a category's id, name and times with its list of ScreenTypeBean options.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 产品是否出租(1是否) 是否出售(2出售)租(111)售(222)展示的精确筛选条件实体类
 * 
 */
public class ScreenTypeDataBean {

	/** 分类 */
	public String name = "";
	/** id */
	public String id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/**
	 * Integer position, defaulting to 0.
	 */
	public int pos = 0;
	/**
	 * This list is null until it is assigned.
	 */
	public List<ScreenTypeBean> screenTypeBeanList;
}
