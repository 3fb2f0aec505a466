package com.oblania.daoxila.bean;

/**
 * 车色数据类
 *
 */
public class CarColorBean {

	/** id */
	public String id = "";
	/** 车色名称 */
	public String color_name = "";
}
