package com.oblania.daoxila.bean;

/**
 * 租赁服务订单下的物流信息实体类
 *
 */
public class ProductLogisticsBean {

	/** id */
	public String id = "";
	/** 内容 */
	public String content = "";
	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** 订单id */
	public String order_id = "";
}
