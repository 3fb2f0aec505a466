package com.oblania.daoxila.bean;

/**
 * 订单数量实体
 *
 */
public class OrderNumBean {
	/** 购买订单数量 */
	public ProduceSaleMapBean produceSaleMapBean;
	/** 租赁订单数量 */
	public ProduceRentMapBean produceRentMapBean;
	/** 服务订单数量 */
	public ServiceMapBean serviceMapBean;
}
