package com.oblania.daoxila.bean;

/**
 * 化妆分类实体类
 * 
 */
public class MakeupTypeBean {

	/** id */
	public String id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 名称 */
	public String name = "";
	/** 创建时间 */
	public String create_time = "";
	/** 外部类型 */
	public String foreign_type = "";
	/** 父id */
	public String parent_id = "";
}
