package com.oblania.daoxila.bean;

/**
 * 酒店列表实体类
 *
 */
public class HotelListBean {
	
	/** 最小价格 */
	public String min_price = "";
	/** 酒店类型名称 */
	public String hotel_type_name = "";
	/** 图片 */
	public String picture_url = "";
	/** 名称 */
	public String hotel_name = "";
	/** 最大价格 */
	public String max_price = "";
	/** 所在城市 */
	public String location_city = "";
	/** 最大桌子 */
	public String max_desk = "";
	/** 酒店id */
	public String hotel_id = "";
}
