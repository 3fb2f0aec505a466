/*
 * Describes one filter option, carrying both its child name and its parent name plus a local
 * selection flag.
 */
package com.oblania.daoxila.bean;

/**
 * 筛选类型实体类
 *
 */
public class ScreenTypeBean {

	/** id */
	public String id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 孩子名称 */
	public String child_name = "";
	/** 创建时间 */
	public String create_time = "";
	/** 外部类型 */
	public String foreign_type = "";
	/** 父id */
	public String parent_id = "";
	/** 是否选中 */
	public boolean isClick = false;
	/** 父名称 */
	public String parent_name = "";
	/** 标题 */
	public String title = "";
	
	/**
	 * This is a string choice marker, separate from the boolean isClick, and it matches the
	 * same-named field in GoodsTypeBean.
	 */
	public String ischoose = "";
	
	/**
	 * produce_type_id and name also repeat fields of GoodsTypeBean.
	 */
	public String produce_type_id = "";
	public String name = "";
}
