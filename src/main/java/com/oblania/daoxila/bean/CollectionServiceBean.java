package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 服务者信息实体类
 * 
 */
public class CollectionServiceBean implements Serializable{
	
	/** 标题 */
	public String title = "";
	/** 距离 */
	public String distance = "";
	/** 服务者等级 */
	public String level = "";
	/** 是否vip */
	public String is_vip = "";
	/** 店铺id */
	public String store_id = "";
	/** 服务者图片地址 */
	public String service_picurl = "";
	/** 经度 */
	public String longitude = "";
	/** 商店简介 */
	public String shop_summary = "";
	/** 纬度 */
	public String latitude = "";
	/** 商点名称 */
	public String shop_name = "";
	/** 服务者价格 */
	public String price = "";
	/** 服务者id */
	public String service_id = "";
}
