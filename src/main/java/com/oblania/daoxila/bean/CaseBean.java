package com.oblania.daoxila.bean;

/**
 * 备案案例数据类
 *
 */
public class CaseBean {

	/** 用户id */
	public String service_id = "";
	/** 图片 */
	public String header_url = "";
	/** 新人姓名 */
	public String user_name = "";
	/** 标题 */
	public String title = "";
	/** 关键词 */
	public String bz = "";
	/** 结束时间 */
	public String end_time = "";
	/** 开始时间 */
	public String start_time = "";
	/** 竞标数量 */
	public String bidnum = "";
	/** 订单号 */
	public String order_id = "";
	/** 备案案例外表id */
	public String foreign_type = "";
	/** 备案案例当前时间 */
	public String current_time = "";
}
