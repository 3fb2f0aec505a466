package com.oblania.daoxila.bean;

/**
 * 商品类型数据类
 *
 */
public class GoodsTypeBean {

	/** 修改时间 */
	public String update_time = "";
	/** 创建时间 */
	public String create_time = "";
	/** 是否选中 */
	public String ischoose = "";
	/** 商品类型id */
	public String produce_type_id = "";
	/** 商品名称 */
	public String name = "";
	/** id */
	public String id = "";
	/** 是否选中 */
	public boolean isClick = false;
	/** 标题 */
	public String title = "";
	/** 父id */
	public String parent_id = "";
	/**
	 * Starts empty like every other String here; isClick is the only boolean field.
	 */
	public String pri = "";
}
