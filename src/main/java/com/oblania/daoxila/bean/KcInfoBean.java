package com.oblania.daoxila.bean;

/**
 * 品牌车库存对象
 * 
 */
public class KcInfoBean {
	
	/** 购买总价格 */
	public String price = "";
	/** 保证金总价格 */
	public String deposit = "";
	/** 库存数量 */
	public String storage_num = "";
	/** 商品类型id */
	public String op_produce_type_id = "";
	/** 租金 */
	public String rent_price = "";
}
