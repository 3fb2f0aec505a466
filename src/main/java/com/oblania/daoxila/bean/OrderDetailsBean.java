package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 购买服务订单详情实体类
 *
 * 
 */
public class OrderDetailsBean {
	
	/** receive_username */
	public String receive_username = "";
	/** distribution_name */
	public String distribution_name = "";
	/** 商店id */
	public String shop_id = "";
	/** bz */
	public String bz = "";
	/** receive_address */
	public String receive_address = "";
	/** receive_time */
	public String receive_time = "";
	/** fre_price */
	public String fre_price = "";
	/** order_status */
	public String order_status = "";
	/** 商店名称 */
	public String shop_name = "";
	/** Message */
	public String message = "";
	/** allprice */
	public String allprice = "";
	/** receive_mobile */
	public String receive_mobile = "";
	/** distribution_id */
	public String distribution_id = "";
	/** ser_user_id */
	public String ser_user_id = "";
	/** emp_user_id */
	public String emp_user_id = "";
	/** order_num */
	public String order_num = "";
	/** create_time */
	public String create_time = "";
	/** 产品列表 */
	public List<ProductDetailsBean> produceList;
	/** 物流列表 */
	public List<ProductLogisticsBean> logisticsList;
}
