package com.oblania.daoxila.bean;

import java.io.Serializable;

/**
 * 孩子数据类型实体类
 * 
 */
public class ProduceTypeChildrenBean implements Serializable{

	/** 数据类型id */
	public String produce_type_children_id = "";
	/** 数据类型名称 */
	public String produce_type_children_name = "";
	/** 是否选中 */
	public boolean isClick = false;
}
