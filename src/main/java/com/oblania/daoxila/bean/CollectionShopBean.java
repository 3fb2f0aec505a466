package com.oblania.daoxila.bean;

/**
 * 收藏商家实体类
 * 
 */
public class CollectionShopBean {

	/** 商家id */
	public String shop_id = "";
	/** 用户id */
	public String user_id = "";
	/** 商家名字 */
	public String shop_name = "";
	/** 商店等级 */
	public String level = "";
	/** 商店图片 */
	public String header_url = "";
	/** 商店简介 */
	public String shop_summary = "";
	/** 是否vip */
	public String is_vip = "";
	/** 商店手机 */
	public String shop_mobile = "";
	/** 创建时间 */
	public String create_time = "";
	/** 修改时间 */
	public String update_time = "";
	/** 距离 */
	public String distance = "";
}
