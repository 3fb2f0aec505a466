package com.oblania.daoxila.bean;

/**
 * 订单详情实体类
 *
 */
public class OrderDetaBean {

	/** 支付方式 */
	public String more_business = "";
	/** 订单标题 */
	public String title = "";
	/** 订单价格 */
	public String price = "";
	/** 描述 */
	public String bz = "";
	/** 状态 1 支付方式  0卖家*/
	public String status = "";
	/** 订单号 */
	public String order_num = "";
	/** 新人需求  */
	public String wed_budget = "";
	/** 外表id */
	public String foreign_type = "";
	/** 订单状态 */
	public String order_status = "";
	/** 交易类型 */
	public String buy_type = "";
}
