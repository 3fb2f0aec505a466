package com.oblania.daoxila.bean;

import java.util.List;

/**
 * 商品信息实体类
 *
 */
public class ProductInfoBean {

	/** 商品id */
	public String produce_id = "";
	/** 商品图片 */
	public String produce_picurl = "";
	/** 商品类型 */
	public String produce_kind = "";
	/** 商店id */
	public String shop_id = "";
	/** 保证金 */
	public String deposit = "";
	/** 租赁价格 */
	public String rent_price = "";
	/** 是否出租 */
	public String is_rent = "";
	/** 内容 */
	public String content = "";
	/** 销售数量 */
	public String sales_num = "";
	/** 标题 */
	public String title = "";
	/** 价格 */
	public String price = "";
	/** 服务者id */
	public String ser_user_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 库存数量 */
	public String storage_num = "";
	/** 创建时间 */
	public String create_time = "";
	/** 商品分类名称 */
	public String produce_children_kind_name = "";
	/** 是否出售 */
	public String is_sale = "";
	/** 商店名称 */
	public String shop_name = "";
	/** 图片集 */
	public List<PicBean> picLists;
	/** 商品类型数据类 */
	public List<ProduceTypeBean> produceTypeList;
}
