/*
 * Pairs a shop id with the delivery options offered for it, each option held in a nested WayBean.
 */
package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 配送方式实体类
 *
 */
public class DeliveryWayBean {
	
	/** 商家id */
	public String shopId = "";
	/** 配送方式list */
	public List<WayBean> wayList;
	
	/**
	 * Being static nested, it can be built without any DeliveryWayBean instance.
	 */
	public static class WayBean{
		/** id */
		public String id = "";
		/** 商店id */
		public String ba_shop_id = "";
		/** 总价 */
		public String price = "";
		/** id_del */
		public String id_del = "";
		/** 修改时间 */
		public String upate_time = "";
		/** 名称 */
		public String name = "";
		/** 创建时间 */
		public String create_time = "";
		/** ma_distribution_id */
		public String ma_distribution_id = "";
	}
}
