package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 新闻类型实体类
 * 
 */
public class NewsTypeBean implements Serializable{
	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** 父id */
	public String parent_id = "";
	/** 名称 */
	public String name = "";
	/** id */
	public String id = "";
}
