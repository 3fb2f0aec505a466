package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 保证金信息实体类
 * 
 */
public class OrderStatBdBean implements Serializable{
	
	/** 支出账号 */
	public String trade_no = "";
	/** 订单id */
	public String order_id = "";
	/** 是否退货 */
	public String is_return = "";
	/** 订单商家id */
	public String emp_user_id = "";
	/** 保证金id */
	public String id = "";
	/** 保证金价格 */
	public String price = "";
	/** 服务者id */
	public String ser_user_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 实际价格 */
	public String fact_price = "";
	/** 订单号 */
	public String order_num = "";
	/** 创建时间 */
	public String create_time = "";
	/** 申请退货保证金 */
	public String apply_return_deposit = "";
	/** 退货账号 */
	public String return_trade_no = "";
}
