package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 产品实体类
 *
 */
public class ProduceBean  implements Serializable{
	
	/** 产品id */
	public String produce_id = "";
	/** 产品数量 */
	public String produce_num = "";
	
	//以下是租赁商品服务相应type
	/** 产品type */
	public String op_produce_type_id = "";
	/** 是否出售 */
	public String is_sale = "";
	/** 开始时间*/
	public String start_time = "";
	/** 结束时间 */
	public String end_time = "";
	
}
