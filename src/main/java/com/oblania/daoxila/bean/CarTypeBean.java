package com.oblania.daoxila.bean;

/**
 * 车辆类型实体类
 *
 */
public class CarTypeBean {

	/** 修改时间 */
	public String update_time = "";
	/** 品牌车id */
	public String car_id = "";
	/** 保证金 */
	public String deposit = "";
	/** 车年限 */
	public String car_year = "";
	/** 创建时间 */
	public String create_time = "";
	/** 车名称 */
	public String car_name = "";
	/** 父id */
	public String parent_id = "";
	/** 车类型 */
	public String car_type = "";
}
