package com.oblania.daoxila.bean;

/**
 * 交易实体类
 *
 */
public class DealBean {
	
	/** id */
	public String id = "";
	/** 交易内容 */
	public String content = "";
	/** 修改时间 */
	public String updata_time = "";
	/** 外表id */
	public String foreign_id = "";
	/** 创建时间 */
	public String create_time = "";
	/** 外部类型 */
	public String foreign_type = "";
}
