package com.oblania.daoxila.bean;

/**
 * 收藏商品信息实体类
 *
 */
public class CollectionGoodsBean {

	/** 商品id */
	public String produce_id = "";
	/** 详情 */
	public String content = "";
	/** 销售数量 */
	public String sales_num = "";
	/** 商品图片 */
	public String produce_picurl = "";
	/** 商品标题 */
	public String title = "";
	/** 商品类型 */
	public String produce_kind = "";
	/** 服务者id */
	public String ser_user_id = "";
	/** 商家id */
	public String shop_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** 是否出售 */
	public String is_sale = "";
	/** 是否出租  */
	public String is_rent  = "";
	/** 价格 */
	public String price = "";
}
