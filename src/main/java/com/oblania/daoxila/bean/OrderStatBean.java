package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单实体类
 * 
 */
public class OrderStatBean implements Serializable{
	
	/** 用户名字 */
	public String user_name ="";
	/** 配送方式名称 */
	public String distribution_name = "";
	/** 店铺id */
	public String shop_id = "";
	/** 产品数量 */
	public String produce_num = "";
	/** 总价 */
	public String allprice = "";
	/** 用户id */
	public String user_id = "";
	/** 订单id */
	public String order_id = "";
	/** 订单状态 */
	public String order_status = "";
	/** 店铺名 */
	public String shop_name = "";
	/** 产品id */
	public String produce_id = "";
	/** 产品图片 */
	public String produce_picurl = "";
	/** 产品分类 */
	public String produce_kind = "";
	/** 保证金 */
	public String deposit = "";
	/** 租金 */
	public String rent_price = "";
	/** 是否出租 */
	public String is_rent = "";
	/** 销售数量 */
	public String sales_num = "";
	/** 内容 */
	public String content = "";
	/** 标题 */
	public String title = "";
	/** 服务者id */
	public String ser_user_id = "";
	/** 价格 */
	public String price = "";
	/** 修改时间 */
	public String update_time = "";
	/** 结束时间 */
	public String end_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** 开始时间 */
	public String start_time = "";
	/** 产品类型标识 */
	public String op_produce_type_id = "";
	/** 是否出售 */
	public String is_sale = "";
	/** 复杂type */
	public String extend_status_custom = "";
	/** 保证金type */
	public OrderStatBdBean bdBean;
	/** 产品分类集合 */
	public List<ProduceTypeBean> produceTypeList;
	/** 本地数据 是否选中 */
	public boolean isClick = false;
	
	//以下是租赁服务订单状态
	/** 服务订单数量 **/
	public String compStat = "";
}
