package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 优惠券列表实体类
 */
public class CouponsBean implements Serializable{
	
	/** 兑换码 */
	public String my_cash_id = "0";
	/** 价格 */
	public String price = "";
	/** 图片 */
	public String picture_url = "";
	/** 结束时间 */
	public String end_time = "";
	/** 模型id */
	public String model_id = "";
	/** 开始时间 */
	public String start_time = "";
	/** 用户id */
	public String user_id = "";
	/** 模型类型 */
	public String model_type = "";
	/** 模型名 */
	public String model_name = "";
	/** 是否使用 */
	public String is_use = "";
	/*1:已过期 0：未过期*/
	public String isoverdue = "";
}
