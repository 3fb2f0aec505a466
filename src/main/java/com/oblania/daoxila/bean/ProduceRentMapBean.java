package com.oblania.daoxila.bean;

/**
 * 租赁商品订单数量实体
 *
 */
public class ProduceRentMapBean {
	/** 待发货用户 */
	public String send = "";
	/** 待付款 */
	public String payment = "";
	/** 售后用户 */
	public String sale_service = "";
	/** 待评价用户 */
	public String eval = "";
	/** 归还用户 */
	public String back = "";
}
