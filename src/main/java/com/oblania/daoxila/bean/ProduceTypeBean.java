package com.oblania.daoxila.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品类型实体类
 *
 */
public class ProduceTypeBean implements Serializable{

	/** 商品类型id */
	public String produce_type_id = "";
	/** 商品类型 */
	public String produce_type_name = "";
	/** 孩子数据类型集合 */
	public List<ProduceTypeChildrenBean> childrenlist;
}
