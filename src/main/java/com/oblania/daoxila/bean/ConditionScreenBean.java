package com.oblania.daoxila.bean;

/**
 * 条件筛选实体类
 *
 */
public class ConditionScreenBean {
	/** 筛选类型 */
	public String type = "";
	/** 筛选条件 */
	public String name = "";
	/** 是否选中 **/
	public boolean isClick = false;
}
