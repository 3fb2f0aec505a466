package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 租赁服务订单下的产品详情实体类
 *
 */
public class ProductDetailsBean implements Serializable{

	/** 售卖 */
	public String is_sale = "";
	/** 创建时间 */
	public String create_time = "";
	/** 图片地址 */
	public String produce_picurl = "";
	/** 租赁价格 */
	public String rent_price = "";
	/** 评价列表 */
	public String evalList = "";
	/** 服务者id */
	public String ser_user_id = "";
	/** 标题 */
	public String title = "";
	/** 销售数量 */
	public String saleNum = "";
	/** 详情 */
	public String content = "";
	/** 产品id */
	public String produce_id = "";
	/** 产品类型 */
	public String produce_kind = "";
	/** 产品类型名字 */
	public String produce_kind_name = "";
	/** 商店信息 */
	public String shopinfo = "";
	/** 评论数量 */
	public String evalnum = "";
	/** 商店id */
	public String shop_id = "";
	/** 修改时间 */
	public String update_time = "";
	/** 库存数量 */
	public String storage_num = "";
	/** 是否出租 */
	public String is_rent = "";
	/** 价格 */
	public String price = "";
	/** 图片列表 */
	public String picList = "";
	/** 销售量 */
	public String sales_num = "";
	/** 保证金 */
	public String deposit = "";
	/** 商家信息实体类 */
	public ShopInfoBean shopInfoBean = new ShopInfoBean();
	/** 图片实体列表 */
	public List<PicBean> picLists = new ArrayList<PicBean>();
	/** 商品数量 */
	public String num = "";
	/** 评论级别 */
	public String evallevel ="";
	/** 一句话信息 */
	public String message ="";
	/** 评论实体列表 */
	public List<CommentBean> commentList;
	/** 是否被收藏 */
	public boolean is_store = false;
	/** 产品类型集合 */
	public List<ProduceTypeBean> produceTypeList;
	/** 订单id */
	public String order_id = "";
	/** 产品数量 */
	public String produce_num = "";
	
	/**
	 * op_produce_type_id, start_time and end_time share their names with ProduceBean and
	 * OrderStatBean. Like the other String fields in this class, each starts empty.
	 */
	public String op_produce_type_id = "";
	
	/**
	 * Both times are plain Strings with empty defaults; no format is checked in this class.
	 */
	public String end_time = "";
	public String start_time = "";
}
