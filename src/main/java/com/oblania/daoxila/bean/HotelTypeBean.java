package com.oblania.daoxila.bean;

/**
 * 酒店分类实体类
 * 
 */
public class HotelTypeBean {
	
	/** id */
	public String id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 名称 */
	public String name = "";
	/** 创建时间 */
	public String create_time = "";
}
