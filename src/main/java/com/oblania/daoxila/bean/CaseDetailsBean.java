package com.oblania.daoxila.bean;

import java.util.List;

/**
 * Unlike CaseBean, most String fields here have no default and stay null until set; only
 * service_id starts empty.
 */
public class CaseDetailsBean {

	/** 案例id */
	public String demand_id ;
	/** 服务提供者集合 */
	public List<ServiceProviderBean> serviceProviderList = null;
	/** 新人名字 */
	public String user_name ;
	/** 图片地址 */
	public String header_url ;
	/** 案例标题 */
	public String title ;
	/** 新人备注（关键词） */
	public String bz ;
	/** 结束时间 */
	public String end_time ;
	/** 开始时间 */
	public String start_time ;
	/** 竞标数量 */
	public String bidnum ;
	/** 服务提供者id */
	public String service_id = "";
	/** 订单id */
	public String order_id ;
	/** 新人图片集合 */
	public List<PicBean> picList ;
	/** 新人言论音频集合 */
	public List<FileBean> fileList ;
	/** 外表id */
	public String foreign_type ;
}
