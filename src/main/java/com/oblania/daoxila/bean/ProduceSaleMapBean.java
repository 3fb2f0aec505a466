package com.oblania.daoxila.bean;

/**
 * 购买商品订单数量实体
 *
 */
public class ProduceSaleMapBean {
	/** 待发货用户 */
	public String send = "";
	/** 待付款 */
	public String payment = "";
	/** 售后用户 */
	public String sale_service = "";
	/** 待评价用户 */
	public String eval = "";
	/** 待收货用户 */
	public String receive = "";
}
